/*
 * Drives a paged pull-to-refresh list. onCreateView runs createView, findView, setListener and
 * init in that order. init either shows cached data and then requests page one, or rebuilds the
 * adapter from data it already holds. getDataFromServer gets the URL, params and parsing from
 * subclasses, then replaces dataList on refresh (writing the raw response to the page cache) or
 * appends to it on load-more. refreshList rebuilds the adapter and resets currentPage, and
 * checkHasMore turns pull-up loading on or off from the page size. An optional CallBack hears
 * about request start and end, list rebuilds and appended pages, and supplies a list header.
 */
package com.welrerio.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.BaseApplication;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.StatusBean;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 
 * @title BaseListFrag
 * @description、列表帮助类 <br>
 * <b>约束：</b>列表对象必须为PullToRefreshListView<br>
 * 
 */
public abstract class BaseListFrag extends WelrerioFrag implements OnRefreshListener2<ListView> {
    public BaseFragAty context;

    public PullToRefreshListView refreshLayout;

    public ListView listView;

    public View emptyView;

    /**
     * Next page to request on pull-up; refreshList sets it to 2 after page one is shown, and each
     * successful load-more adds one.
     */
    public int currentPage = 1;

    /**
     * Items behind the adapter; null until cache or server data arrives, and init uses that null
     * to tell a first creation from a rebuilt view.
     */
    public ArrayList dataList;

    public BaseAdapter adapter;

    /**
     * Filled by the subclass's parseJson; its etag is sent back on refresh, and while its code is
     * 9001 refreshes keep the current dataList and adapter.
     */
    public StatusBean statusBean;

    public CallBack callBack;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BaseFragAty, or this cast throws; its process dialog is dismissed in
        // netFinish.
        context = (BaseFragAty) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = createView(inflater, container, savedInstanceState);
        findView(v);
        setListener();
        init();
        return v;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void findView(View v) {
        // The layout from createView must contain a PullToRefreshListView with id listview_frag;
        // the ListView inside it receives the adapter and empty view.
        refreshLayout = (PullToRefreshListView) v.findViewById(R.id.listview_frag);
        listView = refreshLayout.getRefreshableView();
        initEmptyView(v);
    }

