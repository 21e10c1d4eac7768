package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * zm's content endpoints: partner cards and "I think" posts, the activity feed, groups, activities
 * with votes and comments, new-student photos and private messages. Users and the envelope are
 * ZmApi's. Everything lives in memory, newest last; seed.json's "zm_content" part gives the
 * students, their "I think" posts and the cards and banner that every school starts with.
 */
public class ZmContentApi {
	private final StandInServer server;
	private final ZmApi zm;
	private final JsonObject seed;
	/** "I think" posts (type 1): id, cuser_id, school_id, content, create_time, push_time, metoo_count. */
	public final List<JsonObject> methinks = new ArrayList<JsonObject>();
	/** Think id to the cuser_ids who joined its group. */
	public final Map<String, Set<String>> members = new ConcurrentHashMap<String, Set<String>>();
	/** Group posts: id, think_id, cuser_id, content, pic, create_time. */
	public final List<JsonObject> posts = new ArrayList<JsonObject>();
	/** Activities: the fields of the feed's report entries, votes kept as Votes. */
	public final List<JsonObject> reports = new ArrayList<JsonObject>();
	/** Comments and new-student photos: report_id, cuser_id, partake_content, partake_pic. */
	public final List<JsonObject> partakes = new ArrayList<JsonObject>();
	/** content_type + "/" + content_id to who likes it. */
	public final Map<String, Set<String>> praises = new ConcurrentHashMap<String, Set<String>>();
	/** report_id + "/" + cuser_id to the vote_id given. */
	public final Map<String, String> votes = new ConcurrentHashMap<String, String>();
	/** report_id to who follows its new comments. */
	public final Map<String, Set<String>> tips = new ConcurrentHashMap<String, Set<String>>();
	/** Reports of abuse: cuser_id, Inform_type, inform_obj, Inform_code. */
	public final List<JsonObject> informs = new ArrayList<JsonObject>();
	/** cuser_id to the users they blacklisted. */
	public final Map<String, Set<String>> blacks = new ConcurrentHashMap<String, Set<String>>();
	/** Private messages: messageid, send_userid, receive_userid, messagetype, message, filepath, read. */
	public final List<JsonObject> messages = new ArrayList<JsonObject>();
	/** The recommended page that replaces the recommended list when set; seed's push_url at first. */
	public volatile String pushUrl;
	private int nextId = 1;

	ZmContentApi(StandInServer server, ZmApi zm) {
		this.server = server;
		this.zm = zm;
		this.seed = server.seed.has("zm_content") ? server.seed.getAsJsonObject("zm_content") : new JsonObject();
		this.pushUrl = ZmApi.string(seed, "push_url");
		for (JsonElement element : ZmApi.array(seed, "students")) {
			JsonObject student = element.getAsJsonObject().deepCopy();
			String think = ZmApi.string(student, "think");
			student.remove("think");
			zm.users.put(ZmApi.string(student, "cuser_id"), student);
			if (!think.isEmpty()) {
				addMethink(ZmApi.string(student, "cuser_id"), ZmApi.string(student, "school_id"), think);
			}
		}
	}

	/** The JSON answer to one request, or null for an unknown endpoint. */
	String handle(StandInServer.Request request) {
		synchronized (this) {
			switch (request.path) {
			case "/zm/MethinksList":
				return methinksList(request);
			case "/zm/Methink":
				return methink(request);
			case "/zm/Zhadui":
				return zhadui(request);
			case "/zm/report_list":
				return reportList(request);
			case "/zm/message_tips":
				return messageTips(request);
			case "/zm/create_report":
				return createReport(request);
			case "/zm/report_detail":
				return reportDetail(request);
			case "/zm/create_partake":
				return createPartake(request);
			case "/zm/report_newstudentpic":
				return newStudentPic(request);
			case "/zm/report_remove":
				return reportRemove(request);
			case "/zm/praise":
				return praise(request);
			case "/zm/report_tips":
				return reportTips(request);
			case "/zm/user_vote":
				return userVote(request);
			case "/zm/inform":
				return inform(request);
			case "/zm/black":
				return black(request);
			case "/zm/user_info":
				return userInfo(request);
			case "/zm/user_report_list":
				return userReportList(request);
			case "/zm/unread_messagelist":
				return unreadMessageList(request);
			case "/zm/private_messageremove":
				return privateMessageRemove(request);
			case "/zm/private_messagelist":
				return privateMessageList(request);
			case "/zm/send_message":
				return sendMessage(request);
			default:
				return null;
			}
		}
	}

	/** A new "I think" post of that student, as the partner cards list it. */
	public synchronized JsonObject addMethink(String cuserId, String schoolId, String content) {
		JsonObject think = new JsonObject();
		think.addProperty("id", id());
		think.addProperty("cuser_id", cuserId);
		think.addProperty("school_id", schoolId);
		think.addProperty("content", content);
		think.addProperty("create_time", ZmApi.now());
		think.addProperty("push_time", ZmApi.now());
		think.addProperty("status", "1");
		think.addProperty("type", "1");
		think.addProperty("think_tag", "");
		methinks.add(think);
		members.put(ZmApi.string(think, "id"), new HashSet<String>());
		return think;
	}

