/*
 * Top-level holder of a list of ProvinceBean, each with its schools.
 */
package com.welrerio.bean;

import java.util.ArrayList;

public class SchoolListBean {
	public ArrayList<ProvinceBean> province;
}
