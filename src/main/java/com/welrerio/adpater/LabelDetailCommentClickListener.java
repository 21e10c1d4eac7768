/*
 * Opens the comment screen for a label on the label detail page, passing the fragment's
 * labelDetailBean and the row position along with the item.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;

//点击评论的监听事件
class LabelDetailCommentClickListener implements OnClickListener{
	final LabelDetailAdapter adapter;
	final LabelBean item;
	final int position;
	LabelDetailCommentClickListener(LabelDetailAdapter adapter, LabelBean item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	};
	@Override
	public void onClick(View v) {
		 
		// 标签详情主页面点击小黄条
		MobclickAgent.onEvent(adapter.activity,"TagDetailCmmClicked");
		// The group list's comment listener passes null in this slot, whereas this one supplies
		// the detail bean from the adapter's fragment.
		WelrerioApplication.go2CommentAty(adapter.activity, item, adapter.fragment.labelDetailBean,
		        position);
	}
}
