/*
 * Routes a tap on a label Q&A list item by its answered state: unanswered items open the guide
 * screen for a result, and answered ones open the share screen.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelQAGuideAty1;
import com.welrerio.activitys.LabelQaShareAty;
import com.welrerio.bean.LabelQaListBean;

//标签问答的点击事件监听器
class LabelQaItemClickListener implements OnClickListener{
	final LabelQaListAdapter adapter;
	final LabelQaListBean item;
	LabelQaItemClickListener(LabelQaListAdapter adapter, LabelQaListBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.activity, "LabelQaListItemClicked");
		// Only is_answer equal to 0 counts as unanswered; any other value, such as 1, takes the
		// share branch.
		if (item.is_answer==0) {//未回答时
		    // 点击填问卷
			Intent intent = new Intent(adapter.activity,LabelQAGuideAty1.class);
			intent.putExtra("data", item);
			intent.putExtra("pic_server", adapter.baseUrl);
			// Request code 11 marks this launch when its result returns to the adapter's activity;
			// pic_server carries the adapter's baseUrl.
			adapter.activity.startActivityForResult(intent, 11);
		}else {// 已经回答
			// 点击查看
			Intent intent = new Intent(adapter.activity,LabelQaShareAty.class);
			// The answered branch uses the key 'qaData' instead of 'data' and expects no result.
			intent.putExtra("qaData", item);
			adapter.activity.startActivity(intent);
		}
	}
}
