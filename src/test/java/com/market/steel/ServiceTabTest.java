/*
 * Drives the customer-service tab and the goods-finding screen. The service tab is reached by
 * building MainActivity, switching its static mTabHost to tab 1, and looking up the fragment by
 * its tag. Logged out, the tab shows a sample contact that dials the hotline. Logged in, it pages
 * the user's managers, seeded through servicers and servicerAssignments rows keyed by id().
 * Because the store and UserBeans are static and outlive a test, cleanUp removes this user's rows
 * and resets helpfinding after each test.
 */
package com.market.steel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.market.tools.MySharedPreferences;

/** J09: the customer-service tab (客服) and goods finding (找货). */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest extends UserTestCase {

	/**
	 * Runs after every test so managers and assignments seeded here do not leak into later tests
	 * that share the store.
	 */
	@After
	public void cleanUp() {
		// what the back key of the goods-finding screen resets
		UserBeans.helpfinding = false;
		synchronized (SERVER.store) {
			// Matches by prefix because servicer ids are id() followed by "-" and a number.
			SERVER.store.table("servicers").removeIf(m -> String.valueOf(m.get("ServiceManagerId")).startsWith(id()));
			SERVER.store.table("servicerAssignments").removeIf(a -> id().equals(a.get("UserId")));
		}
	}

	private Fragment_server openServiceTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 1 is the service tab; the static tab host always points at the newest MainActivity.
		MainActivity.mTabHost.setCurrentTab(1);
		// Idling the main looper lets the tab switch commit its fragment before the lookup by tag.
		shadowOf(getMainLooper()).idle();
		return (Fragment_server) main.getSupportFragmentManager().findFragmentByTag("客服");
	}

	@Test
	public void loggedOutTheTabShowsTheSampleContactDialingTheHotline() {
		Fragment_server tab = openServiceTab();
		View view = tab.getView();
		assertTrue(view.findViewById(R.id.server_only).isShown());
		assertFalse(view.findViewById(R.id.ViewPager_server).isShown());
		assertEquals("示例客服", text(view, R.id.Item1));
		view.findViewById(R.id.item1_tele).performClick();
		assertEquals("4000000000", dialled(tab.getActivity()));
		view.findViewById(R.id.LinearLayout_server_item3).performClick();
		assertEquals("4000000000", dialled(tab.getActivity()));
	}

	@Test
	public void loggedInTheUsersManagersFillPagesOfFourAndATapDialsThatManager() {
		// Seven managers at four per page give two pages, three on the last.
		for (int i = 1; i <= 7; i++) {
			servicer(i);
		}
		logIn();
		Fragment_server tab = openServiceTab();
		final ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.ViewPager_server);
		waitUntil(() -> pager.getAdapter().getCount() == 2);
		assertFalse(tab.getView().findViewById(R.id.server_only).isShown());
		// Measuring and laying out the pager makes it build its page views, so both pages become
		// children.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		View first = pager.getChildAt(0);
		View second = pager.getChildAt(1);
		assertEquals("客服1", text(first, R.id.Item1));
		assertEquals("客服4", text(first, R.id.Item4));
		assertEquals("客服5", text(second, R.id.Item1));
		assertEquals("客服7", text(second, R.id.Item3));
		// the last page holds three managers: no empty fourth row
		assertEquals(View.GONE, second.findViewById(R.id.item4_tele).getVisibility());
		// The second row of the first page is manager 2, whose phone is the prefix followed by 2.
		first.findViewById(R.id.item2_tele).performClick();
		assertEquals("13760000002", dialled(tab.getActivity()));
	}

	@Test
	public void afterSignedOutVisitsBetweenBuyersTheTabShowsEachBuyersOwnManagers() {
		for (int i = 1; i <= 3; i++) {
			servicer(i);
		}
		logIn();
		final Fragment_server tab = openServiceTab();
		waitUntil(() -> Arrays.asList("客服1").equals(shownFirstRows(tab)));
		// signed out in the settings, 客服 opened, then logged in again as another buyer, on the same tab host
		visitSignedOut(tab);
		// Keeps the first buyer so the test can log in as that buyer again later.
		Map<String, Object> firstBuyer = user;
		newUser();
		servicer(4);
		logIn();
		MainActivity.mTabHost.setCurrentTab(1);
		// Only the new buyer's single manager may show, not the first buyer's three.
		waitUntil(() -> Arrays.asList("客服4").equals(shownFirstRows(tab)));

		visitSignedOut(tab);
		user = firstBuyer;
		logIn();
		MainActivity.mTabHost.setCurrentTab(1);
		waitUntil(() -> Arrays.asList("客服1").equals(shownFirstRows(tab)));
		// The first buyer's three managers return, the third in row three.
		assertEquals("客服3", text(((ViewPager) tab.getView().findViewById(R.id.ViewPager_server)).getChildAt(0), R.id.Item3));
	}

	private void visitSignedOut(Fragment_server tab) {
		MainActivity.mTabHost.setCurrentTab(0);
		shadowOf(getMainLooper()).idle();
		// Clears the login flag directly in the shared preferences to act as a sign-out.
		MySharedPreferences.getInstance(tab.getActivity()).getEditor().putBoolean("LogInState", false).commit();
		MainActivity.mTabHost.setCurrentTab(1);
		shadowOf(getMainLooper()).idle();
		View sample = tab.getView().findViewById(R.id.server_only);
		// While signed out, the tab falls back to the sample contact.
		assertEquals("示例客服", text(sample, R.id.Item1));
		sample.findViewById(R.id.item1_tele).performClick();
		assertEquals("4000000000", dialled(tab.getActivity()));
		MainActivity.mTabHost.setCurrentTab(0);
		shadowOf(getMainLooper()).idle();
	}

	private void servicer(int i) {
		add("servicers", row("ServiceManagerId", id() + "-" + i, "NickName", "客服" + i, "ServiceName", "测试客服",
				"Phone", "1376000000" + i, "CategoryName", Arrays.asList("测试品类"), "FindGoods", false));
		add("servicerAssignments", row("UserOrderServicerId", id() + "-a" + i, "UserId", id(), "AreaName", "",
				"CategoryName", "测试品类", "ServiceManagerId", id() + "-" + i));
	}

	/** The first row of every page the pager shows. */
	private static List<String> shownFirstRows(Fragment_server tab) {
		ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.ViewPager_server);
		List<String> rows = new ArrayList<String>();
		// Covers only the pages the pager has built as children.
		for (int i = 0; i < pager.getChildCount(); i++) {
			rows.add(text(pager.getChildAt(i), R.id.Item1));
		}
		return rows;
	}

	private FindingActivity openFinding() {
		logIn();
		// the home tab's 委托找货 entry (the tab host copies the user into UserBeans first)
		Robolectric.buildActivity(MainActivity.class).setup();
		UserBeans.helpfinding = true;
		return Robolectric.buildActivity(FindingActivity.class).setup().get();
	}

	@Test
	public void findingRefusesABadPhoneAndAnEmptyRequestThenStoresTheRequest() {
		final FindingActivity finding = openFinding();
		EditText phone = (EditText) finding.findViewById(R.id.edt_phoneNumber);
		final EditText request = (EditText) finding.findViewById(R.id.et_find);
		// The phone field starts out filled with the login name.
		assertEquals(user.get("LoginName"), phone.getText().toString());
		assertEquals("找货", text(finding, R.id.tv_titleBar_Text));

		// A seven-digit number is refused even though the request text is present.
		phone.setText("1234567");
		request.setText("热卷 Q235B 5.75*1500 二十吨");
		finding.findViewById(R.id.searchbt_find).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shows(finding, "手机号码不正确"));
		// Advances the clock ten seconds so the first refusal's delayed work has run before the
		// next attempt.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

		phone.setText("13912345678");
		// A request of blanks counts as empty.
		request.setText("  ");
		finding.findViewById(R.id.searchbt_find).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shows(finding, "输入框不能为空"));
		// Neither refusal stored a request.
		assertEquals(0, count("findRequests", "UserId", id()));

		request.setText("热卷 Q235B 5.75*1500 二十吨");
		finding.findViewById(R.id.searchbt_find).performClick();
		waitUntil(() -> "提交成功，请等待客服人员联系".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit clears the request field.
		assertEquals("", request.getText().toString());
		synchronized (SERVER.store) {
			Map<String, Object> stored = SERVER.store.first("findRequests", "UserId", id());
			assertEquals("13912345678", stored.get("Phone"));
			// The stored remark ends with the contact number followed by the request text.
			assertTrue(String.valueOf(stored.get("Remark")).endsWith("委托联系人号码13912345678: 热卷 Q235B 5.75*1500 二十吨"));
		}
	}

	@Test
	public void theContactButtonListsTheGoodsFindingContactsWhichDial() {
		final FindingActivity finding = openFinding();
		final Button contact = (Button) finding.findViewById(R.id.searchbt_contact);
		// the contacts arrive on a worker; until then a tap dials the hotline
		waitUntil(() -> {
			contact.performClick();
			Intent dial = shadowOf(finding).getNextStartedActivity();
			if (dial != null) {
				assertEquals("tel:4000000000", dial.getDataString());
			}
			return dial == null;
		});
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LinearLayout rows = (LinearLayout) popup.getContentView().findViewById(R.id.menu_main);
		LinearLayout line = (LinearLayout) rows.getChildAt(0);
		// Both contacts fit on a single line of the popup.
		assertEquals(1, rows.getChildCount());
		Button first = (Button) line.getChildAt(0);
		assertEquals("李明", first.getText().toString());
		assertEquals("陈刚", ((Button) line.getChildAt(1)).getText().toString());
		// A third cell left blank fills out the line.
		assertEquals("", ((TextView) line.getChildAt(2)).getText().toString());
		first.performClick();
		// Tapping a contact dials that contact's number.
		assertEquals("13761234501", dialled(finding));
	}
}
