/*
 * Logs an analytics event, then hands the me-too action for a hot label to the application-wide
 * helper.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;

//metoo的点击事件监听器
class HotLabelMetooClickListener implements OnClickListener{
	final HotLabelListAdapter adapter;
	final LabelBean item;
	HotLabelMetooClickListener(HotLabelListAdapter adapter, LabelBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public void onClick(View v) {
		// The event is logged before the helper runs, so it is recorded even if the helper fails.
		MobclickAgent.onEvent(adapter.activity, "HotMetooClicked");
		// metoo
		WelrerioApplication.doMetoo(adapter.activity, v, item);
	}
}
