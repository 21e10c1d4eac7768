/*
 * Holds one private message and converts messages to and from JSON. toJsonString writes seven
 * fields of this message as a JSON object string. getJsonString reads a JSON array string with the
 * same keys into new beans, stores the list in pmList and returns it. thumbnailpath, timelength,
 * sendtype, isMySelf and the refinfo fields appear in neither JSON form.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMessageBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**缩略图路径**/
	public String thumbnailpath;
	/**语音时长**/
	public long timelength;
	/**客户端用**/
	public int messagetype;  //1 字符消息  2 图片消息 3 音频消息
	/**客户端用**/
	public int sendtype;  //1 发送  2 接受  
	/**是否是我发送的消息**/
	public String isMySelf = "0";  
	public String receive_userid;
	public String send_userid;
	public String messageid;
	public String message;
	public String filepath;
	public String message_time;
	public String refinfo;
	public String refinfo_pic;
	public ArrayList<PMessageBean> pmList;
	
	/**
	 * messagetype is written as a number; String fields that are null produce no key, since
	 * org.json drops a key put with a null value.
	 */
	public String toJsonString() {
		JSONObject jSONObject = new JSONObject();
		
		try {
			jSONObject.put("receive_userid", receive_userid);
			jSONObject.put("messageid", messageid);
			jSONObject.put("send_userid", send_userid);
			jSONObject.put("message", message);
			jSONObject.put("messagetype", messagetype);
			jSONObject.put("filepath", filepath);
			jSONObject.put("message_time", message_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jSONObject.toString();
	}
	
	
	/**
	 * pmList is replaced on each call. A string that is not a JSON array, or an element that is
	 * not an object, is caught below and the list keeps the entries parsed before the failure;
	 * "[]" returns an empty list.
	 */
	public ArrayList<PMessageBean> getJsonString(String pmbJson) {
		pmList = new ArrayList<PMessageBean>();
		try {
			
			JSONArray pListArray = new JSONArray(pmbJson);
			if(pListArray != null && pListArray.length() > 0) {
				for(int i = 0; i < pListArray.length(); i++) {
					PMessageBean pMessageBean = new PMessageBean();
					pMessageBean.messageid = JsonUtils.getString(pListArray.getJSONObject(i), "messageid", "");
					pMessageBean.send_userid = JsonUtils.getString(pListArray.getJSONObject(i), "send_userid", "");
					pMessageBean.receive_userid = JsonUtils.getString(pListArray.getJSONObject(i), "receive_userid", "");
					pMessageBean.message = JsonUtils.getString(pListArray.getJSONObject(i), "message", "");
					// A missing messagetype becomes 0, which matches none of the 1, 2 or 3 codes
					// listed on the field.
					pMessageBean.messagetype = JsonUtils.getInt(pListArray.getJSONObject(i), "messagetype", 0);
					pMessageBean.filepath = JsonUtils.getString(pListArray.getJSONObject(i), "filepath", "");
					pMessageBean.message_time = JsonUtils.getString(pListArray.getJSONObject(i), "message_time", "");
					pmList.add(pMessageBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pmList;
	}

}
