/*
 * Fragment that shows one contact name and opens the phone dialer with that contact's number.
 * setvlaue must be called before the view is created, because onCreateView copies str1 and tag1
 * into the text view. The number travels in the view's tag and is read back on click.
 */
package com.market.steel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;

import java.util.List;

class item1 extends Fragment {
	public String str1;
	public String str2;
	public String tag1;
	public String tag2;
	public TextView tv1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_server_item, container,
				false);
		tv1 = (TextView) view.findViewById(R.id.Item1);
		tv1.setText(str1);
		// The tag holds the phone number that the click handler reads back.
		tv1.setTag(tag1);
		LayoutRipple item1 = (LayoutRipple) view.findViewById(R.id.item1_tele);
		item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					// A null tag makes toString throw. That exception, and a missing dialer app,
					// are both caught and shown as the invalid-number toast.
					intent.setData(Uri.parse("tel:"+tv1.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), str1+"的号码无效", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}

	public void setvlaue(List<Result_server> object) {
		// Only the first list element is used, and an empty list throws IndexOutOfBoundsException.
		str1 = object.get(0).NickName;
		tag1 = object.get(0).Phone;
		// Each call bumps the shared static counter in Fragment_server.
		Fragment_server.currentindex++;
	}
}
