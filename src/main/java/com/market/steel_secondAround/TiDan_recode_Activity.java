/*
 * Lists the logged-in user's delivery records and opens a detail screen for the tapped one.
 * onCreate stores the user id, shows a wait dialog and builds an empty list adapter. It then
 * starts a worker thread that posts to the delivery list API and keeps the raw reply in result.
 * mHandler parses that reply on the main thread, turns each record into a map keyed "1" to "8",
 * refreshes the list and closes the dialog.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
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

public class TiDan_recode_Activity extends Activity {
	public SimpleAdapter adapter;
	public ArrayList<HashMap<String, Object>> ListItem;
	public String result;
	public TextView textView_TiDan_Number;
	public String mOrderDeliverInfoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ti_dan_recode);
		// The user id is stored in UserBeans before the request thread starts; it is empty when no
		// login is saved.
		UserBeans.setUserId(MySharedPreferences.getInstance(this).GetSpObject().getString("UserId", ""));
		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);

		textView_TiDan_Number = (TextView) findViewById(R.id.textView_TiDan_Number);

		tv.setText("提单记录");
		ButtonIcon imageView_title_back = (ButtonIcon) (findViewById(R.id.imageView_title_back));
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TiDan_recode_Activity.this.finish();
			}
		});

		// This dialog is closed once the list reply is handled, whatever it holds.
		ProcessingDialog.showWaitDialog(this, "加载中");

		// The list and its adapter must exist before post, since the handler appends to ListItem
		// and notifies adapter.
		InitListView();
		post();
	}

	public void InitListView() {
		ListView listview = (ListView) findViewById(R.id.listView_TiDan);
		ListItem = new ArrayList<HashMap<String, Object>>();

		// Map keys "1" to "7" feed Item1 to Item7 in order; key "8" has no view.
		adapter = new SimpleAdapter(this, ListItem, R.layout.item_tidan_list, new String[] { "1", "2", "3", "4", "5",
				"6", "7" }, new int[] { R.id.Item1, R.id.Item2, R.id.Item3, R.id.Item4, R.id.Item5, R.id.Item6,
				R.id.Item7 });

		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no header, the click position indexes ListItem directly; key "8" goes out
				// as "Code" and the lading code under key "3" as "tihuodan".
				Intent intent = new Intent(TiDan_recode_Activity.this, TiDan_recode_detail.class);

				intent.putExtra("Code", ListItem.get(position).get("8").toString());

				intent.putExtra("tihuodan", ListItem.get(position).get("3").toString());

				startActivity(intent);
			}
		});
	}

	public void post() {
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public void detailPost() {

	}

	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The reply is kept in the shared field and only a bare message is sent; the write
			// comes before the send, so the main thread sees the finished reply.
			result = HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetDeliveryInfoList").PostInfo(HttpSender.UserId())
					.HttpRequest();
			mHandler.sendEmptyMessage(1);
		}
	};

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ObjectMapper pObjectMapper = new ObjectMapper();

				try {
					ReturnResult<retrun_result> p = pObjectMapper.readValue(result,
							new TypeReference<ReturnResult<retrun_result>>() {
							});
					// Records are appended rather than replacing old rows, which works because the
					// list is fetched once per activity; p.Message fills textView_TiDan_Number.
					if (p.ResultCode == 1) {
						List<retrun_result> indexs = p.Item;
						textView_TiDan_Number.setText(p.Message);
						for (retrun_result m : indexs) {
							HashMap<String, Object> map = new HashMap<String, Object>();

							map.put("1", m.OrderCode);
							map.put("2", m.DeliverCompany);
							map.put("3", m.LadingCode);
							map.put("4", m.SumWeight);
							map.put("5", m.WarehouseName);
							map.put("6", m.WarehousePhone);
							map.put("7", m.DeliverRemark);
							// key "8" is not shown in the list, it is passed on to the detail screen
							map.put("8", m.OrderDeliverInfoId);

							ListItem.add(map);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JsonParseException e) {

					e.printStackTrace();
				} catch (JsonMappingException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				// Also runs after any of the three caught parse errors, since each catch only
				// prints its trace.
				ProcessingDialog.closeWaitDoalog();

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
