/*
 * One comment: author, avatar, creation time as a long, type, reply target and text.
 */
package com.welrerio.bean;

public class CommentBean {
	public String id;
	public String cuser_id;
	public String user_name;
	public String user_pic;
	public long create_time;
	/** 2 回复 */
	public int comment_type;
	public String to_user_name;
	public String message;
}
