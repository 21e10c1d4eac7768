/*
 * Shows one topic with a header (author, content, poll or countdown, like and chat counts) above a
 * paged list of partakes, and lets the user post, resend, like, report, delete and share. Each
 * request built through ZmNetUtils goes out with submitHttpRequest, and httpRequestSuccess picks a
 * branch by comparing the response URL with severIP plus one endpoint string, so a new endpoint
 * needs both a request method and a branch there. pageindex, total_page and isLoading drive
 * paging: page 0 builds the header once, page 1 reloads from the top, and higher pages append. A
 * new post is shown at once from a local PartakeBean held in sendBean; if a request fails while it
 * is held, it is written to a per-user, per-topic cache file and restored by initView on the next
 * visit. Overlay panels are toggled by visibility, and the back key closes them one at a time
 * before leaving with the topic as the result.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.ReportDetailAdapter;
import com.zm.base.CircleImageView;
import com.zm.base.LoadingHelper;
import com.zm.base.LoadingListener;
import com.zm.base.PullDownRefreshView;
import com.zm.base.ZmApplication;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.PartakeBean;
import com.zm.bean.ReportBean;
import com.zm.bean.ReportDetailBean;
import com.zm.bean.ResultBean;
import com.zm.bean.SystemBean;
import com.zm.bean.VotesBean;
import com.zm.crop.CropUtil;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.PhotoUtils;
import com.zm.utils.ShareDetailUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.TimeUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 页面名称：ReportDetailActivity
 * 页面作用：显示话题详情界面
 */
public class ReportDetailActivity extends ZmBaseActivity implements LoadingListener{
	private static final String TAG = "ReportDetailActivity"; 
	/**
	 * Holder handed to zViewBox.viewBox in findViewById before any of its fields is read; every
	 * panel toggle in this class goes through it.
	 */
	private PageViewList pageViewaList;
	private LoadingHelper loadingHelper;
	private PullDownRefreshView refreshView;
	private ListView listView;
	private View headerView,footerView;
	/**
	 * True while a detail request started by doLoadMore is out. onRefresh and onLoadMore start
	 * nothing while it is set; onSuccess, onFail, httpRequestFail, pullScrollChanged and the
	 * unchanged page-1 branch clear it.
	 */
	boolean isLoading=false;
	private ReportDetailAdapter reDetailAdapter;
	public static final int REPORT_DETAIL = 2000;
	public static final int REPORT_NUM = 2001;
	public static final int REPORT_CHANHE = 2002;
	/**
	 * Last parsed detail response. processLongTimePage reads its etag, and the message_tips branch
	 * shows news only while its code is "200".
	 */
	private ReportDetailBean reportDetailBean;
	private TextView txtHeaderVoteSum,txtHeaderMesageSum,txtVoteSum,txtMesageSum,txtReportSum,txtUserName,txtTimeHour,txtTime,txtReportCont;
	private TextView txtReportTime,txtVoteReport,txtVoteNum;
	private CircleImageView imgReporthead;
	private EditText editReportTagsDes;
	private LinearLayout linReportZan,linVoteReport,linVote,linTimeReport,linSetMore;
	private ImageView imgHeaderPreChat,imgHeaderVoteLike,imgHeaderVoteShare,imgHeaderVoteMore,imgUserType,imgReportTags;
	private String sharePlatform;
	private Platform tWeiboShare,qzone,renren,sinaWeibo,qqShare,wechat,wechatMoments;//新浪微博，qq空间
	/**
	 * pagesize and total_page are kept as text: onLoadMore compares total_page with
	 * String.valueOf(pageindex), so page 3 against "3" ends paging.
	 */
	private String cuser_id,report_type,total_page,pagesize,pagefrom,inform_id,inform_obj,Inform_code,Inform_type,pic_server;
	/**
	 * Static, so it holds the id read by the most recently created instance; the requests and the
	 * failed-post cache file name all use it.
	 */
	public static String report_id;
	private String page_view,report_content,sharePic,del_type,tag_name,tag_desc;
	/**
	 * Options of a poll the user has not voted in yet, kept so the txtVoteNa case can raise the
	 * tapped option's count and redraw every option as a result bar.
	 */
	public ArrayList<VotesBean> votesList;
	private String partakeTime,shareTitle,shareText,report_ico;
	private paListener pListener;
	private ReportBean reportBean;//话题bean
	/**
	 * partakesList backs the adapter below the header, so list position p maps to index p-1.
	 * sendList carries the single new post handed to addItems.
	 */
	private ArrayList<PartakeBean> partakesList, sendList;//跟帖列表
	/**
	 * partakeType is the row last opened by the imgVoteMore case, which txtReport then deletes,
	 * reports or resends. sendBean is the post awaiting a server result, possibly restored from
	 * the cache file in initView.
	 */
	private PartakeBean partakeType,sendBean;
	/**
	 * pageindex is the detail page last requested: 0 only for the first load, which builds the
	 * header; refresh and the top tip reset it to 1; load-more raises it. Vcount is the poll's
	 * total vote count and the divisor of the bar weights in addVoteResult.
	 */
	private int pageindex,Vcount;
	private String strReportTags;
	private mHandler mhandler;
	private String partake_content,reportUserId;//该话题的作者id
    private ClipboardManager clipboardManager;
	/**
	 * Static flag that is true from onResume until onPause.
	 */
	public static boolean report_page_status=false;
	/**
	 * Whether the user has voted in a vote topic (type "2"); while false, sending, inserting a
	 * picture and opening the input bar show the vote prompt instead.
	 */
	private boolean vote_flag = false;//投票状态
	/**
	 * Seconds left until invalid_time, from TimeUtils.dateDiff with unit "s"; the countdown takes
	 * it in milliseconds.
	 */
	private Long inValidTime;
	private DisplayImageOptions optionsUserHeader;
	private ZmApplication zmApplication;
	
	private Bitmap mBitmapPublish;
	private String publishPicFullPath;
	private String publicPicName;
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and rotate results
	 * apart.
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	private static final int PHOTO_ROTATE = 3003;
	private static final int LOCATION_DATA = 3004;
	/**
	 * Turns false only when a timed vote (type "3") has expired; most click cases then show the
	 * expired toast instead of acting.
	 */
	private boolean time_flag   = true;
	private boolean netFlag = true;
	/**
	 * del_flag, set by the more menus, makes txtReport open the delete dialog instead of the
	 * report reasons. res_flag is set by the digg case and cleared by imgHeaderVoteLike; while
	 * set, a praise response writes the digg count back.
	 */
	private boolean del_flag = false;
	private boolean res_flag = false;
	/**
	 * Digg count read before the local increment; the praise branch writes digg_count+1 back into
	 * reportBean.
	 */
	private Integer digg_count;
	/**
	 * Countdown for an unexpired timed vote; onDestroy cancels it so ticks stop writing to txtTime
	 * after the page is gone.
	 */
	private countDown cDown;

