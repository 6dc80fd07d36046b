/*
 * LinearLayout that logs each touch event it receives and then handles it exactly as LinearLayout
 * does; the two-argument constructor is the one used when inflating from XML.
 */
package com.market.steel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MLinearLayout extends LinearLayout {

	private final String tag="MLinearLayout";
	public MLinearLayout(Context context) {
		super(context);
	}
	
	public MLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent( MotionEvent event) {
		Log.e(tag, "onTouchEvent");
		return super.onTouchEvent(event);
	}
}
