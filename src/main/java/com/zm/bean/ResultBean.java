/*
 * Parses a short action reply and returns this. Status fields come from the "success" envelope,
 * and result, report_id and count come from its "content" object.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import org.json.JSONObject;

public class ResultBean implements BaseParse{
	  public String sys_time;
	  public String etag;
	  public String status;
	  public String code;
	  public String type;
	  /**
	   * total_page and pic_server are not assigned by parseJson. count is kept as a string here,
	   * unlike the int count in ReportDetailBean.
	   */
	  public String total_page;
	  public String count;
	  public String pic_server;
	  public String result;
	  public String report_id;
	@Override
	public Object parseJson(String json) {
		 JSONObject obj=new JSONObject();
		 JSONObject resut=new JSONObject();
		 resut = JsonUtils.getJSONObject(json, "success", null);
		 if(resut!=null){
			 obj=JsonUtils.getJSONObject(resut, "content", null);
			 sys_time = JsonUtils.getString(resut, "sys_time", "");
			 etag = JsonUtils.getString(resut, "etag", "");
			 status = JsonUtils.getString(resut, "status", "");
			 code = JsonUtils.getString(resut, "code", "");
			 type = JsonUtils.getString(resut, "type", "");
			 if(obj!=null){
				 result=JsonUtils.getString(obj, "result", "");
				 report_id=JsonUtils.getString(obj, "report_id", "");
				 count=JsonUtils.getString(obj, "count", "");
			 }
		 }

		return this;
	}

}
