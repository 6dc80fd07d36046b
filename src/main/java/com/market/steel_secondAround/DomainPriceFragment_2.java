/*
 * Inflates a price page layout and binds its widgets into public static fields, setting no text
 * itself. Because the fields are static, every instance shares one set of references, and they
 * always point at the most recently created view. Screen width and height are read on each
 * creation and stored in width and height.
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

public class DomainPriceFragment_2 extends Fragment {
	public static View bg;
	public static TextView DomainFragment_2_title,
	DomainFragment_2_ModifiedOn,
	DomainFragment_2_SteelMill,
	DomainFragment_2_floatpoint; 
	public static MagicTextView DomainFragment_2_price,DomainFragment_2_floatPrice;
	public static TextView DomainFragment_2_catgeryName,DomainFragment_2_sizeName;
	public static ImageView DomainFragment_2_img;
	int width,height;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// bg must be assigned before init, which looks every widget up inside it.
		bg = inflater.inflate(R.layout.domain_fragment_2, container, false);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		init();	
		return bg;
	}
	
		
	/**
	 * A widget whose id exists with another type throws ClassCastException here; a missing id
	 * leaves its field null.
	 */
	public void init() {
		DomainFragment_2_ModifiedOn=(TextView)bg.findViewById(R.id.DomainFragment_2_ModifiedOn);
		DomainFragment_2_title=(TextView)bg.findViewById(R.id.DomainFragment_2_title);
		DomainFragment_2_SteelMill=(TextView)bg.findViewById(R.id.DomainFragment_2_SteelMill);
		DomainFragment_2_price=(MagicTextView)bg.findViewById(R.id.DomainFragment_2_price);
		DomainFragment_2_floatpoint=(TextView)bg.findViewById(R.id.DomainFragment_2_floatpoint);
		DomainFragment_2_floatPrice=(MagicTextView)bg.findViewById(R.id.DomainFragment_2_floatPrice);
		DomainFragment_2_catgeryName=(TextView)bg.findViewById(R.id.DomainFragment_2_catgeryName);
		DomainFragment_2_sizeName=(TextView)bg.findViewById(R.id.DomainFragment_2_sizeName);
		DomainFragment_2_img=(ImageView)bg.findViewById(R.id.DomainFragment_2_img);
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
