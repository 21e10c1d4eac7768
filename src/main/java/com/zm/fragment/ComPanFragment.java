/*
 * Shows a paged, swipeable gallery of user posts for a school and lets the user open related
 * screens or share a post to social platforms. onCreateView reads the stored user and school ids,
 * wires every listener and asks for page 1. httpframeRequestSuccess parses each reply into
 * comPanBean, and adapterComPanData appends it to methinksList, which the gallery adapter also
 * holds. Selecting a card near the end of the loaded pages requests the next page. Sharing runs in
 * two steps: imgComPanShare fills share_page, shareText, shareTitle and share_pic, then a platform
 * button either calls showShare directly or, for the weibo-style platforms, opens a 140-character
 * input panel whose send button composes the text in shareContent.
 */
package com.zm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.activity.HomeActivity;
import com.zm.activity.OtherUserInfoActivity;
import com.zm.activity.SelectSchoolActivity;
import com.zm.activity.SelectZZhuangActivity;
import com.zm.activity.SendThinkActivity;
import com.zm.activity.TuiJianActivity;
import com.zm.activity.ZhaDuiListActivity;
import com.zm.adapter.ComPanAdapter;
import com.zm.base.BaseFragment;
import com.zm.base.FlowGallery;
import com.zm.bean.CardInfoBean;
import com.zm.bean.ComPanBean;
import com.zm.bean.MethinksBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.ShareDetailUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.TimeUtils;
import com.zm.utils.zLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * The host must be a HomeActivity. Clicks from this fragment's views, and from adapter views that
 * are handed this fragment through setBaseFragment, all arrive in onClick.
 */
