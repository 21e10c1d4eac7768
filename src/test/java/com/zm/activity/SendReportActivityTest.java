/*
 * Robolectric tests of the report composer. The first test grants location access and sets a last
 * known GPS fix, then opens the composer from one of the user's own idea posts. From the same
 * start intent it publishes a vote, a timed report and a custom report, checking the stored fields
 * of each. The second test checks that the keyboard's done action leaves the page and its text as
 * they are.
 */
package com.zm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.fragment.UserInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendReportActivityTest {

	@Test
	public void createsVoteTimedAndCustomActivitiesWhereTheUserIs() {
		Context app = RuntimeEnvironment.getApplication();
		// The permission, an enabled GPS provider and a last known fix are all set before the
		// composer starts; the fix's coordinates are later expected as the strings 39.99 and
		// 116.31.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.99);
		here.setLongitude(116.31);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ZmContentApi content = Screens.server().zm.content;
		String me = ZmLogin.signIn("秦川").get("cuser_id").getAsString();
		// An idea post by the signed-in user; its id is expected on the published vote as
		// methink_id.
		String thinkId = content.addMethink(me, "1101", "我觉得该组织一次夜跑").get("id").getAsString();
		HomeActivity home = ZmLogin.home();
		home.findViewById(R.id.linSetting).performClick();
		Screens.settle(1000);
		// After the settings tap, the profile fragment is found among the home fragments, and the
		// first child of its idea list is tapped.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof UserInfoFragment) {
				((ViewGroup) fragment.getView().findViewById(R.id.linMeThink)).getChildAt(0).performClick();
			}
		}
		Activity zhadui = ZmLogin.next(home);
		zhadui.findViewById(R.id.btnSendReport).performClick();
		// The composer's start intent is captured once and reused for all three reports.
		Intent start = shadowOf(zhadui).getNextStartedActivity();

		Activity send = started(start);
		// Tag position 1 gives report type 2, with two option fields filled in order.
		pickTag(send, 1);
		ViewGroup options = (ViewGroup) send.findViewById(R.id.linSetVoteItem);
		((EditText) options.getChildAt(0).findViewById(R.id.editVote)).setText("食堂");
		((EditText) options.getChildAt(1).findViewById(R.id.editVote)).setText("外卖");
		JsonObject vote = publish(send, "周五晚饭吃什么", content);
		assertEquals("2", vote.get("report_type").getAsString());
		assertEquals("食堂", vote.getAsJsonArray("Votes").get(0).getAsJsonObject().get("vote").getAsString());
		assertEquals("外卖", vote.getAsJsonArray("Votes").get(1).getAsJsonObject().get("vote").getAsString());
		assertEquals("39.99", vote.get("latitude").getAsString());
		assertEquals("116.31", vote.get("longitude").getAsString());
		assertEquals(thinkId, vote.get("methink_id").getAsString());
		Intent detail = shadowOf(send).getNextStartedActivity();
		assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(vote.get("id").getAsString(), detail.getStringExtra("report_id"));
		// Publishing opens the new report's detail screen with its id and finishes the composer.
		assertTrue(send.isFinishing());

		send = started(start);
		pickTag(send, 2);
		// This duration button results in valid_hours 0.5 on a type 3 report.
		send.findViewById(R.id.btnTwoHour).performClick();
		JsonObject timed = publish(send, "半小时后篮球场集合", content);
		assertEquals("3", timed.get("report_type").getAsString());
		assertEquals("0.5", timed.get("valid_hours").getAsString());

		send = started(start);
		// Position 3 is the custom tag, type 6, whose name and description fields become tag_name
		// and tag_desc.
		pickTag(send, 3);
		((EditText) send.findViewById(R.id.editReportOneSelf)).setText("夜跑");
		((EditText) send.findViewById(R.id.editReportTagsDes)).setText("每晚九点操场五圈");
		JsonObject custom = publish(send, "今晚开跑", content);
		assertEquals("6", custom.get("report_type").getAsString());
		assertEquals("夜跑", custom.get("tag_name").getAsString());
		assertEquals("每晚九点操场五圈", custom.get("tag_desc").getAsString());
	}

	@Test
	public void keyboardActionKeyKeepsThePageAndText() {
		ZmLogin.signIn("韩梅");
		Activity send = started(new Intent());
		EditText text = (EditText) send.findViewById(R.id.editReport);
		text.setText("周末爬山");
		// Sends the done action through the field's input connection, the same path a soft
		// keyboard uses.
		text.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("周末爬山", text.getText().toString());
	}

	private static Activity started(Intent intent) {
		// Copies the intent so each start gets its own instance, then settles for a second.
		Activity send = Screens.start(SendReportActivity.class, new Intent(intent));
		Screens.settle(1000);
		return send;
	}

	private static void pickTag(Activity send, int position) {
		GridView tags = (GridView) send.findViewById(R.id.gridReportTags);
		// Clicks the grid cell through its item listener, using a view the adapter builds for that
		// position.
		tags.performItemClick(tags.getAdapter().getView(position, null, tags), position, position);
	}

	private static JsonObject publish(Activity send, String text, ZmContentApi content) {
		// Counting reports before publishing means the single new report is found at that index,
		// and its content is checked against the typed text.
		int before = content.reports.size();
		((EditText) send.findViewById(R.id.editReport)).setText(text);
		send.findViewById(R.id.imgTopRight).performClick();
		Screens.settle(1000);
		assertEquals(before + 1, content.reports.size());
		JsonObject report = content.reports.get(before);
		assertEquals(text, report.get("report_content").getAsString());
		return report;
	}
}
