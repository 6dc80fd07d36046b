/*
 * Checks the goods detail screens against the goods SERVER holds. SubClassification_info2 is
 * reached logged in from the home tab and SubClassification_info logged out from the cart tab. The
 * list screen is reached and awaited through GoodsListTest's static helpers, after storedFilters
 * seeds 上海 and 螺纹钢. openDetail opens the wanted row and records its group id and that group's
 * in-stock goods, so later assertions compare rendered row i with goods entry i. The tests cover
 * cart adds and the badge, the logged-out and closed-market refusals, and following.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** J05: the goods detail: the group's rows, add to cart with the badge, the closed market, follow. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends UserTestCase {

	/** The group shown, and its goods in stock as the stand-in holds them. */
	private String group;
	/**
	 * Set by openDetail: the group's goods with PieceNumber above zero, in the store's order,
	 * which the detail's rows must follow.
	 */
	private List<Map<String, Object>> goods;

	@Before
	public void storedFilters() throws Exception {
		// Reuses the list tests' start: UserBeans reset and cached cities, city and category in
		// the preferences.
		GoodsListTest.freshStart("螺纹钢");
	}

	/** From the list of the given start, taps the 沙钢 Φ12*9m row of 上海 and waits for the detail's rows. */
	<T extends Activity> T openDetail(ClasssificationActivity list, Class<T> screen) {
		// Waits for the whole first list before scanning, so the row search sees every row.
		GoodsListTest.waitRows(list, GoodsListTest.groups(GoodsListTest.SHANGHAI, "CategoryName", "螺纹钢"));
		int p = 0;
		// A linear scan for the first row whose item3 and item1 cells match. If none does, the
		// scan runs past the last row and fails.
		while (!"沙钢".equals(GoodsListTest.cell(list, p, R.id.class_item3)) || !"Φ12*9m".equals(GoodsListTest.cell(list, p, R.id.class_item1))) {
			p++;
		}
		row(GoodsListTest.results(list), p).performClick();
		Intent intent = started(list, screen);
		// The "ID" extra holds the group id used to pick that group's goods from the store.
		group = intent.getStringExtra("ID");
		goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : SERVER.store.where("spotGoods", "SpotGoodGroupId", group)) {
			// Read through Number, so whichever boxed numeric type the store holds is accepted.
			if (((Number) g.get("PieceNumber")).intValue() > 0) {
				goods.add(g);
			}
		}
		T detail = Robolectric.buildActivity(screen, intent).setup().get();
		// The content holds one header child at index 0 and one body per in-stock good, which is
		// why body(i) reads child 1 + i.
		waitUntil(() -> content(detail).getChildCount() == 1 + goods.size());
		return detail;
	}

	static LinearLayout content(Activity detail) {
		return (LinearLayout) detail.findViewById(R.id.linearLayout_content_detial);
	}

	static View body(Activity detail, int i) {
		return content(detail).getChildAt(1 + i);
	}

	private static int icon(Activity detail) {
		// getCreatedFromResId returns the resource id the heart drawable was loaded from, for
		// comparison with R.drawable ids.
		return shadowOf(((ImageView) detail.findViewById(R.id.imgbtn_like)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theGroupsGoodsCanBePutInTheCartUpToTheStockAndTheBadgeCountsTheCart() {
		logIn();
		SubClassification_info2 detail = openDetail(GoodsListTest.openFromHome().get(), SubClassification_info2.class);
		Map<String, Object> seller = SERVER.store.first("sellers", "SellerId",
				SERVER.store.first("spotGoodGroups", "SpotGoodGroupId", group).get("SellerId"));
		// The header child shows the group's seller, looked up through the group's SellerId.
		assertEquals(seller.get("CompanyName"), text(content(detail).getChildAt(0), R.id.detail_head1));
		assertEquals(seller.get("Telephone"), text(content(detail).getChildAt(0), R.id.detail_head3));
		for (int i = 0; i < goods.size(); i++) {
			View body = body(detail, i);
			assertEquals(String.valueOf(goods.get(i).get("UnitPrice")), text(body, R.id.tv_detail8));
			assertEquals(String.valueOf(goods.get(i).get("PieceNumber")), text(body, R.id.tv_detail7));
			// Any non-zero UnitPriceRebate shows the rebate icon; zero hides it.
			boolean rebate = ((Number) goods.get(i).get("UnitPriceRebate")).intValue() != 0;
			assertEquals(rebate ? View.VISIBLE : View.GONE, body.findViewById(R.id.img_returnPrice).getVisibility());
		}

		View first = body(detail, 0);
		// The add button's tag holds the good's SpotGoodId, which the cart lookups use.
		Object product = first.findViewById(R.id.imgbt_detail_addingtocar).getTag();
		assertEquals(goods.get(0).get("SpotGoodId"), product);
		((EditText) first.findViewById(R.id.editText_number)).setText("2");
		first.findViewById(R.id.imgbt_detail_addingtocar).performClick();
		waitUntil(() -> amountInCart(product) == 2 && SubClassification_info2.badge_activity.getVisibility() == View.VISIBLE);
		// The badge reads "1" after two pieces, so it counts cart lines, not pieces.
		assertEquals("1", SubClassification_info2.badge_activity.getText().toString());
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

		// the amount is held to the stock, here and on the stand-in
		EditText amount = (EditText) first.findViewById(R.id.editText_number);
		amount.setText("9999");
		String stock = text(first, R.id.tv_detail7);
		// The amount field holds itself to the stock as soon as text is set: 9999 becomes the
		// tv_detail7 value.
		assertEquals(stock, amount.getText().toString());
		first.findViewById(R.id.imgbt_detail_addingtocar).performClick();
		// The second add leaves the cart at exactly the stock, not 2 plus the stock, so the server
		// holds the cart amount to the stock too.
		waitUntil(() -> amountInCart(product) == Integer.parseInt(stock));
		amount.setText("");
		// Clearing the field puts back 1, the smallest amount.
		assertEquals("1", amount.getText().toString());
	}

	@Test
	public void loggedOutTheAddOpensTheLoginAndAClosedMarketRefusesTheAdd() {
		// logged out, from the cart tab's 去逛逛 (the plain detail screen)
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The cart tab's content arrives later, so the button is awaited before the tap.
		MainActivity.mTabHost.setCurrentTab(2);
		waitUntil(() -> main.findViewById(R.id.btn_gotoshoping) != null);
		main.findViewById(R.id.btn_gotoshoping).performClick();
		ClasssificationActivity list = GoodsListTest.show(started(main, ClasssificationActivity.class)).get();
		SubClassification_info plain = openDetail(list, SubClassification_info.class);
		body(plain, 0).findViewById(R.id.imgbt_detail_addingtocar).performClick();
		// Logged out, the add opens CopyOfMainLoginActivity instead of calling the cart.
		started(plain, CopyOfMainLoginActivity.class);

		logIn();
		SERVER.setMarketOpen(false);
		// The finally block reopens the market even when an assertion fails, so later tests start
		// with it open.
		try {
			SubClassification_info2 detail = openDetail(GoodsListTest.openFromHome().get(), SubClassification_info2.class);
			View add = body(detail, 0).findViewById(R.id.imgbt_detail_addingtocar);
			// When closed, the add button shows the w8ingopen background, and a tap raises the
			// 暂未开市 alert without touching the cart.
			assertEquals(R.drawable.w8ingopen, shadowOf(add.getBackground()).getCreatedFromResId());
			add.performClick();
			SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("暂未开市", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
			assertEquals(0, amountInCart(add.getTag()));
		} finally {
			SERVER.setMarketOpen(true);
		}
	}

	@Test
	public void followAndUnfollowChangeTheStandInsFollowsAndTheHeart() {
		SubClassification_info2 detail = openDetail(GoodsListTest.openFromHome().get(), SubClassification_info2.class);
		detail.findViewById(R.id.btn_Menu3).performClick();
		// Logged out, the heart opens MainLoginActivity and no follow is made.
		started(detail, MainLoginActivity.class);

		logIn();
		detail.findViewById(R.id.btn_Menu3).performClick();
		// The heart press is answered asynchronously, so the wait needs both the server row and
		// the filled heart.
		waitUntil(() -> count("follows") == 1 && icon(detail) == R.drawable.img_info_foucs2);
		Map<String, Object> f = SERVER.store.where("follows", "UserId", id()).get(0);
		// The follow takes its size and mill from the group's first in-stock good, and its city
		// from the stored 上海.
		assertEquals(goods.get(0).get("SizeName") + "/" + goods.get(0).get("SteelMill"), f.get("SizeName") + "/" + f.get("OrginName"));
		assertEquals("上海", f.get("CityName"));

		detail.findViewById(R.id.btn_Menu3).performClick();
		// A second press deletes the row and turns the heart back to the empty drawable.
		waitUntil(() -> count("follows") == 0 && icon(detail) == R.drawable.img_info_foucs);
	}
}
