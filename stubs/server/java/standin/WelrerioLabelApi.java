package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * welrerio's label methods: the campus feed, hot and recommended labels, the cool list, scenes,
 * users' label pages, label details, creating and deleting labels, me-too and reports. Users, tokens and the
 * envelope are WelrerioApi's; calls come in under its lock. Seed students, their labels, the
 * label categories and the scenes come from seed.json under "welrerio_labels".
 */
public class WelrerioLabelApi {
	private final StandInServer server;
	private final WelrerioApi api;
	private final JsonObject seed;

	/** Every worn label: id, label, lable_type 0, cuser_id, school_id, create_time, comment_count. */
	final List<JsonObject> labels = new ArrayList<JsonObject>();
	/** The seed's students by id: they wear labels but do not log in. */
	final Map<String, JsonObject> people = new LinkedHashMap<String, JsonObject>();
	/** Reports: inform_type, inform_obj, inform_code and who sent it. */
	final List<JsonObject> reports = new ArrayList<JsonObject>();
	/** The ids of the name and department labels, by user id, lable_type and text. */
	private final Map<String, String> specialIds = new HashMap<String, String>();
	private int nextId = 1;
	/** Grows with every change; the lists' etags are made from it. */
	private int version = 1;

	WelrerioLabelApi(StandInServer server, WelrerioApi api) {
		this.server = server;
		this.api = api;
		this.seed = server.seed.has("welrerio_labels") ? server.seed.getAsJsonObject("welrerio_labels") : new JsonObject();
		for (JsonElement p : seedArray("users")) {
			JsonObject person = p.getAsJsonObject().deepCopy();
			JsonArray worn = (JsonArray) person.remove("labels");
			people.put(person.get("id").getAsString(), person);
			for (JsonElement label : worn) {
				JsonObject record = newLabel(person, label.getAsJsonObject().get("label").getAsString());
				record.addProperty("create_time", label.getAsJsonObject().get("create_time").getAsString());
			}
		}
	}

	/** The JSON answer to one request, or null for an unknown method. */
	String handle(StandInServer.Request request) {
		switch (request.get("m")) {
		case "SchoolStoryList":
			return schoolStoryList(request);
		case "SearchCoolList":
			return searchCoolList(request);
		case "SearchMetooList":
			return searchMetooList(request);
		case "SceneShowList":
			return sceneShowList(request);
		case "SceneList":
			return sceneList(request);
		case "UserLabelList":
			return userLabelList(request);
		case "LabelDetail":
			return labelDetail(request);
		case "TongueList":
			return tongueList();
		case "CreateLabel":
			return createLabel(request);
		case "DeleteLabel":
			return deleteLabel(request);
		case "Inform":
			return inform(request);
		default:
			return null;
		}
	}

	/**
	 * The school's labels, newest first, a page at a time, with its hottest label, the
	 * recommended label and its head count. A first page asked with the current etag (the
	 * labels and the asking user's head mark) is answered with code 9001 and no content.
	 */
	private String schoolStoryList(StandInServer.Request request) {
		String schoolId = schoolOf(request);
		int index = number(request.get("Page_index"), 1);
		JsonObject user = api.currentUser(request);
		int userPic = user == null ? 0 : number(text(user, "is_user_pic"), 0);
		String etag = "s" + schoolId + "-" + version + "-" + userPic;
		if (index == 1 && etag.equals(request.get("etag"))) {
			return listAnswer(null, etag, 9001);
		}
		List<JsonObject> school = newestFirst(schoolId);
		JsonObject content = new JsonObject();
		content.add("labels", page(school, index, number(request.get("Page_size"), 20)));
		JsonObject hot = null;
		for (JsonObject label : school) {
			if (hot == null || count(label) > count(hot)) {
				hot = label;
			}
		}
		if (hot != null) {
			JsonObject hotLabel = shownLabel(hot);
			hotLabel.addProperty("hot_message", count(hot) + "人都是" + hot.get("label").getAsString());
			content.add("hot_label", hotLabel);
		}
		if (seed.has("recomd_label") && schoolId.equals(text(seed.getAsJsonObject("recomd_label"), "school_id"))) {
			JsonObject recommended = seed.getAsJsonObject("recomd_label").deepCopy();
			recommended.addProperty("label_count", count(recommended));
			content.add("recomd_label", recommended);
		}
		content.addProperty("user_count", schoolUsers(schoolId).size());
		content.addProperty("is_user_pic", userPic);
		content.addProperty("is_user_name", 0);
		JsonObject info = api.findSchool(schoolId);
		if (info != null) {
			content.add("client_name", info.get("client_name"));
		}
		return listAnswer(content, etag, 0);
	}

