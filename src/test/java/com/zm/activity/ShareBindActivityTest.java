/*
 * Robolectric test that binds all four share platforms from the bind screen and unbinds one.
 * Reopening the screen must show the saved state.
 */
package com.zm.activity;

import android.app.AlertDialog;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShareBindActivityTest {
	/**
	 * The four platform buttons; every loop below walks them in this order.
	 */
	private static final int[] BUTTONS = { R.id.btnShareTecent, R.id.btnShareRenRen, R.id.btnShareSina, R.id.btnShareQzone };

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void platformsAreBoundAndUnbound() {
		SettingActivity setting = Zm.settings(Zm.loggedIn());
		setting.findViewById(R.id.relSetBand).performClick();
		ShareBindActivity bind = Zm.next(setting, ShareBindActivity.class);
		for (int button : BUTTONS) {
			assertEquals("绑定", Zm.text(bind, button));
		}
		for (int button : BUTTONS) {
			// Each bind tap succeeds at once with a toast.
			bind.findViewById(button).performClick();
			assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		}
		// The labels change to 取消绑定 only after the queued main-looper tasks run.
		Screens.settle(0);
		for (int button : BUTTONS) {
			assertEquals("取消绑定", Zm.text(bind, button));
		}
		bind.findViewById(R.id.btnShareSina).performClick();
		// The negative button keeps the binding; the positive one then unbinds with a toast.
		Zm.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("取消绑定", Zm.text(bind, R.id.btnShareSina));
		bind.findViewById(R.id.btnShareSina).performClick();
		Zm.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("绑定", Zm.text(bind, R.id.btnShareSina));

		// Going back and reopening shows Tencent still bound and Sina unbound.
		bind.findViewById(R.id.imgtopback).performClick();
		setting.findViewById(R.id.relSetBand).performClick();
		ShareBindActivity again = Zm.next(setting, ShareBindActivity.class);
		assertEquals("取消绑定", Zm.text(again, R.id.btnShareTecent));
		assertEquals("绑定", Zm.text(again, R.id.btnShareSina));
	}
}
