package com.zm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.activity.HomeActivity;
import com.zm.activity.WelcomeActivity;
import com.zm.base.PullDownRefreshView;
import com.zm.bean.ReportBean;
import com.zm.info.Constant;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in zm user for the tests: a student of 北京大学 in the stand-in server's store, and the
 * app's preferences and paths as LoginActivity leaves them after that student logs in.
 */
public class ZmLogin {
	private static int nextId = 20001;

	/** A student in the server's store only (not signed in), with an "I think" post if think is set. */
	public static synchronized JsonObject student(String name, String think) {
		String id = String.valueOf(nextId++);
		JsonObject user = new JsonObject();
		user.addProperty("id", id);
		user.addProperty("cuser_id", id);
		user.addProperty("user_name", name);
		user.addProperty("user_pic", "");
		user.addProperty("user_code", "");
		user.addProperty("school_id", "1101");
		user.addProperty("school_name", "北京大学");
		user.addProperty("client_name", "北大");
		user.addProperty("client_id", "client-" + id);
		user.addProperty("user_phone", "1380000" + id.substring(1));
		user.addProperty("user_pass", "");
		user.addProperty("user_gender", 1);
		user.addProperty("department", "软件工程");
		user.addProperty("school_time", "2013");
		user.addProperty("constellation", "");
		user.addProperty("user_hometown", "上海");
		user.addProperty("user_interest", "[{\"tag\":\"拖延症\"}]");
		user.addProperty("user_league", "");
		user.addProperty("new_student", "0");
		user.addProperty("is_admin", "0");
		user.addProperty("is_system", "0");
		user.addProperty("usertoken", "token-" + id);
		user.addProperty("methink_status", "0");
		user.addProperty("new_stud_pic", "0");
		synchronized (Screens.server().zm) {
			Screens.server().zm.users.put(id, user);
		}
		if (think != null) {
			Screens.server().zm.content.addMethink(id, "1101", think);
		}
		return user;
	}

	/** A new student, signed in on the app; returns the user. */
	public static JsonObject signIn(String name) {
		JsonObject user = student(name, null);
		String id = user.get("cuser_id").getAsString();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor own = app.getSharedPreferences(id, Context.MODE_PRIVATE).edit();
		for (String key : new String[] { "cuser_id", "user_name", "user_pic", "user_code", "school_id", "school_name",
				"client_name", "client_id", "user_phone", "department", "school_time", "constellation", "new_student",
				"user_hometown", "user_interest", "user_league", "is_admin", "is_system", "usertoken", "methink_status",
				"new_stud_pic" }) {
			own.putString(key, user.get(key).getAsString());
		}
		own.putString("pic_server", Screens.server().url() + "/");
		own.putInt("user_gender", user.get("user_gender").getAsInt());
		own.commit();
		Constant.SHARE_NAME = id;
		Constant.C_FILE_CACHE_PATH = "/zm/file/filecache/" + id;
		Constant.C_IMAGE_CACHE_PATH = "/zm/file/imagecache/" + id;
		Constant.C_VOICE_MESSAGE = "/zm/file/voicemessage/" + id;
		Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/" + id;
		Constant.C_ROOT_CACHE_PATH = "/zm/file/" + id;
		Constant.C_ROOT_DATA_PATH = "/zm/data/" + id;
		SharedPreferences.Editor zm = app.getSharedPreferences("zm", Context.MODE_PRIVATE).edit();
		zm.putString("zm", id);
		for (String path : new String[] { Constant.C_FILE_CACHE_PATH, Constant.C_IMAGE_CACHE_PATH, Constant.C_VOICE_MESSAGE,
				Constant.C_DATA_CACHE_PATH, Constant.C_ROOT_CACHE_PATH, Constant.C_ROOT_DATA_PATH }) {
			zm.putString(path, path);
		}
		zm.commit();
		return user;
	}

	/**
	 * The app started signed in: WelcomeActivity, then the HomeActivity it opens once its start-up
	 * requests are answered. The recommended page that the partner tab opens once a day is not
	 * started.
	 */
	public static HomeActivity home() {
		WelcomeActivity welcome = Screens.start(WelcomeActivity.class, new Intent());
		Screens.settle(6000);
		HomeActivity home = (HomeActivity) Screens.next(welcome);
		Screens.settle(2000);
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	/** A small PNG picture in the app's cache folder, as the gallery or the camera would give. */
	public static File picture(String name) {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xff3366);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	/** The activity from Home's feed tab, opened by tapping its row. */
	public static Activity openFromFeed(HomeActivity home, String reportId) {
		home.findViewById(R.id.linZmHome).performClick();
		Screens.settle(1000);
		ListView feed = (ListView) ((PullDownRefreshView) home.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			Object item = feed.getAdapter().getItem(i);
			if (item instanceof ReportBean && reportId.equals(((ReportBean) item).report_id)) {
				feed.performItemClick(null, i, i);
			}
		}
		return next(home);
	}

	/** The activity the given one started last, started in its turn and settled. */
	public static Activity next(Activity from) {
		Activity next = Screens.next(from);
		Screens.settle(2000);
		return next;
	}
}
