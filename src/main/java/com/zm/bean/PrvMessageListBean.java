/*
 * Parses a private-message conversation response into this instance. parseJson always copies etag,
 * status, code and type from the "success" object. Only when code is the string "200" and a
 * "content" object exists does it fill the other user's id, name, icon, system flag, picture
 * server, the "more" paging flag and pmlist. Each pmlist entry is a PMessageBean whose extra
 * fields depend on its message type. It returns this same instance.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrvMessageListBean implements BaseParse<Object>{
	
	/**是否是系统号 1是  0 不是 **/
	public String is_system;
	/**图像服务器地址**/
	public String picserver;
	/**用户图标**/
	public String usericon;
	/**用户名**/
	public String username;
	/**用户id**/
	public String userid;
	/**是否有更多,0：不是1：是**/
	public String more;
	/**
	 * These four are read from the root whatever the code value is.
	 */
	public String etag; 
	public String status; 
	public String code;
	public String type;
	public String sys_time;
	public String refinfo;
	public String refinfo_pic;
	/**对话列表**/
	public ArrayList<PMessageBean> pmlist;
	

	@Override
	public Object parseJson(String response) {
		String json = response;
		JSONObject jSONObject = new JSONObject();
		jSONObject = JsonUtils.getJSONObject(json, "success", null);
		
		if(jSONObject != null) {
			etag = JsonUtils.getString(jSONObject, "etag", "");
			status = JsonUtils.getString(jSONObject, "status", "");
			code = JsonUtils.getString(jSONObject, "code", "");
			type = JsonUtils.getString(jSONObject, "type", "");
			
			JSONObject jSONObjectContent = new JSONObject();
			jSONObjectContent = JsonUtils.getJSONObject(jSONObject, "content", null);
			
			// code is compared as a String; for example a code of "500" leaves userid, username
			// and pmlist as they were before the call.
			if("200".equals(this.code) &&jSONObjectContent != null) {
				this.userid = JsonUtils.getString(jSONObjectContent, "userid", "");
				this.is_system = JsonUtils.getString(jSONObjectContent, "is_system", "");
				this.username = JsonUtils.getString(jSONObjectContent, "username", "");
				this.usericon = JsonUtils.getString(jSONObjectContent, "usericon", "");
				this.picserver = JsonUtils.getString(jSONObjectContent, "picserver", "");
				this.more = JsonUtils.getString(jSONObjectContent, "more", "");
				
				
				JSONArray pmlistArray = new JSONArray();
				pmlistArray = JsonUtils.getJSONArray(jSONObjectContent, "pmlist", null);
				// pmlist stays null when the array is missing or empty.
				if(pmlistArray != null && pmlistArray.length() > 0) {
					pmlist = new ArrayList<PMessageBean>();
					for(int i = 0; i < pmlistArray.length(); i++) {
						// The try wraps one element, so an element that is not an object is
						// skipped and later elements are still parsed.
						try {
							PMessageBean pMessageBean = new PMessageBean();
							pMessageBean.messageid = JsonUtils.getString(pmlistArray.getJSONObject(i), "messageid", "");
							pMessageBean.send_userid = JsonUtils.getString(pmlistArray.getJSONObject(i), "send_userid", "");
							pMessageBean.receive_userid = JsonUtils.getString(pmlistArray.getJSONObject(i), "receive_userid", "");
							pMessageBean.message = JsonUtils.getString(pmlistArray.getJSONObject(i), "message", "");
							//客户端添加
							pMessageBean.sendtype = JsonUtils.getInt(pmlistArray.getJSONObject(i), "sendtype", 2);
							pMessageBean.messagetype = JsonUtils.getInt(pmlistArray.getJSONObject(i), "messagetype", 0);
							// Type 2 (image) reads a thumbnail path and type 3 (audio) a duration;
							// type 1 (text) and any other value read neither.
							if(2 == pMessageBean.messagetype) {
								pMessageBean.thumbnailpath = JsonUtils.getString(pmlistArray.getJSONObject(i), "thumbnailpath", "");
							}  else if (3 == pMessageBean.messagetype) {
								// Read with getInt and widened into the long timelength field; a
								// missing key gives 0.
								pMessageBean.timelength = JsonUtils.getInt(pmlistArray.getJSONObject(i), "timelength", 0);
							}
							//客户端
							pMessageBean.filepath = JsonUtils.getString(pmlistArray.getJSONObject(i), "filepath", "");
							pMessageBean.message_time = JsonUtils.getString(pmlistArray.getJSONObject(i), "message_time", "");
							pMessageBean.refinfo = JsonUtils.getString(pmlistArray.getJSONObject(i), "refinfo", "");
							pMessageBean.refinfo_pic = JsonUtils.getString(pmlistArray.getJSONObject(i), "refinfo_pic", "");
							pmlist.add(pMessageBean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Returns the receiver so the caller can cast the result back to this type.
		return PrvMessageListBean.this;
	}
}
