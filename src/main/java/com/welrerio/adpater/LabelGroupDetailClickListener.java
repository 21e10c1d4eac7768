/*
 * Opens the label detail screen for a tapped label in a grouped list, logging a campus event only
 * when hosted by MainActivity.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.bean.LabelBean;

//进入标签详情的点击监听器
class LabelGroupDetailClickListener implements OnClickListener{
	final BaseLabelAdapter adapter;
	final LabelBean item;
	LabelGroupDetailClickListener(BaseLabelAdapter adapter, LabelBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public void onClick(View v) {
		if(adapter.activity instanceof MainActivity){
			MobclickAgent.onEvent(adapter.activity,"CampusClickToTagDetail");
		}
		Intent intent = new Intent(adapter.activity,
				LabelNewDetailsActivity.class);
		// The full item goes under 'data', the same key the hot label detail listener uses for
		// LabelNewDetailsActivity.
		intent.putExtra("data", item);
		adapter.activity.startActivity(intent);
	}
}
