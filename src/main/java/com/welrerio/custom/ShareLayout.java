/*
 * A share panel. Once setContentView runs, it inflates a chosen layout into itself and wires the
 * QQ, Qzone, WeChat, WeChat Moments, Renren, Sina Weibo, copy-link and save-card buttons to one
 * click handler. QQ and WeChat shares go through ShareHelper. Renren and Sina open
 * ShareGuideActivity when the platform is valid; otherwise they start ShareSDK authorization,
 * whose callbacks come back through UIHandler and, on success, replay the button click. parentObj
 * tells the handler which host to dismiss, log or ask to prepare. Platform icons switch to dimmed
 * drawables when the client app is missing or the platform is not valid.
 */
package com.welrerio.custom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.activitys.LabelQaShareAty;
import com.welrerio.activitys.ShareChoiceActivity;
import com.welrerio.activitys.ShareGuideActivity;
import com.welrerio.activitys.WebActivity;
import com.welrerio.base.BaseFragAty;
import com.welrerio.bean.User;
import com.welrerio.utils.DeviceInfoUtils;
import com.welrerio.utils.ShareHelper;
import com.welrerio.utils.ToastUtils;

import java.util.HashMap;

/**
 * 分享界面
 * 
 * 
 */
public class ShareLayout extends FrameLayout implements PlatformActionListener,
		Handler.Callback, View.OnClickListener {
	/**
	 * Created in initData with the share type; the share branches in onClick use it, so
	 * setContentView must run first.
	 */
	private ShareHelper config;

	/**
	 * Set by setContentView; onClick and the progress-dialog helpers check its runtime type.
	 */
	public Object parentObj;// 区别Dialog 和Activity
	private User mUser;
	private String shareTitle, shareText, shareUrl;
	private String mShareImagePath, shareImage;
	/**
	 * The value passed by the host, for example 4 or 2 from ShareDialog.
	 */
	private int mShareSDKShareType;// ShareSDK分享类型

	/**
	 * No case in onClick matches this view's id, so a click on it only runs the host steps at the
	 * top of onClick, such as dismissing a ShareDialog.
	 */
	private View mViewEmpty;

	private View mBtnWx, mBtnWxCicle, mBtnRenRen, mBtnSaveCard, mBtnCopyUrl,
			mBtnSina, mBtnQQ, mBtnQzone;
	private ImageView mImgWx, mImgWxCicle, mImgQQ, mImgQzone, mImgRenRen,
			mImgSina;

	public ShareLayout(Context context) {
		super(context);
	}

	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Falls back to the ShareDialog's activity when the view's context is not a BaseFragAty, as
	 * can happen for a view inside a dialog.
	 */
	private void cancleProcessDialog() {
		if (getContext() instanceof BaseFragAty) {
			((BaseFragAty) getContext()).cancleProcessDialog();
		} else if (parentObj != null && parentObj instanceof ShareDialog) {
			((ShareDialog) parentObj).context.cancleProcessDialog();
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param context
	 */
	private void initData(Context context) {
		// ShareSDK初始化
		ShareSDK.initSDK(context);

		config = new ShareHelper(context);
		config.setShareType(mShareSDKShareType);
	}

	private void isBundleRenren() {
		if (mImgRenRen != null) {
			// An invalid platform gets the dimmed icon; handleMessage restores the normal icon
			// after authorization succeeds.
			if (!ShareSDK.getPlatform(getContext(), Renren.NAME).isValid()) {
				mImgRenRen.setImageResource(R.drawable.icon_renren_d);
			} else {
				mImgRenRen.setImageResource(R.drawable.icon_renren);
			}
		}
	}

	private void isBundleSinaWeibo() {
		if (mImgSina != null) {
			if (!ShareSDK.getPlatform(getContext(), SinaWeibo.NAME).isValid()) {
				mImgSina.setImageResource(R.drawable.icon_sina_d);
			} else {
				mImgSina.setImageResource(R.drawable.icon_sina);
			}
		}
	}

	/**
	 * 检查是否安装了QQ
	 */
	private void isClientValidQQ() {
		if (mImgQQ != null) {
			// When QQ is missing, Qzone is dimmed only if the Qzone app is also missing; with QQ
			// installed, both show as available.
			if (!DeviceInfoUtils
					.isPackageInstalled(getContext(), "com.tencent.mobileqq")) {
				mImgQQ.setImageResource(R.drawable.icon_qq_d);
				if (!DeviceInfoUtils.isPackageInstalled(getContext(),
						"com.qzone")) {
					mImgQzone.setImageResource(R.drawable.icon_qzone_d);
				} else {
					mImgQzone.setImageResource(R.drawable.icon_qzone);
				}
			} else {
				mImgQzone.setImageResource(R.drawable.icon_qzone);
				mImgQQ.setImageResource(R.drawable.icon_qq);
			}
		}
	}

	/**
	 * 检查是否安装了微信
	 */
	private void isClientValidWx() {
		// Both WeChat icons follow the same install check, and each is null-checked because a
		// layout may omit either one.
		if (!DeviceInfoUtils
				.isPackageInstalled(getContext(), "com.tencent.mm")) {
			if (mImgWx != null) {
				mImgWx.setImageResource(R.drawable.icon_wx_d);
			}
			if (mImgWxCicle != null) {
				mImgWxCicle.setImageResource(R.drawable.icon_pyq_d);
			}
		} else {
			if (mImgWxCicle != null) {
				mImgWxCicle.setImageResource(R.drawable.icon_pyq);
			}
			if (mImgWx != null) {
				mImgWx.setImageResource(R.drawable.icon_wx);
			}
		}
	}

	/**
	 * Uses the same host lookup as cancleProcessDialog; if neither host matches, nothing is shown.
	 */
	private void showProcessDialog() {
		if (getContext() instanceof BaseFragAty) {
			((BaseFragAty) getContext()).showProcessDialog();
		} else if (parentObj != null && parentObj instanceof ShareDialog) {
			((ShareDialog) parentObj).context.showProcessDialog();
		}

	}

	public void findView() {
		mViewEmpty = findViewById(R.id.view_empty);
		mBtnQQ = (LinearLayout) findViewById(R.id.lay_qq_share);
		mBtnQzone = (LinearLayout) findViewById(R.id.lay_qqzone_share);
		mBtnRenRen = (LinearLayout) findViewById(R.id.lay_renren_share);
		mBtnSina = (LinearLayout) findViewById(R.id.lay_sina_share);
		mBtnWx = (LinearLayout) findViewById(R.id.lay_wx_share);
		mBtnWxCicle = (LinearLayout) findViewById(R.id.lay_pyq_share);
		mBtnCopyUrl = (LinearLayout) findViewById(R.id.btn_copy_url);
		mBtnSaveCard = findViewById(R.id.btn_save_cart);

		mImgQQ = (ImageView) findViewById(R.id.img_qq);
		mImgWx = (ImageView) findViewById(R.id.img_wx);
		mImgWxCicle = (ImageView) findViewById(R.id.img_pyq);
		mImgQzone = (ImageView) findViewById(R.id.img_qzone);
		mImgRenRen = (ImageView) findViewById(R.id.img_renren);
		mImgSina = (ImageView) findViewById(R.id.img_sina);

		// The save-card button appears only when a user was supplied, because its click passes
		// mUser on.
		if (mBtnSaveCard != null) {
			if (mUser != null) {
				mBtnSaveCard.setVisibility(View.VISIBLE);
			} else {
				mBtnSaveCard.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The toast text stays empty if arg1 matches no case.
		String text = "";
		switch (msg.arg1) {
		// Case 1 comes from onComplete after authorization. Replaying the button click now finds
		// the platform valid and opens ShareGuideActivity.
		case 1: {
			showProcessDialog();
			// msg.obj is set only by onComplete and onCancel, and only this case reads it.
			if (((Platform) msg.obj).getName().equals(SinaWeibo.NAME)) {
				onClick(mBtnSina);
				if (mImgSina != null) {
					mImgSina.setImageResource(R.drawable.icon_sina);
					text = "授权成功";
				}
			} else if (((Platform) msg.obj).getName().equals(Renren.NAME)) {
				onClick(mBtnRenRen);
				if (mImgRenRen != null) {
					mImgRenRen.setImageResource(R.drawable.icon_renren);
					text = "授权成功";
				}
			}
			text = "授权成功";
		}
			break;
		case 2: {
			text = "分享失败";
		}
			break;
		case 3: {
			text = "分享已取消";
		}
			break;
		}

		ToastUtils.showToast(text);
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK callback becomes a message that UIHandler delivers to handleMessage, which
		// switches on arg1: 1 means complete, 2 error and 3 cancel.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onClick(View v) {
		// These host-specific steps run before the button switch on every click: a ShareDialog
		// host is dismissed, web and label hosts log analytics, and a ShareChoiceActivity may
		// cancel the share.
		if (parentObj != null && parentObj instanceof ShareDialog) {
			((ShareDialog) parentObj).dismiss();
		}
		if (parentObj != null && parentObj instanceof WebActivity) {
			MobclickAgent.onEvent(getContext(), "ExpWebShareToClicked");
		}
		// Asks the LabelQaShareAty host to prepare its share image before any share branch runs.
		if (parentObj != null && parentObj instanceof LabelQaShareAty) {
			MobclickAgent.onEvent(getContext(), "LabelQaShareClcked");
			((LabelQaShareAty) parentObj).prepareShareImage();
		}
		if (parentObj != null && parentObj instanceof ShareChoiceActivity) {
			// A false return from prepareShare stops the click before any share, copy or save
			// action.
			if (!((ShareChoiceActivity) parentObj).prepareShare()) {
				return;
			}
		}
		switch (v.getId()) {
		case R.id.lay_qq_share: {
			if (parentObj != null && parentObj instanceof LabelQaShareAty) {
				MobclickAgent.onEvent(getContext(), "LabelQaQQShareClicked");
			}
			MobclickAgent.onEvent(getContext(), "QQShareClicks");
			showProcessDialog();
			// ShareHelper receives both the image URL and the local image path.
			config.shareToQQ(shareTitle, shareUrl, shareText, shareImage,
					mShareImagePath);
			break;
		}
		case R.id.lay_qqzone_share: {
			if (parentObj != null && parentObj instanceof LabelQaShareAty) {
				MobclickAgent.onEvent(getContext(), "LabelQaQzoneShareClicked");
			}
			MobclickAgent.onEvent(getContext(), "QZoneShareClicks");
			showProcessDialog();
			config.shareToQZone(shareTitle, shareUrl, shareText, shareImage,
					mShareImagePath);
			break;
		}
		case R.id.lay_wx_share: {
			if (parentObj != null && parentObj instanceof LabelQaShareAty) {
				MobclickAgent.onEvent(getContext(), "LabelQaWeixinClicked");
			}
			MobclickAgent.onEvent(getContext(), "WeChatShareClicks");
			showProcessDialog();
			config.shareToWechat(shareTitle, shareUrl, shareText, shareImage,
					mShareImagePath);
			break;
		}
		case R.id.lay_pyq_share: {
			if (parentObj != null && parentObj instanceof LabelQaShareAty) {
				MobclickAgent.onEvent(getContext(), "LabelQaWxFriendClicked");
			}
			MobclickAgent.onEvent(getContext(), "WeChatFriendsShareClicks");
			showProcessDialog();
			config.shareToWechatMoments(shareTitle, shareUrl, shareText,
					shareImage, mShareImagePath);
			break;
		}
		case R.id.lay_renren_share: {
			showProcessDialog();
			Intent intent = new Intent();
			intent.putExtra("share_title", shareTitle);
			intent.putExtra("share_img", shareImage);
			// The text extra joins the share text and the URL directly, with no separator.
			intent.putExtra("share_txt", shareText + shareUrl);
			intent.putExtra("share_image_path", mShareImagePath);
			intent.putExtra("share_to", "renren");
			// A valid platform goes straight to ShareGuideActivity with the extras above.
			// Otherwise this layout becomes the listener and authorization starts; the extras are
			// rebuilt when handleMessage replays the click.
			Platform rr = ShareSDK.getPlatform(getContext(), Renren.NAME);
			if (rr.isValid()) {
				intent.setClass(getContext(), ShareGuideActivity.class);
				getContext().startActivity(intent);
			} else {
				rr.setPlatformActionListener(this);
				rr.authorize();
			}
			break;
		}
		case R.id.lay_sina_share: {
			showProcessDialog();
			Intent intent = new Intent();
			intent.putExtra("share_title", shareTitle);
			intent.putExtra("share_img", shareImage);
			intent.putExtra("share_txt", shareText + shareUrl);
			intent.putExtra("share_image_path", mShareImagePath);
			intent.putExtra("share_to", "sina");
			// Same flow as Renren, with share_to set to sina.
			Platform sina = ShareSDK.getPlatform(getContext(), SinaWeibo.NAME);
			if (sina.isValid()) {
				intent.setClass(getContext(), ShareGuideActivity.class);
				getContext().startActivity(intent);
			} else {
				sina.setPlatformActionListener(this);
				sina.authorize();
			}
			break;
		}
		case R.id.btn_copy_url: {
			MobclickAgent.onEvent(getContext(), "CopyShareClicks");
			ClipboardManager cmb = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// The URL is used as both the clip label and the clip text.
			cmb.setPrimaryClip(ClipData.newPlainText(shareUrl, shareUrl));
			ToastUtils.showToast("链接已复制到剪切板");
			break;
		}
		case R.id.btn_save_cart: {
			Intent intent = new Intent(getContext(), ShareChoiceActivity.class);
			// putExtra needs User to be Serializable or Parcelable.
			intent.putExtra("data", mUser);
			getContext().startActivity(intent);
			break;
		}
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// arg1 1 marks success, and the platform goes in obj so handleMessage can tell Sina from
		// Renren.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		// Error messages carry no platform, so case 2 only shows a toast.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Must run before clicks do anything. It stores the content, inflates the layout into this
	 * view, binds views and listeners, creates ShareHelper and refreshes the platform icons. The
	 * order matters: findView needs the inflated layout and reads mUser, and the icon checks need
	 * the image views already found.
	 */
	public void setContentView(Object parentObj, int layoutResID, User user,
			String title, String shareText, String url, String shareImg,
			String shareImagePath, int shareSDKShareType) {
		this.parentObj = parentObj;
		this.mUser = user;
		this.shareTitle = title;
		this.shareText = shareText;
		this.shareUrl = url;
		this.shareImage = shareImg;
		this.mShareImagePath = shareImagePath;
		this.mShareSDKShareType = shareSDKShareType;
		inflate(getContext(), layoutResID, this);
		findView();
		setListener();
		initData(getContext());
		isClientValidQQ();
		isClientValidWx();
		isBundleRenren();
		isBundleSinaWeibo();
	}

	/**
	 * 设置监听
	 */
	public void setListener() {
		// Any button may be absent from a given layout, so each is null-checked before binding.
		if (mViewEmpty != null) {
			mViewEmpty.setOnClickListener(this);
		}
		if (mBtnQQ != null) {
			mBtnQQ.setOnClickListener(this);
		}
		if (mBtnQzone != null) {
			mBtnQzone.setOnClickListener(this);
		}
		if (mBtnWx != null) {
			mBtnWx.setOnClickListener(this);
		}
		if (mBtnWxCicle != null) {
			mBtnWxCicle.setOnClickListener(this);
		}
		if (mBtnRenRen != null) {
			mBtnRenRen.setOnClickListener(this);
		}
		if (mBtnSina != null) {
			mBtnSina.setOnClickListener(this);
		}
		if (mBtnCopyUrl != null) {
			mBtnCopyUrl.setOnClickListener(this);
		}
		if (mBtnSaveCard != null) {
			mBtnSaveCard.setOnClickListener(this);
		}
	}

	/**
	 * Setters only replace stored values; the next click uses them, and the inflated views are not
	 * touched.
	 */
	public void setShareImagePath(String shareImagePath) {
		this.mShareImagePath = shareImagePath;
	}

	public void setShareImg(String shareImg) {
		this.shareImage = shareImg;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareUser(User user) {
		this.mUser = user;
	}

}
