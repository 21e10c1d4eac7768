/*
 * Shows a paged list of zhadui posts, either for the cuser_id kept in shared preferences or, when
 * the intent carries a user_id, for that user. onCreate binds the title-bar views, reads the
 * stored ids, sends the first page request and wires up pull-to-refresh and load-more. Every
 * request goes through requestZhaDuiData and the base class's submitHttpRequest.
 * httpRequestSuccess matches the reply by URL and either handles an unchanged status itself or
 * hands off to onSuccess. pageindex and isLoading are shared between the load-more listener and
 * both reply paths.
 */
package com.zm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrerio.R;
import com.zm.adapter.MyZhaDuiAdapter;
import com.zm.base.LoadingHelper;
import com.zm.base.PullDownRefreshView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.MethinksBean;
import com.zm.bean.MethinksListBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

public class MyZhaDuiActivity extends ZmBaseActivity {
	private PageViewList pageViewaList;
	private ListView listView;
	/** loadHelper */
	private LoadingHelper loadingHelper;
	private PullDownRefreshView refreshView;
	private String pic_server;
	/** page number */
	private int pageindex = 1;
	private int pagesize = 20;
	/**
	 * Set by doLoadMore and cleared in both reply paths; while it is true, onLoadMore neither
	 * increments pageindex nor sends a request.
	 */
	boolean isLoading = false;
	private String cuser_id;
	private String school_id;
	private DisplayImageOptions optionsUserHeader;
	private String etag;
	private ArrayList<MethinksBean> methinkslist;
	private MyZhaDuiAdapter myZhaDuiAdapter;
	private MethinksListBean methinksListBean;
	private View footerView;
	private String id="";
	/**
	 * id and type are sent unchanged with every list request; nothing in this class reassigns
	 * them.
	 */
	private String type="3";
	private String user_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_list);

		// The order matters: initView reads pageViewaList, which findViewById fills, and
		// setClickListen needs listView, which initView assigns.
		findViewById();
		initView();
		setClickListen();
	}

	private void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
	}

	private void initView() {
		cuser_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "");
		school_id = SharedPreferenceUtils.getString(this,Constant.SHARE_NAME, 0, 
				"school_id", "");
		pic_server = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0,
				"pic_server", "");
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		// getExtras() returns null when the intent has no extras, so callers must always add at
		// least one extra. An empty user_id selects the cuser_id branch here and in doLoadMore.
		user_id = StringUtils.nullStringToEmpty(getIntent().getExtras().getString("user_id"));
		if("".equals(user_id)){
		pageViewaList.txtTop.setText("我的扎堆");

		requestZhaDuiData(pageindex, pagesize, cuser_id);
		}else {
		pageViewaList.txtTop.setText("Ta的扎堆");	
		requestZhaDuiData(pageindex, pagesize, user_id);
		}

		// 设置loading Progress
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));

		refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
		// Relies on the ListView being the second child of the refresh view in my_list.
		listView = (ListView) refreshView.getChildAt(1);

		refreshView
				.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {

					@Override
					public void pullScrollChanged() {

					}

					@Override
					public void pullOnTouch(View v, MotionEvent ev) {

					}

					@Override
					public void onRefresh() {
						// A refresh sends no new request; it only resets the load state, hides the
						// loading prompt and ends the refresh animation after the current UI pass.
						refreshView.post(new Runnable() {
							@Override
							public void run() {
								refreshView.setOnLoadState(true, false);
								loadingHelper
										.HideLoading(View.GONE);
								refreshView.finishRefreshing();
							}
						});
					}
				}, 0);// 不用设置

		refreshView
				.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {

					@Override
					public void onLoadMore() {
						refreshView.setOnLoadState(false, false);
						// Example: pageindex is 1 after the first request; one load-more raises it
						// to 2. A second load-more before the reply arrives is ignored.
						if (!isLoading) {
							pageindex++;
							doLoadMore();
						}

					}
				});

	}

	/**
	 * Expects pageindex to be incremented already; it marks a request as in flight before sending.
	 */
	public void doLoadMore() {
		isLoading = true;
		if("".equals(user_id)){
		requestZhaDuiData(pageindex, pagesize, cuser_id);
		}else {		
		requestZhaDuiData(pageindex, pagesize, user_id);
		}
	}

	private void setClickListen() {
		pageViewaList.imgtopback.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks are ignored until a page with items has been stored.
				if (methinkslist == null || methinkslist.size() <= 0) {

				} else {
					Intent detailintent = new Intent();
					detailintent.putExtra("pageFrom", "MyZhaDuiActivity");
					detailintent.putExtra("id", methinkslist.get(position).id);
					startActivityLeft(ZhaDuiListActivity.class, detailintent, false);

				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgtopback:
			finish();
			break;
		}

	}

	/** 请求思考列表数据 */
	private void requestZhaDuiData(int pageindex, int pagesize,
			String user_id){
		zLog.i("test", "user_id"+user_id);
		// The chosen id fills both user parameters, alongside school_id, the page, the page size,
		// id and type.
		HttpRequest request = ZmNetUtils.getMethinksList(this,
				R.string.MethinksList, user_id, school_id,
				user_id, String.valueOf(pageindex),
				String.valueOf(pagesize), id,type);

		this.submitHttpRequest(request, 2, "utf-8");

	}
	@Override
	public void httpRequestSuccess(HttpResponse response) {
		super.httpRequestSuccess(response);
		zLog.i("netdata", "zhadui:"+response.responseBody.toString());
		StringBuilder url1 = new StringBuilder(this
				.getString(R.string.severIP));
		// A reply is handled only when its url exactly equals severIP followed by the MethinksList
		// path; other replies are passed only to the base class.
		if (url1.append(this.getString(R.string.MethinksList)).toString()
				.equals(response.url)) {
			methinksListBean = (MethinksListBean) response.parseJson(new MethinksListBean());
			// Status "1" means unchanged data. The list stays as it is, but the adapter is
			// reattached and the loading and footer state are reset, so later load-more calls
			// still work.
			if ("1".equals(methinksListBean.systemBean.status)) {
				Toast.makeText(this, "数据没有变化", Toast.LENGTH_SHORT).show();
				this.listView.setAdapter(myZhaDuiAdapter);
				isLoading = false;
				loadingHelper.HideLoading(View.GONE);
				refreshView.removeListFootView();
				refreshView.setOnLoadState(false, false);
				return;
			} else {

				onSuccess();
			}
		}
	}
	public void onSuccess() {

		isLoading = false;
		loadingHelper.HideLoading(View.GONE);

		// The first response builds the list and adapter. If that first page is empty, a footer
		// with a tip is shown instead. Later responses with items clear the adapter and add the
		// new page, so only the latest page is shown.
		if (methinkslist == null) {
			methinkslist = new ArrayList<MethinksBean>();
			if (methinksListBean.methinkslist!=null&&methinksListBean.methinkslist.size() > 0) {
				methinkslist
						.addAll(methinksListBean.methinkslist);
			} else {
				footerView = getLayoutInflater().inflate(
						R.layout.report_detail_footer, null);

				TextView txtNUlltips = (TextView) footerView
						.findViewById(R.id.txtNUlltips);
				txtNUlltips.setText("还能不能和小伙伴们一起玩耍了？");
				listView.setAdapter(null);
				listView.addFooterView(footerView);
			}

			myZhaDuiAdapter = new MyZhaDuiAdapter(this,
					methinkslist, cuser_id);
			listView.setAdapter(myZhaDuiAdapter);
		} else if (methinksListBean.methinkslist != null
				&& methinksListBean.methinkslist.size() > 0) {

			if (myZhaDuiAdapter != null) {
				myZhaDuiAdapter.clear();
			}
			myZhaDuiAdapter.addItems(methinksListBean.methinkslist);
		}

		// 当结束刷新后
		 if (refreshView.getRefreshState()) {
			 if (myZhaDuiAdapter!=null) {
			 myZhaDuiAdapter.clear();
			 }
			 refreshView.finishRefreshing();
	    		}
		refreshView.setOnLoadState(false, false);
		refreshView.initListFootView(myZhaDuiAdapter);
		refreshView.removeListFootView();
		// Example: page 2 comes back empty. The else-if above skips it, so page 1 stays on screen,
		// and the toast appears. isLoading is already false, so the next load-more asks for page
		// 3.
		if (methinksListBean.methinkslist == null
				|| methinksListBean.methinkslist.size() == 0) {
			Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	/**
	 * Holder for the title-bar views, filled by zViewBox.viewBox. onClick identifies the back
	 * button by R.id.imgtopback.
	 */
	class PageViewList {
		public ImageView imgtopback;
		public TextView txtTop;
		public ImageView imgTopRight;
	}

}
