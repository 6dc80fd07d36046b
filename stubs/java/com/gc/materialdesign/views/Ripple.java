/*
 * Stand-in for the unserved material-design widget library: the ripple that ButtonRectangle and
 * LayoutRipple draw when they are touched.
 */
package com.gc.materialdesign.views;

import android.graphics.Canvas;
import android.graphics.Paint;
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

	/** Starts a ripple at the set origin, or at the touch point when no origin is set. */
	void start(float touchX, float touchY) {
		x = originX != null ? originX : touchX;
		y = originY != null ? originY : touchY;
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
