/*
 * Holds one user's profile as public fields, mostly strings. No parsing happens in this class, so
 * other code fills it.
 */
package com.zm.bean;

public class UserBean {
	public String id;
	public String cuser_id;
	public String user_name;
	public String user_pic;//头像
	public String client_id;	
	public String client_name;//学校
	public String user_code;
	public String school_id;
	public String school_name;
	public String reg_time;
	public String reg_status;
	public String user_number;//学号
	public String user_phone;//电话
	public String user_email;//Email
	public String constellation;//星座
	public String department;//系部
	public String usertoken;
	/**
	 * user_gender is an int, unlike the string fields around it, so it is 0 when never set;
	 * editFlag likewise starts false.
	 */
	public int user_gender;//用户性别
	public String user_status;
	public String create_time;
	public String school_time;//入学时间
	public String user_hometown;//家乡
	public String user_interest;//兴趣
	public String user_league;//社团
	public String new_student;//新生
	public String new_stud_pic;//新生头像
	public String user_pass;
	public String is_system;
	public String is_admin;//管理员
	
	public boolean editFlag=false;
	public String qq;//QQ
	public String msn;
}
