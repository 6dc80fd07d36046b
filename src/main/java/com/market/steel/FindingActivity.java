/*
 * Lets the user send a free-text goods request with a contact phone number, and offers a popup
 * grid of service contacts to dial. Submitting checks the phone number and then the text, shows a
 * wait dialog and runs lookingGood on a worker thread, which ends by sending message 1 to
 * mHandler. At start, popwin builds the popup and starts serverrunnable, which stores the
 * contact-list response in Result and sends message 2. The handler parses that response into
 * listItem_area, and initServerGroup turns the list into buttons each time the popup opens.
 * UserBeans.helpfinding is shared with other screens and is cleared whenever this screen is left
 * by back.
 */
package com.market.steel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_Home_lookingGood;
import com.market.returnResult.ReturnResult;
import com.market.tools.FrameActivity;
import com.market.tools.Gy_utility;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class FindingActivity extends FrameActivity {
	private EditText et,edt_phoneNumber;
	private TelephonyManager tm;
	/**
	 * Each entry maps key "1" to a contact's nickname and key "2" to its phone; filled on the main
	 * thread by mHandler case 2 and read by initServerGroup.
	 */
	private ArrayList<HashMap<String, Object>> listItem_area;
	/**
	 * Raw contact-list response, written by the worker in serverrunnable and read on the main
	 * thread after message 2 arrives.
	 */
	private String Result;
	private PopupWindow pwMyPopWindow;
	private LinearLayout menu_main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_finding);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void init() {
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Created before popwin starts the contact fetch, because the handler that receives the
		// response adds to this list.
		listItem_area=new ArrayList<HashMap<String, Object>>();
		et = (EditText) findViewById(R.id.et_find);
		edt_phoneNumber=(EditText)findViewById(R.id.edt_phoneNumber);
		// Prefills the contact number from the stored "accountName", or leaves it empty when none
		// is stored.
		edt_phoneNumber.setText(MySharedPreferences.getInstance(FindingActivity.this).GetSpObject().getString("accountName", ""));
		popwin();
		// The "request" extra is copied into the text box only when the helpfinding flag is off.
		if(!UserBeans.helpfinding){
			String request=getIntent().getStringExtra("request");
			if(request != null){
				et.setText(request);
			}
		}

	}

	@Override
	public void titleBar() {
		TextView ttversion = (TextView) findViewById(R.id.tv_titleBar_Text);
		ttversion.setText("找货");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);	
		imageView_title_back.setOnClickListener(new OnClickListener(){
		@Override
			public void onClick(View arg0) {
				// Clears the shared flag before closing, as the back key does in onKeyDown.
				UserBeans.helpfinding=false;
				FindingActivity.this.finish();
			}
		});
	}

	@Override
	public void buttons() {
		Button submit = (Button) findViewById(R.id.searchbt_find);
		Button contact = (Button) findViewById(R.id.searchbt_contact);
		// A logged-in user sees the contact button with the red background.
		if(MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getBoolean("LogInState", false))
		{
			contact.setBackgroundResource(R.drawable.img_btn_red02);
		}
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The phone number is checked first, so an empty request with a bad number reports
				// only the number error.
				boolean isPattern=Gy_utility.instance().Regular_matching(edt_phoneNumber.getText().toString().trim());
				if(isPattern==false)
				{
					AppMsg.makeText(FindingActivity.this, "手机号码不正确", AppMsg.STYLE_CONFIRM).show();
				}else if(et.getText().toString().trim().equals(""))
				{
					AppMsg.makeText(FindingActivity.this, "输入框不能为空", AppMsg.STYLE_CONFIRM).show();
				}
				else{
					ProcessingDialog.showWaitDialog(FindingActivity.this, "上传信息");
					Thread mthread = new Thread(lookingGood);
					mthread.start();
				}

			}
		});
		contact.setOnClickListener(new OnClickListener() {
			@Override
		public void onClick(View v) {
				// The popup is offered only to a logged-in user once at least one contact has been
				// loaded; in every other case the button dials a fixed number instead.
				if(MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getBoolean("LogInState", false)&&listItem_area.size()>0)
			{
					// A second tap while the popup is showing closes it instead of rebuilding it.
					if(pwMyPopWindow.isShowing())
					{
						  pwMyPopWindow.dismiss();
					}
					else{
					pwMyPopWindow.showAsDropDown(v);
					try {
						// The grid is rebuilt from the current list on each opening, so contacts
						// loaded after an earlier opening appear next time.
						initServerGroup();	
					} catch (Exception e) {			
					}
				}
				
				
			}else{
				 Intent intent = new Intent();        
				   // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				   // call to the user.
				   intent.setAction("android.intent.action.DIAL");      
				    intent.setData(Uri.parse("tel:4000000000"));
				   startActivity(intent); 
			}
		 				
			}

		});
		
	}

	@Override
	public void mainBody() {

	}

	@Override
	public void autoRun() {
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UserBeans.helpfinding=false;
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The request marks itself with device id, client type 1 and request type 2, with a condition
	 * holding the user id and flag 1. Parsing is left to the handler so the list changes only on
	 * the main thread.
	 */
	Runnable serverrunnable = new Runnable() {
		public void run() {
			ClientInfo<Client_userInfo> object = new ClientInfo<Client_userInfo>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_userInfo info = new Client_userInfo();
			info.UserId = UserBeans.UserId;
			info.Flag = 1;
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/SpotGood/GetServicerPhoneList").PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(2);
		}
	};
	Runnable lookingGood = new Runnable() {
		public void run() {
					// The message text joins the device line number, the entered contact number
					// and the trimmed request text. The contact number is also passed on its own.
					Restful_Home_lookingGood.post(UserBeans.getUserId(),
							"Android 手机端委托  提交请求手机号码 " + tm.getLine1Number() + " 委托联系人号码"+ edt_phoneNumber.getText().toString() + ": "+et.getText().toString().trim(),
							edt_phoneNumber.getText().toString());
				mHandler.sendEmptyMessage(1);
		}
	};
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 follows a submit; case 2 follows the contact-list fetch.
			switch (msg.what) {
			case 1:
				ProcessingDialog.closeWaitDoalog();
				// 停止窗口转动
				et.setText("");
				// Shows whatever UserBeans.Message holds when this message is handled.
				Toast.makeText(FindingActivity.this, UserBeans.Message,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				ObjectMapper mapper = new ObjectMapper();
				try {
					if(Result!=""&&Result!=null){
						Log.e("tag", Result);
						@SuppressWarnings("unchecked")
						ReturnResult<Result_server> p = mapper.readValue(Result,new TypeReference<ReturnResult<Result_server>>() {});
						
						// The list is replaced only when the result code is 1, the count is
						// positive and items are present; any other reply, or a parse failure,
						// keeps the previous contacts.
						if (p.ResultCode == 1&&p.Count>0) {
							if (p.Item != null && p.Item.size() > 0) {
								if (listItem_area.size() > 0) {
									// Removing the list's own elements empties it before the fresh
									// contacts are added.
									listItem_area.removeAll(listItem_area);
								}
									List<Result_server> index = p.Item;
									for (Result_server m : index) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										// Values are stored as strings, so a null nickname or
										// phone becomes the text "null".
										map.put("1", m.NickName + "");
										map.put("2", m.Phone+"");
										listItem_area.add(map);
									}
								}
							}
						}
						break;
				
				} catch (JsonParseException e) {
						e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			super.handleMessage(msg);
		}
	};
		/**
		 * Inflates the popup menu and starts the service-list fetch from a Runnable posted to the
		 * main thread (a post to the detached menu view would wait until the popup first shows).
		 */
		public void popwin() {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View Menu = inflater.inflate(R.layout.menu_helpfinding, null);
		
			mHandler.post(new Runnable() {
				public void run() {
					Thread thread = new Thread(serverrunnable);
					thread.start();
				}
			});
			menu_main = (LinearLayout) Menu
					.findViewById(R.id.menu_main);
			pwMyPopWindow = new PopupWindow(Menu,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			pwMyPopWindow.setFocusable(true);
			// A background drawable is what lets outside touches dismiss the popup.
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			pwMyPopWindow.setBackgroundDrawable(dw);
			pwMyPopWindow.setOutsideTouchable(true);		
		}
		/**
		 * Lays the contacts out three to a row, padding the last row with blank text views so
		 * every cell keeps the same weight. Each button shows the nickname and keeps the phone in
		 * its tag for dialing.
		 */
		public void initServerGroup() {
			menu_main.removeAllViews();
		 Log.e("tag", "doing here2");
		 int ButtonCount=0;
		 int IdCount=1;
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); // 定义线的参数
		 params.setMargins(0,5,0,0); // 设置线与线之间的间隔
		  // Converts 30 dp to pixels for the current screen density; the margins set beside it are
		  // raw pixel values.
		  int Button_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()); // 像素
		  LinearLayout.LayoutParams TextView_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Button_height,1); // 每个按钮的参数
		  TextView_Params.setMargins(20,0,0,0); // 每个按钮的左边距
			int lineCount=0;
			// Gives the number of rows rounded up. For example, 7 contacts give 7 % 3 = 1, so 7 /
			// 3 + 1 = 3 rows; 9 contacts give 3 rows; no contacts give 0 rows and an empty menu.
			if((listItem_area.size()%3)<3&&(listItem_area.size()%3)>0)
			{
				lineCount=(listItem_area.size()/3)+1;
			}else{
				lineCount=(listItem_area.size()/3);
			}
	  for(int i=0;i<lineCount;i++){
		  LinearLayout Group_firstLine = new LinearLayout(this);
			Group_firstLine.setOrientation(LinearLayout.HORIZONTAL);
			for(int j=0;j<3;j++){
				// True once ButtonCount has passed the last index. For 7 contacts the third row
				// gets one button and two blank cells.
				if(ButtonCount>listItem_area.size()-1){
					TextView tv = new TextView(this);
					tv.setText("");
					tv.setTag("");
					tv.setTextSize(12);
					Group_firstLine.addView(tv, TextView_Params);					
					ButtonCount++;
				}else{
					Button tv = new Button(this);
					// Button ids count up from 1 in list order.
					tv.setId(IdCount);
					tv.setBackgroundResource(R.drawable.img_btn_gery);
					tv.setText(listItem_area.get(ButtonCount).get("1").toString());
					tv.setTag(listItem_area.get(ButtonCount).get("2").toString());
					tv.setTextSize(12);
					tv.setTextColor(getResources().getColor(R.color.TextColor));
					 Log.e("tag", "doing here3");
					IdCount++;
					Group_firstLine.addView(tv, TextView_Params);
					tv.setOnClickListener(new OnClickListener(){
						@Override
							public void onClick(View v) {
							Intent intent = new Intent();        
							   intent.setAction("android.intent.action.DIAL");      
							    intent.setData(Uri.parse("tel:"+tv.getTag().toString()));
							   startActivity(intent); 
							
								
							}
						});
					ButtonCount++;
				}
			}
   
	  
		menu_main.addView(Group_firstLine,params);

	  }
		
		}
}
