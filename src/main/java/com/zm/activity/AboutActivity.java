/*
 * Activity whose click handler swaps its content to the about layout.
 */
package com.zm.activity;

import android.view.View;

import com.welrerio.R;
import com.zm.base.ZmBaseActivity;

public class AboutActivity extends ZmBaseActivity {
    public void onClick(View view) {
        setContentView(R.layout.about);
    }
}
