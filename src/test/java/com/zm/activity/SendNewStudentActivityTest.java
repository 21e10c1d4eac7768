/*
 * Robolectric tests of the new-student photo wall screen, opened from the home feed on a type 7
 * report. The first test picks and crops a picture, fills two text pages and a department wheel,
 * then checks the card stored on the server and its upload. The second seeds a card without a
 * department and checks that the screen shows the first part of its text.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.base.TosGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendNewStudentActivityTest {

	@Test
	public void makesAPhotoCardFromPictureTextsAndDepartmentAndUploadsIt() {
		ZmContentApi content = Screens.server().zm.content;
		String other = ZmLogin.student("伍洋", null).get("cuser_id").getAsString();
		String wallId = content.addReport(other, "7", "新生爆照", "").get("id").getAsString();
		String me = ZmLogin.signIn("曹雪").get("cuser_id").getAsString();
		HomeActivity home = ZmLogin.home();
		Activity send = ZmLogin.openFromFeed(home, wallId);
		assertTrue(send instanceof SendNewStudentActivity);

		// Pick then crop: the gallery answer with a file Uri makes the screen start the crop
		// action, whose answer carries a 300 by 300 bitmap.
		send.findViewById(R.id.imgSendbaozhao).performClick();
		send.findViewById(R.id.txtSendPhoto).performClick();
		ShadowActivity shadow = shadowOf(send);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ZmLogin.picture("me.png"))));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		Screens.settle(500);

		((EditText) send.findViewById(R.id.editSendIm)).setText("爱笑");
		((EditText) send.findViewById(R.id.editSendXz)).setText("天秤");
		// Top-right taps step through the pages: trait and sign first, then the plan, then the
		// department wheel.
		send.findViewById(R.id.txtTopRight).performClick();
		((EditText) send.findViewById(R.id.editSendDoIt)).setText("组个乐队");
		send.findViewById(R.id.txtTopRight).performClick();
		Screens.settle(1000);
		TosGallery wheel = (TosGallery) send.findViewById(R.id.wheelDepart);
		long now = SystemClock.uptimeMillis();
		// A touch-down at (10, 10) reaches the wheel before its selection moves to index 2, and
		// the event is recycled after use.
		MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		wheel.onTouchEvent(touch);
		touch.recycle();
		wheel.setSelection(2);
		Screens.settle(500);
		int before = content.partakes.size();
		send.findViewById(R.id.txtTopRight).performClick();
		Screens.settle(2000);

		assertEquals(before + 1, content.partakes.size());
		JsonObject card = content.partakes.get(before);
		assertEquals(me, card.get("cuser_id").getAsString());
		assertEquals(wallId, card.get("report_id").getAsString());
		// The content joins three parts with bars: the trait-and-sign sentence, the plan sentence,
		// and the department at wheel index 2.
		assertEquals("我是爱笑的天秤座|我想组个乐队|财务管理", card.get("partake_content").getAsString());
		// The picture upload must be stored on the server with at least one byte.
		assertTrue(Screens.server().files.get("/" + card.get("partake_pic").getAsString()).length > 0);
		// Publishing then opens the photo wall list.
		assertEquals(NewStudentPicActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheSamplesOfACardSentWithoutDepartment() {
		ZmContentApi content = Screens.server().zm.content;
		String other = ZmLogin.student("林溪", null).get("cuser_id").getAsString();
		String wallId = content.addReport(other, "7", "新生爆照", "").get("id").getAsString();
		JsonObject card = new JsonObject();
		card.addProperty("report_id", wallId);
		card.addProperty("cuser_id", other);
		// The third part is left empty, as for a card sent without a department, and the picture
		// is empty too.
		card.addProperty("partake_content", "我是爱跑的白羊座|我想去西藏|");
		card.addProperty("partake_pic", "");
		content.addPartake(card);
		ZmLogin.signIn("高远");
		Activity send = ZmLogin.openFromFeed(ZmLogin.home(), wallId);

		// The text before the first bar is what appears in the first sample field.
		assertEquals("我是爱跑的白羊座", ((TextView) send.findViewById(R.id.txtSendOne)).getText().toString());
	}
}
