/*
 * Shows payment details for the orders whose ids arrive in the "orderIds" intent extra. onCreate
 * sets the title and starts a worker thread that posts the ids to api/Order/GetSimpleOrderDetail.
 * mHandler, on the UI thread, then inflates one payment_info card per returned order into body.
 * The contact row dials the number stored in its tag once data arrives, another row dials a fixed
 * number, and a button saves a screenshot. The three bottom buttons finish this screen, call
 * MyActivityManager exit, and 200 ms later route through MainActivity using mHandler messages 2 to
 * 4.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.tools.Gy_ScreenShot;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MyActivityManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class OverViewActivity extends Activity {

	private LinearLayout body;
	private LayoutInflater inflater;
	/**
	 * Written by the worker thread and read in mHandler case 1 after message 1 is posted.
	 */
	private String Result;
	private TextView phoneNumberMan , phoneNumber400;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_over_view);
		titleBar_define("货权打款资料");
		// Inflater that mHandler uses to build one card per order.
		inflater = LayoutInflater.from(getBaseContext());
		initItems();
		bottomButtons();
	}
	
	private void bottomButtons()
	{
		LinearLayout backToUser = (LinearLayout) findViewById(R.id.backToUser);
		backToUser.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OverViewActivity.this.finish();
				MyActivityManager.getInstance().exit();
				// The message is queued on the main looper, so it still runs after finish; 3 leads
				// to MainActivity.backToFragment(3).
				mHandler.sendEmptyMessageDelayed(3, 200);
			}
		});
		
		LinearLayout backToHome = (LinearLayout) findViewById(R.id.backToHome);
		backToHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OverViewActivity.this.finish();
				MyActivityManager.getInstance().exit();
				// Message 2 returns to home via MainActivity.backToHome.
				mHandler.sendEmptyMessageDelayed(2, 200);
			}
		});
		
		LinearLayout backToShoping = (LinearLayout) findViewById(R.id.backToShoping);
		backToShoping.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OverViewActivity.this.finish();
				MyActivityManager.getInstance().exit();
				// Message 4 returns home and then opens ClasssificationActivity.
				mHandler.sendEmptyMessageDelayed(4, 200);
			}
		});
	}
	
	private void initItems(){
		body = (LinearLayout) findViewById(R.id.body);
		// The order request runs off the UI thread; cards appear when mHandler gets message 1.
		Thread mthread = new Thread(runnable);
		mthread.start();
		
		Button ScreenShot = (Button) findViewById(R.id.screenshot);
		ScreenShot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the current screen through Gy_ScreenShot and plays a landing animation on
				// the button as feedback.
				Gy_ScreenShot.getInstance(getBaseContext(), OverViewActivity.this).GetandSaveCurrentImage();
				YoYo.with(Techniques.Landing)
				.duration(1000)
				.playOn(ScreenShot);
			}
		});
		
		phoneNumberMan = (TextView) findViewById(R.id.phoneNumber_man);
		phoneNumberMan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// No number to dial before the order details have loaded.
				if (phoneNumberMan.getTag() == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// The tag holds servericeInfo.Value from the loaded orders, while the text shows
				// its Key.
				intent.setData(Uri.parse("tel:"+phoneNumberMan.getTag().toString()));
				startActivity(intent);
			}
		});
		phoneNumber400 = (TextView) findViewById(R.id.phoneNumber400);
		phoneNumber400.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// Unlike the contact row, this number is fixed in code and does not depend on
				// loaded data.
				intent.setData(Uri.parse("tel:"+"4000000000"));
				startActivity(intent);
			}
		});

		
	}
	Runnable runnable = new Runnable() {
		public void run() {
			ArrayList<String> orderIds= getIntent().getStringArrayListExtra("orderIds");
			String orderID = "";
			
			// Ids are joined with a trailing comma, so ["A1","B2"] becomes "A1,B2," and is sent as
			// info.obj.
			for (int i = 0; i < orderIds.size(); i++) {
				orderID += orderIds.get(i) + ",";
			}
			ClientInfo<overviewInfo> object = new ClientInfo<overviewInfo>();
			
			
			overviewInfo info =new overviewInfo();
			info.obj = orderID;
			object.Condition=info;
			Result = HttpHelper.appandHttpUrl("api/Order/GetSimpleOrderDetail").PostInfo(object)
					.HttpRequest();
			mHandler.sendEmptyMessage(1);
		}
	};

	
	private Handler mHandler =new Handler(){
		public void handleMessage(Message msg){
			
			switch(msg.what){
			case 1:
						// The body is parsed only when HttpStateError.handlerStringStateCode
						// returns true for it.
						if (HttpStateError.handlerStringStateCode(
								getBaseContext(), Result)) {
							ObjectMapper mapper = new ObjectMapper();
							try {

								ReturnResult<Result_listOrder> orderReply = mapper
										.readValue(
												Result,
												new TypeReference<ReturnResult<Result_listOrder>>() {
												});

								// Only a ResultCode of 1 adds cards; JSON errors are caught and
								// leave body empty.
								if (orderReply.ResultCode == 1) {
									List<Result_listOrder> orders = orderReply.Item;
									for (Result_listOrder index : orders) {
										// Logs the order code, contact key and account name in the
										// block marked 监测数据; PayMoney and ServericeInfo are read
										// here and reused for the card below.
										Log.e("", index.OrderCode+"");
										/******************************监测数据**************************/
										bankInfo backinfo = index.PayMoney;
										TrackTime servericeInfo = index.ServericeInfo;;

										Log.e("", servericeInfo.Key+"=====");
										Log.e("", backinfo.BankAccountName+"");
										
										/******************************监测数据**************************/
										
										
										View payment =inflater.inflate(R.layout.payment_info, null);
										TextView textView1 = (TextView) payment.findViewById(R.id.textView1);
										TextView textView2 = (TextView) payment.findViewById(R.id.textView2);
										TextView textView3 = (TextView) payment.findViewById(R.id.textView3);

										textView1.setText(backinfo.BankName);
										textView2.setText(backinfo.BankAccountName);
										textView3.setText(backinfo.BankAccount);
										// phoneNumberMan is shared by all orders, so each pass
										// overwrites it and the last order's contact remains.
										phoneNumberMan.setText(""+servericeInfo.Key);
										phoneNumberMan.setTag(""+servericeInfo.Value);
										
										TextView cmpTitle = (TextView) payment.findViewById(R.id.cmpTitle);
										TextView weight = (TextView) payment.findViewById(R.id.weight);
										TextView Money = (TextView) payment.findViewById(R.id.orderMoney);
										
										cmpTitle.setText(index.TaxpayerCompany);
										weight.setText(index.TotalWeight);
										// The amount is shown with a ￥ prefix; for example,
										// TotalMoney 1200 shows as ￥1200.
										Money.setText("￥"+index.TotalMoney);
										
										// The card was inflated with no parent, so it gets its
										// size and margins only here, when it is added to body.
										LinearLayout.LayoutParams params=
												new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.WRAP_CONTENT, 
														LinearLayout.LayoutParams.WRAP_CONTENT
														);
										// Puts 10 px above and below each card, since setMargins
										// takes pixels.
										params.setMargins(0, 10, 0, 10);
										
										body.addView(payment, params);

									}
								
									
								}
							} catch (JsonParseException e) {

							} catch (JsonMappingException e) {

							} catch (IOException e) {

							}
						}
						
			break;
			case 2:
				MainActivity.backToHome();
				break;
			case 3:
				MainActivity.backToFragment(3);
				break;

			case 4:
				MainActivity.backToHome();
				// The flag is set before ClasssificationActivity is opened on top of home.
				UserBeans.IsActivity = true;
				Intent intent = new Intent(getBaseContext(), ClasssificationActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	
	//自定义信息栏标题(用在顶部)
	public void titleBar_define(String title_name){
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);

		// The back icon only finishes this screen, unlike the bottom buttons, which also call
		// MyActivityManager exit.
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);

				imageView_title_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						OverViewActivity.this.finish();
					}
				});

	}

}
