/*
 * Lets the user pick which of a user's labels to share, from a list headed by that user's avatar.
 * init reads the User from the "data" extra and fills the list and share layout. prepareShare then
 * checks the selection and hands the share layout a URL and text built from the chosen labels. The
 * save button reuses that check and opens PicShotActivity with request code 115; the returned
 * "path" is toasted and passed to the media scanner.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.LabelGridAdapter;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.User;
import com.welrerio.custom.CircleImageView;
import com.welrerio.custom.ShareLayout;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 分享
 */
public class ShareChoiceActivity extends WelrerioAty {

	private ShareLayout shareLayout;
	private ListView labelListView;
	private CircleImageView headImage;
	public User user;
	private LabelGridAdapter labelAdapter;

	/**
	 * Below API 19 a media-mounted broadcast rescans the whole external storage; from 19 on only
	 * the single file at path is scanned, so path must be an absolute file path.
	 */
	public void notifyMediaScan(String path) {
	    // make file available in gallery immediately
	    if (android.os.Build.VERSION.SDK_INT < 19) {
	    	sendBroadcast(new Intent(
	    			Intent.ACTION_MEDIA_MOUNTED,
	    			Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + path)));
		}
	}
	
	/**
	 * 准备分享
	 */
	public boolean prepareShare() {
		ArrayList<LabelBean> shareDatas = new ArrayList<LabelBean>();
		for(LabelBean e:user.labels){
			if(e.isSelected){
				shareDatas.add(e);
			}
		}
		// Sharing is refused with a toast when exactly one label is selected or the adapter's
		// allSelected flag is false; prepareShare then returns false and the share layout keeps
		// its previous URL and text.
		if(shareDatas.size()==1 || !labelAdapter.allSelected){
			ToastUtils.showToastResId(R.string.prompt_disable_share);
			return false;
		}
		
		// Each label adds its id, or label_id when id is empty, plus a comma that deleteCharAt
		// strips from the end; ids "12" and "" with label_id "7" give "12,7".
		StringBuffer labelIdBuffer = new StringBuffer();
		for(LabelBean e:shareDatas){
			labelIdBuffer.append(StringUtils.isEmpty(e.id)?e.label_id:e.id).append(",");
		}
		labelIdBuffer.deleteCharAt(labelIdBuffer.length()-1);
		
		// The base URL is the stored share_url preference, e.g. base +
		// "?cuser_id=5&label_ids=12,7" for user id 5.
		String shareUrl = PrefsUtils.getPref(null, "share_url");
		shareUrl += "?cuser_id=" + user.userid + "&label_ids=" + labelIdBuffer.toString();
		WelrerioApplication.log(shareUrl);
		this.shareLayout.setShareUrl(shareUrl);
		this.shareLayout.setShareText(WelrerioApplication.getRandomLabel(shareDatas));
		return true;
	}
	
	public void clickLeftBtn(View v) {
		MobclickAgent.onEvent(this, "ShareBackButtonClicks");
		super.clickLeftBtn(v);
	}
	
	@Override
	public void findViewById() {
		this.shareLayout = (ShareLayout)findViewById(R.id.share_layout);
		findViewById(R.id.head_layout).setBackgroundResource(R.drawable.lan_bg);
		((TextView)findViewById(R.id.head_title_txt)).setText("选择要分享的小黄条");
		this.labelListView = (ListView)findViewById(R.id.listViewData);
		View shareHeadLayout = View.inflate(this, R.layout.share_listhead_layout, null);
		this.labelListView.addHeaderView(shareHeadLayout);
		this.headImage = (CircleImageView)shareHeadLayout.findViewById(R.id.head_image);
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		this.user = (User) getIntent().getSerializableExtra("data");
		if(null==user || user.labels.size()<=0){
			finish();
		} else {
			this.headImage.setHeadSex(user.gender);
			this.headImage.setImageUrl(this.user.head);
			labelAdapter = new LabelGridAdapter(this, user.labels);
			this.labelListView.setAdapter(labelAdapter);
			this.shareLayout.setContentView(this, R.layout.sharepic_layout, 
					null, 
					WelrerioApplication.getShareTitle(user.labels.get(0).label), 
					null, 
					null, 
					WelrerioApplication.fixSmallImgUrl(this.user.head), 
					null, 
					4);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && requestCode==115){
			String path = data.getStringExtra("path");
			ToastUtils.showToast("图片保存到"+path);
			this.notifyMediaScan(path);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// 保存选中的小黄条卡片，图片路径在onActivityResult(115)返回
			if(this.prepareShare()){
				ArrayList<LabelBean> shareDatas = new ArrayList<LabelBean>();
				for(LabelBean e:user.labels){
					if(e.isSelected){
						shareDatas.add(e);
					}
				}
				Intent intent = new Intent(this, PicShotActivity.class);
				intent.putExtra("data", shareDatas);
				intent.putExtra("head", user.head);
				startActivityForResult(intent, 115);
			}
			break;
		}
	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.sharechoice_layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs the same analytics event as clickLeftBtn, so the hardware back key and the
		// title-bar back button are counted together, then defers to the default key handling.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
			MobclickAgent.onEvent(this, "ShareBackButtonClicks");
		return super.onKeyDown(keyCode, event);
	}

}
