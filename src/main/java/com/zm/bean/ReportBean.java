/*
 * Holds one post as returned by the server. Counts, flags, times and coordinates are all kept as
 * strings, location is an array of strings and votes are a list of VotesBean. The field comments
 * give the known codes for report_type and the status flags.
 */
package com.zm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String report_id;
	public String school_id;
	public String tag_name;
	public String tag_desc;
	public String think_content;
	public String total_count;
	public String user_name;
	public String user_pic;
	public String is_system;
	public String create_time;
	public String cuser_id;
	public String invalid_time;
	public String valid_hours;
	public String partake_time;
	
	public String report_type; //1 方便晒  2 就是想  3 投个票  4 正常帖 5 求帮忙 6 表扬信 7开炮 0 系统消息
	public String vote_status; //是否有定义投票值  1 表示有，0表示无
	public String partake_count; //对 正常帖 来说表示参与总人数，对投票帖来说表示有多少投票
	public String partake_user_count; //只有 求帮忙的参与 列表返回值时才有意义 表示参与的个数
	public String digg_status; //是否点过颂（1:点过颂, 0:没点过颂）
	public String digg_count;	//颂个数
	public String partake_status;
	public String chatcount; //求帮忙的评论个数
	public String status;
	public String longitude;
	public String latitude;
	public String attitude_count; //踩的个数
	public String attitude_status; //（踩的状态，0什么也没干过，1踩过，2取消踩）
	public String tips_status;  //（吐槽鸡的状态，0什么也没干过，1吐槽过鸡）
	public String page_view;
	public String report_ico;
	public String report_pic;
	/**
	 * An array here, while PartakeBean keeps location as a single String.
	 */
	public String[] location;
	public String report_content;
	public String client_id;
	public String methink_id;
	/**
	 * Vote options of the post; vote_status says whether any are defined.
	 */
	public ArrayList<VotesBean> votesList;

}
