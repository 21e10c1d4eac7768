/*
 * Gives the signed-in user an avatar uploaded to the server, opens it by tapping the head image on
 * the profile tab, waits for the image loader to cache it, and then saves it through the zoom
 * screen's top-right button into the public Pictures folder.
 */
package com.zm.activity;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.fragment.UserInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PicListZoomActivityTest {

	@Test
	public void showsTheAvatarAndSavesItToTheGallery() throws Exception {
		JsonObject me = ZmLogin.signIn("尤佳");
		// saveFile returns a path that begins with "/"; user_pic stores it without the slash,
		// while the disc cache key joins the server URL and the full path.
		String pic = Screens.server().saveFile("avatar.png", Files.readAllBytes(ZmLogin.picture("avatar.png").toPath()));
		// The JsonObject returned by signIn is the same one put in the server's users map, so the
		// change reaches the app on its next profile load.
		me.addProperty("user_pic", pic.substring(1));
		HomeActivity home = ZmLogin.home();
		home.findViewById(R.id.linSetting).performClick();
		Screens.settle(1000);
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof UserInfoFragment) {
				fragment.getView().findViewById(R.id.imgReporthead).performClick();
			}
		}
		Activity zoom = ZmLogin.next(home);
		assertEquals(1, ((ViewPager) zoom.findViewById(R.id.gallery)).getAdapter().getCount());
		File cached = ImageLoader.getInstance().getDiscCache().get(Screens.server().url() + pic);
		// Waits at most 50 rounds of 100 ms settling plus 100 ms of real sleep, because the loader
		// downloads on its own threads.
		for (int i = 0; i < 50 && !cached.exists(); i++) {
			Screens.settle(100);
			Thread.sleep(100);
		}
		assertTrue(cached.exists());

		zoom.findViewById(R.id.imgTopRight).performClick();
		assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
		// The saved copy is named after the server file's name with ".jpg" appended.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				new File(pic).getName() + ".jpg");
		assertTrue(saved.length() > 0);
	}
}
