/*
 * Builds a province list from a reply whose "content" holds a "provinces" object with a count and
 * a "province" array. Each province becomes a ProvinceBean and, when it reports schools, gets a
 * list of SchoolListBean entries. provinceList is replaced with a new empty list at the start of
 * every parseJson call. After the call it is therefore never null and holds only this reply's
 * provinces.
 */
package com.zm.bean;

import com.soldarel.json.JsonUtils;
import com.soldarel.parse.BaseParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBean implements BaseParse {

	/**
	 * SchoolName is only reached through its getter and setter; parseJson does not touch it.
	 */
	public String SchoolName;
	public ArrayList<ProvinceBean> provinceList;

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	@Override
	public Object parseJson(String json) {
		JSONObject obj = new JSONObject();
		JSONObject resut = new JSONObject();
		provinceList = new ArrayList<ProvinceBean>();
		resut = JsonUtils.getJSONObject(json, "success", null);
		if (resut != null) {
			obj = JsonUtils.getJSONObject(resut, "content", null);
		}
		JSONObject provobj = new JSONObject();
		JSONArray provarray;
		if (obj != null) {
			provobj = JsonUtils.getJSONObject(obj, "provinces", null);
			// The declared count, not the array length, sets how many provinces are read: with
			// count 2, elements 0 and 1 are read.
			int pcount = JsonUtils.getInt(provobj, "count", 0);
			if (pcount > 0) {
				provarray = JsonUtils.getJSONArray(provobj, "province", null);
				if (provarray != null) {
					for (int a = 0; a < pcount; a++) {
						ProvinceBean pb = new ProvinceBean();
						try {
							pb.province_id = JsonUtils.getString(
									provarray.getJSONObject(a), "province_id", "");
							pb.province_name = JsonUtils.getString(
									provarray.getJSONObject(a), "province_name", "");
							pb.school_count = JsonUtils.getString(
									provarray.getJSONObject(a), "school_count", "");

							// school_count is read twice. It is stored once as text in
							// pb.school_count and read again here as an int, from the element's
							// string form, to bound the school loop.
							int scount = JsonUtils.getInt(provarray.getString(a),
									"school_count", 0);
							if (scount > 0) {
								JSONArray schools = new JSONArray();
								schools = JsonUtils.getJSONArray(
										provarray.getJSONObject(a), "schools", null);
								if (schools != null) {
									ArrayList<SchoolListBean> schoolList = new ArrayList<SchoolListBean>();
									// The school loop has no try of its own, so a failing school
									// element jumps to the outer catch before pb.schoolList is
									// assigned. The province is still added, without schools.
									for (int b = 0; b < scount; b++) {
										SchoolListBean sb = new SchoolListBean();
										sb.school_id = JsonUtils.getString(schools
												.getJSONObject(b), "school_id", "");
										sb.school_name = JsonUtils.getString(
												schools.getJSONObject(b),
												"school_name", "");
										sb.client_name = JsonUtils.getString(
												schools.getJSONObject(b),
												"client_name", "");
										schoolList.add(sb);
									}
									pb.schoolList = schoolList;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						provinceList.add(pb);
					}
				}
			}
		}
		return this;
	}
}
