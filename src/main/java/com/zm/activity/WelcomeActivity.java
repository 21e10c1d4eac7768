/*
 * Runs the start screen: it shows a cached or bundled welcome image, restores storage path
 * settings from preferences, and decides when and where to go next. A stored cuser_id is first
 * copied into the local user table if it is missing there. Without a stored client_id, an
 * activation request is sent, and its success or failure starts the countdown; otherwise the
 * countdown starts at once. When the 5-second CountDownTimer finishes, startNextPage opens school
 * selection or the home screen depending on school_id. A stored school_id also triggers a
 * report-tags request whose body is cached to a file.
 */
package com.zm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarel.device.DeviceUtils;
import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.image.ImageUtils;
import com.soldarel.log.Log;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.asynctask.WelcomImageTask;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.ActiveBean;
import com.zm.bean.ReportTagsBean;
import com.zm.db.UserDbHelper;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 欢迎页面
 *
 */
public class WelcomeActivity extends ZmBaseActivity { 
    private static final String TAG = "WelcomeActivity"; 
    private PageViewList pageViewaList; 
    /**
     * Kept so onDestroy can cancel it; it stays null until runApp runs.
     */
    private CountDownTimer timer;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.welcome);  
        
        findViewById();
        
        
        // UserDbHelper is used through static calls, so its context is set before the lookup and
        // insert below.
        UserDbHelper.setmContext(this);
        // A row is inserted only for a non-empty stored cuser_id that selectUser reports absent,
        // using the stored user name and school name.
        if(!SharedPreferenceUtils.getString(WelcomeActivity.this,Constant.SHARE_NAME , 0, "cuser_id", "").equals("")){
        	if(!UserDbHelper.selectUser(SharedPreferenceUtils.getString(WelcomeActivity.this,Constant.SHARE_NAME , 0, "cuser_id", ""))){
        		UserDbHelper.insert(SharedPreferenceUtils.getString(WelcomeActivity.this,Constant.SHARE_NAME , 0, "cuser_id", ""), SharedPreferenceUtils.getString(WelcomeActivity.this,Constant.SHARE_NAME , 0, "user_name", ""), SharedPreferenceUtils.getString(WelcomeActivity.this,Constant.SHARE_NAME , 0, "school_name", ""));
        	}
        }
        
        //初始化文件存储基本目录
        Constant.SHARE_NAME = SharedPreferenceUtils.getString(WelcomeActivity.this, "zm", 0, "zm", "zm");
        // Each path reads the "zm" file with a key equal to the constant's current value and that
        // same value as default. A constant therefore changes only if a value was saved under that
        // key.
        Constant.C_FILE_CACHE_PATH = SharedPreferenceUtils.getString(WelcomeActivity.this, "zm", 0, Constant.C_FILE_CACHE_PATH, Constant.C_FILE_CACHE_PATH);
        Constant.C_IMAGE_CACHE_PATH = SharedPreferenceUtils.getString(WelcomeActivity.this, "zm", 0, Constant.C_IMAGE_CACHE_PATH, Constant.C_IMAGE_CACHE_PATH);
        Constant.C_VOICE_MESSAGE = SharedPreferenceUtils.getString(WelcomeActivity.this, "zm", 0, Constant.C_VOICE_MESSAGE, Constant.C_VOICE_MESSAGE);
        Constant.C_DATA_CACHE_PATH = SharedPreferenceUtils.getString(WelcomeActivity.this, "zm", 0, Constant.C_DATA_CACHE_PATH, Constant.C_DATA_CACHE_PATH);
        Constant.C_ROOT_CACHE_PATH = SharedPreferenceUtils.getString(WelcomeActivity.this, "zm", 0, Constant.C_ROOT_CACHE_PATH, Constant.C_ROOT_CACHE_PATH);
        Constant.C_ROOT_DATA_PATH = SharedPreferenceUtils.getString(WelcomeActivity.this, "zm", 0, Constant.C_ROOT_DATA_PATH, Constant.C_ROOT_DATA_PATH);
        
        
        if(SharedPreferenceUtils.getString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "cuser_id", "").equals("")) {
        
        }
        
        updateWelcomeImg();	
        
        
        // client_id is stored only by a successful activation, so its absence means activation is
        // still needed; in that branch runApp is deferred to the response handlers.
        if("".equals(SharedPreferenceUtils.getString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "client_id", ""))){
        	requestActivityData();
        }else{
        	runApp();
        }
        
        // Independent of the branch above, so the tags request can be in flight alongside
        // activation.
        if(!"".equals(SharedPreferenceUtils.getString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "school_id", ""))){
        	requestReportTags();
        }
        
        
        
        //友盟统计
        MobclickAgent.openActivityDurationTrack(false);
        //更新在线参数配置
        MobclickAgent.updateOnlineConfig(this);
        
        MobclickAgent.setDebugMode(true);
        
        // Resets the is_register flag in the "zm" file to false on every launch.
        SharedPreferenceUtils.setBoolean(WelcomeActivity.this, "is_register", 0, "zm", false);
        
    }
	
	private void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
	}
    
    /**
     * 更新欢迎页面的图片
     */
    private void updateWelcomeImg() {
    	// An empty value means no welcome image name was saved, and the layout's own background is
    	// left in place.
    	String strWelImg = SharedPreferenceUtils.getString(getApplicationContext(), Constant.SHARE_NAME, 0, "welcomImg", "");
    	if(!"".equals(strWelImg)){
    		String imgPath = BussinessUtils.getCacheImagePath(getApplicationContext()) + strWelImg;
    		File file = new File(imgPath);
    		// A saved name whose file is gone falls back to the bundled welcome drawable.
    		if(!file.exists()){
    			pageViewaList.welcome.setBackgroundResource(R.drawable.welcome);	
    		} else{
	    		InputStream readFileInputStream = FileUtils.readFileInputStream(imgPath);
	    		pageViewaList.welcome.setBackgroundDrawable(ImageUtils.inputStreamToDrawable(readFileInputStream));
	    		// The stream is closed after decoding, and a failure to close is ignored.
	    		if(readFileInputStream != null){
	    			try {
	    				readFileInputStream.close();
	    			} catch (IOException e) {
	    			}
	    		}
	    	} 
    	} 
    	MobclickAgent.onEvent(this, "WelcomeFaceClick");
    	// The task is executed on every launch with the current name, even when that name is
    	// empty.
    	WelcomImageTask task = new WelcomImageTask();
    	task.execute(strWelImg,getApplicationContext());
    }
    
    /**
     * 运行程序
     */
    private void runApp() {
    	// 5000 ms in total with 1000 ms ticks; the ticks do nothing, and only onFinish acts.
    	timer=new CountDownTimer(3000 + 2000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// The next screen is started first, then backPage is called for this one.
				startNextPage();
				backPage();
			}
		};
		timer.start();
    }

    @Override
    protected void onDestroy() {
    	// Cancelling keeps onFinish from opening the next screen after this activity is destroyed.
    	if(timer != null){
    		timer.cancel();
    	}
    	super.onDestroy();
    }
    

	/**
	 * 未选择学校则跳转选择学校页面，否则进入首页
	 */
	protected void startNextPage() {		
		Intent intent = new Intent();
		// An empty school_id means no school has been chosen yet, so school selection comes before
		// the home screen.
		if(SharedPreferenceUtils.getString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "school_id", "").equals("")){
			startActivityLeft(SelectSchoolActivity.class,intent,true);
		} else{
			startActivityLeft(HomeActivity.class,intent,true);
		}
	};

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 请求激活数据
	 */
	private void requestActivityData(){
		String macAddress = DeviceUtils.getLocalMacAddress(this);
		String imei = DeviceUtils.getImei(this);
		// An empty IMEI is replaced by sixteen zeros before it is sent.
		if(imei.length()==0){
			imei = "0000000000000000";
		}
		// Sent empty because this request runs only when no client_id is stored.
		String clientID = "";
		HttpRequest httpRequest = ZmNetUtils.getRequestActiveData(this, macAddress, imei, clientID, R.string.method_active);
		submitHttpRequest(httpRequest,2,"utf-8");
	}
	
	/**
	 * 请求标签数据
	 */
	private void requestReportTags(){
		HttpRequest httpRequest  = ZmNetUtils.getReportTags(this, R.string.report_tags, SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 0, "school_id", ""));
		submitHttpRequest(httpRequest,2,"utf-8");
	}
	
	@Override
	public void httpRequestSuccess(HttpResponse response) {	
		zLog.i("netDate", response.responseBody.toString());
		// Both requests share this callback, so responses are told apart by full URL: server
		// address plus method path.
		if (response.url.toString().equals(getString(R.string.severIP) + getString(R.string.method_active))){
			ActiveBean ab = (ActiveBean) response.parseJson(new ActiveBean());
			SharedPreferenceUtils.setString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "client_id", ab.client_id);
			SharedPreferenceUtils.setString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "new_student", ab.new_student);
			Log.i("report", "new_student:"+SharedPreferenceUtils.getString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "new_student", ""));
			SharedPreferenceUtils.setString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "pic_server", ab.pic_server);
			SharedPreferenceUtils.setString(WelcomeActivity.this, Constant.SHARE_NAME, 0, "sms_center", ab.sms_center);
			// The countdown starts only after the activation values are saved, so the next screens
			// can read them.
			runApp();
		} else if(response.url.toString().equals(getString(R.string.severIP) + getString(R.string.report_tags))){
			ReportTagsBean reportTagsBean = (ReportTagsBean) response.parseJson(new ReportTagsBean());
			// Only a reply with status "0" and code "200" is written, as the raw body, to rt.etag
			// under the data cache path. Any other reply leaves an earlier file untouched.
			if("0".equals(reportTagsBean.systemBean.status)&&"200".equals(reportTagsBean.systemBean.code)){
				FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, "rt.etag", response.responseBody, false);
			}
		}
	}
	
	@Override
	public void httpRequestFail(HttpResponse response) {
		super.httpRequestFail(response);
		// A failed activation still starts the countdown, so the app moves on without a client_id;
		// a failed tags request does nothing more here.
		if (response.url.toString().equals(getString(R.string.severIP) + getString(R.string.method_active))){
			runApp();
		}

	}
	
	
	class PageViewList {
		// 欢迎图片
		public ImageView welcome;	
		public TextView textView;
	}
	
}
