/*
 * Process-wide static state shared by the app's screens: login flag and user identity, version
 * numbers, list buffers, and image and API base addresses. Any class reads and writes these fields
 * directly, without synchronization. The values last only as long as the process.
 */
package com.market.steel;

import java.util.ArrayList;
import java.util.HashMap;

public class UserBeans {
	public static boolean helpfinding = false;
	public static boolean IsActivity = false;
	public static boolean condition = false;
	public static boolean IsMessageActivity = false;

	public static String DeviceId;
	public static String ipAddress = "";
	public static String PlatformUserId;
	public static String UserId = "00000000-0000-0000-0000-000000000000";
	public static String LoginName;
	public static String NickName;

	public static String VersionName;
	public static String ServerVersionName;
	public static String ServerVersionUrl;
	public static int ServerVersionCode = 0;
	public static int VersionCode = 0;

	public static ArrayList<HashMap<String, Object>> LeftListItem = new ArrayList<HashMap<String, Object>>();
	public static ArrayList<HashMap<String, Object>> ListData = new ArrayList<HashMap<String, Object>>();
	public static ArrayList<HashMap<String, Object>> DataList = new ArrayList<HashMap<String, Object>>();
	public static String serverFilePath = "G:\\File_Mall\\AppImges"; // 本地路径
	/**
	 * Read once, when the class loads, from the system property shop.images; if that property is
	 * unset, the default host is used.
	 */
	public static String preViewPaht = System.getProperty("shop.images", "http://images.shop.example"); // 远端预览出需要输入的HTTP



    /**
     * Read once, when the class loads, from shop.api; the default value ends in a slash.
     */
    public static String IPAddress = System.getProperty("shop.api", "http://api.shop.example/");


	public static String ToKen;
	public static String Message;
	public static boolean logIn;

	public static int CurrentIndex;

	public static String marketFlag;

	/**
	 * Wraps the static logIn flag, which is false until setLogIn is called.
	 */
	public static boolean GetLogIn() {
		return logIn;
	}

	public static void setLogIn(boolean logIn) {
		UserBeans.logIn = logIn;
	}

	public static String getUserId() {
		return UserId;
	}

	public static void setUserId(String userId) {
		UserId = userId;
	}

}
