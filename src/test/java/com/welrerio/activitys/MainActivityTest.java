/*
 * Checks the main screen's tab switching, its exit on a second back press, and how extras sent to
 * an already running main screen are routed. deliver feeds an intent through onNewIntent and then
 * onResumeFragments, so handling placed in either method runs before the assertions.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welrerio.LoggedIn;
import com.welrerio.R;
import com.welrerio.bean.PushMsgBean;
import com.welrerio.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsSwitchPagesAndBackTwiceExits() throws Exception {
		LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();

		// Each tab button shows its page and hides the page shown before it, with buttons 2 and 3
		// matched to pages 1 and 2.
		main.findViewById(R.id.main_group_btn2).performClick();
		Screens.settle(500);
		assertTrue(main.pages.get(1).isVisible());
		assertTrue(main.pages.get(0).isHidden());
		main.findViewById(R.id.main_group_btn3).performClick();
		Screens.settle(500);
		assertTrue(main.pages.get(2).isVisible());
		assertTrue(main.pages.get(1).isHidden());

		// The first back press only shows a toast and keeps the activity; the second one finishes
		// it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void extrasOpenWhatTheirSendersExpect() throws Exception {
		LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();

		// a label detail row's user (LabelDetailAdapter) opens that user's label page
		Intent intent = new Intent(main, MainActivity.class).putExtra("user_id", "20001");
		// The user_id extra makes the main screen open that user's label page, whose title shows
		// the seeded user's name once loaded.
		deliver(main, intent);
		Activity personal = Screens.next(main);
		assertTrue(String.valueOf(personal), personal instanceof PersonalLabelActivity);
		Screens.settle(1500);
		assertEquals("李雷", ((TextView) personal.findViewById(R.id.tv_top_title)).getText().toString());

		// a tapped push notification that opens a page
		PushMsgBean push = new PushMsgBean();
		// A push of type 5 carries a URL in target, which must reach WebActivity unchanged as its
		// url extra.
		push.type = 5;
		push.target = "http://www.example/news";
		deliver(main, new Intent(main, MainActivity.class).putExtra("msgBean", push));
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(push.target, web.getStringExtra("url"));

		// a profile-completion dialog's button goes to the user's own page of the partner tab
		deliver(main, new Intent(main, MainActivity.class).putExtra("no_name_department", true));
		Screens.settle(500);
		assertTrue(main.pages.get(1).isVisible());
		// Item 0 of the partner pager is the user's own page.
		assertEquals(0, ((com.welrerio.fragments.PartnerFragment) main.pages.get(1)).userVp.getCurrentItem());
	}

	/** What Android does for an intent with FLAG_ACTIVITY_CLEAR_TOP to the running main screen. */
	private static void deliver(MainActivity main, Intent intent) {
		main.onNewIntent(intent);
		// onResumeFragments cannot be called from the test directly, so ReflectionHelpers calls it
		// by name, after onNewIntent as in a real delivery.
		ReflectionHelpers.callInstanceMethod(main, "onResumeFragments");
	}
}
