package com.zm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MethinksBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean send_flag = false;// 是否正在发送,false未发送，true正在发送
	public String id;// 记录Id
	public String cuser_id;// 发布者Id
	public String create_time;// 创建时间，unix时间戳
	public String push_time;// 推进时间
	public String push_desc;// 推进描述
	public String status;// ":"1",//记录状态,1表示正常 ,2表示删除
	public String content;// ":"思考的内容",
	public String metoo_count;// ":0, //加入旁观的次数
	public String school_id;// ":"", //学校Id
	public String think_tag;// ":"", //像什么
	public String report_id;// ":""", //关联举报原因Id
	public String department;// ":"2",院校
	public String tag_name;// ":"" ,标签名字
	public String pic;// ":" ,pic名字
	public String think_id;// ":" ,think的id
	public String report_type;// ":""
	public String report_ico;// ":""
	/**
	 * Starts at "3" rather than null; ComPanBean and MethinksListBean never set it.
	 */
	public String user_status = "3";// :"2" ,返回的时候这里应该是3
	public String user_name;// ":"", //用户名称
	public String user_pic;// ":"", //用户头像
	public String thinksid;// ":"", //想真相Id
	public String type;// ":"", //记录类型,1表示我思考的内容

	// ":"0", 支持，显示在UI绑定数据的时候可以忽略这个字段
	public String methink_status;

	/**
	 * ComPanBean fills its own cardInfosList, not this one.
	 */
	public ArrayList<CardInfoBean> cardInfosList;

	/**
	 * Created eagerly so parsers can assign its fields without a null check.
	 */
	public MethinksUserBean methinksUserBean = new MethinksUserBean();// 发表Think对象

}
