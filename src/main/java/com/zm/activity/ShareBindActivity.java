/*
 * Shows four ShareSDK social platforms (Tencent Weibo, Renren, Sina Weibo, QZone), each with one
 * button that binds or unbinds that account. onCreate fills the view holder, attaches itself as
 * click listener, gets the Platform objects and paints each button from isValid(). A tap on a
 * bound platform opens a confirmation dialog that calls removeAccount and restyles the button. A
 * tap on an unbound platform starts authorize with the shared listener. On success the listener
 * posts a numbered Message to the handler, which switches that button to the bound style.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.base.ZmBaseActivity;
import com.zm.utils.zViewBox;

import java.util.HashMap;

/**
 * Passes itself to setOnClickListener for every clickable view, so the onClick below receives all
 * taps and dispatches on view id.
 */
public class ShareBindActivity extends ZmBaseActivity {

    /**
     * Codes 1 to 4 identify a platform for showCancleDialog and also serve as the handler's case
     * labels.
     */
    private final int RENREN = 1;
    private final int SINA = 2;
    private final int QQ = 3;
    private final int QZONE = 4;
    /**
     * Null until initView runs; every click path dereferences these without a check.
     */
    private Platform qzone;
    private Platform renren;
    private Platform tWeiboShare;
    private Platform sinaWeibo;
    /**
     * One listener instance is registered on whichever platform is being authorized.
     */
    private paListener pListener;
    private PageViewList pageViewaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharebind);
        // Must run first, because setClickListen and initView both read fields of pageViewaList
        // that it fills.
        findViewById();
        setClickListen();
        initView();
    }

    private void initView() {

        qzone = ShareSDK.getPlatform(this, QZone.NAME);
        tWeiboShare = ShareSDK.getPlatform(this, TencentWeibo.NAME);
        renren = ShareSDK.getPlatform(this, Renren.NAME);
        sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        pListener = new paListener();
        // Needs all four Platform fields assigned above, since it calls isValid() on each.
        initShareState();
    }

    /**
     * Bound means the cancel background, dark text and the unbind label; unbound means the bind
     * background, white text and the bind label. showCancleDialog and the handler repeat these
     * same three calls, so a style change must be made in all three places.
     */
    private void initShareState() {

        if (tWeiboShare.isValid()) {
            pageViewaList.btnShareTecent.setBackgroundResource(R.anim.btn_bangding_cancel);
            pageViewaList.btnShareTecent.setTextColor(Color.parseColor("#4D4A45"));
            pageViewaList.btnShareTecent.setText("取消绑定");
        } else {
            pageViewaList.btnShareTecent.setBackgroundResource(R.anim.btn_bangding);
            pageViewaList.btnShareTecent.setTextColor(Color.parseColor("#FFFFFF"));
            pageViewaList.btnShareTecent.setText("绑定");
        }

        if (renren.isValid()) {
            pageViewaList.btnShareRenRen.setBackgroundResource(R.anim.btn_bangding_cancel);
            pageViewaList.btnShareRenRen.setTextColor(Color.parseColor("#4D4A45"));
            pageViewaList.btnShareRenRen.setText("取消绑定");
        } else {
            pageViewaList.btnShareRenRen.setBackgroundResource(R.anim.btn_bangding);
            pageViewaList.btnShareRenRen.setTextColor(Color.parseColor("#FFFFFF"));
            pageViewaList.btnShareRenRen.setText("绑定");
        }

        if (sinaWeibo.isValid()) {
            pageViewaList.btnShareSina.setBackgroundResource(R.anim.btn_bangding_cancel);
            pageViewaList.btnShareSina.setTextColor(Color.parseColor("#4D4A45"));
            pageViewaList.btnShareSina.setText("取消绑定");
        } else {
            pageViewaList.btnShareSina.setBackgroundResource(R.anim.btn_bangding);
            pageViewaList.btnShareSina.setTextColor(Color.parseColor("#FFFFFF"));
            pageViewaList.btnShareSina.setText("绑定");
        }

        if (qzone.isValid()) {
            pageViewaList.btnShareQzone.setBackgroundResource(R.anim.btn_bangding_cancel);
            pageViewaList.btnShareQzone.setTextColor(Color.parseColor("#4D4A45"));
            pageViewaList.btnShareQzone.setText("取消绑定");
        } else {
            pageViewaList.btnShareQzone.setBackgroundResource(R.anim.btn_bangding);
            pageViewaList.btnShareQzone.setTextColor(Color.parseColor("#FFFFFF"));
            pageViewaList.btnShareQzone.setText("绑定");
        }
    }

    private void setClickListen() {

        pageViewaList.imgtopback.setOnClickListener(this);
        pageViewaList.btnShareTecent.setOnClickListener(this);
        pageViewaList.btnShareRenRen.setOnClickListener(this);
        pageViewaList.btnShareSina.setOnClickListener(this);
        pageViewaList.btnShareQzone.setOnClickListener(this);

    }

    /**
     * Overloads Activity.findViewById(int) with no arguments; it builds the holder and lets
     * zViewBox.viewBox populate its fields before anything reads them.
     */
    private void findViewById() {

        pageViewaList = new PageViewList();
        zViewBox.viewBox(this, pageViewaList);
        pageViewaList.txtTop.setText("绑定平台");
        // Hides the right-hand icon of the shared title bar.
        pageViewaList.imgTopRight.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

        // For the Tencent, Renren and Sina cases, the analytics event is logged after the check,
        // whether the tap led to binding or to unbinding.
        switch (v.getId()) {
            case R.id.imgtopback:
                finish();
                break;
            case R.id.btnShareTecent:
                checkingTecentShare();
                MobclickAgent.onEvent(this, "ShareTencentWeibo");
                break;
            case R.id.btnShareRenRen:
                checkingShareRenRen();
                MobclickAgent.onEvent(this, "ShareRenRen");
                break;
            case R.id.btnShareSina:
                checkingShareSina();
                MobclickAgent.onEvent(this, "ShareSina");
                break;
            case R.id.btnShareQzone:
                checkingShareQzone();
                break;
            default:
                break;
        }

    }

    /**
     * Toggles on isValid(): a bound account gets a confirmation dialog, and an unbound one starts
     * authorization.
     */
    private void checkingShareQzone() {

        if (qzone.isValid()) {
            showCancleDialog(QZONE);
        } else {
            // The listener is set before authorize() so that the outcome reaches pListener; of the
            // four platforms, only this one calls SSOSetting first.
            qzone.setPlatformActionListener(pListener);
            qzone.SSOSetting(true);
            qzone.authorize();
        }
    }

    private void checkingShareSina() {

        if (sinaWeibo.isValid()) {
            showCancleDialog(SINA);
        } else {
            sinaWeibo.setPlatformActionListener(pListener);
            sinaWeibo.authorize();
        }
    }

    private void checkingShareRenRen() {

        if (renren.isValid()) {
            showCancleDialog(RENREN);
        } else {
            renren.setPlatformActionListener(pListener);
            renren.authorize();
        }
    }

    private void checkingTecentShare() {

        if (tWeiboShare.isValid()) {
            showCancleDialog(QQ);
        } else {
            tWeiboShare.setPlatformActionListener(pListener);
            tWeiboShare.authorize();
        }
    }

    /**
     * Receives authorization results. Only onComplete changes UI state, and it does so through the
     * handler instead of touching views here; cancel and error only show a toast.
     */
    class paListener implements PlatformActionListener {

        @Override
        public void onCancel(Platform arg0, int arg1) {

            showToast("取消绑定", Toast.LENGTH_SHORT, false);
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            // A message that was already sent cannot be sent again, so take a fresh one each time
            Message msg = handler.obtainMessage();
            // The platform's class name comes before the "@" of its default toString()
            String[] osData = arg0.toString().split("@");
            // Matches the class-name prefix against fully qualified names: Tencent Weibo sends 1,
            // QZone 2, Renren 3 and Sina Weibo 4. Any other platform sends no message.
            if ("cn.sharesdk.tencent.weibo.TencentWeibo".equals(osData[0])) {
                msg.what = 1;
                handler.sendMessage(msg);
            } else if ("cn.sharesdk.tencent.qzone.QZone".equals(osData[0])) {
                msg.what = 2;
                handler.sendMessage(msg);
            } else if ("cn.sharesdk.renren.Renren".equals(osData[0])) {
                msg.what = 3;
                handler.sendMessage(msg);
            } else if ("cn.sharesdk.sina.weibo.SinaWeibo".equals(osData[0])) {
                msg.what = 4;
                handler.sendMessage(msg);

            }
            // Shown after every completion, including a platform that matched none of the names
            // above.
            showToast("绑定成功", Toast.LENGTH_SHORT, false);
        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            showToast("绑定失败", Toast.LENGTH_SHORT, false);
        }
    }

    /**
     * Plain holder whose public fields zViewBox.viewBox fills; they stay null if it cannot match
     * them.
     */
    class PageViewList {

        public Button btnShareTecent;
        public Button btnShareRenRen;
        public Button btnShareSina;
        public Button btnShareQzone;
        public TextView txtTop;
        public ImageView imgTopRight;
        public ImageView imgtopback;
    }

    /**
     * Expects one of the four platform codes. Any other value removes nothing, yet the success
     * toast still shows. The dialog is cancelable, so Back dismisses it just as the no-op negative
     * button does.
     */
    private void showCancleDialog(final int platform) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定取消绑定吗?");
        builder.setCancelable(true);
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (platform == RENREN) {
                    // The account is removed and the button restyled immediately; this callback
                    // runs from the dialog, so no handler is needed.
                    renren.removeAccount();
                    pageViewaList.btnShareRenRen.setBackgroundResource(R.anim.btn_bangding);
                    pageViewaList.btnShareRenRen.setTextColor(Color.parseColor("#FFFFFF"));
                    pageViewaList.btnShareRenRen.setText("绑定");
                } else if (platform == SINA) {
                    sinaWeibo.removeAccount();
                    pageViewaList.btnShareSina.setBackgroundResource(R.anim.btn_bangding);
                    pageViewaList.btnShareSina.setTextColor(Color.parseColor("#FFFFFF"));
                    pageViewaList.btnShareSina.setText("绑定");
                } else if (platform == QQ) {
                    tWeiboShare.removeAccount();
                    pageViewaList.btnShareTecent.setBackgroundResource(R.anim.btn_bangding);
                    pageViewaList.btnShareTecent.setTextColor(Color.parseColor("#FFFFFF"));
                    pageViewaList.btnShareTecent.setText("绑定");
                } else if (platform == QZONE) {
                    qzone.removeAccount();
                    pageViewaList.btnShareQzone.setBackgroundResource(R.anim.btn_bangding);
                    pageViewaList.btnShareQzone.setTextColor(Color.parseColor("#FFFFFF"));
                    pageViewaList.btnShareQzone.setText("绑定");
                }
                // Runs after whichever branch matched, with no check that removeAccount succeeded.
                showToast("取消成功", Toast.LENGTH_SHORT, false);

            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Cases match msg.what by numeric value from onComplete, not by platform meaning. 1 (labelled
     * RENREN) restyles the Tencent button, 2 (SINA) the QZone button, 3 (QQ) the Renren button and
     * 4 (QZONE) the Sina button. Renumbering either side must keep these pairs.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Only the bound style is applied here; unbinding restyles buttons directly in
            // showCancleDialog.
            switch (msg.what) {
                case RENREN:
                    pageViewaList.btnShareTecent.setBackgroundResource(R.anim.btn_bangding_cancel);
                    pageViewaList.btnShareTecent.setTextColor(Color.parseColor("#4D4A45"));
                    pageViewaList.btnShareTecent.setText("取消绑定");
                    break;
                case SINA:
                    pageViewaList.btnShareQzone.setBackgroundResource(R.anim.btn_bangding_cancel);
                    pageViewaList.btnShareQzone.setTextColor(Color.parseColor("#4D4A45"));
                    pageViewaList.btnShareQzone.setText("取消绑定");
                    break;
                case QQ:
                    pageViewaList.btnShareRenRen.setBackgroundResource(R.anim.btn_bangding_cancel);
                    pageViewaList.btnShareRenRen.setTextColor(Color.parseColor("#4D4A45"));
                    pageViewaList.btnShareRenRen.setText("取消绑定");
                    break;
                case QZONE:
                    pageViewaList.btnShareSina.setBackgroundResource(R.anim.btn_bangding_cancel);
                    pageViewaList.btnShareSina.setTextColor(Color.parseColor("#4D4A45"));
                    pageViewaList.btnShareSina.setText("取消绑定");
                    break;
                default:
                    break;
            }
        }
    };
}
