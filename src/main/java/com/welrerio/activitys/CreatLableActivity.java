/*
 * Label-creation screen that wraps a CreateLabelLayout and closes itself when the layout reports
 * that a label was created or that its close view was tapped. It opens with a shrink-in transition
 * and leaves with the matching grow-out.
 */
package com.welrerio.activitys;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.custom.CreateLabelLayout;
import com.welrerio.custom.CreateLabelLayout.OnLabelCreateListener;

/**
 * 创建标签
 */
public class CreatLableActivity extends WelrerioAty implements OnLabelCreateListener {
	public CreateLabelLayout createLabelLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		needEnterAnim = false;
		needExitAnim = false;
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_big_to_small_enter, R.anim.anim_still);
		MobclickAgent.onEvent(this, "PublishPageAppeared");
		if (mHelper != null) {
			// Sets the swipe-back tracking edge by flag value 8, with a 25 dp margin converted to
			// pixels, e.g. 25 × 2.0 = 50 px at density 2.
			mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(8);
			mHelper.getSwipeBackLayout().setEdgeSize(
					(int) (25.0f * WelrerioApplication.getScreenDensity()));
		}
	}

	@Override
	public void setContentLayout() {
		createLabelLayout = new CreateLabelLayout(this);
		createLabelLayout.setOnLabelCreateListener(this);
		// Shows the send board view in this screen.
		createLabelLayout.findViewById(R.id.send_board_tv).setVisibility(View.VISIBLE);
		setContentView(createLabelLayout);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Loads the layout's data once base init has run.
		createLabelLayout.refreshData();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.anim_still_enter, R.anim.anim_small_to_big_exit);
		super.onPause();
	}

	@Override
	public void onLabelCreated(String label) {
		finish();
	}

	@Override
	public void onCreateLabelViewClose(View v) {
		finish();
	}

}
