/*
 * Gives every test a user of its own and the helpers that move data between the tests and
 * SERVER.store. newUser runs before each test and adds a fresh users row. logIn then writes the
 * prefs the login screen would leave. id, row, add and count read and write store rows under the
 * store's lock. openUserTab, row and expand reach the user list's panels, while dialled and
 * amountInCart read a started dial intent and a cart amount.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
 * Base of the user-centre, money, follow, goods, cart, order, service and goods-finding tests: each
 * test has a user of its own on the stand-in (so tests do not share rows), logs in by the prefs the
 * login screen leaves and reaches the screens from the app's tab host.
 */
public abstract class UserTestCase extends AppTestCase {

	/**
	 * Seeded from the clock and shared by every test in the JVM; incrementAndGet keeps the phone
	 * numbers distinct even when tests run at the same time.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 90000000));

	/** The user of this test, a row of the stand-in's "users" table. */
	protected Map<String, Object> user;

	@Before
	public void newUser() {
		// The counter modulo 10^8, padded to eight digits after 139, gives an eleven-digit phone
		// number; for example, 42 becomes 13900000042.
		String phone = "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
		// Random UserId and PlatformUserId keep this row apart from other tests' rows. The map
		// itself is kept in user, so changes the store makes in place show up in it.
		user = row("UserId", UUID.randomUUID().toString(), "PlatformUserId", UUID.randomUUID().toString(), "LoginName", phone,
				"Password", "123456", "NickName", "李工", "Mail", "li@example.com", "QQ", "20002", "Phone", phone,
				"Address", "无锡市锡山区", "ToKen", "", "CreateOn", "2025-06-01T09:00:00");
		add("users", user);
	}

	/** The prefs the login screen leaves behind (MainLoginActivity), for this test's user. */
	protected void logIn() {
		// commit() writes synchronously, so the prefs are in place before any activity is built.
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
		// Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key, and LinkedHashMap keeps the columns in the order given.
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
		return count(table, "UserId", id());
	}

	/** The rows of a stand-in table whose column holds this value. */
	protected static int count(String table, String column, Object value) {
		synchronized (SERVER.store) {
			return SERVER.store.where(table, column, value).size();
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
		// Measuring and laying the list out at 480 by 4000 pixels makes it create its row views.
		// The +1 skips the header, and subtracting the first visible position turns an adapter
		// position into a child index; for example, p 0 with nothing scrolled is child 1.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(p + 1 - list.getFirstVisiblePosition());
	}

	/** Taps row p of the user list unless it is open, which expands it (and the library calls onExpand). */
	protected static View expand(ListView list, int p) {
		View row = row(list, p);
		// Toggles only when the row's expandable part is hidden, so calling expand on an open row
		// leaves it open; the row is then measured and fetched again so the returned view shows
		// the new layout.
		if (row.findViewById(R.id.expandable).getVisibility() != View.VISIBLE) {
			row.findViewById(R.id.expandable_toggle_button).performClick();
		}
		return row(list, p);
	}

	/** The number of the dial screen the activity started last. */
	protected static String dialled(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails unless the last started intent is a dial.
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		// The part of the data URI after its scheme, for example 4001234567 for tel:4001234567.
		return intent.getData().getSchemeSpecificPart();
	}

	/** The amount of that product in this test's user's cart, 0 when it holds none. */
	protected int amountInCart(Object product) {
		synchronized (SERVER.store) {
			for (Map<String, Object> line : SERVER.store.where("cartLines", "BuyerId", id())) {
				if (product.equals(line.get("ProductId"))) {
					// Returns the first line of that product; Amount is read through Number, so
					// both Integer and Long values work.
					return ((Number) line.get("Amount")).intValue();
				}
			}
			return 0;
		}
	}
}
