/*
 * Tests the goods list ClasssificationActivity and the key-word search SearchActivity, and offers
 * the static helpers that GoodsDetailTest shares. freshStart writes the preferences a start reads,
 * openFromHome and show build the list and give it window focus, and waitRows blocks until a load
 * has finished. Expected row counts are never fixed numbers; groups() works them out from the
 * server's tables, so the tests follow whatever data is seeded. Filter fields are driven by pick,
 * which waits for the fresh option rows before tapping.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.market.tools.MySharedPreferences;

/** J04: the goods list (filters, city popup, paging, stamps, follow entry) and the key-word search. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest extends UserTestCase {

	/**
	 * Package-visible so GoodsDetailTest can filter by the same city ids.
	 */
	static final String SHANGHAI = "719351f4-5322-49c9-bdfa-1f0b7522893b";
	static final String WUXI = "8efdf249-c2c7-4a8f-a4b1-c78f07edc099";

	@Before
	public void storedFilters() throws Exception {
		freshStart("螺纹钢");
	}

	/** A new process with the start screen's cached city list (raw reply, as WelcomeActivity keeps it), 上海 and a category. */
	static void freshStart(String category) throws Exception {
		// Clears the static UserBeans flag and list data, as a new process would start with them
		// empty.
		UserBeans.condition = false;
		UserBeans.ListData.clear();
		List<Object> cities = new ArrayList<Object>(SERVER.store.table("cities"));
		// Wraps every city from the server in the reply shape (Item, ResultCode, Message, Count)
		// and serialises it with Jackson, so the cached string reads like a real reply whose Count
		// equals the number of cities.
		String cityJson = new ObjectMapper().writeValueAsString(row("Item", cities, "ResultCode", 1, "Message", "", "Count", cities.size()));
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putString("cityValue_json", cityJson)
				.putString("Location", "上海").putString("Location_id", SHANGHAI).putString("Category", category).commit();
	}

	/** The home tab's goods entry, tapped; the list once its window has focus (which loads it). */
	static ActivityController<ClasssificationActivity> openFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// HomeTest.cell finds the home grid cell by its drawable id.
		HomeTest.cell(main, R.drawable.btn_flsc).performClick();
		return show(started(main, ClasssificationActivity.class));
	}

	static ActivityController<ClasssificationActivity> show(Intent intent) {
		ActivityController<ClasssificationActivity> list = Robolectric.buildActivity(ClasssificationActivity.class, intent).setup();
		// Setup alone loads nothing, so tests build the list through show rather than with
		// buildActivity directly.
		list.windowFocusChanged(true);
		return list;
	}

	static ListView results(Activity list) {
		return (ListView) list.findViewById(R.id.listview_subClassification);
	}

	static int rowCount(Activity list) {
		// The ListView wraps its adapter with header and footer views; the wrapped adapter's count
		// holds only the goods rows.
		return ((HeaderViewListAdapter) results(list).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Waits until the list holds n rows and no request is running (its header is folded again). */
	static void waitRows(final Activity list, final int n) {
		// Position 0 of the wrapping adapter is the header, whose first child has height 0 once a
		// request is over. Checking both keeps a count left from a previous load from passing
		// while a new request runs.
		waitUntil(() -> rowCount(list) == n && ((ViewGroup) results(list).getAdapter().getView(0, null, results(list)))
				.getChildAt(0).getLayoutParams().height == 0);
	}

	static String cell(Activity list, int p, int id) {
		return ((TextView) row(results(list), p).findViewById(id)).getText().toString();
	}

	/** How many of the stand-in's groups in the city hold goods with these values (column, value, ...). */
	static int groups(String city, String... filters) {
		synchronized (SERVER.store) {
			int n = 0;
			// Each group counts once: the break stops at its first good that fits.
			for (Map<String, Object> group : SERVER.store.where("spotGoodGroups", "CityId", city)) {
				for (Map<String, Object> g : SERVER.store.where("spotGoods", "SpotGoodGroupId", group.get("SpotGoodGroupId"))) {
					boolean fits = true;
					// Filters come in column and value pairs, so an odd count throws. The
					// value-first equals copes with a missing column. Example: groups(SHANGHAI,
					// "CategoryName", "螺纹钢") counts the 上海 groups holding at least one 螺纹钢 good,
					// and no filters counts every group in the city.
					for (int i = 0; i < filters.length; i += 2) {
						fits &= filters[i + 1].equals(g.get(filters[i]));
					}
					if (fits) {
						n++;
						break;
					}
				}
			}
			return n;
		}
	}

	/** Taps a filter field, waits for its fetched option list to hold the value and taps that option. */
	static void pick(Activity list, int field, final String value) {
		final ListView options = (ListView) list.findViewById(R.id.listView_class);
		// the rows the list held before: the field's reply brings new ones
		final List<Object> before = new ArrayList<Object>();
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			before.add(options.getAdapter().getItem(i));
		}
		list.findViewById(field).performClick();
		final int[] at = { -1 };
		waitUntil(() -> {
			for (int i = 0; i < options.getAdapter().getCount(); i++) {
				Object option = options.getAdapter().getItem(i);
				// Old rows are matched by identity, so a fresh row with the same label counts as
				// new. With no break, the last match wins.
				if (value.equals(((Map<?, ?>) option).get("1")) && before.stream().noneMatch(o -> o == option)) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		// An inflated view is passed so listeners that read the clicked view get one.
		options.performItemClick(options.getAdapter().getView(at[0], null, options), at[0], at[0]);
	}

	@Test
	public void theListShowsTheStoredCategoryInTheCityAndEachFilterNarrowsIt() {
		ClasssificationActivity list = openFromHome().get();
		waitRows(list, groups(SHANGHAI, "CategoryName", "螺纹钢"));
		// The list opens on the stored city 上海.
		assertEquals("上海", ((TextView) list.findViewById(R.id.tv_city)).getText().toString());

		// a top-bar pick searches at once (one page, not two)
		pick(list, R.id.Item2, "HRB400");
		waitRows(list, groups(SHANGHAI, "CategoryName", "螺纹钢", "MaterialName", "HRB400"));
		// After the pick the Item2 hint shows, and every row carries the picked material.
		assertEquals(View.VISIBLE, list.findViewById(R.id.Item2_text_hint).getVisibility());
		for (int p = 0; p < rowCount(list); p++) {
			assertEquals("HRB400", cell(list, p, R.id.class_item2));
		}
		// panel picks wait for its submit
		list.findViewById(R.id.submit_filters).performClick();
		pick(list, R.id.child1_Item5, "沙钢");
		pick(list, R.id.child1_Item6, "松江物流库");
		list.findViewById(R.id.child1_submit).performClick();
		waitRows(list, groups(SHANGHAI, "CategoryName", "螺纹钢", "MaterialName", "HRB400", "SteelMill", "沙钢", "Warehouse", "松江物流库"));
		assertEquals("沙钢", cell(list, 0, R.id.class_item3));

		// the city popup, then the panel's size list and submit
		list.findViewById(R.id.lr_city).performClick();
		// The popup is read through reflection from the pwMyPopWindow field.
		PopupWindow cities = ReflectionHelpers.getField(list, "pwMyPopWindow");
		assertTrue(cities.isShowing());
		AdapterView<?> grid = (AdapterView<?>) cities.getContentView().findViewById(R.id.gridView1);
		// Position 2 is taken to be 无锡, and that is asserted before the tap.
		int wuxi = 2;
		assertEquals("无锡", ((Map<?, ?>) grid.getAdapter().getItem(wuxi)).get("CityName"));
		grid.performItemClick(grid.getAdapter().getView(wuxi, null, grid), wuxi, wuxi);
		assertEquals("无锡", ((TextView) list.findViewById(R.id.tv_city)).getText().toString());
		// Picking 全部 drops the warehouse filter, so the next count has no Warehouse pair and runs
		// in WUXI after the popup pick.
		pick(list, R.id.child1_Item6, "全部");
		pick(list, R.id.child1_Item3, "Φ18*12m");
		list.findViewById(R.id.child1_submit).performClick();
		waitRows(list, groups(WUXI, "CategoryName", "螺纹钢", "MaterialName", "HRB400", "SteelMill", "沙钢", "SizeName", "Φ18*12m"));
		assertEquals("Φ18*12m", cell(list, 0, R.id.class_item1));
	}

	@Test
	public void anEmptyStoredCityListOpensEmptyCityPopupsOnTheListAndTheSearch() {
		// An empty string stands for a start screen that cached nothing.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putString("cityValue_json", "").commit();
		ClasssificationActivity list = openFromHome().get();
		list.findViewById(R.id.lr_city).performClick();
		PopupWindow cities = ReflectionHelpers.getField(list, "pwMyPopWindow");
		assertEquals(0, ((AdapterView<?>) cities.getContentView().findViewById(R.id.gridView1)).getCount());
		list.findViewById(R.id.searchBar).performClick();
		// The search bar starts SearchActivity for a result, so the intent is read from the
		// for-result record.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(list).getNextStartedActivityForResult().intent)
				.setup().get();
		search.findViewById(R.id.city).performClick();
		cities = ReflectionHelpers.getField(search, "pwMyPopWindow");
		assertEquals(0, ((AdapterView<?>) cities.getContentView().findViewById(R.id.gridView1)).getCount());
	}

	@Test
	public void loadMoreAppendsTheNextPageAndStopsAtTheLast() {
		// The 全部 category lists every group in the city, not one category.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putString("Category", "全部").commit();
		ClasssificationActivity list = openFromHome().get();
		int all = groups(SHANGHAI);
		// More than 15 and at most 30 groups means exactly two pages of 15 rows.
		assertTrue("the data must fill more than a page", all > 15 && all <= 30);
		waitRows(list, 15);
		ListView results = results(list);
		// The last item of the wrapping adapter is the footer; its first child is the load-more
		// text.
		TextView more = (TextView) ((ViewGroup) results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results))
				.getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// After the tap the second page is added and the footer text hides, because no page
		// follows.
		waitUntil(() -> rowCount(list) == all && more.getVisibility() == View.GONE);
		// cheapest first, across both pages
		assertTrue(Double.parseDouble(cell(list, 14, R.id.class_item5)) <= Double.parseDouble(cell(list, 15, R.id.class_item5)));
	}

	@Test
	public void aKeyWordListsMatchingGoodsKeepsThemOnReturnAndIsKeptInTheHistory() {
		ActivityController<ClasssificationActivity> controller = openFromHome();
		ClasssificationActivity list = controller.get();
		waitRows(list, groups(SHANGHAI, "CategoryName", "螺纹钢"));
		list.findViewById(R.id.searchBar).performClick();
		Intent toSearch = shadowOf(list).getNextStartedActivityForResult().intent;
		// The search screen gets the list's city id as city_id.
		assertEquals(SHANGHAI, toSearch.getStringExtra("city_id"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		// the popular sizes arrive as buttons, three a row
		LinearLayout sizes = (LinearLayout) search.findViewById(R.id.body);
		int popular = 0;
		for (Map<String, Object> z : SERVER.store.table("sizes")) {
			popular += Boolean.TRUE.equals(z.get("Popular")) ? 1 : 0;
		}
		// Three buttons to a row rounds up: for example 7 popular sizes give (7 + 2) / 3 = 3 rows.
		final int rowsOfSizes = (popular + 2) / 3;
		waitUntil(() -> sizes.getChildCount() == rowsOfSizes);
		assertEquals(search.getResources().getColor(R.color.TextColor),
				((TextView) ((ViewGroup) sizes.getChildAt(0)).getChildAt(0)).getCurrentTextColor());

		EditText key = (EditText) search.findViewById(R.id.ed_search);
		key.setText("马钢");
		// Sending the IME search action finishes the search screen with its result.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(search.isFinishing());
		// The result is handed back by hand with the same request intent, as the list would get it
		// on return.
		shadowOf(list).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		int found = groups(SHANGHAI, "SteelMill", "马钢");
		waitRows(list, found);
		for (int p = 0; p < found; p++) {
			assertEquals("马钢", cell(list, p, R.id.class_item3));
		}
		// back from another screen: the key-word rows stay (J04 gap 3)
		controller.windowFocusChanged(false).windowFocusChanged(true);
		waitRows(list, found);
		assertEquals("马钢", cell(list, found - 1, R.id.class_item3));

		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		ListView history = (ListView) again.findViewById(R.id.listView1);
		// The reopened search lists the key word at adapter index 1 and stores the history as a
		// JSON array.
		assertEquals("马钢", history.getAdapter().getItem(1));
		assertEquals("[\"马钢\"]", MySharedPreferences.getInstance(again).GetSpObject().getString("History", ""));
	}

	/** Taps every row: a grey one must not open and gives its toast (returned, in row order), the others open the detail. */
	static String tapEachRow(ClasssificationActivity list) {
		StringBuilder toasts = new StringBuilder();
		for (int p = 0; p < rowCount(list); p++) {
			// Resetting before each tap makes the latest toast belong to this row alone.
			ShadowToast.reset();
			View row = row(results(list), p);
			row.performClick();
			Intent opened = shadowOf(list).getNextStartedActivity();
			// The grey price colour #afafaf marks a row that must refuse; any other row must open
			// SubClassification_info2 with its item4 cell as extra "11".
			if (((TextView) row.findViewById(R.id.class_item5)).getCurrentTextColor() == Color.parseColor("#afafaf")) {
				assertNull(opened);
				toasts.append(ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(SubClassification_info2.class.getName(), opened.getComponent().getClassName());
				assertEquals(cell(list, p, R.id.class_item4), opened.getStringExtra("11"));
			}
		}
		// The toasts are joined without separators, so "已售馨" alone means exactly one grey row.
		return toasts.toString();
	}

	@Test
	public void soldOutAndClosedRowsToastInsteadOfOpening() {
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putString("Category", "冷轧板").commit();
		ClasssificationActivity list = openFromHome().get();
		waitRows(list, groups(SHANGHAI, "CategoryName", "冷轧板"));
		assertEquals("已售馨", tapEachRow(list));
		// Picking 热卷 in Item1 switches the category, and a row of it refuses with the
		// closed-market toast.
		pick(list, R.id.Item1, "热卷");
		waitRows(list, groups(SHANGHAI, "CategoryName", "热卷"));
		assertEquals("已闭市请等待开盘 9：00 - 17：30", tapEachRow(list));
	}

	@Test
	public void aFollowListsItsGoodsAndALaterPlainStartUsesTheStoredFiltersAgain() {
		logIn();
		add("follows", row("InterestId", "f-" + id(), "UserId", id(), "CategoryName", "螺纹钢", "MaterialName", "HRB400",
				"SizeName", "Φ18*12m", "OrginName", "沙钢", "CityId", WUXI, "CityName", "无锡", "InterestKey", "螺纹钢 HRB400"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeTest.cell(main, R.drawable.btn_wdgz).performClick();
		MyfocusActivity follows = Robolectric.buildActivity(MyfocusActivity.class, started(main, MyfocusActivity.class)).setup().get();
		LinearLayout frame = (LinearLayout) follows.findViewById(R.id.linearview_myfocus);
		// The follow list is the second child of the frame, and it is awaited until its rows
		// arrive.
		waitUntil(() -> frame.getChildCount() > 1 && ((ListView) frame.getChildAt(1)).getAdapter().getCount() > 0);
		ListView rows = (ListView) frame.getChildAt(1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

		ClasssificationActivity followed = show(started(follows, ClasssificationActivity.class)).get();
		// The followed list filters by all four of the follow's fields in WUXI, not by the stored
		// start filters.
		waitRows(followed, groups(WUXI, "CategoryName", "螺纹钢", "MaterialName", "HRB400", "SizeName", "Φ18*12m", "SteelMill", "沙钢"));
		assertEquals("无锡", ((TextView) followed.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("Φ18*12m", cell(followed, 0, R.id.class_item1));

		// the start a push message (type 110) or the payment overview makes: no extras
		ClasssificationActivity plain = show(new Intent(RuntimeEnvironment.getApplication(), ClasssificationActivity.class)).get();
		waitRows(plain, groups(SHANGHAI, "CategoryName", "螺纹钢"));
		assertEquals("上海", ((TextView) plain.findViewById(R.id.tv_city)).getText().toString());
		// A start with no extras goes back to the stored 上海 and 螺纹钢, and the follow's size does
		// not carry over into the size filter.
		assertEquals("", ((TextView) plain.findViewById(R.id.child1_Item3_textview)).getText().toString());
	}
}
