/*
 * Shows the signed-in user's push messages in a list, reloads them from the server each time the
 * screen starts, and handles taps and long presses on rows. post_message and post_delete each run
 * an HTTP post on a new thread, store the raw reply in the shared Result field, then signal a
 * Handler that parses the JSON and updates listItem, the list shown by the adapter. Each row is a
 * HashMap keyed "1" to "6" plus "state" and "code". A tap reads key "3" as a push type to choose
 * toDetail, toClose or startJump; a long press records the row and deletes it through post_delete.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.ClasssificationActivity;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.steel.UserBillInfo_detailActivity;
import com.market.tools.HttpHelper;
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class MessageActivity extends Activity {

	/**
	 * Row index saved by the long press before a delete request, so post_delete's Handler knows
	 * which row to remove once the server answers.
	 */
	public  int ListPostion;
	/**
	 * Raw response body written by a worker thread just before it signals a Handler, which then
	 * parses it on the thread that created the Handler.
	 */
	public String Result;
	/**
	 * Rows shown in the list; the adapter is built with this same instance, so the code changes it
	 * in place (removeAll, add, remove, set) and then calls notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> listItem;
	public BaseAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_message);
		
		// Copies the saved UserId into UserBeans, or an empty string when none is saved.
		UserBeans.setUserId(MySharedPreferences.getInstance(this).GetSpObject().getString("UserId", ""));
		
		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("消息");
		
        ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
        imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        ButtonIcon setting = (ButtonIcon)findViewById(R.id.buttonIcon_setting);
        setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1=new Intent(MessageActivity.this,MessageSetingActivity.class);
    			startActivity(intent1);
			}
		});
        
        // Must run here: onCreate precedes onStart, whose post_message fills listItem and
        // refreshes the adapter created in initListView.
        initListView();
	}

	@Override
	protected void onStart() {
		// Runs on every start, so the list is fetched again whenever the user comes back from a
		// screen opened from a row.
		post_message();
		super.onStart();
	}
	
	
	public void initListView(){
		ListView listview = (ListView) findViewById(R.id.listView_message);
		 this.listItem = new ArrayList<HashMap<String,Object>>();
		 this.adapter = new MybaseAdapter(this,this.listItem) ;   
		 listview.setAdapter(adapter);
		 
		 //长按事件
		 listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// Key "6" holds the message's Phone; rows marked "all" cannot be deleted and only
				// shake.
				if(listItem.get(position).get("6").equals("all")){
					YoYo.with(Techniques.Shake).duration(500).playOn(view);
				}else{
					// The listener passed before "取消" only dismisses; the one passed before "确认"
					// saves the position and sends the row's RealJpushId (key "5") to post_delete.
					ProcessingDialog.showWaringDialog(MessageActivity.this, "亲真的要删除吗？"
							, "删除后不可恢复", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							}, "取消", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									// The position is stored before the request because
									// post_delete's Handler runs later and reads it back through
									// getItemPostion.
									SetItemPostion(position);
									post_delete(Integer.valueOf(listItem.get(position).get("5").toString()));
								}
							}, "确认");
				}
				// Returning true consumes the long press, so the short-click listener does not
				// also fire for it.
				return true;
			}
		});
		 
		 //点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
				//MessageActivity的管理器增加MessageActivity
				MyActivityManager.getInstance().addActivity(MessageActivity.this);
				// Any exception, such as a missing or non-numeric value, is swallowed and the tap
				// does nothing.
				try{
					// Key "3" is the PushType, or 100 for messages without Extras; 100 matches no
					// branch below and falls to startJump's default, so such a tap opens nothing.
					int  pseducode = Integer.valueOf(listItem.get(postion).get("3").toString());
				
					HashMap<String, Object> map = MessageActivity.this.listItem.get(postion) ;
						// Sets the row's MsgStatus entry to 3 in memory only; the adapter is not
						// notified here.
						map.put("4", 3);  
					MessageActivity.this.listItem.set(postion, map);
					
					Log.e("", "pseducode= "+pseducode);
					
					// For 101 or 109, toDetail runs; because the code is not 108, startJump is
					// then also called, but 101 and 109 hit its default, so only toDetail opens a
					// screen.
					if(pseducode == 101 || pseducode == 109){
						 toDetail((int)listItem.get(postion).get("state"),listItem.get(postion).get("code").toString());
					}
					
					if(pseducode == 108){
						toClose((int)listItem.get(postion).get("state"),listItem.get(postion).get("code").toString());
					}else
					 startJump(pseducode);
				}catch (Exception e) {
				}
				
			}
		});
	}
	
	/**
	 * 根据状态码跳转到订单详情或发票列表页面
	 */
	public void toClose(int state,String code){
		Intent intent = new Intent();
		// States 9003, 9004, 9005 and 9011 open the order detail with identical extras, the state
		// sent as a string (9004 becomes "9004"); 7002 opens RecipitListActivity with no extras;
		// any other state does nothing.
		switch (state) {
		case 9003:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 9004:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 9005:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 9011:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 7002:
			intent = new Intent(MessageActivity.this , RecipitListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 根据code码设定跳转页面
	 * @param pseducode
	 */
	public void startJump(int pseducode){
		// Only 102, 103, 104, 110 and 111 open a screen; every other code, including 101, 108 and
		// 109 handled in the tap listener, does nothing.
		switch (pseducode) {
		case 102:
			Intent intent = new Intent(MessageActivity.this,Processing.class);
			startActivity(intent);
			break;
		case 103:
			 intent = new Intent(MessageActivity.this,TiDan_recode_Activity.class);
			 startActivity(intent);
			break;
		case 104:
			intent = new Intent(MessageActivity.this,Receipt03.class);
			intent.putExtra("Title", "已开发票");
			// Push type 104 opens Receipt03 with the string "103" as its pseducode extra.
			intent.putExtra("pseducode", "103");
			startActivity(intent);
			break;
		case 110:
			  intent = new Intent(MessageActivity.this,ClasssificationActivity.class);
			 startActivity(intent);
			break;
		case 111:
			  intent = new Intent(MessageActivity.this,NewsActivity.class);
			 startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转到展示页面
	 * @param state
	 */
	public void toDetail(int state,String code){
		Intent intent;
		// The seven states 2001, 3001, 4001, 5001, 7001, 9001 and 9002 all open the same order
		// detail with the same extras; any other state does nothing.
		switch (state) {
		case 2001:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 3001:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 4001:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 5001:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 7001:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 9001:
			intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		case 9002:
			 intent = new Intent(MessageActivity.this , UserBillInfo_detailActivity.class);
			intent.putExtra("IsMessage", true);
			intent.putExtra("show", false);
			intent.putExtra("code", code);
			intent.putExtra("state", String.valueOf(state));
			intent.putExtra("title", "我的订单");
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 *  加载消息列表
	 */
	public void post_message(){
		// The wait dialog is closed only inside the Handler, after the reply has been handled.
		ProcessingDialog.showWaitDialog(MessageActivity.this, "加载中");
		// Created on the thread calling post_message (the main thread, from onStart), so
		// handleMessage runs there and may touch the adapter.
		final Handler mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<resultMessage> p =  mapper.readValue(Result, new TypeReference<ReturnResult<resultMessage>>(){});
						if(p.ResultCode == 1){
							// Clears the old rows only when ResultCode is 1, so a reload replaces
							// the list; on any other code or a parse error the previous rows stay.
							listItem.removeAll(listItem);
							List<resultMessage> indexs = p.Item;
							for(resultMessage m : indexs){
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("1", m.Title);
								// Replacing "T" with a space and keeping the first 19 characters
								// turns yyyy-MM-ddTHH:mm:ss.fff into yyyy-MM-dd HH:mm:ss.
								map.put("2", m.SentTime.replace("T", " ").substring(0, 19));
								
								if(m.Extras != null){
									extras_info c = m.Extras;
									map.put("3", c.PushType);
									map.put("state", c.BStatus);
									map.put("code", c.Code);
								}
								else
									map.put("3", 100);
								map.put("4", m.MsgStatus);
								map.put("5", m.RealJpushId);
								map.put("6", m.Phone);
								listItem.add(map);
							}
						}
					}catch (JsonParseException e) {
						e.printStackTrace();
					}catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// Reached after a caught parse error too, so the list refreshes and the wait
					// dialog closes either way.
					adapter.notifyDataSetChanged();			
					ProcessingDialog.closeWaitDoalog();
					break;
				}
			}
		};
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// Listing request: fixed ClientType 1, RequestType 2, UserId "1", the phone from
				// the saved LoginName, and RealJpushId 0.
				ClientInfo<getMessage> object = new ClientInfo<getMessage>();
				object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
				object.ClientType = 1;
				object.RequestType = 2;
				object.UserId = "1";
				getMessage info = new getMessage();
				info.Phone = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("LoginName", "");
				info.RealJpushId = 0;
				object.Condition = info;
				// Blocking network call on the worker thread; Result is assigned before the
				// Handler is signalled, so handleMessage reads the new reply.
				Result = HttpHelper.appandHttpUrl("api/Home/GetPushMessageList").PostInfo(object).HttpRequest();
				mhandler.sendEmptyMessage(1);
			} 
		};
		try {
			Thread  thread = new Thread(runnable);
			thread.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 删除消息
	 * @param jpushId
	 */
	public void post_delete(final int jpushId){
		final Handler mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					// Only a ResultCode 1 answer removes the row at the position stored from the long
					// press and shows 成功; any other answer, or none, leaves the row and says so.
					String message = "";
					try {
						// A caught parse failure leaves message empty and falls through to the
						// error dialog below.
						ReturnResult<String> p = new ObjectMapper().readValue(Result, new TypeReference<ReturnResult<String>>(){});
						if (p.ResultCode == 1) {
							listItem.remove(getItemPostion());
							adapter.notifyDataSetChanged();			
							ProcessingDialog.showSuccessfulDialog(MessageActivity.this);
							// Leaves the switch so the success path skips the error dialog.
							break;
						}
						message = p.Message;
					} catch (IOException e) {
						e.printStackTrace();
					}
					ProcessingDialog.showErrorDialog(MessageActivity.this, "删除失败", message);
					break;
				}
			}
		};
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				ClientInfo<getMessage> object = new ClientInfo<getMessage>();
				object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
				object.ClientType = 1;
				object.RequestType = 2;
				object.UserId = "1";
				getMessage info = new getMessage();
				info.Phone = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("LoginName", "");
				// Same request shape as the listing, but RealJpushId names the one message to
				// delete.
				info.RealJpushId = jpushId;
				object.Condition = info;
				Result = HttpHelper.appandHttpUrl("api/Home/DelMessage").PostInfo(object).HttpRequest();
				mhandler.sendEmptyMessage(1);
			} 
		};
		Thread  thread = new Thread(runnable);
		thread.start();
	}
	
	public  void SetItemPostion(int postion){
		this.ListPostion = postion;
	}
	
	
	public int getItemPostion(){
		return ListPostion;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//点击返回键关闭页面，其余按键不处理
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
		}
			// Returns true for every key, marking each key event as handled by this activity.
			return true;
	}

}
