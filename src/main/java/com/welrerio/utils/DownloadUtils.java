/*
 * Downloads a URL to a file on the calling thread. It can resume by requesting the bytes after the
 * file's current length and appending them. Progress reaches the listener as a whole percentage,
 * reported only when it changes, followed by downloaded() after the streams are closed.
 */
package com.welrerio.utils;

import com.soldarel.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在当前线程下载文件
 */
public class DownloadUtils {

	public interface DownloadListener {
		void downloaded();

		void downloading(int progress);
	}

	/**
	 * @param append true时从已下载的长度续传
	 */
	public static void download(String url, File dest, boolean append, DownloadListener listener) throws Exception {
		long done = append && dest.exists() ? dest.length() : 0;
		HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtils.serviceUrl(url)).openConnection();
		if (done > 0) {
			connection.setRequestProperty("Range", "bytes=" + done + "-");
		}
		// Any status of 300 or above disconnects and throws with the code in the message.
		if (connection.getResponseCode() >= 300) {
			int code = connection.getResponseCode();
			connection.disconnect();
			throw new Exception("download failed: " + code);
		}
		// If the server ignored the Range header and sent a full 200 response, done resets to 0,
		// so the file is overwritten from the start instead of appended to.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			done = 0;
		}
		// Example: 400 bytes on disk and a 206 reply of 600 bytes give a total of 1000. An unknown
		// length is -1, so with nothing resumed the total is negative and no progress is reported.
		long total = done + connection.getContentLength();
		InputStream in = connection.getInputStream();
		OutputStream out;
		try {
			out = new FileOutputStream(dest, done > 0);
		} catch (Exception e) {
			in.close();
			connection.disconnect();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int count;
			int progress = -1;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				// Example: 500 of 1000 bytes gives 50, and the listener hears each distinct
				// percentage once.
				if (total > 0 && (int) (done * 100 / total) != progress) {
					progress = (int) (done * 100 / total);
					if (listener != null) {
						listener.downloading(progress);
					}
				}
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
		if (listener != null) {
			listener.downloaded();
		}
	}
}
