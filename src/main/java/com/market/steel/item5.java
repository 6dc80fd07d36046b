/*
 * Shows a single contact whose row opens the phone dialer with its number, which is kept in the
 * TextView tag. setvlaue takes only the entry at Fragment_server.currentindex and uses number just
 * for logging. It must run before onCreateView copies str1 and tag1 into the view.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;

import java.util.List;

class item5 extends Fragment {
	public TextView tv1;
	public String str1,tag1;
	public static ImageView img2;
	public View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.view_server_item5, container, false);
		tv1 = (TextView) view.findViewById(R.id.Item1);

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
					intent.setData(Uri.parse("tel:"
							+ tv1.getTag().toString()));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), str1 + "的号码无效", Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		
		
		
		return view;
	}

	public void setvlaue(List<Result_server> keyset, int number) {
		Log.e("", "number =" + number);

		// The counter advances on both paths. So a failing get, such as an index past the list end
		// or a null keyset, still moves on to the next index while str1 and tag1 keep their old
		// values.
		try {
			str1 = keyset.get(Fragment_server.currentindex).NickName;
			tag1 = keyset.get(Fragment_server.currentindex).Phone;
			Fragment_server.currentindex++;
		} catch (Exception e) {
			Fragment_server.currentindex++;
		}

	}
}
