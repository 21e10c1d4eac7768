/*
 * Base class for fragments hosted in HomeActivity. Background results reach the UI thread through
 * one Handler, which passes each one to a subclass hook chosen by message code.
 * submitframeHttpRequest attaches that Handler to a request and hands the request to the shared
 * HttpRequestThread pool. Replies return as an HttpResponse in msg.obj. The same Handler also runs
 * a repeating timer: startRequestNews posts a delayed LONG_TIME_PAGE message, and handling it
 * calls processFramLongTimePage, which posts the next one. The cycle continues until
 * stopRequestNews removes the pending message.
 */
package com.zm.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.thread.HttpRequestThread;
import com.zm.activity.HomeActivity;
import com.zm.utils.zLog;

public abstract class  BaseFragment extends Fragment implements View.OnClickListener{
	public static final int DOWNLOAD_FINISH =4;//图片下载更新完成
	public static final int LONG_TIME_PAGE =5;//长时刷新作用域请求效，包括当前页面的新闻更新
    private HomeActivity mCurrentActivity;
    /**
     * 与handler相关的消息类型,该消息用于其他线程传回结果
     */
    public static final int REQUEST_SUCCESS =1; // 网络请求成功
    public static final int REQUEST_FAIL = 2; // 网络请求失败
    public static final int POLLING_RESULT = 3;//轮询结果
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if this fragment is attached to any activity other
		// than HomeActivity.
		mCurrentActivity = (HomeActivity)activity;
	}
	/**
	 * 子类必须实现这个方法，网络请求成功后的处理逻辑
	 */
	public abstract void httpframeRequestSuccess(HttpResponse response);
	
	/**
	 * 子类必须实现这个方法，网络请求失败后的处理逻辑
	 */
	public abstract void httpframeRequestFail(HttpResponse response);
	
	/**
	 * 处理其他线程传回的消息
	 */
	public Handler frameHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The cast happens before the switch, so every message sent here must carry an
			// HttpResponse or null in obj. Any other object throws, even for codes the switch
			// ignores.
			HttpResponse tmpResponse = (HttpResponse) msg.obj;
			switch (msg.what) {
			    case REQUEST_SUCCESS: // 网络请求成功
				    httpframeRequestSuccess(tmpResponse);
				    break;
			    case REQUEST_FAIL: // 网络请求失败
				    httpframeRequestFail(tmpResponse);
				    break;
			    case POLLING_RESULT: // 轮询结果返回
				    processframePollingResult(tmpResponse);
				    break;
			    case DOWNLOAD_FINISH:
				    processframeDownloadResult(tmpResponse);
			    	break;
			    case LONG_TIME_PAGE://继续提交请求居于当前页面。
			    	// arg1 holds the interval, so a value of zero or below ends the polling chain.
			    	if(msg.arg1>0){
			    		processFramLongTimePage(msg.arg1);
			    	}
			    	break;
			}
		};
	};
	
	/**
	 * 轮询结果返回
	 */
	public void processframePollingResult(HttpResponse response) {
	};
	/**
	 * 下载结果返回
	 */
	public void processframeDownloadResult(HttpResponse response){
		
	}
	public void submitframeHttpRequest(HttpRequest request, int mark, String urlEncode) {
		// 初始化handle
		request.handler = frameHandle;
		// 具体的网络请求交给线程池
		zLog.i("sendMsg", "ZmHomeBaseActivity:" + request.parasMap.toString());
		HttpRequestThread.getInstance().submit(request, mark, urlEncode);
	}
	/**
	 * 启动每隔secondTime执行一次轮休流程
	 * @param secondTime
	 */
	public void startRequestNews(int secondTime){
		if(secondTime>0){
		   Message msg = Message.obtain();
		   msg.obj = new HttpResponse("");
		   msg.what  = LONG_TIME_PAGE;
		   msg.arg1 = secondTime;
		   // The delay is in milliseconds, so secondTime 5000 means the next poll comes five
		   // seconds later.
		   frameHandle.sendMessageDelayed(msg, secondTime);
		}
	}
	/**
	 * 停止轮休流程
	 */
	public void stopRequestNews(){
		// Only removes messages still queued; a poll already being handled finishes and can post
		// the next one.
		frameHandle.removeMessages(LONG_TIME_PAGE);
	}
	/**
	 * 继续下一次轮休流程
	 */
	public void processFramLongTimePage(int secondTime){
		// A subclass that overrides this without calling super stops the repeat after one cycle.
		startRequestNews(secondTime);
	}
}
