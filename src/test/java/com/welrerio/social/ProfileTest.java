/*
 * Changes the profile end to end. A head picture goes through the picker and the crop screen and
 * is uploaded. The student card is then filled in as a whole, refused first while the surname is
 * missing. The profile screen is reopened to show the new values. Each of the four parts is then
 * changed on its own and checked both on screen and in the server's record. Helpers find a view by
 * its exact text and click the nearest ancestor that has a click listener.
 */
package com.welrerio.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.CropImageActivity;
import com.welrerio.activitys.UserInfoAty;
import com.welrerio.activitys.UserInfoFixAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.tools.Screens;
import com.welrerio.utils.PrefsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** A new head picture through the picker and the crop; then the student card (name, department, sex, grade); reopened, the profile shows them; then each part changed on its own. */
	@Test
	public void avatarAndStudentCard() throws Exception {
		Screens.server();
		SignedIn me = SignedIn.as("张小凡");
		UserInfoAty info = Screens.start(UserInfoAty.class, null);
		File picture = new File(info.getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 200 by 200 PNG written to the cache is the picture the picker returns.
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		info.findViewById(R.id.head_image).performClick();
		// The dialog's btn_sdcard starts a pick for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sdcard).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// peek reads the crop request without removing it, so Screens.next below still finds it,
		// and its intent is kept to address the crop's reply.
		Intent cropping = shadowOf(info).peekNextStartedActivityForResult().intent;
		CropImageActivity crop = (CropImageActivity) Screens.next(info);
		Screens.settle(100);
		crop.findViewById(R.id.save).performClick();
		assertTrue(crop.isFinishing());
		// The crop's result code and data are handed back to the profile screen as the answer to
		// that request.
		shadowOf(info).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Screens.settle(500);
		String head = PrefsUtils.getPref("shared_login_file", "shared_key_user_head");
		// After the upload, the head pref holds the server path, found in files under a leading
		// slash.
		assertTrue(head, Screens.server().files.containsKey("/" + head));

		// Type 0 edits the whole card; head passes the picked picture's path.
		Intent card = new Intent().putExtra("type", 0).putExtra("head", picture.getAbsolutePath());
		UserInfoFixAty fix = Screens.start(UserInfoFixAty.class, card);
		Screens.settle(500);
		fix.findViewById(R.id.submit_button).performClick();
		// Submitting with nothing filled in is refused, asking for the surname first.
		assertEquals("请输入姓", ShadowToast.getTextOfLatestToast());
		((EditText) fix.findViewById(R.id.surname_edit)).setText("林");
		((EditText) fix.findViewById(R.id.givenname_edit)).setText("小竹");
		clickText(fix.findViewById(R.id.department_list), "经济管理学院");
		clickText(fix.findViewById(R.id.gender_list), "女生");
		// grade_label opens the grade choice; tab2 picks one.
		fix.findViewById(R.id.grade_label).performClick();
		fix.findViewById(R.id.tab2).performClick();
		fix.findViewById(R.id.submit_button).performClick();
		Screens.settle(500);
		assertTrue(fix.isFinishing());

		String screen = Screens.dump(Screens.start(UserInfoAty.class, null));
		assertTrue(screen, screen.contains("林小竹"));
		assertTrue(screen, screen.contains("经济管理学院"));
		assertTrue(screen, screen.contains("女生"));

		// then each part on its own (types 1 to 4), saved through CreateLabel
		fix = Screens.start(UserInfoFixAty.class, new Intent().putExtra("type", 1));
		((EditText) fix.findViewById(R.id.surname_edit)).setText("王");
		((EditText) fix.findViewById(R.id.givenname_edit)).setText("小雨");
		// Type 1 changes only the name.
		submit(fix);
		fix = Screens.start(UserInfoFixAty.class, new Intent().putExtra("type", 2));
		Screens.settle(500);
		clickText(fix.findViewById(R.id.department_list), "计算机学院");
		submit(fix);
		fix = Screens.start(UserInfoFixAty.class, new Intent().putExtra("type", 3));
		Screens.settle(500);
		clickText(fix.findViewById(R.id.gender_list), "男生");
		submit(fix);
		fix = Screens.start(UserInfoFixAty.class, new Intent().putExtra("type", 4));
		fix.findViewById(R.id.grade_label).performClick();
		fix.findViewById(R.id.tab3).performClick();
		submit(fix);
		// The tab3 choice is expected to save the current year minus 2 as the grade.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
		screen = Screens.dump(Screens.start(UserInfoAty.class, null));
		for (String shown : new String[] { "王小雨", "计算机学院", "男生", WelrerioApplication.getLabelGrade(year) }) {
			assertTrue(shown + "\n" + screen, screen.contains(shown));
		}
		// The server's record of my profile must hold the same four values.
		JSONObject saved = SignedIn.call("m=UserLabelList&to_userid=" + me.user.userid).getJSONObject("content").getJSONObject("cur_user");
		assertEquals("王小雨", saved.getString("user_name"));
		assertEquals("计算机学院", saved.getString("department"));
		assertEquals("男生", saved.getString("gender_text"));
		assertEquals(year, saved.getInt("grade"));
	}

	private static void submit(UserInfoFixAty fix) {
		fix.findViewById(R.id.submit_button).performClick();
		Screens.settle(500);
		// On failure the message shows the latest toast, which is usually the reason the screen
		// stayed open.
		assertTrue(ShadowToast.getTextOfLatestToast(), fix.isFinishing());
	}

	/** Clicks the row that shows the text. */
	private static void clickText(View root, String text) {
		// The text must be present; find returns null when it is not.
		View view = find(root, text);
		// Climbs parents until a view with a click listener is found, since the text view itself
		// may not be the clickable one.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/**
	 * Depth-first and in child order; returns the first TextView whose whole text equals text, or
	 * null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
