/*
 * Shows a share sheet over a PartnerFragment and keeps that fragment's shareBtn hidden while the
 * sheet is open. show hides the button and dismiss makes it visible again. The wechat button
 * dismisses the sheet and then calls the fragment's doShare(0), while the cancel button only
 * dismisses it.
 */
package com.welrerio.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welrerio.R;
import com.welrerio.bean.RecomdLabelListBean;
import com.welrerio.fragments.PartnerFragment;
import com.welrerio.fragments.WelrerioFrag;

/**
 * 通知公告的分享界面
 */
public class ShareNofityDialog extends Dialog implements View.OnClickListener{
	private PartnerFragment mFragment;

	public ShareNofityDialog(Context context) {
		super(context);
	}
	
	public void setData(RecomdLabelListBean labels){
	}

	public ShareNofityDialog(WelrerioFrag frag, int theme) {
		super(frag.getActivity(), theme);
		// The fragment passed in must be a PartnerFragment, or this cast throws
		// ClassCastException.
		mFragment = (PartnerFragment)frag;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(mFragment.shareBtn.getVisibility() == View.GONE){
			mFragment.shareBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zm_dia_share);
		findViewById(R.id.btn_wechat).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.btn_wechat:
			// Dismissing first restores the fragment's share button before the share starts.
			dismiss();
			mFragment.doShare(0);
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		if(mFragment.shareBtn.getVisibility() == View.VISIBLE){
			mFragment.shareBtn.setVisibility(View.GONE);
		}
	}
	
	
}
