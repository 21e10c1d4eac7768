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

	private static final byte[] APK = "PK\3\4 not the app's package".getBytes();

	/** The APK comes down from the stand-in server; it is not this app's package, so the checks keep it from being installed. */
	@Test
	public void downloadsAndChecksTheApk() throws Exception {
		// an SD card with room for it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dest = upgrade("2.0", Environment.getExternalStorageDirectory());
		assertTrue(dest.exists());
		assertArrayEquals(APK, Files.readAllBytes(dest.toPath()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** With no SD card the APK goes to the app's cache. */
	@Test
	public void withoutAnSdCardDownloadsToTheCache() throws Exception {
		File dest = upgrade("2.1", RuntimeEnvironment.getApplication().getCacheDir());
		assertArrayEquals(APK, Files.readAllBytes(dest.toPath()));
	}

	/** Starts the upgrade to that version with room under root and waits for the APK; returns where it should be. */
	private static File upgrade(String version, File root) {
		String path = Screens.server().saveFile("welrerio" + version + ".apk", APK);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, AppUpgradeService.class)
				.putExtra("downloadUrl", "http://download.example" + path).putExtra("version", version);
		ShadowStatFs.registerStats(root, 100000, 50000, 50000);
		Robolectric.buildService(AppUpgradeService.class, intent).create().startCommand(0, 1);

		File dest = new File(root.getAbsolutePath() + BaseApplication.mDownloadPath, BaseApplication.mAppName + version + ".apk");
		for (int i = 0; i < 50 && !(dest.exists() && dest.length() == APK.length); i++) {
			Screens.settle(100);
		}
		Screens.settle(300);
		return dest;
	}
}
