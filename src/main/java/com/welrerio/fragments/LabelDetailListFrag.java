/*
 * Shows the stories under one label as a pull-to-refresh list built on BaseListFrag, which calls
 * back into this class for the header, request parameters, parsing and adapter (registered through
 * setCallBack in onCreate). Pages of 20 come from the "LabelDetail" request. The first page's
 * LabelDetailBean is kept, and it fills gaps in the label and drives the animated count in the
 * header. EventBus events keep comment counts and the story count current. After a story submit,
 * the sibling LabelDetailPageFragment held by LabelNewDetailsActivity is rebuilt so that both
 * views show the same bean.
 */
package com.welrerio.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.adpater.LabelDetailAdapter;
import com.welrerio.adpater.LabelGroupAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.CommentEventBean;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelDetailBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.custom.LabelTextView;
import com.welrerio.custom.RiseNumberTextView;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;

public class LabelDetailListFrag extends BaseListFrag implements BaseListFrag.CallBack {
	LabelBean label;
	private View headView;
	public LabelDetailBean labelDetailBean;
	private RiseNumberTextView ucountTv;

	/**
	 * Stores the label under "data"; createView reads it back into the label field.
	 */
	public static LabelDetailListFrag getInstance(LabelBean label) {
		LabelDetailListFrag fragment = new LabelDetailListFrag();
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
		// Key is label text plus school id, e.g. "abc" and "12" give "abc12", the same string
		// LabelDetailPageFragment uses when it writes its cached first page.
		return label.label + UserPrefs.getSchoolId();
	}

	@Override
	public View getHeader() {
		// Built once and then reused; ucountTv and the metoo click are wired only here.
		if (headView == null) {
			headView = View.inflate(context, R.layout.include_label_search, null);
			LabelTextView labelTv = (LabelTextView) headView.findViewById(R.id.label_tv);
			setLabelText(labelTv);
			ucountTv = (RiseNumberTextView) headView.findViewById(R.id.ucount_tv);
			ucountTv.setFormatStr(getString(R.string.dialog_metoo_str));
			headView.findViewById(R.id.metoo_iv).setOnClickListener(this);
			labelTv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// 得到剪贴板管理器
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
					// Long press copies the label text, which serves as both the clip's
					// description and its content.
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
		// A top refresh restarts at page 1; a load-more sends currentPage as it stands.
		if (isFromTop)
			currentPage = 1;
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "LabelDetail");
		try {
			// If encoding throws, the request goes out with no "label" parameter.
			params.put("label", URLEncoder.encode(label.label, "UTF-8"));
		} catch (Exception e) {
		}
		params.put("Page_index", String.valueOf(currentPage));
		params.put("Page_size", String.valueOf(20));
		return params;
	}

	@Override
	public String getUrl() {
		return "http://mapi.service.example/app/service.do";
	}

	@Override
	public BaseAdapter newAdapter(boolean isFromTop, ArrayList<Object> data) {
		return new LabelDetailAdapter(context, this, data);
	}

	@Override
	public void onBeanRefresh(boolean isFromTop, ArrayList list) {
		if (labelDetailBean != null) {
			// Sets the number directly on a top refresh or when it is already correct; otherwise
			// it animates, e.g. shown 5 and count 6 after a submit counts up to 6.
			if (isFromTop || ucountTv.number == labelDetailBean.count)
				ucountTv.setIntText(labelDetailBean.count);
			else {
				ucountTv.withNumber(labelDetailBean.count);
				ucountTv.start();
			}
			// parseJson may have replaced label_pic, so the header label is redrawn.
			if (headView != null) {
				LabelTextView labelTv = (LabelTextView) headView.findViewById(R.id.label_tv);
				setLabelText(labelTv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first; only the metoo button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.metoo_iv:
			MobclickAgent.onEvent(context, "TagDetailMetooClicked");
			WelrerioApplication.doMetoo(context, v, label);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and unregistered in onDestroy, so events are received
		// for the whole life of the fragment.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setCallBack(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(CommentEventBean event) {
		// Nothing is loaded yet, so there are no counts to patch.
		if (dataList != null) {
			event.notifyCmmCount(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(LabelStorySubmitBean event) {
		// Ignores submits for other labels, and any that arrive before the first page is parsed.
		if (labelDetailBean == null || !event.label.equals(label.label))
			return;
		// Edits labelDetailBean.labels in place, the list that the sibling pager fragment also
		// reads.
		event.doLocalSaveLabel(0, labelDetailBean.labels);
		if (adapter != null) {
			// Operation type 1 lowers the count and any other type raises it, e.g. 10 becomes 9
			// for type 1.
			if (event.opera_type == 1)
				labelDetailBean.count--;
			else
				labelDetailBean.count++;
			onBeanRefresh(false, labelDetailBean.labels);
			adapter.notifyDataSetChanged();
			if (getActivity() != null) {
				LabelDetailPageFragment pageFragment = ((LabelNewDetailsActivity) getActivity()).pageFragment;
				// For a non-1 operation the pager index moves forward by one; refreshList(true,
				// true) then rebuilds and keeps that index.
				if (event.opera_type != 1 && pageFragment != null && pageFragment.labelDetailBean != null)
					pageFragment.currentIndex++;
				if (pageFragment != null)
					pageFragment.refreshList(true, true);
			}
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
		// The dialog shows only on a first load, while the list is still empty.
		if (context != null && dataList == null)
			context.showProcessDialog();
	}

	@Override
	public Object parseJson(boolean isFromTop, boolean fromCache, String json) {
		LabelDetailBean bean = JsonUtils.parseResponse(json, LabelDetailBean.class);
		// Only a top-of-list response replaces labelDetailBean; later pages just return their
		// items.
		if (isFromTop) {
			labelDetailBean = bean;
			if (labelDetailBean != null && labelDetailBean.labels != null && labelDetailBean.labels.size() > 0) {
				// The first item supplies an id only when both id and label_id are empty, and a
				// type only when the type is 0; label_pic is always overwritten.
				if (StringUtils.isEmpty(label.id) && StringUtils.isEmpty(label.label_id))
					label.id = labelDetailBean.labels.get(0).id;
				if (label.lable_type==0)
					label.lable_type = labelDetailBean.labels.get(0).lable_type;
				label.label_pic = labelDetailBean.labels.get(0).label_pic;
			}

		}
		// Returns the parsed items as the list data, or null when parsing failed.
		return bean != null ? bean.labels : null;
	}

	public void refreshList() {
		// Starts a pull-from-start refresh by code unless one is already running.
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			refreshLayout.setMode(Mode.PULL_FROM_START);
			refreshLayout.setState(State.REFRESHING, true);
		}
	}

	public void setLabelArray(LabelDetailBean labelDetailBean, int currentPage) {
		if (labelDetailBean != null) {
			// Compared by reference: a new bean is stored and reloaded, while the same bean only
			// updates the page and redraws. Null is ignored.
			if (this.labelDetailBean != labelDetailBean) {
				this.labelDetailBean = labelDetailBean;
				this.currentPage = currentPage;
				refreshList(true);
			} else {
				this.currentPage = currentPage;
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void setLabelText(LabelTextView labelTv){
		// Null-safe so the method can be called before the header exists.
		if (labelTv!=null) {
			labelTv.setImageIcon(label.label_pic);
			LabelGroupAdapter.setLabelText(labelTv, label);
		}
	}
}
