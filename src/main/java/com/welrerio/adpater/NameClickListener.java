/*
 * On a click, logs an analytics event and shows the name input dialog, creating it once and
 * keeping it on the adapter until a successful submit clears it.
 */
package com.welrerio.adpater;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;

class NameClickListener implements android.view.View.OnClickListener {

    final LabelAdapter adapter;

    NameClickListener(LabelAdapter labeladapter) {
        super();
        adapter = labeladapter;
    }


    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.activity, "RegisterFillNameBoxClicked");
        if(adapter.nameEditDialog == null)
            adapter.nameEditDialog = new NameInputDialog(this, adapter.activity, R.style.InputDialog, view);
        adapter.nameEditDialog.show();
    }
}
