/*
 * Inflates a price card layout and looks up its text fields, price views and image, storing each
 * in a public static field so other code can fill them without a reference to the fragment.
 * onCreateView inflates into bg first, records the display size, then calls init, which depends on
 * bg already being set. Because the fields are static, a second instance's onCreateView overwrites
 * them with its own views.
 */
package com.market.steel_secondAround;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiming.magicTextView.MagicTextView;
import com.market.steel.R;

public class DomainPriceFragment_shanghai extends Fragment {
	/**
	 * These are assigned only in init, so they stay null until the first view is created and
	 * afterwards refer to the views of the most recently created instance.
	 */
	public static TextView DomainFragment_3_ModifiedOn;
	public static TextView DomainFragment_3_title;
	public static TextView DomainFragment_3_SteelMill;
	public static MagicTextView DomainFragment_3_price;
	public static TextView DomainFragment_3_floatpoint;
	public static MagicTextView DomainFragment_3_floatPrice;
	public static ImageView DomainFragment_3_img;
	public static TextView DomainFragment_3_catgeryName;
	public static TextView DomainFragment_3_sizeName;
	public static View bg;
	/**
	 * Screen width and height in pixels, read once each time the view is created.
	 */
	int height;
	int width;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		bg = inflater.inflate(R.layout.domain_fragment_3, container, false);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		init();
		return bg;
	}

	public void init() {
		DomainFragment_3_ModifiedOn = (TextView) bg
				.findViewById(R.id.DomainFragment_3_ModifiedOn);
		DomainFragment_3_title = (TextView) bg
				.findViewById(R.id.DomainFragment_3_title);
		DomainFragment_3_SteelMill = (TextView) bg
				.findViewById(R.id.DomainFragment_3_SteelMill);
		DomainFragment_3_price = (MagicTextView) bg
				.findViewById(R.id.DomainFragment_3_price);
		DomainFragment_3_floatpoint = (TextView) bg
				.findViewById(R.id.DomainFragment_3_floatpoint);
		DomainFragment_3_floatPrice = (MagicTextView) bg
				.findViewById(R.id.DomainFragment_3_floatPrice);
		DomainFragment_3_catgeryName = (TextView) bg
				.findViewById(R.id.DomainFragment_3_catgeryName);
		DomainFragment_3_sizeName = (TextView) bg
				.findViewById(R.id.DomainFragment_3_sizeName);
		DomainFragment_3_img=(ImageView)bg.findViewById(R.id.DomainFragment_3_img);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
