/*
 * Drives the invoice screens through Robolectric against the rows in SERVER.store. The company
 * list leads into Receipt00, whose checked lines go to RecipitSubmitActivity, which can pick
 * another address through RecipitAddressActivity and then writes the application into the
 * invoiceLines table. Before each test the user is logged in through the preferences and
 * UserBeans, and that user's invoiceLines rows are snapshotted. After each test the snapshots are
 * written back into the same row maps, so an application made by one test does not change what the
 * next one sees. The later-status screens are opened directly with the extras the user centre
 * passes, and a completed order reaches Receipt00 through UserBillInfo_detailActivity.
 */
package com.market.steel_secondAround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.market.AppTestCase;
import com.market.steel.R;
import com.market.steel.TransportActivity;
import com.market.steel.UserBeans;
import com.market.steel.UserBillInfoActivity2;
import com.market.steel.UserBillInfo_detailActivity;
import com.market.tools.MySharedPreferences;

/** J20: invoices to apply for per company, the application, and the lists of the later statuses. */
@RunWith(RobolectricTestRunner.class)
public class RecipitListActivityTest extends AppTestCase {

	/**
	 * logIn stores this user id in the preferences and UserBeans, and the snapshot selects the
	 * invoiceLines rows on it.
	 */
	private static final String USER = "3f6c1d2a-8b4e-4f7a-9c21-5e8d7b6a4c10";
	/**
	 * HONGDA is the first company row and the Company extra; PUDONG is the address the
	 * confirmation screen starts with and WUXI the other one the user can pick.
	 */
	private static final String HONGDA = "上海宏达钢铁贸易有限公司";
	private static final String PUDONG = "上海市浦东新区世纪大道100号 张先生 13800138000";
	private static final String WUXI = "无锡市梁溪区中山路300号 财务部 0510-82345678";

	/**
	 * Maps each live row to a copy of its content. The restore only iterates the entries, so rows
	 * whose content changed during a test, and whose hash codes therefore changed, are still
	 * reached.
	 */
	private final Map<Map<String, Object>, Map<String, Object>> saved = new LinkedHashMap<Map<String, Object>, Map<String, Object>>();

	/** Logged in as the seeded user; the tab host copies the stored user id into UserBeans at start. */
	@Before
	public void logIn() {
		// The key is the row object the store holds, not a copy, so the restore can write back
		// into that same map.
		for (Map<String, Object> line : SERVER.store.where("invoiceLines", "UserId", USER)) {
			// The copy is taken before the test runs, so it holds the row as seeded.
			saved.put(line, new LinkedHashMap<String, Object>(line));
		}
		// Login flag, user id, login name and device id are committed before any activity is
		// built, so screens that read them at creation see the logged-in state.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putBoolean("LogInState", true)
				.putString("UserId", USER).putString("LoginName", "13800138000").putString("DeviceId", "jobs6-device").commit();
		// Set directly as well, because the screens here are built without the tab host that would
		// otherwise copy the id in.
		UserBeans.setUserId(USER);
	}

	@After
	public void restoreLines() {
		for (Map.Entry<Map<String, Object>, Map<String, Object>> e : saved.entrySet()) {
			// Clearing the row first removes fields the test added, and refilling the same
			// instance keeps the store's reference valid.
			e.getKey().clear();
			e.getKey().putAll(e.getValue());
		}
	}

	/** A finger tap (down, up) on the view. */
	private static void tap(View v) {
		// Down and up share one timestamp, so the pair arrives as a single quick tap rather than a
		// long press.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs the work the view posts to the main looper after ACTION_UP, such as its click
		// handling, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The values of one id over the rows of a LinearLayout of lines. */
	private static List<String> column(LinearLayout rows, int id) {
		List<String> out = new ArrayList<String>();
		// One entry per child row, in layout order.
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(text(rows.getChildAt(i), id));
		}
		return out;
	}

