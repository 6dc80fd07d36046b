// Part of the shop server stand-in (see ShopServer): api/Home/... - the app version (table
// "version"), home banners ("banners"), quotations and news ("news"), regional guide prices
// ("prices": one row per region and day) and push messages ("messages").
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomeController {

	static final String MESSAGES = "messages";

	private HomeController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("Home/ObtainSysVersion", c -> {
			Map<String, Object> newest = null;
			for (Map<String, Object> v : st.table("version")) {
				if (newest == null || Values.num(v.get("VersionCode")) > Values.num(newest.get("VersionCode"))) {
					newest = v;
				}
			}
			List<Object> items = new ArrayList<Object>();
			if (newest != null) {
				items.add(Values.row("VersionCode", (int) Values.num(newest.get("VersionCode")),
						"VersionName", Values.text(newest.get("VersionName")), "VersionUrl", s.fileUrl(newest.get("VersionUrl"))));
			}
			return ShopServer.ok(items);
		});

		s.route("Home/GetHomeBannerList", c -> ShopServer.ok(banners(s)));

		s.route("Home/ObtainHomePageList", c -> {
			String modified = "";
			for (Map<String, Object> n : st.table("news")) {
				modified = Values.text(n.get("CreateOn")).compareTo(modified) > 0 ? Values.text(n.get("CreateOn")) : modified;
			}
			List<Object> items = new ArrayList<Object>();
			if (!modified.equals(c.s("Last_Modified"))) {
				List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> b : banners(s)) {
					images.add(Values.row("ImgName", b.get("SubTitle"), "ImgUrl", b.get("Url")));
				}
				List<Map<String, Object>> modules = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> category : st.table("categories")) {
					List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> n : Values.newestFirst(st.table("news"), "CreateOn")) {
						if (Values.matches(Values.text(n.get("CategoryName")), category.get("CategoryName"))) {
							Map<String, Object> news = news(s, n);
							news.remove("CreateOn");
							contents.add(news);
						}
					}
					modules.add(Values.row("ModuleName", category.get("CategoryName"), "TitleName", category.get("CategoryName") + "行情",
							"Sort", modules.size() + 1, "Pseudocode", String.valueOf(modules.size() + 1), "Contents", contents));
				}
				items.add(Values.row("Img", images, "MudulePage", modules));
			}
			return ShopServer.ok(items, modified);
		});

		s.route("Home/GetTodayPrice", c -> {
			// per region: its newest row, compared with the row before it
			Map<String, List<Map<String, Object>>> regions = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> p : st.table("prices")) {
				String region = Values.text(p.get("Region"));
				if (!regions.containsKey(region)) {
					regions.put(region, new ArrayList<Map<String, Object>>());
				}
				regions.get(region).add(p);
			}
			List<Object> items = new ArrayList<Object>();
			for (Map.Entry<String, List<Map<String, Object>>> e : regions.entrySet()) {
				List<Map<String, Object>> days = Values.newestFirst(e.getValue(), "ModifiedOn");
				Map<String, Object> today = days.get(0);
				double price = Values.num(today.get("Price"));
				double before = days.size() > 1 ? Values.num(days.get(1).get("Price")) : price;
				double change = price - before;
				String percent = before == 0 ? "0.00%" : String.format(Locale.ROOT, "%.2f%%", Math.abs(change) * 100 / before);
				items.add(Values.row("ModifiedOn", Values.text(today.get("ModifiedOn")),
						"DayTitle", Values.text(today.get("ModifiedOn")).substring(0, 10) + " " + e.getKey() + "指导价",
						"SteelMill", e.getKey(), "CategoryName", Values.text(today.get("CategoryName")),
						"MaterialName", Values.text(today.get("MaterialName")), "SizeName", Values.text(today.get("SizeName")),
						"Price", Values.plain(price), "FloatPrice", Values.plain(Math.abs(change)), "FloatPoint", Values.plain(change),
						"FloatPrecntPoint", percent, "FloatType", change > 0 ? 1 : change < 0 ? 2 : 0));
			}
			return ShopServer.ok(items);
		});

		s.route("Home/GetQuotationList", c -> {
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> n : Values.newestFirst(st.table("news"), "CreateOn")) {
				if (covers(n.get("CategoryName"), c.s("CategoryName")) && covers(n.get("CityId"), c.s("CityId"))) {
					items.add(news(s, n));
				}
			}
			return ShopServer.ok(items);
		});

		s.route("Home/GetPushMessageList", c -> {
			String phone = c.s("Phone");
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> m : Values.newestFirst(st.table(MESSAGES), "SentTime")) {
				boolean broadcast = "all".equals(m.get("Phone"));
				if (phone != null && (broadcast || phone.equals(m.get("Phone")))) {
					Object read = broadcast ? (readers(m).contains(phone) ? 1 : 0) : (int) Values.num(m.get("MsgStatus"));
					items.add(Values.row("RealJpushId", (int) Values.num(m.get("RealJpushId")), "Title", Values.text(m.get("Title")),
							"SentTime", Values.text(m.get("SentTime")), "MsgStatus", read, "Phone", m.get("Phone"),
							"Extras", m.get("Extras")));
				}
			}
			return ShopServer.ok(items);
		});

		s.route("Home/DelMessage", c -> {
			int id = c.i("RealJpushId", 0);
			boolean removed = st.table(MESSAGES).removeIf(m -> c.s("Phone") != null && c.s("Phone").equals(m.get("Phone"))
					&& (id == 0 || id == (int) Values.num(m.get("RealJpushId"))));
			return ShopServer.ok(new ArrayList<Object>(), removed ? "删除成功" : "没有可删除的消息");
		});

		s.route("Home/ChangeMsgStatusAll", c -> {
			String phone = c.s("Phone");
			for (Map<String, Object> m : st.table(MESSAGES)) {
				if (phone != null && phone.equals(m.get("Phone"))) {
					m.put("MsgStatus", 1);
				} else if (phone != null && "all".equals(m.get("Phone")) && !readers(m).contains(phone)) {
					readers(m).add(phone);
				}
			}
			return ShopServer.ok(new ArrayList<Object>());
		});
	}

	/** The active banners, in their order: picture and page as full URLs of the stand-in. */
	private static List<Map<String, Object>> banners(ShopServer s) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : s.store.table("banners")) {
			if (!Boolean.FALSE.equals(b.get("Active"))) {
				items.add(Values.row("Url", s.fileUrl(b.get("Img")), "WebUrl", s.fileUrl(b.get("WebUrl")),
						"SubTitle", Values.text(b.get("SubTitle"))));
			}
		}
		return items;
	}

	/** A news row as the app reads it; no field null. */
	private static Map<String, Object> news(ShopServer s, Map<String, Object> n) {
		String img = Values.text(n.get("Img"));
		return Values.row("SubTitle", Values.text(n.get("SubTitle")), "Description", Values.text(n.get("Description")),
				"DesImgUrl", s.fileUrl(img), "ImgName", img.substring(img.lastIndexOf('/') + 1), "ImgUrl", s.fileUrl(img),
				"Pseudocode", (int) Values.num(n.get("Pseudocode")), "CreateOn", Values.text(n.get("CreateOn")));
	}

	/** Whether a row's value (any = for all) serves the asked filter (any = all rows). */
	private static boolean covers(Object rowValue, String asked) {
		return Values.any(asked) || Values.any(Values.text(rowValue)) || asked.trim().equals(Values.text(rowValue));
	}

	/** The login names that have read a broadcast message. */
	@SuppressWarnings("unchecked")
	private static List<Object> readers(Map<String, Object> m) {
		if (!(m.get("ReadBy") instanceof List)) {
			m.put("ReadBy", new ArrayList<Object>());
		}
		return (List<Object>) m.get("ReadBy");
	}
}
