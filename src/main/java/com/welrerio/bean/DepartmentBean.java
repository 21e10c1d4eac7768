/*
 * Data holder carrying a single department name string, dp_name.
 */
package com.welrerio.bean;

public class DepartmentBean {
	public String dp_name;
}
