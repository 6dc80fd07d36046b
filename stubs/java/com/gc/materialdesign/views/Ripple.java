/*
 * Stand-in for the unserved material-design widget library: the ripple that ButtonRectangle and
 * LayoutRipple draw when they are touched.
 */
package com.gc.materialdesign.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circle of the ripple colour that grows from its origin by "speed" pixels per frame until it
 * covers the whole view, then disappears.
 */
final class Ripple {

	int color = 0x33000000;
	float speed = 10f;
	Float originX;
	Float originY;

	private final View view;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x;
	private float y;
	private float radius = -1;

	Ripple(View view) {
		this.view = view;
	}

	/** A touch going down on the enabled view starts a ripple at the set origin, else at the touch point. */
	void touch(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN || !view.isEnabled()) {
			return;
		}
		x = originX != null ? originX : event.getX();
		y = originY != null ? originY : event.getY();
		radius = 0;
		view.invalidate();
	}

	void draw(Canvas canvas) {
		if (radius < 0) {
			return;
		}
		paint.setColor(color);
		canvas.drawCircle(x, y, radius, paint);
		float farthest = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
		if (radius >= farthest) {
			radius = -1;
		} else {
			radius += Math.max(speed, 1f);
		}
		view.postInvalidateOnAnimation();
	}
}
