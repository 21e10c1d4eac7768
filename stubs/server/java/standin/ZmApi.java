package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * zm's API: one endpoint per path under the severIP address (path "/zm/" + the endpoint string's
 * name). Every answer is {"success": {code, status, type, message, sys_time, etag, pic_server,
 * content}}; type "1" makes the app show message. Devices, users, SMS codes and push bindings live
 * in memory; provinces, schools, the per-school pick lists, report tags, the start image and the
 * students registered before the start come from seed.json's "zm" part.
 */
public class ZmApi {
	private final StandInServer server;
	private final JsonObject seed;
	/** Device (mac + imei) to its client_id. */
	private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
	/** cuser_id to the user, with the fields of the answers' "user" object. */
	public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/** Phone to the last SMS code sent to it. */
	public final Map<String, String> checksums = new ConcurrentHashMap<String, String>();
	/** Phones whose code was verified. */
	private final Set<String> verified = ConcurrentHashMap.newKeySet();
	/** cuser_id to the push client id bound to it. */
	public final Map<String, String> pushClients = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();
	private String startImgName = "";
	private String startImgPath = "";
	private int nextUserId = 10001;
	/** The update on offer (seed "update"), and where its package is kept on this server. */
	private final JsonObject update = new JsonObject();
	private String updatePath = "";
	/** The feeds, groups, activities, photos and messages. */
	public final ZmContentApi content;

