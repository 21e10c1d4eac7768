/*
 * Settings screen that shows the signed-in user's profile from shared preferences and lets the
 * user edit it. Gender is changed in a dialog, and department, year, hometown and league in child
 * activities. The avatar can be replaced by camera or gallery followed by a crop step, and the
 * screen also toggles push, clears the cache and leaves the school. onCreate binds the views,
 * registers this activity as the click listener and then fills the page, in that order, because
 * the listeners and initView both use the view holder built first. Each edit updates the
 * preferences, the params map and a shared flag; leaving by the top-left back view or the back key
 * uploads params and any new avatar through requestStudentID when the flag is set. Network replies
 * arrive in httpRequestSuccess and are told apart by their URL.
 */
package com.zm.activity;

import android.annotation.SuppressLint;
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
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarel.file.FileUtils;
import com.soldarel.http.HttpRequest;
import com.soldarel.http.HttpResponse;
import com.soldarel.image.CompressImage;
import com.soldarel.sharedpreferences.SharedPreferenceUtils;
import com.soldarel.string.StringUtils;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.zm.base.CircleImageView;
import com.zm.base.ZmBaseActivity;
import com.zm.bean.RegisterBean;
import com.zm.bean.SystemBean;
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
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * @ClassName: SettingActivity
 * @Description: 设置
 */
