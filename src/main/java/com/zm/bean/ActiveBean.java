/*
 * Fills its public string fields from a JSON response and returns itself: status, code and type
 * come from the top-level success object, and client_id, pic_server and new_student come from the
 * content object inside it.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import org.json.JSONObject;

public class ActiveBean implements BaseParse{
	
	public  String client_id="";//:"96",
	public  String status="";//:"200",
	public  String code="";//:”200”
	public  String sms_center="";//:"[SIM Network 2][SIM Network 1]",
	public  String type="";//:”api”
	public  String pic_server="";
	public  String new_student="";
	
	@Override
	public Object parseJson(String json) {
		JSONObject jsonObjectSuccess = new JSONObject();
		jsonObjectSuccess = JsonUtils.getJSONObject(json, "success", null);
        JSONObject jsonObjectContent = new JSONObject();
        if(null != jsonObjectSuccess){
        	jsonObjectContent = JsonUtils.getJSONObject(jsonObjectSuccess, "content", null);
        }
        // If success is missing, jsonObjectContent is still the empty object made above, not null,
        // so this block runs against that empty object.
        if(null != jsonObjectContent){
			client_id = JsonUtils.getString(jsonObjectContent, "client_id", "");
			pic_server = JsonUtils.getString(jsonObjectContent, "pic_server", "");
			new_student = JsonUtils.getString(jsonObjectContent, "new_student", "");
    	}
        status=JsonUtils.getString(jsonObjectSuccess, "status", "");
        code=JsonUtils.getString(jsonObjectSuccess, "code", "");
        type=JsonUtils.getString(jsonObjectSuccess, "type", "");
		return this;
	}
	
}
