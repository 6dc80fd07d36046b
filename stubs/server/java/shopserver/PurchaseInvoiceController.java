// Part of the shop server stand-in (see ShopServer): api/PurchaseInvoice/... - billable order lines
// per taxpayer company ("invoiceLines", InvoiceStatus "100" to apply for, "101" applied, "102" to
// be issued, "103" issued), processing orders ("processingOrders") and deliveries ("deliveries").
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PurchaseInvoiceController {

	/** The keys of an invoice line the app reads (Result_receipt01_sub). */
	private static final String[] LINE_KEYS = { "OrderDetailId", "OrderCode", "CompanyName", "CategoryName", "SizeName",
			"MaterialName", "SteelMill", "Warehouse", "PieceWeight", "UnitPrice", "TotalWeight", "NoInvoicingWeight",
			"NoInvoicingMoney", "InvoicingWeight", "InvoicingMoney", "InvoicingCode", "LastActivityTime" };

	private PurchaseInvoiceController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("PurchaseInvoice/GetInvoiceSumCount", c -> {
			int[] keys = { 100, 101, 102, 103 };
			int[] values = new int[keys.length];
			for (int n = 0; n < keys.length; n++) {
				values[n] = lines(st, c.s("UserId"), String.valueOf(keys[n]), null).size();
			}
			return ShopServer.ok(Values.counts(keys, values));
		});

		s.route("PurchaseInvoice/GetTaxpayerCompanyList", c -> {
			Map<String, double[]> totals = new LinkedHashMap<String, double[]>();
			for (Map<String, Object> l : lines(st, c.s("UserId"), "100", null)) {
				String company = Values.text(l.get("CompanyName"));
				if (!totals.containsKey(company)) {
					totals.put(company, new double[4]);
				}
				double[] t = totals.get(company);
				t[0] += Values.num(l.get("TotalWeight"));
				t[1] += Values.num(l.get("NoInvoicingWeight"));
				t[2] += Values.num(l.get("NoInvoicingMoney"));
				t[3]++;
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, double[]> e : totals.entrySet()) {
				double[] t = e.getValue();
				items.add(Values.row("CompanyName", e.getKey(), "TotalPieceWeight", Values.weight(t[0]),
						"InvoicingWeight", Values.weight(t[1]), "InvoicingMoney", Values.money(t[2]),
						"Remark", (int) t[3] + "笔待申请开票"));
			}
			return ShopServer.ok(items);
		});

		s.route("PurchaseInvoice/GetInvoiceList", c -> {
			List<Map<String, Object>> found = lines(st, c.s("UserId"), c.s("InvoiceStatus"), c.s("CompanyName"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (!found.isEmpty()) {
				List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
				double weight = 0;
				for (Map<String, Object> l : found) {
					Map<String, Object> v = Values.texts(l, LINE_KEYS);
					v.put("IsOkInvs", !Boolean.FALSE.equals(l.get("IsOkInvs")));
					v.put("IsExpress", Boolean.TRUE.equals(l.get("IsExpress")));
					bills.add(v);
					weight += Values.num(l.get("TotalWeight"));
				}
				items.add(Values.row("TotalWeight", Values.weight(weight), "ListBills", bills));
			}
			return ShopServer.ok(items, "");
		});

		s.route("PurchaseInvoice/CompanyAddressMatch", c -> {
			String address = null;
			for (Map<String, Object> l : Values.newestFirst(lines(st, c.s("UserId"), null, c.s("CompanyName")), "LastActivityTime")) {
				if (address == null && !Values.blank(Values.str(l.get("AddressContext")))) {
					address = Values.str(l.get("AddressContext"));
				}
			}
			if (address == null) {
				Map<String, Object> first = st.first("addresses", "UserId", c.s("UserId"));
				address = first == null ? null : Values.str(first.get("AddressContext"));
			}
			List<String> items = new ArrayList<String>();
			if (address != null) {
				items.add(address);
			}
			return ShopServer.ok(items);
		});

		s.route("PurchaseInvoice/ApplyInvoiceForCompanyAddress", c -> {
			String userId = c.s("UserId");
			String address = c.s("AddressContext");
			List<Boolean> answer = new ArrayList<Boolean>();
			if (Values.blank(address)) {
				answer.add(false);
				return ShopServer.ok(answer, "请选择开票地址");
			}
			List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
			Object ids = c.cond.get("OrderDetailIds");
			if (ids instanceof List) {
				for (Object id : (List<?>) ids) {
					Map<String, Object> l = st.first("invoiceLines", "OrderDetailId", id);
					if (l == null || !Values.same(l.get("UserId"), userId) || !"100".equals(Values.str(l.get("InvoiceStatus")))) {
						answer.add(false);
						return ShopServer.ok(answer, "所选明细已申请过发票，请刷新后重试");
					}
					if (Boolean.FALSE.equals(l.get("IsOkInvs"))) {
						answer.add(false);
						return ShopServer.ok(answer, "本月订单暂不能申请发票");
					}
					chosen.add(l);
				}
			}
			if (chosen.isEmpty()) {
				answer.add(false);
				return ShopServer.ok(answer, "请选择要开票的明细");
			}
			String now = Values.nowMillis();
			for (Map<String, Object> l : chosen) {
				l.put("InvoiceStatus", "101");
				l.put("AddressContext", address);
				l.put("Account", c.s("Account"));
				l.put("LastActivityTime", now);
			}
			answer.add(true);
			return ShopServer.ok(answer, "申请发票成功");
		});

		s.route("PurchaseInvoice/GetProcessingList", c -> {
			int status = c.i("OrderProcessingStatus", 999);
			String code = Values.text(c.s("ProcessingCode")).trim();
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : Values.newestFirst(st.where("processingOrders", "UserId", c.s("UserId")), "CreatedOn")) {
				if ((status == 999 || (int) Values.num(p.get("OrderProcessingStatus")) == status)
						&& Values.text(p.get("ProcessingCode")).contains(code)) {
					items.add(Values.pick(p, "OrderProcessingId", "CreatedOn", "ProcessingCode"));
				}
			}
			return ShopServer.ok(items);
		});

		s.route("PurchaseInvoice/GetProcessStatusCount", c -> {
			int printed = 0;
			int unprinted = 0;
			for (Map<String, Object> p : st.where("processingOrders", "UserId", c.s("UserId"))) {
				if ((int) Values.num(p.get("OrderProcessingStatus")) == 2) {
					printed++;
				} else {
					unprinted++;
				}
			}
			return ShopServer.ok(Values.counts(new int[] { 100, 101 }, new int[] { printed, unprinted }));
		});

		s.route("PurchaseInvoice/GetProcessDetails", c -> {
			Map<String, Object> p = st.first("processingOrders", "OrderProcessingId", c.s("OrderProcessId"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (p != null) {
				items.add(Values.row("Requirement", Values.text(p.get("Requirement")), "FlatSize", Values.text(p.get("FlatSize")),
						"OrderCode", Values.text(p.get("OrderCode")),
						"OrderProcessingStatus", (int) Values.num(p.get("OrderProcessingStatus")),
						"OrderDetail", detail(p, "Warehouse", "BigCategory", "CategoryName", "MaterialName", "SizeName",
								"SteelMill", "PieceNumber", "PieceWeight", "CoilNo")));
			}
			return ShopServer.ok(items);
		});

		s.route("PurchaseInvoice/GetDeliveryInfoList", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : Values.newestFirst(st.where("deliveries", "UserId", c.s("UserId")), "CreatedOn")) {
				items.add(Values.texts(d, "OrderDeliverInfoId", "OrderCode", "DeliverCompany", "LadingCode", "SumWeight",
						"WarehouseName", "WarehousePhone", "DeliverRemark"));
			}
			return ShopServer.ok(items, String.valueOf(items.size()));
		});

		s.route("PurchaseInvoice/GetLadingBillDetail", c -> {
			Map<String, Object> d = st.first("deliveries", "OrderDeliverInfoId", c.s("OrderDeliverInfoId"));
			return ShopServer.ok(d == null ? new ArrayList<Object>() : detail(d, "Warehouse", "BigCategory", "CategoryName",
					"MaterialName", "SizeName", "SteelMill", "CoilNo", "PieceNumber", "PieceWeight", "SumWeight", "UnitPrice",
					"TotalMoney"));
		});
	}

	/** The user's invoice lines in a status (null = any), of a company (null or "" = any). */
	static List<Map<String, Object>> lines(Store st, String userId, String status, String company) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : st.where("invoiceLines", "UserId", userId)) {
			if ((status == null || status.equals(Values.str(l.get("InvoiceStatus"))))
					&& (Values.blank(company) || company.equals(Values.str(l.get("CompanyName"))))) {
				out.add(l);
			}
		}
		return out;
	}

	/** The OrderDetail lines of a processing order or delivery, the given keys as text. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> detail(Map<String, Object> owner, String... keys) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (owner.get("OrderDetail") instanceof List) {
			for (Object o : (List<?>) owner.get("OrderDetail")) {
				out.add(Values.texts((Map<String, Object>) o, keys));
			}
		}
		return out;
	}
}
