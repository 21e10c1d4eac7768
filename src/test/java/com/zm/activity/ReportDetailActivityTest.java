/*
 * Robolectric tests of the report detail screen, seeded through the content store behind
 * Screens.server() and opened from the home feed. In the first test, a reader of another user's
 * vote report casts a vote and sends then deletes a comment with a rotated picture. The reader
 * also likes, reports as junk and shares, then sees a notice once a new comment arrives on the
 * server. In the second test, the author of a custom report edits its description, sends and
 * deletes comments, and finally deletes the report. Private helpers send comments through the UI,
 * delete the top comment, or add comments straight to the store.
 */
package com.zm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.base.PullDownRefreshView;
import com.zm.bean.PartakeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest {

	@Test
	public void votesCommentsWithPictureLikesReportsSharesAndPolls() {
		ZmContentApi content = Screens.server().zm.content;
		String other = ZmLogin.student("许诺", null).get("cuser_id").getAsString();
		// Report type 2 is the vote type, as the publishing test asserts; the two trailing
		// arguments become its options, in order.
		JsonObject vote = content.addReport(other, "2", "期末去哪自习", "", "图书馆", "教学楼");
		String voteId = vote.get("id").getAsString();
		// Seeded before the reader signs in, so the list opens with exactly one comment.
		comment(content, other, voteId, "我选图书馆");
		String me = ZmLogin.signIn("何方").get("cuser_id").getAsString();
		HomeActivity home = ZmLogin.home();
		Activity detail = ZmLogin.openFromFeed(home, voteId);

		assertEquals("期末去哪自习", text(detail, R.id.txtReportCont));
		ListView list = (ListView) ((PullDownRefreshView) detail.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		// The adapter count is headers plus the one seeded comment plus footers.
		assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());

		ViewGroup options = (ViewGroup) detail.findViewById(R.id.linVoteReport);
		assertEquals("教学楼", ((TextView) options.getChildAt(1).findViewById(R.id.txtVoteNa)).getText().toString());
		options.getChildAt(1).findViewById(R.id.txtVoteNa).performClick();
		Screens.settle(500);
		// The server keys each vote by report id and voter id joined with a slash, and stores the
		// chosen option's vote_id, here the second option's.
		assertEquals(vote.getAsJsonArray("Votes").get(1).getAsJsonObject().get("vote_id").getAsString(),
				content.votes.get(voteId + "/" + me));

		detail.findViewById(R.id.relPreImageBack).performClick();
		detail.findViewById(R.id.txtPhoto).performClick();
		ShadowActivity shadow = shadowOf(detail);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ZmLogin.picture("desk.png"))));
		// The picked file makes the screen start the rotate screen for a result; the test starts
		// that screen itself with the same intent, confirms it, and feeds its result code and
		// intent back.
		ShadowActivity.IntentForResult rotate = shadow.getNextStartedActivityForResult();
		RotateImgAcitivity rotator = Screens.start(RotateImgAcitivity.class, rotate.intent);
		rotator.findViewById(R.id.btnOk).performClick();
		shadow.receiveResult(rotate.intent, shadowOf(rotator).getResultCode(), shadowOf(rotator).getResultIntent());
		send(detail, "教学楼有空调");
		JsonObject mine = content.partakes.get(content.partakes.size() - 1);
		assertEquals(me, mine.get("cuser_id").getAsString());
		assertEquals("教学楼有空调", mine.get("partake_content").getAsString());
		// A non-empty partake_pic shows the comment went out with its picture.
		assertFalse(mine.get("partake_pic").getAsString().isEmpty());
		// The new comment sits first under the headers, ahead of the seeded one, so the count
		// grows to headers plus two plus footers.
		assertEquals(list.getHeaderViewsCount() + 2 + list.getFooterViewsCount(), list.getAdapter().getCount());
		assertEquals("教学楼有空调", ((PartakeBean) list.getAdapter().getItem(list.getHeaderViewsCount())).partake_content);
		deleteFirstComment(detail, list);
		assertFalse(content.partakes.contains(mine));

		detail.findViewById(R.id.imgHeaderVoteLike).performClick();
		Screens.settle(500);
		// Likes are kept under a key made of "1/" and the report id, and the liker's id must be in
		// that collection.
		assertTrue(content.praises.get("1/" + voteId).contains(me));
		assertEquals("1", text(detail, R.id.txtHeaderVoteSum));

		// Counting before reporting means the new inform is found at this index afterwards.
		int informs = content.informs.size();
		detail.findViewById(R.id.imgHeaderVoteMore).performClick();
		detail.findViewById(R.id.txtReport).performClick();
		detail.findViewById(R.id.txtJunk).performClick();
		Screens.settle(500);
		assertEquals(informs + 1, content.informs.size());
		JsonObject inform = content.informs.get(informs);
		assertEquals(voteId, inform.get("inform_obj").getAsString());
		// The junk choice is recorded with Inform_type 2 and with the report id as its object.
		assertEquals("2", inform.get("Inform_type").getAsString());

		detail.findViewById(R.id.imgHeaderVoteShare).performClick();
		detail.findViewById(R.id.linWxShare).performClick();
		// OnekeyShare.lastShare holds the parameters of the latest share, checked for platform,
		// title and a link built from the server URL, type=1 and the report id.
		assertEquals(Wechat.NAME, OnekeyShare.lastShare.get("platform"));
		assertEquals("期末去哪自习", OnekeyShare.lastShare.get("title"));
		assertEquals(Screens.server().url() + "/share?type=1&id=" + voteId, OnekeyShare.lastShare.get("url"));

		comment(content, other, voteId, "教学楼人太多");
		// A comment added on the server after the screen opened, followed by a six-second settle,
		// must bring up the top notice counting one new update.
		Screens.settle(6000);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linTopTips).getVisibility());
		assertEquals("在你发呆期间，又有1条更新", text(detail, R.id.txtTopTips));
	}

	@Test
	public void authorEditsTheRulesThenDeletesTheActivity() {
		ZmContentApi content = Screens.server().zm.content;
		String me = ZmLogin.signIn("吕青").get("cuser_id").getAsString();
		// Type 6 is the custom type; its tag name and description are set on the stored object
		// directly, and edits made in the screen must show up on that same object.
		JsonObject own = content.addReport(me, "6", "周日桌游", "");
		own.addProperty("tag_name", "桌游");
		own.addProperty("tag_desc", "下午两点活动室");
		String id = own.get("id").getAsString();
		HomeActivity home = ZmLogin.home();
		Activity detail = ZmLogin.openFromFeed(home, id);

		// The first tap opens the description for editing and the second saves it, while the tag
		// name stays as it was.
		detail.findViewById(R.id.imgReportTags).performClick();
		((EditText) detail.findViewById(R.id.editReportTagsDes)).setText("下午三点活动室");
		detail.findViewById(R.id.imgReportTags).performClick();
		Screens.settle(500);
		assertEquals("下午三点活动室", own.get("tag_desc").getAsString());
		assertEquals("桌游", own.get("tag_name").getAsString());
		// a shorter one saved, the edit icon opens it again with the cursor at its end
		Screens.tap(detail, detail.findViewById(R.id.imgReportTags), 0.5f);
		((EditText) detail.findViewById(R.id.editReportTagsDes)).setText("三点");
		// These two taps save the shorter text and then reopen it.
		Screens.tap(detail, detail.findViewById(R.id.imgReportTags), 0.5f);
		Screens.tap(detail, detail.findViewById(R.id.imgReportTags), 0.5f);
		assertEquals("三点", own.get("tag_desc").getAsString());
		assertEquals(2, ((EditText) detail.findViewById(R.id.editReportTagsDes)).getSelectionStart());

		// the only comment deleted, the next one sent shows in the list
		send(detail, "三点前到");
		JsonObject first = content.partakes.get(content.partakes.size() - 1);
		ListView list = (ListView) ((PullDownRefreshView) detail.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		deleteFirstComment(detail, list);
		assertFalse(content.partakes.contains(first));
		send(detail, "带上骰子");
		assertEquals("带上骰子", content.partakes.get(content.partakes.size() - 1).get("partake_content").getAsString());
		// The dump doubles as the failure message, so a failing check prints what the screen held.
		String screen = Screens.dump(detail);
		assertTrue(screen, screen.contains("带上骰子"));

		detail.findViewById(R.id.imgHeaderVoteMore).performClick();
		detail.findViewById(R.id.txtReport).performClick();
		// On the author's own report, the report option asks for confirmation; the positive button
		// deletes the report, finishes the screen and sets operate to del in its result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle(500);
		assertFalse(content.reports.contains(own));
		assertTrue(detail.isFinishing());
		assertEquals("del", shadowOf(detail).getResultIntent().getStringExtra("operate"));
	}

	/**
	 * Opens the comment bar, types the text, taps send, then settles for a second so the request
	 * can complete.
	 */
	private static void send(Activity detail, String text) {
		Screens.tap(detail, detail.findViewById(R.id.linChanhe), 0.5f);
		((EditText) detail.findViewById(R.id.editChanhe)).setText(text);
		Screens.tap(detail, detail.findViewById(R.id.txtChanhe), 0.5f);
		Screens.settle(1000);
	}

	/** more → 删除 → 滚粗 on the first row under the header. */
	private static void deleteFirstComment(Activity detail, ListView list) {
		// The row is built through the adapter at the first position after the headers, not read
		// from the list's laid-out children.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.imgVoteMore).performClick();
		detail.findViewById(R.id.txtReport).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle(500);
	}

	/**
	 * Adds a comment straight to the server's store without going through the app, setting only
	 * the report, user and text.
	 */
	private static void comment(ZmContentApi content, String cuserId, String reportId, String text) {
		JsonObject partake = new JsonObject();
		partake.addProperty("report_id", reportId);
		partake.addProperty("cuser_id", cuserId);
		partake.addProperty("partake_content", text);
		content.addPartake(partake);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
