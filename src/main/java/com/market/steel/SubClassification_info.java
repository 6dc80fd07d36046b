/*
 * Shows a detail screen for one product listing and lets the user add items to the shopping cart
 * or follow and unfollow the listing. onCreate builds the header from Intent extras, then starts a
 * background thread to fetch the detail rows. When that thread finishes, it messages mHandler,
 * which adds one body view per entry in the static ListItem. Network work for cart saves, cart
 * counts and follow changes runs on short-lived threads. Each of these threads reports back
 * through mHandler or invokeHandler using message codes 1 to 4, so all view changes happen on the
 * main thread. The threads and handlers share the fields Number, ProductId, IsInterest and
 * errorCode.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.jauker.widget.BadgeView;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_Classification_layer2;
import com.market.restful.Restful_ShoppingCarSave;
import com.market.restful.Restful_ShoppingCarSearch;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class SubClassification_info extends Activity {

	public final String TAG = "SubClassification_info";

	// 消息类型
	public final int DoneThread = 1;
	/**
	 * Message code sent when a cart save finishes; the handlers also use the bare codes 3 (follow
	 * request done) and 4 (return home).
	 */
	public final int AddingToCar = 2;

	/**
	 * Written by the add-to-cart click just before AddToCar starts, and read by that thread; it
	 * holds the tag of the clicked row's button.
	 */
	public String ProductId;

	public LinearLayout linearLayout_content_detial;

	public TextView head1;
	public TextView head2;
	public TextView head3;
	public TextView head4;
	public TextView head5;
	public TextView head6;

	public ImageView detail_head3_actionCall;// 拨号操作

	/**
	 * Static, so invokeHandler can update the badge of the current instance after a cart refresh.
	 */
	public static BadgeView badge_activity;
	public static ImageButton btn_tab_bottom_Menu3;

	// 列表
	public static ArrayList<HashMap<String, Object>> ListItem;

	public String Id;

	// 关注状态
	public boolean IsInterest;
	public ImageView imgbtn_like;
	public String CityName;
	public String CityId;
	/**
	 * Quantity sent by AddToCar; it is parsed from the row's quantity field on each click.
	 */
	public int Number = 1;

	/**
	 * HTTP status of the last follow or unfollow request, written on a worker thread and read by
	 * mHandler case 3.
	 */
	private int errorCode;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sub_classification2);
		linearLayout_content_detial = (LinearLayout) findViewById(R.id.linearLayout_content_detial);
		btn_tab_bottom_Menu3 = (ImageButton) findViewById(R.id.btn_tab_bottom_Menu3);
		// 购物车数字
		UserBeans.logIn = MySharedPreferences.getInstance(getBaseContext())
				.GetSpObject().getBoolean("LogInState", false);
		badge_activity = new BadgeView(this);
		// The badge is only attached when the layout has the cart tab button. Logged-out users
		// always see 0.
		if (btn_tab_bottom_Menu3 != null) {
			badge_activity.setGravity(Gravity.RIGHT | Gravity.TOP);
			badge_activity.setTargetView(btn_tab_bottom_Menu3);
			if (MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getBoolean("LogInState", false)) {
				badge_activity.setBadgeCount(UserBeans.ListData.size());
			} else {
				badge_activity.setBadgeCount(0);
			}
		}

		// Order matters: initHead creates ListItem and the head views, which setup then fills
		// before starting the fetch.
		setupTitleBar();
		initHead();
		setup();
		initBottomBar();

	}

	public void setupTitleBar() {
		((TextView) findViewById(R.id.tv_titleBar_Text)).setText("详细信息");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SubClassification_info.this.finish();
				// Back from the title bar does the same two steps as the hardware back key in
				// onKeyDown.
				MyActivityManager.getInstance().decressclear();
			}
		});

	}

	public void initHead() {
		ListItem = new ArrayList<HashMap<String, Object>>();
		LayoutInflater mlayoutInflater = LayoutInflater.from(this);
		View head = mlayoutInflater.inflate(
				R.layout.listitem_subclassification_head, null);

		// 获取控件
		head1 = (TextView) head.findViewById(R.id.detail_head1);
		head2 = (TextView) head.findViewById(R.id.detail_head2);
		head3 = (TextView) head.findViewById(R.id.detail_head3);
		head4 = (TextView) head.findViewById(R.id.detail_head4);
		head5 = (TextView) head.findViewById(R.id.detail_head5);
		head6 = (TextView) head.findViewById(R.id.detail_head6);
		detail_head3_actionCall = (ImageView) head
				.findViewById(R.id.detail_head3_actionCall);
		linearLayout_content_detial.addView(head);

		head3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					// Dials whatever text head3 shows, with surrounding spaces trimmed. The dial
					// Intent only opens the dialer, and any failure to start it is ignored here.
					intent.setData(Uri.parse("tel:" + head3.getText().toString().trim()));
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		detail_head3_actionCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + head3.getText().toString().trim()));
				startActivity(intent);
			}
		});
	}

	/**
	 * Trims trailing zeros from decimals only when a dot appears after the first character. For
	 * example, "12.500" becomes "12.5", "3.00" becomes "3." and then "3", and "0.0" becomes "0".
	 * "100" and ".50" are returned unchanged.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/**
	 * Adds one product row: t1–t8 go into the detail fields, t9 is the return price, and Id
	 * becomes the button tag. flag is the market state string, "True" for open and "False" for
	 * closed; any other value leaves the default button background, and clicks then do nothing.
	 */
	public void initBody(String t1, String t2, String t3, String t4, String t5,
			String t6, String t7, String t8, String t9, String Id, String flag) {
		LayoutInflater mlayoutInflater = LayoutInflater.from(this);
		View Body = mlayoutInflater.inflate(
				R.layout.listitem_subclassification_detail, null);
		// 获取按钮
		final Button addTocarButton = (Button) Body
				.findViewById(R.id.imgbt_detail_addingtocar);
		if (flag.toString().trim().equals("False")) {
			addTocarButton.setBackgroundResource(R.drawable.w8ingopen);
		}
		if (flag.toString().trim().equals("True")) {
			addTocarButton.setBackgroundResource(R.drawable.img_addtocar);
		}
		linearLayout_content_detial.addView(Body);
		// 获取控件
		TextView tv_detail1 = (TextView) Body.findViewById(R.id.tv_detail1);
		TextView tv_detail2 = (TextView) Body.findViewById(R.id.tv_detail2);
		TextView tv_detail3 = (TextView) Body.findViewById(R.id.tv_detail3);
		TextView tv_detail4 = (TextView) Body.findViewById(R.id.tv_detail4);
		TextView tv_detail5 = (TextView) Body.findViewById(R.id.tv_detail5);
		TextView tv_detail6 = (TextView) Body.findViewById(R.id.tv_detail6);
		LinearLayout img_returnPrice = (LinearLayout) Body.findViewById(R.id.img_returnPrice);

		TextView tv_detail7 = (TextView) Body.findViewById(R.id.tv_detail7);
		TextView tv_detail8 = (TextView) Body.findViewById(R.id.tv_detail8);
		TextView tv_detail9 = (TextView) Body.findViewById(R.id.textView_return_price);

		tv_detail1.setText(t1);
		tv_detail2.setText(t2);
		tv_detail3.setText(t3);
		tv_detail4.setText(t4);
		tv_detail5.setText(t5);
		tv_detail6.setText(t6);
		tv_detail7.setText(t7);
		tv_detail8.setText(t8);
		tv_detail9.setText(subZeroAndDot(t9));
		// 判断gone返点
		if(subZeroAndDot(t9).equals("0")) {
			img_returnPrice.setVisibility(View.GONE);
		}
		// 设置tag
		addTocarButton.setTag(Id);
		final EditText editText_number = (EditText) Body.findViewById(R.id.editText_number);
		editText_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e(TAG, "legth= " + editText_number.length());
				Log.e(TAG, "editText_number TEXT= "
						+ editText_number.getText());
				// Clearing the field puts "1" back, so the quantity never stays empty.
				if (editText_number.length() == 0
						&& editText_number.getText().toString().trim()
								.equals("")) {
					editText_number.setText("1");
					editText_number.setSelection(1);
				}
				if (editText_number.getText().toString().trim().equals("1")) {
					editText_number.selectAll();// 选中文本
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					// The quantity is capped at the number shown in tv_detail7 (t7). For example,
					// with t7 "50", typing 80 resets the field to "50". Non-numeric text in either
					// field makes parseInt throw, and that edit is left as it is.
					int input = Integer.parseInt(editText_number.getText()
							.toString());
					int ServerNumber = Integer.parseInt(tv_detail7.getText()
							.toString());

					if (input > ServerNumber) {
						try {
							// The watcher is detached while it rewrites the text, so its own
							// setText does not fire afterTextChanged again.
							editText_number.removeTextChangedListener(this);
							editText_number.setText(tv_detail7.getText()
									.toString());
							editText_number.setSelection(editText_number
									.getText().length());
							editText_number.addTextChangedListener(this);
						} catch (Exception e) {
						}
					}

					// Zero or negative quantities are forced back to 1.
					if (input <= 0) {
						editText_number.removeTextChangedListener(this);
						editText_number.setText("1");
						editText_number.selectAll();
						editText_number.setSelection(1);
						editText_number.addTextChangedListener(this);
					}
				} catch (Exception e) {
				}

			}
		});

		// 添加购物车
		addTocarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag.toString().trim().equals("True")) {

					if (MySharedPreferences
							.getInstance(SubClassification_info.this
									.getBaseContext()).GetSpObject()
							.getBoolean("LogInState", false)) {
						// parseInt can throw here if the field holds non-numeric text. The click
						// handler has no catch, so this is not caught.
						Number = Integer
								.parseInt(editText_number.getText().toString());
						// ProductId and Number must be set before the thread starts, because
						// AddToCar reads them from the fields.
						ProductId = addTocarButton.getTag().toString();
						Thread addcar = new Thread(AddToCar);
						addcar.start();
					} else {
						Intent intent = new Intent(
								SubClassification_info.this,
								CopyOfMainLoginActivity.class);
						startActivity(intent);
					}
				} else if (flag.toString().trim().equals("False")) {
					// Shown when the market flag is "False"; the message gives the opening hours.
					ProcessingDialog.showErrorDialog(
							SubClassification_info.this, "暂未开市",
							"开市时间 AM 9:00 - PM 6:00");
				}
			}
		});

	}

	public void initBottomBar() {
		LinearLayout btn_Menu1 = (LinearLayout) findViewById(R.id.btn_Menu1);
		LinearLayout btn_Menu2 = (LinearLayout) findViewById(R.id.btn_Menu2);
		LinearLayout btn_Menu3 = (LinearLayout) findViewById(R.id.btn_Menu3);

		btn_Menu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到tab主页
				SubClassification_info.this.finish();
				MyActivityManager.getInstance().exit();

				// Message 4 reaches mHandler after 100 ms and calls MainActivity.backToHome once
				// the activity stack has been cleared.
				mHandler.sendEmptyMessageDelayed(4, 100);
			}
		});
		btn_Menu2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With UserBeans.IsActivity set, the cart opens on top and this activity is
				// registered with the manager; otherwise the stack is closed instead.
				if (UserBeans.IsActivity) {
					Intent intent = new Intent(SubClassification_info.this,
							ShopingCarActivity.class);
					startActivity(intent);
					MyActivityManager.getInstance().addActivity(SubClassification_info.this);
				} else {
					SubClassification_info.this.finish();
					MyActivityManager.getInstance().exit();
				}
			}
		});

		btn_Menu3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both follow runnables read ListItem.get(0), so nothing is sent while the list is
				// empty; the toast reports a failed follow instead.
				if (ListItem.size() > 0) {

					if (IsInterest) {
						Thread mthread = new Thread(deleRunnable);
						mthread.start();
					} else {
						Thread mthread = new Thread(addtionRunnable);
						mthread.start();
					}
				} else {
					Toast.makeText(getBaseContext(), "关注失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	public void setup() {
		imgbtn_like = (ImageView) findViewById(R.id.imgbtn_like);
		// 获取Intent
		Intent intent = getIntent();
		// 从Intent当中根据key取得value
		String a1 = intent.getStringExtra("7");
		String a2 = intent.getStringExtra("8");
		String a3 = intent.getStringExtra("9");
		String a4 = intent.getStringExtra("10");
		String a5 = intent.getStringExtra("11");
		String a6 = intent.getStringExtra("12");
		Id = intent.getStringExtra("ID");
		CityName = intent.getStringExtra("CityName");
		CityId = intent.getStringExtra("CityId");

		head1.setText(a1);
		head2.setText(a2);
		head3.setText(a3);
		head4.setText(a4);
		head5.setText(a5);
		head6.setText(a6);

		// The wait dialog stays up until mHandler handles DoneThread.
		ProcessingDialog.showWaitDialog(this, "正在加载");
		Thread mThread = new Thread(moreInfo);
		mThread.start();

	}

	// 更多详情
	public Runnable moreInfo = new Runnable() {

		@Override
		public void run() {

			// Fetches the rows for Id and CityId on this worker thread. DoneThread is sent
			// afterwards even if the fetch fails.
			Restful_Classification_layer2.GetMoreInfo(Id, CityId);
			mHandler.sendEmptyMessage(DoneThread);
		}
	};

	// 取消关注
	Runnable deleRunnable = new Runnable() {
		@Override
		public void run() {

			// Unfollow identifies the listing by user id and the names in the first row: key "2"
			// for category, "3" for material, "4" for size and "1" for origin.
			ClientInfo<client_cancel_InterestId> object = new ClientInfo<client_cancel_InterestId>();
			client_cancel_InterestId info = new client_cancel_InterestId();

			info.UserId = MySharedPreferences
					.getInstance(SubClassification_info.this.getBaseContext())
					.GetSpObject().getString("UserId", "");
			info.CategoryName = ListItem.get(0).get("2").toString();
			info.MaterialName = ListItem.get(0).get("3").toString();
			info.SizeName = ListItem.get(0).get("4").toString();
			info.OrginName = ListItem.get(0).get("1").toString();
			object.Condition = info;
			errorCode = HttpHelper
					.appandHttpUrl("api/SpotGood/CancelGuanzforKey")
					.PostInfo(object).getStateCode();
			// Code 3 makes mHandler report the result and flip the follow state.
			mHandler.sendEmptyMessage(3);
		}
	};

	// 添加关注
	public Runnable addtionRunnable = new Runnable() {

		@Override
		public void run() {
			ClientInfo<Client_additionfocus> object = new ClientInfo<Client_additionfocus>();
			Client_additionfocus info = new Client_additionfocus();
			info.UserId = MySharedPreferences
					.getInstance(SubClassification_info.this.getBaseContext())
					.GetSpObject().getString("UserId", "");
			info.CategoryName = ListItem.get(0).get("2").toString();
			info.MaterialName = ListItem.get(0).get("3").toString();
			info.SizeName = ListItem.get(0).get("4").toString();
			info.OrginName = ListItem.get(0).get("1").toString();
			info.CityName = CityName;
			info.CityId = CityId;
			// Besides the listing's city, the stored location name and id from preferences are
			// sent as the spare city.
			info.SpareCityName = MySharedPreferences
					.getInstance(SubClassification_info.this.getBaseContext())
					.GetSpObject().getString("Location", "");
			info.SpareCityId = MySharedPreferences
					.getInstance(SubClassification_info.this.getBaseContext())
					.GetSpObject().getString("Location_id", "");
			object.Condition = info;
			errorCode = HttpHelper.appandHttpUrl("api/SpotGood/InsertGuanz")
					.PostInfo(object).getStateCode();
			mHandler.sendEmptyMessage(3);
		}
	};

	// 添加购物车
	public Runnable AddToCar = new Runnable() {

		@Override
		public void run() {

			// Posts the cart entry with the user id, product tag and quantity captured at click
			// time, then sends AddingToCar so the UI thread shows UserBeans.Message.
			Restful_ShoppingCarSave.Post(UserBeans.getUserId(), ProductId,
					Number);
			mHandler.sendEmptyMessage(AddingToCar);
		}
	};
	
	// 购物车数量
	Runnable shoppingcar = new Runnable() {

		@Override
		public void run() {
			Restful_ShoppingCarSearch.Post(UserBeans.getUserId());
			// Code 2 makes invokeHandler redraw the cart badge from UserBeans.ListData.
			invokeHandler.sendEmptyMessage(2);
		}
	};
	/**
	 * Built on the main thread with the activity, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	public Handler invokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (UserBeans.logIn) {
					if (UserBeans.ListData.size() > 0) {

						if (btn_tab_bottom_Menu3 != null) {
							badge_activity.setGravity(Gravity.RIGHT | Gravity.TOP);
							badge_activity
									.setTargetView(btn_tab_bottom_Menu3);
							badge_activity.setBadgeCount(UserBeans.ListData
									.size());
						}

					} else {
						try {
							// An empty cart also resets the main tab badge; any exception from
							// that call is ignored.
							Fragment_AMain.badge.setBadgeCount(0);
							if (btn_tab_bottom_Menu3 != null) {
								badge_activity.setGravity(Gravity.RIGHT
										| Gravity.TOP);
								badge_activity
										.setTargetView(btn_tab_bottom_Menu3);
								badge_activity.setBadgeCount(UserBeans.ListData
										.size());
							}
						} catch (Exception e) {
						}
					}
				}
				break;
			case 3:
				Thread thread = new Thread(shoppingcar);
				thread.start();
				break;
			}
			super.handleMessage(msg);
		}

	};

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DoneThread: // 执行完线程

				Log.e("SubClassification_info", "Size = " + ListItem.size());
				ProcessingDialog.closeWaitDoalog(); // 关闭
				// Adds one body per entry. The return price comes from key "16", the row id from
				// key "15", and every row gets the same UserBeans.marketFlag.
				for (int i = 0; i < ListItem.size(); i++) {
					initBody(ListItem.get(i).get("1").toString(), ListItem
							.get(i).get("2").toString(), ListItem.get(i).get("3")
							.toString(), ListItem.get(i).get("4").toString(),
							ListItem.get(i).get("5").toString(), ListItem.get(i)
									.get("6").toString(), ListItem.get(i)
									.get("7").toString(), ListItem.get(i)
									.get("8").toString(), ListItem.get(i)
									.get("16").toString(), ListItem.get(i)
									.get("15").toString(), UserBeans.marketFlag);
					// Overwritten on each pass, so with three rows the icon follows only the third
					// row's IsInterest.
					IsInterest = (Boolean) ListItem.get(i).get("IsInterest");
					Log.e("IsInterest", IsInterest + "");
				}
				if (IsInterest) {
					imgbtn_like.setImageResource(R.drawable.img_info_foucs2);
				} else {
					imgbtn_like.setImageResource(R.drawable.img_info_foucs);
				}
				break;

			case AddingToCar:
				Toast.makeText(getBaseContext(), UserBeans.Message,
						Toast.LENGTH_SHORT).show();
				
				// After a save, the cart is re-queried so the badge count matches the server.
				Thread thread = new Thread(shoppingcar);
				thread.start();
				break;

			case 3:
				// Receives IsInterest as it was before the toggle, meaning the action that was
				// just attempted.
				HttpStateError.handlerfoucsError(SubClassification_info.this,
						errorCode, IsInterest);
				// The icon and flag change only on status 200; any other status leaves the follow
				// state unchanged.
				if (errorCode == 200) {
					if (IsInterest) {

						imgbtn_like.setImageResource(R.drawable.img_info_foucs);
						IsInterest = false;
					} else {

						imgbtn_like
								.setImageResource(R.drawable.img_info_foucs2);

						IsInterest = true;
					}
				}
				break;
			case 4:
				MainActivity.backToHome();
			}

			super.handleMessage(msg);
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same manager cleanup as the title-bar button before the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyActivityManager.getInstance().decressclear();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
