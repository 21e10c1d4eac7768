/*
 * Turns a server response wrapped in a "success" object into a status header, a list of
 * departments and a list of partake entries, all stored on this instance. parseJson first fills
 * systemBean from keys on the root object. It then reads the "department" and "partake" arrays
 * from the "content" object, building one bean per element with empty-string defaults for missing
 * keys. It returns this same instance, so callers read the public fields after the call. A field
 * whose part of the response is missing keeps whatever value it held before the call.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;
import com.zm.utils.zLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStudentPicBean implements BaseParse {

	/**
	 * One DepartBean per element of content.department, in array order. Stays null until a
	 * response with that array is parsed; an empty array gives an empty list.
	 */
	public ArrayList<DepartBean> departList;
	/**
	 * Stays null unless the "partake" array exists and has at least one element.
	 */
	public ArrayList<PartakeBean> partakeList;
	/**
	 * Created whenever a "success" object is found, even when it has no "content".
	 */
	public SystemBean systemBean;
	
	@Override
	public Object parseJson(String response) {
		String json = response; 
		
		JSONObject jSONObjectRoot = new JSONObject();
		// The empty object made above is replaced; the null default passed here is what the check
		// below tests for.
		jSONObjectRoot = JsonUtils.getJSONObject(json, "success", null);
		
		
		if(jSONObjectRoot != null) {
			
			JSONObject jSONObjectContent = new JSONObject();
			jSONObjectContent = JsonUtils.getJSONObject(jSONObjectRoot, "content", null);
			
			systemBean = new SystemBean();
			// Header values come from the root object itself, not from "content".
			systemBean.sys_time = JsonUtils.getString(jSONObjectRoot, "sys_time", "");
			systemBean.etag = JsonUtils.getString(jSONObjectRoot, "etag", "");
			systemBean.status = JsonUtils.getString(jSONObjectRoot, "status", "");
			systemBean.code = JsonUtils.getString(jSONObjectRoot, "code", "");
			systemBean.type = JsonUtils.getString(jSONObjectRoot, "type", "");
		
			if(jSONObjectContent != null) {
			
				//department
				JSONArray departArray = new JSONArray();
				departArray = JsonUtils.getJSONArray(jSONObjectContent, "department", null);
				if(departArray != null) {	
					// The list is created before the loop, so a zero-length array still yields an
					// empty list rather than null.
					int deportCount = departArray.length();
					departList = new ArrayList<DepartBean>();
					for(int dCount = 0; dCount < deportCount; dCount++ ) {
						DepartBean departBean = new DepartBean();
						// If an element is not an object, the exception is caught here and the
						// bean is still added with only the fields set before the failure.
						try {
							departBean.id = JsonUtils.getString(departArray.getJSONObject(dCount), "id", "");
							departBean.school_id = JsonUtils.getString(departArray.getJSONObject(dCount), "school_id", "");
							departBean.dp_name = JsonUtils.getString(departArray.getJSONObject(dCount), "dp_name", "");
							departBean.dp_desc = JsonUtils.getString(departArray.getJSONObject(dCount), "dp_desc", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						departList.add(departBean);
					}
				}
				// Runs even when no department array was found; the concatenation then logs
				// "null".
				zLog.i("json", "departArray:" + departList);
				
				//own newStudPic info 
				JSONArray partakeArray = new JSONArray();
				partakeArray = JsonUtils.getJSONArray(jSONObjectContent, "partake", null);

				// Unlike departments, an empty partake array leaves partakeList null.
				if(partakeArray != null && partakeArray.length() > 0) {
					partakeList = new ArrayList<PartakeBean>();
					for(int pCount = 0; pCount < partakeArray.length(); pCount++) {
						PartakeBean partakeBean = new PartakeBean();
						try {
							partakeBean.id = JsonUtils.getString(partakeArray.getJSONObject(pCount), "id", "");
							partakeBean.partake_id = JsonUtils.getString(partakeArray.getJSONObject(pCount), "partake_id", "");
							partakeBean.school_id = JsonUtils.getString(partakeArray.getJSONObject(pCount), "school_id", "");
							partakeBean.report_id = JsonUtils.getString(partakeArray.getJSONObject(pCount), "report_id", "");
							partakeBean.user_name = JsonUtils.getString(partakeArray.getJSONObject(pCount), "user_name", "");
							partakeBean.user_pic = JsonUtils.getString(partakeArray.getJSONObject(pCount), "user_pic", "");
							partakeBean.cuser_id = JsonUtils.getString(partakeArray.getJSONObject(pCount), "cuser_id", "");
							partakeBean.partake_content = JsonUtils.getString(partakeArray.getJSONObject(pCount), "partake_content", "");
							// Every value, including counts and coordinates, is kept as a String;
							// a missing key gives "".
							partakeBean.is_system = JsonUtils.getString(partakeArray.getJSONObject(pCount), "is_system", "");
							partakeBean.partake_pic = JsonUtils.getString(partakeArray.getJSONObject(pCount), "partake_pic", "");
							partakeBean.create_time = JsonUtils.getString(partakeArray.getJSONObject(pCount), "create_time", "");
							partakeBean.chatcount = JsonUtils.getString(partakeArray.getJSONObject(pCount), "chatcount", "");
							partakeBean.status = JsonUtils.getString(partakeArray.getJSONObject(pCount), "status", "");
							partakeBean.longitude = JsonUtils.getString(partakeArray.getJSONObject(pCount), "longitude", "");
							partakeBean.latitude = JsonUtils.getString(partakeArray.getJSONObject(pCount), "latitude", "");
							partakeBean.attitude_count = JsonUtils.getString(partakeArray.getJSONObject(pCount), "attitude_count", "");
							partakeBean.attitude_status = JsonUtils.getString(partakeArray.getJSONObject(pCount), "attitude_status", "");
							partakeBean.page_view = JsonUtils.getString(partakeArray.getJSONObject(pCount), "page_view", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						partakeList.add(partakeBean);
					}
					zLog.i("json", "partakeArray:" + partakeList.toString());
				}
				
			}
		}
		// Returns the receiver so the result can be cast back to this type by the caller.
		return NewStudentPicBean.this;
	}

}
