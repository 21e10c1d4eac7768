/*
 * Drives the home feed in Robolectric. Eleven reports from another student are seeded, and a
 * second user opens the home tab. The test then checks the first page, loading the next page by
 * scrolling past the end, the new-update tip after one more report, pulling down to refresh, and
 * deleting the top row by swiping it. The helpers read rows and positions past the list's header
 * view, force a layout after each jump, and feed synthetic touches one at a time.
 */
package com.zm.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.activity.HomeActivity;
import com.zm.base.PullDownRefreshView;
import com.zm.bean.ReportBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void feedPagesTipsRefreshesAndHides() {
		String other = ZmLogin.student("赵晴", null).get("cuser_id").getAsString();
		// Eleven reports are one more than the first page of ten, and the last one added, ending
		// in 10, is expected at the top.
		for (int i = 0; i < 11; i++) {
			Screens.server().zm.content.addReport(other, "1", "周末一起去爬山" + i, "");
		}
		ZmLogin.signIn("钱多");
		// The total is read after seeding so that the second-page check, min(20, total), holds
		// however many reports the server has; with only these eleven it expects 11.
		int total = Screens.server().zm.content.reports.size();
		HomeActivity home = ZmLogin.home();
		home.findViewById(R.id.linZmHome).performClick();
		Screens.settle(1000);

		PullDownRefreshView refresh = (PullDownRefreshView) home.findViewById(R.id.pulldown_refreshview);
		ListView list = (ListView) refresh.getChildAt(1);
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("周末一起去爬山10", report(list, 0).report_content);
		assertEquals(10, rows(list));
		scrollTo(list, list.getCount() - 2);
		// The list scrolls a full height past the second-to-last row, and the idle state is then
		// handed straight to the refresh view's scroll listener, which is expected to load the
		// next page.
		list.scrollListBy(list.getHeight());
		refresh.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.settle(1000);
		assertEquals(Math.min(20, total), rows(list));

		JsonObject fresh = Screens.server().zm.content.addReport(other, "1", "今晚操场看电影", "");
		Screens.settle(6000);
		assertEquals(View.VISIBLE, home.findViewById(R.id.linTopTips).getVisibility());
		assertEquals("在你发呆期间，又有1条更新", ((TextView) home.findViewById(R.id.txtTopTips)).getText().toString());
		scrollTo(list, 0);
		// A drag down from near the top edge to 400 pixels pulls the list while its first row
		// shows. The release is expected to refresh, bring the new report to the top and hide the
		// tip.
		touch(list, MotionEvent.ACTION_DOWN, 100, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100, 100);
		touch(list, MotionEvent.ACTION_MOVE, 100, 400);
		touch(list, MotionEvent.ACTION_UP, 100, 400);
		Screens.settle(1000);
		assertEquals(fresh.get("id").getAsString(), report(list, 0).report_id);
		assertEquals(View.GONE, home.findViewById(R.id.linTopTips).getVisibility());

		scrollTo(list, list.getHeaderViewsCount());
		View first = list.getChildAt(0);
		int y = first.getTop() + first.getHeight() / 2;
		// A leftward swipe across the middle of the first report row is expected to reveal that
		// row's delete label, which is then clicked.
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		first.findViewById(R.id.txtHomeDel).performClick();
		Screens.settle(200);
		assertFalse(fresh.get("id").getAsString().equals(report(list, 0).report_id));
	}

	private static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// setSelection defers the change to the next layout, so the list is measured and laid out
		// again at its own size to make getChildAt match the new position at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	private static int rows(ListView list) {
		// This is the adapter count minus header and footer views. For example, one header, ten
		// reports and no footer give an adapter count of 11, and this returns 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static ReportBean report(ListView list, int row) {
		return (ReportBean) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	private static void touch(ListView list, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are the same instant and the meta state is zero. The event
		// goes back to the pool after dispatch, and 100 ms of settling follow each one.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
		Screens.settle(100);
	}
}
