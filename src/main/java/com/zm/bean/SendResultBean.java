/*
 * Parses the reply to a posted entry and returns this. Status fields come from the "success"
 * envelope, paging values from "content", and a "me_think" object fills methinksBean.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import org.json.JSONObject;

public class SendResultBean implements BaseParse {
	public String sys_time;
	public String etag;
	public String status;
	public String code;
	public String type;
	public String total_page;
	/**
	 * total_count is a string here, while ReportDetailBean reads it as an int.
	 */
	public String total_count;
	public String pic_server;
	public MethinksBean methinksBean;

	@Override
	public Object parseJson(String json) {
		JSONObject obj = new JSONObject();
		JSONObject resut = new JSONObject();
		resut = JsonUtils.getJSONObject(json, "success", null);
		if (resut != null) {
			obj = JsonUtils.getJSONObject(resut, "content", null);
			sys_time = JsonUtils.getString(resut, "sys_time", "");
			etag = JsonUtils.getString(resut, "etag", "");
			status = JsonUtils.getString(resut, "status", "");
			code = JsonUtils.getString(resut, "code", "");
			type = JsonUtils.getString(resut, "type", "");
			if (obj != null) {
				total_page = JsonUtils.getString(obj, "total_page", "");
				pic_server = JsonUtils.getString(obj, "pic_server", "");
				total_count = JsonUtils.getString(obj, "total_count", "");

				// methinksBean is created whenever content is present, even if "me_think" is
				// missing. In that case callers get a non-null bean with unset fields. When
				// content or the envelope is missing, it keeps its previous value.
				methinksBean = new MethinksBean();
				JSONObject resultobj = new JSONObject();
				resultobj = JsonUtils.getJSONObject(obj, "me_think", null);
				if (resultobj != null) {
					methinksBean.id=JsonUtils.getString(resultobj, "id", "");
					methinksBean.cuser_id=JsonUtils.getString(resultobj, "cuser_id", "");
					methinksBean.create_time=JsonUtils.getString(resultobj, "create_time", "");
					methinksBean.push_time=JsonUtils.getString(resultobj, "push_time", "");
					methinksBean.status=JsonUtils.getString(resultobj, "status", "");
					methinksBean.content=JsonUtils.getString(resultobj, "content", "");
					methinksBean.think_tag=JsonUtils.getString(resultobj, "think_tag", "");
					methinksBean.school_id=JsonUtils.getString(resultobj, "school_id", "");
					methinksBean.type=JsonUtils.getString(resultobj, "type", "");
					methinksBean.methink_status=JsonUtils.getString(resultobj, "methink_status", "");
				}
				
			}
		}
		return this;
	}

}