public class ComPanFragment extends BaseFragment {
    public FlowGallery galleryFlow;
    /**
     * Gallery position of the last selected card, written by onItemSelected; relIthink reads
     * methinksList at this index.
     */
    private int mposition;
    public ComPanAdapter galleryAdapter;
    /**
     * 1-based page number sent with each request. It only grows while paging and goes back to 1 on
     * create or refresh. adapterComPanData uses it to choose between building the adapter and
     * notifying it.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    /**
     * Sent unchanged with every list request, together with type.
     */
    private String id = "";
    private String type = "1";
    /**
     * Latest parsed page reply. Its share_page and cardInfosList are read later in onClick, so
     * share and card clicks expect at least one reply to have arrived.
     */
    private ComPanBean comPanBean;
    private LinearLayout linThinkShare, linWxShare, linQQShare, linSinaShare, linRenRenhare, linTwShare, linWxfShare;
    public HomeActivity mCurrentActivity;
    private ImageView imgtopback, imgTopRight;
    private TextView txtTop, txtDetailCancel;
    /**
     * Total post count reported by the server; together with pageindex and pagesize it bounds
     * paging.
     */
    private int total_count;
    private String methink_status;
    private String cuser_id;
    private String school_id;
    /**
     * share_page, share_pic, shareTitle and shareText are written when a card's share button is
     * tapped and read by showShare; shareContent also overwrites shareText.
     */
    private String share_page;
    private String share_pic;
    private String shareTitle;
    private String shareText;
    /**
     * Platform chosen when the input panel opens; imgShareSend passes it to shareContent.
     */
    private String sharePlatform;
    private LinearLayout linShareSend;
    private ImageView imgShareCancel;
    private ImageView imgShareSend;
    private EditText editShareCount;
    private paListener pListener;
    private Platform renren;
    private Platform wechat;
    private Platform wechatMoments;
    private Platform qzone;
    private Platform sinaWeibo;
    private Platform qqShare;
    private Platform tWeiboShare;
    private TextView txtShare;
    private TextView txtShareNum;
    private TextView txtClientName;
    /**
     * Created in initView on the UI thread, so handleMessage runs there and may touch views.
     */
    private mHandler mhandler;
    private String pic_server;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the fragment is attached to any other activity
        // type.
        mCurrentActivity = (HomeActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View comPanView = inflater.inflate(R.layout.compan_fragment_new, container, false);

        // cuser_id stays empty for a visitor with no account; several title and navigation
        // branches below test for that.
        cuser_id = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "cuser_id", "");
        school_id = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "school_id", "");
        pic_server = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "pic_server", "");
        imgtopback = (ImageView) comPanView.findViewById(R.id.imgtopback);// 标题栏左侧图片
        imgtopback.setVisibility(View.VISIBLE);
        txtTop = (TextView) comPanView.findViewById(R.id.txtTop);// 标题栏中间文字
        imgTopRight = (ImageView) comPanView.findViewById(R.id.imgTopRight);
        // In look mode, school_id is replaced by the looked-at school's id, so every list request
        // shows that school, and the right-hand arrow is hidden.
        if (SharedPreferenceUtils.getBoolean(mCurrentActivity, Constant.SHARE_NAME, 0, "is_look", false)) {
            String schoole_name = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0,
                    "is_look_school_name", "");
            school_id = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "is_look_school_id", "");
            imgTopRight.setVisibility(View.GONE);
            txtTop.setText(schoole_name);
        } else {
            // With no cuser_id, the title is the stored school name with a down arrow that leads
            // to school selection (see imgTopRight in onClick). A signed-in user gets a fixed
            // label.
            if ("".equals(SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "cuser_id", ""))) {
                imgTopRight.setVisibility(View.VISIBLE);
                imgTopRight.setImageResource(R.drawable.img_row_down);
                txtTop.setText(SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "school_name",
                        ""));
            } else {
                imgTopRight.setVisibility(View.GONE);
                txtTop.setText("伙伴");
            }

        }

        imgtopback.setImageResource(R.drawable.img_tuijian);

        galleryFlow = (FlowGallery) comPanView.findViewById(R.id.gallery);

        linThinkShare = (LinearLayout) comPanView.findViewById(R.id.linThinkShare);
        linWxShare = (LinearLayout) comPanView.findViewById(R.id.linWxShare);
        linWxfShare = (LinearLayout) comPanView.findViewById(R.id.linWxfShare);
        linQQShare = (LinearLayout) comPanView.findViewById(R.id.linQQShare);
        linSinaShare = (LinearLayout) comPanView.findViewById(R.id.linSinaShare);
        linRenRenhare = (LinearLayout) comPanView.findViewById(R.id.linRenRenhare);
        linTwShare = (LinearLayout) comPanView.findViewById(R.id.linTwShare);
        txtDetailCancel = (TextView) comPanView.findViewById(R.id.txtDetailCancel);

        linShareSend = (LinearLayout) comPanView.findViewById(R.id.linShareSend);
        imgShareCancel = (ImageView) comPanView.findViewById(R.id.imgShareCancel);
        imgShareSend = (ImageView) comPanView.findViewById(R.id.imgShareSend);
        txtShare = (TextView) comPanView.findViewById(R.id.txtShare);

        txtShareNum = (TextView) comPanView.findViewById(R.id.txtShareNum);
        editShareCount = (EditText) comPanView.findViewById(R.id.editShareCount);
        // Must run after every findViewById above, because it registers listeners on those views.
        setClickListen();
        initView();
        // Resetting to page 1 makes the first reply build the gallery adapter rather than notify
        // one that does not exist yet.
        pageindex = 1;
        requestComPanData();// 请求网络数据
        return comPanView;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Besides caching methink_status, this sets up the share platforms, pListener and mhandler
        // that onClick and the authorize callbacks rely on.
        methink_status = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "methink_status", "");
        String firstTime = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "open_time", "");// 获取第一次进来时间
        // When BussinessUtils.timeVerdict returns false for the stored open_time against the
        // current time, and the "zm" flag in the "is_register" preferences is false, the current
        // time is stored and TuiJianActivity is opened.
        if (!BussinessUtils.timeVerdict(firstTime, BussinessUtils.getSystimeData())
                && !SharedPreferenceUtils.getBoolean(mCurrentActivity, "is_register", 0, "zm", false)) {
            SharedPreferenceUtils.setString(mCurrentActivity, Constant.SHARE_NAME, 0, "open_time",
                    BussinessUtils.getSystimeData());// 存入本次进来的时间
            Intent intent = new Intent();
            mCurrentActivity.startActivityForDown(TuiJianActivity.class, intent, true);
        }

        // One listener instance is shared by every platform that goes through authorize().
        pListener = new paListener();
        // 初始化腾讯微博分享
        tWeiboShare = ShareSDK.getPlatform(mCurrentActivity, TencentWeibo.NAME);
        // 初始化QQ空间
        qzone = ShareSDK.getPlatform(mCurrentActivity, QZone.NAME);
        // 初始化人人分享
        renren = ShareSDK.getPlatform(mCurrentActivity, Renren.NAME);
        // 初始化新浪微博分享
        sinaWeibo = ShareSDK.getPlatform(mCurrentActivity, SinaWeibo.NAME);
        // 初始化qq分享
        qqShare = ShareSDK.getPlatform(mCurrentActivity, QQ.NAME);
        // 初始化微信分享
        wechat = ShareSDK.getPlatform(mCurrentActivity, Wechat.NAME);
        // 初始化微信朋友圈分享
        wechatMoments = ShareSDK.getPlatform(mCurrentActivity, WechatMoments.NAME);
        mhandler = new mHandler();

        // Applied only to the platforms that this fragment may authorize through the listener,
        // plus QZone; QQ and WeChat are left as ShareSDK returns them.
        sinaWeibo.SSOSetting(false);
        qzone.SSOSetting(false);
        renren.SSOSetting(false);
        tWeiboShare.SSOSetting(false);
    }

    // 请求评攻数据

    private void requestComPanData() {
        // cuser_id fills two parameters; pageindex and pagesize go as decimal strings. The reply
        // comes back to httpframeRequestSuccess, which matches it by URL.
        HttpRequest httpRequest = ZmNetUtils.getMethinksList(mCurrentActivity, R.string.MethinksList, cuser_id,
                school_id, cuser_id, String.valueOf(pageindex), String.valueOf(pagesize), id, type);
        submitframeHttpRequest(httpRequest, 2, "utf-8");
        zLog.i("netdata", "compan:" + httpRequest.parasMap.toString());
    }

    private void setClickListen() {
        imgtopback.setOnClickListener(this);
        imgTopRight.setOnClickListener(this);
        linWxShare.setOnClickListener(this);
        linWxfShare.setOnClickListener(this);
        linQQShare.setOnClickListener(this);
        linSinaShare.setOnClickListener(this);
        linRenRenhare.setOnClickListener(this);
        linTwShare.setOnClickListener(this);
        txtDetailCancel.setOnClickListener(this);
        imgShareSend.setOnClickListener(this);
        imgShareCancel.setOnClickListener(this);
        editShareCount.addTextChangedListener(commentwatcher);// 显示分享输入字数
        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Loads the next page once the selection nears the end of the loaded data. Example
                // with pagesize 10 and total_count 35: on page 1, position 9 gives 9/1+2=11>10,
                // 11<35 and 10<35, so page 2 is requested. On page 2, position 19 gives
                // 19/2+2=11>10, 21<35 and 20<35, so page 3 follows. Position 10 on page 2 gives 7
                // and does nothing.
                if ((position / pageindex) + 2 > pagesize && position + 2 < total_count
                        && pageindex * pagesize < total_count) {
                    pageindex++;
                    zLog.i("test", "position:" + pageindex);
                    requestComPanData();
                }
                // Shown at most once per fragment instance, once the pages requested so far cover
                // total_count.
                if (tipsFlag && pageindex * pagesize >= total_count) {
                    tipsFlag = false;
                    mCurrentActivity.showToast("看光了，双击伙伴按钮回到最初", Toast.LENGTH_SHORT, false);
                }
                // Recorded after any paging so that relIthink opens the card that is on screen.
                mposition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mCurrentActivity.showToast("position:", 5, false);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Requests page 1 again; the reply is appended to methinksList, because
            // adapterComPanData only ever adds to it.
            case R.id.imgRefresh: {
                pageindex = 1;
                requestComPanData();
                break;
            }
            case R.id.relIthink: {
                // Reads methinksList at the last selected position, so it needs at least one page
                // loaded.
                intent.putExtra("cuser_id", methinksList.get(mposition).cuser_id);
                intent.putExtra("methink_status", methinksList.get(mposition).methink_status);
                intent.putExtra("id", methinksList.get(mposition).id);
                intent.putExtra("pageFrom", "relIthink");
                mCurrentActivity.startActivityLeft(ZhaDuiListActivity.class, intent, false);
                break;
            }
            case R.id.linWxShare: {
                linThinkShare.setVisibility(View.GONE);
                zLog.i("test", "shareTitle:" + shareTitle);
                zLog.i("test", "share_page:" + share_page);
                zLog.i("test", "shareText:" + shareText);
                zLog.i("test", "share_page:" + share_page);

                // QQ and WeChat share immediately with the fields prepared by imgComPanShare; no
                // text input panel is shown.
                showShare(true, Wechat.NAME);
                break;
            }
            case R.id.linWxfShare: {
                linThinkShare.setVisibility(View.GONE);
                zLog.i("test", "shareTitle:" + shareTitle);
                zLog.i("test", "share_page:" + share_page);
                zLog.i("test", "shareText:" + shareText);
                zLog.i("test", "share_page:" + share_page);

                showShare(true, WechatMoments.NAME);
                break;
            }
            case R.id.linQQShare: {

                linThinkShare.setVisibility(View.GONE);
                showShare(true, QQ.NAME);
                break;
            }
            case R.id.linSinaShare: {
                linThinkShare.setVisibility(View.GONE);
                // If already authorized, the input panel opens at once and return skips
                // authorization. Otherwise authorize() runs, and on success paListener posts
                // message 4, which opens the same panel.
                if (sinaWeibo.isValid()) {
                    linShareSend.setVisibility(View.VISIBLE);
                    txtShare.setText("分享至 新浪微博");
                    sharePlatform = "SinaWeibo";
                    mCurrentActivity.showInput();
                    editShareCount.requestFocus();
                    return;
                }
                // 执行授权
                sinaWeibo.setPlatformActionListener(pListener);
                // The listener is set before authorize() so that the completion callback reaches
                // paListener.
                sinaWeibo.authorize();
                break;
            }
            case R.id.linRenRenhare: {
                linThinkShare.setVisibility(View.GONE);
                if (renren.isValid()) {
                    // 已授权，显示分享输入框
                    linShareSend.setVisibility(View.VISIBLE);
                    txtShare.setText("分享至 人人");
                    sharePlatform = "Renren";
                    mCurrentActivity.showInput();
                    editShareCount.requestFocus();
                    return;
                }
                // 执行授权
                renren.setPlatformActionListener(pListener);
                renren.authorize();
                break;
            }
            case R.id.linTwShare: {
                linThinkShare.setVisibility(View.GONE);
                if (tWeiboShare.isValid()) {
                    // 已授权，显示分享输入框
                    linShareSend.setVisibility(View.VISIBLE);
                    txtShare.setText("分享至 腾讯微博");
                    mCurrentActivity.showInput();
                    sharePlatform = "TencentWeibo";
                    editShareCount.requestFocus();
                    return;
                }
                // 执行授权
                tWeiboShare.setPlatformActionListener(pListener);
                tWeiboShare.authorize();
                break;
            }
            case R.id.txtDetailCancel: {
                linThinkShare.setVisibility(View.GONE);
                break;
            }
            case R.id.imgShareCancel:
                linShareSend.setVisibility(View.GONE);
                // Closing the panel also hides the soft keyboard opened when the panel was shown.
                mCurrentActivity.hideInput(editShareCount.getWindowToken());
                break;
            case R.id.imgShareSend:// 分享发送信息
                // The panel is hidden before the length check, so an over-long entry closes it and
                // only the toast remains.
                linShareSend.setVisibility(View.GONE);

                // The limit counts the trimmed text, so surrounding whitespace does not count
                // toward 140.
                if (140 >= editShareCount.getText().toString().trim().length()) {
                    shareContent(editShareCount.getText().toString().trim(), sharePlatform);
                    mCurrentActivity.hideInput(editShareCount.getWindowToken());
                } else {
                    mCurrentActivity.showToast("分享字数超过140", Toast.LENGTH_SHORT, false);
                }

                break;
            case R.id.txtThinkCount:
            case R.id.relUserMore: {
                // These cases expect the tapped view to carry its MethinksBean as its tag.
                MethinksBean zMethinksBean = (MethinksBean) v.getTag();
                intent.putExtra("cuser_id", zMethinksBean.cuser_id);
                intent.putExtra("methink_status", zMethinksBean.methink_status);
                intent.putExtra("id", zMethinksBean.id);
                intent.putExtra("pageFrom", "relUserMore");
                mCurrentActivity.startActivityLeft(ZhaDuiListActivity.class, intent, false);
                break;
            }
            case R.id.btnSendThink:
                // Only shows a toast when checkUserState returns false; otherwise nothing happens.
                if (!mCurrentActivity.checkUserState()) {
                    mCurrentActivity.showToast("我也想", Toast.LENGTH_SHORT, false);
                }
                break;
            case R.id.imgReporthead:
            case R.id.framImgUserHead: {
                MethinksBean fMethinksBean = (MethinksBean) v.getTag();
                Intent fintent = new Intent();
                fintent.putExtra("obj_cuser_id", fMethinksBean.cuser_id);
                mCurrentActivity.startActivityLeft(OtherUserInfoActivity.class, fintent, false);
                break;
            }
            case R.id.imgComPanShare: {
                MethinksBean methinksBean = (MethinksBean) v.getTag();
                linThinkShare.setVisibility(View.VISIBLE);
                // Builds the link from the page's share_page with the post id as a query
                // parameter, so a reply must already be in comPanBean.
                share_page = comPanBean.share_page + "?id=" + methinksBean.id;
                zLog.i("test", "share_page:" + share_page);
                // Builds the introduction text: the name, then the department, school year and
                // gender when present, then the hometown. Each empty or null part is skipped.
                String jieshao = "我是" + methinksBean.methinksUserBean.user_name + "，";
                if (methinksBean.methinksUserBean.department != null
                        && methinksBean.methinksUserBean.department.length() > 0) {
                    jieshao += methinksBean.methinksUserBean.department + "，";
                }
                String school_time = methinksBean.methinksUserBean.school_time;
                // Only an all-digit school_time is converted by TimeUtils.dataToStr. Any other
                // non-empty value is appended as it is. The pattern also matches an empty string,
                // which the empty check before it excludes.
                Pattern pattern = Pattern.compile("[0-9]*");
                // 数字正则表达式,判断是否为数字,纯数字才可能是时间格式
                if (school_time != null && !"".equals(school_time) && pattern.matcher(school_time).matches()) {
                    // If the converted year is either of the two first-year labels, the stored
                    // new_student preference chooses between them: "1" gives the first label,
                    // anything else the second.
                    if ("新生".equals(TimeUtils.dataToStr(school_time))
                            || "大一".equals(TimeUtils.dataToStr(school_time))) {
                        if ("1".equals(SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0,
                                "new_student", ""))) {
                            school_time = "新生";
                        } else {
                            school_time = "大一";
                        }
                    } else {
                        school_time = TimeUtils.dataToStr(school_time);
                    }
                }

                if (school_time != null && school_time.length() > 0) {
                    jieshao += school_time;
                }
                if (methinksBean.methinksUserBean.user_gender != null
                        && methinksBean.methinksUserBean.user_gender.length() > 0) {
                    // A gender of "1" gives the first label; any other non-empty value gives the
                    // second.
                    if ("1".equals(methinksBean.methinksUserBean.user_gender)) {
                        jieshao += "男生";
                    } else {
                        jieshao += "女生";
                    }
                }
                if (methinksBean.methinksUserBean.user_hometown != null
                        && methinksBean.methinksUserBean.user_hometown.length() > 0) {
                    jieshao += "，来自" + methinksBean.methinksUserBean.user_hometown;
                }
                shareText = jieshao;
                shareTitle = methinksBean.content;// 诤言

                // share_pic is emptied when the user has no picture. showShare falls back to
                // the local share.png only while share_pic is empty.
                if (methinksBean.methinksUserBean.user_pic != null
                        && methinksBean.methinksUserBean.user_pic.length() > 0) {
                    // The picture path from the user bean is appended to the pic_server prefix
                    // read in onCreateView.
                    share_pic = pic_server + methinksBean.methinksUserBean.user_pic;
                } else {
                    share_pic = "";
                }
                MobclickAgent.onEvent(mCurrentActivity, "ComPanCardShareBtn");

                break;
            }

            case R.id.btnMeThink: {
                MethinksBean bM = (MethinksBean) v.getTag();
                intent.putExtra("cuser_id", bM.cuser_id);
                intent.putExtra("methink_status", bM.methink_status);
                intent.putExtra("id", bM.id);
                intent.putExtra("pageFrom", "btnMeThink");
                mCurrentActivity.startActivityLeft(ZhaDuiListActivity.class, intent, false);
                MobclickAgent.onEvent(mCurrentActivity, "MeWantEdit");
                break;
            }
            // Has no break, so a tap here records both the RightSlideLook and the EnterComPan
            // events, then runs the shared card logic below.
            case R.id.linRight:
                MobclickAgent.onEvent(mCurrentActivity, "RightSlideLook");
            case R.id.linSecondShare:
            case R.id.btnComPanShare: {
                MobclickAgent.onEvent(mCurrentActivity, "EnterComPan");
                CardInfoBean cardInfoBean = (CardInfoBean) v.getTag();

                // The tag is read before the user check. Nothing happens when checkUserState
                // returns true. Without a stored user_interest the interest picker opens instead
                // of the post editor.
                if (!mCurrentActivity.checkUserState()) {
                    if ("".equals(SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0,
                            "user_interest", ""))) {
                        mCurrentActivity.startActivityLeft(SelectZZhuangActivity.class, intent, true);
                    } else {
                        // think_desc is copied from the tapped card only when the last reply
                        // carried cards.
                        if (comPanBean.cardInfosList != null && comPanBean.cardInfosList.size() > 0) {
                            intent.putExtra("think_desc", cardInfoBean.think_desc);
                        }
                        mCurrentActivity.startActivityForUp(SendThinkActivity.class, intent, false);
                    }
                }
                break;
            }
            case R.id.imgtopback:
                mCurrentActivity.startActivityForDown(TuiJianActivity.class, intent, true);
                break;
            case R.id.imgTopRight: {
                // Leaving look mode: the flag is cleared in the preferences file named by the
                // current SHARE_NAME first. Only after that are SHARE_NAME and both cache paths
                // reset from the "zm" preferences, and the activity is finished.
                if (SharedPreferenceUtils.getBoolean(mCurrentActivity, Constant.SHARE_NAME, 0, "is_look", false)) {
                    SharedPreferenceUtils.setBoolean(mCurrentActivity, Constant.SHARE_NAME, 0, "is_look", false);
                    Constant.SHARE_NAME = SharedPreferenceUtils.getString(mCurrentActivity, "zm", 0, "zm", "zm");
                    Constant.C_DATA_CACHE_PATH = SharedPreferenceUtils.getString(mCurrentActivity, "zm", 0,
                            "/zm/file/data/zm/", "/zm/file/data/zm/");
                    Constant.C_FILE_CACHE_PATH = SharedPreferenceUtils.getString(mCurrentActivity, "zm", 0,
                            "/zm/file/filecache/", "/zm/filecache/");
                    mCurrentActivity.finish();
                    MobclickAgent.onEvent(mCurrentActivity, "RecommendBtn");
                    break;
                }
                String student = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0, "cuser_id",
                        "");
                // Only a user without a cuser_id is sent to school selection; a signed-in user's
                // tap does nothing here.
                if ("".equals(student)) {
                    mCurrentActivity.startActivityForDown(SelectSchoolActivity.class, intent, true);
                    mCurrentActivity.finish();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills a OnekeyShare per platform. Every branch uses share_pic as an image URL when it is
     * non-empty, otherwise share.png under the SD path plus C_ROOT_DATA_PATH. The final branch
     * also covers a null or unlisted platform name.
     */
    private void showShare(boolean silent, String platform) {
        final OnekeyShare oks = new OnekeyShare();
        // QQ gets an empty title, the page link as title URL and the intro text.
        if (QQ.NAME.equals(platform)) {
            oks.setTitle("");
            oks.setTitleUrl(share_page);
            oks.setText(shareText);
            if (share_pic != null && share_pic.length() > 0) {
                oks.setImageUrl(share_pic);
            } else {
                oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");// 图片路径
            }
        } else if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)) {
            // Both WeChat targets are the only ones given shareTitle, the post content, and they
            // also get the page link as their URL.
            oks.setTitle(shareTitle);
            oks.setTitleUrl(share_page);
            oks.setText(shareText);
            oks.setUrl(share_page);
            zLog.i("test", "share_pic:" + share_pic);
            if (share_pic != null && share_pic.length() > 0) {
                oks.setImageUrl(share_pic);
            } else {
                oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");// 图片路径
            }
        } else if (Renren.NAME.equals(platform)) {
            // Renren gets the same text as both body and comment.
            oks.setTitle("");
            oks.setTitleUrl(share_page);
            oks.setText(shareText);
            oks.setComment(shareText);
            if (share_pic != null && share_pic.length() > 0) {
                oks.setImageUrl(share_pic);
            } else {
                oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");// 图片路径
            }
        } else if (TencentWeibo.NAME.equals(platform)) {
            // Tencent Weibo gets only text and image, with no link or title; any link must already
            // be in shareText.
            oks.setText(shareText);
            if (share_pic != null && share_pic.length() > 0) {
                oks.setImageUrl(share_pic);
            } else {
                oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");// 图片路径
            }
        } else if (SinaWeibo.NAME.equals(platform)) {
            oks.setTitle("");
            // Sina Weibo has no URL field set, so the link is appended to the text.
            oks.setText(shareText + share_page);
            if (share_pic != null && share_pic.length() > 0) {
                oks.setImageUrl(share_pic);
            } else {
                oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");// 图片路径
            }
        } else {
            // Fallback for any other platform name, and for null: link as title URL and URL, text
            // plus link.
            oks.setTitle("");
            oks.setTitleUrl(share_page);
            oks.setText(shareText + share_page);
            oks.setUrl(share_page);
            if (share_pic != null && share_pic.length() > 0) {
                oks.setImageUrl(share_pic);
            } else {
                oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");// 图片路径
            }
        }
        // setPlatform is skipped for a null name, so no target platform is set on the share.
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.show(mCurrentActivity);
    }

    /**
     * 分享文本
     */
    private void shareContent(String content, String platform) {
        new ShareDetailUtils(mCurrentActivity);
        // Fits the user's text and the tagged intro into 140 characters. The tagged intro is the
        // 7-character hashtag prefix followed by shareText.
        String shareContent = "";
        String otherContent = "#竹马实验室#" + shareText;
        // Characters left for the user's text. Example: a 30-character shareText gives a
        // 37-character otherContent and 103 left.
        int otherWordNum = 140 - otherContent.length();
        if (otherWordNum >= 0) {
            if (content.length() > otherWordNum) {
                // With 103 left and a 120-character entry, the first 99 characters plus "... " go
                // before the intro, giving 140. A shorter entry goes after the intro instead. With
                // fewer than 4 left, the user's text is dropped. If the intro alone exceeds 140,
                // shareContent stays empty.
                shareContent = (otherWordNum >= 4 ? content.substring(0, otherWordNum - 4) + "... " : "")
                        + otherContent;
            } else {
                shareContent = otherContent + content;
            }
        }
        // shareText now holds the composed text plus an attribution suffix, which showShare then
        // reads.
        shareText = shareContent + "（来自@竹马实验室）";
        showShare(true, platform);
    }

    @Override
    public void httpframeRequestSuccess(HttpResponse response) {
        zLog.i("netdata", "compan:" + response.responseBody.toString());
        // Only the list endpoint's URL is handled. Its body is also written to a cache file named
        // by the current pageindex under the SD path plus C_DATA_CACHE_PATH.
        if ((mCurrentActivity.getString(R.string.severIP) + mCurrentActivity
                .getString(R.string.MethinksList)).equals(response.url)) {
            // total_count is read from the parsed bean before the null check that follows.
            comPanBean = (ComPanBean) response.parseJson(new ComPanBean());
            total_count = comPanBean.total_count;
            if (comPanBean != null) {
                adapterComPanData();
            }
            // 缓存评攻数据
            FileUtils.writeFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, pageindex + "compan.etag",
                    response.responseBody, false);
        }
    }

    @Override
    public void httpframeRequestFail(HttpResponse response) {

    }

    /**
     * 显示评攻数据
     */
    private void adapterComPanData() {
        // The left title button appears only when the reply carries a non-empty push list.
        if ((comPanBean.methinksPushList != null && comPanBean.methinksPushList.size() > 0)) {
            imgtopback.setVisibility(View.VISIBLE);
        } else {
            imgtopback.setVisibility(View.GONE);
        }
        // The title is set only while methinksList is still null, so only the first reply that
        // carries a post list sets it.
        if (comPanBean.methinksList != null && methinksList == null) {
            if (SharedPreferenceUtils.getBoolean(mCurrentActivity, Constant.SHARE_NAME, 0, "is_look", false)) {
                String schoole_name = SharedPreferenceUtils.getString(mCurrentActivity, Constant.SHARE_NAME, 0,
                        "is_look_school_name", "");
                txtTop.setText(schoole_name);
            } else {
                txtTop.setText(total_count + "个伙伴");
            }
        }

        // The list is created once and then appended to page by page; the adapter keeps this same
        // list.
        if (methinksList == null) {
            methinksList = new ArrayList<>();
        }
        if (comPanBean.methinksList != null) {
            methinksList.addAll(comPanBean.methinksList);
        }
        if (comPanBean.cardInfosList != null) {
            // Each reply with cards adds one wrapper bean: at index 1 when the list already holds
            // at least two items, otherwise at the end. This puts it after the first post, and its
            // gallery slot shifts the positions of later posts by one.
            MethinksBean methinksBean = new MethinksBean();
            methinksBean.cardInfosList = comPanBean.cardInfosList;
            if (methinksList != null && methinksList.size() >= 2) {
                methinksList.add(1, methinksBean);
            } else {
                methinksList.add(methinksBean);
            }
        }
        if (comPanBean != null) {
            // The adapter is built once, on page 1, around methinksList. Later pages are already
            // in that list, so the adapter only needs telling.
            if (pageindex == 1) {
                if (galleryAdapter == null) {
                    galleryAdapter = new ComPanAdapter(mCurrentActivity, methinksList, pic_server, true);
                    galleryAdapter.setBaseFragment(this);
                    galleryFlow.setFadingEdgeLength(0);
                    galleryFlow.setSpacing(220);
                    galleryFlow.setAdapter(galleryAdapter);
                }
            } else if (pageindex > 1) {
                zLog.i("test", "pageindex:" + pageindex);
                galleryAdapter.notifyDataSetChanged();
            }
        }

    }

    // 处理绑定微博，绑定成功后在微博的输入框分享
    class mHandler extends Handler {
        /**
         * Codes come from paListener.onComplete. 1, 3 and 4 open the input panel for Tencent
         * Weibo, Renren and Sina Weibo respectively and set sharePlatform to match. 2 (QZone) only
         * shows a toast.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    linShareSend.setVisibility(View.VISIBLE);
                    txtShare.setText("分享至 腾讯微博");
                    mCurrentActivity.showInput();
                    sharePlatform = "TencentWeibo";
                    editShareCount.requestFocus();
                    mCurrentActivity.showToast("绑定成功", Toast.LENGTH_SHORT, false);
                    break;
                case 2:
                    mCurrentActivity.showToast("绑定成功", Toast.LENGTH_SHORT, false);
                    break;
                case 3:
                    linShareSend.setVisibility(View.VISIBLE);
                    txtShare.setText("分享至 人人");
                    sharePlatform = "Renren";
                    mCurrentActivity.showInput();
                    editShareCount.requestFocus();
                    mCurrentActivity.showToast("绑定成功", Toast.LENGTH_SHORT, false);
                    break;
                case 4:
                    linShareSend.setVisibility(View.VISIBLE);
                    txtShare.setText("分享至 新浪微博");
                    sharePlatform = "SinaWeibo";
                    mCurrentActivity.showInput();
                    editShareCount.requestFocus();
                    mCurrentActivity.showToast("绑定成功", Toast.LENGTH_SHORT, false);
                    break;
                default:
                    break;
            }
        }
    }

    // 回调
    class paListener implements PlatformActionListener {

        @Override
        public void onCancel(Platform platform, int action) {
            mCurrentActivity.showToast("取消绑定", Toast.LENGTH_SHORT, false);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            // Identifies the platform by the text before the first "@" in platform.toString(),
            // compared with the fully qualified class names, and passes the UI work to mhandler.
            // Other platforms post nothing.
            String[] str = platform.toString().split("@");
            if ("cn.sharesdk.tencent.weibo.TencentWeibo".equals(str[0])) {
                mhandler.sendEmptyMessage(1);
            } else if ("cn.sharesdk.tencent.qzone.QZone".equals(str[0])) {
                mhandler.sendEmptyMessage(2);
            } else if ("cn.sharesdk.renren.Renren".equals(str[0])) {
                mhandler.sendEmptyMessage(3);
            } else if ("cn.sharesdk.sina.weibo.SinaWeibo".equals(str[0])) {
                mhandler.sendEmptyMessage(4);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // Authorization errors and cancellations only show a toast; the input panel stays
            // closed.
            mCurrentActivity.showToast("绑定失败", Toast.LENGTH_SHORT, false);
        }
    }

    /**
     * Cleared after the end-of-list toast so that it is not shown again while this fragment lives.
     */
    private boolean tipsFlag = true;

    private TextWatcher commentwatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the whole untrimmed text, while imgShareSend checks the trimmed length, so
            // the two counts can differ.
            String textContent = editShareCount.getText().toString();
            txtShareNum.setText(textContent.length() + "/140");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    private MethinksBean methinksBean;
    /**
     * Accumulates every loaded page plus the inserted card wrappers; it stays null until the first
     * successful reply.
     */
    private ArrayList<MethinksBean> methinksList;
}
