/*
 * A dialog offering six report reasons read from a string array. Tapping a reason dismisses the
 * dialog and posts a report on the object given to setData. onCreate inflates the layout and wires
 * the buttons through the public findViewById(). doReport adds the report type, target id and
 * reason code to the common parameters. It shows the host activity's progress dialog while the
 * request runs and toasts the server's reply. setData must be called first; otherwise the id is
 * null and the type is 0 when the request is built.
 */
package com.welrerio.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.ToastUtils;

import org.json.JSONObject;

public class ReportDialog extends Dialog implements View.OnClickListener {

    /**
     * Sent as inform_type. It is 0 until setData is called.
     */
    private int inform_type;
    private String id;
    public TextView mBtnOne;
    public TextView mBtnTwo;
    public TextView mBtnThree;
    public TextView mBtnFour;
    public TextView mBtnFive;
    public TextView mBtnSix;
    /**
     * Set only by the themed constructor, which casts the Context, so that constructor needs a
     * BaseFragAty. onCreate reads this field, so the dialog must be built with that constructor.
     */
    BaseFragAty context;

    public ReportDialog(Context context) {
        super(context);
    }

    public ReportDialog(Context context, int theme) {
        super(context, theme);
        this.context = (BaseFragAty) context;
    }

    /**
     * 执行举报操作
     */
    private void doReport(int code) {
        // When offline, no request is made. Only a network error toast is shown.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToastResId(R.string.error_network);
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiRequestUtils.buildCommonParams();
        // The request sends the module name, the report type, the reported object's id, and the
        // reason code from 1 to 6.
        params.put("m", "Inform");
        params.put("inform_type", String.valueOf(inform_type));
        params.put("inform_obj", id);
        params.put("inform_code", String.valueOf(code));

        client.post("http://mapi.example/app/service.do", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // The null check covers the single-argument constructor. The progress
                        // dialog opened here is closed in onFinish, which runs whether the request
                        // succeeds or fails.
                        if (context != null)
                            context.showProcessDialog(context
                                    .getString(R.string.submiting));
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject jsonObj = new JSONObject(content);
                            // Expects a top-level "success" object and toasts its message. A parse
                            // error or a missing object falls to the catch, which shows the
                            // generic server error.
                            JSONObject objMes = jsonObj
                                    .getJSONObject("success");
                            String message = objMes.optString("message");
                            ToastUtils.showToast(message);
                            // getInt throws if status is missing or not a number. That also
                            // reaches the catch, after the message toast has already been shown.
                            objMes.getInt("status");
                        } catch (Exception e) {
                            ToastUtils.showToastResId(R.string.error_server);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (context != null)
                            context.cancleProcessDialog();
                    }
                });
    }

    /**
     * Finds the six reason buttons and labels them in order from report_arrays, so the array needs
     * at least six entries. It also routes all eight buttons to onClick.
     */
    public void findViewById() {
        String[] reports = context.getResources().getStringArray(
                R.array.report_arrays);
        mBtnOne = (TextView) findViewById(R.id.dialog_report_one);
        mBtnTwo = (TextView) findViewById(R.id.dialog_report_two);

        mBtnThree = (TextView) findViewById(R.id.dialog_report_three);
        mBtnFour = (TextView) findViewById(R.id.dialog_report_four);

        mBtnFive = (TextView) findViewById(R.id.dialog_report_five);
        mBtnSix = (TextView) findViewById(R.id.dialog_report_six);

        mBtnOne.setText(reports[0]);
        mBtnTwo.setText(reports[1]);
        mBtnThree.setText(reports[2]);
        mBtnFour.setText(reports[3]);
        mBtnFive.setText(reports[4]);
        mBtnSix.setText(reports[5]);

        mBtnOne.setOnClickListener(this);
        mBtnTwo.setOnClickListener(this);
        mBtnThree.setOnClickListener(this);
        mBtnFour.setOnClickListener(this);
        mBtnFive.setOnClickListener(this);
        mBtnSix.setOnClickListener(this);

        findViewById(R.id.dialog_report_cancel).setOnClickListener(this);
        findViewById(R.id.btn_report_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_report_one: {
                // The dialog is dismissed before the request starts. The reason code follows the
                // button's order, so the third button sends 3.
                this.dismiss();
                doReport(1);
                break;
            }
            case R.id.dialog_report_two:
                this.dismiss();
                doReport(2);
                break;
            case R.id.dialog_report_three:
                this.dismiss();
                doReport(3);
                break;
            case R.id.dialog_report_four:
                this.dismiss();
                doReport(4);
                break;

            case R.id.dialog_report_five:
                this.dismiss();
                doReport(5);
                break;

            case R.id.dialog_report_six:
                this.dismiss();
                doReport(6);
                break;
            case R.id.dialog_report_cancel:
            case R.id.btn_report_close:
                this.dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_select);
        // Runs after setContentView, because the lookups need the inflated layout.
        findViewById();
    }

    /**
     * id is the reported object and type its kind. Both are sent with every report.
     */
    public void setData(String id, int type) {
        this.id = id;
        this.inform_type = type;
    }
}
