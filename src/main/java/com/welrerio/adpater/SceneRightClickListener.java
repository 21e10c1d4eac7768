/*
 * On click, opens LabelUserGroupAty for one LabelUserGroupListBean, passed under the "data" extra,
 * after logging the SceneListItemClicked analytics event.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelUserGroupAty;
import com.welrerio.bean.LabelUserGroupListBean;

class SceneRightClickListener implements View.OnClickListener {
	final SceneListAdapter adapter;
	final LabelUserGroupListBean item;

	/**
	 * The adapter is kept only to reach its activity for logging and launching.
	 */
	SceneRightClickListener(SceneListAdapter adapter, LabelUserGroupListBean item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.activity, "SceneListItemClicked");
		Intent intent = new Intent(adapter.activity, LabelUserGroupAty.class);
		intent.putExtra("data", item);
		adapter.activity.startActivity(intent);
	}
}
