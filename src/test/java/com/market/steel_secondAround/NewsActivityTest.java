/*
 * Checks NewsActivity, which lists quotations for the stored Category and Location, lets the user
 * choose another through one chooser ListView that shows either categories or cities, and opens a
 * row in ContentActivity. Setup fetches the city list from SERVER through HttpHelper and caches it
 * as cityValue_json before the activity is built, because the city chooser reads that cache.
 * Helpers read rows through the adapter's getView and poll with waitUntil, since the lists fill
 * asynchronously.
 */
package com.market.steel_secondAround;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.market.AppTestCase;
import com.market.activitySwitch.ContentActivity;
import com.market.steel.R;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;

/** J14: quotations filtered by category and city, and the content page of a row. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends AppTestCase {

	/**
	 * Stored as Location_id next to the city name 上海.
	 */
	private static final String SHANGHAI = "719351f4-5322-49c9-bdfa-1f0b7522893b";

	private NewsActivity activity;
	private ListView news;

	/** The stored focus (category, city) and the city list cached as the start screen caches it. */
	@Before
	public void startFromHomeTile() {
		// The same request the app uses for the city list; its raw reply is stored as the cache.
		String cities = HttpHelper.appandHttpUrl("api/SpotGood/GetCityNameList")
				.PostInfo(Collections.singletonMap("Condition", Collections.singletonMap("Flag", "1"))).HttpRequest();
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getEditor()
				.putString("Category", "热卷").putString("Location", "上海").putString("Location_id", SHANGHAI)
				.putString("cityValue_json", cities).putString("DeviceId", "news-test").commit();
		activity = Robolectric.buildActivity(NewsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).setup().get();
		news = (ListView) activity.findViewById(R.id.listView_news);
	}

	/** The texts a list shows in the view with that id, row by row. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static void pick(final ListView list, String text) {
		// Polls until the option is listed, then clicks the first row with that text.
		waitUntil(() -> rows(list, R.id.tv_mycity).contains(text));
		int i = rows(list, R.id.tv_mycity).indexOf(text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheQuotationsOfTheStoredCategoryAndCity() {
		waitUntil(() -> news.getAdapter().getCount() > 0);
		// Both quotations for the stored category and city, in the order the list shows them.
		assertEquals(Arrays.asList("上海热卷价格小幅上涨", "全国钢材市场周评"), rows(news, R.id.textView_news_title));
		assertEquals(Arrays.asList("2025-06-03", "2025-05-31"), rows(news, R.id.textView_news_time));
		assertEquals("热卷", text(R.id.textview_name));
		assertEquals("上海", text(R.id.textview_city));
	}

	@Test
	public void choosingAnotherCategoryAndCityListsTheirQuotations() throws InterruptedException {
		waitUntil(() -> news.getAdapter().getCount() > 0);
		ListView options = (ListView) activity.findViewById(R.id.listView_class);
		// Opens the filter panel holding the category and city choosers.
		activity.findViewById(R.id.submit_filters).performClick();

		// Item1 and Item2 fill the same options list, so the chooser title tells which list it
		// holds.
		activity.findViewById(R.id.child1_Item1).performClick();
		assertEquals("选择品名", text(R.id.child2_title));
		pick(options, "螺纹钢");
		activity.findViewById(R.id.child1_Item2).performClick();
		assertEquals("选择城市", text(R.id.child2_title));
		pick(options, "成都");
		assertEquals("螺纹钢", text(R.id.child1_Item1_textview));
		// The chosen city shows at once, before the choice is submitted.
		assertEquals("成都", text(R.id.textview_city));

		// Submitting reloads the quotations for the new category and city.
		activity.findViewById(R.id.child1_submit).performClick();
		// the category list asked for at once comes apart from the quotations
		activity.findViewById(R.id.child1_Item1).performClick();
		// Gives both requests time to answer before polling.
		Thread.sleep(1000);
		waitUntil(() -> rows(news, R.id.textView_news_title).contains("成都螺纹钢价格回落")
				&& rows(options, R.id.tv_mycity).contains("热卷"));
		// The nationwide article stays in the list next to the 成都 one.
		assertEquals(Arrays.asList("全国钢材市场周评", "成都螺纹钢价格回落"), rows(news, R.id.textView_news_title));
	}

	/** With no city list cached, the city chooser opened after the category one offers no category row. */
	@Test
	public void withNoCachedCitiesTheCityChooserKeepsNoCategoryRows() {
		// Clears the cached city list after setup, so the city chooser has nothing to show.
		MySharedPreferences.getInstance(activity).getEditor().putString("cityValue_json", "").commit();
		ListView options = (ListView) activity.findViewById(R.id.listView_class);
		activity.findViewById(R.id.child1_Item1).performClick();
		waitUntil(() -> options.getAdapter().getCount() > 0);
		activity.findViewById(R.id.child1_Item2).performClick();
		// Runs pending main-thread work, so any late category rows would already be in before the
		// count is read.
		shadowOf(Looper.getMainLooper()).idle();
		// No rows at all: the category rows are gone and no cities were added.
		assertEquals(0, options.getAdapter().getCount());
	}

	@Test
	public void aRowOpensItsContentPage() {
		waitUntil(() -> news.getAdapter().getCount() > 0);
		View row = news.getAdapter().getView(0, null, news);
		news.performItemClick(row, 0, 0);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
		// fileUrl builds SERVER's address for that picture path.
		assertEquals(SERVER.fileUrl("/pics/news1.png"), next.getStringExtra("DesImgUrl"));
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
		assertEquals("详情", ((TextView) content.findViewById(R.id.tv_titleBar_Text)).getText().toString());
		assertEquals("上海热卷价格小幅上涨", ((TextView) content.findViewById(R.id.tv_content_subtitle)).getText().toString());
		assertEquals("今日上海地区热卷主流价格上涨20元/吨，Q235B 5.75mm报3880元/吨，市场成交一般。",
				((TextView) content.findViewById(R.id.content_text)).getText().toString());
		final ImageView picture = (ImageView) content.findViewById(R.id.img_content_imageview);
		// the picture comes from the stand-in through the image loader, which delivers in timed batches
		waitUntil(() -> {
			// Advances the main looper's clock 100 ms on each poll so the loader's timed batches
			// get delivered.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return picture.getDrawable() != null;
		});
	}
}
