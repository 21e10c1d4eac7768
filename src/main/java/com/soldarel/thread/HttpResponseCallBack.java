/*
 * Contract for receiving the HttpResponse once a request finishes.
 */
package com.soldarel.thread;

import com.soldarel.http.HttpResponse;

public interface HttpResponseCallBack {
	public void requestFinish(HttpResponse httpResponse);
}
