/*
 * Binds a list of string-keyed maps to message rows. Keys "1" and "2" are the two texts, "4" picks
 * grey or black text, and "3" picks an icon by type code. Each inflated row keeps its views in a
 * ViewHolder stored as its tag, so a reused row skips findViewById.
 */
package com.market.steel_secondAround;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.market.steel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MybaseAdapter extends BaseAdapter {
	private LayoutInflater myinflater;

	/**
	 * Stored as passed, not copied; getCount and getView read it on every call.
	 */
	private ArrayList<HashMap<String, Object>> ListItem;

	private Context context;

	public MybaseAdapter(Context context,
			ArrayList<HashMap<String, Object>> listitem) {
		this.context = context;
		ListItem = listitem;
	}

	private class ViewHolder {
		TextView text1;
		TextView text2;
		ImageView img;

	}

	@Override
	public int getCount() {
		return ListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return ListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but replaced from the tag when a row is reused.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			myinflater = LayoutInflater.from(context);
			convertView = myinflater.inflate(R.layout.listitem_message, null);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.textView_message_01);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.textView_message_02);
			holder.img = (ImageView) convertView
					.findViewById(R.id.imageView_message_);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Keys "1" and "2" must be present; a missing one makes toString throw outside the try
		// blocks.
		holder.text1.setText(ListItem.get(position).get("1").toString());
		holder.text2.setText(ListItem.get(position).get("2").toString());
		try {
			// A "4" value of 1 gives dark grey and grey text, and any other number gives black. A
			// missing or non-numeric value is caught, so a reused row keeps its old colours.
			if (Integer.valueOf(ListItem.get(position).get("4").toString()) == 1) {
				holder.text1.setTextColor(Color.DKGRAY);
				holder.text2.setTextColor(Color.GRAY);
			} else {
				holder.text1.setTextColor(Color.BLACK);
				holder.text2.setTextColor(Color.BLACK);
			}
		} catch (Exception e) {
		}
		try {
			// Example: "3" = "103" shows img_user_tidan_recode, and an unlisted number shows
			// img_message. A missing or non-numeric value keeps the reused row's old icon.
			int type = Integer.valueOf(ListItem.get(position).get("3")
					.toString());
			if (type == 101) {
				holder.img.setImageResource(R.drawable.img_user_booking_info03);
			} else if (type == 102) {
				holder.img.setImageResource(R.drawable.img_user_processing);
			} else if (type == 103) {
				holder.img.setImageResource(R.drawable.img_user_tidan_recode);
			} else if (type == 104) {
				holder.img.setImageResource(R.drawable.img_user_receipit00);
			} else if (type == 108) {
				holder.img.setImageResource(R.drawable.img_user_receipt01);
			} else {
				holder.img.setImageResource(R.drawable.img_message);
			}
		} catch (Exception e) {

		}

		return convertView;
	}
}
