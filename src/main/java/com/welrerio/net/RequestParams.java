/*
 * Collects text and file parameters, in insertion order, for AsyncHttpClient. Text parameters
 * become a form-encoded string through getParamString, used as a GET query or a POST body. Files
 * are held as FileWrapper objects for the multipart entity, which is used only when needStream is
 * set.
 */
package com.welrerio.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数: 文字参数和文件参数。setNeedStream(true)时以multipart上传(MultiBigPartEntity)
 */
public class RequestParams {
	/**
	 * LinkedHashMap keeps insertion order, so the encoded string lists pairs in the order put was
	 * called; putting a key again replaces its value in place.
	 */
	protected Map<String, String> urlParams = new LinkedHashMap<String, String>();
	protected Map<String, Object> fileParams = new LinkedHashMap<String, Object>();
	private boolean needStream = false;

	public RequestParams() {
	}

	/** 值为null时不加 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * Existence is checked only here; if the file vanishes later, getInputStream reports it as an
	 * IllegalStateException.
	 */
	public void put(String key, File file) throws FileNotFoundException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		fileParams.put(key, new FileWrapper(file));
	}

	public void setNeedStream(boolean needStream) {
		this.needStream = needStream;
	}

	public boolean isNeedStream() {
		return needStream;
	}

	/** 文字参数的URL编码形式 */
	public String getParamString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0) {
					result.append("&");
				}
				// Example: key "a b" with value "x&y" encodes to "a+b=x%26y", and the pairs are
				// joined with '&'.
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return result.toString();
	}

	static class FileWrapper {
		File file;

		FileWrapper(File file) {
			this.file = file;
		}

		String getFileName() {
			return file.getName();
		}

		String getContentType() {
			// The type is guessed from the file extension, so "photo.jpg" gives "image/jpeg"; an
			// unknown extension falls back to octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			return type != null ? type : "application/octet-stream";
		}

		InputStream getInputStream() {
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				// Rethrown unchecked so that callers need not declare FileNotFoundException.
				throw new IllegalStateException(e);
			}
		}
	}
}
