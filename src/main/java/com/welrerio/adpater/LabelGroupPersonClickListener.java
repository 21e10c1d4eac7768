/*
 * Opens the personal page of a label's author from a grouped list, with analytics that depend on
 * the host activity and the label type.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.bean.LabelBean;

//进入个人主页的点击监听器
class LabelGroupPersonClickListener implements OnClickListener{
	final BaseLabelAdapter adapter;
	final LabelBean item;
	LabelGroupPersonClickListener(BaseLabelAdapter adapter, LabelBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public void onClick(View v) {
		 
		 // The campus event fires only inside MainActivity.
		 if(adapter.activity instanceof MainActivity){
			 MobclickAgent.onEvent(adapter.activity,"CampusClickNameToPersonalPage");
		 }
		 
		// Type -4 labels also log their own event, so both events can fire on one tap.
		if (item.lable_type == -4) {
			// 酷标点击头像
			MobclickAgent.onEvent(adapter.activity, "CoolLabelToPersonEntered");
		}
		// 进到个人主页
		Intent intent = new Intent(adapter.activity,
		        PersonalLabelActivity.class);
		// The extras 'data' and 'top' carry cuser_id and user_name.
		intent.putExtra("data", item.cuser_id);
		intent.putExtra("top", item.user_name);
		adapter.activity.startActivity(intent);
	}
}
