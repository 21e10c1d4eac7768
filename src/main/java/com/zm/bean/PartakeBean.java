/*
 * Holds one partake entry and round-trips part of it through JSON for local storage. toJsonString
 * writes ten keys of this bean as a JSON object string. getJsonString parses such a string into a
 * new PartakeBean, stores it in the partakeBean field and returns it. The other fields, such as
 * id, coordinates and counts, are not carried through this form.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PartakeBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String partake_id;
	public String school_id;
	public String report_id;
	public String user_name;
	public String user_pic;
	public String cuser_id;
	public String partake_content;
	public String is_system;
	public String partake_pic;
	public String create_time;
	public String chatcount;
	public String status;
	public String longitude;
	public String latitude;
	public String page_view;
	public String attitude_status;
	public String attitude_count;
	public String location;
	public String big_pic;
	//for local data switch
	public boolean isMySelf = false;
	public boolean isFail = false;
	
	/**
	 * Holds the result of the latest getJsonString call; null until a parse succeeds, and left
	 * unchanged when parsing throws.
	 */
	public PartakeBean partakeBean;
	
	public String toJsonString() {
		
		JSONObject pbJson = new JSONObject();
		try {
			pbJson.put("partake_content", partake_content);
			pbJson.put("user_name", user_name);
			pbJson.put("cuser_id", cuser_id);
			pbJson.put("is_system", is_system);
			pbJson.put("attitude_status", attitude_status);
			pbJson.put("isMySelf", isMySelf);
			pbJson.put("user_pic", user_pic);
			pbJson.put("create_time", create_time);
			pbJson.put("partake_pic", partake_pic);
			// Written as true whatever this bean's isFail holds, so a bean restored by
			// getJsonString always comes back with isFail true.
			pbJson.put("isFail", true);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return pbJson.toString();
		
	}	
	
	/**
	 * Expects a JSON object string. Missing string keys become "", while isMySelf and isFail
	 * default to true; on invalid input the previous partakeBean, or null, is returned.
	 */
	public PartakeBean getJsonString (String pbJson) {
		
		try {
			
			JSONObject pbJsonObject = new JSONObject(pbJson);
			if(pbJsonObject != null) {
				partakeBean = new PartakeBean();
				partakeBean.partake_content = JsonUtils.getString(pbJsonObject, "partake_content", "");
				partakeBean.user_name = JsonUtils.getString(pbJsonObject, "user_name", "");
				partakeBean.cuser_id = JsonUtils.getString(pbJsonObject, "cuser_id", "");
				partakeBean.is_system = JsonUtils.getString(pbJsonObject, "is_system", "");
				partakeBean.attitude_status = JsonUtils.getString(pbJsonObject, "attitude_status", "");
				partakeBean.isMySelf = JsonUtils.getBoolean(pbJsonObject, "isMySelf", true);
				partakeBean.user_pic = JsonUtils.getString(pbJsonObject, "user_pic", "");
				partakeBean.create_time = JsonUtils.getString(pbJsonObject, "create_time", "");
				partakeBean.partake_pic = JsonUtils.getString(pbJsonObject, "partake_pic", "");
				partakeBean.isFail = JsonUtils.getBoolean(pbJsonObject, "isFail", true);
			}
			
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return partakeBean;
	}
	

}
