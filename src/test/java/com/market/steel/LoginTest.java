/*
 * Runs the account flows against the users and verification codes held in SERVER.store:
 * registering, logging in, recovering and changing a password, and signing out. Codes are read
 * back from the store's codes table by purpose, not hard-coded. Each test uses a phone number the
 * users table does not yet have, so tests never share an account. After each flow the test checks
 * that the store row, the LogInState, UserId and PlatformUserId preferences, and the push_client
 * alias agree. Sub-screen results are handed back to the caller by hand with receiveResult.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.market.AppTestCase;
import com.market.tools.MySharedPreferences;
import com.market.userfunction.ChangePasswordActivity;

/** J02: registration, login, password recovery and change, logout, against the stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

	/**
	 * Added to the clock value in newPhone, so two numbers asked for within the same microsecond
	 * still differ; it only ever grows.
	 */
	private static int phones;

	/**
	 * The UserBeans login flag is static, so it is cleared before each test to keep one test's
	 * login from reaching the next.
	 */
	@Before
	public void freshProcess() {
		UserBeans.setLogIn(false);
	}

	@Test
	public void registerWithTheIssuedCodeThenLogInFromTheUserTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switching to tab 3 while logged out makes MainActivity start MainLoginActivity for a
		// result, which is captured here and answered later.
		MainActivity.mTabHost.setCurrentTab(3);
		ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, toLogin.intent).setup().get();

		login.findViewById(R.id.button_register).performClick();
		RegiserActivity register = start(login, RegiserActivity.class);
		String phone = newPhone();
		type(register, R.id.editText1, phone);
		register.findViewById(R.id.Button_register_getVailCode).performClick();
		// Waits until tv_check ends in 秒, showing the code request was answered; from then on, the
		// code button must not be clickable.
		waitUntil(() -> ((TextView) register.findViewById(R.id.tv_check)).getText().toString().endsWith("秒"));
		assertFalse(register.findViewById(R.id.Button_register_getVailCode).isClickable());
		// The typed code is the one the store issued for this phone with Purpose register, so a
		// missing code fails here rather than at submit.
		type(register, R.id.editText2, code(phone, "register"));
		type(register, R.id.editText3, "pass1234");
		type(register, R.id.editText4, "pass1234");
		register.findViewById(R.id.Button_register_submit).performClick();
		// Success is proven three ways: the finished screen, the toast and the new users row.
		waitUntil(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(user(phone));

		type(login, R.id.editText_userName, phone);
		type(login, R.id.editText_PassWord, "pass1234");
		login.findViewById(R.id.button_submit).performClick();
		waitUntil(login::isFinishing);
		// A successful login ends with RESULT_OK and writes the store row's UserId and
		// PlatformUserId into preferences; the push alias must become the login name.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Map<String, Object> user = user(phone);
		SharedPreferences prefs = MySharedPreferences.getInstance(main).GetSpObject();
		assertTrue(prefs.getBoolean("LogInState", false));
		assertEquals(user.get("UserId"), prefs.getString("UserId", ""));
		assertEquals(user.get("PlatformUserId"), prefs.getString("PlatformUserId", ""));
		assertEquals(phone, pushAlias());

		// Once the login result is handed back, MainActivity must show the phone number and stay
		// on tab 3.
		shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		waitUntil(() -> showsNextFrame(main, phone));
		assertEquals(3, MainActivity.mTabHost.getCurrentTab());
	}

	@Test
	public void loginIsRefusedWithTheStandInsMessageAndEmptyFieldsSendNothing() {
		MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		// An empty user name, and then a password of one space, must both be refused on the
		// device. Idling the looper and finding no dialog shows that no request went out.
		type(login, R.id.editText_userName, "");
		type(login, R.id.editText_PassWord, "123456");
		login.findViewById(R.id.button_submit).performClick();
		type(login, R.id.editText_userName, "13800138000");
		type(login, R.id.editText_PassWord, " ");
		login.findViewById(R.id.button_submit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull("no wait dialog, so no request", ShadowDialog.getLatestDialog());

		// With both fields filled in, the wrong password reaches the server. Its message must be
		// shown while the screen stays open and LogInState stays false.
		type(login, R.id.editText_PassWord, "wrong-password");
		login.findViewById(R.id.button_submit).performClick();
		waitUntil(() -> shows(login, "账号或密码错误"));
		assertFalse(login.isFinishing());
		assertFalse(MySharedPreferences.getInstance(login).GetSpObject().getBoolean("LogInState", false));
	}

	@Test
	public void aMalformedPhoneIsRefusedBeforeAnyRequest() {
		RegiserActivity register = Robolectric.buildActivity(RegiserActivity.class).setup().get();
		// Neither the code button nor submit may accept this number. Each click shows one toast,
		// two in all, with no wait dialog and no code stored.
		type(register, R.id.editText1, "12345678901");
		register.findViewById(R.id.Button_register_getVailCode).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.Button_register_submit).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(codes("12345678901").isEmpty());

		PasswordsActivity recover = Robolectric.buildActivity(PasswordsActivity.class).setup().get();
		// The recovery screen applies the same refusal to a ten-digit number.
		type(recover, R.id.editText1, "1380013800");
		recover.findViewById(R.id.button1).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(codes("1380013800").isEmpty());
	}

	@Test
	public void recoverThePasswordWithTheIssuedCodeThenLogInWithTheNewOne() {
		String phone = registeredUser("first123");
		MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		login.findViewById(R.id.textView_forget).performClick();
		PasswordsActivity recover = start(login, PasswordsActivity.class);
		type(recover, R.id.editText1, phone);
		recover.findViewById(R.id.button1).performClick();
		// On the recovery screen the countdown appears on button1 itself. The code typed is the
		// one issued with Purpose recover, separate from the register code the same phone already
		// holds.
		waitUntil(() -> ((TextView) recover.findViewById(R.id.button1)).getText().toString().endsWith("秒"));
		type(recover, R.id.editText2, code(phone, "recover"));
		recover.findViewById(R.id.button2).performClick();
		waitUntil(recover::isFinishing);
		// Recovery ends by starting Passwords_next_Activity, which carries the verified phone in
		// its phone extra.
		Intent toNext = shadowOf(recover).getNextStartedActivity();
		assertEquals(phone, toNext.getStringExtra("phone"));

		Passwords_next_Activity next = Robolectric.buildActivity(Passwords_next_Activity.class, toNext).setup().get();
		type(next, R.id.editText1, "second123");
		type(next, R.id.editText2, "second123");
		next.findViewById(R.id.button1).performClick();
		waitUntil(next::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The store now holds the new password, and the login screen opened before recovery must
		// accept it.
		assertEquals("second123", user(phone).get("Password"));

		type(login, R.id.editText_userName, phone);
		type(login, R.id.editText_PassWord, "second123");
		login.findViewById(R.id.button_submit).performClick();
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void changingThePasswordChecksTheOldOneAndThenLogsOut() {
		String phone = registeredUser("old12345");
		// Logging in through MainLoginActivity first makes the user tab open already logged in.
		logIn(phone, "old12345");
		MainActivity main = userTab(phone);
		ListView list = (ListView) main.findViewById(R.id.userlist);
		// The toggle of row 5 is clicked first, then list4Item7 inside the same row, which starts
		// ChangePasswordActivity for a result.
		UserTestCase.row(list, 5).findViewById(R.id.expandable_toggle_button).performClick();
		UserTestCase.row(list, 5).findViewById(R.id.list4Item7).performClick();
		ShadowActivity.IntentForResult toChange = shadowOf(main).getNextStartedActivityForResult();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, toChange.intent).setup().get();
		type(change, R.id.tv_password_item1, "not-it");
		type(change, R.id.tv_password_item2, "new12345");
		type(change, R.id.tv_password_item3, "new12345");
		change.findViewById(R.id.tv_password_submit).performClick();
		// A wrong old password must bring up a SweetAlertDialog with the server's message and
		// leave the stored password unchanged.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "原密码错误"));
		assertEquals("old12345", user(phone).get("Password"));

		type(change, R.id.tv_password_item1, "old12345");
		type(change, R.id.tv_password_item2, "new12345");
		type(change, R.id.tv_password_item3, "new12345");
		change.findViewById(R.id.tv_password_submit).performClick();
		waitUntil(change::isFinishing);
		assertEquals("new12345", user(phone).get("Password"));
		// After the change succeeds, passing its result back must log the user out on the main
		// screen.
		shadowOf(main).receiveResult(toChange.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertFalse(showsNextFrame(main, phone));
		// The default of true makes this pass only when LogInState is stored as false; a removed
		// key would read true and fail.
		assertFalse(MySharedPreferences.getInstance(main).GetSpObject().getBoolean("LogInState", true));
		// Logging out sets the push alias to an empty string, not null.
		assertEquals("", pushAlias());
	}

	@Test
	public void signingOutInTheSettingsLogsOutOnTheUserTab() {
		String phone = registeredUser("sign1234");
		logIn(phone, "sign1234");
		MainActivity main = userTab(phone);
		main.findViewById(R.id.buttonIcon_setting).performClick();
		ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, toSettings.intent).setup().get();
		// The sign-off entry must be visible for a logged-in user, and clicking it finishes the
		// settings screen at once, with no wait.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.signOff).getVisibility());
		settings.findViewById(R.id.signOff).performClick();
		assertTrue(settings.isFinishing());

		shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertFalse(showsNextFrame(main, phone));
		assertFalse(MySharedPreferences.getInstance(main).GetSpObject().getBoolean("LogInState", true));
		assertEquals("", pushAlias());
	}

	/** The main screen on the user tab (我的) of a logged-in user, showing the login name. */
	private static MainActivity userTab(String phone) {
		// Tab 3 is the user tab; the wait ends once the logged-in phone number is drawn.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.mTabHost.setCurrentTab(3);
		waitUntil(() -> showsNextFrame(main, phone));
		return main;
	}

	/** A new user registered through the stand-in's own flow (code, then RegisterUser), as the app does it. */
	private String registeredUser(String password) {
		RegiserActivity register = Robolectric.buildActivity(RegiserActivity.class).setup().get();
		String phone = newPhone();
		type(register, R.id.editText1, phone);
		register.findViewById(R.id.Button_register_getVailCode).performClick();
		// Waits for a stored code rather than for the countdown text, since only the code is
		// needed to go on.
		waitUntil(() -> !codes(phone).isEmpty());
		type(register, R.id.editText2, code(phone, "register"));
		type(register, R.id.editText3, password);
		type(register, R.id.editText4, password);
		register.findViewById(R.id.Button_register_submit).performClick();
		waitUntil(register::isFinishing);
		return phone;
	}

	private void logIn(String phone, String password) {
		MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		type(login, R.id.editText_userName, phone);
		type(login, R.id.editText_PassWord, password);
		login.findViewById(R.id.button_submit).performClick();
		waitUntil(login::isFinishing);
	}

	private static String newPhone() {
		String phone;
		do {
			// The number is 1575 followed by seven digits from the microsecond clock plus the
			// counter. For example, a clock of 123456789012 µs with phones at 0 gives 6789012 and
			// the number 15756789012. The loop retries while the users table already has that
			// login name.
			phone = String.format("1575%07d", (System.nanoTime() / 1000 + phones++) % 10000000);
		} while (user(phone) != null);
		return phone;
	}

	private static String code(String phone, String purpose) {
		// Returns the first issued code whose Purpose matches; throwing keeps a missing code from
		// being typed as null.
		for (Map<String, Object> row : codes(phone)) {
			if (purpose.equals(row.get("Purpose"))) {
				return (String) row.get("Code");
			}
		}
		throw new AssertionError("no " + purpose + " code for " + phone);
	}

	/** Whether the screen shows the text after the next frame (lists lay out their rows and header only then). */
	private static boolean showsNextFrame(Activity a, String text) {
		// idleFor moves the main looper on by 50 ms, so tasks posted for the next frame run before
		// shows searches for the text.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		return shows(a, text);
	}

	/** The stand-in's user with this login name, or null. */
	private static Map<String, Object> user(String phone) {
		synchronized (SERVER.store) {
			// Read under the store lock, like every other store access here.
			return SERVER.store.first("users", "LoginName", phone);
		}
	}

	/** The verification codes the stand-in has issued to this phone. */
	private static List<Map<String, Object>> codes(String phone) {
		synchronized (SERVER.store) {
			// The matching rows are copied into a new list while the lock is held, so callers can
			// iterate after it is released.
			return new ArrayList<Map<String, Object>>(SERVER.store.where("codes", "Phone", phone));
		}
	}

	private static String pushAlias() {
		// Null means no alias was ever written; logout is expected to leave an empty string
		// instead.
		return RuntimeEnvironment.getApplication().getSharedPreferences("push_client", 0).getString("alias", null);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
