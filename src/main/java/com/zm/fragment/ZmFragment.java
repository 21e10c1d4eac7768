/*
 * Shows a paged list of reports in a pull-down refresh list and opens a report's detail or the
 * send-report screen on tap. onCreateView fills the list from a cached first page on the SD card
 * when one exists. httpframeRequestSuccess then takes responses for the report-list URL: page 1
 * rebuilds the list through initView and rewrites the cache, and later pages are appended through
 * onSuccess. pageindex, isLoading, zmHomeBean and reportHomeList are shared by these callbacks and
 * by the pull and load-more listeners. onAttach must run before onCreateView, since
 * mCurrentActivity is the context used throughout.
 */
package com.zm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.welrerio.R;
import com.zm.activity.HomeFragmentBottom;
import com.zm.activity.ReportDetailActivity;
import com.zm.activity.SendReportActivity;
import com.zm.adapter.ZmHomeListAdapter;
import com.zm.base.BaseFragment;
import com.zm.base.LoadingHelper;
import com.zm.base.LoadingListener;
import com.zm.base.PullDownRefreshView;
import com.zm.bean.ReportBean;
import com.zm.bean.ZmHomeBean;
import com.zm.info.Constant;
import com.zm.utils.SysInfoUtils;

import java.util.ArrayList;

/**
 * Implements LoadingListener so the loading helper can call OnRetryClick; the fragment registers
 * itself with the helper only inside initView.
 */
