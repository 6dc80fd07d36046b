/*
 * Shared helpers for Robolectric tests: a shop server started once per test JVM, per-test clearing
 * of static caches, and ways to wait for worker-thread results, read started Intents and find
 * shown text. Tests act on the UI, then call waitUntil so work that background requests post to
 * the main looper runs before they assert.
 */
package com.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

import com.market.steel.Fragment_Home;
import com.market.tools.Gy_NetworkState;
import com.market.tools.MySharedPreferences;

import shopserver.ShopServer;

/**
 * Base of the app's tests: one shop server stand-in on a free local port for the whole run, and the
 * setting (system properties shop.api / shop.images) pointing the app at it before UserBeans loads.
 */
public abstract class AppTestCase {

	/**
	 * Built when the class is first initialised, which happens before any subclass test runs.
	 */
	protected static final ShopServer SERVER = startServer();

	private static ShopServer startServer() {
		try {
			ShopServer server = ShopServer.start(0);
			System.setProperty("shop.api", server.apiUrl());
			System.setProperty("shop.images", server.imagesUrl());
			return server;
		} catch (java.io.IOException e) {
			// An unchecked exception here fails class initialisation, so the tests of the run fail
			// instead of running with no server.
			throw new IllegalStateException(e);
		}
	}

	/** Each test starts as a new process would: without the objects the app cached statically in an earlier one. */
	@Before
	public void forgetCachedState() {
		MySharedPreferences.sp = null;
		Gy_NetworkState.instance = null;
		Fragment_Home.view = null;
	}

	/** An address on this machine where no server listens: a request to it fails at once. */
	protected static String deadAddress() throws IOException {
		// The port was free when bound and is closed again before use, so nothing listens there
		// and a connection is refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads), at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				// Runs tasks already posted to the main looper, such as handler messages from
				// request threads, before the condition is checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition, e.g. a null view before the screen is drawn, fails
			// at once rather than being retried.
			throw new AssertionError(e);
		}
		fail("condition not reached in time");
	}

	/** The activity the screen started last, checked against the expected class. */
	protected static Intent started(Activity from, Class<?> expected) {
		// Takes the Intent off the shadow's queue, so each started Intent is seen once; with none
		// it is null and getComponent fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity the screen started last, checked against the expected class and set up with its Intent. */
	protected static <T extends Activity> T start(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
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
		// isShown is true only when this view and all its ancestors are visible and attached, so
		// hidden views with the text do not count.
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
