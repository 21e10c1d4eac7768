/*
 * Alternative label-creation screen in which the pull-to-refresh control drives sending. Pulling
 * down calls submitLabel, and so does tapping confirm, which forces the control into its
 * refreshing state. Every path out of submitLabel ends the refresh: at once when input is
 * rejected, or in the request's onFinish. A successful create closes the screen. The keyboard
 * opens half a second after init and is hidden on finish.
 */
package com.welrerio.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.custom.CircleImageView;
import com.welrerio.db.DatabaseManager;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

public class CreatLableAty2 extends WelrerioAty {
	EditText labelNameEdit;
	PullToRefreshScrollView refreshScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		needEnterAnim = false;
		needExitAnim = false;
		setSwipeBackEnable(false);
		super.onCreate(savedInstanceState);
		getWindow().setLayout(-1, -1);
		overridePendingTransition(R.anim.anim_big_to_small_enter, R.anim.anim_still);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.create_label_aty_2);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		((CircleImageView) findViewById(R.id.head_iv)).setImageUrl(PrefsUtils.getPref(
				"shared_login_file", "shared_key_user_head"));
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollview);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				submitLabel();
			}
		});
		// Posted with a 500 ms delay so focus and the keyboard are requested once the screen is
		// set up.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				labelNameEdit.setFocusable(true); // 获取焦点
				labelNameEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(labelNameEdit, 0);
			}
		}.sendEmptyMessageDelayed(0, 500);
	}

	public void submitLabel() {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.network_error_retry);
			refreshScrollView.onRefreshComplete();
			return;
		}

		String label = labelNameEdit.getText().toString();
		// The accepted range is 2 to 17 inclusive as measured by getTextLength, e.g. 1.5 or 17.5
		// is rejected.
		float count = StringUtils.getTextLength(label);
		if (count < 2 || count > 17) {
			ToastUtils.showToastResId(R.string.create_label_label_name_hint);
			refreshScrollView.onRefreshComplete();
			return;
		}
		
		// A label already stored locally is rejected with a toast before any request.
		if(DatabaseManager.hasLabel(label)) {
			ToastUtils.showToast(new String(new byte[]{(byte) 0xf0, (byte) 0x9f,
					(byte) 0x98, (byte) 0x88}) + "你已经拥有这个小黄条了~");
			refreshScrollView.onRefreshComplete();
			return;
		}
		
		// type_id comes from the starting intent. onFinish ends the refresh whatever the outcome,
		// while only onSuccess closes the screen.
		WelrerioApplication.doCreateLabel(this, getIntent().getStringExtra("type_id"), 0, label,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						refreshScrollView.onRefreshComplete();
					}

					@Override
					public void onSuccess(String response) {
						MobclickAgent.onEvent(CreatLableAty2.this, "CampusCreateLabelOked");
						finish();
					}
				});

	}

	@Override
	public void setListener() {
		super.setListener();
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.frame_holder).setOnClickListener(this);
	}

	@Override
	public void findViewById() {
		super.findViewById();
		labelNameEdit = (EditText) findViewById(R.id.label_name_et);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			MobclickAgent.onEvent(this, "PublishPagePublishButtonClicked");
			// Forces the control into its refreshing state with a pull from the top, so its
			// refresh listener runs submitLabel behind the same spinner a manual pull shows.
			refreshScrollView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
			refreshScrollView.setState(PullToRefreshBase.State.REFRESHING, true);
			break;

		// Tapping the surrounding frame closes the screen just like the close button.
		case R.id.frame_holder:
		case R.id.close_btn:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard before the window goes away.
		WelrerioApplication.hideSoftInput(labelNameEdit);
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Sets the grow-out as the exit animation.
		overridePendingTransition(R.anim.anim_still_enter, R.anim.anim_small_to_big_exit);
		super.onPause();
	}
}
