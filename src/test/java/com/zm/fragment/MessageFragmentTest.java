package com.zm.fragment;

import android.os.SystemClock;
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
		assertEquals("2", older.unreadcount);

		String third = ZmLogin.student("郑三", null).get("cuser_id").getAsString();
		content.addMessage(third, me, "周末打球吗");
		Screens.settle(6000);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("郑三", ((TextView) list.getChildAt(0).findViewById(R.id.txtMessageName)).getText().toString());

		View row = list.getChildAt(0);
		int y = row.getTop() + row.getHeight() / 2;
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		row.findViewById(R.id.txtMessageDel).performClick();
		Screens.settle(6000);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("吴二", ((MessageBean) list.getAdapter().getItem(0)).username);
	}

	private static void touch(ListView list, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
		Screens.settle(100);
	}
}
