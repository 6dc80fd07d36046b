/*
 * Shows the detail page for one steel product listing: the header is filled from the launching
 * Intent's extras, then a worker thread loads the listing details and mHandler turns each row of
 * ListItem into a detail block with a quantity field and an add-to-cart button. Network work runs
 * on plain threads and reports back by message code: mHandler handles the load result (1), the
 * cart save (2) and the follow or unfollow result (3), while the static invokeHandler redraws the
 * cart badge (2) or restarts the cart lookup (3). ListItem, IsInterest, errorCode, Number and
 * ProductId are shared between those threads and the UI callbacks. onCreate must run initHead
 * before setup, because setup writes into the header views that initHead creates.
 */
package com.market.steel;

import android.annotation.SuppressLint;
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

public class SubClassification_info2 extends Activity {
	public TextView head1, head2, head3, head4, head5, head6;
	public ImageView imgbtn_like, detail_head3_actionCall;
	private int errorCode;
	public LinearLayout linearLayout_content_detial;
	public final String TAG = "SubClassification2";
	/**
	 * Message codes for mHandler: DoneThread follows the detail load and AddingToCar follows a
	 * cart save; the follow and unfollow threads use the literal 3 instead.
	 */
	public final int DoneThread = 1, AddingToCar = 2;
	public String Id;
	/**
	 * Static and recreated empty by initHead on every onCreate, so its rows belong to the most
	 * recently created page; each row maps string keys such as "1" to "17" and "IsInterest" to the
	 * listing's values.
	 */
	public static ArrayList<HashMap<String, Object>> ListItem;
	/**
	 * Static so the static invokeHandler can reach them; onCreate overwrites both, so the badge
	 * follows the most recently created page.
	 */
	public static BadgeView badge_activity;
	public static ImageButton btn_tab_bottom_Menu3;
	/**
	 * Whether the user already follows this listing; set from the loaded rows and flipped only
	 * after a follow request returns 200.
	 */
	public boolean IsInterest;
	public String CityName, CityId;
	// 默认为 1
	public int Number = 1;
	/**
	 * Quantity and product id of the pending cart save; the click handler sets both before
	 * starting AddToCar, and Thread.start makes those writes visible to the new thread.
	 */
	public String ProductId;
	/**
	 * Follows the listing on a worker thread: builds the request from the saved user id and
	 * location plus the first row's values under keys "2", "3", "4" and "1", stores the HTTP
	 * status in errorCode and hands it to mHandler with code 3.
	 */
	public Runnable addtionRunnable = new Runnable() {

		@Override
		public void run() {
			ClientInfo<Client_additionfocus> object = new ClientInfo<Client_additionfocus>();
			Client_additionfocus info = new Client_additionfocus();
			info.UserId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("UserId", "");
			info.CategoryName = ListItem.get(0).get("2").toString();
			info.MaterialName = ListItem.get(0).get("3").toString();
			info.SizeName = ListItem.get(0).get("4").toString();
			info.OrginName = ListItem.get(0).get("1").toString();
			info.CityName = CityName;
			info.CityId = CityId;

			info.SpareCityName = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("Location", "");
			info.SpareCityId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("Location_id", "");

			object.Condition = info;
			errorCode = HttpHelper
					.appandHttpUrl("api/SpotGood/InsertGuanz")
					.PostInfo(object).getStateCode();
			mHandler.sendEmptyMessage(3);
		}
	};
	/**
	 * Unfollow counterpart of addtionRunnable: sends the same four first-row values, without city
	 * fields, and reports through the same code 3 path.
	 */
	Runnable deleRunnable = new Runnable() {

		@Override
		public void run() {
			ClientInfo<client_cancel_InterestId> object = new ClientInfo<client_cancel_InterestId>();
			client_cancel_InterestId info = new client_cancel_InterestId();
			info.UserId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("UserId", "");
			info.CategoryName = ListItem.get(0).get("2").toString();
			info.MaterialName = ListItem.get(0).get("3").toString();
			info.SizeName = ListItem.get(0).get("4").toString();
			info.OrginName = ListItem.get(0).get("1").toString();
			object.Condition = info;
			errorCode = HttpHelper
					.appandHttpUrl("api/SpotGood/CancelGuanzforKey")
					.PostInfo(object).getStateCode();
			mHandler.sendEmptyMessage(3);
		}
	};


