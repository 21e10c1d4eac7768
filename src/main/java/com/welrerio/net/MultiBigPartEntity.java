/*
 * Builds a multipart/form-data request body that streams text fields and files to the connection
 * while reporting upload progress. setParams precomputes the exact byte length by walking the
 * parameters the way doWriteTo writes them, and getContentLength returns that figure. writeTo
 * emits the first boundary, the text parts, the file parts and the closing boundary, adding file
 * bytes to current. Progress messages go through a Handler, throttled by the shared isCan flag.
 */
package com.welrerio.net;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

class MultiBigPartEntity implements HttpEntity {
	/**
	 * Alphabet for the random boundary; the constructor draws 30 characters from these 64.
	 */
	private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	private RequestParams params;

	private String boundary = null;
	AsyncHttpResponseHandler responseHandler;
	boolean isSetLast = false;
	boolean isSetFirst = false;

	/**
	 * current counts file bytes written, total holds the precomputed body size, and isCan is false
	 * while a progress message is pending.
	 */
	long current = 0;
	long total = 0;
	boolean isCan = true;

	public void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public MultiBigPartEntity() {
		final StringBuffer buf = new StringBuffer();
		final Random rand = new Random();
		for (int i = 0; i < 30; i++) {
			buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
		}
		boundary = buf.toString();
	}

	// Reports upload progress at most once per second
	private Handler handler = new Handler() {
		// Runs on the Looper of the thread that constructed the entity, so construction needs such
		// a thread; resetting isCan lets the next written chunk schedule another update.
		@Override
		public void handleMessage(Message msg) {
			responseHandler.updateProgress(current, total);
			isCan = true;
		}
	};

	public MultiBigPartEntity(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		this();
		setResponseHandler(responseHandler);
		setParams(params);
	}

	public void setParams(RequestParams params) {
		this.params = params;
		// Set params once per entity: getTotal adds onto total without clearing it.
		getTotal();
	}

	/**
	 * Mirrors doWriteTo byte for byte, with the same default-charset getBytes calls, so the
	 * declared length equals what is written; any change to the written framing must be repeated
	 * here.
	 */
	private void getTotal() {
		final byte[] CONTENT_DISPOSITION = ("Content-Disposition: form-data; name=\"")
				.getBytes();
		final byte[] QUOTE_CR_LF = ("\"\r\n\r\n").getBytes();
		final byte[] CR_LF = ("\r\n--" + boundary + "\r\n").getBytes();
		final byte[] FIRST_BOUNDARY = ("--" + boundary + "\r\n").getBytes();
		final byte[] LAST_BOUNDARY = ("\r\n--" + boundary + "--\r\n")
				.getBytes();

		final byte[] CONTENT_TYPE = ("Content-Type: ").getBytes();
		final byte[] CR_LF2 = ("\r\n").getBytes();
		final byte[] CONTENT_DISPOSITION2 = ("Content-Disposition: form-data; name=\"")
				.getBytes();
		final byte[] FILE_NAME = ("\"; filename=\"").getBytes();
		final byte[] END_QUOTE_CR_LF = ("\"\r\n").getBytes();
		final byte[] TRANSFER_ENCODING = ("Content-Transfer-Encoding: binary\r\n\r\n")
				.getBytes();
		total += FIRST_BOUNDARY.length;
		// Each text part ends with a full delimiter line, because file parts or the closing
		// boundary follow it.
		for (Map.Entry<String, String> entry : params.urlParams
				.entrySet()) {
			// Content-Disposition: form-data; name="
			total += CONTENT_DISPOSITION.length;
			// name
			total += entry.getKey().getBytes().length;
			// "\r\n\r\n
			total += QUOTE_CR_LF.length;

			total += entry.getValue().getBytes().length;

			total += CR_LF.length;
		}
		// size is the index of the last file part and i the index of the current one; the last
		// part skips its trailing delimiter because LAST_BOUNDARY starts with its own CRLF. A list
		// widens size by its length minus one. Example: single file A, then list B of two files,
		// gives size 1, then 2; A at i 0 and B's first file at i 1 get a delimiter, B's second at
		// i 2 gets none.
		int size = params.fileParams.entrySet().size() - 1;
		int i = 0;
		for (Map.Entry<String, Object> entry : params.fileParams
				.entrySet()) {
			Object ob = entry.getValue();
			if (ob instanceof RequestParams.FileWrapper) {// 非List
				RequestParams.FileWrapper filewrap = (RequestParams.FileWrapper) ob;
				// A wrapper with no file is skipped but still takes an index, as in doWriteTo.
				if (filewrap.file == null) {
					i++;
					continue;
				}
				total += CONTENT_DISPOSITION2.length;

				total += entry.getKey().getBytes().length;

				total += FILE_NAME.length;

				total += filewrap.getFileName().getBytes().length;

				total += END_QUOTE_CR_LF.length;

				total += CONTENT_TYPE.length;

				total += filewrap.getContentType().getBytes().length;

				total += CR_LF2.length;

				total += TRANSFER_ENCODING.length;

				total += filewrap.file.length();

				if (i != size) {
					total += CR_LF.length;
				}
			} else if (ob instanceof ArrayList<?>) {// List
				ArrayList<RequestParams.FileWrapper> fileWrappers = (ArrayList<RequestParams.FileWrapper>) ob;
				size = size + fileWrappers.size() - 1;
				for (RequestParams.FileWrapper fileWrapper : fileWrappers) {
					if (fileWrapper.file == null) {
						i++;
						continue;
					}
					total += CONTENT_DISPOSITION2.length;

					total += entry.getKey().getBytes().length;

					total += FILE_NAME.length;

					total += fileWrapper.getFileName().getBytes().length;

					total += END_QUOTE_CR_LF.length;

					total += CONTENT_TYPE.length;

					total += fileWrapper.getContentType().getBytes().length;

					total += CR_LF2.length;

					total += TRANSFER_ENCODING.length;

					total += fileWrapper.file.length();

					if (i != size) {
						total += CR_LF.length;
					}
					i++;
				}
				// Cancels the outer i++ below, since the inner loop already advanced i once per
				// list element.
				i--;

			}
			i++;
		}
		total += LAST_BOUNDARY.length;
	}

