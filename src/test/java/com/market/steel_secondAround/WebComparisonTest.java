/*
 * Checks the price-comparison form with Robolectric. Four fields are filled from one shared
 * slide-out list or typed in, and confirming starts WebcompareResultActivity with the Intent the
 * form recorded. The result screen's pages, its no-match notice and the help-find dialog a result
 * row opens are checked against the data and the findRequests table in SERVER.store. A fresh form
 * is built before every test, after the preferences that give the dialog its default name and
 * phone.
 */
package com.market.steel_secondAround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.market.AppTestCase;
import com.market.dialogActivity.WebcompareDialog;
import com.market.steel.R;
import com.market.tools.MySharedPreferences;

/** J16: price comparison over the stand-in's goods, and the help-find dialog of a result. */
@RunWith(RobolectricTestRunner.class)
public class WebComparisonTest extends AppTestCase {

	/**
	 * Built anew before each test, so field values never carry over between tests.
	 */
	private WebComparison form;

	@Before
	public void openFromHomeTile() {
		// NickName and accountName become the dialog's default name and phone. UserId and
		// accountName also end up in the sent request's UserId and Remark.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor()
				.putString("DeviceId", "compare-test").putString("UserId", "compare-user")
				.putString("NickName", "王先生").putString("accountName", "13800138000").commit();
		form = Robolectric.buildActivity(WebComparison.class,
				new Intent(RuntimeEnvironment.getApplication(), WebComparison.class)).setup().get();
	}

