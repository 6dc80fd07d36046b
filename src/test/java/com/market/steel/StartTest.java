/*
 * Drives the launch flow under Robolectric. The splash screen is started and waited out, and the
 * intent it leaves decides between the first-launch pager and MainActivity. The pager's last page
 * then hands over to the main screen. Other tests rebuild the guide screens and compare the page
 * shown, check that the user tab asks for a login while logged out, and read the cart badge and
 * the update dialog that background fetches against SERVER.store produce. They also walk the
 * settings, about and tutorial screens. afterSplash, page and picture are the helpers these tests
 * share.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.market.AppTestCase;
import com.market.steel_secondAround.GuideActivity;
import com.market.steel_secondAround.GuideActivity00;
import com.market.tools.MySharedPreferences;

/** J01: the start (splash, first-launch guide, main screen), the update check, settings, about and tutorials. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

	@Before
	public void freshProcess() {
		// Reset before every test so that a value a previous test left in this static field cannot
		// satisfy the wait in the update test before this run's own version check has stored one.
		UserBeans.ServerVersionCode = 0;
	}

	@Test
	public void theFirstLaunchGoesThroughTheGuideAndLaterOnesStraightToTheMainScreen() {
		// Gives the emulated telephony service a line number, subscriber id and SIM serial, so the
		// log scan below can tell whether the launch writes any of them out.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setLine1Number("13912345678");
		phone.setSubscriberId("460001234567890");
		phone.setSimSerialNumber("89860012345678901234");
		Intent next = afterSplash();
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			// (?s) lets the dot match newlines, so one of the three values anywhere in a
			// multi-line message fails the test; the message itself is the failure text.
			assertFalse(line.msg, line.msg.matches("(?s).*(13912345678|460001234567890|89860012345678901234).*"));
		}
		// With empty prefs the splash leads to the guide, not to the main screen.
		assertEquals(FirstTimeActivity.class.getName(), next.getComponent().getClassName());
		// The splash also stores the fetched city list and category list as JSON strings; the
		// fifth city row of SERVER.store must appear in the first, and the second must carry
		// ResultCode 1.
		SharedPreferences prefs = MySharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).GetSpObject();
		assertTrue(prefs.getString("cityValue_json", "").contains((String) SERVER.store.table("cities").get(4).get("CityName")));
		assertTrue(prefs.getString("Category_json", "").contains("ResultCode\":1"));

		// Built from the very intent the splash sent, so any extras it carries reach the guide.
		FirstTimeActivity guide = Robolectric.buildActivity(FirstTimeActivity.class, next).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.ViewPager_firstTime);
		assertEquals(3, pages.getAdapter().getCount());
		// Index 2 is the last of the three pages; false jumps there without animation.
		pages.setCurrentItem(2, false);
		View last = page(pages);
		assertEquals(R.drawable.img_firsttime03, picture((ImageView) last.findViewById(R.id.imageView_guid)));
		// Tapping the last page must start MainActivity and write FirstTime as false (the read
		// below defaults to true, so the flag has to be present).
		last.findViewById(R.id.clickArea).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs.getBoolean("FirstTime", true));

		// A second splash on the same prefs now skips the guide.
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void theGuidesComeBackWithTheirPagesWhenTheirScreensAreRebuilt() {
		// recreate() destroys and rebuilds the activity as on a configuration change; the rebuilt
		// pager must still show the last image and hand over to the main screen.
		FirstTimeActivity guide = Robolectric.buildActivity(FirstTimeActivity.class).setup().recreate().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.ViewPager_firstTime);
		pages.setCurrentItem(2, false);
		View last = page(pages);
		assertEquals(R.drawable.img_firsttime03, picture((ImageView) last.findViewById(R.id.imageView_guid)));
		last.findViewById(R.id.clickArea).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// Tutorial 0 is opened twice, the second time recreated, and both must show the same
		// image.
		Intent first = new Intent().putExtra("value", 0);
		GuideActivity00 tutorial = Robolectric.buildActivity(GuideActivity00.class, first).setup().get();
		int shown = picture((ImageView) page((ViewPager) tutorial.findViewById(R.id.ViewPager_Guide)).findViewById(R.id.imageView_guid));
		tutorial = Robolectric.buildActivity(GuideActivity00.class, first).setup().recreate().get();
		assertEquals(shown, picture((ImageView) page((ViewPager) tutorial.findViewById(R.id.ViewPager_Guide)).findViewById(R.id.imageView_guid)));
	}

	@Test
	public void choosingTheUserTabWhileLoggedOutOpensTheLoginAndStaysHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// kept upright: its home tab's view outlives the activity, so it is not rebuilt on a turn
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getPackageManager()
				.getActivityInfo(main.getComponentName(), 0).screenOrientation);
		// Index 3 is the user tab, the same index openUserTab uses; while logged out, choosing it
		// must start MainLoginActivity for result with request code 1 and leave the tab host on
		// tab 0.
		MainActivity.mTabHost.setCurrentTab(3);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);
		assertEquals(0, MainActivity.mTabHost.getCurrentTab());
	}

	@Test
	public void aLoggedInColdStartShowsTheBuyersCartLinesOnTheBadge() {
		// A random buyer id keeps these cart lines apart from the rows other tests add to the
		// shared store.
		String buyer = java.util.UUID.randomUUID().toString();
		for (int i = 0; i < 2; i++) {
			Map<String, Object> line = new java.util.HashMap<String, Object>();
			line.put("BuyerId", buyer);
			line.put("ProductId", SERVER.store.table("spotGoods").get(i).get("SpotGoodId"));
			line.put("Amount", 1);
			// Every access to SERVER.store in these tests holds the store's lock.
			synchronized (SERVER.store) {
				SERVER.store.table("cartLines").add(line);
			}
		}
		// The logged-in state goes straight into prefs, so the login screen is never shown.
		MySharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getEditor()
				.putBoolean("LogInState", true).putString("UserId", buyer).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The badge is filled in the background, so it is polled. Two lines with Amount 1 each
		// give 2 whether lines or units are counted.
		waitUntil(() -> "2".equals(MainActivity.count.getText().toString()));
		assertEquals(View.VISIBLE, MainActivity.dot.getVisibility());
	}

	@Test
	public void aNewerVersionOnTheStandInBringsUpTheUpdateOfferAnEqualOneDoesNot() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// First check against the store's current version row: the fetched code must equal the
		// installed one. Then 200 ms plus a main-looper idle give any dialog time to be posted
		// before asserting that none showed.
		waitUntil(() -> UserBeans.ServerVersionCode == UserBeans.VersionCode);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Map<String, Object> newer = new java.util.HashMap<String, Object>();
		// One above the installed code, so the app sees it as newer.
		newer.put("VersionCode", UserBeans.VersionCode + 1);
		newer.put("VersionName", "9.9");
		newer.put("VersionUrl", "/download/market.apk");
		synchronized (SERVER.store) {
			SERVER.store.table("version").add(newer);
		}
		try {
			// Back through pause, stop and restart to resumed on the same activity; the offer is
			// expected from this second check.
			controller.pause().stop().restart().start().resume();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(offer.isShowing());
			assertTrue(shadowOf(offer).getMessage().toString().contains("9.9"));
		} finally {
			synchronized (SERVER.store) {
				SERVER.store.table("version").remove(newer);
			}
		}
	}

	@Test
	public void settingsShareAboutAndTheTenTutorialRowsOpenTheirScreens() {
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		// No login prefs are written in this test, so the sign-off row must be hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.signOff).getVisibility());
		settings.findViewById(R.id.Item1).performClick();
		// Item1 starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND share.
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Android 下载地址"));

		settings.findViewById(R.id.Item2).performClick();
		AboutActivity about = start(settings, AboutActivity.class);
		// The about screen's version text must read 1.0.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.textView2)).getText().toString());
		about.findViewById(R.id.Item1).performClick();
		start(about, About_subActivity.class);
		about.findViewById(R.id.Item2).performClick();
		GuideActivity guide = start(about, GuideActivity.class);

		LinearLayout rows = (LinearLayout) guide.findViewById(R.id.linearLayout_guide);
		String[] titles = {"注册会员教程", "现货条件检索教程", "下单前完善购买信息教程", "下单教程", "查询订单流程教程",
				"查询加工单教程", "查询已打印提单教程", "发票申请审核教程", "变更服务人员教程", "个人往来申请提现教程"};
		// values[i] is the "value" extra row i must pass. The rows are not in tutorial order: row
		// 1, the condition-search tutorial, opens tutorial 9.
		int[] values = {0, 9, 8, 7, 1, 5, 6, 2, 3, 4};
		assertEquals(10, rows.getChildCount());
		for (int i = 0; i < 10; i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.header_text)).getText().toString());
			row.performClick();
			Intent opened = shadowOf(guide).getNextStartedActivity();
			assertEquals(values[i], opened.getIntExtra("value", -1));
			GuideActivity00 tutorial = Robolectric.buildActivity(GuideActivity00.class, opened).setup().get();
			View shown = page((ViewPager) tutorial.findViewById(R.id.ViewPager_Guide));
			// Each row's thumbnail must be the first image its tutorial shows.
			assertEquals(picture((ImageView) row.findViewById(R.id.imageView1)),
					picture((ImageView) shown.findViewById(R.id.imageView_guid)));
		}
	}

	/** Starts the launcher activity and waits out its 3.5 s for the screen it opens. */
	private static Intent afterSplash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Polls until the splash finishes itself; the activity it started just before is then read
		// off its shadow.
		waitUntil(welcome::isFinishing);
		return shadowOf(welcome).getNextStartedActivity();
	}

	/** The page a pager shows now. */
	private static View page(ViewPager pager) {
		// Idling first runs the layout that setCurrentItem scheduled. The shown page is the child
		// whose left edge equals the pager's horizontal scroll; for example, page 2 of a pager of
		// width w sits at 2w when scrollX is 2w.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		// Reached when no child lines up with the scroll, for example before the pager has been
		// laid out.
		throw new AssertionError("no page shown");
	}

	/**
	 * Uses the resource id that Robolectric's shadow records for the drawable, so tests compare
	 * images by their R.drawable id.
	 */
	private static int picture(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}
}
