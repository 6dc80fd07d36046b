/*
 * Extends SimpleAdapter only to colour its rows: getView lets the parent build or reuse the row
 * view, then paints its background from colors by position.
 */
package com.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.market.steel.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SimpleAdapter for record rows whose backgrounds alternate: even positions Recode_gray, odd
 * positions White.
 */
public class Recode_adapter extends SimpleAdapter {

	private int[] colors = new int[] { R.color.Recode_gray, R.color.White };

	public Recode_adapter(Context context, ArrayList<HashMap<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// 隔行换色
		int colorPos = position % colors.length;
		// Set on every call because a recycled convertView still carries the colour of its old
		// row; e.g. position 5 gives 5 % 2 = 1, White.
		view.setBackgroundResource(colors[colorPos]);
		return view;
	}
}
