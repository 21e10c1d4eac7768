/*
 * Shows the picture and introduction of one question set before answering starts. The set and the
 * picture server prefix come from intent extras, or the set is fetched by id from an extra or a
 * link. The big button then opens LabelQADetailAty with that set and closes this screen.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.LabelQaListBean;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能：小黄条题目详情页
 * 
 */
public class LabelQAGuideAty1 extends WelrerioAty {
    /**
     * Set being shown; null until the intent or a parsed response fills it, and the button does
     * nothing while it is null.
     */
    LabelQaListBean qaData;

    /**
     * URL prefix for qaData.pic, taken from the intent extra "pic_server" or replaced by the
     * response's pic_server.
     */
    private String picServer;

    /**
     * Parses the same envelope as the answering screen but keeps entries of every type and returns
     * the first. As a side effect it stores pic_server, only when status is 0. Exceptions are
     * swallowed and give null.
     */
    public LabelQaListBean parseResponse(String responseString) {
        ArrayList<LabelQaListBean> qaList = null;
        try {
            JSONObject resultObj = new JSONObject(responseString);
            JSONObject successObj = resultObj.getJSONObject("success");
            String retMessage = successObj.optString("message");
            ToastUtils.showToast(retMessage);
            int status = successObj.getInt("status");
            if (status == 0) {
                JSONObject contentObj = successObj.getJSONObject("content");
                picServer = contentObj.optString("pic_server");
                String guide = contentObj.getString("guide_label");

                Gson gson = JsonUtils.getGson();
                qaList = gson.fromJson(guide, new TypeToken<ArrayList<LabelQaListBean>>() {
                }.getType());
            }
        } catch (Exception e) {}

        if (qaList != null && qaList.size() > 0)
            return qaList.get(0);
        else
            return null;
    }

    /**
     * The image address is picServer and qaData.pic joined directly, with no separator added.
     */
    public void showDetails() {
        if (qaData != null) {
            setTopTitle(qaData.text);
            Picasso.with(this).load(picServer + qaData.pic).into((ImageView) findViewById(R.id.image));
            ((TextView) findViewById(R.id.introduce)).setText(qaData.introduce);
        }
    }

    /**
     * 根据ID|URL来请求详情
     */
    public void requestData() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToastResId(R.string.noticeOfNetworkUnAvaliable);
            return;
        }

        // Takes the id from the "id" extra, and falls back to the "id" query parameter of the
        // intent's data URI when the extra is empty, as when the screen is opened from a link.
        String dataid = getIntent().getStringExtra("id");
        if (StringUtils.isEmpty((CharSequence) dataid) && getIntent().getData() != null)
            dataid = getIntent().getData().getQueryParameter("id");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams mapParam = ApiRequestUtils.buildCommonParams();
        mapParam.put("m", "QuestionBank");
        mapParam.put("id", dataid);
        client.get("http://mapi.service.example/app/service.do", mapParam, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showProcessDialog();
            }

            @Override
            public void onSuccess(String content) {
                qaData = parseResponse(content);
                showDetails();
            }

            @Override
            public void onFinish() {
                cancleProcessDialog();
            }
        });
    }

    /**
     * picServer is read before showDetails so a set passed directly can load its picture.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        picServer = getIntent().getStringExtra("pic_server");
        qaData = (LabelQaListBean) getIntent().getSerializableExtra("data");
        if (qaData == null) {
            requestData();
        } else {
            showDetails();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_big_button:
                MobclickAgent.onEvent(this, "LabelQaWishAnswerClicked");
                // No "type" extra is sent, so the answering screen gets entryType 0 and ends on
                // the share path.
                if (qaData != null) {
                    Intent intent = new Intent(this, LabelQADetailAty.class);
                    intent.putExtra("data", qaData);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.labelqaguide1);
        findViewById(R.id.topbar_box).setBackgroundResource(R.drawable.img_topbar_bg_1);
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.bottom_big_button).setOnClickListener(this);
    }

}
