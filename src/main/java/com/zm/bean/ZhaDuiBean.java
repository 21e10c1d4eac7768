/*
 * Fills this bean from a JSON response text in parseJson and returns the same instance. The
 * "success" object yields a SystemBean, including sys_time, and a "content" object. Content gives
 * paging values and pic_server, a single "me_think" object whose fields are copied onto this
 * bean's own fields, and two arrays, "zhadui" and "methinks", each mapped to its own list of
 * MethinksBean. The two arrays are read with different key sets: zhadui entries carry think_id,
 * report fields, tag_name and pic, while methinks entries carry thinksid.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseParse, so a caller hands over the raw text and reads the public fields
 * afterwards.
 */
public class ZhaDuiBean implements BaseParse {
	public SystemBean systemBean;
	/**
	 * Filled from the "methinks" array; it stays null until a parse sees that array non-empty, and
	 * a list from an earlier call is kept when a later response lacks the array.
	 */
	public ArrayList<MethinksBean> methinkslist;
	/**
	 * Filled from the "zhadui" array under the same null and keep-earlier rules as methinkslist.
	 */
	public ArrayList<MethinksBean> zhaduilist;
	/**
	 * Starts as "0" so an unparsed bean still reports a count. Once the content branch runs, it is
	 * overwritten by the lookup with "" as the fallback.
	 */
	public String total_count="0";
	/**
	 * Read from "total_page" as a string.
	 */
	public String total_page;
	public String pic_server;
	public String user_name;
	public String id;
	public String cuser_id;
	public String create_time;
	public String push_time;
	public String status;
	public String content;
	public String think_tag;
	public String metoo_count;
	public String school_id;
	public String user_pic;
	public String push_status;
	public String type;
	public String methink_status;
	public String department;
	@Override
	public Object parseJson(String json) {
		JSONObject jsonObject=new JSONObject();
		// Starts non-null, so the content branch still runs against an empty object when "success"
		// is missing.
		JSONObject object=new JSONObject();
		JSONObject successObject=JsonUtils.getJSONObject(json, "success", null);
		if(successObject!=null){
			// A new SystemBean is built only when "success" exists, and unlike in
			// UserReportListBean it also takes sys_time.
			this.systemBean=new SystemBean();
			this.systemBean.code=JsonUtils.getString(successObject, "code", "");
			this.systemBean.sys_time=JsonUtils.getString(successObject, "sys_time", "");
			this.systemBean.message=JsonUtils.getString(successObject, "message", "");
			// Here the system picture server comes from the key "pic_server".
			this.systemBean.pic_server=JsonUtils.getString(successObject, "pic_server", "");
			this.systemBean.status=JsonUtils.getString(successObject, "status", "");
			this.systemBean.type=JsonUtils.getString(successObject, "type", "");
			// A null content result skips everything below and leaves the list fields as they
			// were.
			object=JsonUtils.getJSONObject(successObject, "content", null);
		}
		if(object!=null){
			JSONArray jsonArray=new JSONArray();
			JSONArray zhaDuiJaArray=new JSONArray();
			this.total_page=JsonUtils.getString(object, "total_page", "");
			// Content-level pic_server is stored on this bean, separate from
			// systemBean.pic_server.
			this.pic_server=JsonUtils.getString(object, "pic_server", "");
			this.total_count=JsonUtils.getString(object, "total_count", "");
			// "me_think" is read as one JSONObject here, not an array, and its values go straight
			// onto this bean's fields instead of into methinkslist.
			JSONObject methinksJaArray=JsonUtils.getJSONObject(object, "me_think", null);
			this.id=JsonUtils.getString(methinksJaArray, "id", "");
			this.cuser_id=JsonUtils.getString(methinksJaArray, "cuser_id", "");
			this.create_time=JsonUtils.getString(methinksJaArray, "create_time", "");
			this.push_time=JsonUtils.getString(methinksJaArray, "push_time", "");
			this.status=JsonUtils.getString(methinksJaArray, "status", "");
			this.content=JsonUtils.getString(methinksJaArray, "content", "");
			this.think_tag=JsonUtils.getString(methinksJaArray, "think_tag", "");
			this.metoo_count=JsonUtils.getString(methinksJaArray, "metoo_count", "");
			this.school_id=JsonUtils.getString(methinksJaArray, "school_id", "");
			this.user_pic=JsonUtils.getString(methinksJaArray, "user_pic", "");
			this.user_name=JsonUtils.getString(methinksJaArray, "user_name", "");
			// push_status is read only from the me_think object; the array loops below do not read
			// it.
			this.push_status=JsonUtils.getString(methinksJaArray, "push_status", "");
			this.type=JsonUtils.getString(methinksJaArray, "type", "");
			this.methink_status=JsonUtils.getString(methinksJaArray, "methink_status", "");
			this.department=JsonUtils.getString(methinksJaArray, "department", "");
			// zhaduilist is created only when the array is present and non-empty.
			zhaDuiJaArray=JsonUtils.getJSONArray(object, "zhadui", null);
			if(zhaDuiJaArray!=null&&zhaDuiJaArray.length()>0){
				this.zhaduilist=new ArrayList<MethinksBean>();
				int length=zhaDuiJaArray.length();
				for (int i = 0; i < length; i++) {
					MethinksBean methinksBean=new MethinksBean();
					// A JSONException for element i, such as an element that is not an object,
					// skips that entry only, because the add is inside the try.
					try {
						methinksBean.id=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "id", "");
						methinksBean.cuser_id=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "cuser_id", "");
						methinksBean.create_time=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "create_time", "");
						methinksBean.push_time=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "push_time", "");
						methinksBean.status=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "status", "");
						methinksBean.content=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "content", "");
						methinksBean.metoo_count=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "metoo_count", "");
						methinksBean.user_name=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "user_name", "");
						methinksBean.department=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "department", "");
						methinksBean.school_id=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "school_id", "");
						methinksBean.user_pic=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "user_pic", "");
						methinksBean.think_tag=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "think_tag", "");
						// Zhadui entries use the key "think_id", while the methinks loop below
						// reads "thinksid".
						methinksBean.think_id=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "think_id", "");
						methinksBean.type=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "type", "");
						// report_id, report_type and report_ico, along with tag_name and pic
						// below, are read only for zhadui entries.
						methinksBean.report_id=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "report_id", "");
						methinksBean.report_type=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "report_type", "");
						methinksBean.report_ico=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "report_ico", "");
						methinksBean.methink_status=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "methink_status", "");
						methinksBean.tag_name=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "tag_name", "");
						methinksBean.pic=JsonUtils.getString(zhaDuiJaArray.getJSONObject(i), "pic", "");
						zhaduilist.add(methinksBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Reuses jsonArray for the "methinks" array; this loop reads a smaller key set than
			// the zhadui loop.
			jsonArray=JsonUtils.getJSONArray(object, "methinks", null);
			if(jsonArray!=null&&jsonArray.length()>0){
				this.methinkslist=new ArrayList<MethinksBean>();
				int length=jsonArray.length();
				for (int i = 0; i < length; i++) {
					MethinksBean methinksBean=new MethinksBean();
					// As above, an element that throws is left out and the loop continues with the
					// next index.
					try {
						methinksBean.id=JsonUtils.getString(jsonArray.getJSONObject(i), "id", "");
						methinksBean.cuser_id=JsonUtils.getString(jsonArray.getJSONObject(i), "cuser_id", "");
						methinksBean.create_time=JsonUtils.getString(jsonArray.getJSONObject(i), "create_time", "");
						methinksBean.push_time=JsonUtils.getString(jsonArray.getJSONObject(i), "push_time", "");
						methinksBean.status=JsonUtils.getString(jsonArray.getJSONObject(i), "status", "");
						methinksBean.content=JsonUtils.getString(jsonArray.getJSONObject(i), "content", "");
						methinksBean.metoo_count=JsonUtils.getString(jsonArray.getJSONObject(i), "metoo_count", "");
						methinksBean.user_name=JsonUtils.getString(jsonArray.getJSONObject(i), "user_name", "");
						methinksBean.department=JsonUtils.getString(jsonArray.getJSONObject(i), "department", "");
						methinksBean.school_id=JsonUtils.getString(jsonArray.getJSONObject(i), "school_id", "");
						methinksBean.user_pic=JsonUtils.getString(jsonArray.getJSONObject(i), "user_pic", "");
						methinksBean.think_tag=JsonUtils.getString(jsonArray.getJSONObject(i), "think_tag", "");
						methinksBean.thinksid=JsonUtils.getString(jsonArray.getJSONObject(i), "thinksid", "");
						methinksBean.type=JsonUtils.getString(jsonArray.getJSONObject(i), "type", "");
						methinksBean.methink_status=JsonUtils.getString(jsonArray.getJSONObject(i), "methink_status", "");
						methinkslist.add(methinksBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Returns this instance, filled in place.
		return this;
	}
}
