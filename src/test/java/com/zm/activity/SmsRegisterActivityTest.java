/*
 * Robolectric test of the forgotten-password flow. It enters the phone, passes the SMS code check
 * after one wrong code, and sets a new password after one mismatch. It then checks that logging in
 * works only with the new password.
 */
package com.zm.activity;

import android.view.View;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.Zm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmsRegisterActivityTest {
	/**
	 * The account whose password is changed; after the final login its user_name preference reads
	 * 苏青梅.
	 */
	private static final String PHONE = "13800000002";

	@Before
	public void setUp() {
		Zm.reset();
	}

	@Test
	public void forgottenPasswordIsChangedAfterTheSmsCheckAndLogsIn() {
		LoginActivity login = Zm.loginFromHome(Zm.home("3101", "复旦大学"));
		login.findViewById(R.id.txtForgetPass).performClick();
		SmsRegisterActivity sms = Zm.next(login, SmsRegisterActivity.class);
		assertEquals("下一步", Zm.text(sms, R.id.btnNext));

		Zm.type(sms, R.id.editSmsPhone, PHONE);
		Zm.type(sms, R.id.editStuPass, "x");
		next(sms);
		assertEquals(View.VISIBLE, sms.findViewById(R.id.linSmsAuth).getVisibility());
		assertEquals(PHONE, Zm.text(sms, R.id.txtSmsPhone));
		// The server keeps the code it sent for each phone, so the test can read the right one.
		String code = Screens.server().zm.checksums.get(PHONE);
		assertNotNull(code);

		// Picks a six-digit code that is sure to differ from the one sent.
		Zm.type(sms, R.id.editSmsAuthNum, code.equals("000000") ? "111111" : "000000");
		next(sms);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		Zm.type(sms, R.id.editSmsAuthNum, code);
		next(sms);
		assertEquals(View.VISIBLE, sms.findViewById(R.id.linNewPass).getVisibility());
		assertEquals("修改密码", Zm.text(sms, R.id.txtTop));

		Zm.type(sms, R.id.editNewPass, "qingmei88");
		Zm.type(sms, R.id.editVerifyPass, "qingmei89");
		next(sms);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		Zm.type(sms, R.id.editVerifyPass, "qingmei88");
		next(sms);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		LoginActivity again = Zm.next(sms, LoginActivity.class);
		// A password other than the new one is refused.
		Zm.logIn(again, PHONE, "654321");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		Zm.logIn(again, PHONE, "qingmei88");
		assertNotNull(Zm.next(again, HomeActivity.class));
		assertEquals("苏青梅", Zm.prefs().getString("user_name", ""));
	}

	/**
	 * Taps the shared next button and waits 500 ms so the request and the step's view changes
	 * finish before asserting.
	 */
	private static void next(SmsRegisterActivity sms) {
		sms.findViewById(R.id.btnNext).performClick();
		Screens.settle(500);
	}
}
