/*
 * A deprecated dialog that shows a title and a ListView of recommended labels from a
 * RecomdLabelListBean. setData must come before show. setData builds the adapter from the bean's
 * label list. show calls the base show first, which runs onCreate and finds the views, then fills
 * the title from push_msg and attaches the adapter. Three buttons dismiss the dialog, and two of
 * them also log an analytics event.
 */
package com.welrerio.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.RecomdLabelAdapter2;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.RecomdLabelListBean;

@Deprecated
public class RecomdLabelDialog extends Dialog implements View.OnClickListener {

    private RecomdLabelListBean recomdLabelListBean;
    private RecomdLabelAdapter2 mAdapter;
    /**
     * Set only by the BaseFragAty constructor. With the Context constructor it stays null and is
     * passed as null to the adapter and to the analytics call.
     */
    private BaseFragAty context;

    private TextView titleTv;
    private ListView labelLv;

    public RecomdLabelDialog(Context context) {
        super(context);
    }

    public RecomdLabelDialog(BaseFragAty context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.strage_action_cancle:
            // Both cancel buttons log the event. The close button dismisses without logging.
            case R.id.dialog_cancel_btn:
                MobclickAgent.onEvent(context, "RecomdDialogCancelClicked");
                dismiss();
                break;
            case R.id.strage_action_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recomb_label);
        titleTv = (TextView) findViewById(R.id.dialog_title);
        labelLv = (ListView) findViewById(R.id.list_label);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
        findViewById(R.id.strage_action_cancle).setOnClickListener(this);
        findViewById(R.id.strage_action_close).setOnClickListener(this);
    }

    public void setData(RecomdLabelListBean data) {
        this.recomdLabelListBean = data;
        // The adapter is built once from the first data. Later calls replace the bean, which
        // changes the title, but keep the first label list.
        if (mAdapter == null)
            mAdapter = new RecomdLabelAdapter2(context, data.push_label);
    }

    @Override
    public void show() {
        // The base show runs onCreate on the first show, and titleTv and labelLv are set only
        // there, so they must be used after this call.
        super.show();
        titleTv.setText(recomdLabelListBean.push_msg);
        labelLv.setAdapter(mAdapter);
    }

}
