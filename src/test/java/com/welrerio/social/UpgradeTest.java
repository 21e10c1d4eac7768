package com.welrerio.social;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.welrerio.base.BaseApplication;
import com.welrerio.service.AppUpgradeService;
import com.welrerio.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/** The APK comes down from the stand-in server; it is not this app's package, so the checks keep it from being installed. */
	@Test
	public void downloadsAndChecksTheApk() throws Exception {
		byte[] apk = "PK\3\4 not the app's package".getBytes();
		String path = Screens.server().saveFile("welrerio2.0.apk", apk);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, AppUpgradeService.class)
				.putExtra("downloadUrl", "http://download.example" + path).putExtra("version", "2.0");
		// an SD card with room for it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Robolectric.buildService(AppUpgradeService.class, intent).create().startCommand(0, 1);

		File dest = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + BaseApplication.mDownloadPath,
				BaseApplication.mAppName + "2.0.apk");
		for (int i = 0; i < 50 && !(dest.exists() && dest.length() == apk.length); i++) {
			Screens.settle(100);
		}
		Screens.settle(300);
		assertTrue(dest.exists());
		assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** With no SD card the APK goes to the app's cache. */
	@Test
	public void withoutAnSdCardDownloadsToTheCache() throws Exception {
		byte[] apk = "PK\3\4 not the app's package".getBytes();
		String path = Screens.server().saveFile("welrerio2.1.apk", apk);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, AppUpgradeService.class)
				.putExtra("downloadUrl", "http://download.example" + path).putExtra("version", "2.1");
		ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
		Robolectric.buildService(AppUpgradeService.class, intent).create().startCommand(0, 1);

		File dest = new File(app.getCacheDir().getAbsolutePath() + BaseApplication.mDownloadPath, BaseApplication.mAppName + "2.1.apk");
		for (int i = 0; i < 50 && !(dest.exists() && dest.length() == apk.length); i++) {
			Screens.settle(100);
		}
		Screens.settle(300);
		assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
	}
}
