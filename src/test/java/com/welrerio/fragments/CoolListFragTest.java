/*
 * Checks the second campus tab: a page of cool labels, a top list ordered by wearer count, and
 * scene entries in the header. It then follows me too on a cool label and that label's wearer
 * page. Last, it goes from a scene to its group page and from there to one user's label page, each
 * screen reached from the one before.
 */
package com.welrerio.fragments;

import android.app.Activity;
import android.view.View;

import com.welrerio.LoggedIn;
import com.welrerio.R;
import com.welrerio.activitys.LabelUserGroupAty;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.User;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.db.DatabaseManager;
import com.welrerio.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoolListFragTest {

	@Test
	public void bangPageListsCoolAndTopLabelsAndOpensScenes() throws Exception {
		LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();
		main.findViewById(R.id.tab2).performClick();
		Screens.settle(1000);
		CoolListFrag cool = (CoolListFrag) ((CampusMainFrag) main.pages.get(0)).frags.get(1);

		// the seed alone gives 15 different labels in the school: a page of 10 cool ones, then the rest by "load more"
		assertEquals(10, cool.dataList.size());
		assertEquals(5, cool.metooTopData.size());
		// Only the first and fifth top labels are compared, so the descending label_count order is
		// checked at its ends.
		assertTrue(cool.metooTopData.get(0).label_count >= cool.metooTopData.get(4).label_count);
		assertEquals(2, cool.sceneData.size());
		((View) ReflectionHelpers.getField(cool, "loadMoreLayout")).performClick();
		Screens.settle(2500);
		// The click on the private loadMoreLayout, fetched by reflection, loads the next page,
		// reaching the remaining seeded labels.
		assertTrue(cool.dataList.size() >= 15);

		// me too on a cool label, and its wearer's label page
		LabelBean coolest = (LabelBean) cool.dataList.get(0);
		int wearers = coolest.label_count;
		View row = cool.adapter.getView(0, null, cool.listView);
		row.findViewById(R.id.more).performClick();
		Screens.settle(1500);
		assertTrue(DatabaseManager.hasLabel(coolest.label));
		// The LabelBean held in dataList is updated in place, so the same object's count rises
		// from wearers to wearers + 1.
		assertEquals(wearers + 1, coolest.label_count);
		row.findViewById(R.id.comment_title_layout).performClick();
		Activity wearer = Screens.next(main);
		// The wearer page receives the label's cuser_id as its data extra.
		assertEquals(coolest.cuser_id, wearer.getIntent().getStringExtra("data"));
		assertTrue(String.valueOf(wearer), wearer instanceof PersonalLabelActivity);

		// a scene opens its group page: the users wearing its labels, each to their label page
		NoScrollListView scenes = (NoScrollListView) cool.getHeader().findViewById(R.id.scene_lv);
		scenes.getChildAt(0).findViewById(R.id.item_scene_list_left).performClick();
		LabelUserGroupAty group = (LabelUserGroupAty) Screens.next(main);
		Screens.settle(1500);
		// The group screen's first fragment holds the user list; the seeded scene must yield at
		// least three users.
		LabelUserGroupFrag frag = (LabelUserGroupFrag) group.getSupportFragmentManager().getFragments().get(0);
		assertEquals("期末周", ((android.widget.TextView) group.findViewById(R.id.tv_top_title)).getText().toString());
		assertTrue(frag.dataList.size() >= 3);
		frag.adapter.getView(0, null, frag.listView).findViewById(R.id.circleImageView_attent).performClick();
		Activity personal = Screens.next(group);
		assertTrue(String.valueOf(personal), personal instanceof PersonalLabelActivity);
		Screens.settle(1500);
		User first = (User) frag.dataList.get(0);
		// The personal page's title must match the first row's user_name, showing that the tapped
		// row's user reached the page.
		assertEquals(first.user_name, ((android.widget.TextView) personal.findViewById(R.id.tv_top_title)).getText().toString());
	}
}
