/*
 * Shows the user's order history as a list inside a fragment and opens a detail screen when a row
 * is tapped. onCreateView inflates the layout, resets the shared order list to empty and attaches
 * a BaseAdapter to listView1. When mHandler gets message 1, it parses the JSON text in Result into
 * a ReturnResult of orders, replaces listItem on success and calls notifyDataSetChanged so the
 * rows redraw. The list, adapter and root view are static, so creating another instance of this
 * fragment replaces what earlier instances point to.
 */
package com.market.steel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.market.returnResult.ReturnResult;
import com.market.tools.HttpStateError;
import com.market.tools.MyActivityManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class MyOrder_historyActivity extends Fragment {

	/**
	 * Raw response text for message 1 of mHandler, parsed only when
	 * HttpStateError.handlerStringStateCode returns true for it.
	 */
	private String Result;
	/**
	 * getCount, getItem and each row's click handler read this field afresh, so assigning a new
	 * list and notifying the adapter is enough to change what the rows show.
	 */
	public static List<Result_listOrder> listItem ; 
	public static BaseAdapter adapter ;
	public static View view;
	private LayoutInflater inflater;
	
	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because getView builds every row with it.
		this.inflater=inflater;
		view = inflater.inflate(R.layout.activity_my_order,container,false);
		// Starts empty, so no rows show until message 1 delivers orders.
		listItem = new ArrayList<Result_listOrder>();
		initListView();
		return view;
	}
	
	Handler mHandler=new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 1:
				if(HttpStateError.handlerStringStateCode(getActivity(), Result))
				{
							ObjectMapper objectMapper = new ObjectMapper();
							try 
							{

								// A parse or mapping failure lands in one of the empty catch
								// blocks below, which skips notifyDataSetChanged and leaves the
								// current rows as they were.
								ReturnResult<Result_listOrder> historyorder =objectMapper.readValue(Result, new TypeReference<ReturnResult<Result_listOrder>>() {});
								
									// Any other ResultCode keeps the old list, though the adapter
									// is still notified.
									if(historyorder.ResultCode==1) 
									{
										listItem = historyorder.Item;
										
									}
									adapter.notifyDataSetChanged();
								} 
							catch (JsonParseException e)
								{

								} 
							catch (JsonMappingException e) 
								{

								} 
							catch (IOException e) 
								{

								}
				}
			}
			super.handleMessage(msg);
		};
	};
	
	private class ViewHolder
	{
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		TextView text6;
		ImageView img;
		ImageView button1;
		ImageView button2;
		ImageView button3;
		ImageView button4;
	}
	private void initListView()
	{
		ListView listview=(ListView)view.findViewById(R.id.listView1);
		
		adapter = new BaseAdapter() {
			// One holder is shared by every row, and each getView call refills its fields from the
			// row it just inflated, so those fields are only meaningful within that call.
			ViewHolder holder=new ViewHolder();
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) 
			{
				// Built for each row and captured by the click listener below, so it keeps the
				// values from the moment this row was bound.
				final ArrayList<String> info =new ArrayList<String>();

				// holder is never null, so every row is inflated anew
				if(holder!=null)
				{
					convertView = inflater.inflate(R.layout.view_userbilldetail, null);
					holder.text1=(TextView)convertView.findViewById(R.id.item1);
					holder.text2=(TextView)convertView.findViewById(R.id.item2);
					holder.text3=(TextView)convertView.findViewById(R.id.item3);
					holder.text4=(TextView)convertView.findViewById(R.id.item4);
					holder.text5=(TextView)convertView.findViewById(R.id.item5);
					holder.text6=(TextView)convertView.findViewById(R.id.item6);
					holder.img=(ImageView)convertView.findViewById(R.id.img_state);
					
					holder.button1=(ImageView)convertView.findViewById(R.id.imageButton1);
					holder.button2=(ImageView)convertView.findViewById(R.id.imageButton2);
					holder.button3=(ImageView)convertView.findViewById(R.id.imageButton3);
					holder.button4=(ImageView)convertView.findViewById(R.id.imageButton4);		
					
					
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}				
				
				// Any exception here, such as a short CreatedOn or a null status, is swallowed, so
				// the fields after the failing line and the remaining info entries stay unset.
				try
				{

					holder.text1.setText(listItem.get(position).OrderCode);
					// Turns the 'T' between date and time into a space and keeps the first 19
					// characters, which are the date plus hh:mm:ss; any fraction or zone is
					// dropped, and a value shorter than 19 characters throws and ends this block.
					holder.text2.setText(listItem.get(position).CreatedOn.replace("T", " ").substring(0, 19));
					holder.text3.setText(listItem.get(position).TaxpayerCompany);
					holder.text4.setText(listItem.get(position).BigCategory);
					holder.text5.setText(listItem.get(position).RealTotalWeight);
					holder.text6.setText(listItem.get(position).RealTotalMoney);
					
					Log.e("",listItem.get(position).ExternalOrderStatus);
					// Each status from 1 to 4 sets its own badge and hides a different set of
					// action buttons, then plays a one-second Landing animation on the badge. Any
					// other status keeps the inflated image and all four buttons.
					if(listItem.get(position).ExternalOrderStatus.equals("1")){
						holder.img.setImageResource(R.drawable.img_order_1);
						holder.button3.setVisibility(View.GONE);
						holder.button4.setVisibility(View.GONE);
						YoYo.with(Techniques.Landing).duration(1000).playOn(holder.img);
					}
					if(listItem.get(position).ExternalOrderStatus.equals("2")){
						holder.img.setImageResource(R.drawable.img_order_2);
						holder.button2.setVisibility(View.GONE);
						YoYo.with(Techniques.Landing).duration(1000).playOn(holder.img);
					}
					if(listItem.get(position).ExternalOrderStatus.equals("3")){
						holder.img.setImageResource(R.drawable.img_order_3);
						holder.button2.setVisibility(View.GONE);
						holder.button3.setVisibility(View.GONE);
						holder.button4.setVisibility(View.GONE);
						YoYo.with(Techniques.Landing).duration(1000).playOn(holder.img);
					}
					if(listItem.get(position).ExternalOrderStatus.equals("4")){
						holder.img.setImageResource(R.drawable.img_order_4);
						holder.button2.setVisibility(View.GONE);
						holder.button3.setVisibility(View.GONE);
						holder.button4.setVisibility(View.GONE);
						YoYo.with(Techniques.Landing).duration(1000).playOn(holder.img);
					}
					
					// Once these eight strings travel as the 'info' extra, their order is all that
					// identifies them, so reordering changes which value sits at each index.
					info.add(listItem.get(position).OrderCode);
					info.add(listItem.get(position).CreatedOn.replace("T", " ").substring(0, 19));
					info.add(listItem.get(position).TotalWeight);
					info.add(listItem.get(position).TotalMoney);
					info.add(listItem.get(position).OrderId);
					info.add(listItem.get(position).TaxpayerCompany);
					info.add(listItem.get(position).RealTotalWeight);
					info.add(listItem.get(position).RealTotalMoney);
					
				}
				catch(Exception ex)
				{
					
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyActivityManager manager =MyActivityManager.getInstance();
						manager.addActivity(getActivity());
						Intent intent = new Intent(getActivity(),UserBillInfo_detailActivity.class);
						intent.putExtra("title", "我的订单");
						// These lookups happen at click time and use whatever order sits at this
						// position in listItem then, while info still carries the values bound
						// earlier.
						intent.putExtra("state", listItem.get(position).OrderStatus);
						intent.putExtra("code", listItem.get(position).OrderCode);
						intent.putStringArrayListExtra("info", info);
						intent.putExtra("listObject", (Serializable)listItem.get(position).OrderTrackTime);		
						intent.putExtra("details", (Serializable)listItem.get(position).OrderDetail);
						// Only an OrderStatus of exactly "3001" adds the bankInfo and serverice
						// extras.
						if(listItem.get(position).OrderStatus.equals("3001"))
						{
							intent.putExtra("bankInfo", listItem.get(position).PayMoney);
							intent.putExtra("serverice", listItem.get(position).ServericeInfo);
						}					
						startActivityForResult(intent,2);
					}
				});
			
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// Row ids are just positions, so they do not stay with an order when the list is
				// replaced.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return listItem.get(position);
			}

			public int getCount() {
				return listItem.size();
			}
		};

		listview.setAdapter(adapter);
	}
}
