/*
 * Serializable label record carrying the label text, its type and counts, its owner's fields, and
 * an optional nested User; parseGetJson builds one from a server response through the Gson
 * returned by JsonUtils.
 */
package com.welrerio.bean;

import com.welrerio.utils.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 小黄条
 */
public class LabelBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String label_id;
	public String label;
	/** 0 普通, 2 姓名, 3 院系, 101 性别, 102 年级, -2 添加/提问, -4 推荐 */
	public int lable_type;
	public int label_count;
	public int comment_count;
	public String create_time;
	public String cuser_id;
	public String user_id;
	public String user_name;
	public String user_pic;
	public String department;
	public String label_pic;
	public int is_collect;
	public String recomd_message;
	public String hot_message;
	public String question_bank_id;
	public boolean isSelected;
	public User user;

	public LabelBean() {
	}

	public LabelBean(CharSequence label) {
		// Calls toString on label, so a null argument throws NullPointerException.
		this.label = label.toString();
	}

	/** 解析创建小黄条接口返回的success.content.story */
	public static LabelBean parseGetJson(String json) {
		// Any failure, whether bad JSON, a missing success, content or story key, or a Gson error,
		// gives null instead of throwing, so callers must check for null.
		try {
			JSONObject content = new JSONObject(json).getJSONObject("success").getJSONObject("content");
			return JsonUtils.getGson().fromJson(content.getJSONObject("story").toString(), LabelBean.class);
		} catch (Exception e) {
			return null;
		}
	}
}
