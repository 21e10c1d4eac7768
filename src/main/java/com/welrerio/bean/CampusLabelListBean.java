/*
 * Plain fields for a campus label list: the labels, two single labels, a count, two int fields and
 * a name.
 */
package com.welrerio.bean;

import java.util.ArrayList;

public class CampusLabelListBean {
	public ArrayList<LabelBean> labels;
	public LabelBean hot_label;
	public LabelBean recomd_label;
	public int user_count;
	public int is_user_pic;
	public int is_user_name;
	public String client_name;
}
