/*
 * Builds a second student with one report and two think groups: one they post themselves and one
 * hosted by someone else that they are added to. The test then opens their card from the first
 * item of the home's gallery. It checks the counts on the card, blacklisting, a harassment report
 * and the private-message intent. Last, it checks the activity and group lists the card opens.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.base.PullDownRefreshView;
import com.zm.bean.MethinksBean;
import com.zm.bean.UserReportBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherUserInfoActivityTest {

	@Test
	public void showsTheirCardBlacklistsReportsAndOpensChatActivitiesAndGroups() {
		ZmContentApi content = Screens.server().zm.content;
		String host = ZmLogin.student("施雨", null).get("cuser_id").getAsString();
		JsonObject hosted = content.addMethink(host, "1101", "我觉得该学吉他");
		String them = ZmLogin.student("张弛", null).get("cuser_id").getAsString();
		// Adding them to the hosted group's members makes that group count for them too, so their
		// group count is 2.
		content.members.get(hosted.get("id").getAsString()).add(them);
		content.addReport(them, "1", "篮球赛观赛团", "");
		content.addMethink(them, "1101", "我觉得该多看看日出");
		String me = ZmLogin.signIn("孔亮").get("cuser_id").getAsString();
		HomeActivity home = ZmLogin.home();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		// The gallery's first item is expected to be them, and its head image opens their card.
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.imgReporthead).performClick();
		Activity card = ZmLogin.next(home);

		assertEquals("张弛", text(card, R.id.txtTop));
		// txtReportSum counts their one report; txtZhaDuiSum counts both groups.
		assertEquals("1", text(card, R.id.txtReportSum));
		assertEquals("2", text(card, R.id.txtZhaDuiSum));

		card.findViewById(R.id.imgMore).performClick();
		card.findViewById(R.id.txtUserBlack).performClick();
		Screens.settle(500);
		// Blacklisting switches the menu item to its undo label and records them in the server's
		// blacks under the signed-in user's id.
		assertEquals("取消拉黑", text(card, R.id.txtUserBlack));
		assertTrue(content.blacks.get(me).contains(them));

		// The current inform count locates the inform this report appends.
		int informs = content.informs.size();
		card.findViewById(R.id.txtReport).performClick();
		card.findViewById(R.id.txtOtherUserSaoRao).performClick();
		Screens.settle(500);
		JsonObject inform = content.informs.get(informs);
		assertEquals(them, inform.get("inform_obj").getAsString());
		// A harassment report on a user must record inform_obj as their cuser_id, Inform_type as
		// "1" and Inform_code as "2".
		assertEquals("1", inform.get("Inform_type").getAsString());
		assertEquals("2", inform.get("Inform_code").getAsString());

		card.findViewById(R.id.imgSiLiao).performClick();
		// The chat is only checked as an intent: its target user and the picture server prefix,
		// which is the server URL plus "/".
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(PrivateMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(them, chat.getStringExtra("pm_cuser_id"));
		assertEquals(Screens.server().url() + "/", chat.getStringExtra("picServer"));

		card.findViewById(R.id.relReport).performClick();
		Activity reports = ZmLogin.next(card);
		assertEquals("Ta的活动", text(reports, R.id.txtTop));
		ListView reportList = list(reports);
		// getItemAtPosition at the header count reads the first real row.
		assertEquals("篮球赛观赛团", ((UserReportBean) reportList.getItemAtPosition(reportList.getHeaderViewsCount())).reporttitle);

		card.findViewById(R.id.relZhaDui).performClick();
		Activity groups = ZmLogin.next(card);
		ListView groupList = list(groups);
		// Their own group must come before the one they joined.
		assertEquals("我觉得该多看看日出", ((MethinksBean) groupList.getItemAtPosition(groupList.getHeaderViewsCount())).content);
		assertEquals("我觉得该学吉他", ((MethinksBean) groupList.getItemAtPosition(groupList.getHeaderViewsCount() + 1)).content);
		// Rows minus headers and footers must be exactly the two groups.
		assertEquals(2, groupList.getAdapter().getCount() - groupList.getHeaderViewsCount() - groupList.getFooterViewsCount());
	}

	/**
	 * The ListView is the second child of PullDownRefreshView, at index 1.
	 */
	private static ListView list(Activity activity) {
		return (ListView) ((PullDownRefreshView) activity.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
