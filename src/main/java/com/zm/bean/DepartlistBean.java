/*
 * Parses a response into department entries plus three lists (shenjingbing, shetuan, hometown)
 * whose elements each carry id, school_id, dic_name and dic_code, and a SystemBean holding status,
 * code and type from the success object. Lists follow array order, and each element is added even
 * when reading it throws. parseJson works in place and returns this.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartlistBean implements BaseParse{
	public ArrayList<DepartBean> departList;
	/**
	 * The three ShenjJingBingBean lists are created only when their array key is present, so each
	 * stays null, or keeps an earlier call's value, when its key is missing, unlike departList.
	 */
	public ArrayList<ShenjJingBingBean> shenjingbingList;
	public ArrayList<ShenjJingBingBean> shetuanList;
	public ArrayList<ShenjJingBingBean> hometownList;
	
	public SystemBean systemBean;
	
	@Override
	public Object parseJson(String json) {
		JSONObject jsonObjectSuccess =new JSONObject();
		JSONObject jsonObjectContent = new JSONObject();
		// departList is reset before any lookup, so after every call it is non-null: the parsed
		// list when department is present and an empty list otherwise, even if an earlier call had
		// filled it.
		departList = new ArrayList<DepartBean>();
		
		jsonObjectSuccess = JsonUtils.getJSONObject(json, "success", null);
		jsonObjectContent = JsonUtils.getJSONObject(jsonObjectSuccess, "content", null);
		if(null!=jsonObjectSuccess){
			// systemBean is replaced only when success is present; otherwise the object from an
			// earlier call, or null, is kept.
			systemBean=new SystemBean();
			systemBean.status=JsonUtils.getString(jsonObjectSuccess, "status", "");
			systemBean.code=JsonUtils.getString(jsonObjectSuccess, "code", "");	
			systemBean.type=JsonUtils.getString(jsonObjectSuccess, "type", "");
		}
		if(null!=jsonObjectContent){
			JSONArray jsonArrayList=new JSONArray();
			jsonArrayList = JsonUtils.getJSONArray(jsonObjectContent, "department", null);
			if(null!=jsonArrayList){
				int length=jsonArrayList.length();
				// A second fresh list replaces the one made at the top, so the result holds only
				// this response's departments.
				departList = new ArrayList<DepartBean>();
				for (int i = 0; i < length; i++) {
					DepartBean departBean=new DepartBean();
					
					try {
						departBean.id=JsonUtils.getString(jsonArrayList.getJSONObject(i), "id", "");
						departBean.school_id=JsonUtils.getString(jsonArrayList.getJSONObject(i), "school_id", "");
						departBean.dp_name=JsonUtils.getString(jsonArrayList.getJSONObject(i), "dp_name", "");
						departBean.dp_desc=JsonUtils.getString(jsonArrayList.getJSONObject(i), "dp_desc", "");
					} catch (JSONException e) {
						// The exception is only printed and the partly filled bean is still added,
						// so the list length matches the array length.
						e.printStackTrace();
					}
					departList.add(departBean);
				}
			}
			
			
			
			
			
			
			
			
			//----shenjingbing------------------------
			jsonArrayList=new JSONArray();
			// jsonArrayList is reused for each section but reassigned from its own key each time,
			// so a missing shenjingbing key gives null here rather than the department array.
			jsonArrayList = JsonUtils.getJSONArray(jsonObjectContent, "shenjingbing", null);
			if(null!=jsonArrayList){
				int length=jsonArrayList.length();
				shenjingbingList = new ArrayList<ShenjJingBingBean>();
				for (int i = 0; i < length; i++) {
					ShenjJingBingBean shenjJingBingBean=new ShenjJingBingBean();
					
					try {
						shenjJingBingBean.id=JsonUtils.getString(jsonArrayList.getJSONObject(i), "id", "");
						shenjJingBingBean.school_id=JsonUtils.getString(jsonArrayList.getJSONObject(i), "school_id", "");
						shenjJingBingBean.dic_name=JsonUtils.getString(jsonArrayList.getJSONObject(i), "dic_name", "");
						shenjJingBingBean.dic_code=JsonUtils.getString(jsonArrayList.getJSONObject(i), "dic_code", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					shenjingbingList.add(shenjJingBingBean);
				}
			}
			
			
			
			
			
			//--------------------shetuan---------------
			jsonArrayList=new JSONArray();
			jsonArrayList = JsonUtils.getJSONArray(jsonObjectContent, "shetuan", null);
			if(null!=jsonArrayList){
				int length=jsonArrayList.length();
				shetuanList = new ArrayList<ShenjJingBingBean>();
				for (int i = 0; i < length; i++) {
					ShenjJingBingBean shenjJingBingBean=new ShenjJingBingBean();
					
					try {
						shenjJingBingBean.id=JsonUtils.getString(jsonArrayList.getJSONObject(i), "id", "");
						shenjJingBingBean.school_id=JsonUtils.getString(jsonArrayList.getJSONObject(i), "school_id", "");
						shenjJingBingBean.dic_name=JsonUtils.getString(jsonArrayList.getJSONObject(i), "dic_name", "");
						shenjJingBingBean.dic_code=JsonUtils.getString(jsonArrayList.getJSONObject(i), "dic_code", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					shetuanList.add(shenjJingBingBean);
				}
			}
			
			
			
			
			//-----hometown------------------------
			jsonArrayList=new JSONArray();
			jsonArrayList = JsonUtils.getJSONArray(jsonObjectContent, "hometown", null);
			if(null!=jsonArrayList){
				int length=jsonArrayList.length();
				// Same shape as the shenjingbing and shetuan sections; only the key and the target
				// list differ.
				hometownList= new ArrayList<ShenjJingBingBean>();
				for (int i = 0; i < length; i++) {
					ShenjJingBingBean shenjJingBingBean=new ShenjJingBingBean();
					
					try {
						shenjJingBingBean.id=JsonUtils.getString(jsonArrayList.getJSONObject(i), "id", "");
						shenjJingBingBean.school_id=JsonUtils.getString(jsonArrayList.getJSONObject(i), "school_id", "");
						shenjJingBingBean.dic_name=JsonUtils.getString(jsonArrayList.getJSONObject(i), "dic_name", "");
						shenjJingBingBean.dic_code=JsonUtils.getString(jsonArrayList.getJSONObject(i), "dic_code", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					hometownList.add(shenjJingBingBean);
				}
			}
			
			
			
			
		}
		
		// The caller gets this same instance back, with the lists it asked for set as described
		// above.
		return this;
	}
}
