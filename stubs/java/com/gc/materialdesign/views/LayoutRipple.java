/*
 * Stand-in for the unserved material-design widget library: LayoutRipple, a container declared in
 * layouts (a RelativeLayout) that shows a ripple of its colour from its origin when touched.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {

	private final Ripple ripple = new Ripple(this);

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Pixels the ripple grows per frame. */
	public void setRippleSpeed(float speed) {
		ripple.speed = speed;
	}

	public void setRippleColor(int color) {
		ripple.color = color;
	}

	/** Where the ripple starts, in this view's coordinates; null starts it at the touch point. */
	public void setxRippleOrigin(Float x) {
		ripple.originX = x;
	}

	public void setyRippleOrigin(Float y) {
		ripple.originY = y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ripple.touch(event);
		// The click goes through at once here; the library calls its click listener once the
		// ripple has spread.
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Over the background, under the children.
		ripple.draw(canvas);
		super.dispatchDraw(canvas);
	}
}
