/*
 * Checks where the welcome screen sends the user after its start delay. A logged-out user goes to
 * the intro; a login saved in the older preferences file goes to the main screen after it is
 * migrated. It also follows the device token the server hands out on the first start and the
 * vitality report on the next start.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.Context;

import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.tools.Screens;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAtyTest {

	@Before
	public void setUp() {
		Screens.server();
		UserPrefs.clearUser();
	}

	@Test
	public void loggedOutGoesToFirstCome() {
		WelcomeAty welcome = Screens.start(WelcomeAty.class, null);
		// The welcome screen routes only after a delay, so the test settles for 3000 ms before
		// looking for the next activity.
		Screens.settle(3000);

		Activity next = Screens.next(welcome);
		assertTrue(String.valueOf(next), next instanceof FirstComeActivity);
		assertTrue(welcome.isFinishing());
		// reportActive went to the server, which handed out the device token the app keeps
		String token = PrefsUtils.getDefaultPref("dev_token");
		assertTrue(token, Screens.server().welrerio.devices.containsKey(token));

		// the next start reports the activated device's vitality
		Screens.start(WelcomeAty.class, null);
		Screens.settle(3000);
		assertTrue(Screens.server().welrerio.devices.get(token).has("vitality_time"));
	}

	@Test
	public void oldLoginIsMigratedAndGoesToMainWithCampusPage() {
		// Writes a login and a picture server URL into the older welrerio preferences; the welcome
		// screen must carry these into UserPrefs and the application.
		RuntimeEnvironment.getApplication().getSharedPreferences("welrerio", Context.MODE_PRIVATE).edit()
				.putBoolean("is_login", true).putString("user_id", "1001").putString("user_name", "张三")
				.putString("school_id", "101").putString("user_school", "北京示例大学")
				.putString("pic_server", Screens.server().url() + "/").commit();
		WelcomeAty welcome = Screens.start(WelcomeAty.class, null);
		Screens.settle(3000);

		Activity next = Screens.next(welcome);
		assertTrue(String.valueOf(next), next instanceof MainActivity);
		assertEquals("1001", UserPrefs.getUserId());
		assertEquals(Screens.server().url() + "/", WelrerioApplication.getFileServerIP());
		Screens.settle(1000);
		MainActivity main = (MainActivity) next;
		// After the extra settle the campus page is the visible tab and its favoratePager is
		// shown.
		assertTrue(main.pages.get(0).isVisible());
		assertTrue(main.findViewById(R.id.favoratePager).isShown());
		assertTrue(welcome.isFinishing());
	}
}
