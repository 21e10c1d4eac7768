/*
 * Robolectric tests for screens that are started here by hand. The first test starts the avatar
 * screen for result from settings. It picks a picture, crops it, rotates it and confirms, then
 * feeds the result back and checks that leaving settings uploads the picture. The second test
 * starts the crop screen directly and draws its image view onto a recording canvas. It also checks
 * that the about screen shows its heading only after its click handler runs.
 */
package com.zm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.ZmLogin;
import com.zm.user.CropImageActivity;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that nothing in the code starts: registered, started here as their host would. */
@RunWith(RobolectricTestRunner.class)
public class SetUserHeaderActivityTest {

	@Before
	public void setUp() {
		// Runs before each test in this class.
		Zm.reset();
	}

	@Test
	public void headerIsPickedRotatedAndHandedToSettings() throws IOException {
		SettingActivity setting = Zm.settings(Zm.loggedIn());
		// The request code 2003 is passed as a host would pass it; Zm.forResult then returns the
		// started avatar screen.
		setting.startActivityForResult(new Intent(setting, SetUserHeaderActivity.class), 2003);
		SetUserHeaderActivity header = Zm.forResult(setting, SetUserHeaderActivity.class);
		assertEquals("设置头像", Zm.text(header, R.id.txtTop));
		assertEquals(View.VISIBLE, header.findViewById(R.id.linCamera).getVisibility());

		// imgSetPhoto starts a gallery pick for result; answering it with a file URI makes the
		// screen start a crop request next.
		header.findViewById(R.id.imgSetPhoto).performClick();
		Intent gallery = shadowOf(header).getNextStartedActivityForResult().intent;
		File picture = ZmLogin.picture("head.jpg");
		shadowOf(header).receiveResult(gallery, SetUserHeaderActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(header).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries a 400 x 300 bitmap in the "data" extra.
		shadowOf(header).receiveResult(crop, SetUserHeaderActivity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		// Once a cropped image exists, the crop controls replace the camera row.
		assertEquals(View.VISIBLE, header.findViewById(R.id.linCrop).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.linCamera).getVisibility());
		// One right rotation swaps the sides: the 400 x 300 crop is shown as 300 wide and 400
		// high.
		header.findViewById(R.id.imgRightRotate).performClick();
		Bitmap shown = ((BitmapDrawable) ((ImageView) header.findViewById(R.id.imgSet)).getDrawable()).getBitmap();
		assertEquals(300, shown.getWidth());
		assertEquals(400, shown.getHeight());
		// OK finishes the screen and returns, under "cachePath", the path of a non-empty saved
		// file.
		header.findViewById(R.id.imgOk).performClick();
		assertTrue(header.isFinishing());
		String saved = shadowOf(header).getResultIntent().getStringExtra("cachePath");
		assertTrue(new File(saved).length() > 0);

		// Handing that result to settings stores the path in user_local_pic; leaving settings then
		// uploads it, and the server's file map holds the user's user_pic under a leading slash.
		Zm.answer(setting, header);
		assertEquals(saved, Zm.prefs().getString("user_local_pic", ""));
		setting.findViewById(R.id.imgtopback).performClick();
		Screens.settle(1000);
		JsonObject user = Screens.server().zm.userByPhone(Zm.PHONE);
		assertTrue(Screens.server().files.containsKey("/" + user.get("user_pic").getAsString()));
	}

	@Test
	public void cropAndAboutScreensShowTheirViews() {
		File picture = ZmLogin.picture("crop.png");
		CropImageActivity crop = Screens.start(CropImageActivity.class, new Intent().putExtra("cachePath", picture.getPath()));
		View cropImg = crop.findViewById(R.id.cropImg);
		// The canvas matches the laid-out size of the view; drawing into it records each draw call
		// in the shadow canvas description that is asserted next.
		Canvas canvas = new Canvas(Bitmap.createBitmap(cropImg.getWidth(), cropImg.getHeight(), Bitmap.Config.ARGB_8888));
		cropImg.draw(canvas);
		// the 64 x 48 picture at cachePath is drawn under the frame
		assertTrue(shadowOf(canvas).getDescription(), shadowOf(canvas).getDescription().contains("Bitmap scaled to 64 x 48"));
		// Tapping save leaves the crop screen open.
		crop.findViewById(R.id.save).performClick();
		assertFalse(crop.isFinishing());

		AboutActivity about = Screens.start(AboutActivity.class, new Intent());
		// The heading is absent after start and present only once onClick runs with the window's
		// decor view.
		assertFalse(Screens.dump(about).contains("关于我们"));
		about.onClick(about.getWindow().getDecorView());
		assertTrue(Screens.dump(about).contains("关于我们"));
	}
}
