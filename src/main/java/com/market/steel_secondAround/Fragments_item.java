/*
 * Shows one image resource in a fragment layout; setImgResouce records the id both in a field and
 * in the argument bundle, and onCreateView reads it back from the arguments.
 */
package com.market.steel_secondAround;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.market.steel.R;

public class Fragments_item extends Fragment {
	
	public static View bg;
	public ImageView img;
	
	public int imgResouce;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// Read back from the arguments, which a fragment the manager rebuilds keeps.
		imgResouce = getArguments().getInt("imgResouce");
		bg = inflater.inflate(R.layout.fragments_items, container, false);
		img=(ImageView)bg.findViewById(R.id.imageView_guid);
		img.setImageResource(imgResouce);
		
		return bg;
	}
	
	public final String TAG = "HomeFragment";
	
	/**
	 * Call before the fragment is added: onCreateView reads getArguments(), which only holds the
	 * id once this has run.
	 */
	public void setImgResouce(int id)
	{
		this.imgResouce=id;
		Bundle args = new Bundle();
		args.putInt("imgResouce", id);
		setArguments(args);
	}
	
}
