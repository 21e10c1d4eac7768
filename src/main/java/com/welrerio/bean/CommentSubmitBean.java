/*
 * Fields for posting a comment or reply: label, text, type and the user being answered.
 */
package com.welrerio.bean;

public class CommentSubmitBean {
	public long label_id;
	public String comments;
	/** 0 评论, 2 回复 */
	public int type;
	public long to_userid;
	public String to_username;
}
