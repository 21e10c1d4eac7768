/*
 * Checks the in-app browser screen by feeding its WebViewClient and WebChromeClient by hand. Each
 * link click and title callback is fed that way rather than coming from a real page load. The
 * share sheet's QQ share and copy button must use the page last shown and its received title. A
 * link on the zhumascheme host must open an app screen instead of loading.
 */
package com.welrerio.social;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.LabelQAGuideAty1;
import com.welrerio.activitys.WebActivity;
import com.welrerio.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	/** A page with its title; the share sheet shares and copies the page shown; an in-app link leaves for its screen. */
	@Test
	public void pageAndShareSheet() {
		Screens.server();
		// A logged-in user exists before the screen opens, as it would in the app.
		SignedIn.as("张小凡");
		WebActivity web = Screens.start(WebActivity.class, new Intent().putExtra("url", "http://www.example.org/event"));
		WebView view = (WebView) web.findViewById(R.id.web_view);
		assertEquals("http://www.example.org/event", shadowOf(view).getLastLoadedUrl());
		// Called as a clicked link would be; the assertion shows the link loads in the same view.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.example.org/event/2");
		assertEquals("http://www.example.org/event/2", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().onPageFinished(view, "http://www.example.org/event/2");
		// The received title becomes the screen's top title and, below, the shared title.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "迎新晚会");
		assertEquals("迎新晚会", ((TextView) web.findViewById(R.id.tv_top_title)).getText().toString());

		View sheet = web.findViewById(R.id.web_share_layout);
		web.findViewById(R.id.web_share).performClick();
		assertTrue(sheet.isShown());
		web.findViewById(R.id.lay_qq_share).performClick();
		assertEquals("QQ", OnekeyShare.lastShare.get("platform"));
		assertEquals("迎新晚会", OnekeyShare.lastShare.get("title"));
		// The page shown after the link, not the one the screen was started with.
		assertEquals("http://www.example.org/event/2", OnekeyShare.lastShare.get("url"));
		web.findViewById(R.id.btn_copy_url).performClick();
		ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.example.org/event/2", clip.getPrimaryClip().getItemAt(0).getText().toString());
		web.onBackPressed();
		// Back first closes an open share sheet and leaves the screen running.
		assertTrue(!sheet.isShown() && !web.isFinishing());

		// This host is not loaded; it starts the question screen, which Screens.next then
		// launches.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://zhumascheme.example/qa?id=2");
		Activity question = Screens.next(web);
		assertTrue(String.valueOf(question), question instanceof LabelQAGuideAty1);
	}
}
