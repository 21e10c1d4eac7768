/*
 * Loads the question bank for label Q&A as a single page of up to 20 entries and shows it under a
 * header whose tip depends on the type. BaseListFrag drives the cycle. getParams and getUrl build
 * the request, parseJson turns the response into beans and records the picture server, and
 * newAdapter hands both to the list adapter. An event-bus subscription marks a question as
 * answered when a story for it is submitted, without reloading the list.
 */
package com.welrerio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrerio.R;
import com.welrerio.adpater.LabelQaListAdapter;
import com.welrerio.bean.LabelQaListBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.UserPrefs;
import com.welrerio.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class LabelQAListFragment extends BaseListFrag implements BaseListFrag.CallBack {

	public static LabelQAListFragment getInstance(int type) {
		LabelQAListFragment fragment = new LabelQAListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Set from the arguments in createView; 1 swaps the header tip and keeps only parsed entries
	 * of type 1.
	 */
	private int type;
	/**
	 * Written by parseJson and read by newAdapter, so the adapter gets the value from the latest
	 * successful response.
	 */
	private String pic_server;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		type = getArguments().getInt("type");
		return inflater.inflate(R.layout.idle_disk_aty, null);
	}

	@Override
	public String getCacheFileName() {
		// Keyed by user id, so one account's cached list is never shown to another.
		return UserPrefs.getUserId() + "label_qa_list";
	}

	private View headView;

	@Override
	public View getHeader() {
		if (headView == null) {
			headView = View.inflate(context, R.layout.label_qa_list_head, null);
			if (type == 1) {
				((TextView) headView.findViewById(R.id.tip)).setText(R.string.label_qa_list_tip2);
			}
		}
		return headView;
	}

	@Override
	public RequestParams getParams(boolean isRefresh) {
		if (isRefresh) {
			// A refresh restarts paging at the first page.
			currentPage = 1;
		}
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "QuestionBank");
		params.put("Page_index", String.valueOf(currentPage));
		params.put("Page_size", String.valueOf(20));
		return params;
	}

	@Override
	public String getUrl() {
		return "http://mapi.example/app/service.do";
	}

	@Override
	public boolean isNoMore(ArrayList<Object> data) {
		// Reports no further pages after every load, so only the first page is ever requested.
		return true;
	}

	@Override
	public BaseAdapter newAdapter(boolean isRefresh, ArrayList<Object> data) {
		return new LabelQaListAdapter(context, data, pic_server);
	}

	@Override
	public void onBeanRefresh(boolean isloadMoreAvailable, ArrayList<Object> data) {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and removed in onDestroy, so events arrive for the
		// fragment's whole lifetime.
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
		if (listView != null) {
			if (dataList != null) {
				// Only opera_type -1 is handled. The entry whose id matches the event id, compared
				// as text, is flagged answered, and the search stops at the first match.
				if (event.opera_type == -1) {
					for (LabelQaListBean bean : (ArrayList<LabelQaListBean>) dataList) {
						if (String.valueOf(event.question_bank_id).equals(bean.id)) {
							bean.is_answer = 1;
							break;
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onMoreComplete(ArrayList<Object> data) {}

	@Override
	public void onNetFinish() {}

	@Override
	public void onNetStart() {}

	/**
	 * 解析JSON
	 */
	@Override
	public Object parseJson(boolean isRefresh, boolean isLoadMore, String json) {
		ArrayList<LabelQaListBean> dataList = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonObject = jsonObject.getJSONObject("success");
			// The server message is toasted whatever the status.
			ToastUtils.showToast(jsonObject.optString("message"));
			int status = jsonObject.getInt("status");
			if (status == 0) {
				jsonObject = jsonObject.getJSONObject("content");
				pic_server = jsonObject.optString("pic_server");
				Gson gson = JsonUtils.getGson();
				String guide_labelJsonStr = jsonObject.getString("guide_label");
				dataList = gson.fromJson(guide_labelJsonStr, new TypeToken<ArrayList<LabelQaListBean>>() {}.getType());
				// Example: with type 1, parsed entries of types [1, 2, 1] keep only the first and
				// third.
				if (type == 1) {
					for (Iterator<LabelQaListBean> iterator = dataList.iterator(); iterator.hasNext();) {
						LabelQaListBean b = iterator.next();
						if (b.type != 1) {
							iterator.remove();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Null when the status is not 0, or when parsing fails before the list is assigned.
		return dataList;
	}
}
