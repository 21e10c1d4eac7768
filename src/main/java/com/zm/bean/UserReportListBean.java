/*
 * Fills this bean from a JSON response text in parseJson, which writes into this instance and
 * returns it. The "success" object supplies a SystemBean and a nested "content" object. Content
 * supplies the user's profile strings and counts, plus two arrays: "me_think" is mapped to
 * MethinksBean entries in methinkslist and "reportlist" to UserReportBean entries in reportlist.
 * Every lookup goes through JsonUtils with "" or null passed as the fallback argument.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseParse, so a caller passes raw response text to parseJson and then reads the
 * public fields; the scalar fields keep their values as strings.
 */
public class UserReportListBean implements BaseParse {
	public SystemBean systemBean;
	/**
	 * Stays null until a parse meets a non-empty "me_think" array; a later parse whose array is
	 * missing or empty does not replace a list built earlier.
	 */
	public ArrayList<MethinksBean> methinkslist;
	/**
	 * Follows the same rule as methinkslist, but is driven by the "reportlist" array.
	 */
	public ArrayList<UserReportBean> reportlist;
	public String totalcount;
	public String totalpages;
	//用户基本信息赋值
	public String userid;
	public String username;
	public String userpic;
	public String is_system;
	public String isblack;

	public String status;
	public String gender;
	public String school_id;
	public String department;
	public String user_hometown;
	public String schooltime;
	public String constellation;
	public String user_league;
	public String user_interest;
	public String metoo_count;
	public String content;
	public String reportscount;
	public String methinkcount;


	//想法字段信息赋值
	public String id;
	public String cuser_id;
	public String create_time;
	public String push_time;
	public String think_tag;
	public String type;
	public String methink_status;



