/*
 * Robolectric tests that drive student sign-up end to end and check what reaches the server and
 * the local database. The first test goes from the home settings tab to the SMS screen, the
 * profile form with its chained pickers, and the avatar pick and crop. It then selects symptom
 * labels and writes a free-text story. The second test opens the story screen directly and checks
 * its length cap. Each picker is started for a result, and its answer must be handed back to the
 * screen that opened it, innermost first.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.ZmLogin;
import com.zm.db.UserDbHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	/**
	 * Eleven digits; the ten-digit number typed first is one digit short and raises the
	 * format-error toast.
	 */
	private static final String PHONE = "13900000009";

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void studentCardIsStoredWithItsAvatarAndSymptoms() throws IOException {
		HomeActivity home = Zm.home("1101", "北京大学");
		home.findViewById(R.id.linSetting).performClick();
		// The neutral button of the dialog raised by the settings tap is the one that leads to the
		// SMS sign-up screen.
		Zm.press(AlertDialog.BUTTON_NEUTRAL);
		SmsRegisterActivity sms = Zm.next(home, SmsRegisterActivity.class);
		assertEquals("注册", Zm.text(sms, R.id.btnNext));
		Zm.type(sms, R.id.editSmsPhone, "1390000000");
		Zm.type(sms, R.id.editStuPass, "zhuma2014");
		sms.findViewById(R.id.btnNext).performClick();
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		Zm.type(sms, R.id.editSmsPhone, PHONE);
		sms.findViewById(R.id.btnNext).performClick();
		// Settling lets the code request reach the server, which files the code under the phone
		// number in its checksums map; the next line types that code back in.
		Screens.settle(500);
		Zm.type(sms, R.id.editSmsAuthNum, Screens.server().zm.checksums.get(PHONE));
		sms.findViewById(R.id.btnNext).performClick();
		Screens.settle(500);

		RegisterActivity register = Zm.next(sms, RegisterActivity.class);
		assertEquals("北京大学", Zm.text(register, R.id.txtSchoolName));
		// Submitting before any profile field is filled raises the toast saying avatar, name and
		// gender are required.
		register.findViewById(R.id.txtTopRight).performClick();
		assertEquals("头像、用户名、性别不能为空", ShadowToast.getTextOfLatestToast());
		Zm.type(register, R.id.editStuFirstName, "王");
		Zm.type(register, R.id.editStuSecondName, "小明");
		// This gender choice is the one later stored as user_gender 1.
		register.findViewById(R.id.imgNan).performClick();

		register.findViewById(R.id.relUserGrade).performClick();
		SelectYearActivity year = Zm.forResult(register, SelectYearActivity.class);
		// The grade label is read from adapter row 1 before the click, so the later check does not
		// depend on the year list's contents.
		String grade = (String) ((ListView) year.findViewById(R.id.yearList)).getAdapter().getItem(1);
		Zm.clickRow(year, R.id.yearList, 1);
		Zm.answer(register, year);
		register.findViewById(R.id.relUserDepartMent).performClick();
		SelectDepartctivity depart = Zm.forResult(register, SelectDepartctivity.class);
		Zm.clickRow(depart, R.id.yearList, 1);
		Zm.answer(register, depart);
		register.findViewById(R.id.relUserJiaXiang).performClick();
		// Row 0 of the hometown picker opens a further text screen, whose empty submit must raise
		// the empty-name toast before a name is typed.
		SelectMessagectivity hometown = Zm.forResult(register, SelectMessagectivity.class);
		Zm.clickRow(hometown, R.id.yearList, 0);
		EditTextActivity own = Zm.forResult(hometown, EditTextActivity.class);
		own.findViewById(R.id.txtTopRight).performClick();
		assertEquals("家乡名称不能为空", ShadowToast.getTextOfLatestToast());
		Zm.type(own, R.id.editDepart, "湘西");
		own.findViewById(R.id.txtTopRight).performClick();
		// Results go back innermost first: the typed name goes to the hometown picker, then the
		// picker's answer goes to the form.
		Zm.answer(hometown, own);
		Zm.answer(register, hometown);
		register.findViewById(R.id.relUserSheTuan).performClick();
		SelectMessagectivity club = Zm.forResult(register, SelectMessagectivity.class);
		Zm.clickRow(club, R.id.yearList, 2);
		Zm.answer(register, club);
		register.findViewById(R.id.relUserXzuo).performClick();
		SelectXzuoActivity sign = Zm.forResult(register, SelectXzuoActivity.class);
		Zm.clickRow(sign, R.id.yearList, 0);
		Zm.answer(register, sign);
		assertEquals(grade, Zm.text(register, R.id.txtUserGrade));
		assertEquals("软件工程", Zm.text(register, R.id.txtUserDepartMent));
		assertEquals("湘西", Zm.text(register, R.id.txtUserJiaXiang));
		assertEquals("篮球社", Zm.text(register, R.id.txtUserSheTuan));
		// The sign picked at row 0 is read off the form rather than fixed, and is only compared
		// with the stored constellation.
		String constellation = Zm.text(register, R.id.txtUserXzuo);

		register.findViewById(R.id.imgHeader).performClick();
		register.findViewById(R.id.txtRegisterPhoto).performClick();
		// Choosing the photo option starts the gallery for a result; answering it with a file Uri
		// makes the form start the crop action checked below.
		Intent gallery = shadowOf(register).getNextStartedActivityForResult().intent;
		File picture = ZmLogin.picture("me.jpg");
		shadowOf(register).receiveResult(gallery, RegisterActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries a 250 by 250 bitmap in the data extra, which becomes the avatar.
		shadowOf(register).receiveResult(crop, RegisterActivity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		register.findViewById(R.id.txtTopRight).performClick();
		Screens.settle(1000);

		// This is the record the server keeps for the phone, and every profile field chosen above
		// must appear in it.
		JsonObject user = Screens.server().zm.userByPhone(PHONE);
		assertEquals("王小明", user.get("user_name").getAsString());
		assertEquals(1, user.get("user_gender").getAsInt());
		assertEquals("软件工程", user.get("department").getAsString());
		assertEquals("湘西", user.get("user_hometown").getAsString());
		assertEquals("篮球社", user.get("user_league").getAsString());
		assertEquals(constellation, user.get("constellation").getAsString());
		// The avatar upload is stored under a slash followed by the user_pic value.
		assertTrue(Screens.server().files.containsKey("/" + user.get("user_pic").getAsString()));
		// The user must also have a row in the local database, looked up by cuser_id.
		assertTrue(UserDbHelper.selectUser(user.get("cuser_id").getAsString()));

		SelectZZhuangActivity symptoms = Zm.next(register, SelectZZhuangActivity.class);
		Screens.settle(500);
		symptoms.findViewById(R.id.txtTopRight).performClick();
		// Submitting with no label selected raises the choose-a-symptom toast.
		assertEquals("请选择神经症状", ShadowToast.getTextOfLatestToast());
		// Selects the first two labels of the first label row.
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) symptoms.findViewById(R.id.linFindNewLabel)).getChildAt(0);
		firstRow.getChildAt(0).performClick();
		firstRow.getChildAt(1).performClick();
		symptoms.findViewById(R.id.txtTopRight).performClick();
		ZzhuangMsActivity describe = Zm.next(symptoms, ZzhuangMsActivity.class);
		// The story field sits inside the first child of the description list.
		EditText story = (EditText) ((ViewGroup) describe.findViewById(R.id.linZzhuangMs)).getChildAt(0).findViewById(R.id.editZzMs);
		story.append("每天检查三遍门锁");
		describe.findViewById(R.id.btnFaBu).performClick();
		Screens.settle(1000);

		// This reads the object fetched before the story was sent, so it relies on the server
		// updating that same record in place.
		assertTrue(user.get("user_interest").getAsString().contains("每天检查三遍门锁"));
		assertNotNull(Zm.next(describe, HomeActivity.class));
	}

	@Test
	public void storyWithoutItsTagKeepsItsAllowedLength() {
		// The returned object is the signed-in user's server record, which is read again at the
		// end.
		JsonObject user = ZmLogin.signIn("陈默");
		ArrayList<String> symptoms = new ArrayList<String>();
		symptoms.add("强迫症");
		ZzhuangMsActivity describe = Screens.start(ZzhuangMsActivity.class, new Intent().putExtra("sheJingList", symptoms));
		EditText story = (EditText) ((ViewGroup) describe.findViewById(R.id.linZzhuangMs)).getChildAt(0).findViewById(R.id.editZzMs);
		StringBuilder typed = new StringBuilder();
		// Each pass adds 14 characters, so the loop stops at 140 after ten passes.
		while (typed.length() < 130) {
			typed.append("lock the door ");
		}
		story.setText(typed);
		// The field keeps only the first 120 characters, dropping the last 20.
		assertEquals(typed.substring(0, 120), story.getText().toString());
		Screens.tap(describe, describe.findViewById(R.id.btnFaBu), 0.5f);
		// the first upload of a test run can take a while to reach the server
		for (int i = 0; i < 50 && !describe.isFinishing(); i++) {
			Screens.settle(200);
		}

		// The 120-character prefix is eight full phrases plus "lock the", so trim changes nothing
		// here; the stored story must contain the whole capped text.
		assertTrue(user.get("user_interest").getAsString().contains(typed.substring(0, 120).trim()));
	}
}
