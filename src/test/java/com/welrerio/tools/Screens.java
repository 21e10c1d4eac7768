package com.welrerio.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start driver share: the stand-in server (one per test JVM, with
 * service.url pointed at it), letting the app's timers and requests run, and the screen as text.
 */
public class Screens {
	private static StandInServer server;

	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = StandInServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("service.url", server.url());
		return server;
	}

	/**
	 * Runs the main looper through the given app time, giving requests on other threads real time to
	 * answer, then on until the stand-in server has been quiet for a moment (10 s at most).
	 */
	public static void settle(long millis) {
		long start = System.nanoTime();
		for (long done = 0; done <= millis; done += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pause();
		}
		// a request the app just made may not have reached the server yet: give it 100 ms
		for (int i = 0; i < 500 && server != null && (server.busy(200) || System.nanoTime() - start < 100000000L); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pause();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().visible().get();
	}

	/** A finger's tap sent to the activity's window, at that share of the view's width, halfway down it. */
	public static void tap(Activity activity, View view, float across) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() * across, at[1] + view.getHeight() / 2f, 0);
			activity.getWindow().getDecorView().dispatchTouchEvent(event);
			event.recycle();
		}
		settle(300);
	}

	/** The activity that this one started last, started in its turn, or null. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The view tree of the activity's window: one line a shown view, with its id name and text. */
	public static String dump(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
		dump(activity.getWindow().getDecorView(), "", out);
		return out.toString();
	}

	private static void dump(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
			out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}
