/*
 * The start of the app here. There is no phone: Robolectric is the device. This starts the shop
 * server stand-in on a free local port (AppTestCase points the app at it through the system
 * properties shop.api / shop.images), reads the launcher activity from the app's manifest, starts it
 * as the launcher would, and follows the screens the app opens as a user would (waiting out the
 * splash, swiping through the first-launch guide and tapping its last page) up to the main screen.
 * For each screen it reaches it prints the activity and what the screen shows: texts, input hints
 * ([field: ...]) and pictures ([picture: drawable name]). It is a JUnit class so that Maven and
 * Robolectric can run it; its name keeps it out of the normal test run:
 *   mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.market.AppTestCase;

@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println();
		System.out.println("Shop server stand-in: " + SERVER.apiUrl());
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL);
		if (launchers.isEmpty()) {
			throw new AssertionError("no launcher activity in the manifest");
		}
		launch.setComponent(new ComponentName(app.getPackageName(), launchers.get(0).activityInfo.name));
		launch.setPackage(null);

		Intent next = launch;
		ActivityController<? extends Activity> previous = null;
		for (int screen = 1; next != null && screen <= 10; screen++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			if (previous != null) {
				previous.pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
			if (previous != null) {
				previous.stop();
				if (previous.get().isFinishing()) {
					previous.destroy();
				}
			}
			previous = controller;
			Activity activity = controller.get();
			settle(activity);
			System.out.println();
			System.out.println("Screen " + screen + ": " + type.getName());
			if (activity.findViewById(android.R.id.tabhost) != null) {
				TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
				System.out.println("  (main screen, tab " + tabs.getCurrentTabTag() + ")");
				print(activity.getWindow().getDecorView());
				return;
			}
			ViewPager pager = findPager(activity.getWindow().getDecorView());
			if (pager != null && pager.getAdapter() != null) {
				int count = pager.getAdapter().getCount();
				View page = null;
				for (int i = 0; i < count; i++) {
					pager.setCurrentItem(i, false);
					settle(activity);
					page = currentPage(pager);
					System.out.println("  page " + (i + 1) + " of " + count + ":");
					print(page);
				}
				printAround(activity.getWindow().getDecorView(), pager);
				View tap = page == null ? null : page.findViewById(com.market.steel.R.id.clickArea);
				if (tap != null) {
					System.out.println("  (taps the last page)");
					tap.performClick();
				}
			} else {
				print(activity.getWindow().getDecorView());
			}
			next = waitForNext(activity);
		}
		throw new AssertionError("the main screen was not reached");
	}

	/** The next screen the activity starts (the splash waits 3.5 s of real time), or an error. */
	private static Intent waitForNext(final Activity activity) {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Lets the device's clock run with real time (so delayed work such as picture loading happens)
	 * until what the screen shows stops changing (requests answered), at most 5 s.
	 */
	private static void settle(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		String last = null;
		long stableSince = System.currentTimeMillis();
		long clock = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
			clock = now;
			String shown = String.join("\n", lines(activity.getWindow().getDecorView()));
			if (!shown.equals(last)) {
				last = shown;
				stableSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stableSince > 600) {
				return;
			}
			Thread.sleep(50);
		}
	}

	private static void print(View root) {
		printAround(root, null);
	}

	private static List<String> lines(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out, null);
		return out;
	}

	/** Texts, input hints and pictures of the visible views, in layout order; skip is left out. */
	private static void collect(View v, List<String> out, View skip) {
		if (v == null || v == skip || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			out.add(e.getText().length() > 0 ? "[field: " + e.getText() + "]" : "[field: " + e.getHint() + "]");
		} else if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim().replace("\n", " / "));
			}
		} else if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			String name = pictureName(d);
			if (name != null) {
				out.add("[picture: " + name + "]");
			} else if (v.getTag() instanceof String) {
				// a picture loaded from the network: the app tags it with what it stands for
				out.add("[picture" + (d == null ? " (loading)" : "") + ": " + v.getTag() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			if (g instanceof ViewPager) {
				ViewPager pager = (ViewPager) g;
				if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
					out.add("(page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ")");
					collect(currentPage(pager), out, skip);
				}
				return;
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out, skip);
			}
		}
	}

	/** The views around the pager (title, buttons), the pager left out. */
	private static void printAround(View root, View pager) {
		List<String> out = new ArrayList<String>();
		collect(root, out, pager);
		for (String line : out) {
			System.out.println("    " + line);
		}
	}

	private static String pictureName(Drawable d) {
		if (d == null) {
			return null;
		}
		int id = shadowOf(d).getCreatedFromResId();
		if (id <= 0) {
			return null;
		}
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static ViewPager findPager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/** The page the pager shows now: the child lying at its scroll position. */
	private static View currentPage(ViewPager pager) {
		View best = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getScrollX()) {
				best = child;
			}
		}
		return best;
	}
}
