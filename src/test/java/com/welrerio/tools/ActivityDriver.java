package com.welrerio.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): starts the stand-in server, launches -Drun.activity under
 * Robolectric, lets its start-up timers and requests finish, and prints its screen, then the
 * screen it goes on to. -Drun.screenshot=FILE also writes the first screen as PNG where the
 * native graphics runtime loads. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTargetSdkContextImpl.class)
public class ActivityDriver {
	@Test
	public void drive() throws Exception {
		Screens.server();
		Class<? extends Activity> type = Class.forName(System.getProperty("run.activity", "com.welrerio.activitys.WelcomeAty"))
				.asSubclass(Activity.class);
		Activity first = Screens.start(type, new Intent());
		System.out.println(Screens.dump(first));
		String shot = System.getProperty("run.screenshot");
		if (shot != null && !shot.isEmpty()) {
			View root = first.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(shot);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		Screens.settle(Long.getLong("run.millis", 6000L));
		Activity next = Screens.next(first);
		System.out.println(next == null ? "(no next screen)" : Screens.dump(next));
	}
}
