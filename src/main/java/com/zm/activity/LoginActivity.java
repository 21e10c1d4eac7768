/*
 * Drives the login screen: it reads the caller's pageFrom extra, lets the user switch between two
 * account types, and sends the trimmed name and a strMd5 value of the password to the login
 * endpoint. The login reply and the report-tag reply both come back through httpRequestSuccess,
 * which tells them apart by comparing the response URL with the server address plus each path. A
 * successful login writes the user's token and profile into a preference file named after the user
 * id. It also points the global Constant paths at per-user folders, records the user in
 * UserDbHelper and then moves on to the next screen. Back handling, by icon or key, picks the next
 * screen from the same pageFrom value.
 */
package com.zm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.igexin.sdk.PushManager;
import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.RegisterBean;
import com.zm.bean.ReportTagsBean;
import com.zm.db.UserDbHelper;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

/**
 * Description: 登录
 */
public class LoginActivity extends ZmBaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Holder for the screen's views; its fields stay null until findViewById has run.
     */
    private PageViewList pageViewaList;
    private String user_phone;
    /**
     * Set to 0 or 1 from flag on each login tap, just before the request, so it matches the
     * account type the hint last showed.
     */
    private int login_type;
    /**
     * Name of the screen that opened this one; it decides whether the top-right button shows,
     * where back leads and where a successful login goes.
     */
    private String pageFrom;

    //标志用于判断要登入的是青梅还是竹马用户,默认是竹马用户
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // The views must be bound first, because setClickListen and initViews both dereference the
        // holder's fields.
        findViewById();
        setClickListen();
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        showInput();
        // Every later branch compares against this value; a ManageUserActivity caller is the only
        // case in which the top-right text button is shown.
        pageFrom = StringUtils.nullStringToEmpty(getIntent().getStringExtra("pageFrom"));
        pageViewaList.txtTop.setText("登录");
        if ("ManageUserActivity".equals(pageFrom)) {
            pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
        } else {
            pageViewaList.txtTopRight.setVisibility(View.GONE);
        }
        pageViewaList.imgTopRight.setVisibility(View.GONE);
    }

    private void setClickListen() {
        // The activity itself is the listener, so all five views go to onClick and are told apart
        // there by view id.
        pageViewaList.btnLogIn.setOnClickListener(this);
        pageViewaList.txtLoginOther.setOnClickListener(this);
        pageViewaList.txtForgetPass.setOnClickListener(this);
        pageViewaList.imgtopback.setOnClickListener(this);
        pageViewaList.txtTopRight.setOnClickListener(this);
    }

    /**
     * 获取控件中的视图
     */
    private void findViewById() {
        pageViewaList = new PageViewList();
        // The holder is handed to zViewBox.viewBox to populate; until it returns, the fields used
        // by the other setup methods are null.
        zViewBox.viewBox(LoginActivity.this, pageViewaList);
    }

    class PageViewList {
        public EditText editLogInName;//用户名称
        public EditText editLogInPassWord;//密码
        public Button btnLogIn;//登录按钮
        public TextView txtForgetPass;//忘记密码
        public TextView txtLoginOther;//用户类型
        public ImageView imgtopback;//顶部返回图标按钮
        public TextView txtTop;//标题
        public ImageView imgTopRight;
        public TextView txtTopRight;
    }

    @Override
    public void onClick(View v) {
        // Created up front for the branches that pass it on empty; the forgot-password,
        // back-to-ManageUserActivity and top-right branches replace it with a fresh one.
        Intent intentSend = new Intent();
        switch (v.getId()) {
            case R.id.txtForgetPass:
                intentSend = new Intent();
                Bundle bundle = new Bundle();
                // The forgot-password flow opens SmsRegisterActivity and marks its origin with
                // this integer pageFrom, unlike the string pageFrom used elsewhere.
                bundle.putInt("pageFrom", 2000);
                intentSend.putExtras(bundle);
                startActivityLeft(SmsRegisterActivity.class, intentSend, true);
                break;
            case R.id.txtLoginOther:
                // Each tap flips the account type and swaps the name hint and this link's text;
                // flag starts false, so the first tap switches to the type later sent as
                // login_type 1.
                if (flag) {
                    flag = false;
                    pageViewaList.editLogInName.setHint("竹马账号");
                    pageViewaList.txtLoginOther.setText("青梅账号登陆");
                } else {
                    flag = true;
                    pageViewaList.editLogInName.setHint("青梅账号");
                    pageViewaList.txtLoginOther.setText("竹马账号登陆");
                }
                break;
            case R.id.btnLogIn:
                if (flag) {
                    login_type = 1;
                } else {
                    login_type = 0;
                }
                // Both fields are checked after trimming, so input made only of spaces counts as
                // empty; the request carries the strMd5 result of the trimmed password, not the
                // typed text.
                if (!(pageViewaList.editLogInName.getText().toString().trim().equals("") || pageViewaList.editLogInPassWord.getText().toString().trim().equals(""))) {
                    reuqestUserLogin(pageViewaList.editLogInName.getText().toString().trim(),
                            BussinessUtils.strMd5(pageViewaList.editLogInPassWord.getText().toString().trim()));
                } else {
                    showToast("用户名与密码不能为空", Toast.LENGTH_SHORT, false);
                }
                break;
            case R.id.imgtopback:
                // Returning to ManageUserActivity passes pageFrom back and does not call finish
                // here, unlike the HomeActivity and SelectSchoolActivity branches.
                if ("ManageUserActivity".equals(pageFrom)) {
                    intentSend = new Intent();
                    intentSend.putExtra("pageFrom", pageFrom);
                    startActivityRight(ManageUserActivity.class, intentSend, true);
                    backPage();
                } else if ("HomeActivity".equals(pageFrom)) {
                    startActivityRight(HomeActivity.class, intentSend, true);
                    backPage();
                    finish();
                }else if ("SelectSchoolActivity".equals(pageFrom)) {
                    startActivityRight(SelectSchoolActivity.class, intentSend, true);
                    backPage();
                    finish();
                }else if("ReportDetailActivity".contains(pageFrom)){
                    backPage();
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.txtTopRight:
                intentSend = new Intent();
                intentSend.putExtra("pageFrom", pageFrom);
                // Reachable only while the button is visible, which initViews allows just for
                // ManageUserActivity callers; pageFrom is forwarded so the next screen knows the
                // origin.
                startActivityLeft(SelectSchoolActivity.class, intentSend, true);
                backPage();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; repeats from a held key go to the default
        // handling. The branches mirror the back-icon case in onClick.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intentSend = new Intent();
            if ("ManageUserActivity".equals(pageFrom)) {
                intentSend.putExtra("pageFrom", pageFrom);
                startActivityRight(ManageUserActivity.class, intentSend, true);
                backPage();
            } else if ("HomeActivity".equals(pageFrom)) {
                startActivityRight(HomeActivity.class, intentSend, true);
                backPage();
                finish();
            }else if ("SelectSchoolActivity".equals(pageFrom)) {
                startActivityRight(SelectSchoolActivity.class, intentSend, true);
                backPage();
                finish();
            }else if("ReportDetailActivity".contains(pageFrom)){
                backPage();
                finish();
            } else {
                finish();
            }
            // Returning true consumes the key, so the system's own back action does not also run
            // after the custom navigation.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用户登陆
     *
     * @param userphone 用户名(手机号码)
     * @param password  密码
     */
    private void reuqestUserLogin(String userphone, String password) {
        // login_type must already be set by the click handler; the reply arrives later in
        // httpRequestSuccess.
        HttpRequest httpRequest = ZmNetUtils.userLogin(LoginActivity.this, R.string.user_login, userphone, password, login_type);
        submitHttpRequest(httpRequest, 2, "utf-8");
    }

    @Override
    public void httpRequestSuccess(HttpResponse httpResponse) {
        super.httpRequestSuccess(httpResponse);
        zLog.i("netdata", "login:" + httpResponse.url);
        // Both requests sent from this screen share this callback, so the response URL, built from
        // the same server address and path strings, decides which bean parses it. A reply matching
        // neither URL is ignored.
        if ((getString(R.string.severIP) + getString(R.string.user_login)).equals(httpResponse.url)) {
            RegisterBean registerBean = (RegisterBean) httpResponse.parseJson(new RegisterBean());
            // Success needs code 200 and type 1 together; any other pair, or a null userBean,
            // leaves the screen as it is, and only the first case shows the server message.
            if (registerBean.systemBean.code.equals("200") && "1".equals(registerBean.systemBean.type)) {
                showToast(registerBean.systemBean.message, Toast.LENGTH_SHORT, false);
                if (registerBean.userBean != null) {
                    Intent intentSend = new Intent();
                    zLog.i("netdata", "login:" + registerBean.new_stud_pic);
                    //进行连接数据库并且存数据
                    UserDbHelper.setmContext(this);
                    // Coming from ManageUserActivity adds another account: a user id already found
                    // in the local database stops here with a toast and no navigation.
                    if ("ManageUserActivity".equals(pageFrom)) {
                        boolean flags = UserDbHelper.selectUser(registerBean.userBean.cuser_id);
                        if (!flags) {
                            UserDbHelper.insert(registerBean.userBean.cuser_id, registerBean.userBean.user_name, registerBean.userBean.school_name);
                            // Per-user values go into a preference file named by the user id, so
                            // each stored account keeps its own token, picture server and status
                            // values.
                            SharedPreferenceUtils.setString(LoginActivity.this, registerBean.userBean.cuser_id, 0, "usertoken", registerBean.usertoken);
                            SharedPreferenceUtils.setString(LoginActivity.this, registerBean.userBean.cuser_id, 0, "pic_server", registerBean.pic_server);
                            SharedPreferenceUtils.setString(LoginActivity.this, registerBean.userBean.cuser_id, 0, "methink_status", registerBean.methink_status);
                            SharedPreferenceUtils.setString(LoginActivity.this, registerBean.userBean.cuser_id, 0, "new_stud_pic", registerBean.new_stud_pic);
                            SharedPreferenceUtils.setBoolean(LoginActivity.this, "is_register", 0, "zm", true);
                            BussinessUtils.saveUserInfo(this, registerBean.userBean, registerBean.userBean.cuser_id);

                            // These Constant fields are static, so the assignments switch every
                            // reader of them to this user's folders; for a user id of 42 the file
                            // cache becomes /zm/file/filecache/42.
                            Constant.SHARE_NAME = registerBean.userBean.cuser_id;
                            Constant.C_FILE_CACHE_PATH = "/zm/file/filecache/" + registerBean.userBean.cuser_id;//文件缓存缓存路径
                            Constant.C_IMAGE_CACHE_PATH = "/zm/file/imagecache/" + registerBean.userBean.cuser_id;//图片缓存路径
                            Constant.C_VOICE_MESSAGE = "/zm/file/voicemessage/" + registerBean.userBean.cuser_id;//语音消息路径
                            Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/" + registerBean.userBean.cuser_id;//Etag值存储路径
                            Constant.C_ROOT_CACHE_PATH = "/zm/file/" + registerBean.userBean.cuser_id;//存储文件的根目录
                            Constant.C_ROOT_DATA_PATH = "/zm/data/" + registerBean.userBean.cuser_id;//存储数据的根目录

                            // The shared zm file stores the current user id, and each path under
                            // the prefix it was built from as key.
                            SharedPreferenceUtils.setString(this, "zm", 0, "zm", registerBean.userBean.cuser_id);
                            SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/filecache/", Constant.C_FILE_CACHE_PATH);
                            SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/imagecache/", Constant.C_IMAGE_CACHE_PATH);
                            SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/voicemessage/", Constant.C_VOICE_MESSAGE);
                            SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/data/zm/", Constant.C_DATA_CACHE_PATH);
                            SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/", Constant.C_ROOT_CACHE_PATH);
                            SharedPreferenceUtils.setString(this, "zm", 0, "/zm/data/", Constant.C_ROOT_DATA_PATH);
                            // After backPage the method still goes on below to the tag request and
                            // the HomeActivity navigation, since pageFrom is ManageUserActivity
                            // here and not HomeFragment.
                            backPage();
                        } else {
                            showToast("该用户存在", Toast.LENGTH_SHORT, false);
                            return;
                        }
                    } else {
                        // SHARE_NAME is set first because the writes that follow use it as the
                        // preference file name.
                        Constant.SHARE_NAME = registerBean.userBean.cuser_id;
                        SharedPreferenceUtils.setString(this, "zm", 0, "zm", registerBean.userBean.cuser_id);
                        SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "usertoken", registerBean.usertoken);
                        SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "pic_server", registerBean.pic_server);
                        SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "methink_status", registerBean.methink_status);
                        SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "new_stud_pic", registerBean.new_stud_pic);
                        BussinessUtils.saveUserInfo(this, registerBean.userBean, registerBean.userBean.cuser_id);

                        Constant.SHARE_NAME = registerBean.userBean.cuser_id;
                        Constant.C_FILE_CACHE_PATH = "/zm/file/filecache/" + registerBean.userBean.cuser_id;//文件缓存缓存路径
                        Constant.C_IMAGE_CACHE_PATH = "/zm/file/imagecache/" + registerBean.userBean.cuser_id;//图片缓存路径
                        Constant.C_VOICE_MESSAGE = "/zm/file/voicemessage/" + registerBean.userBean.cuser_id;//语音消息路径
                        Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/" + registerBean.userBean.cuser_id;//Etag值存储路径
                        Constant.C_ROOT_CACHE_PATH = "/zm/file/" + registerBean.userBean.cuser_id;//存储文件的根目录
                        Constant.C_ROOT_DATA_PATH = "/zm/data/" + registerBean.userBean.cuser_id;//存储数据的根目录

                        SharedPreferenceUtils.setString(this, "zm", 0, "zm", registerBean.userBean.cuser_id);
                        SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/filecache/", Constant.C_FILE_CACHE_PATH);
                        SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/imagecache/", Constant.C_IMAGE_CACHE_PATH);
                        SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/voicemessage/", Constant.C_VOICE_MESSAGE);
                        SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/data/zm/", Constant.C_DATA_CACHE_PATH);
                        SharedPreferenceUtils.setString(this, "zm", 0, "/zm/file/", Constant.C_ROOT_CACHE_PATH);
                        SharedPreferenceUtils.setString(this, "zm", 0, "/zm/data/", Constant.C_ROOT_DATA_PATH);

                        // This path inserts without the selectUser lookup made in the
                        // ManageUserActivity case.
                        UserDbHelper.insert(registerBean.userBean.cuser_id, registerBean.userBean.user_name, registerBean.userBean.school_name);

                        //初始化PushManager,如果已登陆，则初始化推送接口
                        String userId = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "");
                        // The id is read back from the user's own preference file after
                        // saveUserInfo has run; an empty id skips push initialization.
                        if (!userId.equals("")) {
                            PushManager.getInstance().initialize(getApplicationContext());
                        }
                        hideInput(pageViewaList.editLogInPassWord.getWindowToken());
                    }

                    // 请求报告标签属性
                    if (!"".equals(SharedPreferenceUtils.getString(LoginActivity.this, Constant.SHARE_NAME, 0, "school_id", ""))) {
                        requestReportTags();
                    }

                    // A login started from HomeFragment resumes a report flow with the report
                    // values kept in the user's preferences; a new_stud_pic of 0 leads to
                    // SendNewStudentActivity, any other value to NewStudentPicActivity.
                    if (pageFrom.equals("HomeFragment")) {
                        intentSend.putExtra("report_id", SharedPreferenceUtils.getString(LoginActivity.this, Constant.SHARE_NAME, 0, "report_id", ""));
                        intentSend.putExtra("report_type",SharedPreferenceUtils.getString(LoginActivity.this, Constant.SHARE_NAME, 0, "report_type", ""));
                        intentSend.putExtra("school_id", SharedPreferenceUtils.getString(LoginActivity.this, Constant.SHARE_NAME, 0, "report_school_id", ""));
                        intentSend.putExtra("page_from", "HomeFragment");
                        if("0".equals(SharedPreferenceUtils.getString(LoginActivity.this, Constant.SHARE_NAME, 0, "new_stud_pic", ""))) {
                            startActivityLeft(SendNewStudentActivity.class, intentSend,false);
                        }else {
                            startActivityLeft(NewStudentPicActivity.class, intentSend,false);
                        }
                        backPage();
                    } else {
                        // Every other origin, ManageUserActivity included, goes on to
                        // HomeActivity.
                        startActivityLeft(HomeActivity.class, intentSend, false);
                        backPage();
                    }
                }
            }
        } else if ((getString(R.string.severIP) + getString(R.string.report_tags)).equals(httpResponse.url)) {
            ReportTagsBean reportTagsBean = (ReportTagsBean) httpResponse.parseJson(new ReportTagsBean());
            // Tag data is kept only when status is 0 and code is 200; the raw response body is
            // written, not the parsed bean.
            if("0".equals(reportTagsBean.systemBean.status) && "200".equals(reportTagsBean.systemBean.code)){
                // 缓存标签属性数据到文件
                FileUtils.writeFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, "rt.etag", httpResponse.responseBody, false);
            }

        }
    }


    /**
     * 获取报告标签列表
     */
    private void requestReportTags() {
        // The school id comes from the preference file of the user who just logged in, because
        // SHARE_NAME was set before this call.
        String schoolid = SharedPreferenceUtils.getString(LoginActivity.this, Constant.SHARE_NAME, 0, "school_id", "");
        HttpRequest httpRequest = ZmNetUtils.getReportTags(this, R.string.report_tags, schoolid);
        submitHttpRequest(httpRequest, 2, "utf-8");
    }
}