    private void initEmptyView(View v) {
        String emptyStr = getEmptyTip();
        int emptyImg = getEmptyImg();
        // With neither a tip nor an image, no empty view is attached and an empty list just shows
        // nothing.
        if (StringUtils.isEmpty(emptyStr) && emptyImg == 0) {
            return;
        }
        emptyView = v.findViewById(R.id.empty_layout);
        View emptyImgView = emptyView.findViewById(R.id.empty_img);
        emptyImgView.setBackgroundResource(emptyImg);
        TextView emptyTipView = (TextView) emptyView.findViewById(R.id.empty_tip);
        emptyTipView.setText(emptyStr);
        String emptyBtnText = getEmptyBtnText();
        // The empty-state button is shown and wired only when a subclass supplies text; otherwise
        // it is hidden.
        if (!StringUtils.isEmpty(emptyBtnText)) {
            TextView emptyBtnView = (TextView) emptyView.findViewById(R.id.empty_button);
            emptyBtnView.setText(emptyBtnText);
            emptyView.findViewById(R.id.empty_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickEmptyBotton(v);
                }
            });
        } else {
            emptyView.findViewById(R.id.empty_button).setVisibility(View.GONE);
        }
        listView.setEmptyView(emptyView);
    }

    public void onClickEmptyBotton(View v) {

    }

    public String getEmptyTip() {
        return null;
    }

    public String getEmptyBtnText() {
        return null;
    }

    public int getEmptyImg() {
        return 0;
    }

    protected void setListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    protected void init() {
        // The header is added before refreshList sets any adapter, because older ListView versions
        // refuse addHeaderView after setAdapter.
        if (callBack != null) {
            View header = callBack.getHeader();
            if (header != null) {
                listView.addHeaderView(header);
            }
        }
        // First creation shows cached data at once and then refreshes from the server; a view
        // rebuilt while dataList is still held only rebuilds the adapter.
        if (dataList == null) {
            getCacheData();
            getDataFromServer(true, true);
        } else {
            refreshList(true);
        }
    }

    public abstract String getUrl();

    public abstract RequestParams getParams(boolean isRefresh);

    public abstract Object parseJson(boolean isRefresh, boolean isCache, String json);

    public abstract BaseAdapter newAdapter(boolean isRefresh, ArrayList<Object> objs);

    public abstract String getCacheFileName();

    public void getCacheData() {
        currentPage = 1;
        // Cached text is parsed as a refresh, so subclass state built during parsing is restored
        // along with the items.
        String result = PageCache.readCache(getCacheFileName());
        if (result != null && (result instanceof String)) {
            Object obj = parseJson(true, true, result.toString());
            if (obj instanceof ArrayList) {
                dataList = (ArrayList) obj;
            }
        }
        refreshList(true);
    }

    public void getDataFromServer(final boolean isShowCache, final boolean isRefresh) {
        if (context == null) {
            return;
        }
        // 更新刷新状态文字
        if (!(BaseListFrag.this instanceof CampusFragment)) {
            // CampusFragment is skipped because its onBeanRefresh writes its own refresh text with
            // the school name and member count.
            refreshLayout.setRefreshTxt(getRefreshStr());
        }
        // 判断网络
        if (!NetworkUtils.isNetworkConnected()) {
            // Without a network the refresh animation is stopped at once and a toast is shown; no
            // request is made.
            netFinish();
            ToastUtils.showToastResId(R.string.net_not_connected);
            return;
        }
        // 获取参数
        AsyncHttpClient c = new AsyncHttpClient();
        RequestParams params = getParams(isRefresh);
        if (params != null) {
            // The etag is sent only on refresh, and only after a previous response has set
            // statusBean.
            params.put("etag", isRefresh && statusBean != null ? statusBean.etag : null);
        }
        // 联网获取数据
        c.get(context, getUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onNetStart();
                }
            }

            @Override
            public void onSuccess(String str) {
                // netFinish runs first so the refresh indicator stops even if parsing or list
                // updates fail afterwards.
                netFinish();
                ArrayList items = (ArrayList) parseJson(isRefresh, false, str);
                // 判断是否还有更多
                checkHasMore(false, items);
                if (isRefresh) {
                    if (isShowCache) {
                        // With code 9001 the current dataList and cache are kept;
                        // refreshList(false) still notifies the callback so the subclass can
                        // update its header.
                        if (statusBean == null || statusBean.code != 9001) {
                            dataList = items;
                            // 将数据写入缓存
                            if (items != null && !TextUtils.isEmpty(str)) {
                                // The raw response is cached only when it parsed into a list; an
                                // unparseable or empty response deletes the cache so stale data is
                                // not shown on the next start.
                                PageCache.writeCache(str, getCacheFileName());
                            } else {
                                PageCache.deleteCache(getCacheFileName());
                            }
                        }
                        refreshList(false);
                    }
                } else {
                    // On load-more a null parse leaves currentPage unchanged, so the next pull-up
                    // asks for the same page again.
                    if (items != null) {
                        dataList.addAll(items);
                        adapter.notifyDataSetChanged();
                        currentPage++;
                    }
                    if (callBack != null) {
                        callBack.onMoreComplete(items);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                netFinish();
                // The dialog is shown only when nothing at all is on screen; a failure with data
                // already loaded ends silently.
                if (!context.isFinishing() && dataList == null) {
                    showErrorDialog();
                }
            }
        });
    }

    /**
     * 
     * @description 显示错误提示对话框
     * 
     */
    final void showErrorDialog() {
        final ConfirmDialog errorDialog = new ConfirmDialog(context);
        errorDialog.setMessage("网络被妖怪抓走了");
        errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "再试一次", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retry only starts a pull-down refresh from the top if one is not already
                // running.
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setCurrentMode(Mode.PULL_FROM_START);
                    refreshLayout.setState(State.REFRESHING, true);
                }
            }
        });
        errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * 
     * @description 校验状态
     * @param items
     * 
     */
    public void checkHasMore(boolean isShowCache, ArrayList items) {
        if (listView == null) {
            return;
        }
        // Pull-up stays enabled only while the last batch looks full. With a page size of 20, a
        // batch of 20 gives BOTH and a batch of 13 gives PULL_FROM_START.
        if (isNoMore(items)) {
            refreshLayout.setMode(Mode.PULL_FROM_START);
        } else {
            refreshLayout.setMode(Mode.BOTH);
        }
    }

    public boolean isNoMore(ArrayList<Object> items) {
        // Code 9001 always counts as having more, so pull-up stays enabled.
        if (statusBean != null && statusBean.code == 9001) {
            return false;
        }
        if (items == null || items.size() < 20) {
            return true;
        }
        return false;
    }

    public void refreshList(boolean isShowCacheHint) {
        if (context == null) {
            return;
        }
        // While the code is 9001 the adapter is left alone, but the callback below still runs.
        if (listView != null && (statusBean == null || statusBean.code != 9001)) {
            checkHasMore(isShowCacheHint, dataList);
            if (dataList != null) {
                adapter = newAdapter(isShowCacheHint, dataList);
                listView.setAdapter(adapter);
            } else {
                listView.setAdapter(adapter = null);
            }
            // Page one is now on screen, so the next pull-up asks for page 2.
            currentPage = 2;
        }
        if (callBack != null) {
            callBack.onBeanRefresh(isShowCacheHint, dataList);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this instanceof CampusFragment) {
            MobclickAgent.onEvent(context, "CampusPullToRefresh");
        } else if (this instanceof ReceptionOfficeFragment) {
            MobclickAgent.onEvent(context, "RemindPullToRefresh");
        } else if (this instanceof CoolListFrag) {
            MobclickAgent.onEvent(context, "BangPullDownRefreshed");
        }
        // Each pull waits 1000 ms before requesting; pull-down asks for page one with refresh set.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataFromServer(true, true);
            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this instanceof CampusFragment) {
            MobclickAgent.onEvent(context, "CampusPushToLoadMore");
        }
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pull-up passes isRefresh false, so the result is appended instead of replacing
                // the list.
                getDataFromServer(true, false);
            }
        }, 1000);
    }

    /**
     * Runs on success, failure and no network, ending the process dialog, the pull animation and
     * the callback's network state together.
     */
    protected void netFinish() {
        if (context != null) {
            context.cancleProcessDialog();
        }
        if (listView != null) {
            refreshLayout.onRefreshComplete();
        }
        if (callBack != null) {
            callBack.onNetFinish();
        }
    }

    public static String getRefreshStr() {
        String[] array = BaseApplication.applicationContext.getResources().getStringArray(R.array.refresh_brick);
        // Math.random is in [0, 1), so the index falls in 0..length-1; with 5 entries and 0.73 the
        // index is 3.
        int index = (int) (Math.random() * array.length);
        if (index < 0 || index >= array.length) {
            index = 0;
        }
        return array[index];
    }

    /**
     * Hooks for a host: onNetStart and onNetFinish frame each request, onBeanRefresh follows every
     * rebuild from cache or server, onMoreComplete gets each appended page, and getHeader is read
     * once in init.
     */
    public static interface CallBack {
        public void onNetStart();

        public void onNetFinish();

        public void onBeanRefresh(boolean isShowCacheHint, ArrayList<Object> objs);

        public void onMoreComplete(ArrayList<Object> objs);

        public View getHeader();
    }

    /**
     * Must be called before onCreateView, since init reads the callback for the header only once.
     */
    public BaseListFrag setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

}
