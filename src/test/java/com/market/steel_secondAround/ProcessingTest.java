/*
 * Checks Processing, which lists the user's processing orders from SERVER as MyExpandableLayout
 * children of one LinearLayout. The orders can be filtered by a search text or by print state from
 * a popup menu that also shows counts, and an order's details, lines and pictures are filled when
 * its header is tapped. open logs in and builds the activity. listed reads each child's code and
 * date, and expand clicks a header row and returns that order's view for later checks.
 */
package com.market.steel_secondAround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.leiming.expandableLayout.MyExpandableLayout;
import com.market.AppTestCase;
import com.market.steel.ImageReviewActivity;
import com.market.steel.R;
import com.market.tools.MySharedPreferences;

/** J18: the processing orders, their search, their status menu with counts, and an expanded order. */
@RunWith(RobolectricTestRunner.class)
public class ProcessingTest extends AppTestCase {

	private Processing activity;
	private LinearLayout orders;

	/** Logged in as the seeded user and opened as the user-centre row opens it. */
	@Before
	public void open() {
		// The seeded user whose three orders are listed; it must be committed before the activity
		// is built.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor().putBoolean("LogInState", true)
				.putString("UserId", "3f6c1d2a-8b4e-4f7a-9c21-5e8d7b6a4c10").putString("DeviceId", "jobs6-device").commit();
		activity = Robolectric.buildActivity(Processing.class, new Intent(RuntimeEnvironment.getApplication(), Processing.class))
				.setup().get();
		orders = (LinearLayout) activity.findViewById(R.id.linearlayout_processing);
	}

