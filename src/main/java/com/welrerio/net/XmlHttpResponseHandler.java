/*
 * Hands a non-empty string body to onSuccess(InputStream) as a byte stream in the platform
 * charset, after onSuccess(String) has fired; a null or empty body becomes a failure.
 */
package com.welrerio.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class XmlHttpResponseHandler extends AsyncHttpResponseHandler {
	protected void handleSuccessMessage(String responseBody) {
		super.handleSuccessMessage(responseBody);
		if (responseBody != null && responseBody.length() > 0) {
			onSuccess(new ByteArrayInputStream(responseBody.getBytes()));// 返回流
		} else {
			onFailure(new Throwable("data error"), "data error");
		}
	}

	public void onSuccess(InputStream response) {
	}
}