	/** The school's labels that most others wear too, one wearer each, a page at a time. */
	private String searchCoolList(StandInServer.Request request) {
		List<JsonObject> cool = distinctByCount(schoolOf(request));
		JsonObject content = new JsonObject();
		content.add("labels", page(cool, number(request.get("Page_index"), 1), number(request.get("Page_size"), 10)));
		return WelrerioApi.ok(content);
	}

	/** The five labels of the school with the most wearers. */
	private String searchMetooList(StandInServer.Request request) {
		JsonObject content = new JsonObject();
		content.add("labels", page(distinctByCount(schoolOf(request)), 1, 5));
		return WelrerioApi.ok(content);
	}

	/** The scenes, each with the first page of its users. */
	private String sceneShowList(StandInServer.Request request) {
		JsonArray scenes = new JsonArray();
		for (JsonElement scene : seedArray("scenes")) {
			scenes.add(scene(scene.getAsJsonObject(), schoolOf(request), 1, 10));
		}
		JsonObject content = new JsonObject();
		content.add("sceneShows", scenes);
		return WelrerioApi.ok(content);
	}

	/** One scene: the school's users who wear one of its labels or answered its question (type_id), a page at a time. */
	private String sceneList(StandInServer.Request request) {
		for (JsonElement scene : seedArray("scenes")) {
			if (scene.getAsJsonObject().get("id").getAsString().equals(request.get("scene_id"))) {
				return WelrerioApi.ok(scene(scene.getAsJsonObject(), schoolOf(request), number(request.get("Page_index"), 1),
						number(request.get("Page_size"), 10)));
			}
		}
		return WelrerioApi.answer(-1, "没有这个场景", null);
	}

	private JsonObject scene(JsonObject scene, String schoolId, int index, int size) {
		List<JsonObject> wearers = new ArrayList<JsonObject>();
		for (JsonObject user : schoolUsers(schoolId)) {
			for (JsonElement label : scene.getAsJsonArray("labels")) {
				if (wornBy(id(user), label.getAsString()) != null && !wearers.contains(user)) {
					wearers.add(user);
				}
			}
			for (JsonObject label : labels) {
				if (label.get("cuser_id").getAsString().equals(id(user)) && label.has("question_bank_id")
						&& label.get("question_bank_id").getAsString().equals(scene.get("type_id").getAsString()) && !wearers.contains(user)) {
					wearers.add(user);
				}
			}
		}
		List<JsonObject> shown = new ArrayList<JsonObject>();
		for (JsonObject user : wearers) {
			shown.add(shownUser(user));
		}
		JsonObject content = scene.deepCopy();
		content.remove("labels");
		content.add("users", page(shown, index, size));
		return content;
	}

