/*
 * Gives CampusMainFrag's pager its fragment list through FragmentListPagerAdapter and titles each
 * page: page 0 gets the stored school display name, page 1 a fixed label, and any other position
 * null.
 */
package com.welrerio.fragments;

import android.support.v4.app.FragmentManager;

import com.welrerio.adpater.FragmentListPagerAdapter;
import com.welrerio.utils.UserPrefs;

import java.util.ArrayList;

class CampusPagerAdapter extends FragmentListPagerAdapter{

	final CampusMainFrag owner;
	public CampusPagerAdapter(CampusMainFrag owner , FragmentManager fm, ArrayList fragments) {
		super(fm, fragments);
		this.owner=owner;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title=null;
		switch (position) {
		case 0:
			title=UserPrefs.getSchoolDisplayName();
			break;
		case 1:
			title="Bang!";
			break;
		}
		return title;
	}

	
}
