/*
 * Stand-in for the unserved auto-scrolling pager library: AutoScrollViewPager, a ViewPager declared
 * in layouts that moves to the next page at a fixed interval once started, wrapping round to the
 * first page after the last.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

	/** Milliseconds each page stays before the next one is shown. */
	private static final long INTERVAL = 4000;

	private boolean started;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts (or restarts) moving one page on every interval. */
	public void startAutoScroll() {
		started = true;
		handler.removeCallbacks(next);
		// The delay is fixed at four seconds here; the library's defaults to 1500 ms and is set
		// with setInterval.
		handler.postDelayed(next, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (started) {
			startAutoScroll();
		}
	}

	/** A pager taken off the screen stops moving, until it is shown again. */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
