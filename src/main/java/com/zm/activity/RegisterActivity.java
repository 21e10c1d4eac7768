/*
 * Collects a new student's profile (avatar, two name parts, gender, department, enrollment year,
 * constellation, hometown and club) and submits it with the avatar image to the registration
 * endpoint. Picker screens are started with startActivityForResult, and onActivityResult writes
 * each answer both to the screen and into the shared params map that requestRegisterData sends.
 * The avatar goes from the camera or gallery to the system crop activity and then to
 * saveCompressPic, which sets the file name and path used for the upload. httpRequestSuccess
 * dispatches on the response URL: a successful registration switches the app to the new user's id,
 * token and cache paths, starts follow-up requests and opens the next screen, and the report-tags
 * response is cached to a file.
 */
package com.zm.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.adapter.WheelTextAdapter;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.DepartlistBean;
import com.zm.bean.RegisterBean;
import com.zm.bean.ReportTagsBean;
import com.zm.bean.SystemBean;
import com.zm.db.UserDbHelper;
import com.zm.info.Constant;
import com.zm.net.ZmNetUtils;
import com.zm.utils.BussinessUtils;
import com.zm.utils.PhotoUtils;
import com.zm.utils.SysInfoUtils;
import com.zm.utils.TimeUtils;
import com.zm.utils.zLog;
import com.zm.utils.zViewBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Registration screen; clicks, picker results and HTTP callbacks arrive through the ZmBaseActivity
 * hooks overridden here.
 */
public class RegisterActivity extends ZmBaseActivity{
	
