package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.market.AppTestCase;
import com.market.tools.MySharedPreferences;

/**
 * Base of the user-centre, money and follow tests: each test logs in a user of its own on the
 * stand-in (so tests do not share rows) and reaches the screens from the app's tab host.
 */
public abstract class UserTestCase extends AppTestCase {

	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 90000000));

	/** The user of this test, a row of the stand-in's "users" table. */
	protected Map<String, Object> user;

	@Before
	public void newUser() {
		String phone = "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
		user = row("UserId", UUID.randomUUID().toString(), "PlatformUserId", UUID.randomUUID().toString(), "LoginName", phone,
				"Password", "123456", "NickName", "李工", "Mail", "li@example.com", "QQ", "20002", "Phone", phone,
				"Address", "无锡市锡山区", "ToKen", "", "CreateOn", "2025-06-01T09:00:00");
		add("users", user);
	}

	/** The prefs the login screen leaves behind (MainLoginActivity), for this test's user. */
	protected void logIn() {
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putBoolean("LogInState", true)
				.putString("UserId", id()).putString("NickName", (String) user.get("NickName"))
				.putString("LoginName", (String) user.get("LoginName")).putString("accountName", (String) user.get("LoginName"))
				.putString("PlatformUserId", (String) user.get("PlatformUserId")).commit();
	}

	protected String id() {
		return (String) user.get("UserId");
	}

	protected static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			r.put((String) keyValues[i], keyValues[i + 1]);
		}
		return r;
	}

	protected static void add(String table, Map<String, Object> row) {
		synchronized (SERVER.store) {
			SERVER.store.table(table).add(row);
		}
	}

	/** The rows of a stand-in table that belong to this test's user. */
	protected int count(String table) {
		synchronized (SERVER.store) {
			return SERVER.store.where(table, "UserId", id()).size();
		}
	}

	/** Starts the app's tab host and shows the user tab (我的), as a logged-in user reaches it. */
	protected ActivityController<MainActivity> openUserTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.mTabHost.setCurrentTab(3);
		waitUntil(() -> main.get().findViewById(R.id.userlist) != null);
		return main;
	}

	/** Row view of position p of the user list (after its header). */
	protected static View row(ListView list, int p) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(p + 1 - list.getFirstVisiblePosition());
	}

	/** Taps row p of the user list unless it is open, which expands it (and the library calls onExpand). */
	protected static View expand(ListView list, int p) {
		View row = row(list, p);
		if (row.findViewById(R.id.expandable).getVisibility() != View.VISIBLE) {
			row.findViewById(R.id.expandable_toggle_button).performClick();
		}
		return row(list, p);
	}

	/** The activity the screen started last, checked against the expected class. */
	protected static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Whether the window of the activity shows a text view with this text (e.g. an AppMsg). */
	protected static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	protected static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
