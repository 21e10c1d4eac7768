/*
 * Answers the comment, private-message, contact, question-bank, sex-list and profile requests that
 * handle dispatches on the request's "m" value, keeping comments per label id and private messages
 * in in-memory lists whose ids all come from one nextId counter. The constructor numbers the
 * seeded comments and registers a generated 24×24 PNG colour square as a server file under each
 * seeded sex icon path. Whether a question counts as answered is taken from api.labels. A
 * message's read flag is set only when privateMessages returns it to its recipient, and
 * conversations counts the messages to the user that are still unread.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * welrerio's comments, private chat, contacts, Q&A and the student card (profile). Users, tokens and
 * the envelope are WelrerioApi's; calls come in under its lock. An upgrade APK is one of the
 * server's files. Classmates who never log in here, seeded comments, sexes and the question bank
 * come from seed.json under "welrerio_social".
 */
public class WelrerioSocialApi {
	private final StandInServer server;
	private final WelrerioApi api;
	private final JsonObject seed;

	/** Comments per label id, oldest first. */
	final Map<String, List<JsonObject>> comments = new LinkedHashMap<String, List<JsonObject>>();
	/** Private messages, oldest first: id, from, to, type (1 text, 2 picture), message, time, read. */
	final List<JsonObject> messages = new ArrayList<JsonObject>();
	private int nextId = 1;

	WelrerioSocialApi(StandInServer server, WelrerioApi api) {
		this.server = server;
		this.api = api;
		this.seed = server.seed.has("welrerio_social") ? server.seed.getAsJsonObject("welrerio_social") : new JsonObject();
		if (seed.has("comments")) {
			for (Map.Entry<String, JsonElement> label : seed.getAsJsonObject("comments").entrySet()) {
				for (JsonElement c : label.getValue().getAsJsonArray()) {
					JsonObject comment = c.getAsJsonObject().deepCopy();
					comment.addProperty("id", String.valueOf(nextId++));
					labelComments(label.getKey()).add(comment);
				}
			}
		}
		// the sex icons are plain colour squares served as files: blue, then pink
		int[] colours = { 0x3f8fd2, 0xe8608a };
		JsonArray sexs = seedArray("sexs");
		for (int i = 0; i < sexs.size(); i++) {
			server.files.put("/" + text(sexs.get(i).getAsJsonObject(), "icon"), square(colours[Math.min(i, 1)]));
		}
	}

