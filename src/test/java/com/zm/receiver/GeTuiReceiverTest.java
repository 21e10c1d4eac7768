/*
 * Sends push broadcasts the way the push SDK delivers them and checks what each payload type does,
 * step by step. While home shows, types 3 and 4 only set its new-marks and type 1 posts report
 * notifications. Once home is finished, types 2 and 6 post notifications that open a chat or a
 * group, and a payload that is not JSON posts nothing. A type 2 push from the sender of the chat
 * in front makes that chat show the new message instead of notifying. Each step depends on the
 * state left by the ones before it.
 */
package com.zm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.activity.HomeActivity;
import com.zm.activity.PrivateMessageActivity;
import com.zm.activity.ReportDetailActivity;
import com.zm.activity.ZhaDuiListActivity;
import com.zm.bean.PMessageBean;
import com.zm.info.Constant;
import com.zm.utils.SysInfoUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeTuiReceiverTest {

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void clientIdIsBoundAndPayloadsBadgeOrNotify() {
		HomeActivity home = Zm.loggedIn();
		String cuserId = Zm.prefs().getString("cuser_id", "");
		String clientId = Screens.server().zm.pushClients.get(cuserId);
		assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("push_stand_in", Context.MODE_PRIVATE)
				.getString("clientid", ""), clientId);
		assertEquals(clientId, Zm.prefs().getString("push_client_id", ""));

		push("{\"type\":\"3\",\"target\":\"10002\",\"title\":\"私信\",\"message\":\"在吗\"}");
		push("{\"type\":\"4\",\"target\":\"\",\"title\":\"活动\",\"message\":\"有新活动\"}");
		// Types 3 and 4 are expected to mark the message and home tabs without posting any
		// notification.
		assertEquals(View.VISIBLE, home.findViewById(R.id.imgMessageNew).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.imgZmNew).getVisibility());
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
		push("{\"type\":\"1\",\"target\":\"r7\",\"title\":\"活动\",\"message\":\"有人参与了你的活动\"}");
		push("{\"type\":\"1\",\"target\":\"r9\",\"title\":\"活动\",\"message\":\"有人评论了你的活动\"}");
		// Two type 1 pushes with different targets give two notifications, so neither replaces the
		// other. Each opens the report detail screen with its target as report_id.
		assertEquals(2, shadowOf(notifications).size());
		Set<String> reports = new HashSet<String>();
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(ReportDetailActivity.class.getName(), opened.getComponent().getClassName());
			reports.add(opened.getStringExtra("report_id"));
		}
		// A set is compared so the assertion does not rely on the order the notifications are
		// listed in.
		assertEquals(new HashSet<String>(Arrays.asList("r7", "r9")), reports);

		notifications.cancelAll();
		home.finish();
		Screens.settle(100);
		// With home finished, a type 2 push is expected to post a notification instead of marking
		// a tab.
		push("{\"type\":\"2\",\"target\":\"10002\",\"title\":\"私信\",\"message\":\"你好\"}");
		Intent chat = opens(notifications, PrivateMessageActivity.class);
		assertEquals("10002", chat.getStringExtra("pm_cuser_id"));
		// The picture server extra is the test server's url with a trailing slash.
		assertEquals(Screens.server().url() + "/", opens(notifications, PrivateMessageActivity.class).getStringExtra("picServer"));
		push("{\"type\":\"6\",\"target\":\"t3\",\"title\":\"扎堆\",\"message\":\"有人加入\"}");
		// The chat and group notifications are kept side by side, so the count is 2.
		assertEquals(2, shadowOf(notifications).size());
		assertEquals("t3", opens(notifications, ZhaDuiListActivity.class).getStringExtra("id"));
		notifications.cancelAll();
		push("不是JSON");
		assertEquals(0, shadowOf(notifications).size());

		// the chat opened from the notification is in front, and Home is paused behind it
		HomeActivity.home_page_status = false;
		ActivityController<PrivateMessageActivity> open = Robolectric.buildActivity(PrivateMessageActivity.class, chat)
				.setup().visible();
		Screens.settle(1000);
		// The message is put on the server before the push, so the open chat can load it as its
		// last row.
		Screens.server().zm.content.addMessage("10002", cuserId, "在吗");
		push("{\"type\":\"2\",\"target\":\"10002\",\"title\":\"私信\",\"message\":\"在吗\"}");
		Screens.settle(1000);
		assertEquals(0, shadowOf(notifications).size());
		ListView list = (ListView) open.get().findViewById(R.id.listViewPriMessage);
		assertEquals("在吗", ((PMessageBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).message);
		push("{\"type\":\"2\",\"target\":\"10003\",\"title\":\"私信\",\"message\":\"你好\"}");
		// A push from a sender other than the one whose chat is open still posts a notification.
		assertEquals("10003", opens(notifications, PrivateMessageActivity.class).getStringExtra("pm_cuser_id"));

		// C's chat opened from its notification over B's; ← brings B's back, and a push from B polls there
		open.pause();
		ActivityController<PrivateMessageActivity> over = Robolectric.buildActivity(PrivateMessageActivity.class,
				opens(notifications, PrivateMessageActivity.class)).setup().visible();
		Screens.settle(1000);
		over.get().findViewById(R.id.imgtopback).performClick();
		// Going back from the chat on top is replayed in the order Android uses: the top chat is
		// paused, the one below is resumed, and then the top one is stopped.
		over.pause();
		open.resume();
		over.stop();
		// Closing the second chat leaves a file named after both user ids under the cache path.
		assertTrue(new File(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH + cuserId + "_10003.etag").isFile());
		Screens.settle(1000);
		notifications.cancelAll();
		Screens.server().zm.content.addMessage("10002", cuserId, "回来了");
		// Back in front, the first chat is again expected to show its sender's new message rather
		// than a notification.
		push("{\"type\":\"2\",\"target\":\"10002\",\"title\":\"私信\",\"message\":\"回来了\"}");
		Screens.settle(1000);
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("回来了", ((PMessageBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).message);
		open.pause();
	}

	private static void push(String payload) {
		// The action is PushManager.ACTION plus the package name, and setPackage limits the
		// broadcast to this app.
		Intent intent = new Intent(PushManager.ACTION + RuntimeEnvironment.getApplication().getPackageName());
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("action", 10001);
		// The payload travels as UTF-8 bytes, so the Chinese text arrives unchanged.
		intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		Screens.settle(0);
	}

	/** The intent of the posted notification that opens that screen, or null. */
	private static Intent opens(NotificationManager notifications, Class<?> screen) {
		// Returns the first notification whose content intent targets the class. Callers read its
		// extras directly, so a missing notification fails with a NullPointerException.
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
			if (screen.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}
}
