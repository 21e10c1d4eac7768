/*
 * Handles the server reply to a department submission. onStart disables the view given by the
 * dialog callback and shows a progress dialog, and onFinish undoes both. onSuccess acts only when
 * the reply's "success" object has status 0. The activity and the cached dialog are reached
 * through the input dialog, its click listener and the adapter.
 */
package com.welrerio.adpater;

import android.view.View;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.db.DatabaseManager;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class DepartmentSubmitHandler extends AsyncHttpResponseHandler {

    final String department;
    final LabelStorySubmitBean submitBean;
    final View view;
    final DepartmentInputDialog dialog;

    DepartmentSubmitHandler(DepartmentInputDialog departmentinputdialog, String s, LabelStorySubmitBean labelstorysubmitbean, View view1) {
        super();
        dialog = departmentinputdialog;
        department = s;
        submitBean = labelstorysubmitbean;
        view = view1;
    }

    @Override
    public void onFinish() {
        // The view is left alone once the activity is finishing, and a null view is skipped.
        if(!dialog.listener.adapter.activity.isFinishing() && view != null)
            view.setEnabled(true);
        dialog.listener.adapter.activity.cancleProcessDialog();
    }

    @Override
    public void onStart() {
        if(!dialog.listener.adapter.activity.isFinishing() && view != null)
            view.setEnabled(false);
        dialog.listener.adapter.activity.showProcessDialog(dialog.listener.adapter.activity.getString(R.string.submit_wait_msg));
    }

    @Override
    public void onSuccess(String s) {
        try {
            JSONObject jsonobject = (new JSONObject(s)).getJSONObject("success");
            // The server message is shown before the status check, so it also appears when the
            // submission is rejected.
            ToastUtils.showToast(jsonobject.optString("message"));
            if (jsonobject.getInt("status") == 0) {
                ((TextView) dialog.view.findViewById(R.id.department_need)).setText(department);
                PrefsUtils.putPrefs("shared_login_file", "shared_key_department", department);
                LabelBean labelbean = LabelBean.parseGetJson(s);
                DatabaseManager.insertOrUpdateLabel(labelbean);
                // The id and count are copied into the bean before posting so subscribers receive
                // the server's values.
                submitBean.label_id = Long.valueOf(labelbean.id);
                submitBean.label_count = labelbean.label_count;
                EventBus.getDefault().post(submitBean);
                // Dismissing and then nulling the cached dialog makes the next click build a fresh
                // one.
                dialog.listener.adapter.departmentDialog.dismiss();
                dialog.listener.adapter.departmentDialog = null;
            }
        } catch (Exception e) {
            // Any failure above, such as a missing "success" object or status field, ends with a
            // generic data-error toast and leaves the dialog open.
            ToastUtils.showToastResId(R.string.toast_data_error);
        }
    }
}
