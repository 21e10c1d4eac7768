/*
 * Opens a user's personal label page from the label detail list after logging an analytics event.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.bean.LabelBean;

//进入个人主页的点击监听器
class LabelDetailPersonClickListener implements OnClickListener{
	final LabelDetailAdapter adapter;
	final LabelBean item;
	LabelDetailPersonClickListener(LabelDetailAdapter adapter, LabelBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public void onClick(View v) {
		   MobclickAgent.onEvent(adapter.activity, "TagDetailToPersonEntered");
         Intent intent=new Intent(adapter.activity,
                 PersonalLabelActivity.class);
         // The extras use 'data' for cuser_id and 'top' for user_name, the same pair the group
         // list's person listener sends to PersonalLabelActivity.
         intent.putExtra("data",
                 item.cuser_id);
         intent.putExtra("top",
                 item.user_name);
         adapter.activity.startActivity(intent);
	}
}
