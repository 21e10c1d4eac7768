/*
 * A bottom-anchored Dialog that hosts a ShareLayout and passes share content into it. Setters
 * store the title, text, URL, image URL, local image path, user and type. When the dialog is
 * created, init inflates dialog_share and hands the stored values to the ShareLayout, using a
 * layout chosen by shareType. From then on each setter also forwards its value to the live
 * ShareLayout, so content can be set before or after the dialog is shown.
 */
package com.welrerio.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welrerio.R;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.User;

/**
 * 分享Dialog
 * 
 * 
 */
public class ShareDialog extends Dialog {

	/**
	 * The hosting activity, which ShareLayout uses to show and cancel progress dialogs; only the
	 * themed constructor sets it.
	 */
	public BaseFragAty context;

	private ShareLayout shareLayout;

	private String mShareImagePath, shareImage, shareText, shareTitle,
			shareUrl;

	private User mUser;
	private int shareType = 0;

	public ShareDialog(Context context) {
		super(context);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		// The cast throws ClassCastException unless the context is a BaseFragAty.
		this.context = (BaseFragAty) context;
		impl();
	}

	private void impl() {

		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = 0;
		// With BOTTOM gravity the window sits on the screen's bottom edge, and x and y are offsets
		// from that anchor.
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(params);
	}

	/**
	 * 初始化
	 * 
	 * @param savedInstanceState
	 */
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_share);
		shareLayout = (ShareLayout) findViewById(R.id.slay_dialog_share);
		// Types 0 and 2 pass ShareSDK share type 4, and type 1 passes 2; any other value leaves
		// the ShareLayout without content.
		if (shareType == 0) {
			shareLayout.setContentView(this, R.layout.layout_share_simple,
					mUser, shareTitle, shareText, shareUrl, shareImage,
					mShareImagePath, 4);
		} else if (shareType == 1) {
			shareLayout.setContentView(this, R.layout.layout_share_along,
					mUser, shareTitle, shareText, shareUrl, shareImage,
					mShareImagePath, 2);
		} else if (shareType == 2) {
			shareLayout.setContentView(this,
					R.layout.layout_share_realname_success, mUser, shareTitle,
					shareText, shareUrl, shareImage, mShareImagePath,
					4);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs once, so setShareType only takes effect if it is called before the dialog
		// is first shown.
		init(savedInstanceState);
	}

	public void setShareImagePath(String shareImagePath) {
		this.mShareImagePath = shareImagePath;
		// Before onCreate the layout is null, and the value is only stored for init to pass on.
		if (shareLayout != null) {
			shareLayout.setShareImagePath(shareImagePath);
		}
	}

	public void setShareImg(String shareImg) {
		this.shareImage = shareImg;
		if (shareLayout != null) {
			shareLayout.setShareImg(shareImg);
		}
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
		if (shareLayout != null) {
			shareLayout.setShareText(shareText);
		}
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
		if (shareLayout != null) {
			shareLayout.setShareTitle(shareTitle);
		}
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
		if (shareLayout != null) {
			shareLayout.setShareUrl(shareUrl);
		}
	}

	public void setShareUser(User user) {
		this.mUser = user;
		if (shareLayout != null) {
			shareLayout.setShareUser(user);
		}
	}

}
