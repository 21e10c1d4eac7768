/*
 * Seeds private messages through the server, then drives the conversation list and one chat
 * screen. It checks the grouping, unread counts and name filter of the conversation list. It
 * checks that a refresh loads older messages and that link spans open either a web page or an
 * in-app question. Finally it checks that a sent text and a picked picture reach the server. The
 * order matters: messages must be seeded before the list screen starts, and the link checks rely
 * on the refresh having brought the two link messages into view.
 */
package com.welrerio.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.ChatActivity;
import com.welrerio.activitys.ChatListActivity;
import com.welrerio.activitys.LabelQAGuideAty1;
import com.welrerio.activitys.WebActivity;
import com.welrerio.adpater.ChatUnreadMsgAdapter2;
import com.welrerio.bean.ChatMessageBean;
import com.welrerio.bean.ChatUserBean;
import com.welrerio.custom.TouchableSpan;
import com.welrerio.tools.Screens;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Posts one text message from user id from to user id to; the text is encoded with
	 * SignedIn.enc before it goes into the query.
	 */
	private static void send(String from, String to, String text) throws Exception {
		SignedIn.call("m=PrivateMessage&message_type=1&cuser_id=" + from + "&pm_cuser_id=" + to + "&message=" + SignedIn.enc(text));
	}

	/** Conversations with a name search, then a chat: older messages, links, a text and a picture sent. */
	@Test
	public void conversationsAndChat() throws Exception {
		Screens.server();
		SignedIn me = SignedIn.as("张小凡");
		String id = me.user.userid;
		send("20002", id, "明天一起上自习？");
		send("20001", id, "看这个 http://www.example.org/a");
		send("20001", id, "来答题 http://zhumascheme.example/qa?id=1");
		// Ten more messages, 消息3 to 消息12, give sender 20001 twelve messages in all, with 消息12 the
		// newest, which matches the unread count and last message checked below.
		for (int i = 3; i <= 12; i++) {
			send("20001", id, "消息" + i);
		}

		ChatListActivity list = Screens.start(ChatListActivity.class, null);
		Screens.settle(500);
		ChatUnreadMsgAdapter2 adapter = (ChatUnreadMsgAdapter2) list.listFragment.adapter;
		// One row per sender: 20001 with twelve messages and 20002 with one.
		assertEquals(2, adapter.getCount());
		ChatUserBean li = (ChatUserBean) adapter.getItem(0);
		assertEquals("李雷", li.username);
		assertEquals("消息12", li.lastmessage);
		assertEquals(12, li.unreadcount);
		EditText search = (EditText) list.findViewById(R.id.search_edit);
		// The adapter filters as soon as the text changes; the count is checked without any
		// settle.
		search.setText("梅");
		assertEquals(1, adapter.getCount());
		assertEquals("韩梅梅", ((ChatUserBean) adapter.getItem(0)).username);
		search.setText("");
		assertEquals(2, adapter.getCount());

		ListView rows = list.listFragment.listView;
		// getView builds a fresh row for position 0, the conversation with 20001, and clicks it
		// directly.
		adapter.getView(0, null, rows).performClick();
		ChatActivity chat = (ChatActivity) Screens.next(list);
		Screens.settle(500);
		ListView messages = (ListView) chat.findViewById(R.id.msg_list);
		// The first page holds 10 of the 12 messages, oldest 消息3, so the two link messages are
		// still unloaded.
		assertEquals(10, messages.getAdapter().getCount());
		assertEquals("消息3", ((ChatMessageBean) messages.getAdapter().getItem(0)).msgText);
		// A refresh loads the two older messages; they now sit at positions 0 and 1.
		chat.onRefresh();
		Screens.settle(500);
		assertEquals(12, messages.getAdapter().getCount());

		// the links in the two older messages: a web page, and an in-app question
		assertTrue(openLink(chat, messages, 0) instanceof WebActivity);
		// Position 1 holds the qa?id=1 link, which opens a question inside the app rather than a
		// web page.
		Activity question = openLink(chat, messages, 1);
		assertTrue(String.valueOf(question), question instanceof LabelQAGuideAty1);
		Screens.settle(500);
		assertEquals("你是什么样的室友？", ((TextView) question.findViewById(R.id.tv_top_title)).getText().toString());

		((EditText) chat.findViewById(R.id.input_edit)).setText("好的，马上来");
		chat.findViewById(R.id.send_button).performClick();
		Screens.settle(500);

		// A 40 by 30 PNG in the cache stands in as the file the user picks.
		File picture = new File(chat.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		chat.findViewById(R.id.camera_button).performClick();
		// The camera button shows a dialog; its btn_sdcard button asks for an ACTION_GET_CONTENT
		// pick with a result.
		Dialog photo = ShadowDialog.getLatestDialog();
		photo.findViewById(R.id.btn_sdcard).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The file's uri is fed back as the pick result.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Screens.settle(500);

		// 12 loaded, plus the text, plus the picture, gives 14; the picture is last, at 13, with
		// progress 0.
		assertEquals(14, messages.getAdapter().getCount());
		ChatMessageBean sent = (ChatMessageBean) messages.getAdapter().getItem(13);
		assertEquals(0, sent.progress);
		// the server keeps both, the picture as a file of its own
		JSONArray talk = SignedIn.call("m=PrivateMessageList&type=1&pagesize=2&cuser_id=" + id + "&pm_cuser_id=20001")
				.getJSONObject("content").getJSONArray("pmlist");
		assertEquals("好的，马上来", talk.getJSONObject(0).getString("msgText"));
		// The server's files map keys each path with a leading slash.
		assertTrue(Screens.server().files.containsKey("/" + talk.getJSONObject(1).getString("msgImg")));
	}

	/**
	 * Builds the row at position, takes the first TouchableSpan in its message text and clicks it,
	 * then returns the activity that click started.
	 */
	private static Activity openLink(ChatActivity chat, ListView messages, int position) {
		View row = messages.getAdapter().getView(position, null, messages);
		TextView text = (TextView) row.findViewById(R.id.msg_item_text);
		Spanned spanned = (Spanned) text.getText();
		spanned.getSpans(0, spanned.length(), TouchableSpan.class)[0].onClick(text);
		return Screens.next(chat);
	}
}
