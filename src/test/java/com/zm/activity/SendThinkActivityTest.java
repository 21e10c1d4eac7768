/*
 * Robolectric test that takes one student through posting a think and then checks that another
 * student sees it. It signs in, opens the send screen from a home card, and checks the 人人 share
 * text for a short and an over-long input. It then checks the 60-character cap and that blank
 * input is not posted. Finally it posts, and a second sign-in finds the new think first on the
 * home gallery. The share helper runs the share panel, and signOut clears the 人人 account after
 * each test.
 */
package com.zm.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;
import com.zm.bean.MethinksBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import standin.ZmContentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendThinkActivityTest {

	@Test
	public void postsAThinkThatOthersSeeAmongTheirPartners() {
		ZmContentApi content = Screens.server().zm.content;
		String me = ZmLogin.signIn("蒋文").get("cuser_id").getAsString();
		HomeActivity home = ZmLogin.home();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		// getView(1, …) builds the second card's view straight from the adapter, so its share
		// button can be clicked without scrolling the gallery; the click starts the send screen
		// that ZmLogin.next then returns.
		gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.btnComPanShare).performClick();
		Activity send = ZmLogin.next(home);
		assertTrue(send instanceof SendThinkActivity);
		assertEquals("我觉得", ((TextView) send.findViewById(R.id.txtThinkTips)).getText().toString());

		share(send, "好玩");
		assertEquals("#示例应用#www.app.example/好玩（来自@示例应用）", OnekeyShare.lastShare.get("text"));
		// 130 characters is too long for the share text: the expected result keeps the first 114
		// characters, adds "... ", and puts the tag and link after it with nothing following the
		// slash.
		String story = "很".repeat(130);
		share(send, story);
		assertEquals(story.substring(0, 114) + "... #示例应用#www.app.example/（来自@示例应用）", OnekeyShare.lastShare.get("text"));

		int before = content.methinks.size();
		EditText edit = (EditText) send.findViewById(R.id.editThink);
		// Setting 61 characters leaves 60 in the field, so the think input is capped at 60.
		edit.setText(story.substring(0, 61));
		assertEquals(story.substring(0, 60), edit.getText().toString());
		// Whitespace-only text is tapped through send; the settle gives any request time to finish
		// before the count is compared, and the count must be unchanged.
		edit.setText("   ");
		send.findViewById(R.id.txtTopRight).performClick();
		Screens.settle(1000);
		assertEquals(before, content.methinks.size());

		edit.setText("我觉得宿舍该装空调");
		send.findViewById(R.id.txtTopRight).performClick();
		Screens.settle(1000);
		assertEquals(before + 1, content.methinks.size());
		// The new think is appended at index `before` and carries the signed-in user's cuser_id.
		assertEquals(me, content.methinks.get(before).get("cuser_id").getAsString());
		// After a successful post the screen starts home and finishes itself.
		assertTrue(ZmLogin.next(send) instanceof HomeActivity);
		assertTrue(send.isFinishing());

		// A second student's home must show the new think as its first card, with the poster's
		// name.
		ZmLogin.signIn("沈星");
		HomeActivity other = ZmLogin.home();
		Gallery cards = (Gallery) other.findViewById(R.id.gallery);
		MethinksBean newest = ((com.zm.adapter.ComPanAdapter) cards.getAdapter()).methinksList.get(0);
		assertEquals("我觉得宿舍该装空调", newest.content);
		assertEquals("蒋文", newest.methinksUserBean.user_name);
	}

	/** The share stand-in keeps sign-ins for the whole process: sign out of 人人 again. */
	@After
	public void signOut() {
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), Renren.NAME).removeAccount();
	}

	/** The share panel, 人人 (signed in on the first tap), the text typed and sent. */
	private static void share(Activity send, String text) {
		send.findViewById(R.id.imgThinkShare).performClick();
		send.findViewById(R.id.linRenRenhare).performClick();
		// settle(0) runs the tasks queued on the main looper so the share edit box exists before
		// text is typed into it.
		Screens.settle(0);
		((EditText) send.findViewById(R.id.editShareCount)).setText(text);
		send.findViewById(R.id.imgShareSend).performClick();
	}
}
