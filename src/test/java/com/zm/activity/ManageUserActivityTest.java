/*
 * Walks the account manager, reached from settings, through adding a second account, refusing to
 * delete the active one, switching between accounts and deleting the inactive one. Row positions
 * are looked up in UserDbHelper.getAllUserName, so the test relies on the list showing users in
 * the database's order. The active account is read from the "zm" preferences key each time. The
 * server's pushClients map shows which account the phone is bound to.
 */
package com.zm.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;
import com.zm.bean.UserBean;
import com.zm.db.UserDbHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManageUserActivityTest {

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void accountsAreAddedSwitchedAndDeleted() {
		// Zm.loggedIn gives a home with one signed-in account, which is the single row in the
		// list.
		ManageUserActivity manage = accounts(Zm.loggedIn());
		String first = active();
		assertEquals(1, rows(manage));
		manage.findViewById(R.id.linAddUser).performClick();
		LoginActivity add = Zm.next(manage, LoginActivity.class);
		// The login screen opened for adding an account must show its top-right control.
		assertEquals(View.VISIBLE, add.findViewById(R.id.txtTopRight).getVisibility());
		// Logging in from the add screen makes the new account active right away.
		Zm.logIn(add, "13800000003", "111111");
		String second = active();
		assertEquals("周竹马", Zm.prefs().getString("user_name", ""));

		manage = accounts(Zm.next(add, HomeActivity.class));
		assertEquals(2, rows(manage));
		manage.findViewById(R.id.txtTopRight).performClick();
		delete(manage, second);
		// Deleting the active account only toasts; the database check below confirms that it is
		// still there.
		assertEquals("当前用户，不要删除", ShadowToast.getTextOfLatestToast());
		// nor from the panel of its row
		Zm.clickRow(manage, R.id.userList, position(second));
		// Screens.tap at half the width on txtUserdel, the panel's own control, must not remove
		// the active account either.
		Screens.tap(manage, manage.findViewById(R.id.txtUserdel), 0.5f);
		assertEquals(2, UserDbHelper.getAllUserName().size());
		Zm.clickRow(manage, R.id.userList, position(first));
		// Confirming a row's panel switches to that account, and the manager then starts a new
		// HomeActivity, which the next accounts call picks up.
		manage.findViewById(R.id.txtUserSure).performClick();
		Screens.settle(500);
		assertEquals(first, active());
		assertEquals("林小竹", Zm.prefs().getString("user_name", ""));

		// switching away unbinds the outgoing account from this phone's pushes
		manage = accounts(Zm.next(manage, HomeActivity.class));
		// Before the switch, the outgoing account is registered among the server's push clients.
		assertTrue(Screens.server().zm.pushClients.containsKey(first));
		Zm.clickRow(manage, R.id.userList, position(second));
		manage.findViewById(R.id.txtUserSure).performClick();
		Screens.settle(500);
		assertEquals(second, active());
		assertFalse(Screens.server().zm.pushClients.containsKey(first));

		// With second active, first can be deleted, leaving one row and one database user.
		manage = accounts(Zm.next(manage, HomeActivity.class));
		manage.findViewById(R.id.txtTopRight).performClick();
		delete(manage, first);
		assertEquals(1, rows(manage));
		List<UserBean> left = UserDbHelper.getAllUserName();
		assertEquals(1, left.size());
		assertEquals(second, left.get(0).cuser_id);
	}

	/**
	 * Opens the manager the way a user does: settings from the home, then its manage-users row.
	 */
	private static ManageUserActivity accounts(HomeActivity home) {
		assertNotNull(home);
		SettingActivity setting = Zm.settings(home);
		setting.findViewById(R.id.relManageUser).performClick();
		return Zm.next(setting, ManageUserActivity.class);
	}

	/**
	 * Reads the active cuser_id, or "" when none has been stored.
	 */
	private static String active() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("zm", Context.MODE_PRIVATE).getString("zm", "");
	}

	private static int rows(ManageUserActivity manage) {
		return ((ListView) manage.findViewById(R.id.userList)).getAdapter().getCount();
	}

	/**
	 * Returns the user's index in the database list, or -1 when that cuser_id is absent.
	 */
	private static int position(String cuserId) {
		List<UserBean> users = UserDbHelper.getAllUserName();
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).cuser_id.equals(cuserId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds a fresh row view for the user through the adapter and clicks its delete control, so
	 * the row need not be on screen.
	 */
	private static void delete(ManageUserActivity manage, String cuserId) {
		ListView list = (ListView) manage.findViewById(R.id.userList);
		list.getAdapter().getView(position(cuserId), null, list).findViewById(R.id.txtUserDel).performClick();
	}
}