	/**
	 * With to_userid: that user with their labels in cur_user. Without: the asking user in
	 * cur_user and the school's other users, ten a page, in users; a first page asked with the
	 * current etag is answered with code 9001.
	 */
	private String userLabelList(StandInServer.Request request) {
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", api.picServer());
		if (!request.get("to_userid").isEmpty()) {
			JsonObject user = person(request.get("to_userid"));
			if (user == null) {
				return WelrerioApi.answer(-1, "没有这个用户", null);
			}
			content.add("cur_user", shownUser(user));
			return WelrerioApi.ok(content);
		}
		JsonObject me = api.currentUser(request);
		if (me == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		int index = number(request.get("Page_index"), 1);
		String etag = "u" + id(me) + "-" + version;
		if (index == 1 && etag.equals(request.get("etag"))) {
			return listAnswer(null, etag, 9001);
		}
		List<JsonObject> others = new ArrayList<JsonObject>();
		for (JsonObject user : schoolUsers(me.get("schoolId").getAsString())) {
			if (!id(user).equals(id(me))) {
				others.add(shownUser(user));
			}
		}
		content.add("cur_user", shownUser(me));
		content.add("users", page(others, index, 10));
		content.addProperty("share_url", api.picServer() + "share/" + id(me));
		return listAnswer(content, etag, 0);
	}

	/** Who wears one label (sent URL-encoded by the app) in the school, newest first: count and labels. */
	private String labelDetail(StandInServer.Request request) {
		String text;
		try {
			text = URLDecoder.decode(request.get("label"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		List<JsonObject> wearers = new ArrayList<JsonObject>();
		for (JsonObject label : newestFirst(schoolOf(request))) {
			if (label.get("label").getAsString().equals(text)) {
				wearers.add(label);
			}
		}
		JsonObject content = new JsonObject();
		content.addProperty("count", wearers.size());
		content.add("labels", page(wearers, number(request.get("Page_index"), 1), number(request.get("Page_size"), 20)));
		return WelrerioApi.ok(content);
	}

	private String tongueList() {
		JsonObject content = new JsonObject();
		content.add("tongues", seedArray("tongues"));
		return WelrerioApi.ok(content);
	}

	/**
	 * One label (field label; me-too sends the same), several (opera_type -1, labels as a JSON
	 * array: content.story.label_id_array), or the user's name, department, sex (sex_type) or
	 * grade (user_grade) for lable_type 2, 3, 101, 102. A label the user already wears is refused.
	 */
	private String createLabel(StandInServer.Request request) {
		JsonObject me = api.currentUser(request);
		if (me == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		JsonObject story = new JsonObject();
		if ("-1".equals(request.get("opera_type"))) {
			JsonArray ids = new JsonArray();
			for (JsonElement name : JsonParser.parseString(request.get("labels")).getAsJsonArray()) {
				String text = name.getAsString().trim();
				if (!text.isEmpty() && wornBy(id(me), text) == null) {
					JsonObject record = newLabel(me, text);
					record.addProperty("question_bank_id", request.get("question_bank_id"));
					ids.add(Long.parseLong(record.get("id").getAsString()));
				}
			}
			story.add("label_id_array", ids);
		} else {
			String text = request.get("label").trim();
			switch (request.get("lable_type")) {
			case "2":
				me.addProperty("user_name", text);
				break;
			case "3":
				me.addProperty("department", text);
				break;
			case "101":
				api.social.setSex(me, request.get("sex_type"));
				break;
			case "102":
				me.addProperty("grade", number(request.get("user_grade"), 0));
				break;
			default:
				if (text.isEmpty()) {
					return WelrerioApi.answer(-1, "小黄条不能为空", null);
				}
				if (wornBy(id(me), text) != null) {
					return WelrerioApi.answer(-1, "你已经拥有这个小黄条了~", null);
				}
				JsonObject record = newLabel(me, text);
				record.addProperty("question_bank_id", request.get("question_bank_id"));
				story = shownLabel(record);
				version++;
				return answerStory(story);
			}
			story.addProperty("id", "0");
			story.addProperty("label", text);
			story.addProperty("lable_type", number(request.get("lable_type"), 0));
		}
		version++;
		return answerStory(story);
	}

	/** The user's own label, by label_id or else by its text. */
	private String deleteLabel(StandInServer.Request request) {
		JsonObject me = api.currentUser(request);
		if (me == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		JsonObject mine = null;
		for (JsonObject label : labels) {
			if (label.get("cuser_id").getAsString().equals(id(me)) && (label.get("id").getAsString().equals(request.get("label_id"))
					|| label.get("label").getAsString().equals(request.get("label")))) {
				mine = label;
			}
		}
		if (mine == null) {
			return WelrerioApi.answer(-1, "没有这个小黄条", null);
		}
		labels.remove(mine);
		version++;
		return WelrerioApi.answer(0, "删除成功", null);
	}

	private String inform(StandInServer.Request request) {
		JsonObject report = new JsonObject();
		report.addProperty("inform_type", request.get("inform_type"));
		report.addProperty("inform_obj", request.get("inform_obj"));
		report.addProperty("inform_code", request.get("inform_code"));
		JsonObject me = api.currentUser(request);
		report.addProperty("user_id", me == null ? "" : id(me));
		reports.add(report);
		return WelrerioApi.answer(0, "举报成功", null);
	}

	private JsonObject newLabel(JsonObject user, String text) {
		JsonObject record = new JsonObject();
		record.addProperty("id", String.valueOf(nextId++));
		record.addProperty("label", text);
		record.addProperty("lable_type", 0);
		record.addProperty("cuser_id", id(user));
		record.addProperty("school_id", user.get("schoolId").getAsString());
		record.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		record.addProperty("comment_count", 0);
		labels.add(record);
		return record;
	}

	private JsonObject wornBy(String userId, String text) {
		for (JsonObject label : labels) {
			if (label.get("cuser_id").getAsString().equals(userId) && label.get("label").getAsString().equals(text)) {
				return label;
			}
		}
		return null;
	}

	/** How many in the label's school wear it. */
	private int count(JsonObject label) {
		int count = 0;
		for (JsonObject other : labels) {
			if (other.get("school_id").equals(label.get("school_id")) && other.get("label").equals(label.get("label"))) {
				count++;
			}
		}
		return count;
	}

	/** The user's labels made as answers to the question (their question_bank_id). */
	JsonArray answers(JsonObject user, String questionId) {
		JsonArray answers = new JsonArray();
		if (user != null) {
			for (JsonObject label : labels) {
				if (id(user).equals(text(label, "cuser_id")) && questionId.equals(text(label, "question_bank_id"))) {
					answers.add(shownLabel(label));
				}
			}
		}
		return answers;
	}

	/** The label as the app reads it: with its wearer, label_id and label_count. */
	private JsonObject shownLabel(JsonObject label) {
		JsonObject shown = label.deepCopy();
		shown.addProperty("label_id", label.get("id").getAsString());
		shown.addProperty("label_count", count(label));
		shown.addProperty("user_id", label.get("cuser_id").getAsString());
		JsonObject user = person(label.get("cuser_id").getAsString());
		if (user != null) {
			shown.addProperty("user_name", text(user, "user_name"));
			shown.addProperty("user_pic", text(user, "head"));
			shown.addProperty("department", text(user, "department"));
		}
		return shown;
	}

	/** A user as the app reads it: name and department labels first, then the labels they wear. */
	private JsonObject shownUser(JsonObject user) {
		JsonObject shown = WelrerioApi.shown(user);
		shown.addProperty("userid", id(user));
		JsonArray worn = new JsonArray();
		special(worn, id(user), text(user, "user_name"), 2);
		special(worn, id(user), text(user, "department"), 3);
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject label : labels) {
			if (label.get("cuser_id").getAsString().equals(id(user))) {
				mine.add(0, label);
			}
		}
		for (JsonObject label : mine) {
			worn.add(shownLabel(label));
		}
		shown.add("labels", worn);
		return shown;
	}

	private void special(JsonArray worn, String userId, String text, int type) {
		if (!text.isEmpty()) {
			JsonObject label = new JsonObject();
			String id = specialIds.computeIfAbsent(userId + "/" + type + "/" + text, key -> String.valueOf(nextId++));
			label.addProperty("id", id);
			label.addProperty("label_id", id);
			label.addProperty("label", text);
			label.addProperty("lable_type", type);
			worn.add(label);
		}
	}

	private List<JsonObject> newestFirst(String schoolId) {
		List<JsonObject> school = new ArrayList<JsonObject>();
		for (JsonObject label : labels) {
			if (label.get("school_id").getAsString().equals(schoolId)) {
				school.add(0, label);
			}
		}
		school.sort((a, b) -> b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString()));
		return school;
	}

	/** The newest wearing of each label text in the school, most worn first. */
	private List<JsonObject> distinctByCount(String schoolId) {
		List<JsonObject> distinct = new ArrayList<JsonObject>();
		List<String> seen = new ArrayList<String>();
		for (JsonObject label : newestFirst(schoolId)) {
			if (!seen.contains(label.get("label").getAsString())) {
				seen.add(label.get("label").getAsString());
				distinct.add(label);
			}
		}
		distinct.sort((a, b) -> count(b) - count(a));
		return distinct;
	}

	/** Registered users and seed students of the school. */
	private List<JsonObject> schoolUsers(String schoolId) {
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (JsonObject user : api.users.values()) {
			if (schoolId.equals(text(user, "schoolId"))) {
				users.add(user);
			}
		}
		for (JsonObject user : people.values()) {
			if (schoolId.equals(text(user, "schoolId"))) {
				users.add(user);
			}
		}
		return users;
	}

	private JsonObject person(String userId) {
		for (JsonObject user : api.users.values()) {
			if (id(user).equals(userId)) {
				return user;
			}
		}
		return people.get(userId);
	}

	/** The asking user's school, or the school_id every request carries. */
	private String schoolOf(StandInServer.Request request) {
		JsonObject me = api.currentUser(request);
		return me != null ? me.get("schoolId").getAsString() : request.get("school_id");
	}

	/** Page index (from 1) of the given size; labels are shown with their wearers. */
	private JsonArray page(List<JsonObject> items, int index, int size) {
		JsonArray page = new JsonArray();
		for (int i = (index - 1) * size; i >= 0 && i < items.size() && i < index * size; i++) {
			JsonObject item = items.get(i);
			page.add(item.has("cuser_id") ? shownLabel(item) : item);
		}
		return page;
	}

	private static String listAnswer(JsonObject content, String etag, int code) {
		JsonObject answer = JsonParser.parseString(WelrerioApi.ok(content)).getAsJsonObject();
		answer.getAsJsonObject("success").addProperty("etag", etag);
		answer.getAsJsonObject("success").addProperty("code", code);
		return answer.toString();
	}

	private static String answerStory(JsonObject story) {
		JsonObject content = new JsonObject();
		content.add("story", story);
		return WelrerioApi.ok(content);
	}

	private static String id(JsonObject user) {
		return user.get("id").getAsString();
	}

	private static String text(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private JsonArray seedArray(String key) {
		return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
	}
}
