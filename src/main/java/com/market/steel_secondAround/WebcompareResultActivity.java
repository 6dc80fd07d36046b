/*
 * Shows a paged list of steel goods that match four search terms passed in the launching Intent.
 * init binds an initially empty row list to a SimpleAdapter inside a slide-expandable adapter and
 * wires the row button and the footer. autoRun and the footer click each start a background thread
 * running runnable, which posts the HTTP reply for the current page to mHandler. mHandler parses
 * the reply on the UI thread, appends the rows, refreshes the adapter and closes the wait dialog
 * opened in onCreate. pageCount, ListItem and the footer's visibility are shared by these paths,
 * and runnable and mHandler rely on fields that init sets.
 */
package com.market.steel_secondAround;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.dialogActivity.WebcompareDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.FrameActivity;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;
import com.tjerkw.slideexpandable.library.copy.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.copy.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.copy.SlideExpandableListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class WebcompareResultActivity extends FrameActivity {

	/**
	 * Rows from every fetched page are appended here. Each map's keys "1" to "11" must match the
	 * adapter's from-array.
	 */
	public ArrayList<HashMap<String, Object>> ListItem ;
	public SimpleAdapter adapter ;
	/**
	 * Sent as PageIndex. It starts at 1 and each footer click raises it by one, so the next page
	 * is requested.
	 */
	public int pageCount=1 ;

	public LinearLayout footview;
	public LayoutInflater mlayoutInflater;
	public LinearLayout webcompare_frame;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result);
		super.onCreate(savedInstanceState);
		// mHandler closes this dialog once a reply has been handled.
		ProcessingDialog.showWaitDialog(this,"加载中");
	}

	@Override
	public void titleBar() {
		titleBar_define("详情");
	}

	@Override
	public void init() {
		pageCount = 1 ;

		mlayoutInflater = LayoutInflater.from(WebcompareResultActivity.this);
		webcompare_frame = (LinearLayout) findViewById(R.id.webcompare_frame);

		Intent intent = getIntent();
		// The four extras become CategoryName, MaterialName, SizeName and SteelMill in every
		// request.
		e1 = intent.getStringExtra("e1");
		e2 = intent.getStringExtra("e2");
		e3 = intent.getStringExtra("e3");
		e4 = intent.getStringExtra("e4");
		ActionSlideExpandableListView list = (ActionSlideExpandableListView) findViewById(R.id.list);
		// The footer works as a "more" button and stays hidden until a non-empty page arrives.
		footview = (LinearLayout) mlayoutInflater.inflate(R.layout.item_classification_more, null);

		ListItem =new ArrayList<HashMap<String, Object>>();
		// Key "1" fills item1, "2" fills item2 and so on up to "11" and item11, so a row shows
		// exactly the keys mHandler puts.
		adapter =new SimpleAdapter(this, ListItem,
				R.layout.expandable_list_item2,
				new String[] { "1", "2", "3", "4", "5","6","7","8","9","10","11" },
				new int[] { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5,R.id.item6,R.id.item7,R.id.item8,R.id.item9,R.id.item10,R.id.item11 });


		SlideExpandableListAdapter adapter2 = new SlideExpandableListAdapter(
				adapter);

		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set.
		list.addFooterView(footview);
		footview.setVisibility(View.GONE);
		list.setAdapter(adapter2);
		list.collapse();

		// Both callbacks do nothing for any position.
		adapter2.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
			public void onExpand(View itemView, int position) {
				switch (position) {
				case 0:
					break;
				}
			}
			public void onCollapse(View itemView, int position) {

			}
		});

		list.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			public void onClick(View listView, View buttonview, int position) {

				try {
					// The dialog receives category, material and size (keys 5, 1 and 2) joined by
					// single spaces. Any exception here, such as a position outside ListItem, is
					// caught and ignored.
					if (buttonview.getId() == R.id.buttonA) {
						Intent intent = new Intent(WebcompareResultActivity.this,WebcompareDialog.class);
						intent.putExtra("request", ListItem.get(position).get("5")+" "+ListItem.get(position).get("1")+" "+ListItem.get(position).get("2"));
						startActivity(intent);
					}
				} catch (Exception e) {
				}


			}
		}, R.id.buttonA);


		footview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new page's rows are appended after the existing ones, not put in their
				// place.
				pageCount = pageCount + 1;
				Thread th0 = new Thread(runnable);
				th0.start();

			}
		});
	}

	@Override
	public void mainBody() {
	}

	@Override
	public void buttons() {
	}
	@Override
	public void autoRun() {
		// Loads the first page; it does not clear rows already in ListItem.
		pageCount = 1 ;
		Thread th0 = new Thread(runnable);
		th0.start();
	}




	/**
	 * Result holds the latest raw reply; e1 to e4 hold the search terms from the Intent.
	 */
	private String Result,e1,e2,e3,e4;

	/**
	 * Runs off the UI thread; it only posts message 1 with its reply, leaving all view work to
	 * mHandler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ClientInfo<postCondition> object = new ClientInfo<postCondition>();
			// ClientId falls back to an empty string when no "DeviceId" is stored.
			object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			object.AppVersion = UserBeans.VersionName;
			postCondition info = new postCondition();
			info.PageIndex = pageCount;
			info.CategoryName = e1;
			info.MaterialName = e2;
			info.SizeName = e3;
			info.SteelMill = e4;

			object.Condition = info;
			// The HTTP call blocks this background thread, and its reply string travels as message
			// 1's obj.
			mHandler.obtainMessage(1, HttpHelper.appandHttpUrl("api/GoodsCompar/SearchSg").PostInfo(object).HttpRequest()).sendToTarget();
		}
	};
	/**
	 * A new map is created for each row, so rows never share one instance.
	 */
	public HashMap<String, Object> map;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Result = (String) msg.obj;
				ObjectMapper mapper0 = new ObjectMapper();
				try {
					ReturnResult<webcompareResult> p = mapper0.readValue(Result,new TypeReference<ReturnResult<webcompareResult>>() {});
					if (p.ResultCode == 1) {
						List<webcompareResult> indexs = p.Item;
						// A non-empty page shows the footer so the user can ask for more; an empty
						// page hides it.
						if (indexs.size() > 0) {
							footview.setVisibility(View.VISIBLE);

						} else {
							footview.setVisibility(View.GONE);
						}
						for (webcompareResult m : indexs) {
							map =new HashMap<String, Object>();
							map.put("1", m.MaterialName);
							map.put("2", m.SizeName);
							map.put("3", m.SteelMill);//钢厂
							// UnitPrice is shown with a yuan sign, e.g. "3500" becomes "￥3500".
							map.put("4", "￥"+m.UnitPrice);
							map.put("5", m.CategoryName);

							map.put("6", m.SpotGoodSource);
							map.put("7", m.Warehouse);
							map.put("8", m.CompanyName);
							map.put("9", m.ContactPerson);
							map.put("10", m.Telephone);
							map.put("11", m.Address);
							ListItem.add(map);
						}
					}
				} catch (JsonParseException e1) {
					// Parse failures are only logged; the code below still refreshes the list and
					// closes the dialog.
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				adapter.notifyDataSetChanged();

				ProcessingDialog.closeWaitDoalog();
				// The list is empty only if no page so far has produced a row. The empty-state
				// view is then added and the footer hidden.
				if(ListItem.size()<=0){
					View view = mlayoutInflater.inflate(R.layout.userlist_emptydata, null);
					TextView textview = (TextView) view.findViewById(R.id.textView1);
					textview.setText("抱歉，没有找到相关结果");
					webcompare_frame.addView(view);
					footview.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};


}
