/*
 * Shows one user's labels in a list, with that user's avatar as the list header, for a `User`
 * passed in through the arguments bundle under "data". `onCreateView` restores the scroll position
 * from `User.currentSee`, and `onDestroyView` writes it back to the same argument object, so the
 * position survives view recreation. When a tip icon is set, the partner pager's `user_status` is
 * 0 and the "partner_move_tip_is2" preference is empty, a move tip is shown. Tapping the tip moves
 * the partner pager to page 2.
 */
package com.welrerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.listanim.list.adapter.wrapper.ListAdapterWrapper;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.GestureImageViewActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.adpater.UserLabelAdapter;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.User;
import com.welrerio.custom.CircleImageView;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;

public class OtherUserLabelFrag extends WelrerioFrag{

	private ListView labelLv;
	/**
	 * Resource id for the move-tip image; 0 means no tip is shown.
	 */
	private int tipIcon;
	/**
	 * The `User` goes into the arguments bundle, so it is still there when the system recreates
	 * the fragment.
	 */
	public static OtherUserLabelFrag getInstance(User userBean){
		OtherUserLabelFrag otherFrag = new OtherUserLabelFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", userBean);
		otherFrag.setArguments(bundle);
		return otherFrag;
	}
	
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Reaches into `MainActivity`'s fragment list and assumes entry 1 is the
		// `PartnerFragment`.
		case R.id.tv_partner_move_tip_confirm:
			((PartnerFragment) ((MainActivity)getActivity()).fragments.get(1)).userVp.setCurrentItem(2);
			break;
		case R.id.head_iv:
			CircleImageView headImage = (CircleImageView) v;
			// The large-image screen opens only when the avatar has a URL.
			if (!StringUtils.isEmpty(headImage.imgUrl)) {
				MobclickAgent.onEvent(getActivity(), "PartnerClickToViewLargerPicture");
				Intent it = new Intent();
				it.putExtra("img_url", WelrerioApplication.fixFileUrl(headImage.imgUrl));
				it.setClass(getActivity(), GestureImageViewActivity.class);
				startActivity(it);
			}
			break;
		default:
			break;
		}
		
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View currentLayout = inflater.inflate(R.layout.fragment_user_label, null);
		// This is the same object that `onDestroyView` later updates with the scroll position.
		User userData = (User) getArguments().get("data");
		labelLv = (ListView) currentLayout.findViewById(R.id.lv_user_label);
		View viewHead = View.inflate(getActivity(), R.layout.listview_user_label_headview, null);
		CircleImageView headIv = (CircleImageView) viewHead.findViewById(R.id.head_iv);
		headIv.setImageUrl(userData.head);
		headIv.setHeadSex(userData.gender);
		headIv.setOnClickListener(this);
		// The header occupies list position 0, so label rows start at position 1.
		labelLv.addHeaderView(viewHead);
		// The wrapper is given the list view as well as the label adapter.
		ListAdapterWrapper adapterWrapper = new ListAdapterWrapper(new UserLabelAdapter((BaseFragAty)getActivity(), userData));
		adapterWrapper.setListView(labelLv);
		labelLv.setAdapter(adapterWrapper);
		// All four conditions must hold: a `MainActivity` host, a nonzero tip icon, partner status
		// 0, and the tip not yet marked as seen.
		if (getActivity() instanceof MainActivity && tipIcon !=0 && ((PartnerFragment) ((MainActivity) getActivity()).fragments.get(1)).user_status == 0 && StringUtils.isEmpty(PrefsUtils.getDefaultPref("partner_move_tip_is2"))) {
			currentLayout.findViewById(R.id.tv_partner_move_tip_confirm).setVisibility(View.VISIBLE);
			currentLayout.findViewById(R.id.tv_partner_move_tip_confirm).setOnClickListener(this);
			((ImageView)currentLayout.findViewById(R.id.iv_partner_move_tip)).setImageResource(tipIcon);
		}
		// `currentSee` is a list position that counts the header, matching what
		// `getFirstVisiblePosition` stores.
		labelLv.setSelection(userData.currentSee);
		return currentLayout;
	}



	@Override
	public void onDestroyView() {
		// `labelLv` stays null if `onCreateView` never ran, so the save is skipped.
		if(labelLv != null){
			((User)getArguments().get("data")).currentSee = labelLv.getFirstVisiblePosition();
		}
		super.onDestroyView();
	}



	/**
	 * Takes effect only if called before `onCreateView`, because the tip is decided there.
	 */
	public void setTipIcon(int tipIcon2) {
		this.tipIcon = tipIcon2;
	}
}
