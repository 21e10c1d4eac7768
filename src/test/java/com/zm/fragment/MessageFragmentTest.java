/*
 * Checks the message tab's conversation list. Messages from two senders become two rows, with the
 * newest sender on top, the later text shown and an unread count. A third sender appears at the
 * top after a long settle, and a left swipe plus its delete label removes that row. The second
 * test checks that bracketed text in the last message yields one image span, and that a swipe
 * below the row hides the delete label an earlier swipe showed.
 */
package com.zm.fragment;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.activity.HomeActivity;
import com.zm.bean.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	@Test
	public void listsUnreadConversationsPollsAndDeletesOne() {
		ZmContentApi content = Screens.server().zm.content;
		String me = ZmLogin.signIn("孙悦").get("cuser_id").getAsString();
		String first = ZmLogin.student("周一", null).get("cuser_id").getAsString();
		String second = ZmLogin.student("吴二", null).get("cuser_id").getAsString();
		// There are two messages from the first sender and one from the second, sent last, so the
		// list is expected to hold two rows with the second sender first.
		content.addMessage(first, me, "你好");
		content.addMessage(first, me, "明天图书馆见");
		content.addMessage(second, me, "借我笔记");
		HomeActivity home = ZmLogin.home();
		home.findViewById(R.id.linMessage).performClick();
		Screens.settle(1000);

		ListView list = (ListView) home.findViewById(R.id.listViewPullDown);
		assertEquals(2, list.getAdapter().getCount());
		MessageBean top = (MessageBean) list.getAdapter().getItem(0);
		assertEquals("吴二", top.username);
		MessageBean older = (MessageBean) list.getAdapter().getItem(1);
		assertEquals("明天图书馆见", older.lastmessage);
		// The unread count is a string: two, for the first sender's two messages, whose later text
		// is the one shown.
		assertEquals("2", older.unreadcount);

		String third = ZmLogin.student("郑三", null).get("cuser_id").getAsString();
		content.addMessage(third, me, "周末打球吗");
		// The third conversation is checked through the first child view rather than the adapter
		// alone, so it must also be laid out at the top.
		Screens.settle(6000);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("郑三", ((TextView) list.getChildAt(0).findViewById(R.id.txtMessageName)).getText().toString());

		View row = list.getChildAt(0);
		int y = row.getTop() + row.getHeight() / 2;
		// Moving left from x 300 to 100 through the row's middle is expected to show that row's
		// delete label, which is then clicked; after the wait the deleted sender is gone.
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		row.findViewById(R.id.txtMessageDel).performClick();
		Screens.settle(6000);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("吴二", ((MessageBean) list.getAdapter().getItem(0)).username);
	}

	@Test
	public void drawsFacesAfterBracketsAndSwipesBelowTheRowsLeaveNoLabel() {
		String me = ZmLogin.signIn("钱七").get("cuser_id").getAsString();
		String friend = ZmLogin.student("冯八", null).get("cuser_id").getAsString();
		// Of the two bracketed tokens in this text, only one is expected to become an image.
		Screens.server().zm.content.addMessage(friend, me, "[图]收到了[呵呵]");
		HomeActivity home = ZmLogin.home();
		Screens.tap(home, home.findViewById(R.id.linMessage), 0.5f);
		Screens.settle(1000);

		ListView list = (ListView) home.findViewById(R.id.listViewPullDown);
		View row = list.getChildAt(0);
		Spanned last = (Spanned) ((TextView) row.findViewById(R.id.txtMessageCont)).getText();
		assertEquals(1, last.getSpans(0, last.length(), ImageSpan.class).length);

		swipeLeft(list, row.getTop() + row.getHeight() / 2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtMessageDel).getVisibility());
		// At half a row below the row's bottom edge the swipe misses the row, and the label shown
		// by the previous swipe is expected to be hidden.
		swipeLeft(list, row.getBottom() + row.getHeight() / 2);
		assertEquals(View.GONE, row.findViewById(R.id.txtMessageDel).getVisibility());
	}

	private static void swipeLeft(ListView list, int y) {
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
	}

	/**
	 * One event is dispatched with equal down and event times, recycled after dispatch, and
	 * followed by 100 ms of settling.
	 */
	private static void touch(ListView list, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
		Screens.settle(100);
	}
}
