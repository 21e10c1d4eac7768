/*
 * Pages a UserListBean as fragments. Page 0 shows the current user's own labels, and each later
 * page shows one entry of users in an OtherUserLabelFrag. FragmentStatePagerAdapter calls getItem
 * whenever it needs a page. The adapter keeps public references to the page-0 fragment and the
 * first partner fragment, and these are replaced each time those pages are rebuilt.
 */
package com.welrerio.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welrerio.R;
import com.welrerio.bean.User;
import com.welrerio.bean.UserListBean;
import com.welrerio.fragments.MyLabelFrag;
import com.welrerio.fragments.OtherUserLabelFrag;
import com.welrerio.fragments.WelrerioFrag;

public class ParterUserPagerAdapter extends FragmentStatePagerAdapter {

	protected UserListBean userList;  
	public MyLabelFrag myLabelFrag;    // 当前用户的标签
	public OtherUserLabelFrag otherUserLabelFrag;   // 当前的合作伙伴标签
	
	public static User asUser(User val) {
		return val;
	}
	
	public ParterUserPagerAdapter(FragmentManager fm, final UserListBean userList) {
		super(fm);
		this.userList = userList;
	}

	@Override
	public int getCount() {
		// No cur_user gives 0 pages, and a null users list gives only the own page. Otherwise the
		// count is users.size()+1, so 3 partners give 4 pages.
		return this.userList != null && this.userList.cur_user != null ? 
				(this.userList.users == null ?  // 当users为空和users不为空时分开处理
						1 : //是当前用户标签情景 
						(this.userList.users.size() + 1)) : 0;  // 比合作伙伴数+1
	}
	
	@Override
	public Fragment getItem(int position) {
		WelrerioFrag frag;
		if (position == 0) {
			frag = myLabelFrag = MyLabelFrag.getInstance(this.userList.cur_user);
		} else if (position == 1) {
			frag = otherUserLabelFrag = OtherUserLabelFrag.getInstance(this.userList.users.get(
					position - 1));
			otherUserLabelFrag.setTipIcon(R.drawable.ic_parner_icon);
		}
		else {
			// position - 1 skips the own page, so page 2 shows users.get(1).
			frag = OtherUserLabelFrag.getInstance(this.userList.users.get(
					position - 1));
		}
		return frag;
	}

}
