/*
 * Parses a tag-list reply. The "success" envelope fills a SystemBean, and the "report_tags" array
 * inside its "content" becomes ReportTags entries in rTagsList. parseJson fills fields in place
 * and returns this.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportTagsBean  implements BaseParse{
	public SystemBean systemBean;
	/**
	 * This pic_server field is not assigned by parseJson; the parsed value lands in
	 * systemBean.pic_server instead.
	 */
	public String pic_server;
	public ArrayList<ReportTags> rTagsList;
	@Override
	public Object parseJson(String json) {
		// obj starts as an empty object rather than null, so it is non-null even when no envelope
		// was found. The systemBean test below is what keeps the content block from running in
		// that case.
		JSONObject obj = new JSONObject();
		JSONObject resut = new JSONObject();
		resut = JsonUtils.getJSONObject(json, "success", null);
		if (resut != null) {
			systemBean=new SystemBean();
			systemBean.code=JsonUtils.getString(resut, "code", "");
			systemBean.message=JsonUtils.getString(resut, "message", "");
			systemBean.pic_server=JsonUtils.getString(resut, "pic_server", "");
			systemBean.status=JsonUtils.getString(resut, "status", "");
			systemBean.sys_time=JsonUtils.getString(resut, "sys_time", "");
			systemBean.type=JsonUtils.getString(resut, "type", "");
			obj = JsonUtils.getJSONObject(resut, "content", null);
		}
		// systemBean is only created when the response has a "success" object
		if(obj!=null && systemBean!=null){
			// Overwrites the envelope-level pic_server read above with the one from content,
			// passing null rather than "" as fallback.
			systemBean.pic_server=JsonUtils.getString(obj, "pic_server", null);
			JSONArray report_tags = new JSONArray();
			report_tags = JsonUtils.getJSONArray(obj, "report_tags", null);
			// rTagsList is only created for a non-empty array, so a missing or empty "report_tags"
			// leaves it null on a fresh instance.
			if (report_tags != null && report_tags.length() > 0) {
				rTagsList = new ArrayList<ReportTags>();
				for (int a = 0; a < report_tags.length(); a++) {
					ReportTags rt=new ReportTags();
					try {
						rt.id=JsonUtils.getString(report_tags.getJSONObject(a), "id", "");
						rt.report_type=JsonUtils.getString(report_tags.getJSONObject(a), "report_type", "");
						rt.tag_name=JsonUtils.getString(report_tags.getJSONObject(a), "tag_name", "");
						rt.tag_ico=JsonUtils.getString(report_tags.getJSONObject(a), "tag_ico", "");
						rt.tag_desc=JsonUtils.getString(report_tags.getJSONObject(a), "tag_desc", "");
						rt.status=JsonUtils.getString(report_tags.getJSONObject(a), "status", "");
						rt.order_by=JsonUtils.getString(report_tags.getJSONObject(a), "order_by", "");
						rt.is_force_pic=JsonUtils.getString(report_tags.getJSONObject(a), "is_force_pic", "");
						// The add sits inside the try, so a tag whose element fails to read is
						// logged and dropped. If one of 4 elements throws, rTagsList holds 3.
						rTagsList.add(rt);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return this;
	}
}
