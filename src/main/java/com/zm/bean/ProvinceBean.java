/*
 * Carries one province's id, name, city and school counts as strings, and the list of its schools.
 */
package com.zm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String city_count;
	public String school_count;
	public String province_id;       //省份id
	public String province_name;    //省份名称
	public ArrayList<SchoolListBean> schoolList; // 省份下面学校列表
}
