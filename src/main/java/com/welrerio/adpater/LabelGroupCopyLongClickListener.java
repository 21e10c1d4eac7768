/*
 * Copies a grouped-list label's text to the clipboard on a long press and confirms with a toast,
 * getting the activity from a BaseLabelAdapter.
 */
package com.welrerio.adpater;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.view.View.OnLongClickListener;

import com.welrerio.bean.LabelBean;
import com.welrerio.utils.ToastUtils;

//拷贝信息的长点击事件监听器
class LabelGroupCopyLongClickListener implements OnLongClickListener{
	final BaseLabelAdapter adapter;
	final LabelBean item;
	LabelGroupCopyLongClickListener(BaseLabelAdapter adapter, LabelBean item) {
		this.adapter = adapter;
		this.item = item;
	};
	@Override
	public boolean onLongClick(View v) {
		// The label serves as both the clip's description and its content.
		ClipboardManager cm = (ClipboardManager) adapter.activity
		                .getSystemService(adapter.activity.CLIPBOARD_SERVICE);
		        // 将文本内容放到系统剪贴板里。
		        cm.setPrimaryClip(ClipData.newPlainText(item.label,
		                item.label));
		        ToastUtils.showToast("标签已复制到粘贴板");
		// True marks the long press as handled, so no click follows.
		return true;
	}
}