public class ZmFragment extends BaseFragment implements LoadingListener{
	private static final String TAG = "ZmFragment";
	/**
	 * Set by casting the host in onAttach, so a host that is not a HomeFragmentBottom fails there
	 * with ClassCastException.
	 */
	public HomeFragmentBottom mCurrentActivity;
	private LoadingHelper loadingHelper;
	private PullDownRefreshView refreshView;
	private ListView listView;
	private ImageView imgEdit;
	private String user_id;
	private ZmHomeBean zmHomeBean;
	/**
	 * Null until initView first runs; item clicks index it by list position, so it has to hold the
	 * same rows the adapter shows.
	 */
	public ArrayList<ReportBean> reportHomeList;
	private ZmHomeListAdapter zmHomeAdapter;
	boolean isLoading = false;
	/**
	 * One-based page of the report list; pull-to-refresh and retry set it back to 1, and a
	 * response while it is 1 takes the full rebuild path.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * Request code passed to startActivityForResult when the edit icon is tapped.
	 */
	private final int REQUEST_SEND_EDIT_REPORT = 1001;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCurrentActivity = (HomeFragmentBottom) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before the superclass call, once onCreateView has already built the views.
		requestHomeData();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void requestHomeData(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zm_fragment, container, false);
		loadingHelper = new LoadingHelper(mCurrentActivity, view.findViewById(R.id.loading_prompt_linear), view.findViewById(R.id.loading_empty_prompt_linear));
		refreshView = (PullDownRefreshView) view.findViewById(R.id.pulldown_refreshview);
		// Takes the list as the refresh view's second child, so it depends on the child order in
		// the zm_fragment layout.
		listView = (ListView) refreshView.getChildAt(1);
		user_id = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, Context.MODE_PRIVATE, Constant.CUSER_ID,"");
		imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
		setClickListen();
		zmHomeBean = new ZmHomeBean();
		// show the cached first page, if any
		String content = FileUtils.readFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH+"zm.etag");
		if (!StringUtils.isEmpty(content)) {
			// The parsed cache replaces the empty bean, so initView and the load-more page check
			// read its reportList and total_page.
			zmHomeBean = (ZmHomeBean) zmHomeBean.parseJson(content);
			initView();
		}
		// Runs after the cache branch, so the loading prompt is shown again even when cached rows
		// were just displayed.
		loadingHelper.ShowLoading();
		return view;
	}
	
	private void setClickListen(){
		imgEdit.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Looks up the row at the clicked position in reportHomeList and passes its
				// report_id to the detail screen.
				intent.putExtra("report_id",reportHomeList.get(position).report_id);
				intent.setClass(mCurrentActivity, ReportDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	private void initView(){
		loadingHelper.HideLoading(View.GONE);
		loadingHelper.SetListener(this);
		if(reportHomeList == null){
			reportHomeList = new ArrayList<ReportBean>();
		}
		// The list is created once; each call refills it with the first page and builds a fresh
		// adapter over that same list.
		reportHomeList.clear();
		reportHomeList.addAll(zmHomeBean.reportList);
		// pic_server from the same response is handed to the adapter along with the rows.
		zmHomeAdapter = new ZmHomeListAdapter(mCurrentActivity, reportHomeList, zmHomeBean.pic_server);
		listView.setAdapter(zmHomeAdapter);
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			
			@Override
			public void pullOnTouch(View v, MotionEvent event) {
				
			}
			
			@Override
			public void pullScrollChanged() {
				
			}
			
			@Override
			public void onRefresh() {
				// Posting defers the state change and reload to the view's message queue instead
				// of running them inside the refresh callback.
				refreshView.post(new Runnable() {
					
					@Override
					public void run() {
						refreshView.setOnLoadState(false, true);
						if (!isLoading) {
							// A pull always restarts from page 1; doLoadMore is skipped while a
							// load is in progress.
							pageindex = 1;
							doLoadMore();
						}
					}
				});
			}
		}, 0);
		refreshView.setOnLoadMoreListener(new  PullDownRefreshView.onLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				refreshView.setOnLoadState(false, false);
				if (!isLoading) {
			
					++pageindex;
					// The page number is bumped before the check, so with total_page "3" a pull at
					// page 3 moves to 4, shows "finished" and sends no request. A non-numeric or
					// null total_page throws NumberFormatException.
					if(pageindex > Integer.valueOf(zmHomeBean.total_page)){
						Toast.makeText(mCurrentActivity, R.string.loading_data_finished , Toast.LENGTH_SHORT).show();
						refreshView.removeListFootView();
					}else{
						doLoadMore();
					}
				
					
				}
			}
		});
	}
	
	public void doLoadMore() {
		// Cleared again in onSuccess, onFail or when page 1 loads; while it is set, pull and
		// load-more requests are ignored.
		isLoading = true;
		requestHomeData();
	}
	
	/**
	 * Handles a later page. In the refresh state it clears the adapter, ends the refresh and puts
	 * the new rows at the front of reportHomeList; otherwise it appends them. The same rows are
	 * then given to the adapter's addItems.
	 */
	public void onSuccess(){
		isLoading = false;
		loadingHelper.HideLoading(View.GONE);
		if (refreshView.getRefreshState()){
			if(zmHomeAdapter!=null){
				zmHomeAdapter.clear();
			}
			refreshView.finishRefreshing();
			reportHomeList.addAll(0, zmHomeBean.reportList);
		}else{
			reportHomeList.addAll(zmHomeBean.reportList);
		}
		refreshView.setOnLoadState(false, false);
		refreshView.initListFootView(zmHomeAdapter);
		zmHomeAdapter.addItems(zmHomeBean.reportList);
		// The load-more foot view is dropped when the page came back null or empty, or when the
		// page index is 1.
		if(zmHomeBean.reportList == null || zmHomeBean.reportList.size() == 0||pageindex == 1){
			refreshView.removeListFootView(); 
		}
	}
	
	/**
	 * Clearing isLoading lets the next pull or load-more start a new request after a failure.
	 */
	public void onFail(){
		isLoading = false;
		loadingHelper.ShowError("显示网络出错信息!");
	}

	@Override
	public void OnRetryClick() {
		loadingHelper.ShowLoading();
		if(zmHomeAdapter!=null){
			zmHomeAdapter.clear();
		}
		refreshView.setOnLoadState(false, false);
		pageindex = 1;
		// new Handler() uses the looper of the calling thread, here the one running this callback.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadingHelper.HideLoading(View.GONE);
			}
		}, 1500);
		
	}

	@Override
	public void httpframeRequestSuccess(HttpResponse response) {
		// Only responses whose url equals the server address plus the report-list path are
		// handled; any other URL is ignored.
		if ((mCurrentActivity.getString(R.string.severIP) + mCurrentActivity.getString(R.string.report_list)).equals(response.url)) {
			// Replaces zmHomeBean, so total_page and reportList always come from the newest
			// response.
			zmHomeBean = (ZmHomeBean) response.parseJson(new ZmHomeBean());
			if ("200".equals(zmHomeBean.code)){
				if(1 == pageindex){
					// The raw body goes to the zm.etag file that onCreateView reads, so the next
					// launch shows this first page before any response arrives.
					FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, "zm.etag",
							response.responseBody, false);
					isLoading = false;
					initView();
				}else{
					// total_page is compared as text; the page equal to it is added to the list and
					// then "finished" is shown.
					if( !String.valueOf(pageindex).equals(zmHomeBean.total_page)){
						onSuccess();
					}else if(pageindex == Integer.valueOf(zmHomeBean.total_page)){
						onSuccess();
						Toast.makeText(mCurrentActivity, R.string.loading_data_finished , Toast.LENGTH_SHORT).show();
						refreshView.removeListFootView();
					}
				}
			}else {
				// A non-200 code hides the prompt and shows an error toast only when the first
				// page was requested.
				if (pageindex == 1) {
					loadingHelper.HideLoading(View.GONE);
					Toast.makeText(mCurrentActivity, "加载出错！！！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void httpframeRequestFail(HttpResponse response) {
		// Uses the same URL match as the success path before calling onFail.
		if ((mCurrentActivity.getString(R.string.severIP) + mCurrentActivity.getString(R.string.report_list)).equals(response.url)) {
			onFail();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgEdit:
			intent.setClass(mCurrentActivity, SendReportActivity.class);
	        startActivityForResult(intent, REQUEST_SEND_EDIT_REPORT);
			break;
		default:
			break;
		}
	}
}
