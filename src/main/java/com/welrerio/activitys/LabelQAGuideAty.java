/*
 * Shows a static guide screen titled "回答". Its big bottom button opens LabelQAListAty and finishes
 * this screen, so back does not return to the guide.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.view.View;

import com.welrerio.R;
import com.welrerio.base.WelrerioAty;

public class LabelQAGuideAty extends WelrerioAty {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // finish() removes the guide from the back stack once the list opens.
            case R.id.bottom_big_button:
                startActivity(new Intent(this, LabelQAListAty.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.labelqaguide);
        findViewById(R.id.topbar_box).setBackgroundResource(R.drawable.img_topbar_bg_1);
        setTopTitle("回答");
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.bottom_big_button).setOnClickListener(this);
    }
}
