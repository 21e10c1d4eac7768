package com.zm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.activity.HomeActivity;
import com.zm.activity.LoginActivity;
import com.zm.activity.SettingActivity;
import com.zm.activity.WelcomeActivity;
import com.zm.db.UserDbHelper;
import com.zm.info.Constant;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** What zm's job tests share: a fresh start, the way from the splash to the home screen, and logging in. */
public class Zm {
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	/** Starts the stand-in server and forgets what an earlier test left in zm's static state. */
	public static void reset() {
		Screens.server();
		Constant.SHARE_NAME = "zm";
		Constant.C_ROOT_CACHE_PATH = "/zm/file/";
		Constant.C_IMAGE_CACHE_PATH = "/zm/file/imagecache/";
		Constant.C_VOICE_MESSAGE = "/zm/file/voicemessage/";
		Constant.C_ROOT_DATA_PATH = "/zm/data/";
		Constant.C_DATA_CACHE_PATH = "/zm/file/data/zm/";
		Constant.C_FILE_CACHE_PATH = "/zm/file/filecache/";
		for (String name : new String[] { "mContext", "sldb_w", "sldb_r" }) {
			try {
				Field field = UserDbHelper.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The preferences file of the account in use (or of the device, before any login). */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_NAME, Context.MODE_PRIVATE);
	}

	/** The splash with that school chosen earlier, through to the home screen. */
	public static HomeActivity home(String schoolId, String schoolName) {
		prefs().edit().putString("school_id", schoolId).putString("school_name", schoolName).commit();
		return (HomeActivity) fromSplash();
	}

	/** The splash, waited out (its 5 s start after the device's activation answer), and the screen it goes on to. */
	public static Activity fromSplash() {
		WelcomeActivity welcome = Screens.start(WelcomeActivity.class, new Intent());
		Screens.settle(5000);
		for (int i = 0; i < 40 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
			Screens.settle(250);
		}
		Activity next = Screens.next(welcome);
		Screens.settle(1000);
		return next;
	}

	/** On the login screen: types the phone and password, taps 登录 and waits for the answer. */
	public static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.editLogInName, phone);
		type(login, R.id.editLogInPassWord, password);
		login.findViewById(R.id.btnLogIn).performClick();
		Screens.settle(1000);
	}

	/** Home's login gate (tab 2), its 登录 button, and the login screen it opens. */
	public static LoginActivity loginFromHome(HomeActivity home) {
		home.findViewById(R.id.linMessage).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		return next(home, LoginActivity.class);
	}

	/** The last screen of that type that this one started (started in its turn), or null; others it started are passed over. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent;
		Intent found = null;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				found = intent;
			}
		}
		return found == null ? null : Screens.start(type, found);
	}

	/** From the splash to home, logged in as the seed student of 北京大学; the home screen after login. */
	public static HomeActivity loggedIn() {
		LoginActivity login = loginFromHome(home("1101", "北京大学"));
		logIn(login, PHONE, PASSWORD);
		HomeActivity home = next(login, HomeActivity.class);
		Screens.settle(1000);
		return home;
	}

	private static final Map<Activity, Intent> requests = new WeakHashMap<Activity, Intent>();

	/** The screen that one started for a result (the last request it made), started. */
	public static <T extends Activity> T forResult(Activity from, Class<T> type) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		T picker = Screens.start(type, request);
		Screens.settle(0);
		requests.put(picker, request);
		return picker;
	}

	/** Hands the result that screen set back to the one that asked for it, as Android would on its finish. */
	public static void answer(Activity from, Activity picker) {
		shadowOf(from).receiveResult(requests.get(picker), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Screens.settle(0);
	}

	/** Presses that button of the dialog shown last. */
	public static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Screens.settle(0);
	}

	/** Taps that row of the list (headers count as rows). */
	public static void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screens.settle(0);
	}

	/** Home's own card (tab 3) and its settings button; the settings screen. */
	public static SettingActivity settings(HomeActivity home) {
		home.findViewById(R.id.linSetting).performClick();
		Screens.settle(500);
		home.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.imgTopRight)
				.performClick();
		return next(home, SettingActivity.class);
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
