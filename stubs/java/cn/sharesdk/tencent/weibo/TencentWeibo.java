package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share service's TencentWeibo platform (see Platform). */
public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}
}
