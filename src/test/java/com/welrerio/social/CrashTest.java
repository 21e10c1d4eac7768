/*
 * Checks the app's default uncaught-exception handler. With three screens open, the handler is
 * called directly under a SecurityManager that turns System.exit into an exception. The test then
 * checks the exit status, which screens were finished, and the single log file written under the
 * cache directory. The finally block puts the old SecurityManager back and quits the looper thread
 * the handler left behind.
 */
package com.welrerio.social;

import android.os.Looper;

import com.welrerio.activitys.ChatListActivity;
import com.welrerio.activitys.ContactListActivity;
import com.welrerio.activitys.MainActivity;
import com.welrerio.tools.Screens;
import com.welrerio.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

	/** An uncaught exception is written to the crash log, the screens above MainActivity close and the process would exit. */
	@Test
	public void uncaughtExceptionIsLogged() {
		Screens.server();
		SignedIn.as("张小凡");
		MainActivity main = Screens.start(MainActivity.class, null);
		ChatListActivity chats = Screens.start(ChatListActivity.class, null);
		// Two screens are stacked on MainActivity, so the handler has something to close above it.
		ContactListActivity contacts = Screens.start(ContactListActivity.class, null);
		Screens.settle(300);

		// the crash directory was chosen at start, with no SD card: the log goes to the app's cache
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		SecurityManager before = System.getSecurityManager();
		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status, so the handler's exit is caught here instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			// A cause chain, so the log must hold both the outer exception and its cause.
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("坏了", new ArithmeticException("除以零")));
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			// The previous manager is restored even if the handler throws something else, so later
			// tests run without it.
			System.setSecurityManager(before);
			// the handler leaves a looper thread behind for the exit; end it here
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// Matches the looper's thread by class name prefix, which also covers classes
				// nested in CrashHandler.
				if (looper.getThread().getClass().getName().startsWith(CrashHandler.class.getName())) {
					looper.quit();
				}
			}
		}
		// The handler exits with status 1.
		assertEquals("exit 1", exit);
		assertTrue(chats.isFinishing());
		assertTrue(contacts.isFinishing());
		assertFalse(main.isFinishing());

		// The log directory is the cache path plus crashDirSuffix, and it must hold exactly one
		// file.
		File[] logs = new File(main.getCacheDir().getAbsolutePath() + CrashHandler.crashDirSuffix).listFiles();
		assertEquals(1, logs.length);
		String log = new String(readAll(logs[0]), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("java.lang.IllegalStateException: 坏了"));
		assertTrue(log, log.contains("java.lang.ArithmeticException: 除以零"));
		// MODEL= shows that device fields are written to the log next to the stack trace.
		assertTrue(log, log.contains("MODEL="));
	}

	/**
	 * Wraps the IOException as unchecked, so the test method needs no throws clause.
	 */
	private static byte[] readAll(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
