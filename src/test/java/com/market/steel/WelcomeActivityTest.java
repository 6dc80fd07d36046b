package com.market.steel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.market.AppTestCase;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTestCase {

	@Test
	public void splashCachesTheServersCitiesAndCategories() {
		final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ImageView);

		final SharedPreferences prefs = activity.getSharedPreferences("MiGangMarket", 0);
		waitUntil(() -> prefs.getString("Category_json", "").contains("冷轧板") && activity.isFinishing());
		assertTrue(prefs.getString("cityValue_json", "").contains("成都"));
		assertFalse(prefs.getString("Category_json", "").contains("热轧板"));
	}
}
