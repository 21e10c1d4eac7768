/*
 * Shows the school's label list on top of BaseListFrag and acts as its own CallBack. parseJson
 * turns the service response into a CampusLabelListBean kept in clabelData and returns its labels
 * for the base list. onBeanRefresh then updates the hot-label header, the refresh text and the
 * empty state. A recommended label from the response is spliced into the labels once, and where it
 * was placed is remembered in preferences. EventBus events for comments and newly submitted labels
 * either patch the loaded labels in place or ask for a refresh. When the page is not visible, that
 * refresh waits behind a preference flag until onPageResume.
 */
package com.welrerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.CreatLableAty2;
import com.welrerio.activitys.MainActivity;
import com.welrerio.adpater.HotLabelListAdapter;
import com.welrerio.adpater.LabelGroupAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.CampusLabelListBean;
import com.welrerio.bean.CommentEventBean;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.bean.StatusBean;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.UserPrefs;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class CampusFragment extends BaseListFrag implements BaseListFrag.CallBack {
    private OnGetSchoollListener onGetSchoollListener;

    /**
     * Latest parsed response; kept unchanged when a refresh returns code 9001, so the header and
     * recommendation logic work on the earlier data.
     */
    private CampusLabelListBean clabelData;

    private View headerView;

    private View createLabelBtn;

    private NoScrollListView hotLabelLv;

    /**
     * This class's own empty-state view, switched against the header in onBeanRefresh; separate
     * from the base class's emptyView.
     */
    private View emptyView;

    /**
     * Inserts clabelData.recomd_label into labels once and then clears it. On first sight it goes
     * to the head and both its recommend time and the newest label's time are stored. If the same
     * recommendation is seen again, it goes before the first label not newer than the stored
     * receive time. Example: times 12, 11, 10 with stored time 11 give index 1. If no label
     * qualifies, nothing is inserted and recomd_label is kept.
     */
    public void addRecomdLabel(ArrayList<LabelBean> labels) {
        if (clabelData == null || clabelData.recomd_label == null || labels == null || labels.size() <= 0) {
            return;
        }
        // 上次推送的标签的推送时间
        String hisSendTime = PrefsUtils.getPref("shared_login_file", "campus_recomd_label_recomd_time");
        if (hisSendTime != null && clabelData.recomd_label.create_time.compareTo(hisSendTime) == 0) {
            // 判断是否已插入标列表中
            String receiveTime = PrefsUtils.getPref("shared_login_file", "campus_recomd_label_receive_time");
            for (int i = 0; i < labels.size(); i++) {
                if (labels.get(i).create_time.compareTo(receiveTime) <= 0) {
                    // Setting lable_type to -4 and nulling recomd_label marks the inserted item
                    // and stops a later parse from inserting it again.
                    clabelData.recomd_label.lable_type = -4;
                    labels.add(i, clabelData.recomd_label);
                    clabelData.recomd_label = null;
                    return;
                }
            }
        } else {
            // 记录推荐时间和收到时间
            PrefsUtils.putPrefs("shared_login_file",//
                    "campus_recomd_label_recomd_time", clabelData.recomd_label.create_time,//
                    "campus_recomd_label_receive_time", labels.get(0).create_time);
            MobclickAgent.onEvent(context, "CoolLabelShowed");
            // 插头部
            clabelData.recomd_label.lable_type = -4;
            labels.add(0, clabelData.recomd_label);
            clabelData.recomd_label = null;
        }
    }

    private void showAddBtn() {
        MainActivity activity = (MainActivity) getActivity();
        // The create button depends on the user_status of the PartnerFragment at index 1 of
        // MainActivity's pages; only status 4 shows it.
        if (activity != null && ((PartnerFragment) activity.pages.get(1)).user_status == 4) {
            createLabelBtn.setVisibility(View.VISIBLE);
        } else {
            createLabelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static interface OnGetSchoollListener {
        public void onGetSchool(String school);
    }

    public void setOnGetSchoollListener(OnGetSchoollListener onGetSchoollListener) {
        this.onGetSchoollListener = onGetSchoollListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.campus_fragment, null);
        emptyView = v.findViewById(R.id.tv_campus_empty);
        createLabelBtn = v.findViewById(R.id.add_station);
        // Clicks on the create button go to onClick below, which calls super first.
        createLabelBtn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroy; setCallBack runs in onCreate so
        // that base init, called from onCreateView, already sees this fragment as the callback for
        // the header.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setCallBack(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(CommentEventBean evt) {
        if (clabelData == null || clabelData.labels == null) {
            return;
        }
        // The event updates comment counts on the loaded labels, then the list is redrawn.
        evt.notifyCmmCount(clabelData.labels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageResume() {
        WelrerioApplication.log("campus onPageResume");
        super.onPageResume();
        // The page can be resumed by the host before its view exists.
        if (createLabelBtn != null) {
            showAddBtn();
        }
        String refresh = PrefsUtils.getPref("shared_login_file", "shared_campus_refresh");
        // A flag left by a label submitted while the page was hidden triggers a refresh here;
        // onBeanRefresh clears it after server data arrives.
        if (!StringUtils.isEmpty(refresh)) {
            refreshListData(true);
        }
    }

    public void onEventMainThread(LabelStorySubmitBean evt) {
        // 滚动到顶部且页面可见时
        if (listView != null && listView.getFirstVisiblePosition() <= 2) {
            if (!isHidden() && isResumed()) {
                refreshListData(true);
            } else {
                PrefsUtils.putPrefs("shared_login_file", "shared_campus_refresh", "1");
            }
        } else if (clabelData != null) {
            evt.doLocalSaveLabel(0, clabelData.labels);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    public void refreshListData(boolean immediate) {
        // Ignored while a refresh runs; the two branches differ only in the second argument given
        // to setState.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            if (immediate) {
                refreshLayout.setCurrentMode(Mode.PULL_FROM_START);
                refreshLayout.setState(State.REFRESHING, true);
            } else {
                refreshLayout.setCurrentMode(Mode.PULL_FROM_START);
                refreshLayout.setState(State.REFRESHING, false);
            }
        }
    }

    @Override
    public void onBeanRefresh(boolean fromCache, ArrayList<Object> beans) {
        if (getActivity() != null && refreshLayout != null && clabelData != null) {
            // The member count is saved and shown in the pull header with the school name, and the
            // hot-label header list is created once and then just updated.
            PrefsUtils.putPrefs("shared_login_file",//
                    "school_user_count", String.valueOf(clabelData.user_count));
            refreshLayout.setRefreshTxt(UserPrefs.getSchoolName() + " " + getString(R.string.campus_school_join, clabelData.user_count));
            if (headerView != null) {
                if (hotLabelLv.adapter == null) {
                    hotLabelLv.setAdapter(new HotLabelListAdapter(context, clabelData.hot_label));
                } else {
                    ((HotLabelListAdapter) hotLabelLv.adapter).setLabels(clabelData.hot_label);
                    hotLabelLv.notifyDataSetChanged();
                }
            }
        }
        // 非缓存数据时通知主界面刷新
        if (!fromCache) {
            // 删除刷新条件
            PrefsUtils.putPrefs("shared_login_file", "shared_campus_refresh", null);
            if (getActivity() != null && ((MainActivity) getActivity()).pages.get(0).isResumed() && !((MainActivity) getActivity()).pages.get(0).isHidden()) {
                ((MainActivity) getActivity()).refreshPages();
            }
        }

        if (headerView != null && emptyView != null) {
            // The header shows when there are loaded labels or any hot-label list; otherwise the
            // campus empty view replaces it.
            if (clabelData != null &&//
                    (clabelData.labels != null && clabelData.labels.size() != 0 || //
                    clabelData.hot_label != null)) {
                emptyView.setVisibility(View.GONE);
                headerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMoreComplete(ArrayList<Object> moreBeans) {

    }

    @Override
    public void onNetFinish() {
    }

    @Override
    public void onNetStart() {
    }

    @Override
    public BaseAdapter newAdapter(boolean fromCache, ArrayList<Object> objs) {
        // Builds a new adapter on every rebuild; fromCache is not used.
        return new LabelGroupAdapter(context, objs);
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/app/service.do";
    }

    @Override
    public RequestParams getParams(boolean isRefresh) {
        RequestParams params = ApiRequestUtils.buildCommonParams();
        params.put("m", "SchoolStoryList");
        // Refresh always asks for page 1, load-more asks for currentPage. The page size of 20
        // matches the base isNoMore threshold, so a short page disables pull-up.
        params.put("Page_index", isRefresh ? "1" : String.valueOf(currentPage));
        params.put("Page_size", String.valueOf(20));
        return params;
    }

    @Override
    public Object parseJson(boolean isRefresh, boolean isCache, String result) {
        try {
            // The payload sits under "success"; its message is toasted whenever present, and only
            // status 0 carries content.
            JSONObject json = new JSONObject(result) //
                    .getJSONObject("success");
            // 显示后台提醒
            ToastUtils.showToast(json.optString("message"));
            int status = json.getInt("status");
            if (status == 0) {
                CampusLabelListBean bean = JsonUtils.getGson().fromJson(json.optString("content"), CampusLabelListBean.class);
                // Refresh parses, including those from the cache, update statusBean, clabelData,
                // user flags in preferences, the school name and the recommendation. Load-more
                // parses only return labels.
                if (isRefresh) {
                    String tag = json.optString("etag");
                    if (statusBean == null) {
                        statusBean = new StatusBean();
                    }
                    statusBean.code = json.optInt("code");
                    // An empty etag keeps the previous one, so the next refresh still sends it.
                    if (!StringUtils.isEmpty(tag)) {
                        statusBean.etag = tag;
                    }
                    // 返回9001状态时保留原数据
                    if (statusBean.code != 9001) {
                        clabelData = bean;
                    }
                    // 处理头像和用户名是否通过
                    if (clabelData != null) {
                        // 记录用户头像和用户名是否通过
                        PrefsUtils.putPrefs("shared_login_file",//
                                "head_is_no_pass", String.valueOf(clabelData.is_user_pic),//
                                "uname_is_no_pass", String.valueOf(clabelData.is_user_name));
                        if (getActivity() != null && ((MainActivity) getActivity()).pages != null) {
                            ((PartnerFragment) ((MainActivity) getActivity()).pages.get(1)).onHeadOrUnamePass();
                        }
                    }
                    // 处理学校名称
                    if (clabelData != null && !StringUtils.isEmpty(clabelData.client_name)) {
                        PrefsUtils.putPrefs("shared_login_file", "shared_key_simple_schoolname",//
                                clabelData.client_name);
                        if (onGetSchoollListener != null) {
                            onGetSchoollListener.onGetSchool(clabelData.client_name);
                        }
                    }
                    // 9001时在原数据中加推荐
                    if (statusBean.code == 9001) {
                        if (clabelData != null && clabelData.recomd_label != null) {
                            addRecomdLabel(clabelData.labels);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                if (bean != null) {
                    // 如果不是从缓存取出来，就检查是否有推荐
                    if (!isCache) {
                        if (clabelData.recomd_label != null) {
                            addRecomdLabel(bean.labels);
                        }
                    }
                    return bean.labels;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.add_station: {
            MobclickAgent.onEvent(getActivity(), "CampusCreateLabelClicked");
            // Checks in order: a head image that is set and not flagged as failed, then a
            // username, then a department. The first one that fails shows its own dialog, and only
            // a full pass opens CreatLableAty2.
            if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_user_head")) ||//
                    "1".equals(PrefsUtils.getPref("shared_login_file", "head_is_no_pass"))) {
                WelrerioApplication.showDialog2Main(context, context.getString(R.string.partner_no_head), context.getString(R.string.profile_head_check_tip));
            } else if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username")) ||//
                    "1".equals(PrefsUtils.getPref("shared_login_file", "uname_is_no_pass"))) {
                WelrerioApplication.showDialog2Main(context, context.getString(R.string.partner_no_uname), context.getString(R.string.profile_uname_check_tip));
            } else if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))) {
                WelrerioApplication.showDialog2Main(context, context.getString(R.string.partner_no_departmant), context.getString(R.string.profile_department_check_tip));
            } else {
                startActivity(new Intent(getActivity(), CreatLableAty2.class));
            }
        }
            break;
        }
    }

    /**
     * Finds where the first entry of newLabels sits in oldLabels, by id, and toasts that index as
     * the count. A match at index 3 toasts 3. No match toasts nothing, and an empty newLabels
     * counts all of oldLabels.
     */
    public void toastNewsNum(ArrayList<LabelBean> oldLabels, ArrayList<LabelBean> newLabels) {
        if (oldLabels == null || oldLabels.size() <= 0) {
            return;
        }
        if (newLabels == null || newLabels.size() == 0) {
            toastNum(oldLabels.size());
            return;
        }
        for (int i = 0; i < oldLabels.size(); i++) {
            if (oldLabels.get(i).id.equals(newLabels.get(0).id)) {
                toastNum(i);
                break;
            }
        }
    }

    public void toastNum(int num) {
        // Zero or negative counts show no toast.
        if (num > 0) {
            ToastUtils.showToast(getString(R.string.label_num_hint, num));
        }
    }

    @Override
    public String getCacheFileName() {
        // Keyed by school id, so each school reads and writes its own cached page.
        return "campus" + UserPrefs.getSchoolId();
    }

    @Override
    public View getHeader() {
        // Inflated once and reused, so repeated calls hand back the same header and hot-label
        // list.
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.hot_label_list, null);
            hotLabelLv = (NoScrollListView) headerView.findViewById(R.id.hot_label_lst);
        }
        return headerView;
    }

}
