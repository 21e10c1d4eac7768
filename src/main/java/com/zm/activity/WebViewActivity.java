/*
 * Shows the web page whose address arrives in the intent extra "url" inside a WebView with
 * JavaScript on, with a bar of back, forward and refresh buttons. onCreate fixes the order: views
 * are bound into pageViewaList, click handlers are attached, then the WebView is set up and
 * loaded. Clicked links stay in this view through ZmWebViewClient. Downloads go to whatever app
 * handles ACTION_VIEW for the URL. Page scripts can reach ZmJavaScriptInterface under the name
 * "JavaScriptClient" to check for an installed app, or launch one, by package name.
 */
package com.zm.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarel.string.StringUtils;
import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.utils.zViewBox;

public class WebViewActivity extends ZmBaseActivity {
	private static final String TAG = "WebViewActivity";
	private PageViewList pageViewaList;
	private String detailUrl;  //网址


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		findViewById();
		setClickListen();
		initViews();
	}

	/**
	 * Must run before setClickListen and initViews, since both dereference the pageViewaList
	 * fields that zViewBox.viewBox fills here.
	 */
	private void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		pageViewaList.txtTop.setVisibility(View.GONE);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
	}
	

	private void setClickListen(){
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.imgRefreshPage.setOnClickListener(this);//刷新
		pageViewaList.imgNextPage.setOnClickListener(this);
		pageViewaList.imgLastPage.setOnClickListener(this);//返回按钮
	}

	
	private void initViews() {
		pageViewaList.webDetailView.getSettings().setJavaScriptEnabled(true);  //设置WebView属性,能够执行Javascript脚本
		pageViewaList.webDetailView.setWebViewClient(new ZmWebViewClient()); 
		detailUrl = StringUtils.nullStringToEmpty(getIntent().getStringExtra("url"));
		pageViewaList.webDetailView.loadUrl(detailUrl);  //加载需要显示的网页
		
		// Page scripts call the inner object's public methods through this name, for example
		// JavaScriptClient.isAppInstalled(name).
		pageViewaList.webDetailView.addJavascriptInterface(new ZmJavaScriptInterface(),"JavaScriptClient");//两个参数：对象  别名（用于js调用） 
		pageViewaList.webDetailView.setDownloadListener(new DownloadListener() { 

			@Override
			public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) { 
				// The WebView does not download the file itself; the download URL is handed to an
				// ACTION_VIEW intent so another app handles it.
				Uri uri = Uri.parse(url); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(intent); 
			} 
		});
		
	}
	
	/**
	 * 点击事件处理
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.imgLastPage: //上一页
			// With no back history the button shows its disabled icon and the whole activity
			// closes instead.
			if (pageViewaList.webDetailView.canGoBack()) {
				pageViewaList.webDetailView.goBack(); // goBack()表示返回WebView的上一页面
				pageViewaList.imgLastPage.setImageResource(R.drawable.img_last_step);
			} else {
				pageViewaList.imgLastPage.setImageResource(R.drawable.img_last_step_un);
				backPage();
			}

			break;
		case R.id.imgNextPage: //下一页
			// Unlike the back button, an empty forward history only swaps in the disabled icon and
			// the page stays open.
			if (pageViewaList.webDetailView.canGoForward()) {
				pageViewaList.webDetailView.goForward(); // goForward()表示前进到WebView的下一页面
				pageViewaList.imgNextPage.setImageResource(R.drawable.img_next_step);
			} else {
				pageViewaList.imgNextPage.setImageResource(R.drawable.img_next_step_un);
			}
			break;
		case R.id.imgRefreshPage: //刷新
			pageViewaList.webDetailView.reload();
			break;
		default:
			break;
		}
	}

	class PageViewList {
		public WebView webDetailView;//显示h5详情链接页面

		public TextView txtTop;

		public ImageView imgtopback;
		public ImageView imgTopRight;
		
		//底部三个刷新按钮
		public ImageView imgLastPage; //上一页
		public ImageView imgNextPage; //下一页
		public ImageView imgRefreshPage;//刷新页面
	}

	/**
	 * 重写父类WebViewClient，如果不重写父类方法，如果点击后的其它链接不在WebView中打开
	 */
	private class ZmWebViewClient extends WebViewClient {
		/**
		 * Any non-empty URL is loaded into the same view, and a null or empty URL is ignored;
		 * returning true in every case means the platform never opens the link elsewhere.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url != null && !"".equals(url)){
				view.loadUrl(url);  //根据传入的参数再去加载新的网页
			}
			return true;  //表示当点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器哪去
		}
	}
	
	final class ZmJavaScriptInterface {  
		  
	    ZmJavaScriptInterface() {  
	    }  

	   /** 
	    *  判断该app是否安装 
	    */
	    public int isAppInstalled(final String appPageName) { 
	    	// Returns 1 when getPackageInfo finds the package, and 0 when it throws
	    	// NameNotFoundException or returns null; the number goes back to the calling script.
	    	PackageInfo pi;
	    	try {
				pi=getPackageManager().getPackageInfo(appPageName, 0);
				if(pi == null){
					return 0;
				}
			} catch (PackageManager.NameNotFoundException e) {
				  System.out.println("not installed 0");
				  return 0;
			}
	    	 System.out.println("is installed 1");
	         return 1 ;
	       }  
	    
	    /**
	     * 启动第三方应用的入口
	     */
	   public void startApp(final String appPageName){
	    	// getLaunchIntentForPackage yields null when the package is absent or has no launcher
	    	// entry, and then nothing starts.
	    	PackageManager packageManager = WebViewActivity.this.getPackageManager();   
	    	Intent intent = packageManager.getLaunchIntentForPackage(appPageName);  
	    	if(intent != null){
	    		WebViewActivity.this.startActivity(intent);  
	    	}
	    }
	}  

}
