/*
 * Lets the user pick a school from a server list, showing provinces first, then one province's
 * schools, with a search box that filters across all schools. onCreate binds the views, registers
 * the listeners and sends the first list request; httpRequestSuccess parses that reply into
 * schoolBean and builds both lists in initViews. A school click stores the choice in shared
 * preferences, either as a visit ("is_look") or as the user's own school, sends another list
 * request whose reply is cached to a file, and opens the next screen. onClick and onKeyDown read
 * the same preference flags to decide where back navigation leads.
 */
package com.zm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.CityListAdapter;
import com.zm.adapter.SchoolAdapter;
import com.zm.base.ClearEditText;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.DepartlistBean;
import com.zm.bean.SchoolBean;
import com.zm.bean.SchoolListBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.CharacterParserUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SelectSchoolActivity
 * @Description: 选择学校
 */
public class SelectSchoolActivity extends ZmBaseActivity {
    private static final String TAG = "SelectSchoolActivity";
    /**
     * Filled in findViewById and read by every later method, so findViewById must run before
     * anything else touches the views.
     */
    private PageViewList pageViewaList;
    /**
     * The caller's "pageFrom" extra. "ManageUserActivity" sends a school click to the register
     * flow and changes where back navigation leads.
     */
    private java.lang.String pageFrom;
    private CharacterParserUtils characterParserUtils;
    /**
     * Name, id and client of the last clicked school. school_id stays null until the first click,
     * and httpRequestSuccess uses that to tell the first list reply from later ones.
     */
    private java.lang.String school_name;
    private java.lang.String school_id;
    public ClearEditText editClearText;
    /**
     * Current search text, set on every text change. When it is non-empty, the school click
     * handler reads items from the adapter's filtered list.
     */
    private java.lang.String strSch;
    private java.lang.String client_name;
    /**
     * Every school of every province in one list, built in initViews. It stays null until the
     * first reply is handled, which filterData checks.
     */
    public ArrayList<SchoolListBean> schSchoolList;
    private SchoolAdapter adapter;
    /**
     * The parsed first reply. Its provinceList backs the city list, so city-row positions index it
     * directly.
     */
    private SchoolBean schoolBean;
    private CityListAdapter cityAdapter;
    /**
     * Schools of the province last tapped on the city list.
     */
    public ArrayList<SchoolListBean> schoolList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_school);
        findViewById();
        setClickListen();

        // school_id is still null at this point, so the reply goes to the branch that builds the
        // lists.
        requestSchoolData("");
    }

    /**
     * View fields for the select_school layout, filled by zViewBox.viewBox in findViewById.
     */
    class PageViewList {
        public TextView txtTop;

        public ImageView imgtopback;
        public TextView txtTopRight;
        public ImageView imgTopRight;
        public ListView listSelectSchool;
        public ImageView imgBackHome;
        public LinearLayout linSelectTxt;
        public ListView listSelectCity;
        public LinearLayout linLogin;

    }

    /**
     * Binds the views and sets up the header from the stored preferences and the caller.
     */
    private void findViewById() {
        pageViewaList = new PageViewList();
        zViewBox.viewBox(this, pageViewaList);
        editClearText = (ClearEditText) findViewById(R.id.editClearText);
        // In "is_look" mode (visiting another school), the title changes and both the right header
        // text and the text row are hidden.
        boolean is_look = SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false);
        if (is_look == true) {
            pageViewaList.txtTop.setText("去其他学校瞧瞧");
            pageViewaList.linSelectTxt.setVisibility(View.GONE);
            pageViewaList.txtTopRight.setVisibility(View.GONE);
            pageViewaList.txtTopRight.setText("直接登录");
        } else {
            pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
            pageViewaList.txtTopRight.setText("直接登录");
            // With no stored school id or name there is nothing to return to, so the back and home
            // buttons hide and the login row shows.
            if ("".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", "")) && "".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_name", ""))) {
                pageViewaList.imgBackHome.setVisibility(View.GONE);
                pageViewaList.imgtopback.setVisibility(View.GONE);
                pageViewaList.linLogin.setVisibility(View.VISIBLE);
            } else {
                pageViewaList.imgBackHome.setVisibility(View.VISIBLE);
                pageViewaList.imgtopback.setVisibility(View.VISIBLE);
            }

        }
        pageFrom = StringUtils.nullStringToEmpty(getIntent().getStringExtra("pageFrom"));
        // Coming from ManageUserActivity overrides the branch above: the login row and the back
        // and home buttons hide whatever the preferences say.
        if ("ManageUserActivity".equals(pageFrom)) {
            pageViewaList.linLogin.setVisibility(View.GONE);
            pageViewaList.imgBackHome.setVisibility(View.GONE);
            pageViewaList.imgtopback.setVisibility(View.GONE);
        }
        pageViewaList.txtTop.setVisibility(View.VISIBLE);
        // The default title is set only outside "is_look" mode, so the visiting title set above is
        // kept.
        if (is_look == false) {
            pageViewaList.txtTop.setText("选择学校");
        }
        pageViewaList.imgtopback.setImageResource(R.drawable.img_row_up);
        pageViewaList.imgTopRight.setVisibility(View.GONE);
        characterParserUtils = CharacterParserUtils.getInstance();
    }

    /**
     * Shows the province list and flattens every province's schools into schSchoolList, skipping
     * provinces whose schoolList is null. For example, provinces with 3 schools, null and 2
     * schools give 5 entries. The school adapter starts on that full list.
     */
    private void initViews() {
        schoolList = new ArrayList<SchoolListBean>();
        schSchoolList = new ArrayList<SchoolListBean>();
        pageViewaList.listSelectCity.setVisibility(View.VISIBLE);
        cityAdapter = new CityListAdapter(this, schoolBean.provinceList);
        pageViewaList.listSelectCity.setAdapter(cityAdapter);
        for (int i = 0; i < schoolBean.provinceList.size(); i++) {
            if (schoolBean.provinceList.get(i).schoolList != null) {
                for (int j = 0; j < schoolBean.provinceList.get(i).schoolList.size(); j++) {
                    schSchoolList.add(schoolBean.provinceList.get(i).schoolList.get(j));
                }
            }
        }
        adapter = new SchoolAdapter(SelectSchoolActivity.this, schSchoolList);
        pageViewaList.listSelectSchool.setAdapter(adapter);

    }

    /**
     * List clicks can only arrive once rows exist, which happens after initViews, so schoolBean
     * and adapter are set by then.
     */
    private void setClickListen() {
        pageViewaList.imgtopback.setOnClickListener(this);
        pageViewaList.imgBackHome.setOnClickListener(this);
        pageViewaList.imgtopback.setOnClickListener(this);
        pageViewaList.linLogin.setOnClickListener(this);
        pageViewaList.txtTopRight.setOnClickListener(this);
        pageViewaList.listSelectCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes provinceList directly because cityAdapter was built on that
                // same list.
                schoolList = schoolBean.provinceList.get(position).schoolList;
                if (schoolList != null && schoolList.size() > 0) {
                    pageViewaList.listSelectCity.setVisibility(View.GONE);
                    pageViewaList.listSelectSchool.setVisibility(View.VISIBLE);
                    pageViewaList.listSelectSchool.setVisibility(View.VISIBLE);
                    // The school adapter now holds only this province. The school click handler
                    // reads schoolList with the same position when no search text is present.
                    adapter.updateListView(schoolList);
                } else {
                    // A null or empty province leaves the city list on screen.
                    showToast("亲，你选择的省份里没有学校哦", Toast.LENGTH_SHORT, false);
                }
            }
        });

        pageViewaList.listSelectSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                // With search text the adapter holds a filtered list, so the item must come from
                // the adapter. Otherwise the position refers to schoolList, which updateListView
                // showed.
                if (!TextUtils.isEmpty(strSch)) {
                    school_name = ((SchoolListBean) adapter.getItem(position)).school_name;
                    school_id = ((SchoolListBean) adapter.getItem(position)).school_id;
                    client_name = ((SchoolListBean) adapter.getItem(position)).client_name;
                } else {
                    school_name = schoolList.get(position).school_name;
                    school_id = schoolList.get(position).school_id;
                    client_name = schoolList.get(position).client_name;
                }
                // In visiting mode, picking a school other than the stored own one writes only the
                // is_look_* keys, leaving school_id and school_name unchanged, and switches the
                // cache paths.
                if (SharedPreferenceUtils.getBoolean(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false) && !school_id.equals(SharedPreferenceUtils.getString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", ""))) {
                    SharedPreferenceUtils.setString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look_school_id", school_id);
                    SharedPreferenceUtils.setString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look_school_name", school_name);
                    SharedPreferenceUtils.setString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look_client_name", client_name);
                    // Each path holds the school id twice around the strMd5 value of the stored
                    // user_phone. For example, school 12 gives "/zm/file/data/zm/12/<hash>/12", so
                    // each school and phone get separate directories.
                    Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/" + school_id + "/" + BussinessUtils.strMd5(SharedPreferenceUtils.getString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "user_phone", "")) + "/" + school_id;
                    Constant.C_FILE_CACHE_PATH = "/zm/filecache/" + school_id + "/" + BussinessUtils.strMd5(SharedPreferenceUtils.getString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "user_phone", "")) + "/" + school_id;
                    startActivityLeft(WelcomeActivity.class, mIntent, true);
                    overridePendingTransition(R.anim.push_down_out, R.anim.push_down_out);
                    backPage();
                } else {
                    // Normal selection. It is also reached in visiting mode when the user's own
                    // school is picked again.
                    if (!"ManageUserActivity".equals(pageFrom)) {
                        // school_id is now set, so this reply is written to the cache file instead
                        // of rebuilding the lists.
                        requestSchoolData(school_id);
                        // Choosing here makes this school the user's own, so visiting mode ends.
                        SharedPreferenceUtils.setBoolean(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false);
                        ImageView imgNext = (ImageView) view.findViewById(R.id.imgNext);
                        imgNext.setImageResource(R.drawable.img_select_school_ok);
                        SharedPreferenceUtils.setString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", school_id);
                        SharedPreferenceUtils.setString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_name", school_name);
                        SharedPreferenceUtils.setString(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "client_name", client_name);
                        hideInput(editClearText.getWindowToken());
                        MobclickAgent.onEvent(SelectSchoolActivity.this, "SelectSchoolToHome");
                        startActivityLeft(HomeActivity.class, mIntent, true);
                        overridePendingTransition(R.anim.push_down_out, R.anim.push_down_out);
                        backPage();
                    } else {
                        // From ManageUserActivity the choice is kept under new_* keys in the "zm"
                        // preference file rather than replacing school_id, and pageFrom is passed
                        // on to SmsRegisterActivity.
                        requestSchoolData(school_id);
                        SharedPreferenceUtils.setString(SelectSchoolActivity.this, "zm", Context.MODE_PRIVATE, "new_school_id", school_id);
                        SharedPreferenceUtils.setString(SelectSchoolActivity.this, "zm", Context.MODE_PRIVATE, "new_school_name", school_name);
                        SharedPreferenceUtils.setString(SelectSchoolActivity.this, "zm", Context.MODE_PRIVATE, "new_client_name", client_name);
                        mIntent.putExtra("pageFrom", pageFrom);
                        startActivityLeft(SmsRegisterActivity.class, mIntent, true);
                        backPage();
                    }

                }
            }

        });
        // Every text change refilters the school list.
        editClearText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strSch = s.toString();
                filterData(strSch);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * The back and home buttons share one branch, and so do the right header text and the login
     * row.
     */
    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.imgBackHome: // 回到home界面
            case R.id.imgtopback:
                boolean is_look = SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false);
                // Leaving visiting mode resets both cache paths to their base values and clears
                // the flag. SettingActivity opens only if the user has their own school; otherwise
                // this screen just closes.
                if (is_look == true) {
                    Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/";
                    Constant.C_FILE_CACHE_PATH = "/zm/filecache/";
                    SharedPreferenceUtils.setBoolean(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false);
                    if (!"".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", ""))) {
                        startActivityLeft(SettingActivity.class, mIntent, false);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                    backPage();
                } else {
                    // Outside visiting mode, back and home both lead to HomeActivity.
                    startActivityLeft(HomeActivity.class, mIntent, false);
                    backPage();
                    overridePendingTransition(0, R.anim.push_up_out);
                }
                break;
            case R.id.txtTopRight:
            case R.id.linLogin: // 登陆
                MobclickAgent.onEvent(this, "SelectSchoolToLogin");
                // LoginActivity receives this screen's name as pageFrom.
                mIntent.putExtra("pageFrom", "SelectSchoolActivity");
                startActivityLeft(LoginActivity.class, mIntent, false);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                backPage();

                break;

            default:
                break;
        }
    }

    /**
     * Empty text returns to the province view and gives the adapter the full list. Otherwise it
     * keeps schools whose name contains the text, or whose getSelling value starts with it; for
     * example, "大" keeps every name containing "大". Both checks are case-sensitive.
     */
    private void filterData(String filterStr) {
        // Before the first reply is handled, typing does nothing. adapter is set in the same
        // initViews call as schSchoolList, so it is non-null past this check.
        if (schSchoolList == null) {
            return;
        }
        List<SchoolListBean> filterDateList = new ArrayList<SchoolListBean>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = schSchoolList;
            pageViewaList.listSelectCity.setVisibility(View.VISIBLE);
            pageViewaList.listSelectSchool.setVisibility(View.GONE);
        } else {
            pageViewaList.listSelectCity.setVisibility(View.GONE);
            pageViewaList.listSelectSchool.setVisibility(View.VISIBLE);
            filterDateList.clear();
            for (SchoolListBean sortModel : schSchoolList) {
                String name = sortModel.school_name;
                if (name.indexOf(filterStr.toString()) != -1 || characterParserUtils.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 每次输入完毕 更新数据
        adapter.updateListView(filterDateList);
    }

    /**
     * Builds the list request from ZmNetUtils's default request data: "cuser_id" takes the stored
     * "client_id" value, and "school_id" takes the given id. The reply arrives in
     * httpRequestSuccess.
     */
    private void requestSchoolData(java.lang.String school_id) {
        HttpRequest mRequest = new HttpRequest(getString(R.string.severIP) + getString(R.string.method_SchoolList));
        mRequest = ZmNetUtils.getDefaultRequestData(this, R.string.method_SchoolList);
        mRequest.parasMap.put("cuser_id", SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "client_id", ""));
        if (!SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false) && !"".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", ""))) {
            mRequest.parasMap.put("school_id", school_id);
        } else {
            mRequest.parasMap.put("school_id", school_id);
        }
        submitHttpRequest(mRequest, 2, "utf-8");
        zLog.i("sendMsg", "school:" + mRequest.parasMap.toString());
    }

    @Override
    public void httpRequestSuccess(HttpResponse response) {
        // Only replies whose url equals the school list address are handled here; every reply
        // still reaches the base handler below.
        if ((getString(R.string.severIP) + getString(R.string.method_SchoolList)).equals(response.url)) {
            zLog.i("netdata", "SchoolList:" + response.responseBody.toString());
            // The first reply arrives before any click and builds the lists. Replies to requests
            // sent after a click have the raw body written to the SD path plus C_DATA_CACHE_PATH
            // as "<school_id>.etag".
            if (school_id != null) {
                DepartlistBean departlistBean = (DepartlistBean) response.parseJson(new DepartlistBean());
                FileUtils.writeFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, school_id + ".etag", response.responseBody, false);
            } else {
                schoolBean = (SchoolBean) response.parseJson(new SchoolBean());
                initViews();
            }
        }
        super.httpRequestSuccess(response);
    }

    /**
     * The back key is handled entirely here and returns false without calling the base handler.
     * Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent();
            // The first back press from a school list slides back to the province list and stays
            // on this screen.
            if (pageViewaList.listSelectSchool.getVisibility() == View.VISIBLE) {
                pageViewaList.listSelectSchool.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                pageViewaList.listSelectSchool.setVisibility(View.GONE);
                pageViewaList.listSelectCity.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                pageViewaList.listSelectCity.setVisibility(View.VISIBLE);
            } else if ("ManageUserActivity".equals(pageFrom)) {
                mIntent.putExtra("pageFrom", "ManageUserActivity");
                startActivityRight(LoginActivity.class, mIntent, false);
                backPage();
                overridePendingTransition(R.anim.push_down_out, R.anim.push_down_out);
            } else {
                boolean is_look = SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false);
                // The same visiting-mode exit as in onClick.
                if (is_look == true) {
                    Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/";
                    Constant.C_FILE_CACHE_PATH = "/zm/filecache/";
                    SharedPreferenceUtils.setBoolean(SelectSchoolActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "is_look", false);
                    if (!"".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id", ""))) {
                        startActivityLeft(SettingActivity.class, mIntent, false);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                    backPage();
                    overridePendingTransition(0, R.anim.push_up_out);
                } else {

                    // With no stored "cuser_id", HomeActivity is started before closing; otherwise
                    // this screen only closes.
                    if ("".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id", ""))) {
                        startActivity(HomeActivity.class, mIntent, false);
                        zLog.i("test", "HomeActivityHomeActivityHomeActivity");
                        backPage();
                        overridePendingTransition(0, R.anim.push_up_out);
                    } else {
                        backPage();
                        overridePendingTransition(0, R.anim.push_up_out);
                    }

                }
            }
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

}
