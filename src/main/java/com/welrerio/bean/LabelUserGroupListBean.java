/*
 * Serializable user group: id, type id, title, description, is_label_qa flag and its list of User
 * entries.
 */
package com.welrerio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelUserGroupListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String type_id;
	public String type_title;
	public String type_desc;
	public int is_label_qa;
	public ArrayList<User> users;
}
