/*
 * Shows an editable share message for one target and posts it through ShareHelper. init reads
 * title, text, image URL, image path and target from the intent, labels the header by target and
 * pre-fills the editor with title, text and a fixed attribution suffix. The share button sends the
 * edited text and closes, while cancel hides the keyboard and closes.
 */
package com.welrerio.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.utils.ShareHelper;

/**
 * 分享输入界面
 */
public class ShareGuideActivity extends WelrerioAty {

	private TextView cancelButton;
	private TextView shareButton;
	private TextView shareTypeText;
	private EditText contentEdit;
	private String shareTitle;
	private String shareText;
	private String shareTo;
	private String shareImagePath;
	private String shareImageUrl;
	private ShareHelper shareHelper;
	
	@Override
	public void findViewById() {
		this.cancelButton = (TextView)findViewById(R.id.cancel_button);
		this.shareButton = (TextView)findViewById(R.id.share_button);
		this.shareTypeText = (TextView)findViewById(R.id.head_title_txt);
		this.contentEdit = (EditText)findViewById(R.id.content_edit);
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		this.shareHelper = new ShareHelper(this);
		Intent intent = getIntent();
		this.shareTitle = intent.getStringExtra("share_title");
		this.shareText = intent.getStringExtra("share_txt");
		this.shareImageUrl = intent.getStringExtra("share_img");
		this.shareImagePath = intent.getStringExtra("share_image_path");
		this.shareTo = intent.getStringExtra("share_to");
		// Only the values "renren" and "sina" set a header title; any other share_to leaves the
		// layout's default title.
		if("renren".equals(this.shareTo)){
			this.shareTypeText.setText("人人网分享");
		} else if("sina".equals(this.shareTo)){
			this.shareTypeText.setText("微博分享");
		}
		this.contentEdit.setText(this.shareTitle + this.shareText +"  (来自@示例工作室)");
	}
	@Override
	public void setListener() {
		cancelButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_button:
			// The edited text replaces shareText, so whatever the user typed, including the
			// pre-filled suffix if kept, is what gets posted.
			this.shareText = this.contentEdit.getText().toString();
			if("renren".equals(this.shareTo)){
				this.shareHelper.shareToRenren(this.shareTitle, "", this.shareText, 
						this.shareImageUrl, this.shareImagePath);
			} else if("sina".equals(this.shareTo)){
				this.shareHelper.shareToSinaWeibo(this.shareTitle, "", this.shareText, 
						this.shareImageUrl, this.shareImagePath);
			}
			// The screen closes after a share press even when share_to matches neither target and
			// nothing is sent.
			finish();
			break;
		case R.id.cancel_button:
			WelrerioApplication.hideSoftInput(this.contentEdit);
			finish();
			break;
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.shareguide_layout);
	}

}
