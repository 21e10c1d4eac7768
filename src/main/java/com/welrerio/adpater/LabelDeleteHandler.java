/*
 * Handles the server reply to a label deletion: a progress dialog is shown from start to finish,
 * and a status of 0 in the reply's "success" object removes the label from the local database and
 * posts the submitted bean on EventBus.
 */
package com.welrerio.adpater;

import com.welrerio.R;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.db.DatabaseManager;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class LabelDeleteHandler extends AsyncHttpResponseHandler {

    final LabelStorySubmitBean submitBean;
    final LabelAdapter adapter;

    LabelDeleteHandler(LabelAdapter labeladapter, LabelStorySubmitBean labelstorysubmitbean) {
        super();
        adapter = labeladapter;
        submitBean = labelstorysubmitbean;
    }

    @Override
    public void onFinish() {
        adapter.activity.cancleProcessDialog();
    }

    @Override
    public void onStart() {
        adapter.activity.showProcessDialog(adapter.activity.getString(R.string.submit_wait_msg));
    }

    @Override
    public void onSuccess(String s) {
        try {
            JSONObject jsonobject = (new JSONObject(s)).getJSONObject("success");
            // The message toast appears whatever the status.
            ToastUtils.showToast(jsonobject.optString("message"));
            if (jsonobject.getInt("status") == 0) {
                // The local row is removed before the event is posted.
                DatabaseManager.deleteLabel(submitBean.label);
                EventBus.getDefault().post(submitBean);
            }
        } catch (Exception e) {
            // Malformed replies or missing fields end in a generic error toast, with nothing
            // deleted or posted.
            ToastUtils.showToastResId(R.string.toast_data_error);
        }
    }
}
