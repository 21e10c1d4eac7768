/*
 * Opens the detail screen for a tapped hot label after logging two analytics events.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.bean.LabelBean;

class HotLabelDetailClickListener implements OnClickListener{
	final HotLabelListAdapter adapter;
	final LabelBean item;
	HotLabelDetailClickListener(HotLabelListAdapter adapter, LabelBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public void onClick(View v) {
		// The hot-item click and the detail entry are logged as separate events on every tap.
		MobclickAgent.onEvent(adapter.activity, "CampusHotClicked");
		// 热门详情界面
		MobclickAgent.onEvent(adapter.activity, "HotDetailEntered");
		Intent intent = new Intent(adapter.activity,
		        LabelNewDetailsActivity.class);
		// The whole bean goes in the 'data' extra, so LabelBean must be storable in an Intent.
		intent.putExtra("data", item);
		adapter.activity.startActivity(intent);
	}
}
