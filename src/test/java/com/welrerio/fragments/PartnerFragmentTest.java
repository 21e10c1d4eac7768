package com.welrerio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.welrerio.LoggedIn;
import com.welrerio.R;
import com.welrerio.activitys.CreatLableAty2;
import com.welrerio.activitys.GestureImageViewActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.UserInfoAty;
import com.welrerio.bean.User;
import com.welrerio.tools.Screens;
import com.welrerio.utils.PrefsUtils;
import com.zm.ZmLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PartnerFragmentTest {

	@Test
	public void withoutHeadTheCardsPromptToCompleteTheProfile() throws Exception {
		LoggedIn.as(null, null, false);
		MainActivity main = LoggedIn.main();
		main.findViewById(R.id.main_group_btn2).performClick();
		Screens.settle(1500);
		PartnerFragment partner = (PartnerFragment) main.pages.get(1);

		assertEquals(0, partner.user_status);
		assertEquals(0, main.userStatus);
		// no labels yet: the pager shows the first other user, with the "create me" button
		assertEquals(1, partner.userVp.getCurrentItem());
		assertEquals(View.VISIBLE, partner.createMeBtn.getVisibility());

		// loading more users needs a head picture: the prompt leads back to one's own page
		partner.userRefreshLayout.setCurrentMode(Mode.PULL_FROM_END);
		partner.userRefreshLayout.setState(State.REFRESHING, false);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt);
		((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(500);
		assertEquals(0, partner.userVp.getCurrentItem());
		assertNotNull(Screens.dump(main), main.findViewById(R.id.create_label_btn));
	}

	@Test
	public void myLabelsFirstThenOtherUsersPageByPage() throws Exception {
		for (int i = 0; i < 10; i++) {
			LoggedIn.as("同学" + i, "物理学院", true);
		}
		LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();
		main.findViewById(R.id.main_group_btn2).performClick();
		Screens.settle(1500);
		PartnerFragment partner = (PartnerFragment) main.pages.get(1);

		// name and department but fewer than four labels: the Q&A step is still to do
		assertEquals(3, partner.user_status);
		assertEquals(0, partner.userVp.getCurrentItem());
		MyLabelFrag mine = partner.userAdapter.myLabelFrag;
		assertTrue(Screens.dump(main), Screens.dump(main).contains("计算机学院"));
		assertEquals(View.VISIBLE, mine.headView.findViewById(R.id.complete_info_tip).getVisibility());

		// another user's card: the head picture opens full screen
		int withHead = 0;
		while (partner.userListData.users.get(withHead).head == null) {
			withHead++;
		}
		partner.userVp.setCurrentItem(withHead + 1);
		Screens.settle(500);
		for (Fragment card : partner.getChildFragmentManager().getFragments()) {
			if (card instanceof OtherUserLabelFrag && card.getArguments().get("data") == partner.userListData.users.get(withHead)) {
				card.getView().findViewById(R.id.head_iv).performClick();
			}
		}
		Activity image = Screens.next(main);
		assertTrue(String.valueOf(image), image instanceof GestureImageViewActivity);

		// swiping to the last loaded user loads the next page
		assertEquals(10, partner.userListData.users.size());
		partner.userVp.setCurrentItem(9);
		Screens.settle(1500);
		assertTrue(partner.userListData.users.size() > 10);
	}

	@Test
	public void completeProfileSharesAndCreatesFromTheCampusPage() throws Exception {
		User me = LoggedIn.as("张三", "计算机学院", true, "夜猫子", "吃货");
		LoggedIn.main();
		// review rejects the head after the campus list was cached: the next start learns it
		Screens.server().welrerio.users.get(me.phone).addProperty("is_user_pic", 1);
		MainActivity main = LoggedIn.main();
		main.findViewById(R.id.main_group_btn2).performClick();
		Screens.settle(1500);
		PartnerFragment partner = (PartnerFragment) main.pages.get(1);
		assertEquals(4, partner.user_status);
		assertEquals(View.VISIBLE, partner.shareBtn.getVisibility());

		// a head picture that review rejected: the tip shows, and the head opens the profile screen to replace it
		View head = partner.userAdapter.myLabelFrag.headView;
		assertEquals(View.VISIBLE, head.findViewById(R.id.head_not_pass_tip).getVisibility());
		head.findViewById(R.id.head_iv).performClick();
		Activity info = Screens.next(main);
		assertTrue(String.valueOf(info), info instanceof UserInfoAty);
		((UserInfoAty) info).onGetPhotoComplete(ZmLogin.picture("head.png").getAbsolutePath());
		Screens.settle(500);
		assertEquals("0", PrefsUtils.getPref("shared_login_file", "head_is_no_pass"));
		// a pull-down on the campus list keeps the new head's mark
		((CampusFragment) ((CampusMainFrag) main.pages.get(0)).frags.get(0)).refreshListData(false);
		Screens.settle(1000);
		assertEquals(View.GONE, partner.userAdapter.myLabelFrag.headView.findViewById(R.id.head_not_pass_tip).getVisibility());

		main.findViewById(R.id.main_group_btn1).performClick();
		Screens.settle(500);
		View add = main.findViewById(R.id.add_station);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		Activity card = Screens.next(main);
		assertTrue(String.valueOf(card), card instanceof CreatLableAty2);
	}
}
