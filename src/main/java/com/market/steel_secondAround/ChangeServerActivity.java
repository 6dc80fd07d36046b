/*
 * Lists the current user's service assignments and lets the user reassign one. On each start a
 * worker thread posts to the server, and a main-thread Handler parses the JSON reply into listitem
 * and refreshes the adapter. Tapping a row's button records its position in ListItemPostion and
 * opens ChangeManActivity with that row's values. A grid of candidate managers, four per line,
 * highlights the one already on that row. post_Updata then writes the chosen ManagerName and
 * ManagerId back into it.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ChangeServerActivity extends Activity {

	
	public LinearLayout menu_main;
	public View Menu;
	public ListView listview;
	public Adapter_Service adapter;
	public PopupWindow pwMyPopWindow;
	/**
	 * Index into listitem of the row being changed; initServerGroup reads it to preselect,
	 * post_Updata to know which row to rewrite.
	 */
	public int ListItemPostion=0;
	public String Result,menuResult;
	public LinearLayout linearlayout_popWindows, bg;
	public View mainView;
	public TextView tv;
	/**
	 * Rows keyed by digit strings: in listitem "1" area, "2" category, "3" manager name, "4"
	 * manager id, "5" user id; in listItem_Menu "1" name, "2" manager id.
	 */
	public ArrayList<HashMap<String, Object>> listitem,listItem_Menu;
	public String CategroyName,AreaName,ManagerName,ManagerId;
    
	/**
	 * Case 1 rebuilds the manager grid and shows the popup on the main thread; an exception while
	 * building the grid is dropped and the popup is still shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					initServerGroup(Menu, menu_main, listItem_Menu);
				} catch (Exception e) {
				}
				pwMyPopWindow.showAtLocation(mainView, Gravity.CENTER, 0, 0);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_server);
		// Saved before any request is built, because post_Updata reads the user id back from
		// UserBeans; an empty string is stored when none was saved.
		UserBeans.setUserId(MySharedPreferences.getInstance(ChangeServerActivity.this).GetSpObject().getString("UserId", ""));
		init();
		// Must run before onStart, because the fetch handler fills listitem and notifies adapter,
		// both created in initList.
		initList();
		
	}
	
	private void init() {
		listItem_Menu = new ArrayList<HashMap<String, Object>>();
		tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("变更服务人员");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener()

		{
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		mainView = (LinearLayout) findViewById(R.id.linearlayout_main_service);
		listview=(ListView)findViewById(R.id.listView_serverList);
	}

	@Override
	protected void onStart() {
		// Fetching on every start reloads the rows when the user comes back from
		// ChangeManActivity.
		post_getServerList();
		super.onStart();
	}
	private void post_getServerList() {
		// Created during onStart on the main thread, so handleMessage runs there and may touch the
		// adapter; the worker only sets Result and sends message 1.
		Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						ObjectMapper mapper = new ObjectMapper();
						try {
							ReturnResult<serverList> p = mapper.readValue(Result, new TypeReference<ReturnResult<serverList>>() {});
							System.out.println(Result+"========");
							// Only ResultCode 1 replaces the rows; another code or a parse error
							// keeps the old rows, yet the adapter is still notified and the wait
							// dialog closed.
							if (p.ResultCode == 1) {
								List<serverList> indexs = p.Item;
								// Emptied in place because the adapter holds this same list
								// object.
								listitem.removeAll(listitem);
								for (serverList m : indexs) {
									try {
										HashMap<String, Object> map = new HashMap<String, Object>();
										// A blank area gets a fixed label; a record that throws
										// here, such as one with a null area, is skipped and the
										// others still load.
										map.put("1", m.AreaName.equals("")?"全国":m.AreaName.toString());
										map.put("2", m.CategoryName);
										map.put("3",  m.ServiceManagerName);
										map.put("4",  m.ServiceManagerId);
										map.put("5",  m.UserId);
										listitem.add(map);
									} catch (Exception e1) {
									}
								}
							}

						} catch (JsonParseException e) {
							e.printStackTrace();
						} catch (JsonMappingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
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
				Result = HttpHelper.appandHttpUrl("api/User/GetServicerList").PostInfo(HttpSender.UserId()).HttpRequest();
				mHandler.sendEmptyMessage(1);
			}
		};
		ProcessingDialog.showWaitDialog(ChangeServerActivity.this, "正在登录");
		Thread t = new Thread(runnable);
		t.start();
	}
	public void initList() {
		listitem = new ArrayList<HashMap<String, Object>>();
		this.adapter = new Adapter_Service(this, listitem);
		this.adapter.setOnButton3Click(new Adapter_Service.OnButton3Click() {
			@Override
			public void OnButton3ClickListener(View v, int postion) {
				// The extras carry the row's displayed values, so a blank area arrives as the
				// fixed label rather than empty.
				ListItemPostion=postion;
		    	Intent intent = new Intent(getBaseContext(), ChangeManActivity.class);
		    	intent.putExtra("AreaName", listitem.get(postion).get("1").toString());
		    	intent.putExtra("CategoryName",listitem.get(postion).get("2").toString() );
		    	intent.putExtra("ServiceManagerName",listitem.get(postion).get("3").toString() );
		    	intent.putExtra("ServiceManagerId",listitem.get(postion).get("4").toString() );
		    	startActivity(intent);          
			}
        });
        listview.setAdapter(adapter);
	}

	/**
	 * Fills group with lines of four equal-weight cells. Cells are rounded up to a multiple of
	 * four: with 6 entries lineCount is 2, and indices 6 and 7 become empty TextViews so the last
	 * line keeps its spacing. Entries become Buttons numbered 1, 2, 3… with the name as text and
	 * the manager id as tag.
	 */
	public void initServerGroup(final View Menu,LinearLayout group, ArrayList<HashMap<String, Object>> listData) {
		group.removeAllViews();
		int ButtonCount = 0;
		int IdCount = 1;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int Button_height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources()
						.getDisplayMetrics());
		LinearLayout.LayoutParams TextView_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Button_height, 1);
		TextView_Params.setMargins(5, 10, 0, 0);
		final int lineCount;
		// The remainder is always below 4, so this is a ceiling division: any partial line adds
		// one more.
		if (listData.size() % 4 < 4 && listData.size() % 4 > 0) {
			lineCount = listData.size() / 4 + 1;
		} else {
			lineCount = listData.size() / 4;
		}
		for (int i = 0; i < lineCount; i++) {
			LinearLayout Group_firstLine = new LinearLayout(this);
			Group_firstLine.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 4; j++) {
				if (ButtonCount > listData.size() - 1) {
					TextView tv = new TextView(this);
					tv.setText("");
					tv.setTag("");
					tv.setTextSize(12);
					Group_firstLine.addView(tv, TextView_Params);
					ButtonCount++;
				} else {
					final
					Button tv = new Button(this);
					// Ids start at 1 so that previous == 0 can mean nothing is highlighted.
					tv.setId(IdCount);
					tv.setText(listData.get(ButtonCount).get("1").toString());
					tv.setTag(listData.get(ButtonCount).get("2").toString());
					tv.setTextSize(12);
					tv.setTextColor(R.color.TextColor);
					// Preselects the manager already on the chosen row by matching its key "4" id
					// to this entry's key "2" id; ManagerId and ManagerName start as that manager.
					if(listitem.get(ListItemPostion).get("4").equals(listData.get(ButtonCount).get("2"))){
						previous = IdCount;
						tv.setBackgroundResource(R.drawable.img_button_server_orange);
						ManagerId=listData.get(ButtonCount).get("2").toString();
						ManagerName=listData.get(ButtonCount).get("1").toString();
					}else{
						tv.setBackgroundResource(R.drawable.img_button_server_gery);	
					}
					IdCount++;
					Group_firstLine.addView(tv, TextView_Params);
					tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("viewId", "View Id = " + v.getId());
						// Looks the old button up through Menu, so the grid must sit inside Menu
						// for findViewById to reach it.
						if (previous != 0) {
							((Button) Menu.findViewById(previous))
									.setBackgroundResource(R.drawable.img_button_server_gery);
						}
							Button button = (Button) Menu.findViewById(v.getId());
							previous = v.getId();
							tv.setBackgroundResource(R.drawable.img_button_server_orange);
							// Tag and text hold the id and name that post_Updata later copies into
							// the row.
							ManagerId=button.getTag().toString();
							ManagerName=button.getText().toString();
						}
					});
					ButtonCount++;
				}
			}
			group.addView(Group_firstLine, params);
		}
	}
	/**
	 * Id of the highlighted grid button, 0 for none, shared by every button's listener.
	 */
	int previous=0;
	/**
	 * Posts CategroyName to fetch candidate managers. On the main thread, when ResultCode is 1, it
	 * refills listItem_Menu with name and id maps and signals the field handler to draw the grid;
	 * parse errors are dropped.
	 */
	private void initServerPpwindowData() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<serverName> p = mapper.readValue(menuResult, new TypeReference<ReturnResult<serverName>>() {});
						if (p.ResultCode == 1) {
							List<serverName> indexs = p.Item;
							listItem_Menu.removeAll(listItem_Menu);
							for (serverName m : indexs) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("1", m.NickName);
									map.put("2", m.ServiceManagerId);
									listItem_Menu.add(map);
									mHandler.sendEmptyMessage(1);
							}
						}

					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
					break;
				}
				super.handleMessage(msg);
			}

		};
		Runnable getServerNameList = new Runnable() {
			@Override
			public void run() {
				ClientInfo<objects> object=new ClientInfo<objects>();
				objects info=new objects();
				info.obj=CategroyName;
				object.Condition=info;
				menuResult = HttpHelper.appandHttpUrl("api/ShopCar/GetServicePerson").PostInfo(object).HttpRequest();
				handler.sendEmptyMessage(1);
			}
		};
		Thread thread = new Thread(getServerNameList);
		thread.start();
	}
	
	/**
	 * Sends the new manager id for one area and category. The handler ignores the reply text: once
	 * the request returns, it closes the dialog, updates the row at ListItemPostion from
	 * ManagerName and ManagerId, and shows success.
	 */
	public void post_Updata(String AreaName,String CategroyName,String ServiceMangerId){
		Handler mhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ProcessingDialog.closeWaitDoalog();
					HashMap<String, Object> map = listitem.get(ListItemPostion);
					map.put("3", ManagerName);
					map.put("4", ManagerId);
					listitem.set(ListItemPostion, map);
					adapter.notifyDataSetChanged();
					ProcessingDialog.showSuccessfulDialog(ChangeServerActivity.this);
					break;
				}
				super.handleMessage(msg);
			}
		};
		ClientInfo<JsonCondition> object=new ClientInfo<JsonCondition>();
		object.ClientId=MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
		object.ClientType=1;
		object.RequestType=2;
		object.UserId="1";
		JsonCondition info=new JsonCondition();
		info.AreaName=AreaName;
		info.CategroyName=CategroyName;
		info.ServiceMangerId=ServiceMangerId;
		info.UserId=UserBeans.UserId;
		object.Condition=info;
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				HttpHelper.appandHttpUrl("api/User/ChangeServicer").PostInfo(object).HttpRequest();
				mhandler.sendEmptyMessage(1);
			}
		};
		Thread thread=new Thread(runnable);
		thread.start();
	}
}
