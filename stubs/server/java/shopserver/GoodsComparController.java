// Part of the shop server stand-in (see ShopServer): api/GoodsCompar/... - the catalogue (tables
// "categories", "materials", "sizes", "mills"), the filter options of the spot-goods market and the
// price comparison over own spot goods and other sources (table "otherGoods").
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GoodsComparController {

	static final int COMPARE_PAGE = 10;

	private GoodsComparController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("GoodsCompar/CascadeGoodsCompar", c -> {
			String flag = c.s("Flag");
			List<String> items = new ArrayList<String>();
			if ("1".equals(flag)) {
				if ("1".equals(c.s("Xflag"))) {
					items.add(Values.ALL);
				}
				items.addAll(Values.distinct(st.table("categories"), "CategoryName"));
			} else if ("2".equals(flag)) {
				items.addAll(materials(st, c.s("BigName")));
			} else if ("3".equals(flag)) {
				items.addAll(sizes(st, null, c.s("BigName"), false));
			}
			return ShopServer.ok(items);
		});

		s.route("GoodsCompar/MatchCtoMtoS", c -> {
			String flag = c.s("Flag");
			List<String> items = new ArrayList<String>();
			if ("6".equals(flag)) {
				items.addAll(sizes(st, null, null, true));
				return ShopServer.ok(items);
			}
			items.add(Values.ALL);
			if ("1".equals(flag)) {
				items.addAll(Values.distinct(st.table("categories"), "CategoryName"));
			} else if ("2".equals(flag)) {
				items.addAll(materials(st, c.s("CategoryName")));
			} else if ("3".equals(flag)) {
				items.addAll(sizes(st, c.s("CategoryName"), c.s("MaterialName"), false));
			} else if ("4".equals(flag) || "5".equals(flag)) {
				List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : st.table(SpotGoodController.GOODS)) {
					if (SpotGoodController.fits(g, c.s("CategoryName"), c.s("MaterialName"), c.s("SizeName"),
							"5".equals(flag) ? c.s("SteelMill") : null, null)) {
						goods.add(g);
					}
				}
				items.addAll(Values.distinct(goods, "4".equals(flag) ? "SteelMill" : "Warehouse"));
			} else {
				items.clear();
			}
			return ShopServer.ok(items);
		});

		s.route("GoodsCompar/GetOrginList", c -> ShopServer.ok(Values.distinct(st.table("mills"), "SteelMill")));

		s.route("GoodsCompar/SearchSg", c -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String ownSource = Values.text(st.table("market").isEmpty() ? null : st.table("market").get(0).get("Name"));
			for (Map<String, Object> group : st.table(SpotGoodController.GROUPS)) {
				Map<String, Object> seller = st.first(SpotGoodController.SELLERS, "SellerId", group.get("SellerId"));
				for (Map<String, Object> g : SpotGoodController.goodsOf(st, group)) {
					if (Values.num(g.get("PieceNumber")) <= 0) {
						continue;
					}
					Map<String, Object> warehouse = st.first(SpotGoodController.WAREHOUSES, "WarehouseId", g.get("WarehouseId"));
					rows.add(Values.row("SearchId", g.get("SpotGoodId"), "SpotGoodId", g.get("SpotGoodId"), "TempSpotGoodsId", "",
							"CategoryName", g.get("CategoryName"), "MaterialName", g.get("MaterialName"),
							"SizeName", g.get("SizeName"), "SteelMill", g.get("SteelMill"),
							"UnitPrice", Values.plain(Values.num(g.get("UnitPrice"))), "Warehouse", g.get("Warehouse"),
							"CompanyName", seller == null ? "" : seller.get("CompanyName"),
							"ContactPerson", seller == null ? "" : seller.get("NickName"),
							"Telephone", seller == null ? "" : seller.get("Telephone"),
							"Address", warehouse == null ? "" : warehouse.get("Address"),
							"SpotGoodSource", ownSource, "BatchNum", ""));
				}
			}
			for (Map<String, Object> o : st.table("otherGoods")) {
				rows.add(Values.row("SearchId", o.get("SearchId"), "SpotGoodId", "", "TempSpotGoodsId", o.get("SearchId"),
						"CategoryName", o.get("CategoryName"), "MaterialName", o.get("MaterialName"),
						"SizeName", o.get("SizeName"), "SteelMill", o.get("SteelMill"),
						"UnitPrice", Values.plain(Values.num(o.get("UnitPrice"))), "Warehouse", o.get("Warehouse"),
						"CompanyName", o.get("CompanyName"), "ContactPerson", o.get("ContactPerson"),
						"Telephone", o.get("Telephone"), "Address", o.get("Address"),
						"SpotGoodSource", o.get("SpotGoodSource"), "BatchNum", Values.text(o.get("BatchNum"))));
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : rows) {
				if (Values.contains(c.s("CategoryName"), r.get("CategoryName")) && Values.contains(c.s("MaterialName"), r.get("MaterialName"))
						&& Values.contains(c.s("SizeName"), r.get("SizeName")) && Values.contains(c.s("SteelMill"), r.get("SteelMill"))) {
					found.add(r);
				}
			}
			found.sort((a, b) -> Double.compare(Values.num(a.get("UnitPrice")), Values.num(b.get("UnitPrice"))));
			return ShopServer.ok(Values.page(found, c.i("PageIndex", 1), COMPARE_PAGE));
		});
	}

	/** The materials of a category (any: all). */
	private static List<String> materials(Store st, String category) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : st.table("materials")) {
			if (Values.matches(category, m.get("CategoryName"))) {
				rows.add(m);
			}
		}
		return Values.distinct(rows, "MaterialName");
	}

	/** The sizes of a category and material (any: all), or only the popular ones. */
	private static List<String> sizes(Store st, String category, String material, boolean popular) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> z : st.table("sizes")) {
			if (Values.matches(category, z.get("CategoryName")) && Values.matches(material, z.get("MaterialName"))
					&& (!popular || Values.flag(z.get("Popular")))) {
				rows.add(z);
			}
		}
		return Values.distinct(rows, "SizeName");
	}
}