	private static byte[] square(int rgb) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 24; x++) {
			for (int y = 0; y < 24; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The JSON answer to one request, or null for an unknown method. */
	String handle(StandInServer.Request request) {
		switch (request.get("m")) {
		case "StoryCommentList":
			return commentList(request);
		case "SubmitComment":
			return submitComment(request);
		case "DeleteComment":
			return deleteComment(request);
		case "UnReadMessageList":
			return conversations(request);
		case "PrivateMessageList":
			return privateMessages(request);
		case "PrivateMessage":
			return privateMessage(request);
		case "MyContact":
			return myContacts(request);
		case "SearchLabel":
			return searchUsers(request);
		case "QuestionBank":
			return questionBank(request);
		case "QuestionBankList":
			return questionAnswers(request);
		case "SexList":
			return sexList();
		case "RegistrationNew":
			return registrationNew(request);
		default:
			return null;
		}
	}

	private List<JsonObject> labelComments(String labelId) {
		List<JsonObject> list = comments.get(labelId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			comments.put(labelId, list);
		}
		return list;
	}

	/** Newest first, Page_size a page. */
	private String commentList(StandInServer.Request request) {
		List<JsonObject> all = labelComments(request.get("label_id"));
		JsonArray page = new JsonArray();
		int size = number(request.get("Page_size"), 20);
		int from = (number(request.get("Page_index"), 1) - 1) * size;
		for (int i = all.size() - 1 - from; i >= 0 && page.size() < size; i--) {
			page.add(all.get(i));
		}
		JsonObject content = new JsonObject();
		content.add("comments", page);
		content.addProperty("total_count", all.size());
		return WelrerioApi.ok(content);
	}

	/** type 0 a comment, 2 a reply to to_userid / to_username. The app sends text URL-encoded. */
	private String submitComment(StandInServer.Request request) {
		JsonObject user = api.currentUser(request);
		if (user == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		String text = decode(request.get("comments"));
		if (text.trim().isEmpty()) {
			return WelrerioApi.answer(-1, "评论内容不能为空", null);
		}
		JsonObject comment = new JsonObject();
		comment.addProperty("id", String.valueOf(nextId++));
		comment.addProperty("cuser_id", user.get("id").getAsString());
		comment.addProperty("user_name", text(user, "user_name"));
		comment.addProperty("user_pic", text(user, "head"));
		comment.addProperty("create_time", System.currentTimeMillis());
		comment.addProperty("comment_type", number(request.get("type"), 0));
		if ("2".equals(request.get("type"))) {
			comment.addProperty("to_user_name", decode(request.get("to_username")));
		}
		comment.addProperty("message", text.replace("\\\"", "\""));
		labelComments(request.get("label_id")).add(comment);
		return WelrerioApi.answer(0, "评论成功", null);
	}

	/** Only the comment's author may delete it. */
	private String deleteComment(StandInServer.Request request) {
		JsonObject user = api.currentUser(request);
		if (user == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		for (List<JsonObject> list : comments.values()) {
			for (JsonObject comment : list) {
				if (comment.get("id").getAsString().equals(request.get("comment_id"))) {
					if (!comment.get("cuser_id").getAsString().equals(user.get("id").getAsString())) {
						return WelrerioApi.answer(-1, "只能删除自己的评论", null);
					}
					list.remove(comment);
					return WelrerioApi.answer(0, "删除成功", null);
				}
			}
		}
		return WelrerioApi.answer(-1, "评论不存在", null);
	}

	/** One entry a person the user has messages with: the last message and how many are unread. */
	private String conversations(StandInServer.Request request) {
		JsonObject user = api.currentUser(request);
		if (user == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		String me = user.get("id").getAsString();
		Map<String, JsonObject> list = new LinkedHashMap<String, JsonObject>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JsonObject message = messages.get(i);
			String other = me.equals(text(message, "from")) ? text(message, "to") : me.equals(text(message, "to")) ? text(message, "from") : null;
			if (other == null) {
				continue;
			}
			JsonObject entry = list.get(other);
			if (entry == null) {
				JsonObject person = person(other);
				entry = new JsonObject();
				entry.addProperty("userid", other);
				entry.addProperty("username", text(person, "user_name"));
				entry.addProperty("usericon", text(person, "head"));
				entry.addProperty("lastmessage", message.get("type").getAsInt() == 2 ? "[图片]" : text(message, "message"));
				entry.addProperty("lasttime", message.get("time").getAsLong());
				entry.addProperty("unreadcount", 0);
				list.put(other, entry);
			}
			if (me.equals(text(message, "to")) && !message.get("read").getAsBoolean()) {
				entry.addProperty("unreadcount", entry.get("unreadcount").getAsInt() + 1);
			}
		}
		JsonObject content = new JsonObject();
		content.add("messagelist", array(list.values()));
		return WelrerioApi.ok(content);
	}

	/**
	 * The conversation of cuser_id with pm_cuser_id, oldest first: type 1 the newest pagesize
	 * messages, type 2 the pagesize before message_id. The ones to cuser_id are then read.
	 */
	private String privateMessages(StandInServer.Request request) {
		String me = request.get("cuser_id");
		String other = request.get("pm_cuser_id");
		List<JsonObject> talk = new ArrayList<JsonObject>();
		for (JsonObject message : messages) {
			if (me.equals(text(message, "from")) && other.equals(text(message, "to"))
					|| other.equals(text(message, "from")) && me.equals(text(message, "to"))) {
				talk.add(message);
			}
		}
		int end = talk.size();
		if ("2".equals(request.get("type"))) {
			end = 0;
			while (end < talk.size() && !text(talk.get(end), "id").equals(request.get("message_id"))) {
				end++;
			}
		}
		int size = number(request.get("pagesize"), 10);
		JsonArray list = new JsonArray();
		for (JsonObject message : talk.subList(Math.max(0, end - size), end)) {
			JsonObject bean = new JsonObject();
			bean.addProperty("id", text(message, "id"));
			bean.addProperty("direct", me.equals(text(message, "from")) ? 1 : 0);
			bean.addProperty(message.get("type").getAsInt() == 2 ? "msgImg" : "msgText", text(message, "message"));
			bean.addProperty("message_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.get("time").getAsLong())));
			list.add(bean);
			if (me.equals(text(message, "to"))) {
				message.addProperty("read", true);
			}
		}
		JsonObject person = person(other);
		JsonObject content = new JsonObject();
		content.addProperty("usericon", text(person, "head"));
		content.addProperty("username", text(person, "user_name"));
		content.add("pmlist", list);
		return WelrerioApi.ok(content);
	}

	/** From cuser_id to pm_cuser_id: message_type 1 the text in message, 2 a picture file in message. */
	private String privateMessage(StandInServer.Request request) {
		if (person(request.get("cuser_id")) == null || person(request.get("pm_cuser_id")) == null) {
			return WelrerioApi.answer(-1, "用户不存在", null);
		}
		JsonObject message = new JsonObject();
		message.addProperty("id", String.valueOf(nextId++));
		message.addProperty("from", request.get("cuser_id"));
		message.addProperty("to", request.get("pm_cuser_id"));
		if ("2".equals(request.get("message_type"))) {
			if (!request.files.containsKey("message")) {
				return WelrerioApi.answer(-1, "图片上传失败", null);
			}
			String name = request.fileNames.get("message");
			message.addProperty("type", 2);
			message.addProperty("message", server.saveFile(name == null ? "picture.jpg" : name, request.files.get("message")).substring(1));
		} else {
			if (request.get("message").isEmpty()) {
				return WelrerioApi.answer(-1, "内容不能为空", null);
			}
			message.addProperty("type", 1);
			message.addProperty("message", request.get("message"));
		}
		message.addProperty("time", System.currentTimeMillis());
		message.addProperty("read", false);
		messages.add(message);
		JsonObject content = new JsonObject();
		content.addProperty("messageid", text(message, "id"));
		return WelrerioApi.ok(content);
	}

	/** The people the user has exchanged messages with, last talked to first. */
	private String myContacts(StandInServer.Request request) {
		JsonObject user = api.currentUser(request);
		if (user == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		String me = user.get("id").getAsString();
		Set<String> ids = new LinkedHashSet<String>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JsonObject message = messages.get(i);
			if (me.equals(text(message, "from"))) {
				ids.add(text(message, "to"));
			} else if (me.equals(text(message, "to"))) {
				ids.add(text(message, "from"));
			}
		}
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (String id : ids) {
			users.add(contact(person(id)));
		}
		return usersPage(request, users);
	}

	/** type 1: the user's schoolmates whose name holds search_key (sent URL-encoded). */
	private String searchUsers(StandInServer.Request request) {
		JsonObject user = api.currentUser(request);
		if (user == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		if (!"1".equals(request.get("type"))) {
			return null;
		}
		String key = decode(request.get("search_key")).trim();
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (JsonObject person : people()) {
			if (!key.isEmpty() && text(person, "schoolId").equals(text(user, "schoolId"))
					&& !text(person, "id").equals(text(user, "id")) && text(person, "user_name").contains(key)) {
				users.add(contact(person));
			}
		}
		return usersPage(request, users);
	}

	private String usersPage(StandInServer.Request request, List<JsonObject> users) {
		int size = number(request.get("Page_size"), 20);
		int from = Math.min(users.size(), (number(request.get("Page_index"), 1) - 1) * size);
		JsonObject content = new JsonObject();
		content.add("search_users", array(users.subList(from, Math.min(users.size(), from + size))));
		return WelrerioApi.ok(content);
	}

	private static JsonObject contact(JsonObject person) {
		JsonObject contact = new JsonObject();
		contact.addProperty("cuser_id", text(person, "id"));
		contact.addProperty("user_name", text(person, "user_name"));
		contact.addProperty("user_pic", text(person, "head"));
		contact.addProperty("department", text(person, "department"));
		return contact;
	}

	/** The question bank, each marked answered or not for the user; with id only that question. */
	private String questionBank(StandInServer.Request request) {
		JsonObject user = api.currentUser(request);
		JsonArray list = new JsonArray();
		for (JsonElement q : seedArray("questions")) {
			JsonObject question = q.getAsJsonObject().deepCopy();
			if (request.get("id").isEmpty() || request.get("id").equals(text(question, "id"))) {
				question.addProperty("is_answer", api.labels.answers(user, text(question, "id")).size() > 0 ? 1 : 0);
				list.add(question);
			}
		}
		if (list.size() == 0) {
			return WelrerioApi.answer(-1, "题目不存在", null);
		}
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", api.picServer());
		content.add("guide_label", list);
		return WelrerioApi.ok(content);
	}

	/** The user with the labels they gave as answers to question_bank_id. */
	private String questionAnswers(StandInServer.Request request) {
		JsonObject user = api.currentUser(request);
		if (user == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		JsonArray labels = api.labels.answers(user, request.get("question_bank_id"));
		if (labels.size() == 0) {
			return WelrerioApi.answer(-1, "还没有回答这道题", null);
		}
		JsonObject shown = WelrerioApi.shown(user);
		shown.add("labels", labels);
		JsonObject content = new JsonObject();
		content.add("cur_user", shown);
		return WelrerioApi.ok(content);
	}

	private String sexList() {
		JsonObject content = new JsonObject();
		content.add("sexs", seedArray("sexs"));
		return WelrerioApi.ok(content);
	}

	/**
	 * The student-card registration of a logged-in user: user_name, department, sex_type, user_grade
	 * and the head picture Img.
	 */
	private String registrationNew(StandInServer.Request request) {
		JsonObject user = api.currentUser(request);
		if (user == null) {
			return WelrerioApi.answer(-1, "请先登录", null);
		}
		if (request.get("user_name").trim().isEmpty()) {
			return WelrerioApi.answer(-1, "请输入姓名", null);
		}
		user.addProperty("user_name", request.get("user_name").trim());
		user.addProperty("department", request.get("department"));
		setSex(user, request.get("sex_type"));
		user.addProperty("grade", number(request.get("user_grade"), 0));
		if (request.files.containsKey("Img")) {
			String path = server.saveFile(request.fileNames.get("Img"), request.files.get("Img")).substring(1);
			user.addProperty("head", path);
			user.addProperty("user_pic", path);
		}
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", api.picServer());
		content.add("user", WelrerioApi.shown(user));
		return WelrerioApi.answer(0, "信息已保存", content);
	}

	/** Registered users, then the seeded classmates. */
	private List<JsonObject> people() {
		List<JsonObject> people = new ArrayList<JsonObject>(api.users.values());
		for (JsonElement person : seedArray("people")) {
			people.add(person.getAsJsonObject());
		}
		return people;
	}

	private JsonObject person(String id) {
		for (JsonObject person : people()) {
			if (text(person, "id").equals(id)) {
				return person;
			}
		}
		return null;
	}

	/** The user's sex (type, text and icon) from the seed's sex of that id. */
	void setSex(JsonObject user, String sexId) {
		for (JsonElement sex : seedArray("sexs")) {
			if (text(sex.getAsJsonObject(), "id").equals(sexId)) {
				user.addProperty("gender", text(sex.getAsJsonObject(), "type"));
				user.addProperty("gender_text", text(sex.getAsJsonObject(), "text"));
				user.addProperty("gender_icon", text(sex.getAsJsonObject(), "icon"));
			}
		}
	}

	private JsonArray seedArray(String key) {
		return seed.has(key) ? seed.getAsJsonArray(key).deepCopy() : new JsonArray();
	}

	private static JsonArray array(Iterable<JsonObject> items) {
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		return array;
	}

	private static String text(JsonObject object, String key) {
		return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return value;
		}
	}
}
