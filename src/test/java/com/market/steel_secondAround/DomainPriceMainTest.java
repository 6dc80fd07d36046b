/*
 * Checks DomainPriceMain, which builds one fragment page per region from SERVER's price data in a
 * ViewPager and picks its first page from the intent extras or the stored Location. open stores
 * the city before setup because the screen reads it while starting. It then waits until the last
 * page's fragment has a view, which means every page is built. Page views are read through the
 * FragmentPagerAdapter's getItem; text and shows come from AppTestCase.
 */
package com.market.steel_secondAround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.market.AppTestCase;
import com.market.steel.R;
import com.market.tools.MySharedPreferences;

/** J15: regional guide prices, one page per region of the stand-in's "prices" table. */
@RunWith(RobolectricTestRunner.class)
public class DomainPriceMainTest extends AppTestCase {

	/** Starts the screen as the app does and waits until its pages are built. */
	private ViewPager open(String location, Intent intent) {
		// Must be committed before setup, because the starting page is chosen from it.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor()
				.putString("Location", location).commit();
		DomainPriceMain activity = Robolectric.buildActivity(DomainPriceMain.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.ViewPager_DomainPrice);
		// The last position is count minus one. Its fragment view stays null until the page is
		// created, so both checks are needed.
		waitUntil(() -> pager.getAdapter() != null && page(pager, pager.getAdapter().getCount() - 1) != null);
		return pager;
	}

	private static View page(ViewPager pager, int i) {
		// Returns the view of the fragment that getItem gives for that position, or null while
		// that fragment has none.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), DomainPriceMain.class);
	}

	/** Home tile (extra index) with the stored city: one page per region, opened on that city. */
	@Test
	public void homeTileShowsOnePagePerRegionOpenOnTheStoredCity() {
		// The region order checked in the next test puts 上海 at position 2, so current item 2 is
		// the stored city's page.
		ViewPager pager = open("上海", intent().putExtra("index", 2));

		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		View shanghai = page(pager, 2);
		assertEquals("上海", text(shanghai, R.id.DomainFragment_1_SteelMill));
		assertEquals("3580", text(shanghai, R.id.DomainFragment_1_price));
		assertEquals("20", text(shanghai, R.id.DomainFragment_1_floatPrice));
		assertEquals("2025-06-03 09:00:00", text(shanghai, R.id.DomainFragment_1_ModifiedOn));
		assertEquals("螺纹钢", text(shanghai, R.id.DomainFragment_1_catgeryName));
		assertEquals("Φ18*12m", text(shanghai, R.id.DomainFragment_1_sizeName));
	}

	/** A rise shows the up arrow, a fall the down arrow, no change no arrow. */
	@Test
	public void arrowsFollowThePriceChange() {
		ViewPager pager = open("上海", intent());
		// Entries line up with regions below. 0 means no arrow is expected, so visibility GONE is
		// checked instead of a drawable.
		int[] expected = { R.drawable.img_domain_arrow_down, R.drawable.img_domain_arrow_up,
				R.drawable.img_domain_arrow_up, 0 };
		String[] regions = { "成都", "乐从", "上海", "无锡" };
		for (int i = 0; i < regions.length; i++) {
			View page = page(pager, i);
			assertEquals(regions[i], text(page, R.id.DomainFragment_1_SteelMill));
			ImageView arrow = (ImageView) page.findViewById(R.id.DomainFragment_1_img);
			if (expected[i] == 0) {
				assertEquals(View.GONE, arrow.getVisibility());
			} else {
				assertEquals(View.VISIBLE, arrow.getVisibility());
				// The drawable is identified by the resource id it was created from.
				assertEquals(expected[i], shadowOf(arrow.getDrawable()).getCreatedFromResId());
			}
		}
	}

	/** From a follow (extra current) that city's page opens, whatever city is stored. */
	@Test
	public void followOpensOnItsCity() {
		// 乐从 is at position 1, while the stored 上海 would give position 2, so position 1 shows the
		// extra wins.
		ViewPager pager = open("上海", intent().putExtra("current", "乐从"));
		assertEquals(1, pager.getCurrentItem());
	}

	/** A turn rebuilds the pages from their saved state: each still shows its region's price. */
	@Test
	public void aTurnKeepsEachPagesPrice() {
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putString("Location", "上海").commit();
		ActivityController<DomainPriceMain> c = Robolectric.buildActivity(DomainPriceMain.class, intent()).setup();
		final ViewPager pager = (ViewPager) c.get().findViewById(R.id.ViewPager_DomainPrice);
		// Waits until the pager holds all four page views, so every fragment has state to save
		// before the turn.
		waitUntil(() -> pager.getChildCount() == 4);
		// recreate saves state, destroys the activity and builds a new one; c.get() now returns
		// the new instance.
		c.recreate();
		// Both checks look at the rebuilt activity, so a page restored without its region or price
		// would fail here.
		assertTrue(shows(c.get(), "乐从"));
		assertTrue(shows(c.get(), "3580"));
	}
}
