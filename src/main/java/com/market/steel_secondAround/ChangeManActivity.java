/*
 * Shows the service staff for one category in a grid and lets the user switch to another.
 * Category, area and the current staff id arrive as intent extras. initChangeData fetches the
 * staff list on a worker thread, a local handler parses the reply on the main thread into
 * listItem_Menu, and mHandler then binds the adapter. Tapping an item sends the new staff id with
 * area and category to the server in post_Updata, whose handler closes the screen. initChangeData
 * runs from both onCreate and onStart, so the list is fetched on each start.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.adapter.GirdViewAdapter;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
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

/**
 * 用来进行服务人员的更改
 * 
 */
public class ChangeManActivity extends Activity {
	protected static final String TAG = "ChangeManActivity";
	private TextView tv;
	public GridView gv_number;
	/**
	 * Each map holds key 1 for the nick name, 2 for the staff id and 3 for the service name.
	 */
	public ArrayList<HashMap<String, String>> listItem_Menu;
	public GirdViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_change_server_2);

		init();
		setTitleBar();
		getIntentData();
		initChangeData();

	}

	/**
	 * Filled from extras in getIntentData; CategroyName is the query sent for the staff list.
	 */
	public String CategroyName;
	public String ServiceManagerName;

	public String AreaName;
	public String ServiceManagerId;

	private void getIntentData() {
		CategroyName = getIntent().getStringExtra("CategoryName");
		ServiceManagerName = getIntent().getStringExtra("ServiceManagerName");
		AreaName = getIntent().getStringExtra("AreaName");
		ServiceManagerId = getIntent().getStringExtra("ServiceManagerId");
	}

	/**
	 * 初始化空白画板
	 */
	private void init() {
		listItem_Menu = new ArrayList<HashMap<String, String>>();
		gv_number = (GridView) findViewById(R.id.gv_number);
	}

	private void setTitleBar() {
		tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("服务人员");
		ButtonIcon imageView = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public String menuResult;
	/**
	 * Runs on the main thread; message 1 wraps listItem_Menu and the current staff id in an
	 * adapter and attaches the click listener.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				mAdapter = new GirdViewAdapter(getBaseContext(), listItem_Menu,
						ServiceManagerId);

				gv_number.setAdapter(mAdapter);
				gv_number.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The tapped staff id replaces ServiceManagerId, and the adapter is
						// refreshed before the request is sent.
						ServiceManagerId = listItem_Menu.get(position).get("2");
						mAdapter.notifyDataSetChanged();
						
						// An area of 全国 becomes empty here, and post_Updata maps empty back to 全国,
						// so the server receives the same name.
						AreaName = AreaName.equals("全国") ? "" : AreaName;
						post_Updata(AreaName, CategroyName, ServiceManagerId);
					}
				});

				break;

			default:
				break;
			}
		}
	};

	private void initChangeData() {
		// Created on the main thread, so parsing and list updates run there after the worker
		// thread posts message 1.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<serverName> p = mapper
								.readValue(
										menuResult,
										new TypeReference<ReturnResult<serverName>>() {
										});
						if (p.ResultCode == 1) {
							List<serverName> childList = p.Item;
							// Clears the list in place, so the adapter keeps the same list object.
							listItem_Menu.removeAll(listItem_Menu);
							for (serverName m : childList) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("1", m.NickName);
								hashMap.put("2", m.ServiceManagerId);
								hashMap.put("3", m.ServiceName);
								listItem_Menu.add(hashMap);
								// Sent once per staff entry, so each entry triggers a fresh
								// adapter build.
								mHandler.sendEmptyMessage(1);
							}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}

					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
		Runnable getServerNameList = new Runnable() {

			@Override
			public void run() {
				ClientInfo<objects> object = new ClientInfo<objects>();
				objects info = new objects();
				info.obj = CategroyName;
				object.Condition = info;
				// The blocking HTTP post runs off the main thread; its raw reply goes into
				// menuResult, which the handler reads.
				menuResult = HttpHelper
						.appandHttpUrl("api/ShopCar/GetServicePerson")
						.PostInfo(object).HttpRequest();

				handler.sendEmptyMessage(1);
			}
		};
		ProcessingDialog.showWaitDialog(this, "加载中");
		Thread thread = new Thread(getServerNameList);
		thread.start();
		ProcessingDialog.closeWaitDoalog();
	}

	@Override
	protected void onStart() {
		initChangeData();
		super.onStart();
	}

	public String request;

	public void post_Updata(String AreaName, String CategroyName,
			String ServiceMangerId) {
		Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ProcessingDialog.closeWaitDoalog();
					finish();

					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// Request envelope: the client id is the stored DeviceId, and the stored UserId goes
		// inside the condition.
		ClientInfo<JsonCondition> object = new ClientInfo<JsonCondition>();
		object.ClientId = MySharedPreferences.getInstance(getBaseContext())
				.GetSpObject().getString("DeviceId", "");
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";

		JsonCondition info = new JsonCondition();
		info.AreaName = AreaName.equals("") ? "全国" : AreaName;
		info.CategroyName = CategroyName;
		info.ServiceMangerId = ServiceMangerId;
		info.UserId = MySharedPreferences.getInstance(this).GetSpObject()
				.getString("UserId", "");
		object.Condition = info;

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				request = HttpHelper
						.appandHttpUrl("api/User/ChangeServicer")
						.PostInfo(object).HttpRequest();
				// Any reply, including an error, sends message 1, which closes the wait dialog and
				// finishes.
				mhandler.sendEmptyMessage(1);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
}
