package com.market.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.market.AppTestCase;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTestCase {

	@Test
	public void splashInflatesItsLayoutFromTheManifest() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View content = activity.findViewById(android.R.id.content);
		assertEquals(1, ((android.view.ViewGroup) content).getChildCount());
		assertTrue(((android.view.ViewGroup) content).getChildAt(0) instanceof ImageView);
	}
}
