/*
 * Runs the shared me-too action for a label in a grouped list after logging analytics that depend
 * on the host and the label type.
 */
package com.welrerio.adpater;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.MainActivity;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;

//metoo的点击事件监听器
class LabelGroupMetooClickListener implements OnClickListener{
	final BaseLabelAdapter adapter;
	final LabelBean item;
	LabelGroupMetooClickListener(BaseLabelAdapter adapter, LabelBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public void onClick(View v) {
		 
		 // The two checks are independent, so a type -4 label shown in MainActivity logs both
		 // events.
		 if(adapter.activity instanceof MainActivity){
			 MobclickAgent.onEvent(adapter.activity,"CampusMetooClicked");
		 }
		 
		 if(item.lable_type == -4){
			    // 酷标点击metoo
			    MobclickAgent.onEvent(adapter.activity,"CoolLabelMetooClicked");
			}
		// The action runs whichever events were logged, receiving the tapped view and the item.
		WelrerioApplication.doMetoo(adapter.activity, v, item);
	}
}
