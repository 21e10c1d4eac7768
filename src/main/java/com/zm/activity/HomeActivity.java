/*
 * Runs the app's main screen: a bottom bar of four LinearLayouts switches among four fragments in
 * the R.id.content container. Each fragment is created on first selection and later only shown or
 * hidden. On create, the activity records the stored user in the local database and reloads shared
 * path constants from the "zm" preferences. It then picks the starting tab from intent extras. The
 * message and personal tabs open only when checkUserState passes; otherwise a register or
 * school-permission dialog appears. The back key either leaves the browsing mode or, pressed twice
 * within two seconds, runs exitApp, which trims cached data and ends the process.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.base.ZmApplication;
import com.zm.base.ZmBaseActivity;
import com.zm.db.UserDbHelper;
import com.zm.fragment.ComPanFragment;
import com.zm.fragment.HomeFragment;
import com.zm.fragment.MessageFragment;
import com.zm.fragment.UserInfoFragment;
import com.zm.info.Constant;
import com.zm.utils.BussinessUtils;
import com.zm.utils.SysInfoUtils;

public class HomeActivity extends ZmBaseActivity {
	
	private LinearLayout linZmHome;
	private LinearLayout linMessage;
	private LinearLayout linSetting;
	private LinearLayout linCompan;
	/**
	 * Static so both badge views can be reached from outside without a reference to the activity;
	 * they are bound in initView, so they stay null until this screen has been created.
	 */
	public static ImageView imgMessageNew;
	public static ImageView imgZmNew;
	private ImageView imgCompanNew;
	private ImageView imgZmHome;
	private TextView txtZmHome;
	private ImageView imgMessage;
	private TextView txtMessage;
	private ImageView imgSetting;
	private TextView txtSetting;
	private ImageView imgCompan;
	private TextView txtCompan;
	private FragmentManager fragmentManage;
	private HomeFragment homeFragment;
	private MessageFragment messageFragment;
	private UserInfoFragment userInfoFragment;
	private ComPanFragment comPanFragment;
	/**退出程序用的计数器*/
	public int exitCount = 0;
	/**
	 * True only between onResume and onPause, so it tells whether this screen is currently in the
	 * foreground.
	 */
	public static boolean home_page_status = false;
	private boolean isFromPush = false;
	private Toast toast;
	
	/**
	 * Double-tap state for the academic tab: count is taps in the current pair, firstClick and
	 * lastClick are their times in milliseconds, and zero means not started.
	 */
	private int count = 0;
	private long firstClick = 0;
	private long lastClick = 0;
	/**
	 * Points at the most recently created HomeActivity; it is set in onCreate and is never reset
	 * in this class.
	 */
	public static HomeActivity instance = null;
	private String pagefrom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		fragmentManage = getSupportFragmentManager();
		instance = this;
		
		//判断数据库中是否已有该用户
		UserDbHelper.setmContext(this);
		// This read uses Constant.SHARE_NAME as it stands before it is reassigned below. An empty
		// cuser_id means no stored user, and insert runs only when selectUser reports the id
		// absent, so a second launch does not add a duplicate row.
		if(!"".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, MODE_PRIVATE, "cuser_id",""))){
			if(!UserDbHelper.selectUser(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, MODE_PRIVATE, "cuser_id",""))){
				UserDbHelper.insert(SharedPreferenceUtils.getString(this,
						Constant.SHARE_NAME, MODE_PRIVATE, "cuser_id", ""),
						SharedPreferenceUtils.getString(this,
								Constant.SHARE_NAME, MODE_PRIVATE, "user_name",
								""), 
								SharedPreferenceUtils.getString(this,
										Constant.SHARE_NAME, MODE_PRIVATE, "school_name",
										""));
			}
		}
		
		// Each constant is looked up in the "zm" file with its current value as both key and
		// default, so with nothing stored it keeps its value; for example, a key of "/a/" with no
		// entry stays "/a/".
		Constant.SHARE_NAME = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, "zm", "zm");
		Constant.C_FILE_CACHE_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, Constant.C_FILE_CACHE_PATH, Constant.C_FILE_CACHE_PATH);
		Constant.C_IMAGE_CACHE_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, Constant.C_IMAGE_CACHE_PATH, Constant.C_IMAGE_CACHE_PATH);
		Constant.C_VOICE_MESSAGE = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, Constant.C_VOICE_MESSAGE, Constant.C_VOICE_MESSAGE);
		Constant.C_DATA_CACHE_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, Constant.C_DATA_CACHE_PATH, Constant.C_DATA_CACHE_PATH);
		Constant.C_ROOT_CACHE_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, Constant.C_ROOT_CACHE_PATH, Constant.C_ROOT_CACHE_PATH);
		Constant.C_ROOT_DATA_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, Constant.C_ROOT_DATA_PATH, Constant.C_ROOT_DATA_PATH);
		// initView looks views up with findViewById, so it must follow setContentView.
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		home_page_status = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		home_page_status = false;
	}
	
	/**
	 * 初始化显示画面
	 */
	private void initView() {
		//实例化控件
		linZmHome = (LinearLayout) findViewById(R.id.linZmHome);
		imgZmHome = (ImageView) findViewById(R.id.imgZmHome);
		imgZmNew = (ImageView) findViewById(R.id.imgZmNew);
		txtZmHome = (TextView) findViewById(R.id.txtZmHome);
		
		linMessage = (LinearLayout) findViewById(R.id.linMessage);
		imgMessage = (ImageView) findViewById(R.id.imgMessage);
		imgMessageNew = (ImageView) findViewById(R.id.imgMessageNew);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		
		linSetting = (LinearLayout) findViewById(R.id.linSetting);
		imgSetting = (ImageView) findViewById(R.id.imgSetting);
		txtSetting = (TextView) findViewById(R.id.txtSetting);
		
		linCompan = (LinearLayout) findViewById(R.id.linCompan);
		imgCompan = (ImageView) findViewById(R.id.imgCompan);
		imgCompanNew = (ImageView) findViewById(R.id.imgCompanNew);
		txtCompan = (TextView) findViewById(R.id.txtCompan);
		
		linZmHome.setOnClickListener(this);
		linMessage.setOnClickListener(this);
		linSetting.setOnClickListener(this);
		linCompan.setOnClickListener(this);
		
		// Detects a double tap on the academic tab. For example, a first tap at 1000 ms gives
		// count 1 and firstClick 1000; a second at 1300 ms gives a 300 ms gap, under 500, so the
		// gallery jumps to position 0 and the state clears. If the second tap came at 1700 ms, the
		// gap of 700 exceeds 500, so count resets and that tap starts a new pair.
		linCompan.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (firstClick != 0
							&& System.currentTimeMillis() - firstClick > 500) {
						count = 0;
					}
					count++;
					if (count == 1) {
						firstClick = System.currentTimeMillis();
					} else if (count == 2) {
						lastClick = System.currentTimeMillis();
						// 两次点击小于500ms 也就是连续点击
						if (lastClick - firstClick < 500) {

							if (comPanFragment.galleryFlow != null) {
								comPanFragment.galleryFlow.setSelection(
										0, true);
							}
						}
						clear();
					}
				}
				// Returning false leaves the touch unconsumed, so the normal click still reaches
				// onClick and selects tab 0.
				return false;
			}

			private void clear() {
				count = 0;
				firstClick = 0;
				lastClick = 0;
			}
		});
		
		// Extras decide the first tab, with isFromPush checked first, so a push launch opens
		// messages whatever pagefrom holds.
		if(getIntent() != null){
			isFromPush = getIntent().getBooleanExtra("isFromPush", false);
			pagefrom = getIntent().getStringExtra("pagefrom");
		}
		if(isFromPush){
			setTabSelection(2);
		}else if(pagefrom != null && "ReportDetailActivity".equals(pagefrom)){
			// Coming back from ReportDetailActivity or SettingActivity reopens the personal tab;
			// any other or missing pagefrom falls back to tab 0.
			setTabSelection(3);
		}else if(pagefrom != null && "SettingActivity".equals(pagefrom)){
			setTabSelection(3);
		}else if(pagefrom != null && "SendThinkActivity".equals(pagefrom)){
			setTabSelection(0);
		}else{
			// 默认第一个显示
			setTabSelection(0);
		}
		
	
		//活动标签
		MobclickAgent.onEvent(this, "HuoDongTagEnterHuoDong");
		
		//加载用户状态
		ZmApplication zmApplication = (ZmApplication)getApplication();
		// These loads run after the first tab is chosen, so the initial fragment is already queued
		// before status data is requested.
		zmApplication.loadHomeItemStatus();
		//加载广播信息
		zmApplication.loadRadioNum();
		//加载阅卷信息
		zmApplication.loadReadReportNum();
	}

	@Override
	public void onClick(View v) {
		
		// Tab indices map as 0 academic, 1 main, 2 message, 3 personal; only message and personal
		// are gated by checkUserState.
		switch (v.getId()) {
		//主码模块
		case R.id.linZmHome:
			setTabSelection(1);
			break;
		//消息模块
		case R.id.linMessage:
			// checkUserState returns true when it blocked the user and showed a dialog, so the tab
			// switches only on false.
			if(!checkUserState()){
				// 友盟统计
				MobclickAgent.onEvent(this, "HomeToMessage");
				setTabSelection(2);
			}
			break;
		//个人模块
		case R.id.linSetting:
			if(!checkUserState()){
				// 友盟统计
				MobclickAgent.onEvent(this, "HomeToUserIofo");
				setTabSelection(3);
			}
			break;
		//学术模块
		case R.id.linCompan:
			setTabSelection(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 隐藏全部Fragment内容
	 * @param fragmentTransaction
	 */
	private void hideAllFragment(FragmentTransaction fragmentTransaction) {
		// A null field means that fragment was never added, so only added fragments are hidden.
		if (homeFragment != null) {
			fragmentTransaction.hide(homeFragment);
		}
		if (messageFragment != null) {
			fragmentTransaction.hide(messageFragment);
		}
		if (userInfoFragment != null) {
			fragmentTransaction.hide(userInfoFragment);
		}
		if (comPanFragment != null) {
			fragmentTransaction.hide(comPanFragment);
		}
	}
	
	/**
	 * 清除所有选择标签
	 */
	private void clearAllSelection() {
		// Puts every tab back to its plain icon and grey #a4a4a4 text; setTabSelection then
		// colours just the chosen tab red #fa333f.
		imgMessage.setImageResource(R.drawable.img_message);
		txtMessage.setTextColor(Color.parseColor("#a4a4a4"));
		imgSetting.setImageResource(R.drawable.img_pre);
		txtSetting.setTextColor(Color.parseColor("#a4a4a4"));
		imgZmHome.setImageResource(R.drawable.img_welrerio);
		txtZmHome.setTextColor(Color.parseColor("#a4a4a4"));
		imgCompan.setImageResource(R.drawable.img_compan);
		txtCompan.setTextColor(Color.parseColor("#a4a4a4"));
	}

	/**
	 * 设置选中标签
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 重置所有标签选择状态
		clearAllSelection();	
		// 显示选中的Fragment，隐藏其他全部Fragment
		FragmentTransaction fragmentTransaction = fragmentManage.beginTransaction();
		// Hiding and showing go into one transaction, so the switch applies together at commit. An
		// index outside 0 to 3 leaves every fragment hidden and every tab grey.
		hideAllFragment(fragmentTransaction);
		switch (index) {
		case 0:
			// 当点击了学术时，改变控件的图片和字体颜色
			imgCompan.setImageResource(R.drawable.img_compan_sel);
			txtCompan.setTextColor(Color.parseColor("#fa333f"));
			// The first selection adds a new fragment; later selections show the same instance, so
			// its state survives tab changes.
			if (comPanFragment == null) {
				// 如果ComPanFragment为空，则创建一个并添加到界面上
				comPanFragment = new ComPanFragment();
				fragmentTransaction.add(R.id.content, comPanFragment);
			} else {
				// 如果ComPanFragment不为空，则直接将它显示出来
				fragmentTransaction.show(comPanFragment);
			}
			break;
		case 1:
			// 当点击了主码时，改变控件的图片和字体颜色
			imgZmHome.setImageResource(R.drawable.img_welrerio_sel);
			txtZmHome.setTextColor(Color.parseColor("#fa333f"));
			if (homeFragment == null) {
				// 如果HomeFragment为空，则创建一个并添加到界面上
				homeFragment = new HomeFragment();
				fragmentTransaction.add(R.id.content, homeFragment);
			} else {
				// 如果HomeFragment不为空，则直接将它显示出来
				fragmentTransaction.show(homeFragment);
			}
			break;
		case 2:
			// 当点击了消息时，改变控件的图片和字体颜色
			imgMessage.setImageResource(R.drawable.img_message_sel);
			txtMessage.setTextColor(Color.parseColor("#fa333f"));
			if (messageFragment == null) {
				// 如果MessageFragment为空，则创建一个并添加到界面上
				messageFragment = new MessageFragment();
				fragmentTransaction.add(R.id.content, messageFragment);
			} else {
				// 如果MessageFragment不为空，则直接将它显示出来
				fragmentTransaction.show(messageFragment);
			}
			break;
		
		case 3:
			// 当点击了设置时，改变控件的图片和字体颜色
			imgSetting.setImageResource(R.drawable.img_pre_sel);
			txtSetting.setTextColor(Color.parseColor("#fa333f"));
			if (userInfoFragment == null) {
				// 如果UserInfoFragment为空，则创建一个并添加到界面上
				userInfoFragment = new UserInfoFragment();
				fragmentTransaction.add(R.id.content, userInfoFragment);
			} else {
				// 如果UserInfoFragment不为空，则直接将它显示出来
				fragmentTransaction.show(userInfoFragment);
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * No HTTP requests are handled here, so both callbacks do nothing.
	 */
	@Override
	public void httpRequestSuccess(HttpResponse response) {
	}

	@Override
	public void httpRequestFail(HttpResponse response) {
	}
	
	/**
	 * 设置Toast显示
	 * 
	 * @param postion
	 *            true表明居中显示，false表明底部显示
	 */
	@Override
	public void showToast(String msg, int duration, boolean postion) {
		// One Toast is reused, so quick successive messages replace the text instead of queueing.
		// The duration only takes effect when the Toast is first made.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg, duration);
		} else {
			toast.setText(msg);
		}
		if (postion) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setGravity(Gravity.BOTTOM, 0, 0);
		}
		toast.show();
	}

	@Override
	public boolean checkUserState() {
		// Returns true when the action is blocked. An empty cuser_id shows the register dialog, a
		// true is_look flag shows the school dialog, and only otherwise is false returned.
		boolean flag = true;
		String cUserId = SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, MODE_PRIVATE, "cuser_id", "");
		if("".equals(cUserId)){
			showRegisterStuDialog();
		}else if(SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, MODE_PRIVATE, "is_look", false)){
			showSchoolDialog();
		}else{
			flag = false;
		}
		return flag;
	}
	
	private void showSchoolDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message names the user's school and the school being browsed, both from preferences;
		// the single button only dismisses.
		builder.setMessage("你是"+SharedPreferenceUtils.getString(this,
				Constant.SHARE_NAME, MODE_PRIVATE, "school_name", "")
				+ "的学生，没有权限在"+SharedPreferenceUtils.getString(this,
						Constant.SHARE_NAME, MODE_PRIVATE, "is_look_school_name", "")+"进行该操作");
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setNegativeButton("好的呢", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});		  
		builder.create().show();
	}

	/**
	  * 注册提示
	  */
	private void showRegisterStuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("点击注册，领取"+SharedPreferenceUtils.getString(this,
				Constant.SHARE_NAME, MODE_PRIVATE, "school_name", "")+"学生证，一经注册，学校无法修改");
		builder.setCancelable(true);
		builder.setTitle("提示");
		// Login and register each open their screen with pageFrom set to HomeActivity and then
		// finish this activity; cancel only records an event.
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(HomeActivity.this, "LogInButton");
				Intent intent = new Intent();
				intent.putExtra("pageFrom", "HomeActivity");
				intent.setClass(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNeutralButton("注册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MobclickAgent.onEvent(HomeActivity.this, "RegisterButton");
				Intent intent = new Intent();
				intent.putExtra("pageFrom", "HomeActivity");
				intent.setClass(HomeActivity.this, SmsRegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(HomeActivity.this, "CancelButton");
			}
		});		  
		builder.create().show();
	}
	
	/**
	 * 退出app计时
	 */
	protected void exitAppTimer() {
		// The first press shows a hint and starts a 2000 ms timer whose finish resets the count to
		// 0. A second press before then makes the count 2 and exits. After the reset, the next
		// press counts as a first press again.
		exitCount += 1;
		if (exitCount == 1) {
			Toast.makeText(this, "再按一下返回键可退出程序 ", Toast.LENGTH_SHORT).show();
			
			new CountDownTimer(2000, 500) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					exitCount = 0;
				}
			}.start();
		}
		if (exitCount == 2) {
			exitApp();
		}
	}

	/**
	 * 退出应用
	 */
	public void exitApp() {
		// Stops ShareSDK, lets the application process its data and clears is_look before the path
		// constants are reread, so the cleanup below sees current paths.
		ShareSDK.stopSDK(this);
		
		//处理程序数据
		ZmApplication zmApplication = (ZmApplication)getApplication();
		zmApplication.exitAppProcessData();
		
		SharedPreferenceUtils.setBoolean(this, Constant.SHARE_NAME, MODE_PRIVATE, "is_look",false);
    	Constant.C_DATA_CACHE_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, Constant.C_DATA_CACHE_PATH, Constant.C_DATA_CACHE_PATH);
    	Constant.C_FILE_CACHE_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, Constant.C_FILE_CACHE_PATH, Constant.C_FILE_CACHE_PATH);
    	
    	// The size check measures the root cache path, but only the data cache folder is deleted,
    	// and only when getSDPathSize returns more than 50.
    	if(BussinessUtils.getSDPathSize(SysInfoUtils.getSDPath() + Constant.C_ROOT_CACHE_PATH) > 50){
    		FileUtils.deleteAllFile(SysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH);
    	}
		
		this.finish();
		// System.exit ends the process right after finish, so nothing queued afterwards on this
		// screen runs.
		System.exit(0);
	}

	/**
	  * 退出程序
	  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first event of a held back key is handled here; other keys and repeats go to
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			//是否是来自逛一逛的处理逻辑
			if(SharedPreferenceUtils.getBoolean(this, Constant.SHARE_NAME, MODE_PRIVATE, "is_look", false)){
				// While browsing another school, back clears the flag and restores SHARE_NAME and
				// two cache paths from the "zm" file using fixed keys and defaults, then closes
				// this screen without ending the process.
				SharedPreferenceUtils.setBoolean(this, Constant.SHARE_NAME, MODE_PRIVATE, "is_look",false);
				Constant.SHARE_NAME = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, "zm", "zm");
		    	Constant.C_DATA_CACHE_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, "/zm/file/data/zm/", "/zm/file/data/zm/");
		    	Constant.C_FILE_CACHE_PATH = SharedPreferenceUtils.getString(this,"zm",MODE_PRIVATE, "/zm/file/filecache/", "/zm/filecache/");
		    	finish();
			}else{
				exitAppTimer();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 界面跳转
	 * 
	 * @param open
	 *            是否是新的Activity
	 */
	@Override
	public void startActivityForResult(Class clazz, Intent intent,
			int requestCode, boolean open) {
		// With open false, CLEAR_TOP replaces any flags already on the intent. A null clazz starts
		// nothing, and the slide animation is applied only when hasEclair is true.
		if (!open) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (clazz != null) {
			intent.setClass(this, clazz);
			startActivityForResult(intent, requestCode);
			if(BussinessUtils.hasEclair()){
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	/**
	 * 服务器版本更新提示
	 * */
	public void showDialogUpdate(final String url,String version_desc) {
		// Optional update dialog that cannot be cancelled from outside: update starts the service
		// by action name with apkUrl as an extra, and cancel just dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(version_desc);
		builder.setCancelable(false);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				Intent service = new Intent("com.zm.service.original.UpdateVerServices");
				service.putExtra("apkUrl", url);
				startService(service);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});		  
		builder.create().show();
	}

	/**
	 * 服务器版本更新提示(必须更新)
	 * */
	public void showDialogMustUpdate(final String url,String version_desc) {
		// Mandatory update dialog: update starts the same service and finishes this screen, and
		// the only other choice runs exitApp, so the user cannot stay without updating.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(version_desc);
		builder.setCancelable(false);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				Intent service = new Intent("com.zm.service.original.UpdateVerServices");
				service.putExtra("apkUrl", url);
				startService(service);
				
				finish();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				exitApp();
			}
		});		  
		builder.create().show();
	}

}
