// Part of the shop server stand-in (see ShopServer): api/Balance/... - credit (points) records
// ("credits"), cash records ("cashRecords": CashType, CashTypeName, Amount signed, DisplayCash,
// Remark, CreatedOn; the balance is the sum of Amount) and bank accounts ("bankInfos").
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BalanceController {

	/** CashType of a withdrawal request. */
	static final int CASH_OUT = 3;

	private BalanceController() {
	}

	static void register(final ShopServer s) {
		final Store st = s.store;

		s.route("Balance/GetUserCredits", c -> {
			double sum = 0;
			for (Map<String, Object> r : st.where("credits", "UserId", c.s("UserId"))) {
				sum += Rows.num(r.get("CreditsValue"));
			}
			List<String> items = new ArrayList<String>();
			items.add(String.valueOf((long) sum));
			return ShopServer.ok(items);
		});

		s.route("Balance/CreditsDetailList", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Rows.sorted(st.where("credits", "UserId", c.s("UserId")), "CreateOn")) {
				// point_receiver takes exactly these keys
				items.add(Rows.row("CreditsValue", Rows.text(r.get("CreditsValue")), "CreditsRemark", Rows.text(r.get("CreditsRemark")),
						"CreateOn", Rows.text(r.get("CreateOn")), "RelationSourceTypeName", Rows.text(r.get("RelationSourceTypeName"))));
			}
			return ShopServer.ok(items);
		});

		s.route("Balance/GetUserBankInfo", c -> {
			Map<String, Object> bank = st.first("bankInfos", "UserId", c.s("UserId"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (bank != null) {
				items.add(Rows.pick(bank, "BankAccountName", "BankName", "BankAccount"));
			}
			return ShopServer.ok(items);
		});

		s.route("Balance/Cashout", c -> {
			String userId = c.s("UserId");
			if (Rows.user(st, userId) == null) {
				return ShopServer.reply(0, new ArrayList<Object>(), "用户不存在");
			}
			double cash;
			try {
				cash = Double.parseDouble(Rows.text(c.s("Cash")).trim());
			} catch (NumberFormatException e) {
				return ShopServer.ok(new ArrayList<Object>(), "请输入正确的提现金额");
			}
			if (!(cash > 0)) {
				return ShopServer.ok(new ArrayList<Object>(), "请输入正确的提现金额");
			}
			if (Rows.blank(c.s("BankName")) || Rows.blank(c.s("BankAccount")) || Rows.blank(c.s("BankAccountName"))) {
				return ShopServer.ok(new ArrayList<Object>(), "请填写完整的银行账户信息");
			}
			double balance = balance(st, userId);
			if (cash > balance + 1e-9) {
				return ShopServer.ok(new ArrayList<Object>(), "余额不足，当前可提现余额为" + Rows.money(balance) + "元");
			}
			st.table("cashRecords").add(Rows.row("UserId", userId, "CashType", CASH_OUT, "CashTypeName", "提现",
					"Amount", -cash, "DisplayCash", "-" + Rows.money(cash),
					"Remark", "提现申请：" + c.s("BankName") + " " + c.s("BankAccount") + " " + c.s("BankAccountName")
							+ (Rows.blank(c.s("Remark")) ? "" : "，" + c.s("Remark")),
					"CreatedOn", Rows.now()));
			Map<String, Object> bank = st.first("bankInfos", "UserId", userId);
			if (bank == null) {
				bank = Rows.row("UserId", userId);
				st.table("bankInfos").add(bank);
			}
			bank.put("BankName", c.s("BankName"));
			bank.put("BankAccount", c.s("BankAccount"));
			bank.put("BankAccountName", c.s("BankAccountName"));
			return ShopServer.ok(new ArrayList<Object>(), "提现申请已提交，提现金额" + Rows.money(cash) + "元，剩余余额"
					+ Rows.money(balance - cash) + "元");
		});

		s.route("Balance/RechargeCashDetail", c -> {
			int type = c.i("CashType", 999);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Rows.sorted(st.where("cashRecords", "UserId", c.s("UserId")), "CreatedOn")) {
				if (type == 999 || (int) Rows.num(r.get("CashType")) == type) {
					items.add(Rows.row("CashType", (int) Rows.num(r.get("CashType")), "CashTypeName", Rows.text(r.get("CashTypeName")),
							"DisplayCash", Rows.text(r.get("DisplayCash")), "CreatedOn", Rows.text(r.get("CreatedOn")),
							"Remark", Rows.text(r.get("Remark"))));
				}
			}
			return ShopServer.ok(items);
		});
	}

	/** The user's cash balance: the sum of the signed amounts of the cash records. */
	static double balance(Store st, String userId) {
		double sum = 0;
		for (Map<String, Object> r : st.where("cashRecords", "UserId", userId)) {
			sum += Rows.num(r.get("Amount"));
		}
		return sum;
	}
}
