/*
 * Shows a list of market quotations fetched from a server, filtered by a category name and a city
 * that are picked through a two-level drawer. onCreate wires the views, seeds the filters from
 * shared preferences and sends the first query. post() runs the query on a worker thread, and a
 * Handler created on the main thread refills ListItem. Picking a filter opens a second drawer
 * whose list, listData, is filled either from a server category request (mclass, replying to
 * mhandler message 1) or from cached city JSON (mhandler message 2). currentTextView records which
 * filter a pick writes back to, and the chosen city's id travels in that view's tag.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.market.activitySwitch.ContentActivity;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 行情
 */
public class NewsActivity extends Activity {
	/**
	 * Child index 1 is opened as the filter panel and child index 2 as the pick list; the handlers
	 * below address both by these indexes.
	 */
	public DrawerLayout mDrawerLayout;
	private TextView textview_name;// 分组名称
	private TextView textview_city;// 行情城市
	private TextView child2_title;// 列表标题
	private TextView child1_Item1_textview;
	private TextView child1_Item2_textview;
	/**
	 * The filter field that the pick list writes into, set by the category or city button; it
	 * stays null until one of them is pressed.
	 */
	private TextView currentTextView;

	// 侧滑列表数据
	private ArrayList<HashMap<String, Object>> listData;
	/**
	 * Adapter over listData showing key "1"; city rows also carry their id under "2", while
	 * category rows have only "1".
	 */
	private SimpleAdapter mArrayadapter;

	// 内容列表数据
	ArrayList<HashMap<String, Object>> ListItem;
	/**
	 * Adapter over ListItem; each row holds subtitle "1", short time "2", image URL "3" and
	 * description "4", and the last two are read only on click.
	 */
	SimpleAdapter adapter;

