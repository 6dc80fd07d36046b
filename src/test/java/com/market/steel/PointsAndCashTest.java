/*
 * Drives the points, withdrawal, balance-record and transaction-record screens reached from
 * MainActivity's user tab. Each test seeds rows for the logged-in user into the server store and
 * logs in. It then expands a panel of the user list and builds each next activity from the intent
 * the previous screen started. The balance figure on the points panel follows the user's cash
 * records: seeded amounts of 1000, -200, 50 and 300 show 1150, and a withdrawal of 120 from 500
 * leaves 380.
 */
package com.market.steel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.market.steel_secondAround.Cash_deposit;
import com.market.steel_secondAround.MoneyInfoRecode;

/** J11: points records, withdrawal, balance records and transaction records, reached from the user tab. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndCashTest extends UserTestCase {

	/**
	 * Amount is signed, and DisplayCash is the pre-formatted text the records screen shows;
	 * CashType 2, 3 and 8 are the top-up, withdrawal and rebate types that the filter test relies
	 * on.
	 */
	private void cash(int type, String name, double amount, String display, String remark, String on) {
		add("cashRecords", row("UserId", id(), "CashType", type, "CashTypeName", name, "Amount", amount, "DisplayCash", display,
				"Remark", remark, "CreatedOn", on));
	}

	/** The user tab with the 个人积分 panel open and its figure loaded. */
	private View pointsPanel(MainActivity main, final String figure) {
		// Panel 0 of the user list is the points panel; its figure loads asynchronously, so the
		// test waits for the expected value.
		final View panel = expand((ListView) main.findViewById(R.id.userlist), 0);
		waitUntil(() -> figure.equals(text(panel, R.id.magicTextView1)));
		return panel;
	}

	@Test
	public void thePointsListShowsTheUsersRecords() {
		// CreateOn carries milliseconds that the list omits from the shown time.
		add("credits", row("UserId", id(), "CreditsValue", "200", "CreditsRemark", "订单DD1奖励", "CreateOn", "2025-06-01T10:00:00.123",
				"RelationSourceTypeName", "订单"));
		add("credits", row("UserId", id(), "CreditsValue", "-80", "CreditsRemark", "兑换", "CreateOn", "2025-06-05T16:30:00",
				"RelationSourceTypeName", "兑换"));
		logIn();
		MainActivity main = openUserTab().get();
		// The panel shows 0 because this test seeds no cash records.
		pointsPanel(main, "0").findViewById(R.id.list1Item1).performClick();
		PointsSystemActivity points = Robolectric.buildActivity(PointsSystemActivity.class, started(main, PointsSystemActivity.class))
				.setup().get();
		assertEquals("个人积分往来", text(points, R.id.tv_titleBar_Text));
		final ListView list = (ListView) points.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		List<String> rows = new ArrayList<String>();
		// Rows are gathered into a list and checked with contains, so the test does not depend on
		// their order.
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.Item1) + "|" + text(row, R.id.Item2) + "|" + text(row, R.id.Item3) + "|" + text(row, R.id.Item4));
		}
		assertTrue(rows.contains("订单|200|2025-06-01 10:00:00|订单DD1奖励"));
		assertTrue(rows.contains("兑换|-80|2025-06-05 16:30:00|兑换"));
	}

	@Test
	public void aWithdrawalIsCheckedThenRecordedOnTheStandIn() {
		cash(2, "充值", 500, "+500.00", "银行转账", "2025-06-01T10:00:00");
		add("bankInfos", row("UserId", id(), "BankAccountName", "李工", "BankName", "工商银行无锡分行", "BankAccount", "6222020000001234"));
		logIn();
		MainActivity main = openUserTab().get();
		pointsPanel(main, "500").findViewById(R.id.magicTextView1).performClick();
		final Cash_deposit deposit = Robolectric.buildActivity(Cash_deposit.class, started(main, Cash_deposit.class)).setup().get();
		assertEquals("提现", text(deposit, R.id.tv_titleBar_Text));
		// The balance comes with the intent, while the bank account below loads asynchronously.
		assertEquals("500", text(deposit, R.id.textView_cash));
		waitUntil(() -> "6222020000001234".equals(text(deposit, R.id.Item4)));
		assertEquals("李工", text(deposit, R.id.Item2));
		assertEquals("工商银行无锡分行", text(deposit, R.id.Item3));

		// an empty amount shakes the field and vibrates; nothing is sent
		deposit.findViewById(R.id.button_drop_deposit).performClick();
		Vibrator vibrator = (Vibrator) deposit.getSystemService(Context.VIBRATOR_SERVICE);
		// The empty-amount refusal is seen only through the vibration pattern of 100 and 200 ms.
		assertArrayEquals(new long[] { 100, 200 }, shadowOf(vibrator).getPattern());
		// an amount of 0 is refused
		((EditText) deposit.findViewById(R.id.Item1)).setText("0");
		deposit.findViewById(R.id.button_drop_deposit).performClick();
		assertEquals("金额不可为零", ShadowToast.getTextOfLatestToast());
		// Only the seeded top-up exists, so neither refused attempt stored anything.
		assertEquals(1, count("cashRecords"));

		((EditText) deposit.findViewById(R.id.Item1)).setText("120");
		((EditText) deposit.findViewById(R.id.Item5)).setText("六月提现");
		deposit.findViewById(R.id.button_drop_deposit).performClick();
		// no second request while the first is out: the button is off until the answer
		assertFalse(deposit.findViewById(R.id.button_drop_deposit).isEnabled());
		// Waits for the stored record and the confirmation dialog; 380.00 is the 500 balance minus
		// the 120 withdrawn.
		waitUntil(() -> count("cashRecords") == 2 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
						"提现申请已提交，提现金额120.00元，剩余余额380.00元"));
		// Index 1 is the new record after the seeded top-up.
		Map<String, Object> record = SERVER.store.where("cashRecords", "UserId", id()).get(1);
		// A withdrawal is stored as a negative amount.
		assertEquals(-120.0, ((Number) record.get("Amount")).doubleValue(), 0.001);
		assertTrue(String.valueOf(record.get("Remark")).contains("六月提现"));
		// The answer re-enables the button.
		assertTrue(deposit.findViewById(R.id.button_drop_deposit).isEnabled());
		// the next visit shows the reduced balance
		pointsPanel(openUserTab().get(), "380");
	}

	@Test
	public void balanceRecordsAreListedAndFilteredByType() throws InterruptedException {
		cash(2, "充值", 1000, "+1000.00", "银行转账", "2025-06-01T10:00:00");
		cash(3, "提现", -200, "-200.00", "提现申请", "2025-06-02T11:00:00");
		cash(8, "返利", 50, "+50.00", "六月采购返利", "2025-06-03T12:00:00");
		cash(2, "充值", 300, "+300.00", "银行转账", "2025-06-04T13:00:00");
		logIn();
		MainActivity main = openUserTab().get();
		// The shown figure is 1000 - 200 + 50 + 300 = 1150.
		pointsPanel(main, "1150").findViewById(R.id.magicTextView1).performClick();
		Cash_deposit deposit = Robolectric.buildActivity(Cash_deposit.class, started(main, Cash_deposit.class)).setup().get();
		deposit.findViewById(R.id.button_detail).performClick();
		MoneyInfoRecode records = Robolectric.buildActivity(MoneyInfoRecode.class, started(deposit, MoneyInfoRecode.class))
				.setup().get();
		final LinearLayout items = (LinearLayout) records.findViewById(R.id.LinearItems);
		// All four records are shown before any filter is chosen.
		waitUntil(() -> items.getChildCount() == 4);
		// Records are listed newest first, so the rebate, the second newest, is child 1.
		View rebate = items.getChildAt(1);
		assertEquals("往来类型：返利", text(rebate, R.id.Item1));
		assertEquals("+50.00", text(rebate, R.id.Item2));
		assertEquals("2025-06-03 12:00:00", text(rebate, R.id.Item3));
		assertEquals("备注：六月采购返利", text(rebate, R.id.Item4));

		int[] buttons = { R.id.button1, R.id.button2, R.id.button3 };
		// The filter buttons map to top-up (two records), withdrawal (one) and rebate (one).
		int[] expected = { 2, 1, 1 };
		String[] first = { "往来类型：充值", "往来类型：提现", "往来类型：返利" };
		for (int n = 0; n < 3; n++) {
			records.findViewById(R.id.Button_MoneyInfoRecode_classsifi).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(buttons[n]).performClick();
			// Choosing an entry dismisses the menu.
			assertFalse(menu.isShowing());
			// Copied into a final local so the lambda can use it.
			final int size = expected[n];
			waitUntil(() -> items.getChildCount() == size);
			assertEquals(first[n], text(items.getChildAt(0), R.id.Item1));
		}

		// a second choice before the first one's answer lists that choice's rows alone, once
		for (int button : buttons) {
			records.findViewById(R.id.Button_MoneyInfoRecode_classsifi).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		}
		// The sleep gives any late answer to an earlier choice time to land and wrongly add rows
		// before the check.
		Thread.sleep(1000);
		waitUntil(() -> items.getChildCount() == 1);
		// Only the last choice's single rebate row remains, and it is not repeated.
		assertEquals("往来类型：返利", text(items.getChildAt(0), R.id.Item1));
	}

	@Test
	public void transactionRecordsShowTheUsersOrders() {
		// A minimal order row with just the fields the transaction list reads.
		add("orders", row("OrderId", "r-" + id(), "OrderCode", "DR" + user.get("LoginName"), "BuyerId", id(), "OrderStatus", "7002",
				"BigCategory", "热卷", "TotalWeight", "24.5", "TotalMoney", "96775", "CreatedOn", "2025-06-03T10:00:00"));
		logIn();
		MainActivity main = openUserTab().get();
		// Panel 1 of the user list holds the transaction-records entry.
		expand((ListView) main.findViewById(R.id.userlist), 1).findViewById(R.id.list2Item5).performClick();
		RecodeActivity recode = Robolectric.buildActivity(RecodeActivity.class, started(main, RecodeActivity.class)).setup().get();
		assertEquals("交易记录", text(recode, R.id.tv_titleBar_Text));
		// The record list is the first child of the screen's container.
		final ListView list = (ListView) ((LinearLayout) recode.findViewById(R.id.LinearLayout_home_recode)).getChildAt(0);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The row text begins with the order code prefixed by the order label.
		assertTrue(text(row, R.id.Recode_item1).startsWith("订单DR" + user.get("LoginName")));
		assertTrue(text(row, R.id.Recode_item3).startsWith("2025-06-03"));
		assertFalse(text(row, R.id.Recode_item2).isEmpty());
	}
}
