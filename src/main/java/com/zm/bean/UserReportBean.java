/*
 * Holds one serializable summary of a user's report, with every value, including counts and the
 * creator flag, kept as a string.
 */
package com.zm.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserReportBean implements Serializable {
	public String reportid;
	public String reporttitle;
	public String constellation;//星座
	public String partakecount;//参与数
	public String iscreator;//创建者
	public String dotime;//距当前时间
	private static final long serialVersionUID = 1L;
}
