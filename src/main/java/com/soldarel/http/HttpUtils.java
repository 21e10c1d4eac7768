/*
 * Sends GET requests over HttpURLConnection and POST requests over a new Apache HttpClient per
 * call, filling an HttpResponse from an HttpRequest. Both first pass the URL through serviceUrl.
 * POST bodies are either URL-encoded form fields from parasMap or, when isPostFile is set, a
 * multipart body from postFile. Failures are printed and swallowed, so callers read the outcome
 * from the returned object.
 */
package com.soldarel.http;

import com.soldarel.file.FileUtils;
import com.soldarel.string.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtils {
	public static final String PATH_SEPARATOR = "/";
	public static final String URL_PARA_SEPARATOR = "?";
	public static final String PARAMETERS_SEPARATOR = "&";
	public static final String EQUAL_SIGN = "=";
	private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型	
	private static final String PREFIX = "--", LINE_END = "\r\n",
			BOUNDARY = UUID.randomUUID().toString();

	/**
	 * Returns null for a null request, and also when the URL cannot be built, because hr is only
	 * created after new URL succeeds; otherwise it returns hr, possibly with fields unset.
	 */
	public static HttpResponse httpGet(HttpRequest httpRequest) {
		if (httpRequest == null) {
			return null;
		}
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		HttpResponse hr = null;
		StringBuilder sb;
		String line;
		try {
			URL url = new URL(serviceUrl(httpRequest.url));
			hr = new HttpResponse(httpRequest.url);
			urlConnection = (HttpURLConnection) url.openConnection();
			// A timeout of 0, the unset default, means HttpURLConnection waits indefinitely.
			urlConnection.setConnectTimeout(httpRequest.connectionTimeOut);
			urlConnection.setReadTimeout(httpRequest.readTimeOut);
			reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
			sb = new StringBuilder();
			// readLine drops each line terminator and one "\n" is appended per line, so "a\r\nb"
			// becomes "a\nb\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			hr.responseBody = sb.toString();
			// The status code and headers are read only after the body has been read; an earlier
			// exception leaves them unset.
			setHttpResponse(urlConnection, hr);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (urlConnection != null) {
			urlConnection.disconnect();
		}
		return hr;
	}

	/**
	 * encodeType is the charset for the form entity and for postFile's text parts. Only a 200
	 * status stores the body; any other code leaves responseBody null.
	 */
	public static HttpResponse httpPost(HttpRequest httpRequest, String encodeType) {
		if (httpRequest == null) {
			return null;
		}
		HttpResponse hr = new HttpResponse(httpRequest.url);
		// Each call gets its own client, and its connection manager is shut down in finally on
		// every path, including the early return at 200.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter("http.connection.timeout",
				httpRequest.connectionTimeOut);
		httpclient.getParams().setParameter("http.socket.timeout",
				httpRequest.readTimeOut);
		HttpPost httppost = new HttpPost(serviceUrl(httpRequest.url));
		Iterator<Map.Entry<String, String>> ite;
		Map.Entry<String, String> entry;
		BufferedReader input = null;
		try {
			if (!httpRequest.isPostFile) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// parasMap is iterated on both branches; if it is null, the exception is caught
				// and hr comes back with responseCode 0.
				ite = httpRequest.parasMap.entrySet().iterator();
				while (ite.hasNext()) {
					entry = ite.next();
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, encodeType));
			} else {
				HttpEntity entity = postFile(httpRequest, encodeType);
				httppost.setEntity(entity);
			}
			org.apache.http.HttpResponse httpResponse = httpclient.execute(httppost);
			// 请求结束,获得响应的结果
			hr.responseCode = httpResponse.getStatusLine().getStatusCode();
			if (hr.responseCode == 200) {
				StringBuilder sb = new StringBuilder();
				String content;
				input = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent()));
				while ((content = input.readLine()) != null) {
					sb.append(content).append("\n");
				}
				hr.responseBody = sb.toString();
				return hr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(input);
			httpclient.getConnectionManager().shutdown();
		}
		return hr;
	}
	
	/**
	 * Each parasMap entry becomes a text part: a null value is sent as empty, and when encodeType
	 * is non-empty the value is first passed through StringUtils.encodeString. The stream is added
	 * as one binary part under fileParamName only when is is non-null.
	 */
	private static HttpEntity postFile(HttpRequest httpRequest, String encodeType) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		Iterator<Map.Entry<String, String>> ite = httpRequest.parasMap.entrySet()
				.iterator();
		Map.Entry<String, String> entry;
		String key;
		String value;
		while (ite.hasNext()) {
			entry = ite.next();
			key = entry.getKey();
			value = StringUtils.nullStringToEmpty(entry.getValue());
			if(!StringUtils.isEmpty(encodeType))
			{
				value = StringUtils.encodeString(value, encodeType);	
			}
			builder.addTextBody(key, value);
		}
		if (httpRequest.is != null) {
			builder.addBinaryBody(httpRequest.fileParamName,httpRequest. is, ContentType.MULTIPART_FORM_DATA,
					httpRequest.fileName);
		}
		return builder.build();
	}

	/**
	 * With the system property service.url set (e.g. http://127.0.0.1:18080), a URL on a *.example
	 * host is sent there instead, keeping its path and query; otherwise the URL goes out as written.
	 */
	public static String serviceUrl(String url) {
		String service = System.getProperty("service.url");
		if (StringUtils.isEmpty(service) || url == null) {
			return url;
		}
		try {
			URL written = new URL(url);
			// A host that is exactly "example" does not match, because the test needs the leading
			// dot.
			if (!written.getHost().endsWith(".example")) {
				return url;
			}
			return service.replaceAll("/+$", "") + written.getFile();
		} catch (java.net.MalformedURLException e) {
			return url;
		}
	}

	/**
	 * If reading the status fails, -1 is stored. Absent headers are stored as null values, which
	 * HashMap allows.
	 */
	private static void setHttpResponse(HttpURLConnection urlConnection, HttpResponse responseAdapter) {
		try {
			responseAdapter.responseCode = urlConnection.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
			responseAdapter.responseCode = -1;
		}
		responseAdapter.setResponseHeader(HttpResponse.EXPIRES, urlConnection.getHeaderField("Expires"));
		responseAdapter.setResponseHeader(HttpResponse.CACHE_CONTROL, urlConnection.getHeaderField("Cache-Control"));
	}
}
