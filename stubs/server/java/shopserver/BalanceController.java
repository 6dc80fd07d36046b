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

		// the figure the user tab shows and hands to the withdrawal screen: the cash balance Cashout checks
		s.route("Balance/GetUserCredits", c -> {
			List<String> items = new ArrayList<String>();
			items.add(Values.money(balance(st, c.s("UserId"))));
			return ShopServer.ok(items);
		});

		s.route("Balance/CreditsDetailList", c -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Values.newestFirst(st.where("credits", "UserId", c.s("UserId")), "CreateOn")) {
				// point_receiver takes exactly these keys
				items.add(Values.row("CreditsValue", Values.text(r.get("CreditsValue")), "CreditsRemark", Values.text(r.get("CreditsRemark")),
						"CreateOn", Values.text(r.get("CreateOn")), "RelationSourceTypeName", Values.text(r.get("RelationSourceTypeName"))));
			}
			return ShopServer.ok(items);
		});

		s.route("Balance/GetUserBankInfo", c -> {
			Map<String, Object> bank = st.first("bankInfos", "UserId", c.s("UserId"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (bank != null) {
				items.add(Values.pick(bank, "BankAccountName", "BankName", "BankAccount"));
			}
			return ShopServer.ok(items);
		});

		s.route("Balance/Cashout", c -> {
			String userId = c.s("UserId");
			if (Values.user(st, userId) == null) {
				return ShopServer.reply(0, new ArrayList<Object>(), "用户不存在");
			}
			double cash;
			try {
				cash = Double.parseDouble(Values.text(c.s("Cash")).trim());
			} catch (NumberFormatException e) {
				return ShopServer.ok(new ArrayList<Object>(), "请输入正确的提现金额");
			}
			if (!(cash > 0)) {
				return ShopServer.ok(new ArrayList<Object>(), "请输入正确的提现金额");
			}
			if (Values.blank(c.s("BankName")) || Values.blank(c.s("BankAccount")) || Values.blank(c.s("BankAccountName"))) {
				return ShopServer.ok(new ArrayList<Object>(), "请填写完整的银行账户信息");
			}
			double balance = balance(st, userId);
			if (cash > balance + 1e-9) {
				return ShopServer.ok(new ArrayList<Object>(), "余额不足，当前可提现余额为" + Values.money(balance) + "元");
			}
			st.table("cashRecords").add(Values.row("UserId", userId, "CashType", CASH_OUT, "CashTypeName", "提现",
					"Amount", -cash, "DisplayCash", "-" + Values.money(cash),
					"Remark", "提现申请：" + c.s("BankName") + " " + c.s("BankAccount") + " " + c.s("BankAccountName")
							+ (Values.blank(c.s("Remark")) ? "" : "，" + c.s("Remark")),
					"CreatedOn", Values.nowMillis()));
			Map<String, Object> bank = st.first("bankInfos", "UserId", userId);
			if (bank == null) {
				bank = Values.row("UserId", userId);
				st.table("bankInfos").add(bank);
			}
			bank.put("BankName", c.s("BankName"));
			bank.put("BankAccount", c.s("BankAccount"));
			bank.put("BankAccountName", c.s("BankAccountName"));
			return ShopServer.ok(new ArrayList<Object>(), "提现申请已提交，提现金额" + Values.money(cash) + "元，剩余余额"
					+ Values.money(balance - cash) + "元");
		});

		s.route("Balance/RechargeCashDetail", c -> {
			int type = c.i("CashType", 999);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : Values.newestFirst(st.where("cashRecords", "UserId", c.s("UserId")), "CreatedOn")) {
				if (type == 999 || (int) Values.num(r.get("CashType")) == type) {
					items.add(Values.row("CashType", (int) Values.num(r.get("CashType")), "CashTypeName", Values.text(r.get("CashTypeName")),
							"DisplayCash", Values.text(r.get("DisplayCash")), "CreatedOn", Values.text(r.get("CreatedOn")),
							"Remark", Values.text(r.get("Remark"))));
				}
			}
			return ShopServer.ok(items);
		});
	}

	/** The user's cash balance: the sum of the signed amounts of the cash records. */
	static double balance(Store st, String userId) {
		double sum = 0;
		for (Map<String, Object> r : st.where("cashRecords", "UserId", userId)) {
			sum += Values.num(r.get("Amount"));
		}
		return sum;
	}
}
