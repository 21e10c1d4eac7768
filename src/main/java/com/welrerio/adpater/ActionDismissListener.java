/*
 * Resets the given view's background to the item selector drawable when the popup this listener is
 * attached to is dismissed.
 */
package com.welrerio.adpater;

import android.view.View;
import android.widget.PopupWindow;

import com.welrerio.R;

class ActionDismissListener implements PopupWindow.OnDismissListener {

    /**
     * The view whose background is reset; it is held from construction until the dismissal.
     */
    final View view;
    final LabelLongClickListener listener;

    ActionDismissListener(LabelLongClickListener labellongclicklistener, View view1) {
        super();
        listener = labellongclicklistener;
        view = view1;
    }

    @Override
    public void onDismiss() {
        view.setBackgroundResource(R.drawable.bg_user_label_item_selector);
    }
}
