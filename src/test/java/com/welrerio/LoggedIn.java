package com.welrerio;

import com.welrerio.activitys.MainActivity;
import com.welrerio.activitys.WelcomeAty;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.User;
import com.welrerio.tools.Screens;
import com.welrerio.utils.Encryptor;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.UserPrefs;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * A user of school 101 registered on the stand-in server (SMS code, account, then head picture,
 * name and department as the profile screens send them) and logged in on the app as LoginAty
 * leaves it: file server, token and user in the prefs.
 */
public class LoggedIn {
	private static int count;

	/** name, department or the head left out (null / false) give the matching profile status; labels are worn from the start. */
	public static User as(String name, String department, boolean head, String... labels) throws Exception {
		String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + count++) % 100000000);
		String password = Encryptor.encrypt("secret1");
		String code = call(null, "m", "CheckSum", "user_phone", phone, "oper_type", "1", "checksum_type", "1")
				.getJSONObject("content").getString("checksum");
		String token = call(null, "m", "Registration", "user_phone", phone, "school_id", "101", "user_pass", password,
				"checksum", code).getJSONObject("content").getString("usertoken");
		if (head) {
			call(new byte[] { 1, 2, 3 }, "m", "Registration", "usertoken", token);
		}
		if (name != null) {
			call(null, "m", "CreateLabel", "usertoken", token, "lable_type", "2", "label", name);
		}
		if (department != null) {
			call(null, "m", "CreateLabel", "usertoken", token, "lable_type", "3", "label", department);
		}
		for (String label : labels) {
			call(null, "m", "CreateLabel", "usertoken", token, "label", label);
		}
		JSONObject content = call(null, "m", "UserLogin", "user_phone", phone, "user_pass", password).getJSONObject("content");
		UserPrefs.clearUser();
		WelrerioApplication.setFileServerIP(content.optString("pic_server"));
		UserPrefs.saveToken(content.optString("usertoken"));
		User user = JsonUtils.getGson().fromJson(content.getString("user"), User.class);
		PrefsUtils.putPrefs(null, "shared_key_edit_uname_name", phone);
		user.gender_icon = content.optString("sex_pic");
		user.gender_text = content.optString("sex_text");
		UserPrefs.saveUser(user);
		return user;
	}

	/** The app started from its launcher as the logged-in user: the main screen once its first requests are answered. */
	public static MainActivity main() {
		WelcomeAty welcome = Screens.start(WelcomeAty.class, null);
		Screens.settle(3000);
		MainActivity main = (MainActivity) Screens.next(welcome);
		Screens.settle(2000);
		return main;
	}

	/** One service.do call (a multipart one when a file is given); the "success" object of its answer. */
	private static JSONObject call(byte[] file, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(Screens.server().url() + "/app/service.do?m=" + fields[1]).openConnection();
		connection.setDoOutput(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (file != null) {
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
			for (int i = 2; i < fields.length; i += 2) {
				body.write(("--xx\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
			}
			body.write("--xx\r\nContent-Disposition: form-data; name=\"Img\"; filename=\"head.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes("UTF-8"));
			body.write(file);
			body.write("\r\n--xx--\r\n".getBytes("UTF-8"));
		} else {
			for (int i = 2; i < fields.length; i += 2) {
				body.write(((i > 2 ? "&" : "") + fields[i] + "=" + URLEncoder.encode(fields[i + 1], "UTF-8")).getBytes("UTF-8"));
			}
		}
		connection.getOutputStream().write(body.toByteArray());
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			JSONObject success = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("success");
			if (success.getInt("status") != 0) {
				throw new IllegalStateException(success.toString());
			}
			return success;
		}
	}
}
