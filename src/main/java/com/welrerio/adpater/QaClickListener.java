/*
 * Opens the label Q&A detail screen with a "type" extra of 1 after recording three analytics
 * events for the click.
 */
package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelQADetailAty;

class QaClickListener implements android.view.View.OnClickListener {

    final LabelAdapter adapter;

    QaClickListener(LabelAdapter labeladapter) {
        super();
        adapter = labeladapter;
    }

    @Override
    public void onClick(View view) {
        // Three events go out under separate names before the screen starts, so each report counts
        // this click.
        MobclickAgent.onEvent(adapter.activity, "RegisterPlusSignBelowDepartmentsClicked");
        MobclickAgent.onEvent(adapter.activity, "NewsLabelQaEnter");
        MobclickAgent.onEvent(adapter.activity, "LabelQaNewUserEntered");
        Intent intent = new Intent(adapter.activity, LabelQADetailAty.class);
        intent.putExtra("type", 1);
        adapter.activity.startActivity(intent);
    }
}
