/*
 * Base class for screens that send HTTP requests through a shared background thread. Results come
 * back as messages to a Handler, which routes each one by its what code to an abstract or
 * overridable callback. submitHttpRequest attaches that Handler to each request before handing it
 * over.
 */
package com.soldarel.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.log.Log;
import com.soldarel.thread.HttpRequestThread;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * These are the message what codes the Handler switches on; any other value falls to default
	 * and is ignored.
	 */
	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_FAIL = 2;
	public static final int POLLING_RESULT = 3;
	public static final int DOWNLOAD_FINISH = 4;
	public static final int LONG_TIME_PAGE = 5;
	public static final int DOWNLOAD_VOICE = 6;

	public abstract void httpRequestSuccess(HttpResponse httpResult);
	public abstract void httpRequestFail(HttpResponse httpResult);

	/**
	 * These are no-op defaults, so subclasses override only the message kinds they expect.
	 */
	public void processPollingResult(HttpResponse httpResult){};
	public void processDownloadResult(HttpResponse httpResult){};
	public void processLongTimePage(int second){};
	public void processDownloadVoice(HttpResponse httpResult){};


	/**
	 * It is created without an explicit Looper, so it binds to the thread that builds the activity
	 * and runs the callbacks there. msg.obj is cast for every message kind, and a null obj passes
	 * on as null.
	 */
	public Handler callbackHandle = new Handler() {
		public void handleMessage(Message msg) {
			HttpResponse responseBean = (HttpResponse) msg.obj;
			switch (msg.what) {
			case REQUEST_SUCCESS:
				httpRequestSuccess(responseBean);
				break;
			case REQUEST_FAIL:
				httpRequestFail(responseBean);
				break;
			case DOWNLOAD_FINISH:
				processDownloadResult(responseBean);
				break;
			case LONG_TIME_PAGE:
				int secondTime = msg.arg1;
				// arg1 carries seconds; zero or negative values are dropped.
				if (secondTime > 0)
					processLongTimePage(secondTime);
				break;
			case POLLING_RESULT:
				processPollingResult(responseBean);
				break;
			case DOWNLOAD_VOICE:
				processDownloadVoice(responseBean);
				break;
			default:
				break;
			}
		}
	};

	public void submitHttpRequest(HttpRequest request, int httpMethod, String encodeString){
		Log.i("sendMsg",request.parasMap.toString());
		// This is set before submit so the request already carries this activity's Handler when it
		// is handed over.
		request.handler = callbackHandle;
		HttpRequestThread.getInstance().submit(request,httpMethod,encodeString);
	}

	/**
	 * 获取本身的类名
	 *
	 * @return
	 */
	public String getLocalClassNameBySelf() {
		String lClssName = getLocalClassName();
		if (lClssName.contains(".")) {
			// split takes a regex where "." matches any character, so dots are first swapped for a
			// literal marker; "ui.MainActivity" becomes ["ui","MainActivity"] and the last element
			// is kept.
			String[] lClassArray = lClssName.replace(".", "@@").split("@@");
			lClssName = lClassArray[lClassArray.length-1];
		}
		return lClssName;
	}

}
