/*
 * Click handler for one pinned label row of MetooTopListAdapter. It logs an analytics event and
 * opens LabelNewDetailsActivity from the adapter's activity, passing the captured LabelBean as the
 * "data" extra.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.bean.LabelBean;

/**
 * 	瞄-置顶标签
 *   
 */
class MetooTopItemClickListener implements View.OnClickListener {

	final MetooTopListAdapter adapter;
	final LabelBean item;
	
	MetooTopItemClickListener(final MetooTopListAdapter adapter, final LabelBean item){
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.activity, "MeTooTopItemClicked");
		final LabelBean clicked = item;
		Intent intent = new Intent(
				adapter.activity, LabelNewDetailsActivity.class);
		// putExtra only accepts the bean this way because LabelBean is Serializable or Parcelable.
		intent.putExtra("data", clicked);
		adapter.activity.startActivity(intent);
	}
	
}
