/*
 * Robolectric test of the recommendation screen. A think with five extra members is seeded, and
 * another student opens the screen from home; the first row shows that think and opens its group
 * list. With a push URL set, the same button opens a web page instead of the list.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuiJianActivityTest {

	@Test
	public void showsTheRecommendedListThenThePushedPage() {
		ZmContentApi content = Screens.server().zm.content;
		// Owner and think are created in school 1101, then five more students are added as the
		// think's members.
		JsonObject owner = ZmLogin.student("褚红", null);
		JsonObject popular = content.addMethink(owner.get("cuser_id").getAsString(), "1101", "我觉得该办一场草地音乐会");
		for (int i = 0; i < 5; i++) {
			content.members.get(popular.get("id").getAsString()).add(ZmLogin.student("乐迷" + i, null).get("cuser_id").getAsString());
		}
		ZmLogin.signIn("卫东");
		HomeActivity home = ZmLogin.home();
		// The top-left button of home opens the recommendation screen.
		home.findViewById(R.id.imgtopback).performClick();
		Activity tuijian = ZmLogin.next(home);

		ListView list = (ListView) tuijian.findViewById(R.id.listTuijian);
		// The list must show three rows, with the seeded think first.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("褚红", ((TextView) first.findViewById(R.id.txtTuijianUserName)).getText().toString());
		assertEquals("我觉得该办一场草地音乐会", ((TextView) first.findViewById(R.id.txtTuijianCont)).getText().toString());
		// Tapping the row starts ZhaDuiListActivity with the think's id as the "id" extra.
		list.performItemClick(first, 0, 0);
		Intent group = shadowOf(tuijian).getNextStartedActivity();
		assertEquals(ZhaDuiListActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(popular.get("id").getAsString(), group.getStringExtra("id"));

		// A non-empty pushUrl makes the screen show the web view with that URL and hide the list;
		// the finally block clears it even if an assertion fails.
		content.pushUrl = "http://www.app.example/tuijian.html";
		try {
			home.findViewById(R.id.imgtopback).performClick();
			Activity page = ZmLogin.next(home);
			WebView web = (WebView) page.findViewById(R.id.webDetailView);
			assertEquals(View.VISIBLE, web.getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.listTuijian).getVisibility());
			assertEquals("http://www.app.example/tuijian.html", shadowOf(web).getLastLoadedUrl());
		} finally {
			content.pushUrl = "";
		}
	}
}
