/*
 * Seeds a photo wall report with one photo by another student and one by the signed-in user, opens
 * it from the home feed, and checks row order, liking, reporting, deleting the user's own photo
 * and a pull refresh. Data goes in through the server's ZmContentApi, and each tap is checked
 * there in praises, informs or partakes. Rows are read through the adapter with header views
 * skipped, because the list inside PullDownRefreshView carries headers.
 */
package com.zm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.base.PullDownRefreshView;
import com.zm.bean.PartakeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewStudentPicActivityTest {

	@Test
	public void showsTheWallLikesReportsAndDeletesOwnPhoto() {
		ZmContentApi content = Screens.server().zm.content;
		// The other student exists only on the server; both photos are added before home() starts
		// the app, so the first load already sees them.
		String other = ZmLogin.student("鲁宁", null).get("cuser_id").getAsString();
		String wallId = content.addReport(other, "7", "新生爆照", "").get("id").getAsString();
		JsonObject theirs = photo(content, other, wallId, "鲁宁|计算机|爱打球");
		String me = ZmLogin.signIn("韦华").get("cuser_id").getAsString();
		JsonObject mine = photo(content, me, wallId, "韦华|软件工程|爱唱歌");
		// Overwrites the "0" that signIn stored for new_stud_pic with "1" in the user's own
		// preferences file, named by cuser_id, before the app starts.
		RuntimeEnvironment.getApplication().getSharedPreferences(me, Context.MODE_PRIVATE).edit()
				.putString("new_stud_pic", "1").commit();
		HomeActivity home = ZmLogin.home();
		Activity wall = ZmLogin.openFromFeed(home, wallId);
		assertTrue(wall instanceof NewStudentPicActivity);

		ListView list = (ListView) ((PullDownRefreshView) wall.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		// The user's own photo must be listed first even though it was added second.
		assertEquals(mine.get("id").getAsString(), photo(list, 0).partake_id);
		assertEquals(theirs.get("id").getAsString(), photo(list, 1).partake_id);
		View theirRow = row(list, 1);
		theirRow.findViewById(R.id.imgBzLike).performClick();
		Screens.settle(500);
		// Praises are keyed by "7/" plus the photo id, the same "7" passed to addReport for the
		// wall, and they hold the cuser_ids of everyone who liked the photo.
		assertTrue(content.praises.get("7/" + theirs.get("id").getAsString()).contains(me));

		// The inform count before reporting marks the index where the new inform is appended.
		int informs = content.informs.size();
		theirRow.findViewById(R.id.imgBzMore).performClick();
		wall.findViewById(R.id.txtBzReport).performClick();
		// Reporting the other student's photo as junk must record inform_obj as the photo id and
		// Inform_type as "3".
		wall.findViewById(R.id.txtJunk).performClick();
		Screens.settle(500);
		assertEquals(theirs.get("id").getAsString(), content.informs.get(informs).get("inform_obj").getAsString());
		assertEquals("3", content.informs.get(informs).get("Inform_type").getAsString());

		// On the user's own photo, the same menu item asks for confirmation and deletes the photo
		// instead of reporting it.
		row(list, 0).findViewById(R.id.imgBzMore).performClick();
		wall.findViewById(R.id.txtBzReport).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle(500);
		assertFalse(content.partakes.contains(mine));
		// After the deletion, the other student's photo moves up to row 0.
		assertEquals(theirs.get("id").getAsString(), photo(list, 0).partake_id);

		// a pull reloads the wall, and the refresh ends with it
		PullDownRefreshView refresh = (PullDownRefreshView) wall.findViewById(R.id.pulldown_refreshview);
		// The drag is sent to the ListView at x 100, moving y from 10 through 100 to 400, a
		// 390-pixel pull.
		long now = SystemClock.uptimeMillis();
		for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], 100, step[1], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		// Once the reload is answered, both the view's refresh state and the activity's isLoading
		// flag must be off.
		Screens.settle(1000);
		assertFalse(refresh.getRefreshState());
		assertFalse(((NewStudentPicActivity) wall).isLoading);
	}

	/**
	 * Adds a photo to the wall on the server; partake_content holds the pipe-separated texts, and
	 * the returned object carries the id the server gave it.
	 */
	private static JsonObject photo(ZmContentApi content, String cuserId, String wallId, String texts) {
		JsonObject photo = new JsonObject();
		photo.addProperty("report_id", wallId);
		photo.addProperty("cuser_id", cuserId);
		photo.addProperty("partake_content", texts);
		return content.addPartake(photo);
	}

	/**
	 * Offsets by the header count, so row 0 is the first photo.
	 */
	private static PartakeBean photo(ListView list, int row) {
		return (PartakeBean) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	/**
	 * Builds a detached row view for that photo through the adapter, so the row need not be laid
	 * out on screen.
	 */
	private static View row(ListView list, int row) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
	}
}
