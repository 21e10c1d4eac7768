/*
 * Copies a grid checkbox's state into its label's isSelected flag, keeps the adapter's allSelected
 * flag in step, then redraws the grid.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.bean.LabelBean;

//复选框的点击事件监听器
class LabelGridItemClickListener implements OnClickListener{
	final LabelGridAdapter adapter;
	final LabelBean tagBean;
	LabelGridItemClickListener(LabelGridAdapter adapter, LabelBean tagBean) {
		this.adapter = adapter;
		this.tagBean = tagBean;
	};
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.activity, "ShareClicksSelectControl");
		// The view must be a CheckBox; by the time onClick runs it has already toggled, so
		// isChecked is the new state.
		CheckBox checkBox = (CheckBox) v;
		boolean isChecked = checkBox.isChecked();
		tagBean.isSelected = isChecked;
		if (isChecked) {
			// 如果选中
			adapter.allSelected = true;
		} else {
			// 如果未选中
			boolean flage = true;
			// Scans the labels from index 1 up; allSelected is cleared only when none of them is
			// still selected, as when the last checked box is unchecked.
			for (int i = 1; i < adapter.labels.size(); i++) {
				if (adapter.labels.get(i).isSelected)
					flage = false;
			}
			if (flage)
				adapter.allSelected = false;
		}
		adapter.notifyDataSetChanged();
	}
}
