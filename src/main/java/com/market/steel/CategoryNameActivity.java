/*
 * Lets the user pick a product category name from a list fetched from the server. autoRun starts a
 * worker thread that posts the request and stores the raw reply in Result, then signals the
 * handler, which parses it on the main thread and refills listData behind the shared adapter.
 * Tapping a row saves the name in preferences under "Category" and returns it to the caller as the
 * "name" extra.
 */
package com.market.steel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.tools.FrameActivity;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class CategoryNameActivity extends FrameActivity {
	ArrayList<String> listData;
	public String Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and layout are set before super.onCreate, so any views looked up
		// afterwards already exist.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		listData = new ArrayList<String>();
		ListView list = (ListView) findViewById(R.id.listView_city);
		// The adapter wraps this exact listData object, so the handler must change its contents in
		// place and never swap in a new list.
		adapter = new ArrayAdapter<String>(this, R.layout.listitem_city, R.id.tv_mycity, listData);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				// The choice is kept in two places: it is saved for later screens and also handed
				// back as the activity result.
				MySharedPreferences.getInstance(getBaseContext()).getEditor()
						.putString("Category", listData.get(position)).commit();
				intent.putExtra("name", listData.get(position));
				setResult(RESULT_OK, intent);
				finish();
				finish();
			}
		});

	}

	@Override
	public void titleBar() {
		titleBar_define("选择品名");
	}

	@Override
	public void buttons() {

	}

	@Override
	public void mainBody() {

	}

	@Override
	public void autoRun() {

		// The HTTP call runs on a separate thread because it blocks until the server answers.
		Thread thread = new Thread(runnable);
		thread.start();

	}

	/**
	 * Builds a ClientInfo envelope: the device id from preferences (an empty string if none is
	 * saved), ClientType 1, RequestType 2, the user id and app version from UserBeans, and a
	 * Client_send condition with Xflag "1", Flag "1" and an empty BigName. It is posted to
	 * api/GoodsCompar/CascadeGoodsCompar.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {
			Log.e("", "here");
			ClientInfo<Client_send> object = new ClientInfo<Client_send>();
			object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject()
					.getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = UserBeans.getUserId();
			object.AppVersion = UserBeans.VersionName;
			Client_send info = new Client_send();
			info.Xflag = "1";
			info.Flag = "1";
			info.BigName = "";
			object.Condition = info;
			Result = HttpHelper
					.appandHttpUrl("api/GoodsCompar/CascadeGoodsCompar").PostInfo(object).HttpRequest();
			// Result is written before the message is sent, so the handler reads the finished
			// reply.
			mhandler.sendEmptyMessage(1);
		}
	};
	/**
	 * This handler is created with the activity on the main thread, so handleMessage can safely
	 * touch the adapter.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// An empty reply is skipped without parsing.
				if (!Result.equals("")) {

					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {
								});
						// Only ResultCode 1 replaces the list; any other code keeps the rows that
						// are already shown.
						if (p.ResultCode == 1) {
							if (listData.size() > 0) {
								// removeAll with the list itself empties it; addAll then refills
								// the same object that the adapter holds.
								listData.removeAll(listData);
							}
							listData.addAll(p.Item);
							adapter.notifyDataSetChanged();
						}
					} catch (JsonParseException e) {
						// unparsable reply leaves the list unchanged
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				break;
			}
		}
	};
	/**
	 * Shared between init, which creates it, and the handler, which notifies it after refilling.
	 */
	public ArrayAdapter<String> adapter;
}
