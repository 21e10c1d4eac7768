/*
 * Reads the "success" envelope of a reply into code, status, type, url and message, and returns
 * this. etag, pic_server and sys_time are not set here; ReportTagsBean, for one, fills pic_server
 * and sys_time itself.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import org.json.JSONObject;

public class SystemBean implements BaseParse{
	public String code="";
	public String status="";
	public String type="";
	public String url="";
	public String message="";
	public String etag;
	public String pic_server="";
	public String sys_time="";
	@Override
	public Object parseJson(String json) {
		JSONObject obj=new JSONObject();
		obj = JsonUtils.getJSONObject(json, "success", null);
		if (obj!=null) {
			// Unlike the "" field initializers, these reads pass null as fallback.
			code=JsonUtils.getString(obj, "code", null);
			status=JsonUtils.getString(obj, "status", null);
			type=JsonUtils.getString(obj, "type", null);
			url=JsonUtils.getString(obj, "url", null);
			message=JsonUtils.getString(obj, "message", null);
		}
		return this;
	}

}
