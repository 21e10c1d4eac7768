/*
 * Checks LoginActivity opened from the home screen. Empty fields and a wrong password are refused
 * with toasts. The right password stores the account and opens HomeActivity. A fresh start of the
 * app then rebuilds the account's cache paths from what the login saved.
 */
package com.zm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.bean.UserBean;
import com.zm.db.UserDbHelper;
import com.zm.fragment.UserInfoFragment;
import com.zm.info.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void rightPasswordOpensHomeAndStoresTheAccount() {
		LoginActivity login = Zm.loginFromHome(Zm.home("1101", "北京大学"));

		// Tapping log in with both fields empty must only raise the toast.
		login.findViewById(R.id.btnLogIn).performClick();
		assertEquals("用户名与密码不能为空", ShadowToast.getTextOfLatestToast());

		Zm.logIn(login, Zm.PHONE, "654321");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password must not start any activity, so Screens.next finds nothing to return.
		assertNull(Screens.next(login));

		Zm.logIn(login, Zm.PHONE, Zm.PASSWORD);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		HomeActivity home = Zm.next(login, HomeActivity.class);
		// The "zm" preferences file keeps the active account's cuser_id under the key "zm", the
		// same layout ZmLogin.signIn writes.
		String cuserId = RuntimeEnvironment.getApplication().getSharedPreferences("zm", Context.MODE_PRIVATE)
				.getString("zm", "");
		assertEquals("林小竹", Zm.prefs().getString("user_name", ""));
		// The account must also be in the local user database, which the account manager lists.
		assertTrue(UserDbHelper.selectUser(cuserId));
		UserBean stored = UserDbHelper.getAllUserName().get(0);
		assertEquals("北京大学", stored.school_name);

		// Once signed in, the settings tab shows the profile fragment rather than a register
		// prompt.
		home.findViewById(R.id.linSetting).performClick();
		Screens.settle(1000);
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(shown instanceof UserInfoFragment);
		assertTrue(shown.isVisible());

		// a new start of the app: the statics start over, the splash reads the account's own cache paths
		Zm.reset();
		Screens.start(WelcomeActivity.class, new Intent());
		// Each path ends in the cuser_id; for account 20001 the file cache would be
		// /zm/file/filecache/20001.
		assertEquals("/zm/file/filecache/" + cuserId, Constant.C_FILE_CACHE_PATH);
		assertEquals("/zm/file/imagecache/" + cuserId, Constant.C_IMAGE_CACHE_PATH);
		assertEquals("/zm/file/voicemessage/" + cuserId, Constant.C_VOICE_MESSAGE);
		assertEquals("/zm/file/data/zm/" + cuserId, Constant.C_DATA_CACHE_PATH);
		assertEquals("/zm/file/" + cuserId, Constant.C_ROOT_CACHE_PATH);
		assertEquals("/zm/data/" + cuserId, Constant.C_ROOT_DATA_PATH);
	}
}
