/*
 * Checks the lading-record flow with Robolectric: a logged-in user's record list, a record's
 * detail lines and pictures, and the picture viewer each picture opens. The list is read through
 * its adapter, and the detail screen is built from the Intent the list recorded. The viewer is
 * then built once per picture from the Intent that picture's click recorded.
 */
package com.market.steel_secondAround;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.market.AppTestCase;
import com.market.steel.ImageReviewActivity;
import com.market.steel.R;
import com.market.tools.MySharedPreferences;

/** J19: the lading records of the user, a record's lines and pictures, and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class TiDan_recode_ActivityTest extends AppTestCase {

	/**
	 * Builds each row through the adapter rather than reading laid-out children, and reads the
	 * TextView with the given id from every row in adapter order.
	 */
	private static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	@Test
	public void aRecordOpensItsLinesAndTheTappedPicture() {
		// Only the preferences are set here; this screen reads the user id from them, not from
		// UserBeans.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putBoolean("LogInState", true)
				.putString("UserId", "3f6c1d2a-8b4e-4f7a-9c21-5e8d7b6a4c10").putString("DeviceId", "jobs6-device").commit();
		TiDan_recode_Activity records = Robolectric.buildActivity(TiDan_recode_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), TiDan_recode_Activity.class)).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.listView_TiDan);
		// The list loads asynchronously, so the wait is for the user's three records.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("提单记录", text(records.findViewById(android.R.id.content), R.id.tv_titleBar_Text));
		// textView_TiDan_Number shows the record count, which equals the adapter count.
		assertEquals("3", text(records.findViewById(android.R.id.content), R.id.textView_TiDan_Number));
		// Records appear in descending order of their lading code.
		assertEquals(Arrays.asList("TH202505260001", "TH202505200002", "TH202505120003"), column(list, R.id.Item3));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("DD202505180006", text(row, R.id.Item1));
		assertEquals("上海宏达钢铁贸易有限公司", text(row, R.id.Item2));
		assertEquals("30.950", text(row, R.id.Item4));
		assertEquals("021-56001234", text(row, R.id.Item6));
		assertEquals("车牌 沪B67890，司机李师傅 13912340002", text(row, R.id.Item7));

		// Position and id are both 1, the second record, whose code the detail screen shows as its
		// heading.
		list.performItemClick(row, 1, 1);
		Intent next = shadowOf(records).getNextStartedActivity();
		assertEquals(TiDan_recode_detail.class.getName(), next.getComponent().getClassName());
		TiDan_recode_detail detail = Robolectric.buildActivity(TiDan_recode_detail.class, next).setup().get();
		final ListView lines = (ListView) detail.findViewById(R.id.listView_TiDan_detail);
		final LinearLayout pictures = (LinearLayout) detail.findViewById(R.id.tidan_pic_area);
		// Lines and pictures load separately, so both are awaited together.
		waitUntil(() -> lines.getAdapter().getCount() == 1 && pictures.getChildCount() == 2);
		assertEquals("详情", text(detail.findViewById(android.R.id.content), R.id.tv_titleBar_Text));
		assertEquals("TH202505200002", text(detail.findViewById(android.R.id.content), R.id.textView_head));
		View line = lines.getAdapter().getView(0, null, lines);
		assertEquals("TH250201", text(line, R.id.P2Item_head));
		assertEquals("鞍钢", text(line, R.id.P2Item1));
		assertEquals("冷轧板", text(line, R.id.P2Item2));
		assertEquals("4820", text(line, R.id.P2Item6));
		assertEquals("148456.00", text(line, R.id.P2Item9));

		// The n-th picture opens the viewer on the n-th picture (J19 gap 1).
		for (int n = 1; n <= 2; n++) {
			pictures.getChildAt(n - 1).performClick();
			// Reading the started Intent consumes it, so each pass of the loop sees only its own
			// click.
			Intent shown = shadowOf(detail).getNextStartedActivity();
			assertEquals(Arrays.asList(SERVER.fileUrl("/upload/seed/TH202505200002_1.png"),
					SERVER.fileUrl("/upload/seed/TH202505200002_2.png")), shown.getStringArrayListExtra("imgList"));
			ImageReviewActivity review = Robolectric.buildActivity(ImageReviewActivity.class, shown).setup().get();
			assertEquals(String.valueOf(n), text(review.findViewById(android.R.id.content), R.id.tv_currentIndex));
			assertEquals("2", text(review.findViewById(android.R.id.content), R.id.tv_total));
			assertEquals(n - 1, ((ViewPager) review.findViewById(R.id.view_pager)).getCurrentItem());
		}
	}
}
