/*
 * Lists the users of one label scene group, ten per page, and from the header lets the current
 * user start writing a label story for the group's question. The group bean from the arguments
 * holds the scene id for requests, the type id for the write button and for matching events, and
 * the header text. On a reload, parseJson replaces only its users. After a story is submitted for
 * the same question, an event-bus message triggers a pull-to-refresh reload. A progress dialog
 * shows while no users are known yet.
 */
package com.welrerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.LabelQAGuideAty1;
import com.welrerio.adpater.LabelUserAdapter2;
import com.welrerio.base.BaseFragAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.bean.LabelUserGroupListBean;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.UserPrefs;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LabelUserGroupFrag extends BaseListFrag implements BaseListFrag.CallBack {

	public static LabelUserGroupFrag getInstance(LabelUserGroupListBean data) {
		LabelUserGroupFrag labelUserGroupFrag = new LabelUserGroupFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		labelUserGroupFrag.setArguments(bundle);
		return labelUserGroupFrag;
	}

	private LabelUserGroupListBean labelUserGroupBean;
	private View headerView;

	@Override
	public void checkHasMore(boolean isLoadMore, ArrayList list) {
		if (listView != null) {
			if (list != null && list.size() >= 10) {
				refreshLayout.setMode(Mode.BOTH);
			} else {
				refreshLayout.setMode(Mode.PULL_FROM_START);
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		labelUserGroupBean = (LabelUserGroupListBean) getArguments().getSerializable("data");
		return inflater.inflate(R.layout.idle_disk_aty, null);
	}

	@Override
	public String getCacheFileName() {
		// Combines group id and school id, so each group caches separately per school.
		return labelUserGroupBean.id + "label_user_group" + UserPrefs.getSchoolId();
	}

	@Override
	public View getHeader() {
		if (headerView == null) {
			headerView = View.inflate(context, R.layout.label_user_head, null);
			// Taps on the header's write button go to this fragment's onClick.
			headerView.findViewById(R.id.write_story_btn).setOnClickListener(this);
		}
		return headerView;
	}

	@Override
	public RequestParams getParams(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 1;
		}
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "SceneList");
		// The scene id comes from the group bean, so the arguments must carry one.
		params.put("scene_id", labelUserGroupBean.id);
		params.put("Page_index", String.valueOf(currentPage));
		params.put("Page_size", String.valueOf(10));
		return params;
	}

	@Override
	public String getUrl() {
		return "http://mapi.example/app/service.do";
	}

	@Override
	public BaseAdapter newAdapter(boolean isRefresh, ArrayList<Object> data) {
		return new LabelUserAdapter2(context, data);
	}

	@Override
	public void onBeanRefresh(boolean isloadMoreAvailable, ArrayList<Object> data) {
		// Runs only once both the bean and the header exist. INVISIBLE rather than GONE keeps the
		// button's space in the header.
		if (labelUserGroupBean != null && headerView != null) {
			((TextView) headerView.findViewById(R.id.type_desc_tv)).setText(labelUserGroupBean.type_desc);
			if (labelUserGroupBean.is_label_qa == 1) {
				headerView.findViewById(R.id.write_story_btn).setVisibility(View.VISIBLE);
			} else {
				headerView.findViewById(R.id.write_story_btn).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.write_story_btn) {
			MobclickAgent.onEvent(getActivity(), "SceneDetailMutiCreateClicked");
			// Profile checks run in order and stop at the first failure: a missing or rejected
			// head picture, then a missing or rejected username, then a missing department. Each
			// failure shows its own dialog.
			if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_user_head"))
					|| "1".equals(PrefsUtils.getPref("shared_login_file", "head_is_no_pass"))) {
				WelrerioApplication.showDialog2Main(getActivity(), getString(R.string.dialog_write_label_story_title), getString(R.string.msg_user_info_head_not_pass));
			} else if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username")) || "1".equals(PrefsUtils.getPref("shared_login_file", "uname_is_no_pass"))) {
				WelrerioApplication.showDialog2Main(getActivity(), getString(R.string.dialog_write_label_uname_title), getString(R.string.msg_no_uname_label_qa));
			} else if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))) {
				WelrerioApplication.showDialog2Main(getActivity(), getString(R.string.dialog_write_label_qa_title), getString(R.string.msg_no_institute_label_qa));
			} else {
				// Only a complete profile opens the guide, with the group's type id passed as
				// "id".
				if (labelUserGroupBean != null) {
					Intent intent = new Intent(getActivity(), LabelQAGuideAty1.class);
					intent.putExtra("id", labelUserGroupBean.type_id);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setCallBack(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(LabelStorySubmitBean event) {
		if (getActivity() != null) {
			if (labelUserGroupBean != null) {
				// Events for other questions are ignored; type_id is compared with the event id as
				// text.
				if (labelUserGroupBean.type_id.equals(String.valueOf(event.question_bank_id))) {
					refreshListData(true);
				}
			}
		}
	}

	@Override
	public void onMoreComplete(ArrayList<Object> data) {}

	@Override
	public void onNetFinish() {}

	@Override
	public void onNetStart() {
		if (getActivity() != null) {
			// The dialog appears only on a first load, while the bean holds no users.
			if (labelUserGroupBean == null || labelUserGroupBean.users.size() == 0) {
				((BaseFragAty) getActivity()).showProcessDialog();
			}
		}
	}

	@Override
	public Object parseJson(boolean isRefresh, boolean isLoadMore, String json) {
		LabelUserGroupListBean group = JsonUtils.parseResponse(json, LabelUserGroupListBean.class);
		// On refresh, a held bean keeps its own fields and takes only the new users; with no held
		// bean, the parsed group is adopted. Load-more results leave the bean unchanged.
		if (isRefresh) {
			if (labelUserGroupBean != null) {
				if (group != null) {
					labelUserGroupBean.users = group.users;
				}
			} else {
				labelUserGroupBean = group;
			}
		}
		// The returned users feed the adapter; the result is null when parseResponse yields no
		// group.
		return group != null ? group.users : null;
	}

	public void refreshListData(boolean showDialog) {
		// Does nothing while a refresh is already running. Otherwise it starts one from the top,
		// passing showDialog through as setState's flag.
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			if (showDialog) {
				refreshLayout.setCurrentMode(Mode.PULL_FROM_START);
				refreshLayout.setState(State.REFRESHING, true);
			} else {
				refreshLayout.setCurrentMode(Mode.PULL_FROM_START);
				refreshLayout.setState(State.REFRESHING, false);
			}
		}
	}
}
