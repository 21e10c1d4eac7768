package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for the share SDK's one-step share, an outside service that is not rebuilt: show()
 * shares what was set to the chosen platform at once and tells the callback. The last share is
 * kept in lastShare.
 */
public class OnekeyShare {
	public static HashMap<String, Object> lastShare;

	private final HashMap<String, Object> share = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void setTitle(String title) {
		share.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		share.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		share.put("text", text);
	}

	public void setImagePath(String imagePath) {
		share.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		share.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		share.put("url", url);
	}

	public void setComment(String comment) {
		share.put("comment", comment);
	}

	public void setSite(String site) {
		share.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		share.put("siteUrl", siteUrl);
	}

	public void setSilent(boolean silent) {
		share.put("silent", silent);
	}

	public void setPlatform(String platform) {
		share.put("platform", platform);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		lastShare = new HashMap<String, Object>(share);
		String name = (String) share.get("platform");
		Platform platform = name == null ? null : ShareSDK.getPlatform(context, name);
		if (callback != null) {
			callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>(share));
		}
	}
}
