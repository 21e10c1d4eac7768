/*
 * Builds calls to one service endpoint and sends all of them as form-encoded POSTs through
 * AsyncHttpClient. Each call starts from buildCommonParams, adds the method name under "m" plus
 * its own fields, and posts. Beans are flattened into parameters by the private post helper.
 * reportActive wraps the caller's handler, so the device token from a successful reply is stored
 * before the caller's onSuccess runs.
 */
package com.welrerio.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.CommentSubmitBean;
import com.welrerio.bean.LabelStorySubmitBean;
import com.welrerio.net.AsyncHttpClient;
import com.welrerio.net.AsyncHttpResponseHandler;
import com.welrerio.net.RequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 接口请求: service.do, 方法名放在参数m里
 */
public class ApiRequestUtils {
	private static final String API_URL = "http://mapi.example/app/service.do";

	/** 每个请求都带的参数: 用户token、设备token、版本号、学校id */
	public static RequestParams buildCommonParams() {
		RequestParams params = new RequestParams();
		// RequestParams.put drops null values, so a missing token or school id is left out rather
		// than sent empty.
		params.put("usertoken", UserPrefs.getToken());
		params.put("dev_token", WelrerioApplication.getSDevToken());
		params.put("version", WelrerioApplication.getSVerValue());
		params.put("school_id", UserPrefs.getSchoolId());
		return params;
	}

	/** 激活设备, 保存服务器返回的设备token */
	public static void reportActive(final AsyncHttpResponseHandler responseHandler) {
		RequestParams params = buildCommonParams();
		params.put("m", "ReportActive");
		params.put("device", android.os.Build.MODEL);
		params.put("os_version", android.os.Build.VERSION.RELEASE);
		// The wrapper forwards each callback to the caller's handler only when one was given, so
		// null is allowed.
		new AsyncHttpClient().post(API_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				if (responseHandler != null) {
					responseHandler.onStart();
				}
			}

			@Override
			public void onFinish() {
				if (responseHandler != null) {
					responseHandler.onFinish();
				}
			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject success = new JSONObject(content).getJSONObject("success");
					// Expects a reply shaped like
					// {"success":{"status":0,"content":{"dev_token":...}}}. Any parse error is
					// swallowed, and the caller still receives onSuccess with the raw content.
					if (success.getInt("status") == 0) {
						WelrerioApplication.setSDevToken(success.getJSONObject("content").optString("dev_token"));
					}
				} catch (Exception e) {
				}
				if (responseHandler != null) {
					responseHandler.onSuccess(content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (responseHandler != null) {
					responseHandler.onFailure(error, content);
				}
			}
		});
	}

	/** 报告用户活跃 */
	public static void reportUserVitality() {
		RequestParams params = buildCommonParams();
		params.put("m", "ReportUserVitality");
		// With a null handler, AsyncHttpClient substitutes a default one, so the reply is not
		// acted on here.
		new AsyncHttpClient().post(API_URL, params, null);
	}

	/** 把个推的clientid报给服务器 */
	public static void registerPushClient() {
		RequestParams params = buildCommonParams();
		params.put("m", "RegisterPushClient");
		// The key "push_cilent_id" is read as it stands; if no value is stored, put omits
		// client_id.
		params.put("client_id", PrefsUtils.getDefaultPref("push_cilent_id"));
		new AsyncHttpClient().post(API_URL, params, null);
	}

	/** 退出登录时注销个推的clientid */
	public static void unregisterPushClient() {
		RequestParams params = buildCommonParams();
		params.put("m", "UnregisterPushClient");
		params.put("client_id", PrefsUtils.getDefaultPref("push_cilent_id"));
		new AsyncHttpClient().post(API_URL, params, null);
	}

	/** 创建小黄条(一个或多个)、我也是、修改姓名院系性别年级 */
	public static void createLabel(LabelStorySubmitBean bean, AsyncHttpResponseHandler responseHandler) {
		post("CreateLabel", bean, responseHandler);
	}

	public static void deleteLabel(LabelStorySubmitBean bean, AsyncHttpResponseHandler responseHandler) {
		post("DeleteLabel", bean, responseHandler);
	}

	public static void submitComment(CommentSubmitBean bean, AsyncHttpResponseHandler responseHandler) {
		post("SubmitComment", bean, responseHandler);
	}

	public static void deleteComment(String commentId, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = buildCommonParams();
		params.put("m", "DeleteComment");
		params.put("comment_id", commentId);
		new AsyncHttpClient().post(API_URL, params, responseHandler);
	}

	/** bean的每个字段作为一个参数, 数组以JSON传 */
	private static void post(String method, Object bean, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = buildCommonParams();
		params.put("m", method);
		// Gson turns each bean field into a JSON member and by default omits null fields, so those
		// send no parameter. The bean must serialize to a JSON object, or getAsJsonObject throws.
		JsonObject fields = JsonUtils.getGson().toJsonTree(bean).getAsJsonObject();
		for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
			JsonElement value = field.getValue();
			// Primitives are sent as plain text (the number 3 becomes "3", and strings lose their
			// quotes); arrays and objects are sent as JSON text, such as ["a","b"].
			params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
		}
		new AsyncHttpClient().post(API_URL, params, responseHandler);
	}
}
