/*
 * Inflates the fourth price page layout and stores its widgets in public static fields without
 * filling them. All instances share those fields, so after each creation they refer to the newest
 * view. The screen size is read into width and height each time the view is built.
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

public class DomainPriceFragment_4 extends Fragment {
	public static View bg;
	public static TextView DomainFragment_4_title,
	DomainFragment_4_ModifiedOn,
	DomainFragment_4_SteelMill,
	DomainFragment_4_floatpoint; 
	public static MagicTextView DomainFragment_4_price,DomainFragment_4_floatPrice;
	public static TextView DomainFragment_4_catgeryName,DomainFragment_4_sizeName;
	public static ImageView DomainFragment_4_img;
	int width,height;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Assigned before init, since init searches this view for each widget.
		bg = inflater.inflate(R.layout.domain_fragment_4, container, false);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		init();	
		return bg;
	}
	
		
	/**
	 * Each id must name a widget of the cast type, or a ClassCastException is thrown; an id not
	 * found leaves its field null.
	 */
	public void init() {
		DomainFragment_4_ModifiedOn=(TextView)bg.findViewById(R.id.DomainFragment_4_ModifiedOn);
		DomainFragment_4_title=(TextView)bg.findViewById(R.id.DomainFragment_4_title);
		DomainFragment_4_SteelMill=(TextView)bg.findViewById(R.id.DomainFragment_4_SteelMill);
		DomainFragment_4_price=(MagicTextView)bg.findViewById(R.id.DomainFragment_4_price);
		DomainFragment_4_floatpoint=(TextView)bg.findViewById(R.id.DomainFragment_4_floatpoint);
		DomainFragment_4_floatPrice=(MagicTextView)bg.findViewById(R.id.DomainFragment_4_floatPrice);
		DomainFragment_4_catgeryName=(TextView)bg.findViewById(R.id.DomainFragment_4_catgeryName);
		DomainFragment_4_sizeName=(TextView)bg.findViewById(R.id.DomainFragment_4_sizeName);
		DomainFragment_4_img=(ImageView)bg.findViewById(R.id.DomainFragment_4_img);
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
