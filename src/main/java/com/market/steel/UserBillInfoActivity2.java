/*
 * Paged list of the user's orders, filtered by the OrderState extra, with pull-to-refresh and
 * load-more through XListView. Gaining window focus calls autoRefresh. onRefresh resets page to 1,
 * clears ListItems and starts a worker that posts the user id, status and page to the order-list
 * endpoint. The worker stores the reply in Result and sends message 1. mHandler parses the reply,
 * appends items, toggles load-more, shows an empty notice and stops the indicators. BillDetails
 * picks each row's images and buttons from the order's status codes, and tapping a row opens the
 * detail screen.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_Userfunction_bookingOrder;
import com.market.returnResult.ReturnResult;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;
import com.markmao.pulltorefresh.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class UserBillInfoActivity2 extends Activity implements
		XListView.IXListViewListener {
	// 数据
	private BillDetails adapter;

	/**
	 * Static and shared by the adapter and the handler; init replaces it with a new list each time
	 * the activity is created.
	 */
	public static List<Result_listOrder> ListItems;

	private XListView listView;
	/**
	 * 1-based page sent with each request; onRefresh resets it and onLoadMore increments it.
	 */
	private int page = 1;
	private LayoutInflater mlayoutInflater;
	private LinearLayout linearlayout_main;
	/**
	 * Read from the extras only in onRefresh, so every request uses the value from the last
	 * refresh.
	 */
	private int OrderStatus;
	private String Result;
	/**
	 * Empty-result view currently added to linearlayout_main, or null before the first empty
	 * result.
	 */
	private View nulldata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_bill_detail_info);
		super.onCreate(savedInstanceState);
		mlayoutInflater = LayoutInflater.from(this);
		linearlayout_main = (LinearLayout) findViewById(R.id.linearlayout_main);

		// The launching intent must carry extras, because getExtras() is dereferenced here; the
		// title text comes from "title".
		titleBar_define(getIntent().getExtras().getString("title"));
		init();

	}

	public void titleBar_define(String title_name) {
		// 设置标题
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		ListItems = new ArrayList<Result_listOrder>();
		listView = (XListView) findViewById(R.id.listview);
		// Refresh is enabled; load-more stays off until a reply shows a full page.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new BillDetails(ListItems);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		// Load-more is switched off while the list reloads from page 1, and the handler turns it
		// back on only if the new first page is full.
		listView.setPullLoadEnable(false);
		page = 1;
		// The list is emptied before the request, so the notifyDataSetChanged below shows an empty
		// list while the reload runs.
		ListItems.clear();
		OrderStatus = getIntent().getExtras().getInt("OrderState");
		Thread thread = new Thread(runnable);
		thread.start();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// After a refresh, page is 1, so the first load-more requests page 2; the handler appends
		// that page's items.
		page++;
		Thread thread = new Thread(runnable);
		thread.start();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stops both indicators and redraws; the handler calls it on every path for message 1.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Runs on each focus gain, including a return from the detail screen, so the list is
			// reloaded then.
			listView.autoRefresh();
		}
	}

	// 列表刷新内容处
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			ClientInfo<Client_Userfunction_bookingOrder> object = new ClientInfo<Client_Userfunction_bookingOrder>();
			// ClientId comes from the stored DeviceId, or "" if it is unset; ClientType and
			// RequestType are fixed values.
			object.ClientId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_Userfunction_bookingOrder condition = new Client_Userfunction_bookingOrder();
			condition.UserId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("UserId", "");
			condition.OrderStatus = OrderStatus;
			condition.page = page;
			object.Condition = condition;

			Result = HttpHelper.appandHttpUrl("api/Order/GetOrderListForVThree")
					.PostInfo(object).HttpRequest();

			// Sent whether or not the request succeeded; the handler decides what to do with
			// Result.
			mHandler.sendEmptyMessage(1);
		}
	};

	@SuppressWarnings("unused")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<Result_listOrder> p = mapper.readValue(
								Result,
								new TypeReference<ReturnResult<Result_listOrder>>() {
								});
						if (p.ResultCode == 1) {
							// A page of 15 or more items enables load-more: 15 items turn it on,
							// 14 turn it off.
							if (p.Item.equals("") || p.Item.size() >= 15)
								listView.setPullLoadEnable(true);
							else
								listView.setPullLoadEnable(false);
							// Items are appended to the shared list, so pages accumulate until the
							// next refresh clears it.
							ListItems.addAll(p.Item);
						}
						// Checked even when ResultCode is not 1, so a failed first page also shows
						// the empty notice, once: the previous notice is removed first.
						linearlayout_main.removeView(nulldata);
						if (ListItems.size() <= 0) {
							nulldata = mlayoutInflater.inflate(
									R.layout.userlist_emptydata, null);
							TextView text = (TextView) nulldata
									.findViewById(R.id.textView1);
							text.setText("抱歉，没有找到相关结果");
							linearlayout_main.addView(nulldata);
						}

						adapter.notifyDataSetChanged();
						onLoad();
						break;

					} catch (JsonParseException e) {
						// Parse failures still stop the indicators, and the list keeps its
						// previous items.
						onLoad();
						break;
					} catch (JsonMappingException e) {
						onLoad();
						break;
					} catch (IOException e) {
						onLoad();
						break;
					}
				}
				// Reached when handlerStringStateCode rejects the reply; the indicators stop and
				// the list is unchanged.
				onLoad();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 列表适配器

	class BillDetails extends BaseAdapter {

		private LayoutInflater myinflater;

		/**
		 * Assigns the given list to the static ListItems, so the adapter and the handler work on
		 * the same list.
		 */
		public BillDetails(List<Result_listOrder> listItems) {
			ListItems = listItems;
		}

		public int getCount() {
			return ListItems.size();
		}

		public Object getItem(int position) {

			return ListItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is always new, so the first branch always runs: every row is inflated
			// again and convertView is never reused.
			ViewHolder holder = new ViewHolder();
			if (holder != null) {
				myinflater = LayoutInflater.from(getBaseContext());
				convertView = myinflater.inflate(R.layout.view_userbilldetail,
						null);
				holder.text1 = (TextView) convertView.findViewById(R.id.item1);
				holder.text2 = (TextView) convertView.findViewById(R.id.item2);
				holder.text3 = (TextView) convertView.findViewById(R.id.item3);
				holder.text4 = (TextView) convertView.findViewById(R.id.item4);
				holder.text5 = (TextView) convertView.findViewById(R.id.item5);
				holder.text6 = (TextView) convertView.findViewById(R.id.item6);
				holder.RealTotalAmount = (TextView) convertView
						.findViewById(R.id.RealTotalAmount);
				holder.RealTotalWeight = (TextView) convertView
						.findViewById(R.id.RealTotalWeight);
				holder.RealTotalMoney = (TextView) convertView
						.findViewById(R.id.RealTotalMoney);
				holder.hide = (LinearLayout) convertView
						.findViewById(R.id.hide);
				holder.img = (ImageView) convertView
						.findViewById(R.id.img_state);
				holder.button2 = (ImageView) convertView
						.findViewById(R.id.imageButton2);
				holder.button3 = (ImageView) convertView
						.findViewById(R.id.imageButton3);
				holder.button4 = (ImageView) convertView
						.findViewById(R.id.imageButton4);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// Internal status code, made final so the click listener can pass it on.
			final String State = ListItems.get(position).OrderStatus;
			holder.text1.setText(ListItems.get(position).OrderCode);
			// CreatedOn has 'T' replaced by a space and is cut to 19 characters; nothing here
			// catches a null value or one shorter than 19 characters.
			holder.text2.setText(ListItems.get(position).CreatedOn.replace("T",
					" ").subSequence(0, 19));
			holder.text3.setText(ListItems.get(position).TaxpayerCompany);
			holder.text4.setText(ListItems.get(position).BigCategory);
			holder.text5.setText(ListItems.get(position).TotalWeight);
			holder.text6.setText(ListItems.get(position).TotalMoney);
            
            //外部订单状态
            if(ListItems.get(position).ExternalOrderStatus.equals("1")) {
            		// ExternalOrderStatus picks the state image and plays a one-second landing
            		// animation. "1", "2" and "5" hide the totals panel, "3" shows the actual
            		// totals, and "4" changes only the image. Other values, including null, leave
            		// the layout's defaults.
            		holder.hide.setVisibility(View.GONE);
            		holder.img.setImageResource(R.drawable.img_order_00);
				YoYo.with(Techniques.Landing).duration(1000)
						.playOn(holder.img);
            }
            if(ListItems.get(position).ExternalOrderStatus.equals("2")) {
        		holder.hide.setVisibility(View.GONE);
        		holder.img.setImageResource(R.drawable.img_order_01);
			YoYo.with(Techniques.Landing).duration(1000)
					.playOn(holder.img);
        }
            
            if(ListItems.get(position).ExternalOrderStatus.equals("3")) {
            		holder.hide.setVisibility(View.VISIBLE);
            		
            		// Amount gets an "X" prefix and money a "￥" prefix.
            		holder.RealTotalAmount.setText("X"+ListItems.get(position).RealTotalAmount);
        			holder.RealTotalWeight.setText(ListItems.get(position).RealTotalWeight);
        			holder.RealTotalMoney.setText("￥"+ListItems.get(position).RealTotalMoney);
        				
            		holder.img.setImageResource(R.drawable.img_order_03);
				YoYo.with(Techniques.Landing).duration(1000)
						.playOn(holder.img);
            }
            if(ListItems.get(position).ExternalOrderStatus.equals("4")) {
	        		holder.img.setImageResource(R.drawable.img_order_04);
			YoYo.with(Techniques.Landing).duration(1000)
					.playOn(holder.img);
            }
            
            if(ListItems.get(position).ExternalOrderStatus.equals("5")) {
            		holder.hide.setVisibility(View.GONE);
            		holder.img.setImageResource(R.drawable.img_order_05);
			YoYo.with(Techniques.Landing).duration(1000)
					.playOn(holder.img);
            		
            		// Status "5" also blanks the actual totals and hides all three buttons.
            		holder.RealTotalAmount.setText("");
            		holder.RealTotalWeight.setText("");
            		holder.RealTotalMoney.setText("");
			holder.button2 .setVisibility(View.GONE);
			holder.button3 .setVisibility(View.GONE);
			holder.button4 .setVisibility(View.GONE);
            }

			// The internal code runs after the external block and can override it. For example,
			// external "3" with state "3001" ends with the totals panel hidden. "7002" shows the
			// totals and hides every button.
			if (State.equals("3001")) {
				holder.button3.setVisibility(View.GONE);
				holder.button4.setVisibility(View.GONE);
				holder.hide.setVisibility(View.GONE);
			} else if (State.equals("4001")) {
				holder.button2.setVisibility(View.GONE);
				holder.button3.setVisibility(View.GONE);
				holder.button4.setVisibility(View.GONE);
				holder.hide.setVisibility(View.GONE);
			} else if (State.equals("5001")) {
				holder.button2.setVisibility(View.GONE);
				holder.hide.setVisibility(View.GONE);
			} else if (State.equals("7001")) {
				holder.button2.setVisibility(View.GONE);
				holder.button3.setVisibility(View.GONE);
				holder.button4.setVisibility(View.GONE);
			} else if (State.equals("7002")) {
				holder.hide.setVisibility(View.VISIBLE);
				holder.RealTotalAmount.setText("X"+ListItems.get(position).RealTotalAmount);
				holder.RealTotalWeight.setText(ListItems.get(position).RealTotalWeight);
				holder.RealTotalMoney.setText("￥"+ListItems.get(position).RealTotalMoney);
				holder.button2.setVisibility(View.GONE);
				holder.button3.setVisibility(View.GONE);
				holder.button4.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Registers this activity with MyActivityManager, then opens the detail screen
					// with the title, state, code and whole order. Passing the order object to
					// putExtra compiles only if Result_listOrder is Serializable or Parcelable.
					MyActivityManager.getInstance().addActivity(
							UserBillInfoActivity2.this);
					Intent intent = new Intent(UserBillInfoActivity2.this,
							UserBillInfo_detailActivity.class);
					intent.putExtra("title", "订单明细");
					intent.putExtra("state", State);
					intent.putExtra("code", ListItems.get(position).OrderCode);
					intent.putExtra("Info", ListItems.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Groups one order row's views; it is stored as the row's tag.
		 */
		private class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			TextView text4;
			TextView text5;
			TextView text6;
			TextView RealTotalAmount;
			TextView RealTotalWeight;
			TextView RealTotalMoney;
			LinearLayout hide;
			ImageView img;
			ImageView button2, button3, button4;
		}

	}
}
