/*
 * A loopback echo server runs for the whole class. Each test builds HttpRequest objects and sends
 * them either through HttpUtils directly or through HttpRequestThread. It then checks the code,
 * body and URL of the HttpResponse, reading the body as the server's account of the request it
 * received.
 */
package com.soldarel.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldarel.thread.HttpRequestThread;
import com.welrerio.tools.EchoServer;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** zm's requests through com.soldarel's own code against a loopback server; service.url points *.example there. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	@BeforeClass
	public static void startServer() throws Exception {
		EchoServer.start();
	}

	@AfterClass
	public static void stopServer() {
		EchoServer.stop();
	}

	@Test
	public void getGoesToTheServiceSettingAndKeepsTheWrittenUrl() {
		HttpRequest request = new HttpRequest("http://zm.service.example/echo?a=1");
		HttpResponse response = HttpUtils.httpGet(request);
		assertEquals(200, response.responseCode);
		// The body starts with the method and query the server received.
		assertTrue(response.responseBody, response.responseBody.startsWith("GET a=1\n"));
		// response.url stays the URL as written.
		assertEquals("http://zm.service.example/echo?a=1", response.url);
	}

	@Test
	public void postSendsFormAndMultipartWithFile() {
		HttpRequest form = new HttpRequest("http://zm.service.example/echo");
		form.parasMap = new HashMap<String, String>();
		form.parasMap.put("user_name", "张三");
		HttpResponse formResponse = HttpUtils.httpPost(form, "utf-8");
		assertEquals(200, formResponse.responseCode);
		// The form value goes out percent-encoded as the UTF-8 bytes of the name.
		assertTrue(formResponse.responseBody, formResponse.responseBody.contains("user_name=%E5%BC%A0%E4%B8%89"));

		HttpRequest upload = new HttpRequest("http://zm.service.example/echo");
		upload.parasMap = new HashMap<String, String>();
		upload.parasMap.put("user_name", "张三");
		// A null value is kept in the map to check that it still yields a named part.
		upload.parasMap.put("empty", null);
		upload.isPostFile = true;
		// The file part's content comes from this stream, and the part is named by fileParamName
		// and fileName.
		upload.is = new ByteArrayInputStream("picture-bytes".getBytes(StandardCharsets.UTF_8));
		upload.fileParamName = "user_pic";
		upload.fileName = "head.jpg";
		String body = HttpUtils.httpPost(upload, "utf-8").responseBody;
		assertTrue(body, body.contains("multipart/form-data"));
		assertTrue(body, body.contains("name=\"user_pic\"; filename=\"head.jpg\""));
		assertTrue(body, body.contains("picture-bytes"));
		assertTrue(body, body.contains("%E5%BC%A0%E4%B8%89"));
		assertTrue(body, body.contains("name=\"empty\""));
	}

	@Test
	public void requestThreadTellsSuccessAndFailureToTheHandler() throws Exception {
		int closedPort;
		// Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
		// there, so the request below fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertEquals(1, submit("http://zm.service.example/echo?b=2", 1).what);
		assertEquals(2, submit("http://zm.service.example/fail", 1).what);
		Message unreachable = submit("http://127.0.0.1:" + closedPort + "/echo", 2);
		assertEquals(2, unreachable.what);
		// A failed connection still delivers a response, with code 0.
		assertEquals(0, ((HttpResponse) unreachable.obj).responseCode);
	}

	private static Message submit(String url, int method) throws InterruptedException {
		final List<Message> received = new ArrayList<Message>();
		HttpRequest request = new HttpRequest(url);
		request.parasMap = new HashMap<String, String>();
		request.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The Message is recycled once dispatch returns, so a copy is kept.
				received.add(Message.obtain(msg));
			}
		};
		HttpRequestThread.getInstance().submit(request, method, "utf-8");
		// Polls for at most 500 × 20 ms, 10 s, idling the main looper each turn so that messages
		// posted to it run.
		for (int i = 0; i < 500 && received.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one message per request; a second one fails here.
		assertEquals(1, received.size());
		return received.get(0);
	}
}
