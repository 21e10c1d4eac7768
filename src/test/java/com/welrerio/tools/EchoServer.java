package com.welrerio.tools;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A loopback server for the HTTP clients' tests, with service.url pointed at it until stop():
 * /echo answers with the method, the query, the content type and the body it got; /fail answers 500.
 */
public class EchoServer {
	private static HttpServer server;
	private static String serviceUrl;

	public static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "\n"
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.createContext("/fail", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		serviceUrl = System.getProperty("service.url");
		System.setProperty("service.url", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static void stop() {
		server.stop(0);
		if (serviceUrl == null) {
			System.clearProperty("service.url");
		} else {
			System.setProperty("service.url", serviceUrl);
		}
	}
}
