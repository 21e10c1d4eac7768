package com.welrerio.bean;

import java.io.Serializable;

/**
 * 个推透传消息
 */
public class PushMsgBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 1 评论, 2 我也是, 3 升级, 4 唤醒, 5 打开网页, 6 推荐小黄条, 7 私信 */
	public int type;
	public String school;
	public String title;
	public String message;
	public String target;
}
