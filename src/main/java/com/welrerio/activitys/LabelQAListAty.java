/*
 * Hosts a LabelQAListFragment in contentField under a fixed title, passing it the intent's "type"
 * extra, which defaults to 0.
 */
package com.welrerio.activitys;

import android.os.Bundle;

import com.welrerio.R;
import com.welrerio.base.WelrerioAty;
import com.welrerio.fragments.LabelQAListFragment;

/**
 * 功能：回答问题Activity
 * 
 */
public class LabelQAListAty extends WelrerioAty {
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        addFragment(R.id.contentField, LabelQAListFragment.getInstance(type));
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.labelqalist);
        findViewById(R.id.topbar_box).setBackgroundResource(R.drawable.img_topbar_bg_1);
        setTopTitle("青梅四六级");
    }
}
