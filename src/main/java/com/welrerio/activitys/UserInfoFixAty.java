/*
 * Lets a user edit one profile field (name, department, gender or grade) or fill in all of them at
 * once for a student card registration. The "type" intent extra read in init picks the mode. init
 * shows only the matching sections and loads the gender and department lists, first from PageCache
 * and then from the server, into adapters. The submit checks read the current selection from those
 * adapters. A single-field edit goes through submitLabel with an action code, while registration
 * posts every field plus an optional picture file. On a status of 0 either path writes the new
 * values to the "shared_login_file" prefs, sets refresh flags, finishes the activity and posts a
 * UserEventBean on EventBus.
 */
package com.welrerio.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welrerio.R;
import com.welrerio.adpater.DepartmentListAdapter2;
import com.welrerio.adpater.GenderListAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.DepartmentBean;
import com.welrerio.bean.GenderBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.bean.UserEventBean;
import com.welrerio.custom.ConfirmDialog;
import com.welrerio.custom.LabelEditText;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.custom.WrapListView;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PageCache;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 修改姓名、院系、性别、年级，或完成学生证注册
 */
public class UserInfoFixAty extends WelrerioAty implements View.OnTouchListener {
    /**
     * Screen mode read in init: 0 is registration, 1 name, 2 department, 3 gender, 4 grade. Any
     * other value matches no case in init or onClick, so the submit button then does nothing.
     */
    private int type = 0;

    TextView submitButton;
    private EditText surnameEdit;
    private EditText givenNameEdit;
    private WrapListView genderList;
    private NoScrollListView departmentList;
    private TextView gradeLabel;
    private RadioGroup gradeGroup;
    /**
     * Six radio buttons bound in findViewById to the ids tab1 to tab6. initGradeTabs stores a year
     * in each tag, newest first.
     */
    private RadioButton[] gradeTabs;

    /**
     * Last parsed department list. It stays null until the cache or the server yields a list, and
     * init uses that null to decide whether to load.
     */
    ArrayList<DepartmentBean> departments;
    ArrayList<GenderBean> genders;
    /**
     * Rebuilt on every showGenders call. Its selectedGender is what checkGenderSelected,
     * submitLabel and registration read.
     */
    GenderListAdapter genderAdapter;
    /**
     * Created once by showDepartments and refilled afterwards. Its selectedDepartment feeds
     * validation and both submit paths.
     */
    DepartmentListAdapter2 departmentAdapter;

