// Part of the shop server stand-in (see ShopServer): api/Order/... - the buyers' orders (table
// "orders") and the pictures bound to them (table "orderPictures": UploadId, OrderId, UplodType
// "0" payment proof / "1" processing sheet / "2" lading bill, Path).
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderController {

	/** Order state -> text. */
	static final Map<String, String> STATUS_NAMES = new LinkedHashMap<String, String>();
	static {
		STATUS_NAMES.put("3001", "待付款");
		STATUS_NAMES.put("4001", "已提交付款凭证");
		STATUS_NAMES.put("5001", "在途中");
		STATUS_NAMES.put("7001", "待结算");
		STATUS_NAMES.put("7002", "已完成");
	}

	static final String PAYMENT = "0";
	static final String PROCESS = "1";
	static final String LADING = "2";

	private OrderController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;
		s.route("Order/GetOrderListForVThree", c -> {
			List<Map<String, Object>> mine = inList(st, c.s("UserId"), c.i("OrderStatus", 0));
			int page = Math.max(1, c.i("page", 1));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int n = (page - 1) * 15; n < mine.size() && n < page * 15; n++) {
				items.add(view(s, mine.get(n)));
			}
			return ShopServer.ok(items);
		});

		s.route("Order/GetOrderTotalNo", c -> {
			int[] keys = { 100, 101, 102, 103 };
			int[] values = new int[keys.length];
			for (int n = 0; n < keys.length; n++) {
				values[n] = inList(st, c.s("UserId"), keys[n]).size();
			}
			return ShopServer.ok(Values.counts(keys, values));
		});

		s.route("Order/GetSimpleOrderDetail", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (String code : Values.parts(c.s("obj"), ",")) {
				Map<String, Object> order = st.first("orders", "OrderCode", code);
				if (order != null) {
					items.add(view(s, order));
				}
			}
			return ShopServer.ok(items);
		});

		s.route("Order/ProcessReviewforOrder", c -> {
			Map<String, Object> order = st.first("orders", "OrderId", c.s("OrderId"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (order == null) {
				return ShopServer.ok(items);
			}
			String op = c.s("OpertionStatus");
			if ("1".equals(op)) {
				items.add(Values.row("PaymentCertUrl", urls(s, order, PAYMENT)));
			} else if ("4".equals(op)) {
				List<Object> payment = new ArrayList<Object>();
				List<String> proofs = urls(s, order, PAYMENT);
				if (!proofs.isEmpty()) {
					payment.add(Values.row("PaymentCertUrl", proofs));
				}
				items.add(Values.row("Payment", payment, "Process", pictures(s, order, PROCESS),
						"Lading", pictures(s, order, LADING)));
			} else if (!"3001".equals(Values.str(order.get("OrderStatus")))) {
				items.addAll(pictures(s, order, PROCESS));
				items.addAll(pictures(s, order, LADING));
			}
			return ShopServer.ok(items);
		});

		s.route("Order/UploadF", c -> {
			if (c.file == null || c.file.length == 0) {
				return ShopServer.reply(0, new ArrayList<Object>(), "没有收到图片");
			}
			String path = "/upload/order/" + Values.stamp("yyyyMMddHHmmssSSS") + "-" + Store.newId().substring(0, 8) + ".jpg";
			st.putPicture(path, c.file);
			return ShopServer.ok(new ArrayList<Object>(),
					Base64.getEncoder().encodeToString(path.getBytes(StandardCharsets.UTF_8)));
		});

		s.route("Order/UploadLading", c -> {
			Map<String, Object> order = st.first("orders", "OrderId", c.s("OrderId"));
			String type = c.s("UplodType");
			if (order == null || Values.blank(c.s("Url"))) {
				return ShopServer.reply(0, new ArrayList<Object>(), "订单不存在");
			}
			if (!"5001".equals(Values.str(order.get("OrderStatus"))) || !(PROCESS.equals(type) || LADING.equals(type))) {
				return ShopServer.reply(0, new ArrayList<Object>(), "当前订单状态不能上传单据");
			}
			String id = Store.newId();
			st.table("orderPictures").add(Values.row("UploadId", id, "OrderId", order.get("OrderId"),
					"UplodType", type, "Path", Values.storedPath(s, c.s("Url")), "CreatedOn", Values.nowMillis()));
			return ShopServer.ok(list(id), "上传成功");
		});

		s.route("Order/UploadDel", c -> {
			boolean removed = st.table("orderPictures").removeIf(p -> Values.same(p.get("UploadId"), c.s("UploadId")));
			return removed ? ShopServer.ok(new ArrayList<Object>(), "删除成功")
					: ShopServer.reply(0, new ArrayList<Object>(), "图片不存在");
		});

		s.route("Order/SaveFKPZ", c -> {
			Map<String, Object> order = st.first("orders", "OrderId", c.s("OrderId"));
			if (order == null || !Values.same(order.get("BuyerId"), c.s("UserId"))) {
				return ShopServer.reply(0, new ArrayList<Object>(), "订单不存在");
			}
			String status = Values.text(order.get("OrderStatus"));
			if (!"3001".equals(status)) {
				return ShopServer.ok(new ArrayList<Object>(), statusName(status));
			}
			List<String> paths = Values.parts(c.s("FKPZ"), "|");
			if (paths.isEmpty()) {
				return ShopServer.reply(0, new ArrayList<Object>(), "请上传付款凭证");
			}
			for (String path : paths) {
				st.table("orderPictures").add(Values.row("UploadId", Store.newId(), "OrderId", order.get("OrderId"),
						"UplodType", PAYMENT, "Path", Values.storedPath(s, path), "CreatedOn", Values.nowMillis()));
			}
			order.put("OrderStatus", "4001");
			order.put("ExternalOrderStatus", "2");
			if (!Values.blank(c.s("Remark"))) {
				order.put("Remark", c.s("Remark"));
			}
			track(order, "已提交付款凭证，等待审核", Values.nowMillis());
			return ShopServer.ok(new ArrayList<Object>(), "");
		});

		s.route("Order/ProcessBillReview", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			Map<String, Object> owner = st.first("processingOrders", "ProcessingCode", c.s("Code"));
			if (owner == null) {
				owner = st.first("deliveries", "LadingCode", c.s("Code"));
			}
			if (owner != null && owner.get("Pictures") instanceof List) {
				for (Object path : (List<?>) owner.get("Pictures")) {
					items.add(Values.row("Url", s.fileUrl(path)));
				}
			}
			return ShopServer.ok(items);
		});
	}

	private static List<Object> list(Object one) {
		List<Object> l = new ArrayList<Object>();
		l.add(one);
		return l;
	}

	static String statusName(String status) {
		String name = STATUS_NAMES.get(status);
		return name == null ? status : name;
	}

	/** The user's orders in list 100 (to pay), 101 (to collect), 102 (to settle) or 103 (done), newest first. */
	static List<Map<String, Object>> inList(Store st, String userId, int list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Values.newestFirst(st.where("orders", "BuyerId", userId), "CreatedOn")) {
			String status = Values.text(o.get("OrderStatus"));
			if (list == 100 && status.equals("3001") || list == 101 && (status.equals("4001") || status.equals("5001"))
					|| list == 102 && status.equals("7001") || list == 103 && status.equals("7002")) {
				out.add(o);
			}
		}
		return out;
	}

	/** An order as the app reads it (Result_listOrder). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> view(ShopServer s, Map<String, Object> o) {
		Map<String, Object> v = Values.pick(o, "OrderId", "OrderCode", "CreatedOn", "TaxpayerCompany", "BigCategory",
				"TotalWeight", "TotalMoney", "OrderStatus");
		v.put("OrderStatuName", statusName(Values.text(o.get("OrderStatus"))));
		v.put("ExternalOrderStatus", Values.text(o.get("ExternalOrderStatus")));
		v.put("RealTotalAmount", Values.text(o.get("RealTotalAmount")));
		v.put("RealTotalWeight", Values.text(o.get("RealTotalWeight")));
		v.put("RealTotalMoney", Values.text(o.get("RealTotalMoney")));
		Map<String, Object> manager = s.store.first(Values.SERVICERS, "ServiceManagerId", o.get("ServiceManagerId"));
		v.put("ServericeInfo", Values.row("Key", manager == null ? "" : Values.text(manager.get("NickName")),
				"Value", manager == null ? "" : Values.text(manager.get("Phone"))));
		Map<String, Object> pay = o.get("PayMoney") instanceof Map ? (Map<String, Object>) o.get("PayMoney") : payAccount(s.store);
		v.put("PayMoney", Values.pick(pay, "BankName", "BankAccount", "BankAccountName"));
		List<Object> track = new ArrayList<Object>();
		if (o.get("OrderTrackTime") instanceof List) {
			for (Object t : (List<?>) o.get("OrderTrackTime")) {
				track.add(Values.pick((Map<String, Object>) t, "Key", "Value"));
			}
		}
		v.put("OrderTrackTime", track);
		List<Object> details = new ArrayList<Object>();
		if (o.get("OrderDetail") instanceof List) {
			for (Object d : (List<?>) o.get("OrderDetail")) {
				Map<String, Object> line = (Map<String, Object>) d;
				Map<String, Object> l = Values.texts(line, "CategoryName", "MaterialName", "SizeName", "SteelMill", "Warehouse",
						"PieceNumber", "SumWeight", "UnitPrice", "TotalMoney", "RealPieceNumber", "RealSumWeight");
				l.put("PieceWeight", Values.num(line.get("PieceWeight")));
				details.add(l);
			}
		}
		v.put("OrderDetail", details);
		return v;
	}

	/** Full URLs of the order's pictures of one kind. */
	private static List<String> urls(ShopServer s, Map<String, Object> order, String type) {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> p : s.store.where("orderPictures", "OrderId", order.get("OrderId"))) {
			if (type.equals(Values.str(p.get("UplodType")))) {
				out.add(s.fileUrl(p.get("Path")));
			}
		}
		return out;
	}

	/** The order's pictures of one kind as {Url, UplodType, UploadId}. */
	private static List<Map<String, Object>> pictures(ShopServer s, Map<String, Object> order, String type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.store.where("orderPictures", "OrderId", order.get("OrderId"))) {
			if (type.equals(Values.str(p.get("UplodType")))) {
				out.add(Values.row("Url", s.fileUrl(p.get("Path")), "UplodType", type, "UploadId", Values.text(p.get("UploadId"))));
			}
		}
		return out;
	}

	/** Puts a step on top of the order's track (entry 0 is the current step). */
	@SuppressWarnings("unchecked")
	static void track(Map<String, Object> order, String text, String time) {
		if (!(order.get("OrderTrackTime") instanceof List)) {
			order.put("OrderTrackTime", new ArrayList<Object>());
		}
		((List<Object>) order.get("OrderTrackTime")).add(0, Values.row("Key", text, "Value", time.replace('T', ' ').substring(0, 19)));
	}

	/** The account buyers pay into (row 0 of table "payAccounts"). */
	static Map<String, Object> payAccount(Store st) {
		List<Map<String, Object>> rows = st.table("payAccounts");
		return rows.isEmpty() ? Values.row("BankName", "", "BankAccount", "", "BankAccountName", "")
				: Values.pick(rows.get(0), "BankName", "BankAccount", "BankAccountName");
	}

	/** A new order code DD<yyyyMMdd><4 digits>, unique among the orders. */
	static String newCode(Store st) {
		String day = Values.stamp("yyyyMMdd");
		for (int n = st.table("orders").size() + 1;; n++) {
			String code = String.format("DD%s%04d", day, n);
			if (st.first("orders", "OrderCode", code) == null) {
				return code;
			}
		}
	}
}
