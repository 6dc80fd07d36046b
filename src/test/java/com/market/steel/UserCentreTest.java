/*
 * Exercises MainActivity's user tab for a logged-in and a logged-out user, and the editors it
 * opens: company titles, lading persons, addresses, account info and company info. Each test seeds
 * rows for its own user into SERVER.store with add and row, writes the login prefs with logIn,
 * opens the tab with openUserTab and expands panels of the user list with expand. Loads and saves
 * run in the background, so results are awaited with waitUntil and checked both on screen and in
 * the store. openList, entries and size read the list editor's layout, and editList drives one
 * list through adding, renaming and deleting an entry.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.market.steel_secondAround.MessageActivity;
import com.market.steel_secondAround.Processing;
import com.market.userfunction.ChangePasswordActivity;
import com.market.userfunction.CompanyInfoActivity;
import com.market.userfunction.UserInfoActivity;

/** J10: the user tab (我的), its panels and the editors it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends UserTestCase {

	@Test
	public void theUserTabShowsTheAccountAndFetchesEachPanelsFigures() {
		// A single cash record of Amount 350, so the points panel's balance must read 350.
		add("cashRecords", row("UserId", id(), "CashType", 2, "CashTypeName", "充值", "Amount", 350, "DisplayCash", "+350.00",
				"Remark", "银行转账", "CreatedOn", "2025-06-01T10:00:00"));
		// Two orders with different statuses; their codes are built from this user's login name.
		add("orders", row("OrderId", "o-" + id(), "OrderCode", "DD" + user.get("LoginName"), "BuyerId", id(), "OrderStatus", "3001",
				"CreatedOn", "2025-06-03T10:00:00"));
		add("orders", row("OrderId", "p-" + id(), "OrderCode", "DE" + user.get("LoginName"), "BuyerId", id(), "OrderStatus", "7002",
				"CreatedOn", "2025-06-04T10:00:00"));
		// One invoice line with status 102; the third invoice counter must read 1 and the first
		// must read 0.
		add("invoiceLines", row("UserId", id(), "InvoiceStatus", "102", "CompanyName", "李工钢贸"));
		logIn();
		MainActivity main = openUserTab().get();
		ListView list = (ListView) main.findViewById(R.id.userlist);
		assertEquals(user.get("LoginName"), text(main, R.id.userinfo_accountName));
		assertEquals("李工", text(main, R.id.userinfo_accountNick));

		// 个人积分: the balance (the cash records' sum), and its entry opens the points list
		final View points = expand(list, 0);
		// The balance arrives after the panel opens, so it is polled.
		waitUntil(() -> "350".equals(text(points, R.id.magicTextView1)));
		points.findViewById(R.id.list1Item1).performClick();
		started(main, PointsSystemActivity.class);

		// 订单信息: a badge per list from the order counts; an entry opens that list
		final View orders = expand(list, 1);
		// The order badges are looked up by numeric id. The wait checks that id 53 exists before
		// reading its text and visibility, because the badges only appear once the counts arrive.
		waitUntil(() -> main.findViewById(53) != null && "1".equals(text(main, 53)) && main.findViewById(53).isShown());
		assertEquals("1", text(main, 50));
		assertFalse(main.findViewById(51).isShown());
		orders.findViewById(R.id.list2Item1).performClick();
		// The first order entry must pass OrderState 100.
		assertEquals(100, started(main, UserBillInfoActivity2.class).getIntExtra("OrderState", 0));

		// 加工单 collapses at once and opens the processing orders
		expand(list, 2);
		started(main, Processing.class);
		assertEquals("0", text(main, 50));

		// 发票: the invoice counts per status
		final View invoices = expand(list, 4);
		waitUntil(() -> "1".equals(text(invoices, R.id.reipit_textview_number3)));
		assertEquals("0", text(invoices, R.id.reipit_textview_number1));

		// 基本信息: each entry opens its editor
		View info = expand(list, 5);
		info.findViewById(R.id.list4Item2).performClick();
		Intent ladings = started(main, UserFunctionActivity.class);
		// pseducode 1003 and the title are what the lading-person entry passes to
		// UserFunctionActivity.
		assertEquals(1003, ladings.getIntExtra("pseducode", 0));
		assertEquals("提货信息", ladings.getStringExtra("Title"));
		info.findViewById(R.id.list4Item6).performClick();
		assertEquals("公司信息", started(main, CompanyInfoActivity.class).getStringExtra("Title"));
		info.findViewById(R.id.list4Item7).performClick();
		started(main, ChangePasswordActivity.class);

		// the message button opens the messages and marks the user's messages read on the stand-in
		final Map<String, Object> message = row("RealJpushId", 900000 + (int) (System.nanoTime() % 90000), "Phone",
				user.get("LoginName"), "Title", "您的订单已发货", "SentTime", "2025-06-05T10:00:00", "MsgStatus", 0);
		add("messages", message);
		main.findViewById(R.id.img_user_messageInfo).performClick();
		started(main, MessageActivity.class);
		// This map is the row held in the store, so MsgStatus turning 1 here shows the server
		// changed that row in place.
		waitUntil(() -> Integer.valueOf(1).equals(message.get("MsgStatus")));
	}

	@Test
	public void afterLogoutEveryEntryAsksForTheLogin() {
		logIn();
		MainActivity main = openUserTab().get();
		main.findViewById(R.id.buttonIcon_setting).performClick();
		Intent settings = started(main, UserSettingActivity.class);
		// A RESULT_OK from the settings screen is what logs the user out: the login ripple must
		// show and the account header must hide.
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent());
		assertTrue(main.findViewById(R.id.LayoutRipple_login).isShown());
		assertFalse(main.findViewById(R.id.user_info).isShown());

		ListView list = (ListView) main.findViewById(R.id.userlist);
		View points = expand(list, 0);
		// Logged out, the points panel shows the not-logged-in text instead of a balance.
		assertEquals("您还未登录", text(points, R.id.magicTextView1));
		points.findViewById(R.id.list1Item1).performClick();
		started(main, MainLoginActivity.class);
		// Every entry must start MainLoginActivity instead of its own screen: these panel entries,
		// panel 3 on expanding alone, the message button and the login ripple.
		expand(list, 1).findViewById(R.id.list2Item3).performClick();
		started(main, MainLoginActivity.class);
		expand(list, 3);
		started(main, MainLoginActivity.class);
		expand(list, 4).findViewById(R.id.list3Item2).performClick();
		started(main, MainLoginActivity.class);
		expand(list, 5).findViewById(R.id.list4Item1).performClick();
		started(main, MainLoginActivity.class);
		main.findViewById(R.id.img_user_messageInfo).performClick();
		started(main, MainLoginActivity.class);
		main.findViewById(R.id.LayoutRipple_login).performClick();
		started(main, MainLoginActivity.class);
	}

	/** Opens the editor of one list from the 基本信息 panel, as the user does, and waits for its list. */
	private UserFunctionActivity openList(MainActivity main, int entry) {
		expand((ListView) main.findViewById(R.id.userlist), 5).findViewById(entry).performClick();
		Intent intent = started(main, UserFunctionActivity.class);
		final UserFunctionActivity editor = Robolectric.buildActivity(UserFunctionActivity.class, intent).setup().get();
		// size is -1 while the form is being rebuilt, so waiting for >= 0 waits for the first
		// complete load, even an empty one.
		waitUntil(() -> size(editor) >= 0);
		return editor;
	}

	private static RadioGroup entries(UserFunctionActivity editor) {
		// The radio group is the form's second child.
		return (RadioGroup) ((LinearLayout) editor.findViewById(R.id.LinearLayout_User_Function)).getChildAt(1);
	}

	/** Entries of the list on screen (a button and a divider each), -1 while it is being rebuilt. */
	private static int size(UserFunctionActivity editor) {
		LinearLayout form = (LinearLayout) editor.findViewById(R.id.LinearLayout_User_Function);
		// Four children mean the form is complete. Each entry takes two children of the group, a
		// button and a divider, so 6 children give 3 entries.
		return form.getChildCount() == 4 ? entries(editor).getChildCount() / 2 : -1;
	}

	/** Adds, renames and deletes an entry of one list; the stand-in's table follows each step. */
	private void editList(MainActivity main, int entry, final String table, final String textKey) {
		final UserFunctionActivity editor = openList(main, entry);
		EditText input = (EditText) editor.findViewById(R.id.editText);
		// A new user starts with an empty list.
		assertEquals(0, size(editor));

		// A blank text must be refused with a message and must add nothing to the store. Advancing
		// the main looper ten seconds runs the messages the step posted with a delay, before the
		// next step reads the screen.
		input.setText("  ");
		editor.findViewById(R.id.button1).performClick();
		waitUntil(() -> shows(editor, "输入框不能为空"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, count(table));

		input.setText("无锡市新区长江路1号");
		editor.findViewById(R.id.button1).performClick();
		// The store row, the rebuilt list and the success text may appear in any order, so one
		// wait covers all three.
		waitUntil(() -> count(table) == 1 && size(editor) == 1 && shows(editor, "新增成功"));
		RadioButton added = (RadioButton) entries(editor).getChildAt(0);
		// The entry's text gets a trailing semicolon, and the newly added entry is checked.
		assertEquals("无锡市新区长江路1号;", added.getText().toString());
		assertTrue(added.isChecked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		EditText field = (EditText) editor.findViewById(R.id.editText);
		field.setText("无锡市新区长江路2号");
		editor.findViewById(R.id.button3).performClick();
		// The rename is checked in the store on the given column of the user's first row.
		waitUntil(() -> "无锡市新区长江路2号".equals(SERVER.store.where(table, "UserId", id()).get(0).get(textKey)));
		waitUntil(() -> shows(editor, "修改成功"));
		assertEquals("无锡市新区长江路2号;", ((RadioButton) entries(editor).getChildAt(0)).getText().toString());

		// button2 deletes the checked entry; the store must empty and the text field must clear.
		editor.findViewById(R.id.button2).performClick();
		waitUntil(() -> count(table) == 0);
		assertEquals("", field.getText().toString());
		editor.findViewById(R.id.imageView_title_back).performClick();
		// The title bar's back button must finish the editor.
		assertTrue(editor.isFinishing());
	}

	@Test
	public void titlesLadingPersonsAndAddressesAreAddedRenamedAndDeleted() {
		logIn();
		MainActivity main = openUserTab().get();
		// Each list is paired with its store table and the column its entry text is saved in.
		editList(main, R.id.list4Item1, "companyTitles", "CompanyName");
		editList(main, R.id.list4Item2, "ladingPersons", "Remark");
		editList(main, R.id.list4Item3, "addresses", "AddressContext");
	}

	@Test
	public void aLadingPersonOrAddressSavedEmptyCanBeChosenAgain() {
		// Two rows per list, so the group holds children 0 and 2, the two buttons with a divider
		// between them.
		add("ladingPersons", row("UserLadingBill", "l1-" + id(), "UserId", id(), "Remark", "王师傅 苏B12345"));
		add("ladingPersons", row("UserLadingBill", "l2-" + id(), "UserId", id(), "Remark", "张师傅 苏B54321"));
		add("addresses", row("UserAddressId", "a1-" + id(), "UserId", id(), "AddressContext", "无锡市新区长江路1号"));
		add("addresses", row("UserAddressId", "a2-" + id(), "UserId", id(), "AddressContext", "无锡市锡山区东亭路8号"));
		logIn();
		MainActivity main = openUserTab().get();
		for (int entry : new int[] { R.id.list4Item2, R.id.list4Item3 }) {
			final UserFunctionActivity editor = openList(main, entry);
			waitUntil(() -> size(editor) == 2);
			EditText field = (EditText) editor.findViewById(R.id.editText);
			// After saving an empty text, choosing the second entry and then the first again must
			// leave the field empty.
			field.setText("");
			editor.findViewById(R.id.button3).performClick();
			entries(editor).getChildAt(2).performClick();
			entries(editor).getChildAt(0).performClick();
			assertEquals("", field.getText().toString());
		}
	}

	@Test
	public void savedAccountInfoRenamesTheHeader() {
		logIn();
		ActivityController<MainActivity> controller = openUserTab();
		MainActivity main = controller.get();
		main.findViewById(R.id.user_info).performClick();
		Intent request = started(main, UserInfoActivity.class);
		final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, request).setup().get();
		// The e-mail comes from this user's row, so it shows that the load has finished.
		waitUntil(() -> "li@example.com".equals(text(info, R.id.tv_companyUserInfo_item3)));
		assertEquals(user.get("LoginName"), text(info, R.id.tv_companyUserInfo_item1));
		assertEquals(user.get("LoginName"), text(info, R.id.tv_companyUserInfo_item4));
		assertEquals("李工", text(info, R.id.tv_companyUserInfo_item2));

		((EditText) info.findViewById(R.id.tv_companyUserInfo_item2)).setText("李经理");
		info.findViewById(R.id.button_companyUserInfo_submit).performClick();
		waitUntil(() -> shows(info, "修改成功"));
		// user is the same map that sits in the store's users table, so the server's save shows up
		// in it directly.
		assertEquals("李经理", user.get("NickName"));
		info.findViewById(R.id.imageView_title_back).performClick();
		// The editor was built as a controller of its own, so its result is handed back to the tab
		// by hand.
		shadowOf(main).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("李经理", text(main, R.id.userinfo_accountNick));

		// back on the tab later: the header reads the stored nickname again
		controller.pause().stop().restart().start().resume();
		assertEquals("李经理", text(main, R.id.userinfo_accountNick));
	}

	/** Saves that reach no server report no success: neither the last save's text nor the list's own. */
	@Test
	public void savesThatReachNoServerAreNotReportedDone() throws Exception {
		logIn();
		MainActivity main = openUserTab().get();
		final UserFunctionActivity titles = openList(main, R.id.list4Item1);
		main.findViewById(R.id.user_info).performClick();
		final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, started(main, UserInfoActivity.class)).setup().get();
		waitUntil(() -> "li@example.com".equals(text(info, R.id.tv_companyUserInfo_item3)));
		// One successful save first, then ten seconds of looper time so its success text is gone
		// before the failing saves.
		info.findViewById(R.id.button_companyUserInfo_submit).performClick();
		waitUntil(() -> shows(info, "修改成功"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		String server = UserBeans.IPAddress;
		// IPAddress is static, so every later request goes to deadAddress(); the finally restores
		// it so that later tests reach the server again.
		UserBeans.IPAddress = deadAddress();
		try {
			info.findViewById(R.id.button_companyUserInfo_submit).performClick();
			waitUntil(() -> shows(info, "服务器维护"));
			((EditText) titles.findViewById(R.id.editText)).setText("李工钢贸");
			titles.findViewById(R.id.button1).performClick();
			// Nothing may appear here, so instead of a waitUntil the test waits half a second,
			// idles the looper and then checks that no success text shows.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(shows(titles, "新增成功"));
		} finally {
			UserBeans.IPAddress = server;
		}
	}

	@Test
	public void companyInfoLoadsAndSaves() {
		// The company row is seeded before login so that the editor's first load finds it.
		add("companyInfos", row("UserId", id(), "CompanyName", "李工钢贸", "CompanyAddress", "无锡市", "ContactPerson", "李工",
				"Telephone", user.get("LoginName"), "CityFullName", "江苏省无锡市"));
		logIn();
		MainActivity main = openUserTab().get();
		expand((ListView) main.findViewById(R.id.userlist), 5).findViewById(R.id.list4Item6).performClick();
		final CompanyInfoActivity company = Robolectric.buildActivity(CompanyInfoActivity.class, started(main, CompanyInfoActivity.class))
				.setup().get();
		assertEquals("公司信息", text(company, R.id.tv_titleBar_Text));
		waitUntil(() -> "李工钢贸".equals(text(company, R.id.tv_companyInfo_item2)));
		assertEquals("无锡市", text(company, R.id.tv_companyInfo_item5));

		((EditText) company.findViewById(R.id.tv_companyInfo_item5)).setText("无锡市锡山区东亭路8号");
		company.findViewById(R.id.button_companyInfo_submit).performClick();
		waitUntil(() -> shows(company, "修改成功"));
		// Only the address was changed, so the saved row must keep the company name and carry the
		// new address.
		Map<String, Object> saved = SERVER.store.first("companyInfos", "UserId", id());
		assertEquals("无锡市锡山区东亭路8号", saved.get("CompanyAddress"));
		assertEquals("李工钢贸", saved.get("CompanyName"));
	}
}
