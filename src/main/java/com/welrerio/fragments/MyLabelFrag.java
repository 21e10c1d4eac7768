/*
 * Shows the current user's labels under a profile header, or a prompt to create labels when the
 * partner fragment reports user status 0. The User from the arguments supplies the header picture,
 * gender and label list. It also carries the list's scroll position: onDestroyView writes the
 * first visible row into it, and refreshUI restores that row when it first sets the adapter.
 */
package com.welrerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.listanim.list.adapter.wrapper.ListAdapterWrapper;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.UserInfoAty;
import com.welrerio.adpater.UserLabelAdapter;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.User;
import com.welrerio.custom.CircleImageView;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;

/**
 * 我的标签界面，在MainActivity中使用
 */
public class MyLabelFrag extends WelrerioFrag {

	public static MyLabelFrag getInstance(User user) {
		MyLabelFrag fragment = new MyLabelFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", user);
		fragment.setArguments(bundle);
		return fragment;
	}

	public UserLabelAdapter adapter;
	public ListView labelLv;
	public CircleImageView headIv;
	public View headView;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.head_iv:
				MobclickAgent.onEvent(getActivity(), "PartnerClickToChangeIcon");
				startActivity(new Intent(getActivity(), UserInfoAty.class));
				break;
			case R.id.create_label_btn:
				MobclickAgent.onEvent(getActivity(), "RegisterUploadIconGuideButtonClicked");
				MobclickAgent.onEvent(getActivity(), "ParterRegstCreateMeClicked");
				((MainActivity) getActivity()).switchTab(1);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = null;
		// Relies on the fragment at index 1 of MainActivity's list being a PartnerFragment whose
		// user_status parses as an integer; 0 selects the create-label prompt.
		PartnerFragment partnerFragment = ((PartnerFragment) ((MainActivity) getActivity()).fragmentList.get(1));
		if (Integer.valueOf(partnerFragment.user_status) == 0) {
			convertView = inflater.inflate(R.layout.maliy_no_label, null);
			convertView.findViewById(R.id.create_label_btn).setOnClickListener(this);
		} else {
			convertView = inflater.inflate(R.layout.my_label_frag, null);
			labelLv = (ListView) convertView.findViewById(R.id.listView);
			headView = View.inflate(getActivity(), R.layout.label_user_head2, null);
			headIv = (CircleImageView) headView.findViewById(R.id.head_iv);
			headIv.setOnClickListener(this);
			labelLv.addHeaderView(headView);
			String sex = PrefsUtils.getPref("shared_login_file", "shared_key_sex");
			String grade = PrefsUtils.getPref("shared_login_file", "shared_key_grade");
			// The complete-info tip appears when sex or grade is empty or "0", or when department
			// or username is empty. For example, grade "0" with every other value set still shows
			// it.
			if (StringUtils.isEmpty(sex) || StringUtils.isEmpty(grade) || "0".equals(sex) || "0".equals(grade)
					|| StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))
					|| StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username"))) {
				headView.findViewById(R.id.complete_info_tip).setVisibility(View.VISIBLE);
			}
			refreshUI();
		}
		return convertView;
	}

	@Override
	public void onDestroyView() {
		// Only the label layout has a list, so the prompt layout saves no position.
		if (labelLv != null) {
			User user = (User) getArguments().get("data");
			user.currentSee = labelLv.getFirstVisiblePosition();
		}
		super.onDestroyView();
	}

	public void refreshUI() {
		User user = (User) getArguments().get("data");
		if (headView != null) {
			headIv.setImageUrl(user.head);
			headIv.setHeadSex(user.gender);
			// The rejected-picture tip shows only when the stored flag is exactly "1".
			if ("1".equals(PrefsUtils.getPref("shared_login_file", "head_is_no_pass"))) {
				headView.findViewById(R.id.head_not_pass_tip).setVisibility(View.VISIBLE);
			} else {
				headView.findViewById(R.id.head_not_pass_tip).setVisibility(View.GONE);
			}
		}
		if (labelLv != null) {
			// The adapter is built only once, wrapped in a ListAdapterWrapper bound to the list,
			// and the saved row is restored; later calls just notify it of changes.
			if (adapter == null) {
				adapter = new UserLabelAdapter((BaseFragAty) getActivity(), user);
				ListAdapterWrapper headerViewListAdapter = new ListAdapterWrapper(adapter);
				headerViewListAdapter.setListView(labelLv);
				labelLv.setAdapter(headerViewListAdapter);
				labelLv.setSelection(user.currentSee);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
