/*
 * Runs HTTP requests and file downloads on a shared fixed-size thread pool and reports each result
 * as a Message to an Android Handler, with an HttpResponse as obj. getInstance must be called
 * before submit or submitDownload, because it builds the pool. Message what codes are 1 for
 * success, 2 for failure and 4 for a finished download.
 */
package com.soldarel.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soldarel.download.Download;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.http.HttpUtils;
import com.soldarel.string.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestThread
{

	private static ExecutorService execService = null;
	private static HttpRequestThread instance = new HttpRequestThread();
	private static int maxSize = 5;

	private HttpRequestThread()
	{
	}

	public static HttpRequestThread getInstance()
	{
		// The pool is built on the first getInstance call, with maxSize threads (5 by
		// default), and rebuilt by changeMaxSize.
		if (execService == null)
		{
			execService = Executors.newFixedThreadPool(maxSize);
		}
		return instance;
	}

	/**
	 * @category 改变线程池个数
	 */
	public void changeMaxSize(int poolSize)
	{
		maxSize = poolSize;
		// The new pool takes tasks at once; shutdown lets tasks already queued on the old pool
		// finish and only stops it from taking more.
		ExecutorService oldService = execService;
		execService = Executors.newFixedThreadPool(maxSize);
		oldService.shutdown();
	}

	/**
	 * @category 提交一个http请求
	 */
	public void submit(final HttpRequest httpRequest, final int method, final String encodeString)
	{
		execService.execute(new Runnable()
		{
			public void run()
			{
				HttpResponse httpResponse = null;
				// 1 = GET, 2 = POST
				switch (method)
				{
				case 1:
					httpResponse = HttpUtils.httpGet(httpRequest);
					break;
				case 2:
					httpResponse = HttpUtils.httpPost(httpRequest, encodeString);
					break;
				default:
					break;
				}
				Log.i("sendMsg", httpResponse.toString());
				// With no handler the result is only logged.
				if (httpRequest.handler != null)
				{
					Message msgsend = Message.obtain();

					// A 200 response with an empty body still counts as failure, what 2.
					if (httpResponse.responseCode == 200 && !StringUtils.isEmpty(httpResponse.responseBody))
					{
						msgsend.what = 1;
					} else
					{
						msgsend.what = 2;
					}
					msgsend.obj = httpResponse;
					httpRequest.handler.sendMessage(msgsend);
				}
			}
		});
	}

	public void submitDownload(final String url, final String dir, final String fileName, final Handler handler)
	{
		execService.execute(new Runnable()
		{
			public void run()
			{
				// downloadFile's int result goes into donwloadResult, and Message.obtain(handler,
				// 4) sets the target that sendToTarget delivers to.
				Download download = new Download(url, dir, fileName);
				int result = download.downloadFile();

				Message msg = Message.obtain(handler, 4);
				HttpResponse httpResponse = new HttpResponse(url);
				httpResponse.donwloadResult = result;
				msg.obj = httpResponse;
				msg.sendToTarget();
			}
		});
	}

}
