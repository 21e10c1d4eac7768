/*
 * Opens the comment screen for a label in a grouped list, logging extra analytics that depend on
 * the host screen and the label type.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.MainActivity;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;

//点击评论的监听事件
class LabelGroupCommentClickListener implements OnClickListener{
	final BaseLabelAdapter adapter;
	final LabelBean item;
	final int position;
	LabelGroupCommentClickListener(BaseLabelAdapter adapter, LabelBean item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	};
	@Override
	public void onClick(View v) {
		  
		 // The campus event is logged only when the adapter's activity is a MainActivity.
		 if(adapter.activity instanceof MainActivity){
			 MobclickAgent.onEvent(adapter.activity,"CampusReplyClicked");
		 }
		// Independent of the check above, so one tap can log both events.
		if (item.lable_type == -4) {
			// 酷标点击评论
			MobclickAgent.onEvent(adapter.activity, "CoolLabelCommClicked");
		}
		// No detail bean is passed here, only the item and its position.
		WelrerioApplication.go2CommentAty(adapter.activity, item, null,
		        position);
	}
}
