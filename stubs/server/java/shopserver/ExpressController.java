// Part of the shop server stand-in (see ShopServer): api/Express/... - the shipments of issued
// invoices (table "express": InvoicingCode, carrier, TrackingNumber, trace) with the invoice's
// lines (table "invoiceLines", kept by the PurchaseInvoice controller).
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ExpressController {

	/** The invoice line keys a track's BillList carries (all that the app's BillList declares). */
	private static final String[] BILL_KEYS = { "InvoicingWeight", "Warehouse", "UnitPrice", "InvoicingCode", "SizeName",
			"TotalWeight", "CompanyName", "PieceWeight", "NoInvoicingMoney", "InvoicingMoney", "SteelMill",
			"NoInvoicingWeight", "CategoryName", "MaterialName", "OrderDetailId", "OrderCode" };

	private ExpressController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("Express/GetExpressTrackList", c -> {
			String code = c.s("obj");
			Map<String, Object> track = st.first("express", "InvoicingCode", code);
			List<Object> items = new ArrayList<Object>();
			String message = "暂无物流信息";
			if (track != null) {
				List<Map<String, Object>> trace = new ArrayList<Map<String, Object>>();
				Object data = track.get("data");
				if (data instanceof List) {
					for (Object step : (List<?>) data) {
						Map<?, ?> m = (Map<?, ?>) step;
						trace.add(Values.row("time", Values.text(m.get("time")), "content", Values.text(m.get("content"))));
					}
				}
				trace = Values.newestFirst(trace, "time");
				List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> line : st.where("invoiceLines", "InvoicingCode", code)) {
					Map<String, Object> bill = Values.texts(line, BILL_KEYS);
					bill.put("IsOkInvs", !Boolean.FALSE.equals(line.get("IsOkInvs")));
					bill.put("IsExpress", Boolean.TRUE.equals(line.get("IsExpress")));
					bills.add(bill);
				}
				items.add(Values.row("ExpInfo", Values.row("ExpComName", Values.text(track.get("ExpComName")),
						"ExpCode", Values.text(track.get("TrackingNumber")), "ExpNumber", Values.text(track.get("TrackingNumber")),
						"ExpStatus", Values.text(track.get("ExpStatus")), "ExpLogoUrl", s.fileUrl(track.get("ExpLogo")),
						"data", trace), "BillList", bills));
				if (!trace.isEmpty()) {
					message = Values.text(track.get("ExpStatus"));
				}
			}
			return ShopServer.ok(items, message);
		});
	}
}
