/*
 * Parses a registration response into status data, session values and a user profile. parseJson
 * fills systemBean from keys on the "success" object. From its "content" object it reads
 * usertoken, pic_server, methink_status and new_stud_pic, and if content holds a "user" object,
 * builds a new UserBean from it. It returns this same instance for the caller to read.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;
import com.zm.utils.zLog;

import org.json.JSONObject;

public class RegisterBean implements BaseParse {

	public SystemBean systemBean;
	
	public UserBean userBean;
	/**
	 * Read from content, separate from userBean.usertoken, which comes from the nested "user"
	 * object.
	 */
	public String usertoken;
	/**
	 * Read from content; systemBean.pic_server is a separate value read from the root object.
	 */
	public String pic_server;
	public String methink_status; //发表状态界面有值，
	public String new_stud_pic; //新生照        “-1” 无新生照用户  空 正常情况
	
	@Override
	public Object parseJson(String response) {
		String json = response;
		
        // Starts as an empty object, not null: if "success" is missing, the block below still runs
        // on it and the four content fields are overwritten, while userBean is left unchanged.
        JSONObject content = new JSONObject();
        JSONObject jSONObjectRoot = new JSONObject();
        jSONObjectRoot = JsonUtils.getJSONObject(json, "success", null);

        if (jSONObjectRoot != null) { // success 返回结果
			systemBean = new SystemBean();
			systemBean.code = JsonUtils.getString(jSONObjectRoot, "code", "");
			systemBean.message = JsonUtils.getString(jSONObjectRoot, "message", "");
			systemBean.pic_server = JsonUtils.getString(jSONObjectRoot, "pic_server", "");
			systemBean.status = JsonUtils.getString(jSONObjectRoot, "status", "");
			systemBean.type = JsonUtils.getString(jSONObjectRoot, "type", "");
			JSONObject czjSONObject = JsonUtils.getJSONObject(jSONObjectRoot, "content", null);
			// When "success" holds no "content" this sets content to null, so the block below is
			// skipped and all content fields keep their old values.
			content = czjSONObject;
        }
        if(content != null) {
        	this.usertoken = JsonUtils.getString(content, "usertoken", "");
        	this.pic_server = JsonUtils.getString(content, "pic_server", "");
        	this.methink_status = JsonUtils.getString(content, "methink_status", "");
        	this.new_stud_pic = JsonUtils.getString(content, "new_stud_pic", "");
        	zLog.i("json", "new_stud_pic:" + new_stud_pic);
			JSONObject userJSONObject = new JSONObject();
			userJSONObject = JsonUtils.getJSONObject(content, "user", null);
			// userBean is replaced only when a "user" object is present; otherwise any earlier one
			// is kept.
			if (userJSONObject != null) {
				userBean = new UserBean(); // 解析user json对象
				this.userBean.id = JsonUtils.
						getString(userJSONObject, "id", "");
				this.userBean.cuser_id = JsonUtils.
				        getString(userJSONObject, "cuser_id", "");
				this.userBean.user_name = JsonUtils.getString(userJSONObject,
				        "user_name", "");
				this.userBean.user_pic = JsonUtils.getString(userJSONObject,
						"user_pic", "");
				this.userBean.user_code = JsonUtils.
				        getString(userJSONObject, "user_code", "");
				this.userBean.school_id = JsonUtils.
						getString(userJSONObject, "school_id", "");
				this.userBean.school_name = JsonUtils.getString(userJSONObject,
						"school_name", "");
				this.userBean.client_name = JsonUtils.
						getString(userJSONObject, "client_name", "");
				this.userBean.client_id = JsonUtils.
						getString(userJSONObject, "client_id", "");
				this.userBean.user_pass = JsonUtils.
						getString(userJSONObject, "user_pass", "");
				this.userBean.reg_time = JsonUtils.
						getString(userJSONObject, "reg_time", "");
				this.userBean.user_status = JsonUtils.
						getString(userJSONObject, "user_status", "");
				this.userBean.user_phone = JsonUtils.
						getString(userJSONObject, "user_phone", "");
				this.userBean.constellation = JsonUtils.
						getString(userJSONObject, "constellation", "");
				this.userBean.new_student = JsonUtils.
						getString(userJSONObject, "new_student", "");
				this.userBean.user_number = JsonUtils.
						getString(userJSONObject, "user_number", "");
				this.userBean.department = JsonUtils.
						getString(userJSONObject, "department", "");
				this.userBean.school_time = JsonUtils.
						getString(userJSONObject, "school_time", "");
				this.userBean.qq = JsonUtils.
						getString(userJSONObject, "qq", "");
				this.userBean.msn = JsonUtils.
						getString(userJSONObject, "msn", "");
				this.userBean.user_email = JsonUtils.
						getString(userJSONObject, "user_email", "");
				this.userBean.user_hometown = JsonUtils.
						getString(userJSONObject, "user_hometown", "");
				this.userBean.user_interest = JsonUtils.
						getString(userJSONObject, "user_interest", "");
				this.userBean.user_league = JsonUtils.
						getString(userJSONObject, "user_league", "");
				this.userBean.create_time = JsonUtils.
						getString(userJSONObject, "create_time", "");
				this.userBean.reg_status = JsonUtils.
						getString(userJSONObject, "reg_status", "");
				this.userBean.is_admin = JsonUtils.
						getString(userJSONObject, "is_admin", "");
				this.userBean.is_system = JsonUtils.
						getString(userJSONObject, "is_system", "");
				this.userBean.usertoken = JsonUtils.
						getString(userJSONObject, "usertoken", "");
				// The only non-string user field, read as an int that defaults to 1 when the key
				// is missing.
				this.userBean.user_gender = JsonUtils.
						getInt(userJSONObject, "user_gender", 1);
			}
        }

		// Returns the receiver so the caller can cast the result back to this type.
		return RegisterBean.this;
	}

}