    // 解析性别JSON
    private ArrayList<GenderBean> parseGenders(final String json) {
        // Expects a "success" object holding "status", "message" and "content.sexs". The message
        // is toasted on every call, including for cached JSON. The Gson-parsed list is returned
        // only when status is 0; a nonzero status or any JSON or Gson exception ends in null,
        // which callers treat as no list.
        try {
            JSONObject response = new JSONObject(json);
            JSONObject status = response.getJSONObject("success");
            ToastUtils.showToast(status.optString("message"));
            final int code = status.getInt("status");
            if (code == 0) {
                String content = status.getJSONObject("content").getString("sexs");
                ArrayList<GenderBean> genders = JsonUtils.getGson().fromJson(content,
                        new TypeToken<ArrayList<GenderBean>>() {
                        }.getType());
                return genders;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sends one changed field. action picks which one (2 name, 3 department, 101 gender, 102
     * grade), and object carries the value as a String, GenderBean or Integer to match.
     */
    private void submitLabel(final Object object, final int action) {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToastResId(R.string.network_not_connected);
            return;
        }

        // The constructor receives the value's string form as the label. For a GenderBean or
        // Integer the label is then emptied and the value moves to sex_type or user_grade, so only
        // name and department keep the string as label.
        LabelStorySubmitBean bean = new LabelStorySubmitBean(action, object.toString());
        if (object instanceof GenderBean) {
            bean.sex_type = Long.valueOf(((GenderBean) object).id);
            bean.label = "";
        } else if (object instanceof Integer) {
            bean.user_grade = ((Integer) object).intValue();
            bean.label = "";
        }
        ApiRequestUtils.createLabel(bean, new AsyncHttpResponseHandler() {

            // onStart and onFinish disable and then re-enable the submit button while a request is
            // in flight. The isFinishing check avoids touching the button of an activity that is
            // closing.
            @Override
            public void onStart() {
                if (!isFinishing())
                    submitButton.setEnabled(false);
                showProcessDialog(getString(R.string.load_waiting));
            }

            @Override
            public void onFinish() {
                if (!isFinishing())
                    submitButton.setEnabled(true);
                cancleProcessDialog();
            }

            @Override
            public void onSuccess(final String json) {
                // Same envelope as parseGenders. The server message is toasted whatever the
                // status.
                try {
                    JSONObject response = new JSONObject(json);
                    JSONObject status = response.getJSONObject("success");
                    ToastUtils.showToast(status.optString("message"));
                    final int code = status.getInt("status");
                    if (code == 0) {
                        UserEventBean eventBean = new UserEventBean();
                        // Each action stores its value under its own pref key and fills only the
                        // matching field of eventBean. The name case also writes
                        // "uname_is_no_pass" as "0", and the gender case saves the type, text and
                        // icon.
                        switch (action) {
                            case 3:
                                PrefsUtils.putPrefs("shared_login_file",
                                        "shared_key_department", object.toString());
                                eventBean.department = object.toString();
                                break;
                            case 2:
                                PrefsUtils.putPrefs("shared_login_file",
                                        "shared_key_username", object.toString(), "uname_is_no_pass", "0");
                                eventBean.user_name = object.toString();
                                break;

                            case 101:
                                if (object instanceof GenderBean) {
                                    PrefsUtils.putPrefs("shared_login_file", "shared_key_sex",
                                            String.valueOf(((GenderBean) object).type), "shared_key_sex_text",
                                            ((GenderBean) object).text, "shared_key_sex_icon",
                                            ((GenderBean) object).icon);
                                    eventBean.gender = ((GenderBean) object);
                                }
                                break;
                            case 102:
                                PrefsUtils.putPrefs("shared_login_file",
                                        "shared_key_grade", object.toString());
                                // This cast holds because onClick sends action 102 only with an
                                // Integer from getSelectedGrade.
                                eventBean.grade = (Integer) object;
                                break;
                        }
                        // 刷新校园列表
                        PrefsUtils.putPrefs("shared_login_file",
                                "shared_campus_refresh", "1");
                        // finish() and the event post happen only when status is 0. On a nonzero
                        // status the screen stays open so the user can try again.
                        finish();

                        //发送用户信息改变事件
                        EventBus.getDefault().post(eventBean);
                    }
                } catch (Exception e) {
                    // Reached on any parse failure, such as a missing "success" object or "status"
                    // key.
                    ToastUtils.showToastResId(R.string.server_error_no_200);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastUtils.showToastResId(R.string.request_fail_error);
            }

        });
    }

    /**
     * Fetches the gender list with method "SexList". needShow decides whether a fresh list is
     * rendered. Without a network, the retry button is offered instead.
     */
    private void requestGenders(final boolean needShow) {
        if (!NetworkUtils.isNetworkConnected()) {
            showRetryButton();
            ToastUtils.showToastResId(R.string.network_not_connected);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiRequestUtils.buildCommonParams();
        params.put("m", "SexList");
        client.post("http://mapi.example/app/service.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error, String content) {
                // showRetryButton acts only while no gender list is held, so a list loaded from
                // cache keeps the screen usable after a failed refresh.
                showRetryButton();
            }

            @Override
            public void onSuccess(final String json) {
                // The list is cached and shown only when it parsed with status 0, so a rejected
                // response is never written to the cache.
                genders = parseGenders(json);
                if (genders != null) {
                    PageCache.writeCache(json, "gender_list");
                    if (needShow)
                        showGenders();
                }
            }
        });
    }

    /**
     * Envelope and status handling are left to JsonUtils.parseResponse. A null result means there
     * is nothing usable to show or cache.
     */
    private ArrayList<DepartmentBean> parseDepartments(final String json) {
        ArrayList<DepartmentBean> departments = (ArrayList<DepartmentBean>) JsonUtils.parseResponse(json,
                new TypeToken<ArrayList<DepartmentBean>>() {
                }.getType());
        return departments;
    }

    /**
     * Same flow as requestGenders, with method "School". There is no retry button on this path:
     * without a network it only toasts.
     */
    private void requestDepartments(final boolean needShow) {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToastResId(R.string.network_not_connected);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiRequestUtils.buildCommonParams();
        params.put("m", "School");
        client.post("http://mapi.example/app/service.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String json) {
                departments = parseDepartments(json);
                if (departments != null) {
                    // The school id is appended to the cache key, so each school keeps its own
                    // department list; loadDepartmentCache reads the same key.
                    PageCache.writeCache(json, "depatment_list" + UserPrefs.getSchoolId());
                    if (needShow)
                        showDepartments();
                }
            }

        });
    }

