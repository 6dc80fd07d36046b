// Part of the shop server stand-in (see ShopServer): small helpers on row values used by the Login,
// Home, SpotGood, GoodsCompar, MenuMap and Express controllers.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Values {

	/** The all-zero id the app sends for "any city" (全国) and for "no user yet". */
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
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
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
}
