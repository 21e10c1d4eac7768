/*
 * Two tests of PrivateMessageActivity against the server's content store. The first opens a chat
 * from the message tab with a friend who sent eleven texts and one voice message. It then checks
 * paging to older messages, copying by long press, sending a text, a picture and a recording,
 * playing both voice messages and polling for new messages. It ends by opening a second chat, with
 * a stranger, from that stranger's card. The second test turns polling off through the
 * "privatemessage" preference and sends a push broadcast into the open chat. Helpers read
 * PMessageBean rows through the adapter, skipping headers and footers, and send raw touch events.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.ZmLogin;
import com.zm.bean.PMessageBean;
import com.zm.info.Constant;
import com.zm.utils.SysInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import standin.ZmContentApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateMessageActivityTest {

	@Test
	public void chatsWithTextPictureAndVoiceLoadsOlderMessagesAndPolls() throws Exception {
		// Every media source is given a 2000 ms duration and no preparation delay, so voice
		// playback can start without real audio.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ZmContentApi content = Screens.server().zm.content;
		String friend = ZmLogin.student("邹平", null).get("cuser_id").getAsString();
		String stranger = ZmLogin.student("伍洋", "我觉得食堂的面最好吃").get("cuser_id").getAsString();
		String me = ZmLogin.signIn("柏然").get("cuser_id").getAsString();
		// Eleven texts plus the voice message make twelve; the chat first shows the newest ten, so
		// its top row is "第3条".
		for (int i = 1; i <= 11; i++) {
			content.addMessage(friend, me, "第" + i + "条");
		}
		// These bytes are never played, only compared byte for byte after the download.
		byte[] voice = "#!AMR\n voice of 邹平".getBytes("UTF-8");
		JsonObject spoken = content.addMessage(friend, me, "");
		// Setting messagetype 3 and timelength 3 on the stored message makes the chat load it as a
		// voice message; filepath drops the leading "/" that saveFile returns.
		spoken.addProperty("messagetype", 3);
		spoken.addProperty("timelength", 3);
		spoken.addProperty("filepath", Screens.server().saveFile("hello.amr", voice).substring(1));
		HomeActivity home = ZmLogin.home();
		home.findViewById(R.id.linMessage).performClick();
		Screens.settle(1000);
		ListView conversations = (ListView) home.findViewById(R.id.listViewPullDown);
		// The first conversation row is the friend's, the only one with messages at this point.
		conversations.performItemClick(conversations.getChildAt(0), 0, 0);
		Activity chat = ZmLogin.next(home);

		ListView list = (ListView) chat.findViewById(R.id.listViewPriMessage);
		assertEquals(10, messages(list).length);
		assertEquals("第3条", messages(list)[0].message);
		// Pulling down loads the two older messages, giving all twelve with "第1条" on top.
		pull(list);
		assertEquals(12, messages(list).length);
		assertEquals("第1条", messages(list)[0].message);
		// a long press beside a bubble copies that row's text: the voice message's, which is empty
		longPress(chat, list, list.getHeaderViewsCount()
				+ Arrays.asList(messages(list)).indexOf(find(list, spoken.get("messageid").getAsString())), 0.9f);
		assertEquals("", clipboard(chat));

		((EditText) chat.findViewById(R.id.editPreMessage)).setText("周末见[坏笑]");
		chat.findViewById(R.id.txtPrvSend).performClick();
		Screens.settle(1000);
		// The sent text is the last message on the server, with the signed-in user as sender and
		// the bracketed face code kept as plain text.
		assertEquals("周末见[坏笑]", last(content).get("message").getAsString());
		assertEquals(me, last(content).get("send_userid").getAsString());
		// A long press on the newest row, the one just sent, copies its text to the clipboard.
		longPress(chat, list, list.getHeaderViewsCount() + messages(list).length - 1, 0.1f);
		assertEquals("周末见[坏笑]", clipboard(chat));

		// The picture path goes through the add panel, its photo entry and then the gallery
		// option, which starts an activity for result.
		chat.findViewById(R.id.imgPrvAdd).performClick();
		chat.findViewById(R.id.imgAddPhoto).performClick();
		chat.findViewById(R.id.txtPrvPhoto).performClick();
		ShadowActivity shadow = shadowOf(chat);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The result is fed back as a picker would return it, with a URI to a local PNG.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ZmLogin.picture("snow.png"))));
		Screens.settle(1000);
		// The picture goes out as message type 2, and its file is stored on the server under "/"
		// plus the message's filepath.
		assertEquals(2, last(content).get("messagetype").getAsInt());
		assertTrue(Screens.server().files.get("/" + last(content).get("filepath").getAsString()).length > 0);

		chat.findViewById(R.id.imgPrvAdd).performClick();
		chat.findViewById(R.id.imgAddRadio).performClick();
		// Pressing txtAddRadio starts a recorder, which the activity holds in its private
		// voiceMessage field.
		int[] button = new int[2];
		chat.findViewById(R.id.txtAddRadio).getLocationInWindow(button);
		touch(chat, MotionEvent.ACTION_DOWN, button[0] + 5, button[1] + 5);
		Field recording = chat.getClass().getDeclaredField("voiceMessage");
		recording.setAccessible(true);
		Object cancelled = recording.get(chat);
		// Releasing 5 px above the button's top edge ends this first recording, and the next press
		// must create a new recorder object.
		touch(chat, MotionEvent.ACTION_UP, button[0] + 5, button[1] - 5);
		touch(chat, MotionEvent.ACTION_DOWN, button[0] + 5, button[1] + 5);
		Object recorder = recording.get(chat);
		assertNotSame(cancelled, recorder);
		// The recorder's private path field names its output file; the test writes the bytes there
		// itself because nothing is recorded.
		Field path = recorder.getClass().getDeclaredField("path");
		path.setAccessible(true);
		try (FileOutputStream out = new FileOutputStream((String) path.get(recorder))) {
			out.write("#!AMR\n my voice".getBytes("UTF-8"));
		}
		// Holding for 2.1 s of real time makes the recording 2 whole seconds long, which the
		// timelength check below expects.
		Thread.sleep(2100);
		touch(chat, MotionEvent.ACTION_UP, button[0] + 5, button[1] + 5);
		Screens.settle(1000);
		assertEquals(3, last(content).get("messagetype").getAsInt());
		assertEquals(2, last(content).get("timelength").getAsInt());
		// Tapping the new voice row plays it and must switch its icon to the voice_right_play
		// drawable.
		View mine = list.getAdapter().getView(list.getHeaderViewsCount() + messages(list).length - 1, null, list);
		mine.findViewById(R.id.framRadio).performClick();
		assertEquals(R.drawable.voice_right_play,
				shadowOf(((ImageView) mine.findViewById(R.id.imgPrvSendRadio)).getDrawable()).getCreatedFromResId());

		// The friend's voice message is found again by messageid, since rows have shifted as
		// messages were added.
		int row = Arrays.asList(messages(list)).indexOf(find(list, spoken.get("messageid").getAsString()));
		View bubble = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		bubble.findViewById(R.id.framRadio).performClick();
		String stored = spoken.get("filepath").getAsString();
		// The download is expected at the SD path plus C_VOICE_MESSAGE plus the last segment of
		// filepath with ".amr" appended; a filepath ending in "/hello" would give ".../hello.amr".
		File downloaded = new File(SysInfoUtils.getSDPath() + Constant.C_VOICE_MESSAGE
				+ stored.substring(stored.lastIndexOf('/') + 1) + ".amr");
		// Waits at most 30 rounds of 100 ms settling plus real sleep for the download to finish on
		// its own thread.
		for (int i = 0; i < 30 && !downloaded.exists(); i++) {
			Screens.settle(100);
			Thread.sleep(100);
		}
		Screens.settle(500);
		assertArrayEquals(voice, java.nio.file.Files.readAllBytes(downloaded.toPath()));
		// The incoming bubble's icon must switch to voice_reft_play once the downloaded file
		// plays.
		assertEquals(R.drawable.voice_reft_play,
				shadowOf(((ImageView) bubble.findViewById(R.id.imgPrvSendRadio)).getDrawable()).getCreatedFromResId());

		// A message added only on the server must show up within 11 s of settling with no user
		// action, so the chat must be polling.
		content.addMessage(friend, me, "到了吗");
		int shown = messages(list).length;
		Screens.settle(11000);
		assertEquals(shown + 1, messages(list).length);
		assertEquals("到了吗", messages(list)[shown].message);

		((PrivateMessageActivity) chat).onPause();
		// With the first chat paused, a second chat is opened from the stranger's card in the
		// companion gallery.
		home.findViewById(R.id.linCompan).performClick();
		Screens.settle(1000);
		// Clears the activities home started earlier, so ZmLogin.next returns the card and not the
		// first chat.
		shadowOf(home).clearNextStartedActivities();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.imgReporthead).performClick();
		Activity card = ZmLogin.next(home);
		card.findViewById(R.id.imgSiLiao).performClick();
		Activity first = ZmLogin.next(card);
		for (String text : new String[] { "你好", "一起吃面吗" }) {
			((EditText) first.findViewById(R.id.editPreMessage)).setText(text);
			first.findViewById(R.id.txtPrvSend).performClick();
			Screens.settle(500);
		}
		// After two sends and one reply, polling must show exactly three messages in the new chat,
		// with the reply last.
		content.addMessage(stranger, me, "好呀");
		Screens.settle(11000);
		ListView talk = (ListView) first.findViewById(R.id.listViewPriMessage);
		assertEquals(3, messages(talk).length);
		assertEquals("好呀", messages(talk)[2].message);
	}

	/** The service turned polling off ("privatemessage" 0): a chat takes a push for it and is left again. */
	@Test
	public void chatWithPollingOffTakesAPushAndCloses() throws Exception {
		String friend = ZmLogin.student("邹平", null).get("cuser_id").getAsString();
		String me = ZmLogin.signIn("柏然").get("cuser_id").getAsString();
		Screens.server().zm.content.addMessage(friend, me, "在吗");
		// Polling is turned off in the account's preferences before home() starts the app.
		Zm.prefs().edit().putString("privatemessage", "0").commit();
		HomeActivity home = ZmLogin.home();
		Screens.tap(home, home.findViewById(R.id.linMessage), 0.5f);
		ListView conversations = (ListView) home.findViewById(R.id.listViewPullDown);
		Screens.tap(home, conversations.getChildAt(0), 0.5f);
		PrivateMessageActivity chat = (PrivateMessageActivity) ZmLogin.next(home);
		// home_page_status is cleared by hand before the push is sent.
		HomeActivity.home_page_status = false;
		// The broadcast action is PushManager.ACTION plus the package name, limited to this
		// package, with action 10001 and a UTF-8 JSON payload of type "3" that names the friend as
		// target.
		Intent push = new Intent(PushManager.ACTION + chat.getPackageName()).setPackage(chat.getPackageName());
		push.putExtra("action", 10001);
		push.putExtra("payload", ("{\"type\":\"3\",\"target\":\"" + friend + "\",\"message\":\"在吗\"}").getBytes("UTF-8"));
		chat.sendBroadcast(push);
		Screens.settle(500);
		// onPause is called by hand, after which message_page_status must be false.
		chat.onPause();
		assertFalse(PrivateMessageActivity.message_page_status);
	}

	/**
	 * Copies the adapter's data rows into an array, leaving out header and footer items; the count
	 * is the total minus both.
	 */
	private static PMessageBean[] messages(ListView list) {
		int count = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		PMessageBean[] all = new PMessageBean[count];
		for (int i = 0; i < count; i++) {
			all[i] = (PMessageBean) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
		}
		return all;
	}

	/**
	 * Returns the row with that messageid, or null, which indexOf then turns into -1.
	 */
	private static PMessageBean find(ListView list, String id) {
		for (PMessageBean message : messages(list)) {
			if (id.equals(message.messageid)) {
				return message;
			}
		}
		return null;
	}

	/**
	 * The newest message on the server is the last one appended.
	 */
	private static JsonObject last(ZmContentApi content) {
		return content.messages.get(content.messages.size() - 1);
	}

	/**
	 * Scrolls to the top and forces a measure and layout at the current size so the pull starts
	 * from the first row, then sends a drag from y 10 to y 400 at x 50 straight to onTouchEvent
	 * and settles 1 s for the older page to load.
	 */
	private static void pull(ListView list) {
		list.setSelection(0);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		long now = SystemClock.uptimeMillis();
		for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], 50, step[1], 0);
			list.onTouchEvent(event);
			event.recycle();
		}
		Screens.settle(1000);
	}

	/**
	 * A finger held through the window on that row (headers count), at that share of its width (beside the bubble),
	 * past the long-press time.
	 */
	private static void longPress(Activity chat, ListView list, int position, float across) {
		// Selecting the position brings the row into view; getChildAt subtracts the first visible
		// position because the children are only the visible rows.
		list.setSelection(position);
		Screens.settle(0);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		int[] at = new int[2];
		row.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events share the down time; after the down, settling for the long-press timeout
			// plus 200 ms lets the long press fire before the up arrives.
			MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, at[0] + row.getWidth() * across,
					at[1] + row.getHeight() / 2f, 0);
			chat.getWindow().getDecorView().dispatchTouchEvent(event);
			event.recycle();
			Screens.settle(action == MotionEvent.ACTION_DOWN ? ViewConfiguration.getLongPressTimeout() + 200 : 0);
		}
	}

	private static String clipboard(Activity chat) {
		return ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	/**
	 * The event goes straight to the activity's onTouchEvent at window coordinates, which is where
	 * the record button's press and release are handled.
	 */
	private static void touch(Activity chat, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		chat.onTouchEvent(event);
		event.recycle();
	}
}
