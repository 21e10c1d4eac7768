package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.bean.LabelBean;

/**
 * Opens LabelNewDetailsActivity for one label, passed as the "data" extra.
 */
class LabelDetailClickListener implements View.OnClickListener {
	final UserLabelAdapter adapter;
	final LabelBean item;

	LabelDetailClickListener(UserLabelAdapter adapter, LabelBean item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}

	/**
	 * The analytics event depends on the hosting activity. Other hosts log nothing but still
	 * navigate.
	 */
	@Override
	public void onClick(View v) {
		//点击标签
		if (adapter.activity instanceof MainActivity) {
			MobclickAgent.onEvent(adapter.activity, "PartnerClickToTagDetail");
		} else if (adapter.activity instanceof PersonalLabelActivity) {
			MobclickAgent.onEvent(adapter.activity, "PersonalPageTagClicked");
		}
		
		Intent intent = new Intent(adapter.activity, LabelNewDetailsActivity.class);
		intent.putExtra("data", item);
		adapter.activity.startActivity(intent);
	}
}
