/*
 * Logs three analytics events on each click, then opens LabelQADetailAty with type 1.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelQADetailAty;

class LabelQAClickListener implements View.OnClickListener {
	final UserLabelAdapter adapter;

	LabelQAClickListener(UserLabelAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// All three events are sent before the activity is started.
		MobclickAgent.onEvent(adapter.activity, "RegisterPlusSignBelowDepartmentsClicked");
		MobclickAgent.onEvent(adapter.activity, "NewsLabelQaEnter");
		MobclickAgent.onEvent(adapter.activity, "LabelQaNewUserEntered");
		Intent intent = new Intent(adapter.activity, LabelQADetailAty.class);
		intent.putExtra("type", 1);
		adapter.activity.startActivity(intent);
	}
}
