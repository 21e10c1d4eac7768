package com.welrerio.activitys;

import android.app.Activity;

import com.welrerio.R;
import com.welrerio.bean.User;
import com.welrerio.tools.Screens;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAtyTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	@Test
	public void loggedOutGoesToFirstCome() {
		UserPrefs.saveUser(null);
		WelcomeAty welcome = Screens.start(WelcomeAty.class, null);
		Screens.settle(3000);

		Activity next = Screens.next(welcome);
		assertTrue(String.valueOf(next), next instanceof FirstComeActivity);
		assertTrue(welcome.isFinishing());
		// reportActive went to the server, which handed out the device token the app keeps
		assertFalse(StringUtils.isEmpty(PrefsUtils.getDefaultPref("dev_token")));
	}

	@Test
	public void loggedInGoesToMainWithCampusPage() {
		User user = new User();
		user.userid = "1001";
		user.user_name = "张三";
		user.schoolId = "1";
		user.schoolName = "北京大学";
		UserPrefs.saveUser(user);
		WelcomeAty welcome = Screens.start(WelcomeAty.class, null);
		Screens.settle(3000);

		Activity next = Screens.next(welcome);
		assertTrue(String.valueOf(next), next instanceof MainActivity);
		Screens.settle(1000);
		MainActivity main = (MainActivity) next;
		assertTrue(main.pages.get(0).isVisible());
		assertTrue(main.findViewById(R.id.favoratePager).isShown());
		assertTrue(welcome.isFinishing());
	}
}