	/** A new activity of that student, as create_report makes it; vote options go into its Votes. */
	public synchronized JsonObject addReport(String cuserId, String type, String content, String methinkId,
			String... options) {
		JsonObject user = user(cuserId);
		JsonObject report = new JsonObject();
		String id = id();
		report.addProperty("id", id);
		report.addProperty("report_id", id);
		report.addProperty("school_id", ZmApi.string(user, "school_id"));
		report.addProperty("cuser_id", cuserId);
		report.addProperty("report_type", type);
		report.addProperty("report_content", content);
		report.addProperty("report_pic", "");
		report.addProperty("report_ico", "");
		report.addProperty("methink_id", methinkId);
		report.addProperty("tag_name", "");
		report.addProperty("tag_desc", "");
		report.addProperty("valid_hours", "");
		report.addProperty("invalid_time", "");
		report.addProperty("latitude", "");
		report.addProperty("longitude", "");
		report.addProperty("is_system", "0");
		report.addProperty("status", "1");
		report.addProperty("create_time", ZmApi.now());
		report.addProperty("partake_time", ZmApi.now());
		report.addProperty("seq", nextId);
		report.add("Votes", new JsonArray());
		for (String option : options) {
			JsonObject entry = new JsonObject();
			entry.addProperty("vote_id", id());
			entry.addProperty("vote", option);
			entry.addProperty("vote_count", "0");
			report.getAsJsonArray("Votes").add(entry);
		}
		reports.add(report);
		return report;
	}

	private String id() {
		return String.valueOf(nextId++);
	}

	private JsonObject user(String cuserId) {
		JsonObject user = zm.users.get(cuserId);
		return user == null ? new JsonObject() : user;
	}

