/*
 * Wraps one preferences file cached statically from the first context; each getInstance returns a
 * new wrapper over that same file.
 */
package com.market.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用SharedPreferences的读写封装
 */
public class MySharedPreferences {

	public static SharedPreferences sp;
	public SharedPreferences.Editor edit;

	public static MySharedPreferences getInstance(Context ctx) {

		if (sp == null) {
			sp = ctx.getSharedPreferences("MiGangMarket", Context.MODE_PRIVATE);
		}
		return new MySharedPreferences();
	}

	public SharedPreferences GetSpObject() {

		return sp;
	}

	public SharedPreferences.Editor getEditor() {
		edit = sp.edit();

		return edit;
	}

	/**
	 * Overwrites the keys with false or empty values and commits synchronously, so later reads
	 * return "" instead of their defaults.
	 */
	public void ClearAll() {
		edit = sp.edit();
		// 登录状态

		edit.putBoolean("LogInState", false);
		edit.putString("NickName", "");
		edit.putString("LoginName", "");
		edit.putString("PlatformUserId", "");
		edit.putString("UserId", "");
		edit.commit();
	}
}
