/*
 * Abstract base for the home-screen activities, built on FragmentActivity. It hands HTTP requests
 * to HttpRequestThread with homeHandle attached, and homeHandle dispatches each returned message
 * by its what code to the abstract success and fail callbacks or to the polling and download
 * hooks, which do nothing unless overridden. It also reports resume and pause to MobclickAgent.
 */
package com.zm.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.thread.HttpRequestThread;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zm.utils.zLog;

/**
 * 
 * 用于首页组件使用
 * 
 * 
 */
public abstract class ZmHomeBaseActivity extends FragmentActivity {

	public ImageLoader mImageLoader;

	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_FAIL = 2;

	// 通知有信息
	public static final int POLLING_RESULT = 3;
	public static final int DOWNLOAD_FINISH = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mImageLoader = ImageLoader.getInstance();

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 初始化SDK;
		ShareSDK.initSDK(this);
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity;
	 * what codes other than 1 to 4 are ignored, and msg.obj must be an HttpResponse or the cast
	 * throws.
	 */
	public Handler homeHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HttpResponse response = (HttpResponse) msg.obj;
			switch (msg.what) {
			case REQUEST_SUCCESS:
				ZmHomeBaseActivity.this.httpHomeRequestSuccess(response);
				break;
			case REQUEST_FAIL:
				ZmHomeBaseActivity.this.httpHomeRequestFail(response);
				break;
			case POLLING_RESULT:
				processHomePollingResult(response);
				break;
			case DOWNLOAD_FINISH:
				processHomeDownloadResult(response);
				break;
			}
		}
	};

	/**
	 * 提交http请求
	 * 
	 * @param request
	 * @param httpMethod
	 * @param encodeString
	 */
	public void submitHomeHttpRequest(HttpRequest request, int httpMethod,
			String encodeString) {
		// The handler is set before submission, so the request carries homeHandle when it is
		// handed to HttpRequestThread.
		request.handler = homeHandle;
		zLog.i("sendMsg", "ZmHomeBaseActivity:" + request.parasMap.toString());
		HttpRequestThread.getInstance().submit(request, httpMethod,
				encodeString);
	}

	/**
	 * http业务请求成功回调函数
	 * 
	 * @param response
	 */
	public abstract void httpHomeRequestSuccess(HttpResponse response);

	/**
	 * http业务请求失败回调
	 * 
	 * @param response
	 */
	public abstract void httpHomeRequestFail(HttpResponse response);

	// 轮询结果处理
	public void processHomePollingResult(HttpResponse response) {

	}

	// 下载完成
	public void processHomeDownloadResult(HttpResponse response) {

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
}
