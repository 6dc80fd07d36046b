/*
 * A ViewPager that asks its parent not to intercept the gesture on every intercept check, so
 * enclosing views leave swipes to the pager, while its own interception stays the ViewPager
 * default.
 */
package com.market.steel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager
{
	private final String tag="ViewPager";
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyViewPager(Context context) 
	{
		super(context);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.e(tag, "onInterceptTouchEvent");
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

}
