/*
 * Parses one JSON response into this object: status values come from the top-level success object,
 * and paging data, a picture-server prefix, a push URL and three lists come from its content
 * object. The push and methinks arrays both become MethinksBean lists, and methinks entries also
 * copy a nested user object into their preallocated methinksUserBean; card_info becomes
 * CardInfoBean entries. Each list is created only when its array is present, so a missing array
 * leaves the field null and an empty array leaves an empty list. parseJson fills the fields in
 * place and returns this.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComPanBean implements BaseParse {

	public String sys_time = "";
	public String etag = "";
	public String status = "";
	public String code = "";
	public String type = "";
	/**
	 * Built from the content's methinks array; entries read a smaller set of top-level keys than
	 * push entries, plus the nested user object.
	 */
	public ArrayList<MethinksBean> methinksList;// [{METHINKS},{METHINKS}],
	/**
	 * Built from the content's push array, in array order; stays null when that key is absent.
	 */
	public ArrayList<MethinksBean> methinksPushList;// [{METHINKS},{METHINKS}],
	/**
	 * Read as an integer with 0 as the fallback, while total_page and share_page are kept as
	 * strings.
	 */
	public int total_count;// 2",
	public String total_page = "";// 2",
	public String share_page = "";// 2",
	public String pic_server = "";

	/**
	 * Built from the content's card_info array, one CardInfoBean per element.
	 */
	public ArrayList<CardInfoBean> cardInfosList;
	
	/**
	 * Has no initializer, so it stays null when success or content is missing; otherwise it is
	 * read with an empty-string fallback.
	 */
	public String push_url;// ":"https:\/\/www.baidu.com\/",

	@Override
	public Object parseJson(String json) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = JsonUtils.getJSONObject(json, "success", null);
		JSONObject jsonObjectContent = new JSONObject();
		// Everything below is nested in this check, so a response without success leaves every
		// field at its initial value: empty strings, null lists, null push_url and 0 for
		// total_count.
		if (null != jsonObject) {
			sys_time = JsonUtils.getString(jsonObject, "sys_time", "");
			etag = JsonUtils.getString(jsonObject, "etag", "");
			status = JsonUtils.getString(jsonObject, "status", "");
			code = JsonUtils.getString(jsonObject, "code", "");
			type = JsonUtils.getString(jsonObject, "type", "");
			jsonObjectContent = JsonUtils.getJSONObject(jsonObject, "content",
					null);
			if (null != jsonObjectContent) {
				total_page = JsonUtils.getString(jsonObjectContent, "total_page",
						"");
				share_page = JsonUtils.getString(jsonObjectContent, "share_page",
						"");
				pic_server = JsonUtils.getString(jsonObjectContent, "pic_server",
						"");
				total_count= JsonUtils.getInt(jsonObjectContent,"total_count",0);
				push_url=JsonUtils.getString(jsonObjectContent,"push_url","");
				
				JSONArray jsonArrayPush = new JSONArray();
				// null is passed as the fallback and tested below, so a missing push key leaves
				// methinksPushList untouched.
				jsonArrayPush=JsonUtils.getJSONArray(jsonObjectContent, "push", null);
				
				if(null!=jsonArrayPush){
					// Created before the count test, so push: [] still yields a non-null list of
					// size 0.
					methinksPushList = new ArrayList<MethinksBean>();
					int count = jsonArrayPush.length();
					if ( count >0) {
						MethinksBean methinksPushBean =null;
						for (int i = 0; i < count; i++) {
							// A fresh bean per element; it keeps MethinksBean's defaults such as
							// send_flag false and user_status "3", which this loop never
							// overwrites.
							methinksPushBean = new MethinksBean();
							try {
								// Each field re-fetches element i; if that element is not a JSON
								// object, org.json throws JSONException on this first call, so no
								// field of the bean is assigned.
								methinksPushBean.id = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "id", "");
								methinksPushBean.cuser_id = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "cuser_id", "");
								methinksPushBean.create_time = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "create_time", "");
								methinksPushBean.user_pic = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "user_pic", "");
								methinksPushBean.push_time = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "push_time", "");
								methinksPushBean.push_desc = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "push_desc", "");
								methinksPushBean.status = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "status", "");
								methinksPushBean.content = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "content", "");
								methinksPushBean.metoo_count = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "metoo_count", "");
								methinksPushBean.school_id = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "school_id", "");
								methinksPushBean.department = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "department", "");
								methinksPushBean.user_name = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "user_name", "");
								methinksPushBean.type = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "type", "");
								methinksPushBean.methink_status = JsonUtils.getString(
										jsonArrayPush.getJSONObject(i), "methink_status", "");
							} catch (JSONException e) {
								// The exception is only printed and execution reaches the add
								// below, so a malformed element still contributes a bean whose
								// unassigned strings are null.
								e.printStackTrace();
							}
							// Adding outside the try keeps positions aligned with the array: a
							// three-element push array gives three beans even when one of them
							// fails.
							methinksPushList.add(methinksPushBean);
						}
						
					}
				}
				// -----jsonArrayCardInfo----------------------------------------------

				JSONArray jsonArrayCardInfo = new JSONArray();
				// Same pattern as push: a null fallback, tested below, distinguishes a missing
				// card_info key from an empty array.
				jsonArrayCardInfo = JsonUtils.getJSONArray(jsonObjectContent, "card_info", null);

				if (null != jsonArrayCardInfo) {
					// Created before the length test, so card_info: [] yields an empty, non-null
					// list.
					cardInfosList = new ArrayList<CardInfoBean>();
					int length = jsonArrayCardInfo.length();
					CardInfoBean cardInfoBean = null;
					if ( length >0) {
						for (int i = 0; i < length; i++) {
							cardInfoBean = new CardInfoBean();
							try {
								cardInfoBean.id = JsonUtils.getString(
										jsonArrayCardInfo.getJSONObject(i), "id", "");
								cardInfoBean.question = JsonUtils.getString(
										jsonArrayCardInfo.getJSONObject(i), "question", "");
								cardInfoBean.button_txt = JsonUtils.getString(
										jsonArrayCardInfo.getJSONObject(i), "button_txt", "");
								cardInfoBean.school_id = JsonUtils.getString(
										jsonArrayCardInfo.getJSONObject(i), "school_id", "");
								cardInfoBean.user_name = JsonUtils.getString(
										jsonArrayCardInfo.getJSONObject(i), "user_name", "");
								cardInfoBean.user_pic = JsonUtils.getString(
										jsonArrayCardInfo.getJSONObject(i), "user_pic", "");
								cardInfoBean.type = JsonUtils.getString(
										jsonArrayCardInfo.getJSONObject(i), "type", "");
								cardInfoBean.think_desc = JsonUtils.getString(
										jsonArrayCardInfo.getJSONObject(i), "think_desc", "");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// As with push entries, a failing element is still added, with null
							// strings from CardInfoBean's uninitialized fields.
							cardInfosList.add(cardInfoBean);
						}
					}
				}

				JSONArray jsonArrayMehinksJSONArray = new JSONArray();
				// The methinks array feeds methinksList; a missing key leaves that field as it
				// was.
				jsonArrayMehinksJSONArray = JsonUtils.getJSONArray(jsonObjectContent,
						"methinks", null);
				if (null != jsonArrayMehinksJSONArray) {
					methinksList = new ArrayList<MethinksBean>();
					int length = jsonArrayMehinksJSONArray.length();
					MethinksBean methinksBean = null;
					if (length > 0) {

						for (int i = 0; i < length; i++) {
							methinksBean = new MethinksBean();
							try {
								methinksBean.id = JsonUtils.getString(
										jsonArrayMehinksJSONArray.getJSONObject(i),
										"id", "");
								methinksBean.cuser_id = JsonUtils
										.getString(jsonArrayMehinksJSONArray
												.getJSONObject(i), "cuser_id", "");
								methinksBean.create_time = JsonUtils
										.getString(jsonArrayMehinksJSONArray
												.getJSONObject(i), "create_time", "");
								methinksBean.push_time = JsonUtils.getString(
										jsonArrayMehinksJSONArray.getJSONObject(i),
										"push_time", "");
								methinksBean.status = JsonUtils.getString(
										jsonArrayMehinksJSONArray.getJSONObject(i),
										"status", "");
								methinksBean.content = JsonUtils.getString(
										jsonArrayMehinksJSONArray.getJSONObject(i),
										"content", "");
								methinksBean.metoo_count = JsonUtils
										.getString(jsonArrayMehinksJSONArray
												.getJSONObject(i), "metoo_count", "");
								methinksBean.school_id = JsonUtils.getString(
										jsonArrayMehinksJSONArray.getJSONObject(i),
										"school_id", "");
								methinksBean.type = JsonUtils.getString(
										jsonArrayMehinksJSONArray.getJSONObject(i),
										"type", "");
								methinksBean.methink_status = JsonUtils
										.getString(jsonArrayMehinksJSONArray
												.getJSONObject(i), "methink_status", "");

								// -------json to
								// user-----------------------------------------------
								JSONObject jsonObjectUser = new JSONObject();
								// The nested user object is read after the top-level keys, and its
								// fields use null as the fallback instead of the empty string used
								// elsewhere in this parser.
								jsonObjectUser = JsonUtils.getJSONObject(
										jsonArrayMehinksJSONArray.getJSONObject(i),
										"user", null);
								// methinksUserBean is already allocated by MethinksBean's
								// initializer, so fields are set on it directly; without a user
								// key that object keeps all-null fields.
								if (null != jsonObjectUser) {
									methinksBean.methinksUserBean.id = JsonUtils
											.getString(jsonObjectUser, "id", null);
									methinksBean.methinksUserBean.user_name = JsonUtils
											.getString(jsonObjectUser, "user_name",
													null);
									methinksBean.methinksUserBean.user_pic = JsonUtils
											.getString(jsonObjectUser, "user_pic",
													null);
									methinksBean.methinksUserBean.school_id = JsonUtils
											.getString(jsonObjectUser, "school_id",
													null);
									methinksBean.methinksUserBean.client_id = JsonUtils
											.getString(jsonObjectUser, "client_id",
													null);
									methinksBean.methinksUserBean.user_pass = JsonUtils
											.getString(jsonObjectUser, "user_pass",
													null);
									methinksBean.methinksUserBean.reg_time = JsonUtils
											.getString(jsonObjectUser, "reg_time",
													null);
									methinksBean.methinksUserBean.user_status = JsonUtils
											.getString(jsonObjectUser,
													"user_status", null);
									methinksBean.methinksUserBean.user_phone = JsonUtils
											.getString(jsonObjectUser, "user_phone",
													null);
									methinksBean.methinksUserBean.new_student = JsonUtils
											.getString(jsonObjectUser,
													"new_student", null);
									methinksBean.methinksUserBean.user_gender = JsonUtils
											.getString(jsonObjectUser,
													"user_gender", null);
									methinksBean.methinksUserBean.department = JsonUtils
											.getString(jsonObjectUser,
													"department", null);
									methinksBean.methinksUserBean.school_time = JsonUtils
											.getString(jsonObjectUser,
													"school_time", null);
									methinksBean.methinksUserBean.constellation = JsonUtils
											.getString(jsonObjectUser,
													"constellation", null);
									methinksBean.methinksUserBean.create_time = JsonUtils
											.getString(jsonObjectUser,
													"create_time", null);
									methinksBean.methinksUserBean.reg_status = JsonUtils
											.getString(jsonObjectUser,
													"reg_status", null);
									methinksBean.methinksUserBean.is_admin = JsonUtils
											.getString(jsonObjectUser, "is_admin",
													null);
									methinksBean.methinksUserBean.is_system = JsonUtils
											.getString(jsonObjectUser,
													"is_system", null);
									methinksBean.methinksUserBean.user_interest = JsonUtils
											.getString(jsonObjectUser,
													"user_interest", null);
									methinksBean.methinksUserBean.user_hometown = JsonUtils
											.getString(jsonObjectUser,
													"user_hometown", null);
								}
							} catch (JSONException e) {
								// An exception aborts the remaining assignments for this element
								// but keeps those already made, and the bean is still added below.
								e.printStackTrace();
							}
							methinksList.add(methinksBean);
						}
					}
				}
			}
		}
		// Returns the same instance, so on a reused object a list whose key is absent in the new
		// response keeps its old entries.
		return this;
	}

}
