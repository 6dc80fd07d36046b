// Part of the shop server stand-in (see ShopServer): api/ShopCar/... - the buyers' carts (table
// "cartLines": BuyerId, ProductId, Amount) and turning cart lines into orders.
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopCarController {

	private ShopCarController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("ShopCar/ShopCarList", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> line : st.where("cartLines", "BuyerId", c.s("BuyerId"))) {
				Map<String, Object> product = st.first(SpotGoodController.GOODS, "SpotGoodId", line.get("ProductId"));
				if (product != null) {
					items.add(Values.row("ProductId", line.get("ProductId"),
							"CategoryName", product.get("CategoryName"),
							"MaterialName", product.get("MaterialName"),
							"SizeName", product.get("SizeName"),
							"SteelMill", product.get("SteelMill"),
							"UnitPrice", (int) Math.round(Values.num(product.get("UnitPrice"))),
							"Amount", (int) Values.num(line.get("Amount")),
							"SumWeight", (int) Math.round(Values.num(product.get("PieceWeight")) * Values.num(product.get("PieceNumber"))),
							"PieceWeight", Values.text(product.get("PieceWeight")),
							"PieceNumber", (int) Values.num(product.get("PieceNumber")),
							"WarehouseId", product.get("WarehouseId")));
				}
			}
			return ShopServer.ok(items);
		});

		s.route("ShopCar/SaveShopCar", c -> {
			String buyer = c.s("BuyerId");
			Map<String, Object> product = st.first(SpotGoodController.GOODS, "SpotGoodId", c.s("ProductId"));
			if (Values.blank(buyer) || Values.user(st, buyer) == null) {
				return ShopServer.reply(0, new ArrayList<Object>(), "请先登录");
			}
			if (product == null) {
				return ShopServer.reply(0, new ArrayList<Object>(), "该商品已下架");
			}
			int stock = (int) Values.num(product.get("PieceNumber"));
			int amount = c.i("Amount", 0);
			boolean update = Boolean.TRUE.equals(c.cond.get("IsUpdate")) || "true".equals(c.s("IsUpdate"));
			Map<String, Object> line = null;
			for (Map<String, Object> l : st.where("cartLines", "BuyerId", buyer)) {
				if (Values.same(l.get("ProductId"), product.get("SpotGoodId"))) {
					line = l;
				}
			}
			int now = line == null ? 0 : (int) Values.num(line.get("Amount"));
			int wanted = update ? amount : now + amount;
			if (wanted < 1) {
				return ShopServer.reply(0, new ArrayList<Object>(), "数量至少为1件");
			}
			if (stock < 1) {
				return ShopServer.reply(0, new ArrayList<Object>(), "该商品已售罄");
			}
			if (wanted > stock && update) {
				return ShopServer.reply(0, new ArrayList<Object>(), "库存不足，最多可购买" + stock + "件");
			}
			String message = update ? "修改成功" : "加入购物车成功";
			if (wanted > stock) {
				// an add beyond the stock fills the line up to the stock
				wanted = stock;
				message = "库存不足，购物车中该商品已调整为" + stock + "件";
			}
			if (line == null) {
				line = Values.row("BuyerId", buyer, "ProductId", product.get("SpotGoodId"), "Amount", wanted);
				st.table("cartLines").add(line);
			} else {
				line.put("Amount", wanted);
			}
			return ShopServer.ok(new ArrayList<Object>(), message);
		});

		s.route("ShopCar/DelShopCar", c -> {
			boolean removed = st.table("cartLines").removeIf(l -> Values.same(l.get("BuyerId"), c.s("BuyerId"))
					&& Values.same(l.get("ProductId"), c.s("ProductId")));
			return ShopServer.ok(new ArrayList<Object>(), removed ? "删除成功" : "购物车中没有该商品");
		});

		s.route("ShopCar/GetOrderServicerForVThree", c -> {
			Map<String, Object> product = st.first(SpotGoodController.GOODS, "SpotGoodId", c.s("ProductId"));
			String category = c.s("CategoryName");
			if (Values.blank(category) && product != null) {
				category = Values.str(product.get("CategoryName"));
			}
			Map<String, Object> manager = UserController.managerFor(st, c.s("BuyerId"), category, areaOf(st, product));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (manager != null) {
				items.add(Values.pick(manager, "ServiceManagerId", "NickName", "ServiceName"));
			}
			return ShopServer.ok(items);
		});

		s.route("ShopCar/GetServicePerson", c -> {
			List<String> categories = Values.parts(c.s("obj"), ",");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : st.table(Values.SERVICERS)) {
				for (String category : categories) {
					if (UserController.serves(m, category)) {
						items.add(Values.pick(m, "ServiceManagerId", "NickName", "ServiceName"));
						break;
					}
				}
			}
			return ShopServer.ok(items);
		});

		s.route("ShopCar/CreateOrderForApp", c -> createOrders(s, c));
		s.route("ShopCar/CreateOrder", c -> createOrders(s, c));
	}

	/** The area (city name) of a product's seller group, or "" when unknown. */
	static String areaOf(Store st, Map<String, Object> product) {
		if (product == null) {
			return "";
		}
		Map<String, Object> group = st.first(SpotGoodController.GROUPS, "SpotGoodGroupId", product.get("SpotGoodGroupId"));
		return group == null ? "" : Values.text(group.get("CityName"));
	}

	/** One order (status 3001) per seller group from the listed cart products of the buyer. */
	private static Object createOrders(ShopServer s, ShopServer.Call c) {
		Store st = s.store;
		String buyer = c.s("BuyerId");
		if (Values.blank(buyer) || Values.user(st, buyer) == null) {
			return ShopServer.reply(0, new ArrayList<Object>(), "请先登录");
		}
		List<String> ids = Values.parts(c.s("ProductId"), ",");
		if (ids.isEmpty()) {
			return ShopServer.reply(0, new ArrayList<Object>(), "购物车中没有商品");
		}
		Map<String, Object> title = st.first("companyTitles", "UserCompanyId", c.s("UserCompanyId"));
		if (title == null || !Values.same(title.get("UserId"), buyer)) {
			return ShopServer.reply(0, new ArrayList<Object>(), "请选择公司抬头");
		}
		// seller group -> [cart line, product] pairs; any line beyond its stock refuses the whole order
		Map<String, List<Map<String, Object>[]>> groups = new LinkedHashMap<String, List<Map<String, Object>[]>>();
		for (String id : ids) {
			Map<String, Object> line = null;
			for (Map<String, Object> l : st.where("cartLines", "BuyerId", buyer)) {
				if (Values.same(l.get("ProductId"), id)) {
					line = l;
				}
			}
			Map<String, Object> product = st.first(SpotGoodController.GOODS, "SpotGoodId", id);
			if (line == null || product == null || Values.num(line.get("Amount")) > Values.num(product.get("PieceNumber"))) {
				return Values.nullItem("库存不足,请重新下单");
			}
			String key = Values.text(product.get("SpotGoodGroupId"));
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<Map<String, Object>[]>());
			}
			@SuppressWarnings("unchecked")
			Map<String, Object>[] pair = new Map[] { line, product };
			groups.get(key).add(pair);
		}
		List<String> codes = new ArrayList<String>();
		for (List<Map<String, Object>[]> lines : groups.values()) {
			Map<String, Object> first = lines.get(0)[1];
			String category = Values.text(first.get("CategoryName"));
			Map<String, Object> manager = st.first(Values.SERVICERS, "ServiceManagerId", c.s("servicePerson"));
			if (manager == null) {
				manager = UserController.managerFor(st, buyer, category, areaOf(st, first));
			}
			List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
			double totalWeight = 0;
			double totalMoney = 0;
			List<String> categories = new ArrayList<String>();
			for (Map<String, Object>[] pair : lines) {
				Map<String, Object> line = pair[0];
				Map<String, Object> product = pair[1];
				int amount = (int) Values.num(line.get("Amount"));
				double pieceWeight = Values.num(product.get("PieceWeight"));
				int unitPrice = (int) Math.round(Values.num(product.get("UnitPrice")));
				double weight = amount * pieceWeight;
				double money = unitPrice * weight;
				totalWeight += weight;
				totalMoney += money;
				if (!categories.contains(Values.text(product.get("CategoryName")))) {
					categories.add(Values.text(product.get("CategoryName")));
				}
				details.add(Values.row("OrderDetailId", Store.newId(), "ProductId", product.get("SpotGoodId"),
						"CategoryName", product.get("CategoryName"), "MaterialName", product.get("MaterialName"),
						"SizeName", product.get("SizeName"), "SteelMill", product.get("SteelMill"),
						"Warehouse", product.get("Warehouse"), "PieceNumber", String.valueOf(amount),
						"SumWeight", Values.weight(weight), "UnitPrice", String.valueOf(unitPrice),
						"TotalMoney", Values.money(money), "PieceWeight", pieceWeight,
						"RealPieceNumber", "", "RealSumWeight", ""));
				// stock goes down by what was ordered, keeping the column's type
				double left = Values.num(product.get("PieceNumber")) - amount;
				product.put("PieceNumber", product.get("PieceNumber") instanceof String
						? String.valueOf((int) left) : (Object) (int) left);
				st.table("cartLines").remove(line);
			}
			String created = Values.nowMillis();
			String code = OrderController.newCode(st);
			Map<String, Object> order = Values.row("OrderId", Store.newId(), "OrderCode", code, "BuyerId", buyer,
					"UserCompanyId", title.get("UserCompanyId"), "TaxpayerCompany", title.get("CompanyName"),
					"ServiceManagerId", manager == null ? null : manager.get("ServiceManagerId"),
					"SpotGoodGroupId", first.get("SpotGoodGroupId"), "SpareCityId", c.s("SpareCityId"),
					"BigCategory", String.join(",", categories), "CreatedOn", created,
					"TotalWeight", Values.weight(totalWeight), "TotalMoney", Values.money(totalMoney),
					"RealTotalAmount", "", "RealTotalWeight", "", "RealTotalMoney", "",
					"OrderStatus", "3001", "ExternalOrderStatus", "1",
					"PayMoney", OrderController.payAccount(st),
					"OrderTrackTime", new ArrayList<Object>(), "OrderDetail", details);
			OrderController.track(order, "订单已提交，等待付款", created);
			st.table("orders").add(order);
			codes.add(code);
		}
		return ShopServer.ok(codes, "下单成功，共生成" + codes.size() + "个订单");
	}
}
