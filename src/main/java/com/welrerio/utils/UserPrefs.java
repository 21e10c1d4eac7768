package com.welrerio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrerio.activitys.FirstComeActivity;
import com.welrerio.base.BaseApplication;
import com.welrerio.bean.User;
import com.welrerio.db.DatabaseManager;

public class UserPrefs {
	/**
	 * These four are cached from prefs on first read and reset to null by clearUser.
	 */
	private static String userId = null;
	private static String schoolId = null;
	private static String schoolName = null;
	private static String userToken = null;
	
	public static void setUnreadNewsCount(int count) {
		PrefsUtils.putPrefs("shared_login_file", "unread_news_count", String.valueOf(count));
	}
	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public static User getUser() {
		String sUser = PrefsUtils.getPref("shared_login_file", "shared_key_user");

		if (StringUtils.isEmpty(sUser))
			return null;

		return JsonUtils.getGson().fromJson(sUser, User.class);
	}
	/**
	 * 保存用户信息
	 * 
	 * @param user
	 */
	public static void saveUser(User user) {
		// Arguments are alternating key and value pairs. userId is assigned inline so its cached
		// copy matches the stored uid; a null user stores "" as the uid.
		PrefsUtils.putPrefs("shared_login_file",
				"shared_key_user", JsonUtils.getGson().toJson(user),
				"shared_key_uid", (userId = (user == null) ? "" : user.userid),
				"shared_key_username", (user == null) ? "" : user.user_name,
				"shared_key_department", (user == null) ? "" : user.department,
				"shared_key_sex", (user == null) ? "0" : user.gender,
				"shared_key_sex_text", (user == null) ? "" : user.gender_text,
				"shared_key_sex_icon", (user == null) ? "" : user.gender_icon,
				"shared_key_grade", (user == null) ? "0" : String.valueOf(user.grade),
				"shared_key_schoolid", (user == null) ? "" : user.schoolId,
				"shared_key_schoolname", (user == null) ? "" : user.schoolName,
				"shared_key_simple_schoolname", (user == null) ? "" : user.client_name,
				"shared_key_user_head", (user == null) ? "" : user.head,
				"shared_key_numOfSchool", (user == null) ? "0" : user.numOfSchool,
				"shared_key_student_phone", (user == null) ? "" : user.phone
				);
	}

	/**
	 * 保存用户Token
	 * 
	 * @param accessToken
	 */
	public static void saveToken(String accessToken) {
		// An empty token is ignored, so any earlier token stays stored.
		if (!StringUtils.isEmpty(accessToken)) {
			userToken = accessToken;
			PrefsUtils.putPrefs("shared_login_file", "shared_key_user_token", accessToken);
		}
	}

	/**
	 * Id是否为空
	 * 
	 * @return
	 */
	public static boolean checkLogin(Activity activity) {
		// Login is judged only by a non-empty user id.
		if (StringUtils.isEmpty(getUserId())) { // 未登录
			if (activity != null)
				activity.startActivityForResult(new Intent(activity, FirstComeActivity.class), 16);
			return false;
		}
		return true;
	}

	public static String getToken() {
		// Stays null if prefs hold nothing, so the next call reads prefs again.
		if (userToken == null) {
			userToken = PrefsUtils.getPref("shared_login_file", "shared_key_user_token");
		}
		return userToken;
	}

	public static void setUnreadChatCount(int count) {
		PrefsUtils.putPrefs("shared_login_file", "unread_chat_count", String.valueOf(count));
	}

	public static String getUserId() {
		if (userId == null) {
			userId = PrefsUtils.getPref("shared_login_file", "shared_key_uid");
		}
		return userId;
	}
	public static String getSchoolId() {
		if (schoolId == null) {
			schoolId = PrefsUtils.getPref("shared_login_file", "shared_key_schoolid");
		}
		return schoolId;
	}
	/**
	 * Falls back from the short name to the full name, then to "校园"; nothing here is cached.
	 */
	public static String getSchoolDisplayName() {

		String simpleName = PrefsUtils.getPref("shared_login_file", "shared_key_simple_schoolname");
		if (StringUtils.isEmpty(simpleName)) {
			simpleName = PrefsUtils.getPref("shared_login_file", "shared_key_schoolname");
			if (StringUtils.isEmpty(simpleName))
				simpleName = "校园";
		}
		return simpleName;
	}
	public static String getSchoolName() {
		if (schoolName == null) {
			schoolName = PrefsUtils.getPref("shared_login_file", "shared_key_schoolname");
		}
		return schoolName;
	}
	public static int getNumOfSchool() {
		int numOfSchool = 0;
		try {
			// A missing or non-numeric value gives 0.
			numOfSchool = Integer.parseInt(PrefsUtils.getPref("shared_login_file", "shared_key_numOfSchool"));
		} catch (Exception e) {
			numOfSchool = 0;
		}
		return numOfSchool;
	}
	public static int getUnreadNewsCount() {
		String count = PrefsUtils.getPref("shared_login_file", "unread_news_count");
		// Only an empty value gives 0; a non-numeric stored value throws NumberFormatException.
		return StringUtils.isEmpty(count) ? 0 : Integer.valueOf(count);
	}
	public static int getUnreadChatCount() {
		String count = PrefsUtils.getPref("shared_login_file", "unread_chat_count");
		return StringUtils.isEmpty(count) ? 0 : Integer.valueOf(count);
	}
	/**
	 * 清除用户信息
	 */
	public static void clearUser() {
		ApiRequestUtils.unregisterPushClient();
		DatabaseManager.clearLabel();
		userId = null;
		schoolId = null;
		schoolName = null;
		userToken = null;
		SharedPreferences sp = BaseApplication.applicationContext.getSharedPreferences("shared_login_file", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the prefs file is empty when this returns.
		sp.edit().clear().commit();
	}
}
