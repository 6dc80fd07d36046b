/*
 * Stand-in for the unserved number text view library: MagicTextView, a TextView declared in layouts
 * that shows a number given with setValue.
 */
package com.leiming.magicTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MagicTextView extends TextView {

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the value with at most two decimals and no trailing zeros: 1200.0 shows "1200", 3.456
	 * shows "3.46".
	 */
	public void setValue(double value) {
		setText(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value));
	}
}
