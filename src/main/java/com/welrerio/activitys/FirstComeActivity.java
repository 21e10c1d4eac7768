/*
 * Shows the start screen: a banner cycling four guide images, plus two buttons. The buttons lead
 * to registration (ChooseSchoolActivity) and login (LoginAty), and each tap is logged as an
 * analytics event. The banner scrolls automatically only while the screen is resumed.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioAty;
import com.welrerio.custom.BannerLayout;

import java.util.ArrayList;

/**
 * 启动画面
 */
public class FirstComeActivity extends WelrerioAty {
	private BannerLayout bannerLayout;

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);
		bannerLayout = new BannerLayout(findViewById(R.id.banner));
		ArrayList<Integer> datas = new ArrayList<Integer>();
		datas.add(R.drawable.guide_01);
		datas.add(R.drawable.introduce1);
		datas.add(R.drawable.introduce2);
		datas.add(R.drawable.introduce3);
		bannerLayout.setBannerData(datas);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A request 111 answered with RESULT_OK is passed up to this screen's caller, and the
		// screen closes.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnNewUser:
			// 注册入口
			MobclickAgent.onEvent(FirstComeActivity.this,
					"RegisterEntranceClicked");
			intent.setClass(FirstComeActivity.this, ChooseSchoolActivity.class);
			startActivity(intent);
			break;
		case R.id.btnExitUser:
			// 登录入口
			MobclickAgent.onEvent(FirstComeActivity.this,
					"RegisterLoginEntranceClicked");
			intent.setClass(FirstComeActivity.this, LoginAty.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Exit animation and swipe-back are turned off before super.onCreate runs.
		needExitAnim = false;
		setSwipeBackEnable(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		// Null check because bannerLayout is assigned only in init.
		if (bannerLayout != null)
			bannerLayout.stopAuto();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (bannerLayout != null)
			bannerLayout.startAuto();
		super.onResume();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aty_first);
	}

	@Override
	public void setListener() {
		super.setListener();
		// 注册入口
		findViewById(R.id.btnNewUser).setOnClickListener(this);
		// 登录入口
		findViewById(R.id.btnExitUser).setOnClickListener(this);
	}
}
