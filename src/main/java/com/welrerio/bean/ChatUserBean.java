/*
 * One chat partner entry with id, name, icon, last message and time, and unread count; it is
 * Serializable.
 */
package com.welrerio.bean;

import java.io.Serializable;

public class ChatUserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public static String IMG_MSG_TIP = "[图片]";

	public String userid;
	public String username;
	public String usericon;
	public String lastmessage;
	public long lasttime;
	public int unreadcount;
}
