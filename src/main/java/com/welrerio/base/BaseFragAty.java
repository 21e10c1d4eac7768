/*
 * Gives every screen shared behaviour: optional swipe-back handling, registration in
 * ActivityStack, enter and exit transitions, a reusable waiting dialog, and MobclickAgent
 * analytics on resume and pause. onCreate drives subclasses through a fixed order:
 * setContentLayout, then the no-argument findViewById, then setListener, then init, so views exist
 * before listeners are attached. On destroy the activity cancels HTTP requests tagged with it,
 * dismisses the dialog and removes itself from the stack.
 */
package com.welrerio.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.custom.WaitingDialog;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.utils.ActivityStack;

import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public abstract class BaseFragAty extends FragmentActivity implements View.OnClickListener {
	/**
	 * These flags are read in onCreate and onPause, so a subclass must change them before
	 * super.onCreate runs for them to take effect.
	 */
	public boolean needEnterAnim=true;
	public boolean needExitAnim=true;
	public boolean needSwipeBack=true;
	
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		// Falls back to the swipe-back helper, so views it places around the content can still be
		// found.
		if (view == null && mHelper != null) {
			return mHelper.findViewById(id);
		}
		return view;
	}

	public Fragment addFragment(int resid, Fragment f) {
		// Reuses a fragment already in the container, so repeated calls do not stack duplicates.
		// commitAllowingStateLoss avoids an exception when this is called after state has been
		// saved.
		Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentById(resid);
		if (fragment != null) {
			f = fragment;
		}
		if (!f.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(resid, f).commitAllowingStateLoss();
		}
		return f;
	}

	@Override
	public void onClick(View v) {
		
	}

	protected SwipeBackActivityHelper mHelper;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		if(needSwipeBack){
			mHelper = new SwipeBackActivityHelper(this);
			mHelper.onActivityCreate();
		}

		 if(BaseApplication.isNeedActivityManager){
			 // Each push here is matched by popActivity in onDestroy under the same flag.
			 ActivityStack.getInstance().pushActivity(this);
		 }
		if(needEnterAnim)
			overridePendingTransition(R.anim.right_enter, R.anim.no_move);
		setContentLayout();
		findViewById();
		setListener();
		init(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(mHelper!=null)
			mHelper.onPostCreate();
	}


		@Override
	protected void onDestroy() {
		AsyncHttpClient.cancelRequests(this, true);
		try {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if(BaseApplication.isNeedActivityManager)
			ActivityStack.getInstance().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(needExitAnim)
		overridePendingTransition(R.anim.no_move, R.anim.right_exit);	
		// The dialog is hidden whenever the screen leaves the foreground.
		cancleProcessDialog();
		super.onPause();
		MobclickAgent.onPause(this); 
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}

	public void init(Bundle savedInstanceState) {
	}

	public void setListener() {
	}

	public void findViewById() {
	}

	public abstract void setContentLayout();

	protected WaitingDialog waitDialog;

	public void showProcessDialog() {
		try {

			if (waitDialog == null) {
				waitDialog = new WaitingDialog(this);
			}
			waitDialog.setMessage(getString(R.string.dialog_wait_msg));

			// Skips show on a finishing activity, whose window may already be going away.
			if (!isFinishing() && !waitDialog.isShowing()) {
				waitDialog.show();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void showProcessDialog(String text) {
		try {
			if (waitDialog == null) {
				waitDialog = new WaitingDialog(this);
			}
			if (text != null && text.length() != 0) {
				waitDialog.setMessage(text);
			} else {
				waitDialog.setMessage(getString(R.string.dialog_wait_msg));
			}
			if (!waitDialog.isShowing()) {
				waitDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void cancleProcessDialog() {
		try {

			// While the activity is finishing, dismissal is left to onDestroy.
			if(!isFinishing())
		    if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		    }

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Before onCreate this only decides whether the helper is created; afterwards it turns the
	 * gesture on or off on the live layout.
	 */
	public void setSwipeBackEnable(boolean needSwipeBack){
		this.needSwipeBack = needSwipeBack;
		if(mHelper!=null)
			mHelper.getSwipeBackLayout().setEnableGesture(needSwipeBack);	
	}


}
