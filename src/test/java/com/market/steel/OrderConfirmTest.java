/*
 * Tests the path from a shopping cart to orders. The cart lines and company titles a test puts
 * into SERVER.store are loaded by the confirmation screen, which totals them and lets the user
 * manage titles and pick a servicer. On submit, the server creates the orders. Afterwards the test
 * checks the orders table, the emptied cartLines and the started activity: a single order opens
 * its detail screen, and several open OverViewActivity with their ids. Stock counts in spotGoods
 * are saved before and restored after each test.
 */
package com.market.steel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J07: order confirmation from the cart, servicer pick, order creation and the payment overview. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest extends UserTestCase {

	/**
	 * Product ids are this prefix plus a two-character suffix, so inCart("01", 2) adds a line for
	 * GOODS + "01" with amount 2.
	 */
	private static final String GOODS = "b2e0d000-0000-4000-8000-0000000000";
	/**
	 * Maps each SpotGoodId to its PieceNumber; filled before a test and written back after it.
	 */
	private final Map<Object, Object> stock = new HashMap<Object, Object>();

	@Before
	public void keepStock() {
		synchronized (SERVER.store) {
			for (Map<String, Object> g : SERVER.store.table("spotGoods")) {
				stock.put(g.get("SpotGoodId"), g.get("PieceNumber"));
			}
		}
	}

	@After
	public void restoreStock() {
		synchronized (SERVER.store) {
			for (Map<String, Object> g : SERVER.store.table("spotGoods")) {
				g.put("PieceNumber", stock.get(g.get("SpotGoodId")));
			}
		}
	}

	private void title(String name) {
		// A random UserCompanyId keeps several titles for the same user distinct.
		add("companyTitles", row("UserCompanyId", UUID.randomUUID().toString(), "UserId", id(), "CompanyName", name,
				"TaxpayerNumber", "91320200MA1"));
	}

	private void inCart(String product, int amount) {
		add("cartLines", row("BuyerId", id(), "ProductId", GOODS + product, "Amount", amount));
	}

	private List<Map<String, Object>> myOrders() {
		synchronized (SERVER.store) {
			return SERVER.store.where("orders", "BuyerId", id());
		}
	}

	/** The cart screen (reached from a goods group) with its lines loaded, then its submit. */
	private shopingCarSubmit_2nd confirmFromCartScreen(int lines) {
		logIn();
		ShopingCarActivity cart = Robolectric.buildActivity(ShopingCarActivity.class).setup().get();
		// The cart's static EdList fills asynchronously, so it is polled until it holds as many
		// lines as were put into the store.
		waitUntil(() -> ShopingCarActivity.EdList.size() == lines);
		cart.findViewById(R.id.shoppingCar_submit).performClick();
		Intent intent = started(cart, shopingCarSubmit_2nd.class);
		final shopingCarSubmit_2nd confirm = Robolectric.buildActivity(shopingCarSubmit_2nd.class, intent).setup().get();
		final LinearLayout items = (LinearLayout) confirm.findViewById(R.id.LinearLayout_productItem);
		// Waiting for both the line views and the rl_head click listener ensures loading is done
		// before tests read totals or click rl_head.
		waitUntil(() -> items.getChildCount() == lines && confirm.findViewById(R.id.rl_head).hasOnClickListeners());
		return confirm;
	}

	@Test
	public void aCartBecomesAnOrderWithTheChosenTitleAndServicer() {
		title("无锡王工钢贸有限公司");
		inCart("01", 2);
		inCart("02", 1);
		final shopingCarSubmit_2nd confirm = confirmFromCartScreen(2);
		assertEquals("订单确认", text(confirm, R.id.tv_titleBar_Text));
		View first = ((LinearLayout) confirm.findViewById(R.id.LinearLayout_productItem)).getChildAt(0);
		assertEquals("热卷", text(first, R.id.tv_detail1));
		// tv_detail5 shows the amount put in the cart and tv_detail6 the unit price.
		assertEquals("2", text(first, R.id.tv_detail5));
		assertEquals("3950", text(first, R.id.tv_detail6));
		// 3950 x 2 x 24.5 + 3990 x 1 x 25.1
		assertEquals("￥293699.0", text(confirm, R.id.tv_orderSubmit_cost));
		// The count is the sum of the amounts, 2 + 1, not the number of lines.
		assertEquals("3", text(confirm, R.id.tv_NumberCount));
		final RadioGroup titles = (RadioGroup) ((LinearLayout) confirm.findViewById(R.id.linearlayout_company)).getChildAt(0);
		// The only title is checked by default, and its label ends in a semicolon.
		assertEquals("无锡王工钢贸有限公司;", text(titles, titles.getCheckedRadioButtonId()));
		assertEquals("业务员   : 李明 热卷冷轧客服", text(confirm, R.id.tv_change_man));

		// title management: a second title is added there; coming back reloads without doubling
		confirm.findViewById(R.id.btn_companyTitle).performClick();
		Intent manage = started(confirm, UserFunctionActivity.class);
		// Title management is opened as UserFunctionActivity with pseducode 1002.
		assertEquals(1002, manage.getIntExtra("pseducode", 0));
		// The second title is stored while management is open; the OK result with an empty result
		// extra is what makes the screen reload.
		title("无锡王工第二钢贸有限公司");
		shadowOf(confirm).receiveResult(manage, Activity.RESULT_OK, new Intent().putExtra("result", ""));
		waitUntil(() -> ((RadioGroup) ((LinearLayout) confirm.findViewById(R.id.linearlayout_company)).getChildAt(0)).getChildCount() == 4);
		// After the reload, the line count, total and piece count must be unchanged, which catches
		// lines being appended a second time.
		assertEquals(2, ((LinearLayout) confirm.findViewById(R.id.LinearLayout_productItem)).getChildCount());
		assertEquals("￥293699.0", text(confirm, R.id.tv_orderSubmit_cost));
		assertEquals("3", text(confirm, R.id.tv_NumberCount));

		// another servicer
		confirm.findViewById(R.id.rl_head).performClick();
		Intent pickMan = started(confirm, Shoping_Change_Man_Activity.class);
		Shoping_Change_Man_Activity picker = Robolectric.buildActivity(Shoping_Change_Man_Activity.class, pickMan).setup().get();
		final GridView grid = (GridView) picker.findViewById(R.id.gv_number);
		waitUntil(() -> grid.getAdapter() != null);
		// The picker lists two servicers with the current one pressed; clicking the second one
		// returns it and finishes the picker.
		assertEquals(2, grid.getAdapter().getCount());
		View li = grid.getAdapter().getView(0, null, grid);
		View chen = grid.getAdapter().getView(1, null, grid);
		assertEquals("李明", text(li, R.id.tv_number));
		assertTrue(li.findViewById(R.id.ll_number).isPressed());
		assertEquals("找货专员", text(chen, R.id.tv_name));
		grid.performItemClick(chen, 1, 1);
		assertTrue(picker.isFinishing());
		shadowOf(confirm).receiveResult(pickMan, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The chosen servicer replaces the default in tv_change_man.
		assertEquals("业务员   : 陈刚 找货专员", text(confirm, R.id.tv_change_man));

		confirm.findViewById(R.id.bt_bookingOrderSubmit).performClick();
		waitUntil(() -> confirm.isFinishing());
		assertEquals("下单成功，共生成1个订单", ShadowToast.getTextOfLatestToast());
		// The checked first title and the picked servicer go into one order with OrderStatus 3001,
		// and the buyer's cart lines are removed.
		Map<String, Object> order = myOrders().get(0);
		assertEquals(1, myOrders().size());
		assertEquals("3001", order.get("OrderStatus"));
		assertEquals("无锡王工钢贸有限公司", order.get("TaxpayerCompany"));
		assertEquals("d4000000-0000-4000-8000-000000000003", order.get("ServiceManagerId"));
		assertEquals(0, count("cartLines", "BuyerId", id()));

		// one order: its detail, awaiting payment
		Intent detailIntent = started(confirm, UserBillInfo_detailActivity.class);
		// A single order opens its detail screen, with the OrderCode as the code extra.
		assertEquals(order.get("OrderCode"), detailIntent.getStringExtra("code"));
		final UserBillInfo_detailActivity detail = Robolectric.buildActivity(UserBillInfo_detailActivity.class, detailIntent)
				.setup().get();
		waitUntil(() -> detail.findViewById(R.id.LinearLayout_info).isShown());
		assertEquals("中国工商银行上海宝山支行", text(detail, R.id.textView1));
		assertEquals(order.get("OrderCode"), text(detail, R.id.Item1));
		// CreatedOn is shown with its T separator replaced by a space and cut to 19 characters,
		// that is, date and time to the second without fractions.
		assertEquals(String.valueOf(order.get("CreatedOn")).replace('T', ' ').substring(0, 19), text(detail, R.id.Item3));
		assertTrue(detail.findViewById(R.id.bottomBar).isShown());
	}

	@Test
	public void withoutACompanyTitleTheOrderIsRefused() {
		inCart("01", 1);
		shopingCarSubmit_2nd confirm = confirmFromCartScreen(1);
		confirm.findViewById(R.id.bt_bookingOrderSubmit).performClick();
		// Idling the main looper lets the work posted by the click run before the toast is read.
		shadowOf(getMainLooper()).idle();
		assertEquals("请选择公司抬头", ShadowToast.getTextOfLatestToast());
		assertEquals(0, myOrders().size());
		assertEquals(1, count("cartLines", "BuyerId", id()));
	}

	@Test
	public void anOrderTheServerRefusesEndsTheWaitWithItsReason() {
		title("无锡王工钢贸有限公司");
		inCart("01", 1);
		shopingCarSubmit_2nd confirm = confirmFromCartScreen(1);
		// the title is deleted meanwhile (on another device)
		synchronized (SERVER.store) {
			SERVER.store.table("companyTitles").removeIf(t -> id().equals(t.get("UserId")));
		}
		confirm.findViewById(R.id.bt_bookingOrderSubmit).performClick();
		final Dialog wait = ShadowDialog.getLatestDialog();
		waitUntil(() -> !wait.isShowing());
		assertEquals("请选择公司抬头", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		assertEquals(0, myOrders().size());
	}

	@Test
	public void aCartOfTwoSellersFromTheCartTabOpensThePaymentOverviewOfBothOrders() {
		title("无锡王工钢贸有限公司");
		inCart("01", 1);
		inCart("07", 2);
		logIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.mTabHost.setCurrentTab(2);
		// The cart tab, tab 2, uses Fragment_ShoppingCar, whose static EdList is null until
		// loaded; hence the null check before the size.
		waitUntil(() -> Fragment_ShoppingCar.EdList != null && Fragment_ShoppingCar.EdList.size() == 2);
		main.get().findViewById(R.id.shoppingCar_submit).performClick();
		Intent intent = started(main.get(), ShopingCarSubmitActivity.class);
		// This path goes through ShopingCarSubmitActivity rather than shopingCarSubmit_2nd.
		final ShopingCarSubmitActivity confirm = Robolectric.buildActivity(ShopingCarSubmitActivity.class, intent).setup().get();
		final LinearLayout items = (LinearLayout) confirm.findViewById(R.id.LinearLayout_productItem);
		// Once loaded, the total must be 3950 × 1 × 24.5 = 96775 plus 3620 × 2 × 2.1 = 15204,
		// giving 111979.
		waitUntil(() -> items.getChildCount() == 2 && confirm.findViewById(R.id.rl_head).hasOnClickListeners());
		// 3950 x 1 x 24.5 + 3620 x 2 x 2.1
		assertEquals("￥111979.0", text(confirm, R.id.tv_orderSubmit_cost));
		// back from title management the lines are counted once again, not twice
		final View titles = ((LinearLayout) confirm.findViewById(R.id.linearlayout_company)).getChildAt(0);
		confirm.findViewById(R.id.btn_companyTitle).performClick();
		shadowOf(confirm).receiveResult(started(confirm, UserFunctionActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", ""));
		// The title RadioGroup is rebuilt on reload, so a different object at index 0 marks the
		// reload as done.
		waitUntil(() -> ((LinearLayout) confirm.findViewById(R.id.linearlayout_company)).getChildAt(0) != titles);
		assertEquals("￥111979.0", text(confirm, R.id.tv_orderSubmit_cost));
		assertEquals("3", text(confirm, R.id.tv_NumberCount));

		confirm.findViewById(R.id.bt_bookingOrderSubmit).performClick();
		waitUntil(() -> confirm.isFinishing());
		// Lines from two sellers give two orders, and the overview intent carries both ids in
		// orderIds.
		assertEquals(2, myOrders().size());
		Intent overviewIntent = started(confirm, OverViewActivity.class);
		assertEquals(2, overviewIntent.getStringArrayListExtra("orderIds").size());
		final OverViewActivity overview = Robolectric.buildActivity(OverViewActivity.class, overviewIntent).setup().get();
		final LinearLayout body = (LinearLayout) overview.findViewById(R.id.body);
		// There is one body child per order, and each shows the same bank data and the checked
		// title.
		waitUntil(() -> body.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			assertEquals("中国工商银行上海宝山支行", text(body.getChildAt(i), R.id.textView1));
			assertEquals("1001 2345 0900 0123 456", text(body.getChildAt(i), R.id.textView3));
			assertEquals("无锡王工钢贸有限公司", text(body.getChildAt(i), R.id.cmpTitle));
		}
		// The first card's amount is the first order's TotalMoney with a ￥ prefix.
		assertEquals("￥" + myOrders().get(0).get("TotalMoney"), text(body.getChildAt(0), R.id.orderMoney));
		overview.findViewById(R.id.phoneNumber_man).performClick();
		// Clicking phoneNumber_man must dial the servicer's number.
		assertEquals("13761234501", dialled(overview));

		// the screenshot keeps the bank data as a picture
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// A missing Pictures directory counts as zero files, so even the first screenshot yields
		// before + 1.
		int before = pictures.exists() ? pictures.list().length : 0;
		overview.findViewById(R.id.screenshot).performClick();
		assertEquals(before + 1, pictures.list().length);
		assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServicerPhoneOfAnOverviewStillLoadingDialsNothing() {
		Intent intent = new Intent().putStringArrayListExtra("orderIds", new ArrayList<String>(Arrays.asList("DD-none")));
		OverViewActivity overview = Robolectric.buildActivity(OverViewActivity.class, intent).setup().get();
		overview.findViewById(R.id.phoneNumber_man).performClick();
		assertNull(shadowOf(overview).getNextStartedActivity());
	}
}