    /**
     * Checks run in order: empty surname, empty given name, surname over 2, given name over 3
     * (lengths as measured by StringUtils.calcLength). Only the first failure is toasted. The
     * input filters set in findViewById use the same limits of 2 and 3. Example: a valid surname
     * with an empty given name stops at the second check.
     */
    private boolean validateName() {
        String surname = surnameEdit.getText().toString();
        String givenName = givenNameEdit.getText().toString();
        if (StringUtils.isEmpty(surname)) {
            ToastUtils.showToast("请输入姓");
            return false;
        }
        if (StringUtils.isEmpty(givenName)) {
            ToastUtils.showToast("请输入名");
            return false;
        }

        if (StringUtils.calcLength(surname) > 2) {
            ToastUtils.showToastResId(R.string.surname_error);
            return false;
        }

        if (StringUtils.calcLength(givenName) > 3) {
            ToastUtils.showToastResId(R.string.given_name_error);
            return false;
        }
        return true;
    }

    /**
     * Fails both when the list has not loaded yet (null adapter) and when nothing has been picked.
     */
    private boolean checkDepartmentSelected() {
        if (departmentAdapter == null || departmentAdapter.selectedDepartment == null) {
            ToastUtils.showToastResId(R.string.label_no_department);
            return false;
        }
        return true;
    }

    private boolean checkGenderSelected() {
        if (genderAdapter == null || genderAdapter.selectedGender == null) {
            ToastUtils.showToastResId(R.string.label_no_gender);
            return false;
        }
        return true;
    }

    private boolean checkGradeSelected() {
        // A grade counts as picked only when the label is visible and carries a year tag from a
        // tab click. While the tab group is reopened after tapping the label, the check fails even
        // if a year was picked earlier.
        if (gradeLabel.getVisibility() == View.VISIBLE && gradeLabel.getTag() != null) {
            return true;
        }
        ToastUtils.showToastResId(R.string.label_no_grade);
        return false;
    }

    /**
     * Call only after checkGradeSelected passes. submitRegistration unboxes this result to int,
     * and a null tag would throw there.
     */
    private Integer getSelectedGrade() {
        return (Integer) gradeLabel.getTag();
    }

    private void submitRegistration() {
        // Checks short-circuit at the first failure, so only one toast appears, and all of them
        // run before the network check.
        if (!validateName() || !checkDepartmentSelected() || !checkGenderSelected()
                || !checkGradeSelected()) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToastResId(R.string.network_not_connected);
            return;
        }