	/**
	 * Raw reply string handled last, written by both the quotation handler and mhandler.
	 */
	public String Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);

		textview_name = (TextView) findViewById(R.id.textview_name);
		textview_city = (TextView) findViewById(R.id.textview_city);
		child2_title = (TextView) findViewById(R.id.child2_title);
		child1_Item1_textview = (TextView) findViewById(R.id.child1_Item1_textview);
		child1_Item2_textview = (TextView) findViewById(R.id.child1_Item2_textview);

		// 取值
		UserBeans
				.setUserId(MySharedPreferences.getInstance(NewsActivity.this)
						.GetSpObject().getString("UserId", ""));

		// 头部栏
		TextView mText = (TextView) findViewById(R.id.tv_titleBar_Text);
		mText.setText("行情");
		ButtonIcon Back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsActivity.this.finish();
			}
		});

		// 点击任意按钮侧滑
		buttons();
		// 侧滑列表数据
		slideListView();
		// 内容列表数据
		initNews();
		// 提交请求
		ProcessingDialog.showWaitDialog(NewsActivity.this, "加载中");
		// Runs last because it reads the city tag set by buttons() and its reply fills the list
		// created by initNews(); the dialog shown just above is closed by that reply's handler.
		post();

	}

	/**
	 * 侧滑列表数据
	 */
	private void slideListView() {
		ListView slide = (ListView) findViewById(R.id.listView_class);

		listData = new ArrayList<HashMap<String, Object>>();
		mArrayadapter = new SimpleAdapter(NewsActivity.this, listData,
				R.layout.listitem_city, new String[] { "1" },
				new int[] { R.id.tv_mycity });
		slide.setAdapter(mArrayadapter);

		slide.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Compares against the city field: city picks store the id from key "2" in the tag
				// that post() sends, while category picks set only text, because category rows
				// have no "2".
				if (currentTextView.equals(child1_Item2_textview)) {
					child1_Item2_textview.setText(listData.get(position)
							.get("1").toString());
					child1_Item2_textview.setTag(listData.get(position)
							.get("2").toString());
					textview_city.setText(listData.get(position).get("1")
							.toString());
				} else {
					currentTextView.setText(listData.get(position).get("1")
							.toString());
					textview_name.setText(listData.get(position).get("1")
							.toString());
				}
				// Closes only the pick list; the filter panel behind it stays open for further
				// choices.
				mDrawerLayout.closeDrawer(mDrawerLayout.getChildAt(2));
			}
		});
	}

	/**
	 * 按钮
	 */
	public void buttons() {

		// Seeds both the filter fields and the header labels from saved preferences; a missing key
		// yields an empty string, so the first query can go out with an empty category or city id.
		textview_name.setText(MySharedPreferences
				.getInstance(getBaseContext()).GetSpObject()
				.getString("Category", ""));
		textview_city
				.setText(MySharedPreferences
						.getInstance(getBaseContext()).GetSpObject()
						.getString("Location", ""));
		child1_Item1_textview.setText(MySharedPreferences
				.getInstance(getBaseContext()).GetSpObject()
				.getString("Category", ""));
		child1_Item2_textview.setText(MySharedPreferences
				.getInstance(getBaseContext()).GetSpObject()
				.getString("Location", ""));
		child1_Item2_textview.setTag(MySharedPreferences
				.getInstance(getBaseContext()).GetSpObject()
				.getString("Location_id", ""));

		// 决定显示内容的按钮
		LayoutRipple submit_filters = (LayoutRipple) findViewById(R.id.submit_filters);
		submit_filters.setRippleSpeed(20);
		submit_filters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(1));
			}
		});

		// 过滤器“确定”按钮
		LayoutRipple child1_submit = (LayoutRipple) findViewById(R.id.child1_submit);
		child1_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a new query with whatever the filter fields now hold; no wait dialog is
				// shown for it here.
				post();
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});

		// 过滤器“取消”按钮
		LayoutRipple child1_cancel = (LayoutRipple) findViewById(R.id.child1_cancel);
		child1_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});

		// 子页面“取消”按钮
		LayoutRipple child2_cancel = (LayoutRipple) findViewById(R.id.child2_cancel);
		child2_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mDrawerLayout.getChildAt(2));
			}
		});

		// 品名按钮
		LayoutRipple child1_Item1 = (LayoutRipple) findViewById(R.id.child1_Item1);
		child1_Item1.setRippleSpeed(60);
		child1_Item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				child2_title.setText("选择品名");
				// Starts the category request on a new thread with each press and opens the pick
				// list at once; until mhandler gets the reply, the list shows whatever rows it
				// held before.
				currentTextView = child1_Item1_textview;
				Thread thread = new Thread(mclass);
				thread.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
			}
		});

		// 城市按钮
		LayoutRipple child1_Item2 = (LayoutRipple) findViewById(R.id.child1_Item2);
		child1_Item2.setRippleSpeed(60);
		child1_Item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				child2_title.setText("选择城市");
				currentTextView = child1_Item2_textview;
				// The city list needs no network: message 2 is handled on the main thread and
				// reads the cached city JSON.
				mhandler.sendEmptyMessage(2);
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
			}
		});
	}

	/**
	 * 内容列表数据
	 */
	public void initNews() {
		ListView listview = (ListView) findViewById(R.id.listView_news);
		ListItem = new ArrayList<HashMap<String, Object>>();
		adapter = new SimpleAdapter(this, ListItem, R.layout.listitem_news,
				new String[] { "1", "2" }, new int[] {
						R.id.textView_news_title, R.id.textView_news_time });
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(NewsActivity.this,
							ContentActivity.class);
					intent.putExtra("TitleName", "详情");
					intent.putExtra("ImageName", "");
					// Any failure here, such as a null description or image URL making toString()
					// throw, is caught, and the tapped row shakes for 500 ms instead of opening
					// the detail page.
					intent.putExtra("SubTitle", ListItem.get(position).get("1")
							.toString());
					intent.putExtra("Describtion", ListItem.get(position)
							.get("4").toString());
					intent.putExtra("DesImgUrl", ListItem.get(position)
							.get("3").toString());
					startActivity(intent);
				} catch (Exception e) {
					YoYo.with(Techniques.Shake).duration(500).playOn(view);
				}
			}
		});
	}

	/**
	 * 提交
	 */
	public void post() {
		// Created on the calling thread, which is the main thread for both callers, so the list
		// update in handleMessage runs on the thread that owns the views.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					Result = (String) msg.obj;
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<News> temp = mapper.readValue(Result,
								new TypeReference<ReturnResult<News>>() {
								});
						if (temp.ResultCode == 1) {
							// Empties the list in place instead of replacing it, because the
							// adapter holds this same list object; if ResultCode is not 1, the old
							// rows stay.
							ListItem.removeAll(ListItem);
							List<News> indexs = temp.Item;
							for (News m : indexs) {
								HashMap<String, Object> hash = new HashMap<String, Object>();
								hash.put("1", m.SubTitle.trim());
								// Keeps the first 10 characters of the trimmed CreateOn; a shorter
								// value throws StringIndexOutOfBoundsException, which none of the
								// catches below handle.
								hash.put("2", m.CreateOn.trim()
										.substring(0, 10));
								hash.put("3", m.DesImgUrl);
								hash.put("4", m.Description);
								ListItem.add(hash);
							}
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs whether or not parsing succeeded, so after a parse error the old rows
					// are redrawn and the wait dialog still closes.
					adapter.notifyDataSetChanged();
					ProcessingDialog.closeWaitDoalog();
					break;
				}
				super.handleMessage(msg);
			}
		};
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				ClientInfo<news_condition> object = new ClientInfo<news_condition>();
				news_condition info = new news_condition();
				// The category is sent as its display text, while the city is sent as the id kept
				// in the field's tag; a null tag would make toString() throw on this worker
				// thread.
				info.CategoryName = child1_Item1_textview.getText().toString();
				info.CityId = child1_Item2_textview.getTag().toString();
				object.Condition = info;
				// The reply travels in the message, apart from the category list's.
				handler.obtainMessage(1, HttpHelper.appandHttpUrl("api/Home/GetQuotationList")
						.PostInfo(object).HttpRequest()).sendToTarget();
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 分组数据
	 */
	private Runnable mclass = new Runnable() {
		public void run() {
			Log.e("", "here");
			ClientInfo<mClient_send> object = new ClientInfo<mClient_send>();
			object.ClientId = MySharedPreferences
					.getInstance(NewsActivity.this.getBaseContext())
					.GetSpObject().getString("DeviceId", "");
			// Fixed request fields for the category lookup. ClientId comes from the saved
			// DeviceId, and UserId comes from UserBeans, which onCreate loaded from preferences
			// before any button could start this runnable.
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = UserBeans.getUserId();
			object.AppVersion = UserBeans.VersionName;
			mClient_send info = new mClient_send();
			info.Xflag = "1";
			info.Flag = "1";
			info.BigName = "";
			object.Condition = info;
			mhandler.obtainMessage(1, HttpHelper.appandHttpUrl("api/GoodsCompar/CascadeGoodsCompar").PostInfo(object).HttpRequest()).sendToTarget();
		}
	};

	/**
	 * 列表数据
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Result = (String) msg.obj;
				// Parsing goes ahead only when HttpStateError accepts the reply; otherwise, and on
				// any JSON error, which is swallowed silently, listData keeps its previous rows.
				if (HttpStateError.handlerStringStateCode(
						NewsActivity.this.getBaseContext(), Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> temp = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {
								});
						if (temp.ResultCode == 1) {
							List<String> listString = temp.Item;
							// Clears in place, since mArrayadapter is bound to this very list;
							// each string becomes a row with only key "1".
							if (listData.size() > 0) {
								listData.removeAll(listData);
							}
							for (String string : listString) {
								HashMap<String, Object> hash = new HashMap<String, Object>();
								hash.put("1", string);
								listData.add(hash);
							}
							mArrayadapter.notifyDataSetChanged();
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				break;
			case 2:
				String home_location = MySharedPreferences
						.getInstance(NewsActivity.this).GetSpObject()
						.getString("cityValue_json", "");
				// With nothing cached, the list is emptied: rows left from the category list carry
				// no city id.
				if (!home_location.equals("")) {
					ObjectMapper mapper2 = new ObjectMapper();
					try {
						ReturnResult<Home_location> temp = mapper2.readValue(
								home_location,
								new TypeReference<ReturnResult<Home_location>>() {
								});
						// Each city row keeps CityName under "1" for display and CityId under "2"
						// for the tag that is set when the row is picked.
						if (temp.ResultCode == 1) {
							if (listData.size() > 0) {
								listData.removeAll(listData);
							}
							List<Home_location> index = temp.Item;
							for (Home_location mindex : index) {
								HashMap<String, Object> hash = new HashMap<String, Object>();
								hash.put("2", mindex.CityId);
								hash.put("1", mindex.CityName);
								listData.add(hash);
							}
							mArrayadapter.notifyDataSetChanged();
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				} else {
					listData.removeAll(listData);
					mArrayadapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
}
