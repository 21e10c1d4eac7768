/*
 * Loads the "url" extra in a WebView with JavaScript on and keeps the toolbar and share panel in
 * step with the page. Ordinary links stay in the view, and in-app links go to
 * MainActivity.openScheme. Each finished page updates the share link and the arrow icons, and each
 * received title becomes the screen title and the share text. Toolbar clicks drive back, forward
 * and reload. The share button toggles the panel, and the panel's empty area or the back key
 * closes it.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welrerio.R;
import com.welrerio.base.WelrerioAty;
import com.welrerio.custom.ShareLayout;

/**
 * 网页浏览，可前进、后退、刷新和分享当前页。从选学校进入时不分享
 */
public class WebActivity extends WelrerioAty {
	private WebView webView;
	private ImageView backBtn, nextBtn;
	private View shareBtn;
	private ShareLayout shareLayout;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_web);
	}

	@Override
	public void findViewById() {
		webView = (WebView) findViewById(R.id.web_view);
		backBtn = (ImageView) findViewById(R.id.web_back);
		nextBtn = (ImageView) findViewById(R.id.web_next);
		shareBtn = findViewById(R.id.web_share);
		shareLayout = (ShareLayout) findViewById(R.id.web_share_layout);
	}

	@Override
	public void setListener() {
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		findViewById(R.id.web_refresh).setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// is_choose_school hides only the share button; the panel below is still prepared.
		if (getIntent().getBooleanExtra("is_choose_school", false)) {
			shareBtn.setVisibility(View.GONE);
		}
		// 分享网页，标题和链接随页面更新
		shareLayout.setContentView(this, R.layout.layout_share_simple, null, null, null, url, null, null, 4);
		shareLayout.findViewById(R.id.view_empty).setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 应用内链接交给主界面打开，其余在本页打开
				if (url.contains("zhumascheme")) {
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					// An in-app link leaves the current page where it is.
					MainActivity.openScheme(WebActivity.this, intent);
				} else {
					view.loadUrl(url);
				}
				// Returning true marks the URL as handled here, so the WebView does not also load
				// it itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				shareLayout.setShareUrl(url);
				// The enabled artwork is used only when history allows that direction, so the
				// first page shows both arrows disabled.
				backBtn.setImageResource(view.canGoBack() ? R.drawable.btn_browser_enable_back_selector : R.drawable.btn_browser_back_selector);
				nextBtn.setImageResource(view.canGoForward() ? R.drawable.btn_browser_enable_next_selector : R.drawable.btn_browser_next_selector);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTopTitle(title);
				shareLayout.setShareTitle(title);
				shareLayout.setShareText(title);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.web_back:
			// Back and next do nothing at either end of the history.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.web_next:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.web_refresh:
			webView.reload();
			break;
		case R.id.web_share:
			// A second tap on share hides the panel again.
			shareLayout.setVisibility(shareLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.view_empty:
			shareLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 先收起分享
		if (shareLayout.getVisibility() == View.VISIBLE) {
			shareLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
