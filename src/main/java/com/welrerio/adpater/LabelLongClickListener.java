/*
 * Shows a popup menu when a profile label is long-pressed. Copy to clipboard is always offered,
 * and delete is offered only for the viewer's own labels. The label is highlighted while the menu
 * is open and restored from the dismiss callback, and delete is handed to
 * UserLabelAdapter.deleteLabel.
 */
package com.welrerio.adpater;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.welrerio.bean.LabelBean;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

class LabelLongClickListener implements View.OnLongClickListener {
	final UserLabelAdapter adapter;
	final LabelBean item;

	LabelLongClickListener(UserLabelAdapter adapter, LabelBean item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public boolean onLongClick(final View v) {

		adapter.setLabelBackground(true, item, null, v);

		QuickAction menu = new QuickAction(adapter.activity, 0);
		final ActionItem itemCopy = new ActionItem(0, "复制");
		menu.addActionItem(itemCopy);

		// Delete (action id 1) is added only when the logged-in user id equals the shown user's id
		// and lable_type is 0.
		if (UserPrefs.getUserId().equals(adapter.user.userid) && item.lable_type == 0) {
			final ActionItem itemDelete = new ActionItem(1, "删除");
			menu.addActionItem(itemDelete);
		}

		menu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
				case 1:
					// 删除
					adapter.deleteLabel(item);
					break;
				// Any action id other than 1 copies, which covers the copy item with id 0.
				default:
					// 复制
					ClipboardManager cmb = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData data = ClipData.newPlainText(item.label, item.label);
					cmb.setPrimaryClip(data);
					ToastUtils.showToast("标签已复制到粘贴板");
					break;
				}
			}
		});

		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				adapter.setLabelBackground(false, item, null, v);
			}
		});

		menu.show(v);

		// Returning true consumes the long press, so the view's ordinary click does not also fire.
		return true;
	}
}
