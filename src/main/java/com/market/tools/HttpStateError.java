/*
 * Maps HTTP status codes, given as numbers or as strings, to short toast messages for the user.
 * The two int variants show a toast for 500, 404, 408 and 200, and nothing for other codes. The
 * string variant also tells the caller whether the value is a response body. Toasts need a thread
 * with a Looper, so these methods run from the UI thread, not inside a request thread.
 */
package com.market.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

//返回状态码错误
public class HttpStateError {
	public static void handlerError(Context context, int ErrorCode) {

		if (ErrorCode == 500) {
			Toast.makeText(context, "连接不到无服务器，请检查网络",
					Toast.LENGTH_SHORT).show();
		}

		if (ErrorCode == 404) {
			Toast.makeText(context, "无法连接服务器，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}

		if (ErrorCode == 408) {
			Toast.makeText(context, "连接超时，请检查您的网络状态",
					Toast.LENGTH_SHORT).show();
		}

		if (ErrorCode == 200) {
			Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
		}

	}
	
	
	public static void handlerfoucsError(Context context, int ErrorCode,boolean IsInterest) {

		if (ErrorCode == 500) {
			Toast.makeText(context, "连接不到无服务器，请检查网络",
					Toast.LENGTH_SHORT).show();
		}

		if (ErrorCode == 404) {
			Toast.makeText(context, "无法连接服务器，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}

		if (ErrorCode == 408) {
			Toast.makeText(context, "连接超时，请检查您的网络状态",
					Toast.LENGTH_SHORT).show();
		}

		if (ErrorCode == 200) {
			// IsInterest true picks the message for a cancelled follow and false the one for a new
			// follow; the other codes ignore the flag.
			if(IsInterest){
				Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	
	/**
	 * Returns true only when the string is none of "0", "500", "404", "408", meaning it holds a
	 * response body. "0" is what HttpRequest returns on an exception.
	 * Null input throws.
	 */
	public static boolean handlerStringStateCode(Context context, String httpStateCode) {

		boolean result = false;
		Log.e("HttpStateCode",httpStateCode);
		// Checks are exact string matches, and "0" and "500" show different messages.
		if (httpStateCode.equals("0")) {
			Toast.makeText(context, "连接不到无服务器，请检查网络",
					Toast.LENGTH_SHORT).show();
		} else if(httpStateCode.equals("500")){
			Toast.makeText(context, "连接不到无服务器，请耐心等待再试", Toast.LENGTH_SHORT).show();
		}
		else if (httpStateCode.equals("404")) {
			Toast.makeText(context, "无法连接服务器，请稍后再试",
					Toast.LENGTH_SHORT).show();
		} else if (httpStateCode.equals("408")) {
			Toast.makeText(context, "连接超时，请检查您的网络状态",
					Toast.LENGTH_SHORT).show();
		}
        else{
        	result = true;
        }

		return result;

	}

}
