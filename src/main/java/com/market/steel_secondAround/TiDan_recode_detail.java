/*
 * Shows one delivery bill: the header shows the bill number from the launching intent, a list
 * shows the bill's line items, and a row shows its pictures as thumbnails. onCreate starts two
 * background threads at once. One posts the bill id for the item details and the other posts the
 * bill number for the pictures; each stores its raw response in its own field and signals mhandler
 * with what 1 or 2. The handler parses the JSON on the UI thread and either fills the list or adds
 * one thumbnail per URL through createImage, in whichever order the responses arrive.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.ImageReviewActivity;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class TiDan_recode_detail extends Activity {
	private String mOrderDeliverInfoId;//提单id
	private String result;//提单详情请求结果
	private String PicResult;//提单图片请求结果
	private String tihuodan;//提单号
	/**
	 * Backing rows for the adapter; each map holds the keys "1" to "10", filled in handleMessage
	 * case 1.
	 */
	private ArrayList<HashMap<String, Object>> ListItem;
	private SimpleAdapter adapter;
	private LinearLayout tidan_pic_area;
	/**
	 * Picture URLs shown so far, in display order; replaced by a fresh list when the picture
	 * response is handled, and passed whole to the image viewer on each click.
	 */
	private ArrayList<String> piclist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ti_dan_recode_detail);
		// Stores the saved user id before the request threads start, because detailRunnable reads
		// UserBeans.UserId for its condition; the id is an empty string when none is saved.
		UserBeans.setUserId(MySharedPreferences.getInstance(this)
				.GetSpObject().getString("UserId", ""));
		tidan_pic_area=(LinearLayout)findViewById(R.id.tidan_pic_area);
		Intent intent = getIntent();
		// Code carries the bill id used by the detail request; tihuodan carries the bill number
		// used as the header text and as the picture request's code.
		mOrderDeliverInfoId = intent.getStringExtra("Code");
		tihuodan = intent.getStringExtra("tihuodan");
		TextView tvhead = (TextView) findViewById(R.id.textView_head);
		tvhead.setText(tihuodan);
		TextView title_text = (TextView) findViewById(R.id.tv_titleBar_Text);
		title_text.setText("详情");
		ButtonIcon imageView_title_back = (ButtonIcon) this
				.findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		initListView();
		Thread thread = new Thread(detailRunnable);
		thread.start();
		Thread picthread=new Thread(picRunnable);
		picthread.start();
	}

	public void initListView() {
		ListView listview = (ListView) findViewById(R.id.listView_TiDan_detail);
		ListItem = new ArrayList<HashMap<String, Object>>();
		// The ten keys map in order to the ten view ids, so key "1" (the coil number) fills
		// P2Item_head and keys "2" to "10" fill P2Item1 to P2Item9.
		adapter = new SimpleAdapter(this, ListItem,
				R.layout.item_tidan_detail, new String[] { "1", "2", "3", "4",
						"5", "6", "7", "8", "9", "10" }, new int[] {
						R.id.P2Item_head, R.id.P2Item1, R.id.P2Item2,
						R.id.P2Item3, R.id.P2Item4, R.id.P2Item5, R.id.P2Item6,
						R.id.P2Item7, R.id.P2Item8, R.id.P2Item9 });
		listview.setAdapter(adapter);
		// 为ListView绑定监听器，监听点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}

	/** 提单请求 */
	public Runnable detailRunnable = new Runnable() {
		@Override
		public void run() {

			ClientInfo<LadingBill> object = new ClientInfo<LadingBill>();
			object.ClientId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			// The detail condition carries the logged-in user id and the bill id, while the outer
			// envelope's UserId is the fixed string "1".
			LadingBill info = new LadingBill();
			info.UserId = UserBeans.UserId;
			info.OrderDeliverInfoId = mOrderDeliverInfoId;
			object.Condition = info;
			result = HttpHelper
					.appandHttpUrl("api/PurchaseInvoice/GetLadingBillDetail")
					.PostInfo(object).HttpRequest();
			mhandler.sendEmptyMessage(1);

		}
	};
	/** 提单图片 */
	public Runnable picRunnable = new Runnable() {
		@Override
		public void run() {

			ClientInfo<Client_ProcessingCode> object = new ClientInfo<Client_ProcessingCode>();
			object.ClientId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_ProcessingCode info = new Client_ProcessingCode();
			// Pictures are looked up by the bill number, not by the bill id.
			info.Code = tihuodan;
			object.Condition = info;
			PicResult = HttpHelper
					.appandHttpUrl("api/Order/ProcessBillReview")
					.PostInfo(object).HttpRequest();
			mhandler.sendEmptyMessage(2);

		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so the no-argument constructor
	 * binds it to the main looper and handleMessage can update views.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (!result.equals("")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<JsonOrderDetails> p = mapper.readValue(
								result,
								new TypeReference<ReturnResult<JsonOrderDetails>>() {

								});
						// Only a ResultCode of 1 adds rows and closes the wait dialog; an empty
						// response, any other code or a parse failure leaves the screen unchanged.
						if (p.ResultCode == 1) {
							List<JsonOrderDetails> Indexs = p.Item;
							for (JsonOrderDetails m : Indexs) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("1", m.CoilNo);
								map.put("2", m.SteelMill);
								map.put("3", m.CategoryName);
								map.put("4", m.SizeName);
								map.put("5", m.MaterialName);
								map.put("6", m.PieceWeight);
								map.put("7", m.UnitPrice);
								map.put("8", m.PieceNumber);
								map.put("9", m.SumWeight);
								map.put("10", m.TotalMoney);
								ListItem.add(map);
							}

							adapter.notifyDataSetChanged();
							ProcessingDialog.closeWaitDoalog();
						}
					} catch (JsonParseException e) {
						e.printStackTrace();

					} catch (JsonMappingException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();

					}

				}

				break;
				
			case 2:
				if (!PicResult.equals("")) {
					Log.e("", "im doing add pic");
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<Result_processing_Picdetail> p = mapper.readValue(
								PicResult,
								new TypeReference<ReturnResult<Result_processing_Picdetail>>() {

								});
						if(p.ResultCode ==1){
							Log.e("","code =1");
							List<Result_processing_Picdetail> Indexs = p.Item;
							// Starting a new list here means piclist holds only this response's
							// URLs, which createImage adds one by one.
							piclist=new ArrayList<String>(); 
							for (Result_processing_Picdetail m : Indexs) {
								Log.e("","URL"+m.Url);
								createImage(tidan_pic_area,  m.Url);
							}}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}

				}
				break;
				
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};
	/** 图片展示 */
	public void createImage(LinearLayout v,  String url){
		Log.e("tag", "getChildCount()" + v.getChildCount());
		// Each URL is added before its view, so the list order matches the thumbnail order from
		// left to right.
		piclist.add(url);
			ImageView img = new ImageView(TiDan_recode_detail.this);
			// Sizes are raw pixels: a 100 by 100 pixel view with a 25 pixel left gap, and Picasso
			// resizes the bitmap to the same 100 by 100 before setting it.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(100, 100);
			mParams.setMargins(25, 0, 0, 0);
			v.addView(img, mParams);
			// The child count after adding plus one: the viewer opens picture index - 2, so the
			// first image (count 1) passes 2.
			final int index=v.getChildCount() + 1;
			Picasso.with(TiDan_recode_detail.this).load(url)
					.resize(100, 100).into(img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TiDan_recode_detail.this,
							ImageReviewActivity.class);
					// The listener passes the shared piclist, so it sends whatever the list holds
					// at click time.
					intent.putStringArrayListExtra("imgList", piclist);
					intent.putExtra("index", index);
					startActivity(intent);
				}
			});

		
	}

}
