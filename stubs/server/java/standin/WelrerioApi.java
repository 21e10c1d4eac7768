package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * welrerio's API: service.do with the method in the field m (paths /app, /api, /campus). Every answer
 * is {"success":{"status":0,"message":"","content":...}}. Users, tokens and SMS codes live in memory;
 * provinces, schools, school quizzes and departments come from seed.json under "welrerio".
 */
public class WelrerioApi {
	private final StandInServer server;
	private final JsonObject seed;

	/** Registered users by phone. An "is_user_pic" of 1 marks a head picture that review rejected. */
	public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/** Phone of the user each user token belongs to. */
	final Map<String, String> tokens = new LinkedHashMap<String, String>();
	/** Activated devices by device token: model, os version, activation and last vitality time. */
	public final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
	/** The SMS code last issued per checksum type and phone ("1:phone" register, "2:phone" password). */
	final Map<String, String> checksums = new LinkedHashMap<String, String>();
	/** Push client id per user token (or device token when not logged in). */
	final Map<String, String> pushClients = new LinkedHashMap<String, String>();
	private int nextId = 1;
	/** Labels: the campus feed, cool list, scenes, label pages, creating, me-too, deleting, reports. */
	public final WelrerioLabelApi labels;
	/** Comments, chat, contacts, Q&A, profile and upgrade. */
	public final WelrerioSocialApi social;

	WelrerioApi(StandInServer server) {
		this.server = server;
		this.seed = server.seed.has("welrerio") ? server.seed.getAsJsonObject("welrerio") : new JsonObject();
		this.labels = new WelrerioLabelApi(server, this);
		this.social = new WelrerioSocialApi(server, this);
	}

	/** The JSON answer to one request, or null for an unknown method. */
	synchronized String handle(StandInServer.Request request) {
		switch (request.get("m")) {
		case "ReportActive":
			return reportActive(request);
		case "ReportUserVitality":
			return reportUserVitality(request);
		case "RegisterPushClient":
			return registerPushClient(request, true);
		case "UnregisterPushClient":
			return registerPushClient(request, false);
		case "School":
			return school(request);
		case "CheckSum":
			return checkSum(request);
		case "Registration":
			return registration(request);
		case "UserLogin":
			return userLogin(request);
		case "UserChangePass":
			return userChangePass(request);
		default:
			String answer = labels.handle(request);
			return answer != null ? answer : social.handle(request);
		}
	}

	/** The logged-in user of a request (its usertoken), or null. */
	JsonObject currentUser(StandInServer.Request request) {
		String phone = tokens.get(request.get("usertoken"));
		return phone == null ? null : users.get(phone);
	}

	String picServer() {
		return server.url() + "/";
	}

	static String ok(JsonElement content) {
		return answer(0, "", content);
	}

	static String answer(int status, String message, JsonElement content) {
		JsonObject success = new JsonObject();
		success.addProperty("status", status);
		success.addProperty("message", message);
		if (content != null) {
			success.add("content", content);
		}
		JsonObject root = new JsonObject();
		root.add("success", success);
		return root.toString();
	}

	private String reportActive(StandInServer.Request request) {
		String token = "dev" + (nextId++) + Long.toHexString(System.nanoTime());
		JsonObject device = new JsonObject();
		device.addProperty("device", request.get("device"));
		device.addProperty("os_version", request.get("os_version"));
		device.addProperty("active_time", System.currentTimeMillis());
		devices.put(token, device);
		JsonObject content = new JsonObject();
		content.addProperty("dev_token", token);
		return ok(content);
	}

	private String reportUserVitality(StandInServer.Request request) {
		JsonObject device = devices.get(request.get("dev_token"));
		if (device == null) {
			return answer(-1, "设备未激活", null);
		}
		device.addProperty("vitality_time", System.currentTimeMillis());
		JsonObject user = currentUser(request);
		if (user != null) {
			user.addProperty("vitality_time", System.currentTimeMillis());
		}
		return ok(null);
	}

