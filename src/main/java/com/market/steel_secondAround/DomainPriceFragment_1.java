/*
 * Displays one price record in a fragment page. setValue copies nine map entries, keyed "1" to
 * "9", into string fields. onCreateView inflates the layout, binds widgets through init, and
 * setText writes the strings into them. The map itself is kept, so onSaveInstanceState can store
 * it and onCreateView can pass it back through setValue when the page is rebuilt.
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

import java.util.HashMap;

/**
 * Shows one price entry. setValue must run before onCreateView, because setText reads the fields
 * then; a page the system rebuilds takes its entry back from its saved state.
 */
public class DomainPriceFragment_1 extends Fragment {
	public final String TAG = "HomeFragment";
	/**
	 * Static, so every instance shares these references and they point at the widgets of the last
	 * view built.
	 */
	public static View bg;
	public static TextView DomainFragment_1_title,
	DomainFragment_1_ModifiedOn,
	DomainFragment_1_SteelMill,
	DomainFragment_1_floatpoint; 
	public static MagicTextView DomainFragment_1_price,DomainFragment_1_floatPrice;
	public static TextView DomainFragment_1_catgeryName,DomainFragment_1_sizeName;
	public static ImageView DomainFragment_1_img;
	int width,height;
	public String title,modifiedon,price,SteelMill,floatpoint,floattype,floatPrice,sizeName,catgeryName;
	private HashMap<String, Object> value;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Restores before setText runs; the map is the HashMap saved under "value".
		if (savedInstanceState != null)
			setValue((HashMap<String, Object>) savedInstanceState.getSerializable("value"));
		bg = inflater.inflate(R.layout.domain_fragment_1, container, false);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		init();	
		setText();
		return bg;
	}
	
		
	/**
	 * Sets only the modification time and leaves the other fields as they were.
	 */
	public void testSetValue(String time){
		this.modifiedon=time;
	}
	private void setText() {
		
		
		DomainFragment_1_ModifiedOn.setText(modifiedon+"");
		DomainFragment_1_title.setText(title+"");
		DomainFragment_1_SteelMill.setText(SteelMill+"");
		// price and floatPrice must hold numeric text, since parseDouble throws on anything else
		// and onCreateView then returns no view.
		DomainFragment_1_price.setValue(Double.parseDouble(price));
		DomainFragment_1_floatpoint.setText(floatpoint+"");
		DomainFragment_1_floatPrice.setValue(Double.parseDouble(floatPrice));
		DomainFragment_1_catgeryName.setText(catgeryName+"");
		DomainFragment_1_sizeName.setText(sizeName+"");
		// Float type "1" shows the up arrow, "2" the down arrow, and any other value, null
		// included, hides the image.
		if (floattype != null && floattype.equals("1")) {
			DomainFragment_1_img.setVisibility(View.VISIBLE);
			DomainFragment_1_img.setImageResource(R.drawable.img_domain_arrow_up);
		} else if (floattype != null && floattype.equals("2")) {
			DomainFragment_1_img.setVisibility(View.VISIBLE);
			DomainFragment_1_img.setImageResource(R.drawable.img_domain_arrow_down);
		} else {
			DomainFragment_1_img.setVisibility(View.GONE);
		}
	}
	public void init() {
		DomainFragment_1_ModifiedOn=(TextView)bg.findViewById(R.id.DomainFragment_1_ModifiedOn);
		DomainFragment_1_title=(TextView)bg.findViewById(R.id.DomainFragment_1_title);
		DomainFragment_1_SteelMill=(TextView)bg.findViewById(R.id.DomainFragment_1_SteelMill);
		DomainFragment_1_price=(MagicTextView)bg.findViewById(R.id.DomainFragment_1_price);
		DomainFragment_1_floatpoint=(TextView)bg.findViewById(R.id.DomainFragment_1_floatpoint);
		DomainFragment_1_floatPrice=(MagicTextView)bg.findViewById(R.id.DomainFragment_1_floatPrice);
		DomainFragment_1_catgeryName=(TextView)bg.findViewById(R.id.DomainFragment_1_catgeryName);
		DomainFragment_1_sizeName=(TextView)bg.findViewById(R.id.DomainFragment_1_sizeName);
		DomainFragment_1_img=(ImageView)bg.findViewById(R.id.DomainFragment_1_img);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		
		super.onStop();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("value", value);
	}
	public void setValue(HashMap<String, Object> hashMap) {
		this.value = hashMap;
		// All keys "1" to "9" must be present and non-null, since each value is turned into a
		// string. A T between date and time, as in ISO date-time text, becomes a space for
		// display.
		this.modifiedon = hashMap.get("1").toString().replace("T", " ");
		this.title = hashMap.get("2").toString();
		this.SteelMill = hashMap.get("3").toString();
		
		this.price= hashMap.get("4").toString();
		this.floatpoint=hashMap.get("5").toString();
		this.floatPrice=hashMap.get("6").toString();
		this.catgeryName=hashMap.get("7").toString();
		this.sizeName=hashMap.get("8").toString();
		this.floattype=hashMap.get("9").toString();
	}

}
