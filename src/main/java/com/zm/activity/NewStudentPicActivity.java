/*
 * Shows a paged list of student photo posts for one report and lets the user like, message, share,
 * report or delete a post, or pick and crop a gallery photo to post a new one. onCreate reads the
 * user id and picture server from shared preferences and the report id, type and school from the
 * intent, then calls requestReportDetailData. httpRequestSuccess routes each reply by URL: page 1
 * rebuilds the list through initView, and later pages are appended through onSuccess. The
 * pull-to-refresh and load-more listeners move pageindex and share the isLoading flag with the
 * reply handlers. onClick toggles the bottom panels (more, report, share, share-send, send-photo),
 * and the back button and back key close any open panel before leaving. A share platform that is
 * not yet authorized is authorized first, and paListener posts the outcome to mhandler, which
 * opens the share-send panel.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.soldarel.string.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.NewStudentAdapter;
import com.zm.base.LoadingHelper;
import com.zm.base.LoadingListener;
import com.zm.base.PullDownRefreshView;
import com.zm.base.ZmApplication;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.PartakeBean;
import com.zm.bean.ReportDetailBean;
import com.zm.bean.ResultBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.PhotoUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NewStudentPicActivity extends ZmBaseActivity implements LoadingListener{
	
	private PullDownRefreshView refreshView;
	private ListView listView;
	private LoadingHelper loadingHelper;
	private ReportDetailBean reportDetailBean;
	/**
	 * partakeType is the post whose "more" panel was opened last, and the delete dialog acts on
	 * it; partakeShare is the post whose share panel was opened last.
	 */
	private PartakeBean partakeType,partakeShare;
	private ArrayList<PartakeBean> partakesList;
	private NewStudentAdapter newStudentAdapter;
	/**
	 * Inform_type, inform_id and inform_obj are set only in the imgBzMore branch for posts the
	 * user does not own, and are later passed to requestInformUser by the report-reason buttons.
	 */
	private String cuser_id,pic_server,Inform_type,inform_id,inform_obj,partakeTime,report_type,school_id;
	/**
	 * Kept as a string because onLoadMore compares it with String.valueOf(pageindex); it starts at
	 * "1" and is replaced only when a reply carries a non-empty total_page.
	 */
	private String total_page;
	private PageViewList pageViewaList;//页面控件
	private String page_view,shareText,shareTitle,sharePic,page_from;
	/**
	 * When true, the txtBzReport button deletes the selected post instead of opening the report
	 * panel.
	 */
	private boolean del_flag;
	/**
	 * 1-based page number sent with each detail request; the reply branches on whether it equals
	 * 1.
	 */
	private int pageindex = 0;
	private String pagesize = "10";
	/**
	 * Set by doLoadMore and checked by the refresh and load-more listeners, so a new page request
	 * is not started while this flag is set.
	 */
	boolean isLoading = false;
	/**
	 * Request codes for onActivityResult: the gallery pick and the crop step that follows it.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 5001;
    private static final int PHOTO_REQUEST_CUT = 5004;
    private Bitmap currentBmp = null;
    /**
     * Static, so one value is shared by all instances and survives this activity; onCreate
     * overwrites it from the intent, and the crop result forwards it to SendNewStudentActivity.
     */
    public static String report_id ;
	private String publicPicName;
    //分享
	private Platform sinaWeibo,tWeiboShare,renren,qzone,qqShare,wechat,wechatMoments;
	/**
	 * Set when the share-send panel opens, then passed through shareContent to showShare, which
	 * compares it with each platform's NAME constant.
	 */
	private String sharePlatform;
	private mHandler mhandler;
	private paListener pListener;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newstudent_pic);
		findViewById();
		setClickListen();
		Message msg = Message.obtain();
		msg.what = 5;
		callbackHandle.sendMessageDelayed(msg, ZmApplication.PAGE_TIME);
		cuser_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "cuser_id", "");
    	pic_server = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "pic_server", "");
    	SharedPreferenceUtils.setString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "", "");
		page_from="";
    	// Missing extras become empty strings, so later equals calls such as
    	// page_from.equals("HomeFragment") do not meet null.
    	if(getIntent()!=null){
    		page_from = StringUtils.nullStringToEmpty(getIntent().getStringExtra("page_from"));
		}
    	if(getIntent()!=null){
    		report_id = StringUtils.nullStringToEmpty(getIntent().getStringExtra("report_id"));
    		report_type = StringUtils.nullStringToEmpty(getIntent().getStringExtra("report_type"));
			school_id = StringUtils.nullStringToEmpty(getIntent().getStringExtra("school_id"));
		}
    	// Default share link, used until a post's share button replaces it with that post's
    	// picture URL.
    	page_view = "www.share-app.example";
    	pListener=new paListener();
        //页面分享
    	tWeiboShare = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		qzone = ShareSDK.getPlatform(this, QZone.NAME);
		renren = ShareSDK.getPlatform(this, Renren.NAME);
		sinaWeibo=ShareSDK.getPlatform(this, SinaWeibo.NAME);
		qqShare=ShareSDK.getPlatform(this, QQ.NAME);
		wechat=ShareSDK.getPlatform(this, Wechat.NAME);
		wechatMoments=ShareSDK.getPlatform(this, WechatMoments.NAME);
		mhandler=new mHandler();
		sinaWeibo.SSOSetting(true);
		qzone.SSOSetting(true);
		renren.SSOSetting(true);
		tWeiboShare.SSOSetting(true);
		shareTitle = "竹马";
		shareText = "竹马";
		// Starting at page 1 makes the first reply take the page-1 branch of httpRequestSuccess,
		// which builds the list through initView.
		pageindex = 1;
		pagesize = "10";
		total_page="1";
		// The list views, adapter and LoadingHelper exist only after this reply arrives and
		// initView runs.
		requestReportDetailData();
	}
	
	@Override
	 protected void onResume() {
		super.onResume();
    	// Polling runs only when the "messagetips" preference is not "0" and "is_look" is false.
    	// The interval is that preference times 1000 ms; if the preference is missing, the first
    	// read returns "" (not "0"), so polling starts, and the second read falls back to "5",
    	// giving 5000 ms.
    	if(!"0".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "messagetips", ""))
    			&&!SharedPreferenceUtils.getBoolean(this,Constant.SHARE_NAME,Context.MODE_PRIVATE, "is_look", false))
    		startRequestNews(Integer.valueOf(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "messagetips", "5"))*1000);
        else
        	stopRequestNews();
	}
	/**
	 * Runs on every page-1 reply, including each pull refresh, so the list, LoadingHelper, adapter
	 * and both listeners are created again each time. When the reply has a list, partakesList
	 * becomes that very list object rather than a copy.
	 */
	private void initView() {
		partakesList = new ArrayList<PartakeBean>();
		if(reportDetailBean.partakeList!=null)
			partakesList=reportDetailBean.partakeList;
		// The header shows the server's total_count followed by the "people have posted photos"
		// suffix.
		pageViewaList.txtTop.setText(reportDetailBean.total_count + "人已爆照");
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),findViewById(R.id.loading_empty_prompt_linear) );
		refreshView = (PullDownRefreshView)findViewById(R.id.pulldown_refreshview);//绑定refresh控件
		// Takes the ListView as child index 1 of the refresh view, so this depends on the child
		// order in the layout.
		listView = (ListView) refreshView.getChildAt(1);//绑定List控件
		loadingHelper.ShowLoading();
		loadingHelper.HideLoading(View.GONE);
		loadingHelper.SetListener(this);
		refreshView.setOnLoadState(false, false);
		refreshView.initListFootView(newStudentAdapter);
		refreshView.removeListFootView();
		// The adapter is built on the same partakesList object, so additions, removals and clears
		// on that list show after notifyDataSetChanged.
		newStudentAdapter = new NewStudentAdapter(this, partakesList, pic_server);
		listView.setAdapter(newStudentAdapter);
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Posted to the refresh view so the reload runs after the current touch handling
				// on the UI thread.
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						// A refresh is ignored while a load is pending; otherwise it resets to
						// page 1, so the reply goes through the page-1 branch and rebuilds the
						// view.
						if (!isLoading){
							refreshView.setOnLoadState(false, true);
							pageindex = 1;
							doLoadMore();
						}
					}
				});
			}
			@Override
			public void pullOnTouch(View view, MotionEvent event) {
				hideInput(pageViewaList.editShareCount.getWindowToken());
				pageViewaList.linBzMore.setVisibility(View.GONE);
				pageViewaList.linBzReport.setVisibility(View.GONE);
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.GONE);
			    pageViewaList.linBzSendPic.setVisibility(View.GONE);
			    pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			}
			@Override
			public void pullScrollChanged() {
				// This also clears isLoading, so after any scroll the refresh and load-more guards
				// allow a new request even if an earlier one has not returned.
				isLoading = false;
				hideInput(pageViewaList.editShareCount.getWindowToken());
				pageViewaList.linBzMore.setVisibility(View.GONE);
				pageViewaList.linBzReport.setVisibility(View.GONE);
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.GONE);
				pageViewaList.linBzSendPic.setVisibility(View.GONE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			}
		},
		0);
		refreshView.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The last page is detected when the page number as text equals total_page. For
				// example, with total_page "3", pages 2 and 3 are requested on the next two
				// load-more events, and the third event shows the "all data loaded" toast and
				// removes the footer.
				refreshView.setOnLoadState(false, false);
				if (!isLoading ) {
					if (String.valueOf(pageindex).equals(total_page)) {
						showToast("数据加载完毕", Toast.LENGTH_SHORT,false);
						refreshView.removeListFootView();
					} else {
						pageindex++;
						doLoadMore();
					}
				}
			}
		});
	}

	/**
	 * isLoading is cleared again after the page-1 initView, in onSuccess, onFail or the
	 * unchanged-data branch of httpRequestSuccess.
	 */
	protected void doLoadMore() {
		isLoading = true;
		requestReportDetailData();
	}

	private void findViewById() {
		// setClickListen and every handler dereference the PageViewList fields, so onCreate runs
		// this before anything else that uses them.
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		pageViewaList.imgtopback.setVisibility(View.VISIBLE);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
	}

	private void setClickListen() {
		pageViewaList.txtBzNo.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.txtBzReport.setOnClickListener(this);
		pageViewaList.txtBzCancelMore.setOnClickListener(this);
		pageViewaList.txtJunk.setOnClickListener(this);
		pageViewaList.txtSaoRao.setOnClickListener(this);
		pageViewaList.txtSeQing.setOnClickListener(this);
		pageViewaList.txtMingan.setOnClickListener(this);
		pageViewaList.txtReportOther.setOnClickListener(this);
		pageViewaList.linWxShare.setOnClickListener(this);
		pageViewaList.linWxfShare.setOnClickListener(this);
		pageViewaList.linQQShare.setOnClickListener(this);
		pageViewaList.linSinaShare.setOnClickListener(this);
		pageViewaList.linRenRenhare.setOnClickListener(this);
		pageViewaList.linTwShare.setOnClickListener(this);
		pageViewaList.txtShareCancel.setOnClickListener(this);
		pageViewaList.txtReportCancel.setOnClickListener(this);
		pageViewaList.imgShareCancel.setOnClickListener(this);
		pageViewaList.imgShareSend.setOnClickListener(this);
		pageViewaList.imgBaoZhaoBtn.setOnClickListener(this);
		pageViewaList.txtBzSendPhoto.setOnClickListener(this);
		pageViewaList.txtBzSendCancel.setOnClickListener(this);
		// Keeps the character counter next to the share box current as the user types.
		pageViewaList.editShareCount.addTextChangedListener(commentwatcher);
	}

	@Override
	public void onClick(View v) {
		// A fresh intent and bundle are made on every click, but only the image, chat and back
		// branches use them.
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.linWxShare://分享微信
			pageViewaList.linBzShare.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "ShareWeChat");
			showShare(true, Wechat.NAME);
			break;
		case R.id.linWxfShare://分享朋友圈
			pageViewaList.linBzShare.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			showShare(true, WechatMoments.NAME);
			break;
		case R.id.linQQShare://分享QQ
			pageViewaList.linBzShare.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			showShare(true, QQ.NAME);
			break;
		case R.id.linSinaShare://分享sina
			// When Sina Weibo is already authorized, the share-send panel opens at once. Otherwise
			// authorization starts with pListener, whose onComplete makes mhandler case 4 open the
			// same panel. The Renren and Tencent Weibo cases below follow the same pattern with
			// cases 3 and 1.
			if (sinaWeibo.isValid()) {
				MobclickAgent.onEvent(this, "ShareSina");
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
				pageViewaList.txtShare.setText("分享至 新浪微博");
				sharePlatform = "SinaWeibo";
				showInput();
				pageViewaList.editShareCount.requestFocus();
			}else{
				sinaWeibo.setPlatformActionListener(pListener);  
				sinaWeibo.authorize();
			}
			break;
		case R.id.linRenRenhare://分享ren
			if (renren.isValid()) {
				MobclickAgent.onEvent(this, "ShareRenRen");
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
				pageViewaList.txtShare.setText("分享至 人人");
				sharePlatform = "Renren";
				showInput();
				pageViewaList.editShareCount.requestFocus();
			}else{
				renren.setPlatformActionListener(pListener);  
				renren.authorize();
			}
			break;
		case R.id.linTwShare://分享tw
			if (tWeiboShare.isValid()) {
				MobclickAgent.onEvent(this, "ShareTencentWeibo");
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 腾讯微博");
				showInput();
				sharePlatform = "TencentWeibo";
				pageViewaList.editShareCount.requestFocus();
			}else{
				tWeiboShare.setPlatformActionListener(pListener);  
				tWeiboShare.authorize();
			}
			break;
		case R.id.imgShareCancel:
			pageViewaList.linShareSend.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.imgShareSend://发送
			// The limit applies to the trimmed text. Over 140 characters, a toast is shown and the
			// panel stays open; the analytics event is logged in both cases.
			if (140 >= pageViewaList.editShareCount.getText()
					.toString().trim().length()) {
				pageViewaList.linShareSend.setVisibility(View.GONE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
				shareContent(pageViewaList.editShareCount.getText()
						.toString().trim(), sharePlatform);
				hideInput(pageViewaList.editShareCount.getWindowToken());
			} else {
				showToast("分享字数超过140", Toast.LENGTH_SHORT, false);
			}
			MobclickAgent.onEvent(this, "BaoImageShare");
			break;
		case R.id.txtBzReport://举报
			pageViewaList.linBzMore.setVisibility(View.GONE);
			// For the post owner (when del_flag is set) or an admin ("is_admin" is "1"), this
			// button opens the delete dialog for partakeType; for everyone else it opens the
			// report-reason panel.
			if (del_flag || SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "is_admin", "").equals("1")) {//删除
				showDelChanheDialog("2",partakeType);
			} else {//举报
				pageViewaList.linBzReport.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.txtBzCancelMore://取消
			pageViewaList.linBzMore.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.txtJunk://垃圾
			pageViewaList.linBzReport.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			// Each reason button sends the same request and differs only in the reason code, "1"
			// to "5"; the current user id is passed as the first argument.
			requestInformUser(cuser_id, Inform_type, inform_obj, "1");
			break;
		case R.id.txtSaoRao://骚扰
			pageViewaList.linBzReport.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			requestInformUser(cuser_id, Inform_type, inform_obj, "2");
			break;
		case R.id.txtSeQing://色情
			pageViewaList.linBzReport.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			requestInformUser(cuser_id, Inform_type, inform_obj, "3");
			break;
		case R.id.txtMingan://敏感
			pageViewaList.linBzReport.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			requestInformUser(cuser_id, Inform_type, inform_obj, "4");
			break;
		case R.id.txtReportOther://其他
			pageViewaList.linBzReport.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			requestInformUser(cuser_id, Inform_type, inform_obj, "5");
			break;
		case R.id.txtReportCancel://取消
			pageViewaList.linBzReport.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.txtShareCancel://取消
			pageViewaList.linBzShare.setVisibility(View.GONE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.imgBaoZhaoBtn://新生爆照
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
			pageViewaList.linBzSendPic.setVisibility(View.VISIBLE);
			break;
		case R.id.txtBzSendPhoto://从本地相册选择照片	
			pickPhotoFromGallery();
			break;
		case R.id.txtBzSendCancel://取消
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			pageViewaList.linBzSendPic.setVisibility(View.GONE);
			break;
		// In this and the following list-row cases, the clicked view's tag is cast to the row's
		// PartakeBean.
		case R.id.imgBaoZhao:
			ArrayList<String> imageList=new ArrayList<String>();
			PartakeBean imgPartak = (PartakeBean) v.getTag();
			imageList.add(imgPartak.big_pic);
			intent.putExtra("imageList",imageList);
			intent.putExtra("serverPic",pic_server);
			startActivity(PicListZoomActivity.class, intent, true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
		case R.id.imgBzLike:
			PartakeBean partak = (PartakeBean) v.getTag();
			// Liking your own post shows a toast, and rows marked isMySelf are skipped. A like is
			// sent only when attitude_status is not already "1": the status and count are updated
			// locally first (for example "4" becomes "5") and then sent with content type "7".
			// Integer.valueOf throws if the count is not numeric.
			if (!cuser_id.equals(partak.cuser_id)) {
				if(!partak.isMySelf) {
					if(!partak.attitude_status.equals("1")){
						partak.attitude_status  = "1";
						partak.attitude_count = String.valueOf(Integer.valueOf(partak.attitude_count)+1);
						MobclickAgent.onEvent(this, "ChanheLikeButton");
						requestCancelPraise(partak.partake_id,"7", "1");
					}
					newStudentAdapter.notifyDataSetChanged();
				}
			} else {
				showToast("擦，这么自恋", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgBzChat:
			PartakeBean partakChat = (PartakeBean) v.getTag();
			if (!cuser_id.equals(partakChat.cuser_id)) {
				//自己的留言不能进入私信页面
				if(partakChat.partake_id.length()>0){
					MobclickAgent.onEvent(this, "ChanhePreButton");
					bundle.putSerializable("partakeBean",partakChat);
					bundle.putString("picServer", pic_server);
					bundle.putString("pm_cuser_id", partakChat.cuser_id);//私信作者ID
					bundle.putString("refer_id", partakChat.partake_id);//引用ID
					bundle.putString("refer_type", "2");//引用类型
					bundle.putString("refinfo", partakChat.partake_content);//文字
					bundle.putString("refinfo_pic",partakChat.partake_pic);//封面图片
					bundle.putString("is_system", partakChat.is_system);
					bundle.putString("user_pic", partakChat.user_pic);
					intent.putExtras(bundle);
					startActivityLeft(PrivateMessageActivity.class, intent, false);
				}
			} else {
				showToast("不要与自己YY哦", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgBzShare:
			partakeShare = (PartakeBean) v.getTag();
			pageViewaList.linBzShare.setVisibility(View.VISIBLE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
			//分享赋值
			sharePic=pic_server+partakeShare.big_pic;
			page_view = pic_server+partakeShare.big_pic;
			break;
		case R.id.imgBzMore://更多
			pageViewaList.linBzMore.setVisibility(View.VISIBLE);
			pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
			partakeType = (PartakeBean) v.getTag();
			// For the owner or an admin, the button becomes delete unless the row is isMySelf; in
			// that case the label and del_flag keep their earlier values. For other users the post
			// id is stored as the report target with type "3".
			if (partakeType.cuser_id.equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "cuser_id", ""))
					|| SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "is_admin", "").equals("1")) {
				if (!partakeType.isMySelf) {
					pageViewaList.txtBzReport.setText("删除");
					del_flag = true;
				}

			} else {
				pageViewaList.txtBzReport.setText("举报");
				del_flag = false;
				inform_id = partakeType.partake_id;
				inform_obj = partakeType.partake_id;
				Inform_type = "3";
			}
			break;
		case R.id.imgtopback://返回键
			// Same behavior as the back key in onKeyDown: the first press only closes an open
			// panel, and leaving the page goes through HomeActivity when the page was opened from
			// HomeFragment.
			if(pageViewaList.linBzMore.getVisibility()==View.VISIBLE||pageViewaList.linBzReport.getVisibility()==View.VISIBLE
			||pageViewaList.linBzShare.getVisibility()==View.VISIBLE||pageViewaList.linShareSend.getVisibility()==View.VISIBLE
			||pageViewaList.linBzSendPic.getVisibility()==View.VISIBLE){
				hideInput(pageViewaList.editShareCount.getWindowToken());
				pageViewaList.linBzMore.setVisibility(View.GONE);
				pageViewaList.linBzReport.setVisibility(View.GONE);
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linBzSendPic.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.GONE);
			    pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
			}else{
				if(page_from.equals("HomeFragment")){
					this.startActivityLeft(HomeActivity.class, intent, false);
					this.backPage();
				}else{
					this.backPage();
				}
			}
			break;

		default:
			break;
		}
	}
	protected void pickPhotoFromGallery() {
        
		 try {
	            Intent 	intent = new Intent();  
	            intent.addCategory(Intent.CATEGORY_OPENABLE);
	            intent.setType("image/*");  
	            // Below API 19 the generic GET_CONTENT picker is used, and from API 19 on
	            // OPEN_DOCUMENT is used; both ask for openable images.
	            if (Build.VERSION.SDK_INT < 19) {  
	                intent.setAction(Intent.ACTION_GET_CONTENT);    
	            } else {  
	                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);  
	            }  
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	        } catch (ActivityNotFoundException e) {
	        	showToast("没有找到相册", Toast.LENGTH_SHORT, false);
	        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	// This method completes a two-step flow: the gallery result is turned into a file path and
	// sent to crop, and the crop result is turned into PNG bytes and handed to
	// SendNewStudentActivity.
	if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			if (data!=null) {
				Uri uri = data.getData();
				String path = PhotoUtils.getPath(NewStudentPicActivity.this, uri); 
				// An empty path from PhotoUtils.getPath is treated as a failed pick, and a toast
				// asks the user to choose again.
				if(!"".equals(path)){
					
					crop(Uri.fromFile(new File(path)));
				}else{
					showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// The crop branch does not test resultCode. Any exception while reading or compressing
			// the bitmap is printed, and the page stays open.
			try {
				Intent intent = new Intent();
				currentBmp = (Bitmap) data.getParcelableExtra("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();    
				// PNG is lossless, so the quality value 100 has no effect on the output.
				currentBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);    
				byte[] bitmapByte = baos.toByteArray();
				intent.putExtra("bitmap",bitmapByte);
				intent.putExtra("report_id", report_id);
				intent.putExtra("report_type", report_type);
				intent.putExtra("school_id", school_id);
				intent.putExtra("page_from", "NewStudentPicActivity");
				startActivityLeft(SendNewStudentActivity.class, intent, false);
				// This page closes after handing off, so SendNewStudentActivity receives the
				// report id, type and school it needs through the intent.
				backPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Asks for a 1:1 crop scaled to 300x300 with return-data set, so the cropped bitmap comes back
	 * in the "data" extra that onActivityResult reads. The literal 5004 used below equals
	 * PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {
		
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5004);
		
	}
	/**
	 * Fills the share dialog for each platform with shareTitle, shareText, page_view and sharePic.
	 * When sharePic is null or equals pic_server (no picture path), every named platform falls
	 * back to share.png under the SD data path; the final branch sets no image at all. Tencent
	 * Weibo gets ".jpg" appended to the image URL, and Sina Weibo gets a fixed link appended to
	 * the text.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		if (QQ.NAME.equals(platform)) {// QQ
			oks.setTitle(shareTitle);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			if (sharePic != null&&!sharePic.equals(pic_server))
				oks.setImageUrl(sharePic);
			else
				oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");
		} else if (Wechat.NAME.equals(platform)||WechatMoments.NAME.equals(platform)) {// 微信
			oks.setTitle(shareTitle);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			oks.setSiteUrl(page_view);
			if (sharePic != null&&!sharePic.equals(pic_server)){
				oks.setImageUrl(sharePic);
			}else
				oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");
		} else if (Renren.NAME.equals(platform)) {// 人人
			oks.setTitle(shareTitle);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			oks.setComment(shareText);
			if (sharePic != null&&!sharePic.equals(pic_server))
				oks.setImageUrl(sharePic);
			else
				oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");
		} else if (TencentWeibo.NAME.equals(platform)) {// 腾讯微博
			oks.setText(shareText);
			if (sharePic != null&&!sharePic.equals(pic_server))
				oks.setImageUrl(sharePic+".jpg");
			else
				oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");
		} else if (SinaWeibo.NAME.equals(platform)) {//新浪微博
			oks.setTitle(shareTitle);
			oks.setText(shareText + "http://www.share-app-mobile.example/");
			if (sharePic != null&&!sharePic.equals(pic_server))
				oks.setImageUrl(sharePic);
			else
				oks.setImagePath(SysInfoUtils.getSDPath() + Constant.C_ROOT_DATA_PATH + "share.png");
		} else {
			oks.setTitle(shareTitle);
			oks.setTitleUrl(page_view);
			oks.setText(shareText+page_view);
			oks.setUrl(page_view);
			if (sharePic != null&&!sharePic.equals(pic_server))
				oks.setImageUrl(sharePic);
		}
		oks.setSilent(silent);
		if (platform != null)
			oks.setPlatform(platform);
		oks.show(this);
	}
	/**
	 * The hashtag is 8 characters long, so otherWordNum is 132. Content longer than that keeps its
	 * first 128 characters, then "... " and the tag: for example, 150 characters give 128 + 4 + 8
	 * = 140. Shorter content is tag plus content, so 10 characters give 18. The attribution suffix
	 * is added after this limit, and shareText keeps the new value for later shares in this
	 * activity.
	 */
	private void shareContent(String content, String platform) {

		String shareContent = "";
		String otherContent = "#竹马新生爆照#";
		int otherWordNum = 140 - otherContent.length();
		if (otherWordNum >= 0) {
			if (content.length() > otherWordNum)
				shareContent = content.substring(0, otherWordNum - 4) + "... " + otherContent;
			else
				shareContent = otherContent + content;
		}
		shareText = shareContent + "（来自@示例工作室）";

		showShare(true, platform);
	}

	private TextWatcher commentwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String textContent = pageViewaList.editShareCount.getText()
					.toString();
			// Shows the untrimmed length, for example "12/140", while the send check measures the
			// trimmed text.
			pageViewaList.txtShareNum.setText(textContent.length() + "/140");
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 请求新生数据
	 */
	private void requestReportDetailData() {
		// Sends the user id, the current page number, the page size and the report id and type;
		// the reply is recognized in httpRequestSuccess by comparing its URL with severIP plus
		// report_detail.
		HttpRequest httpRequest = ZmNetUtils.getReportContentForId(this, R.string.report_detail, cuser_id,String.valueOf(pageindex),pagesize,report_id,report_type);		
		submitHttpRequest(httpRequest, 2, "utf-8");
		zLog.i("sendMsg", "news:"+httpRequest.parasMap.toString());

	}
	/**
	 * 请求删除新生爆照
	 */
	private void requestDelReport(String cuser_id,String partake_id,String oper_type) {
		HttpRequest httpRequest = ZmNetUtils.removeReportForId(this, R.string.report_remove,cuser_id, partake_id,oper_type);		
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	
	/**
	 * Only the detail and message-tip URLs are handled. Replies to like, delete and report
	 * requests match neither, so the local changes made before those requests stand.
	 */
	@Override
	public void httpRequestSuccess(HttpResponse httpResponse) {
		super.httpRequestSuccess(httpResponse);
		zLog.i("netdata","newS:"+httpResponse.responseBody.toString());
		if((getString(R.string.severIP)+getString(R.string.report_detail)).equals(httpResponse.url)){
			reportDetailBean = (ReportDetailBean) httpResponse.parseJson(new ReportDetailBean()); 
			// Nothing happens unless the code is "200". A status of "1" marks data that has not
			// changed, and in that case etag and total_page are left as they are.
			if(reportDetailBean.code.equals("200")){
				if(reportDetailBean.reportBean!=null&&reportDetailBean.reportBean.partake_time.length()>0){
					partakeTime = reportDetailBean.reportBean.partake_time;
				}
				// On page 1, initView always runs, and isLoading is cleared before the refresh
				// animation stops.
				if (1 == pageindex) {
					if (!"1".equals(reportDetailBean.status)) {
						SharedPreferenceUtils.setString(NewStudentPicActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE,"", reportDetailBean.etag);
						if(reportDetailBean.total_page!=null&&reportDetailBean.total_page.length()>0)
							total_page = reportDetailBean.total_page;
					}
					initView();
					isLoading = false;
					refreshView.finishRefreshing();
				} else if (1 != pageindex) {
					// For a later page with unchanged data, pageindex jumps to total_page (unless
					// it is "0"): with total_page "4", pageindex becomes 4, so the next load-more
					// shows the "all loaded" toast. Integer.parseInt throws if total_page is not
					// numeric.
					if ("1".equals(reportDetailBean.status)) {
						if(!"0".equals(total_page))
							pageindex = Integer.parseInt(total_page);
						if (refreshView.getRefreshState())
							refreshView.finishRefreshing();
						loadingHelper.HideLoading(View.GONE);
						refreshView.finishRefreshing();
						isLoading = false;
					} else {
						SharedPreferenceUtils.setString(NewStudentPicActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE,	"", reportDetailBean.etag);
						// A changed later page also writes the raw reply body to zm.etag under the
						// cache path before the rows are appended.
						FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH,"zm.etag",httpResponse.responseBody, false);
						if(reportDetailBean.total_page!=null&&reportDetailBean.total_page.length()>0)
							total_page = reportDetailBean.total_page;
						onSuccess();
					}
				} else {
					if (reportDetailBean.status.equals("1")) {
						showToast("数据没有变化", Toast.LENGTH_SHORT, false);
						loadingHelper.HideLoading(View.GONE);
						refreshView.finishRefreshing();
					} else {
						SharedPreferenceUtils.setString(NewStudentPicActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE,"", reportDetailBean.etag);
						if(reportDetailBean.total_page!=null&&reportDetailBean.total_page.length()>0)
							total_page = reportDetailBean.total_page;
						onSuccess();
					}
				}
			}
		}else if ((getString(R.string.severIP)+getString(R.string.message_tips)).equals(httpResponse.url)) {
			// The "updates while you were away" banner appears only after a successful detail
			// load, and only when the tips reply has code "200" and a count other than "0".
			if(reportDetailBean!=null&&reportDetailBean.code.equals("200")){
				ResultBean resultBean = (ResultBean)httpResponse.parseJson(new ResultBean());
				if(resultBean.code.equals("200")&&!resultBean.count.equals("0")&&!resultBean.count.equals("0")){
					pageViewaList.txtTopTips.setVisibility(View.VISIBLE);
					pageViewaList.linTopTips.setVisibility(View.VISIBLE);
					pageViewaList.txtTopTips.setText("在你发呆期间，又有"+resultBean.count+"条更新");	
				}
			}
		}
	}

	/**
	 * Appends the reply's rows to partakesList. During a pull refresh the adapter is cleared
	 * first; otherwise both adapter and list are cleared only on page 1. An empty reply on page 1
	 * removes the footer so no load-more row shows.
	 */
	public void onSuccess() {
		isLoading = false;
		loadingHelper.HideLoading(View.GONE);
		if (reportDetailBean.partakeList != null&& reportDetailBean.partakeList.size() > 0) {
			if (refreshView.getRefreshState()) {
				if (newStudentAdapter != null)
					newStudentAdapter.clear();
				refreshView.finishRefreshing();
				partakesList.addAll(reportDetailBean.partakeList);
			} else {
				if (newStudentAdapter != null&& pageindex == 1) {
					newStudentAdapter.clear();
					partakesList.clear();
				}
				partakesList.addAll(reportDetailBean.partakeList);
			}
		}
			
		
		refreshView.setOnLoadState(false, false);
		refreshView.initListFootView(newStudentAdapter);
		if ((reportDetailBean.partakeList == null
				|| reportDetailBean.partakeList.size() == 0)	
				&& pageindex == 1) {
			refreshView.removeListFootView();
		} else if(reportDetailBean.partakeList != null && String.valueOf(pageindex).equals(reportDetailBean.partakeList.size())) {
			Toast.makeText(this, R.string.loading_data_finished, Toast.LENGTH_SHORT).show();
			refreshView.removeListFootView();
		}
	}
	/**
	 * 赞或取消赞
	 * @param partake_id
	 * @param content_type
	 * @param status
	 */
	private void requestCancelPraise(String partake_id,String content_type,String status) {
		// Used only for adding a like here: onClick passes content type "7" and status "1".
		HttpRequest httpRequest = ZmNetUtils.addOrCancelPraise(this, R.string.praise,cuser_id, partake_id,content_type,status);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	/**
	 * The reason code is one of "1" to "5", from the report panel buttons.
	 */
	private void requestInformUser(String inform_id,String Inform_type,String inform_obj, String Inform_code){
		HttpRequest httpRequest = ZmNetUtils.informUser(this,R.string.inform,inform_id,Inform_type, inform_obj ,Inform_code );
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	/**
	 * Clears isLoading so refresh and load-more can start again, and shows the network error
	 * prompt.
	 */
	public void onFail() {
		isLoading = false;
		loadingHelper.ShowError("显示网络出错信息!");

	}

	/**
	 * Required by LoadingListener; the body is empty, so tapping retry on the error prompt does
	 * nothing on this page.
	 */
	@Override
	public void OnRetryClick() {
	}
	/**
	 * On confirm, the post is removed from partakesList and the list is redrawn before the delete
	 * request (oper_type "2") is sent, so the row disappears whatever the server answers. Cancel
	 * only closes the dialog.
	 */
	private void showDelChanheDialog(String type,final PartakeBean partakeType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你真的要让它滚粗？");
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setPositiveButton("滚粗", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				partakesList.remove(partakeType);
				@SuppressWarnings("unused")
				int size = partakesList.size();
					newStudentAdapter.notifyDataSetChanged();
					requestDelReport(partakeType.cuser_id, partakeType.partake_id, "2");
			}
		});
		builder.setNegativeButton("且慢", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}
	
	/**
	 * Holds the page's views; onClick, the listeners and mhandler all read and change their
	 * visibility through these public fields.
	 */
	class PageViewList {
		public TextView txtTop, txtBzReport, txtJunk,txtBzSendCancel,txtBzSendPhoto;
		public TextView txtSaoRao, txtSeQing, txtMingan, txtReportOther,txtTopTips;
		public ImageView imgShareCancel, imgShareSend, imgtopback,
				imgTopRight,imgBaoZhaoBtn;
		public LinearLayout linBzMore, linBzReport, linBzShare, linBzSendPic,linShareSend;
		public LinearLayout linTopTips;
		public TextView txtBzNo, txtBzCancelMore, txtReportCancel, txtShareCancel,txtShare,txtShareNum;
		public TextView txtTopRight;
		public LinearLayout linWxShare, linWxfShare, linQQShare, linSinaShare,
				linRenRenhare, linTwShare;
		public EditText editShareCount;		
	}
	/**
	 * Made in onCreate on the UI thread, so the authorization results posted by paListener update
	 * views on that thread. Cases 1, 3 and 4 open the share-send panel for Tencent Weibo, Renren
	 * and Sina Weibo, matching the authorized path in onClick; case 2 (QZone) only shows a toast.
	 */
	class mHandler extends Handler {
        public void handleMessage(Message msg){
        	super.handleMessage(msg);
        	switch(msg.what){
        	case 1://腾讯微博
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
				pageViewaList.txtShare.setText("分享至 腾讯微博");
				showInput();
				sharePlatform = "TencentWeibo";
				pageViewaList.editShareCount.requestFocus();
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
				break;
        	case 2://QQ空间
        		showToast("绑定成功", Toast.LENGTH_SHORT, false);
				break;
        	case 3://人人
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
				pageViewaList.txtShare.setText("分享至 人人");
				sharePlatform = "Renren";
				showInput();
				pageViewaList.editShareCount.requestFocus();
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
				break;
        	case 4://新浪微博
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.GONE);
				pageViewaList.txtShare.setText("分享至 新浪微博");
				sharePlatform = "SinaWeibo";
				showInput();
				pageViewaList.editShareCount.requestFocus();
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
				break;
        	}
        }
	}
	class paListener implements PlatformActionListener{ 
		/**
		 * A new Message is made on every onComplete before being posted to mhandler: a Message
		 * once sent cannot be sent again.
		 */
		Message msgUi = new Message();
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) { 
        	// The platform is identified by the text of plat.toString() before the first "@",
        	// compared with each platform's full class name; any other platform sends no message.
        	String plas[] = plat.toString().split("@");
        	msgUi = new Message();
			if("cn.sharesdk.tencent.weibo.TencentWeibo".equals(plas[0])){
				msgUi.what = 1;
				mhandler.sendMessage(msgUi);
			}else if("cn.sharesdk.tencent.qzone.QZone".equals(plas[0])){
				msgUi.what =2;
				mhandler.sendMessage(msgUi);
			}else if("cn.sharesdk.renren.Renren".equals(plas[0])){
				msgUi.what =3;
				mhandler.sendMessage(msgUi);
			}else if("cn.sharesdk.sina.weibo.SinaWeibo".equals(plas[0])){
				msgUi.what =4;
				mhandler.sendMessage(msgUi);
			}
        } 
        public void onError(Platform plat, int action, Throwable t) { 
        	showToast("绑定失败", Toast.LENGTH_SHORT, false);
        } 
        public void onCancel(Platform plat, int action) { 
        	showToast("取消绑定", Toast.LENGTH_SHORT, false);
        } 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only closes open panels on the first press; when none is open it leaves the
		// page, first opening HomeActivity if the page was opened from HomeFragment. It returns
		// false in both cases.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			if(pageViewaList.linBzMore.getVisibility()==View.VISIBLE||pageViewaList.linBzReport.getVisibility()==View.VISIBLE
					||pageViewaList.linBzShare.getVisibility()==View.VISIBLE||pageViewaList.linShareSend.getVisibility()==View.VISIBLE
					||pageViewaList.linBzSendPic.getVisibility()==View.VISIBLE){
				hideInput(pageViewaList.editShareCount.getWindowToken());
				pageViewaList.linBzMore.setVisibility(View.GONE);
				pageViewaList.linBzReport.setVisibility(View.GONE);
				pageViewaList.linBzShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.GONE);
				pageViewaList.imgBaoZhaoBtn.setVisibility(View.VISIBLE);
				pageViewaList.linBzSendPic.setVisibility(View.GONE);
			}else{
				if(page_from.equals("HomeFragment")){
					this.startActivityLeft(HomeActivity.class, intent, false);
					this.backPage();
				}else{
					this.backPage();
				}
			}
			return false;
		}else
			return super.onKeyDown(keyCode, event);
	}

	
}
