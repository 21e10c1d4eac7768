/*
 * Handles a tap on a gender icon as a single choice, using the adapter's selectedGender and view
 * fields as the shared record of the current pick and its view.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrerio.R;
import com.welrerio.bean.GenderBean;

//点击性别图标的监听器
class GenderItemClickListener implements OnClickListener{
	final GenderListAdapter adapter;
	final GenderBean item;
	GenderItemClickListener(GenderListAdapter adapter, GenderBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public void onClick(View v) {
		// Tapping the icon that is already selected does nothing, so a choice can be changed but
		// never cleared.
		if (!item.isSelected) {
			// 点击的不是当前选中的图标
			if (adapter.selectedGender != null && adapter.view != null) {
				// 将上个被选中图标去除选中效果
				adapter.selectedGender.isSelected = false;
				adapter.view.setBackgroundResource(R.drawable.icon_male);
			}
			// Item and view are replaced together, so the next tap can reset exactly this pair.
			adapter.selectedGender = item;
			adapter.view = v;
			adapter.selectedGender.isSelected = true;
			adapter.view.setBackgroundResource(R.drawable.ic_crude_state_b);
		}
	}
}
