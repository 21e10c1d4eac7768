/*
 * Robolectric tests of the splash screen, each starting from a reset state and reading the next
 * activity from Zm.fromSplash. With no school saved, it opens school selection listing the seeded
 * provinces. With a school saved, it opens home on its first tab and caches the welcome image and
 * an etag file, and a second start uses the cached image. With the service unreachable, it still
 * opens school selection.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.fragment.ComPanFragment;
import com.zm.info.Constant;
import com.zm.utils.BussinessUtils;
import com.zm.utils.SysInfoUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void withoutSchoolListsTheProvinces() {
		Activity next = startAndWait();
		assertTrue(next instanceof SelectSchoolActivity);
		ListView cities = (ListView) next.findViewById(R.id.listSelectCity);
		ListAdapter adapter = cities.getAdapter();
		// The expected provinces come from the server seed; the rows must match them in count and
		// order.
		JsonArray provinces = Screens.server().seed.getAsJsonObject("zm").getAsJsonArray("provinces");
		assertEquals(provinces.size(), adapter.getCount());
		for (int i = 0; i < provinces.size(); i++) {
			TextView name = (TextView) adapter.getView(i, null, cities).findViewById(R.id.txtSelectCity);
			assertEquals(provinces.get(i).getAsJsonObject().get("province_name").getAsString(), name.getText().toString());
		}
	}

	@Test
	public void withSchoolOpensHomeOnItsFirstTab() {
		// commit writes the school before the splash starts, so the splash reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("zm", Context.MODE_PRIVATE).edit()
				.putString("school_id", "1101").putString("school_name", "北京大学").commit();
		Activity next = startAndWait();
		assertTrue(next instanceof HomeActivity);
		// A client_id is stored once home opens.
		assertTrue(Zm.prefs().getString("client_id", "").length() > 0);
		// The fragment in the content container is ComPanFragment and visible.
		Fragment shown = ((FragmentActivity) next).getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(shown instanceof ComPanFragment);
		assertTrue(shown.isVisible());

		// The welcome image is saved in the cache image folder, and rt.etag under the data cache
		// path on the SD card.
		String image = Zm.prefs().getString("welcomImg", "");
		assertEquals("welcome_1.png", image);
		assertTrue(new File(BussinessUtils.getCacheImagePath(next) + image).isFile());
		assertTrue(new File(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, "rt.etag").isFile());
		// A second start shows the cached image as a bitmap background.
		WelcomeActivity again = Screens.start(WelcomeActivity.class, new Intent());
		assertTrue(again.findViewById(R.id.welcome).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void withoutNetworkTheFirstStartStillGoesOn() {
		// Points service.url at port 1 on the loopback address, where the connection cannot
		// succeed.
		System.setProperty("service.url", "http://127.0.0.1:1");
		Activity next = startAndWait();
		Screens.server();
		assertTrue(next instanceof SelectSchoolActivity);
	}

	/**
	 * Returns the activity that the splash opened.
	 */
	private Activity startAndWait() {
		return Zm.fromSplash();
	}
}
