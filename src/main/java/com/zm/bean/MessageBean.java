/*
 * Serializable holder for one messagelist entry; MessageListBean fills it, reading userId as an
 * integer from the userid key.
 */
package com.zm.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String username;
	public String usericon;
	public String lastmessage;
	public String is_system;
	public String lasttime;
	public String unreadcount;
	public String picserver;
	public int userId;
	
}
