package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share service's WechatMoments platform (see Platform). */
public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}
