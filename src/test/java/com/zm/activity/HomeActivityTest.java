/*
 * Drives HomeActivity through Robolectric, with Zm.reset run before each test and Zm.home opening
 * it for school 1101, 北京大学. The first test checks that the message and settings tabs raise a
 * register prompt that names the school, and that dismissing it leaves the feed fragment on
 * screen. It then checks that a single back press on the companion tab only warns. The second test
 * follows the update offer raised on the feed through UpdateVerServices to the end of its
 * download, checking that its notification appears and then goes away.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.welrerio.tools.ShadowTargetSdkContextImpl;
import com.zm.Zm;
import com.zm.fragment.ComPanFragment;
import com.zm.fragment.HomeFragment;
import com.zm.service.UpdateVerServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Runs before every test, so state left by one test does not reach the next.
	 */
	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void tabsGateTheLoggedOutAndBackAsksTwice() {
		HomeActivity home = Zm.home("1101", "北京大学");
		home.findViewById(R.id.linZmHome).performClick();
		Screens.settle(500);
		// shown returns the first visible fragment, so this checks that the feed tab's fragment is
		// the one on screen.
		assertTrue(shown(home) instanceof HomeFragment);

		// Each gated tab is tried in turn, and the negative button must dismiss the prompt without
		// leaving the feed fragment.
		for (int tab : new int[] { R.id.linMessage, R.id.linSetting }) {
			home.findViewById(tab).performClick();
			assertEquals("点击注册，领取北京大学学生证，一经注册，学校无法修改",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			Zm.press(AlertDialog.BUTTON_NEGATIVE);
			assertTrue(shown(home) instanceof HomeFragment);
		}
		// Cancelling the prompt must not close HomeActivity.
		assertFalse(home.isFinishing());

		home.findViewById(R.id.linCompan).performClick();
		Screens.settle(500);
		// Opening the companion tab must leave a visible fragment, and the first fragment the
		// manager holds must be ComPanFragment.
		assertTrue(shown(home).isVisible() && home.getSupportFragmentManager().getFragments().get(0) instanceof ComPanFragment);
		// A single back press must only raise the toast; the activity stays open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一下返回键可退出程序 ", ShadowToast.getTextOfLatestToast());
		// After 2.5 s the exit counter must be back at 0, so the earlier press no longer counts
		// toward leaving.
		Screens.settle(2500);
		assertEquals(0, home.exitCount);
	}

	@Test
	@Config(shadows = ShadowTargetSdkContextImpl.class)
	public void feedOffersTheUpdateThatDownloadsWithProgress() {
		HomeActivity home = Zm.home("1101", "北京大学");
		home.findViewById(R.id.linZmHome).performClick();
		Screens.settle(500);
		// Opening the feed tab is what raises the update offer checked here.
		assertEquals("竹马新版本：修复了一些问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Zm.press(AlertDialog.BUTTON_POSITIVE);
		// Resolving the started intent through the package manager confirms that it reaches
		// UpdateVerServices, not just that some service was started.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ResolveInfo target = home.getPackageManager().resolveService(start, 0);
		assertEquals(UpdateVerServices.class.getName(), target.serviceInfo.name);

		// started by hand, so that no download message is handled before the first notification is checked
		UpdateVerServices service = Robolectric.buildService(UpdateVerServices.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must exist right after the start, before any download message
		// is handled.
		assertEquals(1, shadowOf(notifications).size());
		// Polls at most 50 times at 200 ms each, giving the download up to 10 s of settled time to
		// finish and stop the service.
		for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
			Screens.settle(200);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Stopping must also remove the progress notification.
		assertEquals(0, shadowOf(notifications).size());
		Intent started;
		// Drains every activity the service started; none may be an ACTION_VIEW intent.
		while ((started = shadowOf(service).getNextStartedActivity()) != null) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}

	/**
	 * Returns the first non-null visible fragment of the support manager, or null when none is
	 * visible; the null check covers empty slots in the fragment list.
	 */
	private static Fragment shown(HomeActivity home) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}
}
