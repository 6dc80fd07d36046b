/*
 * Fragment that shows two contact names, each with its own dial action. setvlaue must run before
 * the view is created, since onCreateView copies str1, str2, tag1 and tag2 into the two text
 * views. Each phone number is kept in its view's tag and read back when that row is tapped. Unlike
 * item1, setvlaue leaves Fragment_server.currentindex unchanged.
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

class item2 extends Fragment {
	public String str1;
	public String str2;
	public String tag1;
	public String tag2;
	public TextView tv1;
	public TextView tv2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_server_item2, container,
				false);
		tv1 = (TextView) view.findViewById(R.id.Item1);
		tv2 = (TextView) view.findViewById(R.id.Item2);
		tv1.setText(str1);
		// The first number is kept in the tag and read back by the first row's click handler.
		tv1.setTag(tag1);
		LayoutRipple item1 = (LayoutRipple) view.findViewById(R.id.item1_tele);
		item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					// A null tag or a missing dialer app lands in the catch, which names str1 in
					// the toast.
					intent.setData(Uri.parse("tel:"+tv1.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), str1+"的号码无效", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv2.setText(str2);
		// The second row follows the same tag pattern, independent of the first.
		tv2.setTag(tag2);
				
		LayoutRipple item2 = (LayoutRipple) view.findViewById(R.id.item2_tele);
		item2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.DIAL");
							// A failure here shows str2 in the toast, so each row reports its own
							// contact.
							intent.setData(Uri.parse("tel:"+tv2.getTag().toString()));
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(getActivity(), str2+"的号码无效", Toast.LENGTH_SHORT).show();
						}
					}
				});
		return view;
	}

	/**
	 * The list needs at least two elements. With one, reading index 1 throws after str1 and tag1
	 * have already been set.
	 */
	public void setvlaue(List<Result_server> object) {
		str1 = object.get(0).NickName;
		tag1 = object.get(0).Phone;
		str2 = object.get(1).NickName;
		tag2 = object.get(1).Phone;
	}
}