public class SettingActivity extends ZmBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_fragment);
		// findViewById must run first: it creates pageViewaList and imgUserHead, which
		// setClickListen and initView dereference.
		findViewById();
		setClickListen();
		initView();
	}

	private void initView() {
		// Every value here comes from the Constant.SHARE_NAME preferences with an empty-string
		// default, so a missing key shows a blank field rather than failing.
		pageViewaList.txtUserName.setText(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 
				Context.MODE_PRIVATE, "user_name",""));
		//获取修改必须字段
		cuser_id=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "cuser_id","");
		// school_id and cuser_id are kept in fields because the child pickers and the network
		// requests read them later.
		school_id=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "school_id","");
		pageViewaList.txtUserNum.setText(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 
				Context.MODE_PRIVATE, "user_code",""));
		// department is kept in a field as well, because it is both displayed and seeded into
		// params below.
		department=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,
				Context.MODE_PRIVATE, "department","");
		pageViewaList.txtUserDepart.setText(department);
		school_time=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 
				Context.MODE_PRIVATE, "school_time","");
		// constellation is only read here and sent in requestStudentID; a PAGE_FROM_XZUO result
		// can replace it.
		constellation=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 
				Context.MODE_PRIVATE, "constellation","");
		// is_system selects the badge: "1" shows img_stu_v, "2" shows img_stu_new, and anything
		// else, including a missing key, hides it.
		if("1".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "is_system",""))){
			pageViewaList.imgUserType.setVisibility(View.VISIBLE);
			pageViewaList.imgUserType.setImageResource(R.drawable.img_stu_v);
		}else if("2".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "is_system",""))){
			pageViewaList.imgUserType.setVisibility(View.VISIBLE);
			pageViewaList.imgUserType.setImageResource(R.drawable.img_stu_new);
		}else{
			pageViewaList.imgUserType.setVisibility(View.GONE);
		}
		// The pattern [0-9]* also matches the empty string, which is why the empty case is
		// excluded separately on the next check.
		Pattern pattern = Pattern.compile("[0-9]*");
		// 纯数字的入学时间转换成年级显示
		if(!"".equals(school_time)&& pattern.matcher(school_time).matches()) {
            // For an all-digit year, TimeUtils.dataToStr turns it into a grade label. When that
            // label is 新生 or 大一, the stored new_student flag decides between them: "1" gives 新生
            // and anything else gives 大一. Other labels are shown as returned.
            if("新生".equals(TimeUtils.dataToStr(school_time))||"大一".equals(TimeUtils.dataToStr(school_time))){
            	if("1".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,
    					Context.MODE_PRIVATE, "new_student",""))){
    				pageViewaList.txtUserYear.setText("新生");
    			}else{
    				pageViewaList.txtUserYear.setText("大一");
    			}
            }else{
            	pageViewaList.txtUserYear.setText(TimeUtils.dataToStr(school_time));
            }
		}else{
			// A non-numeric or empty school_time is shown unchanged, which is also how a year
			// chosen in SelectYearActivity is displayed.
			pageViewaList.txtUserYear.setText(school_time);
		}
		// The gender is an index into sexChar, so 0 shows 女 and 1 shows 男; a missing key defaults
		// to 1.
		sexId=SharedPreferenceUtils.getInt(this, Constant.SHARE_NAME, 
				Context.MODE_PRIVATE, "user_gender",1);
		pageViewaList.txtUserSex.setText(sexChar[sexId]);
		user_pic=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "user_pic","");
		pic_server=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "pic_server","");
		//如果本地有文件用本地的
		if(!"".equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,
				Context.MODE_PRIVATE,"user_local_pic",""))){
			// A locally saved avatar path takes precedence. BussinessUtils.decodeFile is given
			// that path and 50, and if it yields null the remote image is loaded instead.
			mBitmapPublish=BussinessUtils.decodeFile(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, 
					Context.MODE_PRIVATE, "user_local_pic",""), 50);
			 if(mBitmapPublish!=null){
				 imgUserHead.setImageBitmap(mBitmapPublish);
			 }else{
				 // The remote avatar URL is pic_server followed by user_pic. img_def_head stands
				 // in while loading, for an empty URI and on failure, and results are cached in
				 // memory and on disc.
				 optionsUserHeader = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_def_head)
					.showImageForEmptyUri(R.drawable.img_def_head)
					.showImageOnFail(R.drawable.img_def_head).cacheInMemory(true)
					.cacheOnDisc(true).build();	
			 mImageLoader.displayImage(pic_server + user_pic, imgUserHead,optionsUserHeader);
			 }
		 }else{
			// Without a local file, the remote image is only requested when both parts of its URL
			// are present; otherwise the layout's own image stays.
			if(!"".equals(pic_server)&&!"".equals(user_pic)){
				optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def_head)
				.showImageForEmptyUri(R.drawable.img_def_head)
				.showImageOnFail(R.drawable.img_def_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
		        mImageLoader.displayImage(pic_server + user_pic, imgUserHead,optionsUserHeader);
			}
		 }
		// push_status defaults to true, so a user who never toggled it sees the on icon;
		// relSetPush flips the same key.
		if(SharedPreferenceUtils.getBoolean(this,Constant.SHARE_NAME, Context.MODE_PRIVATE,"push_status", true)){
			pageViewaList.imgSetPush.setImageDrawable(getResources().getDrawable(R.drawable.img_push_on));
		}else{
			pageViewaList.imgSetPush.setImageDrawable(getResources().getDrawable(R.drawable.img_push_off));
		}
		
		// The cache folder size is formatted with two decimals and zero-padded to at least four
		// characters, so 3.5 shows as 3.50M.
		pageViewaList.txtSetClear.setText(String.format("%1$04.2f",BussinessUtils.getSDPathSize(SysInfoUtils.getSDPath()+Constant.C_ROOT_CACHE_PATH)) + "M");
		// params holds the profile fields sent by requestStudentID. It is created here, so
		// showSexDialog and onActivityResult, which put into it, depend on initView having run.
		// The year goes in as the TimeUtils.StrToData conversion, not the displayed text.
		params=new HashMap<String, String>();
		params.put("user_gender",String.valueOf(sexId));
		params.put("school_time",TimeUtils.StrToData(school_time));
		params.put("department",department);
		// Hometown and league are only displayed here; they are added to params once the user
		// picks new values.
		home_town=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,
				Context.MODE_PRIVATE, "user_hometown","");
		pageViewaList.txtHomeTown.setText(home_town);
		shetuan=SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "user_league","");
		pageViewaList.txtSheTuan.setText(shetuan);
	}
	private void findViewById() {
		// The holder is created and handed to zViewBox.viewBox before any of its view fields are
		// read.
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		// imgUserHead lives outside the holder, so it is looked up directly by id.
		imgUserHead=(CircleImageView)findViewById(R.id.imgUserHead);
		pageViewaList.txtTop.setText("设置");
		pageViewaList.imgTopRight.setVisibility(View.GONE);
	}
	/**
	 * Every clickable view routes to this activity's onClick, which dispatches on the view id.
	 */
	private void setClickListen() {
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.btnExit.setOnClickListener(this);
		pageViewaList.relSetLook.setOnClickListener(this);
		pageViewaList.relManageUser.setOnClickListener(this);
		pageViewaList.relUserDepart.setOnClickListener(this);
		pageViewaList.relUserYear.setOnClickListener(this);
		pageViewaList.relSetClear.setOnClickListener(this);
		pageViewaList.relSetBand.setOnClickListener(this);
		pageViewaList.relSetPush.setOnClickListener(this);
		pageViewaList.relUserHead.setOnClickListener(this);
		pageViewaList.txtSetCamera.setOnClickListener(this);
		pageViewaList.txtSetPhoto.setOnClickListener(this);
		pageViewaList.txtSetCancel.setOnClickListener(this);
		pageViewaList.relUserSex.setOnClickListener(this);
		pageViewaList.relHomeTown.setOnClickListener(this);
		pageViewaList.relShenJB.setOnClickListener(this);
		pageViewaList.relSheTuan.setOnClickListener(this);
		pageViewaList.relSetAbout.setOnClickListener(this);
	}
	/*
	 * (非 Javadoc) Title: onClick Description: 事件监听
	 * 
	 * @param v
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// One empty intent is shared by all branches, and each branch adds the extras its target
		// expects.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.relUserHead:
			// linRegisterPic is the avatar source panel; the camera, gallery and cancel entries
			// all hide it again.
			pageViewaList.linRegisterPic.setVisibility(View.VISIBLE);
			break;

		case R.id.relUserSex:
			showSexDialog();
			break;
		case R.id.relShenJB:
			startActivityLeft(SelectZZhuangActivity.class,intent,true);
			break;
		case R.id.relHomeTown:
			// Hometown and league both open SelectMessagectivity. They are told apart by pageFrom
			// and by the request codes PAGE_FROM_JX and PAGE_FROM_ST, under which onActivityResult
			// reads the message extra.
			intent.putExtra("school_id", school_id);
			intent.putExtra("pageFrom", "jiaxiang");
			startActivityForResult(SelectMessagectivity.class, intent, PAGE_FROM_JX, false);
			break;
		case R.id.relSheTuan:
			intent.putExtra("school_id", school_id);
			intent.putExtra("pageFrom", "shetuan");
			startActivityForResult(SelectMessagectivity.class, intent, PAGE_FROM_ST, false);
			break;
		case R.id.relUserDepart:
			intent.putExtra("school_id", school_id);
			// The chosen department comes back as the depart extra under PAGE_FROM_DEPART.
			startActivityForResult(SelectDepartctivity.class, intent, PAGE_FROM_DEPART, false);
			break;
		case R.id.relUserYear:
			// An analytics event is logged before the year picker opens; the picker's result
			// arrives under PAGE_FROM_YEAR as the year extra.
			MobclickAgent.onEvent(this, "SetLookSchoolButton");
			intent.putExtra("pagefrom", "SettingActivity");
			startActivityForResult(SelectYearActivity.class, intent, PAGE_FROM_YEAR, false);
			break;
		case R.id.relManageUser:
			startActivityLeft(ManageUserActivity.class, intent, false);
			// This screen is finished after opening ManageUserActivity, so it is removed from the
			// back stack.
			finish();
			break;
		case R.id.relSetLook:
			SharedPreferenceUtils.setBoolean(this, Constant.SHARE_NAME,
					Context.MODE_PRIVATE, "is_look", true);
			intent.putExtra("pagefrom", "SettingActivity");
			startActivityLeft(SelectSchoolActivity.class, intent, false);
			break;
		case R.id.relSetBand:
			startActivityLeft(ShareBindActivity.class, intent, false);
			break;
		case R.id.relSetAbout:
			// The about page opens in WebViewActivity, which receives its address in the url
			// extra.
			intent.putExtra("url", "http://www.app.example/about.html");
			startActivityLeft(WebViewActivity.class, intent,false);
			break;
		case R.id.relSetPush:
			// push_status is flipped and the icon swapped to match, so the icon agrees with what
			// initView shows next time.
			if(SharedPreferenceUtils.getBoolean(this,Constant.SHARE_NAME, Context.MODE_PRIVATE,"push_status", true)){
				SharedPreferenceUtils.setBoolean(this, Constant.SHARE_NAME, Context.MODE_PRIVATE,"push_status", false);
				PushManager.getInstance().initialize(this.getApplicationContext());
				pageViewaList.imgSetPush.setImageDrawable(getResources().getDrawable(R.drawable.img_push_off));
			}else{
				SharedPreferenceUtils.setBoolean(this, Constant.SHARE_NAME, Context.MODE_PRIVATE,"push_status", true);
				PushManager.getInstance().initialize(this.getApplicationContext());
				pageViewaList.imgSetPush.setImageDrawable(getResources().getDrawable(R.drawable.img_push_on));
			}
			break;
		case R.id.relSetClear:
			showClearDialog();
			break;
		case R.id.btnExit:
			showExitDialog();
			break;
		case R.id.txtSetCamera://拍照
			getPicByTakePhoto();
			// The panel is hidden right after the picker is launched; the image itself is handled
			// later in onActivityResult.
			pageViewaList.linRegisterPic.setVisibility(View.GONE);
			break;
		case R.id.txtSetPhoto://选择相册
			pickPhotoFromGallery();
			pageViewaList.linRegisterPic.setVisibility(View.GONE);
			break;		
		case R.id.txtSetCancel://取消
			pageViewaList.linRegisterPic.setVisibility(View.GONE);
			break;
		case R.id.imgtopback://左上角返回键
			// Profile edits are uploaded only if something changed, then the page is left;
			// onKeyDown does the same for the back key.
			if(flag){
				requestStudentID();
			}
			backPage();
			break;
		default:
			break;
		}
	}
	@SuppressLint("InlinedApi")
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			if (Build.VERSION.SDK_INT < 19) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			} else {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			}
			// The chosen Uri returns under PHOTO_PICKED_WITH_DATA, where PhotoUtils.getPath
			// resolves it to a file path before cropping.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}
	protected void getPicByTakePhoto() {
		try {
			// The camera writes to the file named here and returns no path, so the name is kept in
			// publicPicName for onActivityResult to rebuild the location.
			publicPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(SettingActivity.this);
			File file = new File(cameraPath);
			// The cache image folder is created first, so the camera has somewhere to write.
			if (!file.exists()) {
				file.mkdirs();
			}

			File mImageFile = new File(cameraPath, publicPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT asks the camera app to save the full image to this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}
	private void showSexDialog() {
		// The current sexId is preselected, and picking an item closes the dialog.
		new AlertDialog.Builder(this).setSingleChoiceItems(sexChar, sexId,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	sexId = which;
                    	// Only a value that differs from the stored gender marks the profile as
                    	// changed and is saved; params and the label are updated either way.
                    	if(sexId!=SharedPreferenceUtils.getInt(SettingActivity.this, Constant.SHARE_NAME, 
        						Context.MODE_PRIVATE, "user_gender",1)){
                    		flag=true;
                    		SharedPreferenceUtils.setInt(SettingActivity.this, Constant.SHARE_NAME,
                					Context.MODE_PRIVATE, "user_gender",sexId);
                    	}
                    	params.put("user_gender",String.valueOf(sexId));
                    	pageViewaList.txtUserSex.setText(sexChar[sexId]);
                    	dialog.dismiss();
                    }
                }).show();
	}

	/**
	 * Holds the file name of the latest camera shot or compressed crop. It is used both to locate
	 * the camera output and as the upload file name in requestStudentID.
	 */
	private String publicPicName;
	/**
	 * publishPicFullPath is the avatar file to upload, set after a crop is saved or from a
	 * PHOTO_SET result; the other strings mirror profile values loaded in initView.
	 */
	private String publishPicFullPath,user_pic,pic_server,constellation,cuser_id
	,school_time,department,school_id,home_town,shetuan;
	private HashMap<String, String> params;
	private void requestStudentID() {
		InputStream is = null;
		// With no new avatar the stream stays null and only the params fields are sent; otherwise
		// the saved file is opened for upload.
		if (publishPicFullPath == null || "".equals(publishPicFullPath)) {

		} else {
			is = FileUtils.readFileInputStream(publishPicFullPath);
			FileUtils.getFileName(publishPicFullPath);
		}
		// Builds the profile update from school_id, constellation, cuser_id, the optional image
		// stream with its name and the params map, then submits it. The reply is matched on the
		// register_studentid URL in httpRequestSuccess.
		HttpRequest httpRequest=ZmNetUtils.registerForStudentId(this, R.string.register_studentid, "", "",
				school_id, "", "", constellation, cuser_id, is, publicPicName, params);			
		submitHttpRequest(httpRequest, 2,
				"utf-8");
		zLog.i("sendMsg", "set:"+httpRequest.parasMap.toString());
	}
	private void requestExitGxinUser(){
		// Sends cuser_id and the stored push client id. Because it reads push_client_id from
		// preferences, it must run before showExitDialog clears that key.
		HttpRequest httpRequest=ZmNetUtils.getGxinUser(this, R.string.Gxin_User, cuser_id,
				SharedPreferenceUtils.getString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "push_client_id",""),2);
		submitHttpRequest(httpRequest, 2,"utf-8");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch matches one request code together with RESULT_OK; a cancelled picker matches
		// none and changes nothing.
		if (requestCode == PAGE_FROM_DEPART && resultCode == RESULT_OK) {
			// A missing result intent or extras leaves the department as it was.
			if(data == null || data.getExtras() == null) return;
			department = data.getExtras().getString("depart");
			// The new department is compared with the stored value. Only a change sets flag and is
			// persisted, but params and the label are refreshed regardless.
			if(!department.equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "department",""))){
				flag=true;
				SharedPreferenceUtils.setString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "department",department);
			}
			params.put("department",department);
			pageViewaList.txtUserDepart.setText(department);
		} else if (requestCode == PAGE_FROM_YEAR && resultCode == RESULT_OK) {
			if(data == null || data.getExtras() == null) return;
			// The year picker returns display text, which is stored as is, while params receives
			// its TimeUtils.StrToData conversion.
			school_time = data.getExtras().getString("year");
			if(!school_time.equals(SharedPreferenceUtils.getString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "school_time",""))){
				flag=true;
				SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE,"school_time",school_time);
			}
			params.put("school_time",TimeUtils.StrToData(school_time));
			pageViewaList.txtUserYear.setText(school_time);
		}else if (resultCode == RESULT_OK && requestCode ==PAGE_FROM_XZUO) {
				// nullStringToEmpty turns a missing xzuo extra into an empty string before it is
				// kept, sent and saved.
				String xzuo = StringUtils.nullStringToEmpty(data.getExtras().getString("xzuo"));
				constellation = xzuo;
				params.put("constellation", xzuo);
				SharedPreferenceUtils.setString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "constellation",xzuo);
		}else if (resultCode == RESULT_OK && requestCode ==PHOTO_SET) {
			// A non-null cachePath marks a new avatar. It becomes the upload file and the local
			// avatar, and is decoded for display.
			String photoPath = data.getStringExtra("cachePath");
			if(photoPath != null) {
				flag=true;
				publishPicFullPath=photoPath;
				SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE,"user_local_pic",publishPicFullPath);
				mBitmapPublish=BussinessUtils.decodeFile(photoPath, 50);
				imgUserHead.setImageBitmap(mBitmapPublish);
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == CAMERA_WITH_DATA) {
			// Rebuilds the camera output path from the publicPicName set in getPicByTakePhoto and
			// passes it to the cropper.
			String picPath = BussinessUtils.getCacheImagePath(SettingActivity.this);
			String cachePath = picPath + publicPicName;
			File tempFile = new File(cachePath);
			crop(Uri.fromFile(tempFile));
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			String path = PhotoUtils.getPath(this,uri);
			// An empty path from PhotoUtils.getPath means the picked Uri could not be resolved, so
			// the user is asked to choose again.
			if(!"".equals(path)){
				File tempFile = new File(path);
				crop(Uri.fromFile(tempFile));
			}else{
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}	
		}else if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_CUT) {// 图片剪切成功
			try {
				// The cropper returns the bitmap itself in the data extra, because crop asks for
				// return-data. The bitmap is written to a new cache file, and that path becomes
				// the local avatar and the upload source.
				flag=true;
				mBitmapPublish = data.getParcelableExtra("data");
				saveCompressPic(mBitmapPublish);
				SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE,"user_local_pic",publishPicFullPath);
				imgUserHead.setImageBitmap(mBitmapPublish);
			} catch (Exception e) {
				// Failures here are only logged.
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_OK && requestCode ==PAGE_FROM_JX) {
			// Hometown and league set flag on any OK result, even an unchanged pick; the message
			// extra is then stored, sent and shown.
			flag=true;
			home_town = StringUtils.nullStringToEmpty(data.getExtras().getString("message"));
			params.put("user_hometown", home_town);
			pageViewaList.txtHomeTown.setText(home_town);
			SharedPreferenceUtils.setString(this, Constant.SHARE_NAME,Context.MODE_PRIVATE, "user_hometown",home_town);
		}else if (resultCode == RESULT_OK && requestCode ==PAGE_FROM_ST) {
			flag=true;
			shetuan = StringUtils.nullStringToEmpty(data.getExtras().getString("message"));
			params.put("user_league", shetuan);
			pageViewaList.txtSheTuan.setText(shetuan);
			SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "user_league",shetuan);
		}
	}
	private void saveCompressPic(Bitmap mBitmap) {
		String picPath = BussinessUtils.getCacheImagePath(SettingActivity.this);
		// Each save gets a new time-based name, so publishPicFullPath points at a new file name
		// even when the bitmap is null and nothing is written.
		publicPicName = System.currentTimeMillis() + ".jpg";
		publishPicFullPath = picPath + publicPicName;
		if (mBitmap != null) {
			File file = new File(publishPicFullPath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// The image is written as JPEG at quality 80. The stream is flushed only when
				// compress reports success and is always closed in finally.
				if (mBitmap
						.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
					out.flush();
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
	 * @Description: 裁剪图片
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Uses the camera app's crop action with a square 1:1 frame and a 300 by 300 output.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/jpeg");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG"); // 图片格式
		// return-data true makes the cropper put the bitmap in the data extra, which the
		// PHOTO_REQUEST_CUT branch reads.
		intent.putExtra("return-data", true);
		if (Build.VERSION.SDK_INT < 19) {
		} else {
		}
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	private void cropPhoto(String cachePath, boolean isRoate, String filePath) {
		try {

			int dw = SysInfoUtils.getDisplayMetrics(this).widthPixels;
			int dh = SysInfoUtils.getDisplayMetrics(this).heightPixels;

			InputStream is = CompressImage.compressImage(filePath, dw, dh, 100);
			FileUtils.writeFile(cachePath, is, false);
			publishPicFullPath = cachePath;
		} catch (Exception e) {
			e.printStackTrace();
			showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
		}
	}

	@Override
	public void httpRequestSuccess(HttpResponse response) {
		zLog.i("netdata", "set:"+response.responseBody.toString());
		// Replies are told apart by their full URL, the severIP string plus the request's path
		// resource; other URLs only reach the superclass call.
		if ((getString(R.string.severIP)+getString(R.string.Gxin_User)).equals(response.url)) {
			    // User info is cleared for any exit reply, but the push client id is cleared only
			    // when the code is 200.
			    BussinessUtils.clearUserInfo(this);
			    SystemBean systemBean =(SystemBean)response.parseJson(new SystemBean());
				if("200".equals(systemBean.code)){
					SharedPreferenceUtils.setString(this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "push_client_id","");					
				}				
		} else if ((getString(R.string.severIP) +getString(R.string.register_studentid))
				.equals(response.url)) {
			final RegisterBean registerBean = (RegisterBean) response
					.parseJson(new RegisterBean());
			if (registerBean.systemBean.code.equals("200")) {
				// On code 200, the server's avatar path replaces the stored one only when
				// non-empty, so a blank value keeps the current picture.
				if(!"".equals(registerBean.userBean.user_pic)){
					SharedPreferenceUtils.setString(this,Constant.SHARE_NAME, 
							Context.MODE_PRIVATE,"user_pic",registerBean.userBean.user_pic);
				}
				if(!"".equals(registerBean.userBean.user_gender)){
					SharedPreferenceUtils.setInt(this,Constant.SHARE_NAME, 
							Context.MODE_PRIVATE,"user_gender",registerBean.userBean.user_gender);
				}
			}
		}
		// The base class handles the reply last, after this screen has acted on it.
		super.httpRequestSuccess(response);
	}
	private Bitmap mBitmapPublish;
	public CircleImageView imgUserHead;
	private DisplayImageOptions optionsUserHeader;
	/**
	 * Set when any profile field or the avatar changes; both back paths upload only when it is
	 * true.
	 */
	private boolean flag=false;
	/**
	 * Index 0 is 女 and 1 is 男, matching the stored user_gender value and the sex dialog's item
	 * positions.
	 */
	private String[] sexChar = { "女", "男" };
	private int sexId = 1;
    
	private PageViewList pageViewaList;

	/**
	 * View holder handed to zViewBox.viewBox in findViewById; the other methods reach the page's
	 * views through it.
	 */
	class PageViewList {
		public TextView txtTop,txtSetClear,txtUserName,txtUserNum;
		public TextView txtUserDepart,txtUserYear,txtSetCamera,txtSetPhoto,txtSetCancel,
		txtUserSex,txtHomeTown,txtSheTuan;
		public View parentView;
		public ImageView imgTopRight,imgSetPush,imgtopback,imgUserType;
		public Button btnExit;
		public LinearLayout linRegisterPic;
		public RelativeLayout relUserHead,relUserSex,relShenJB,relHomeTown,relManageUser,relSetLook,
		relSetBand,relUserDepart,relUserYear,relSetAbout,relSetPush,relSetClear,relSheTuan;
	}
	private static final String TAG = "SettingActivity";
	/**
	 * These request codes are passed to startActivityForResult. They must stay distinct because
	 * onActivityResult dispatches on them.
	 */
	public static final int PAGE_FROM_DEPART = 2002;
	private static final int PAGE_FROM_YEAR = 2001;
	private static final int PHOTO_SET = 2003;
	public static final int PAGE_FROM_JX=3008;
	public static final int PAGE_FROM_ST=3009;
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	private static final int PAGE_FROM_XZUO = 3007;
	private static final int PHOTO_REQUEST_CUT = 3004;
	/**
	 * Message code posted to handler once the cache has been cleared.
	 */
	private final int CLEAR_DATA = 1;
	private void showClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("清理缓存");
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setPositiveButton("清理", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { // 删除文件，清理数据
				// Deletes everything under the cache folder and clears home_etag_value, then posts
				// CLEAR_DATA so the handler shows the toast and resets the size label.
				FileUtils.deleteAllFile(SysInfoUtils.getSDPath() + Constant.C_ROOT_CACHE_PATH);
				SharedPreferenceUtils.setString(SettingActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "home_etag_value", "");
				handler.sendEmptyMessage(CLEAR_DATA);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}
	/**
	 * Created as a field, so it is bound to the thread that builds the activity and runs
	 * handleMessage there.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CLEAR_DATA) {
                showToast("打扫完成", Toast.LENGTH_SHORT, false);
				pageViewaList.txtSetClear.setText("0KB");
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the top-left back view: it uploads pending edits, calls
		// backPage and returns false. The Enter key is consumed and ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag){
				requestStudentID();
			}
			backPage();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否退出学校");
		builder.setCancelable(true);
		builder.setTitle("提示");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The unbind request goes first because it reads push_client_id, which is cleared
				// two lines later. clearUserInfo runs before SelectSchoolActivity opens and this
				// screen finishes.
				requestExitGxinUser();//退出解绑定gxin
				PushManager.getInstance().initialize(SettingActivity.this);
				SharedPreferenceUtils.setString(SettingActivity.this, Constant.SHARE_NAME, Context.MODE_PRIVATE, "push_client_id","");
				Intent intent = new Intent();
				BussinessUtils.clearUserInfo(SettingActivity.this);
				startActivityLeft(SelectSchoolActivity.class, intent,true);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

}
