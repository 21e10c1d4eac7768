/*
 * Runs a screen where the user writes a short story, capped at 60 weighted characters, and
 * publishes it, then can share it to several social platforms. onCreate binds the views, attaches
 * listeners and loads user settings in that order, because the later steps dereference the
 * PageViewList fields. A publish leaves through sendThinkRequest and ends in httpRequestSuccess or
 * httpRequestFail, which share sendflag to block a second tap while one is pending. For Sina
 * Weibo, Renren or Tencent Weibo, an unauthorized platform is authorized first; paListener reports
 * success through mhandler, which opens the same share input panel that onClick opens directly for
 * an authorized platform. Text typed there passes through shareContent into showShare.
 */
package com.zm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.PartakeBean;
import com.zm.bean.SendResultBean;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.ScreenShot;
import com.zm.utils.ShareDetailUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.util.HashMap;

/**
 * 发布故事页面
 */
public class SendThinkActivity extends ZmBaseActivity {
	private mHandler mhandler;
	/**
	 * id, type and ttid keep these fixed values and are sent with every publish; shareText is
	 * built only by shareContent and read by showShare.
	 */
	private String id="",type="1",ttid="",cuser_id,school_id,methink_status,pic_server,constellation,page_view,shareText;
	private PageViewList pageViewaList;
	private DisplayImageOptions optionsUserHeader;
	/**
	 * True while no publish request is pending; onClick clears it and the two HTTP callbacks set
	 * it back.
	 */
	private boolean sendflag=true;
	/**
	 * Weighted length of the story text, recomputed from zero by thinkWatcher on each change.
	 */
	private double len = 0; 
	private SendResultBean sendResultBean;
	private PartakeBean sendBean;
	private paListener pListener;
	private Platform tWeiboShare,qzone,renren,sinaWeibo,qqShare,wechatMoments,wechat;
	/**
	 * sharePlatform is set when the share input panel opens and read when its send button is
	 * tapped.
	 */
	private String total_page,sharePlatform,sharePic;
	private CircleImageView imgThinkhead;
	public HomeActivity mCurrentActivity;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_think);
        //软键盘弹出时调整布局大小，进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run first: setClickListen and initView both dereference pageViewaList fields.
        findViewById();
        setClickListen();
        initView();
    }
    
    
    /**
     * 获取页面控件
     */
    private void findViewById(){
    	pageViewaList = new PageViewList();
    	// No shown code assigns the PageViewList fields, so every later use depends on this call
    	// having filled them.
    	zViewBox.viewBox(this, pageViewaList);
    	imgThinkhead=(CircleImageView) findViewById(R.id.imgThinkhead);
    }
    
    /**
     * 设置页面控件监听事件
     */
    private void setClickListen(){
    	pageViewaList.imgtopback.setOnClickListener(this);
    	pageViewaList.txtTopRight.setOnClickListener(this);
    	pageViewaList.imgThinkShare.setOnClickListener(this);
    	//根页面
    	pageViewaList.imgThink.setOnClickListener(this);
    	
    	pageViewaList.linWxShare.setOnClickListener(this);
    	pageViewaList.linWxfShare.setOnClickListener(this);
    	pageViewaList.linQQShare.setOnClickListener(this);
    	pageViewaList.linSinaShare.setOnClickListener(this);
    	pageViewaList.linRenRenhare.setOnClickListener(this);
    	pageViewaList.linTwShare.setOnClickListener(this);
    	pageViewaList.txtDetailCancel.setOnClickListener(this);
    	
    	pageViewaList.imgShareCancel.setOnClickListener(this);
    	pageViewaList.imgShareSend.setOnClickListener(this);
    	
    	pageViewaList.editThink.addTextChangedListener(thinkWatcher);
    	//拦截EditText回车事件
    	pageViewaList.editThink.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true marks a hardware Enter key event as handled; any other action, or
				// one with no key event, returns false and keeps default handling.
				return event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER;
			}
		});
    	
    	pageViewaList.editShareCount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER;
			}
		});
    }
    
    /**
     * 初始化页面控件
     */
    private void initView(){
    	pageViewaList.imgTopRight.setVisibility(View.GONE);
    	pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
    	
    	pageViewaList.relThinkSend.setVisibility(View.VISIBLE);
    	pageViewaList.linThinkResult.setVisibility(View.GONE);
    	
    	pageViewaList.txtTop.setText("分享故事");
    	
    	
    	pageViewaList.txtTopRight.setText("发布");
    	
    	// Each key defaults to the empty string, so a missing user or school id is sent as "" with
    	// a publish.
    	cuser_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "cuser_id", "");
    	school_id = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "school_id", "");
    	pic_server = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "pic_server", "");
    	constellation = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "constellation", "");
    	methink_status=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0,"methink_status", "");
		pageViewaList.imgtopback.setVisibility(View.VISIBLE);
    	if(getIntent()!=null){
    		String think_desc=getIntent().getStringExtra("think_desc");
    		// A missing extra leaves the tips text from the layout unchanged.
    		if(think_desc!=null){
            	pageViewaList.txtThinkTips.setText(think_desc);
    		}
    	}
    
    	//自动弹出输入框
    	showInput();
    	pageViewaList.editThink.requestFocus();
    	
    	optionsUserHeader = new DisplayImageOptions.Builder()
		 	.showImageOnLoading(R.drawable.img_def_head)
		 	.showImageForEmptyUri(R.drawable.img_def_head)
		 	.showImageOnFail(R.drawable.img_def_head)
		 	.cacheInMemory(true)
			.cacheOnDisc(true).build();
    	pListener=new paListener();
    	// Handles for the share platforms; onClick checks isValid on the Sina Weibo, Renren and
    	// Tencent Weibo handles before sharing.
    	tWeiboShare=ShareSDK.getPlatform(this, TencentWeibo.NAME);
    	qzone=ShareSDK.getPlatform(this, QZone.NAME);
    	renren=ShareSDK.getPlatform(this, Renren.NAME);
    	sinaWeibo=ShareSDK.getPlatform(this, SinaWeibo.NAME);
    	qqShare=ShareSDK.getPlatform(this, QQ.NAME);
    	wechat=ShareSDK.getPlatform(this, Wechat.NAME);
        wechatMoments=ShareSDK.getPlatform(this, WechatMoments.NAME);
        
        // Created here in onCreate, so the handler is tied to the main thread's looper and
        // paListener's messages run their view changes on that thread.
        mhandler=new mHandler();
        
        sinaWeibo.SSOSetting(false);
        qzone.SSOSetting(false);
        renren.SSOSetting(false);
        tWeiboShare.SSOSetting(false);
        page_view="www.app.example/ ";
        mCurrentActivity=new HomeActivity();
    }
    
    @Override
	public void onClick(View v) {
    	// Only the imgThink case reads this intent.
    	Intent intent=new Intent();
    	switch (v.getId()) {
    	case R.id.imgtopback://返回
    		finish();
    		overridePendingTransition(0, R.anim.push_down_out);
    		break;
    	case R.id.imgThink://返回首页
    		intent.putExtra("pagefrom", "SendThinkActivity");
    		startActivityLeft(HomeActivity.class, intent, false);
    		MobclickAgent.onEvent(this,"MeWantNext");//打点统计
			finish();
    		break;
    	case R.id.txtTopRight://发布
    		// Trimmed, so content made only of spaces becomes empty and the publish is skipped
    		// below.
    		String think_content=pageViewaList.editThink.getText().toString().trim();
    		// sendflag blocks a second publish while one is in flight. httpRequestSuccess or
    		// httpRequestFail sets it back to true once the publish request ends. Empty or
    		// all-space content is ignored without touching the flag.
    		if(sendflag){
    			if(!"".equals(think_content)){
    				sendflag=false;
    				sendThinkRequest(think_content);
    			}
    		}else{
    			showToast("正在与服务器紧急发布中", Toast.LENGTH_SHORT, false);
    		}
    		
    		break;
    	case R.id.linWxShare://微信好友
    		pageViewaList.linReportShare.setVisibility(View.GONE);
			// WeChat, Moments and QQ share at once through showShare with the current shareText,
			// without the share input panel or an authorization check.
			showShare(true,Wechat.NAME);
    		break;
    	case R.id.linWxfShare://微信朋友圈
    		pageViewaList.linReportShare.setVisibility(View.GONE);
			showShare(true,WechatMoments.NAME);
    		break;
    	case R.id.linQQShare://qq
    		pageViewaList.linReportShare.setVisibility(View.GONE);
			showShare(true,QQ.NAME);
    		break;
    	case R.id.linSinaShare://新浪微博
    		pageViewaList.linReportShare.setVisibility(View.GONE);
				// An authorized platform opens the share input panel now; otherwise authorize()
				// runs and, on success, mHandler case 4 opens the same panel.
				if(sinaWeibo.isValid()){
					MobclickAgent.onEvent(this, "ShareSina");
					pageViewaList.linReportShare.setVisibility(View.GONE);
					pageViewaList.linShareSend.setVisibility(View.VISIBLE);
					pageViewaList.txtShare.setText("分享至 新浪微博");
					sharePlatform="SinaWeibo";
					showInput();
					pageViewaList.editShareCount.requestFocus();
				}else{
					sinaWeibo.setPlatformActionListener(pListener);
					sinaWeibo.authorize();
				}
    		break;
    	case R.id.linRenRenhare://人人网
    		pageViewaList.linReportShare.setVisibility(View.GONE);
				if(renren.isValid()){
					MobclickAgent.onEvent(this, "ShareRenRen");
					pageViewaList.linReportShare.setVisibility(View.GONE);
					pageViewaList.linShareSend.setVisibility(View.VISIBLE);
					pageViewaList.txtShare.setText("分享至 人人");
					sharePlatform="Renren";
					showInput();
					pageViewaList.editShareCount.requestFocus();
				}else{
					renren.setPlatformActionListener(pListener);
					renren.authorize();
				}
    		break;
    	case R.id.linTwShare://腾讯微博
    		pageViewaList.linReportShare.setVisibility(View.GONE);
				if(tWeiboShare.isValid()){
					MobclickAgent.onEvent(this, "ShareTencentWeibo");
					pageViewaList.linReportShare.setVisibility(View.GONE);
					pageViewaList.linShareSend.setVisibility(View.VISIBLE);
					pageViewaList.txtShare.setText("分享至 腾讯微博");
					showInput();
					sharePlatform="TencentWeibo";
					pageViewaList.editShareCount.requestFocus();
				}else{
					tWeiboShare.setPlatformActionListener(pListener);
					tWeiboShare.authorize();
				}
    		break;
    	case R.id.txtDetailCancel://取消分享
    		pageViewaList.linReportShare.setVisibility(View.GONE);
    		break;
    	case R.id.imgShareCancel://关闭分享输入框
    		hideInput(pageViewaList.editShareCount.getWindowToken());
    		pageViewaList.linShareSend.setVisibility(View.GONE);
    		break;
    	case R.id.imgShareSend://发送分享
    		hideInput(pageViewaList.editShareCount.getWindowToken());
    		pageViewaList.linShareSend.setVisibility(View.GONE);
    		// The 140 limit applies to the trimmed text; the panel is already hidden either way,
    		// so a text that is too long only yields a toast.
    		if(140>=pageViewaList.editShareCount.getText().toString().trim().length()){
    			shareContent(pageViewaList.editShareCount.getText().toString().trim(), sharePlatform);
    		}else{
    			showToast("分享字数超过140", Toast.LENGTH_SHORT, false);
    		}
    		break;
    	case R.id.imgThinkShare://显示分享面板
    		pageViewaList.linReportShare.setVisibility(View.VISIBLE);
    		break;
    	
    	default:
    		break;
    	}
    }
    
    private void sendThinkRequest(String cpartake_content){
    	zLog.i("sendMsg", "sendThinkRequest:"+cpartake_content);
    	// The same R.string.Methink id is what httpRequestSuccess matches against the reply URL to
    	// recognize this request.
    	HttpRequest httpRequest=ZmNetUtils.sendMethinkData(this, R.string.Methink, cuser_id, school_id , cpartake_content, id, type, ttid, null,"");
    	submitHttpRequest(httpRequest, 2, "utf-8");
    }
    
    @Override
    public void httpRequestSuccess(HttpResponse response) {
    	super.httpRequestSuccess(response);
    	zLog.i("netdata", "httpRequest:"+response.responseBody.toString());
		// Only replies whose URL equals the server address plus the Methink path are handled here;
		// other replies get only the base class handling.
		if((getString(R.string.severIP)+getString(R.string.Methink)).equals(response.url)){//发布
			sendResultBean=(SendResultBean) response.parseJson(new SendResultBean());
			// Success needs both code "200" and status "0". On any other reply sendflag is set
			// back to true, so the user can tap 发布 again.
			if("200".equals(sendResultBean.code)&&"0".equals(sendResultBean.status)){
				sendflag=true;
				// Records in preferences that the user has now published, the same key initView
				// reads into methink_status.
				SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, 0, "methink_status", "1");
				Intent intent=new Intent();
				// FLAG_ACTIVITY_CLEAR_TOP is set so that an existing HomeActivity in the task is
				// brought back instead of stacking a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mCurrentActivity.finish();
		    	startActivityLeft(HomeActivity.class, intent, false);
				backPage();
			}else{
				sendflag=true;
			}
		}
    }
    
    @Override
    public void httpRequestFail(HttpResponse response) {
    	// Reset before the base handler runs, so a failed publish never leaves the button locked.
    	sendflag=true;
    	super.httpRequestFail(response);
    }
    
    private TextWatcher thinkWatcher = new TextWatcher() {  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {
			// Reads the trimmed text from the field rather than s, so leading and trailing spaces
			// are not counted.
			String textContent = pageViewaList.editThink.getText().toString().trim();
			len = 0;
			// cut starts at the full length and drops to the first index whose character pushes
			// len past 60; it stays unchanged if the limit is never crossed.
			int cut = textContent.length();
			//ASCII字符按半个字计算
			for (int i = 0; i < textContent.length(); i++) {
				int temp = (int) textContent.charAt(i);
				// Codes 1 to 126 count as half; anything else, including code 0 and 127, counts as
				// one. Ten Latin letters weigh 5, ten Chinese characters weigh 10.
				if (temp > 0 && temp < 127) {
					len += 0.5;
				} else {
					len += 1;
				}
				// Example: 121 ASCII characters reach 60 after index 119, and index 120 raises len
				// to 60.5, so cut becomes 120 and only the first 120 characters are kept.
				if (len > 60 && cut == textContent.length()) {
					cut = i;
				}
			}
			if(len>60){
				showToast("只输入60个汉字", Toast.LENGTH_SHORT, false);
				// setText triggers this watcher again with the shortened text, which then counts
				// at most 60 and takes the else branch, resetting the counter colour.
				pageViewaList.editThink.setText(textContent.subSequence(0, cut));
				pageViewaList.editThink.setSelection(pageViewaList.editThink.getText().length());
				pageViewaList.txtThinkSum.setTextColor(Color.parseColor("#f73a81"));
				// Math.round turns a half count up, so 60.5 shows as 61/60 for this pass.
				pageViewaList.txtThinkSum.setText(Math.round(len)+"/60");
			}else{
				pageViewaList.txtThinkSum.setTextColor(Color.parseColor("#676767"));
				pageViewaList.txtThinkSum.setEnabled(true);
				pageViewaList.txtThinkSum.setText(Math.round(len)+"/60");
			}
        }  
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
    };
	/**
	 * 返回键关闭分享面板，否则关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown=false;
		Intent intent=new Intent();
		// Back returns false whether it closed the panels or finished the page; every other key
		// returns the base class result.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Both panels are hidden when either is visible. Otherwise, back finishes
			// the page.
			if(pageViewaList.linReportShare.getVisibility()==View.VISIBLE||pageViewaList.linShareSend.getVisibility()==View.VISIBLE){
				 pageViewaList.linReportShare.setVisibility(View.GONE);
				 pageViewaList.linShareSend.setVisibility(View.GONE);
  			}else{
  				finish();
  				overridePendingTransition(0, R.anim.push_down_out);
  			}
		}else{
			isDown=super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
    
	class paListener implements PlatformActionListener{
		/**
		 * Replaced with a fresh Message on each onComplete, since a Message cannot be sent a
		 * second time.
		 */
		Message msgUi=new Message();
		@Override
		public void onCancel(Platform platform, int action) {
			showToast("取消绑定", Toast.LENGTH_SHORT, false);
		}

		@Override
		public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
			// Compares the part of platform.toString() before the first @ with fully qualified
			// platform class names; each match posts a distinct what code (1 Tencent Weibo, 2
			// QZone, 3 Renren, 4 Sina Weibo) and any other platform posts nothing.
			String mPlatform[]=platform.toString().split("@");
			msgUi=new Message();
			if ("cn.sharesdk.tencent.weibo.TencentWeibo".equals(mPlatform[0])) {
				msgUi.what=1;
				mhandler.sendMessage(msgUi);
			} else if("cn.sharesdk.tencent.qzone.QZone".equals(mPlatform[0])){
				msgUi.what=2;
				mhandler.sendMessage(msgUi);
			}else if("cn.sharesdk.renren.Renren".equals(mPlatform[0])){
				msgUi.what=3;
				mhandler.sendMessage(msgUi);
			}else if("cn.sharesdk.sina.weibo.SinaWeibo".equals(mPlatform[0])){
				msgUi.what=4;
				mhandler.sendMessage(msgUi);
			}
			
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			showToast("绑定失败", Toast.LENGTH_SHORT, false);
		}
		
	}
	
	private void shareContent(String content,String platform){
		new ShareDetailUtils(this);
		String share_content="";
		String twotj="#示例应用#";
		String thinkshare=twotj+"www.app.example/";
		// The tag plus link is 22 characters, so countSub is 118. A 130 character message becomes
		// its first 114 characters plus "... " plus the tag and link, 140 in total; a message of
		// 118 or fewer goes after the tag and link unchanged.
		int countSub=140-thinkshare.length();
		if(countSub>=0){
			if(content.length()>countSub){
				// Math.max keeps the substring end from going negative if countSub were below 4.
				String thinkpast=content.substring(0,Math.max(0,countSub-4));
				share_content=thinkpast+"... "+thinkshare;
			}else{
				share_content=thinkshare+content;
			}
		}
		// The suffix is added after the 140 budget above has been applied.
		shareText=share_content+"（来自@示例应用）";
		showShare(true,platform);
	}
	
	private void showShare(boolean silent, String platform) {
		// Runs before the share is built; every branch below points the image at the same
		// think.png path.
		ScreenShot.shoot(this);
		OnekeyShare oks = new OnekeyShare();
		// Platforms differ only in which fields are set; the name is compared with the SDK NAME
		// constants, and a sharePlatform value matching none of them takes the default branch.
		if(QQ.NAME.equals(platform)){
			oks.setTitle(shareText);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"think.png");
		}else if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)) {
			oks.setTitle(shareText);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			oks.setUrl(page_view);
			oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"think.png");
		} else if (Renren.NAME.equals(platform)) {
			oks.setTitle(shareText);
			oks.setTitleUrl(page_view);
			oks.setText(shareText);
			oks.setComment(shareText);
			oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"think.png");
		} else if (TencentWeibo.NAME.equals(platform)) {
			oks.setText(shareText);
			oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"think.png");
		} else if (SinaWeibo.NAME.equals(platform)) {
			oks.setTitle(shareText);
			oks.setText(shareText+page_view);
			oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"think.png");
		} else {//默认情况
			oks.setTitle(shareText);
			oks.setTitleUrl(page_view);
			oks.setText(shareText+page_view);
			oks.setUrl(page_view);
			oks.setImagePath(SysInfoUtils.getSDPath()+Constant.C_ROOT_DATA_PATH+"think.png");
		}
		// 停用UI直接分享
		oks.setSilent(silent);
		// 停用UI并指定平台直接分享
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}
	
	@Override
	  public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	  }
	
    /**
     * 页面控件封装类
     */
	class PageViewList{
		/**
		 * onClick switches on view ids named like these fields, such as imgtopback and
		 * txtTopRight.
		 */
		public ImageView imgtopback,imgTopRight,imgThink,imgThine,imgUserGender,imgThinkShare,imgShareCancel,imgShareSend;
		public TextView txtTop,txtTopRight,txtUserName,txtUserXz,txtUserDp,txtUserYear,txtThinkContent,txtShareNum,txtDetailCancel;
		public TextView txtShare;
		public LinearLayout linReportShare,linWxShare,linWxfShare,linQQShare,linSinaShare,linRenRenhare,linTwShare,linShareSend;
		public LinearLayout linThinkResult;
		public TextView txtThinkTips,txtThinkResult,txtThinkSum;
		public EditText editThink,editShareCount;
		public RelativeLayout relThinkSend;
	}
	
	/**
	 * Handles the what codes posted by paListener.onComplete; cases 1, 3 and 4 mirror onClick's
	 * path for an authorized platform and then show a success toast.
	 */
	class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	switch (msg.what) {
            case 1:
            	pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 腾讯微博");
				showInput();
				sharePlatform="TencentWeibo";
				pageViewaList.editShareCount.requestFocus();
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
                break;
            // QZone only confirms the binding; no share panel opens.
            case 2:
                showToast("绑定成功", Toast.LENGTH_SHORT, false);
                break;
            case 3:
            	pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 人人");
				sharePlatform="Renren";
				showInput();
				pageViewaList.editShareCount.requestFocus();
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
            	break;
            case 4:
            	pageViewaList.linReportShare.setVisibility(View.GONE);
				pageViewaList.linShareSend.setVisibility(View.VISIBLE);
				pageViewaList.txtShare.setText("分享至 新浪微博");
				sharePlatform="SinaWeibo";
				showInput();
				pageViewaList.editShareCount.requestFocus();
				showToast("绑定成功", Toast.LENGTH_SHORT, false);
            	break;
            default:
                break;
        	}
        }
    } 
}
