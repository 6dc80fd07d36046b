/*
 * Shows two contacts as rows that open the phone dialer with the number stored in each row's tag.
 * setvlaue, which must run before onCreateView, fills the two name and number pairs from keyset
 * while stepping the shared Fragment_server.currentindex toward number. It picks the pair by the
 * index modulo 4.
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

class item6 extends Fragment {
	public TextView tv1,tv2;
	public String str1, tag1,str2,tag2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.view_server_item6, container,
				false);

		tv1 = (TextView) view.findViewById(R.id.Item1);
		tv2 = (TextView) view.findViewById(R.id.Item2);

		// The text and tag take whatever str1 and tag1 hold when the view is built, and later
		// changes to the fields are not seen.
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
					// The number comes from the tag, so a null tag1 makes toString() throw and the
					// catch shows the toast.
					intent.setData(Uri.parse("tel:"
							+ tv1.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					// Shown if the tag is null or no app handles the dial intent.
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

		


		return view;
	}

	public void setvlaue(List<Result_server> keyset, int number) {
		Log.e("", "number =" + number);
		
		// Cases 0 and 1 copy keyset at the counter into slot 1 or 2 and advance it, so keyset
		// needs at least number entries. For instance, starting at 4 with number 6, index 4
		// (4%4=0) fills slot 1 and index 5 (5%4=1) fills slot 2.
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
			
			default:
				break;
			}

		}

	}
}
