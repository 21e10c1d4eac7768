/*
 * Drives the label detail screen under Robolectric, after LoggedIn sets up a user and the main
 * screen. It reaches the screen from the campus feed or from the user's own label list. The first
 * test walks one LabelNewDetailsActivity through a fixed order: wearer list, opening a wearer,
 * report, me too, page tab, delete. Each step depends on the ones before it: only after me too is
 * the label the user's own, so the same menu position 0 that reported now deletes. The second test
 * finds a label of type 2 in the user's own list and deletes it from its detail screen.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerio.LoggedIn;
import com.welrerio.R;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.User;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.db.DatabaseManager;
import com.welrerio.fragments.CampusFragment;
import com.welrerio.fragments.CampusMainFrag;
import com.welrerio.fragments.MyLabelFrag;
import com.welrerio.tools.Screens;
import com.welrerio.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LabelNewDetailsActivityTest {

	@Test
	public void detailListsWearersTakesMetooShowsPagesDeletesAndReports() throws Exception {
		User me = LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();
		CampusFragment campus = (CampusFragment) ((CampusMainFrag) main.pages.get(0)).frags.get(0);
		// Row 1 of the feed is taken as another user's label; its label_count is read before any
		// me too, so later steps can compare against wearers + 1.
		LabelBean theirs = (LabelBean) campus.dataList.get(1);
		campus.adapter.getView(1, null, campus.listView).findViewById(R.id.item_label_group_label).performClick();
		LabelNewDetailsActivity detail = (LabelNewDetailsActivity) Screens.next(main);
		Screens.settle(1500);
		// The detail list must hold exactly one row per wearer, and the detail bean's count must
		// agree: a label_count of 3 means 3 rows and a count of 3.
		int wearers = theirs.label_count;
		assertEquals(wearers, detail.listFragment.dataList.size());
		assertEquals(wearers, detail.listFragment.labelDetailBean.count);
		// a wearer's entry opens their page through the main screen
		detail.listFragment.adapter.getView(0, null, detail.listFragment.listView).performClick();
		// getNextStartedActivity removes the intent it returns, so the later assertNull after
		// tapping the user's own entry sees only what that tap started.
		Intent toMain = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(((LabelBean) detail.listFragment.dataList.get(0)).user_id, toMain.getStringExtra("user_id"));

		// not my label: the menu reports it
		detail.findViewById(R.id.btn_right_img).performClick();
		assertTrue(shadowOf(detail.getApplication()).getLatestPopupWindow().isShowing());
		// Menu position 0 is called directly once the popup shows; for a label that is not the
		// user's, it opens the report dialog, whose first option is clicked.
		detail.onMenuClick(null, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_one).performClick();
		Screens.settle(1000);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		// me too from the header: the counter rises and my entry heads the list
		detail.listFragment.getHeader().findViewById(R.id.metoo_iv).performClick();
		Screens.settle(1500);
		// me too is checked twice: DatabaseManager now reports the label, and the detail bean's
		// count has gone up by one.
		assertTrue(DatabaseManager.hasLabel(theirs.label));
		assertEquals(wearers + 1, detail.listFragment.labelDetailBean.count);
		// a touch on my own entry opens nothing
		ListView list = detail.listFragment.listView;
		// Offsetting by the header count puts the first real row at the top, so getChildAt(0) is
		// that row, which after me too is the user's own entry.
		list.setSelection(list.getHeaderViewsCount());
		Screens.settle(300);
		Screens.tap(detail, list.getChildAt(0), 0.5f);
		assertNull(shadowOf(detail).getNextStartedActivity());

		// the page tab: one wearer a page, mine first; my head picture opens full screen
		detail.findViewById(R.id.rb_story).performClick();
		Screens.settle(1500);
		assertTrue(detail.pageFragment.isVisible());
		// After me too the pager holds wearers + 1 pages, the user's first, and the indicator
		// starts at 1 of that total; 4 wearers give 5 pages and "1/5".
		assertEquals(wearers + 1, detail.pageFragment.userVp.getAdapter().getCount());
		assertEquals("1/" + (wearers + 1), detail.pageIndicator.getText().toString());
		Fragment myPage = detail.pageFragment.userAdapter.getItem(0);
		assertEquals(me.userid, ((LabelBean) myPage.getArguments().getSerializable("data")).cuser_id);
		// The first child fragment is taken as the page on show; its head picture must open the
		// full-screen image screen.
		detail.pageFragment.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.head_iv).performClick();
		Activity image = Screens.next(detail);
		assertTrue(String.valueOf(image), image instanceof GestureImageViewActivity);

		// now mine: the menu deletes it, on the server and here
		detail.onMenuClick(null, 0);
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(1500);
		// The confirm dialog's positive button removed the label, so hasLabel is false again and
		// the count is back to the wearers read at the start.
		assertFalse(DatabaseManager.hasLabel(theirs.label));
		assertEquals(wearers, detail.listFragment.labelDetailBean.count);
	}

	@Test
	public void myNameLabelIsDeletedFromItsPage() throws Exception {
		LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();
		Screens.tap(main, main.findViewById(R.id.main_group_btn2), 0.5f);
		Screens.settle(1500);
		MyLabelFrag mine = null;
		for (Fragment page : main.pages.get(1).getChildFragmentManager().getFragments()) {
			if (page instanceof MyLabelFrag) {
				mine = (MyLabelFrag) page;
			}
		}
		ListView labels = mine.labelLv;
		int row = 0;
		// The logged-in user must own a label of type 2; otherwise get(row) runs past the list and
		// throws IndexOutOfBoundsException.
		while (((User) mine.getArguments().get("data")).labels.get(row).lable_type != 2) {
			row++;
		}
		// Adding the header count makes the type-2 label's row, not a header, the first visible
		// child that is tapped next.
		labels.setSelection(labels.getHeaderViewsCount() + row);
		Screens.settle(300);
		Screens.tap(main, labels.getChildAt(0).findViewById(R.id.item_user_labels_background), 0.5f);
		LabelNewDetailsActivity detail = (LabelNewDetailsActivity) Screens.next(main);
		Screens.settle(1500);
		assertEquals(2, detail.label.lable_type);

		// my own name label: the menu deletes it
		Screens.tap(detail, detail.findViewById(R.id.btn_right_img), 0.5f);
		detail.onMenuClick(null, 0);
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(300);
		// Deleting a type-2 label must leave no saved username and finish the detail screen.
		assertNull(PrefsUtils.getPref("shared_login_file", "shared_key_username"));
		assertTrue(detail.isFinishing());
	}
}
