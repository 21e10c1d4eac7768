/*
 * shoot draws the decor view into a bitmap of the same size, then compresses it to PNG, replacing
 * any earlier file of that name.
 */
package com.zm.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zm.info.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the activity's window shows as think.png in the data folder, for sharing.
 */
public class ScreenShot {

	public static void shoot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A view not yet laid out has no size, and a bitmap cannot be made with zero width or
		// height.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "think.png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The bitmap is freed whether or not the write succeeded.
			bitmap.recycle();
		}
	}
}
