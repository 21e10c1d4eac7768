/*
 * Parses a methinks page response: a SystemBean gets code, sys_time, message, pic_server, status
 * and type from the success object, and the content object inside it supplies paging strings, a
 * picture-server prefix and the methinks array. Each array element that reads without error
 * becomes a MethinksBean, and parseJson returns this filled instance.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MethinksListBean implements BaseParse{
	
	
	/**
	 * Kept as a string here, while ComPanBean reads its total_count as an int.
	 */
	public String total_count;//":"4", //总纪录条数
	public String total_page;//":"4", //总页数
	public String pic_server;//":"http:\/\/203.0.113.10\/", //拼接地址用的前缀
	
	public ArrayList<MethinksBean> methinkslist;
	
	public SystemBean systemBean;
	
	@Override
	public Object parseJson(String json) {
		JSONObject jsonObjectSuccess =new JSONObject();
		// Starts as an empty object and is replaced only inside the success branch, so without
		// success the block below still runs against this empty object.
		JSONObject jsonObjectContent = new JSONObject();
		
		jsonObjectSuccess = JsonUtils.getJSONObject(json, "success", null);
		if(null!=jsonObjectSuccess){
			systemBean=new SystemBean();
			systemBean.code=JsonUtils.getString(jsonObjectSuccess, "code", "");
			systemBean.sys_time=JsonUtils.getString(jsonObjectSuccess, "sys_time", "");
			systemBean.message=JsonUtils.getString(jsonObjectSuccess, "message", "");
			// pic_server is read from success into systemBean and again from content into this
			// object's own pic_server field.
			systemBean.pic_server=JsonUtils.getString(jsonObjectSuccess, "pic_server", "");
			systemBean.status=JsonUtils.getString(jsonObjectSuccess, "status", "");
			systemBean.type=JsonUtils.getString(jsonObjectSuccess, "type", "");
			
			jsonObjectContent=JsonUtils.getJSONObject(jsonObjectSuccess, "content", null);
		}
		
		if(null!=jsonObjectContent){
			JSONArray jsonArray=new JSONArray();
			total_page=JsonUtils.getString(jsonObjectContent, "total_page", "");
			pic_server=JsonUtils.getString(jsonObjectContent, "pic_server", "");
			total_count=JsonUtils.getString(jsonObjectContent, "total_count", "");
			jsonArray=JsonUtils.getJSONArray(jsonObjectContent, "methinks", null);
			// The list is created only for a present, non-empty array, so methinks: [] leaves
			// methinkslist null, or its old value on a reused instance.
			if(null!=jsonArray&&jsonArray.length()>0){
				methinkslist=new ArrayList<MethinksBean>();
				int length=jsonArray.length();
				
				for (int i = 0; i < length; i++) {
					MethinksBean methinksBean=new MethinksBean();
					try {
						methinksBean.id=JsonUtils.getString(jsonArray.getJSONObject(i),"id","");
						methinksBean.cuser_id=JsonUtils.getString(jsonArray.getJSONObject(i),"cuser_id","");
						methinksBean.create_time=JsonUtils.getString(jsonArray.getJSONObject(i),"create_time","");
						methinksBean.push_time=JsonUtils.getString(jsonArray.getJSONObject(i),"push_time","");
						methinksBean.status=JsonUtils.getString(jsonArray.getJSONObject(i),"status","");
						methinksBean.content=JsonUtils.getString(jsonArray.getJSONObject(i),"content","");
						methinksBean.metoo_count=JsonUtils.getString(jsonArray.getJSONObject(i),"metoo_count","");
						methinksBean.school_id=JsonUtils.getString(jsonArray.getJSONObject(i),"school_id","");
						methinksBean.think_tag=JsonUtils.getString(jsonArray.getJSONObject(i),"think_tag","");
						methinksBean.thinksid=JsonUtils.getString(jsonArray.getJSONObject(i),"thinksid","");
						methinksBean.type=JsonUtils.getString(jsonArray.getJSONObject(i),"type","");
						methinksBean.methink_status=JsonUtils.getString(jsonArray.getJSONObject(i),"methink_status","");
						// Adding inside the try means an element whose fields fail to read is
						// skipped, not added half-filled.
						methinkslist.add(methinksBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return this;
	}
	
	
}
