package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.market.AppTestCase;
import com.market.tools.MySharedPreferences;

/**
 * Base of the order, service and goods-finding tests: each test has a buyer of its own on the
 * stand-in, so tests share no rows.
 */
public abstract class BuyerTestCase extends AppTestCase {

	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));

	/** The buyer of this test, a row of the stand-in's "users" table. */
	protected Map<String, Object> buyer;

	@Before
	public void newBuyer() {
		String phone = "1375" + String.format("%07d", PHONES.incrementAndGet() % 10000000);
		buyer = row("UserId", UUID.randomUUID().toString(), "PlatformUserId", UUID.randomUUID().toString(),
				"LoginName", phone, "Password", "123456", "NickName", "王工", "Phone", phone, "ToKen", "",
				"CreateOn", "2025-06-01T09:00:00");
		add("users", buyer);
	}

	/** The prefs the login screen leaves behind, for this test's buyer. */
	protected void logIn() {
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor()
				.putBoolean("LogInState", true).putString("UserId", id())
				.putString("NickName", (String) buyer.get("NickName"))
				.putString("LoginName", (String) buyer.get("LoginName"))
				.putString("accountName", (String) buyer.get("LoginName"))
				.putString("PlatformUserId", (String) buyer.get("PlatformUserId")).commit();
	}

	protected String id() {
		return (String) buyer.get("UserId");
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

	/** The rows of a stand-in table whose column holds this value. */
	protected static int count(String table, String column, Object value) {
		synchronized (SERVER.store) {
			return SERVER.store.where(table, column, value).size();
		}
	}

	protected static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String textOf(Activity activity, int id) {
		return textOf(activity.getWindow().getDecorView(), id);
	}

	/** The activity the screen started last, checked against the expected class. */
	protected static Intent startedBy(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The number of the dial screen the activity started last. */
	protected static String dialled(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		return intent.getData().getSchemeSpecificPart();
	}

	/** Whether the activity's window shows a text view with this text (e.g. an AppMsg). */
	protected static boolean showsText(Activity activity, String text) {
		return showsText(activity.getWindow().getDecorView(), text);
	}

	private static boolean showsText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
