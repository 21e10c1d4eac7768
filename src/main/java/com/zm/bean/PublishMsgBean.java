/*
 * Carries the fields of a post to be published, each a String that starts as "" so none is null
 * until assigned. toString lists every field, usertoken included.
 */
package com.zm.bean;

import java.io.Serializable;

public class PublishMsgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cuser_id = "";
	public String report_type = "";
	public String vote = ""; // 1: yes 0: no
	public String valid_hours = "";
	public String report_content = "";
	public String usertoken = "";
	public String latitude = "";
	public String longitude = "";
	public String Img = "";

	@Override
	public String toString() {
		return "PublishMsgBean [cuser_id=" + cuser_id + ", report_type="
				+ report_type + ", vote=" + vote + ", valid_hours="
				+ valid_hours + ", report_content=" + report_content
				+ ", usertoken=" + usertoken + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", Img=" + Img + "]";
	}

}