    /**
     * Refreshes the share counter on every edit, e.g. 37 typed characters show 37/140. The 140
     * limit itself is only checked when imgShareSend is tapped.
     */
    private TextWatcher commentwatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	String textContent = pageViewaList.editShareCount.getText().toString();//获得当前输入框中内容
            pageViewaList.txtShareNum.setText(textContent.length() + "/140");
        }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
    };

	/**
	 * 监听跟帖输入内容长度
	 */
	private TextWatcher chanhewatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only warns with a toast; the text is not cut, so whatever is typed still reaches
			// sendchanhe.
			String textContent = pageViewaList.editChanhe.getText().toString();//获得当前输入框中内容
			if(textContent.length() > 280){
				showToast("输入字数超过140字", Toast.LENGTH_SHORT, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * 执行该页面onCreate Method
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound first because initView reads pageViewaList fields, and listeners are
		// attached last, once every view they refer to exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detail);
		findViewById();
		initView();
		setClickListen();
		// Message 5 is posted to the base class's callbackHandle after ZmApplication.PAGE_TIME
		// milliseconds.
		Message msg=Message.obtain();
		msg.what=5;
		callbackHandle.sendMessageDelayed(msg, ZmApplication.PAGE_TIME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling for news starts only when the messagetips preference is not "0" and is_look is
		// false. The value is in seconds, so "5" gives an interval argument of 5000.
		if(!"0".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "messagetips", "")) && !SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, 0, "is_look", false)){
			startRequestNews(Integer.valueOf(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "messagetips", "5"))*1000);
		}else{
			stopRequestNews();
		}
		// The detail is requested again on resume while no later page is loaded, so counts
		// update after returning from other pages.
		report_page_status=true;
		if(pageindex <= 1){
			requestReportDetailData();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		report_page_status = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Polling stops whenever the page leaves the screen; onResume decides again whether to
		// restart it.
		stopRequestNews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cDown != null){
			cDown.cancel();
		}
	}

	/**
	 * The header views live in report_detail_header_new, inflated here with no parent, so they are
	 * looked up on headerView rather than on the activity; adapterReportDetailData later adds
	 * headerView to the list.
	 */
	private void findViewById(){
		pageViewaList = new PageViewList();
		zViewBox.viewBox(ReportDetailActivity.this, pageViewaList);
		pageViewaList.linTopTips.setVisibility(View.GONE);
		headerView = getLayoutInflater().inflate(R.layout.report_detail_header_new, null);
		imgReporthead = (CircleImageView)headerView.findViewById(R.id.imgReporthead);
		imgUserType = (ImageView)headerView.findViewById(R.id.imgUserType);
		imgHeaderVoteLike = (ImageView)headerView.findViewById(R.id.imgHeaderVoteLike);
		imgHeaderPreChat = (ImageView)headerView.findViewById(R.id.imgHeaderPreChat);
		imgHeaderVoteShare = (ImageView)headerView.findViewById(R.id.imgHeaderVoteShare);
		imgHeaderVoteMore = (ImageView)headerView.findViewById(R.id.imgHeaderVoteMore);
		txtHeaderVoteSum = (TextView)headerView.findViewById(R.id.txtHeaderVoteSum);
		txtHeaderMesageSum = (TextView)headerView.findViewById(R.id.txtHeaderMesageSum);
		linReportZan = (LinearLayout)headerView.findViewById(R.id.linReportZan);
		txtVoteSum = (TextView)headerView.findViewById(R.id.txtVoteSum);
		txtMesageSum = (TextView)headerView.findViewById(R.id.txtMesageSum);
		txtReportTime = (TextView)headerView.findViewById(R.id.txtReportTime);
		txtReportSum = (TextView)headerView.findViewById(R.id.txtReportSum);
		txtUserName = (TextView)headerView.findViewById(R.id.txtUserName);
		txtTimeHour = (TextView)headerView.findViewById(R.id.txtTimeHour);//定时投票限定时间
		txtTime = (TextView)headerView.findViewById(R.id.txtTime);
		txtReportCont = (TextView)headerView.findViewById(R.id.txtReportCont);//活动的内容
		linVoteReport = (LinearLayout)headerView.findViewById(R.id.linVoteReport);
		linVote = (LinearLayout)headerView.findViewById(R.id.linVote);
		linSetMore = (LinearLayout)headerView.findViewById(R.id.linSetMore);
		editReportTagsDes = (EditText)headerView.findViewById(R.id.editReportTagsDes);
		imgReportTags = (ImageView)headerView.findViewById(R.id.imgReportTags);
		txtVoteReport = (TextView)headerView.findViewById(R.id.txtVoteReport);//投票状态
		txtVoteNum = (TextView)headerView.findViewById(R.id.txtVoteNum);//投票人数
		linTimeReport = (LinearLayout)headerView.findViewById(R.id.linTimeReport);
		
	}
	
	private void initView(){
		
		// Reads the user id and picture server from preferences, prepares the share platforms,
		// takes the topic id, type and bean from the intent, restores a failed post and sets up
		// the pull-to-refresh list. pageindex starts at 0, so the first detail response builds the
		// header.
		cuser_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "");
		pic_server = SharedPreferenceUtils.getString(ReportDetailActivity.this, Constant.SHARE_NAME, 0, "pic_server", "");
		reportDetailBean = new ReportDetailBean();
		shareTitle = "竹马";
		shareText = "竹马";
		partakeType = new PartakeBean();
		zmApplication = (ZmApplication) getApplication();
		pListener = new paListener(); //第三方分享监听
		tWeiboShare = ShareSDK.getPlatform(this, TencentWeibo.NAME);//腾讯微博
		qzone = ShareSDK.getPlatform(this, QZone.NAME);//QQ空间
		renren = ShareSDK.getPlatform(this, Renren.NAME);//人人
		sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);//新浪微博
		qqShare = ShareSDK.getPlatform(this, QQ.NAME);
		wechat = ShareSDK.getPlatform(this, Wechat.NAME);//微信
		wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);//微信朋友圈
    	mhandler = new mHandler();
		sinaWeibo.SSOSetting(false);// 使用网页版认证分享编辑页面
    	qzone.SSOSetting(false);// 使用网页版认证分享编辑页面
    	renren.SSOSetting(false);// 使用网页版认证分享编辑页面
    	tWeiboShare.SSOSetting(false);// 使用网页版认证分享编辑页面
    	
		pageindex = 0;//分页从第几页开始
		pagesize = "10";//每页条数
		total_page = "1";//分页的页数
		digg_count = 0;//顶的数量
		pagefrom = "";//页面来源
    	if(partakesList == null){
        	partakesList = new ArrayList<PartakeBean>();
        }
		// Intent extras replace the defaults above. The reportBean passed in is used until the
		// header is first built, when the server's copy replaces it.
		if(getIntent()!=null){
			pagefrom = getIntent().getStringExtra("pagefrom");
			report_id = getIntent().getStringExtra("report_id");//话题ID
			report_type = getIntent().getStringExtra("report_type");
			report_ico = StringUtils.nullStringToEmpty(getIntent().getStringExtra("report_ico"));//话题图片
			reportBean = (ReportBean)getIntent().getSerializableExtra("reportBean");
		}
    	
    	// A post that failed earlier is saved as JSON under <cache
    	// path><cuser_id>_<report_id>.etag. This read must follow the intent, since the name needs
    	// report_id; when present, the bean becomes sendBean and is later shown as the first row.
    	String homeData = FileUtils.readFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH+cuser_id+"_"+report_id+".etag");
		if(!StringUtils.isEmpty(homeData)){
			sendBean = new PartakeBean();
			PartakeBean pb=new PartakeBean();
			sendBean=pb.getJsonString(homeData);
		}
		//获得剪贴板管理器
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    	//用于隐藏软件盘
		hideInput(pageViewaList.editChanhe.getWindowToken());
		
		pageViewaList.imgTopRight.setVisibility(View.GONE);
    	pageViewaList.imgTopRight.setImageResource(R.drawable.img_more);
		
    	SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, 0, "is_look", false);
		
    	loadingHelper=new LoadingHelper(this, findViewById(R.id.loading_prompt_linear), findViewById(R.id.loading_empty_prompt_linear));
    	
    	refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
		// The ListView is taken as child 1 of the refresh view, so the layout has to keep it at
		// that index.
		listView= (ListView) refreshView.getChildAt(1);
		loadingHelper.ShowLoading();
		loadingHelper.HideLoading(View.GONE);
		loadingHelper.SetListener(this);
		refreshView.setOnLoadState(false, false);
		refreshView.initListFootView(reDetailAdapter);
		refreshView.removeListFootView();
		
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Runs from the view's message queue. When no load is out, it hides the news tip
				// and requests page 1, which httpRequestSuccess handles as a refresh.
				refreshView.post(new Runnable() {
					
					@Override
					public void run() {
						if(!isLoading){
							pageViewaList.linTopTips.setVisibility(View.GONE);
							netFlag = true;
							refreshView.setOnLoadState(false,true);
							pageindex = 1;
							doLoadMore();
						}
					}
				});
			}

			@Override
			public void pullOnTouch(View v, MotionEvent event) {
				// Any touch on the list closes the keyboard and every overlay panel and brings
				// back the plain input bar.
				hideInput(pageViewaList.editChanhe.getWindowToken());
				pageViewaList.linChanheReport.setVisibility(View.GONE);
				pageViewaList.linReportMore.setVisibility(View.GONE);
				pageViewaList.linChanheBack.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.GONE);
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linChanhePic.setVisibility(View.GONE);
				pageViewaList.relatChanhe.setVisibility(View.VISIBLE);
				pageViewaList.editChanhe.setVisibility(View.VISIBLE);
			}

			@Override
			public void pullScrollChanged() {
				// Clearing isLoading here lets the next refresh or load-more start even if an
				// earlier response has not arrived.
				isLoading = false;
				hideInput(pageViewaList.editChanhe.getWindowToken());
				pageViewaList.relatChanhe.setVisibility(View.VISIBLE);
				pageViewaList.relReportDialog.setVisibility(View.GONE);
				pageViewaList.linChanheReport.setVisibility(View.GONE);
				pageViewaList.linReportMore.setVisibility(View.GONE);
				pageViewaList.linChanheBack.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.GONE);
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linChanhePic.setVisibility(View.GONE);
			}
		},0);
		
		refreshView.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Paging ends when pageindex as text equals total_page, e.g. pageindex 3 with
				// total_page "3" shows the end toast. Otherwise pageindex 2 becomes 3 before
				// doLoadMore, so the request asks for the next page.
				refreshView.setOnLoadState(false, false);
				if(!isLoading){
					if(String.valueOf(pageindex).equals(total_page)){
						showToast("数据加载完毕", Toast.LENGTH_SHORT, false);
						refreshView.removeListFootView();
					}else{
						netFlag = true;
						pageindex++;
						doLoadMore();
					}
				}
			}
		});
	}
	
	private void setClickListen(){
		// Every view registered here reports to onClick, which picks its case by view id.
		pageViewaList.editChanhe.setOnClickListener(this);
		pageViewaList.linChanhe.setOnClickListener(this);
		pageViewaList.txtChanhe.setOnClickListener(this);
		pageViewaList.relPreImageBack.setOnClickListener(this);
		pageViewaList.txtCancel.setOnClickListener(this);
		pageViewaList.txtCamera.setOnClickListener(this);
		pageViewaList.lindel.setOnClickListener(this);
		pageViewaList.txtPhoto.setOnClickListener(this);
		
		pageViewaList.txtReportShare.setOnClickListener(this);
		pageViewaList.txtReportNo.setOnClickListener(this);
		pageViewaList.txtCancelMore.setOnClickListener(this);
		pageViewaList.txtReport.setOnClickListener(this);
		pageViewaList.txtReportDel.setOnClickListener(this);
		pageViewaList.imgTopRight.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		
		pageViewaList.txtJunk.setOnClickListener(this);
		pageViewaList.txtSaoRao.setOnClickListener(this);
		pageViewaList.txtSeQing.setOnClickListener(this);
		pageViewaList.txtMingan.setOnClickListener(this);
		pageViewaList.txtReportOther.setOnClickListener(this);
		pageViewaList.txtReportCancel.setOnClickListener(this);
		
		pageViewaList.imgQmShare.setOnClickListener(this);
		pageViewaList.linWxShare.setOnClickListener(this);
		pageViewaList.linWxfShare.setOnClickListener(this);
		pageViewaList.linQQShare.setOnClickListener(this);
		pageViewaList.linSinaShare.setOnClickListener(this);
		pageViewaList.linRenRenhare.setOnClickListener(this);
		pageViewaList.linTwShare.setOnClickListener(this);
		pageViewaList.txtDetailCancel.setOnClickListener(this);
		pageViewaList.linTopTips.setOnClickListener(this);
		
		pageViewaList.imgShareCancel.setOnClickListener(this);
		pageViewaList.imgShareSend.setOnClickListener(this);
		
		imgReporthead.setOnClickListener(this);
		imgReportTags.setOnClickListener(this);
		imgHeaderVoteLike.setOnClickListener(this);
		imgHeaderPreChat.setOnClickListener(this);
		imgHeaderVoteShare.setOnClickListener(this);
		
		imgHeaderVoteMore.setOnClickListener(this);
		
		pageViewaList.editShareCount.addTextChangedListener(commentwatcher);
		pageViewaList.editChanhe.addTextChangedListener(chanhewatcher);
		
		editReportTagsDes.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event is reported as handled, so it does nothing in the tag
                // description field; other editor actions fall through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    return true;
                }

                return false;
            }
        });
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int postion, long id) {
				// Position 0 is the header, so it copies the topic text; any other position p
				// copies partakesList.get(p-1), e.g. position 2 copies the second partake.
				// Returning false leaves the long press unconsumed.
				if(postion == 0){
					if(report_content != null){
						clipboardManager.setText(report_content);
						showToast("已复制到剪切板", Toast.LENGTH_SHORT, false);
					}
				}else{
					if (partakesList.size() > 0 && partakesList.get(postion-1) != null) {
						clipboardManager.setText(partakesList.get(postion-1).partake_content);
						showToast("已复制到剪切板", Toast.LENGTH_SHORT, false);
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * 请求话题详情数据函数
	 */
	private void requestReportDetailData(){
		// Sends the current pageindex, so callers set pageindex before calling; the response is
		// routed by its URL in httpRequestSuccess.
		HttpRequest httpRequest = ZmNetUtils.getReportContentForId(this, R.string.report_detail,cuser_id,String.valueOf(pageindex),pagesize,report_id,report_type);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	
	/** 
	 * 请求修改话题标签数据函数 
	 */
	private void requestReportTags(){
		// Sends the topic again through the create_report endpoint with the edited tag_desc,
		// tag_name and the current report_content; the other arguments are empty.
		HttpRequest httpRequest = ZmNetUtils.createReportData(this, R.string.create_report, cuser_id, report_id, "", report_type, "", "", report_content, "", "", null, "", tag_desc, tag_name);
		submitHttpRequest(httpRequest, 2, "utf-8");

	}
	
	@Override
	public void httpRequestSuccess(HttpResponse response) {
		zLog.i("netdata", response.responseBody.toString());
		if((getString(R.string.severIP)+getString(R.string.report_detail)).equals(response.url)){//话题详情
			// On page 0 the etag and total page count are kept unless status is "1", and
			// adapterReportDetailData builds or refreshes the header. On later pages status "1"
			// ends the load without new rows; any other status stores the etag and total and lets
			// onSuccess merge the partakes.
			reportDetailBean = (ReportDetailBean)response.parseJson(new ReportDetailBean());
			if(reportDetailBean.code.equals("200")){
				if(reportDetailBean.reportBean != null && reportDetailBean.reportBean.partake_time.length() > 0){
					// Kept for processLongTimePage, which sends it with the news request.
					partakeTime = reportDetailBean.reportBean.partake_time;
				}
				if(pageindex == 0){
					if(!"1".equals(reportDetailBean.status)){
						SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "", reportDetailBean.etag);
						if(reportDetailBean.total_page != null && reportDetailBean.total_page.length() > 0){//总页数取值
							total_page = reportDetailBean.total_page;
						}
					}
					adapterReportDetailData();
				}else{
					if(1 == pageindex){
						if("1".equals(reportDetailBean.status)){
							if(!"0".equals(total_page)){//取得总页数
								// After an unchanged refresh pageindex jumps to total_page, e.g.
								// "4" gives 4, so onLoadMore's end check stops further paging.
								pageindex = Integer.parseInt(total_page);
							}
							if(refreshView.getRefreshState()){
								refreshView.finishRefreshing();
							}
							loadingHelper.HideLoading(View.GONE);
							refreshView.finishRefreshing();
							isLoading = false;
						}else{
							SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "", reportDetailBean.etag);
							// Only the page-1 response is also written to zm.etag in the cache
							// directory.
							FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, "zm.etag", response.responseBody, false);
							if(reportDetailBean.total_page != null && reportDetailBean.total_page.length() > 0){//总页数取值
								total_page = reportDetailBean.total_page;
							}
							onSuccess();
						}
					}else{
						if(reportDetailBean.status.equals("1")){
							showToast("数据没有变化", Toast.LENGTH_SHORT, false);
							loadingHelper.HideLoading(View.GONE);
							refreshView.finishRefreshing();
						}else{
							SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "", reportDetailBean.etag);
							if(reportDetailBean.total_page != null && reportDetailBean.total_page.length() > 0){//总页数取值
								total_page = reportDetailBean.total_page;
							}
							onSuccess();
						}
					}
				}
			}
		}else if((getString(R.string.severIP)+getString(R.string.create_partake)).equals(response.url)){//发表跟帖
			ResultBean resultBean=(ResultBean)response.parseJson(new ResultBean());
			if("0".equals(resultBean.status) && "200".equals(resultBean.code)){
				// On a confirmed send, page 1 is reloaded so the row carries its server id, and the
				// cached failed copy is deleted, so it is not restored on the next visit.
				sendBean = null;
				pageindex = 1;
				doLoadMore();
				FileUtils.deleteAllFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH+cuser_id+"_"+report_id+".etag");
				String path = SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH+cuser_id+"_"+report_id+".etag";
				File file = new File(path);
				if(file.exists()){
					file.delete();
				}
			}
		}else if((getString(R.string.severIP)+getString(R.string.inform)).equals(response.url)){
			ResultBean resultBean = (ResultBean)response.parseJson(new ResultBean());
			// A success toast appears only for code "200" with result "1"; other replies are
			// silent.
			if(resultBean.code.equals("200") && resultBean.result.equals("1")){
				showToast("举报成功", Toast.LENGTH_SHORT, false);
			}
		}else if((getString(R.string.severIP)+getString(R.string.user_vote)).equals(response.url)){
			
		}else if((getString(R.string.severIP)+getString(R.string.message_tips)).equals(response.url)){//最新状态
			// News is announced only after a detail response with code "200"; a count of "0" keeps
			// the tip hidden, and a count of "3" shows three updates in the tip text.
			if(reportDetailBean != null && reportDetailBean.code.equals("200")){
					ResultBean resultBean = (ResultBean)response.parseJson(new ResultBean());
					if(resultBean.code.equals("200") && !resultBean.count.equals("0") && !resultBean.count.equals("0") ){
						pageViewaList.txtTopTips.setVisibility(View.VISIBLE);
						pageViewaList.linTopTips.setVisibility(View.VISIBLE);
						pageViewaList.txtTopTips.setText("在你发呆期间，又有"+resultBean.count+"条更新");
					}
			}
		}else if((getString(R.string.severIP)+getString(R.string.praise)).equals(response.url)){
			SystemBean systemBean = (SystemBean)response.parseJson(new SystemBean());
			// Only while res_flag is set does a successful praise reply write digg_count+1 and
			// status "1" into reportBean.
			if("0".equals(systemBean.status) && "200".equals(systemBean.code)){
				if(res_flag){
					reportBean.digg_count = String.valueOf(digg_count+1);
					reportBean.digg_status = "1";
				}
			}
		}
		super.httpRequestSuccess(response);
	}

	@Override
	public void httpRequestFail(HttpResponse response) {
		// A responseCode of 0 gets the connection toast; the cleanup below runs for every code.
		if(response.responseCode == 0){
			showToast("网络连接失败", Toast.LENGTH_SHORT, false);
		}
		isLoading = false;
		loadingHelper.HideLoading(View.GONE);
		//现实失败功能在这里回调
		if(sendBean !=null){
			sendBean.isFail = true;
			saveFailMessage();
			zmApplication.saveFailReport(report_id, sendBean);//将发送失败的sendBean存到application中
		}
		refreshView.finishRefreshing();
		refreshView.setOnLoadState(false,false);
		isLoading = false;
		loadingHelper.HideLoading(View.GONE);
		super.httpRequestFail(response);
	}
	
	private void saveFailMessage(){
		// Writes the bean's JSON followed by a comma; initView reads it back with getJsonString.
		// The name joins user and topic ids, e.g. user 12 and topic 34 give 12_34.etag.
		String s=sendBean.toJsonString()+",";
		FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, cuser_id+"_"+report_id+".etag", s+"", false);
	}
	
	/**
	 * 显示话题详情
	 */
	private void adapterReportDetailData(){
		// The first call, while no adapter exists, builds the whole header and the list. Later
		// calls, from the like and digg cases and repeated page-0 responses, only refresh the
		// like, digg and chat counts from the reportBean already held and notify the adapter.
		if(reDetailAdapter == null){
			reportBean = new ReportBean();
			if(reportDetailBean.reportBean != null){
				reportBean = reportDetailBean.reportBean;
			}
			// The response's pic_server replaces the one read from preferences; the adapter, the
			// chat bundles and the share picture all use it.
			pic_server = reportDetailBean.pic_server;
			
			if(reportBean != null && reportBean.user_pic != null && reportBean.user_pic.length() > 0 ){//用户头像地址（小图）
				optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def_head) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.img_def_head)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.img_def_head) //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.build();//构建完成 
				mImageLoader.displayImage(reportDetailBean.pic_server+reportBean.user_pic, imgReporthead, optionsUserHeader);
			}
			if("1".equals(reportBean.is_system)){//是否是管理员
				imgUserType.setVisibility(View.VISIBLE);
				imgUserType.setImageResource(R.drawable.img_stu_v);
			}else if("2".equals(reportBean.is_system)){
				imgUserType.setVisibility(View.VISIBLE);
				imgUserType.setImageResource(R.drawable.img_stu_new);
			}else{
				imgUserType.setVisibility(View.GONE);
			}
			txtUserName.setText(reportBean.user_name);
			// The digg count is shown out of 5, e.g. "2" shows 2/5.
			txtVoteSum.setText(reportBean.digg_count+"/5");//顶
			if(reportBean.report_type.equals("2")){//投票类型
				report_type = reportBean.report_type;//话题类型赋值
				Vcount = 0;
				linVote.setVisibility(View.VISIBLE);
				if(reportBean.vote_status.equals("1")){//已投票状态
					txtVoteReport.setText("你已投票");
					vote_flag = true;
					// For a voted poll Vcount must hold the full total before any bar is drawn,
					// since addVoteResult divides each option's count by it.
					for(int i=0;i < reportBean.votesList.size();i++){
						Vcount += Integer.valueOf(reportBean.votesList.get(i).vote_count);//.vote_count是每个投票人数
					}
					txtVoteNum.setText("共"+Vcount+"人投票");//全部投票人数
					txtVoteNum.setVisibility(View.VISIBLE);
					for(int j=0;j < reportBean.votesList.size();j++){
						addVoteResult(reportBean.votesList.get(j));
					}
				}else if(reportBean.votesList != null){//当votesList存在的情况下
					vote_flag = false;
					txtVoteReport.setText("请点击投票");
					// Not voted yet: each option becomes a tappable entry, and Vcount still sums
					// the counts so the txtVoteNa case can add one and draw bars against the full
					// total.
					for(int i=0;i < reportBean.votesList.size();i++){
						votesList = reportBean.votesList;
						adapterVoteList(reportBean.votesList.get(i));//每个投票选项
						Vcount += Integer.valueOf(reportBean.votesList.get(i).vote_count);
					}
				}
			}else if(reportBean.report_type.equals("3")){//为定时投票状态
				report_type = reportBean.report_type;//话题类型赋值
				// An unexpired timed vote counts down from the response's sys_time to
				// invalid_time, e.g. 90 seconds left start a 90000 ms countdown ticking each
				// second. An expired one sets time_flag false, which blocks most actions.
				if(TimeUtils.compareTime(reportBean.invalid_time)){//未失效时显示倒计时
					time_flag = true;
					linTimeReport.setVisibility(View.VISIBLE);
					inValidTime = TimeUtils.dateDiff(reportDetailBean.sys_time, reportBean.invalid_time, "s");
					 cDown=new countDown(inValidTime*1000,1000);
					 cDown.start();
				}else{
					time_flag = false;
					txtTimeHour.setText("此话题被PO主限定时间为："+reportBean.valid_hours);
					linTimeReport.setVisibility(View.VISIBLE);
					txtTime.setText("定时投票时间已经失效");
				}
			}else if("0".equals(reportBean.report_type)){//标签话题状态
				report_type = reportBean.report_type;//话题类型赋值
				linSetMore.setVisibility(View.VISIBLE);
				strReportTags = reportBean.tag_desc;//标签描述内容
				tag_name = reportBean.tag_name;//标签描述名字
				editReportTagsDes.setText(reportBean.tag_desc);//活动内容赋值
			}else if(reportBean.report_type.equals("1")){//讨论话题状态
				report_type = reportBean.report_type;//话题类型赋值
				linSetMore.setVisibility(View.GONE);
				tag_name = reportBean.tag_name;
			}else if(reportBean.report_type.equals("4")){//晒贴话题状态
				report_type = reportBean.report_type;//话题类型赋值
				linSetMore.setVisibility(View.VISIBLE);
				strReportTags = reportBean.tag_desc;//标签描述内容
				tag_name = reportBean.tag_name;//标签描述名字
				editReportTagsDes.setText(reportBean.tag_desc);//活动内容赋值
			}else if(reportBean.report_type.equals("5")){
				report_type = reportBean.report_type;//话题类型赋值
				linSetMore.setVisibility(View.VISIBLE);
				strReportTags = reportBean.tag_desc;//标签描述内容
				tag_name = reportBean.tag_name;//标签描述名字
				editReportTagsDes.setText(reportBean.tag_desc);//活动内容赋值
			}else if(reportBean.report_type.equals("6")){
				report_type = reportBean.report_type;//话题类型赋值
				linSetMore.setVisibility(View.VISIBLE);
				strReportTags = reportBean.tag_desc;//标签描述内容
				tag_name = reportBean.tag_name;//标签描述名字
				editReportTagsDes.setText(reportBean.tag_desc);//活动内容赋值
			}
			// The description stays read-only until imgReportTags switches it to editing; the edit
			// icon is visible only to the topic's author.
			editReportTagsDes.setEnabled(false);
			if(cuser_id.equals(reportBean.cuser_id)){//是否自己是自己贴
				imgReportTags.setVisibility(View.VISIBLE);
			}else{
				imgReportTags.setVisibility(View.INVISIBLE);
			}
			
			if("0".equals(reportBean.attitude_status)){
				imgHeaderVoteLike.setImageResource(R.drawable.img_report_zan);
				txtHeaderVoteSum.setTextColor(Color.parseColor("#a4a4a4"));
			}else if("1".equals(reportBean.attitude_status)){
				imgHeaderVoteLike.setImageResource(R.drawable.img_report_zan_sel);
				txtHeaderVoteSum.setTextColor(Color.parseColor("#f73a81"));
			}
			txtHeaderVoteSum.setText(reportBean.attitude_count);
			txtHeaderMesageSum.setText(reportBean.chatcount);
			
			// tips_status "0" offers to stop reminders; any other value offers to resume them.
			if(reportBean.tips_status.equals("0")){
				pageViewaList.txtReportNo.setText("不再提醒");
			}else{
				pageViewaList.txtReportNo.setText("恢复提醒");
			}
			
			// Reads reportDetailBean.reportBean directly, so this needs the response to carry a
			// reportBean.
			pageViewaList.txtTop.setText(reportDetailBean.reportBean.partake_user_count+"人正在掺和");
			reportUserId = reportBean.cuser_id;
			txtReportTime.setText(reportBean.create_time);//话题创建时间
			
			//编辑html文档的url匹配处理,改写URLSapn
			txtReportCont.setText(Html.fromHtml(reportBean.report_content));//活动内容赋值
			txtReportCont.setMovementMethod(LinkMovementMethod.getInstance());//注意，此处必须加入点击事件，否则不会响应点击
			report_content = reportBean.report_content;
			 
            // Html.fromHtml turns links into URLSpans. The text is copied, every span is cleared,
            // and each link range gets a MyURLSpan instead, so a tap opens WebViewActivity rather
            // than the URLSpan default. Clearing drops the other HTML styling as well.
            CharSequence text = txtReportCont.getText();  
            if (text instanceof Spannable) {  
                int end = text.length();  
                Spannable sp = (Spannable) text;  
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
                SpannableStringBuilder style = new SpannableStringBuilder(text);  
                style.clearSpans();  
                for (URLSpan url : urls) {
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());  
                    style.setSpan(myURLSpan, sp.getSpanStart(url),  
                            sp.getSpanEnd(url),  
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                }  
                txtReportCont.setText(style);  
            }
			//加入头部容器
			partakesList = new ArrayList<PartakeBean>();
			// setAdapter(null) comes first, so the header is added while no adapter is attached.
			listView.setAdapter(null);
			listView.addHeaderView(headerView);
			
			// The empty-state footer is added only when the response has no partakes and no failed
			// post is waiting; a waiting post goes to index 0, above the server's rows.
			if(reportDetailBean.partakeList != null){//列表回复帖
				partakesList = reportDetailBean.partakeList;
			}else if(sendBean == null){
				footerView = getLayoutInflater().inflate(R.layout.report_detail_footer, null);
				listView.setAdapter(null);
				listView.addFooterView(footerView);
			}
			if(sendBean != null){
				partakesList.add(0, sendBean);
			}
			reDetailAdapter = new ReportDetailAdapter(this,partakesList,pic_server);
			listView.setAdapter(reDetailAdapter);
			
		}else{
			if("0".equals(reportBean.attitude_status)){
				imgHeaderVoteLike.setImageResource(R.drawable.img_report_zan);
				txtHeaderVoteSum.setTextColor(Color.parseColor("#a4a4a4"));
			}else if("1".equals(reportBean.attitude_status)){
				imgHeaderVoteLike.setImageResource(R.drawable.img_report_zan_sel);
				txtHeaderVoteSum.setTextColor(Color.parseColor("#f73a81"));
			}
			txtVoteSum.setText(reportBean.digg_count+"/5");
			txtHeaderVoteSum.setText(reportBean.attitude_count);
			txtHeaderMesageSum.setText(reportBean.chatcount);
			
			reDetailAdapter.notifyDataSetChanged();
		}
	}
	
	private void adapterVoteList(VotesBean votesBean){
		// Inflates one option as a tappable txtVoteNa whose tag is the option's VotesBean, which
		// onClick reads back to know which option was chosen.
		View voteTxtView = getLayoutInflater().inflate(R.layout.vote_result_item, null);
		TextView txtVoteNa = (TextView)voteTxtView.findViewById(R.id.txtVoteNa);
		txtVoteNa.setVisibility(View.VISIBLE);
		txtVoteNa.setText(votesBean.vote);
		txtVoteNa.setTag(votesBean);
		txtVoteNa.setOnClickListener(this);
		linVoteReport.addView(voteTxtView);
	}
	
	/**
	 * 显示投票结果
	 * @param votesBean
	 */
	private void addVoteResult(VotesBean votesBean){
		// Splits the row between a red and a gray part by layout weight: with 3 of Vcount 12 votes
		// the red weight is 0.25 and the gray weight 0.75.
		View voteView = getLayoutInflater().inflate(R.layout.vote_result_item, null);
		FrameLayout fraVoteResult = (FrameLayout)voteView.findViewById(R.id.fraVoteResult);
		fraVoteResult.setVisibility(View.VISIBLE);
		TextView txtVoteResultName = (TextView)voteView.findViewById(R.id.txtVoteResultName);
		TextView txtVoteResultSum = (TextView)voteView.findViewById(R.id.txtVoteResultSum);
		txtVoteResultName.setText(votesBean.vote);//投票名字
		txtVoteResultSum.setText(votesBean.vote_count);//用户数字
		
		LinearLayout linVoteResultRed = (LinearLayout)voteView.findViewById(R.id.linVoteResultRed);
		LinearLayout linVoteResultGray = (LinearLayout)voteView.findViewById(R.id.linVoteResultGray);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linVoteResultRed.getLayoutParams();
		layoutParams.weight = ((float)Integer.valueOf(votesBean.vote_count)/Vcount);
		linVoteResultRed.setLayoutParams(layoutParams);
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)linVoteResultGray.getLayoutParams();
		layoutParam.weight = (1-(float)Integer.valueOf(votesBean.vote_count)/Vcount);
		linVoteResultGray.setLayoutParams(layoutParam);
		linVoteReport.addView(voteView);
	}
	

	/**
	 * 所有控件的监听
	 */
	@Override
	public void onClick(View v) {
		// One handler for every registered view, chosen by id. Most user actions need
		// checkUserState() to return false and time_flag to be true; the row buttons carry their
		// PartakeBean as the view tag.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.linWxShare:
			pageViewaList.linReportShare.setVisibility(View.GONE);//微信
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "ShareWeChat");
			showShare(true, Wechat.NAME);
			break;
		case R.id.linWxfShare:
			pageViewaList.linReportShare.setVisibility(View.GONE);//朋友圈
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "ShareWechatMoments");
			showShare(true, WechatMoments.NAME);
			break;
		case R.id.linQQShare:
			pageViewaList.linReportShare.setVisibility(View.GONE);//QQ
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			showShare(true, QQ.NAME);
			break;
		case R.id.linSinaShare:
			// SinaWeibo, Renren and TencentWeibo open the in-page share editor only when already
			// authorized. Otherwise authorize() runs, and paListener with mhandler open the editor
			// once it completes.
			if(sinaWeibo.isValid()){//新浪微博
				MobclickAgent.onEvent(this, "ShareSina");
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 新浪微博");//传送新浪微博
			
				sharePlatform = "SinaWeibo";
				
				showInput();
				pageViewaList.editShareCount.requestFocus();
			}else{
				sinaWeibo.setPlatformActionListener(pListener);
				sinaWeibo.authorize();
			}
			break;
		case R.id.linRenRenhare:
			if(renren.isValid()){//人人网
				MobclickAgent.onEvent(this, "ShareRenRen");
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 人人");
				
				sharePlatform = "Renren";
				
				showInput();
				pageViewaList.editShareCount.requestFocus();
				
			}else{
				renren.setPlatformActionListener(pListener);
				renren.authorize();
			}
			break;
		case R.id.linTwShare:
			if(tWeiboShare.isValid()){//腾讯微博
				MobclickAgent.onEvent(this, "ShareTencentWeibo");
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 腾讯微博");
				
				showInput();
				sharePlatform = "TencentWeibo";
				
				pageViewaList.editShareCount.requestFocus();
			}else{
				tWeiboShare.setPlatformActionListener(pListener);
				tWeiboShare.authorize();
            }
			break;
		case R.id.imgQmShare:
			pageViewaList.linReportShare.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			showShare(true, QQ.NAME);
			break;
		case R.id.txtDetailCancel:
			pageViewaList.linReportShare.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			break;
		
		case R.id.imgShareCancel://分享的编辑
			pageViewaList.linShareSend.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			hideInput(pageViewaList.editShareCount.getWindowToken());
			break;
		case R.id.imgShareSend:
			pageViewaList.linReportShare.setVisibility(View.GONE);
			pageViewaList.linShareSend.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			// The trimmed text may have at most 140 characters; 141 only shows a toast and nothing
			// is shared.
			if(140 >= pageViewaList.editShareCount.getText().toString().trim().length()){
				shareContent(pageViewaList.editShareCount.getText().toString().trim(),sharePlatform);
			}else{
				showToast("分享字数超过140", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgReporthead:
			if(!checkUserState()){
				if(time_flag){
					MobclickAgent.onEvent(this, "ReportHeaderButton");
					// The author's id is compared with the stored user id to open either the
					// user's own HomeActivity or OtherUserInfoActivity.
					if(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "").equals(reportUserId)){//跳转自己页面
						intent.putExtra("pagefrom", "ReportDetailActivity");
						intent.putExtra("obj_cuser_id", reportUserId);
						startActivityLeft(HomeActivity.class, intent, false);
					}else{//跳转别人页面
						intent.putExtra("obj_cuser_id", reportUserId);//用户ID
						startActivityLeft(OtherUserInfoActivity.class, intent, false);
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.linTopTips://顶部提示消息
			// When is_look is set, the flag is cleared, the cache paths on Constant get fixed
			// values and WelcomeActivity starts; otherwise the tip is hidden and page 1 is
			// reloaded.
			if(SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, 0, "is_look", false)){
				pageViewaList.linTopTips.setVisibility(View.GONE);
				SharedPreferenceUtils.setBoolean(this, Constant.SHARE_NAME, 0, "is_look", false);
				Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/";
				Constant.C_FILE_CACHE_PATH = "/zm/filecache/";
				intent.setClass(this, WelcomeActivity.class);
				startActivity(intent);
			}else{
				pageViewaList.linTopTips.setVisibility(View.GONE);
				pageindex=1;
				doLoadMore();
			}
			break;
		case R.id.txtJunk://举报垃圾信息
			pageViewaList.linChanheReport.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			// Each reason sends requestInformUser with the current user id, the Inform_type and
			// inform_obj chosen by a more menu ("2" for the topic, "3" for a partake) and a reason
			// code from "1" to "5".
			Inform_code = "";
			requestInformUser(cuser_id,Inform_type,inform_obj,"1");
			break;
		case R.id.txtSaoRao://举报骚扰
			pageViewaList.linChanheReport.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			requestInformUser(cuser_id,Inform_type,inform_obj,"2");
			break;
		case R.id.txtSeQing://举报色情
			requestInformUser(cuser_id,Inform_type,inform_obj,"3");
			pageViewaList.linChanheReport.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			break;
		case R.id.txtMingan://举报敏感
			requestInformUser(cuser_id,Inform_type,inform_obj,"4");
			pageViewaList.linChanheReport.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			break;
		case R.id.txtReportOther://举报其他
			requestInformUser(cuser_id,Inform_type,inform_obj,"5");
			pageViewaList.linChanheReport.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			break;
		case R.id.txtReportCancel://举报取消				
			pageViewaList.linChanheReport.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			break;
		case R.id.lindel://移除图片
			// Clearing publishPicFullPath removes the picture from the next post, and the preview
			// returns to the default icon.
			publishPicFullPath = null;
			pageViewaList.relatChanhe.setVisibility(View.VISIBLE);//输入框
			pageViewaList.linChanhePic.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			pageViewaList.lindel.setVisibility(View.GONE);
			pageViewaList.imgChanhe.setImageResource(R.drawable.img_chanhe);
			break;
		case R.id.relPreImageBack://插入图片
			if(!checkUserState()){
				if(time_flag){
					// Vote topics need a vote before a picture can be attached; other types open
					// the picture panel at once. lindel shows only when a picture is already
					// chosen.
					if("2".equals(reportBean.report_type)){//投票类型
						if(vote_flag){
							if (publishPicFullPath != null) {
								pageViewaList.lindel.setVisibility(View.VISIBLE);
							}else{
								pageViewaList.lindel.setVisibility(View.GONE);
							}
							MobclickAgent.onEvent(this, "SendImageButton");
							pageViewaList.relatChanhe.setVisibility(View.GONE);
							pageViewaList.linChanhePic.setVisibility(View.VISIBLE);
							pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
							hideInput(pageViewaList.editChanhe.getWindowToken());
						}else{
							showTipsVoteDialog();
						}
					}else{
						if (publishPicFullPath != null) {
							pageViewaList.lindel.setVisibility(View.VISIBLE);
						}else{
							pageViewaList.lindel.setVisibility(View.GONE);
						}
						hideView();
						pageViewaList.relatChanhe.setVisibility(View.GONE);
						pageViewaList.linChanhePic.setVisibility(View.VISIBLE);
						pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
						hideInput(pageViewaList.editChanhe.getWindowToken());
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.txtChanhe://发送评论
			if(!checkUserState()){
				if(time_flag){
					if("2".equals(reportBean.report_type)){//投票话题状态为投票类型
						if(vote_flag){
							// partake_count must hold numeric text. It is raised in sendchanhe,
							// once the comment has passed its check.
							sendchanhe();//发送评论
						}else{
							showTipsVoteDialog();
						}
					}else if("4".equals(reportBean.report_type)){//晒贴限制
						// Type "4" posts need a picture; text alone only shows a toast.
						if(publishPicFullPath != null){
							MobclickAgent.onEvent(this, "SendChanheButton");
							sendchanhe();//发送评论
						}else{
							showToast("无图无真相", Toast.LENGTH_SHORT, false);
						}
					}else{
						MobclickAgent.onEvent(this, "SendChanheButton");
						sendchanhe();//发送评论
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.linChanhe://聊天点击触发
			if(!checkUserState()){
				if(time_flag){
					if("2".equals(reportBean.report_type)){
						if(vote_flag){
							pageViewaList.linChanhe.setVisibility(View.GONE);
							pageViewaList.editChanhe.setVisibility(View.VISIBLE);
							pageViewaList.editChanhe.setFocusable(true);
							pageViewaList.editChanhe.requestFocus();
							showInput();
						}else{
							showTipsVoteDialog();//自定义AlertDialog格式
						}
					}else{
						pageViewaList.linChanhe.setVisibility(View.GONE);
						pageViewaList.editChanhe.setVisibility(View.VISIBLE);
						pageViewaList.editChanhe.setFocusable(true);
						pageViewaList.editChanhe.requestFocus();
						showInput();
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.editChanhe://发言状态
			if(!checkUserState()){
				if(time_flag){
					pageViewaList.editChanhe.setFocusable(true);
					pageViewaList.editChanhe.requestFocus();
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.txtCamera://拍照
			pageViewaList.relatChanhe.setVisibility(View.VISIBLE);//输入框
			pageViewaList.linChanhePic.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			getPicByTakePhoto();	
			break;
		case R.id.txtPhoto://选择相册
			pageViewaList.relatChanhe.setVisibility(View.VISIBLE);//输入框
			pageViewaList.linChanhePic.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			pickPhotoFromGallery();
			break;
		case R.id.txtCancel://取消插图
			pageViewaList.relatChanhe.setVisibility(View.VISIBLE);
			pageViewaList.linChanhePic.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			showInput();
			break;
		case R.id.txtReportNo://右上角提醒
			if(!checkUserState()){
				requestCancelTip();//仅传送哪个话题的提醒
				pageViewaList.relReportDialog.setVisibility(View.GONE);//TXT的View GONE
				// The reminder text flips locally right after the request is sent, without waiting
				// for the reply.
				if(reportDetailBean.reportBean.tips_status.equals("0")){
					reportDetailBean.reportBean.tips_status = "1";
					pageViewaList.txtReportNo.setText("正常提醒");
				}else{
					reportDetailBean.reportBean.tips_status = "0";
					pageViewaList.txtReportNo.setText("不再提醒");
				}
			}
			break;
		case R.id.txtReport://右上点击举报
			if(!checkUserState()){
				if(time_flag){
					pageViewaList.linReportMore.setVisibility(View.GONE);//话题的更多返回无布局
					//删除该话题
					if(del_flag || SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "is_admin", "").equals("1")){//是否为管理员和是自己的话题
						pageViewaList.linChanhe.setVisibility(View.VISIBLE);
						showDelChanheDialog(del_type,partakeType);
					}else{//单纯的举报
						if(partakeType.isFail){//发送该跟帖失败，点择重新发送时生效
							reSendchanhe();
						}else{
							pageViewaList.relReportDialog.setVisibility(View.GONE);//右上点击举报的TXT状态隐藏
							pageViewaList.linChanheReport.setVisibility(View.VISIBLE);//点击右上角展开选项后，文本的布局准备展示（未展示）
							pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
						}
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}	
			break;
		case R.id.txtReportDel://删除发送失败的跟帖
			// Removes the waiting post from the list and its cache file; with no rows left, the
			// empty footer is added back.
			partakesList.remove(sendBean);
			FileUtils.deleteAllFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH+cuser_id+"_"+report_id+".etag");
			String path = SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH+cuser_id+"_"+report_id+".etag";
			File file = new File(path);
			if(file.exists()){
				file.delete();
			}
			pageViewaList.linChanhe.setVisibility(View.VISIBLE);
			pageViewaList.editChanhe.setVisibility(View.VISIBLE);
			pageViewaList.linReportMore.setVisibility(View.GONE);
			if(partakesList.size() == 0){
				if(footerView == null){
					footerView = getLayoutInflater().inflate(R.layout.report_detail_footer, null);
				}
				listView.addFooterView(footerView);
			}
			reDetailAdapter.notifyDataSetChanged();
			break;
		case R.id.txtCancelMore:
			pageViewaList.linChanhe.setVisibility(View.VISIBLE);
			pageViewaList.editChanhe.setVisibility(View.VISIBLE);
			pageViewaList.linReportMore.setVisibility(View.GONE);
			break;
		case R.id.imgReportTags://点击修改标签话题标签
			hideView();
			// Tapping toggles edit mode. Leaving it sends requestReportTags only when linSetMore
			// is shown and the text differs from strReportTags, and the success toast appears
			// before any reply.
			if(editReportTagsDes.isEnabled()){
				hideInput(editReportTagsDes.getWindowToken());//隐藏软件盘
				editReportTagsDes.setEnabled(false);
				imgReportTags.setImageResource(R.drawable.img_edit_report);
				if(linSetMore.getVisibility() == View.VISIBLE){
					if(strReportTags != null && !(strReportTags.equals(editReportTagsDes.getText().toString().trim()))){
						tag_desc = editReportTagsDes.getText().toString().trim();
						showToast("修改成功", Toast.LENGTH_SHORT, false);
						requestReportTags();
					}
				}
			}else{
				imgReportTags.setImageResource(R.drawable.img_edit_save);
				editReportTagsDes.setEnabled(true);//设置可编辑状态
				// Places the cursor after the description shown in the field.
				editReportTagsDes.setSelection(editReportTagsDes.getText().length());
				editReportTagsDes.requestFocus();
				showInput();
			}
			break;
		case R.id.linReportZan:	//顶话题
			// Acts only while digg_status is "0": the old count goes to digg_count, the request is
			// sent, and the count is raised and shown at once, e.g. "2" becomes "3".
			if("0".equals(reportBean.digg_status)){
				res_flag = true;
				digg_count = Integer.valueOf(reportBean.digg_count);
				requestPraise(reportBean.id, "3", "1");
				reportBean.digg_count = String.valueOf(digg_count+1);
				reportBean.digg_status = "1";
				adapterReportDetailData();
			}
			break;
		case R.id.imgHeaderVoteLike://头部话题点赞功能
			if(!checkUserState()){
				if(time_flag){
					// Own topics cannot be liked. A like raises attitude_count locally, e.g. "7"
					// to "8", before requestCancelPraise goes out with type "1" and status "1"; an
					// existing like is left as it is.
					if(!cuser_id.equals(reportBean.cuser_id)){
						hideInput(pageViewaList.editChanhe.getWindowToken());
						if(!reportBean.attitude_status.equals("1")){
							reportBean.attitude_count = String.valueOf(Integer.valueOf(reportBean.attitude_count)+1);//点赞数加1
							reportBean.attitude_status = "1";//点赞，状态为1
							MobclickAgent.onEvent(this, "ReportLikeButton");
							requestCancelPraise(reportBean.report_id, "1", "1");
						}
						res_flag = false;
						adapterReportDetailData();
					}else{
						showToast("擦，这么自恋", Toast.LENGTH_SHORT, false);
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgHeaderPreChat:
			if(!checkUserState()){
				if(time_flag){
					hideInput(pageViewaList.editChanhe.getWindowToken());
					// Opens PrivateMessageActivity with the topic as the referred item (refer_type
					// "1"); chatting with oneself only shows a toast.
					if(!cuser_id.equals(reportBean.cuser_id)){
						MobclickAgent.onEvent(this, "ReportPreButton");
						bundle.putString("picServer",pic_server);//服务端图片
						bundle.putString("pm_cuser_id", reportBean.cuser_id);
						bundle.putString("refer_id", reportBean.report_id);
						bundle.putString("refer_type", "1");
						bundle.putString("refinfo",reportBean.report_content);
						bundle.putString("refinfo_pic", reportBean.report_pic);
						bundle.putString("user_pic", reportBean.user_pic);
						bundle.putString("is_system", reportBean.is_system);
						intent.putExtras(bundle);
						startActivityLeft(PrivateMessageActivity.class, intent, false);
					}else{
						showToast("跟自己聊天，是有多寂寞", Toast.LENGTH_SHORT, false);
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgHeaderVoteShare:
			if(!checkUserState()){
				if(time_flag){
					MobclickAgent.onEvent(this, "ReportShareButton");
					hideView();
					pageViewaList.relReportDialog.setVisibility(View.GONE);
					pageViewaList.linReportShare.setVisibility(View.VISIBLE);
					pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
					hideInput(pageViewaList.editChanhe.getWindowToken());
					pageViewaList.relReportDialog.setVisibility(View.GONE);
					pageViewaList.linReportShare.setVisibility(View.VISIBLE);
					// page_view becomes the share link, the topic's page_view plus
					// ?type=1&id=<report_id>. A topic with no picture leaves sharePic equal to
					// pic_server, which showShare treats as no picture.
					page_view = reportBean.page_view+"?type=1"+"&id="+reportBean.report_id;
					if(!"".equals(reportBean.report_content)){
						shareTitle = reportBean.report_content;
						shareText = "我在竹马上发现了一个咱学校超酷的活动，快来掺和吧！";
					}
					if(!"".equals(reportBean.report_pic)){
						sharePic = pic_server+reportBean.report_pic;
					}else{
						sharePic = pic_server;
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
			
		case R.id.imgHeaderVoteMore:
			if(!checkUserState()){
				if(time_flag){
					hideView();
					pageViewaList.linChanhe.setVisibility(View.GONE);
					pageViewaList.txtReportNo.setVisibility(View.VISIBLE);
					pageViewaList.linReportMore.setVisibility(View.VISIBLE);
					pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
					// Other users' topics get the report option with Inform_type "2" and the topic
					// as inform_obj; the author or an admin gets delete with del_type "1".
					if(!reportBean.cuser_id.equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "")) && !SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "is_admin", "").equals("1")){
						pageViewaList.txtReport.setText("举报");
						pageViewaList.txtReportDel.setVisibility(View.GONE);
						inform_obj = reportBean.report_id;
						Inform_type = "2";
						del_flag = false;
					}else{
						pageViewaList.txtReport.setText("删除");
						pageViewaList.txtReportDel.setVisibility(View.GONE);
						del_type = "1";
						del_flag = true;
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgVotehead://评论头部的重定向
			if(!checkUserState()){
				if(time_flag){
					MobclickAgent.onEvent(this, "ChanheHeaderButton");
					PartakeBean partakeBean = (PartakeBean)v.getTag();
					if(partakeBean!=null){
						if (SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0,"cuser_id", "").equals(partakeBean.cuser_id)) {// 是否是自己
							intent.putExtra("pagefrom", "ReportDetailActivity");
							intent.putExtra("obj_cuser_id", partakeBean.cuser_id);
							startActivityLeft(HomeActivity.class, intent, false);
						} else {// 跳转别人页面
							intent.putExtra("obj_cuser_id", partakeBean.cuser_id);// 用户ID
							startActivityLeft(OtherUserInfoActivity.class,intent, false);
						}
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgVotePic://查看评论中的图片
			hideInput(pageViewaList.editChanhe.getWindowToken());
			ArrayList<String> imageList=new ArrayList<String>();
			// The viewer receives a one-element list with the partake's picture and pic_server to
			// resolve it.
			PartakeBean imgPartak = (PartakeBean)v.getTag();
			imageList.add(imgPartak.partake_pic);
			intent.putExtra("imageList",imageList);//代入图片路径
			intent.putExtra("serverPic",pic_server);//服务器路径
			startActivity(PicListZoomActivity.class, intent, true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
		case R.id.imgVoteType://举报跟帖
			if(!checkUserState()){
				if(time_flag){
					hideInput(pageViewaList.editChanhe.getWindowToken());
					// This local partakeType shadows the field, so reporting or deleting from here
					// leaves the field that txtReport uses unchanged.
					PartakeBean partakeType = (PartakeBean)v.getTag();
					if(!partakeType.cuser_id.equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "")) && !SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "is_admin", "").equals("1")){
						pageViewaList.relReportDialog.setVisibility(View.GONE);
						pageViewaList.linChanheReport.setVisibility(View.VISIBLE);
						pageViewaList.linChanheBack.setVisibility(View.VISIBLE);//待发送给服务器的数据
						inform_id = partakeType.partake_id;
						inform_obj = partakeType.partake_id;
						Inform_type = "3";
					}else{
						if(!partakeType.isMySelf){
							showDelChanheDialog("2", partakeType);
						}
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgVoteLike://评论的喜欢功能
			if(!checkUserState()){
				if(time_flag){
					PartakeBean partak = (PartakeBean)v.getTag();
					// A partake's like follows the same local-first pattern with type "2"; own
					// rows and rows marked isMySelf are not liked.
					if(!cuser_id.equals(partak.cuser_id)){
						hideInput(pageViewaList.editChanhe.getWindowToken());
						if(!partak.isMySelf){
							if(!partak.attitude_status.equals("1")){
								partak.attitude_status = "1";
								partak.attitude_count = String.valueOf(Integer.valueOf(partak.attitude_count)+1);
								MobclickAgent.onEvent(this, "ChanheLikeButton");
								requestCancelPraise(partak.partake_id, "2", "1");
							}
						reDetailAdapter.notifyDataSetChanged();
						}
					}else{
						showToast("擦，这么自恋", Toast.LENGTH_SHORT, false);
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgPreChat:
			if(!checkUserState()){
				if(time_flag){
					hideInput(pageViewaList.editChanhe.getWindowToken());
					PartakeBean partak = (PartakeBean)v.getTag();//得到原有的数据对象
					if(!cuser_id.equals(partak.cuser_id)){//自己发的自己不能聊天
						// Rows whose partake_id is empty open no chat.
						if(partak.partake_id.length() > 0) {
							MobclickAgent.onEvent(this, "ChanhePreButton");
							bundle.putSerializable("partakeBean", partak);
							
							bundle.putString("picServer",pic_server);//服务端图片
							bundle.putString("pm_cuser_id", partak.cuser_id);
							bundle.putString("refer_id", partak.partake_id);//跟帖ID
							bundle.putString("refer_type", "2");//跟帖状态
							bundle.putString("refinfo",partak.partake_content);
							bundle.putString("refinfo_pic", partak.partake_pic);
							bundle.putString("is_system", partak.is_system);
							bundle.putString("user_pic", partak.user_pic);
							intent.putExtras(bundle);
							startActivityLeft(PrivateMessageActivity.class,intent, false);
						}
					}else{
						showToast("跟自己聊天，是有多寂寞", Toast.LENGTH_SHORT, false);
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgVoteShare:
			if(!checkUserState()){
				if(time_flag){
					MobclickAgent.onEvent(this, "ChanheShareButton");
					hideView();
					hideInput(pageViewaList.editChanhe.getWindowToken());
					PartakeBean partakeType = (PartakeBean)v.getTag();
					if(!partakeType.isMySelf){
						pageViewaList.relReportDialog.setVisibility(View.GONE);
						pageViewaList.linReportShare.setVisibility(View.VISIBLE);
						pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
						// Shares a partake with type=2 in the link; the partake text becomes
						// shareText when it is not empty.
						page_view = partakeType.page_view+"?type=2"+"&id="+partakeType.partake_id;
						if(!"".equals(reportBean.report_content)){
							shareTitle = reportBean.report_content;
						}
						if(!"".equals(partakeType.partake_content)){
							shareText = partakeType.partake_content;
						}
						sharePic = pic_server+partakeType.partake_pic;
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgVoteMore://评论的更多
			if(!checkUserState()){
				if(time_flag){
					hideView();
					pageViewaList.linChanhe.setVisibility(View.GONE);
					pageViewaList.txtReportNo.setVisibility(View.GONE);
					pageViewaList.linReportMore.setVisibility(View.VISIBLE);
					pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
					hideInput(pageViewaList.editChanhe.getWindowToken());
					partakeType = (PartakeBean)v.getTag();
					// Other users' partakes get report with Inform_type "3". Own or admin rows get
					// delete with del_type "2", unless the row failed to send, in which case
					// resend is offered and txtReportDel is shown.
					if(!partakeType.cuser_id.equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "")) && !SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "is_admin", "").equals("1")){
						pageViewaList.txtReport.setText("举报");
						pageViewaList.txtReportDel.setVisibility(View.GONE);
						del_flag = false;
						inform_obj = reportBean.report_id;
						inform_id = partakeType.partake_id;
						inform_obj = partakeType.partake_id;
						Inform_type = "3";
					}else{
						if(!partakeType.isFail){
							pageViewaList.txtReport.setText("删除");
							pageViewaList.txtReportDel.setVisibility(View.GONE);
							del_type = "2";
							del_flag = true;
						}else{
							pageViewaList.txtReport.setText("重新发送");
							pageViewaList.txtReportDel.setVisibility(View.VISIBLE);
						}
					}
				}else{
					showToast("定时投票已经失效", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.imgtopback:
			// Mirrors the back key's last steps: close the more menu, confirm dropping an unsaved
			// tag edit, or return reportBean with operate "sum" and leave.
			if(pageViewaList.linReportMore.getVisibility() == View.VISIBLE){
				hideView();
			}else if(linSetMore.getVisibility() == View.VISIBLE && editReportTagsDes.isEnabled()){
				showDialogEdit();
			}else{
				SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "", "");
				reportBean.report_ico = report_ico;
				bundle.putSerializable("reportBean", reportBean);
				bundle.putString("operate", "sum");
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				backPage();
			}
			break;
		case R.id.imgTopRight:
			hideInput(pageViewaList.editChanhe.getWindowToken());
			pageViewaList.linReportShare.setVisibility(View.GONE);
			pageViewaList.linChanheReport.setVisibility(View.GONE);
			pageViewaList.linChanheBack.setVisibility(View.GONE);
			pageViewaList.linShareSend.setVisibility(View.GONE);
			if(!reportBean.cuser_id.equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "")) && !SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "is_admin", "").equals("1")){
				pageViewaList.txtReport.setText("举报");
			}else{
				pageViewaList.txtReport.setText("删除");
			}
			// Each tap on the top-right icon toggles the dialog.
			if(pageViewaList.relReportDialog.getVisibility() == View.VISIBLE){
				pageViewaList.relReportDialog.setVisibility(View.GONE);
			}else{
				pageViewaList.relReportDialog.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.txtVoteNa:
			if(!checkUserState()){//投票程序
				MobclickAgent.onEvent(this, "VoteButton");
				// The options are replaced by result bars. The tapped option and Vcount each gain
				// one before drawing, e.g. counts 2 and 3 with the first tapped give 3 of 6. The
				// tag is the same object held in votesList, so indexOf finds it.
				linVoteReport.removeAllViews();
				VotesBean votesBean = (VotesBean)v.getTag();
				txtVoteReport.setText("你已投票");
				vote_flag = true;
				Vcount++;//数字加1
				txtVoteNum.setText("共"+(Vcount)+"人投票");
				txtVoteNum.setVisibility(View.VISIBLE);
				votesBean.vote_count = String.valueOf(Integer.valueOf(votesBean.vote_count)+1);
				votesList.set(votesList.indexOf(votesBean), votesBean);
				if(reportBean.report_type.equals("2")){
					for(int i=0;i<votesList.size();i++){
						addVoteResult(votesList.get(i));
					}
				}
				requestUserVote(votesBean.vote_id);//投票对象ID
			}
			break;
		default:
			break;
		}
	}
	
	/* 未投票时触发的提示框*/
	private void showTipsVoteDialog() {
		// A cancelable prompt whose only button just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请先投票");
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setNegativeButton("好的呢", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/** 发送评论 */
	private void sendchanhe(){
		// Needs text or a picture; empty text without a picture only shows a toast. Otherwise the
		// post is shown at once from a local bean marked isMySelf, the empty footer is dropped,
		// partake_status and partake_count are raised, and then the request goes out with
		// partake_content and publishPicFullPath.
		partake_content = pageViewaList.editChanhe.getText().toString().trim();
		if(partake_content.equals("") && publishPicFullPath == null){
			showToast("输入内容", Toast.LENGTH_SHORT, false);
		}else{
			sendBean = new PartakeBean();
			//取本地数据填充
			sendBean.partake_content = partake_content;
			sendBean.user_name = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "user_name", "");
			sendBean.cuser_id = cuser_id;
			sendBean.attitude_status = "0";
			sendBean.isMySelf=true;
			sendBean.user_pic = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "user_pic", "");
			sendBean.create_time = TimeUtils.getSysTime();
			if(publishPicFullPath != null){
				sendBean.partake_pic = publishPicFullPath;	
			}
			if(sendList == null){
				sendList = new ArrayList<PartakeBean>();
			}
			sendList.clear();
			sendList.add(sendBean);
			if(reDetailAdapter != null){
				reDetailAdapter.addItems(sendList);
			}
			if(footerView!=null){
				listView.removeFooterView(footerView);
			}
			
			reportBean.partake_status = "1";//表示你已参与改话题
			reportBean.partake_count = String.valueOf(Integer.valueOf(reportBean.partake_count)+1);
			requestSendChanhe();
			//关闭输入框内容
			pageViewaList.editChanhe.setText("");
			pageViewaList.imgChanhe.setImageResource(R.drawable.img_chanhe);
			// Scrolls to position 1, the first row under the header.
			listView.setSelection(1);
			hideInput(pageViewaList.editChanhe.getWindowToken());
		}
	}
	
	/** 重新发送失败的评论 */
	private void reSendchanhe(){
		// Resends the held sendBean: its text and picture path are copied back into the fields
		// requestSendChanhe reads, and isFail is cleared so the row stops showing the failure.
		partake_content = sendBean.partake_content;
		if(sendBean.partake_pic != null && sendBean.partake_pic.length() > 0){
			publishPicFullPath = sendBean.partake_pic;	
		}
		sendBean.isFail=false;
		reDetailAdapter.notifyDataSetChanged();
		requestSendChanhe();
	}
	
	private void shareContent(String content,String platform){
		new ShareDetailUtils(this);
		int wordNum;
		// Keeps the share text within 140 characters, with the lead-in holding the topic text
		// taking its place first. With a 40-character lead-in wordNum is 100; a 120-character
		// comment is cut to 96 and followed by "... " and the lead-in, 140 in all. A shorter
		// comment follows the lead-in, and a lead-in over 140 leaves only the suffix.
		String shareContent = "";
		String otherContent = "分享了一个超酷的活动「"+reportBean.report_content+"」";
		wordNum = 140 - otherContent.length();
		
		if(wordNum >= 0){
			if (content.length() > wordNum) {
				shareContent = content.substring(0, Math.max(0, wordNum - 4)) + "... "+ otherContent;
			} else {
				shareContent = otherContent + content;
			}	
		}
		shareText=shareContent+"（来自@竹马实验室）";
		showShare(true, platform);
	}
	
	/** 提交用户投票数据请求函数 * * @param vote_id 投票ID*/
	private void requestUserVote(String vote_id){
		HttpRequest httpRequest = ZmNetUtils.UserVote(this, R.string.user_vote, cuser_id, report_id, vote_id, report_type);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	
	/** 提交用户投诉数据请求函数 */
	private void requestInformUser(String inform_id,String Inform_type,String inform_obj,String Inform_code){
		// The first argument is the reporting user's id; onClick passes cuser_id there.
		HttpRequest httpRequest = ZmNetUtils.informUser(this, R.string.inform, inform_id, Inform_type, inform_obj, Inform_code);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	/** 删除话题或者跟帖  * * @param oper_type  操作类型（1话题，2跟帖）*/
	private void requestDelReport(String cuser_id,String partake_id,String oper_type){
		HttpRequest httpRequest = ZmNetUtils.removeReportForId(this, R.string.report_remove, cuser_id, partake_id, oper_type);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	
	/** 话题和跟帖点赞/取消赞接口 */
	private void requestCancelPraise(String partake_id,String content_type,String status){
		// Used for likes on the topic (content_type "1") and on partakes ("2"); the parameters are
		// logged after submitting.
		HttpRequest httpRequest = ZmNetUtils.addOrCancelPraise(this, R.string.praise, cuser_id, partake_id, content_type,status);
		submitHttpRequest(httpRequest, 2, "utf-8");
		zLog.i("sendMsg", httpRequest.parasMap.toString());
	}
	
	/** 取消提醒 */
	private void requestCancelTip(){
		// Sends the reminder toggle for this topic; the new state is tracked only locally in
		// onClick.
		HttpRequest httpRequest = ZmNetUtils.addOrCancelTips(this, R.string.report_tips, report_id, report_type, cuser_id);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	
	/** 话题顶接口 */
	private void requestPraise(String partake_id,String content_type,String status){
		HttpRequest httpRequest = ZmNetUtils.addOrCancelPraise(this, R.string.praise, cuser_id, partake_id, content_type, "");//状态传空值
		submitHttpRequest(httpRequest, 2, "utf-8");
	}
	
	
	/** 发送新评论请求函数 */
	private void requestSendChanhe(){
		// The picture is attached as a stream with its file name only when publishPicFullPath is
		// set; otherwise is stays null and fileName empty.
		InputStream is = null;
		String fileName = "";
		if(publishPicFullPath != null && !"".equals(publishPicFullPath)){
			is = FileUtils.readFileInputStream(publishPicFullPath);//图片读取
			fileName = FileUtils.getFileName(publishPicFullPath);//图片的名称
		}
		HttpRequest httpRequest = ZmNetUtils.createPartake(this, R.string.create_partake, report_id, report_type, cuser_id,partake_content,is,fileName);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	public void doLoadMore() {
		// Marks a load as running before the request, so onRefresh and onLoadMore stay idle until
		// a response clears isLoading.
		isLoading = true;
        requestReportDetailData();
	}

	public void onSuccess() {
		// Merges a page of partakes: a pull refresh clears the adapter and appends, page 1
		// otherwise clears both the adapter and the list, and later pages append. An empty page 1
		// removes the load-more footer.
		isLoading = false;
		loadingHelper.HideLoading(View.GONE);
		if (reportDetailBean.partakeList != null && reportDetailBean.partakeList.size()>0) {
			
			if(refreshView.getRefreshState()){//是否是刷新操作
				if ( reDetailAdapter!=null) {
					reDetailAdapter.clear();
				}
				refreshView.finishRefreshing();
				partakesList.addAll(reportDetailBean.partakeList);//更新帖子
			}else{
				if (reDetailAdapter!=null && pageindex==1) {
					reDetailAdapter.clear();
					partakesList.clear();
				}
				partakesList.addAll(reportDetailBean.partakeList);//更新帖子
			}
		}
		refreshView.setOnLoadState(false, false);
		if ((reportDetailBean.partakeList == null || reportDetailBean.partakeList.size() == 0) && pageindex == 1) {
			refreshView.removeListFootView();
		} else if (reportDetailBean.partakeList == null || String.valueOf(pageindex).equals(reportDetailBean.partakeList.size())) {
			Toast.makeText(this, R.string.loading_data_finished, Toast.LENGTH_SHORT).show();
			refreshView.removeListFootView();
		}
	}
	
	public void onFail() {
		// Shows loadingHelper's error view and allows new loads.
		isLoading = false;
		loadingHelper.ShowError("显示网络出错信息!");
	}
	
	@Override
	public void OnRetryClick() {
		// Clears the adapter, resets pageindex to 1 and hides the loading view 1500 ms later.
		loadingHelper.ShowLoading();
		if ( reDetailAdapter!=null) {
			reDetailAdapter.clear();
		}
		refreshView.setOnLoadState(false, false);
		pageindex = 1;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingHelper.HideLoading(android.view.View.GONE);
			}
		}, 1500);
	}
	
	private void cropPhoto(Uri uri, String cachePath,boolean isRoate){
    	// CropUtil.makeTempFile prepares the image for cachePath; only when the file exists does
    	// RotateImgAcitivity start with it, and its result returns under PHOTO_ROTATE.
    	File file = CropUtil.makeTempFile(this,uri, cachePath,isRoate);
    	if(file != null && file.exists()){
	    		try {
					Intent intent = new Intent();
					intent.putExtra("imagePath", cachePath);
					intent.setClass(this, RotateImgAcitivity.class);
					startActivityForResult(intent, PHOTO_ROTATE);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
				}
    	}else{
			Toast.makeText(this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
    	}
    }
	
	/**
	 * 打开系统相册
	 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 拍照进入界面
	 */
	protected void getPicByTakePhoto() {
		try {
			// The photo goes to the cache image directory under a millisecond timestamp name;
			// publicPicName keeps it because onActivityResult rebuilds the same path to find the
			// photo.
			publicPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, publicPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}
	
	/**
	 * 返回选择图片的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results are found through publicPicName; gallery results are resolved by
		// PhotoUtils.getPath, where an empty path shows a toast. Both go through cropPhoto, and
		// the rotate result's cachePath extra becomes publishPicFullPath and the input bar
		// preview.
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			String picPath = BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath + publicPicName;
			Uri uri = Uri.fromFile(new File(cachePath));
			cropPhoto(uri, cachePath,true);
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			String path = PhotoUtils.getPath(this, uri);//得到外部媒体库的数据信息
			if(!"".equals(path)){
				String picPath = BussinessUtils.getCacheImagePath(this);
				publicPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + publicPicName;
				cropPhoto(uri, path,true);
			}else{
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		}else if (resultCode == RESULT_OK && requestCode == PHOTO_ROTATE) {
			String photoPath = data.getStringExtra("cachePath");
			if(photoPath != null){
				publishPicFullPath = photoPath;
				mBitmapPublish =  BussinessUtils.decodeFile(photoPath,50);//发表插图
				pageViewaList.imgChanhe.setImageBitmap(mBitmapPublish);
			}
		}
	}
	
	/**
	 * 处理返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes only the first visible panel in this order: share, picture, report dialog,
		// report reasons, more menu, then an unsaved tag edit. With none open it returns
		// reportBean, when set, with operate "sum" and leaves. Enter is always consumed; other
		// keys go to the base class.
		boolean status = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(pageViewaList.linReportShare.getVisibility() == View.VISIBLE){//隐藏ReportShare
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linChanheBack.setVisibility(View.GONE);
				pageViewaList.relatChanhe.setVisibility(View.VISIBLE);
			}else if(pageViewaList.linChanhePic.getVisibility() == View.VISIBLE){//隐藏点击输入框旁边图片
				pageViewaList.linChanhePic.setVisibility(View.GONE);
				pageViewaList.linChanheBack.setVisibility(View.GONE);
				pageViewaList.relatChanhe.setVisibility(View.VISIBLE);
			}else if(pageViewaList.relReportDialog.getVisibility() == View.VISIBLE){//隐藏话题详情绝对布局
				pageViewaList.relReportDialog.setVisibility(View.GONE);
				pageViewaList.relatChanhe.setVisibility(View.VISIBLE);
			}else if(pageViewaList.linChanheReport.getVisibility() == View.VISIBLE){//隐藏点击右上角话题Report下来的布局
				pageViewaList.linChanheReport.setVisibility(View.GONE);
				pageViewaList.linChanheBack.setVisibility(View.GONE);
				pageViewaList.relatChanhe.setVisibility(View.VISIBLE);
			}else if(pageViewaList.linReportMore.getVisibility() == View.VISIBLE){//点击返回按钮，关闭推拉下来的更多（发言）布局
				hideView();
			}else if(linSetMore.getVisibility() == View.VISIBLE && editReportTagsDes.isEnabled()){
				showDialogEdit();
			}else{
				SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "","");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if(reportBean!=null){
					bundle.putSerializable("reportBean", reportBean);//话题对象
				}
				bundle.putString("operate", "sum");
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				backPage();
			}	
		}else if(keyCode == KeyEvent.KEYCODE_ENTER){
			status = true;
		}else{
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}
	
	@Override
	public void processLongTimePage(int secondTime) {
		// Asks message_tips for partakes newer than partakeTime; the etag comes from preferences,
		// falling back to the last response's etag. The reply lands in httpRequestSuccess, which
		// shows the news tip.
		String etag="";
		if(reportDetailBean.etag!=null){
			etag=reportDetailBean.etag;
		}
		//话题显示最新评论数
		HttpRequest httpRequest=ZmNetUtils.getUnreadMessage(this, R.string.message_tips,partakeTime,report_id,"2",cuser_id,SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "",etag));
		submitHttpRequest(httpRequest, 2, "utf-8");
		super.processLongTimePage(secondTime);
	}
	
	/**
	 * 一键分享到指定平台，没有分享图片时使用本地默认图片
	 */
	private void showShare(boolean silent, String platform){
		// Fills OnekeyShare per platform. sharePic is used as an image URL only when set and
		// different from pic_server, else the local share.png under the root data path; the last
		// branch sets no image then. TencentWeibo gets text only and ".jpg" added to the URL, and
		// SinaWeibo gets the link appended to the text.
		OnekeyShare oks = new OnekeyShare();
		if(QQ.NAME.equals(platform)){
			oks.setTitle(shareTitle);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			if(sharePic != null && !sharePic.equals(pic_server)){
				oks.setImageUrl(sharePic);
			}else{
				oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"share.png");
			}
		}else if(Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)){
			oks.setTitle(shareTitle);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			oks.setUrl(page_view);
			if(sharePic != null && !sharePic.equals(pic_server)){
				oks.setImageUrl(sharePic);
			}else{
				oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"share.png");
			}
		}else if(Renren.NAME.equals(platform)){
			oks.setTitle(shareTitle);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			oks.setComment(shareText);
			if(sharePic != null && !sharePic.equals(pic_server)){
				oks.setImageUrl(sharePic);
			}else{
				oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"share.png");
			}
		}else if(TencentWeibo.NAME.equals(platform)){
			oks.setText(shareText);
			if(sharePic != null && !sharePic.equals(pic_server)){
				oks.setImageUrl(sharePic+".jpg");
			}else{
				oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"share.png");
			}
		}else if(SinaWeibo.NAME.equals(platform)){
			oks.setTitle(shareTitle);
			oks.setText(shareText+page_view);
			if(sharePic != null && !sharePic.equals(pic_server)){
				oks.setImageUrl(sharePic);
			}else{
				oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"share.png");
			}
		}else{
			oks.setTitle(shareTitle);
			oks.setTitleUrl(page_view);
			oks.setText(shareText+page_view);
			oks.setUrl(page_view);
			if(sharePic != null && !sharePic.equals(pic_server)){
				oks.setImageUrl(sharePic);
			}
		}
		// Every caller in this class passes silent as true; the platform is fixed only when one is
		// given.
		oks.setSilent(silent);
		if(platform != null){
			oks.setPlatform(platform);
		}
		oks.show(this);
	}
	
	/**
	 * 第三方授权回调
	 */
	class paListener implements PlatformActionListener{
		/**
		 * A new Message is made for each completed authorization: a Message once sent cannot be
		 * sent again.
		 */
		Message msgUi = new Message();
		
		@Override
		public void onCancel(Platform platform, int action) {
			showToast("取消绑定", Toast.LENGTH_SHORT, false);
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			// The text of platform.toString() before '@' is compared with the platforms' full
			// class names, and each match posts a code: 1 TencentWeibo, 2 QZone, 3 Renren, 4
			// SinaWeibo. Other platforms post nothing.
			String[] tempStringArr = platform.toString().split("@");
			msgUi = new Message();
			if("cn.sharesdk.tencent.weibo.TencentWeibo".equals(tempStringArr[0])){//腾讯微博返回的数据
				msgUi.what = 1;
				mhandler.sendMessage(msgUi);
			}else if("cn.sharesdk.tencent.qzone.QZone".equals(tempStringArr[0])){
				msgUi.what = 2;
				mhandler.sendMessage(msgUi);
			}else if("cn.sharesdk.renren.Renren".equals(tempStringArr[0])){
				msgUi.what = 3;
				mhandler.sendMessage(msgUi);
			}else if("cn.sharesdk.sina.weibo.SinaWeibo".equals(tempStringArr[0])){
				msgUi.what = 4;
				mhandler.sendMessage(msgUi);
			}
		}
		
		@Override
		public void onError(Platform platform, int action, Throwable error) {
			showToast("绑定失败", Toast.LENGTH_SHORT, false);
		}
	}
	
	/**
	 * Created in initView on the main thread, so view changes from authorization results run
	 * there. Codes 1, 3 and 4 open the share editor for their platform and set sharePlatform; code
	 * 2 only confirms.
	 */
	class mHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 腾讯微博");
				
				showInput();
				sharePlatform = "TencentWeibo";
				
				pageViewaList.editShareCount.requestFocus();
				
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
				break;
			case 2:
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
				break;
			case 3:
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 人人");
				
				sharePlatform = "Renren";
				
				showInput();
				pageViewaList.editShareCount.requestFocus();
				
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
				break;
			case 4:
				pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.linChanheBack.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 新浪微博");
				
				sharePlatform = "SinaWeibo";
				
				showInput();
				pageViewaList.editShareCount.requestFocus();
				
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 页面控件集合
	 */
	class PageViewList{
		public LinearLayout linTopTips;
		public TextView txtTopTips;
		public TextView txtJunk, txtSaoRao, txtSeQing, txtMingan, txtReportOther, txtReportCancel;
		public LinearLayout linChanheReport;
		
		public TextView txtChanhe,txtShare,txtTop,txtReportShare, txtReportNo, txtCancelMore, txtReport ,txtReportDel,txtDel;
		public LinearLayout linReportMore,linReportShare,lindel;
		
		public LinearLayout linQQShare,linSinaShare,linRenRenhare,linWxShare,linWxfShare,linShareSend;
		public ImageView imgQmShare,imgShareCancel,imgShareSend,imgTopRight,imgtopback;
		
		public TextView txtCamera,txtPhoto,txtCancel,txtDetailCancel,txtShareNum;
		public ImageView imgChanhe;
		
		public RelativeLayout relPreImageBack;
		public RelativeLayout relatChanhe,relReportDialog,relList;
		public LinearLayout linChanhePic,linChanhe,linChanheBack,linTwShare;
		public EditText editChanhe,editShareCount;
	}
	
	/**
	 * Stands in for URLSpan so a tapped link opens WebViewActivity with the URL in the "url"
	 * extra.
	 */
	private class MyURLSpan extends ClickableSpan{  
	        private String mUrl;  
	        MyURLSpan(String url) {  
	            mUrl = url;  
	        }  
	  
	        @Override  
	        public void onClick(View widget) {  
	        	Intent intent = new Intent();
				intent.putExtra("url", mUrl);
				intent.setClass(ReportDetailActivity.this, WebViewActivity.class);
				startActivity(intent);
	        }  
	    }  
	
	/**
	 * 每1秒回调一次方法的循环定时器
	 *
	 */
	private class countDown extends CountDownTimer{
		public countDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String sysTimeStr = TimeUtils.formatLongToTimeStr(millisUntilFinished);
			txtTime.setText(sysTimeStr);
		}
	}
	
	/**
	 * 删除提示对话框
	 */
	private void  showDelChanheDialog(final String type,final PartakeBean partakeType){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你真的要让它滚粗？");
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setPositiveButton("滚粗", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if("2".equals(type)){
					partakesList.remove(partakeType);//del_type:1话题 2 跟帖
					// Rebuilds the empty-state footer, detaching the adapter first so the footer
					// can be attached, then setting it back.
					if(partakesList.size() ==0){
						footerView = getLayoutInflater().inflate(R.layout.report_detail_footer, null);
						listView.setAdapter(null);
						listView.addFooterView(footerView);
						listView.setAdapter(reDetailAdapter);
					}
					reportBean.partake_count = String.valueOf(Integer.valueOf(reportBean.partake_count)-1);
					reDetailAdapter.notifyDataSetChanged();
					requestDelReport(partakeType.cuser_id,partakeType.partake_id,"2");
				}else if("1".equals(type)){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					reportBean.report_ico = report_ico;
					bundle.putSerializable("reportBean", reportBean);
					bundle.putString("operate", "del");
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					requestDelReport(cuser_id,report_id,"1");
					backPage();
				}
			}
		});
		builder.setNegativeButton("且慢", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Closes every overlay panel and shows the plain input bar; cases call it before opening a new
	 * panel, so only that panel shows.
	 */
	private void hideView(){
		pageViewaList.linChanheReport.setVisibility(View.GONE);
		pageViewaList.linReportMore.setVisibility(View.GONE);
		pageViewaList.linChanheBack.setVisibility(View.GONE);
		pageViewaList.linShareSend.setVisibility(View.GONE);
		pageViewaList.linReportShare.setVisibility(View.GONE);
		pageViewaList.linChanhePic.setVisibility(View.GONE);
		pageViewaList.relatChanhe.setVisibility(View.VISIBLE);
		pageViewaList.editChanhe.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shown when leaving during an unsaved tag edit: discarding returns like the back key with
	 * operate "sum", while continuing reopens the keyboard on the field.
	 */
	private void showDialogEdit(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否放弃更改");
		builder.setCancelable(true);
		builder.setPositiveButton("滚粗", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				hideInput(editReportTagsDes.getWindowToken());
				SharedPreferenceUtils.setString(ReportDetailActivity.this, Constant.SHARE_NAME, 0, "", "");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				reportBean.report_ico = report_ico;
				bundle.putSerializable("reportBean", reportBean);
				bundle.putString("operate", "sum");
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				backPage();
			}
		});
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showInput();
				editReportTagsDes.requestFocus();
			}});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