	private String registerPushClient(StandInServer.Request request, boolean register) {
		String owner = currentUser(request) != null ? request.get("usertoken") : request.get("dev_token");
		if (owner.isEmpty()) {
			return answer(-1, "设备未激活", null);
		}
		if (register && !request.get("client_id").isEmpty()) {
			pushClients.put(owner, request.get("client_id"));
		} else {
			pushClients.remove(owner);
		}
		return ok(null);
	}

	/**
	 * Without school_id: every province with its schools. With school_id: that school's quiz in
	 * success.question (beside content) and its departments as content.
	 */
	private String school(StandInServer.Request request) {
		String schoolId = request.get("school_id");
		if (schoolId.isEmpty()) {
			JsonArray provinces = new JsonArray();
			for (JsonElement p : seedArray("provinces")) {
				JsonObject province = new JsonObject();
				province.addProperty("province_name", p.getAsJsonObject().get("province_name").getAsString());
				JsonArray schools = new JsonArray();
				for (JsonElement s : p.getAsJsonObject().getAsJsonArray("schools")) {
					schools.add(schoolInfo(s.getAsJsonObject()));
				}
				province.add("schools", schools);
				provinces.add(province);
			}
			JsonObject list = new JsonObject();
			list.add("province", provinces);
			JsonObject content = new JsonObject();
			content.add("provinces", list);
			return ok(content);
		}
		JsonObject school = findSchool(schoolId);
		if (school == null) {
			return answer(-1, "没有这个学校", null);
		}
		JsonArray departments = new JsonArray();
		if (school.has("departments")) {
			for (JsonElement name : school.getAsJsonArray("departments")) {
				JsonObject department = new JsonObject();
				department.add("dp_name", name);
				departments.add(department);
			}
		}
		JsonObject root = new JsonObject();
		JsonObject success = new JsonObject();
		success.addProperty("status", 0);
		success.addProperty("message", "");
		success.add("content", departments);
		if (school.has("question")) {
			success.add("question", school.get("question"));
		}
		root.add("success", success);
		return root.toString();
	}

	/**
	 * oper_type 1 issues a code for the phone (checksum_type 1: registration, the phone must be new;
	 * 2: new password, the phone must be registered); oper_type 2 checks a code. With no SMS
	 * gateway the code is sent back in content.checksum.
	 */
	private String checkSum(StandInServer.Request request) {
		String phone = request.get("user_phone");
		String type = request.get("checksum_type");
		if (!phone.matches("1\\d{10}")) {
			return answer(-1, "请输入正确的手机号", null);
		}
		if ("2".equals(request.get("oper_type"))) {
			if (!checkCode(type, phone, request.get("checksum"))) {
				return answer(-1, "验证码错误", null);
			}
			return answer(0, "验证成功", null);
		}
		if ("1".equals(type) && users.containsKey(phone)) {
			return answer(-1, "该手机号已注册", null);
		}
		if ("2".equals(type) && !users.containsKey(phone)) {
			return answer(-1, "该手机号未注册", null);
		}
		String code = String.valueOf(1000 + (int) (Math.random() * 9000));
		checksums.put(type + ":" + phone, code);
		JsonObject content = new JsonObject();
		content.addProperty("checksum", code);
		return answer(0, "验证码已发送", content);
	}

	private boolean checkCode(String type, String phone, String code) {
		return !code.isEmpty() && code.equals(checksums.get(type + ":" + phone));
	}

