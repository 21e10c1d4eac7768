/*
 * Handles a pick from a label's quick-action menu: action id 1 deletes the label through the
 * adapter, and any other id copies the label text to the system clipboard and shows a toast.
 */
package com.welrerio.adpater;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.welrerio.utils.ToastUtils;

import net.londatiga.android.QuickAction;

class CopyDeleteActionListener implements QuickAction.OnActionItemClickListener {

    final LabelLongClickListener listener;

    CopyDeleteActionListener(LabelLongClickListener longclicklistener) {
        super();
        listener = longclicklistener;
    }

    @Override
    public void onItemClick(QuickAction quickaction, int i, int j) {
        // Only the third argument, the action id, picks the branch; case 0 shares the default copy
        // path.
        switch (j) {
            case 1:
                listener.adapter.deleteLabel(listener.item);
                break;
            case 0:
                default:
                    ((ClipboardManager) listener.adapter.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(listener.item.label, listener.item.label));
                    ToastUtils.showToast("\u6807\u7b7e\u5df2\u590d\u5236\u5230\u7c98\u8d34\u677f");
                    break;
        }
    }
}
