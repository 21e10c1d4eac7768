/*
 * Shows the signed-in user's profile settings and lets them replace their avatar. loadUserInfo
 * rebuilds the User from UserPrefs and stored preference values and binds it to the list. Tapping
 * the avatar opens GetPhotoDialog, whose picked photo comes back through onGetPhotoComplete and is
 * uploaded. A successful upload saves the new avatar URL and posts a UserEventBean on EventBus,
 * which this activity also receives in onEventMainThread to update its own User and refresh the
 * list.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.adpater.UserInfoSetAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.User;
import com.welrerio.bean.UserEventBean;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.GetPhotoDialog;
import com.welrerio.custom.GetPhotoDialog.OnPhotoListener;
import com.welrerio.custom.NoScrollListView;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;
import com.welrerio.utils.ApiRequestUtils;
import com.welrerio.utils.NetworkUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.File;

/**
 * 个人信息 
 */
public class UserInfoAty extends WelrerioAty implements OnPhotoListener{

	CircleImageView headImage;
	private NoScrollListView listView;
	User user;
	private UserInfoSetAdapter infoAdapter;
	public GetPhotoDialog photoDialog;
	
	public void loadUserInfo() {
		((TextView)findViewById(R.id.about_text)).setText(getString(R.string.version, WelrerioApplication.getSVerValue()));
		// If no user is stored, nothing is bound to the avatar or the list.
		user= UserPrefs.getUser();
		if(null!=user){
			// The avatar URL, then the stored name, department, sex text and icon, and grade
			// values are applied to user.labels under type codes 2, 3, 101 and 102 before the
			// adapter is built.
			user.head=PrefsUtils.getPref("shared_login_file", "shared_key_user_head");
			UserEventBean.getLabelBySpecialType(user.labels, PrefsUtils.getPref("shared_login_file", "shared_key_username"), null, 2);
			UserEventBean.getLabelBySpecialType(user.labels, PrefsUtils.getPref("shared_login_file", "shared_key_department"), null, 3);
			UserEventBean.getLabelBySpecialType(user.labels, PrefsUtils.getPref("shared_login_file", "shared_key_sex_text"), PrefsUtils.getPref("shared_login_file", "shared_key_sex_icon"), 101);
			UserEventBean.getLabelBySpecialType(user.labels, PrefsUtils.getPref("shared_login_file", "shared_key_grade"), null, 102);
			this.headImage.setImageUrl(user.head);
			listView.setAdapter(infoAdapter = new UserInfoSetAdapter(this, user));
		}
	}
	@Override
	public void findViewById() {
		super.findViewById();
		this.headImage = (CircleImageView)findViewById(R.id.head_image);
		this.listView = (NoScrollListView)findViewById(R.id.listViewData);
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		loadUserInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the photo dialog; results arriving before the first avatar
		// tap creates it are ignored.
		if(photoDialog!=null){
			photoDialog.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==headImage){
			if(photoDialog==null){
				photoDialog = new GetPhotoDialog(this, R.layout.selector_dialog, true, this);
			}
			// The dialog title differs by whether an avatar URL is already stored.
			if(StringUtils.isEmpty(PrefsUtils.getPref("shared_login_file", "shared_key_user_head"))){
				photoDialog.setTipTitle(getString(R.string.prompt_avatar_tips2));
			} else {
				photoDialog.setTipTitle(getString(R.string.prompt_avatar2));
			}
			photoDialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The bus keeps a reference to each registered subscriber, so this registration must be
		// matched by the unregister in onDestroy.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Called on the main thread for each posted UserEventBean, including the one this activity
	 * posts after an upload; changes apply only once loadUserInfo has set user.
	 */
	public void onEventMainThread(UserEventBean userEventBean) {
		if(this.user!=null){
			userEventBean.doLocalSaveLabel(this.user);
			if(infoAdapter!=null)
				infoAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onGetPhotoComplete(String path) {
		if(NetworkUtils.isNetworkConnected()){
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams requestParams = ApiRequestUtils.buildCommonParams();
			requestParams.setNeedStream(true);
			try {
				// If the file cannot be attached the exception is dropped and the request is still
				// posted.
				requestParams.put("Img", new File(path));
			} catch (Exception e) {}  
			httpClient.post("http://mapi.example/app/service.do?m=Registration", requestParams, new AsyncHttpResponseHandler(){

				@Override
				public void onFinish() {
					cancleProcessDialog();
				}

				@Override
				public void onStart() {
					showProcessDialog("上传中...");
				}

				@Override
				public void onSuccess(String response) {
					try {
						// The reply must hold a "success" object whose message is toasted first;
						// only status 0 with a non-empty content.user.user_pic changes the avatar.
						// Missing content or user objects end in the catch below with the failure
						// toast.
						JSONObject objectJO = new JSONObject(response).getJSONObject("success");
						ToastUtils.showToast(objectJO.optString("message"));
						if(objectJO.getInt("status")==0){
							String userPic = objectJO.optJSONObject("content").optJSONObject("user").optString("user_pic");
							if(!StringUtils.isEmpty(userPic)){
								user.head = userPic;
								// head_is_no_pass is reset to "0" together with the new avatar
								// URL.
								PrefsUtils.putPrefs("shared_login_file", "shared_key_user_head", userPic,
										"head_is_no_pass", "0");
								headImage.setImageUrl(user.head);
								UserEventBean eventBean = new UserEventBean();
								eventBean.head=user.head;
								EventBus.getDefault().post(eventBean);
							}
						}
					} catch (Exception e) {
						ToastUtils.showToast("上传失败");
					}
				}
			});
		}else
			ToastUtils.showToastResId(R.string.no_network);
	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.user_info_aty);
		findViewById(R.id.head_layout).setBackgroundResource(R.drawable.lan_bg);
		setTopTitle("设置");
	}
	
	@Override
	public void setListener() {
		super.setListener();
		headImage.setOnClickListener(this);
	}
}