        // Surname and given name are joined with no separator, the same way the single name edit
        // in onClick joins them.
        String username = surnameEdit.getText().toString() + givenNameEdit.getText().toString();
        int grade = getSelectedGrade();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiRequestUtils.buildCommonParams();
        params.setNeedStream(true);
        params.put("user_name", username);
        params.put("department", departmentAdapter.selectedDepartment.dp_name);
        params.put("sex_type", String.valueOf(genderAdapter.selectedGender.id));
        params.put("user_grade", String.valueOf(grade));
        // 添加Img参数
        try {
            // The picture path comes from the "head" intent extra. If it is absent, new File(null)
            // throws a NullPointerException, which is swallowed, so registration goes on without
            // the Img part.
            params.put("Img", new File(getIntent().getStringExtra("head")));
        } catch (Exception e) {
        }
        // Here the method name travels in the URL rather than in an "m" param.
        client.post(this, "http://mapi.example/app/service.do?m=RegistrationNew", params,
                new RegistrationHandler(username, grade));
    }

    /**
     * Holds the username and grade as they were sent. Department and gender are read again from
     * the adapters on success, so they reflect the selection at that moment.
     */
    class RegistrationHandler extends AsyncHttpResponseHandler {
        String username;
        int grade;

        public RegistrationHandler(String username, int grade) {
            this.username = username;
            this.grade = grade;
        }

        @Override
        public void onStart() {
            if (!isFinishing())
                submitButton.setEnabled(false);
            showProcessDialog(getString(R.string.load_waiting));
        }

        @Override
        public void onFinish() {
            if (!isFinishing())
                submitButton.setEnabled(true);
            cancleProcessDialog();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtils.showToastResId(R.string.request_fail_error);
        }

        @Override
        public void onSuccess(final String json) {
            try {
                JSONObject response = new JSONObject(json);
                JSONObject status = response.getJSONObject("success");
                ToastUtils.showToast(status.optString("message"));
                final int code = status.getInt("status");
                if (code == 0) {
                    // An empty user_pic falls back to the head already stored in prefs.
                    // optJSONObject returns null when a key is missing, and the resulting
                    // exception is caught silently below.
                    String head = status.optJSONObject("content").optJSONObject("user")
                            .optString("user_pic");
                    if (StringUtils.isEmpty(head)) {
                        head = PrefsUtils.getPref("shared_login_file",
                                "shared_key_user_head");
                    }

                    // The event carries every registered field, unlike submitLabel, which fills
                    // only the changed one.
                    UserEventBean eventBean = new UserEventBean();
                    eventBean.head = head;
                    eventBean.user_name = username;
                    eventBean.department = departmentAdapter.selectedDepartment.dp_name;
                    eventBean.gender = genderAdapter.selectedGender;
                    eventBean.grade = grade;
                    // 保存用户信息
                    PrefsUtils.putPrefs("shared_login_file",
                            "shared_key_user_head", head, "shared_key_username",
                            username, "shared_key_department",
                            departmentAdapter.selectedDepartment.dp_name, "shared_key_sex",
                            String.valueOf(genderAdapter.selectedGender.type),
                            "shared_key_sex_text",
                            genderAdapter.selectedGender.text, "shared_key_sex_icon",
                            genderAdapter.selectedGender.icon, "shared_key_grade",
                            String.valueOf(grade));
                    // 刷新校园列表
                    PrefsUtils.putPrefs("shared_login_file",
                            "shared_parter_refresh", "1");
                    // Both "shared_parter_refresh" and "shared_campus_refresh" are set here,
                    // whereas submitLabel sets only the campus flag.
                    PrefsUtils.putPrefs("shared_login_file",
                            "shared_campus_refresh", "1");
                    finish();

                    //发送用户信息改变事件
                    EventBus.getDefault().post(eventBean);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Shows the cached gender JSON only if it still parses with status 0. Parsing the cached copy
     * also toasts its stored message.
     */
    private void loadGenderCache() {
        String gensersJson = PageCache.readCache("gender_list");
        if (gensersJson != null && gensersJson instanceof String) {
            genders = parseGenders(gensersJson.toString());
            if (genders != null)
                showGenders();
        }
    }

    private void loadDepartmentCache() {
        // Uses the same per-school key that requestDepartments writes.
        Object departmentJson = PageCache.readCache("depatment_list" + UserPrefs.getSchoolId());
        if (departmentJson != null && departmentJson instanceof String) {
            departments = parseDepartments(departmentJson.toString());
            if (departments != null)
                showDepartments();
        }
    }

    public void showGenders() {
        // A list now exists, so the retry button is hidden. Each call attaches a brand new
        // adapter.
        findViewById(R.id.retry_button).setVisibility(View.GONE);
        genderAdapter = new GenderListAdapter(this, genders);
        genderList.setAdapter(genderAdapter);
    }

    public void initGradeTabs() {
        // Labels the tabs from the current year Y downward, so tab i gets the tag Y - i. If Y %
        // 100 is 25, tabs one to five show 25, 24, 23, 22 and 21 through the early and normal
        // strings. The last tab uses the "later" string with no year, but its tag is still Y - 5.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < gradeTabs.length; i++) {
            if (i == 0) {
                gradeTabs[i].setText(getString(R.string.grade_tab_early, year % 100));
            } else if (i == gradeTabs.length - 1) {
                gradeTabs[i].setText(R.string.grade_tab_later);
            } else {
                gradeTabs[i].setText(getString(R.string.grade_tab_normal, year % 100));
            }
            gradeTabs[i].setTag(year);
            year--;
        }
    }

    public void confirmExit() {
        // Only registration mode asks for confirmation. Give up dismisses the dialog and finishes;
        // cancel only dismisses it. Every other mode closes at once.
        if (type == 0) {
            // 弹出确认框
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage("确定要放弃已创建的形象？");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.give_up),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void clickLeftBtn(View v) {
        confirmExit();
    }

    public void showRetryButton() {
        // The isFinishing check keeps views of a closing activity untouched. A held gender list
        // means there is nothing to retry.
        if (!isFinishing() && genders == null) {
            findViewById(R.id.retry_button).setVisibility(View.VISIBLE);
        }
    }

    public void showDepartments() {
        // Returns quietly when the list view or the data is missing. Later calls refill the
        // existing adapter object instead of replacing it.
        if (departmentList == null || departments == null) {
            return;
        }
        if (departmentAdapter == null) {
            departmentAdapter = new DepartmentListAdapter2(this, departments);
            departmentList.setAdapter(departmentAdapter);
        } else {
            departmentAdapter.setDepartments(departments);
            departmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void findViewById() {
        // The length filters limit typing to 2 and 3 and use the same error strings as
        // validateName. Grade tab ids are looked up by the names tab1 to tab6, so the layout must
        // define all six or setOnClickListener throws.
        super.findViewById();
        surnameEdit = (EditText) findViewById(R.id.surname_edit);
        givenNameEdit = (EditText) findViewById(R.id.givenname_edit);

        InputFilter[] filters = {new LabelEditText.LabelLengthFilter(2,
                R.string.surname_error)};
        surnameEdit.setFilters(filters);
        filters = new InputFilter[]{new LabelEditText.LabelLengthFilter(3,
                R.string.given_name_error)};
        givenNameEdit.setFilters(filters);
        submitButton = (TextView) findViewById(R.id.submit_button);
        gradeLabel = (TextView) findViewById(R.id.grade_label);
        gradeGroup = (RadioGroup) findViewById(R.id.grade_radio_group);
        genderList = (WrapListView) findViewById(R.id.gender_list);
        departmentList = (NoScrollListView) findViewById(R.id.department_list);
        gradeTabs = new RadioButton[6];
        for (int i = 0; i < 6; i++) {
            gradeTabs[i] = (RadioButton) findViewById(getResources().getIdentifier(
                    "tab" + (i + 1), "id", getPackageName()));
            gradeTabs[i].setOnClickListener(this);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Modes 0, 2 and 3 load their lists from cache first so something shows at once, then
        // request the server, whose successful result redraws the list. Modes 0 and 4 fill the
        // grade tabs. Mode 1 hides school_text and mode 2 hides school_container_inner.
        super.init(savedInstanceState);

        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                setTopTitle("修改姓名");
                findViewById(R.id.fix_name_container).setVisibility(View.VISIBLE);
                findViewById(R.id.department_container).setVisibility(View.GONE);
                findViewById(R.id.gender_container).setVisibility(View.GONE);
                findViewById(R.id.grade_container).setVisibility(View.GONE);
                findViewById(R.id.school_text).setVisibility(View.GONE);
                break;
            case 2:
                setTopTitle("选择院系");
                findViewById(R.id.fix_name_container).setVisibility(View.GONE);
                findViewById(R.id.department_container).setVisibility(View.VISIBLE);
                findViewById(R.id.gender_container).setVisibility(View.GONE);
                findViewById(R.id.grade_container).setVisibility(View.GONE);
                findViewById(R.id.school_container_inner).setVisibility(View.GONE);
                // 加载院系
                if (departments == null) {
                    loadDepartmentCache();
                    requestDepartments(true);
                } else {
                    showDepartments();
                }
                break;
            case 3:
                setTopTitle("选择性别");
                findViewById(R.id.fix_name_container).setVisibility(View.GONE);
                findViewById(R.id.department_container).setVisibility(View.GONE);
                findViewById(R.id.gender_container).setVisibility(View.VISIBLE);
                findViewById(R.id.grade_container).setVisibility(View.GONE);
                // 加载性别
                if (genders == null) {
                    loadGenderCache();
                    requestGenders(true);
                } else {
                    showGenders();
                }
                break;
            case 4:
                setTopTitle("选择年级");
                findViewById(R.id.fix_name_container).setVisibility(View.GONE);
                findViewById(R.id.department_container).setVisibility(View.GONE);
                findViewById(R.id.gender_container).setVisibility(View.GONE);
                findViewById(R.id.grade_container).setVisibility(View.VISIBLE);
                initGradeTabs();
                break;
            case 0:
                setTopTitle("学生证");
                TextView schoolText = (TextView) findViewById(R.id.school_text);
                schoolText.setText(UserPrefs.getSchoolName());
                initGradeTabs();
                // 加载性别
                if (genders == null) {
                    loadGenderCache();
                    requestGenders(true);
                } else {
                    showGenders();
                }
                // 加载院系
                if (departments == null) {
                    loadDepartmentCache();
                    requestDepartments(true);
                } else {
                    showDepartments();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the submit button, the retry button, the grade label and the grade
        // tabs.
        if (v == submitButton) {
            // Hides the soft keyboard before any validation toast appears.
            WelrerioApplication.hideSoftInput(surnameEdit);
            switch (type) {
                case 1:
                    if (validateName()) {
                        submitLabel(surnameEdit.getText().toString()+givenNameEdit.getText().toString(),
                                2);
                    }
                    break;
                case 2:
                    if (checkDepartmentSelected()) {
                        submitLabel(departmentAdapter.selectedDepartment.dp_name,
                                3);
                    }
                    break;
                case 3:
                    if (checkGenderSelected()) {
                        submitLabel(genderAdapter.selectedGender,
                                101);
                    }
                    break;
                case 4:
                    if (checkGradeSelected()) {
                        submitLabel(getSelectedGrade(), 102);
                    }
                    break;
                case 0:
                    submitRegistration();
                    break;
            }
        } else if (v.getId() == R.id.retry_button) {
            // Retry refetches both lists, even in modes that show only one of them.
            requestGenders(true);
            requestDepartments(true);
        } else if (v == gradeLabel) {
            // Tapping the label reopens the tab group so another year can be picked.
            gradeLabel.setVisibility(View.GONE);
            gradeGroup.setVisibility(View.VISIBLE);
        } else {
            // Remaining clicks come from the grade tabs, whose tag is the year set in
            // initGradeTabs. Every label but the last one shows that year % 100. Copying the tag
            // onto gradeLabel is what checkGradeSelected and getSelectedGrade rely on.
            int selectedYear = (Integer) v.getTag();
            if (v == gradeTabs[0]) {
                gradeLabel.setText(getString(R.string.grade_label_early, UserPrefs.getSchoolName(), selectedYear % 100));
            } else if (v == gradeTabs[gradeTabs.length - 1]) {
                gradeLabel.setText(getString(R.string.grade_label_later, UserPrefs.getSchoolName()));
            } else {
                gradeLabel.setText(getString(R.string.grade_label_normal, UserPrefs.getSchoolName(), selectedYear % 100));
            }
            gradeLabel.setTag(selectedYear);
            gradeLabel.setVisibility(View.VISIBLE);
            gradeGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key lets confirmExit decide whether to ask before closing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WelrerioApplication.hideSoftInput(surnameEdit);
        // Returning false lets the scroll view and layout still handle the touch after the
        // keyboard is hidden.
        return false;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_user_info_fix);
        // Gives the title bar its selector background right after the layout is set.
        findViewById(R.id.title_container).setBackgroundResource(R.drawable.bg_selector);
    }

    @Override
    public void setListener() {
        // Needs findViewById to have run first, since submitButton and gradeLabel must already be
        // assigned.
        super.setListener();
        submitButton.setOnClickListener(this);
        gradeLabel.setOnClickListener(this);
        findViewById(R.id.retry_button).setOnClickListener(this);
        findViewById(R.id.user_info_scrollview).setOnTouchListener(this);
        findViewById(R.id.user_info_layout).setOnTouchListener(this);
    }
}
