// Part of the shop server stand-in (see ShopServer): small helpers shared by the ShopCar, Order,
// User, PurchaseInvoice and Balance controllers, and the names of the tables they read.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Rows {

	/** Tables the Login and SpotGood controllers keep: users, spot goods, their groups, service managers. */
	static final String USERS = "users";
	static final String GOODS = "spotGoods";
	static final String GROUPS = "spotGoodGroups";
	static final String SERVICERS = "servicers";

	/** The all-zero id: a save with it creates a row. */
	static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

	private Rows() {
	}

	/** A row from key, value pairs, in that order. */
	static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			r.put((String) keyValues[i], keyValues[i + 1]);
		}
		return r;
	}

	/** A copy of the row holding only those keys (absent ones as null). */
	static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			r.put(k, from.get(k));
		}
		return r;
	}

	/** A value as text; null stays null. */
	static String str(Object v) {
		return v == null ? null : String.valueOf(v);
	}

	/** A value as text, "" for null. */
	static String text(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	/** A number or numeric text as a double, 0 when absent or not a number. */
	static double num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String weight(double v) {
		return String.format(Locale.ROOT, "%.3f", v);
	}

	/** Now as yyyy-MM-ddTHH:mm:ss.SSS (the app cuts 19 characters after dropping the T). */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT).format(new Date());
	}

	static String stamp(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
	}

	/** A copy of the rows, newest first by that time column. */
	static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, final String timeColumn) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		if (timeColumn != null) {
			out.sort((a, b) -> text(b.get(timeColumn)).compareTo(text(a.get(timeColumn))));
		}
		return out;
	}

	/** The parts of a text split at a separator, trimmed, empty parts dropped. */
	static List<String> parts(String s, String separator) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String p : s.split(java.util.regex.Pattern.quote(separator))) {
				if (!p.trim().isEmpty()) {
					out.add(p.trim());
				}
			}
		}
		return out;
	}

	/** A stored picture path from what the app sends: a path, or a full URL of the picture host. */
	static String storedPath(ShopServer s, String sent) {
		if (sent == null) {
			return null;
		}
		String p = sent.trim();
		if (p.startsWith(s.imagesUrl())) {
			p = p.substring(s.imagesUrl().length());
		} else if (p.startsWith("http://") || p.startsWith("https://")) {
			int slash = p.indexOf('/', p.indexOf("//") + 2);
			p = slash < 0 ? "/" : p.substring(slash);
		}
		return p.startsWith("/") ? p : "/" + p;
	}

	/** The user row with that UserId, or null. */
	static Map<String, Object> user(Store store, Object userId) {
		return store.first(USERS, "UserId", userId);
	}

	/** A reply whose ResultCode is 1 and whose Item is null (CreateOrderForApp's out-of-stock answer). */
	static Map<String, Object> nullItem(String message) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Count", 0);
		r.put("Item", null);
		r.put("Message", message);
		r.put("ResultCode", 1);
		return r;
	}

	/** Count rows {Key, Value} for the given keys. */
	static List<Map<String, Object>> counts(int[] keys, int[] values) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < keys.length; i++) {
			out.add(row("Key", keys[i], "Value", values[i]));
		}
		return out;
	}
}
