/*
 * Drives the change-service-person flow end to end. The list screen loads the logged-in user's
 * rows from SERVER's servicerAssignments table. A tap on a row's person button starts
 * ChangeManActivity with that row's area, category and current person, and a tap in that grid
 * writes the chosen person back to the store. logIn records every assignment's ServiceManagerId
 * before the test changes them, and restoreAssignments writes those values back, so later tests
 * see the seeded persons. The list is checked again after a lifecycle restart because it reloads
 * its rows on start.
 */
package com.market.steel_secondAround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

import com.market.AppTestCase;
import com.market.steel.R;
import com.market.tools.MySharedPreferences;

/** J17: the user's service persons per (area, category), changed through the person grid. */
@RunWith(RobolectricTestRunner.class)
public class ChangeServerActivityTest extends AppTestCase {

	/**
	 * The seeded user whose four assignments the list shows; the other two ids are the persons the
	 * grid is checked against.
	 */
	private static final String USER = "3f6c1d2a-8b4e-4f7a-9c21-5e8d7b6a4c10";
	private static final String ZHOU_TING = "d4000000-0000-4000-8000-000000000002";
	private static final String CHEN_GANG = "d4000000-0000-4000-8000-000000000003";

	/**
	 * Keyed by the row maps that where returns. Entries are only iterated, never looked up, so
	 * changing a key's ServiceManagerId after it is put does not disturb the map.
	 */
	private final Map<Map<String, Object>, Object> saved = new HashMap<Map<String, Object>, Object>();

	/** Logged in as the seeded user, as the user-centre tab requires before it opens this screen. */
	@Before
	public void logIn() {
		// Must capture the persons before any test step changes an assignment, or the restore
		// would write back changed values.
		for (Map<String, Object> a : SERVER.store.where("servicerAssignments", "UserId", USER)) {
			saved.put(a, a.get("ServiceManagerId"));
		}
		// commit writes at once, so the activity built afterwards already sees the login and
		// UserId.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putBoolean("LogInState", true)
				.putString("UserId", USER).putString("LoginName", "13800138000").putString("DeviceId", "jobs6-device").commit();
	}

	@After
	public void restoreAssignments() {
		// Runs even when an assertion failed, putting each captured person back into its row.
		for (Map.Entry<Map<String, Object>, Object> e : saved.entrySet()) {
			e.getKey().put("ServiceManagerId", e.getValue());
		}
	}

	/** Each row as "area/category/person". */
	private static List<String> rows(ListView list) {
		// Each row is inflated fresh with getView(i, null, list), so the result does not depend on
		// which rows the ListView has laid out.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((Button) row.findViewById(R.id.button1)).getText() + "/" + ((Button) row.findViewById(R.id.button2)).getText()
					+ "/" + ((Button) row.findViewById(R.id.button3)).getText());
		}
		return out;
	}

	@Test
	public void aServicePersonIsChangedThroughTheGrid() {
		ActivityController<ChangeServerActivity> controller = Robolectric.buildActivity(ChangeServerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangeServerActivity.class)).setup();
		ChangeServerActivity servers = controller.get();
		final ListView list = (ListView) servers.findViewById(R.id.listView_serverList);
		assertEquals("变更服务人员", ((TextView) servers.findViewById(R.id.tv_titleBar_Text)).getText().toString());
		// The adapter fills asynchronously, so this polls until all four seeded assignments are
		// in.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("全国/热卷/李明", "全国/螺纹钢/周婷", "全国/冷轧板/李明", "上海/螺纹钢/陈刚"), rows(list));

		// Row 1 is the 全国/螺纹钢 assignment; its third button starts the person chooser for that
		// pair.
		list.getAdapter().getView(1, null, list).findViewById(R.id.button3).performClick();
		Intent next = shadowOf(servers).getNextStartedActivity();
		assertEquals(ChangeManActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("全国", next.getStringExtra("AreaName"));
		assertEquals("螺纹钢", next.getStringExtra("CategoryName"));
		assertEquals(ZHOU_TING, next.getStringExtra("ServiceManagerId"));

		// The grid holds the persons serving 螺纹钢, the current one pressed.
		final ChangeManActivity persons = Robolectric.buildActivity(ChangeManActivity.class, next).setup().get();
		final GridView grid = (GridView) persons.findViewById(R.id.gv_number);
		// The grid has no adapter until the persons for the category arrive, so both conditions
		// are needed.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		View zhou = grid.getAdapter().getView(0, null, grid);
		View chen = grid.getAdapter().getView(1, null, grid);
		assertEquals("周婷", ((TextView) zhou.findViewById(R.id.tv_number)).getText().toString());
		assertEquals("螺纹钢客服", ((TextView) zhou.findViewById(R.id.tv_name)).getText().toString());
		// Only the current person's cell is pressed; the second cell must not be.
		assertTrue(zhou.findViewById(R.id.ll_number).isPressed());
		assertEquals("陈刚", ((TextView) chen.findViewById(R.id.tv_number)).getText().toString());
		assertFalse(chen.findViewById(R.id.ll_number).isPressed());

		// Position 1 chooses the second person. The activity finishes once the choice is saved,
		// and the next line waits on that.
		grid.performItemClick(chen, 1, 1);
		waitUntil(persons::isFinishing);
		Map<String, Object> rebar = null;
		for (Map<String, Object> a : SERVER.store.where("servicerAssignments", "UserId", USER)) {
			if ("".equals(a.get("AreaName")) && "螺纹钢".equals(a.get("CategoryName"))) {
				rebar = a;
			}
		}
		assertEquals(CHEN_GANG, rebar.get("ServiceManagerId"));
		// Still four rows, so the choice updated the existing assignment rather than adding one.
		assertEquals(4, SERVER.store.where("servicerAssignments", "UserId", USER).size());

		// Back on the list, which reloads on start.
		controller.pause().stop().restart().start().resume();
		// The reload is asynchronous, so this polls until row 1 shows the new person.
		waitUntil(() -> rows(list).get(1).equals("全国/螺纹钢/陈刚"));
		assertEquals(Arrays.asList("全国/热卷/李明", "全国/螺纹钢/陈刚", "全国/冷轧板/李明", "上海/螺纹钢/陈刚"), rows(list));
	}
}
