/*
 * Robolectric tests of the group list screen (扎堆) for a think. The first test joins another
 * student's think from home and posts text, where an empty first send is refused. It then posts a
 * picture that goes through pick and rotate screens, opens the report screen, and leaves the group
 * through the confirm dialog. The second test opens the user's own think directly and checks that
 * a second send right after the first adds no row. It also checks that a face-grid cell deletes
 * one character before the cursor. The last helper reads the newest post and the text helper reads
 * a view's text.
 */
package com.zm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.bean.MethinksBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhaDuiListActivityTest {

	@Test
	public void joinsPostsTextAndPictureStartsAnActivityAndLeaves() {
		ZmContentApi content = Screens.server().zm.content;
		// The think has its owner plus one post by another student, and the title then expects
		// "2人已扎堆".
		String owner = ZmLogin.student("韩梅", null).get("cuser_id").getAsString();
		JsonObject think = content.addMethink(owner, "1101", "我觉得周末该去香山");
		String thinkId = think.get("id").getAsString();
		content.addPost(think, ZmLogin.student("杨帆", null).get("cuser_id").getAsString(), "我也去，带上相机", "");
		String me = ZmLogin.signIn("朱琳").get("cuser_id").getAsString();
		HomeActivity home = ZmLogin.home();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.btnMeThink).performClick();
		Activity zhadui = ZmLogin.next(home);

		assertEquals("2人已扎堆", text(zhadui, R.id.txtTop));
		// The list is child 1 of the pull-down view; list rows start after its header views, so
		// positions are offset by getHeaderViewsCount.
		ListView list = (ListView) ((android.view.ViewGroup) zhadui.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		assertEquals("我也去，带上相机", ((MethinksBean) list.getItemAtPosition(list.getHeaderViewsCount())).content);
		// Before joining, the first-send panel is shown.
		assertEquals(View.VISIBLE, zhadui.findViewById(R.id.relFirstZhaDui).getVisibility());

		zhadui.findViewById(R.id.txtFirstSend).performClick();
		assertEquals("扎堆内容不为空", ShadowToast.getTextOfLatestToast());
		((EditText) zhadui.findViewById(R.id.editFirstSend)).setText("算我一个");
		zhadui.findViewById(R.id.txtFirstSend).performClick();
		Screens.settle(1000);
		assertEquals("已扎堆", ((Button) zhadui.findViewById(R.id.btnSendThink)).getText().toString());
		assertTrue(content.members.get(thinkId).contains(me));
		assertEquals("算我一个", last(content).get("content").getAsString());
		// my post takes the row that showed another's post, without the others' bubble
		int mine = list.getHeaderViewsCount();
		assertEquals("算我一个", ((MethinksBean) list.getItemAtPosition(mine)).content);
		// getChildAt takes a child index, so the adapter position is reduced by the first visible
		// position.
		assertNull(list.getChildAt(mine - list.getFirstVisiblePosition()).findViewById(R.id.linMeThinkContent).getBackground());

		zhadui.findViewById(R.id.relPreImageBack).performClick();
		// txtPhoto starts an ACTION_GET_CONTENT pick for result; answering it with a file URI
		// makes the screen start the rotate screen for result.
		zhadui.findViewById(R.id.txtPhoto).performClick();
		ShadowActivity shadow = shadowOf(zhadui);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ZmLogin.picture("hill.png"))));
		ShadowActivity.IntentForResult rotate = shadow.getNextStartedActivityForResult();
		// The rotate screen is started here with that intent, rotated once and confirmed; its
		// result code and intent are then delivered back by hand.
		RotateImgAcitivity rotator = Screens.start(RotateImgAcitivity.class, rotate.intent);
		rotator.findViewById(R.id.btnRightRotate).performClick();
		rotator.findViewById(R.id.btnOk).performClick();
		assertTrue(rotator.isFinishing());
		shadow.receiveResult(rotate.intent, shadowOf(rotator).getResultCode(), shadowOf(rotator).getResultIntent());
		((EditText) zhadui.findViewById(R.id.editThink)).setText("山顶的风景");
		// The text is sent with the rotated picture; the post's pic names a non-empty file on the
		// server.
		zhadui.findViewById(R.id.txtSendThink).performClick();
		Screens.settle(1000);
		assertEquals("山顶的风景", last(content).get("content").getAsString());
		String pic = last(content).get("pic").getAsString();
		assertFalse(pic.isEmpty());
		assertTrue(Screens.server().files.get("/" + pic).length > 0);

		// The report button starts SendReportActivity with the think's id.
		zhadui.findViewById(R.id.btnSendReport).performClick();
		Intent report = shadow.getNextStartedActivity();
		assertEquals(SendReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(thinkId, report.getStringExtra("id"));

		// Tapping 已扎堆 asks for confirmation; the negative button leaves the group and the label
		// returns to 扎堆.
		zhadui.findViewById(R.id.btnSendThink).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.settle(1000);
		assertFalse(content.members.get(thinkId).contains(me));
		assertEquals("扎堆", ((Button) zhadui.findViewById(R.id.btnSendThink)).getText().toString());
	}

	@Test
	public void emptySecondSendAddsNoRowAndBackspaceDeletesOneCharacter() {
		String me = ZmLogin.signIn("周洁").get("cuser_id").getAsString();
		String thinkId = Screens.server().zm.content.addMethink(me, "1101", "周末谁去爬山").get("id").getAsString();
		Activity zhadui = Screens.start(ZhaDuiListActivity.class, new Intent().putExtra("id", thinkId));
		// Started directly with the think id; the settle lets the list load first.
		Screens.settle(2000);
		EditText edit = (EditText) zhadui.findViewById(R.id.editThink);
		ListView list = (ListView) ((android.view.ViewGroup) zhadui.findViewById(R.id.pulldown_refreshview)).getChildAt(1);

		edit.setText("我去");
		Screens.tap(zhadui, zhadui.findViewById(R.id.txtSendThink), 0.5f);
		Screens.settle(1000);
		int rows = list.getAdapter().getCount();
		// A second tap right after the first send must leave the row count unchanged.
		Screens.tap(zhadui, zhadui.findViewById(R.id.txtSendThink), 0.5f);
		assertEquals(rows, list.getAdapter().getCount());

		edit.setText("周末去香山[呵呵]");
		// Cursor 4 sits between 香 and 山, so tapping grid child 13 turns "周末去香山[呵呵]" into
		// "周末去山[呵呵]".
		edit.setSelection(4);
		Screens.tap(zhadui, zhadui.findViewById(R.id.imgThinkExpr), 0.5f);
		GridView faces = (GridView) zhadui.findViewById(R.id.gridSendExpre);
		Screens.tap(zhadui, faces.getChildAt(13), 0.5f);
		assertEquals("周末去山[呵呵]", edit.getText().toString());
	}

	private static JsonObject last(ZmContentApi content) {
		// The newest post is the last in the list; at least one post must exist.
		return content.posts.get(content.posts.size() - 1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
