package com.welrerio.social;

import com.welrerio.base.WelrerioApplication;
import com.welrerio.bean.User;
import com.welrerio.tools.Screens;
import com.welrerio.utils.Encryptor;
import com.welrerio.utils.JsonUtils;
import com.welrerio.utils.PrefsUtils;
import com.welrerio.utils.UserPrefs;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A user registered on the stand-in server (SMS code, registration in school 101, then name and
 * department as the student card sends them) and logged in on the app as LoginAty leaves it.
 */
public class SignedIn {
	private static int count;

	public final User user;
	public final String token;

	private SignedIn(User user, String token) {
		this.user = user;
		this.token = token;
	}

	public static SignedIn as(String name) {
		try {
			// a phone of its own: the clock's seconds and a count
			String phone = "139" + String.format("%05d%03d", System.currentTimeMillis() / 1000 % 100000, count++ % 1000);
			String code = call("m=CheckSum&oper_type=1&checksum_type=1&user_phone=" + phone)
					.getJSONObject("content").getString("checksum");
			JSONObject content = call("m=Registration&school_id=101&user_phone=" + phone + "&checksum=" + code
					+ "&user_pass=" + enc(Encryptor.encrypt("123456"))).getJSONObject("content");
			String token = content.getString("usertoken");
			content = call("m=RegistrationNew&usertoken=" + token + "&user_name=" + enc(name) + "&department="
					+ enc("计算机学院") + "&sex_type=1&user_grade=2014").getJSONObject("content");
			// whoever was logged in before logs out first, as the app's logout does
			UserPrefs.clearUser();
			WelrerioApplication.setFileServerIP(content.optString("pic_server"));
			UserPrefs.saveToken(token);
			User user = JsonUtils.getGson().fromJson(content.getString("user"), User.class);
			PrefsUtils.putPrefs(null, "shared_key_edit_uname_name", phone);
			UserPrefs.saveUser(user);
			return new SignedIn(user, token);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One form post to the stand-in's service.do; its "success" object, whose status must be 0. */
	public static JSONObject call(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Screens.server().url() + "/app/service.do").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		JSONObject success = new JSONObject(body.toString("UTF-8")).getJSONObject("success");
		if (success.getInt("status") != 0) {
			throw new IllegalStateException(success.toString());
		}
		return success;
	}

	static String enc(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
	}
}
