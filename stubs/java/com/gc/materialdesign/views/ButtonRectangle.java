/*
 * Stand-in for the unserved material-design widget library: ButtonRectangle, a text button
 * declared in layouts (text from android:text) that shows a ripple when touched.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class ButtonRectangle extends Button {

	private final Ripple ripple = new Ripple(this);

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Pixels the ripple grows per frame. */
	public void setRippleSpeed(float speed) {
		ripple.speed = speed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ripple.touch(event);
		// The click fires at once here; the library fires it once the ripple ends.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Over the background, under the text.
		ripple.draw(canvas);
		super.onDraw(canvas);
	}
}
