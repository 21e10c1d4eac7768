/*
 * Shows the label answers of one user for one question bank and lets the user submit them, answer
 * again, or share a watermarked screenshot of the result. init reads the user and question from
 * Intent extras; with a user the page renders at once in state 0, otherwise requestQaData loads
 * the saved answer and switches answerState to 1. The bottom buttons branch on answerState: in
 * state 0 the create button submits the labels through createLabels, whose success shows the share
 * panel, while in state 1 it shows the panel directly. prepareShareImage renders the scroll view
 * into a JPEG once and hands its path to the share layout.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.ShareLabelListAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.LabelQaListBean;
import com.welrerio.bean.User;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.custom.ShareLayout;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ActivityStack;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class LabelQaShareAty extends WelrerioAty {
    /**
     * Only the values 0 and 1 are used; it becomes 1 only when requestQaData loads a user, and
     * onClick, handleBack and showShareResult branch on it.
     */
    public int answerState = 0;//0表示答题未提交，1表示答题提交
    /**
     * Null or empty until prepareShareImage saves a screenshot; after that the same path is
     * reused, and refreshView passes whatever value it holds at that moment.
     */
    public String shareImagePath;
    private CircleImageView headImage;
    private NoScrollListView answerList;
    private ShareLayout shareLayout;
    private ShareLabelListAdapter labelAdapter;
    private LabelQaListBean qaBean;
    /**
     * Comes either from the userData extra or from requestQaData; its labels feed the list, the
     * share text and the submit call.
     */
    User user;


    /**
     * 绘制水印图片
     */
    private Bitmap drawWatermark(Bitmap bitmap, Bitmap watermarkBitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int ww = watermarkBitmap.getWidth();
        int wh = watermarkBitmap.getHeight();

        // The copy keeps the source size but uses ARGB_8888; the watermark is centred horizontally
        // with its bottom edge 20 px above the bottom, so a 1080x3000 image with a 300x100
        // watermark places it at (390, 2880).
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newb);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(watermarkBitmap, (w - ww) / 2, h - wh - 20, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // Both input bitmaps are recycled here, so callers may only use the returned bitmap
        // afterwards.
        bitmap.recycle();
        watermarkBitmap.recycle();
        return newb;
    }

    /**
     * 解析
     */
    private Object parseUser(boolean isLogin, String content) {
        // Any parse error, missing key or non-zero status yields null; the server message is
        // toasted whenever the success object is present, whatever the status.
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject success = jsonObject.getJSONObject("success");
            ToastUtils.showToast(success.optString("message"));
            int status = success.getInt("status");
            if (status == 0) {
                JSONObject old_content = success.getJSONObject("content");
                // The user is read from the cur_user string inside success.content with the shared
                // Gson instance.
                User puser = JsonUtils.getGson().fromJson(old_content.getString("cur_user"), User.class);
                return puser;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 查看答案
     */
    private void requestQaData() {
        // Without a network nothing is requested, answerState stays 0 and the page stays empty.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToastResId(R.string.no_network);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiRequestUtils.buildCommonParams();// 添加请求的参数
        params.put("m", "QuestionBankList");
        // qaBean must be non-null here; init calls this only after checking it.
        params.put("question_bank_id", qaBean.id);// 问题Id
        client.post("http://mapi.app.example/app/service.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                // Closes the dialog opened in onStart, whether the request succeeded or not.
                cancleProcessDialog();
            }

            @Override
            public void onStart() {
                showProcessDialog();
            }

            @Override
            public void onSuccess(String content) {
                user = (User) parseUser(false, content);
                if (user != null) {
                    // A loaded answer counts as submitted, so the page switches to the finished
                    // state and the two bottom buttons become answer-again and share, which
                    // onClick tells apart through answerState.
                    answerState = 1;
                    ((TextView) findViewById(R.id.tv_title)).setText(R.string.answer_over);
                    ((TextView) findViewById(R.id.label_dir_item_delete)).setText("再答一次");
                    ((TextView) findViewById(R.id.label_dir_item_delete)).setBackgroundResource(R.drawable.secen_del_text_bg);
                    ((TextView) findViewById(R.id.label_dir_item_create)).setText("我要分享");

                    refreshView();
                }

            }

        });
    }

    /**
     * 刷新页面
     */
    public void refreshView() {
        // Does nothing until user is set.
        if (user != null) {
            findViewById(R.id.image_parter_level).setVisibility(View.VISIBLE);
            headImage.setImageUrl(user.head);
            labelAdapter = new ShareLabelListAdapter(this, user.labels);
            // A new adapter replaces the list on each call. The share setup then takes the first
            // label for the title and a random label for the text, so user.labels must hold at
            // least one entry; the link appends the current user id to the stored share_url
            // preference.
            answerList.setAdapter(labelAdapter);

            // 初始化分享布局
            shareLayout.setContentView(this, R.layout.share_word_to_friend, null,
                    WelrerioApplication.getShareTitle(user.labels.get(0).label), WelrerioApplication.getRandomLabel(user.labels),
                    PrefsUtils.getPref(null, "share_url") + "?cuser_id=" + UserPrefs.getUserId(), "", shareImagePath, 2);
        }
    }

    /**
     * 给自己打标签
     */
    public void createLabels(View view, ArrayList<LabelBean> user_labelList) {
        // Submits the given labels for qaBean.id; dialog handling mirrors requestQaData.
        WelrerioApplication.doCreateLabelArray(this, view, qaBean.id, user_labelList, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                cancleProcessDialog();
            }

            @Override
            public void onStart() {
                showProcessDialog(getString(R.string.liuli_lable_tips5));
            }

            @Override
            public void onSuccess(String content) {
                ToastUtils.showToast(content);
                // 提交成功
                PrefsUtils.putPrefs("shared_login_file", "shared_parter_refresh", "1");
                ActivityStack.getInstance().finishActivityByName("LabelQADetailAty");
                showShareResult();

            }
        });
    }

    /**
     * 图片文件读写更新照片库
     */
    public void notifyMediaScan(String path) {
        // Below API 19 the whole external storage is rescanned through a mount broadcast; from 19
        // on only the given file is scanned.
        if (Build.VERSION.SDK_INT < 19) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + path);
            intent.setData(uri);
            sendBroadcast(intent);
        }
    }

    /**
     * 准备分享的图片
     */
    public void prepareShareImage() {
        // A screenshot is taken only when no path is stored yet; a failed save leaves the path
        // empty, so the next call tries again.
        if (StringUtils.isEmpty(shareImagePath)) {
            shareImagePath = saveScreenshot();
            notifyMediaScan(shareImagePath);
        }
        // The share layout gets the current path every time, even when it is empty.
        shareLayout.setShareImagePath(shareImagePath);

    }

    /**
     * 跳转到分享
     */
    public void showShareResult() {

        // In state 0 the title's left button is hidden and a separate back button is shown, so
        // leaving goes through handleBack.
        if (answerState == 0) {
            setLeftBtnGone();
            findViewById(R.id.label_dir_item_back).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.image_parter_level).setVisibility(View.GONE);
        // Anchoring the scroll view above the share panel keeps the content from sitting under the
        // panel once it is visible.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) findViewById(R.id.labelqa_sroview).getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.labelqa_share_cv);
        shareLayout.setVisibility(View.VISIBLE);
    }

    public void handleBack() {
        // Both branches close the page; they differ only in the analytics events logged.
        if (answerState == 0 && shareLayout.getVisibility() == View.VISIBLE) {
            MobclickAgent.onEvent(this, "LabelQaBackClicked");// 问答界面-点击-退出
            MobclickAgent.onEvent(this, "LabelQaOkClicked");// 问答界面-点击-退出
            finish();

        } else {
            MobclickAgent.onEvent(this, "LabelQaBackFixClicked");// 问答界面-点击-退出修标签
            finish();
        }
    }

    /**
     * 保存屏幕截图
     *
     * @return 文件
     */
    public String saveScreenshot() {
        Bitmap screenshot = null;
        FileOutputStream fos = null;
        String file = "";
        try {
            ScrollView rootScrollView = (ScrollView) findViewById(R.id.labelqa_sroview);
            int height = 0;
            // The bitmap height is the sum of the scroll view's children, so the full scrolled
            // content is drawn, not only the visible part; children heights of 800 and 1400 give a
            // 2200-pixel bitmap. Each child gets the sen_bg background for the capture.
            for (int i = 0; i < rootScrollView.getChildCount(); i++) {
                View sview = rootScrollView.getChildAt(i);
                height += sview.getHeight();
                rootScrollView.getChildAt(i).setBackgroundResource(R.color.sen_bg);
            }
            screenshot = Bitmap.createBitmap(rootScrollView.getWidth(), height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(screenshot);
            rootScrollView.draw(c);
            // drawWatermark recycles the raw screenshot and returns a new bitmap.
            screenshot = drawWatermark(screenshot, BitmapFactory.decodeResource(getResources(), R.drawable.share_logo_watermark));
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!sdcard.exists()) {
                    sdcard.mkdirs();
                }
                // Names have minute resolution, so two saves within the same minute write to the
                // same file.
                file = sdcard.getAbsolutePath() + File.separator + new SimpleDateFormat("yyyy_MM_dd_HH_mm").format(new Date()) + ".jpg";
                fos = new FileOutputStream(file);
            } else {
                // Without mounted external storage the image goes to the app cache directory
                // instead.
                getCacheDir().mkdirs();
                file = getCacheDir().getAbsolutePath() + File.separator + new SimpleDateFormat("yyyy_MM_dd_HH_mm").format(new Date()) + ".jpg";
                fos = new FileOutputStream(file);
            }
            if (null != fos) {
                screenshot.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            }
        } catch (Exception e) {
            // Any failure returns an empty string, which prepareShareImage treats as not yet
            // saved.
            file = "";
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
            // Runs on success and failure alike, clearing the temporary child backgrounds with
            // resource 0.
            ScrollView rootScrollView = (ScrollView) findViewById(R.id.labelqa_sroview);
            for (int i = 0; i < rootScrollView.getChildCount(); i++) {
                rootScrollView.getChildAt(i).setBackgroundResource(0);
            }

        }

        return file;
    }

    @Override
    public void findViewById() {
        // refreshView, prepareShareImage and showShareResult depend on these three fields being
        // bound.
        answerList = (NoScrollListView) findViewById(R.id.labelqa_listview);
        headImage = (CircleImageView) findViewById(R.id.iv_head);
        shareLayout = (ShareLayout) findViewById(R.id.labelqa_share_cv);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_labelqa_share);
        findViewById(R.id.rl_title).setBackgroundResource(R.color.label_bg);
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.label_dir_item_delete).setOnClickListener(this);
        findViewById(R.id.label_dir_item_create).setOnClickListener(this);
        findViewById(R.id.label_dir_item_back).setOnClickListener(this);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Both objects come from Intent extras; without qaData nothing is shown or loaded.
        user = (User) getIntent().getSerializableExtra("userData");
        qaBean = (LabelQaListBean) getIntent().getSerializableExtra("qaData");
        if (qaBean != null) {
            setTopTitle(qaBean.text);// 刷新标题
            if (user != null) {
                refreshView();
            } else {
                requestQaData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.label_dir_item_delete:
                // In state 1 this button reopens the quiz for the same question and closes this
                // page; in state 0 it acts as exit.
                if (answerState == 1) {// 再答一次
                    MobclickAgent.onEvent(this, "LabelQaAgainClicked");
                    Intent i = new Intent(this, LabelQADetailAty.class);
                    i.putExtra("data", qaBean);
                    startActivity(i);
                    finish();
                } else if (answerState == 0) {
                    handleBack();
                }
                break;
            case R.id.label_dir_item_create:

                // In state 1 it only reveals the share panel; in state 0 it submits user.labels
                // and does nothing when no user is loaded.
                if (answerState == 1) {// 我要分享
                    MobclickAgent.onEvent(this, "LabelQaWishShareedClicked");// 问答界面-等待分享-点击-分享
                    showShareResult();
                } else if (answerState == 0) {// 提交
                    MobclickAgent.onEvent(this, "LabelQaComfireSubmitClicked");
                    if (user != null) {
                        createLabels(view, user.labels);
                    }
                }
                break;
            case R.id.label_dir_item_back:
                handleBack();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so every exit goes through handleBack and its analytics.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 如果是返回键
            handleBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
