/*
 * Turns an HTTP response into callbacks delivered through Android messages. sendResponseMessage
 * runs on the request thread, checks the status and body, and posts typed messages. handleMessage
 * then routes each message to onStart, onFinish, onSuccess, onFailure or onLoading. If the object
 * was built on a thread with a Looper, messages queue to that thread; otherwise they are handled
 * at once on the sending thread.
 */
package com.welrerio.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welrerio.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class AsyncHttpResponseHandler {
	/**
	 * Codes carried in Message.what; failure and loading messages carry Object arrays that
	 * handleMessage unpacks by position.
	 */
	private static final int SUCCESS_MESSAGE = 0;
	private static final int FAILURE_MESSAGE = 1;
	private static final int START_MESSAGE = 2;
	private static final int FINISH_MESSAGE = 3;
	private static final int LOADING_MESSAGE = 4;

	private Handler handler;

	protected boolean isUseInputStream = false;

	public AsyncHttpResponseHandler() {
		this(false);
	}

	public AsyncHttpResponseHandler(boolean isUseInputStream) {
		this.isUseInputStream = isUseInputStream;
		// new Handler() binds to the current thread's Looper, so callbacks land on the
		// constructing thread; with no Looper, handler stays null and sendMessage dispatches
		// synchronously instead.
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					AsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	void sendResponseMessage(HttpResponse response) {
		// The finish message is posted before the outcome, so onFinish runs ahead of onSuccess or
		// onFailure. Any status of 300 or above, 3xx included, is reported as a failure carrying
		// the reason phrase.
		sendFinishMessage();
		StatusLine status = response.getStatusLine();

		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(
					status.getStatusCode(), status.getReasonPhrase()),
					"server error");
		} else {
			try {
				HttpEntity entity = null;
				HttpEntity temp = response.getEntity();
				if (!isUseInputStream) {// 直接返回字符串
					if (temp != null) {
						// Buffering reads the whole entity into memory before it is decoded as
						// UTF-8 text.
						entity = new BufferedHttpEntity(temp);
					}
					sendSuccessMessage(EntityUtils.toString(entity, "UTF-8"));
				} else {// 返回流
					sendSuccessMessage(temp.getContent());
				}
			} catch (IOException e) {
				sendFailureMessage(e, "io error");
			}
		}
	}

	protected void sendSuccessMessage(String responseBody) {
		if (BaseApplication.isDebug && responseBody != null) {
			Log.i("LL", responseBody);
		}
		sendMessage(obtainMessage(SUCCESS_MESSAGE, responseBody));
	}

	protected void sendSuccessMessage(InputStream inputStream) {
		if (BaseApplication.isDebug && inputStream != null) {
			Log.i("LL","Net Success InputStream");
		}
		// transformInput runs here on the sending thread before posting, so the stream is consumed
		// off the Looper thread; its result, null by default, becomes the success payload.
		sendMessage(obtainMessage(SUCCESS_MESSAGE, transformInput(inputStream)));
	}

	protected void sendFailureMessage(Throwable e, String responseBody) {
		sendMessage(obtainMessage(FAILURE_MESSAGE,
				new Object[] { e, responseBody }));
	}

	protected void sendStartMessage() {
		sendMessage(obtainMessage(START_MESSAGE, null));
	}

	protected void sendFinishMessage() {
		sendMessage(obtainMessage(FINISH_MESSAGE, null));
	}

	protected void updateProgress(long current, long total) {
		if (BaseApplication.isDebug && total !=0) {
			Log.i("LL", "进度：" + current + "/" + total);
		}
		// current and total are boxed to Long inside the array, and handleMessage unboxes them in
		// that order.
		sendMessage(obtainMessage(LOADING_MESSAGE, new Object[] { current, total }));
	}
	@SuppressWarnings("unchecked")
	protected void handleMessage(Message msg) {
		Object response;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = msg.obj;
			handleSuccessMessage(response);
			break;
		case FAILURE_MESSAGE:
			response = msg.obj;
			Object[] response2 = (Object[]) response;
			handleFailureMessage((Throwable) response2[0], (String) response2[1]);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		case LOADING_MESSAGE:
			response = msg.obj;
			Object[] response3 = (Object[]) response;
			onLoading((Long) response3[0], (Long) response3[1]);
			break;
		}
	}

	private void handleSuccessMessage(Object responseBody) {
		// A null payload is not a String, so it reaches onSuccess(Object) rather than the
		// overridable String path.
		if (responseBody instanceof String) {
			handleSuccessMessage((String) responseBody);
		} else {
			onSuccess(responseBody);
		}
	}

	protected void handleSuccessMessage(String response) {
		onSuccess(response);
	}

	protected void handleFailureMessage(Throwable e, String responseBody) {
		onFailure(e, responseBody);
	}

	protected Message obtainMessage(int responseMessage, Object response) {
		Message msg = null;
		if (handler != null) {
			msg = this.handler.obtainMessage(responseMessage, response);
		} else {
			msg = new Message();
			msg.what = responseMessage;
			msg.obj = response;
		}
		return msg;
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(Object response) {
	}

	public void onSuccess(String content) {
	}

	/**
	 * Forwards to the single-argument callback, so a subclass overriding either one receives the
	 * error.
	 */
	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	@Deprecated
	public void onFailure(Throwable error) {
	}

	public void onLoading(long current, long total){
		
	}
	public Object transformInput(InputStream inputStream){
		return null;
	}
}