	@Override
	public Object parseJson(String json) {
		JSONObject jsonObject=new JSONObject();
		// Starts non-null, so when "success" is absent the content branch below still runs,
		// reading from an empty object.
		JSONObject object=new JSONObject();
		JSONObject successObject=JsonUtils.getJSONObject(json, "success", null);
		if(successObject!=null){
			// A new SystemBean is built only when "success" exists; otherwise any earlier
			// systemBean is kept.
			this.systemBean=new SystemBean();
			this.systemBean.code=JsonUtils.getString(successObject, "code", "");
			this.systemBean.message=JsonUtils.getString(successObject, "message", "");
			// The key read here is "picserver", without an underscore.
			this.systemBean.pic_server=JsonUtils.getString(successObject, "picserver", "");
			this.systemBean.status=JsonUtils.getString(successObject, "status", "");
			this.systemBean.type=JsonUtils.getString(successObject, "type", "");
			// Replaces the empty placeholder; a null result here skips all content parsing.
			object=JsonUtils.getJSONObject(successObject, "content", null);
		}
		if(object!=null){
			JSONArray jsonArray=new JSONArray();
			this.totalcount=JsonUtils.getString(object, "totalcount", "");
			this.totalpages=JsonUtils.getString(object, "totalpages", "");
			this.userid=JsonUtils.getString(object, "userid", "");
			this.username=JsonUtils.getString(object, "username", "");
			this.userpic=JsonUtils.getString(object, "userpic", "");
			this.is_system=JsonUtils.getString(object, "is_system", "");
			this.constellation=JsonUtils.getString(object, "constellation", "");
			this.gender=JsonUtils.getString(object, "gender", "");
			this.department=JsonUtils.getString(object, "department", "");
			this.schooltime=JsonUtils.getString(object, "schooltime", "");
			this.isblack=JsonUtils.getString(object, "isblack", "");
			this.user_hometown=JsonUtils.getString(object, "user_hometown", "");
			this.user_league=JsonUtils.getString(object, "user_league", "");
			this.user_interest=JsonUtils.getString(object, "user_interest", "");
			this.isblack=JsonUtils.getString(object, "isblack", "");
			this.reportscount=JsonUtils.getString(object, "reportscount", "");	
			this.methinkcount=JsonUtils.getString(object, "methinkcount", "");		
			JSONArray methinksJaArray=new JSONArray();
			methinksJaArray=JsonUtils.getJSONArray(object, "me_think", null);
			// An empty array is treated like a missing one, so methinkslist is not recreated.
			if(methinksJaArray!=null&&methinksJaArray.length()>0){
				this.methinkslist=new ArrayList<MethinksBean>();
				int length=methinksJaArray.length();
				for (int i = 0; i < length; i++) {
					MethinksBean methinksBean=new MethinksBean();
					// A JSONException from getJSONObject(i), for example when element i is not an
					// object, drops only that entry and the loop moves on. The list can therefore
					// end up shorter than the array.
					try {
						methinksBean.id=JsonUtils.getString(methinksJaArray.getJSONObject(i), "id", "");
						methinksBean.cuser_id=JsonUtils.getString(methinksJaArray.getJSONObject(i), "cuser_id", "");
						methinksBean.create_time=JsonUtils.getString(methinksJaArray.getJSONObject(i), "create_time", "");
						methinksBean.push_time=JsonUtils.getString(methinksJaArray.getJSONObject(i), "push_time", "");
						methinksBean.status=JsonUtils.getString(methinksJaArray.getJSONObject(i), "status", "");
						methinksBean.content=JsonUtils.getString(methinksJaArray.getJSONObject(i), "content", "");
						methinksBean.metoo_count=JsonUtils.getString(methinksJaArray.getJSONObject(i), "metoo_count", "");
						methinksBean.user_name=JsonUtils.getString(methinksJaArray.getJSONObject(i), "user_name", "");
						methinksBean.department=JsonUtils.getString(methinksJaArray.getJSONObject(i), "department", "");
						methinksBean.school_id=JsonUtils.getString(methinksJaArray.getJSONObject(i), "school_id", "");
						methinksBean.user_pic=JsonUtils.getString(methinksJaArray.getJSONObject(i), "user_pic", "");
						methinksBean.think_tag=JsonUtils.getString(methinksJaArray.getJSONObject(i), "think_tag", "");
						methinksBean.thinksid=JsonUtils.getString(methinksJaArray.getJSONObject(i), "thinksid", "");
						methinksBean.type=JsonUtils.getString(methinksJaArray.getJSONObject(i), "type", "");
						methinksBean.methink_status=JsonUtils.getString(methinksJaArray.getJSONObject(i), "methink_status", "");
						// The add sits inside the try, so only entries whose reads all succeeded
						// are kept.
						methinkslist.add(methinksBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Mirrors the me_think loop: the list is created only for a non-empty array, and an
			// element that throws is skipped.
			JSONArray reportJsonArray=JsonUtils.getJSONArray(object, "reportlist", null);
			if(reportJsonArray!=null&&reportJsonArray.length()>0){
				this.reportlist=new ArrayList<UserReportBean>();
				int length=reportJsonArray.length();
				for (int i = 0; i < length; i++) {
					UserReportBean userReportBean=new UserReportBean();
					try {
						userReportBean.reportid=JsonUtils.getString(reportJsonArray.getJSONObject(i), "reportid", "");
						userReportBean.reporttitle=JsonUtils.getString(reportJsonArray.getJSONObject(i), "reporttitle", "");
						userReportBean.iscreator=JsonUtils.getString(reportJsonArray.getJSONObject(i), "iscreator", "");
						userReportBean.partakecount=JsonUtils.getString(reportJsonArray.getJSONObject(i), "partakecount", "");
						userReportBean.constellation=JsonUtils.getString(reportJsonArray.getJSONObject(i), "constellation", "");
						userReportBean.dotime=JsonUtils.getString(reportJsonArray.getJSONObject(i), "dotime", "");
						reportlist.add(userReportBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Returns the same instance that was filled, so the Object result can be cast back to
		// UserReportListBean.
		return this;
	}
}
