/*
 * Stand-in for the unserved badge widget library: BadgeView, a small count shown over the corner of
 * a target view.
 */
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	/** Where the badge sits over its target; TextView's constructor may set it before we do. */
	private int badgeGravity;

	public BadgeView(Context context) {
		super(context);
		badgeGravity = Gravity.TOP | Gravity.RIGHT;
		super.setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		int pad = dp(4);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dp(16));
		setMinHeight(dp(16));
		GradientDrawable round = new GradientDrawable();
		round.setColor(Color.RED);
		round.setCornerRadius(dp(8));
		setBackground(round);
		setVisibility(View.GONE);
	}

	/** Places the badge in this corner of its target (Gravity flags), not the text in the badge. */
	@Override
	public void setGravity(int gravity) {
		badgeGravity = gravity;
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
			requestLayout();
		}
	}

	/**
	 * Shows the badge over the target: in the target's parent when that is a FrameLayout, else in a
	 * FrameLayout put in the target's place that holds the target and the badge.
	 */
	public void setTargetView(View target) {
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame;
		if (parent instanceof FrameLayout) {
			frame = (FrameLayout) parent;
		} else {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			frame = new FrameLayout(getContext());
			parent.addView(frame, index, params);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
	}

	/** Shows the count; 0 or less hides the badge. */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
