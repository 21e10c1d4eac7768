/*
 * Serializable user profile with school, contact and gender fields, the user's labels, a grade and
 * two counters.
 */
package com.welrerio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userid;
	public String user_name;
	public String head;
	public String schoolId;
	public String schoolName;
	public String client_name;
	public String department;
	public String phone;
	/**
	 * Defaults to "0", a value for which CircleImageView draws no gender ring.
	 */
	public String gender = "0";
	public String gender_text;
	public String gender_icon;
	public int grade;
	public String numOfSchool;
	public ArrayList<LabelBean> labels;
	public int currentSee;
	public int showedCount;
}
