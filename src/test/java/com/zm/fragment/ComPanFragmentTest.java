/*
 * Robolectric tests of the home card gallery. The first test seeds twelve students with thinks and
 * checks the partner count and a first page of ten cards. It selects the ninth index to load more,
 * shares the newest card to WeChat, then looks at another school, where only that school's think
 * is shown. The second test shares a card with a picture and one without, and checks the image URL
 * or the default image path. share selects a card by its text, and partners counts the thinks on
 * the server.
 */
package com.zm.fragment;

import android.widget.Gallery;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.ZmLogin;
import com.zm.activity.HomeActivity;
import com.zm.activity.SelectSchoolActivity;
import com.zm.activity.SettingActivity;
import com.zm.activity.WelcomeActivity;
import com.zm.adapter.ComPanAdapter;
import com.zm.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComPanFragmentTest {

	@Test
	public void showsOtherStudentsCardsPageByPageAndSharesOne() {
		// Eleven students plus 周新; 周新's school_time is set from 大二, which the share text later
		// reads back.
		for (int i = 0; i < 11; i++) {
			ZmLogin.student("同学" + i, "我觉得第" + i + "个想法不错");
		}
		JsonObject newest = ZmLogin.student("周新", "我觉得操场的晚风很舒服");
		newest.addProperty("school_time", TimeUtils.StrToData("大二"));
		ZmLogin.signIn("李明");
		// Counted before home opens, from the server's think list.
		int partners = partners();
		HomeActivity home = ZmLogin.home();

		assertEquals(partners + "个伙伴", ((TextView) home.findViewById(R.id.txtTop)).getText().toString());
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		// The first page has ten cards plus one more adapter item.
		assertEquals(10 + 1, gallery.getAdapter().getCount());
		// Selecting index 9 loads the next page: with 12 partners the count becomes min(20, 12) +
		// 1 = 13.
		gallery.setSelection(9);
		Screens.settle(2000);
		assertEquals(Math.min(20, partners) + 1, gallery.getAdapter().getCount());

		// Card 0 is the newest think; its WeChat share uses the think as the title and a
		// self-introduction built from name, major, year and gender as the text.
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.imgComPanShare).performClick();
		home.findViewById(R.id.linWxShare).performClick();
		assertEquals(Wechat.NAME, OnekeyShare.lastShare.get("platform"));
		assertEquals("我觉得操场的晚风很舒服", OnekeyShare.lastShare.get("title"));
		assertTrue(((String) OnekeyShare.lastShare.get("text")).startsWith("我是" + newest.get("user_name").getAsString() + "，软件工程，大二男生，"));

		// A think in school 4301 is the only one the looked-at school should show: one card plus
		// the extra item.
		String far = ZmLogin.student("湘远", null).get("cuser_id").getAsString();
		Screens.server().zm.content.addMethink(far, "4301", "我觉得岳麓山的秋天最好看");
		SettingActivity setting = Zm.settings(home);
		setting.findViewById(R.id.relSetLook).performClick();
		SelectSchoolActivity look = Zm.next(setting, SelectSchoolActivity.class);
		Screens.settle(500);
		Zm.type(look, R.id.editClearText, "湖南");
		Zm.clickRow(look, R.id.listSelectSchool, 0);
		WelcomeActivity welcome = Zm.next(look, WelcomeActivity.class);
		Screens.settle(6000);
		HomeActivity looking = Zm.next(welcome, HomeActivity.class);
		assertEquals("湖南大学", ((TextView) looking.findViewById(R.id.txtTop)).getText().toString());
		gallery = (Gallery) looking.findViewById(R.id.gallery);
		assertEquals(1 + 1, gallery.getAdapter().getCount());
		assertEquals("我觉得岳麓山的秋天最好看", ((TextView) gallery.getAdapter().getView(0, null, gallery)
				.findViewById(R.id.txtThinkCount)).getText().toString());
	}

	@Test
	public void cardWithoutPictureSharesTheDefaultImage() {
		// user_pic is set on the returned record after the student is created.
		ZmLogin.student("韩梅", "我觉得图书馆四楼最安静").addProperty("user_pic", "han.png");
		ZmLogin.student("卫东", "我觉得食堂二楼的饺子好吃");
		ZmLogin.signIn("褚亮");
		HomeActivity home = ZmLogin.home();
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);

		share(home, gallery, "我觉得图书馆四楼最安静");
		// A card with a picture shares the server URL plus its file name; one without shares no
		// URL and a share.png path instead.
		assertEquals(Screens.server().url() + "/han.png", OnekeyShare.lastShare.get("imageUrl"));
		share(home, gallery, "我觉得食堂二楼的饺子好吃");
		assertNull(OnekeyShare.lastShare.get("imageUrl"));
		assertTrue(((String) OnekeyShare.lastShare.get("imagePath")).endsWith("share.png"));
	}

	/** Brings the card with that think to the front, taps its share button, then 微信. */
	private static void share(HomeActivity home, Gallery gallery, String think) {
		// Scans every card and selects each match, so the last match wins; with no match the
		// selection is left as it was.
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			if (think.equals(((ComPanAdapter) gallery.getAdapter()).methinksList.get(i).content)) {
				gallery.setSelection(i);
			}
		}
		Screens.settle(500);
		// The share button is taken from the selected view, which exists only after the settle.
		Screens.tap(home, gallery.getSelectedView().findViewById(R.id.imgComPanShare), 0.5f);
		Screens.tap(home, home.findViewById(R.id.linWxShare), 0.5f);
	}

	/** The school's cards that the signed-in user sees: all but their own. */
	private static int partners() {
		return Screens.server().zm.content.methinks.size();
	}
}
