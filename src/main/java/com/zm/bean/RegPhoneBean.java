/*
 * Parses a phone registration response. parseJson copies status and code from the "success" object
 * into a new systemBean and reads user_phone and checksum from its "content" object, then returns
 * this same instance.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import org.json.JSONObject;

public class RegPhoneBean implements BaseParse {
    
	public SystemBean systemBean;
	public String user_phone = "";
	public String checksum = "";

	@Override
	public Object parseJson(String response) {
		String json = response;

		JSONObject jSONObjectRoot = new JSONObject();
		jSONObjectRoot = JsonUtils.getJSONObject(json, "success", null);
		
		// Starts as an empty object rather than null, so when no "success" object is found the
		// block below still runs against it and overwrites user_phone and checksum with lookups on
		// an empty object.
		JSONObject jSONObject = new JSONObject();

		if(jSONObjectRoot != null) {
			systemBean = new SystemBean();
			// Becomes null when "success" has no "content", which skips the block below and keeps
			// the previous phone and checksum.
			jSONObject = JsonUtils.getJSONObject(jSONObjectRoot, "content", null);
			systemBean.status = JsonUtils.getString(jSONObjectRoot, "status", "");
			systemBean.code = JsonUtils.getString(jSONObjectRoot, "code", "");
		}
		
		if(jSONObject != null) {
			this.user_phone = JsonUtils.getString(jSONObject, "user_phone", "");
			this.checksum = JsonUtils.getString(jSONObject, "checksum", "");
		}

		return RegPhoneBean.this;
	}

}
