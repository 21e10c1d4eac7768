/*
 * Tests logging in and replacing a forgotten password against the test server from Screens.server,
 * with the saved user cleared before each test. Each test first registers a phone through register
 * so that login has an account to match. It then types into fields, clicks, settles, and checks
 * the latest toast and which activity started next.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.welrerio.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.welrerio.activitys.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, and setting a new password when the old one is forgotten. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Screens.server();
		UserPrefs.clearUser();
	}

	@Test
	public void loginWithRightWrongAndUnknownPhone() {
		register("13800000201", "secret1");
		LoginAty login = Screens.start(LoginAty.class, null);
		type(login, R.id.login_account_input, "13800000201");
		type(login, R.id.login_password_input, "wrong");
		login.findViewById(R.id.login_button).performClick();
		Screens.settle(1000);
		// The loading dialog is still the latest dialog after the settle, so its message can be
		// read even though the request has already answered.
		assertEquals("登录中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_loading_msg)).getText().toString());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password starts no screen and moves focus back to the password field.
		assertNull(Screens.next(login));
		assertTrue(login.findViewById(R.id.login_password_input).isFocused());

		type(login, R.id.login_password_input, "secret1");
		login.findViewById(R.id.login_button).performClick();
		Screens.settle(1000);
		assertTrue(Screens.next(login) instanceof MainActivity);
		assertTrue(UserPrefs.checkLogin(null));

		// Clearing the saved user puts the second attempt back in the logged-out state, just as
		// register left the first attempt.
		UserPrefs.clearUser();
		login = Screens.start(LoginAty.class, null);
		// An unknown phone is not met with an error toast: the login screen opens school choice,
		// the path a new user takes.
		type(login, R.id.login_account_input, "13800000299");
		type(login, R.id.login_password_input, "secret1");
		login.findViewById(R.id.login_button).performClick();
		Screens.settle(1000);
		Activity next = Screens.next(login);
		assertTrue(String.valueOf(next), next instanceof ChooseSchoolActivity);
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		register("13800000202", "secret1");
		LoginAty login = Screens.start(LoginAty.class, null);
		login.findViewById(R.id.forget_password_text).performClick();
		Activity first = Screens.next(login);
		type(first, R.id.phoneEdit, "13800000202");
		first.findViewById(R.id.nextBtn).performClick();
		Screens.settle(1000);
		Activity second = Screens.next(first);
		assertTrue(String.valueOf(second), second instanceof ForgetPwSecondStepActivity);
		assertEquals("13800000202", ((TextView) second.findViewById(R.id.txt_phone)).getText().toString());
		// The code the server sent arrives in the check_nub extra; a leading 0 makes a code that
		// cannot match, so 1234 is typed as 01234.
		String code = second.getIntent().getStringExtra("check_nub");
		type(second, R.id.checkNumber, "0" + code);
		second.findViewById(R.id.sumbitBtn).performClick();
		Screens.settle(1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.next(second));

		type(second, R.id.checkNumber, code);
		second.findViewById(R.id.sumbitBtn).performClick();
		Screens.settle(1000);
		Activity third = Screens.next(second);
		type(third, R.id.et_new_password, "secret2");
		third.findViewById(R.id.btn_submit).performClick();
		Screens.settle(1000);
		// Saving the new password finishes this screen and opens login with the phone already
		// filled in.
		assertTrue(third.isFinishing());
		login = (LoginAty) Screens.next(third);
		assertEquals("13800000202", ((TextView) login.findViewById(R.id.login_account_input)).getText().toString());

		// The old password is refused and the new one accepted, which shows the server replaced
		// the stored password.
		type(login, R.id.login_password_input, "secret1");
		login.findViewById(R.id.login_button).performClick();
		Screens.settle(1000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password_input, "secret2");
		login.findViewById(R.id.login_button).performClick();
		Screens.settle(1000);
		assertTrue(Screens.next(login) instanceof MainActivity);
	}

	/** Registers the phone through the register screen. */
	private static void register(String phone, String password) {
		// Registers under school 102: getcheck asks the server for a code, RegisterAty keeps it in
		// checksum, and the test types it back. The saved user is cleared afterwards, so the
		// caller starts logged out with an account on the server.
		RegisterAty register = Screens.start(RegisterAty.class, new Intent().putExtra("school_id", "102"));
		type(register, R.id.etName, phone);
		register.findViewById(R.id.getcheck).performClick();
		Screens.settle(1000);
		type(register, R.id.etPsw, password);
		type(register, R.id.etChecksum, register.checksum);
		register.findViewById(R.id.btn_register).performClick();
		Screens.settle(1000);
		// Only the started intent's class name is compared, so the main screen is never built
		// here.
		assertTrue(shadowOf(register).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));
		UserPrefs.clearUser();
	}
}
