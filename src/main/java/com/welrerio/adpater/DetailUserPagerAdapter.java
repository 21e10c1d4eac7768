/*
 * Pages through the labels of a LabelDetailBean, with one LabelDetailUserLabelFrag per position.
 * The labels list is read at every call, so pages follow changes to that list once the adapter is
 * notified.
 */
package com.welrerio.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welrerio.bean.LabelDetailBean;
import com.welrerio.fragments.LabelDetailUserLabelFrag;

public class DetailUserPagerAdapter extends FragmentStatePagerAdapter {

	protected LabelDetailBean labelDetailBean;

	public DetailUserPagerAdapter(FragmentManager fm, LabelDetailBean labelDetailBean) {
		super(fm);
		this.labelDetailBean = labelDetailBean;
	}

	@Override
	public int getCount() {
		// 每个小黄条一页,加载更多后随列表增长
		return labelDetailBean != null && labelDetailBean.labels != null ? labelDetailBean.labels.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is made only when the pager needs that position.
		return LabelDetailUserLabelFrag.getInstance(labelDetailBean.labels.get(position));
	}

}
