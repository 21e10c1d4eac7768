/*
 * Shares content to a single named platform through ShareSDK's OnekeyShare in silent mode. Each
 * shareTo method picks a platform and calls share, which sets the title, the text, at most one
 * image and, unless shareType is SHARE_IMAGE, the link. This object is registered as the callback.
 * On completion, error or cancel, it dismisses the host's progress dialog when the context is a
 * BaseFragAty.
 */
package com.welrerio.utils;

import android.content.Context;

import com.welrerio.base.BaseFragAty;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 通过ShareSDK分享到各平台
 */
public class ShareHelper implements PlatformActionListener {
	/** ShareSDK分享类型: 2 图片, 4 网页 */
	public static final int SHARE_IMAGE = 2;

	private Context context;
	/**
	 * Stays 0 until setShareType is called; any value other than SHARE_IMAGE lets a non-empty URL
	 * be attached.
	 */
	private int shareType;

	public ShareHelper(Context context) {
		this.context = context;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void shareToQQ(String title, String url, String text, String imageUrl, String imagePath) {
		share(QQ.NAME, title, url, text, imageUrl, imagePath);
	}

	public void shareToQZone(String title, String url, String text, String imageUrl, String imagePath) {
		share(QZone.NAME, title, url, text, imageUrl, imagePath);
	}

	public void shareToWechat(String title, String url, String text, String imageUrl, String imagePath) {
		share(Wechat.NAME, title, url, text, imageUrl, imagePath);
	}

	public void shareToWechatMoments(String title, String url, String text, String imageUrl, String imagePath) {
		share(WechatMoments.NAME, title, url, text, imageUrl, imagePath);
	}

	public void shareToRenren(String title, String url, String text, String imageUrl, String imagePath) {
		share(Renren.NAME, title, url, text, imageUrl, imagePath);
	}

	public void shareToSinaWeibo(String title, String url, String text, String imageUrl, String imagePath) {
		share(SinaWeibo.NAME, title, url, text, imageUrl, imagePath);
	}

	private void share(String platform, String title, String url, String text, String imageUrl, String imagePath) {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(platform);
		oks.setSilent(true);
		oks.setTitle(title);
		oks.setText(text);
		// A local path takes priority over an image URL; if both are empty, no image is set.
		if (!StringUtils.isEmpty(imagePath)) {
			oks.setImagePath(imagePath);
		} else if (!StringUtils.isEmpty(imageUrl)) {
			oks.setImageUrl(imageUrl);
		}
		// For an image share, the link is left off even when a URL is given.
		if (shareType != SHARE_IMAGE && !StringUtils.isEmpty(url)) {
			oks.setTitleUrl(url);
			oks.setUrl(url);
		}
		oks.setCallback(this);
		oks.show(context);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		done();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		done();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		done();
	}

	private void done() {
		// A context of any other type gets no dismissal.
		if (context instanceof BaseFragAty) {
			((BaseFragAty) context).cancleProcessDialog();
		}
	}
}
