/*
 * Shows up to three contacts as rows that open the phone dialer with the row's number, which is
 * stored in the TextView tag rather than its text. setvlaue must run before the view is created.
 * It steps the shared Fragment_server.currentindex counter up to number and copies each
 * Result_server's NickName and Phone into the slot picked by the index modulo 4. onCreateView then
 * copies those fields into the three rows.
 */
package com.market.steel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;

import java.util.List;

class item3 extends Fragment {
	public TextView tv1, tv2, tv3;
	public String str1, tag1, str2, tag2, str3, tag3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.view_server_item3, container,
				false);

		// The fields are read once, here, from the freshly inflated layout, so a str or tag change
		// made after this does not reach the screen.
		tv1 = (TextView) view.findViewById(R.id.Item1);
		tv2 = (TextView) view.findViewById(R.id.Item2);
		tv3 = (TextView) view.findViewById(R.id.Item3);

		tv1.setText(str1);
		tv1.setTag(tag1);
		LayoutRipple	item1 = (LayoutRipple) view.findViewById(R.id.item1_tele);
		item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call.
					intent.setData(Uri.parse("tel:" + tv1.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					// Reached if the tag is null or no app handles the dial intent.
					Toast.makeText(getActivity(), str1 + "的号码无效", Toast.LENGTH_SHORT).show();
				}

				
			}
		});
		
		
		tv2.setText(str2);
		tv2.setTag(tag2);
		LayoutRipple	item2 = (LayoutRipple) view.findViewById(R.id.item2_tele);
		item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:" + tv2.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), str2 + "的号码无效", Toast.LENGTH_SHORT).show();
				}

				
			}
		});
		
		
		// Prefixing "" turns a null str3 or tag3 into the text null, so this row's tag is never
		// null and getTag().toString() cannot fail for it.
		tv3.setText("" + str3);
		tv3.setTag("" + tag3);
		LayoutRipple	item3 = (LayoutRipple) view.findViewById(R.id.item3_tele);
		item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:" + tv3.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), str3 + "的号码无效", Toast.LENGTH_SHORT).show();
				}

				
			}
		});
		
		
		
		return view;
	}

	public void setvlaue(List<Result_server> keyset, int number) {
		Log.e("", "number =" + number);

		// Cases 0 to 2 read keyset at the counter and advance it, so keyset needs at least number
		// entries. For example, starting at 4 with number 7, indices 4, 5 and 6 (4%4=0, 5%4=1,
		// 6%4=2) fill slots 1, 2 and 3.
		while (Fragment_server.currentindex < number) {
			Log.e("currentindex", "" + Fragment_server.currentindex);
			switch (Fragment_server.currentindex % 4) {
			case 0:
				// A null NickName or Phone is stored as the text null rather than as null.
				str1 = ""+ keyset.get(Fragment_server.currentindex).NickName;
				tag1 = ""+ keyset.get(Fragment_server.currentindex).Phone;
				Log.e("名字", ""+ keyset.get(Fragment_server.currentindex).NickName);
				Log.e("电话", ""+ keyset.get(Fragment_server.currentindex).Phone);


				Fragment_server.currentindex++;
				break;
			case 1:
				str2 = ""+ keyset.get(Fragment_server.currentindex).NickName;
				tag2 = ""+ keyset.get(Fragment_server.currentindex).Phone;
				Log.e("名字", ""+ keyset.get(Fragment_server.currentindex).NickName);
				Log.e("电话", ""+ keyset.get(Fragment_server.currentindex).Phone);

				Fragment_server.currentindex++;
				break;
			case 2:
				str3 ="" + keyset.get(Fragment_server.currentindex).NickName;
				tag3 = ""+ keyset.get(Fragment_server.currentindex).Phone;
				Log.e("名字", ""+ keyset.get(Fragment_server.currentindex).NickName);
				Log.e("电话", ""+ keyset.get(Fragment_server.currentindex).Phone);

				Fragment_server.currentindex++;
				break;
			
			default:
				break;
			}

		}

	}
}
