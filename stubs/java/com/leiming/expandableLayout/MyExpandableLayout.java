/*
 * Stand-in for the unserved expandable layout library: MyExpandableLayout, a header that is always
 * shown above a content part that a tap on the header shows or hides.
 */
package com.leiming.expandableLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MyExpandableLayout extends LinearLayout {

	/** Told of every tap on the header, with the tapped header view. */
	public interface expandableClickInterface {
		void setclickListener(View v);
	}

	private final FrameLayout header;
	private final FrameLayout content;
	private expandableClickInterface listener;

	public MyExpandableLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		header = new FrameLayout(context);
		content = new FrameLayout(context);
		content.setVisibility(View.GONE);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setHeaderByView(View view) {
		header.removeAllViews();
		header.addView(view);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if (listener != null) {
					listener.setclickListener(v);
				}
			}
		});
	}

	public void setContentByView(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setclickListener(expandableClickInterface listener) {
		this.listener = listener;
	}
}
