/*
 * Parses the reply to sending a private message. parseJson copies status, code and type from the
 * "success" object into a new systemBean, and when code is "200" with a "content" object also
 * reads the new message id and the isblack flag. It returns this same instance.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import org.json.JSONObject;

public class PrvMessageSendBean implements BaseParse<Object> {
	
	public String messageid;
	public String isblack;
	public SystemBean systemBean;
	
	@Override
	public Object parseJson(String response) {
		String json = response;
		JSONObject jSONObjectRoot = JsonUtils.getJSONObject(json, "success", null);
		
		if(jSONObjectRoot != null) {
			
			systemBean = new SystemBean();
			systemBean.status = JsonUtils.getString(jSONObjectRoot, "status", "");
			systemBean.code = JsonUtils.getString(jSONObjectRoot, "code", "");
			systemBean.type = JsonUtils.getString(jSONObjectRoot, "type", "");
			
			JSONObject jsonObjectContent = JsonUtils.getJSONObject(jSONObjectRoot, "content", null);
			// On any other code messageid and isblack keep their previous values, null on a fresh
			// bean.
			if("200".equals(systemBean.code) &&  jsonObjectContent != null) {
				this.messageid = JsonUtils.getString(jsonObjectContent, "messageid", "");
				this.isblack = JsonUtils.getString(jsonObjectContent, "isblack", "");
			}
		}
		return PrvMessageSendBean.this;
	}

}
