/*
 * Toggles select-all for the label grid, applies the new state to every label, then redraws.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.bean.LabelBean;

//全选按钮的的监听器
class LabelGridSelectAllClickListener implements OnClickListener{
	final LabelGridAdapter adapter;
	LabelGridSelectAllClickListener(LabelGridAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.activity, "SharePageSelectionClick");
        // Example: allSelected goes from false to true and every label's isSelected becomes true;
        // a second tap clears them all.
        adapter.allSelected = !adapter.allSelected;
        for (LabelBean item : adapter.labels) {
	        item.isSelected = adapter.allSelected;
        }
        adapter.notifyDataSetChanged();
	}
}
