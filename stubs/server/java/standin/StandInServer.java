package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's service, which cannot be had: one small HTTP server on loopback that keeps
 * what is posted in memory and answers from it and from the seed data in seed.json. It serves
 * welrerio's service.do API (WelrerioApi), zm's endpoints (ZmApi) and the files uploaded to it
 * under /files/. Start it with start(0) for a free port, or run main(port).
 */
public class StandInServer {
	public final JsonObject seed;
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final WelrerioApi welrerio;
	public final ZmApi zm;
	private final HttpServer server;
	private final java.util.concurrent.atomic.AtomicInteger active = new java.util.concurrent.atomic.AtomicInteger();
	private volatile long lastRequest;

	private StandInServer(int port) throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("seed.json");
		seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
		welrerio = new WelrerioApi(this);
		zm = new ZmApi(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
			Thread thread = new Thread(runnable, "stand-in server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	/** The base address, e.g. http://127.0.0.1:18080, which service.url is set to. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Stores an uploaded file and returns its path on this server. */
	public String saveFile(String name, byte[] data) {
		String path = "/files/" + files.size() + "_" + name;
		files.put(path, data);
		return path;
	}

	/** Whether a request is being answered or one was answered within the last quietMillis. */
	public boolean busy(long quietMillis) {
		return active.get() > 0 || System.nanoTime() - lastRequest < quietMillis * 1000000L;
	}

	private void handle(HttpExchange exchange) throws IOException {
		active.incrementAndGet();
		try {
			String path = exchange.getRequestURI().getPath();
			// a small picture is asked for as the file's path + "/200"
			byte[] file = files.get(path.endsWith("/200") ? path.substring(0, path.length() - 4) : path);
			if (file != null) {
				reply(exchange, 200, "application/octet-stream", file);
				return;
			}
			Request request = new Request(exchange);
			String body = path.endsWith("service.do") ? welrerio.handle(request) : zm.handle(request);
			if (body == null) {
				reply(exchange, 404, "text/plain", new byte[0]);
			} else {
				reply(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", new byte[0]);
		} finally {
			lastRequest = System.nanoTime();
			active.decrementAndGet();
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One request: its path, and its query, form and multipart fields; uploaded files by field name. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();

		Request(HttpExchange exchange) throws IOException {
			path = exchange.getRequestURI().getPath();
			parseForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		private void parseForm(String form) throws IOException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = attribute(head, "name");
				String fileName = attribute(head, "filename");
				byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
				if (fileName != null || !textPart(head)) {
					files.put(name, data);
					fileNames.put(name, fileName);
				} else if (name != null) {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
		}

		/** A part without a file name is still a file when its type is not text (a stream sent with no name). */
		private static boolean textPart(String head) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^;\r\n]*)").matcher(head);
			return !m.find() || m.group(1).trim().toLowerCase().startsWith("text/");
		}

		private static String attribute(String head, String name) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("stand-in server on " + server.url());
	}
}
