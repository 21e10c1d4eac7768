/*
 * Wraps OnekeyShare to post the stored text and image URL to one named platform. Callers first set
 * the content, the image URL and optionally a page URL, then call sharePic with "SinaWeibo",
 * "TencentWeibo" or "Renren"; any other name does nothing. The share is configured and shown on a
 * new background thread, with a paListener attached as its callback.
 */
package com.zm.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareDetailUtils {

	private Context mContext;
	private String mContent;
	private String imgUrl;
	private paListener pListener;
	private String bimapPath;
	private String renrenPath;
	private String pageView;
	public static final int SHARE_OVER = 200;
	public static final int SINA = 1;
	public static final int QQ = 2;
	public static final int RENREN = 3;

	class paListener implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int arg1,
				HashMap<String, Object> arg2) {
			// The text before the first "@" in the platform's string form is compared with the SDK
			// platform class names below.
			String[] p = platform.toString().split("@");
			if ("cn.sharesdk.tencent.weibo.TencentWeibo".equals(p[0])) {

			} else if ("cn.sharesdk.tencent.qzone.QZone".equals(p[0])) {

			} else if ("cn.sharesdk.renren.Renren".equals(p[0])) {

			} else if ("cn.sharesdk.sina.weibo.SinaWeibo".equals(p[0])) {

			}

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

		}
	}

	public ShareDetailUtils(Context context) {
		mContext = context;
		pListener = new paListener();
	}

	/**
	 * Each accepted name is passed on with silent set to true.
	 */
	public void sharePic(final Context context, final String platformFore) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if ("SinaWeibo".equals(platformFore)) {
					showShare(true, "SinaWeibo");
				} else if ("TencentWeibo".equals(platformFore)) {
					showShare(true, "TencentWeibo");
				} else if ("Renren".equals(platformFore)) {
					showShare(true, "Renren");
				}

			}
		}).start();

	}

	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("竹马");
		// When no page URL was set through setPageView, both the title link and the site link fall
		// back to the fixed site address.
		if (pageView != null) {
			oks.setTitleUrl(pageView);
		} else {
			oks.setTitleUrl("http://www.share-site.example");
		}
		oks.setText(mContent);
		oks.setImageUrl(this.imgUrl);
		// The comment field repeats the share text.
		oks.setComment(getmContent());
		oks.setSite("竹马");
		if (pageView != null) {
			oks.setSiteUrl(pageView);
		} else {
			oks.setSiteUrl("http://www.share-site.example");
		}
		oks.setSilent(silent);
		// sharePic always passes one of its three names, so this branch always sets the platform.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(pListener);
		oks.show(mContext);
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public void setBimapPath(String bimapPath) {
		this.bimapPath = bimapPath;
	}

	public String getmContent() {
		return mContent;
	}

	public String getBimapPath() {
		return bimapPath;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	
	public String getRenrenPath() {
		return renrenPath;
	}

	public void setRenrenPath(String renrenPath) {
		this.renrenPath = renrenPath;
	}

	public void setPageView(String pageView) {
		this.pageView = pageView;
	}
	public String getPageView(){
		return this.pageView;
	}

}
