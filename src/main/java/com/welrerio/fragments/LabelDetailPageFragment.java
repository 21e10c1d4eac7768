/*
 * Pages through the entries of one label, one ViewPager page per item in labelDetailBean.labels,
 * inside a PullToRefreshViewPager. Pulling from the start reloads page 1, and pulling from the end
 * appends the next page of 20. Data also arrives from outside through setLabelArray and
 * refreshList, which LabelDetailListFrag calls. Each rebuild or page change reports a 1-based
 * position to LabelNewDetailsActivity. checkHasMore allows pull-from-end only after a response
 * that held 20 or more items.
 */
package com.welrerio.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.LabelNewDetailsActivity;
import com.welrerio.adpater.DetailUserPagerAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelDetailBean;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import java.net.URLEncoder;

public class LabelDetailPageFragment extends WelrerioFrag implements ViewPager.OnPageChangeListener {
	private PullToRefreshViewPager userRefreshLayout;
	LabelBean label;
	public LabelDetailBean labelDetailBean;
	public DetailUserPagerAdapter userAdapter;
	public ViewPager userVp;
	public int currentIndex = 0;
	public int currentPage = 1;

	/**
	 * A userVp that is not null means findView has run, so userRefreshLayout exists; e.g. 20 items
	 * allow a pull from the end, while 7 items disable it.
	 */
	final void checkHasMore(LabelDetailBean detailBean) {
		if (userVp != null)
			if (detailBean != null && detailBean.labels != null && detailBean.labels.size() >= 20)
				userRefreshLayout.setMode(Mode.PULL_FROM_END);
			else
				userRefreshLayout.setMode(Mode.DISABLED);
	}

	public static LabelDetailPageFragment getInstance(LabelBean label) {
		LabelDetailPageFragment fragment = new LabelDetailPageFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", label);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Builds the pager only when a bean was handed over before the views existed; otherwise the
	 * pager waits for setLabelArray or a pull.
	 */
	private void init(Bundle savedInstanceState) {
		if (labelDetailBean != null) {
			refreshList(true, true);
		}
	}

	private void setListener() {
		userVp.setOnPageChangeListener(this);

		// A pull down fetches page 1 again; a pull up fetches the next page.
		userRefreshLayout.setOnRefreshListener(new OnRefreshListener2<ViewPager>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
				getDataFromServer(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
				getDataFromServer(false);
			}
		});
	}

	protected void findView(View parent) {
		userRefreshLayout = (PullToRefreshViewPager) parent.findViewById(R.id.user_refresh_layout);
		userVp = userRefreshLayout.getRefreshableView();
		// Both directions start enabled; checkHasMore narrows this once data arrives.
		userRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void getDataFromServer(final boolean isFromTop) {
		// Skips the request when detached, because the callbacks touch the activity.
		if (getActivity() == null)
			return;
		if (!NetworkUtils.isNetworkConnected()) {
			// Ends any running refresh animation before showing the no-network toast.
			netFinish();
			ToastUtils.showToastResId(R.string.label_frag_net_wrong);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// These parameters match LabelDetailListFrag.getParams, so both fragments read the
			// same pages.
			if (isFromTop)
				currentPage = 1;
			RequestParams params = ApiRequestUtils.buildCommonParams();
			params.put("m", "LabelDetail");
			try {
				params.put("label", URLEncoder.encode(label.label, "UTF-8"));
			} catch (Exception e) {
			}
			params.put("Page_index", String.valueOf(currentPage));
			params.put("Page_size", String.valueOf(20));
			client.get("http://mapi.service.example/app/service.do", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(Throwable error, String content) {
					netFinish();
				}

				@Override
				public void onSuccess(String json) {
					// Stops the spinner before parsing, so it also stops when the bean is null.
					netFinish();
					LabelDetailBean bean = (LabelDetailBean) parseJson(json);
					checkHasMore(bean);
					if (bean != null) {
						if (isFromTop) {
							labelDetailBean = bean;
							// resetIndex false moves to item 0 and raises currentPage, so the next
							// pull up asks for page 2. The raw JSON is cached under the key
							// LabelDetailListFrag reads.
							refreshList(false, false);
							PageCache.writeCache(json, label.label + UserPrefs.getSchoolId());
						} else {
							if (bean.labels != null) {
								// Appends to the current list and moves to the next page, e.g. a
								// successful request for page 2 leaves currentPage at 3.
								labelDetailBean.labels.addAll(bean.labels);
								userAdapter.notifyDataSetChanged();
								currentPage++;
							}
						}
					}
				}
			});
		}
	}

	protected void netFinish() {
		// The views do not exist yet, so there is nothing to complete.
		if (userVp != null)
			userRefreshLayout.onRefreshComplete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_label_datail_page, null);
		// Order matters: the label must be set before any request, and the views before the
		// listeners and init.
		label = (LabelBean) getArguments().getSerializable("data");
		findView(parent);
		setListener();
		init(savedInstanceState);
		return parent;
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		WelrerioApplication.log("CurrentItem---" + currentIndex + "====" + position);
		MobclickAgent.onEvent(getActivity(), "YellowSlideTABDetailsPageNumber");
		currentIndex = position;
		// Reaching the second-to-last item starts load-more on its own when it is allowed, e.g.
		// with 20 items, selecting position 18 triggers it.
		if (currentIndex == labelDetailBean.labels.size() - 2) {
			if (userRefreshLayout.getMode() == Mode.PULL_FROM_END) {
				userRefreshLayout.setCurrentMode(Mode.PULL_FROM_END);
				userRefreshLayout.setState(State.REFRESHING, false);
			}
		}
		if (getActivity() != null && !isHidden())
			((LabelNewDetailsActivity) getActivity()).updatePageIndicator(currentIndex + 1);
	}

	public Object parseJson(String json) {
		return JsonUtils.parseResponse(json, LabelDetailBean.class);
	}

	public void refreshList(boolean isSetAdapter, boolean resetIndex) {
		// Returns when detached, when no data is loaded or when no views exist.
		if (getActivity() == null || labelDetailBean == null || userVp == null)
			return;
		checkHasMore(labelDetailBean);
		// A new adapter is always built over the current bean.
		userVp.setAdapter(userAdapter = new DetailUserPagerAdapter(getChildFragmentManager(), labelDetailBean));
		// When resetIndex is false the pager starts at 0 and the page counter advances; when it is
		// true, the saved currentIndex is restored.
		if (!resetIndex) {
			currentIndex = 0;
			currentPage++;
		} else
			userVp.setCurrentItem(currentIndex);

		if (getActivity() != null && !isHidden())
			((LabelNewDetailsActivity) getActivity()).updatePageIndicator(currentIndex + 1);
	}

	public void setLabelArray(LabelDetailBean labelDetailBean, int currentPage) {
		if (labelDetailBean != null) {
			// A new bean object rebuilds the pager and keeps the index; the same object only
			// updates the page and redraws.
			if (this.labelDetailBean != labelDetailBean) {
				this.labelDetailBean = labelDetailBean;
				this.currentPage = currentPage;
				refreshList(true, true);
			} else {
				this.currentPage = currentPage;
				if (userAdapter != null)
					userAdapter.notifyDataSetChanged();
			}
		}
		// Runs on every call, even for null, so the indicator stays in step.
		if (getActivity() != null)
			((LabelNewDetailsActivity) getActivity()).updatePageIndicator(currentIndex + 1);
	}
}
