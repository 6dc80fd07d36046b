/*
 * Lists the user's cash records for a chosen type code, with a drop-down menu to change the type.
 * postClass holds the current choice. Each fetch copies it in runnable, calls RechargeCashDetail
 * on a worker thread and posts message 1 with that type in arg1. The handler rebuilds LinearItems
 * only if arg1 still equals postClass. onCreate loads type 999 first, and the menu's three buttons
 * choose 2, 3 or 8. The arrow image shows collapse while the popup is open and expand once it is
 * dismissed.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_User_RocodeCash;
import com.market.returnResult.Result_cashRecode;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class MoneyInfoRecode extends Activity {

	private LinearLayout LinearItems;

	/**
	 * Written on the main thread by onCreate and the menu buttons, and read by runnable on worker
	 * threads.
	 */
	public int postClass = 999;

	public TextView Mune;
	public String Result;
	private ImageView img;
	private PopupWindow pwMyPopWindow;

	/**
	 * The request blocks, so it runs off the main thread; message 1 carries the cash type asked
	 * for and the reply.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The type is read once, so the type sent and the type tagged in arg1 always match,
			// even if postClass changes during the request.
			int type = postClass;
			mHandler.obtainMessage(1, type, 0, RechargeCashDetail(type)).sendToTarget();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows one row per record of the reply for the type chosen last, in place of the rows
			// before it; a reply for an earlier choice is dropped.
			case 1:
				Result = (String) msg.obj;
				ObjectMapper mapper = new ObjectMapper();
				try {
					ReturnResult<Result_cashRecode> p = mapper
							.readValue(
									Result,
									new TypeReference<ReturnResult<Result_cashRecode>>() {
									});
					// Example: the user picks 2, then 3, before the first reply arrives. The reply
					// for 2 carries arg1 2, which does not equal 3, so it is ignored. The reply
					// for 3 clears the rows and adds one row per record.
					if (p.ResultCode == 1 && msg.arg1 == postClass) {
						LinearItems.removeAllViews();
						List<Result_cashRecode> indexs = p.Item;
						for (Result_cashRecode m : indexs) {
							initListView(m.CashType, m.CashTypeName,
									m.DisplayCash, m.CreatedOn, m.Remark);
						}
					}

				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_money_info_recode);

		// Must run before the first fetch, because RechargeCashDetail reads UserBeans.UserId.
		UserBeans.setUserId(MySharedPreferences.getInstance(
				MoneyInfoRecode.this).GetSpObject()
				.getString("UserId", ""));

		ImageView imageView_title_back = (ImageView) findViewById(R.id.imageView1);
		imageView_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MoneyInfoRecode.this.finish();
			}
		});
		LinearItems = (LinearLayout) findViewById(R.id.LinearItems);
		// img is assigned in buttonsSetUp and read by the popup's dismiss listener; that listener
		// only fires after the popup has been shown, which is after both calls.
		iniPopupWindow();
		buttonsSetUp();

		postClass = 999;
		Thread myThread = new Thread(runnable);
		myThread.start();
	}

	public void buttonsSetUp() {

		img = (ImageView) findViewById(R.id.img_arrow);
		img.setImageResource(R.drawable.img_user_expand);
		Mune = (TextView) findViewById(R.id.Button_MoneyInfoRecode_classsifi);
		Mune.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					img.setImageResource(R.drawable.img_user_collapse);
					pwMyPopWindow.showAsDropDown(Mune);
				}
			}
		});
	}

	/**
	 * Blocks the calling thread until HttpRequest returns the reply string, so it is only called
	 * from runnable. The envelope user id is fixed at "1", while the real user id goes in the
	 * condition.
	 */
	public String RechargeCashDetail(int type) {
		ClientInfo<Client_User_RocodeCash> object = new ClientInfo<Client_User_RocodeCash>();
		object.ClientId = MySharedPreferences.getInstance(getBaseContext())
				.GetSpObject().getString("DeviceId", "");
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Client_User_RocodeCash info = new Client_User_RocodeCash();
		info.UserId = UserBeans.UserId;
		info.CashType = type;
		object.Condition = info;

		return HttpHelper.appandHttpUrl("api/Balance/RechargeCashDetail")
				.PostInfo(object).HttpRequest();
	}

	private void initListView(int cashtype, String item1, String item2,
			String item3, String item4) {
		View Items = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.listitem_money_recode, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		// A 1-pixel bottom margin leaves a gap between rows.
		layoutParams.setMargins(0, 0, 0, 1);

		ImageView icon = (ImageView) Items.findViewById(R.id.Icon);

		TextView Item1 = (TextView) Items.findViewById(R.id.Item1);
		TextView Item2 = (TextView) Items.findViewById(R.id.Item2);
		TextView Item3 = (TextView) Items.findViewById(R.id.Item3);
		TextView Item4 = (TextView) Items.findViewById(R.id.Item4);

		// Only cash types 2, 3, 4, 5 and 8 get an icon; any other type keeps the layout's default.
		switch (cashtype) {
		case 2:
			icon.setImageResource(R.drawable.img_moneyrecode_03);
			break;
		case 3:
			icon.setImageResource(R.drawable.img_moneyrecode_00);
			break;
		case 5:
			icon.setImageResource(R.drawable.img_moneyrecode_02);
			break;
		case 4:
			icon.setImageResource(R.drawable.img_moneyrecode_01);
			break;
		case 8:
			icon.setImageResource(R.drawable.img_moneyrecode_04);
			break;
		default:
			break;
		}
		Item1.setText("往来类型：" + item1);
		Item2.setText(item2);
		// Turns a timestamp such as "yyyy-MM-ddTHH:mm:ss.fff" into "yyyy-MM-dd HH:mm:ss" by
		// replacing T with a space and keeping the first 19 characters. The value needs at least
		// 19 characters, or subSequence throws.
		Item3.setText(item3.replace("T", " ").subSequence(0, 19));
		Item4.setText("备注：" + item4);
		LinearItems.addView(Items, layoutParams);
	}

	private void iniPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View Menu = mLayoutInflater.inflate(R.layout.menu_classification, null);

		LinearLayout backg = (LinearLayout) Menu.findViewById(R.id.Menu_bg);

		Button bt1 = (Button) Menu.findViewById(R.id.button1);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old rows are cleared at once, so the list stays empty until the new reply
				// arrives.
				LinearItems.removeAllViews();
				postClass = 2;
				Thread myThread = new Thread(runnable);
				myThread.start();
				pwMyPopWindow.dismiss();
			}
		});
		Button bt2 = (Button) Menu.findViewById(R.id.button2);
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postClass = 3;
				LinearItems.removeAllViews();
				Thread myThread = new Thread(runnable);
				myThread.start();
				pwMyPopWindow.dismiss();
			}
		});

		Button bt3 = (Button) Menu.findViewById(R.id.button3);
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postClass = 8;
				LinearItems.removeAllViews();
				Thread myThread = new Thread(runnable);
				myThread.start();
				pwMyPopWindow.dismiss();
			}
		});

		backg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwMyPopWindow.dismiss();
			}
		});

		// The menu fills the screen; a tap on its background (backg) dismisses it. The background
		// drawable, with focusable and outside-touchable set, lets outside touches and the back
		// key close it too.
		pwMyPopWindow = new PopupWindow(Menu,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setOutsideTouchable(true);
		pwMyPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs however the popup closes, so the arrow always goes back to expand.
				img.setImageResource(R.drawable.img_user_expand);
			}
		});
	}
}
