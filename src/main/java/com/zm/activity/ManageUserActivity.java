/*
 * Lists the accounts stored on the device and lets the user delete one or switch to it. onResume
 * reloads the list from UserDbHelper each time the screen shows. Tapping a row stores its UserBean
 * in userBean and shows the linUserManager panel, whose confirm, delete and cancel buttons act on
 * that bean in onClick. Switching first sends a request for the outgoing account, then points
 * Constant.SHARE_NAME and the cache paths at the chosen cuser_id, saves them in the "zm"
 * preferences and opens HomeActivity. httpRequestSuccess then clears the push client id in the
 * preferences named by exitShareName.
 */
package com.zm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.igexin.sdk.PushManager;
import com.welrerio.R;
import com.zm.adapter.UserAdapter;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.SystemBean;
import com.zm.bean.UserBean;
import com.zm.db.UserDbHelper;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.zViewBox;

import java.util.ArrayList;

public class ManageUserActivity extends ZmBaseActivity {

    /**
     * Holds the screen's views; zViewBox.viewBox fills its fields in findViewById, so onCreate
     * must call that before setClickListen and initView read any field.
     */
    class PageViewList {

        /** top start **/
        public ImageView imgtopback;
        public TextView txtTop;
        public ImageView imgTopRight;
        public TextView txtTopRight;
        /** top end **/

        public ListView userList;

        public LinearLayout linAddUser;
        public LinearLayout linUserManager;
        public TextView txtUserSure;
        public TextView txtUserdel;
        public TextView txtUserCancel;
        public TextView txtAddUser;
    }

