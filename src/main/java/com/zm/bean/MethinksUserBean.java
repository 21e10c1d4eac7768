package com.zm.bean;

import java.io.Serializable;

/**
 * Author of a record, filled from the nested "user" object. Every field is a String, even ones
 * sent as numbers such as reg_time, and the parser passes null, not "", as the fallback.
 */
public class MethinksUserBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public  String id;//: "a1f9cc23c21bc10e",//用户Id
	public  String user_name;//: "",//用户名称
	public  String user_pic;//: "", //用户头像
	public  String school_id;//, //学校Id
	public  String client_id;//": 23,
	public  String user_pass;//: "",
	public  String reg_time;//": 1450094638,
	/**
	 * One of the codes 1 to 8 listed below, kept as a String.
	 */
	public  String user_status;//
	public  String user_phone;//": "",
	public  String new_student;//": "1",
	public  String user_gender;//": 1, 性别
	public  String department;//": 3, 院系
	public  String school_time;//": 1, 入学时间
	public  String constellation;//":"0", 星座
	public  String create_time;//":"1450094640", 创建时间
	public  String reg_status;//":"1",
	public  String is_admin;//":"1", 是否是app管理者
	public  String is_system;//":"2", 是否是系统消息
	public  String user_interest;//":"", 爱好
	public  String user_hometown;//":"", 故乡
	
	//id -----------------------------用户Id-----------String类型
	//user_name----------------- -----用户名称--------String类型 ------------
	//user_pic----------------- ------用户头像--------String类型 
	//user_status ------------------ 用户状态------String类型 
	//user_status为1表示 普通用户
	//user_status为2表示 未通过认证的Loge用户
	//user_status为3表示 徽章用户
	//user_status为4表示 用户已被认证的Loge用户
	//user_status为5表示 用户被加入黑名单
	//user_status为6表示 掌门Loge用户
	//user_status为7表示 记录用户
	//user_status为8表示 是Lget大家庭的一员{包括体制内、外}
}
