/*
 * Polls a server over HTTP on one background HandlerThread held by a single shared instance.
 * startThread creates the thread and sends the first request; requestNewsForNow and
 * requestNewsForDelay queue more requests on it. Each request is posted with UTF-8 encoding, and
 * the result is passed to the request's own handler. exitThread stops the thread, after which
 * startThread can create a new one.
 */
package com.soldarel.polling;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.http.HttpUtils;

public class PollingThread
{
	private int maxSecond = 0;
	private HandlerThread handlerThread;
	private HttpRequest httpRequest;
	private Looper looper;
	private MyHandler myHandler;
	private static PollingThread instance = new PollingThread();

	private PollingThread()
	{
	}

	public static PollingThread getInstance()
	{
		return instance;
	}

	/**
	 * Acts only when no thread is running, so a second call before exitThread is ignored along
	 * with its request and seconds.
	 */
	public void startThread(int second, HttpRequest httpRequest)
	{
		if (handlerThread == null)
		{
			this.httpRequest = httpRequest;
			maxSecond = second;
			handlerThread = new HandlerThread("PollingThread");
			handlerThread.start();
			looper = handlerThread.getLooper();
			myHandler = new MyHandler(looper);
			myHandler.sendEmptyMessage(1);
		}
	}

	public void exitThread()
	{
		if (myHandler != null)
		{
			myHandler.removeMessages(1);
		}
		if (looper != null)
		{
			looper.quit();
			looper = null;
		}
		handlerThread = null;
		myHandler = null;
	}

	/**
	 * Does nothing until startThread has run; a call of 5 runs one post 5000 ms later.
	 */
	public void requestNewsForDelay(HttpRequest httpRequest, int second)
	{
		if (handlerThread != null)
		{
			// handleMessage reads this field when it runs, not when the message was queued, so a
			// later call also changes the request that pending messages will post.
			this.httpRequest = httpRequest;
			Message message = Message.obtain();
			myHandler.sendMessageDelayed(message, second * 1000);
		}
	}

	public void requestNewsForNow(HttpRequest httpRequest)
	{
		if (handlerThread != null)
		{
			this.httpRequest = httpRequest;
			Message message = Message.obtain();
			myHandler.sendMessage(message);
		}
	}

	private class MyHandler extends Handler
	{
		private MyHandler()
		{
		}

		public MyHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			HttpResponse httpResponse = HttpUtils.httpPost(httpRequest, "utf-8");
			Message msgsend = Message.obtain();
			// Sends what 3 for a 200 status and 2 for anything else, with the response as obj.
			if (httpResponse.responseCode == 200)
			{
				msgsend.what = 3;
			} else
			{
				msgsend.what = 2;
			}
			msgsend.obj = httpResponse;
			httpRequest.handler.sendMessage(msgsend);
		}
	}

	public void setMaxSecond(int maxsecond)
	{
		this.maxSecond = maxsecond;
	}
}
