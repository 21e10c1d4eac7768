/*
 * Handles the server reply to a name submission. While the request runs, the view from the dialog
 * callback is disabled and a progress dialog is shown, and onFinish undoes both. On status 0 the
 * name is shown, saved to preferences and stored as a label, the bean is completed and posted, and
 * the cached name dialog is closed. The activity and dialog are reached through the input dialog,
 * its listener and the adapter.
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

class NameSubmitHandler extends AsyncHttpResponseHandler {

    final String name;
    final LabelStorySubmitBean submitBean;
    final View view;
    final NameInputDialog dialog;

    NameSubmitHandler(NameInputDialog nameinputdialog, String s, LabelStorySubmitBean labelstorysubmitbean, View view1) {
        super();
        dialog = nameinputdialog;
        name = s;
        submitBean = labelstorysubmitbean;
        view = view1;
    }

    @Override
    public void onFinish() {
        // Skipped when the activity is finishing or no view was given.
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
            // Shown before the status check, so a rejected name also shows the server's message.
            ToastUtils.showToast(jsonobject.optString("message"));
            if (jsonobject.getInt("status") == 0) {
                ((TextView) dialog.view.findViewById(R.id.label_need)).setText(name);
                PrefsUtils.putPrefs("shared_login_file", "shared_key_username", name);
                LabelBean labelbean = LabelBean.parseGetJson(s);
                DatabaseManager.insertOrUpdateLabel(labelbean);
                // Filled in before posting so subscribers receive the server's id and count.
                submitBean.label_id = Long.valueOf(labelbean.id);
                submitBean.label_count = labelbean.label_count;
                EventBus.getDefault().post(submitBean);
                dialog.listener.adapter.nameEditDialog.dismiss();
                // Nulling the field makes the next name click build a new dialog.
                dialog.listener.adapter.nameEditDialog = null;
            }
        } catch (Exception e) {
            // Any parse failure or missing field gives a generic error toast and keeps the dialog
            // open.
            ToastUtils.showToastResId(R.string.toast_data_error);
        }
    }
}
