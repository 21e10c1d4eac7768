/*
 * Plain data holder with four public string fields describing one contact user.
 */
package com.welrerio.bean;

public class ContactUserBean {
	public String cuser_id;
	public String user_name;
	public String user_pic;
	public String department;
}
