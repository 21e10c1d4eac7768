/*
 * On a background thread, first sends a probe request with an open range to learn the size and
 * whether ranges are served. It then either copies the single response into a presized temp file,
 * or splits the file into THREADS inclusive ranges, each fetched and written at its own offset by
 * its own thread. Progress, the finished-part count and the failure flag are shared across threads
 * under this object's lock, and only the last successful part renames the temp file.
 */
package com.zm.info;

import com.soldarel.http.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a zFileBean's file in several ranged parts at once (in one piece when the server
 * sends no ranges) into a ".tmp" file beside the target, renamed when complete. Messages to the
 * bean's handler: 1001 progress (the last one has mCompleteSize == mFileSize), 1002 failed,
 * 1003 the file is already there, 1005 a different file is there (delete it and start again).
 */
public class zMthreadDownLoad {
	public static final int PROGRESS = 1001;
	public static final int FAILED = 1002;
	public static final int EXISTS = 1003;
	public static final int RESTART = 1005;
	private static final int THREADS = 3;

	private final zFileBean mFileBean;
	private int finishedParts;
	/**
	 * Set by the first failing part; the other parts stop copying at their next read.
	 */
	private boolean failed;

	public zMthreadDownLoad(zFileBean fileBean) {
		this.mFileBean = fileBean;
	}

	public void startDownLoad() {
		new Thread() {
			public void run() {
				try {
					download();
				} catch (IOException e) {
					e.printStackTrace();
					// Covers failures in the probe, in creating the temp file, and in the
					// single-piece copy.
					send(FAILED);
				}
			}
		}.start();
	}

	private void download() throws IOException {
		// "bytes=0-" asks for the whole file as a range: a 206 reply means ranges are served, and
		// a 200 reply sends the whole body at once.
		HttpURLConnection conn = open(0, -1);
		int code = conn.getResponseCode();
		// For 206 the total comes from Content-Range, because Content-Length then gives only the
		// range's length.
		int size = code == 206 ? rangeTotal(conn) : conn.getContentLength();
		if ((code != 200 && code != 206) || size <= 0) {
			conn.disconnect();
			send(FAILED);
			return;
		}
		mFileBean.mFileSize = size;
		mFileBean.mCompleteSize = 0;
		File target = new File(mFileBean.mSaveFullPath);
		if (target.exists()) {
			conn.disconnect();
			// An existing file of the same length is taken as already downloaded.
			send(target.length() == size ? EXISTS : RESTART);
			return;
		}
		new File(mFileBean.mSavePath).mkdirs();
		final File temp = new File(mFileBean.mSaveFullPath + ".tmp");
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(temp, "rw");
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		// Presizing lets each part write at its own offset in any order.
		raf.setLength(size);
		raf.close();
		if (code != 206) {
			copy(conn.getInputStream(), temp, 0);
			conn.disconnect();
			finish(temp, target);
			return;
		}
		conn.disconnect();
		// Inclusive ranges: size 10 gives part 3 and ranges 0-2, 3-5 and 6-9, with the last range
		// taking the remainder.
		final int part = size / THREADS;
		for (int i = 0; i < THREADS; i++) {
			final int start = i * part;
			final int end = i == THREADS - 1 ? size - 1 : start + part - 1;
			new Thread() {
				public void run() {
					try {
						HttpURLConnection partConn = open(start, end);
						copy(partConn.getInputStream(), temp, start);
						partConn.disconnect();
						partDone(temp);
					} catch (IOException e) {
						e.printStackTrace();
						partFailed();
					}
				}
			}.start();
		}
	}

	private HttpURLConnection open(int start, int end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils.serviceUrl(mFileBean.mUrl)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// An end below 0 leaves the range open to the end of the file.
		conn.setRequestProperty("Range", "bytes=" + start + "-" + (end < 0 ? "" : String.valueOf(end)));
		return conn;
	}

	private static int rangeTotal(HttpURLConnection conn) {
		String range = conn.getHeaderField("Content-Range");
		if (range == null || range.indexOf('/') < 0) {
			return -1;
		}
		try {
			// e.g. "bytes 0-99/1000" gives 1000; a "*" total fails to parse and returns -1, which
			// download reports as failed.
			return Integer.parseInt(range.substring(range.indexOf('/') + 1).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void copy(InputStream in, File file, int offset) throws IOException {
		// Each part opens its own RandomAccessFile, so parts do not share a file pointer.
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			raf.seek(offset);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1 && !isFailed()) {
				raf.write(buffer, 0, count);
				progress(count);
			}
		} finally {
			raf.close();
			in.close();
		}
	}

	private synchronized void progress(int count) {
		// Sends only when the whole percentage changes: for a 200-byte file, going from 0 to 3
		// bytes moves 0% to 1% and sends. The long cast keeps size times 100 from overflowing an
		// int. The 100% message is left to finish.
		long before = (long) mFileBean.mCompleteSize * 100 / mFileBean.mFileSize;
		mFileBean.mCompleteSize += count;
		if ((long) mFileBean.mCompleteSize * 100 / mFileBean.mFileSize != before
				&& mFileBean.mCompleteSize < mFileBean.mFileSize) {
			send(PROGRESS);
		}
	}

	private synchronized boolean isFailed() {
		return failed;
	}

	private synchronized void partFailed() {
		if (!failed) {
			failed = true;
			send(FAILED);
		}
	}

	private void partDone(File temp) {
		synchronized (this) {
			finishedParts++;
			// Only the thread that brings the count to THREADS with no failure continues. A failed
			// part never calls partDone, so after any failure finish is not reached.
			if (finishedParts < THREADS || failed) {
				return;
			}
		}
		finish(temp, new File(mFileBean.mSaveFullPath));
	}

	private void finish(File temp, File target) {
		// A copy that stopped early leaves the count below the size and is reported as failed.
		if (mFileBean.mCompleteSize == mFileBean.mFileSize && temp.renameTo(target)) {
			send(PROGRESS);
		} else {
			temp.delete();
			send(FAILED);
		}
	}

	/** Sends a copy of the bean as it is now, so that a late message does not read later sizes. */
	private synchronized void send(int what) {
		zFileBean now = new zFileBean();
		now.mContext = mFileBean.mContext;
		now.mHandler = mFileBean.mHandler;
		now.mSavePath = mFileBean.mSavePath;
		now.mSaveFullPath = mFileBean.mSaveFullPath;
		now.mUrl = mFileBean.mUrl;
		now.mFileSize = mFileBean.mFileSize;
		now.mCompleteSize = mFileBean.mCompleteSize;
		mFileBean.mHandler.sendMessage(mFileBean.mHandler.obtainMessage(what, now));
	}
}
