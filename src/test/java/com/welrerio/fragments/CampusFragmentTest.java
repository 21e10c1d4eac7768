package com.welrerio.fragments;

import android.widget.BaseAdapter;

import com.welrerio.LoggedIn;
import com.welrerio.R;
import com.welrerio.activitys.MainActivity;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.User;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.db.DatabaseManager;
import com.welrerio.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CampusFragmentTest {

	@Test
	public void feedPagesKeepsUnchangedListAndTakesMetoo() throws Exception {
		User me = LoggedIn.as("张三", "计算机学院", true);
		MainActivity main = LoggedIn.main();
		CampusFragment campus = (CampusFragment) ((CampusMainFrag) main.pages.get(0)).frags.get(0);

		// the first page of the school's labels, the recommended label on top, the hot label above
		assertEquals(21, campus.dataList.size());
		LabelBean recommended = (LabelBean) campus.dataList.get(0);
		assertEquals(-4, recommended.lable_type);
		assertEquals("宿舍夜谈会", recommended.label);
		assertTrue(Screens.dump(main), Screens.dump(main).contains("人都是"));
		// me too on the hot label
		NoScrollListView hot = (NoScrollListView) campus.getHeader().findViewById(R.id.hot_label_lst);
		hot.getChildAt(0).findViewById(R.id.more_area).performClick();
		Screens.settle(1500);
		assertTrue(DatabaseManager.hasLabel(((android.widget.TextView) hot.getChildAt(0).findViewById(R.id.label)).getText().toString()));

		// the seed alone gives 25 labels: the rest come with "load more"
		campus.onPullUpToRefresh(null);
		Screens.settle(2000);
		int loaded = campus.dataList.size();
		assertTrue(loaded >= 26);

		// nothing changed on the server: 9001 keeps the list with the page loaded more
		BaseAdapter adapter = campus.adapter;
		campus.onPullDownToRefresh(null);
		Screens.settle(2000);
		assertEquals(9001, campus.statusBean.code);
		assertSame(adapter, campus.adapter);
		assertEquals(loaded, campus.dataList.size());

		// me too on someone's label: stored, and the feed refreshes with mine on top
		LabelBean theirs = (LabelBean) campus.dataList.get(1);
		campus.adapter.getView(1, null, campus.listView).findViewById(R.id.item_label_group_me_too).performClick();
		Screens.settle(3000);
		assertTrue(DatabaseManager.hasLabel(theirs.label));
		LabelBean mine = (LabelBean) campus.dataList.get(0);
		assertEquals(theirs.label, mine.label);
		assertEquals(me.userid, mine.cuser_id);
		assertEquals(theirs.label_count + 1, mine.label_count);

		// me too on a label one already wears is refused before any request
		campus.adapter.getView(0, null, campus.listView).findViewById(R.id.item_label_group_me_too).performClick();
		assertEquals(main.getString(R.string.meetoo_repeat_warn), ShadowToast.getTextOfLatestToast());
	}
}
