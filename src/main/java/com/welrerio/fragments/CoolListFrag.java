/*
 * Shows a paged list of labels from the service, under a header that holds two more lists: a
 * "metoo" top list and a scene list. The fragment hands itself to the base list class through
 * setCallBack, supplying the request params, JSON parsing, adapter and refresh hooks.
 * onBeanRefresh then loads the header lists, from the page cache when called with cache true and
 * from the network otherwise, where a successful metoo request starts the scene request. Header
 * and empty views swap depending on whether the main list or the metoo data has items, and a
 * tappable footer asks for further pages. EventBus events received while the fragment lives adjust
 * counts in the shown labels.
 */
package com.welrerio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.LabelListAdapter;
import com.welrerio.adpater.MetooTopListAdapter;
import com.welrerio.adpater.SceneListAdapter;
import com.welrerio.bean.CommentEventBean;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.bean.LabelUserGroupListBean;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class CoolListFrag extends BaseListFrag implements
		BaseListFrag.CallBack {

	@Override
	protected void setListener() {
		super.setListener();
	}
	
	/**
	 * Header data for the metoo list, filled by parseMetooJson from cache or network; null when
	 * nothing has been parsed.
	 */
	ArrayList<LabelBean> metooTopData;
	/**
	 * Header data for the scene list, filled by parseSceneJson from cache or network.
	 */
	ArrayList<LabelUserGroupListBean> sceneData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before the base onCreate and unregistered in onDestroy, so both
		// onEventMainThread methods receive events for the whole fragment lifetime.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		// Makes this fragment the source of params, parsing, adapter and refresh hooks used by the
		// base list class.
		setCallBack(this);
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public String getUrl() {
		return "http://api.service.example/api/service.do";
	}

	@Override
	public RequestParams getParams(boolean isUp) {
		// A pull-down refresh restarts paging at page 1; otherwise the current page held by the
		// base is sent.
		if (isUp) {
			currentPage = 1;
		}
		RequestParams params = ApiRequestUtils.buildCommonParams();
		params.put("m", "SearchCoolList");
		params.put("Page_index", String.valueOf(currentPage));
		// Page size 10 is the same threshold checkHasMore uses to decide whether another page may
		// exist.
		params.put("Page_size", String.valueOf(10));
		return params;
	}

	/**
	 * Expects an object with success.status, success.message and success.content.labels. Status 0
	 * yields the Gson-decoded LabelBean list; any other status or any exception, such as a missing
	 * key or bad JSON, yields null. isUp and isMore are not read.
	 */
	@Override
	public Object parseJson(boolean isUp, boolean isMore, String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject success = jsonObj.getJSONObject("success");
			// The server message goes to ToastUtils before the status is checked, so it is passed
			// on for successful and failed responses alike.
			ToastUtils.showToast(success.optString("message"));
			int status = success.getInt("status");
			if (status == 0) {
				JSONObject content = success.getJSONObject("content");
				String labelJson = content.getString("labels");
				Gson gson = JsonUtils.getGson();
				Type type = new TypeToken<ArrayList<LabelBean>>() {
				}.getType();
				ArrayList<LabelBean> labels = gson.fromJson(labelJson, type);
				return labels;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Uses the same envelope and null rules as parseJson, plus the year marking below; the cache
	 * flag is not read.
	 */
	public Object parseMetooJson(boolean cache, String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject success = jsonObj.getJSONObject("success");
			ToastUtils.showToast(success.optString("message"));
			int status = success.getInt("status");
			if (status == 0) {
				JSONObject content = success.getJSONObject("content");
				String labelJson = content.getString("labels");
				Gson gson = JsonUtils.getGson();
				Type type = new TypeToken<ArrayList<LabelBean>>() {
				}.getType();
				ArrayList<LabelBean> labels = gson.fromJson(labelJson, type);
				
				// numeric labels up to the current year are treated as year labels
				int year = Calendar.getInstance().get(Calendar.YEAR);
				for (LabelBean tmp: labels) {
					// Example: with a current year of 2024, "2019" gets type 102, while "2077",
					// "12345" or "abc" keep their type. A parse failure here falls into the outer
					// catch, which makes the whole result null.
					if (tmp.label.length() <=4 && StringUtils.isNumeric(tmp.label)) {
						
						if (year >= Integer.parseInt(tmp.label)) {
							tmp.lable_type = 102;
						}
					}
				}
				return labels;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Reads content.sceneShows instead of labels, decoding it into LabelUserGroupListBean items;
	 * returns null on a non-zero status or any exception.
	 */
	public Object parseSceneJson(boolean cache, String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject success = jsonObj.getJSONObject("success");
			ToastUtils.showToast(success.optString("message"));
			int status = success.getInt("status");
			if (status == 0) {
				JSONObject content = success.getJSONObject("content");
				String labelJson = content.getString("sceneShows");
				Gson gson = JsonUtils.getGson();
				Type type = new TypeToken<ArrayList<LabelUserGroupListBean>>() {
				}.getType();
				return gson.fromJson(labelJson, type);
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public BaseAdapter newAdapter(boolean isUp,
			ArrayList<Object> newList) {
		// Each call builds a fresh LabelListAdapter over the list the base passes in.
		return new LabelListAdapter(context, newList);
	}

	@Override
	public void onBeanRefresh(boolean cache,
			ArrayList<Object> list) {
		// On the network path the metoo request runs, and its success starts the scene request. On
		// the cache path the metoo cache is read, and the scene cache is read only when a metoo
		// entry exists.
		if (!cache) {
			getMetooDataByNet(true);
		}else{
			getMetooCacheData();
		}
	    
	    
		// With an empty main list the header still shows if metoo data exists; the empty view
		// replaces it only when both are empty.
		if (headerView != null && emptyView != null) {
			if (dataList == null || dataList.size() == 0) {
				if (metooTopData == null || metooTopData.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					headerView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					headerView.setVisibility(View.VISIBLE);
				}
			} else {
				emptyView.setVisibility(View.GONE);
				headerView.setVisibility(View.VISIBLE);
			}
		}
		
		
	}

	@Override
	public void onMoreComplete(ArrayList<Object> moreList) {
	}
	
	@Override
	public String getCacheFileName() {
		// The cache name includes the school id, so each school reads its own cache; the metoo and
		// scene cache keys below follow the same pattern.
		return "cool_list" + UserPrefs.getSchoolId();
	}
	@Override
	public void checkHasMore(boolean isUp, ArrayList data) {
		if (listView != null) {
			// Pull-up is switched off after each load, so further pages are only requested through
			// the footer tap in onClick, which turns PULL_FROM_END back on.
			refreshLayout.setMode(Mode.PULL_FROM_START);
			showFooterMore();
			// Example: a page of 10 keeps the footer, while a page of 7, or null, hides it as the
			// last page.
			if (data == null || data.size() < 10) {
				hideFooterMore();
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// onNetFinish reads emptyView without a check, so createView has to run before it.
		View view = inflater.inflate(R.layout.common_list_layout, null);
		emptyView = view.findViewById(R.id.empty_layout);
		return view;
	}
	
	private View headerView;
    private NoScrollListView metooTopLv;
    private NoScrollListView sceneLv;
	
	@Override
	public View getHeader() {
		// Inflated once and then reused. metooTopLv and sceneLv stay null until this runs, so the
		// two refresh methods do nothing before the header exists.
		if (headerView == null) {
			headerView = View.inflate(getActivity(),
					R.layout.label_list_header, null);
			
			
			setSchoolName(UserPrefs.getSchoolDisplayName());
			metooTopLv = (NoScrollListView)headerView.findViewById(R.id.metoo_top_lv);
			sceneLv = (NoScrollListView)headerView.findViewById(R.id.scene_lv);
			
			
		}
		return headerView;
	}
	
	public void setSchoolName(String name) {
		if (headerView != null) {
			
		}
	}
	
	public void refreshListData(boolean goTop) {
		// Does nothing while a refresh is already running. Both branches start a pull-down refresh
		// and differ only in the flag passed to setState.
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			if (goTop) {
				refreshLayout.setCurrentMode(Mode.PULL_FROM_START);
				refreshLayout.setState(State.REFRESHING, true);
			} else {
				refreshLayout.setCurrentMode(Mode.PULL_FROM_START);
				refreshLayout.setState(State.REFRESHING, false);
			}
		}
	}
    private View emptyView;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the footer view is handled here; other clicks are left to the base.
		if (v == loadMoreLayout) {
			MobclickAgent.onEvent(this.getActivity(), "BangCoolLoadMoreClicked");
			if (!NetworkUtils.isNetworkConnected()) {
				ToastUtils.showToastResId(R.string.network_error_tips);
			} else {
				hideFooterMore();
				if (refreshLayout != null && !refreshLayout.isRefreshing()) {
					// BOTH must be set before choosing PULL_FROM_END, because checkHasMore leaves
					// only pull-down enabled; setting REFRESHING then starts the next page load.
					refreshLayout.setMode(Mode.BOTH);
					refreshLayout.setCurrentMode(Mode.PULL_FROM_END);
					refreshLayout.setState(State.REFRESHING, true);
				}
			}
		}
	}

	private View loadMoreLayout;
	public void showFooterMore() {
		if (loadMoreLayout == null) {
			loadMoreLayout = View.inflate(context,
					R.layout.msg_load_more_lv_item, null);
			loadMoreLayout.setVisibility(View.GONE);
			loadMoreLayout.setOnClickListener(this);
		}
		// GONE also marks the footer as not added: hideFooterMore sets GONE and removes the footer
		// together, so addFooterView runs only once after each hide.
		if (loadMoreLayout.getVisibility() == View.GONE) {
			loadMoreLayout.setVisibility(View.VISIBLE);
			
			//防止两个footerview
			listView.addFooterView(loadMoreLayout);
		}
	}

	public void hideFooterMore() {
		if (loadMoreLayout != null) {
			loadMoreLayout.setVisibility(View.GONE);
			listView.removeFooterView(loadMoreLayout);
		}
	}
	
	@Override
	public void onNetStart() {
	}

	@Override
	public void onNetFinish() {
		// After a request finishes, the footer is offered unless the empty view is showing.
		if (emptyView.getVisibility() == View.GONE) {
			showFooterMore();
		}
	}

	@Override
	public void refreshList(boolean isScrollToTop) {
		if (headerView != null) {
			// The more_lable_tv text in the header follows whether the main list has entries, and
			// it is set before the base redraws the list.
			if (dataList != null && dataList.size() != 0) {
					headerView.findViewById(R.id.more_lable_tv).setVisibility(View.VISIBLE);
			}else{
				headerView.findViewById(R.id.more_lable_tv).setVisibility(View.GONE);
			}
		}
		super.refreshList(isScrollToTop);
	}

	public void onEventMainThread(CommentEventBean bean) {
		if (listView != null && dataList != null) {
			// The event updates comment counts inside dataList itself, and the adapter is then
			// told to redraw.
			bean.notifyCmmCount(dataList);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void onEventMainThread(LabelStorySubmitBean bean) {
		// An opera_type of -1 means no change. Each dataList entry is cast to LabelBean, so the
		// list must hold only labels. Only the first label with an equal name is changed: 1
		// decrements its count and any other value increments it.
		if (listView != null && dataList != null && bean.opera_type != -1) {
			for (Object labelTmp: dataList) {
				LabelBean label = (LabelBean)labelTmp;
				if (label.label.equals(bean.label)) {
					if (bean.opera_type == 1) {
						label.label_count--;
					} else {
						label.label_count++;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
	
	private void getMetooCacheData() {
		String data = PageCache.readCache("metoo_top_list" + UserPrefs.getSchoolId());
		// When no metoo entry is cached, metooTopData keeps its previous value, and
		// refreshMetooList still redraws with it.
		if (data != null && (data instanceof String)) {
			metooTopData = (ArrayList<LabelBean>)parseMetooJson(true, data.toString());
			getSceneCacheData();
		} 
		refreshMetooList();
	}
	
	private void getSceneCacheData() {
		String data = PageCache.readCache("scene_list" + UserPrefs.getSchoolId());
		if (data != null && (data instanceof String)) {
			sceneData = (ArrayList<LabelUserGroupListBean>)parseSceneJson(true, data.toString());
		} 
		refreshSceneList();
	}
	
	final void refreshMetooList() {
		if (metooTopLv != null) {
			// writeStory_tv and the metoo list are hidden together when there are no metoo labels.
			// headerView is non-null here because metooTopLv is only assigned inside getHeader.
			if (metooTopData == null || metooTopData.size() == 0) {
				headerView.findViewById(R.id.writeStory_tv).setVisibility(View.GONE);
				metooTopLv.setVisibility(View.GONE);
			} else {
				headerView.findViewById(R.id.writeStory_tv).setVisibility(View.VISIBLE);
				metooTopLv.setVisibility(View.VISIBLE);
			}
	    	
	    	// The adapter is created once and later given new items, so the list keeps a single
	    	// adapter instance.
	    	if (metooTopLv.adapter == null) {
	    		metooTopLv.setAdapter(new MetooTopListAdapter(context,metooTopData));
	    	} else {
	    		((MetooTopListAdapter)metooTopLv.adapter).setItems(metooTopData);
	    		metooTopLv.notifyDataSetChanged();
	    	}
		}
	}
	
	final void refreshSceneList() {
		if (sceneLv != null) {

	    	
	    	// Uses the same create-once pattern as the metoo list, but this list's visibility is
	    	// not toggled.
	    	if (sceneLv.adapter == null) {
	    		sceneLv.setAdapter(new SceneListAdapter(context,sceneData));
	    	} else {
	    		((SceneListAdapter)sceneLv.adapter).setItems(sceneData);
	    		sceneLv.notifyDataSetChanged();
	    	}
		}
	}

	public void getMetooDataByNet(final boolean needShow) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.network_error_tips);
		} else {
			// Sends the common params with method SearchMetooList. Only onSuccess is overridden.
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ApiRequestUtils.buildCommonParams();
			params.put("m", "SearchMetooList");

			client.post("http://api.service.example/api/service.do",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							metooTopData = (ArrayList<LabelBean>)parseMetooJson(false,content);
							// A null parse ends the chain: scenes are not fetched, the cache is
							// not overwritten and the list is not redrawn. On success the raw
							// response is cached, so getMetooCacheData can parse it again later.
							if (metooTopData != null) {
								getSceneDataByNet(true);
								
								PageCache.writeCache(content, "metoo_top_list" + UserPrefs.getSchoolId());
								if (needShow) {
									refreshMetooList();
								}
							}
						}

						
						
					});
		}
	}

	public void getSceneDataByNet(final boolean needShow) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtils.showToastResId(R.string.network_error_tips);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ApiRequestUtils.buildCommonParams();
			// Sends the common params with method SceneShowList, handled only through onSuccess.
			params.put("m", "SceneShowList");

			client.post("http://api.service.example/api/service.do",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							sceneData = (ArrayList<LabelUserGroupListBean>)parseSceneJson(false,content);
							
							// The scene response is cached only when parsing gave a list.
							if (sceneData != null) {
								PageCache.writeCache(content, "scene_list" + UserPrefs.getSchoolId());
							}
								// Unlike the metoo request, the redraw runs even when parsing
								// returned null.
								if (needShow) {
									refreshSceneList();
								}
						}

						
						
					});
		}
	}
}
