/*
 * Long-click handler that copies the captured label's text to the system clipboard and then shows
 * a confirmation toast. The label text serves as both the clip's description and its content.
 */
package com.welrerio.adpater;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.welrerio.bean.LabelBean;
import com.welrerio.utils.ToastUtils;

/**
 * 	复制标签的点击事件
 *
 */
class MetooTopItemLongClickListener implements View.OnLongClickListener {

	final MetooTopListAdapter adapter;
	final LabelBean item;
	
	MetooTopItemLongClickListener(final MetooTopListAdapter adapter, final LabelBean item) {
		this.adapter = adapter;
		this.item = item;
		
	}
	
	@Override
	public boolean onLongClick(View v) {
		ClipboardManager cm = (ClipboardManager) adapter.activity
				.getSystemService(adapter.activity.CLIPBOARD_SERVICE);
		// 将文本内容放到系统剪贴板里。
		final LabelBean clicked = item;
		cm.setPrimaryClip(ClipData.newPlainText(
				clicked.label, clicked.label));
		ToastUtils.showToast("标签已复制到粘贴板");
		// Returning true consumes the long press, so the view's normal click does not also fire.
		return true;
	}
}
