// Part of the shop server stand-in (see ShopServer): api/SpotGood/... - cities, the spot-goods
// market (tables "spotGoodGroups", "spotGoods", "sellers", "warehouses"), the market-open flag
// (table "market"), the buyers' follows (table "follows") and service contacts.
package shopserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SpotGoodController {

	static final String GROUPS = "spotGoodGroups";
	static final String GOODS = "spotGoods";
	static final String SELLERS = "sellers";
	static final String WAREHOUSES = "warehouses";
	static final String CITIES = "cities";
	static final String FOLLOWS = "follows";
	static final int PAGE = 15;

	private SpotGoodController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("SpotGood/GetCityNameList", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> city : st.table(CITIES)) {
				items.add(Values.row("CityId", city.get("CityId"), "CityName", city.get("CityName")));
			}
			return ShopServer.ok(items);
		});

		s.route("SpotGood/GetSpotGoodGroupforApp", c -> {
			String key = c.s("Key");
			boolean byKey = key != null && !key.trim().isEmpty();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> group : st.table(GROUPS)) {
				if (!Values.matches(c.s("CityId"), group.get("CityId"))) {
					continue;
				}
				List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : goodsOf(st, group)) {
					if (byKey ? hasWords(st, group, g, key) : fits(g, c.s("CategoryName"), c.s("MaterialName"), c.s("SizeName"),
							c.s("SteelMill"), c.s("Warehouse"))) {
						goods.add(g);
					}
				}
				if (!goods.isEmpty()) {
					rows.add(groupRow(s, group, goods));
				}
			}
			final String sort = Values.any(c.s("Sort")) ? "UnitPrice" : c.s("Sort").trim();
			rows.sort((a, b) -> Double.compare(Values.num(a.get(sort)), Values.num(b.get(sort))));
			return ShopServer.ok(Values.page(rows, c.i("page", 1), PAGE), s.marketOpen() ? "True" : "False");
		});

		s.route("SpotGood/SpotGoodPageList", c -> {
			Map<String, Object> group = st.first(GROUPS, "SpotGoodGroupId", c.s("SpotGoodGroupId"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (group != null) {
				Object user = c.envelope.get("UserId");
				for (Map<String, Object> g : goodsOf(st, group)) {
					if (Values.num(g.get("PieceNumber")) <= 0) {
						continue;
					}
					Map<String, Object> row = goodsRow(st, group, g);
					row.put("IsInterest", follow(st, user, g.get("CategoryName"), g.get("MaterialName"), g.get("SizeName"),
							g.get("SteelMill")) != null);
					items.add(row);
				}
			}
			return ShopServer.ok(items);
		});

		s.route("SpotGood/InsertGuanz", c -> {
			Map<String, Object> f = follow(st, c.s("UserId"), c.s("CategoryName"), c.s("MaterialName"), c.s("SizeName"),
					c.s("OrginName"));
			if (f == null) {
				f = Values.row("InterestId", Store.newId(), "UserId", c.s("UserId"), "CategoryName", c.s("CategoryName"),
						"MaterialName", c.s("MaterialName"), "SizeName", c.s("SizeName"), "OrginName", c.s("OrginName"));
				st.table(FOLLOWS).add(f);
			}
			f.put("CityId", c.s("CityId"));
			f.put("CityName", c.s("CityName"));
			f.put("SpareCityId", c.s("SpareCityId"));
			f.put("SpareCityName", c.s("SpareCityName"));
			f.put("InterestKey", interestKey(f));
			f.put("CreateOn", Values.now());
			return ShopServer.ok(new ArrayList<Object>(), "关注成功");
		});

		s.route("SpotGood/CancelGuanzforKey", c -> {
			Map<String, Object> f = follow(st, c.s("UserId"), c.s("CategoryName"), c.s("MaterialName"), c.s("SizeName"),
					c.s("OrginName"));
			st.table(FOLLOWS).remove(f);
			return ShopServer.ok(new ArrayList<Object>(), f == null ? "未关注该商品" : "已取消关注");
		});

		s.route("SpotGood/CancelGuanz", c -> {
			Map<String, Object> f = st.first(FOLLOWS, "InterestId", c.s("InterestId"));
			st.table(FOLLOWS).remove(f);
			return ShopServer.ok(new ArrayList<Object>(), f == null ? "未找到该关注" : "已取消关注");
		});

		s.route("SpotGood/SpotGuanzLst", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : st.where(FOLLOWS, "UserId", c.s("UserId"))) {
				double min = Double.MAX_VALUE;
				double max = 0;
				for (Map<String, Object> group : st.table(GROUPS)) {
					if (!Values.matches(Values.text(f.get("CityId")), group.get("CityId"))) {
						continue;
					}
					for (Map<String, Object> g : goodsOf(st, group)) {
						if (Values.num(g.get("PieceNumber")) > 0 && fits(g, Values.text(f.get("CategoryName")),
								Values.text(f.get("MaterialName")), Values.text(f.get("SizeName")), Values.text(f.get("OrginName")), null)) {
							min = Math.min(min, Values.num(g.get("UnitPrice")));
							max = Math.max(max, Values.num(g.get("UnitPrice")));
						}
					}
				}
				items.add(Values.row("InterestId", f.get("InterestId"), "CityName", Values.text(f.get("CityName")),
						"CityId", Values.text(f.get("CityId")), "InterestKey", Values.text(f.get("InterestKey")),
						"CategoryName", Values.text(f.get("CategoryName")), "MaterialName", Values.text(f.get("MaterialName")),
						"SizeName", Values.text(f.get("SizeName")), "OrginName", Values.text(f.get("OrginName")),
						"MinPrice", Values.plain(min == Double.MAX_VALUE ? 0 : min), "MaxPrice", Values.plain(max)));
			}
			return ShopServer.ok(items);
		});

		s.route("SpotGood/GetServicerPhoneList", c -> {
			List<Map<String, Object>> managers = new ArrayList<Map<String, Object>>();
			if (c.i("Flag", 0) == 1) {
				for (Map<String, Object> m : st.table("servicers")) {
					if (Values.flag(m.get("FindGoods"))) {
						managers.add(m);
					}
				}
			} else if (c.i("Flag", 0) == 2) {
				for (Map<String, Object> a : st.where("servicerAssignments", "UserId", c.s("UserId"))) {
					Map<String, Object> m = st.first("servicers", "ServiceManagerId", a.get("ServiceManagerId"));
					if (m != null && !managers.contains(m)) {
						managers.add(m);
					}
				}
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : managers) {
				items.add(Values.row("ManagerId", m.get("ServiceManagerId"), "NickName", m.get("NickName"), "Phone", m.get("Phone")));
			}
			return ShopServer.ok(items);
		});
	}

	/** The goods of a spot-good group. */
	static List<Map<String, Object>> goodsOf(Store st, Map<String, Object> group) {
		return st.where(GOODS, "SpotGoodGroupId", group.get("SpotGoodGroupId"));
	}

	/** Whether a goods row fits the filters (null, "" or 全部 = any). */
	static boolean fits(Map<String, Object> g, String category, String material, String size, String mill, String warehouse) {
		return Values.matches(category, g.get("CategoryName")) && Values.matches(material, g.get("MaterialName"))
				&& Values.matches(size, g.get("SizeName")) && Values.matches(mill, g.get("SteelMill"))
				&& Values.matches(warehouse, g.get("Warehouse"));
	}

	/** Whether every word of a key occurs in the goods' category, material, size, mill, warehouse or seller. */
	private static boolean hasWords(Store st, Map<String, Object> group, Map<String, Object> g, String key) {
		Map<String, Object> seller = st.first(SELLERS, "SellerId", group.get("SellerId"));
		String text = Values.text(g.get("CategoryName")) + " " + Values.text(g.get("MaterialName")) + " "
				+ Values.text(g.get("SizeName")) + " " + Values.text(g.get("SteelMill")) + " " + Values.text(g.get("Warehouse"))
				+ " " + (seller == null ? "" : Values.text(seller.get("CompanyName")));
		for (String word : Arrays.asList(key.trim().split("\\s+"))) {
			if (!Values.contains(word, text)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sale, Soldout (no pieces left) or Close (the seller closed the group). A closed market does not
	 * close the rows: the reply's Message tells it, and the detail screen then refuses to add.
	 */
	static String stamp(ShopServer s, Map<String, Object> group) {
		if ("Close".equals(group.get("Stamp"))) {
			return "Close";
		}
		for (Map<String, Object> g : goodsOf(s.store, group)) {
			if (Values.num(g.get("PieceNumber")) > 0) {
				return "Sale";
			}
		}
		return "Soldout";
	}

	/** A group as a search row, shown by its cheapest goods in stock among the matching ones. */
	private static Map<String, Object> groupRow(ShopServer s, Map<String, Object> group, List<Map<String, Object>> goods) {
		Map<String, Object> shown = null;
		int pieces = 0;
		double weight = 0;
		for (Map<String, Object> g : goods) {
			boolean inStock = Values.num(g.get("PieceNumber")) > 0;
			pieces += (int) Values.num(g.get("PieceNumber"));
			weight += Values.num(g.get("PieceNumber")) * Values.num(g.get("PieceWeight"));
			if (shown == null || inStock && (Values.num(shown.get("PieceNumber")) <= 0
					|| Values.num(g.get("UnitPrice")) < Values.num(shown.get("UnitPrice")))) {
				shown = g;
			}
		}
		Map<String, Object> row = goodsRow(s.store, group, shown);
		Map<String, Object> seller = s.store.first(SELLERS, "SellerId", group.get("SellerId"));
		Map<String, Object> warehouse = s.store.first(WAREHOUSES, "WarehouseId", shown.get("WarehouseId"));
		row.put("PieceNumber", String.valueOf(pieces));
		row.put("SumWeight", Math.round(weight * 1000) / 1000.0);
		row.put("IsSlae", Values.flag(group.get("IsSale")));
		row.put("Stamp", stamp(s, group));
		row.put("CompanyName", seller == null ? "" : Values.text(seller.get("CompanyName")));
		row.put("NickName", seller == null ? "" : Values.text(seller.get("NickName")));
		row.put("Telephone", seller == null ? "" : Values.text(seller.get("Telephone")));
		row.put("CompanyAddress", seller == null ? "" : Values.text(seller.get("CompanyAddress")));
		row.put("Address", warehouse == null ? "" : Values.text(warehouse.get("Address")));
		row.put("CityId", Values.text(group.get("CityId")));
		row.put("CityName", Values.text(group.get("CityName")));
		return row;
	}

	/** One goods row as the app reads it (numbers the app parses as text). */
	private static Map<String, Object> goodsRow(Store st, Map<String, Object> group, Map<String, Object> g) {
		double pieceWeight = Values.num(g.get("PieceWeight"));
		double pieces = Values.num(g.get("PieceNumber"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("SpotGoodId", Values.text(g.get("SpotGoodId")));
		row.put("SpotGoodGroupId", Values.text(group.get("SpotGoodGroupId")));
		row.put("CategoryName", Values.text(g.get("CategoryName")));
		row.put("MaterialName", Values.text(g.get("MaterialName")));
		row.put("SizeName", Values.text(g.get("SizeName")));
		row.put("SteelMill", Values.text(g.get("SteelMill")));
		row.put("Warehouse", Values.text(g.get("Warehouse")));
		row.put("PieceWeight", Values.plain(pieceWeight));
		row.put("AverageWeight", Values.plain(pieceWeight));
		row.put("PieceNumber", Values.plain(pieces));
		row.put("SumWeight", Math.round(pieceWeight * pieces * 1000) / 1000.0);
		row.put("UnitPrice", Values.plain(Values.num(g.get("UnitPrice"))));
		row.put("UnitPriceRebate", Values.plain(Values.num(g.get("UnitPriceRebate"))));
		row.put("IsBargainGoods", Values.flag(g.get("IsBargainGoods")));
		row.put("IsInterest", false);
		row.put("CityId", Values.text(group.get("CityId")));
		row.put("CityName", Values.text(group.get("CityName")));
		return row;
	}

	/** The user's follow of that category, material, size and origin, or null. */
	private static Map<String, Object> follow(Store st, Object user, Object category, Object material, Object size, Object origin) {
		if (user == null) {
			return null;
		}
		for (Map<String, Object> f : st.where(FOLLOWS, "UserId", user)) {
			if (Values.text(f.get("CategoryName")).equals(Values.text(category))
					&& Values.text(f.get("MaterialName")).equals(Values.text(material))
					&& Values.text(f.get("SizeName")).equals(Values.text(size))
					&& Values.text(f.get("OrginName")).equals(Values.text(origin))) {
				return f;
			}
		}
		return null;
	}

	/** A readable summary of a follow: its category, material, size, origin and city. */
	private static String interestKey(Map<String, Object> f) {
		StringBuilder key = new StringBuilder();
		for (String column : new String[] { "CategoryName", "MaterialName", "SizeName", "OrginName", "CityName" }) {
			String v = Values.text(f.get(column)).trim();
			if (!v.isEmpty()) {
				key.append(key.length() == 0 ? "" : " ").append(v);
			}
		}
		return key.toString();
	}
}
