/*
 * Mirrors a share-list checkbox's checked state into its label's isSelected flag.
 */
package com.welrerio.adpater;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.welrerio.bean.LabelBean;

//复选框的的监听器
class ShareLabelCheckedListener implements OnCheckedChangeListener{
	final ShareLabelListAdapter adapter;
	final LabelBean tagBean;
	ShareLabelCheckedListener(ShareLabelListAdapter adapter, LabelBean tagBean) {
		this.adapter = adapter;
		this.tagBean = tagBean;
	};
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the bean changes and no redraw is requested, because the checkbox already shows its
		// new state.
		tagBean.isSelected = isChecked;
	}

}
