/*
 * Drives the home list of reports: it loads pages from the report_list endpoint, shows them
 * through ZmHomeListAdapter under an optional banner header, and routes taps to detail,
 * new-student, web, login or register screens. On creation it first fills the list from a
 * per-school cache file and stores that file's etag. The reply to the first request (pageindex 0)
 * either keeps that content or rewrites the cache and rebuilds the view. Later replies for page 1
 * replace the list, and higher pages append to it. Every reply arrives in httpframeRequestSuccess
 * and is told apart by its URL. The fields isLoading, pageindex, reindex and total_page are shared
 * by the lifecycle methods, the pull-down and load-more listeners and the reply handler; the
 * resume, refresh and load-more paths start a request only while isLoading is false.
 */
package com.zm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.activity.HomeActivity;
import com.zm.activity.LoginActivity;
import com.zm.activity.NewStudentPicActivity;
import com.zm.activity.ReportDetailActivity;
import com.zm.activity.SelectSchoolActivity;
import com.zm.activity.SendNewStudentActivity;
import com.zm.activity.SendReportActivity;
import com.zm.activity.SmsRegisterActivity;
import com.zm.activity.WebViewActivity;
import com.zm.activity.WelcomeActivity;
import com.zm.activity.ZhaDuiListActivity;
import com.zm.adapter.ZmHomeListAdapter;
import com.zm.base.BaseFragment;
import com.zm.base.LoadingHelper;
import com.zm.base.LoadingListener;
import com.zm.base.PullDownRefreshView;
import com.zm.base.ZmApplication;
import com.zm.bean.ReportBean;
import com.zm.bean.ResultBean;
import com.zm.bean.ZmHomeBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.Const;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements LoadingListener {
    private static final String TAG = "HomeFragment";
    /**
     * Set true in onResume and false in onPause; being public and static, it can be read without a
     * reference to this fragment.
     */
    public static boolean zm_page_status = false;
    /**
     * Host activity, cast in onAttach, so this fragment can only be attached to a HomeActivity; it
     * is the Context for preferences, dialogs, intents and image loading.
     */
    public HomeActivity mCurrentActivity;
    public ListView listView;
    /**
     * Rows shown by the adapter: the server's reportList minus every report whose home item status
     * in ZmApplication is "0". Each initView call replaces it with a new list.
     */
    public ArrayList<ReportBean> reportHomeList;
    public ZmHomeListAdapter zmHomeAdapter;
    /**
     * Guard against overlapping list requests: set by onAttach and doLoadMore, cleared when a
     * reply or failure is handled, and also cleared by touches, scrolls, item taps and onResume,
     * so it only holds until the user interacts.
     */
    boolean isLoading = false;
    private PullDownRefreshView refreshView;
    private LoadingHelper loadingHelper;
    private String cuser_id;
    private ImageView imgBack, imgBanner, imgBannerExit, imgEdit;
    private TextView txtClientName, txtTopTips, txtHomeDel, txtHomeDelOther;
    private ZmHomeBean zmHomeBean;
    private View headerView;
    private DisplayImageOptions optionsImage;
    /**
     * pageindex is 0 only for the first request sent from onAttach; the reply handler then moves
     * it to 1, and load-more increments it. reindex holds the page reached before a pull-down
     * refresh so it can be restored when the refresh reply has status "1". pagesize is the number
     * of reports asked for per page.
     */
    private int pageindex = 0, reindex = 1, pagesize = 10;
    /**
     * total_page starts at "-1", which no page number matches, so load-more keeps paging until a
     * reply supplies the real count. partakeTime and report_id come from the newest report and
     * feed the message_tips request. pic_server is the prefix joined to the banner path.
     */
    private String total_page = "-1", school_id, partakeTime, report_id,
            pic_server;
    /**
     * netFlag limits the connection-failure toast to one until a refresh or load-more sets it
     * again. onItemFlag is set when the last ACTION_UP was a horizontal swipe, and it makes the
     * item click listener ignore that tap.
     */
    private boolean netFlag = true, onItemFlag = false;
    private LinearLayout linTopTips;
    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP in pullOnTouch, compared to tell
     * horizontal swipes apart from taps and vertical moves.
     */
    private float startX, endX, startY, endY;
    /**
     * List position under the last ACTION_UP, header rows included; the delete button's click
     * handler reads this field at click time.
     */
    private int itemnum;
    /**
     * Index into reportHomeList of the last tapped row, with header rows subtracted;
     * onActivityResult removes the row at this index when the detail screen reports a delete.
     */
    protected int reportPosition;

    /**
     * Sends the first list request with pageindex 0, before any view exists. It sends whatever
     * etag is already stored, because onCreateView has not yet read the cache file. Setting
     * isLoading here makes the following onResume skip its own reload.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCurrentActivity = (HomeActivity) activity;
        pageindex = 0;
        cuser_id = SharedPreferenceUtils.getString(mCurrentActivity,
                Constant.SHARE_NAME, 0, "cuser_id", "");

        isLoading = true;
        requestHomeData();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
        // Reloads page 1 when the page comes back to the front, unless a request is still marked
        // as running; this includes the first resume after onAttach, because isLoading is cleared
        // only after this check.
        if (!isLoading) {
            pageindex = 1;
            doLoadMore();
        }
        isLoading = false;
        // When the stored messagetips is not "0" and is_look is off, startRequestNews gets
        // messagetips seconds converted to milliseconds, so a stored "5" gives 5000. In every
        // other case stopRequestNews runs instead.
        if (!"0".equals(SharedPreferenceUtils.getString(mCurrentActivity,
                Constant.SHARE_NAME, 0, "messagetips", ""))
                && !SharedPreferenceUtils.getBoolean(mCurrentActivity,
                Constant.SHARE_NAME, 0, "is_look", false)) {
            Log.d("dd", "oncreate View start======");
            startRequestNews(Integer.valueOf(SharedPreferenceUtils.getString(
                    mCurrentActivity, Constant.SHARE_NAME, 0, "messagetips",
                    "5")) * 1000);
        } else {
            stopRequestNews();
        }
        zm_page_status = true;

        // The adapter is null until initView has run, hence the check before rebinding rows.
        if (zmHomeAdapter != null) {
            zmHomeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the message request cycle together with the foreground flag, so it only runs while
     * this page is shown.
     */
    public void onPause() {
        super.onPause();
        zm_page_status = false;
        stopRequestNews();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Sends another list request unless the bean's isfore equals 1. onCreateView has already
        // replaced zmHomeBean with a fresh or cached bean by this point, so the null test only
        // matters when no view was created.
        if (zmHomeBean == null || zmHomeBean.isfore != 1) {
            requestHomeData();
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the report_list request for the current pageindex and pagesize and sends the stored
     * home_etag_value with it. The reply comes back in httpframeRequestSuccess or
     * httpframeRequestFail. This method does not touch isLoading.
     */
    private void requestHomeData() {
        HttpRequest httpRequest = ZmNetUtils.getReportList(mCurrentActivity,
                R.string.report_list, cuser_id, String.valueOf(pageindex),
                String.valueOf(pagesize), SharedPreferenceUtils.getString(
                        mCurrentActivity, Constant.SHARE_NAME, 0,
                        "home_etag_value", ""));
        submitframeHttpRequest(httpRequest, 2, "utf-8");

        zLog.i("home", "home:" + httpRequest.parasMap.toString());
    }

    /**
     * Binds the views and takes the school and title from preferences: the is_look_ keys when
     * is_look is set, the user's own keys otherwise. So the cache file that is read here, and
     * later written, belongs to the school being shown. It then fills zmHomeBean from that cache
     * before initView builds the list from it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.zm_fragment, container,
                false);
        loadingHelper = new LoadingHelper(mCurrentActivity, parentView
                .findViewById(R.id.loading_prompt_linear), parentView
                .findViewById(R.id.loading_empty_prompt_linear));
        refreshView = (PullDownRefreshView) parentView
                .findViewById(R.id.pulldown_refreshview);
        // The list is taken as the refresh view's second child, so this depends on the child order
        // in the zm_fragment layout.
        listView = (ListView) refreshView.getChildAt(1);
        cuser_id = SharedPreferenceUtils.getString(mCurrentActivity,
                Constant.SHARE_NAME, 0, "cuser_id", "");
        imgBack = (ImageView) parentView.findViewById(R.id.imgBack);
        imgEdit = (ImageView) parentView.findViewById(R.id.imgEdit);
        imgEdit.setVisibility(View.GONE);
        linTopTips = (LinearLayout) parentView.findViewById(R.id.linTopTips);
        txtTopTips = (TextView) parentView.findViewById(R.id.txtTopTips);
        // The back button shows for users without a cuser_id, and below also in is_look mode;
        // otherwise it is hidden.
        if ("".equals(SharedPreferenceUtils.getString(mCurrentActivity,
                Constant.SHARE_NAME, 0, "cuser_id", ""))) {
            imgBack.setVisibility(View.VISIBLE);
        } else {
            imgBack.setVisibility(View.GONE);
        }
        txtClientName = (TextView) parentView.findViewById(R.id.txtClientName);
        pic_server = SharedPreferenceUtils.getString(mCurrentActivity,
                Constant.SHARE_NAME, 0, "pic_server", "");
        if (SharedPreferenceUtils.getBoolean(mCurrentActivity,
                Constant.SHARE_NAME, 0, "is_look", false)) {
            imgBack.setVisibility(View.VISIBLE);
            txtClientName.setText(SharedPreferenceUtils.getString(
                    mCurrentActivity, Constant.SHARE_NAME, 0,
                    "is_look_client_name", ""));
            school_id = SharedPreferenceUtils.getString(mCurrentActivity,
                    Constant.SHARE_NAME, 0, "is_look_school_id", "");
        } else {
            school_id = SharedPreferenceUtils.getString(mCurrentActivity,
                    Constant.SHARE_NAME, 0, "school_id", "");
            txtClientName.setText(SharedPreferenceUtils.getString(
                    mCurrentActivity, Constant.SHARE_NAME, 0, "client_name", ""));
        }
        // The banner header is inflated once here and attached in initView only when the bean has
        // banner data.
        headerView = mCurrentActivity.getLayoutInflater().inflate(
                R.layout.zm_banner_header, null);
        imgBanner = (ImageView) headerView.findViewById(R.id.imgBanner);
        imgBannerExit = (ImageView) headerView.findViewById(R.id.imgBannerExit);
        setClickListen();
        // A fresh bean lets initView run when there is no cache, because initView tests reportList
        // and bannerObject for null.
        zmHomeBean = new ZmHomeBean();
        // Defaults for the message_tips request until a cached or fetched report provides real
        // values.
        partakeTime = "1";
        report_id = "1";
        // The path is SD root + data cache directory + school_id + ".etag"; the file holds the raw
        // reply body written by the reply handler for this school.
        String homeData = FileUtils.readFile(SysInfoUtils.getSDPath()
                + Constant.C_DATA_CACHE_PATH + school_id + ".etag");
        // The stored etag follows the cache file: it is the cached bean's etag when the file has
        // content and empty when it does not, and requestHomeData sends whatever is stored.
        if (!StringUtils.isEmpty(homeData)) {
            String content = homeData;
            zmHomeBean = (ZmHomeBean) zmHomeBean.parseJson(content);
            SharedPreferenceUtils.setString(mCurrentActivity,
                    Constant.SHARE_NAME, 0, "home_etag_value", zmHomeBean.etag);
            // The first report of the cached list supplies partakeTime and report_id for
            // processFramLongTimePage.
            if (zmHomeBean.reportList.size() > 0) {
                partakeTime = zmHomeBean.reportList.get(0).partake_time;
                report_id = zmHomeBean.reportList.get(0).report_id;
            }
        } else {
            SharedPreferenceUtils.setString(mCurrentActivity,
                    Constant.SHARE_NAME, 0, "home_etag_value", "");
        }

        initView();
        return parentView;
    }

    /**
     * Registers this fragment as click handler for the edit, tips, back and banner views, all
     * dispatched by id in onClick, and sets the list's item routing.
     */
    private void setClickListen() {
        imgEdit.setOnClickListener(this);
        linTopTips.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgBannerExit.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap that ends a horizontal swipe sets onItemFlag in pullOnTouch and is ignored
                // here, so showing or hiding a delete button does not also open the report.
                if (!onItemFlag) {
                    // Positions count header rows, so with the banner header attached, position 1
                    // is reportHomeList index 0.
                    reportPosition = position - listView.getHeaderViewsCount();
                    MobclickAgent.onEvent(mCurrentActivity, "HomeToReportDetail");
                    SharedPreferenceUtils.setString(mCurrentActivity,
                            Constant.SHARE_NAME, 0, "", "");
                    ReportBean reportBean = reportHomeList.get(reportPosition);
                    Intent intent = new Intent();
                    // The tapped report leaves the adapter's unread list; HomeActivity's imgZmNew
                    // stays visible only while other unread reports remain.
                    if (zmHomeAdapter.unReadPostionList.contains(reportBean)) {
                        zmHomeAdapter.unReadPostionList.remove(reportBean);
                    }
                    if (zmHomeAdapter.unReadPostionList.size() > 0) {
                        HomeActivity.imgZmNew.setVisibility(View.VISIBLE);
                    } else {
                        HomeActivity.imgZmNew.setVisibility(View.INVISIBLE);
                    }

                    reportBean.partake_count = reportHomeList.get(reportPosition).partake_count;

                    reportHomeList.set(reportPosition, reportBean);
                    // Clearing the guard lets onResume reload page 1 when the user comes back from
                    // the opened screen.
                    isLoading = false;
                    ZmApplication zm = (ZmApplication) (mCurrentActivity
                            .getApplication());
                    zm.updateReadNum(reportHomeList.get(reportPosition).report_id,
                            reportHomeList.get(reportPosition).partake_count);

                    // Report type "7" goes to a new-student screen instead of the detail page.
                    // Users with a cuser_id and is_look off go straight there, is_look users get
                    // the permission dialog, and users without a cuser_id get the login/register
                    // dialog after the report's ids are saved to preferences.
                    if ("7".equals(reportBean.report_type)) {
                        if (!"".equals(SharedPreferenceUtils.getString(
                                mCurrentActivity, Constant.SHARE_NAME, 0,
                                "cuser_id", ""))) {
                            if (!SharedPreferenceUtils.getBoolean(
                                    mCurrentActivity, Constant.SHARE_NAME, 0,
                                    "is_look", false)) {
                                intent.putExtra("report_id", reportBean.report_id);
                                intent.putExtra("report_type",
                                        reportBean.report_type);
                                intent.putExtra("school_id", reportBean.school_id);
                                // NewStudentPicActivity is chosen when new_stud_pic holds anything
                                // other than "0" or empty; otherwise SendNewStudentActivity is
                                // used.
                                if (!"0".equals(SharedPreferenceUtils
                                        .getString(mCurrentActivity,
                                                Constant.SHARE_NAME, 0,
                                                "new_stud_pic", ""))
                                        && !""
                                        .equals(SharedPreferenceUtils
                                                .getString(mCurrentActivity,
                                                        Constant.SHARE_NAME, 0,
                                                        "new_stud_pic", ""))) {
                                    intent.setClass(mCurrentActivity,
                                            NewStudentPicActivity.class);
                                } else {
                                    intent.setClass(mCurrentActivity,
                                            SendNewStudentActivity.class);
                                }
                                startActivity(intent);
                            } else {
                                showSchoolDialog();
                            }
                        } else {
                            SharedPreferenceUtils.setString(mCurrentActivity,
                                    Constant.SHARE_NAME, 0, "report_id",
                                    reportBean.report_id);
                            SharedPreferenceUtils.setString(mCurrentActivity,
                                    Constant.SHARE_NAME, 0, "report_type",
                                    reportBean.report_type);
                            SharedPreferenceUtils.setString(mCurrentActivity,
                                    Constant.SHARE_NAME, 0, "report_school_id",
                                    reportBean.school_id);
                            showRegisterStuDialog();
                        }
                    } else {
                        // Every other type opens ReportDetailActivity with request code 2000; a
                        // "del" result for that code is handled in onActivityResult.
                        Bundle bundle = new Bundle();
                        bundle.putString("report_id",
                                reportHomeList.get(reportPosition).report_id);
                        bundle.putString("report_type",
                                reportHomeList.get(reportPosition).report_type);
                        bundle.putString("report_ico",
                                reportHomeList.get(reportPosition).report_ico);
                        bundle.putSerializable("reportBean", reportBean);
                        intent.putExtras(bundle);
                        intent.setClass(mCurrentActivity, ReportDetailActivity.class);
                        startActivityForResult(intent, 2000);
                    }
                }
            }
        });

    }

    /**
     * Rebuilds the list from zmHomeBean: it runs the update check, resets loading and footer
     * state, creates a new filtered reportHomeList and a new adapter, re-registers both refresh
     * listeners and attaches the banner header. It runs from onCreateView with cached data and
     * again from the page-0 reply, so each call replaces the list and adapter that the listeners
     * and click handlers then use.
     */
    private void initView() {
        isUpdateApps();
        loadingHelper.HideLoading(View.GONE);
        loadingHelper.SetListener(this);
        refreshView.setOnLoadState(false, false);
        refreshView.initListFootView(zmHomeAdapter);
        // 显示图片的配置

        optionsImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_banner)
                .showImageForEmptyUri(R.drawable.img_banner)
                .showImageOnFail(R.drawable.img_banner).cacheInMemory(true)
                .cacheOnDisc(true).build();

        reportHomeList = new ArrayList<ReportBean>();

        if (zmHomeBean.reportList != null) {
            ZmApplication zmApplication = (ZmApplication) (mCurrentActivity
                    .getApplication());
            for (ReportBean reportBean : zmHomeBean.reportList) {
                // Reports marked "0" through the swipe delete button are kept out of the list.
                if (!"0".equals(zmApplication.getHomeItemStatus(reportBean.report_id))) {
                    reportHomeList.add(reportBean);
                }
            }
        }

        zmHomeAdapter = new ZmHomeListAdapter(mCurrentActivity, reportHomeList,
                pic_server);
        zmHomeAdapter.setBaseFragment(this);
        listView.setAdapter(zmHomeAdapter);
        // 下拉刷新及列表项滑动删除事件
        refreshView
                .setOnRefreshListener(
                        new PullDownRefreshView.pullToRefreshListener() {
                            public void onRefresh() {
                                // The reload is posted to the refresh view's queue rather than run
                                // inside the callback, and it is skipped while a request is
                                // running. netFlag is set again so that a failure of this refresh
                                // shows the toast.
                                refreshView.post(new Runnable() {
                                    public void run() {
                                        if (!isLoading) {
                                            linTopTips.setVisibility(View.GONE);
                                            netFlag = true;
                                            MobclickAgent.onEvent(
                                                    mCurrentActivity,
                                                    "HomePullDownRefresh");
                                            refreshView
                                                    .setOnLoadState(false, true);
                                            // Saves the page reached so far before restarting at
                                            // page 1. If the page-1 reply has status "1", the
                                            // handler restores it, so load-more continues after
                                            // that page. Example: after pages 1 to 3, reindex
                                            // becomes 3; a status "1" reply sets pageindex back to
                                            // 3, and the next load-more asks for page 4.
                                            reindex = pageindex;
                                            pageindex = 1;
                                            doLoadMore();
                                        }
                                    }
                                });
                            }

                            public void pullOnTouch(View v, MotionEvent event) {
                                // Any touch clears the loading guard. Swipe-to-delete below only
                                // works for users with a cuser_id and is_look off.
                                isLoading = false;
                                if (!"".equals(SharedPreferenceUtils
                                        .getString(mCurrentActivity,
                                                Constant.SHARE_NAME, 0,
                                                "cuser_id", ""))
                                        && !SharedPreferenceUtils
                                        .getBoolean(mCurrentActivity,
                                                Constant.SHARE_NAME, 0,
                                                "is_look", false)) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            // 手指第一次接触屏幕
                                            startX = event.getX();
                                            startY = event.getY();
                                            break;

                                        case MotionEvent.ACTION_UP:
                                            endX = event.getX();// 获取触摸位置的X坐标
                                            endY = event.getY();

                                            int x = (int) event.getX();
                                            int y = (int) event.getY();

                                            // pointToPosition returns a position that counts
                                            // header rows, while getChildAt takes an index among
                                            // the visible children, hence the subtraction of
                                            // getFirstVisiblePosition. A position outside the
                                            // visible range gives a null child, and then no delete
                                            // button is used.
                                            itemnum = listView.pointToPosition(x, y);
                                            System.out.println("position--->"
                                                    + itemnum);
                                            final ViewGroup item = (ViewGroup) listView
                                                    .getChildAt(itemnum
                                                            - listView
                                                            .getFirstVisiblePosition());

                                            if (item != null) {
                                                txtHomeDel = (TextView) item
                                                        .findViewById(R.id.txtHomeDel);
                                            } else {
                                                txtHomeDel = null;
                                            }

                                            // Const.pos is the row of the previous ACTION_UP, kept
                                            // in a static field. That row's delete button is
                                            // hidden when the user now touches a different row.
                                            final ViewGroup itemOther = (ViewGroup) listView
                                                    .getChildAt(Const.pos
                                                            - listView.getFirstVisiblePosition());

                                            if (itemOther != null) {
                                                txtHomeDelOther = (TextView) itemOther
                                                        .findViewById(R.id.txtHomeDel);
                                            }

                                            if (txtHomeDelOther != null
                                                    && Const.pos != itemnum
                                                    && txtHomeDelOther
                                                    .getVisibility() == View.VISIBLE) {
                                                txtHomeDelOther
                                                        .setVisibility(View.GONE);
                                            }

                                            Const.pos = itemnum;
                                            // The delete handler reads itemnum when clicked, not
                                            // when attached, so it acts on the row of the most
                                            // recent ACTION_UP. It marks that report "0" in
                                            // ZmApplication, so initView and onSuccess drop it
                                            // from later loads, then removes it from the list.
                                            if (txtHomeDel != null) {
                                                txtHomeDel
                                                        .setOnClickListener(new View.OnClickListener() {
                                                            public void onClick(
                                                                    View arg0) {
                                                                ZmApplication zmApplication = (ZmApplication) (mCurrentActivity
                                                                        .getApplication());
                                                                zmApplication
                                                                        .updateHomeItemStatus(
                                                                                reportHomeList
                                                                                        .get(itemnum - listView.getHeaderViewsCount()).report_id,
                                                                                "0");
                                                                reportHomeList.remove(itemnum - listView.getHeaderViewsCount());
                                                                zmHomeAdapter
                                                                        .notifyDataSetChanged();
                                                            }
                                                        });
                                            }

                                            // Swipe rules, with 50 px of vertical tolerance:
                                            // moving right more than 50 px hides a visible button,
                                            // and moving left more than 30 px shows a hidden one
                                            // with the in animation. Example: down at x=300 and up
                                            // at x=260 gives -40, which is below -30, so the
                                            // button appears. Any other gesture clears onItemFlag,
                                            // so the tap can open the report.
                                            if (txtHomeDel != null
                                                    && endX - startX > 50
                                                    && Math.abs(endY - startY) <= 50
                                                    && txtHomeDel
                                                    .getVisibility() == View.VISIBLE) {
                                                onItemFlag = true;
                                                txtHomeDel
                                                        .setVisibility(View.GONE);
                                                zmHomeAdapter.notifyDataSetChanged();
                                            } else if (txtHomeDel != null
                                                    && endX - startX < -30
                                                    && txtHomeDel
                                                    .getVisibility() == View.GONE
                                                    && Math.abs(endY - startY) <= 50) {
                                                onItemFlag = true;
                                                Animation animation = AnimationUtils
                                                        .loadAnimation(
                                                                mCurrentActivity,
                                                                R.anim.in);
                                                txtHomeDel.startAnimation(animation);

                                                txtHomeDel
                                                        .setVisibility(View.VISIBLE);
                                            } else {
                                                onItemFlag = false;
                                            }

                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            public void pullScrollChanged() {
                                // Scrolling clears the loading guard and hides the loading and
                                // load states, so a new refresh or load-more can start.
                                isLoading = false;
                                loadingHelper.HideLoading(View.GONE);
                                refreshView.setOnLoadState(false, false);
                            }
                        }, 0);

        // 添加加载更多事件
        refreshView
                .setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {
                    // pageindex and total_page are compared as text: with total_page "3" and
                    // pageindex 3, the footer is removed instead of asking for page 4. Otherwise
                    // the page number is advanced and that page is requested.
                    public void onLoadMore() {
                        refreshView.setOnLoadState(false, true);
                        if (!isLoading) {
                            if (String.valueOf(pageindex).equals(total_page)) {
                                refreshView.removeListFootView();
                            } else {
                                netFlag = true;
                                pageindex += 1;
                                doLoadMore();
                            }
                        }
                    }
                });

        // The banner header is added only when the bean has banner data and no header is attached
        // yet, so repeated initView calls do not stack headers. The adapter is detached first
        // because older ListView versions reject addHeaderView once an adapter is set, and it is
        // set again below.
        if (zmHomeBean.bannerObject != null
                && zmHomeBean.bannerObject.length() > 0) {
            if (listView.getHeaderViewsCount() <= 0) {
                mCurrentActivity.mImageLoader.displayImage(pic_server
                        + zmHomeBean.banner_pic, imgBanner, optionsImage);
                listView.setAdapter(null);
                listView.addHeaderView(headerView);
            }
        }

        listView.setAdapter(zmHomeAdapter);
    }

    /**
     * Marks a request as running and sends it for the current pageindex; callers set the page
     * first.
     */
    public void doLoadMore() {
        isLoading = true;
        requestHomeData();
    }

    /**
     * Merges the latest reply's reportList into reportHomeList: for page 1 the list and adapter
     * are cleared first, and other pages append. Both branches filter out reports marked "0"; the
     * refreshing branch also closes the pull-down header. An empty first page shows the empty-data
     * view and removes the footer, while an empty later page changes nothing.
     */
    public void onSuccess() {
        isLoading = false;
        loadingHelper.HideLoading(View.GONE);

        if (reportHomeList == null) {
            reportHomeList = new ArrayList<ReportBean>();
        }

        if (refreshView.getRefreshState()) {
            if (zmHomeAdapter != null && pageindex == 1) {
                zmHomeAdapter.clear();
                reportHomeList.clear();
            }
            refreshView.finishRefreshing();

            ZmApplication zmApplication = (ZmApplication) (mCurrentActivity
                    .getApplication());
            for (ReportBean reportBean : zmHomeBean.reportList) {
                if (!"0".equals(zmApplication.getHomeItemStatus(reportBean.report_id))) {
                    reportHomeList.add(reportBean);
                }
            }

        } else {
            if (zmHomeAdapter != null && pageindex == 1) {
                zmHomeAdapter.clear();
                reportHomeList.clear();
            }

            ZmApplication zmApplication = (ZmApplication) (mCurrentActivity
                    .getApplication());
            for (ReportBean reportBean : zmHomeBean.reportList) {
                if (!"0".equals(zmApplication.getHomeItemStatus(reportBean.report_id))) {
                    reportHomeList.add(reportBean);
                }
            }
        }
        refreshView.setOnLoadState(false, false);
        refreshView.initListFootView(zmHomeAdapter);
        zmHomeAdapter.notifyDataSetChanged();

        if (zmHomeBean.reportList == null || zmHomeBean.reportList.size() == 0) {
            if (pageindex == 1) {
                loadingHelper.ShowEmptyData();
                refreshView.removeListFootView();
            }
        }

    }

    public void onFail() {
        // Clears the guard so another load can start after the error view is shown.
        isLoading = false;
        loadingHelper.ShowError("显示网络出错信息!");
    }

    /**
     * Shows the loading view, empties the adapter and resets paging to page 1, then hides the
     * loading view after 1500 ms through a Handler on the calling thread's looper. No request is
     * sent here, so the list is refilled by the next refresh, resume or load-more.
     */
    public void OnRetryClick() {
        loadingHelper.ShowLoading();
        if (zmHomeAdapter != null) {
            zmHomeAdapter.clear();
        }

        refreshView.setOnLoadState(false, false);
        pageindex = 1;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                loadingHelper.HideLoading(View.GONE);
            }
        }, 1500);

    }

    /**
     * Single entry point for this fragment's replies. The report_list branch first stores the
     * server settings from any code-200 reply, then acts on pageindex. The message_tips branch
     * shows how many new reports there are in the top tips bar.
     */
    public void httpframeRequestSuccess(HttpResponse response) {
        zLog.i("netdata", "response:" + response.responseBody.toString());
        // Replies are told apart by their full URL, made of the server address and the endpoint
        // path from string resources.
        if ((mCurrentActivity.getString(R.string.severIP)
                + mCurrentActivity.getString(R.string.report_list))
                .equals(response.url)) {
            // The parsed reply replaces zmHomeBean, so onSuccess, initView and the banner click
            // all read this latest reply from now on.
            zmHomeBean = (ZmHomeBean) response.parseJson(new ZmHomeBean());
            if ("200".equals(zmHomeBean.code)) {
                // Each server setting is stored only when it is non-empty, so an omitted field
                // keeps the value saved before; messagetips is what onResume later reads as the
                // interval.
                if (zmHomeBean.pic_server != null
                        && !"".equals(zmHomeBean.pic_server)) {
                    pic_server = zmHomeBean.pic_server;
                    SharedPreferenceUtils.setString(mCurrentActivity,
                            Constant.SHARE_NAME, 0, "pic_server",
                            zmHomeBean.pic_server);
                }

                if (zmHomeBean.user_count != null
                        && !"".equals(zmHomeBean.user_count)) {
                    SharedPreferenceUtils.setString(mCurrentActivity,
                            Constant.SHARE_NAME, 0, "user_count",
                            zmHomeBean.user_count);
                }

                if (zmHomeBean.messagetips != null
                        && zmHomeBean.messagetips.length() > 0) {
                    SharedPreferenceUtils.setString(mCurrentActivity,
                            Constant.SHARE_NAME, 0, "messagetips",
                            zmHomeBean.messagetips);
                }

                if (zmHomeBean.messagelist != null
                        && zmHomeBean.messagelist.length() > 0) {
                    SharedPreferenceUtils.setString(mCurrentActivity,
                            Constant.SHARE_NAME, 0, "messagelist",
                            zmHomeBean.messagelist);
                }

                if (zmHomeBean.privatemessage != null
                        && zmHomeBean.privatemessage.length() > 0) {
                    SharedPreferenceUtils.setString(mCurrentActivity,
                            Constant.SHARE_NAME, 0, "privatemessage",
                            zmHomeBean.privatemessage);
                }

                // First load from onAttach. Status "1" keeps the cached content already shown and
                // only closes the loading and refresh states. Any other status writes the body to
                // this school's cache file, saves the etag, total_page and newest-report values,
                // rebuilds through initView and moves pageindex to 1.
                if (pageindex == 0) {
                    if ("1".equals(zmHomeBean.status)) {
                        if (!"1".equals(reindex)) {
                            pageindex = reindex;
                        }

                        if (refreshView.getRefreshState()) {
                            refreshView.finishRefreshing();
                        }

                        loadingHelper.HideLoading(View.GONE);
                        refreshView.finishRefreshing();
                        isLoading = false;
                    } else {
                        SharedPreferenceUtils.setString(mCurrentActivity,
                                Constant.SHARE_NAME, 0, "home_etag_value",
                                zmHomeBean.etag);
                        // 缓存数据
                        FileUtils.writeFile(SysInfoUtils.getSDPath()
                                        + Constant.C_DATA_CACHE_PATH, school_id
                                        + ".etag", response.responseBody, false);
                        SharedPreferenceUtils.setString(mCurrentActivity,
                                Constant.SHARE_NAME, 0, "home_etag_value",
                                zmHomeBean.etag);
                        if (zmHomeBean.total_page != null
                                && zmHomeBean.total_page.length() > 0) {
                            total_page = zmHomeBean.total_page;
                        }

                        if (zmHomeBean.reportList != null
                                && zmHomeBean.reportList.size() > 0) {
                            partakeTime = zmHomeBean.reportList.get(0).partake_time;
                            report_id = zmHomeBean.reportList.get(0).report_id;
                        }

                        // Unlike onSuccess, initView also reattaches the banner and runs the
                        // update check again for the new bean.
                        initView();
                        pageindex = 1;
                    }
                } else if (1 == pageindex) {
                    if ("1".equals(zmHomeBean.status)) {
                        // A reindex of 0 is not restored, since page 0 only marks the first load.
                        if (reindex != 0) {
                            pageindex = reindex;
                        }

                        if (refreshView.getRefreshState()) {
                            refreshView.finishRefreshing();
                        }

                        loadingHelper.HideLoading(View.GONE);
                        refreshView.finishRefreshing();
                        isLoading = false;
                    } else {
                        SharedPreferenceUtils.setString(mCurrentActivity,
                                Constant.SHARE_NAME, 0, "home_etag_value",
                                zmHomeBean.etag);
                        // 缓存数据
                        FileUtils.writeFile(SysInfoUtils.getSDPath()
                                        + Constant.C_DATA_CACHE_PATH, school_id + ".etag",
                                response.responseBody, false);
                        SharedPreferenceUtils.setString(mCurrentActivity,
                                Constant.SHARE_NAME, 0, "home_etag_value",
                                zmHomeBean.etag);
                        if (zmHomeBean.total_page != null
                                && zmHomeBean.total_page.length() > 0) {
                            total_page = zmHomeBean.total_page;
                        }

                        if (zmHomeBean.reportList != null
                                && zmHomeBean.reportList.size() > 0) {
                            partakeTime = zmHomeBean.reportList.get(0).partake_time;
                            report_id = zmHomeBean.reportList.get(0).report_id;
                        }
                        onSuccess();
                    }
                } else {
                    // Pages after the first: a status other than "1" takes the new total_page and
                    // appends the page through onSuccess, while status "1" removes the load-more
                    // footer.
                    if (!zmHomeBean.status.equals("1")) {
                        total_page = zmHomeBean.total_page;
                        onSuccess();
                    } else {
                        refreshView.removeListFootView();
                    }
                }
            } else {
                // A code other than 200 shows the error toast only for page 1; replies for other
                // pages leave the screen unchanged.
                if (pageindex == 1) {
                    loadingHelper.HideLoading(View.GONE);
                    mCurrentActivity.showToast("数据加载出错", Toast.LENGTH_SHORT, false);
                }
            }
        } else if ((mCurrentActivity.getString(R.string.severIP)
                + mCurrentActivity.getString(R.string.message_tips)).equals(
                response.url)) {
            // A count other than "0" shows the top tips bar with that number; tapping the bar
            // reloads page 1 through onClick.
            ResultBean resultBean = (ResultBean) response.parseJson(new ResultBean());
            if (resultBean.code.equals("200") && !resultBean.count.equals("0")) {
                linTopTips.setVisibility(View.VISIBLE);
                txtTopTips.setText("在你发呆期间，又有" + resultBean.count + "条更新");
            }
        }
    }

    /**
     * A response code of 0 counts as a connection failure and shows its toast once, until a
     * refresh or load-more sets netFlag again. Every failure ends the refresh and load-more
     * states, clears the guard and hides the loading view.
     */
    public void httpframeRequestFail(HttpResponse response) {
        if (response.responseCode == 0) {
            if (netFlag) {
                netFlag = false;
                mCurrentActivity.showToast("网络连接失败", Toast.LENGTH_SHORT, false);
            }
        }
        refreshView.finishRefreshing();
        refreshView.setOnLoadState(false, false);
        isLoading = false;
        loadingHelper.HideLoading(View.GONE);

    }

    /**
     * Dispatches clicks by view id: the views registered in setClickListen, plus relThinkContent
     * views. The intent created first is filled only by the cases that start an activity.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.linTopTips:
                // In is_look mode the tips bar ends that mode: it clears is_look, sets both static
                // cache paths to fixed values, which every later cache read and write use, and
                // restarts from WelcomeActivity, finishing this activity. Otherwise it hides the
                // bar and reloads page 1.
                if (SharedPreferenceUtils.getBoolean(mCurrentActivity,
                        Constant.SHARE_NAME, 0, "is_look", false)) {
                    linTopTips.setVisibility(View.GONE);
                    SharedPreferenceUtils.setBoolean(mCurrentActivity,
                            Constant.SHARE_NAME, 0, "is_look", false);
                    Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/";
                    Constant.C_FILE_CACHE_PATH = "/zm/filecache/";
                    intent.setClass(mCurrentActivity,
                            WelcomeActivity.class);
                    startActivity(intent);
                    mCurrentActivity.finish();
                    MobclickAgent.onEvent(mCurrentActivity,
                            "BaoImageToWelcome");
                } else {
                    linTopTips.setVisibility(View.GONE);
                    pageindex = 1;
                    doLoadMore();
                }
                break;
            case R.id.imgBanner:
                MobclickAgent.onEvent(mCurrentActivity, "HomeClickBanner");
                // is_url "1" opens banner_url in WebViewActivity. When is_login is "1" this
                // happens only if checkUserState returns false, the same gate used before
                // SendReportActivity.
                if (zmHomeBean.is_url != null && "1".equals(zmHomeBean.is_url)) {
                    if ("1".equals(zmHomeBean.is_login)) {
                        if (!mCurrentActivity.checkUserState()) {
                            intent.putExtra("url", zmHomeBean.banner_url);
                            mCurrentActivity.startActivityLeft(
                                    WebViewActivity.class, intent, false);
                            MobclickAgent.onEvent(mCurrentActivity,
                                    "BaoImageToBaoList");
                        }
                    } else {
                        intent.putExtra("url", zmHomeBean.banner_url);
                        mCurrentActivity.startActivityLeft(WebViewActivity.class,
                                intent, false);
                    }
                } else if (zmHomeBean.is_url != null
                        && "0".equals(zmHomeBean.is_url)) {
                    if ("1".equals(zmHomeBean.is_login)) {
                        Bundle bundle;
                        if ("7".equals(zmHomeBean.content_type)) {
                            if (!"".equals(SharedPreferenceUtils.getString(
                                    mCurrentActivity, Constant.SHARE_NAME, 0,
                                    "cuser_id", ""))) {
                                if (!SharedPreferenceUtils.getBoolean(
                                        mCurrentActivity, Constant.SHARE_NAME, 0,
                                        "is_look", false)) {
                                    intent.putExtra("report_id",
                                            zmHomeBean.content_id);
                                    intent.putExtra("report_type",
                                            zmHomeBean.content_type);
                                    intent.putExtra("school_id",
                                            zmHomeBean.school_id);
                                    if (!"0".equals(SharedPreferenceUtils.getString(
                                            mCurrentActivity,
                                            Constant.SHARE_NAME, 0, "new_stud_pic",
                                            ""))
                                            && !""
                                            .equals(SharedPreferenceUtils
                                                    .getString(
                                                            mCurrentActivity,
                                                            Constant.SHARE_NAME, 0,
                                                            "new_stud_pic", ""))) {
                                        intent.setClass(mCurrentActivity,
                                                NewStudentPicActivity.class);
                                    } else {
                                        intent.setClass(mCurrentActivity,
                                                SendNewStudentActivity.class);
                                    }
                                    startActivity(intent);
                                } else {
                                    showSchoolDialog();
                                }
                            } else {
                                SharedPreferenceUtils.setString(mCurrentActivity,
                                        Constant.SHARE_NAME, 0, "report_id",
                                        zmHomeBean.content_id);
                                SharedPreferenceUtils.setString(mCurrentActivity,
                                        Constant.SHARE_NAME, 0, "report_type",
                                        zmHomeBean.content_type);
                                SharedPreferenceUtils.setString(mCurrentActivity,
                                        Constant.SHARE_NAME, 0,
                                        "report_school_id", zmHomeBean.school_id);
                                showRegisterStuDialog();
                            }
                        } else {
                            if (!mCurrentActivity.checkUserState()) {

                                bundle = new Bundle();
                                bundle.putString("report_id",
                                        zmHomeBean.content_id);
                                bundle.putString("report_type",
                                        zmHomeBean.content_type);
                                intent.putExtras(bundle);
                                intent.setClass(mCurrentActivity,
                                        ReportDetailActivity.class);
                                startActivityForResult(intent, 2000);
                            }
                        }
                    } else {
                        if ("7".equals(zmHomeBean.content_type)) {
                            intent.putExtra("report_id", zmHomeBean.content_id);
                            intent.putExtra("report_type",
                                    zmHomeBean.content_type);
                            intent.putExtra("school_id", zmHomeBean.school_id);
                            if (!"0".equals(SharedPreferenceUtils.getString(
                                    mCurrentActivity, Constant.SHARE_NAME, 0,
                                    "new_stud_pic", ""))
                                    && !""
                                    .equals(SharedPreferenceUtils.getString(
                                            mCurrentActivity,
                                            Constant.SHARE_NAME, 0,
                                            "new_stud_pic", ""))) {
                                intent.setClass(mCurrentActivity,
                                        NewStudentPicActivity.class);
                            } else {
                                intent.setClass(mCurrentActivity,
                                        SendNewStudentActivity.class);
                            }
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("report_id", zmHomeBean.content_id);
                            bundle.putString("report_type",
                                    zmHomeBean.content_type);
                            intent.putExtras(bundle);
                            intent.setClass(mCurrentActivity,
                                    ReportDetailActivity.class);
                            startActivityForResult(intent, 2000);
                        }
                    }
                }
                break;
            case R.id.imgBannerExit:
                // Removing the header affects only the current list; the next initView adds it
                // again if the bean still has banner data.
                if (headerView != null) {
                    listView.removeHeaderView(headerView);
                }
                zmHomeAdapter.notifyDataSetChanged();

                break;
            case R.id.imgBack:
                // In is_look mode, back ends that mode: it reloads the preference file name and
                // both cache paths from the "zm" preferences with the shown keys and defaults,
                // then finishes the activity. Otherwise it opens SelectSchoolActivity with a slide
                // transition and finishes.
                if (SharedPreferenceUtils.getBoolean(mCurrentActivity,
                        Constant.SHARE_NAME, 0, "is_look", false)) {
                    linTopTips.setVisibility(View.GONE);
                    SharedPreferenceUtils.setBoolean(mCurrentActivity,
                            Constant.SHARE_NAME, 0, "is_look", false);
                    Constant.SHARE_NAME = SharedPreferenceUtils.getString(
                            mCurrentActivity, "zm", 0, "zm", "zm");
                    Constant.C_DATA_CACHE_PATH = SharedPreferenceUtils
                            .getString(mCurrentActivity, "zm", 0, "/zm/file/data/zm/", "/zm/file/data/zm/");
                    Constant.C_FILE_CACHE_PATH = SharedPreferenceUtils
                            .getString(mCurrentActivity, "zm", 0, "/zm/file/filecache/", "/zm/filecache/");
                    mCurrentActivity.finish();

                } else {
                    intent.setClass(mCurrentActivity, SelectSchoolActivity.class);
                    startActivity(intent);
                    mCurrentActivity.overridePendingTransition(R.anim.push_up_in,
                            R.anim.push_down_out);
                    mCurrentActivity.finish();
                }
                break;
            case R.id.imgEdit:
                // imgEdit is hidden in onCreateView, but this handler still opens
                // SendReportActivity when checkUserState returns false.
                if (!mCurrentActivity.checkUserState()) {
                    MobclickAgent
                            .onEvent(mCurrentActivity, "HomeToSendReport");
                    intent.setClass(mCurrentActivity, SendReportActivity.class);
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(mCurrentActivity, "HomeRegisteTips");
                }
                break;
            case R.id.relThinkContent:
                // The clicked view carries a ReportBean as its tag, and that bean's cuser_id and
                // methink_id are passed to ZhaDuiListActivity.
                ReportBean reportBean = (ReportBean) v.getTag();
                intent.putExtra("cuser_id", reportBean.cuser_id);
                intent.putExtra("id", reportBean.methink_id);
                mCurrentActivity.startActivityLeft(ZhaDuiListActivity.class, intent, false);
                MobclickAgent.onEvent(mCurrentActivity, "HuoDongEnterZhaDui");
                break;
        }
    }

    /**
     * Compares the installed version name with the bean's version. On a mismatch, isforce "0"
     * offers an optional update dialog and "1" a mandatory one; any other isforce value, or a null
     * version, shows nothing. It runs on every initView call: first with cached data, then again
     * after the first-load reply.
     */
    private void isUpdateApps() {
        String versionName = BussinessUtils.getVersionName(mCurrentActivity);
        if (zmHomeBean.version != null
                && !versionName.equals(zmHomeBean.version)) {
            if (zmHomeBean.isforce != null && "0".equals(zmHomeBean.isforce)) {
                mCurrentActivity.showDialogUpdate(zmHomeBean.url,
                        zmHomeBean.version_desc);
            } else if (zmHomeBean.isforce != null
                    && "1".equals(zmHomeBean.isforce)) {
                mCurrentActivity.showDialogMustUpdate(zmHomeBean.url,
                        zmHomeBean.version_desc);
            }
        }
    }

    /**
     * Builds the message_tips request from the newest report's partakeTime and report_id, the user
     * id and the stored etag, then defers to the base implementation. Its reply is handled in the
     * message_tips branch of httpframeRequestSuccess.
     */
    @Override
    public void processFramLongTimePage(int secondTime) {

        HttpRequest httpRequest = ZmNetUtils.getUnreadMessage(mCurrentActivity,
                R.string.message_tips, partakeTime, report_id, "1", cuser_id,
                SharedPreferenceUtils.getString(mCurrentActivity,
                        Constant.SHARE_NAME, 0, "home_etag_value", ""));
        submitframeHttpRequest(httpRequest, 2, "utf-8");

        super.processFramLongTimePage(secondTime);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2000 is the request code used when opening ReportDetailActivity. An "operate" extra
        // of "del" drops the row at reportPosition from the list.
        if (requestCode == 2000 && null != data) {
            if ("del".equals(data.getStringExtra("operate"))) {
                reportHomeList.remove(reportPosition);
            }
        }
    }

    /**
     * Shown to is_look users on report type "7". The message names the user's own school_name and
     * the viewed is_look_school_name, and its one button only dismisses the dialog.
     */
    private void showSchoolDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
        builder.setMessage("你是"
                + SharedPreferenceUtils.getString(mCurrentActivity,
                Constant.SHARE_NAME, 0, "school_name", "") + "的学生，没有权限在"
                + SharedPreferenceUtils.getString(mCurrentActivity,
                Constant.SHARE_NAME, 0, "is_look_school_name", "")
                + "进行该操作");
        builder.setCancelable(true);
        builder.setTitle("提示");
        builder.setNegativeButton("好的呢",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * 未登录用户点击新生报道时，显示登录与注册提示
     */
    private void showRegisterStuDialog() {
        // Login and Register both pass pageFrom "HomeFragment" and finish the host activity,
        // leaving in preferences the report ids that the caller saved just before; Cancel only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
        builder.setMessage("点击注册，领取"
                + SharedPreferenceUtils.getString(mCurrentActivity,
                Constant.SHARE_NAME, 0, "school_name", "") + "学生证，一经注册，学校无法修改");
        builder.setCancelable(true);
        builder.setTitle("提示");
        builder.setPositiveButton("登录",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(mCurrentActivity, "LogInButton");
                        Intent intent = new Intent();
                        intent.putExtra("pageFrom", "HomeFragment");
                        intent.setClass(mCurrentActivity, LoginActivity.class);
                        startActivity(intent);
                        mCurrentActivity.finish();
                    }
                });
        builder.setNeutralButton("注册",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MobclickAgent.onEvent(mCurrentActivity, "RegisterButton");
                        Intent intent = new Intent();
                        intent.putExtra("pageFrom", "HomeFragment");
                        intent.setClass(mCurrentActivity, SmsRegisterActivity.class);
                        startActivity(intent);
                        mCurrentActivity.finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }
}
