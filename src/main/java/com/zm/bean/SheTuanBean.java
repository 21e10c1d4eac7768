/*
 * Holds one serializable record of id, school_id, dic_code and dp_name, all plain public strings.
 */
package com.zm.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SheTuanBean implements Serializable {
	public String id;
	public String school_id;
	public String dic_code;
	public String dp_name;
	private static final long serialVersionUID = 1L;
}
