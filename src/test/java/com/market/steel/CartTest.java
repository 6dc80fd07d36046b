/*
 * Each test puts cart lines on the local shop server after logging in, opens a cart view (the main
 * screen's tab or the screen reached from a goods detail), acts through clicks and then waits
 * until the server's stored amounts and the drawn rows agree. Assertions read the app's static
 * state directly: Fragment_ShoppingCar.contents, toTalPrice and EdList, ShopingCarActivity.EdList
 * and UserBeans.ListData. Expected prices and stock come from the same store rows the server
 * answers with, so the tests follow changes to that data.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.market.tools.MySharedPreferences;

/** J06: the cart tab and the cart screen: rows and total, amount dialog, delete, empty cart, submit. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends UserTestCase {

	@Before
	public void storedFilters() throws Exception {
		GoodsListTest.freshStart("螺纹钢");
		logIn();
	}

	private static Map<String, Object> goods(String id) {
		// The goods row behind a cart line, source of the expected mill, stock, price and weight.
		return SERVER.store.first("spotGoods", "SpotGoodId", id);
	}

	/** Puts a line in this test's buyer's cart on the stand-in; the product id. */
	private String inCart(String product, int amount) {
		add("cartLines", row("BuyerId", id(), "ProductId", product, "Amount", amount));
		return product;
	}

	/** The tab host with the cart tab (购物车) shown, once its rows are drawn. */
	private MainActivity openCartTab(int rows) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 2 is the cart tab; the switch goes through TabHost's own code under RealTabHost.
		MainActivity.mTabHost.setCurrentTab(2);
		// Both the count and edText_detail7 are checked: an empty cart also draws one row, but
		// with btn_gotoshoping instead, so the count alone cannot tell them apart.
		waitUntil(() -> Fragment_ShoppingCar.contents != null && Fragment_ShoppingCar.contents.getChildCount() == rows
				&& Fragment_ShoppingCar.contents.getChildAt(0).findViewById(R.id.edText_detail7) != null);
		return main;
	}

	private static View line(int i) {
		// Reads the live container each time, so it returns the redrawn row after an update.
		return Fragment_ShoppingCar.contents.getChildAt(i);
	}

	@Test
	public void theTabShowsTheBuyersCartAndEditsAndEmptiesIt() {
		String coil = inCart("b2e0d000-0000-4000-8000-000000000001", 2);
		String bar = inCart("b2e0d000-0000-4000-8000-000000000007", 15);
		MainActivity main = openCartTab(2);
		// Rows come in the order the lines were added: the coil first, then the bar.
		assertEquals(goods(coil).get("SteelMill"), text(line(0), R.id.tv_detail1));
		assertEquals("2", text(line(0), R.id.edText_detail7));
		assertEquals("共 " + goods(bar).get("PieceNumber") + " 件", text(line(1), R.id.tv_detail7));
		assertEquals("￥" + goods(bar).get("UnitPrice"), text(line(1), R.id.tv_detail8));
		double total = 0;
		for (Object[] l : new Object[][] { { coil, 2 }, { bar, 15 } }) {
			Map<String, Object> g = goods((String) l[0]);
			// Per line, integer UnitPrice times amount times PieceWeight; e.g. 4000 * 2 * 2.5 =
			// 20000.
			total += ((Number) g.get("UnitPrice")).intValue() * (Integer) l[1] * ((Number) g.get("PieceWeight")).doubleValue();
		}
		assertEquals(total, Fragment_ShoppingCar.toTalPrice, 0.001);
		assertEquals(View.VISIBLE, main.findViewById(R.id.LinearLayout_shoppingcar_bottonbar).getVisibility());

		// the amount dialog: + and save
		line(0).findViewById(R.id.edText_detail7).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.dialog).getVisibility());
		assertEquals("2", text(main, R.id.input));
		// Raises the shown 2 to 3; nothing is saved until dialog_submit.
		main.findViewById(R.id.incress).performClick();
		main.findViewById(R.id.dialog_submit).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.dialog).getVisibility());
		waitUntil(() -> amountInCart(coil) == 3 && Fragment_ShoppingCar.contents.getChildCount() == 2
				&& "3".equals(text(line(0), R.id.edText_detail7)));
		// the total handed to the order screen and the stored rows follow the new amount
		double more = total + ((Number) goods(coil).get("UnitPrice")).intValue() * ((Number) goods(coil).get("PieceWeight")).doubleValue();
		waitUntil(() -> Math.abs(Fragment_ShoppingCar.toTalPrice - more) < 0.001);
		// Key "5" of the first stored row holds the amount as text.
		assertEquals("3", UserBeans.ListData.get(0).get("5").toString());
		// the next row's dialog starts at that row's amount, above the first row's 12 pieces
		line(1).findViewById(R.id.edText_detail7).performClick();
		assertEquals("15", text(main, R.id.input));
		// Cancel closes the dialog without saving, leaving 15.
		main.findViewById(R.id.dialog_cancel).performClick();

		// delete: the row goes on the stand-in and here; the order screen's amounts follow (J06 gap 1)
		line(1).findViewById(R.id.imageView_delete).performClick();
		waitUntil(() -> amountInCart(bar) == 0 && Fragment_ShoppingCar.contents.getChildCount() == 1
				&& line(0).findViewById(R.id.edText_detail7) != null);
		// EdList drops the deleted row's field, leaving only the coil's amount.
		assertEquals(1, Fragment_ShoppingCar.EdList.size());
		assertEquals("3", Fragment_ShoppingCar.EdList.get(0).getText().toString());
		line(0).findViewById(R.id.imageView_delete).performClick();
		// After the last delete the one remaining row is the empty-cart row, found by
		// btn_gotoshoping.
		waitUntil(() -> amountInCart(coil) == 0 && Fragment_ShoppingCar.contents.getChildCount() == 1
				&& line(0).findViewById(R.id.btn_gotoshoping) != null);
		assertEquals("购物车是空的", text(line(0), R.id.textView_item1));
		assertEquals(View.GONE, main.findViewById(R.id.LinearLayout_shoppingcar_bottonbar).getVisibility());

		// Set first so the assertFalse below shows that the button cleared it.
		UserBeans.IsActivity = true;
		line(0).findViewById(R.id.btn_gotoshoping).performClick();
		started(main, ClasssificationActivity.class);
		assertFalse(UserBeans.IsActivity);
	}

	@Test
	public void theDialogKeepsTheAmountBetweenOneAndTheStockAndSubmitNeedsALogin() {
		String product = inCart("b2e0d000-0000-4000-8000-000000000005", 1);
		String stock = String.valueOf(goods(product).get("PieceNumber"));
		MainActivity main = openCartTab(1);
		line(0).findViewById(R.id.edText_detail7).performClick();
		EditText input = (EditText) main.findViewById(R.id.input);
		// At 1 the minus button stays at 1.
		main.findViewById(R.id.decress).performClick();
		assertEquals("1", input.getText().toString());
		// a cleared field counts as 0
		input.setText("");
		main.findViewById(R.id.incress).performClick();
		assertEquals("1", input.getText().toString());
		input.setText("");
		main.findViewById(R.id.decress).performClick();
		assertEquals("1", input.getText().toString());
		// Typing 0 is corrected at once to 1, and 999 to the stock, before any button is pressed.
		input.setText("0");
		assertEquals("1", input.getText().toString());
		input.setText("999");
		assertEquals(stock, input.getText().toString());
		// At the stock the plus button stays put.
		main.findViewById(R.id.incress).performClick();
		assertEquals(stock, input.getText().toString());
		main.findViewById(R.id.dialog_submit).performClick();
		waitUntil(() -> amountInCart(product) == Integer.parseInt(stock));

		// Logged in, submit opens the order screen; started consumes that Intent so the next check
		// sees only the login screen.
		main.findViewById(R.id.shoppingCar_submit).performClick();
		started(main, ShopingCarSubmitActivity.class);
		// logged out meanwhile (the settings screen's logout clears the login)
		MySharedPreferences.getInstance(main).ClearAll();
		main.findViewById(R.id.shoppingCar_submit).performClick();
		started(main, MainLoginActivity.class);
	}

	@Test
	public void theCartScreenFromTheDetailEditsTheCartAndTheDetailsBadgeFollows() {
		String product = inCart("b2e0d000-0000-4000-8000-000000000008", 1);
		inCart("b2e0d000-0000-4000-8000-000000000009", 25);
		// Only used for its openDetail helper.
		GoodsDetailTest details = new GoodsDetailTest();
		SubClassification_info2 detail = details.openDetail(GoodsListTest.openFromHome().get(), SubClassification_info2.class);
		// The badge counts cart lines, two here, not the 26 pieces.
		waitUntil(() -> "2".equals(SubClassification_info2.badge_activity.getText().toString()));
		detail.findViewById(R.id.btn_Menu2).performClick();
		// The controller is kept so the lifecycle can be driven again below.
		ActivityController<ShopingCarActivity> controller = Robolectric.buildActivity(ShopingCarActivity.class,
				started(detail, ShopingCarActivity.class)).setup();
		ShopingCarActivity cart = controller.get();
		LinearLayout rows = (LinearLayout) cart.findViewById(R.id.shoppingCar_contents);
		waitUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(0).findViewById(R.id.edText_detail7) != null);
		assertEquals("购物车", text(cart, R.id.tv_titleBar_Text));

		rows.getChildAt(0).findViewById(R.id.edText_detail7).performClick();
		EditText input = (EditText) cart.findViewById(R.id.input);
		input.setText("");
		cart.findViewById(R.id.incress).performClick();
		assertEquals("1", input.getText().toString());
		input.setText("3");
		cart.findViewById(R.id.dialog_submit).performClick();
		waitUntil(() -> amountInCart(product) == 3 && "3".equals(text(rows.getChildAt(0), R.id.edText_detail7)));
		// This screen's total has no PieceWeight factor, unlike the tab's: UnitPrice times amount
		// per line.
		int total = ((Number) goods(product).get("UnitPrice")).intValue() * 3
				+ ((Number) goods("b2e0d000-0000-4000-8000-000000000009").get("UnitPrice")).intValue() * 25;
		waitUntil(() -> cart.toTalPrice == total);
		rows.getChildAt(1).findViewById(R.id.edText_detail7).performClick();
		assertEquals("25", text(cart, R.id.input));
		cart.findViewById(R.id.dialog_cancel).performClick();
		rows.getChildAt(1).findViewById(R.id.imageView_delete).performClick();
		waitUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.edText_detail7) != null);
		// back from the next screen: the cart is read again, the amounts J07 reads are this screen's rows
		controller.pause().stop().restart().start().resume();
		waitUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.edText_detail7) != null);
		assertEquals(1, ShopingCarActivity.EdList.size());
		// The list holds the very field in the row, not a copy.
		assertEquals(rows.getChildAt(0).findViewById(R.id.edText_detail7), ShopingCarActivity.EdList.get(0));

		cart.findViewById(R.id.imageView_title_back).performClick();
		// After the delete one line is left, and the detail's badge updates once the cart screen
		// closes.
		waitUntil(() -> "1".equals(SubClassification_info2.badge_activity.getText().toString()));
		assertTrue(cart.isFinishing());
	}
}
