package com.welrerio.adpater;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.PersonalLabelActivity;
import com.welrerio.bean.LabelBean;

class LabelDetailClickListener implements View.OnClickListener {

    final LabelBean item;
    final LabelAdapter adapter;

    LabelDetailClickListener(LabelAdapter labelAdapter, LabelBean labelBean) {
        adapter = labelAdapter;
        item = labelBean;
    }

    @Override
    public void onClick(View view) {
        // Only MainActivity and PersonalLabelActivity hosts log an event. Any other host navigates
        // without analytics.
        if ((this.adapter.activity instanceof MainActivity))
            MobclickAgent.onEvent(this.adapter.activity, "PartnerClickToTagDetail");
        else if ((this.adapter.activity instanceof PersonalLabelActivity))
            MobclickAgent.onEvent(this.adapter.activity, "PersonalPageTagClicked");
        Intent intent = new Intent(this.adapter.activity, LabelNewDetailsActivity.class);
        // The whole bean travels as the "data" extra, so LabelBean must stay Serializable or
        // Parcelable for this putExtra to compile.
        intent.putExtra("data", this.item);
        this.adapter.activity.startActivity(intent);
    }

}
