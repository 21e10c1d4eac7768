/*
 * School id, school name and a client name, all strings.
 */
package com.welrerio.bean;

public class SchoolBean {
	public String school_id;
	public String school_name;
	public String client_name;
}
