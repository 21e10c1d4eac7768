/*
 * Robolectric tests for the settings screen, each starting from a reset state and a logged-in
 * home. The first test sets gender from a dialog list, the department via the department screen,
 * and an avatar via gallery and crop. It also toggles push and clears the cache, then leaves and
 * checks that the server and preferences hold the saved profile. The second test looks at another
 * school, where an action is refused and the back key ends looking. It then checks that the cache
 * paths end with the user id, and logs out.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.info.Constant;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void profileAndAvatarAreSavedOnLeaving() {
		HomeActivity home = Zm.loggedIn();
		SettingActivity setting = Zm.settings(home);
		assertEquals("林小竹", Zm.text(setting, R.id.txtUserName));

		setting.findViewById(R.id.relUserSex).performClick();
		// The gender choice is a list in the newest alert dialog; item 0 ends up as user_gender 0
		// on the server.
		ListView sexes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		sexes.performItemClick(sexes.getAdapter().getView(0, null, sexes), 0, 0);
		setting.findViewById(R.id.relUserDepart).performClick();
		SelectDepartctivity depart = Zm.forResult(setting, SelectDepartctivity.class);
		// Row 2 of the department list is 财务管理.
		Zm.clickRow(depart, R.id.yearList, 2);
		Zm.answer(setting, depart);
		assertEquals("财务管理", Zm.text(setting, R.id.txtUserDepart));
		setting.findViewById(R.id.relUserHead).performClick();
		// txtSetPhoto starts a gallery pick; it is answered with a URI under external storage, and
		// the crop that follows returns a 300 x 300 bitmap.
		setting.findViewById(R.id.txtSetPhoto).performClick();
		Intent gallery = shadowOf(setting).getNextStartedActivityForResult().intent;
		shadowOf(setting).receiveResult(gallery, SettingActivity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"))));
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		shadowOf(setting).receiveResult(crop, SettingActivity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

		setting.findViewById(R.id.relSetPush).performClick();
		// Each tap flips push_status; each getBoolean default is the opposite of the expected
		// value, so a missing key fails the assertion.
		assertFalse(Zm.prefs().getBoolean("push_status", true));
		setting.findViewById(R.id.relSetPush).performClick();
		assertTrue(Zm.prefs().getBoolean("push_status", false));
		setting.findViewById(R.id.relSetClear).performClick();
		// Confirming the clear dialog shows a toast and resets the size label to 0KB.
		Zm.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("打扫完成", ShadowToast.getTextOfLatestToast());
		assertEquals("0KB", Zm.text(setting, R.id.txtSetClear));

		// Leaving settings saves the profile; the settle lets the upload finish before the server
		// record, stored file and user_pic preference are compared.
		setting.findViewById(R.id.imgtopback).performClick();
		Screens.settle(1000);
		JsonObject user = Screens.server().zm.userByPhone(Zm.PHONE);
		assertEquals(0, user.get("user_gender").getAsInt());
		assertEquals("财务管理", user.get("department").getAsString());
		assertTrue(Screens.server().files.containsKey("/" + user.get("user_pic").getAsString()));
		assertEquals(user.get("user_pic").getAsString(), Zm.prefs().getString("user_pic", ""));
		assertNotNull(Zm.next(setting, HomeActivity.class));
	}

	@Test
	public void looksAtAnotherSchoolThenLogsOut() {
		HomeActivity home = Zm.loggedIn();
		SettingActivity setting = Zm.settings(home);
		setting.findViewById(R.id.relSetLook).performClick();
		SelectSchoolActivity look = Zm.next(setting, SelectSchoolActivity.class);
		Screens.settle(500);
		// In look mode the top-right action is hidden.
		assertEquals(View.GONE, look.findViewById(R.id.txtTopRight).getVisibility());
		// Typing 湖南 filters the school list; picking row 0 records 4301 as the looked-at school
		// while school_id stays 1101.
		Zm.type(look, R.id.editClearText, "湖南");
		Zm.clickRow(look, R.id.listSelectSchool, 0);
		assertEquals("4301", Zm.prefs().getString("is_look_school_id", ""));
		assertEquals("1101", Zm.prefs().getString("school_id", ""));
		WelcomeActivity welcome = Zm.next(look, WelcomeActivity.class);
		// The settle covers the welcome screen's wait before it opens home.
		Screens.settle(6000);
		HomeActivity looking = Zm.next(welcome, HomeActivity.class);
		looking.findViewById(R.id.linMessage).performClick();
		assertEquals("你是北京大学的学生，没有权限在湖南大学进行该操作",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The back key on the looking home clears is_look.
		looking.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(Zm.prefs().getBoolean("is_look", true));

		String cuserId = Zm.prefs().getString("cuser_id", "");
		// Both cache path constants end with the signed-in cuser_id.
		assertEquals("/zm/file/data/zm/" + cuserId, Constant.C_DATA_CACHE_PATH);
		assertEquals("/zm/file/filecache/" + cuserId, Constant.C_FILE_CACHE_PATH);
		setting = Zm.settings(Zm.home("1101", "北京大学"));
		// Confirming exit clears cuser_id, removes the user's push client on the server, and opens
		// school selection.
		setting.findViewById(R.id.btnExit).performClick();
		Zm.press(AlertDialog.BUTTON_POSITIVE);
		Screens.settle(1000);
		assertEquals("", Zm.prefs().getString("cuser_id", ""));
		assertFalse(Screens.server().zm.pushClients.containsKey(cuserId));
		assertNotNull(Zm.next(setting, SelectSchoolActivity.class));
	}
}
