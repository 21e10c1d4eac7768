package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

/** Stand-in for the share service's Renren platform (see Platform). */
public class Renren extends Platform {
	public static final String NAME = "Renren";

	public Renren() {
		super(NAME);
	}
}