	/** Each listed order as "code date". */
	private List<String> listed() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < orders.getChildCount(); i++) {
			// Each child is one order; its header holds the code and the date.
			View header = orders.getChildAt(i);
			out.add(((TextView) header.findViewById(R.id.textView_header)).getText() + " "
					+ ((TextView) header.findViewById(R.id.textView_header2)).getText());
		}
		return out;
	}

	/** Taps the header of the listed order with that code and returns the order's view. */
	private View expand(String code) {
		for (int i = 0; i < orders.getChildCount(); i++) {
			View header = orders.getChildAt(i).findViewById(R.id.textView_header);
			if (((TextView) header).getText().toString().equals(code)) {
				((ViewGroup) header.getParent()).performClick();
				return orders.getChildAt(i);
			}
		}
		// A clear failure naming the code, instead of a null view later.
		throw new AssertionError("not listed: " + code);
	}

	@Test
	public void listsSearchesAndFiltersByPrintState() {
		assertEquals("加工单", ((TextView) activity.findViewById(R.id.tv_titleBar_Text)).getText().toString());
		waitUntil(() -> orders.getChildCount() == 3);
		assertTrue(orders.getChildAt(0) instanceof MyExpandableLayout);
		assertEquals(Arrays.asList("JG202505260001 2025-05-26", "JG202505190002 2025-05-19", "JG202505110003 2025-05-11"), listed());

		((EditText) activity.findViewById(R.id.editText_processing_searchbar)).setText("0519");
		activity.findViewById(R.id.textView_processing_searchbar).performClick();
		waitUntil(() -> orders.getChildCount() == 1);
		assertEquals(Arrays.asList("JG202505190002 2025-05-19"), listed());

		// The menu shows the counts of unprinted and printed orders; each choice lists that state.
		activity.findViewById(R.id.Button_processing_classsifi).performClick();
		// The menu is the latest popup window shown anywhere in the application.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		final View content = menu.getContentView();
		// The counts arrive asynchronously; empty text means they have not been set yet.
		waitUntil(() -> ((TextView) content.findViewById(R.id.textView_processingMenu_unprint)).getText().length() > 0);
		// 2 unprinted plus 1 printed gives all 3 orders, although the list shows only 1 after the
		// search, so the counts do not follow the search.
		assertEquals("2", ((TextView) content.findViewById(R.id.textView_processingMenu_unprint)).getText().toString());
		assertEquals("1", ((TextView) content.findViewById(R.id.textView_processingMenu_printed)).getText().toString());
		// button1 lists the two unprinted orders.
		content.findViewById(R.id.button1).performClick();
		waitUntil(() -> orders.getChildCount() == 2);
		assertEquals(Arrays.asList("JG202505260001 2025-05-26", "JG202505110003 2025-05-11"), listed());

		activity.findViewById(R.id.Button_processing_classsifi).performClick();
		// The same popup content is reused; button2 lists the one printed order.
		menu.getContentView().findViewById(R.id.button2).performClick();
		waitUntil(() -> orders.getChildCount() == 1);
		assertEquals(Arrays.asList("JG202505190002 2025-05-19"), listed());
	}

	/** The status counts and an order's details asked for at once each show their own reply. */
	@Test
	public void countsAndDetailsAskedTogetherEachShowTheirOwn() throws InterruptedException {
		waitUntil(() -> orders.getChildCount() == 3);
		activity.findViewById(R.id.Button_processing_classsifi).performClick();
		final View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Taps the menu background while the count request may still be running, then expands an
		// order right away so the two requests overlap.
		menu.findViewById(R.id.Menu_processing_bg).performClick();
		final View order = expand("JG202505110003");
		Thread.sleep(1000);
		// Each view must show its own reply: the order's detail field and the menu's count.
		waitUntil(() -> text(order, R.id.Item3).equals("DD202505100007")
				&& text(menu, R.id.textView_processingMenu_unprint).equals("2"));
	}

	@Test
	public void anExpandedOrderShowsItsDetailsLinesAndOwnPictures() {
		waitUntil(() -> orders.getChildCount() == 3);
		final View order = expand("JG202505110003");
		final LinearLayout pictures = (LinearLayout) order.findViewById(R.id.process_pic_area);
		final LinearLayout lines = (LinearLayout) order.findViewById(R.id.linearLayout_processingPart2_);
		// The area three levels above the picture row becomes visible when the order is expanded.
		assertEquals(View.VISIBLE, ((View) pictures.getParent().getParent().getParent()).getVisibility());
		// This order has two lines and two pictures; both load asynchronously.
		waitUntil(() -> lines.getChildCount() == 2 && pictures.getChildCount() == 2);
		assertEquals("开平，定尺8米", ((TextView) order.findViewById(R.id.Item1)).getText().toString());
		assertEquals("3.0*1500*8000", ((TextView) order.findViewById(R.id.Item2)).getText().toString());
		assertEquals("DD202505100007", ((TextView) order.findViewById(R.id.Item3)).getText().toString());
		// The unprinted icon agrees with this order being counted as unprinted in the menu.
		assertEquals(R.drawable.img_unprint,
				shadowOf(((ImageView) order.findViewById(R.id.img_processing_state)).getDrawable()).getCreatedFromResId());
		View second = lines.getChildAt(1);
		assertEquals("BG250302", ((TextView) second.findViewById(R.id.P2Item8)).getText().toString());
		assertEquals("热卷", ((TextView) second.findViewById(R.id.P2Item1)).getText().toString());
		assertEquals("2", ((TextView) second.findViewById(R.id.P2Item6)).getText().toString());
		assertEquals("25.1", ((TextView) second.findViewById(R.id.P2Item7)).getText().toString());

		// Another order expanded later keeps its own pictures apart (J18 gap 2).
		final View other = expand("JG202505190002");
		final LinearLayout otherPictures = (LinearLayout) other.findViewById(R.id.process_pic_area);
		// The second order must show only its own single picture and its own order number, not the
		// first order's.
		waitUntil(() -> otherPictures.getChildCount() == 1
				&& ((TextView) other.findViewById(R.id.Item3)).getText().toString().equals("DD202505180006"));
		assertEquals(R.drawable.img_printed,
				shadowOf(((ImageView) other.findViewById(R.id.img_processing_state)).getDrawable()).getCreatedFromResId());

		// Clicking picture index 1 gives the viewer the order's whole picture list, not just that
		// one picture.
		pictures.getChildAt(1).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageReviewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Arrays.asList(SERVER.fileUrl("/upload/seed/JG202505110003_1.png"),
				SERVER.fileUrl("/upload/seed/JG202505110003_2.png")), viewer.getStringArrayListExtra("imgList"));
		ImageReviewActivity review = Robolectric.buildActivity(ImageReviewActivity.class, viewer).setup().get();
		// Index 1 is shown as 2, counting from one, out of 2 pictures.
		assertEquals("2", ((TextView) review.findViewById(R.id.tv_currentIndex)).getText().toString());
		assertEquals("2", ((TextView) review.findViewById(R.id.tv_total)).getText().toString());

		otherPictures.getChildAt(0).performClick();
		// The other order's picture passes only that order's single picture.
		assertEquals(Arrays.asList(SERVER.fileUrl("/upload/seed/JG202505190002_1.png")),
				shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("imgList"));
	}
}
