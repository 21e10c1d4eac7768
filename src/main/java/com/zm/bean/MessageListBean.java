/*
 * Parses a message-list response: status fields from success are copied whenever success is
 * present, but the messagelist array is read only when code equals the string "200". Each readable
 * element becomes a MessageBean in messageList, and parseJson returns this filled instance.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListBean implements BaseParse<Object> {

	public String sys_time;
	public String etag ;
	public String status ;
	public String code ;
	public String type;
	public String picserver;
	public ArrayList<MessageBean> messageList;
	
	@Override
	public Object parseJson(String json) {
		
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObjectContent = new JSONObject();
		jsonObject = JsonUtils.getJSONObject(json, "success", null);
		if(null!=jsonObject){
			sys_time =JsonUtils.getString(jsonObject, "sys_time", "");
			etag = JsonUtils.getString(jsonObject, "etag", "");
			status= JsonUtils.getString(jsonObject, "status", "");
			code = JsonUtils.getString(jsonObject, "code", "");
			type = JsonUtils.getString(jsonObject, "type", "");
			jsonObjectContent = JsonUtils.getJSONObject(jsonObject, "content", null);
			picserver = JsonUtils.getString(jsonObjectContent, "picserver", null);
			// String comparison, so a code of "201" or an empty code skips the list, and
			// messageList keeps whatever it held before, null on first use.
			if("200".equals(code)){
				JSONArray jsonArray = JsonUtils.getJSONArray(jsonObjectContent,"messagelist",null);
				MessageBean messageBean =null;
				// An empty or missing array leaves messageList null rather than empty.
				if(null != jsonArray&& jsonArray.length()>0){
					messageList = new ArrayList<MessageBean>();
					for(int i=0;i<jsonArray.length();i++){
						messageBean = new MessageBean();
						try {
							messageBean.username = JsonUtils.getString(jsonArray.getJSONObject(i), "username", "");
							messageBean.usericon = JsonUtils.getString(jsonArray.getJSONObject(i), "usericon", "");
							messageBean.lastmessage = JsonUtils.getString(jsonArray.getJSONObject(i), "lastmessage", "");
							messageBean.is_system = JsonUtils.getString(jsonArray.getJSONObject(i), "is_system", "");
							messageBean.lasttime = JsonUtils.getString(jsonArray.getJSONObject(i), "lasttime", "");
							messageBean.unreadcount = JsonUtils.getString(jsonArray.getJSONObject(i), "unreadcount", "");
							messageBean.userId = JsonUtils.getInt(jsonArray.getJSONObject(i), "userid", 0);
							// The add sits inside the try, so an element that throws is dropped: a
							// three-element array with one bad entry gives two beans.
							messageList.add(messageBean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return this;
	}

}
