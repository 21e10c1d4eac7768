/*
 * Shows the school's recommendation screen. It reads the user and school values stored in shared
 * preferences, requests one page of the MethinksList endpoint, and shows the reply's push_url in a
 * WebView or its push list in a ListView. If the reply has neither, it opens HomeActivity and
 * finishes. List rows open ZhaDuiListActivity, head images open OtherUserInfoActivity, and each
 * successful reply body is written to a cache file. The top image and the back key both finish the
 * screen with a slide-up exit.
 */
package com.zm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.TuijianListAdapter;
import com.zm.base.LoadingHelper;
import com.zm.base.PullDownRefreshView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.ComPanBean;
import com.zm.bean.MethinksBean;
import com.zm.bean.MethinksListBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

/**
 * 推送列表
 */
public class TuiJianActivity extends ZmBaseActivity{

	private PageViewList pageViewaList;
	private ArrayList<MethinksBean> methinkslist;
	private MethinksListBean methinksListBean;
	private DisplayImageOptions optionsUserHeader;
	private TuijianListAdapter tuijianListAdapter;
	/**
	 * Filled from shared preferences in initView; pic_server is passed to the list adapter.
	 */
	private String cuser_id,school_id,school_name,pic_server,etag;
	private PullDownRefreshView refreshView;
	private LoadingHelper loadingHelper;
	private View footerView;
	/**
	 * Sent as strings with each request. pageindex also prefixes the cache file name, e.g.
	 * "1tuijian.etag" for the first page.
	 */
	private int pageindex = 1;
	private int pagesize  = 20;
	boolean isLoading = false;
	private ComPanBean comPanBean;
	private ArrayList<MethinksBean> methinksPushList;
	/**
	 * Extra request parameters: an empty id and type "1".
	 */
	private String id = "",type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijian);
		findViewById();
		initView();
		setClickListen();
	}
	
	private void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
	}
	//初始化
	private void initView() {
		//基本信息
		
		cuser_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,
				Context.MODE_PRIVATE, "cuser_id", "");
		school_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", "");
		school_name = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_name", "");
		pic_server = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "pic_server", "");
		// Reads the same "school_name" key as school_name and is used for both the header and the
		// school label.
		String schoolSession = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_name", "");
		pageViewaList.txtTuiJianSchoolName.setText(schoolSession);
		
		pageViewaList.imgtopback.setVisibility(View.GONE);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
		pageViewaList.txtTop.setText(schoolSession);
		//请求数据
		requestTuiJianData();
	}
	
	//响应事件
	private void setClickListen() {
		pageViewaList.imgInWelrerio.setOnClickListener(this);
		pageViewaList.webDetailView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Non-empty URLs load inside this WebView. Returning true marks every URL as
				// handled, so a null or empty URL loads nowhere.
				if(url != null && !"".equals(url)){
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		pageViewaList.listTuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Indexes methinksPushList, the same list given to the adapter, so row positions
				// match list entries.
				intent.putExtra("cuser_id", methinksPushList.get(position).cuser_id);
				intent.putExtra("methink_status", methinksPushList.get(position).methink_status);
				intent.putExtra("id", methinksPushList.get(position).id);
				startActivityLeft(ZhaDuiListActivity.class, intent, false);
				MobclickAgent.onEvent(TuiJianActivity.this, "ClientEnterZhaDui");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.imgInWelrerio:
			finish();
			this.overridePendingTransition(0, R.anim.push_up_out);
			break;
		case R.id.linTuijianItem:
			// The clicked view's tag must hold a MethinksBean; its cuser_id, status and id are
			// forwarded.
			MethinksBean methinks = (MethinksBean) v.getTag();
			intent.putExtra("cuser_id", methinks.cuser_id);
			intent.putExtra("methink_status",methinks.methink_status);
			intent.putExtra("id", methinks.id);
			startActivityLeft(ZhaDuiListActivity.class, intent, false);
			break;
		case R.id.imgTuiJianHead:
			//查看个人信息
			MethinksBean mb = (MethinksBean) v.getTag();
			intent.putExtra("obj_cuser_id", mb.cuser_id);
			startActivityLeft(OtherUserInfoActivity.class, intent, false);
			break;
		}
	}
	

	// 请求推荐列表数据
	private void requestTuiJianData() {
		// Builds the request from the stored user and school ids plus paging and filter values;
		// cuser_id is passed twice.
		HttpRequest httpRequest = ZmNetUtils.getMethinksList(this,
				R.string.MethinksList, cuser_id,school_id,
				cuser_id, String.valueOf(pageindex), String.valueOf(pagesize),id,type);
		submitHttpRequest(httpRequest, 2, "utf-8");
		zLog.i("sendMsg","tuijian:"+httpRequest.parasMap.toString());
	}
	

	@Override
	public void httpRequestSuccess(HttpResponse response) {
		super.httpRequestSuccess(response);
		if ((getString(R.string.severIP) + getString(R.string.MethinksList))
				.equals(response.url)) {
			//加载数据
			comPanBean = (ComPanBean)response.parseJson(new ComPanBean());
			// Only status "0" with code "200" is handled. A non-empty push_url takes priority over
			// the list, and an empty reply sends the user to HomeActivity.
			if ("0".equals(comPanBean.status)
					&& "200".equals(comPanBean.code)) {
				Intent intent = new Intent();
				if(comPanBean.push_url != null && comPanBean.push_url.length() > 0){
					pageViewaList.webDetailView.setVisibility(View.VISIBLE);
					pageViewaList.linWebView.setVisibility(View.VISIBLE);
					pageViewaList.listTuijian.setVisibility(View.GONE);
					loadUrl(comPanBean.push_url);
				}else if(comPanBean.methinksPushList != null && comPanBean.methinksPushList.size() > 0){
					pageViewaList.webDetailView.setVisibility(View.GONE);
					pageViewaList.linWebView.setVisibility(View.GONE);
					pageViewaList.listTuijian.setVisibility(View.VISIBLE);
					methinksPushList = comPanBean.methinksPushList;
					adapterTuijianData();
				}else{
					startActivityForUp(HomeActivity.class, intent, false);
					finish();
				}
				// The raw body is cached for every successful reply, including the one that leaves
				// for HomeActivity.
				FileUtils.writeFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH,
						pageindex+"tuijian.etag", response.responseBody, false);
			}
		}
	}

	// 加载推送页面
	private void loadUrl(String push_url) {
		pageViewaList.webDetailView.loadUrl(push_url);
	}
	
	private void adapterTuijianData(){
		// A new adapter replaces the previous one each time, and an empty list leaves the current
		// adapter in place.
		if (methinksPushList != null && methinksPushList.size() > 0) {
			tuijianListAdapter = new TuijianListAdapter(this,
					methinksPushList, pic_server);
			pageViewaList.listTuijian.setAdapter(tuijianListAdapter);
		}
	}
	



	@Override
	public void httpRequestFail(HttpResponse response) {
		super.httpRequestFail(response);
	}
	
	class PageViewList {
		public ImageView imgInWelrerio,imgtopback,imgTopRight;
		public TextView txtTop,txtTuiJianSchoolName;
		public ListView listTuijian;
		public WebView webDetailView;
		public LinearLayout linWebView;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with no enter animation and the push_up_out exit, the same as tapping
		// imgInWelrerio.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			finish();
			this.overridePendingTransition(0, R.anim.push_up_out);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
