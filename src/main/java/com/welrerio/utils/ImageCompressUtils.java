/*
 * Decodes an image file at reduced size and writes it as an 80-quality JPEG under a timestamped
 * name in the app cache directory, returning that file's path.
 */
package com.welrerio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welrerio.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发送前压缩图片
 */
public class ImageCompressUtils {
	private static final int MAX_SIZE = 1280;

	/** 把图片缩到最长边不超过1280, 以JPEG保存到缓存目录, 返回新文件的路径 */
	public static String saveCompressedBitmap(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: a 4000x3000 image gives 4000/2=2000 and then 4000/4=1000, which is within 1280,
		// so the sample size is 4 and the decoded image is about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// An unreadable file leaves the bounds unset, the loop keeps a sample size of 1, and this
		// decode returns null.
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		File file = new File(BaseApplication.applicationContext.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			// The bitmap is not needed after compressing, so its pixel memory is freed right away.
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}
}
