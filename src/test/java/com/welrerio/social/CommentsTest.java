/*
 * Opens the comments screen for one label, with a prepared list of people who also wear it, and
 * walks a comment thread through the server. The flow lists the comments, refuses an empty send,
 * replies to another user, deletes that reply and adds "me too". Each change is checked on the
 * list, on the counter and, where it applies, on the server. Reopening the screen with the same
 * intent at the end shows that the deletion was kept on the server, not only in the list.
 */
package com.welrerio.social;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.activitys.CommentsActivity;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.bean.CommentBean;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelDetailBean;
import com.welrerio.fragments.CommentListFrag;
import com.welrerio.tools.Screens;
import com.welrerio.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/**
	 * Every label built here shares the name 夜猫子 and the id 5001; only the owner id and name
	 * differ.
	 */
	private static LabelBean label(String cuserId, String name) {
		LabelBean label = new LabelBean("夜猫子");
		label.id = "5001";
		label.cuser_id = cuserId;
		label.user_name = name;
		return label;
	}

	/** Comments on a seeded label: the list, a reply to 李雷, an empty send refused, deleting my reply, the me-too strip, me too. */
	@Test
	public void listReplyDeleteAndMetooStrip() throws Exception {
		Screens.server();
		SignedIn me = SignedIn.as("张小凡");
		LabelDetailBean metoo = new LabelDetailBean();
		metoo.count = 3;
		metoo.labels = new ArrayList<LabelBean>();
		metoo.labels.add(label("20001", "李雷"));
		metoo.labels.add(label("20002", "韩梅梅"));
		metoo.labels.add(label("20003", "李小龙"));
		// The label shown belongs to 20001, who is also first in the me-too list, so the strip
		// shows only the other two.
		Intent intent = new Intent().putExtra("labelData", label("20001", "李雷")).putExtra("metooData", metoo);
		CommentsActivity aty = Screens.start(CommentsActivity.class, intent);
		Screens.settle(500);

		CommentListFrag list = (CommentListFrag) aty.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		// The label starts with two comments, the first being 哈哈，同感.
		assertEquals(2, list.dataList.size());
		assertEquals("哈哈，同感", ((CommentBean) list.dataList.get(0)).message);
		assertEquals("2", ((TextView) aty.findViewById(R.id.comment_count_tv)).getText().toString());
		// the label's author is left out of the strip: 2 others
		assertEquals("还有2人我也是", ((TextView) aty.findViewById(R.id.count_tv)).getText().toString());
		assertEquals(2, ((android.view.ViewGroup) aty.findViewById(R.id.metoo_lv)).getChildCount());
		// Tapping the count row starts LabelNewDetailsActivity.
		aty.findViewById(R.id.count_layout).performClick();
		assertEquals(LabelNewDetailsActivity.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());

		// An empty input is refused with a toast; no comment is added.
		aty.findViewById(R.id.send_comment_btn).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());

		ListView listView = list.listView;
		// Tapping another user's comment makes that user the reply target, shown as an "@name"
		// hint.
		tap(listView, "我也是这样！");
		EditText input = (EditText) aty.findViewById(R.id.comment_input);
		assertEquals("@李雷", input.getHint().toString());
		// The quotes check that such characters survive the round trip to the server and back.
		input.setText("说得好\"对\"");
		aty.findViewById(R.id.send_comment_btn).performClick();
		Screens.settle(500);
		// The new reply goes to the top of the list, and the counter rises from 2 to 3.
		assertEquals(3, list.dataList.size());
		CommentBean mine = (CommentBean) list.dataList.get(0);
		assertEquals(me.user.userid, mine.cuser_id);
		assertEquals("说得好\"对\"", mine.message);
		assertEquals("李雷", mine.to_user_name);
		assertEquals("3", ((TextView) aty.findViewById(R.id.comment_count_tv)).getText().toString());

		// Tapping my own comment asks for confirmation instead of starting a reply; the positive
		// button deletes it.
		tap(listView, "说得好\"对\"");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(500);
		assertEquals(2, list.dataList.size());
		assertEquals("哈哈，同感", ((CommentBean) list.dataList.get(0)).message);
		assertEquals("2", ((TextView) aty.findViewById(R.id.comment_count_tv)).getText().toString());

		// me too (it asks for a head picture first): I wear the label too, on the strip and on the server
		PrefsUtils.putPrefs("shared_login_file", "shared_key_user_head", "files/me.png");
		// The server's count is read before the tap, so the check after it needs no fixed number.
		int wearers = wearers(me);
		aty.findViewById(R.id.me_too_btn).performClick();
		Screens.settle(500);
		assertEquals("还有3人我也是", ((TextView) aty.findViewById(R.id.count_tv)).getText().toString());
		assertEquals(3, ((android.view.ViewGroup) aty.findViewById(R.id.metoo_lv)).getChildCount());
		assertEquals(wearers + 1, wearers(me));

		// The screen is finished, then reopened with the same intent so its list is loaded from
		// the server again.
		aty.finish();
		Screens.settle(100);
		// reopened, the server's list no longer holds the deleted reply
		aty = Screens.start(CommentsActivity.class, intent);
		Screens.settle(500);
		list = (CommentListFrag) aty.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		assertEquals(2, list.dataList.size());
	}

	/** Taps the list's row that shows the message, at the row's own position. */
	private static void tap(ListView list, String message) {
		// Rows are built fresh with getView; endsWith still matches a row whose shown text carries
		// something in front of the message.
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			TextView msg = (TextView) row.findViewById(R.id.msg);
			if (msg != null && msg.getText().toString().endsWith(message)) {
				// The click goes through the ListView with the row's own position, so the list's
				// item-click listener gets the right item.
				list.performItemClick(row, position, 0);
				return;
			}
		}
		// Fails the test when no row shows the message.
		throw new AssertionError("no row shows " + message);
	}

	/** How many in my school wear 夜猫子, as LabelDetail counts them. */
	private static int wearers(SignedIn me) throws Exception {
		// The label text is encoded twice with SignedIn.enc before it goes into the query.
		return SignedIn.call("m=LabelDetail&usertoken=" + me.token + "&label=" + SignedIn.enc(SignedIn.enc("夜猫子")))
				.getJSONObject("content").getInt("count");
	}
}
