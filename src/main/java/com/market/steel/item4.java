/*
 * Shows up to four contacts as tappable rows that open the phone dialer with the row's number, and
 * hides the fourth row when it has no name. setvlaue fills four name and number pairs from keyset,
 * stepping the shared Fragment_server.currentindex up to number and choosing the pair by the index
 * modulo 4. onCreateView, which must run afterwards, puts each name in a TextView and the matching
 * Phone in that view's tag, and the click handlers read the tag back.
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

class item4 extends Fragment {
	public TextView tv1, tv2, tv3, tv4;
	public String str1, tag1, str2, tag2, str3, tag3, str4, tag4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.view_server_item4, container,
				false);

		// Each row gets the values its field holds at this moment, so setvlaue has to finish
		// first.
		tv1 = (TextView) view.findViewById(R.id.Item1);
		tv2 = (TextView) view.findViewById(R.id.Item2);
		tv3 = (TextView) view.findViewById(R.id.Item3);
		tv4 = (TextView) view.findViewById(R.id.Item4);

		tv1.setText(str1);
		tv1.setTag(tag1);
		LayoutRipple item1_tele = (LayoutRipple) view
				.findViewById(R.id.item1_tele);
		item1_tele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					// If tag1 was null, getTag() returns null and toString() throws, so the catch
					// shows the toast instead of opening the dialer.
					intent.setData(Uri.parse("tel:"
							+ tv1.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					// This also shows when no app handles the dial intent.
					Toast.makeText(getActivity(), str1 + "的号码无效", Toast.LENGTH_SHORT).show();
				}

			}
		});

		tv2.setText(str2);
		tv2.setTag(tag2);
		LayoutRipple item2_tele = (LayoutRipple) view
				.findViewById(R.id.item2_tele);
		item2_tele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:"
							+ tv2.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), str2 + "的号码无效", Toast.LENGTH_SHORT).show();
				}

			}
		});

		tv3.setText(str3);
		tv3.setTag(tag3);
		LayoutRipple item3_tele = (LayoutRipple) view
				.findViewById(R.id.item3_tele);
		item3_tele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:"
							+ tv3.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), str3 + "的号码无效", Toast.LENGTH_SHORT).show();
				}

			}
		});

		tv4.setText(str4);
		tv4.setTag(tag4);
		LayoutRipple item4_tele = (LayoutRipple) view
				.findViewById(R.id.item4_tele);
		// A last page of three contacts has no fourth row.
		if (str4 == null) {
			// GONE, unlike INVISIBLE, also frees the row's space in the layout.
			item4_tele.setVisibility(View.GONE);
		}
		item4_tele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:"
							+ tv4.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), str4 + "的号码无效", Toast.LENGTH_SHORT).show();
				}

			}
		});

		return view;
	}

	public void setvlaue(List<Result_server> keyset, int number) {
		Log.e("", "number =" + number);

		// Values are copied without a "" prefix, so a null NickName or Phone stays null. keyset
		// needs at least number entries. With the counter at 8 and number 12, indices 8 to 11
		// (8%4=0 through 11%4=3) fill slots 1 to 4.
		while (Fragment_server.currentindex < number) {
			Log.e("currentindex", "" + Fragment_server.currentindex);
			Log.e("Fragment_server.currentindex%4",
					"" + Fragment_server.currentindex % 4);
			switch (Fragment_server.currentindex % 4) {
			case 0:
				str1 = keyset.get(Fragment_server.currentindex).NickName;
				tag1 = keyset.get(Fragment_server.currentindex).Phone;

				Fragment_server.currentindex++;
				break;
			case 1:
				str2 = keyset.get(Fragment_server.currentindex).NickName;
				tag2 = keyset.get(Fragment_server.currentindex).Phone;

				Fragment_server.currentindex++;
				break;
			case 2:
				str3 = keyset.get(Fragment_server.currentindex).NickName;
				tag3 = keyset.get(Fragment_server.currentindex).Phone;

				Fragment_server.currentindex++;
				break;
			case 3:
				str4 = keyset.get(Fragment_server.currentindex).NickName;
				tag4 = keyset.get(Fragment_server.currentindex).Phone;

				Fragment_server.currentindex++;
				break;

			default:
				break;
			}

		}

	}
}