	ZmApi(StandInServer server) {
		this.server = server;
		this.content = new ZmContentApi(server, this);
		this.seed = server.seed.has("zm") ? server.seed.getAsJsonObject("zm") : new JsonObject();
		for (JsonElement element : array(seed, "users")) {
			JsonObject fields = element.getAsJsonObject();
			JsonObject user = newUser(school(string(fields, "school_id")), string(fields, "user_phone"), "");
			for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
				user.add(field.getKey(), field.getValue());
			}
		}
		if (seed.has("update")) {
			JsonObject offer = seed.getAsJsonObject("update");
			for (String key : new String[] { "version", "version_desc", "isforce" }) {
				update.addProperty(key, string(offer, key));
			}
			byte[] apk = new byte[offer.get("apk_size").getAsInt()];
			random.nextBytes(apk);
			updatePath = server.saveFile(string(offer, "apk_name"), apk);
		}
		if (seed.has("startimg")) {
			JsonObject img = seed.getAsJsonObject("startimg");
			startImgName = img.get("img_name").getAsString();
			startImgPath = server.saveFile(startImgName, Base64.getDecoder().decode(img.get("png_base64").getAsString()))
					.substring(1);
		}
	}

	/** The JSON answer to one request, or null for an unknown endpoint. */
	String handle(StandInServer.Request request) {
		switch (request.path) {
		case "/zm/method_active":
			return methodActive(request);
		case "/zm/startimg":
			return startimg(request);
		case "/zm/report_tags":
			return reportTags(request);
		case "/zm/method_SchoolList":
			return schoolList(request);
		case "/zm/user_login":
			return userLogin(request);
		case "/zm/check_sum":
			return checkSum(request);
		case "/zm/change_pass":
			return changePass(request);
		case "/zm/register_studentid":
			return registerStudentId(request);
		case "/zm/Gxin_User":
			return gxinUser(request);
		default:
			return content.handle(request);
		}
	}

	/** The update on offer as the app reads it: version, version_desc, isforce and the package's url. */
	public JsonObject update() {
		JsonObject offer = update.deepCopy();
		offer.addProperty("url", updatePath.isEmpty() ? "" : server.url() + updatePath);
		return offer;
	}

	/** Where the app finds uploaded files: this server. */
	String picServer() {
		return server.url() + "/";
	}

	/** The answer envelope; content may be null. */
	String answer(String code, String status, String type, String message, JsonObject content) {
		JsonObject success = new JsonObject();
		success.addProperty("code", code);
		success.addProperty("status", status);
		success.addProperty("type", type);
		success.addProperty("message", message);
		success.addProperty("sys_time", now());
		success.addProperty("etag", "");
		success.addProperty("pic_server", picServer());
		if (content != null) {
			success.add("content", content);
		}
		JsonObject root = new JsonObject();
		root.add("success", success);
		return root.toString();
	}

	String ok(JsonObject content) {
		return answer("200", "0", "0", "", content);
	}

	/** A refusal the app shows as a toast. */
	String refuse(String message) {
		return answer("200", "1", "1", message, new JsonObject());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String methodActive(StandInServer.Request request) {
		String device = request.get("mac") + "/" + request.get("imei");
		String clientId = devices.get(device);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			devices.put(device, clientId);
		}
		JsonObject content = new JsonObject();
		content.addProperty("client_id", clientId);
		content.addProperty("pic_server", picServer());
		content.addProperty("new_student", string(seed, "new_student"));
		return ok(content);
	}

	/** Result 1 with the start image when the app's image (img_name) is not the current one. */
	private String startimg(StandInServer.Request request) {
		JsonObject content = new JsonObject();
		boolean fresh = !startImgName.isEmpty() && !startImgName.equals(request.get("img_name"));
		content.addProperty("result", fresh ? 1 : 0);
		if (fresh) {
			JsonObject img = new JsonObject();
			img.addProperty("url", startImgPath);
			img.addProperty("pic_server", picServer());
			img.addProperty("img_name", startImgName);
			content.add("startimg", img);
		}
		JsonObject root = new JsonObject();
		JsonObject success = new JsonObject();
		success.addProperty("code", 200);
		success.add("content", content);
		root.add("success", success);
		return root.toString();
	}

	private String reportTags(StandInServer.Request request) {
		JsonArray tags = new JsonArray();
		for (JsonElement element : array(seed, "report_tags")) {
			JsonObject tag = element.getAsJsonObject().deepCopy();
			tag.addProperty("school_id", request.get("school_id"));
			tags.add(tag);
		}
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", picServer());
		content.add("report_tags", tags);
		return ok(content);
	}

	/** Without school_id the provinces and their schools; with it, that school's pick lists. */
	private String schoolList(StandInServer.Request request) {
		String schoolId = request.get("school_id");
		JsonObject content = new JsonObject();
		if (schoolId.isEmpty()) {
			JsonArray provinces = new JsonArray();
			for (JsonElement element : array(seed, "provinces")) {
				JsonObject province = element.getAsJsonObject().deepCopy();
				province.addProperty("school_count", province.getAsJsonArray("schools").size());
				provinces.add(province);
			}
			JsonObject list = new JsonObject();
			list.addProperty("count", provinces.size());
			list.add("province", provinces);
			content.add("provinces", list);
			return ok(content);
		}
		if (school(schoolId) == null) {
			return refuse("没有这所学校");
		}
		JsonArray departments = new JsonArray();
		int n = 1;
		for (JsonElement name : array(seed, "departments")) {
			JsonObject department = new JsonObject();
			department.addProperty("id", schoolId + "-" + n++);
			department.addProperty("school_id", schoolId);
			department.addProperty("dp_name", name.getAsString());
			department.addProperty("dp_desc", "");
			departments.add(department);
		}
		content.add("department", departments);
		for (String list : new String[] { "shenjingbing", "shetuan", "hometown" }) {
			JsonArray entries = new JsonArray();
			int code = 1;
			for (JsonElement name : array(seed, list)) {
				JsonObject entry = new JsonObject();
				entry.addProperty("id", schoolId + "-" + list + "-" + code);
				entry.addProperty("school_id", schoolId);
				entry.addProperty("dic_name", name.getAsString());
				entry.addProperty("dic_code", String.valueOf(code++));
				entries.add(entry);
			}
			content.add(list, entries);
		}
		return ok(content);
	}

	/** The seed's school with that id (with province_name added), or null. */
	JsonObject school(String schoolId) {
		for (JsonElement province : array(seed, "provinces")) {
			for (JsonElement school : province.getAsJsonObject().getAsJsonArray("schools")) {
				if (schoolId.equals(string(school.getAsJsonObject(), "school_id"))) {
					return school.getAsJsonObject();
				}
			}
		}
		return null;
	}

	public synchronized JsonObject userByPhone(String phone) {
		for (JsonObject user : users.values()) {
			if (phone.equals(string(user, "user_phone"))) {
				return user;
			}
		}
		return null;
	}

	/** The login/registration answer: token, picture server, flags and the user. */
	private String userAnswer(JsonObject user, String message) {
		JsonObject content = new JsonObject();
		content.addProperty("usertoken", string(user, "usertoken"));
		content.addProperty("pic_server", picServer());
		content.addProperty("methink_status", string(user, "methink_status"));
		content.addProperty("new_stud_pic", string(user, "new_stud_pic"));
		content.add("user", user.deepCopy());
		return answer("200", "0", "1", message, content);
	}

	private String userLogin(StandInServer.Request request) {
		JsonObject user = userByPhone(request.get("user_phone"));
		if (user == null || !string(user, "user_pass").equals(request.get("user_pass"))) {
			return answer("201", "1", "1", "账号或密码错误", new JsonObject());
		}
		synchronized (this) {
			user.addProperty("usertoken", UUID.randomUUID().toString().replace("-", ""));
			user.addProperty("client_id", request.get("client_id"));
		}
		return userAnswer(user, "登录成功");
	}

	/**
	 * oper_type 1 sends a new code (checksum_type 1: for a phone not yet registered, 2: for a
	 * registered one) and answers it; oper_type 2 checks the code and answers empty fields when
	 * it is right.
	 */
	private String checkSum(StandInServer.Request request) {
		String phone = request.get("user_phone");
		JsonObject content = new JsonObject();
		if ("1".equals(request.get("oper_type"))) {
			boolean registered = userByPhone(phone) != null;
			if ("2".equals(request.get("checksum_type")) && !registered) {
				return refuse("该手机号还没有注册");
			}
			if (!"2".equals(request.get("checksum_type")) && registered) {
				return refuse("该手机号已注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			checksums.put(phone, code);
			verified.remove(phone);
			content.addProperty("user_phone", phone);
			content.addProperty("checksum", code);
			return ok(content);
		}
		String code = checksums.get(phone);
		if (code == null || !code.equals(request.get("checksum"))) {
			return refuse("验证码错误");
		}
		verified.add(phone);
		content.addProperty("user_phone", "");
		content.addProperty("checksum", "");
		return ok(content);
	}

	private String changePass(StandInServer.Request request) {
		String phone = request.get("user_phone");
		JsonObject user = userByPhone(phone);
		if (user == null || !verified.contains(phone)) {
			return refuse("验证码错误");
		}
		synchronized (this) {
			user.addProperty("user_pass", request.get("user_pass"));
		}
		verified.remove(phone);
		return answer("200", "0", "1", "密码修改成功", new JsonObject());
	}

	/**
	 * Registers a student (no cuser_id; the phone must have been verified) or changes the fields
	 * an existing one sends non-empty. Multipart, so every value comes URL-encoded; the picture
	 * (part user_pic) is kept on this server.
	 */
	private synchronized String registerStudentId(StandInServer.Request request) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : request.params.entrySet()) {
			fields.put(entry.getKey(), decode(entry.getValue()));
		}
		String cuserId = value(fields, "cuser_id");
		JsonObject user;
		String message;
		if (cuserId.isEmpty()) {
			String phone = value(fields, "user_phone");
			if (!verified.contains(phone)) {
				return refuse("请先验证手机号");
			}
			if (userByPhone(phone) != null) {
				return refuse("该手机号已注册");
			}
			JsonObject school = school(value(fields, "school_id"));
			if (school == null) {
				return refuse("请先选择学校");
			}
			verified.remove(phone);
			user = newUser(school, phone, value(fields, "client_id"));
			cuserId = string(user, "cuser_id");
			message = "注册成功";
		} else {
			user = users.get(cuserId);
			if (user == null) {
				return refuse("用户不存在");
			}
			message = "修改成功";
		}
		for (String key : new String[] { "user_name", "user_pass", "constellation", "department", "school_time",
				"user_hometown", "user_league", "user_interest" }) {
			if (!value(fields, key).isEmpty()) {
				user.addProperty(key, value(fields, key));
			}
		}
		if (!value(fields, "user_gender").isEmpty()) {
			user.addProperty("user_gender", Integer.parseInt(value(fields, "user_gender")));
		}
		String year = new SimpleDateFormat("yyyy").format(new Date());
		user.addProperty("new_student", year.equals(string(user, "school_time")) ? "1" : "0");
		byte[] pic = request.files.get("user_pic");
		if (pic != null && pic.length > 0) {
			String name = request.fileNames.get("user_pic");
			user.addProperty("user_pic", server.saveFile(name == null || name.isEmpty() ? "user_pic.jpg" : name, pic)
					.substring(1));
		}
		return userAnswer(user, message);
	}

	/** A new user of that school with that phone, stored under a new cuser_id. */
	private synchronized JsonObject newUser(JsonObject school, String phone, String clientId) {
		String cuserId = String.valueOf(nextUserId++);
		JsonObject user = new JsonObject();
		for (String key : new String[] { "user_code", "user_pic", "reg_status", "user_number", "qq", "msn",
				"user_email", "user_hometown", "user_interest", "user_league", "department", "school_time",
				"constellation" }) {
			user.addProperty(key, "");
		}
		user.addProperty("id", cuserId);
		user.addProperty("cuser_id", cuserId);
		user.addProperty("school_id", string(school, "school_id"));
		user.addProperty("school_name", string(school, "school_name"));
		user.addProperty("client_name", string(school, "client_name"));
		user.addProperty("client_id", clientId);
		user.addProperty("user_phone", phone);
		user.addProperty("reg_time", now());
		user.addProperty("create_time", now());
		user.addProperty("user_status", "1");
		user.addProperty("is_admin", "0");
		user.addProperty("is_system", "0");
		user.addProperty("user_gender", 0);
		user.addProperty("methink_status", "0");
		user.addProperty("new_stud_pic", "0");
		user.addProperty("usertoken", UUID.randomUUID().toString().replace("-", ""));
		users.put(cuserId, user);
		return user;
	}

	/** apera_type 1 binds the push client id to the user, 2 unbinds it. */
	private String gxinUser(StandInServer.Request request) {
		String cuserId = request.get("cuser_id");
		if ("1".equals(request.get("apera_type"))) {
			pushClients.put(cuserId, request.get("push_client_id"));
		} else {
			pushClients.remove(cuserId);
		}
		return ok(new JsonObject());
	}

	static String string(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}

	static JsonArray array(JsonObject object, String name) {
		return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
	}

	private static String value(Map<String, String> fields, String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