	/**
	 * A new account (user_phone, school_id, user_pass, checksum), or, for a logged-in user, a new
	 * head picture in the file field Img.
	 */
	private String registration(StandInServer.Request request) {
		if (request.files.containsKey("Img") && request.get("user_phone").isEmpty()) {
			JsonObject user = currentUser(request);
			if (user == null) {
				return answer(-1, "请先登录", null);
			}
			String path = server.saveFile(request.fileNames.get("Img"), request.files.get("Img"));
			user.addProperty("head", path.substring(1));
			user.addProperty("user_pic", path.substring(1));
			user.addProperty("is_user_pic", 0);
			JsonObject content = new JsonObject();
			content.addProperty("pic_server", picServer());
			content.add("user", shown(user));
			return answer(0, "头像上传成功", content);
		}
		String phone = request.get("user_phone");
		if (users.containsKey(phone)) {
			return answer(-1, "该手机号已注册", null);
		}
		if (!checkCode("1", phone, request.get("checksum"))) {
			return answer(-1, "验证码错误", null);
		}
		if (request.get("user_pass").isEmpty()) {
			return answer(-1, "请输入密码", null);
		}
		JsonObject school = findSchool(request.get("school_id"));
		if (school == null) {
			return answer(-1, "没有这个学校", null);
		}
		checksums.remove("1:" + phone);
		String id = String.valueOf(10000 + users.size() + 1);
		JsonObject user = new JsonObject();
		user.addProperty("id", id);
		user.addProperty("userid", id);
		user.addProperty("phone", phone);
		user.addProperty("password", request.get("user_pass"));
		user.addProperty("schoolId", school.get("school_id").getAsString());
		user.addProperty("schoolName", school.get("school_name").getAsString());
		user.addProperty("client_name", school.get("client_name").getAsString());
		user.addProperty("gender", "0");
		user.addProperty("grade", 0);
		user.add("labels", new JsonArray());
		users.put(phone, user);
		return answer(0, "注册成功", session(user));
	}

	/** status -2: the phone is not registered (the app goes to choosing a school); -1: wrong password. */
	private String userLogin(StandInServer.Request request) {
		JsonObject user = users.get(request.get("user_phone"));
		if (user == null) {
			return answer(-2, "该手机号未注册，请先选择学校", null);
		}
		if (!user.get("password").getAsString().equals(request.get("user_pass"))) {
			return answer(-1, "密码错误", null);
		}
		JsonObject content = session(user);
		content.addProperty("sex_pic", user.has("gender_icon") ? user.get("gender_icon").getAsString() : "");
		content.addProperty("sex_text", user.has("gender_text") ? user.get("gender_text").getAsString() : "");
		return ok(content);
	}

	private String userChangePass(StandInServer.Request request) {
		String phone = request.get("user_phone");
		JsonObject user = users.get(phone);
		if (user == null) {
			return answer(-1, "该手机号未注册", null);
		}
		if (!checkCode("2", phone, request.get("checksum"))) {
			return answer(-1, "验证码错误", null);
		}
		if (request.get("user_pass").isEmpty()) {
			return answer(-1, "请输入密码", null);
		}
		checksums.remove("2:" + phone);
		user.addProperty("password", request.get("user_pass"));
		return answer(0, "密码修改成功", null);
	}

	/** A new user token for the user: content {pic_server, usertoken, user}. */
	private JsonObject session(JsonObject user) {
		String token = "u" + user.get("id").getAsString() + "-" + Long.toHexString(System.nanoTime());
		tokens.put(token, user.get("phone").getAsString());
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", picServer());
		content.addProperty("usertoken", token);
		content.add("user", shown(user));
		return content;
	}

	/** The user as the app sees it: without the password. */
	static JsonObject shown(JsonObject user) {
		JsonObject shown = user.deepCopy();
		shown.remove("password");
		return shown;
	}

	JsonObject findSchool(String schoolId) {
		for (JsonElement p : seedArray("provinces")) {
			for (JsonElement s : p.getAsJsonObject().getAsJsonArray("schools")) {
				if (s.getAsJsonObject().get("school_id").getAsString().equals(schoolId)) {
					return s.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject schoolInfo(JsonObject school) {
		JsonObject info = new JsonObject();
		info.add("school_id", school.get("school_id"));
		info.add("school_name", school.get("school_name"));
		info.add("client_name", school.get("client_name"));
		return info;
	}

	private JsonArray seedArray(String key) {
		return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
	}
}
