package com.welrerio.adpater;

import android.view.View;

import com.welrerio.bean.LabelBean;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

class LabelLongClickListener implements android.view.View.OnLongClickListener {

    final LabelAdapter adapter;
    final LabelBean item;

    LabelLongClickListener(LabelAdapter labeladapter, LabelBean labelbean) {
        super();
        adapter = labeladapter;
        item = labelbean;
    }

    /**
     * Highlights the view and offers copy (id 0). Delete (id 1) is offered only when the current
     * user owns the shown labels and lable_type is 0.
     */
    @Override
    public boolean onLongClick(View view) {
        view.setBackgroundResource(2130837651);
        QuickAction quickaction = new QuickAction(adapter.activity, 0);
        quickaction.addActionItem(new ActionItem(0, "\u590D\u5236"));
        if(com.welrerio.utils.UserPrefs.getUserId().equals(adapter.user.userid) && item.lable_type == 0)
            quickaction.addActionItem(new ActionItem(1, "\u5220\u9664"));
        quickaction.setOnActionItemClickListener(new CopyDeleteActionListener(this));
        quickaction.setOnDismissListener(new ActionDismissListener(this, view));
        quickaction.show(view);
        // Returning true consumes the long press, so no click fires after it.
        return true;
    }
}
