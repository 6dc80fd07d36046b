// Part of the shop server stand-in (see ShopServer): small helpers on row values shared by its
// controllers.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Values {

	/** Table of the service managers. */
	static final String SERVICERS = "servicers";

	/** The all-zero id the app sends for "any city" (全国) and for "no user yet"; a save with it creates a row. */
	static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";
	/** The filter value the app sends for "any". */
	static final String ALL = "全部";

	private Values() {
	}

	/** A row from key, value pairs, in that order. */
	static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			r.put((String) keyValues[i], keyValues[i + 1]);
		}
		return r;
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
			return Double.parseDouble(text(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean flag(Object v) {
		return Boolean.TRUE.equals(v) || "true".equalsIgnoreCase(text(v));
	}

	/** A number as text without a needless ".0" (2.0 -> "2", 2.35 -> "2.35"). */
	static String plain(double v) {
		if (v == Math.rint(v) && Math.abs(v) < 1e15) {
			return String.valueOf((long) v);
		}
		return String.valueOf(Math.round(v * 1000) / 1000.0);
	}

	/** Whether a filter value means "any": null, blank, 全部 or the zero id. */
	static boolean any(String filter) {
		return filter == null || filter.trim().isEmpty() || ALL.equals(filter.trim()) || ZERO_ID.equals(filter.trim());
	}

	/** A filter compared with a value: equal text, or any. */
	static boolean matches(String filter, Object value) {
		return any(filter) || filter.trim().equals(text(value).trim());
	}

	/** A typed filter compared with a value: contained (ignoring case), or any. */
	static boolean contains(String filter, Object value) {
		return any(filter) || text(value).toLowerCase(Locale.ROOT).contains(filter.trim().toLowerCase(Locale.ROOT));
	}

	/** Now as yyyy-MM-ddTHH:mm:ss. */
	static String now() {
		return stamp("yyyy-MM-dd'T'HH:mm:ss");
	}

	/** Now as yyyy-MM-ddTHH:mm:ss.SSS (the app cuts 19 characters after dropping the T). */
	static String nowMillis() {
		return stamp("yyyy-MM-dd'T'HH:mm:ss.SSS");
	}

	static String stamp(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
	}

	/** The distinct texts of a column over the rows, in first-seen order. */
	static List<String> distinct(List<Map<String, Object>> rows, String column) {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> r : rows) {
			String v = text(r.get(column));
			if (!v.isEmpty() && !out.contains(v)) {
				out.add(v);
			}
		}
		return out;
	}

	/** The rows sorted by a text column, newest (largest) first. */
	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, final String column) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		out.sort((a, b) -> text(b.get(column)).compareTo(text(a.get(column))));
		return out;
	}

	/** Page (1-based) of a list; an empty list past the end. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** A copy of the row holding only those keys (absent ones as null). */
	static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			r.put(k, from.get(k));
		}
		return r;
	}

	/** A copy of the row holding only those keys, each as text ("" for null). */
	static Map<String, Object> texts(Map<String, Object> from, String... keys) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			r.put(k, text(from.get(k)));
		}
		return r;
	}

	/** A value as text; null stays null. */
	static String str(Object v) {
		return v == null ? null : String.valueOf(v);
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
		return store.first(LoginController.USERS, "UserId", userId);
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
