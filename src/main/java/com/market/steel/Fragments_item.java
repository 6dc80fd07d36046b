/*
 * One page of an image guide that shows the drawable id kept in its arguments; on the page for
 * img_firsttime03, tapping the click area opens MainActivity and stores FirstTime as false.
 * setImgResouce must run before the page is shown, because onCreateView reads the id back from
 * getArguments().
 */
package com.market.steel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.market.tools.MySharedPreferences;

public class Fragments_item extends Fragment {
	public int imgResouce;
	public ImageView img;
	/**
	 * Static, so it holds the view of whichever page was created most recently.
	 */
	public static View bg;
	public TextView clickArea;
	public final String TAG = "HomeFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read back from the arguments, which a fragment the manager rebuilds keeps.
		imgResouce = getArguments().getInt("imgResouce");
		bg= inflater.inflate(R.layout.fragments_items, container, false);
		img = (ImageView) bg.findViewById(R.id.imageView_guid);
		img.setImageResource(imgResouce);
		if (imgResouce == R.drawable.img_firsttime03) {
			clickArea = (TextView)bg.findViewById(R.id.clickArea);
			clickArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
					// commit writes the preference synchronously before the click handler returns.
					MySharedPreferences.getInstance(getActivity()).getEditor().putBoolean("FirstTime", false).commit();
				}
			});
		}
		return bg;
	}

	public void setImgResouce(int resouce) {
		this.imgResouce = resouce;
		// A fresh Bundle replaces any earlier arguments; setArguments must be called before the
		// fragment is attached.
		Bundle args = new Bundle();
		args.putInt("imgResouce", resouce);
		setArguments(args);
	}
}