	/** Opens the company list as the user-centre row does and taps the company's row into Receipt00. */
	private ActivityController<Receipt00> openCompany(String company) {
		// A plain explicit Intent is used, because the company list needs no extras.
		RecipitListActivity companies = Robolectric.buildActivity(RecipitListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecipitListActivity.class)).setup().get();
		final ListView list = (ListView) companies.findViewById(R.id.listView1);
		// The rows load asynchronously, so the wait is for the two companies this user's data
		// gives.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built through the adapter rather than read from the ListView's children,
			// and each row's own click listener starts Receipt00.
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.item1).equals(company)) {
				row.performClick();
			}
		}
		// Takes the earliest recorded start that has not yet been read.
		Intent next = shadowOf(companies).getNextStartedActivity();
		assertEquals(Receipt00.class.getName(), next.getComponent().getClassName());
		assertEquals(company, next.getStringExtra("Company"));
		// The controller is returned rather than the activity, so a test can later drive Receipt00
		// through stop and restart.
		ActivityController<Receipt00> controller = Robolectric.buildActivity(Receipt00.class, next).setup();
		final LinearLayout lines = (LinearLayout) controller.get().findViewById(R.id.LinearLayout_ReceiptItem);
		// Waits for at least one invoice line; the callers assert the exact rows.
		waitUntil(() -> lines.getChildCount() > 0);
		return controller;
	}

	@Test
	public void companiesListTheirBillableTotals() {
		RecipitListActivity companies = Robolectric.buildActivity(RecipitListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecipitListActivity.class)).setup().get();
		final ListView list = (ListView) companies.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View hongda = list.getAdapter().getView(0, null, list);
		assertEquals(HONGDA, text(hongda, R.id.item1));
		// item2 is the weight total of the company's billable lines.
		assertEquals("123.670", text(hongda, R.id.item2));
		// The money total is the sum of the two line amounts Receipt00 shows: 290799.00 +
		// 199699.50 = 490498.50.
		assertEquals("490498.50", text(hongda, R.id.item4));
		assertEquals("2笔待申请开票", text(hongda, R.id.item5));
		View wuxi = list.getAdapter().getView(1, null, list);
		assertEquals("无锡恒远金属材料有限公司", text(wuxi, R.id.item1));
		// The row's image button also opens the invoice lines with the company name as extra; only
		// that extra is checked here.
		wuxi.findViewById(R.id.imageButton1).performClick();
		assertEquals("无锡恒远金属材料有限公司", shadowOf(companies).getNextStartedActivity().getStringExtra("Company"));
	}

	@Test
	public void anInvoiceIsAppliedForWithAChosenAddress() {
		ActivityController<Receipt00> controller = openCompany(HONGDA);
		Receipt00 receipt = controller.get();
		LinearLayout lines = (LinearLayout) receipt.findViewById(R.id.LinearLayout_ReceiptItem);
		// Both billable lines belong to the same order number.
		assertEquals(Arrays.asList("DD202505100007", "DD202505100007"), column(lines, R.id.Item1));
		assertEquals(Arrays.asList("290799.00", "199699.50"), column(lines, R.id.Item11));
		assertEquals(Arrays.asList("2025-05-15 17:00:00", "2025-05-15 17:00:00"), column(lines, R.id.Item12));
		assertEquals("123.670", text(receipt.findViewById(android.R.id.content), R.id.textView_receipt_totalweight));
		// The submit bar shows on this to-apply screen; openStatus asserts it hidden on the status
		// screens.
		assertEquals(View.VISIBLE, receipt.findViewById(R.id.Linearlayout_receipt_submitbar).getVisibility());

		// Only the first line is checked, because the second is a current-month line that cannot
		// be checked (see the next test).
		tap(lines.getChildAt(0).findViewById(R.id.checkBox1));
		// item3 is the apply action and starts the confirmation with the company as extra.
		receipt.findViewById(R.id.item3).performClick();
		Intent next = shadowOf(receipt).getNextStartedActivity();
		assertEquals(RecipitSubmitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HONGDA, next.getStringExtra("Company"));

		// The confirmation: the checked line, its total and the address last used for the company.
		RecipitSubmitActivity submit = Robolectric.buildActivity(RecipitSubmitActivity.class, next).setup().get();
		final ListView list = (ListView) submit.findViewById(R.id.listView1);
		assertEquals("确认发票信息", text(submit.findViewById(android.R.id.content), R.id.tv_titleBar_Text));
		// The total is printed as an unformatted double, 290799.0, while the list row formats the
		// same amount with two decimals.
		assertEquals("290799.0", text(submit.findViewById(android.R.id.content), R.id.textView_totalMoney));
		// Two adapter items: the address header at position 0, then the one checked line at
		// position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("￥290799.00", text(list.getAdapter().getView(1, null, list), R.id.textView7));
		assertEquals("73.620吨", text(list.getAdapter().getView(1, null, list), R.id.textView9));
		final View header = list.getAdapter().getView(0, null, list);
		// The last-used address arrives after a load, so the header text is polled until it equals
		// PUDONG.
		waitUntil(() -> text(header, R.id.textView1).equals(PUDONG));

		// Another address is picked from the user's list, the current one marked.
		header.performClick();
		// Started for a result, so the chosen address comes back through the submit screen's
		// result callback.
		ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
		assertEquals(RecipitAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
		Activity addresses = Robolectric.buildActivity(RecipitAddressActivity.class, pick.intent).setup().get();
		final ListView options = (ListView) addresses.findViewById(R.id.listView1);
		waitUntil(() -> options.getAdapter().getCount() == 2);
		View first = options.getAdapter().getView(0, null, options);
		View second = options.getAdapter().getView(1, null, options);
		assertEquals(PUDONG, text(first, R.id.textView1));
		// imageView1 marks the address currently in use: shown on PUDONG, hidden on WUXI.
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.imageView1).getVisibility());
		// Picking the second address finishes the picker with RESULT_OK.
		options.performItemClick(second, 1, 1);
		assertTrue(addresses.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
		// The picker's result Intent is handed back to the submit screen by hand, because the two
		// activities were built separately.
		shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		assertEquals(WUXI, text(header, R.id.textView1));

		submit.findViewById(R.id.button_submit).performClick();
		// Submitting sends the application and finishes the screen on success, so the wait is on
		// finishing.
		waitUntil(submit::isFinishing);
		assertEquals("申请发票成功", ShadowToast.getTextOfLatestToast());
		// This is the row of the checked 290799.00 line.
		Map<String, Object> applied = SERVER.store.first("invoiceLines", "OrderDetailId", "b8000000-0000-4000-8000-000000000008");
		// Status "101" is the code openStatus later uses for the applying list.
		assertEquals("101", applied.get("InvoiceStatus"));
		assertEquals(WUXI, applied.get("AddressContext"));
		// Account equals the LoginName stored by logIn.
		assertEquals("13800138000", applied.get("Account"));

		// Back on the list, which reloads on start: only the current-month line is left.
		controller.pause().stop().restart().start().resume();
		waitUntil(() -> lines.getChildCount() == 1);
		assertEquals(Arrays.asList("199699.50"), column(lines, R.id.Item11));
	}

	@Test
	public void onlyPastMonthLinesCanBeCheckedAndOneIsNeeded() {
		Receipt00 receipt = openCompany(HONGDA).get();
		LinearLayout lines = (LinearLayout) receipt.findViewById(R.id.LinearLayout_ReceiptItem);
		CheckBox open = (CheckBox) lines.getChildAt(0).findViewById(R.id.checkBox1);
		CheckBox current = (CheckBox) lines.getChildAt(1).findViewById(R.id.checkBox1);

		// With nothing checked, apply shows a toast and starts no activity.
		receipt.findViewById(R.id.item3).performClick();
		assertEquals("请选择至少一项", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(receipt).getNextStartedActivity());

		// The current-month checkbox ignores the tap, and tapping the row shows the toast telling
		// the user to apply next month.
		tap(current);
		assertFalse(current.isChecked());
		lines.getChildAt(1).performClick();
		assertEquals("当月发票请您在下个月申请", ShadowToast.getTextOfLatestToast());

		// Select all checks every checkable line and turns into 取消, which clears them again.
		receipt.findViewById(R.id.item2).performClick();
		assertEquals("取消", text(receipt.findViewById(android.R.id.content), R.id.textView2));
		assertTrue(open.isChecked());
		assertFalse(current.isChecked());
		receipt.findViewById(R.id.item2).performClick();
		assertEquals("全选", text(receipt.findViewById(android.R.id.content), R.id.textView2));
		assertFalse(open.isChecked());
		// After select all is cancelled nothing is checked again, so apply starts nothing.
		receipt.findViewById(R.id.item3).performClick();
		assertNull(shadowOf(receipt).getNextStartedActivity());

		// Unchecking a line after select all resets the label.
		receipt.findViewById(R.id.item2).performClick();
		// Unchecking one line while all are selected sets textView2 back to 全选.
		tap(open);
		assertFalse(open.isChecked());
		assertEquals("全选", text(receipt.findViewById(android.R.id.content), R.id.textView2));
	}

	@Test
	public void aCompletedOrderOpensTheInvoiceLinesOfItsCompany() {
		// OrderState 103 with its title opens the list of completed orders.
		Intent intent = new Intent().putExtra("OrderState", 103).putExtra("title", "已完成");
		UserBillInfoActivity2 done = Robolectric.buildActivity(UserBillInfoActivity2.class, intent).setup()
				.windowFocusChanged(true).get();
		final ListView list = (ListView) done.findViewById(R.id.listview);
		// Waits for at least one data row beyond whatever header and footer views the list
		// carries.
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position getHeaderViewsCount() is the first data row in the header-wrapped adapter.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals("DD202505100007", next.getStringExtra("code"));
		// The state is passed as the string "7002", not as an int.
		assertEquals("7002", next.getStringExtra("state"));

		UserBillInfo_detailActivity detail = Robolectric.buildActivity(UserBillInfo_detailActivity.class, next).setup().get();
		// backToShoping opens Receipt00 with the order's company as the Company extra.
		detail.findViewById(R.id.backToShoping).performClick();
		Intent invoices = shadowOf(detail).getNextStartedActivity();
		assertEquals(Receipt00.class.getName(), invoices.getComponent().getClassName());
		assertEquals(HONGDA, invoices.getStringExtra("Company"));
		Receipt00 receipt = Robolectric.buildActivity(Receipt00.class, invoices).setup().get();
		final LinearLayout lines = (LinearLayout) receipt.findViewById(R.id.LinearLayout_ReceiptItem);
		// The same two HONGDA lines appear as when Receipt00 is reached through the company list.
		waitUntil(() -> lines.getChildCount() == 2);
		assertEquals(Arrays.asList(HONGDA, HONGDA), column(lines, R.id.Item2));
	}

	/** Opens an invoice-status list as the user-centre invoice panel does and waits for its lines. */
	private Activity openStatus(Class<? extends Activity> screen, String title, String code, final int count) {
		// Title and pseducode are the extras the user-centre panel passes; pseducode carries the
		// status code "101", "102" or "103".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("Title", title);
		intent.putExtra("pseducode", code);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		final LinearLayout lines = (LinearLayout) activity.findViewById(R.id.LinearLayout_ReceiptItem);
		// Waits for the exact line count, so a screen that lists too many or too few lines times
		// out here.
		waitUntil(() -> lines.getChildCount() == count);
		assertEquals(title, text(activity.findViewById(android.R.id.content), R.id.tv_titleBar_Text));
		// Status screens hide the submit bar that Receipt00 shows.
		assertEquals(View.GONE, activity.findViewById(R.id.Linearlayout_receipt_submitbar).getVisibility());
		return activity;
	}

	private static int stamp(View line) {
		// Reads, through the Robolectric drawable shadow, the resource id the line's status image
		// was created from, so the stamp can be compared with an R.drawable constant.
		return shadowOf(((ImageView) line.findViewById(R.id.imageView_receipt)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void laterStatusesListTheirLinesAndIssuedOnesTheirLogistics() {
		LinearLayout applying = (LinearLayout) openStatus(Receipt01_02.class, "申请发票中", "101", 1)
				.findViewById(R.id.LinearLayout_ReceiptItem);
		assertEquals(Arrays.asList("DD202504020012"), column(applying, R.id.Item1));
		// "101" lines carry the waiting stamp, and "102" lines the pass stamp.
		assertEquals(R.drawable.img_receipt_waiting, stamp(applying.getChildAt(0)));

		LinearLayout approved = (LinearLayout) openStatus(Receipt01_02.class, "待开发票", "102", 1)
				.findViewById(R.id.LinearLayout_ReceiptItem);
		assertEquals(Arrays.asList("DD202503280013"), column(approved, R.id.Item1));
		assertEquals(Arrays.asList("251100.00"), column(approved, R.id.Item11));
		assertEquals(R.drawable.img_receipt_pass, stamp(approved.getChildAt(0)));

		// "103" uses Receipt03, which also hides its Title_header.
		Activity issued = openStatus(Receipt03.class, "已开发票", "103", 3);
		LinearLayout lines = (LinearLayout) issued.findViewById(R.id.LinearLayout_ReceiptItem);
		assertEquals(View.GONE, issued.findViewById(R.id.Title_header).getVisibility());
		// On this screen Item12 holds the invoice number rather than a time.
		assertEquals(Arrays.asList("FP202505001", "FP202505002", "FP202504003"), column(lines, R.id.Item12));
		assertEquals(Arrays.asList("187872.00", "114345.00", "64902.00"), column(lines, R.id.Item11));
		// The logistics button shows on the first issued line but not on the third.
		assertEquals(View.VISIBLE, lines.getChildAt(0).findViewById(R.id.button_wuliu).getVisibility());
		assertEquals(View.GONE, lines.getChildAt(2).findViewById(R.id.button_wuliu).getVisibility());

		lines.getChildAt(0).findViewById(R.id.button_wuliu).performClick();
		Intent logistics = shadowOf(issued).getNextStartedActivity();
		assertEquals(TransportActivity.class.getName(), logistics.getComponent().getClassName());
		// The invoice number, not the order code, is passed to TransportActivity as "order".
		assertEquals("FP202505001", logistics.getStringExtra("order"));
	}
}
