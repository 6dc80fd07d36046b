/*
 * Lets the user choose the salesperson for an order and returns the choice to the activity that
 * started this one for a result. onCreate shows a waiting dialog and starts a worker thread. That
 * thread posts the comma-joined category names of the cart to the service-person endpoint and
 * leaves the reply in result. mHandler then closes the dialog, turns each returned entry into a
 * map in listItem and builds the grid. Tapping a cell returns its number, id and name with
 * RESULT_OK and finishes.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.adapter.GirdViewAdapter;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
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

public class Shoping_Change_Man_Activity extends Activity {

	private static final String Tag = "Shoping_Change_Man_Activity";
	/**
	 * Id of the currently chosen salesperson, read from the starting intent and handed to the grid
	 * adapter.
	 */
	private String ServiceManagerId = null;

	public GridView gv_number;
	/**
	 * One map per salesperson: "1" nickname, "2" id, "3" name; the click listener reads the same
	 * keys by position.
	 */
	public List<HashMap<String, String>> listItem;
	public GirdViewAdapter adapter;
	public String result;

	public ObjectMapper mapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_change_server_2);

		UserBeans.setUserId(MySharedPreferences
				.getInstance(Shoping_Change_Man_Activity.this).GetSpObject()
				.getString("UserId", ""));

		setTitleBar();
		listItem = new ArrayList<HashMap<String, String>>();
		gv_number = (GridView) findViewById(R.id.gv_number);
		ProcessingDialog.showWaitDialog(Shoping_Change_Man_Activity.this,
				"正在刷新...");

		Thread thread = new Thread(getServerNameList);
		thread.start();

	}

	private void setTitleBar() {
		TextView title = (TextView) findViewById(R.id.tv_titleBar_Text);
		title.setText("选择服务人员");

		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Called only after listItem is filled, so the adapter starts with the full list.
	 */
	private void setAdapter() {
		Intent intent = getIntent();
		ServiceManagerId = intent.getStringExtra("ServiceManagerId");
		adapter = new GirdViewAdapter(this, listItem, ServiceManagerId);
		gv_number.setAdapter(adapter);

		gv_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String number = listItem.get(position).get("1");
				String id2 = listItem.get(position).get("2");
				String name = listItem.get(position).get("3");
				// The caller reads only the number, id and name extras in onActivityResult; the
				// class set here does not affect where the result goes.
				Intent intent = new Intent();
				intent.setClass(Shoping_Change_Man_Activity.this,
						shopingCarSubmit_2nd.class);
				intent.putExtra("number", number);
				intent.putExtra("id", id2);
				intent.putExtra("name", name);
				setResult(RESULT_OK, intent);
				Shoping_Change_Man_Activity.this.finish();
			}
		});

	}

	/**
	 * 获取业务员名称列表
	 */
	public Runnable getServerNameList = new Runnable() {

		@Override
		public void run() {

			// The trailing comma is kept: categories A and B are sent as "A,B,".
			String catery = "";
			for (int i = 0; i < UserBeans.ListData.size(); i++) {
				catery += UserBeans.ListData.get(i).get("1").toString() + ",";
			}

			ClientInfo<myserverInfo> object = new ClientInfo<myserverInfo>();
			myserverInfo info = new myserverInfo();
			info.obj = catery;
			object.Condition = info;

			result = HttpHelper.appandHttpUrl("api/ShopCar/GetServicePerson")
					.PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(1);

		}

	};

	/**
	 * Built on the main thread when the activity is constructed, so the grid is filled on the UI
	 * thread.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:

				// Every answer ends the wait; the grid is built only when ResultCode is 1.
				ProcessingDialog.closeWaitDoalog();
				mapper = new ObjectMapper();
				try {
					ReturnResult<mserverName> p = mapper
							.readValue(
									result,
									new TypeReference<ReturnResult<mserverName>>() {
									});

					// Any other ResultCode, or a parse failure, leaves the grid without an
					// adapter, and nothing is shown.
					if (p.ResultCode == 1) {

						List<mserverName> indexs = p.Item;

						for (mserverName m : indexs) {

							String id = m.ServiceManagerId;
							String number = m.NickName;
							String name = m.ServiceName;

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("1", number);
							map.put("2", id);
							map.put("3", name);
							listItem.add(map);
						}

						setAdapter();

					}
				} catch (JsonParseException e) {

					e.printStackTrace();
				} catch (JsonMappingException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

				break;

			}
		}
	};
}
