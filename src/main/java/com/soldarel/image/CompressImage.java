package com.soldarel.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CompressImage
{
	/**
	 * Decodes the picture at path scaled down to fit maxWidth x maxHeight, then writes it as JPEG,
	 * lowering the quality until it takes at most sizeKB (or the quality reaches 10). Returns null
	 * when the file is no picture.
	 */
	public static InputStream compressImage(String path, int maxWidth, int maxHeight, int sizeKB)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight)
		{
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > sizeKB * 1024 && quality > 10)
		{
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}
}
