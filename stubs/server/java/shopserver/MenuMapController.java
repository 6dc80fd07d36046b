// Part of the shop server stand-in (see ShopServer): api/MenuMap/... - goods-finding requests for
// the service staff (table "findRequests") and a buyer's transaction records, read from the orders
// (table "orders", kept by the Order controller).
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MenuMapController {

	private MenuMapController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("MenuMap/ZhaoHuo", c -> {
			st.table("findRequests").add(Values.row("RequestId", Store.newId(), "UserId", c.s("UserId"), "Phone", c.s("Phone"),
					"Remark", c.s("Remark"), "CreateOn", Values.now()));
			return ShopServer.ok(new ArrayList<Object>(), "提交成功");
		});

		s.route("MenuMap/ObtainDh", c -> {
			String user = c.s("UserId");
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> o : Values.newestFirst(st.where("orders", "BuyerId", user), "CreatedOn")) {
				String status = "5".equals(Values.text(o.get("ExternalOrderStatus"))) ? "已关闭"
						: OrderController.statusName(Values.text(o.get("OrderStatus")));
				items.add(Values.row("Countent", "订单" + Values.text(o.get("OrderCode")) + "  " + Values.text(o.get("BigCategory"))
						+ "  " + Values.text(o.get("TotalWeight")) + "吨  ￥" + Values.text(o.get("TotalMoney")),
						"OrderStatusName", status, "CreatDate", Values.text(o.get("CreatedOn"))));
			}
			return ShopServer.ok(items);
		});
	}
}
