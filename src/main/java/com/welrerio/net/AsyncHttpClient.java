/*
 * Runs GET and POST requests on a shared thread pool and reports each outcome through an
 * AsyncHttpResponseHandler. get appends the form-encoded parameters to the URL, while post turns
 * them into a form body, or a MultiBigPartEntity when streaming is requested. Both paths end in
 * sendRequest, which submits a task that calls makeRequest and hands the buffered response or the
 * IOException to the handler. Requests started with a Context are recorded in requestMap through
 * weak references, so cancelRequests can cancel all of that Context's pending work at once.
 */
package com.welrerio.net;

import android.content.Context;

import com.soldarel.http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 异步HTTP请求: 在线程池里连接, 通过AsyncHttpResponseHandler回调。*.example的地址按service.url设置转发
 * (HttpUtils.serviceUrl)。带Context的请求可以用cancelRequests取消。
 */
public class AsyncHttpClient {
	/**
	 * Twenty seconds, applied to both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 20 * 1000;
	/**
	 * A cached pool creates threads as needed and reuses idle ones with no upper limit, so
	 * requests never queue behind each other.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();
	/**
	 * Contexts are weak keys, so an entry disappears once its Context is collected, and the
	 * futures are weak too. Every access synchronizes on the map itself.
	 */
	private static final Map<Context, List<WeakReference<Future<?>>>> requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();

	public AsyncHttpClient() {
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		get(null, url, params, responseHandler);
	}

	public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (params != null && params.getParamString().length() > 0) {
			// Example: "a?x=1" with params "b=2" becomes "a?x=1&b=2", and "a" becomes "a?b=2". An
			// empty parameter string leaves the URL unchanged.
			url += (url.contains("?") ? "&" : "?") + params.getParamString();
		}
		sendRequest(context, "GET", url, null, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		post(null, url, params, responseHandler);
	}

	public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		HttpEntity entity = null;
		// With null params the POST is sent without a body.
		if (params != null) {
			if (params.isNeedStream()) {
				entity = new MultiBigPartEntity(params, responseHandler);
			} else {
				// If building the form entity throws, the exception is swallowed, entity stays
				// null and the request is sent with no body.
				try {
					StringEntity form = new StringEntity(params.getParamString(), "UTF-8");
					form.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
					entity = form;
				} catch (Exception e) {
				}
			}
		}
		sendRequest(context, "POST", url, entity, responseHandler);
	}

	/**
	 * 取消context发起的请求; 已取消的请求不再回调
	 */
	public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<WeakReference<Future<?>>> requests;
		synchronized (requestMap) {
			// The list is removed under the lock, so later requests for the same Context start a
			// fresh list; the cancel calls run outside the lock.
			requests = requestMap.remove(context);
		}
		if (requests != null) {
			for (WeakReference<Future<?>> ref : requests) {
				Future<?> request = ref.get();
				if (request != null) {
					// A task that has not started never runs. With mayInterruptIfRunning true, a
					// running task is interrupted, and run then skips both the response and the
					// failure callbacks.
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
	}

	private void sendRequest(Context context, final String method, final String url, final HttpEntity entity,
			final AsyncHttpResponseHandler responseHandler) {
		// A default handler takes the place of a null one, so run can call it without checks.
		final AsyncHttpResponseHandler handler = responseHandler != null ? responseHandler : new AsyncHttpResponseHandler();
		Future<?> request = threadPool.submit(new Runnable() {
			@Override
			public void run() {
				// The start message is sent on the pool thread before the connection is opened.
				handler.sendStartMessage();
				try {
					BasicHttpResponse response = makeRequest(method, url, entity);
					// The interrupt flag is checked after the blocking call returns, so a request
					// cancelled with interruption delivers no result.
					if (!Thread.currentThread().isInterrupted()) {
						handler.sendResponseMessage(response);
					}
				} catch (IOException e) {
					if (!Thread.currentThread().isInterrupted()) {
						// On an IOException, finish is sent before failure.
						handler.sendFinishMessage();
						handler.sendFailureMessage(e, null);
					}
				}
			}
		});
		if (context != null) {
			synchronized (requestMap) {
				List<WeakReference<Future<?>>> requests = requestMap.get(context);
				if (requests == null) {
					requests = new ArrayList<WeakReference<Future<?>>>();
					requestMap.put(context, requests);
				}
				// Dropping entries whose future was collected or is already done keeps a
				// long-lived Context's list from growing with every request.
				for (Iterator<WeakReference<Future<?>>> it = requests.iterator(); it.hasNext();) {
					Future<?> old = it.next().get();
					if (old == null || old.isDone()) {
						it.remove();
					}
				}
				requests.add(new WeakReference<Future<?>>(request));
			}
		}
	}

	private static BasicHttpResponse makeRequest(String method, String url, HttpEntity entity) throws IOException {
		// The URL is passed through HttpUtils.serviceUrl before the connection is opened.
		HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtils.serviceUrl(url)).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			if (entity != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
				// When the entity knows its length, fixed-length streaming sends the body as it is
				// written; a length of -1 leaves the connection's default output handling in
				// place.
				if (entity.getContentLength() >= 0) {
					connection.setFixedLengthStreamingMode(entity.getContentLength());
				}
				OutputStream out = connection.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int status = connection.getResponseCode();
			// Responses of 400 and above are read from the error stream, which may be null,
			// leaving the body empty. Such statuses still arrive as a response, not as an
			// IOException.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					body.write(buffer, 0, count);
				}
				in.close();
			}
			// Status, message, body bytes and content type are packed into an Apache HttpResponse
			// for the handler.
			BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, status,
					connection.getResponseMessage()));
			ByteArrayEntity responseEntity = new ByteArrayEntity(body.toByteArray());
			responseEntity.setContentType(connection.getContentType());
			response.setEntity(responseEntity);
			return response;
		} finally {
			// Runs on both success and failure, so the connection is always released.
			connection.disconnect();
		}
	}
}