	/**
	 * Writes text fields first, then files in fileParams order, with the same size and i indexing
	 * as getTotal so the last file part omits its delimiter.
	 */
	private void doWriteTo(OutputStream out) {
		writeFirstBoundaryIfNeeds(out);
		for (Map.Entry<String, String> entry : params.urlParams
				.entrySet()) {
			addPart(entry.getKey(), entry.getValue(), out);
		}
		int size = params.fileParams.entrySet().size() - 1;
		int i = 0;
		for (Map.Entry<String, Object> entry : params.fileParams
				.entrySet()) {
			Object ob = entry.getValue();
			if (ob instanceof RequestParams.FileWrapper) {// 非List
				RequestParams.FileWrapper filewrap = (RequestParams.FileWrapper) ob;
				if (filewrap.file == null) {
					i++;
					continue;
				}
				addPart(entry.getKey(), filewrap.getFileName(),
						filewrap.getInputStream(), filewrap.getContentType(),
						i == size, out);
			} else if (ob instanceof ArrayList<?>) {// List
				ArrayList<RequestParams.FileWrapper> fileWrappers = (ArrayList<RequestParams.FileWrapper>) ob;
				size = size + fileWrappers.size() - 1;
				for (RequestParams.FileWrapper fileWrapper : fileWrappers) {
					if (fileWrapper.file == null) {
						i++;
						continue;
					}
					addPart(entry.getKey(), fileWrapper.getFileName(),
							fileWrapper.getInputStream(),
							fileWrapper.getContentType(), i == size, out);
					i++;
				}
				i--;

			}
			i++;
		}
		writeLastBoundaryIfNeeds(out);
	}

	public void addPart(final String key, final String name,
			final InputStream inputStream, final String type,
			boolean isLast, final OutputStream out)

	{
		try {
			final byte[] CR_LF = ("\r\n--" + boundary + "\r\n").getBytes();
			final String CONTENT_DISPOSITION = "Content-Disposition: form-data; name=\"";
			final String CONTENT_TYPE = "Content-Type: ";

			final byte[] TRANSFER_ENCODING = ("Content-Transfer-Encoding: binary\r\n\r\n")
					.getBytes();
			out.write((CONTENT_DISPOSITION + key + "\"; filename=\""
					+ name + "\"\r\n").getBytes());
			out.write((CONTENT_TYPE + type + "\r\n").getBytes());
			out.write(TRANSFER_ENCODING);

			// Copies in 8 KB chunks; after each chunk the count grows and, if no update is
			// pending, one is scheduled a second later, so the reported current may trail the real
			// count.
			final byte[] tmp = new byte[8192];
			int l;
			while ((l = inputStream.read(tmp)) != -1) {
				out.write(tmp, 0, l);
				// 更新进度
				current += l;
				if (isCan) {
					isCan = false;
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}
			// The last part leaves its closing CRLF to writeLastBoundaryIfNeeds.
			if (!isLast) {
				out.write(CR_LF);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void addPart(String key, String value, OutputStream out) {
		try {
			out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n")
					.getBytes());
			out.write(value.getBytes());
			out.write(("\r\n--" + boundary + "\r\n").getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeFirstBoundaryIfNeeds(OutputStream out) {
		// The flags limit each outer boundary to one write per entity, in line with isRepeatable
		// returning false.
		if (!isSetFirst) {
			try {
				out.write(("--" + boundary + "\r\n").getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		isSetFirst = true;
	}

	public void writeLastBoundaryIfNeeds(OutputStream out) {
		if (!isSetLast) {
			try {
				out.write(("\r\n--" + boundary + "--\r\n").getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		isSetLast = true;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public long getContentLength() {
		return total;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type",
				"multipart/form-data; boundary=" + boundary);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public void consumeContent() throws IOException,
			UnsupportedOperationException {
		// isStreaming returns false, so this does nothing.
		if (isStreaming()) {
			throw new UnsupportedOperationException(
					"Streaming entity does not implement #consumeContent()");
		}
	}

	@Override
	public InputStream getContent() throws IOException,
			UnsupportedOperationException {
		throw new UnsupportedOperationException(
				"Multipart form entity does not implement #getContent()");
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		doWriteTo(outstream);
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

}
