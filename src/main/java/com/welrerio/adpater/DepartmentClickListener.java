/*
 * On a click, records an analytics event and shows the department input dialog, creating it once
 * and caching it on the adapter so repeated clicks reuse the same dialog.
 */
package com.welrerio.adpater;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;

class DepartmentClickListener implements android.view.View.OnClickListener {

    final LabelAdapter adapter;

    DepartmentClickListener(LabelAdapter labeladapter) {
        super();
        adapter = labeladapter;
    }


    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.activity, "RegisterFillDepartmentsBoxClicked");
        // The cached dialog lives until a successful submit clears it, so the view passed here is
        // the one the reply handler later updates.
        if(adapter.departmentDialog == null)
            adapter.departmentDialog = new DepartmentInputDialog(this, adapter.activity, R.style.InputDialog, view);
        adapter.departmentDialog.show();
    }
}
