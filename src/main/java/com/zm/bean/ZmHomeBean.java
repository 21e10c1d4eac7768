/*
 * Fills this bean from a JSON response text in parseJson. Status strings come from "success". Only
 * when "content" exists and the code is "200" does it go on to read polling values, counts,
 * upgrade and version data, banner fields, and a list of ReportBean built from the "report" array.
 * Report entries whose report_type is "2" also get a votesList of VotesBean from their own "Votes"
 * array. reportList is recreated at the start of every call, so after parsing it is never null,
 * and it stays empty unless the report loop ran.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;
import com.zm.utils.zLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseParse; callers pass raw text and read the public fields after the returned
 * instance comes back.
 */
public class ZmHomeBean implements BaseParse {
	/**
	 * Holds the raw banner JSONObject, or null when content has no "banner".
	 */
	public JSONObject bannerObject;
	public String code;
	public String sys_time;
	public String etag;
	public String privatemessage;//私信
	public String messagelist;//消息
	/**
	 * Taken from position 0 of the "polling_rate" array.
	 */
	public String messagetips;
	public String total_page;
	/**
	 * Used as the loop bound for the report list.
	 */
	public int count;
	public String pic_server;
	public String user_count;
	/**
	 * Parsed as an int with 0 as the fallback, unlike the string paging fields.
	 */
	public int total_count;
	public ArrayList<ReportBean> reportList;
	public String downloadUrl;			// 下载链接
	/**
	 * Stays -1 unless an "upgrade" object is present. There, "isforce" is read as an int, whereas
	 * the version object's "isforce" is kept as a string in isforce.
	 */
	public int isfore = -1;	// 强制更新
	public String status;
	/**
	 * Written from "upgrade" first, then overwritten by the "version" object's value when that
	 * object exists.
	 */
	public String version;
	public String type;
	//version
	public String school_id;
	public String isforce;
	public String url;
	public String version_desc;
	//banner
	public String banner_pic;
	public String banner_school_id;
	public String content_id;
	public String content_type;
	public String is_url;
	public String is_login;
	public String id;
	public String banner_url;
	@Override
	public Object parseJson(String json) {
		// Recreated before any parsing, so entries from an earlier call never carry over.
		reportList=new ArrayList<ReportBean>();
		JSONObject jsonObject=new JSONObject();
		JSONObject object=new JSONObject();
		JSONObject successObject=JsonUtils.getJSONObject(json, "success", null);
		if(successObject!=null){
			// Read before the status fields, but it is used only after the code check below.
			object=JsonUtils.getJSONObject(successObject, "content", null);
			this.sys_time=JsonUtils.getString(successObject, "sys_time", "");
			this.etag=JsonUtils.getString(successObject, "etag", "");
			this.status=JsonUtils.getString(successObject, "status", "");
			this.code=JsonUtils.getString(successObject, "code", "");
			this.type=JsonUtils.getString(successObject, "type", "");
			// Content is parsed only when the object exists and code is exactly "200"; otherwise
			// only the success-level strings are set.
			if(object!=null&&"200".equals(code)){
				this.total_page=JsonUtils.getString(object, "total_page", "");
				JSONArray messageJsonArray=new JSONArray();
				messageJsonArray=JsonUtils.getJSONArray(object, "polling_rate", null);
				// Positions are fixed: 0 goes to messagetips, 1 to messagelist and 2 to
				// privatemessage. If an element is missing or not a string, org.json throws a
				// JSONException, which is caught here. Positions read before the failure stay set
				// and later ones stay untouched.
				try {
					if(messageJsonArray!=null){
						this.messagetips=messageJsonArray.getString(0).toString();
						this.messagelist=messageJsonArray.getString(1).toString();
						this.privatemessage=messageJsonArray.getString(2).toString();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.count=JsonUtils.getInt(object, "count", 0);
				this.pic_server=JsonUtils.getString(object, "pic_server", "");
				this.user_count=JsonUtils.getString(object, "user_count", "");
				this.total_count=JsonUtils.getInt(object, "total_count", 0);
				JSONObject upgradeJsonObject=JsonUtils.getJSONObject(object, "upgrade", null);
				if (upgradeJsonObject != null) {
					this.version = JsonUtils.getString(upgradeJsonObject, "version","");
					// Falls back to -1 when "isforce" is absent.
					this.isfore = JsonUtils.getInt(upgradeJsonObject, "isforce", -1);
					this.downloadUrl = JsonUtils.getString(upgradeJsonObject, "url","");
				}
				JSONObject versionObject=new JSONObject();
				// This read comes after "upgrade", so when both objects exist the version field
				// ends up holding this object's value.
				versionObject=JsonUtils.getJSONObject(object, "version", null);
				if (versionObject != null) {
					this.school_id=JsonUtils.getString(versionObject, "school_id", "");
					this.version=JsonUtils.getString(versionObject, "version", "");
					this.isforce=JsonUtils.getString(versionObject, "isforce", "");
					this.url=JsonUtils.getString(versionObject, "url", "");
					this.version_desc=JsonUtils.getString(versionObject, "version_desc", "");
				}
				this.bannerObject=new JSONObject();
				// The empty object from the previous line is replaced at once, and the lookup may
				// set bannerObject to null.
				this.bannerObject=JsonUtils.getJSONObject(object, "banner", null);
				if (bannerObject!= null) {
					// Logs the raw banner JSON under the "json" tag.
					zLog.i("json",bannerObject.toString());
					this.id=JsonUtils.getString(bannerObject, "id", "");
					// The banner's school_id goes into banner_school_id, so it does not overwrite
					// the version object's school_id.
					this.banner_school_id=JsonUtils.getString(bannerObject, "school_id", "");
					this.content_id=JsonUtils.getString(bannerObject, "content_id", "");
					this.content_type=JsonUtils.getString(bannerObject, "content_type", "");
					this.is_url=JsonUtils.getString(bannerObject, "is_url", "");
					this.is_login=JsonUtils.getString(bannerObject, "is_login", "");
					this.banner_pic=JsonUtils.getString(bannerObject, "banner_pic", "");
					// The banner's "url" goes into banner_url, kept apart from the version url.
					this.banner_url=JsonUtils.getString(bannerObject, "url", "");
				}
				JSONArray jsonArray=new JSONArray();
				// Reports are read only when count is positive; a zero or missing count leaves
				// reportList empty.
				if(count>0){
					jsonArray=JsonUtils.getJSONArray(object, "report", null);
					if(jsonArray!=null){
						// The number of iterations comes from the "count" field, not from
						// jsonArray.length().
						int length=count;
						for (int i = 0; i < length; i++) {
							ReportBean reportBean=new ReportBean();
							try {
								reportBean.id=JsonUtils.getString(jsonArray.getJSONObject(i), "id", "");
								reportBean.school_id=JsonUtils.getString(jsonArray.getJSONObject(i), "school_id", "");
								reportBean.cuser_id=JsonUtils.getString(jsonArray.getJSONObject(i), "cuser_id", "");
								reportBean.user_name=JsonUtils.getString(jsonArray.getJSONObject(i), "user_name", "");
								reportBean.user_pic=JsonUtils.getString(jsonArray.getJSONObject(i), "user_pic", "");
								reportBean.client_id=JsonUtils.getString(jsonArray.getJSONObject(i), "client_id", "");
								reportBean.report_id=JsonUtils.getString(jsonArray.getJSONObject(i), "report_id", "");
								reportBean.report_pic=JsonUtils.getString(jsonArray.getJSONObject(i), "report_pic", "");
								reportBean.report_content=JsonUtils.getString(jsonArray.getJSONObject(i), "report_content", "");
								reportBean.is_system=JsonUtils.getString(jsonArray.getJSONObject(i), "is_system", "");
								reportBean.create_time=JsonUtils.getString(jsonArray.getJSONObject(i), "create_time", "");
								reportBean.status=JsonUtils.getString(jsonArray.getJSONObject(i), "status", "");
								reportBean.report_type=JsonUtils.getString(jsonArray.getJSONObject(i), "report_type", "");
								reportBean.report_ico=JsonUtils.getString(jsonArray.getJSONObject(i), "report_ico", "");
								reportBean.partake_time=JsonUtils.getString(jsonArray.getJSONObject(i), "partake_time", "");
								reportBean.partake_count=JsonUtils.getString(jsonArray.getJSONObject(i), "partake_count", "");
								reportBean.partake_status=JsonUtils.getString(jsonArray.getJSONObject(i), "partake_status", "");
								reportBean.invalid_time=JsonUtils.getString(jsonArray.getJSONObject(i), "invalid_time", "");
								reportBean.valid_hours=JsonUtils.getString(jsonArray.getJSONObject(i), "valid_hours", "");
								reportBean.attitude_count=JsonUtils.getString(jsonArray.getJSONObject(i), "attitude_count", "");
								reportBean.attitude_status=JsonUtils.getString(jsonArray.getJSONObject(i), "attitude_status", "");
								reportBean.longitude=JsonUtils.getString(jsonArray.getJSONObject(i), "longitude", "");
								reportBean.latitude=JsonUtils.getString(jsonArray.getJSONObject(i), "latitude", "");
								reportBean.partake_user_count=JsonUtils.getString(jsonArray.getJSONObject(i), "partake_user_count", "");
								reportBean.tag_name=JsonUtils.getString(jsonArray.getJSONObject(i), "tag_name", "");
								reportBean.tag_desc=JsonUtils.getString(jsonArray.getJSONObject(i), "tag_desc", "");
								reportBean.chatcount=JsonUtils.getString(jsonArray.getJSONObject(i), "chatcount", "");
								reportBean.methink_id=JsonUtils.getString(jsonArray.getJSONObject(i), "methink_id", "");
								reportBean.think_content=JsonUtils.getString(jsonArray.getJSONObject(i), "think_content", "");
								// Only report_type "2" entries look for a "Votes" array; a missing
								// or empty array leaves votesList unassigned.
								if(reportBean.report_type.equals("2")){
									JSONArray jsonArray2=new JSONArray();
									jsonArray2=JsonUtils.getJSONArray(jsonArray.getJSONObject(i), "Votes", null);
									if(jsonArray2!=null&&jsonArray2.length()>0){
										ArrayList<VotesBean> votesBeans=new ArrayList<VotesBean>();
										int length2=jsonArray2.length();
										// A JSONException raised while reading vote j leaves this
										// loop for the outer catch, so votesList is not assigned
										// for that report.
										for (int j = 0; j < length2; j++) {
											VotesBean votesBean=new VotesBean();
											votesBean.vote=JsonUtils.getString(jsonArray2.getJSONObject(j),"vote", "");
											votesBean.vote_id=JsonUtils.getString(jsonArray2.getJSONObject(j),"vote_id", "");
											votesBean.vote_count=JsonUtils.getString(jsonArray2.getJSONObject(j),"vote_count", "");
											votesBeans.add(votesBean);
										}
										reportBean.votesList=votesBeans;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							// The add is outside the try, so a report whose reads threw is still
							// appended, holding whatever fields were set before the exception.
							reportList.add(reportBean);
						}
						// Returns early once the report array has been handled; the final return
						// covers every other path, and both return this.
						return this;
					}

				}
			}
		}
		return this;
	}
}
