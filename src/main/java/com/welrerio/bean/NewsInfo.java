/*
 * Data holder for one news entry: the sender's fields, a long creation time, the label concerned,
 * the message text and comment type.
 */
package com.welrerio.bean;

public class NewsInfo {
	public String from_user_pic;
	public String from_cuser_name;
	public String from_cuser_department;
	public String from_cuser_id;
	public long create_time;
	public String label_username;
	public String label;
	public int lable_type;
	public int comment_type;
	public String to_user_name;
	public String message;
	public String label_id;
	public String cuser_id;
}
