package com.welrerio.custom.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪和保存图片<br>
 * 裁剪时向handler发2000(显示进度，稍后才显示)和2001(关闭进度)
 */
public class CropImage {
	private final Activity activity;
	private final CropImageView cropView;
	private final Handler handler;
	private Bitmap bitmap;

	public CropImage(Activity activity, CropImageView cropView, Handler handler) {
		this.activity = activity;
		this.cropView = cropView;
		this.handler = handler;
	}

	/** Puts a centred square frame over four fifths of the picture's shorter side. */
	public void crop(Bitmap bitmap) {
		this.bitmap = bitmap;
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
		cropView.cropRect = new RectF((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				(bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2);
		cropView.invalidate();
	}

	/** The part of the picture inside the frame. */
	public Bitmap cropAndSave() {
		handler.sendEmptyMessageDelayed(2000, 300);
		Rect rect = new Rect();
		cropView.cropRect.round(rect);
		rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
		handler.sendEmptyMessage(2001);
		return cropped;
	}

	/** Writes the picture as a JPEG file and gives its path, or null when it cannot be written. */
	public String saveToLocal(Bitmap bitmap) {
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
