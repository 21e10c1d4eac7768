/*
 * Lists every label of one user (label.cuser_id) on BaseListFrag, with a header showing the avatar
 * and the current label. The init override first uses labels already attached to label.user, then
 * cached data, and only then the server. parseJson reads the "success" object, records status
 * data, stores the parsed User on label.user and returns that user's labels. isNoMore is always
 * true, so one response is the whole list. A LabelStorySubmitBean event patches the list when the
 * page shows the signed-in user.
 */
package com.welrerio.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.GestureImageViewActivity;
import com.welrerio.adpater.LabelGroupAdapter;
import com.welrerio.adpater.UserLabelAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.bean.StatusBean;
import com.welrerio.bean.User;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.LabelTextView;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class LabelDetailUserLabelFrag extends BaseListFrag implements BaseListFrag.CallBack {
	public LabelBean label;
	private View headView;
	private CircleImageView headIv;

	public static LabelDetailUserLabelFrag getInstance(LabelBean label) {
		LabelDetailUserLabelFrag fragment = new LabelDetailUserLabelFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", label);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		label = (LabelBean) getArguments().getSerializable("data");
		return inflater.inflate(R.layout.fragment_base_list, null);
	}

	@Override
	public String getCacheFileName() {
		// One cache per user, e.g. "user_label_list" plus id "42" gives "user_label_list42".
		return "user_label_list" + label.cuser_id;
	}

	@Override
	public View getHeader() {
		if (headView == null) {
			headView = View.inflate(getActivity(), R.layout.include_label_user, null);
			headIv = (CircleImageView) headView.findViewById(R.id.head_iv);
			headIv.setOnClickListener(this);
			// The avatar starts from label.user_pic; onBeanRefresh swaps it once the full user
			// loads.
			headIv.setImageUrl(label.user_pic);
			LabelTextView labelTv = (LabelTextView) headView.findViewById(R.id.label_tv);
			labelTv.setImageIcon(label.label_pic);
			LabelGroupAdapter.setLabelText(labelTv, label);
			headView.findViewById(R.id.metoo_iv).setOnClickListener(this);
			labelTv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 得到剪贴板管理器
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(label.label, label.label));
					ToastUtils.showToast("标签已复制到粘贴板");
					return true;
				}
			});
		}
		return headView;
	}

	@Override
	public RequestParams getParams(boolean isFromTop) {
		// No page parameters are sent, and isFromTop is not read.
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "UserLabelList");
		params.put("to_userid", label.cuser_id);
		return params;
	}

	@Override
	public String getUrl() {
		return "http://mapi.service.example/app/service.do";
	}

	@Override
	protected void init() {
		// The header is added first, before any data is shown.
		if (callBack != null) {
			View headerView = callBack.getHeader();
			if (headerView != null)
				listView.addHeaderView(headerView);
		}
		// Labels that came with the label object skip both the cache and the network.
		if (label != null && label.user != null)
			dataList = label.user.labels;
		if (dataList == null) {
			getCacheData();
			// An empty cache forces a server load; a cache hit is refreshed from the server only
			// on Wi-Fi.
			if (dataList == null)
				getDataFromServer(true, true);
			else if (NetworkUtils.isWifiConnected())
				getDataFromServer(false, true);
		} else
			refreshList(true);
	}

	@Override
	public boolean isNoMore(ArrayList<Object> data) {
		// Always true: one request returns the full list, so load-more never runs.
		return true;
	}

	@Override
	public BaseAdapter newAdapter(boolean isFromTop, final ArrayList<Object> data) {
		// The adapter reads label.user and ignores the data argument.
		return new UserLabelAdapter(context, label.user);
	}

	@Override
	public void onBeanRefresh(boolean isFromTop, ArrayList<Object> data) {
		// Waits until the user is parsed and the header exists; the image reloads only when the
		// head URL differs from the first one.
		if (label.user == null || headView == null)
			return;
		headIv.setHeadSex(label.user.gender);
		if (!label.user_pic.equals(label.user.head))
			headIv.setImageUrl(label.user.head);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.metoo_iv:
			MobclickAgent.onEvent(context, "TagDetailMetooClicked");
			WelrerioApplication.doMetoo(context, v, label);
			break;
		case R.id.head_iv:
			// Opens the full-screen viewer only when the avatar has an image URL.
			if (!StringUtils.isEmpty(headIv.imgUrl)) {
				Intent intent = new Intent();
				intent.putExtra("img_url", WelrerioApplication.fixFileUrl(headIv.imgUrl));
				intent.setClass(getActivity(), GestureImageViewActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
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
		// Acts only on the signed-in user's own page, with loaded user data, and for events whose
		// label differs from this page's label.
		if (label == null || !UserPrefs.getUserId().equals(label.cuser_id) || label.label.equals(event.label) || label.user == null)
			return;

		// Edits label.user.labels in place, the list the adapter reads, so a redraw is enough.
		event.doLocalSaveLabel(1, label.user.labels);

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onMoreComplete(ArrayList<Object> data) {
	}

	@Override
	public void onNetFinish() {
	}

	@Override
	public void onNetStart() {
	}

	@Override
	public Object parseJson(boolean isFromTop, boolean fromCache, String json) {
		try {
			JSONObject jsonObj = new JSONObject(json).getJSONObject("success");
			// The server message is shown as a toast on every parse, whether or not the call
			// succeeded.
			ToastUtils.showToast(jsonObj.optString("message"));
			int status = jsonObj.getInt("status");
			// Status 0 means success; any other status, or any exception, returns null.
			if (status == 0) {
				if (isFromTop) {
					String etag = jsonObj.optString("etag");
					if (statusBean == null) {
						statusBean = new StatusBean();
					}
					statusBean.code = jsonObj.optInt("code");
					// The stored etag is replaced only by a non-empty one, so an empty value keeps
					// the last etag.
					if (!StringUtils.isEmpty(etag)) {
						statusBean.etag = etag;
					}
				}
				// The "cur_user" JSON is parsed with Gson and replaces label.user, which the
				// adapter and header then read.
				label.user = JsonUtils.getGson().fromJson(jsonObj.getJSONObject("content").getString("cur_user"), User.class);
				if (label.user != null)
					return label.user.labels;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
