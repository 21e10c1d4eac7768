/*
 * Drives the push receiver directly with the two kinds of extras it handles: a client id, and a
 * JSON payload. The client id must be stored in prefs and registered with the server under my
 * token. Each payload either shows a notification or, for another school, shows none. Tapping a
 * notification hands its saved intent to a single long-lived MainActivity, which then acts on the
 * payload's type: it switches tabs, starts the upgrade service, opens a web page, opens label
 * creation, or opens the chat list, and it updates the unread counters.
 */
package com.welrerio.social;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrerio.activitys.ChatListActivity;
import com.welrerio.activitys.CreatLableAty3;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.WebActivity;
import com.welrerio.receiver.GeTuiPushReceiver;
import com.welrerio.service.AppUpgradeService;
import com.welrerio.tools.Screens;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** The client id is kept and registered; each payload is notified and its tap does what MainActivity does for its type. */
	@Test
	public void clientIdAndPayloads() throws Exception {
		Screens.server();
		SignedIn me = SignedIn.as("张小凡");
		Application app = RuntimeEnvironment.getApplication();
		GeTuiPushReceiver receiver = new GeTuiPushReceiver();
		Bundle cid = new Bundle();
		// Action 10002 carries the client id; payloads use 10001.
		cid.putInt("action", 10002);
		cid.putString("clientid", "cid-4711");
		receiver.onReceive(app, new Intent().putExtras(cid));
		Screens.settle(300);
		assertEquals("cid-4711", PrefsUtils.getDefaultPref("push_cilent_id"));
		// Reads the private pushClients map of the server's welrerio object by reflection; it maps
		// a user token to a client id.
		Field clients = Class.forName("standin.WelrerioApi").getDeclaredField("pushClients");
		clients.setAccessible(true);
		assertEquals("cid-4711", ((Map<?, ?>) clients.get(Screens.server().welrerio)).get(me.token));

		// One MainActivity is set up here and reused; each tap sends it a new intent.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Screens.settle(300);
		// another school's message is not shown
		assertNull(push(receiver, "{\"type\":7,\"school\":\"102\",\"title\":\"私聊\",\"message\":\"你好\",\"target\":\"20001\"}"));

		// Type 1 moves MainActivity to tab index 1 and counts one unread news item.
		tap(main, push(receiver, "{\"type\":1,\"school\":\"101\",\"title\":\"评论\",\"message\":\"李雷评论了你\"}"));
		assertEquals(1, main.get().currentIndex);
		assertEquals(1, UserPrefs.getUnreadNewsCount());

		// Type 3 starts AppUpgradeService, with target as downloadUrl and title as version.
		tap(main, push(receiver, "{\"type\":3,\"school\":\"101\",\"title\":\"2.0\",\"message\":\"有新版本\",\"target\":\"http://www.example/w.apk\"}"));
		Intent upgrade = shadowOf(app).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), upgrade.getComponent().getClassName());
		assertEquals("http://www.example/w.apk", upgrade.getStringExtra("downloadUrl"));
		assertEquals("2.0", upgrade.getStringExtra("version"));

		// Type 5 opens WebActivity with target as url.
		tap(main, push(receiver, "{\"type\":5,\"school\":\"101\",\"title\":\"活动\",\"message\":\"看看\",\"target\":\"http://www.example.org/event\"}"));
		Intent web = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.org/event", web.getStringExtra("url"));

		// Type 6 carries a JSON object as an escaped string in target; it sets push_rcd_has_key to
		// "1" and opens CreatLableAty3 with the pushed labels.
		tap(main, push(receiver, "{\"type\":6,\"school\":\"101\",\"title\":\"推荐\",\"message\":\"新标签\",\"target\":\"{\\\"text\\\":\\\"你是\\\",\\\"push_label\\\":[{\\\"label\\\":\\\"吃货\\\"}]}\"}"));
		assertEquals("1", PrefsUtils.getDefaultPref("push_rcd_has_key"));
		Activity create = Screens.next(main.get());
		assertTrue(String.valueOf(create), create instanceof CreatLableAty3);
		// a touch on the row beside its label text fills the field
		Screens.settle(300);
		Screens.tap(create, ((CreatLableAty3) create).labelListView.getChildAt(0), 0.6f);
		// The label's text goes into the field with a trailing space.
		assertEquals("吃货 ", ((CreatLableAty3) create).labelEdit.getText().toString());

		// The same private-message payload as before, now for this school: one unread chat, and
		// the chat list opens.
		tap(main, push(receiver, "{\"type\":7,\"school\":\"101\",\"title\":\"私聊\",\"message\":\"你好\",\"target\":\"20001\"}"));
		assertEquals(1, UserPrefs.getUnreadChatCount());
		assertEquals(ChatListActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Hands the payload to the receiver; the notification it shows, or null. */
	private static Notification push(GeTuiPushReceiver receiver, String payload) {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are cleared first, so the one returned comes from this payload, and an
		// empty list means none was shown.
		manager.cancelAll();
		Bundle bundle = new Bundle();
		bundle.putInt("action", 10001);
		bundle.putByteArray("payload", payload.getBytes());
		receiver.onReceive(app, new Intent().putExtras(bundle));
		return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	/** Opens the notification: MainActivity gets its intent. */
	private static void tap(ActivityController<MainActivity> main, Notification notification) {
		// The notification's PendingIntent must target MainActivity.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// pause, newIntent and resume deliver the intent the way a tap would reach an activity
		// already on top.
		main.pause().newIntent(intent).resume();
		Screens.settle(300);
	}
}
