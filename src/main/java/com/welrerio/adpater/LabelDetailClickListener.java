/*
 * Opens the label detail screen for one LabelBean, from either UserLabelAdapter or LabelAdapter,
 * after logging an analytics event chosen by the activity that hosts the list.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.LabelBean;

class LabelDetailClickListener implements View.OnClickListener {
	final BaseFragAty activity;
	final LabelBean item;

	/**
	 * Both constructors keep only the adapter's activity, not the adapter itself.
	 */
	LabelDetailClickListener(UserLabelAdapter adapter, LabelBean item) {
		super();
		this.activity = adapter.activity;
		this.item = item;
	}

	LabelDetailClickListener(LabelAdapter adapter, LabelBean item) {
		super();
		this.activity = adapter.activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		//点击标签
		if (activity instanceof MainActivity) {
			MobclickAgent.onEvent(activity, "PartnerClickToTagDetail");
		} else if (activity instanceof PersonalLabelActivity) {
			MobclickAgent.onEvent(activity, "PersonalPageTagClicked");
		}
		
		Intent intent = new Intent(activity, LabelNewDetailsActivity.class);
		intent.putExtra("data", item);
		activity.startActivity(intent);
	}
}
