/*
 * Decodes an image from a content Uri at roughly screen size, optionally turns landscape images to
 * portrait, and writes the result as a JPEG at quality 80 to a given path. makeTempFile does the
 * reading and decoding, then hands the bitmap to compressPhotoByte for rotation and encoding, and
 * closes streams through closeIO. Any failure is logged and yields null.
 */
package com.zm.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.zm.utils.SysInfoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 所有剪切的工具类
 *
 */
public class CropUtil {
	/**
	 * Returns the written file, or null if decoding fails, the output stays empty or any step
	 * throws.
	 */
	public static File makeTempFile(Activity act, Uri uri, String path, boolean isRoate) {
		Bitmap photo = null;
		InputStream in = null;
		int dw = SysInfoUtils.getDisplayMetrics(act).widthPixels;
		int dh = SysInfoUtils.getDisplayMetrics(act).heightPixels;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			in = act.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			closeIO(in, null);
			// Example: a 4000x3000 image on a 1080x1920 screen gives hRatio ceil(3000/1920)=2 and
			// wRatio ceil(4000/1080)=4, so the larger value, 4, becomes inSampleSize.
			int hRatio = (int) Math.ceil(opts.outHeight / ((float) dh));
			int wRatio = (int) Math.ceil((opts.outWidth / (float) dw));
			if (hRatio > 1 || wRatio > 1) {
				if (hRatio > wRatio) {
					opts.inSampleSize = hRatio;
				} else {
					opts.inSampleSize = wRatio;
				}
			}
			opts.inJustDecodeBounds = false;
			in = act.getContentResolver().openInputStream(uri);
			photo = BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeIO(in, null);
		}

		if (photo != null) {
			File bFile = new File(path);
			FileOutputStream fos = null;
			try {

				fos = new FileOutputStream(bFile);
				byte[] buffer = compressPhotoByte(photo, isRoate);
				fos.write(buffer);
				fos.flush();
				if (!bFile.exists() || bFile.length() <= 0) {
					return null;
				}
				return bFile;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeIO(null, fos);
			}
		}
		return null;
	}

	public static byte[] compressPhotoByte(Bitmap sBmp, boolean isRoate) {
		Matrix matrix = new Matrix();
		int w = sBmp.getWidth();
		int h = sBmp.getHeight();
		if (isRoate) {
			// Only wider-than-tall bitmaps get the 90 degree turn; square and portrait ones keep
			// their orientation.
			if (w > h) {
				matrix.postRotate(90);
			}
		}
		Bitmap newB = Bitmap.createBitmap(sBmp, 0, 0, w, h, matrix, false);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		newB.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		// The source bitmap is recycled here, so callers must not use it after this call.
		sBmp.recycle();
		return bos.toByteArray();
	}

	public static void closeIO(InputStream in, OutputStream out) {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
