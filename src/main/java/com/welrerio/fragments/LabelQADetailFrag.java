/*
 * Shows one label question page: the question, a box for typing a custom label under a tip, an
 * optional bracketed list of example labels, and a list of suggested "me too" labels the user can
 * tick. All page state lives in the LabelQaDetailBean passed in the arguments. onCreateView builds
 * the page from it, and the adapter marks ticked suggestions on its LabelBean entries.
 * getSelectedLabel and clearSelectedLabel read and reset those same entries and the typed text.
 * Touching the scroll area hides the keyboard, and focusing the box scrolls the tip section away
 * and logs an analytics event.
 */
package com.welrerio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.LabelQaMeTooAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelQaDetailBean;
import com.welrerio.custom.LabelQAEditText;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import java.util.ArrayList;

public class LabelQADetailFrag extends WelrerioFrag implements View.OnFocusChangeListener {

	/**
	 * Stores the bean under "data" for onCreateView; it must be non-null because setPageData reads
	 * its fields with no check.
	 */
	public static LabelQADetailFrag getInstance(LabelQaDetailBean data) {
		LabelQADetailFrag labelQADetailFrag = new LabelQADetailFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		labelQADetailFrag.setArguments(bundle);
		return labelQADetailFrag;
	}

	private NoScrollListView listView;
	private LinearLayout tip_layout;
	private LabelQAEditText label_qa_et;
	private ScrollView scrollLayout;
	private TextView questionTv;
	private LabelQaDetailBean data;

	/**
	 * 清空所有选中的Label
	 */
	public void clearSelectedLabel() {
		if (data != null) {
			// Resets the stored custom text as well as every ticked suggestion, so the page starts
			// from nothing.
			data.edit_text = null;
			if (data.metooLabels != null) {
				for (LabelBean bean : data.metooLabels) {
					bean.isSelected = false;
				}
			}
			if (listView != null) {
				label_qa_et.clearText();
				listView.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取已选中的Label，包括选中的自定义Label和选中的推荐Label
	 */
	public ArrayList<LabelBean> getSelectedLabel() {
		// Returns null, not an empty list, when the typed text fails the length check, so callers
		// must tell the two apart.
		ArrayList<LabelBean> list = new ArrayList<LabelBean>();
		if (data != null) {
			data.edit_text = label_qa_et.getText();
			if (!StringUtils.isEmpty(data.edit_text)) {
				// 长度验证
				float length = StringUtils.getLength(data.edit_text);
				// Both bounds are inclusive by StringUtils.getLength's measure: a measured 2 or 17
				// passes, while 1 or 18 shows the hint toast and aborts.
				if (length < 2 || length > 17) {
					ToastUtils.showToastResId(R.string.cust_label_hint_invalid);
					return null;
				}
				list.add(0, new LabelBean(data.edit_text));
			}
			if (data.metooLabels != null) {
				// Each hit goes in at index 0, so the result comes out reversed: with suggestions
				// A then B ticked and custom text x, the list is [B, A, x].
				for (LabelBean bean : data.metooLabels) {
					if (bean.isSelected) {
						list.add(0, bean);
					}
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() <= label_qa_et.getChildCount() && v instanceof EditText) {
			// 编辑的统计
			MobclickAgent.onEvent(getActivity(), "LabelQaEditClicked");
			WelrerioApplication.log("label_et_b_line");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The bean must be read before setPageData, which uses it for every field it fills.
		data = (LabelQaDetailBean) getArguments().getSerializable("data");
		View view = View.inflate(getActivity(), R.layout.label_qa_detail_frag, null);
		scrollLayout = (ScrollView) view.findViewById(R.id.scrollLayout);
		questionTv = (TextView) view.findViewById(R.id.question);
		tip_layout = (LinearLayout) view.findViewById(R.id.tip_layout);
		listView = (NoScrollListView) view.findViewById(R.id.listView);
		label_qa_et = (LabelQAEditText) view.findViewById(R.id.label_qa_et);
		label_qa_et.setOnFocusChangeListener(this);
		setPageData(view);
		// Returning false lets the ScrollView still handle the touch after the keyboard is hidden.
		view.findViewById(R.id.scrollLayout).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				toInputHide();
				return false;
			}
		});
		return view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// 编辑获取焦点的统计
			MobclickAgent.onEvent(getActivity(), "LabelQaEditClicked");
			// Scrolling by the tip section's measured height moves the edit box up toward the top
			// while the keyboard opens.
			scrollLayout.scrollTo(0, tip_layout.getHeight());
		}
	}

	/**
	 * 设置页面数据
	 */
	public void setPageData(View view) {
		questionTv.setText(data.question);
		label_qa_et.setTipText(data.edit_tips);
		if (StringUtils.isEmpty(data.label_title)) {
			view.findViewById(R.id.label_list_title_tv).setVisibility(View.GONE);
		} else {
			((TextView) view.findViewById(R.id.label_list_title_tv)).setText(data.label_title);
		}

		if (data.labels == null || data.labels.length == 0) {
			view.findViewById(R.id.list_tip_content).setVisibility(View.GONE);
		} else {
			TextView labelsTv = (TextView) view.findViewById(R.id.list_tip_content);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < data.labels.length; i++) {
				if (i == 0) {
					buffer.append("「");
					buffer.append(data.labels[i]);
					buffer.append(data.labels.length == 1 ? "」" : "\n");
				} else if (i == data.labels.length - 1) {
					buffer.append("　");
					buffer.append(data.labels[i]);
					buffer.append("」");
				} else {
					buffer.append("　");
					buffer.append(data.labels[i]);
					buffer.append("\n");
				}
			}
			labelsTv.setText(buffer.toString());
		}
		// With no suggestions, only their title is hidden and the list gets no adapter.
		if (data.metooLabels == null || data.metooLabels.size() == 0) {
			view.findViewById(R.id.metoo_list_title_tv).setVisibility(View.GONE);
		} else {
			if (!StringUtils.isEmpty(data.metoo_title)) {
				((TextView) view.findViewById(R.id.metoo_title_tv)).setText(data.metoo_title);
			}
			listView.setAdapter(new LabelQaMeTooAdapter(getActivity(), data));
		}
	}

	public void toInputHide() {
		WelrerioApplication.hideSoftInput(questionTv);
		// Focus is cleared only when the bean has edit tips; the keyboard is hidden either way.
		if (data != null && !StringUtils.isEmpty(data.edit_tips)) {
			for (int i = 0; i < label_qa_et.getChildCount(); i++) {
				View v = label_qa_et.getChildAt(i);
				if (v instanceof EditText) {
					v.clearFocus();
				}
			}
		}
	}
}
