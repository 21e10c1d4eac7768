/*
 * Opens the 学生证 tab and checks the signed-in user's own card: the introduction, the report and
 * group counts, and the list of the user's own thinks. Clicking a think opens the group list for
 * it. The second test saves a head picture path and deletes the file before home opens, and the
 * card must still show.
 */
package com.zm.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.ZmLogin;
import com.zm.activity.HomeActivity;
import com.zm.activity.ZhaDuiListActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

	@Test
	public void showsOwnCardWithCountsAndThinks() {
		ZmContentApi content = Screens.server().zm.content;
		String me = ZmLogin.signIn("冯安").get("cuser_id").getAsString();
		JsonObject mine = content.addMethink(me, "1101", "我觉得早起跑步很爽");
		String other = ZmLogin.student("陈乐", null).get("cuser_id").getAsString();
		JsonObject theirs = content.addMethink(other, "1101", "我觉得社团招新要早点报名");
		// The user joins the other student's think as a member, so the group count is expected to
		// be 2, while the thinks list holds only the user's own think.
		content.members.get(theirs.get("id").getAsString()).add(me);
		// This report is linked to the user's think by its id and gives the report count of 1.
		content.addReport(me, "1", "周六晨跑", mine.get("id").getAsString());
		HomeActivity home = ZmLogin.home();
		View card = ownCard(home);

		// Only the start and end of the introduction are checked; the middle is not asserted.
		assertTrue(text(card, R.id.txtUserJieS).startsWith("我是冯安，软件工程，"));
		assertTrue(text(card, R.id.txtUserJieS).endsWith("男生，来自上海"));
		assertEquals("1", text(card, R.id.txtReportSum));
		assertEquals("2", text(card, R.id.txtZhaDuiSum));
		ViewGroup thinks = (ViewGroup) card.findViewById(R.id.linMeThink);
		assertEquals(1, thinks.getChildCount());
		assertEquals("我觉得早起跑步很爽", ((TextView) thinks.getChildAt(0).findViewById(R.id.txtUserMeThink)).getText().toString());
		thinks.getChildAt(0).performClick();
		// The intent started by the click is taken from the shadow activity, and it carries the
		// think's id under the key id.
		Intent group = shadowOf(home).getNextStartedActivity();
		assertEquals(ZhaDuiListActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(mine.get("id").getAsString(), group.getStringExtra("id"));
	}

	@Test
	public void ownCardShowsWhenTheSavedHeadPictureIsGone() {
		ZmLogin.signIn("魏宁");
		File head = ZmLogin.picture("head_gone.png");
		// commit writes the path at once, so deleting the file afterwards leaves a saved path with
		// nothing behind it.
		Zm.prefs().edit().putString("user_local_pic", head.getPath()).commit();
		head.delete();
		HomeActivity home = ZmLogin.home();
		View card = ownCard(home);

		assertTrue(text(card, R.id.txtUserJieS).startsWith("我是魏宁，软件工程，"));
	}

	/** Taps the 学生证 tab and returns the card it shows. */
	private static View ownCard(HomeActivity home) {
		Screens.tap(home, home.findViewById(R.id.linSetting), 0.5f);
		Screens.settle(1000);
		View card = null;
		// Keeps the view of the last UserInfoFragment the manager lists. If there is none, the
		// card is null and the callers fail on findViewById.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof UserInfoFragment) {
				card = fragment.getView();
			}
		}
		return card;
	}

	private static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}
}