	/** The texts a list shows in the view with that id, row by row (footer excluded). */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Stops before the footer items, which the adapter places after the data rows.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static String cell(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * One list serves all four fields, and its contents are replaced when another field is tapped.
	 */
	private ListView options() {
		return (ListView) form.findViewById(R.id.listView_webcompare_slide);
	}

	/** Taps a field and waits for its list from the stand-in. */
	private List<String> openField(int frame, final String expectedFirst) {
		form.findViewById(frame).performClick();
		// The list still shows the previous field's options until the new ones arrive, so a
		// non-empty check alone could pass too early; the wait is for the expected first option.
		waitUntil(() -> !rows(options(), R.id.tv_mycity).isEmpty()
				&& rows(options(), R.id.tv_mycity).get(0).equals(expectedFirst));
		return rows(options(), R.id.tv_mycity);
	}

	private void pick(String option) {
		// The option must be listed; its index is passed as both position and id.
		int i = rows(options(), R.id.tv_mycity).indexOf(option);
		options().performItemClick(options().getAdapter().getView(i, null, options()), i, i);
	}

	private void type(int frame, String text) {
		// Opens the field's slide-out, then types into its edit box and submits instead of picking
		// an option.
		form.findViewById(frame).performClick();
		((EditText) form.findViewById(R.id.edt_slide)).setText(text);
		form.findViewById(R.id.submit_slide).performClick();
	}

	/** Taps 确定 and starts the result screen with the Intent it sent; waits for the first page. */
	private WebcompareResultActivity confirm() {
		((ViewGroup) form.findViewById(R.id.LinearlayoutButtons)).getChildAt(0).performClick();
		// Confirm records the start of the result screen, which is then built from that Intent.
		Intent next = shadowOf(form).getNextStartedActivity();
		final WebcompareResultActivity result = Robolectric.buildActivity(WebcompareResultActivity.class, next).setup().get();
		final ViewGroup frame = (ViewGroup) result.findViewById(R.id.webcompare_frame);
		// The wait ends on either outcome: data rows beyond the footer, or the frame gaining its
		// second child, the no-match notice.
		waitUntil(() -> list(result).getCount() > list(result).getFooterViewsCount() || frame.getChildCount() == 2);
		return result;
	}

	private static ListView list(Activity result) {
		return (ListView) result.findViewById(R.id.list);
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last item.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void fieldsPickedFromListsFindTheMatchingGoods() {
		openField(R.id.item1_frame, "热卷");
		pick("螺纹钢");
		openField(R.id.item2_frame, "HRB400");
		pick("HRB400");
		// The size list opens on Φ12*9m, but a different size is picked.
		openField(R.id.item3_frame, "Φ12*9m");
		pick("Φ18*12m");
		assertEquals(Arrays.asList("宝钢", "鞍钢", "沙钢", "马钢", "首钢"), openField(R.id.item4_frame, "宝钢"));
		pick("沙钢");
		assertEquals("螺纹钢", text(form, R.id.item1));
		assertEquals("沙钢", text(form, R.id.item4));
		// The clear control shows once fields hold values.
		assertEquals(View.VISIBLE, form.findViewById(R.id.clear_slide).getVisibility());

		ListView list = list(confirm());
		List<String> sources = rows(list, R.id.item6);
		assertTrue(sources.contains("华东钢材网"));
		for (int i = 0; i < sources.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Every result row shows exactly the four picked values: category in item5, material
			// in item1, size in item2, brand in item3.
			assertEquals("螺纹钢 HRB400 Φ18*12m 沙钢", ((TextView) row.findViewById(R.id.item5)).getText() + " "
					+ ((TextView) row.findViewById(R.id.item1)).getText() + " " + ((TextView) row.findViewById(R.id.item2)).getText()
					+ " " + ((TextView) row.findViewById(R.id.item3)).getText());
		}
		// The price is read from the row of that source, found by its position in the source
		// column.
		assertEquals("￥3590", rows(list, R.id.item4).get(sources.indexOf("华东钢材网")));
	}

	@Test
	public void eachListDependsOnTheFieldsBeforeIt() {
		openField(R.id.item1_frame, "热卷");
		pick("热卷");
		// The materials listed depend on the chosen category, and the sizes on category and
		// material.
		assertEquals(Arrays.asList("Q235B", "SPHC", "Q345B"), openField(R.id.item2_frame, "Q235B"));
		pick("Q235B");
		assertEquals(Arrays.asList("3.0*1500*C", "5.75*1500*C"), openField(R.id.item3_frame, "3.0*1500*C"));
		pick("5.75*1500*C");

		// a new category clears material and size and lists its own materials
		openField(R.id.item1_frame, "热卷");
		pick("冷轧板");
		// Changing the category empties material and size, and the material list follows the new
		// category.
		assertEquals("", text(form, R.id.item2));
		assertEquals("", text(form, R.id.item3));
		assertEquals(Arrays.asList("SPCC", "DC01"), openField(R.id.item2_frame, "SPCC"));
	}

	@Test
	public void footerLoadsTheNextPageUntilNoneIsLeft() {
		// Confirming with no field set yields results spread over several pages.
		WebcompareResultActivity result = confirm();
		final ListView list = list(result);
		// The first page holds ten rows, the one extra item being the footer.
		assertEquals(10, list.getCount() - 1);
		String first = cell(list, 0, R.id.item8);
		int shown = 10;
		while (footer(list).getVisibility() == View.VISIBLE) {
			final int before = shown;
			footer(list).performClick();
			// Each footer click either adds rows or hides the footer, and the wait accepts either.
			waitUntil(() -> list.getCount() - 1 > before || footer(list).getVisibility() == View.GONE);
			shown = list.getCount() - 1;
			// The first row stays the same, so pages are appended rather than replacing the list.
			assertEquals(first, cell(list, 0, R.id.item8));
		}
		// More than 20 rows means at least three pages were loaded before the footer hid.
		assertTrue(shown > 20);
		// With results found, the frame holds only the list and no notice.
		assertEquals(1, ((ViewGroup) result.findViewById(R.id.webcompare_frame)).getChildCount());
	}

	@Test
	public void noMatchShowsTheNotice() {
		// A typed category that matches no goods.
		type(R.id.item1_frame, "不锈钢");
		assertEquals("不锈钢", text(form, R.id.item1));
		WebcompareResultActivity result = confirm();
		ViewGroup frame = (ViewGroup) result.findViewById(R.id.webcompare_frame);
		// The notice is added to the frame as its second child, with no data rows, and the footer
		// is hidden.
		assertEquals(2, frame.getChildCount());
		assertEquals("抱歉，没有找到相关结果", ((TextView) frame.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
		assertEquals(0, rows(list(result), R.id.item1).size());
		assertEquals(View.GONE, footer(list(result)).getVisibility());
	}

	/** J16 gap 2: the phone typed in the dialog is the one sent. */
	@Test
	public void helpFindDialogChecksItsInputAndSendsTheTypedPhone() {
		// Category and size are typed, and the material comes from the chosen result row.
		type(R.id.item1_frame, "螺纹钢");
		type(R.id.item3_frame, "Φ18*12m");
		ListView list = list(confirm());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
		row.findViewById(R.id.buttonA).performClick();
		// The list's context is the result activity, which records the start of the dialog.
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		// The request joins category, the row's material and size with single spaces.
		String request = "螺纹钢 " + ((TextView) row.findViewById(R.id.item1)).getText() + " Φ18*12m";
		assertEquals(request, next.getStringExtra("request"));

		WebcompareDialog dialog = Robolectric.buildActivity(WebcompareDialog.class, next).setup().get();
		EditText name = (EditText) dialog.findViewById(R.id.editText_webcomparedialog1);
		EditText phone = (EditText) dialog.findViewById(R.id.editText_webcomparedialog2);
		EditText need = (EditText) dialog.findViewById(R.id.editText_webcomparedialog3);
		assertEquals("王先生", name.getText().toString());
		assertEquals("13800138000", phone.getText().toString());
		// Two spaces follow the leading text in the prefilled need field, and the same text is
		// kept in the final need.
		assertEquals("请帮我找  " + request + " 其它要求:", need.getText().toString());
		List<Map<String, Object>> requests = SERVER.store.table("findRequests");
		// Row count before any submit, used to show that the rejected submits add nothing.
		int before = requests.size();

		// A ten-digit phone is rejected with a message, and nothing is sent.
		phone.setText("1380013800");
		dialog.findViewById(R.id.btn_webcomapre_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(dialog, "手机号码不正确"));
		// Moves the clock ten seconds on, so the phone message is no longer shown when the next
		// check asserts it absent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		phone.setText("13712345678");
		// A need of only spaces counts as empty, so the submit is refused and the dialog stays
		// open.
		need.setText("  ");
		dialog.findViewById(R.id.btn_webcomapre_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(dialog, "输入框不能为空"));
		assertFalse(shows(dialog, "手机号码不正确"));
		assertEquals(before, requests.size());
		assertFalse(dialog.isFinishing());

		need.setText("请帮我找  " + request + " 其它要求: 20吨");
		dialog.findViewById(R.id.btn_webcomapre_submit).performClick();
		// A valid submit sends the request and finishes the dialog.
		waitUntil(dialog::isFinishing);
		Map<String, Object> sent = requests.get(requests.size() - 1);
		assertEquals(before + 1, requests.size());
		assertEquals("13712345678", sent.get("Phone"));
		assertEquals("compare-user", sent.get("UserId"));
		// Remark is the stored accountName, a colon and a space, then the need text, while Phone
		// is the edited phone.
		assertEquals("13800138000: 请帮我找  " + request + " 其它要求: 20吨", sent.get("Remark"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
	}
}
