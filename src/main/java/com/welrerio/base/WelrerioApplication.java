/*
 * Static helpers for the app's screens, centered on adding labels to the user's profile. The three
 * label actions share one path. They check that the avatar, username and department stored in the
 * shared_login_file preferences are set and not flagged "1", then validate the text and skip
 * labels already in DatabaseManager. They send the request through ApiRequestUtils.createLabel
 * and, on success, store the label and post a LabelStorySubmitBean on the default EventBus.
 * Missing profile data leads to showDialog2Main, which sends the user to MainActivity. Other
 * members lazily cache the file server address, dev token, version name and screen metrics in
 * static fields, and build label, grade and share strings.
 */
package com.welrerio.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrerio.R;
import com.welrerio.activitys.CommentsActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelDetailBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.db.DatabaseManager;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class WelrerioApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /** 创建一个标签 */
    public static void doCreateLabel(BaseFragAty context, String levelQuestionId, int isLevelQuestion, String label, AsyncHttpResponseHandler responseHandler) {
        // The button is looked up by the fixed id btn_next in the calling activity, so it is null
        // when that layout has none; every later use checks for null.
        final Activity activity = context;
        final View view = context.findViewById(R.id.btn_next);

            // The three profile checks run in a fixed order: avatar, then username, then
            // department, and only the first missing item is reported through a dialog. A value of
            // "1" in head_is_no_pass or uname_is_no_pass fails the check even when the field
            // itself is set.
            if (!StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_user_head")) && !"1".equals(PrefsUtils.getPref("shared_login_file", "head_is_no_pass"))) {
                if (!StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username")) && !"1".equals(PrefsUtils.getPref("shared_login_file", "uname_is_no_pass"))) {
                    if (!StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))) {// 当院系专业信息不为空时，执行创建标签
                        // Accepted lengths are 2 through 17 inclusive as measured by
                        // StringUtils.getLength, which returns a float, so 1.5 is refused while
                        // 2.0 and 17.0 pass.
                        float labelLen = StringUtils.getLength(label);
                        if (labelLen < 2 || labelLen > 17) {
                            ToastUtils.showToastResId(R.string.make_out_label_len);
                        } else {
                            // The local database is checked before any request is sent, so a label
                            // already owned only shows a toast and the caller's handler gets no
                            // callback.
                            if (DatabaseManager.hasLabel(label)) {
                                ToastUtils.showToast("" + "你已经拥有这个小黄条了~");
                            } else {
                                final LabelStorySubmitBean labelStorySubmitBean = new LabelStorySubmitBean(label);
                                // is_question_bank_id is always copied, but question_bank_id is
                                // set only for a non-empty id, which must then parse as a long.
                                labelStorySubmitBean.is_question_bank_id = isLevelQuestion;
                                if (!StringUtils.isEmpty(levelQuestionId)) {//插考题
                                    labelStorySubmitBean.question_bank_id = Long.parseLong(levelQuestionId);
                                }
                                // The caller's handler receives onStart, onFinish and, for status
                                // 0, onSuccess; it is not told about onFailure or about a non-zero
                                // status, which only show toasts here.
                                ApiRequestUtils.createLabel(labelStorySubmitBean, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        if (!activity.isFinishing()) {// Activity不在被销毁的过程中
                                            ToastUtils.showToastResId(R.string.loading_fail);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (!activity.isFinishing() && view != null) {// Activity不在被销毁的过程中
                                            view.setEnabled(true);
                                        }
                                        if (responseHandler != null) {
                                            responseHandler.onFinish();
                                        }
                                    }

                                    @Override
                                    public void onStart() {
                                        if (!activity.isFinishing() && view != null) {// Activity不在被销毁的过程中
                                            view.setEnabled(false);
                                        }
                                        if (responseHandler != null) {
                                            responseHandler.onStart();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String content) {
                                        try {
                                            // The reply is expected as an object whose success
                                            // member holds an int status and a message; a missing
                                            // member or malformed text throws and lands in the
                                            // catch, which shows loading_err.
                                            JSONObject jsonSuccess = new JSONObject(content).getJSONObject("success");
                                            int status = jsonSuccess.getInt("status");
                                            if (status == 0) {
                                                ToastUtils.showToast("" + "给自己贴上了“" + label + "");
                                                // The order matters: the label parsed from the reply
                                                // is saved first so later hasLabel calls see it, and
                                                // its server id and count are copied into the submit
                                                // bean before it is posted, so EventBus subscribers
                                                // receive those values.
                                                LabelBean labelBean = LabelBean.parseGetJson(content);
                                                DatabaseManager.insertOrUpdateLabel(labelBean);
                                                labelStorySubmitBean.label_id = Long.valueOf(labelBean.id);
                                                labelStorySubmitBean.label_count = labelBean.label_count;
                                                EventBus.getDefault().post(labelStorySubmitBean);
                                                if (responseHandler != null) {
                                                    // The caller gets the raw reply text, whereas
                                                    // doCreateLabelArray passes only the message.
                                                    responseHandler.onSuccess(content);
                                                }
                                            } else {
                                                ToastUtils.showToast(jsonSuccess.optString("message"));
                                            }
                                        } catch (Exception e) {
                                            ToastUtils.showToastResId(R.string.loading_err);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        showDialog2Main(context, context.getString(R.string.no_info_department), context.getString(R.string.no_name_department_button));
                    }
                } else {
                    showDialog2Main(context, context.getString(R.string.no_info_username), context.getString(R.string.no_name_username_button));
                }
            } else {
                showDialog2Main(context, context.getString(R.string.no_info_head), context.getString(R.string.no_name_head_button));
            }

    }

    /** 多个标签操作(用于创建故事) */
    public static void doCreateLabelArray(BaseFragAty context, final View view, String levelQuestionId, ArrayList<LabelBean> labelList, final AsyncHttpResponseHandler responseHandler) {
        // Batch variant: unlike doCreateLabel it runs no profile checks, shows no toast for
        // refused labels and leaves is_question_bank_id unset; the button to toggle is passed in
        // rather than looked up.
        final Activity activity = context;
        ArrayList<String> newLabelList = new ArrayList<String>();
        // Only entries with lable_type 0, a length from 2 to 17 and no copy in the local database
        // are kept; the rest are dropped without notice. Two equal texts inside the list are both
        // kept, since only the database is consulted.
        for (int i = 0; i < labelList.size(); ++i) {
            if (labelList.get(i).lable_type == 0) {
                float len = StringUtils.getLength(labelList.get(i).label);
                if (!(len < 2 || len > 17)) {
                    if (!DatabaseManager.hasLabel(labelList.get(i).label)) {
                        newLabelList.add(labelList.get(i).label);
                    }
                }
            }
        }
        // When nothing survives the filter no request is made: the handler gets onSuccess with an
        // empty string at once, with no onStart or onFinish, so callers must treat empty content
        // as nothing to create. A list holding only type 2 labels, for example, ends here.
        if (newLabelList.size() == 0) {
            if (responseHandler != null) {
                responseHandler.onSuccess("");
            }
            return;
        }
        final LabelStorySubmitBean labelStorySubmitBean = new LabelStorySubmitBean(newLabelList.toArray(new String[0]));
        if (!StringUtils.isEmpty(levelQuestionId)) {//插考题
            labelStorySubmitBean.question_bank_id = Long.parseLong(levelQuestionId);
        }
        ApiRequestUtils.createLabel(labelStorySubmitBean, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                if (!activity.isFinishing()) {// Activity不在被销毁的过程中
                    ToastUtils.showToastResId(R.string.loading_fail);
                }
            }

            @Override
            public void onFinish() {
                if (!activity.isFinishing() && view != null) {// Activity不在被销毁的过程中
                    view.setEnabled(true);
                }
                if (responseHandler != null) {
                    responseHandler.onFinish();
                }
            }

            @Override
            public void onStart() {
                if (!activity.isFinishing() && view != null) {// Activity不在被销毁的过程中
                    view.setEnabled(false);
                }
                if (responseHandler != null) {
                    responseHandler.onStart();
                }
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonSuccess = new JSONObject(content).getJSONObject("success");
                    int status = jsonSuccess.getInt("status");
                    if (status == 0) {
                        // On status 0 the created ids are read from
                        // success.content.story.label_id_array: optString yields the field's JSON
                        // text, which Gson parses into a long array stored on the bean before it
                        // is posted.
                        JSONObject jsonObj = jsonSuccess.getJSONObject("content");
                        JSONObject jsonStory = jsonObj.getJSONObject("story");
                        labelStorySubmitBean.label_id_array = JsonUtils.getGson().fromJson(jsonStory.optString("label_id_array"), long[].class);
                        EventBus.getDefault().post(labelStorySubmitBean);
                        if (responseHandler != null) {
                            // The caller receives the server message rather than the full reply.
                            responseHandler.onSuccess(jsonSuccess.optString("message"));
                        }
                    } else {
                        ToastUtils.showToast(jsonSuccess.optString("message"));
                    }
                } catch (Exception e) {
                    ToastUtils.showToastResId(R.string.loading_err);
                }
            }
        });
    }

    /** 去掉重复，direct-创建 */
    public static void doMetoo(BaseFragAty context, View view, LabelBean labelBean) {
        // The tapped button is disabled for the length of the request, and a progress dialog is
        // shown in onStart and cancelled in onFinish.
        final Activity activity = context;
        final View btnView = view;

            if (!StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_user_head")) && !"1".equals(PrefsUtils.getPref("shared_login_file", "head_is_no_pass"))) {
                if (!StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username")) && !"1".equals(PrefsUtils.getPref("shared_login_file", "uname_is_no_pass"))) {
                    if (!StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))) {// 当院系专业信息不为空时，执行创建标签
                        // Label types 2, 3, 101 and 102 are refused with the meetoo_warn_invite
                        // text and type 100 with meetoo_warn; every other type goes on to the
                        // duplicate check.
                        if (labelBean.lable_type == 2 || labelBean.lable_type == 3 || labelBean.lable_type == 101 || labelBean.lable_type == 102) {
                            ToastUtils.showToastResId(R.string.meetoo_warn_invite);
                        } else if (labelBean.lable_type == 100) {
                            ToastUtils.showToastResId(R.string.meetoo_warn);
                        } else {
                            if (DatabaseManager.hasLabel(labelBean.label)) {
                                ToastUtils.showToast("" + context.getString(R.string.meetoo_repeat_warn));
                            } else {
                                // The submit bean is built from the whole LabelBean rather than
                                // from its text alone.
                                final LabelStorySubmitBean labelStorySubmitBean = new LabelStorySubmitBean(labelBean);
                                // 发送获取新的数据
                                ApiRequestUtils.createLabel(labelStorySubmitBean, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        if (!activity.isFinishing()) {// Activity不在被销毁的过程中
                                            ToastUtils.showToastResId(R.string.loading_fail);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (!activity.isFinishing() && btnView != null) {// Activity不在被销毁的过程中
                                            btnView.setEnabled(true);
                                        }
                                        context.cancleProcessDialog();
                                    }

                                    @Override
                                    public void onStart() {
                                        if (!activity.isFinishing() && btnView != null) {// Activity不在被销毁的过程中
                                            btnView.setEnabled(false);
                                        }
                                        context.showProcessDialog(context.getString(R.string.is_meetoo));
                                    }

                                    @Override
                                    public void onSuccess(String content) {
                                        try {
                                            JSONObject jsonSuccess = new JSONObject(content).getJSONObject("success");
                                            int status = jsonSuccess.getInt("status");
                                            if (status == 0) {
                                                // The toast uses the tapped label's text, while the
                                                // database and the posted bean get the values parsed
                                                // from the reply; there is no caller handler to
                                                // notify here.
                                                ToastUtils.showToast("" + "给自己贴上了“" + labelBean.label + "");
                                                LabelBean newLabelBean = LabelBean.parseGetJson(content);
                                                DatabaseManager.insertOrUpdateLabel(newLabelBean);
                                                labelStorySubmitBean.label_id = Long.valueOf(newLabelBean.id);
                                                labelStorySubmitBean.label_count = newLabelBean.label_count;
                                                EventBus.getDefault().post(labelStorySubmitBean);
                                            } else {
                                                ToastUtils.showToast(jsonSuccess.optString("message"));
                                            }
                                        } catch (Exception e) {
                                            ToastUtils.showToastResId(R.string.loading_err);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        showDialog2Main(context, context.getString(R.string.meetoo_no_info_department), context.getString(R.string.no_name_department_button));
                    }
                } else {
                    showDialog2Main(context, context.getString(R.string.meetoo_no_info_username), context.getString(R.string.no_name_username_button));
                }
            } else {
                showDialog2Main(context, context.getString(R.string.meetoo_no_info_head), context.getString(R.string.no_name_head_button));
            }


    }

    /**
     * Cached server prefix for relative file paths; null means it has not been read from
     * preferences yet.
     */
    private static String File_Server_IP;

    public static String getFileServerIP() {
        // Loaded lazily from the file_server_ip default preference; if that read also gives null,
        // the next call reads preferences again.
        if (null == File_Server_IP) {
            File_Server_IP = PrefsUtils.getDefaultPref("file_server_ip");
        }
        return File_Server_IP;
    }

    public static void setFileServerIP(String ip) {
        // Empty input and an unchanged address return early, so nothing is rewritten or logged.
        if(StringUtils.isEmpty(ip)|| ip.equals(File_Server_IP)){
            return;
        }
        File_Server_IP = ip;
        // Stored under key file_server_ip, the key getFileServerIP reads when its cache is empty.
        PrefsUtils.putPrefs(null, "file_server_ip", ip);
        log("File_Server_IP=="+File_Server_IP);
    }

    public static void setSDevToken(String token) {
        // Only empty tokens are ignored; an unchanged token is written again, unlike in
        // setFileServerIP.
        if(StringUtils.isEmpty(token)){
            return;
        }
        S_Dev_Token = token;
        PrefsUtils.putPrefs(null, "dev_token", token);
    }

    private static String S_Dev_Token;

    public static String getSDevToken() {
        // Lazily read from the dev_token default preference, and read again while the result is
        // null.
        if (null == S_Dev_Token) {
            S_Dev_Token = PrefsUtils.getDefaultPref("dev_token");
        }
        return S_Dev_Token;
    }

    public static String fixFileUrl(String url) {
        // Empty values and anything starting with http, which includes https, come back unchanged.
        // Any other path is joined to the server prefix with no separator added, so prefix P and
        // path /a.jpg give P/a.jpg. With no stored prefix, string concatenation puts the text null
        // in front.
        if (StringUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return getFileServerIP() + url;
    }

    public static String fixSmallImgUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        // Both branches append /200, so a full link becomes link/200 and the relative path /a.jpg
        // becomes prefix plus /a.jpg/200.
        if (url.startsWith("http")) {
            return url + "/" + 200;
        }
        return WelrerioApplication.getFileServerIP() + url + "/" + 200;
    }

    private static String S_Ver_Value;

    public static String getSVerValue() {
        if (null == S_Ver_Value) {
            S_Ver_Value = getLocalVersionName();
        }
        return S_Ver_Value;
    }

    /**
     * Screen metrics are cached on first use; zero means not yet measured.
     */
    private static int Screen_Width;
    private static int Screen_Height;
    private static float Screen_Density;

    public static float getScreenDensity() {
        // Values come from the application context's display metrics and are read only once, so a
        // width measured in portrait is still returned after the screen rotates.
        if (Screen_Density <= 0) {

            Screen_Density = applicationContext.getResources().getDisplayMetrics().density;
        }
        return Screen_Density;
    }

    public static int getScreenWidth() {
        if (Screen_Width <= 0) {
            Screen_Width = applicationContext.getResources().getDisplayMetrics().widthPixels;
        }
        return Screen_Width;
    }

    public static int getScreenHeight() {
        if (Screen_Height <= 0) {
            Screen_Height = applicationContext.getResources().getDisplayMetrics().heightPixels;
        }
        return Screen_Height;
    }

    public static String getRandomLabel(ArrayList<LabelBean> labelList) {
        if (labelList != null && labelList.size() > 0) {
            // Math.random() is below 1, so the index always falls in 0 to size minus 1 and the
            // range check is only a guard.
            int index = (int) (Math.random() * labelList.size());
            if (index < 0 || index >= labelList.size()) {
                index = 0;
            }
            // Index 0 is moved to 1 whenever there is more than one entry, so the first label is
            // returned only from a one-item list. With three labels, random values under 2/3 give
            // index 1 and the rest give 2, so index 1 comes up two times in three.
            if (index < 1 && labelList.size() > 1) {
                index = 1;
            }
            return "" + labelList.get(index).label + "";
        } else {
            return "";
        }
    }

    /** 获取小黄条字符串 */
    public static String getLabelStr(LabelBean label) {
        String labStr = "";
        if (label != null) {
            // Only type 102 labels are rewritten: the text 0 yields an empty string, and a numeric
            // text of at most four characters goes to getLabelGrade. Other labels, and type 102
            // labels that fail both tests, return their text as is.
            if (label.lable_type == 102) {// 年级
                if ("0".equals(label.label)) {
                    return "";
                }

                if (label.label.length() <= 4 && StringUtils.isNumeric(label.label)) {// 是一个年
                    return getLabelGrade(Integer.parseInt(label.label));
                }
            }
            labStr = label.label;
        }
        return labStr;
    }

    public static String getLabelGrade(int labelGrande) {
        String gradeStr = "";

        // Taking Y as the current calendar year, a label equal to Y uses grade_format and years
        // from Y-4 to Y-1 use go_grade_format. Anything at or below Y-5 uses apply_grade_format
        // with only the school name, and a year after Y is shown as its plain number. The year is
        // passed as its last two digits, so a year ending in 07 is passed as 7 and the format
        // string decides any padding.
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        if (labelGrande <= curYear) {// 高于当前年份时直接显示年份
            if (curYear == labelGrande) {
                gradeStr = applicationContext.getString(R.string.grade_format, UserPrefs.getSchoolName(), labelGrande%100);
            } else {
                if (labelGrande > (curYear - 5)) {
                    gradeStr = applicationContext.getString(R.string.go_grade_format, UserPrefs.getSchoolName(), labelGrande%100);
                } else {
                    gradeStr = applicationContext.getString(R.string.apply_grade_format, UserPrefs.getSchoolName());
                }
            }
        } else {
            gradeStr = String.valueOf(labelGrande);
        }
        return gradeStr;
    }

    public static String getShareTitle(String name) {
        // One of the share_title_default strings is picked at random and its format placeholder
        // filled with name; the index check is a guard, as Math.random() is below 1.
        String[] shareTitles = BaseApplication.applicationContext.getResources().getStringArray(R.array.share_title_default);
        int index = (int) (Math.random() * shareTitles.length);
        if (index < 0 || index >= shareTitles.length) {
            index = 0;
        }
        return String.format(shareTitles[index], name);
    }

    /**
     * The positive button opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and the extra
     * no_name_department set to true whichever profile item was missing, so a missing avatar or
     * username sends the same extra.
     */
    public static void showDialog2Main(final Activity context, String message, String buttonStr) {
        final Activity activity = context;
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage(message);
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent go2MainAty = new Intent(activity, MainActivity.class);
                go2MainAty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                go2MainAty.putExtra("no_name_department", true);
                activity.startActivity(go2MainAty);
            }
        });
        confirmDialog.show();
    }

    /** 用于隐藏软键盘 */
    public static void hideSoftInput(View view) {
        if (view != null) {
            // The keyboard is hidden for the window that holds the given view; a null view does
            // nothing.
            InputMethodManager imm = (InputMethodManager) BaseApplication.applicationContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void log(String msg) {
        // Messages go to logcat with tag LL only while isDebug is set.
        if (isDebug) {
            Log.i("LL", msg);
        }
    }

    public static void go2CommentAty(Activity activity, LabelBean labelBean, LabelDetailBean metooData, int position) {
        // Same three profile checks in the same order as the label actions, each returning early
        // after its dialog, so the comment screen opens only for a complete profile.
        if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_user_head")) || "1".equals(PrefsUtils.getPref("shared_login_file", "head_is_no_pass"))) {
            showDialog2Main(activity, activity.getString(R.string.go2comment_no_info_head), activity.getString(R.string.no_name_head_button));
            return;
        }

        if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_username")) || "1".equals(PrefsUtils.getPref("shared_login_file", "uname_is_no_pass"))) {
            showDialog2Main(activity, activity.getString(R.string.go2comment_no_info_username), activity.getString(R.string.no_name_username_button));
            return;
        }

        if (StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_department"))) {
            showDialog2Main(activity, activity.getString(R.string.go2comment_no_info_department), activity.getString(R.string.no_name_department_button));
            return;
        }

        // labelData, metooData and position are the extras the comment screen receives; putExtra
        // accepts both beans, so each must be Serializable or Parcelable.
        Intent go2Comment = new Intent();
        go2Comment.setClass(activity, CommentsActivity.class);
        go2Comment.putExtra("labelData", labelBean);
        go2Comment.putExtra("metooData", metooData);
        go2Comment.putExtra("position", position);
        activity.startActivity(go2Comment);
    }
}
