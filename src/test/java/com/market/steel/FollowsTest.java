/*
 * Drives the follow screens through real taps under Robolectric and checks both the rendered views
 * and the "follows" table that SERVER answers requests from. These screens are the follow list
 * MyfocusActivity, its editor MyfocusActivity_children and the focus picker ChangeFouceActivity.
 * cacheStartLists seeds the shared preferences with the city and category replies the screens
 * read, so it runs before any activity is built. openFollows and loaded reach the list and wait
 * for its request, and pick drives the editor's slide-out option list. Each test caches, logs in
 * or adds rows before it builds its first activity.
 */
package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_send_Xflag;
import com.market.steel_secondAround.ChangeFouceActivity;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;

/** J12: follows (list, add from the cascading lists, delete, open) and the focus city and category. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest extends UserTestCase {

	/**
	 * The id checked as CityId and SpareCityId next to the name 上海; WUXI is the id the editor must
	 * send with 无锡.
	 */
	private static final String SHANGHAI = "719351f4-5322-49c9-bdfa-1f0b7522893b";
	private static final String WUXI = "8efdf249-c2c7-4a8f-a4b1-c78f07edc099";

	/** The city and category lists the start screen caches (WelcomeActivity), fetched from the stand-in alike. */
	private static void cacheStartLists() throws InterruptedException {
		// The worker thread writes both bodies and the test thread reads them only after join(),
		// which makes the array writes visible here.
		final String[] bodies = new String[2];
		Thread fetch = new Thread(() -> {
			ClientInfo<Client_getCity> city = new ClientInfo<Client_getCity>();
			city.Condition = new Client_getCity();
			city.Condition.Flag = "1";
			bodies[0] = HttpHelper.appandHttpUrl("api/SpotGood/GetCityNameList").PostInfo(city).HttpRequest();
			ClientInfo<Client_send_Xflag> category = new ClientInfo<Client_send_Xflag>();
			category.Condition = new Client_send_Xflag();
			category.Condition.Xflag = "1";
			category.Condition.Flag = "1";
			category.Condition.Takeflag = "2";
			category.Condition.BigName = "";
			bodies[1] = HttpHelper.appandHttpUrl("api/GoodsCompar/CascadeGoodsCompar").PostInfo(category).HttpRequest();
		});
		fetch.start();
		fetch.join();
		// commit() writes synchronously, so both keys are in place before any screen is built. An
		// unreachable server would store "0" here, as aRequestThatReachesNoServerReportsNoStatus
		// shows HttpRequest returning.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putString("cityValue_json", bodies[0])
				.putString("Category_json", bodies[1]).commit();
	}

	/**
	 * InterestId is "f-" plus id(), so one call per test keeps it unique; the row goes into the
	 * server's "follows" table and is returned for later comparison.
	 */
	private Map<String, Object> follow() {
		Map<String, Object> f = row("InterestId", "f-" + id(), "UserId", id(), "CategoryName", "螺纹钢", "MaterialName", "HRB400",
				"SizeName", "Φ18*12m", "OrginName", "沙钢", "CityId", SHANGHAI, "CityName", "上海", "SpareCityId", SHANGHAI,
				"SpareCityName", "上海", "InterestKey", "螺纹钢 HRB400 Φ18*12m 沙钢 上海", "CreateOn", "2025-06-01T09:00:00");
		add("follows", f);
		return f;
	}

	/**
	 * Searches depth-first in child order and returns the first TextView, Buttons included, whose
	 * whole text equals the given text. It returns null when nothing matches.
	 */
	private static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The home tab's 我的关注 entry, tapped as the user does; the follow list once loaded. */
	private ActivityController<MyfocusActivity> openFollows(MainActivity main) {
		// If no view shows the label, entry is null and the next line throws NullPointerException.
		View entry = withText(main.getWindow().getDecorView(), "我的关注");
		((View) entry.getParent().getParent()).performClick();
		// Built from the intent the tap started, so the list gets the same extras the app passed.
		ActivityController<MyfocusActivity> follows = Robolectric.buildActivity(MyfocusActivity.class,
				started(main, MyfocusActivity.class)).setup();
		loaded();
		return follows;
	}

	/** Waits until the list request of the last start has answered (its wait dialog closes). */
	private static void loaded() {
		// The dialog is captured before waiting, so this must follow directly the start whose
		// dialog is the latest. If no dialog was ever shown, getLatestDialog gives null and the
		// wait throws.
		final Dialog wait = ShadowDialog.getLatestDialog();
		waitUntil(() -> !wait.isShowing());
	}

	private static ListView list(MyfocusActivity follows) {
		// Assumes the ListView is the second child of linearview_myfocus.
		return (ListView) ((LinearLayout) follows.findViewById(R.id.linearview_myfocus)).getChildAt(1);
	}

	/** Opens row n of the editor, waits for the drawer list to hold the option and picks it. */
	private void pick(final MyfocusActivity_children editor, int row, String title, final String option) {
		editor.findViewById(row).performClick();
		// Checking the drawer title first proves the tap opened the drawer for this field and not
		// a stale one.
		assertEquals(title, text(editor, R.id.title_slide));
		final ListView options = (ListView) editor.findViewById(R.id.listView_webcompare_slide);
		final int[] at = { -1 };
		// The options arrive asynchronously, so this polls until a row's label under key "1"
		// equals the option, and stops at the first match.
		waitUntil(() -> {
			for (int i = 0; i < options.getAdapter().getCount(); i++) {
				if (option.equals(((Map<?, ?>) options.getAdapter().getItem(i)).get("1"))) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// A null view is enough for the item listener; the position doubles as the id.
		options.performItemClick(null, at[0], at[0]);
	}

	@Test
	public void aFollowMadeFromTheCascadingListsIsStoredAndListed() throws Exception {
		cacheStartLists();
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityController<MyfocusActivity> controller = openFollows(main);
		MyfocusActivity follows = controller.get();
		assertEquals("我的关注", ((TextView) follows.findViewById(R.id.tv_titleBar_Text)).getText().toString());
		assertTrue(shows(follows, "没有任何关注"));
		// With no follows the empty hint shows and the adapter holds no rows.
		assertEquals(0, list(follows).getAdapter().getCount());

		follows.findViewById(R.id.imageView_title_addition).performClick();
		MyfocusActivity_children editor = Robolectric.buildActivity(MyfocusActivity_children.class,
				started(follows, MyfocusActivity_children.class)).setup().get();
		// Fields are picked top to bottom, so each drawer is filled after the picks above it.
		pick(editor, R.id.item1, "品名", "热卷");
		pick(editor, R.id.item2, "材质", "Q345B");
		pick(editor, R.id.item3, "规格", "8.0*1800*C");
		pick(editor, R.id.item4, "钢厂", "鞍钢");
		pick(editor, R.id.item5, "城市", "无锡");
		assertEquals("无锡", text(editor, R.id.tv_item5));
		editor.findViewById(R.id.btn_submit).performClick();
		// The submit request finishes asynchronously; the editor closing marks that the server has
		// answered.
		waitUntil(() -> editor.isFinishing());
		Map<String, Object> stored = SERVER.store.first("follows", "UserId", id());
		// All six fields are joined into one string, so a mismatch prints every value at once;
		// CityId must be WUXI, the id paired with 无锡.
		assertEquals("热卷/Q345B/8.0*1800*C/鞍钢/无锡/" + WUXI, stored.get("CategoryName") + "/" + stored.get("MaterialName") + "/"
				+ stored.get("SizeName") + "/" + stored.get("OrginName") + "/" + stored.get("CityName") + "/" + stored.get("CityId"));

		// Cycling to resumed, as a return from the editor does, reloads the list; loaded then
		// waits on that reload's dialog.
		controller.pause().stop().restart().start().resume();
		loaded();
		ListView list = list(follows);
		assertEquals(1, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row for inspection.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("无锡", ((TextView) row.findViewById(R.id.item_location)).getText().toString());
		assertEquals("鞍钢", ((TextView) row.findViewById(R.id.item6)).getText().toString());
		assertEquals(View.GONE, MyfocusActivity.EmptyItem.getVisibility());
	}

	@Test
	public void aFollowWithAFieldLeftEmptyIsRefused() throws Exception {
		cacheStartLists();
		logIn();
		// the focus city the home tab sets on the first run
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putString("Location", "上海")
				.putString("Location_id", SHANGHAI).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyfocusActivity follows = openFollows(main).get();
		follows.findViewById(R.id.imageView_title_addition).performClick();
		MyfocusActivity_children editor = Robolectric.buildActivity(MyfocusActivity_children.class,
				started(follows, MyfocusActivity_children.class)).setup().get();
		// typed instead of picked: 品名, 材质, 规格; the city comes from the focus city; 钢厂 stays empty
		int[] rows = { R.id.item1, R.id.item2, R.id.item3 };
		String[] typed = { "热卷", "Q235B", "4.0*1500*C" };
		for (int n = 0; n < rows.length; n++) {
			// Each field is filled by typing into the drawer's edit box and pressing its submit
			// instead of picking.
			editor.findViewById(rows[n]).performClick();
			((EditText) editor.findViewById(R.id.edt_slide)).setText(typed[n]);
			editor.findViewById(R.id.submit_slide).performClick();
		}
		assertEquals("4.0*1500*C", ((TextView) editor.findViewById(R.id.tv_item3)).getText().toString());
		assertEquals("上海", ((TextView) editor.findViewById(R.id.tv_item5)).getText().toString());
		editor.findViewById(R.id.btn_submit).performClick();
		// The editor refuses the submit on the spot: the toast shows, the screen stays open and no
		// row reaches the server.
		assertEquals("请填写所有信息", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals(0, count("follows"));
	}

	/** A request that reaches no server reports no status, not the one an earlier request stored. */
	@Test
	public void aRequestThatReachesNoServerReportsNoStatus() throws Exception {
		final String dead = deadAddress();
		// Three results from the worker: the status after a request the server answers, then the
		// status and body of a request to an unreachable address.
		final Object[] got = new Object[3];
		Thread requests = new Thread(() -> {
			// This must come first so a status left from an answered request would show up in
			// got[1] if it were kept.
			got[0] = HttpHelper.appandHttpUrl("api/SpotGood/NoSuchAction").PostInfo("").getStateCode();
			HttpHelper.HttpConnection lost = HttpHelper.setHttpUrl(dead).PostInfo("");
			got[1] = lost.getStateCode();
			got[2] = lost.HttpRequest();
		});
		requests.start();
		requests.join();
		// A 404 proves the earlier request stored a real status; the unreachable one must still
		// report 0 and a body of "0".
		assertEquals(404, got[0]);
		assertEquals(0, got[1]);
		assertEquals("0", got[2]);
	}

	@Test
	public void theCityDrawerShowsNoRowsOfAnotherFieldWhenNoCitiesAreCached() {
		logIn();
		// The editor is built without an intent, and no cacheStartLists call leaves cityValue_json
		// unset.
		MyfocusActivity_children editor = Robolectric.buildActivity(MyfocusActivity_children.class).setup().get();
		ListView options = (ListView) editor.findViewById(R.id.listView_webcompare_slide);
		// Filling the drawer with 品名 rows first makes the check below prove that the city tap
		// clears them instead of leaving them.
		pick(editor, R.id.item1, "品名", "热卷");
		// no city list cached by the start screen
		editor.findViewById(R.id.item5).performClick();
		// Idling the main looper runs any work the tap posted before the adapter is counted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, options.getAdapter().getCount());
		// a cached city list with no city
		MySharedPreferences.getInstance(editor).getEditor()
				.putString("cityValue_json", "{\"Count\":0,\"Item\":[],\"Message\":\"\",\"ResultCode\":1}").commit();
		editor.findViewById(R.id.item5).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, options.getAdapter().getCount());
	}

	@Test
	public void aRowOpensTheGoodsListAndItsButtonsCallFindAndDelete() {
		follow();
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyfocusActivity follows = openFollows(main).get();
		final ListView list = list(follows);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, MyfocusActivity.EmptyItem.getVisibility());

		// The row tap starts the goods list, carrying the follow's fields as extras, with CityId
		// under location_id, and sets both UserBeans flags.
		list.performItemClick(null, 0, 0);
		Intent goods = started(follows, ClasssificationActivity.class);
		assertEquals("螺纹钢/HRB400/Φ18*12m/沙钢/上海/" + SHANGHAI, goods.getStringExtra("category") + "/" + goods.getStringExtra("material")
				+ "/" + goods.getStringExtra("size") + "/" + goods.getStringExtra("orginname") + "/" + goods.getStringExtra("location")
				+ "/" + goods.getStringExtra("location_id"));
		assertTrue(UserBeans.IsActivity && UserBeans.condition);

		View row = list.getAdapter().getView(0, null, list);
		// btn2 starts a dial intent and btn3 starts FindingActivity with a request text built from
		// the follow's InterestKey and a contact name.
		row.findViewById(R.id.btn2).performClick();
		Intent dial = shadowOf(follows).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		row.findViewById(R.id.btn3).performClick();
		assertEquals("请帮我找 ：螺纹钢 HRB400 Φ18*12m 沙钢 上海, 联系人： 李工",
				started(follows, FindingActivity.class).getStringExtra("request"));

		// The delete is asynchronous; the waits need the server row gone, the adapter empty and
		// the empty hint shown again.
		row.findViewById(R.id.btn1).performClick();
		waitUntil(() -> count("follows") == 0 && list.getAdapter().getCount() == 0);
		waitUntil(() -> MyfocusActivity.EmptyItem.getVisibility() == View.VISIBLE);
	}

	@Test
	public void theFocusCityAndCategoryAreStoredAndTheHomeTabShowsTheCity() throws Exception {
		cacheStartLists();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// No logIn here: the focus picker opens logged out.
		main.findViewById(R.id.Item1).performClick();
		ChangeFouceActivity focus = Robolectric.buildActivity(ChangeFouceActivity.class, started(main, ChangeFouceActivity.class))
				.setup().get();
		assertEquals("关注", ((TextView) focus.findViewById(R.id.tv_titleBar_Text)).getText().toString());
		View areas = focus.findViewById(R.id.LinearLayout_area);
		// The area buttons offer no 全国 option.
		assertTrue(withText(areas, "全国") == null);
		withText(areas, "无锡").performClick();
		Button category = (Button) withText(focus.findViewById(R.id.Linearlayout_cate), "冷轧板");
		// 0xFF333333 is the opaque text colour of a category not yet picked.
		assertEquals(0xFF333333, category.getCurrentTextColor());
		category.performClick();
		focus.findViewById(R.id.button_changeFouce_submit).performClick();
		assertTrue(focus.isFinishing());
		android.content.SharedPreferences prefs = MySharedPreferences.getInstance(focus).GetSpObject();
		// The submit stores the city name, its id and the category together in the shared
		// preferences.
		assertEquals("无锡/" + WUXI + "/冷轧板", prefs.getString("Location", "") + "/" + prefs.getString("Location_id", "") + "/"
				+ prefs.getString("Category", ""));

		// After the resume the home tab reads the stored city back into tv_location.
		controller.pause().stop().restart().start().resume();
		assertEquals("无锡", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
	}
}
