/*
 * Stand-in for the unserved push-service client library. No push service is run: this keeps the
 * client's state on the device (started or stopped, alias) in preferences of its own. A push reaches
 * the app as a broadcast with one of the actions below, sent to the app's package, which the
 * manifest's receiver entry listens for; the message text travels in EXTRA_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {

	/**
	 * These strings differ from the library's own action and extra values.
	 */
	public static final String ACTION_REGISTRATION_ID = "push.intent.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "push.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "push.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "push.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "push.extra.MESSAGE";

	private static final String PREFS = "push_client";
	private static final String KEY_RUNNING = "running";
	private static final String KEY_ALIAS = "alias";
	private static final String TAG = "PushClient";

	private static boolean debug;

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void log(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	/** Starts the client: push counts as running from now on. */
	public static void init(Context context) {
		prefs(context).edit().putBoolean(KEY_RUNNING, true).commit();
		log("init");
	}

	/** True until init or resumePush has run on this device. */
	public static boolean isPushStopped(Context context) {
		return !prefs(context).getBoolean(KEY_RUNNING, false);
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_RUNNING, true).commit();
		log("resumePush");
	}

	/** Stores the alias this device is known by; "" clears it. The app passes no callback. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// The callback is never called here, unlike the library, which reports the alias result to
		// gotResult.
		prefs(context).edit().putString(KEY_ALIAS, alias).commit();
		log("setAlias " + alias);
	}
}
