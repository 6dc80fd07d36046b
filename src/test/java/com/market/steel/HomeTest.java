/*
 * Drives the home tab of MainActivity under Robolectric against the test server whose rows live in
 * SERVER.store, and compares what the screen shows and which activity each click starts with those
 * rows. Tests read the store to work out the expected city and banners. Any change they make to it
 * is done under its lock and undone in finally, so later tests see the same data. bannersOf waits
 * for the asynchronously loaded pager, banner finds the page on screen, cell finds a grid entry by
 * its icon, and next pops the latest started intent. Login-dependent paths are switched by writing
 * LogInState between clicks.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.market.AppTestCase;
import com.market.activitySwitch.WebActivity;
import com.market.steel_secondAround.DomainPriceMain;
import com.market.steel_secondAround.MessageActivity;
import com.market.steel_secondAround.NewsActivity;
import com.market.steel_secondAround.WebComparison;
import com.market.tools.MySharedPreferences;

/** J03: the home tab, its banners from the stand-in and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestCase {

	/**
	 * Clearing FirstTime lets WelcomeActivity go straight on to the main screen, and the intent it
	 * starts is reused to build MainActivity, so the startup path decides the city. The expected
	 * city is row index 1 of the cities table, the second row, both in tv_location and as
	 * Location_id.
	 */
	@Test
	public void firstRunTakesTheSecondCachedCityAndShowsTheStandInsBanners() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MySharedPreferences.getInstance(welcome).getEditor().putBoolean("FirstTime", false).commit();
		// The welcome screen starts MainActivity asynchronously, so the test polls until an intent
		// is queued before it takes one.
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent toMain = shadowOf(welcome).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		ViewPager pager = bannersOf(main);

		Map<String, Object> second = SERVER.store.table("cities").get(1);
		assertEquals(second.get("CityName"), text(main, R.id.tv_location));
		assertEquals(second.get("CityId"), MySharedPreferences.getInstance(main).GetSpObject().getString("Location_id", ""));
		List<String> titles = new ArrayList<String>();
		for (Map<String, Object> b : SERVER.store.table("banners")) {
			// A banner counts unless Active is exactly Boolean.FALSE, so a row with no Active key
			// is expected on screen too.
			if (!Boolean.FALSE.equals(b.get("Active"))) {
				titles.add((String) b.get("SubTitle"));
			}
		}
		// Both the pager pages and the dot indicators under R.id.points must match the active
		// count; for example, three active rows mean three pages and three dots.
		assertEquals(titles.size(), pager.getAdapter().getCount());
		assertEquals(titles.size(), ((ViewGroup) main.findViewById(R.id.points)).getChildCount());
		// Banner tags have the form title;link, so the part before the first semicolon is the
		// SubTitle.
		assertEquals(titles.get(0), banner(pager, 0).getTag().toString().split(";")[0]);
		for (String label : new String[] {"全网比价", "我的关注", "区域指导价", "委托找货", "行情信息", "APP分享"}) {
			assertTrue(label, shows(main, label));
		}
	}

	@Test
	public void aLinkedBannerOpensTheWebPageWhenLoggedInAndTheLoginWhenNot() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View linked = null;
		ViewPager pager = bannersOf(main);
		// Keeps the last child whose tag does not end in ;null, that is, one with a real link
		// part.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (!pager.getChildAt(i).getTag().toString().endsWith(";null")) {
				linked = pager.getChildAt(i);
			}
		}
		// While logged out, the click must go to MainLoginActivity instead of the web page.
		linked.performClick();
		assertEquals(MainLoginActivity.class.getName(), next(main).getComponent().getClassName());

		MySharedPreferences.getInstance(main).getEditor().putBoolean("LogInState", true).commit();
		linked.performClick();
		Intent web = next(main);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The whole tag, title and link together, travels as webUrl. WebActivity splits it into
		// the title bar text and the URL it loads, which the next assertions check.
		assertEquals(linked.getTag().toString(), web.getStringExtra("webUrl"));
		String[] titleAndLink = linked.getTag().toString().split(";");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals(titleAndLink[0], ((TextView) page.findViewById(R.id.tv_titleBar_Text)).getText().toString());
		assertEquals(titleAndLink[1], shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void theMessageButtonOpensTheMessagesWhenLoggedInAndTheLoginWhenNot() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_user_messageInfo).performClick();
		assertEquals(MainLoginActivity.class.getName(), next(main).getComponent().getClassName());

		MySharedPreferences.getInstance(main).getEditor().putBoolean("LogInState", true).commit();
		main.findViewById(R.id.img_user_messageInfo).performClick();
		assertEquals(MessageActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void eachGridEntryOpensItsScreenAndMyFollowsAsksForALoginFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MySharedPreferences.getInstance(main).getEditor().putString("Location", "无锡").commit();
		Object[][] entries = {
				{R.drawable.btn_flsc, ClasssificationActivity.class}, {R.drawable.btn_qwbj, WebComparison.class},
				{R.drawable.btn_wdgz, CopyOfMainLoginActivity.class}, {R.drawable.btn_qyzd, DomainPriceMain.class},
				{R.drawable.btn_wtzh, FindingActivity.class}, {R.drawable.btn_hqxx, NewsActivity.class},
				{R.drawable.img_home_appshare, APPShareActivity.class}};
		for (Object[] entry : entries) {
			// next removes the intent it returns, so each iteration sees only the activity started
			// by its own click.
			cell(main, (Integer) entry[0]).performClick();
			Intent opened = next(main);
			assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
			// Of all the entries, only DomainPriceMain is checked for an extra: index must be 3.
			if (entry[1] == DomainPriceMain.class) {
				assertEquals(3, opened.getIntExtra("index", -1));
			}
		}
		// Opening the grid entries also leaves the static UserBeans flags IsActivity and
		// helpfinding set to true.
		assertTrue(UserBeans.IsActivity);
		assertTrue(UserBeans.helpfinding);

		// With LogInState now true, the btn_wdgz cell opens MyfocusActivity instead of
		// CopyOfMainLoginActivity.
		MySharedPreferences.getInstance(main).getEditor().putBoolean("LogInState", true).commit();
		cell(main, R.drawable.btn_wdgz).performClick();
		assertEquals(MyfocusActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void aSingleCachedCityIsTakenAndABannerWithAnEmptyLinkOpensNothing() {
		// Seeds cityValue_json before MainActivity exists with a one-item list in the same
		// Item/ResultCode shape, holding the table's second city, so the screen must take that
		// single cached entry.
		Map<String, Object> city = SERVER.store.table("cities").get(1);
		MySharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getEditor().putString("cityValue_json",
				"{\"Item\":[{\"CityId\":\"" + city.get("CityId") + "\",\"CityName\":\"" + city.get("CityName") + "\"}],\"ResultCode\":1}")
				.commit();
		Map<String, Object> unlinked = new java.util.HashMap<String, Object>();
		unlinked.put("SubTitle", "钢厂直供");
		unlinked.put("Img", "/pics/banner1.png");
		unlinked.put("WebUrl", "");
		// The extra row is added and later removed under the store lock; the finally block keeps a
		// failed assertion from leaving it in place for later tests.
		synchronized (SERVER.store) {
			SERVER.store.table("banners").add(unlinked);
		}
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(city.get("CityName"), text(main, R.id.tv_location));
			ViewPager pager = bannersOf(main);
			// The added row is appended last, so its page is the adapter's last position, and its
			// empty WebUrl must start no activity.
			banner(pager, pager.getAdapter().getCount() - 1).performClick();
			assertEquals(null, next(main));
		} finally {
			synchronized (SERVER.store) {
				SERVER.store.table("banners").remove(unlinked);
			}
		}
	}

	@Test
	public void aLaterMainScreenOpensItsOwnEntriesAndAClosedOnesLateBannersAreDropped() throws Exception {
		// Setup, pause, stop and destroy all run while this thread holds the store lock, so the
		// screen is gone before the banner request can be answered from the store.
		synchronized (SERVER.store) {
			// closed before the stand-in answers its banner request
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		// The pause gives the late banner reply time to arrive, and idling the main looper then
		// delivers it to the destroyed screen. A fresh screen built afterwards must still open
		// WebComparison.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		cell(main, R.drawable.btn_qwbj).performClick();
		assertEquals(WebComparison.class.getName(), next(main).getComponent().getClassName());
	}

	/** The banner pager once the stand-in's banner list has arrived. */
	private static ViewPager bannersOf(MainActivity main) {
		// The adapter is only set once the banner list has been received, so a non-null adapter
		// marks the end of loading.
		waitUntil(() -> main.findViewById(R.id.pager) != null
				&& ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
		return (ViewPager) main.findViewById(R.id.pager);
	}

	private static View banner(ViewPager pager, int position) {
		// Jumps without smooth scrolling, then idles so that layout places the target page.
		pager.setCurrentItem(position, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// ViewPager child order need not follow page positions, so the page on screen is the child
		// whose left edge equals the current scrollX.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner at " + position);
	}

	/** The grid cell showing the given icon (a cell holds its icon, then its label). */
	static View cell(MainActivity main, int icon) {
		// The grid holds rows and each row holds cells; a cell's icon is the first child of its
		// first child.
		LinearLayout grid = (LinearLayout) main.findViewById(R.id.linearlayout_mian_homecontent);
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) row.getChildAt(c)).getChildAt(0)).getChildAt(0);
				// Icons are matched by the drawable resource Robolectric recorded as their source;
				// for example, R.drawable.btn_qwbj finds the entry that opens WebComparison. The
				// cell itself is returned and clicked, not the image.
				if (shadowOf(image.getDrawable()).getCreatedFromResId() == icon) {
					return row.getChildAt(c);
				}
			}
		}
		throw new AssertionError("no cell with icon " + icon);
	}

	private static Intent next(MainActivity main) {
		// Pops the oldest unconsumed started intent, or returns null when nothing was started.
		return shadowOf(main).getNextStartedActivity();
	}
}
