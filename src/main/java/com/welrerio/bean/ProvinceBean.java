/*
 * Province name with its list of SchoolBean entries.
 */
package com.welrerio.bean;

import java.util.ArrayList;

public class ProvinceBean {
	public String province_name;
	public ArrayList<SchoolBean> schools;
}
