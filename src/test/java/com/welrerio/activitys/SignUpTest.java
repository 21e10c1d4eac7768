/*
 * Covers the new-user path against the test server started in setUp. It checks the intro banner
 * and its two buttons, then the school list, which drills from regions to schools and filters by
 * search. It then checks the school quiz and registering by SMS code. The helpers fake touches by
 * building each row through its adapter, and type is shared with LoginTest.
 */
package com.welrerio.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.welrerio.utils.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The way in for a new user: the intro, choosing a school, the school quiz and registering. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Before
	public void setUp() {
		Screens.server();
		UserPrefs.clearUser();
	}

	@Test
	public void introTurnsItsGuideAndOffersBothWaysIn() {
		FirstComeActivity first = Screens.start(FirstComeActivity.class, null);
		ViewPager banner = (ViewPager) ((ViewGroup) first.findViewById(R.id.banner)).getChildAt(0);
		// The guide pager has four pages and must have moved from page 0 to page 1 within a 3100
		// ms wait.
		assertEquals(4, banner.getAdapter().getCount());
		Screens.settle(3100);
		assertEquals(1, banner.getCurrentItem());

		first.findViewById(R.id.btnNewUser).performClick();
		assertTrue(Screens.next(first) instanceof ChooseSchoolActivity);
		first.findViewById(R.id.btnExitUser).performClick();
		assertTrue(Screens.next(first) instanceof LoginAty);
	}

	@Test
	public void chooseSchoolListsFiltersAndRoutes() {
		ChooseSchoolActivity choose = Screens.start(ChooseSchoolActivity.class, null);
		Screens.settle(1000);
		ListView list = (ListView) choose.findViewById(R.id.schoolList);
		// names reads every row's name view, so the list starts at region level; tapping row 0
		// swaps in that region's schools, and the clear button brings the regions back.
		assertEquals("北京 上海 广东", names(list));
		tap(list, 0);
		assertEquals("北京示例大学 北京示例理工学院", names(list));
		choose.findViewById(R.id.btn_clear_left).performClick();
		assertEquals("北京 上海 广东", names(list));

		// Typing filters the regions as the text changes; the two taps then pick the single match
		// and its first school, 301, which has no quiz.
		choose.findViewById(R.id.et_search_hint).performClick();
		((EditText) choose.findViewById(R.id.et_search)).setText("广");
		assertEquals("广东", names(list));
		tap(list, 0);
		tap(list, 0);
		Screens.settle(1000);
		// this school has no quiz: straight to registering
		Activity register = Screens.next(choose);
		assertTrue(String.valueOf(register), register instanceof RegisterAty);
		assertEquals("301", register.getIntent().getStringExtra("school_id"));

		// The school list stays open after registering started, so its help link can still be
		// clicked.
		choose.findViewById(R.id.wish_school).performClick();
		Activity web = Screens.next(choose);
		assertTrue(String.valueOf(web), web instanceof WebActivity);
		assertEquals(choose.getString(R.string.choose_school_help_url), web.getIntent().getStringExtra("url"));
	}

	@Test
	public void schoolQuizRightAnswerRegistersWrongOneEndsTheFlow() {
		ChooseSchoolActivity choose = Screens.start(ChooseSchoolActivity.class, null);
		Screens.settle(1000);
		ListView list = (ListView) choose.findViewById(R.id.schoolList);
		// Opens the first region; openQuiz then taps its first school, 101, which has a quiz.
		tap(list, 0);
		SchoolQAActivity quiz = openQuiz(choose, list);
		assertEquals("北京示例大学的图书馆叫什么？", ((TextView) quiz.findViewById(R.id.tv_question)).getText().toString());
		ListView answers = (ListView) quiz.findViewById(R.id.lv_answer);
		assertEquals(4, answers.getAdapter().getCount());
		// Answer 1 is the right one for the seeded question: it opens registering for school 101
		// and finishes the quiz.
		answer(answers, 1);
		Activity register = Screens.next(quiz);
		assertTrue(String.valueOf(register), register instanceof RegisterAty);
		assertEquals("101", register.getIntent().getStringExtra("school_id"));
		assertTrue(quiz.isFinishing());

		// A wrong answer starts nothing and finishes both the quiz and the school list, ending the
		// sign-up flow.
		quiz = openQuiz(choose, list);
		answer((ListView) quiz.findViewById(R.id.lv_answer), 0);
		assertNull(Screens.next(quiz));
		assertTrue(quiz.isFinishing());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void registerChecksTheSmsCodeThenLogsIn() {
		RegisterAty register = startRegister();
		register.findViewById(R.id.getcheck).performClick();
		// Asking for a code before a phone is entered is refused with a toast.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		type(register, R.id.etName, "13800000101");
		register.findViewById(R.id.getcheck).performClick();
		Screens.settle(1000);
		// checksum holds the code the server sent, checked to be 4 characters; it is typed first
		// with a leading 0, so 1234 becomes 01234 and fails.
		String code = register.checksum;
		assertEquals(4, code.length());
		type(register, R.id.etPsw, "secret1");
		type(register, R.id.etChecksum, "0" + code);
		register.findViewById(R.id.btn_register).performClick();
		Screens.settle(1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.next(register));

		type(register, R.id.etChecksum, code);
		register.findViewById(R.id.btn_register).performClick();
		Screens.settle(1000);
		assertTrue(Screens.next(register) instanceof MainActivity);
		assertTrue(UserPrefs.checkLogin(null));
		// The school id from the starting intent is what UserPrefs keeps after login.
		assertEquals("102", UserPrefs.getSchoolId());

		// the same phone again: the server knows it, the app sends the user to log in
		register = startRegister();
		type(register, R.id.etName, "13800000101");
		type(register, R.id.etPsw, "secret1");
		// No code was requested for this attempt, so the typed 1234 is arbitrary; the result
		// depends on the phone already being registered.
		type(register, R.id.etChecksum, "1234");
		register.findViewById(R.id.btn_register).performClick();
		Screens.settle(1000);
		Activity login = Screens.next(register);
		assertTrue(String.valueOf(login), login instanceof LoginAty);
		assertEquals("13800000101", ((TextView) login.findViewById(R.id.login_account_input)).getText().toString());

		// The checked view opens the terms screen, which must show some agreement text.
		register.findViewById(R.id.checked).performClick();
		Activity terms = Screens.next(register);
		assertTrue(((TextView) terms.findViewById(R.id.tv_agreement_content)).getText().length() > 0);
	}

	/**
	 * Starts registering for school 102, the id later read back from UserPrefs, with the school's
	 * name and short name as extras.
	 */
	private static RegisterAty startRegister() {
		Intent intent = new Intent().putExtra("school_id", "102").putExtra("school_name", "北京示例理工学院")
				.putExtra("client_name", "北示理工");
		return Screens.start(RegisterAty.class, intent);
	}

	private static SchoolQAActivity openQuiz(ChooseSchoolActivity choose, ListView schools) {
		tap(schools, 0);
		Screens.settle(1000);
		Activity quiz = Screens.next(choose);
		assertTrue(String.valueOf(quiz), quiz instanceof SchoolQAActivity);
		return (SchoolQAActivity) quiz;
	}

	/**
	 * Package-visible so LoginTest can import it; setText fires the field's TextWatchers, so
	 * search filtering happens as if the user had typed.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void tap(ListView list, int position) {
		// Builds the row from the adapter and passes position as both position and id, which
		// reaches the list's item click listener without any layout.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void answer(ListView answers, int position) {
		// The click goes to the built row view itself, so it reaches a listener set on the row
		// rather than the list's item listener.
		answers.getAdapter().getView(position, null, answers).performClick();
	}

	/**
	 * Joins every row's name with single spaces, so one assertEquals checks both order and
	 * content; three regions give three words.
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			names.append(i == 0 ? "" : " ").append(name.getText());
		}
		return names.toString();
	}
}
