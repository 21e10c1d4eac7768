package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share SDK's entry point: one Platform object per name for the whole process,
 * so that a sign-in made on one screen holds on the next.
 */
public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			try {
				platform = (Platform) Class.forName(packageOf(name) + "." + name).newInstance();
			} catch (Exception e) {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}

	private static String packageOf(String name) {
		if ("Renren".equals(name)) {
			return "cn.sharesdk.renren";
		} else if ("SinaWeibo".equals(name)) {
			return "cn.sharesdk.sina.weibo";
		} else if ("QQ".equals(name)) {
			return "cn.sharesdk.tencent.qq";
		} else if ("QZone".equals(name)) {
			return "cn.sharesdk.tencent.qzone";
		} else if ("TencentWeibo".equals(name)) {
			return "cn.sharesdk.tencent.weibo";
		} else if ("Wechat".equals(name)) {
			return "cn.sharesdk.wechat.friends";
		}
		return "cn.sharesdk.wechat.moments";
	}
}
