/*
 * Drives three label screens as a logged-in user would: the composer opened from the campus page,
 * the card opened from a scene's user group, and the screen that a type 6 push opens. Each test
 * logs in a fresh user through LoggedIn and starts the app at its main screen. It then moves
 * between screens with Screens.next and Screens.settle, and checks each sent label through the
 * screen finishing, DatabaseManager.hasLabel and the partner page's current user.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrerio.LoggedIn;
import com.welrerio.R;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.PushMsgBean;
import com.welrerio.bean.User;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.db.DatabaseManager;
import com.welrerio.fragments.CampusMainFrag;
import com.welrerio.fragments.LabelUserGroupFrag;
import com.welrerio.fragments.PartnerFragment;
import com.welrerio.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateLabelTest {

	@Test
	public void composerSuggestsByCategoryAndStoresTheLabel() throws Exception {
		// Touch mode is set before any screen starts, so the taps below act as finger touches.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();
		((CampusMainFrag) main.pages.get(0)).getView().findViewById(R.id.createLable).performClick();
		CreatLableActivity composer = (CreatLableActivity) Screens.next(main);
		Screens.settle(1000);
		assertEquals(3, composer.createLabelLayout.mListview.adapter.getCount());
		// the focused field lifts the view under the bar and stays on screen; a touch on the list moves it back
		EditText field = composer.createLabelLayout.lableEt;
		View create = composer.findViewById(R.id.create_lable);
		Screens.tap(composer, field, 0.5f);
		Screens.settle(600);
		int[] fieldAt = new int[2], createAt = new int[2];
		field.getLocationInWindow(fieldAt);
		create.getLocationInWindow(createAt);
		assertTrue(field.hasFocus());
		assertTrue(fieldAt[1] >= createAt[1] + create.getHeight());
		Screens.tap(composer, composer.createLabelLayout.mListview, 0.5f);
		Screens.settle(600);
		assertFalse(field.hasFocus());
		assertEquals(0f, composer.createLabelLayout.scrollView.getY(), 0f);
		// Focus goes back to the field before text is put into it.
		Screens.tap(composer, field, 0.5f);
		Screens.settle(600);

		// one character is too short
		composer.createLabelLayout.lableEt.setText("好");
		composer.findViewById(R.id.create_lable).performClick();
		assertEquals(composer.getString(R.string.make_out_label_len), ShadowToast.getTextOfLatestToast());
		assertFalse(composer.isFinishing());

		// a suggestion of the "爱好" category, sent
		click(composer.createLabelLayout.mListview, "摄影控");
		assertEquals("摄影控", composer.createLabelLayout.lableEt.getText().toString());
		Screens.tap(composer, create, 0.5f);
		Screens.settle(1500);
		assertTrue(composer.isFinishing());
		// A sent label shows up both in the local database and among the current user's labels on
		// the partner page.
		assertTrue(DatabaseManager.hasLabel("摄影控"));
		assertTrue(myLabels(main).contains("摄影控"));
	}

	@Test
	public void pullDownCardRefusesALabelIAlreadyWear() throws Exception {
		User me = LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();
		main.findViewById(R.id.tab2).performClick();
		Screens.settle(500);
		NoScrollListView scenes = (NoScrollListView) main.findViewById(R.id.scene_lv);
		scenes.getChildAt(0).findViewById(R.id.item_scene_list_left).performClick();
		LabelUserGroupAty group = (LabelUserGroupAty) Screens.next(main);
		Screens.settle(1000);

		// The same label is sent twice: the first card is accepted and closes, and the second is
		// refused with a toast and stays open.
		for (int i = 0; i < 2; i++) {
			group.clickRightImg(group.findViewById(R.id.btn_title_right));
			CreatLableAty2 card = (CreatLableAty2) Screens.next(group);
			// Each card receives the group's type_id as an intent extra.
			assertEquals(group.groupBean.type_id, card.getIntent().getStringExtra("type_id"));
			((EditText) card.findViewById(R.id.label_name_et)).setText("通宵复习");
			card.findViewById(R.id.confirm_btn).performClick();
			Screens.settle(1500);
			if (i == 0) {
				assertTrue(card.isFinishing());
				assertTrue(DatabaseManager.hasLabel("通宵复习"));
			} else {
				assertFalse(card.isFinishing());
				assertTrue(ShadowToast.getTextOfLatestToast().endsWith("你已经拥有这个小黄条了~"));
			}
		}
		assertTrue(myLabels(main).contains("通宵复习"));
		// written for the scene's question: the scene's page now lists me
		boolean listed = false;
		// The group screen's first fragment holds the users listed for the scene, and the loop
		// looks for my userid among them.
		for (Object user : ((LabelUserGroupFrag) group.getSupportFragmentManager().getFragments().get(0)).dataList) {
			listed |= me.userid.equals(((User) user).userid);
		}
		assertTrue(listed);
	}

	@Test
	public void pushRecommendedLabelsTakeMetooChipsAndOwnText() throws Exception {
		LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();
		PushMsgBean push = new PushMsgBean();
		push.type = 6;
		// The push carries a title, an empty edit_tips and two recommended labels.
		push.target = "{\"text\":\"期末周的你\",\"edit_tips\":\"\",\"push_label\":[{\"label\":\"夜猫子\"},{\"label\":\"吃货\"}]}";
		main.onNewIntent(new Intent(main, MainActivity.class).putExtra("msgBean", push));
		// onResumeFragments is protected, so reflection calls it here to run the resume step that
		// a device would run after onNewIntent.
		ReflectionHelpers.callInstanceMethod(main, "onResumeFragments");
		CreatLableAty3 recommend = (CreatLableAty3) Screens.next(main);
		Screens.settle(500);
		assertEquals("期末周的你", ((TextView) recommend.findViewById(R.id.txt_title)).getText().toString());

		// getView builds the first row, 夜猫子, and its metoo button sends that label at once.
		recommend.labelAdapter.getView(0, null, recommend.labelListView).findViewById(R.id.btn_metoo).performClick();
		Screens.settle(1500);
		assertTrue(DatabaseManager.hasLabel("夜猫子"));

		// An item click copies the second label into the field with a trailing space, ready to be
		// sent.
		recommend.labelListView.performItemClick(null, 1, 1);
		assertEquals("吃货 ", recommend.labelEdit.getText().toString());
		recommend.findViewById(R.id.btnSend).performClick();
		Screens.settle(1500);
		assertTrue(recommend.isFinishing());
		assertTrue(DatabaseManager.hasLabel("吃货"));
		assertTrue(myLabels(main).contains("夜猫子"));
	}

	/**
	 * Puts a comma after each label, so labels a and b give "a,b,", and contains checks a name
	 * against that text.
	 */
	private static String myLabels(MainActivity main) {
		StringBuilder labels = new StringBuilder();
		for (LabelBean label : ((PartnerFragment) main.pages.get(1)).userListData.cur_user.labels) {
			labels.append(label.label).append(',');
		}
		return labels.toString();
	}

	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// Climbs from the text view to the nearest ancestor that has a click listener.
			while (!view.hasOnClickListeners()) {
				view = (View) view.getParent();
			}
			// Returns true whatever performClick gives, so the search stops at the first match.
			return view.performClick() || true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
