/*
 * Shows a paged list of the activities a user has signed up for: the signed-in account when the
 * intent's "user_id" extra is empty, otherwise that other user. initView reads the account id,
 * requests page 1 and wires pull-to-refresh and load-more on the PullDownRefreshView. Load-more
 * raises pageindex and requests the next page, and isLoading holds back a second request until a
 * reply clears it. httpRequestSuccess matches the reply by URL, treats status "1" as unchanged
 * data and hands other "200" replies to onSuccess, which builds the adapter on the first reply and
 * replaces its items on later ones. Tapping a row opens ReportDetailActivity with that row's
 * reportid.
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
import com.zm.adapter.UserInfoAdapter;
import com.zm.base.LoadingHelper;
import com.zm.base.PullDownRefreshView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.UserReportBean;
import com.zm.bean.UserReportListBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

/**
 * 我 报名的活动
 */
public class MyReportListActivity extends ZmBaseActivity {

    /**
     * Filled by zViewBox.viewBox in findViewById before initView reads txtTop and imgTopRight.
     */
    class PageViewList {
        /** top start **/
        public ImageView imgtopback;
        public TextView txtTop;
        public ImageView imgTopRight;
        /** top end **/
    }

    private PageViewList pageViewaList;
    private String cuser_id;
    private UserReportListBean userReportListBean;
    private String pic_server;
    private PullDownRefreshView refreshView;
    private ListView listView;
    private ArrayList<UserReportBean> reportlist;
    private LoadingHelper loadingHelper;
    private UserInfoAdapter userInfoAdapter;
    /**
     * One-based page number; load-more raises it before each request, and onRefresh leaves it as
     * it is.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    private String etag;
    /**
     * True from a load-more request until its reply is handled.
     */
    boolean isLoading = false;
    private DisplayImageOptions optionsUserHeader;
    private View footerView;
    /**
     * Empty means the list belongs to the signed-in account; any other value is the other user's
     * id.
     */
    private String user_id = "";//别人的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_list);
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
        pic_server = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "pic_server", "");
        pageViewaList.txtTop.setText("我的活动");
        pageViewaList.imgTopRight.setVisibility(View.GONE);
        // getExtras() returns null for an intent without extras, so this screen must be started
        // with at least one extra.
        user_id = StringUtils.nullStringToEmpty(this.getIntent().getExtras().getString("user_id"));
        if ("".equals(user_id)) {
            pageViewaList.txtTop.setText("我的活动");
            requestUserData(pageindex, pagesize, cuser_id);
        } else {
            pageViewaList.txtTop.setText("Ta的活动");
            requestUserData(pageindex, pagesize, user_id);
        }
        loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear), findViewById(R.id.loading_empty_prompt_linear));
        refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
        // The ListView is taken as child index 1 of the refresh view, so the layout must keep it
        // at that position.
        listView = (ListView) refreshView.getChildAt(1);
        refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {

            @Override
            public void pullScrollChanged() {

            }

            @Override
            public void onRefresh() {
                // A pull sends no request; it only resets the load state, hides the loading prompt
                // and ends the refresh on the UI thread.
                refreshView.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshView.setOnLoadState(true, false);
                        loadingHelper.HideLoading(View.GONE);
                        refreshView.finishRefreshing();
                    }

                });
            }

            @Override
            public void pullOnTouch(View v, MotionEvent event) {

            }
        }, 0);
        refreshView.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load state is reset on every call, but the page advances only when no load
                // is running, e.g. after page 1 loads, one call requests page 2.
                refreshView.setOnLoadState(false, false);
                if (!isLoading) {
                    pageindex += 1;
                    doLoadMore();
                }
            }
        });
    }

    public void doLoadMore() {
        isLoading = true;
        if ("".equals(user_id)) {
            requestUserData(pageindex, pagesize, cuser_id);
        } else {
            requestUserData(pageindex, pagesize, user_id);
        }
    }

    private void setClickListen() {
        pageViewaList.imgtopback.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips taps before any data arrives; position indexes reportlist
                // directly.
                if (reportlist != null && reportlist.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("pageFrom", "MyReportListActivity");
                    intent.putExtra("report_id", reportlist.get(position).reportid);
                    startActivityLeft(ReportDetailActivity.class, intent, false);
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

    private void requestUserData(int pageindex, int pagesize, String cuser_id) {
        // Page numbers are sent as strings, e.g. pageindex 2 and pagesize 10 become "2" and "10".
        HttpRequest request = ZmNetUtils.getReportList(this, R.string.user_report_list, cuser_id, pageindex + "", pagesize + "", etag);
        submitHttpRequest(request, 2, "utf-8");
    }

    @Override
    public void httpRequestSuccess(HttpResponse response) {
        super.httpRequestSuccess(response);
        zLog.i("netdata", response.responseBody.toString());
        if ((getString(R.string.severIP) + getString(R.string.user_report_list)).equals(response.url)) {
            userReportListBean = (UserReportListBean) response.parseJson(new UserReportListBean());
            if ("200".equals(userReportListBean.systemBean.code)) {
                // Status "1" re-attaches the existing adapter, ends loading and removes the list
                // footer without calling onSuccess; a code other than "200" only clears isLoading.
                if ("1".equals(userReportListBean.systemBean.status)) {
                    Toast.makeText(this, "数据没有变化", Toast.LENGTH_SHORT).show();
                    listView.setAdapter(userInfoAdapter);
                    isLoading=false;
                    loadingHelper.HideLoading(View.GONE);
                    refreshView.removeListFootView();
                    refreshView.setOnLoadState(false, false);
                    return;
                } else {
                    onSuccess();
                    return;
                }
            }
            isLoading = false;
        }
    }

    public void onSuccess() {
        isLoading = false;
        loadingHelper.HideLoading(View.GONE);
        // A null reportlist marks the first reply; with an empty first page a footer with a tip is
        // added and the adapter is still built over the empty list.
        if (reportlist == null) {
            reportlist = new ArrayList<UserReportBean>();
            if (userReportListBean.reportlist != null && userReportListBean.reportlist.size() > 0) {
                reportlist.addAll(userReportListBean.reportlist);
            } else {
                footerView = this.getLayoutInflater().inflate(R.layout.report_detail_footer, null);
                TextView txtNUlltips = (TextView) footerView.findViewById(R.id.txtNUlltips);
                txtNUlltips.setText("还能不能和小伙伴们一起玩耍了？");
                //没报名的文案提示
                listView.setAdapter(null);
                listView.addFooterView(footerView);
            }
            userInfoAdapter = new UserInfoAdapter(this, reportlist, cuser_id);
            listView.setAdapter(userInfoAdapter);
        } else {
            // On later replies the adapter's items are cleared before the new page's items are
            // added, and an empty page leaves the adapter unchanged.
            if (userReportListBean.reportlist != null && userReportListBean.reportlist.size() > 0) {
                if (userInfoAdapter != null) {
                    userInfoAdapter.clear();
                }
                userInfoAdapter.addItems(userReportListBean.reportlist);
            }
        }
        // After a pull-to-refresh the adapter's items are cleared and the refresh animation ends.
        if (refreshView.getRefreshState()) {
            if (userInfoAdapter != null) {
                userInfoAdapter.clear();
            }
            refreshView.finishRefreshing();
        }
        // The footer is reset after every reply so the next load-more can start.
        refreshView.setOnLoadState(false, false);
        refreshView.initListFootView(userInfoAdapter);
        refreshView.removeListFootView();
        // Any empty page, including an empty first page, shows the "no more" toast.
        if (userReportListBean.reportlist == null || userReportListBean.reportlist.size() == 0) {
            Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
        }
    }
}
