/*
 * Starts an echo server once for the whole class and posts through AsyncHttpClient three times: a
 * url-encoded form, a multipart upload carrying a file, and a request to a failing path. The
 * echoed body begins with the method, the query and the content type, and the assertions read
 * those from it. The post helper blocks until the response handler has recorded one result, either
 * the body or the word "failure".
 */
package com.welrerio.net;

import android.os.Looper;

import com.welrerio.tools.EchoServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** welrerio's requests: form and file posts through AsyncHttpClient and RequestParams, and a failing answer. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
	@BeforeClass
	public static void startServer() throws Exception {
		EchoServer.start();
	}

	@AfterClass
	public static void stopServer() {
		EchoServer.stop();
	}

	@Test
	public void postsFormAndFileAndTellsFailure() throws Exception {
		RequestParams form = new RequestParams();
		form.put("m", "UserLogin");
		form.put("user_name", "张三");
		form.put("etag", (String) null);
		String body = post("http://mapi.example/echo", form);
		// The echo writes "POST", then the query, which is "null" when the url has none, then a
		// newline and the content type.
		assertTrue(body, body.startsWith("POST null\napplication/x-www-form-urlencoded"));
		assertTrue(body, body.endsWith("m=UserLogin&user_name=%E5%BC%A0%E4%B8%89"));

		File picture = File.createTempFile("head", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write("picture-bytes".getBytes("UTF-8"));
		}
		RequestParams upload = new RequestParams();
		upload.put("user_phone", "13800000000");
		upload.put("Img", picture);
		// With a File param and setNeedStream(true), the request goes out as multipart/form-data,
		// with the file under its own name and its bytes inline.
		upload.setNeedStream(true);
		String multipart = post("http://mapi.example/echo?m=Registration", upload);
		assertTrue(multipart, multipart.startsWith("POST m=Registration\nmultipart/form-data"));
		assertTrue(multipart, multipart.contains("name=\"Img\"; filename=\"" + picture.getName() + "\""));
		assertTrue(multipart, multipart.contains("picture-bytes"));
		assertTrue(multipart, multipart.contains("13800000000"));

		// The same form is reused; this path answers with an error, so only onFailure runs.
		assertEquals("failure", post("http://mapi.example/fail", form));
	}

	private static String post(String url, RequestParams params) throws InterruptedException {
		final List<String> result = new ArrayList<String>();
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				result.add(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				result.add("failure");
			}
		});
		// Polls up to 500 times at 20 ms each, about 10 seconds, and idles the Robolectric main
		// looper each time so callbacks queued there can run and fill result.
		for (int i = 0; i < 500 && result.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if neither callback has run by the deadline, or if more than one has.
		assertEquals(1, result.size());
		return result.get(0);
	}
}
