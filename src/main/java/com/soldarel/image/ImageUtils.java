package com.soldarel.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ImageUtils
{
	/**
	 * The picture in the stream as a drawable, or null when the stream holds none.
	 */
	public static Drawable inputStreamToDrawable(InputStream is)
	{
		Bitmap bitmap = is == null ? null : BitmapFactory.decodeStream(is);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