	/**
	 * Static handler shared by all pages: code 2 arrives after the cart lookup and redraws the
	 * badge from UserBeans.ListData, code 3 starts a new cart lookup. It uses the no-argument
	 * constructor, so it runs on the looper of the thread that first loads this class.
	 */
	public static Handler invokeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// The badge changes only while the login flag copied in onCreate is true.
				if (UserBeans.logIn) {
					if (UserBeans.ListData.size() > 0) {
						if (btn_tab_bottom_Menu3 != null) {
							badge_activity.setGravity(Gravity.RIGHT | Gravity.TOP);// 定义添加到目标组件的位置
							badge_activity.setTargetView(btn_tab_bottom_Menu3);
							badge_activity.setBadgeCount(UserBeans.ListData
									.size());
							MainActivity.setCount(UserBeans.ListData.size());
						}

					} else {

						try {
							MainActivity.setCount(0);
							if (btn_tab_bottom_Menu3 != null) {
								badge_activity
										.setGravity(Gravity.RIGHT | Gravity.TOP);// 定义添加到目标组件的位置
								badge_activity.setTargetView(btn_tab_bottom_Menu3);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sub_classification2);
		linearLayout_content_detial = (LinearLayout) findViewById(R.id.linearLayout_content_detial);
		btn_tab_bottom_Menu3 = (ImageButton) findViewById(R.id.btn_tab_bottom_Menu3);
		// Copied into UserBeans before the page is built, so invokeHandler sees the login state of
		// this launch.
		UserBeans.logIn = MySharedPreferences.getInstance(getBaseContext())
				.GetSpObject().getBoolean("LogInState", false);
		// Created here but attached to the cart tab only in onStart or invokeHandler, and only
		// when that tab view exists.
		badge_activity = new BadgeView(this);
		setupTitleBar();
		initHead();
		setup();
		initBottomBar();

	}

	@Override
	protected void onStart() {
		// Re-reads the login flag on every start, so returning from the login or cart screens
		// updates the badge: logged in shows the cart size, logged out shows 0.
		if (btn_tab_bottom_Menu3 != null) {
			badge_activity.setGravity(Gravity.RIGHT | Gravity.TOP);// 定义添加到目标组件的位置
			badge_activity.setTargetView(btn_tab_bottom_Menu3);
			boolean islog = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getBoolean("LogInState", false);
			if (islog) {
				badge_activity.setBadgeCount(UserBeans.ListData.size());
				MainActivity.setCount(UserBeans.ListData.size());
			} else {
				badge_activity.setBadgeCount(0);
			}

		}

		super.onStart();
	}

	public void setupTitleBar() {
		Log.e("SubClassification2", "SubClassification2");
		// 设置标题
		TextView title = (TextView) findViewById(R.id.tv_titleBar_Text);
		title.setText("详细信息");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				MyActivityManager.getInstance().decressclear();
			}
		});

	}

	/**
	 * Recreates ListItem, adds the header as the first child of the content layout so body blocks
	 * added later appear beneath it, and makes both the phone text and the call icon open the
	 * dialer with that number; ACTION_DIAL only fills in the dialer, so no call is placed without
	 * the user.
	 */
	@SuppressLint("InflateParams")
	public void initHead() {
		ListItem = new ArrayList<HashMap<String, Object>>();
		View head = LayoutInflater.from(this).inflate(
				R.layout.listitem_subclassification_head, null);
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
			public void onClick(View view) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + head3.getText().toString().trim()));
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
		detail_head3_actionCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + head3.getText().toString().trim()));
				startActivity(intent);
			}
		});
	}
	/**
	 * Strips trailing zeros and then a trailing dot, but only when a dot appears after the first
	 * character: "12.500" becomes "12.5", "3.00" becomes "3", while "100" and ".50" are returned
	 * unchanged.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			// The pattern is anchored at the end, so all trailing zeros go in one pass.
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/**
	 * Inflates one detail block for a loaded row and appends it below the header. flag is the
	 * market state: "True" shows the add-to-cart image and allows adding, "False" shows the
	 * waiting image and a closed-market dialog, and any other value leaves the button as inflated
	 * with a click that does nothing.
	 */
	public void initBody(String text1, String text2, String text3, String text4,
						 String text5, String text6, String text7, String text8,
						 String text9, final String Id, final String flag, String sale) {

		LayoutInflater mlayoutInflater = LayoutInflater.from(this);
		View Body = mlayoutInflater.inflate(
				R.layout.listitem_subclassification_detail, null);
		final Button addTocarButton = (Button) Body
				.findViewById(R.id.imgbt_detail_addingtocar);
		ImageView imageView1 = (ImageView) Body.findViewById(R.id.sale);

		if (flag.toString().trim().equals("False")) {
			addTocarButton.setBackgroundResource(R.drawable.w8ingopen);
		}
		if (flag.toString().trim().equals("True")) {
			addTocarButton.setBackgroundResource(R.drawable.img_addtocar);
		}
		if (sale.equals("true")) {
			Log.e("true", sale);
			imageView1.setVisibility(View.VISIBLE);
		}
		if (sale.equals("false")) {
			Log.e("false", sale);
			imageView1.setVisibility(View.GONE);
		}

		linearLayout_content_detial.addView(Body);
		//tv_detail->TextView
		TextView tv_detail1 = (TextView) Body.findViewById(R.id.tv_detail1);
		TextView tv_detail2 = (TextView) Body.findViewById(R.id.tv_detail2);
		TextView tv_detail3 = (TextView) Body.findViewById(R.id.tv_detail3);
		TextView tv_detail4 = (TextView) Body.findViewById(R.id.tv_detail4);
		TextView tv_detail5 = (TextView) Body.findViewById(R.id.tv_detail5);
		TextView tv_detail6 = (TextView) Body.findViewById(R.id.tv_detail6);
		LinearLayout img_returnPrice = (LinearLayout) Body.findViewById(R.id.img_returnPrice);
		final TextView tv_detail7 = (TextView) Body.findViewById(R.id.tv_detail7);
		TextView tv_detail8 = (TextView) Body.findViewById(R.id.tv_detail8);
		TextView tv_detail9 = (TextView) Body.findViewById(R.id.textView_return_price);
		tv_detail1.setText(text1);
		tv_detail2.setText(text2);
		tv_detail3.setText(text3);
		tv_detail4.setText(text4);
		tv_detail5.setText(text5);
		tv_detail6.setText(text6);
		tv_detail7.setText(text7);
		tv_detail8.setText(text8);
		// text9 is the return price: "5.0" shows as "5", and a value that reduces to "0", such as
		// "0.00", hides the whole return-price row.
		tv_detail9.setText(subZeroAndDot(text9));
		if (subZeroAndDot(text9).equals("0")) {
			img_returnPrice.setVisibility(View.GONE);
		}
		// The row Id rides on the button, so each block's click reads its own product id.
		addTocarButton.setTag(Id);
		final EditText editText_number = (EditText) Body
				.findViewById(R.id.editText_number);
		// Keeps the quantity a whole number between 1 and the stock shown in tv_detail7.
		editText_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				Log.e("SubClassification2", "legth= "
						+ editText_number.length());
				Log.e("SubClassification2",
						"editText_number TEXT= "
								+ editText_number.getText().toString());
				// Clearing the field resets it to "1" instead of leaving it empty.
				if (editText_number.length() == 0
						&& editText_number.getText().toString().trim()
						.equals("")) {
					editText_number.setText("1");
					editText_number.setSelection("1".length());
				}
				// Selecting the whole "1" lets the next keystroke replace it, so typing 7 gives 7
				// rather than 17.
				if (editText_number.getText().toString().trim().equals("1")) {
					editText_number.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			// Clamps the typed value: with stock "50", typing 80 becomes 50 and typing 0 becomes
			// 1. Input or stock that does not parse as an int is left as typed because the
			// exception is swallowed.
			@Override
			public void afterTextChanged(Editable s) {
				try {
					int input = Integer.parseInt(editText_number.getText()
							.toString());
					int ServerNumber = Integer.parseInt(tv_detail7.getText()
							.toString());
					if (input > ServerNumber) {
						try {
							// The listener is detached around setText so the replacement text does
							// not re-enter this watcher.
							editText_number.removeTextChangedListener(this);
							editText_number.setText(tv_detail7.getText()
									.toString());
							editText_number
									.setSelection(editText_number.getText()
											.length());
							editText_number.addTextChangedListener(this);
						} catch (Exception e) {
						}

					}
					if (input <= 0) {
						editText_number.removeTextChangedListener(this);
						editText_number.setText("1");
						editText_number.selectAll();
						editText_number.setSelection("1".length());
						editText_number.addTextChangedListener(this);
					}
				} catch (Exception e) {
				}

			}
		});
		// Adding needs an open market and a stored login; a logged-out user is sent to the login
		// screen and nothing is saved.
		addTocarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flag.toString().trim().equals("True")) {
					if (MySharedPreferences
							.getInstance(getBaseContext()).GetSpObject()
							.getBoolean("LogInState", false)) {
						// AddToCar reads Number and ProductId from these fields rather than from
						// arguments, so they must be written before the thread starts.
						Number = Integer.parseInt(editText_number.getText()
								.toString());
						ProductId = addTocarButton.getTag().toString();

						Thread addcar = new Thread(AddToCar);
						addcar.start();
					} else {
						Intent intent = new Intent(SubClassification_info2.this,
								CopyOfMainLoginActivity.class);
						startActivity(intent);
					}
				} else if (flag.toString().trim().equals("False")) {
					ProcessingDialog.showErrorDialog(SubClassification_info2.this,"暂未开市","开市时间 AM 9:00 - PM 6:00");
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
			public void onClick(View v) {
				finish();
				MyActivityManager.getInstance().exit();
			}
		});
		btn_Menu2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When UserBeans.IsActivity is set the cart opens on top and this page is
				// registered with MyActivityManager; otherwise the page exits and a cart lookup is
				// started.
				if (UserBeans.IsActivity) {
					Intent intent = new Intent(SubClassification_info2.this,
							ShopingCarActivity.class);
					startActivity(intent);
					MyActivityManager.getInstance().addActivity(
							SubClassification_info2.this);
					return;
				}
				finish();
				MyActivityManager.getInstance().exit();
				Thread thread = new Thread(shoppingcar);
				thread.start();
			}
		});
		btn_Menu3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Following needs both a login and at least one loaded row, since the request
				// reads the first row; with no rows a failure toast is shown, and logged-out users
				// go to MainLoginActivity.
				boolean islog = MySharedPreferences
						.getInstance(getBaseContext()).GetSpObject()
						.getBoolean("LogInState", false);
				if (islog) {
					if (ListItem.size() > 0) {
						// IsInterest picks the direction: an already followed listing sends the
						// cancel request, otherwise the follow request.
						if (IsInterest) {
							Thread thread = new Thread(deleRunnable);
							thread.start();
						} else {
							Thread thread = new Thread(addtionRunnable);
							thread.start();
						}
					} else {
						Toast.makeText(SubClassification_info2.this.getBaseContext(), "关注失败", Toast.LENGTH_SHORT).show();
					}

				} else {

					Intent intent = new Intent(SubClassification_info2.this.getBaseContext(), MainLoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Static cart lookup started after loading, after a cart save and from the cart tab: it posts
	 * the user's cart query, then asks invokeHandler with code 2 to redraw the badge.
	 */
	static Runnable shoppingcar = new Runnable() {
		public void run() {

			Restful_ShoppingCarSearch.Post(UserBeans.getUserId());
			invokeHandler.sendEmptyMessage(2);
		}
	};

	/**
	 * Loads the listing details for Id in CityId off the main thread, then signals DoneThread so
	 * the body blocks are built on the UI thread.
	 */
	public Runnable moreInfo = new Runnable() {
		@Override
		public void run() {
			Restful_Classification_layer2.GetMoreInfo(Id, CityId);
			mHandler.sendEmptyMessage(DoneThread);
		}
	};

	/**
	 * Reads the header texts from Intent extras "7" to "12" plus ID, CityName and CityId, then
	 * shows the wait dialog that mHandler closes when DoneThread arrives.
	 */
	public void setup() {
		imgbtn_like = (ImageView) this.findViewById(R.id.imgbtn_like);
		Intent intent = getIntent();
		String headText1 = intent.getStringExtra("7");
		String headText2 = intent.getStringExtra("8");
		String headText3 = intent.getStringExtra("9");
		String headText4 = intent.getStringExtra("10");
		String headText5 = intent.getStringExtra("11");
		String headText6 = intent.getStringExtra("12");
		Id = intent.getStringExtra("ID");
		CityName = intent.getStringExtra("CityName");
		CityId = intent.getStringExtra("CityId");

		head1.setText(headText1);
		head2.setText(headText2);
		head3.setText(headText3);
		head4.setText(headText4);
		head5.setText(headText5);
		head6.setText(headText6);
		ProcessingDialog.showWaitDialog(this, "正在加载");
		Thread mThread = new Thread(moreInfo);
		mThread.start();

	}

	/**
	 * Saves Number units of ProductId for the current user, then hands off with AddingToCar, whose
	 * toast shows UserBeans.Message.
	 */
	public Runnable AddToCar = new Runnable() {

		@Override
		public void run() {
			Restful_ShoppingCarSave.Post(UserBeans.getUserId(), ProductId,
					Number);
			mHandler.sendEmptyMessage(AddingToCar);
		}
	};
	/**
	 * Created while the Activity is constructed on the main thread, so its cases can touch views;
	 * each case follows one worker thread.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DoneThread:
				Log.e(TAG, "Size = " + ListItem.size());
				ProcessingDialog.closeWaitDoalog();
				// One body block per row; keys "16" and "15" feed the return price and the product
				// id, and every block gets the same UserBeans.marketFlag.
				for (int i = 0; i < ListItem.size(); i++) {
					initBody(ListItem.get(i).get("1").toString(), ListItem
							.get(i).get("2").toString(), ListItem.get(i)
							.get("3").toString(), ListItem.get(i).get("4")
							.toString(), ListItem.get(i).get("5").toString(),
							ListItem.get(i).get("6").toString(), ListItem
									.get(i).get("7").toString(), ListItem
									.get(i).get("8").toString(), ListItem
									.get(i).get("16").toString(), ListItem
									.get(i).get("15").toString(),
							UserBeans.marketFlag,ListItem
							.get(i).get("17").toString());
					// Overwritten on each pass, so with several rows the follow icon reflects the
					// last one; with no rows it keeps its previous value.
					IsInterest = (Boolean) ListItem.get(i).get("IsInterest");
					Log.e("IsInterest", IsInterest + "");
				}

				if (IsInterest) {
					imgbtn_like.setImageResource(R.drawable.img_info_foucs2);
				} else {
					imgbtn_like.setImageResource(R.drawable.img_info_foucs);
				}
				Thread thread = new Thread(shoppingcar);
				thread.start();

				break;
			case AddingToCar:
				Toast.makeText(SubClassification_info2.this.getBaseContext(),
						UserBeans.Message, Toast.LENGTH_SHORT).show();
				Thread addcar = new Thread(shoppingcar);
				addcar.start();
				break;
			// Result of a follow or unfollow request: HttpStateError gets errorCode with the old
			// IsInterest, and only a 200 flips the icon and the flag.
			case 3:
				HttpStateError.handlerfoucsError(SubClassification_info2.this,
						errorCode, IsInterest);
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

			}

			super.handleMessage(msg);
		}

	};

	/**
	 * The back key calls decressclear and finishes, then still returns the default handling
	 * result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyActivityManager.getInstance().decressclear();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
