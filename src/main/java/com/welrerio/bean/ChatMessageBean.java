/*
 * One chat message: its text or image, time, direction and send state.
 */
package com.welrerio.bean;

public class ChatMessageBean {
	public String id;
	/** 1 我发的 */
	public int direct;
	public String msgText;
	public String msgImg;
	public String message_time;
	/** -2 发送中, -1 失败, 0 已发送 */
	public int progress;
}
