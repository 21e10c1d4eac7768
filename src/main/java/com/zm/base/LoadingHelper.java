/*
 * Switches a list page between a loading view and one shared view for both empty data and errors,
 * whose text tells which case applies; tapping the shared view calls the listener's OnRetryClick.
 */
package com.zm.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrerio.R;

/**
 * 列表页的加载提示：加载中视图与空数据/出错视图的显示切换，点击出错视图重试
 */
public class LoadingHelper {

	private View mLoadingView;
	private View mEmptyView;
	private TextView mEmptyText;
	private LoadingListener mListener;

	public LoadingHelper(Context context, View loadingView, View emptyView) {
		mLoadingView = loadingView;
		mEmptyView = emptyView;
		// The empty view must contain a TextView with this id.
		mEmptyText = (TextView) emptyView.findViewById(R.id.loading_empty_prompt_text);
		// Tapping triggers a retry in both the empty and the error state; with no listener set it
		// does nothing.
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnRetryClick();
				}
			}
		});
	}

	public void SetListener(LoadingListener listener) {
		mListener = listener;
	}

	public void ShowLoading() {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies the same visibility to both views, so GONE hides everything.
	 */
	public void HideLoading(int visibility) {
		mLoadingView.setVisibility(visibility);
		mEmptyView.setVisibility(visibility);
	}

	public void ShowEmptyData() {
		mLoadingView.setVisibility(View.GONE);
		mEmptyText.setText("暂无数据");
		mEmptyView.setVisibility(View.VISIBLE);
	}

	public void ShowError(String message) {
		mLoadingView.setVisibility(View.GONE);
		mEmptyText.setText(message);
		mEmptyView.setVisibility(View.VISIBLE);
	}
}