	private static final String TAG = "RegisterActivity";
	/**
	 * Public request codes for the hometown and club pickers; both pickers are
	 * SelectMessagectivity, so only the request code tells their results apart.
	 */
	public static final int PAGE_FROM_JX = 3008;
	public static final int PAGE_FROM_ST = 3009;
	private PageViewList pageViewaList;//所有的界面控件
	private String pageFrom;//上一个页面
	/**
	 * Optional profile fields keyed by server parameter names, filled by gender clicks and picker
	 * results and passed whole to registerForStudentId; a key chosen twice keeps only the last
	 * value.
	 */
	private HashMap<String, String> params;//保存传给服务器端的参数
	/**
	 * Read from the current user's preferences in initViews and used only by requestExitGxinUser,
	 * so they still hold the previous user's values after registration switches SHARE_NAME.
	 */
	private String push_client_id;
	private static final int PAGE_FROM_DEPART = 3005;
	private static final int PAGE_FROM_GRADE = 3006;
	private static final int PAGE_FROM_XZUO = 3007;
	public Animation alphaAnimation;
	//系别
	private DepartlistBean departListBean;
	private String departMent;
	private String constellation;//星座
	//入学年份
	private String school_time = "";
	private String home_town;
	private String cuser_id;
	private String shetuan;
	private WheelTextAdapter WheelTextAdapter;
	private CircleImageView imgHeader;
	private String school_id;
	private String user_phone;
	private String user_pass;
	private String user_name;
	/**
	 * The value 2 means no gender chosen yet; submission is refused while it stays 2.
	 */
	private int sexId = 2;// 0女 1 男
	private String user_code;
	private static final int PHOTO_SET = 2000;//设置图片路径
	private final static int PAGE_FROM_YEAR = 2001;//入学年日期
	private final static int PHOTO_PICKED_WITH_DATA = 3001;//从图库选择
	/**
	 * Set to the camera file name in getPicByTakePhoto, then replaced in saveCompressPic by the
	 * compressed file's name, which is the name sent with the upload.
	 */
	private String publicPicName;//图片文件名
	private static final int CAMERA_WITH_DATA = 3000;//相机拍照
	private static final int PHOTO_REQUEST_CUT = 3004; // 结果
	/** 上传文件的全路径名 */
	private String publishPicFullPath;
	/** 上传图片的bitMap */
	private Bitmap mBitmapPublish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// findViewById must run first because setClickListen and initViews both use the
		// pageViewaList it creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		findViewById();
		setClickListen();
		initViews();
	}

	private void findViewById() {
		pageViewaList = new PageViewList();
		// Nothing else in this class assigns the PageViewList fields, so this call must run before
		// any of them is used.
		zViewBox.viewBox(this, pageViewaList);
		imgHeader = (CircleImageView)findViewById(R.id.imgHeader);
		pageViewaList.imgtopback.setVisibility(View.GONE);
		pageViewaList.imgTopRight.setVisibility(View.GONE);
	}

	private void setClickListen() {
		pageViewaList.btnRegister.setOnClickListener(this);
		imgHeader.setOnClickListener(this);
		pageViewaList.txtRegisterPhoto.setOnClickListener(this);
		pageViewaList.txtRegisterCancel.setOnClickListener(this);
		pageViewaList.txtTopRight.setOnClickListener(this);
		pageViewaList.txtRegisterCamera.setOnClickListener(this);
		pageViewaList.relUserDepartMent.setOnClickListener(this);
		pageViewaList.relUserGrade.setOnClickListener(this);
		pageViewaList.framLayout.setOnClickListener(this);
		pageViewaList.editStuFirstName.setOnClickListener(this);
		pageViewaList.editStuSecondName.setOnClickListener(this);
		pageViewaList.imgNv.setOnClickListener(this);
		pageViewaList.imgNan.setOnClickListener(this);
		pageViewaList.relUserJiaXiang.setOnClickListener(this);
		pageViewaList.relUserSheTuan.setOnClickListener(this);
		pageViewaList.relRegister.setOnClickListener(this);
		// The constellation row is not held in PageViewList, so it is looked up directly.
		findViewById(R.id.relUserXzuo).setOnClickListener(this);
		//输入框获得焦点点击
		pageViewaList.editStuFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					pageViewaList.linRegisterPic.setVisibility(View.GONE);
				}
			}
		});
		pageViewaList.editStuSecondName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					pageViewaList.linRegisterPic.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initViews() {
		
		departListBean = new DepartlistBean();
		user_phone = getIntent().getStringExtra("user_phone");
		// Null becomes empty so the submit check can call equals on user_pass without a null test.
		user_pass = StringUtils.nullStringToEmpty(getIntent().getStringExtra("user_pass"));
		pageViewaList.txtSchoolName.setText(SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "school_name", ""));
		pageViewaList.txtTop.setText("个人资料");
		pageViewaList.txtTopRight.setText("确认");
		pageViewaList.txtTopRight.setVisibility(View.VISIBLE);
		//获取上一个页面
		pageFrom = StringUtils.nullStringToEmpty(getIntent().getStringExtra("pageFrom"));
		push_client_id = SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "push_client_id", "");
		cuser_id = SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "cuser_id", "");
		alphaAnimation = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.shade_alpha);
		// Coming from ManageUserActivity, the school is read from the key new_school_id in the
		// "zm" preference file; otherwise it comes from school_id in the current user's file. Both
		// default to "0".
		if("ManageUserActivity".equals(pageFrom)){
			school_id = SharedPreferenceUtils.getString(RegisterActivity.this, "zm", 0, "new_school_id", "0");
		}else{
			school_id = SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "school_id", "0");
		}
	
		hideInput(pageViewaList.editStuFirstName.getWindowToken());
		// params exists only after initViews, so any click that writes to it relies on onCreate
		// having finished.
		params = new HashMap<String, String>();
		
	}

	@Override
	public void onClick(View v) {
		// A new Intent is made on every click but only filled and used by the picker cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Taps on the background or the frame behind the password field only close the keyboard.
		case R.id.relRegister:
		case R.id.framLayout://密码框后面
			hideInput(pageViewaList.editStuSecondName.getWindowToken());
			break;
		case R.id.editStuFirstName:
			pageViewaList.linRegisterPic.setVisibility(View.GONE);
			break;
		case R.id.editStuSecondName:
			pageViewaList.linRegisterPic.setVisibility(View.GONE);
			break;
		case R.id.imgNv://女生
			// Gender is kept twice: sexId for the submit check and user_gender in params for the
			// server.
			sexId = 0;
			params.put("user_gender", "0");
			pageViewaList.imgNv.setImageResource(R.drawable.img_register_nv_sel);
			pageViewaList.imgNan.setImageResource(R.drawable.img_register_nan);
			break;
		case R.id.imgNan://男生
			sexId = 1;
			params.put("user_gender", "1");
			pageViewaList.imgNv.setImageResource(R.drawable.img_register_nv);
			pageViewaList.imgNan.setImageResource(R.drawable.img_register_nan_sel);
			break;
		case R.id.relUserGrade://入学年份
			intent.putExtra("school_id", school_id);
			intent.putExtra("pageFrom", pageFrom);
			startActivityForResult(SelectYearActivity.class, intent, PAGE_FROM_GRADE, false);
			break;
		case R.id.relUserDepartMent://选择专业
			intent.putExtra("school_id", school_id);
			intent.putExtra("pageFrom", pageFrom);
			startActivityForResult(SelectDepartctivity.class, intent,PAGE_FROM_DEPART, false);
			break;
		case R.id.relUserJiaXiang:
			intent.putExtra("school_id", school_id);
			// The shared picker is told which list to show through pageFrom ("jiaxiang" here,
			// "shetuan" for clubs), and its answer comes back in the "message" extra.
			intent.putExtra("pageFrom", "jiaxiang");
			startActivityForResult(SelectMessagectivity.class, intent,PAGE_FROM_JX, false);
			break;
		case R.id.relUserSheTuan:
			intent.putExtra("school_id", school_id);
			intent.putExtra("pageFrom", "shetuan");
			startActivityForResult(SelectMessagectivity.class, intent,PAGE_FROM_ST, false);
			break;
			
		case R.id.btnRegister://注册按钮
		case R.id.txtTopRight://完成提交
			// Submission needs a saved avatar path, both name parts non-blank, a non-empty
			// password from the intent and a chosen gender; department, year, constellation,
			// hometown and club are optional.
			if(publishPicFullPath != null&&!pageViewaList.editStuFirstName.getText().toString().trim().equals("")&&!pageViewaList.editStuSecondName.getText().toString().trim().equals("")&& !user_pass.equals("")&& sexId != 2)
			{
			// The parts are joined with no separator, so "Li" and "Ming" give "LiMing".
			user_name = pageViewaList.editStuFirstName.getText().toString().trim()+pageViewaList.editStuSecondName.getText().toString().trim();
			// The hash is taken from the intent value each time, not from user_pass, so a second
			// tap on submit does not hash an already hashed password.
			user_pass = BussinessUtils.strMd5(StringUtils.nullStringToEmpty(getIntent().getStringExtra("user_pass")));
			// Replaces the raw year stored by the grade picker with TimeUtils.StrToData's form of
			// it; if no year was picked, school_time is still the empty string.
			params.put("school_time",TimeUtils.StrToData(school_time));
			MobclickAgent.onEvent(RegisterActivity.this, "StuCardButton");
			// The overlay stays up until httpRequestSuccess calls hideLoading on a register
			// response with code 200.
			showProgressBar();				
			//请求注册接口
			requestRegisterData();
			}
			else
			{
				showToast("头像、用户名、性别不能为空", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgHeader:// 点击头像，出现添加照片提示
			hideInput(pageViewaList.editStuFirstName.getWindowToken());
			// Opens the avatar source menu; the name fields, their focus listeners and every menu
			// choice hide it again.
			pageViewaList.linRegisterPic.setVisibility(View.VISIBLE);
			break;
		case R.id.txtRegisterCamera:// 拍照添加头像
			pageViewaList.linRegisterPic.setVisibility(View.GONE);
			getPicByTakePhoto();
			break;
		case R.id.txtRegisterPhoto:// 选择相册
			pickPhotoFromGallery();
			pageViewaList.linRegisterPic.setVisibility(View.GONE);
			break;
		case R.id.txtRegisterCancel:// 取消按钮
			pageViewaList.linRegisterPic.setVisibility(View.GONE);
			break;
		case R.id.imgRegisterGender:// 切换性别
			// Toggles the gender: 0 or 2 becomes 1, and 1 becomes 0.
			if(sexId != 1)
			{
				sexId = 1;
				params.put("user_gender", "1");
				return;
			}
			params.put("user_gender", "0");
			sexId = 0;
			break;	
			case R.id.relUserXzuo://选择星座
				intent.putExtra("school_id", school_id);
				intent.putExtra("pageFrom", pageFrom);
				startActivityForResult(SelectXzuoActivity.class, intent,PAGE_FROM_XZUO, false);
				break;
			case R.id.editStuPass://密码框
				pageViewaList.linRegisterPic.setVisibility(View.GONE);
				break;
		}
	}


	/**
	 * 选择系别对话框 弹出
	 */
	@SuppressWarnings("deprecation")
	private void showSelectDepartDialog() {
		// Builds a dialog from the depart_dialog layout whose two buttons only dismiss it.
		View depart_dialog =  this.getLayoutInflater().inflate(R.layout.depart_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setButton("确定",new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which)
		            {
		                dialog.dismiss();
		            }
		        });
        dialog.setButton2("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
		dialog.setView(depart_dialog);
		dialog.show();
		
		
	}


	private void requestRegisterData() {
		// 注册接口数据请求
		InputStream is = null;
		// A stream is opened only when an avatar path exists, which the submit check already
		// requires.
		if (publishPicFullPath != null && !"".equals(publishPicFullPath))
		{
			is = FileUtils.readFileInputStream(publishPicFullPath);
			FileUtils.getFileName(publishPicFullPath);
		}
		// Name, school, hashed password, phone and constellation go as separate arguments; the
		// other profile fields ride in params and the image is sent under publicPicName.
		HttpRequest httpRequest = ZmNetUtils.registerForStudentId(RegisterActivity.this, R.string.register_studentid, user_name, "", school_id, user_pass, user_phone,constellation,"", is, publicPicName, params);
		submitHttpRequest(httpRequest, 2, "utf-8");
		zLog.i("sendMsg", "register:" + httpRequest.parasMap.toString());
	}
	
	

	@Override
	public void httpRequestSuccess(HttpResponse response) {

		zLog.i("netdata", "success:"+response.responseBody.toString());
		// Every response comes through this one callback, so the request is identified by
		// comparing its URL with severIP plus the endpoint's string resource.
		if((getString(R.string.severIP) + getString(R.string.register_studentid)).equals(response.url)){
			RegisterBean registerBean = (RegisterBean) response.parseJson(new RegisterBean());
			// Success requires both code "200" and status "0"; any other register response changes
			// nothing here.
			if (registerBean.systemBean.code.equals("200")) {
				hideLoading();
				if("0".equals(registerBean.systemBean.status)){
					if(registerBean.userBean != null){
						UserDbHelper.setmContext(RegisterActivity.this);
						// The previous user's push binding is released first, using the ids read
						// in initViews, before SHARE_NAME is switched below.
						if("ManageUserActivity".equals(pageFrom))
						{
							requestExitGxinUser();
						}
						UserDbHelper.insert(registerBean.userBean.cuser_id, registerBean.userBean.user_name, registerBean.userBean.school_name);
						// From here on every preference read and write using Constant.SHARE_NAME
						// goes to the new user's file, and all cache paths gain the new id; the
						// writes below depend on this order.
						Constant.SHARE_NAME = registerBean.userBean.cuser_id;
						Constant.C_FILE_CACHE_PATH = "/zm/file/filecache/"+registerBean.userBean.cuser_id;
						Constant.C_IMAGE_CACHE_PATH = "/zm/file/imagecache/"+registerBean.userBean.cuser_id;
						Constant.C_VOICE_MESSAGE = "/zm/file/voicemessage/"+registerBean.userBean.cuser_id;
						Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/"+registerBean.userBean.cuser_id;
						Constant.C_ROOT_CACHE_PATH = "/zm/file/"+registerBean.userBean.cuser_id;
						Constant.C_ROOT_DATA_PATH = "/zm/data/"+registerBean.userBean.cuser_id;
						// The "zm" file under key "zm" records which user id is current, and
						// is_register marks that registration happened.
						SharedPreferenceUtils.setString(RegisterActivity.this, "zm", 0, "zm", registerBean.userBean.cuser_id);
						SharedPreferenceUtils.setBoolean(RegisterActivity.this, "is_register", 0, "zm", true);
						SharedPreferenceUtils.setString(RegisterActivity.this, Constant.SHARE_NAME, 0, "usertoken", registerBean.usertoken);
						SharedPreferenceUtils.setString(RegisterActivity.this, Constant.SHARE_NAME, 0, "pic_server", registerBean.pic_server);
						SharedPreferenceUtils.setString(RegisterActivity.this, Constant.SHARE_NAME, 0, "methink_status", "0");
						SharedPreferenceUtils.setString(RegisterActivity.this, Constant.SHARE_NAME, 0, "new_stud_pic", registerBean.new_stud_pic);
						
						BussinessUtils.saveUserInfo(RegisterActivity.this, registerBean.userBean, registerBean.userBean.cuser_id);
						// Both checks read the new user's preference file, since SHARE_NAME was
						// switched above.
						if(!"".equals(SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "cuser_id", ""))){
							//初始化消息推送
							PushManager.getInstance().initialize(this.getApplicationContext());
						}
							Intent intent = new Intent();
							// Report tags are requested only when the new user's file holds a
							// school_id; their response is written under the new
							// C_DATA_CACHE_PATH.
							if(!"".equals(SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "school_id", "")))
							{
								requestReportTags();
							}
							// pageFrom is never null because initViews converted null to empty.
							// HomeFragment leads to SendNewStudentActivity with the saved report
							// id, type and school; every other origin leads to
							// SelectZZhuangActivity.
							if(pageFrom.equals("HomeFragment"))
							{
								intent.putExtra("report_id", SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "report_id", ""));
								intent.putExtra("report_type", SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "report_type", ""));
								intent.putExtra("school_id", SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "report_school_id", ""));
								intent.putExtra("page_from", "HomeFragment");
								startActivityLeft(SendNewStudentActivity.class, intent, false);
								backPage();
							}else
							{
								startActivityLeft(SelectZZhuangActivity.class, intent, true);
								backPage();
							}
							
						
					}else{
						if((getString(R.string.severIP) + getString(R.string.Gxin_User)).equals(response.url)){
							SystemBean systemBean = (SystemBean) response.parseJson(new SystemBean());
							if("200".equals(systemBean.code)){
								SharedPreferenceUtils.setString(RegisterActivity.this, Constant.SHARE_NAME, 0, "push_client_id", "");
							}
						}
					}
					
					
				}
			}
		}else{
			// Other responses: a successful push-unbind clears the stored push_client_id, and a
			// successful report-tags reply (status "0", code "200") is written as rt.etag.
			if((getString(R.string.severIP) + getString(R.string.Gxin_User)).equals(response.url)){
				SystemBean systemBean = (SystemBean) response.parseJson(new SystemBean());
				if("200".equals(systemBean.code)){
					SharedPreferenceUtils.setString(RegisterActivity.this, Constant.SHARE_NAME, 0, "push_client_id", "");
				}
			}else
			{
				if((getString(R.string.severIP) + getString(R.string.report_tags)).equals(response.url)){
				ReportTagsBean reportTagsBean = (ReportTagsBean) response.parseJson(new ReportTagsBean());
				if("0".equals(reportTagsBean.systemBean.status) && "200".equals(reportTagsBean.systemBean.code)){
					FileUtils.writeFile(SysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, "rt.etag", response.responseBody, false);
				}
			}
			}
		}
		// The base class sees every response, whichever branch ran.
		super.httpRequestSuccess(response);
	}
	
	/**
	 * 请求广播标签
	 */
	private void requestReportTags() {
		HttpRequest httpRequest = ZmNetUtils.getReportTags(RegisterActivity.this, R.string.report_tags, SharedPreferenceUtils.getString(RegisterActivity.this, Constant.SHARE_NAME, 0, "school_id", ""));
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	/**退出登录*/
	private void requestExitGxinUser() {
		// Uses the cuser_id and push_client_id captured in initViews, which belong to the user
		// being replaced.
		HttpRequest httpRequest = ZmNetUtils.getGxinUser(RegisterActivity.this, R.string.Gxin_User, cuser_id, push_client_id, 2);
		submitHttpRequest(httpRequest, 2, "utf-8");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes close the keyboard.
		hideInput(pageViewaList.editStuFirstName.getWindowToken());
		return super.onTouchEvent(event);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are matched by request code; every branch except the crop branch also requires
		// RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == PAGE_FROM_DEPART) {
			departMent = StringUtils.nullStringToEmpty(data.getExtras().getString("depart"));
			params.put("department", departMent);
			pageViewaList.txtUserDepartMent.setText(departMent);
		} 
		else if (resultCode == RESULT_OK && requestCode == PAGE_FROM_XZUO) {
			String xzuo = StringUtils.nullStringToEmpty(data.getExtras().getString("xzuo"));
			constellation = xzuo;
			params.put("constellation", xzuo);
			pageViewaList.txtUserXzuo.setText(xzuo);
		}else if(resultCode == RESULT_OK && requestCode == PAGE_FROM_GRADE){
			school_time = StringUtils.nullStringToEmpty(data.getExtras().getString("year"));
			params.put("school_time", school_time);
			pageViewaList.txtUserGrade.setText(school_time);
		}
		else if (requestCode == PAGE_FROM_YEAR && resultCode == RESULT_OK){//入学年份
			if(data != null && data.getExtras() != null)
			{
				school_time = data.getExtras().getString("year");
				CheckSchoolTime(school_time);
			}
		}
		else if (resultCode == RESULT_OK
				&& requestCode == CAMERA_WITH_DATA) {
			// The camera returns no image in the intent because EXTRA_OUTPUT was set, so the file
			// path is rebuilt from the cache directory and the publicPicName chosen in
			// getPicByTakePhoto.
			final String picPath = BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath + publicPicName;
			File tempFile = new File(cachePath);
			crop(Uri.fromFile(tempFile));
		}
		else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) 
		{
			// PhotoUtils.getPath turns the picked content URI into a file path; an empty result
			// shows the retry toast and no crop is started.
			Uri uri = data.getData();
			String realPathFromUri = PhotoUtils.getPath(this, uri);
			if(!"".equals(realPathFromUri))
			{
				File tempFile = new File(realPathFromUri); 
				crop(Uri.fromFile(tempFile));
			}
			else
			{
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		}
		else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				mBitmapPublish = data.getParcelableExtra("data");
				saveCompressPic(mBitmapPublish);
				
				// The local avatar path is also stored under user_local_pic in the current
				// SHARE_NAME file.
				SharedPreferenceUtils.setString(RegisterActivity.this, Constant.SHARE_NAME, 0, "user_local_pic", publishPicFullPath);
				 imgHeader.setImageBitmap(mBitmapPublish);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (resultCode == RESULT_OK && requestCode == PAGE_FROM_JX) {
			home_town = StringUtils.nullStringToEmpty(data.getExtras().getString("message"));
			params.put("user_hometown", home_town);
			pageViewaList.txtUserJiaXiang.setText(home_town);
		}
		else if (resultCode == RESULT_OK && requestCode == PAGE_FROM_ST) {
			shetuan = StringUtils.nullStringToEmpty(data.getExtras().getString("message"));
			params.put("user_league", shetuan);
			pageViewaList.txtUserSheTuan.setText(shetuan);
		}
		
	}

	/**
	 * 压缩并保存头像图片
	 * @param mBitmap
	 */
	private void saveCompressPic(Bitmap mBitmap) {
		final String picPath = BussinessUtils.getCacheImagePath(this);
		// Each save uses a fresh name made of the current milliseconds plus ".jpg", so a new crop
		// never overwrites an earlier saved file.
		publicPicName = System.currentTimeMillis() + ".jpg";
		publishPicFullPath = picPath + publicPicName;
		// The name and path are set even when the bitmap is null; only writing the file is
		// skipped.
		if (mBitmap != null) {
			File file = new File(publishPicFullPath);
			// file的全路径名，不是个文件夹的文件名
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream out = null;
			try {
				// Compressed as JPEG at quality 80. flush and close run only when compress reports
				// success, and FileUtils.close in finally handles the stream either way.
				out = new FileOutputStream(file);
				// 格式为 JPEG
				if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtils.close(out);
			}
		}
	}
	
	
	/**
	 * 调用系统剪切
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Requests a square 1:1 crop scaled to 250 by 250 pixels, returned as a bitmap extra under
		// PHOTO_REQUEST_CUT.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
		
	
private void CheckSchoolTime(String school_time) {
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
		String date=sdf.format(new Date());
		if(((Integer.valueOf(date) - Integer.valueOf(school_time)) != 0) && ((Integer.valueOf(date) - Integer.valueOf(school_time)) != 1) && ((Integer.valueOf(date) - Integer.valueOf(school_time)) != 2) ){
			Integer.valueOf(date);
			Integer.valueOf(school_time);
		}
	}
	//相册选择
	protected void pickPhotoFromGallery() {
		

        try {
        	Intent intent = new Intent();
        	intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
            // Below API 19 the older GET_CONTENT action is used; from 19 on, OPEN_DOCUMENT. Both
            // are limited to openable images.
            if (Build.VERSION.SDK_INT < 19) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }

        	
        	// A missing picker app raises ActivityNotFoundException, which shows a toast instead
        	// of crashing.
        	startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}
	
	/**
	 * 调用系统相机拍照
	 */
	protected void getPicByTakePhoto() {

		try {
			// 文件名，不是图片地址
			publicPicName = System.currentTimeMillis() + ".jpg";
			// 图片缓存目录
			final String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			// The cache directory is created so the camera app can write the photo into it.
			if (!file.exists()) {
				file.mkdirs();
			}

			File mImageFile = new File(cameraPath, publicPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file URI, and the CAMERA_WITH_DATA branch
			// later finds it by the same publicPicName.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(cameraIntent, CAMERA_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 按返回键回到上一个页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean flag = false;
		// Only the first back press is handled here; repeats and other keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			// ManageUserActivity returns to SelectSchoolActivity with pageFrom, and HomeActivity
			// returns to HomeActivity. Any other origin starts nothing and does not finish, so the
			// press does nothing.
			if("ManageUserActivity".equals(pageFrom))
			{
				intent.putExtra("pageFrom", pageFrom);
				startActivityRight(SelectSchoolActivity.class, intent, false);
				this.finish();
			}
			else if("HomeActivity".equals(pageFrom))
			{
				startActivityRight(HomeActivity.class, intent, false);
				this.finish();
			}
			
			// Back is always reported as consumed, so the default finish never runs.
			flag = true;
		}
		else
		{
			 flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/** 显示正在进行信息 */
	public void showProgressBar()
	{
		// The shaded overlay and progress layout cover the form while the register request is in
		// flight.
		showAlphaBg();
		pageViewaList.baseProgressBarLayout.setVisibility(View.VISIBLE);
	}
	
	/** 隐藏进行中的信息 */
	public void hideLoading()
	{
		hidAlphaBg();
		// Stops the alpha animation that showAlphaBg started on the overlay.
		pageViewaList.shadeBg.clearAnimation();
		pageViewaList.baseProgressBarLayout.setVisibility(View.GONE);
	}
	
	/**  隐藏阴影背景*/
	public void hidAlphaBg() {
		pageViewaList.shadeBg.setVisibility(View.GONE);
	}
	/**  显示阴影背景*/
	public void showAlphaBg() {
		// A click listener makes the overlay clickable, so it takes touches meant for the form
		// beneath; onClick has no case for its id.
		pageViewaList.shadeBg.setOnClickListener(this);
		pageViewaList.shadeBg.setVisibility(View.VISIBLE);
		pageViewaList.shadeBg.startAnimation(alphaAnimation);
	}
	/**
	 * Holds the layout's views for the activity; filled by zViewBox.viewBox in findViewById.
	 */
	class PageViewList
	{
		//头部
		public TextView txtTop;
		public ImageView imgtopback;
		public TextView txtTopRight;
		public ImageView imgTopRight;
		//屏蔽背景
		public LinearLayout shadeBg;
		//内容
		public TextView txtSchoolName;
		public ScrollView scrRegister;
		public RelativeLayout relRegister;
		//输入框
		public EditText editStuFirstName;
		public EditText editStuSecondName;
		//性别
		public ImageView imgNv;
		public ImageView imgNan;
		//系别
		public TextView txtUserDepartMent;
		public RelativeLayout relUserDepartMent;
		public TextView txtUserXzuo;
		//入学年份
		public RelativeLayout relUserGrade;
		public TextView txtUserGrade;
		//家乡
		public RelativeLayout relUserJiaXiang;
		public TextView txtUserJiaXiang;
		//社团
		public RelativeLayout relUserSheTuan;
		public TextView txtUserSheTuan;
		//按钮
		public Button btnRegister;
		//小框
		public LinearLayout linRegisterPic;
		public TextView txtRegisterPhoto;
		public TextView txtRegisterCamera;
		public TextView txtRegisterCancel;
		//密码
		public FrameLayout framLayout;
		//进度提示
		public RelativeLayout baseProgressBarLayout;
	}
}
