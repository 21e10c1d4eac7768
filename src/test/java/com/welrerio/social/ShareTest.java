package com.welrerio.social;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.welrerio.R;
import com.welrerio.activitys.PicShotActivity;
import com.welrerio.activitys.ShareChoiceActivity;
import com.welrerio.activitys.ShareGuideActivity;
import com.welrerio.bean.User;
import com.welrerio.tools.Screens;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** My labels as the server lists them (name, department, 吃货, 夜猫子) picked (my name alone is refused), shared to WeChat, to Weibo through its sign-in and text page, and saved as a card picture. */
	@Test
	public void pickLabelsShareAndSaveCard() throws Exception {
		Screens.server();
		SignedIn me = SignedIn.as("张小凡");
		// The base URL that the shared link at the WeChat assertion is built on, with cuser_id and
		// label_ids appended.
		PrefsUtils.putPrefs(null, "share_url", "http://share.example/card");
		SignedIn.call("m=CreateLabel&usertoken=" + me.token + "&label=" + SignedIn.enc("夜猫子"));
		SignedIn.call("m=CreateLabel&usertoken=" + me.token + "&label=" + SignedIn.enc("吃货"));
		User user = JsonUtils.getGson().fromJson(SignedIn.call("m=UserLabelList&usertoken=" + me.token)
				.getJSONObject("content").getString("cur_user"), User.class);
		// Indices 0, 2 and 3 are the name and the two created labels in the server's order, joined
		// with commas exactly as the share link expects.
		String ids = user.labels.get(0).id + "," + user.labels.get(2).id + "," + user.labels.get(3).id;
		// Fails early, with the ids as message, if any label came back without a numeric id.
		assertTrue(ids, ids.matches("\\d+,\\d+,\\d+"));
		ShareChoiceActivity choice = Screens.start(ShareChoiceActivity.class, new Intent().putExtra("data", user));
		ListView list = (ListView) choice.findViewById(R.id.listViewData);

		choice.findViewById(R.id.lay_wx_share).performClick();
		// With only the name selected, sharing is refused by a toast and nothing is shared.
		assertEquals("暂时无法分享", ShadowToast.getTextOfLatestToast());
		((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.checkBox)).performClick();
		((CheckBox) list.getAdapter().getView(4, null, list).findViewById(R.id.checkBox)).performClick();
		choice.findViewById(R.id.lay_wx_share).performClick();
		assertEquals("Wechat", OnekeyShare.lastShare.get("platform"));
		// The ids appear in list order, so the link depends on the server's ordering, not on the
		// order the labels were created.
		assertEquals("http://share.example/card?cuser_id=" + user.userid + "&label_ids=" + ids, OnekeyShare.lastShare.get("url"));
		// a user without a head picture shares no picture
		assertNull(OnekeyShare.lastShare.get("imageUrl"));

		// Weibo is not signed in: the sign-in runs first, then the text page shares
		choice.findViewById(R.id.lay_sina_share).performClick();
		// Lets the Weibo sign-in run on the main looper before the next screen is looked for.
		Screens.settle(100);
		Activity guide = Screens.next(choice);
		assertTrue(String.valueOf(guide), guide instanceof ShareGuideActivity);
		EditText text = (EditText) guide.findViewById(R.id.content_edit);
		// The guide page is prefilled with the share link, and the user's edit replaces it.
		assertTrue(text.getText().toString(), text.getText().toString().contains("label_ids=" + ids));
		text.setText("看看我的小黄条");
		guide.findViewById(R.id.share_button).performClick();
		assertEquals("SinaWeibo", OnekeyShare.lastShare.get("platform"));
		assertEquals("看看我的小黄条", OnekeyShare.lastShare.get("text"));

		choice.findViewById(R.id.save_btn).performClick();
		// Peeked, so the request stays queued; the same intent is handed back with the result
		// below.
		Intent shot = shadowOf(choice).peekNextStartedActivityForResult().intent;
		PicShotActivity card = (PicShotActivity) Screens.next(choice);
		// Gives the card time to draw and write its picture file before it finishes itself.
		Screens.settle(1200);
		assertTrue(card.isFinishing());
		String path = shadowOf(card).getResultIntent().getStringExtra("path");
		assertTrue(path, new File(path).length() > 0);
		// Delivers the card's result as Android would on its finish, which makes the choice screen
		// show the saved path.
		shadowOf(choice).receiveResult(shot, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertEquals("图片保存到" + path, ShadowToast.getTextOfLatestToast());
	}

	/** The share stand-in keeps sign-ins for the whole process: sign out of Weibo again. */
	@After
	public void signOut() {
		// JUnit runs this even when the test fails, so a later test still starts signed out of
		// Weibo.
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).removeAccount();
	}
}
