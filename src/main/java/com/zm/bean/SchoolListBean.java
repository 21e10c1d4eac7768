/*
 * Holds one school entry's id, name and client name as read by SchoolBean, and implements
 * Serializable.
 */
package com.zm.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SchoolListBean implements Serializable {
	public String school_id;
	public String school_name;
	public String client_name;
	private static final long serialVersionUID = 1L;
}
