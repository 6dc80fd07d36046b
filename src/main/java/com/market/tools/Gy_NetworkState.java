/*
 * Lazy singleton that reads the device's Wi-Fi IPv4 address and checks whether an active network
 * is available, using system services obtained from the context it stores on first use.
 */
package com.market.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Gy_NetworkState {

	private Context context;
	public static Gy_NetworkState instance;

	Gy_NetworkState(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; contexts passed later are ignored once the instance
	 * exists.
	 */
	public static Gy_NetworkState getInstance(Context context) {
		if (instance == null) {
			instance = new Gy_NetworkState(context);
		}
		return instance;
	}

	// 获取IP地址
	public String getIp() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ip;
		// With Wi-Fi turned off the result is an empty string rather than null.
		if (wm.isWifiEnabled()) {
			WifiInfo wi = wm.getConnectionInfo();
			int ipAddress = wi.getIpAddress();
			ip = intToIp(ipAddress);
		} else {
			ip = "";
		}
		return ip;
	}

	private String intToIp(int i) {
		// The lowest byte comes first: 0x0101A8C0 gives 192.168.1.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	// 网络是否连接检测
	public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// When there is no active network the result is false instead of an exception.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

}