	private int page(StandInServer.Request request, String name) {
		try {
			return Math.max(1, Integer.parseInt(request.get(name)));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private int size(StandInServer.Request request, String name) {
		try {
			return Math.max(1, Integer.parseInt(request.get(name)));
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	/** The page (from 1) of the list, newest first. */
	private static <T> List<T> newestPage(List<T> all, int page, int size) {
		List<T> out = new ArrayList<T>();
		for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && out.size() < size; i--) {
			out.add(all.get(i));
		}
		return out;
	}

	private static int pages(int count, int size) {
		return Math.max(1, (count + size - 1) / size);
	}

	/** Multipart values come URL-encoded. */
	private static String decoded(StandInServer.Request request, String name) {
		try {
			return URLDecoder.decode(request.get(name), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return request.get(name);
		}
	}

	/** Keeps the file part, if one came, and answers its path on this server, else "". */
	private String file(StandInServer.Request request, String part) {
		byte[] data = request.files.get(part);
		if (data == null || data.length == 0) {
			return "";
		}
		String name = request.fileNames.get(part);
		return server.saveFile(name == null || name.isEmpty() ? part : name, data).substring(1);
	}

	private JsonObject find(List<JsonObject> list, String id) {
		for (JsonObject item : list) {
			if (id.equals(ZmApi.string(item, "id"))) {
				return item;
			}
		}
		return null;
	}

	private Set<String> set(Map<String, Set<String>> map, String key) {
		Set<String> set = map.get(key);
		if (set == null) {
			set = new HashSet<String>();
			map.put(key, set);
		}
		return set;
	}

	/** The user's fields that the cards and lists show. */
	private void putUser(JsonObject into, String cuserId) {
		JsonObject user = user(cuserId);
		into.addProperty("user_name", ZmApi.string(user, "user_name"));
		into.addProperty("user_pic", ZmApi.string(user, "user_pic"));
		into.addProperty("department", ZmApi.string(user, "department"));
	}

	/** A think with its metoo_count and whether the asking user joined its group. */
	private JsonObject think(JsonObject think, String asking) {
		JsonObject out = think.deepCopy();
		Set<String> joined = set(members, ZmApi.string(think, "id"));
		out.addProperty("metoo_count", String.valueOf(joined.size()));
		out.addProperty("methink_status",
				joined.contains(asking) || asking.equals(ZmApi.string(think, "cuser_id")) ? "1" : "0");
		return out;
	}

	/** type 1: the school's partner cards (not the user's own), 2: one group, 3: the groups of user_id. */
	private String methinksList(StandInServer.Request request) {
		String asking = request.get("cuser_id");
		int page = page(request, "pageindex");
		int size = size(request, "pagesize");
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", zm.picServer());
		String type = request.get("type");
		if ("2".equals(type)) {
			JsonObject think = find(methinks, request.get("id"));
			if (think == null) {
				return zm.refuse("没有这个扎堆");
			}
			JsonObject me = think(think, asking);
			putUser(me, ZmApi.string(think, "cuser_id"));
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject post : posts) {
				if (ZmApi.string(think, "id").equals(ZmApi.string(post, "think_id"))) {
					mine.add(post);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject post : newestPage(mine, page, size)) {
				JsonObject out = post.deepCopy();
				putUser(out, ZmApi.string(post, "cuser_id"));
				list.add(out);
			}
			content.add("me_think", me);
			content.add("zhadui", list);
			content.addProperty("total_page", String.valueOf(pages(mine.size(), size)));
			content.addProperty("total_count", String.valueOf(set(members, ZmApi.string(think, "id")).size()));
			return zm.ok(content);
		}
		if ("3".equals(type)) {
			String userId = request.get("user_id");
			List<JsonObject> groups = new ArrayList<JsonObject>();
			for (JsonObject think : methinks) {
				if (userId.equals(ZmApi.string(think, "cuser_id"))
						|| set(members, ZmApi.string(think, "id")).contains(userId)) {
					groups.add(think);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject think : newestPage(groups, page, size)) {
				JsonObject out = think(think, userId);
				out.addProperty("thinksid", ZmApi.string(think, "id"));
				list.add(out);
			}
			content.add("methinks", list);
			content.addProperty("total_page", String.valueOf(pages(groups.size(), size)));
			content.addProperty("total_count", groups.size());
			return zm.ok(content);
		}
		String schoolId = request.get("school_id");
		List<JsonObject> cards = new ArrayList<JsonObject>();
		for (JsonObject think : methinks) {
			if (schoolId.equals(ZmApi.string(think, "school_id")) && !asking.equals(ZmApi.string(think, "cuser_id"))) {
				cards.add(think);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject think : newestPage(cards, page, size)) {
			JsonObject out = think(think, asking);
			JsonObject user = user(ZmApi.string(think, "cuser_id")).deepCopy();
			user.remove("user_pass");
			user.remove("usertoken");
			user.addProperty("user_gender", ZmApi.string(user, "user_gender"));
			out.add("user", user);
			list.add(out);
		}
		// The recommended ones: the school's cards with the most members, at most three.
		List<JsonObject> ranked = new ArrayList<JsonObject>(cards);
		ranked.sort((a, b) -> set(members, ZmApi.string(b, "id")).size() - set(members, ZmApi.string(a, "id")).size());
		JsonArray push = new JsonArray();
		for (JsonObject think : ranked.subList(0, Math.min(3, ranked.size()))) {
			JsonObject out = think(think, asking);
			putUser(out, ZmApi.string(think, "cuser_id"));
			out.addProperty("push_desc", ZmApi.string(think, "content"));
			push.add(out);
		}
		content.add("methinks", list);
		content.add("push", push);
		content.addProperty("push_url", pushUrl);
		if (page == 1) {
			content.add("card_info", ZmApi.array(seed, "card_info"));
		}
		content.addProperty("share_page", server.url() + "/share");
		content.addProperty("total_page", String.valueOf(pages(cards.size(), size)));
		content.addProperty("total_count", cards.size());
		return zm.ok(content);
	}

	/** type 1 posts a new "I think"; type 2 posts into the group id (and joins it). */
	private String methink(StandInServer.Request request) {
		String cuserId = request.get("cuser_id");
		String text = decoded(request, "content");
		if (text.trim().isEmpty()) {
			return zm.refuse("内容不能为空");
		}
		JsonObject me;
		if ("2".equals(request.get("type"))) {
			JsonObject think = find(methinks, request.get("id"));
			if (think == null) {
				return zm.refuse("没有这个扎堆");
			}
			me = addPost(think, cuserId, text, "");
		} else {
			me = think(addMethink(cuserId, request.get("school_id"), text), cuserId);
		}
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", zm.picServer());
		content.add("me_think", me);
		return zm.ok(content);
	}

	/** A post in the group of think (and its author joins the group). */
	public synchronized JsonObject addPost(JsonObject think, String cuserId, String text, String pic) {
		if (!cuserId.equals(ZmApi.string(think, "cuser_id"))) {
			set(members, ZmApi.string(think, "id")).add(cuserId);
		}
		JsonObject post = new JsonObject();
		post.addProperty("id", id());
		post.addProperty("think_id", ZmApi.string(think, "id"));
		post.addProperty("cuser_id", cuserId);
		post.addProperty("school_id", ZmApi.string(think, "school_id"));
		post.addProperty("content", text);
		post.addProperty("pic", pic);
		post.addProperty("create_time", ZmApi.now());
		post.addProperty("type", "1");
		posts.add(post);
		return post;
	}

	/** "oper_type " 0 joins the group think_id, posting content and picture img if given; 1 leaves it. */
	private String zhadui(StandInServer.Request request) {
		JsonObject think = find(methinks, request.get("think_id"));
		if (think == null) {
			return zm.refuse("没有这个扎堆");
		}
		String cuserId = request.get("cuser_id");
		if ("1".equals(request.get("oper_type "))) {
			set(members, ZmApi.string(think, "id")).remove(cuserId);
			return zm.ok(new JsonObject());
		}
		String text = decoded(request, "content");
		String pic = file(request, "img");
		if (text.isEmpty() && pic.isEmpty()) {
			set(members, ZmApi.string(think, "id")).add(cuserId);
		} else {
			addPost(think, cuserId, text, pic);
		}
		return zm.ok(new JsonObject());
	}

	private String reportList(StandInServer.Request request) {
		String cuserId = request.get("cuser_id");
		String schoolId = request.get("school_id");
		int page = page(request, "pageIndex");
		int size = size(request, "pageSize");
		List<JsonObject> school = new ArrayList<JsonObject>();
		for (JsonObject report : reports) {
			if (schoolId.equals(ZmApi.string(report, "school_id"))) {
				school.add(report);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject report : newestPage(school, page, size)) {
			list.add(report(report, cuserId));
		}
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", zm.picServer());
		content.addProperty("total_page", String.valueOf(pages(school.size(), size)));
		content.addProperty("count", list.size());
		content.addProperty("total_count", school.size());
		content.addProperty("user_count", String.valueOf(zm.users.size()));
		// Seconds between polls: update tips, conversations, private messages.
		JsonArray rates = new JsonArray();
		rates.add("5");
		rates.add("5");
		rates.add("10");
		content.add("polling_rate", rates);
		if (seed.has("banner")) {
			content.add("banner", seed.getAsJsonObject("banner"));
		}
		content.add("version", zm.update());
		content.add("report", list);
		return zm.ok(content);
	}

	/** An activity as the feed and the detail show it, for the asking user. */
	private JsonObject report(JsonObject report, String asking) {
		JsonObject out = report.deepCopy();
		out.remove("seq");
		putUser(out, ZmApi.string(report, "cuser_id"));
		String id = ZmApi.string(report, "id");
		int count = 0;
		Set<String> people = new HashSet<String>();
		for (JsonObject partake : partakes) {
			if (id.equals(ZmApi.string(partake, "report_id"))) {
				count++;
				people.add(ZmApi.string(partake, "cuser_id"));
			}
		}
		Set<String> likes = set(praises, "1/" + id);
		out.addProperty("partake_count", String.valueOf(count));
		out.addProperty("partake_user_count", String.valueOf(people.size()));
		out.addProperty("partake_status", people.contains(asking) ? "1" : "0");
		out.addProperty("attitude_count", String.valueOf(likes.size()));
		out.addProperty("attitude_status", likes.contains(asking) ? "1" : "0");
		Set<String> diggs = set(praises, "3/" + id);
		out.addProperty("digg_count", String.valueOf(diggs.size()));
		out.addProperty("digg_status", diggs.contains(asking) ? "1" : "0");
		out.addProperty("tips_status", set(tips, id).contains(asking) ? "1" : "0");
		out.addProperty("vote_status", votes.containsKey(id + "/" + asking) ? "1" : "0");
		out.addProperty("chatcount", String.valueOf(count));
		out.addProperty("page_view", zm.picServer() + "share");
		JsonObject think = find(methinks, ZmApi.string(report, "methink_id"));
		out.addProperty("think_content", think == null ? "" : ZmApi.string(think, "content"));
		JsonArray counted = new JsonArray();
		for (JsonElement element : report.getAsJsonArray("Votes")) {
			JsonObject vote = element.getAsJsonObject().deepCopy();
			int n = 0;
			for (Map.Entry<String, String> given : votes.entrySet()) {
				if (given.getKey().startsWith(id + "/") && given.getValue().equals(ZmApi.string(vote, "vote_id"))) {
					n++;
				}
			}
			vote.addProperty("vote_count", String.valueOf(n));
			counted.add(vote);
		}
		out.add("Votes", counted);
		return out;
	}

	/**
	 * tips_type 1: how many of the school's activities came after report_id; 2: how many comments
	 * on report_id came after partake_time.
	 */
	private String messageTips(StandInServer.Request request) {
		int count = 0;
		String reportId = request.get("report_id");
		if ("2".equals(request.get("tips_type"))) {
			String since = request.get("partake_time");
			for (JsonObject partake : partakes) {
				if (reportId.equals(ZmApi.string(partake, "report_id"))
						&& ZmApi.string(partake, "create_time").compareTo(since) > 0
						&& !request.get("cuser_id").equals(ZmApi.string(partake, "cuser_id"))) {
					count++;
				}
			}
		} else {
			JsonObject last = find(reports, reportId);
			int seq = last == null ? 0 : last.get("seq").getAsInt();
			for (JsonObject report : reports) {
				if (request.get("school_id").equals(ZmApi.string(report, "school_id")) && report.get("seq").getAsInt() > seq) {
					count++;
				}
			}
		}
		JsonObject content = new JsonObject();
		content.addProperty("result", "1");
		content.addProperty("report_id", reportId);
		content.addProperty("count", String.valueOf(count));
		return zm.ok(content);
	}

	/**
	 * A new activity, or (report_id given) new tags for one of the user's own. vote is the options
	 * as ["a", "b"]; valid_hours makes a timed one.
	 */
	private String createReport(StandInServer.Request request) {
		String cuserId = decoded(request, "cuser_id");
		JsonObject report = find(reports, decoded(request, "report_id"));
		if (report != null) {
			if (!cuserId.equals(ZmApi.string(report, "cuser_id"))) {
				return zm.refuse("只能修改自己的活动");
			}
		} else {
			String text = decoded(request, "report_content");
			if (text.trim().isEmpty()) {
				return zm.refuse("活动内容不能为空");
			}
			String vote = decoded(request, "vote");
			List<String> options = new ArrayList<String>();
			if (vote.startsWith("[")) {
				for (JsonElement option : new com.google.gson.Gson().fromJson(vote, JsonArray.class)) {
					options.add(option.getAsString());
				}
			}
			report = addReport(cuserId, decoded(request, "report_type"), text, decoded(request, "methink_id"),
					options.toArray(new String[0]));
			for (String key : new String[] { "valid_hours", "latitude", "longitude" }) {
				report.addProperty(key, decoded(request, key));
			}
			try {
				long until = System.currentTimeMillis()
						+ (long) (Double.parseDouble(decoded(request, "valid_hours")) * 3600 * 1000);
				report.addProperty("invalid_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new java.util.Date(until)));
			} catch (NumberFormatException e) {
				// not a timed activity
			}
			String pic = file(request, "Img");
			report.addProperty("report_pic", pic);
		}
		report.addProperty("tag_name", decoded(request, "tag_name"));
		report.addProperty("tag_desc", decoded(request, "tag_desc"));
		JsonObject content = new JsonObject();
		content.addProperty("result", "1");
		content.addProperty("report_id", ZmApi.string(report, "id"));
		content.addProperty("count", "0");
		return zm.ok(content);
	}

	private JsonObject partake(JsonObject partake, String asking) {
		JsonObject out = partake.deepCopy();
		putUser(out, ZmApi.string(partake, "cuser_id"));
		Set<String> likes = set(praises, ZmApi.string(partake, "content_type") + "/" + ZmApi.string(partake, "id"));
		out.addProperty("attitude_count", String.valueOf(likes.size()));
		out.addProperty("attitude_status", likes.contains(asking) ? "1" : "0");
		out.addProperty("chatcount", "0");
		out.addProperty("page_view", zm.picServer() + "share");
		return out;
	}

	private List<JsonObject> partakesOf(String reportId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject partake : partakes) {
			if (reportId.equals(ZmApi.string(partake, "report_id"))) {
				list.add(partake);
			}
		}
		return list;
	}

	/** One activity and a page of its comments, newest first. */
	private String reportDetail(StandInServer.Request request) {
		String asking = request.get("cuser_id");
		JsonObject report = find(reports, request.get("report_id"));
		if (report == null) {
			return zm.refuse("活动已删除");
		}
		int page = page(request, "Pageindex");
		int size = size(request, "pagesize");
		List<JsonObject> all = partakesOf(ZmApi.string(report, "id"));
		JsonArray list = new JsonArray();
		for (JsonObject partake : newestPage(all, page, size)) {
			list.add(partake(partake, asking));
		}
		JsonObject content = new JsonObject();
		content.addProperty("pic_server", zm.picServer());
		content.addProperty("total_page", String.valueOf(pages(all.size(), size)));
		content.addProperty("count", list.size());
		content.addProperty("total_count", all.size());
		content.add("report", report(report, asking));
		content.add("partakes", list);
		return zm.ok(content);
	}

	/** A comment (or a new-student photo) on report_id, with picture img if given. */
	private String createPartake(StandInServer.Request request) {
		String reportId = decoded(request, "report_id");
		JsonObject report = find(reports, reportId);
		if (report == null) {
			return zm.refuse("活动已删除");
		}
		String text = decoded(request, "partake_content");
		String pic = file(request, "img");
		if (text.trim().isEmpty() && pic.isEmpty()) {
			return zm.refuse("内容不能为空");
		}
		JsonObject partake = new JsonObject();
		partake.addProperty("report_id", reportId);
		partake.addProperty("cuser_id", decoded(request, "cuser_id"));
		partake.addProperty("partake_content", text);
		partake.addProperty("partake_pic", pic);
		addPartake(partake);
		JsonObject content = new JsonObject();
		content.addProperty("result", "1");
		content.addProperty("report_id", reportId);
		content.addProperty("count", String.valueOf(partakesOf(reportId).size()));
		return zm.ok(content);
	}

	/**
	 * Adds a comment (report_id, cuser_id, partake_content, partake_pic if any) to its activity,
	 * with the fields the lists show.
	 */
	public synchronized JsonObject addPartake(JsonObject partake) {
		JsonObject report = find(reports, ZmApi.string(partake, "report_id"));
		String id = id();
		String pic = ZmApi.string(partake, "partake_pic");
		partake.addProperty("id", id);
		partake.addProperty("partake_id", id);
		partake.addProperty("school_id", ZmApi.string(report, "school_id"));
		partake.addProperty("content_type", "7".equals(ZmApi.string(report, "report_type")) ? "7" : "2");
		partake.addProperty("partake_pic", pic);
		partake.addProperty("big_pic", pic);
		partake.addProperty("is_system", "0");
		partake.addProperty("status", "1");
		partake.addProperty("create_time", ZmApi.now());
		partake.addProperty("seq", nextId);
		partake.addProperty("longitude", "");
		partake.addProperty("latitude", "");
		partakes.add(partake);
		report.addProperty("partake_time", ZmApi.now());
		return partake;
	}

	/** The school's departments and the photos of the new-student activity report_id. */
	private String newStudentPic(StandInServer.Request request) {
		String schoolId = request.get("school_id");
		JsonArray departments = new JsonArray();
		int n = 1;
		for (JsonElement name : ZmApi.array(server.seed.has("zm") ? server.seed.getAsJsonObject("zm") : new JsonObject(),
				"departments")) {
			JsonObject department = new JsonObject();
			department.addProperty("id", schoolId + "-" + n++);
			department.addProperty("school_id", schoolId);
			department.addProperty("dp_name", name.getAsString());
			department.addProperty("dp_desc", "");
			departments.add(department);
		}
		JsonArray list = new JsonArray();
		for (JsonObject partake : newestPage(partakesOf(request.get("report_id")), 1, Integer.MAX_VALUE)) {
			list.add(partake(partake, request.get("cuser_id")));
		}
		JsonObject content = new JsonObject();
		content.add("department", departments);
		content.add("partake", list);
		return zm.ok(content);
	}

	/** oper_type 1 deletes the user's activity id, 2 the user's comment or photo id. */
	private String reportRemove(StandInServer.Request request) {
		String id = request.get("id");
		JsonObject item = find("2".equals(request.get("oper_type")) ? partakes : reports, id);
		if (item == null || !request.get("cuser_id").equals(ZmApi.string(item, "cuser_id"))) {
			return zm.refuse("只能删除自己发的");
		}
		if ("2".equals(request.get("oper_type"))) {
			partakes.remove(item);
		} else {
			reports.remove(item);
			partakes.removeAll(partakesOf(id));
		}
		return zm.ok(new JsonObject());
	}

	/**
	 * status 0 takes back a like of content_id, any other likes it (content_type: 1 an activity,
	 * 2 a comment, 3 pushing an activity up, 7 a photo).
	 */
	private String praise(StandInServer.Request request) {
		Set<String> likes = set(praises, request.get("content_type") + "/" + request.get("content_id"));
		if ("0".equals(request.get("status"))) {
			likes.remove(request.get("cuser_id"));
		} else {
			likes.add(request.get("cuser_id"));
		}
		JsonObject content = new JsonObject();
		content.addProperty("count", String.valueOf(likes.size()));
		return zm.ok(content);
	}

	/** Follows or stops following the new comments of report_id. */
	private String reportTips(StandInServer.Request request) {
		Set<String> following = set(tips, request.get("report_id"));
		if (!following.remove(request.get("cuser_id"))) {
			following.add(request.get("cuser_id"));
		}
		return zm.ok(new JsonObject());
	}

	/** One vote per user and activity. */
	private String userVote(StandInServer.Request request) {
		String key = request.get("report_id") + "/" + request.get("cuser_id");
		if (votes.containsKey(key)) {
			return zm.refuse("你已经投过票了");
		}
		votes.put(key, request.get("vote_id"));
		return zm.ok(new JsonObject());
	}

	private String inform(StandInServer.Request request) {
		JsonObject inform = new JsonObject();
		for (String key : new String[] { "cuser_id", "Inform_type", "inform_obj", "Inform_code" }) {
			inform.addProperty(key, request.get(key));
		}
		informs.add(inform);
		JsonObject content = new JsonObject();
		content.addProperty("result", "1");
		return zm.answer("200", "0", "1", "举报成功", content);
	}

	/** Blacklists black_cuser_id, or takes them off the list when they are on it. */
	private String black(StandInServer.Request request) {
		Set<String> listed = set(blacks, request.get("cuser_id"));
		if (listed.remove(request.get("black_cuser_id"))) {
			return zm.ok(new JsonObject());
		}
		listed.add(request.get("black_cuser_id"));
		return zm.ok(new JsonObject());
	}

	/** A user's card: profile, counts and "I think" posts; obj_cuser_id "" is the asking user. */
	private String userInfo(StandInServer.Request request) {
		String asking = request.get("cuser_id");
		String whose = request.get("obj_cuser_id").isEmpty() ? asking : request.get("obj_cuser_id");
		JsonObject user = zm.users.get(whose);
		if (user == null) {
			return zm.refuse("用户不存在");
		}
		JsonObject content = new JsonObject();
		content.addProperty("userid", whose);
		content.addProperty("username", ZmApi.string(user, "user_name"));
		content.addProperty("userpic", ZmApi.string(user, "user_pic"));
		content.addProperty("is_system", ZmApi.string(user, "is_system"));
		content.addProperty("constellation", ZmApi.string(user, "constellation"));
		content.addProperty("gender", ZmApi.string(user, "user_gender").isEmpty() ? "0" : ZmApi.string(user, "user_gender"));
		content.addProperty("department", ZmApi.string(user, "department"));
		content.addProperty("schooltime", ZmApi.string(user, "school_time"));
		content.addProperty("isblack", set(blacks, asking).contains(whose) ? "1" : "0");
		content.addProperty("user_hometown", ZmApi.string(user, "user_hometown"));
		content.addProperty("user_league", ZmApi.string(user, "user_league"));
		content.addProperty("user_interest", ZmApi.string(user, "user_interest"));
		int reportCount = 0;
		for (JsonObject report : reports) {
			if (whose.equals(ZmApi.string(report, "cuser_id"))) {
				reportCount++;
			}
		}
		int groupCount = 0;
		JsonArray own = new JsonArray();
		for (JsonObject think : methinks) {
			if (whose.equals(ZmApi.string(think, "cuser_id"))) {
				JsonObject out = think(think, asking);
				putUser(out, whose);
				out.addProperty("thinksid", ZmApi.string(think, "id"));
				own.add(out);
				groupCount++;
			} else if (set(members, ZmApi.string(think, "id")).contains(whose)) {
				groupCount++;
			}
		}
		content.addProperty("reportscount", String.valueOf(reportCount));
		content.addProperty("methinkcount", String.valueOf(groupCount));
		content.add("me_think", own);
		JsonObject root = new com.google.gson.Gson().fromJson(zm.ok(content), JsonObject.class);
		root.getAsJsonObject("success").addProperty("picserver", zm.picServer());
		return root.toString();
	}

	/** The activities a user made or commented on, newest first. */
	private String userReportList(StandInServer.Request request) {
		String cuserId = request.get("cuser_id");
		int page = page(request, "pageIndex");
		int size = size(request, "pageSize");
		List<JsonObject> theirs = new ArrayList<JsonObject>();
		for (JsonObject report : reports) {
			boolean partook = false;
			for (JsonObject partake : partakesOf(ZmApi.string(report, "id"))) {
				partook |= cuserId.equals(ZmApi.string(partake, "cuser_id"));
			}
			if (partook || cuserId.equals(ZmApi.string(report, "cuser_id"))) {
				theirs.add(report);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject report : newestPage(theirs, page, size)) {
			JsonObject out = new JsonObject();
			out.addProperty("reportid", ZmApi.string(report, "id"));
			out.addProperty("reporttitle", ZmApi.string(report, "report_content"));
			out.addProperty("iscreator", cuserId.equals(ZmApi.string(report, "cuser_id")) ? "1" : "0");
			out.addProperty("partakecount", String.valueOf(partakesOf(ZmApi.string(report, "id")).size()));
			out.addProperty("constellation", "");
			out.addProperty("dotime", ZmApi.string(report, "create_time"));
			list.add(out);
		}
		JsonObject content = new JsonObject();
		content.addProperty("totalcount", String.valueOf(theirs.size()));
		content.addProperty("totalpages", String.valueOf(pages(theirs.size(), size)));
		content.add("reportlist", list);
		return zm.ok(content);
	}

	/** The last message of each conversation that has messages to the user not yet read. */
	private String unreadMessageList(StandInServer.Request request) {
		String cuserId = request.get("cuser_id");
		Map<String, JsonObject> last = new java.util.LinkedHashMap<String, JsonObject>();
		Map<String, Integer> unread = new java.util.HashMap<String, Integer>();
		for (JsonObject message : messages) {
			if (cuserId.equals(ZmApi.string(message, "receive_userid")) && !message.get("read").getAsBoolean()) {
				String from = ZmApi.string(message, "send_userid");
				last.remove(from);
				last.put(from, message);
				unread.put(from, unread.containsKey(from) ? unread.get(from) + 1 : 1);
			}
		}
		JsonArray list = new JsonArray();
		List<String> senders = new ArrayList<String>(last.keySet());
		for (int i = senders.size() - 1; i >= 0; i--) {
			String from = senders.get(i);
			JsonObject message = last.get(from);
			JsonObject user = user(from);
			JsonObject entry = new JsonObject();
			entry.addProperty("userid", Integer.parseInt(from));
			entry.addProperty("username", ZmApi.string(user, "user_name"));
			entry.addProperty("usericon", ZmApi.string(user, "user_pic"));
			entry.addProperty("is_system", ZmApi.string(user, "is_system"));
			int type = message.get("messagetype").getAsInt();
			entry.addProperty("lastmessage", type == 2 ? "图片" : type == 3 ? "语音" : ZmApi.string(message, "message"));
			entry.addProperty("lasttime", ZmApi.string(message, "message_time"));
			entry.addProperty("unreadcount", String.valueOf(unread.get(from)));
			list.add(entry);
		}
		JsonObject content = new JsonObject();
		content.addProperty("picserver", zm.picServer());
		content.add("messagelist", list);
		return zm.ok(content);
	}

	/** Marks the conversation with pm_cuser_id read, which drops it from the unread list. */
	private String privateMessageRemove(StandInServer.Request request) {
		for (JsonObject message : messages) {
			if (request.get("cuser_id").equals(ZmApi.string(message, "receive_userid"))
					&& request.get("pm_cuser_id").equals(ZmApi.string(message, "send_userid"))) {
				message.addProperty("read", true);
			}
		}
		return zm.ok(new JsonObject());
	}

	private boolean between(JsonObject message, String a, String b) {
		String from = ZmApi.string(message, "send_userid");
		String to = ZmApi.string(message, "receive_userid");
		return from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a);
	}

	/**
	 * The conversation with pm_cuser_id, oldest first: type "1" what came after message_id, ""
	 * the latest page of that, "2" the page before message_id. What it answers to the user counts
	 * as read.
	 */
	private String privateMessageList(StandInServer.Request request) {
		String cuserId = request.get("cuser_id");
		String other = request.get("pm_cuser_id");
		String type = request.get("type");
		int size = size(request, "pagesize");
		int since = request.get("message_id").isEmpty() ? 0 : Integer.parseInt(request.get("message_id"));
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject message : messages) {
			int id = Integer.parseInt(ZmApi.string(message, "messageid"));
			if (between(message, cuserId, other)
					&& ("2".equals(type) ? id < since : id > since)) {
				all.add(message);
			}
		}
		List<JsonObject> shown = "1".equals(type) ? all : all.subList(Math.max(0, all.size() - size), all.size());
		JsonArray list = new JsonArray();
		for (JsonObject message : shown) {
			JsonObject out = message.deepCopy();
			out.remove("read");
			out.addProperty("sendtype", cuserId.equals(ZmApi.string(message, "send_userid")) ? 1 : 2);
			list.add(out);
			if (cuserId.equals(ZmApi.string(message, "receive_userid"))) {
				message.addProperty("read", true);
			}
		}
		JsonObject user = user(other);
		JsonObject content = new JsonObject();
		content.addProperty("userid", other);
		content.addProperty("is_system", ZmApi.string(user, "is_system"));
		content.addProperty("username", ZmApi.string(user, "user_name"));
		content.addProperty("usericon", ZmApi.string(user, "user_pic"));
		content.addProperty("picserver", zm.picServer());
		content.addProperty("more", String.valueOf(shown.size() < all.size()));
		content.add("pmlist", list);
		return zm.ok(content);
	}

	/** message_type 1: text in message; 2 a picture, 3 a voice (timelength s) in file part message. */
	private String sendMessage(StandInServer.Request request) {
		String from = decoded(request, "cuser_id");
		String to = decoded(request, "pm_cuser_id");
		JsonObject content = new JsonObject();
		if (set(blacks, to).contains(from)) {
			content.addProperty("messageid", "");
			content.addProperty("isblack", "1");
			return zm.ok(content);
		}
		int type = Integer.parseInt(decoded(request, "message_type"));
		String file = type == 1 ? "" : file(request, "message");
		if (type != 1 && file.isEmpty()) {
			return zm.refuse("发送失败");
		}
		JsonObject message = addMessage(from, to, type == 1 ? decoded(request, "message") : "");
		message.addProperty("messagetype", type);
		message.addProperty("filepath", file);
		message.addProperty("thumbnailpath", type == 2 ? file : "");
		message.addProperty("timelength", type == 3 ? Integer.parseInt(decoded(request, "timelength")) : 0);
		content.addProperty("messageid", ZmApi.string(message, "messageid"));
		content.addProperty("isblack", "0");
		return zm.ok(content);
	}

	/** A new unread text message. */
	public synchronized JsonObject addMessage(String from, String to, String text) {
		JsonObject message = new JsonObject();
		message.addProperty("messageid", id());
		message.addProperty("send_userid", from);
		message.addProperty("receive_userid", to);
		message.addProperty("messagetype", 1);
		message.addProperty("message", text);
		message.addProperty("filepath", "");
		message.addProperty("thumbnailpath", "");
		message.addProperty("timelength", 0);
		message.addProperty("message_time", ZmApi.now());
		message.addProperty("refinfo", "");
		message.addProperty("refinfo_pic", "");
		message.addProperty("read", false);
		messages.add(message);
		return message;
	}
}