    private PageViewList pageViewaList;
    private ArrayList<UserBean> userArrayList;
    private UserAdapter userAdapter;
    /**
     * Screen-wide edit mode, toggled by the top-right text and copied onto the editFlag of every
     * UserBean in the list.
     */
    private boolean editFlag = false;
    /**
     * Bean chosen by the last row tap, or by the tag of a per-row delete view; the panel buttons
     * read its cuser_id, so they rely on a row having been tapped first.
     */
    protected UserBean userBean;
    protected String cuser_id;
    /**
     * SHARE_NAME as it was before a switch; the response handler needs it because SHARE_NAME
     * already names the new account when the reply arrives.
     */
    private String exitShareName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_user);
        findViewById();
        setClickListen();
        initView();
        // This empty list is replaced in onResume, which runs after onCreate and before any click
        // can reach the list.
        userArrayList = new ArrayList<UserBean>();
    }

    private void initView() {
        pageViewaList.txtTop.setText("账号管理");
        pageViewaList.txtTopRight.setText("编辑");
        pageViewaList.imgTopRight.setVisibility(View.GONE);
        pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static context is set before the query so the helper can open its database from this
        // activity.
        UserDbHelper.setmContext(this);
        // Reloaded on every resume, so an account added through LoginActivity shows up; a new
        // adapter is built because the list instance changes.
        userArrayList = UserDbHelper.getAllUserName();
        userAdapter = new UserAdapter(this, userArrayList);
        pageViewaList.userList.setAdapter(userAdapter);
    }

    private void setClickListen() {
        pageViewaList.imgtopback.setOnClickListener(this);
        pageViewaList.linAddUser.setOnClickListener(this);

        pageViewaList.txtUserSure.setOnClickListener(this);
        pageViewaList.txtUserdel.setOnClickListener(this);
        pageViewaList.txtUserCancel.setOnClickListener(this);
        pageViewaList.txtTopRight.setOnClickListener(this);

        pageViewaList.userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userArrayList directly, so the tapped row and the bean kept
                // here match only while the adapter shows this same list.
                userBean = userArrayList.get(position);
                pageViewaList.linUserManager.setVisibility(View.VISIBLE);
            }
        });

    }

    private void findViewById() {
        pageViewaList = new PageViewList();
        zViewBox.viewBox(this, pageViewaList);
    }

    @Override
    public void onClick(View v) {
        // One shared intent; only the add-account case puts an extra in it, and HomeActivity
        // receives it empty.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linAddUser:
                // Tells LoginActivity which screen opened it; this screen finishes, and the list
                // is rebuilt from the database on the next resume.
                intent.putExtra("pageFrom", "ManageUserActivity");
                startActivityLeft(LoginActivity.class, intent, false);
                this.finish();
                break;
            case R.id.txtUserdel:
                // Id of the signed-in account, read from the preferences named by SHARE_NAME and
                // "" when absent; a match stops the signed-in account from being deleted.
                String cuser_id_local_del = SharedPreferenceUtils.getString(ManageUserActivity.this, Constant.SHARE_NAME, 0, "cuser_id", "");
                if (cuser_id_local_del.equals(userBean.cuser_id)) {
                    showToast("当前用户，不要删除", Toast.LENGTH_SHORT, false);
                    pageViewaList.linUserManager.setVisibility(View.GONE);
                    return;
                }
                // The account is removed from the database first, then from the in-memory list, so
                // the adapter no longer shows it without a reload.
                UserDbHelper.delUserName(userBean.cuser_id);
                userArrayList.remove(userBean);
                userAdapter.notifyDataSetChanged();
                pageViewaList.linUserManager.setVisibility(View.GONE);
                break;
            case R.id.txtUserSure:
                cuser_id = userBean.cuser_id;
                String cuser_id_local = SharedPreferenceUtils.getString(ManageUserActivity.this, Constant.SHARE_NAME, 0, "cuser_id", "");
                if (cuser_id_local.equals(cuser_id)) {
                    showToast("已经是当前用户", Toast.LENGTH_SHORT, false);
                    pageViewaList.linUserManager.setVisibility(View.GONE);
                    return;
                }
                // Must run before SHARE_NAME is reassigned, so push_client_id is read from the
                // outgoing account's preferences, as is the cuser_id sent: the outgoing account is
                // unbound.
                requestExitGxinUser();
                Constant.SHARE_NAME = userBean.cuser_id;
                // Each path ends with the chosen account's id, e.g. id "42" gives
                // "/zm/file/filecache/42", so cached files of different accounts stay apart.
                Constant.C_FILE_CACHE_PATH = "/zm/file/filecache/" + userBean.cuser_id;//文件缓存目录名 
                Constant.C_IMAGE_CACHE_PATH = "/zm/file/imagecache/" + userBean.cuser_id;//图片缓存目录 
                Constant.C_VOICE_MESSAGE = "/zm/file/voicemessage/" + userBean.cuser_id;//语音消息目录 
                Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/" + userBean.cuser_id;//数据保存路径
                Constant.C_ROOT_CACHE_PATH = "/zm/file/" + userBean.cuser_id;//设置文件缓存根目录 
                Constant.C_ROOT_DATA_PATH = "/zm/data/" + userBean.cuser_id;//设置数据保存根目录     
                // The shared "zm" file records the active account under key "zm"; each path below
                // is kept under its default path as key, where the start screens read it.
                SharedPreferenceUtils.setString(ManageUserActivity.this, "zm", 0, "zm", userBean.cuser_id);
                SharedPreferenceUtils.setString(ManageUserActivity.this, "zm", 0, "/zm/file/filecache/",Constant.C_FILE_CACHE_PATH);
                SharedPreferenceUtils.setString(ManageUserActivity.this, "zm", 0, "/zm/file/imagecache/",Constant.C_IMAGE_CACHE_PATH);
                SharedPreferenceUtils.setString(ManageUserActivity.this, "zm", 0, "/zm/file/voicemessage/",Constant.C_VOICE_MESSAGE);
                SharedPreferenceUtils.setString(ManageUserActivity.this, "zm", 0, "/zm/file/data/zm/",Constant.C_DATA_CACHE_PATH);
                SharedPreferenceUtils.setString(ManageUserActivity.this, "zm", 0, "/zm/file/",Constant.C_ROOT_CACHE_PATH);
                SharedPreferenceUtils.setString(ManageUserActivity.this, "zm", 0, "/zm/data/",Constant.C_ROOT_DATA_PATH);
                userAdapter.notifyDataSetChanged();
                // Finishing after the start means back from HomeActivity does not return to this
                // list.
                startActivityLeft(HomeActivity.class, intent, false);
                pageViewaList.linUserManager.setVisibility(View.GONE);
                this.finish();
                break;
            case R.id.txtUserCancel:
                pageViewaList.linUserManager.setVisibility(View.GONE);
                break;
            // A per-row delete view that carries its UserBean as tag; unlike txtUserdel it leaves
            // the panel alone and stores cuser_id when it refuses.
            case R.id.txtUserDel:
                userBean = (UserBean) v.getTag();
                String cuser_id_local_user = SharedPreferenceUtils.getString(ManageUserActivity.this, Constant.SHARE_NAME, 0, "cuser_id", "");
                if (cuser_id_local_user.equals(userBean.cuser_id)) {
                    cuser_id = userBean.cuser_id;
                    showToast("当前用户，不要删除", Toast.LENGTH_SHORT, false);
                    return;
                }
                UserDbHelper.delUserName(userBean.cuser_id);
                userArrayList.remove(userBean);
                userAdapter.notifyDataSetChanged();
                break;
            case R.id.imgtopback:
                backPage();
                break;
            case R.id.txtTopRight:
                // Each loop sets the screen flag inside its body, so with an empty list editFlag
                // keeps its value; set(i, same bean) leaves the list contents as they were.
                if (editFlag) {
                    for (int i = 0; i < userArrayList.size(); i++) {
                        editFlag = false;
                        userArrayList.get(i).editFlag = false;
                        userArrayList.set(i, userArrayList.get(i));
                    }
                } else {
                    for (int i = 0; i < userArrayList.size(); i++) {
                        editFlag = true;
                        userArrayList.get(i).editFlag = true;
                        userArrayList.set(i, userArrayList.get(i));
                    }
                }
                // Invalidating rather than just notifying a change makes the list rebuild its row
                // views for the new edit state.
                userAdapter.notifyDataSetInvalidated();
                break;
            default:
                break;
        }
    }

    private void requestExitGxinUser() {
        // The endpoint's string resource id; httpRequestSuccess recognises the reply by the URL
        // built from severIP and this resource.
        int urlPort = R.string.Gxin_User;
        exitShareName = Constant.SHARE_NAME;
        String push_client_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "push_client_id", "");
        // Both the cuser_id and push_client_id come from the preferences still named by the
        // outgoing SHARE_NAME; the trailing 2 is passed through to ZmNetUtils as given.
        HttpRequest httpRequest = ZmNetUtils.getGxinUser(this, urlPort,
                SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", ""), push_client_id, 2);
        submitHttpRequest(httpRequest, 2, "utf-8");
    }

    @Override
    public void httpRequestSuccess(HttpResponse response) {
        super.httpRequestSuccess(response);
        // Only replies whose URL equals severIP plus Gxin_User are handled here; all others stop
        // after the base class call.
        if ((getString(R.string.severIP) + getString(R.string.Gxin_User)).equals(response.url)) {
            SystemBean exitLoginBean = (SystemBean) response.parseJson(new SystemBean());
            if ("200".equals(exitLoginBean.code)) {
                // On code "200" the outgoing account's push id is cleared, then PushManager is
                // initialised again with the application context.
                SharedPreferenceUtils.setString(this, exitShareName, 0, "push_client_id", "");
                //更新原有个推ID
                PushManager.getInstance().initialize(this.getApplicationContext());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not key repeats, is handled: it closes the open panel,
        // otherwise leaves via backPage, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (pageViewaList.linUserManager.getVisibility() == View.VISIBLE) {
                pageViewaList.linUserManager.setVisibility(View.GONE);
            } else {
                backPage();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
