/*
 * Robolectric tests of the school picker reached from the splash screen. Searching filters the
 * school list, and a city tap lists that city's schools. Choosing a school saves it to
 * preferences, opens home and caches the school's lists on external storage. The second test
 * points the service URL at port 1 on loopback and checks that a search leaves the list hidden.
 */
package com.zm.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soldarel.file.FileUtils;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.bean.DepartlistBean;
import com.zm.bean.SchoolListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectSchoolActivityTest {

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void searchedSchoolIsChosenAndItsListsCached() {
		SelectSchoolActivity select = (SelectSchoolActivity) Zm.fromSplash();
		ListView schools = (ListView) select.findViewById(R.id.listSelectSchool);
		assertEquals(View.GONE, schools.getVisibility());

		Zm.type(select, R.id.editClearText, "大学");
		// Eight schools in the server's data match this text; Latin-letter text also matches a
		// school and hides the city list while the search is active.
		assertEquals(8, schools.getAdapter().getCount());
		Zm.type(select, R.id.editClearText, "fudan");
		assertEquals(View.GONE, select.findViewById(R.id.listSelectCity).getVisibility());
		assertEquals(1, schools.getAdapter().getCount());
		assertEquals("复旦大学", ((SchoolListBean) schools.getAdapter().getItem(0)).school_name);
		Zm.type(select, R.id.editClearText, "哈佛");
		assertEquals(0, schools.getAdapter().getCount());
		// Clearing the search brings the city list back.
		Zm.type(select, R.id.editClearText, "");
		assertEquals(View.VISIBLE, select.findViewById(R.id.listSelectCity).getVisibility());

		ListView cities = (ListView) select.findViewById(R.id.listSelectCity);
		// The second city lists two schools, and choosing the second of them stores school 3102
		// with its name.
		cities.performItemClick(null, 1, 1);
		ListAdapter shanghai = schools.getAdapter();
		assertEquals(2, shanghai.getCount());
		schools.performItemClick(shanghai.getView(1, null, schools), 1, 1);
		Screens.settle(1000);

		assertEquals("3102", Zm.prefs().getString("school_id", ""));
		assertEquals("同济大学", Zm.prefs().getString("school_name", ""));
		assertNotNull(Zm.next(select, HomeActivity.class));
		// The lists fetched for the school are cached in a file named by the school id with an
		// .etag suffix, and must parse back with departList, shenjingbingList, shetuanList and
		// hometownList filled.
		String cached = FileUtils.readFile(Environment.getExternalStorageDirectory() + "/zm/file/data/zm/3102.etag");
		DepartlistBean lists = (DepartlistBean) new DepartlistBean().parseJson(cached);
		assertEquals("计算机科学与技术", lists.departList.get(0).dp_name);
		assertTrue(lists.shenjingbingList.size() > 1 && lists.shetuanList.size() > 1 && lists.hometownList.size() > 1);
	}

	@Test
	public void searchWithoutTheSchoolListChangesNothing() {
		// Set before the screen starts, so its requests go to port 1 on the loopback address.
		System.setProperty("service.url", "http://127.0.0.1:1");
		SelectSchoolActivity select = Screens.start(SelectSchoolActivity.class, new Intent());
		Zm.type(select, R.id.editClearText, "大学");
		Screens.server();
		assertEquals(View.GONE, select.findViewById(R.id.listSelectSchool).getVisibility());
	}
}
