/*
 * Lazily created helper holding small unrelated routines: an 11-digit pattern check, hiding the
 * soft keyboard, Jackson serialization of a list, a compact timestamp, and cutting a string to 19
 * characters.
 */
package com.market.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Gy_utility {

	public static Gy_utility Uitity;

	public static Gy_utility instance() {
		if (Uitity == null) {
			Uitity = new Gy_utility();
		}
		return Uitity;
	}

	// 正则匹配
	public boolean Regular_matching(String CompareString) {

		// Accepts exactly 11 digits starting with 1 and then 3, 4, 5, 7 or 8; for example
		// 13912345678 passes and 12912345678 fails.
		Pattern  pattern  = Pattern.compile("^[1][34578]\\d{9}$");

		Matcher matcher = pattern.matcher(CompareString);

		return matcher.matches();
	}

	// 取消软件盘
	public void HideKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public < T > T ArrayToJson(List<T> object) {

		ObjectMapper mapper = new ObjectMapper();

		try {
			return (T) mapper.writeValueAsString(object);
		}catch (JsonGenerationException |JsonMappingException e) {
		
		}catch (IOException e) {

		}
		// Serialization errors are swallowed and null is returned.
		return null;
	}
	
	public String getDate_yyyyMMddHHmmss() {
		// Fourteen digits from year to second in the device's default time zone, with no
		// separators.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	// 截取时间字符串的前19位
	public static String getTime(String msg) {

		// Strings shorter than 19 characters throw StringIndexOutOfBoundsException, and null
		// throws NullPointerException.
		return msg.substring(0, 19);

	}
}
