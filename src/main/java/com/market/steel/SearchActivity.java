/*
 * Lets the user pick a search keyword, a city and optionally a size, then returns them to the
 * calling activity as a RESULT_OK intent with the extras key, city, city_id and size. Saved
 * keyword history is read from shared preferences into a list shown by a ListView. The size
 * buttons in that list's header are built only after a background POST returns, and the handler
 * brings that response back to the main thread. A popup grid of cities, loaded from a preference
 * or a built-in JSON default, sets the city text and its id tag.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.tools.Gy_utility;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class SearchActivity extends Activity {
	private LayoutInflater inflater;
	private View Menu;
	private PopupWindow pwMyPopWindow;
	/**
	 * Written by the background runnable and read by the handler; message 1 is sent only after the
	 * assignment, so the handler reads the finished response.
	 */
	private String Result;
	/**
	 * Screen width in pixels, taken in onCreate; initSizeGroup divides it into three columns.
	 */
	private int width;
	private View head;
	private ListView listview;
	private TextView city_text;
	private EditText edtext;
	/**
	 * Backing list of the history adapter, which keeps this same list, so changes are made in
	 * place and followed by notifyDataSetChanged.
	 */
	public List<String> historyItems;
	private ArrayAdapter<String> adapter;
	/**
	 * Size labels from the server; starts empty in init and is replaced only when the response has
	 * ResultCode 1.
	 */
	private List<String> sizeItems;
	/**
	 * One map per city with keys CityId and CityName, filled by popwin and indexed by grid
	 * position.
	 */
	private ArrayList<HashMap<String, String>> listItem_area = new ArrayList<HashMap<String, String>>();
	private LayoutRipple city;
	/**
	 * Fallback city list in the ReturnResult JSON shape, used when the cityValue_json preference
	 * is absent.
	 */
	private String Result_city = "{\"Item\":[{\"CityId\":\"00000000-0000-0000-0000-000000000000\","
			+ "\"CityName\":\"全国\"},{\"CityId\":\"719351f4-5322-49c9-bdfa-1f0b7522893b\","
			+ "\"CityName\":\"上海\"},{\"CityId\":\"8efdf249-c2c7-4a8f-a4b1-c78f07edc099\","
			+ "\"CityName\":\"无锡\"},{\"CityId\":\"37ab099a-3e2a-444b-a8c9-dcd6d0c34752\","
			+ "\"CityName\":\"乐从\"}]," + "\"ResultCode\":1,\"Message\":null,\"Count\":0}";
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; only what 1 is acted on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// The response is parsed only if the state check on the raw string passes.
				if (HttpStateError.handlerStringStateCode(
						getBaseContext(), Result)) {
					ObjectMapper p = new ObjectMapper();
					try {
						ReturnResult<String> returnresult = p.readValue(
								Result,
								new TypeReference<ReturnResult<String>>() {
								});
						if (returnresult.ResultCode == 1) {
							sizeItems = returnresult.Item;
						}
						// Runs even when ResultCode is not 1, laying out the sizeItems already
						// held; a parse exception skips it and leaves the header without buttons.
						initSizeGroup();
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}

			}
			default:break;
			}
			super.handleMessage(msg);
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Builds the request body with condition Flag "6" and posts it on this worker thread,
			// since the HTTP call blocks.
			ClientInfo<mClient_send> object = new ClientInfo<mClient_send>();
			mClient_send info = new mClient_send();
			info.Flag = "6";
			object.Condition = info;
			Result = HttpHelper
					.appandHttpUrl("api/GoodsCompar/MatchCtoMtoS")
					.PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// The width is read before init, because initSizeGroup later sizes its cells from it.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Must be set before init and popwin, which both inflate views with it.
		inflater = this.getLayoutInflater();
		title();
		init();
		popwin();
		city = (LayoutRipple) findViewById(R.id.city);
		// Toggles the city popup, which popwin must already have built.
		city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();// 关闭
				} else {
					pwMyPopWindow.showAsDropDown(city);
				}
			}
		});

	}

	private void title() {
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
	}

	private void init() {
		city_text = (TextView) findViewById(R.id.city_text);
		try {
			// City name and id come from the starting intent; the id is kept as the view tag and
			// later returned as city_id.
			city_text.setText(getIntent().getStringExtra("city"));
			city_text.setTag(getIntent().getStringExtra("city_id"));
		} catch (Exception e) {
		}

		sizeItems = new ArrayList<String>();
		historyItems = new ArrayList<String>();
		// History is stored as a JSON array string under the key History; a value that fails to
		// parse leaves the empty list created above.
		String History = MySharedPreferences.getInstance(getBaseContext())
				.GetSpObject().getString("History", "");
		Log.e("", History);
		ObjectMapper p = new ObjectMapper();
		try {
			historyItems = p.readValue(History,
					new TypeReference<List<String>>() {
					});

			Log.e("", "解析正常");
		} catch (JsonParseException e) {
			Log.e("", "解析失败");
		} catch (JsonMappingException e) {
			Log.e("", "解析失败");
		} catch (IOException e) {
			Log.e("", "解析失败");
		}

		listview = (ListView) findViewById(R.id.listView1);
		// The adapter is built on the list parsed above, so historyItems must not be reassigned
		// after this point.
		adapter = new ArrayAdapter<String>(getBaseContext(),
				R.layout.listitem_city, R.id.tv_mycity, historyItems);

		head = inflater.inflate(R.layout.view_classification_searchhead, null);
		View foot = inflater.inflate(R.layout.view_history_foot, null);
		// The header also receives the size buttons later, from initSizeGroup.
		listview.addHeaderView(head);
		listview.addFooterView(foot);
		listview.setAdapter(adapter);

		// Starts the size request; its result reaches initSizeGroup through mHandler.
		Thread thread = new Thread(runnable);
		thread.start();

		Button button = (Button) foot.findViewById(R.id.clearHistory);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing stores an empty string and empties the shown list in place.
				MySharedPreferences.getInstance(getBaseContext()).getEditor()
						.putString("History", "").commit();
				historyItems.clear();
				adapter.notifyDataSetChanged();
			}
		});

		edtext = (EditText) findViewById(R.id.ed_search);
		edtext.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts both the keyboard search action and a hardware Enter key; event may be
				// null for editor actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Gy_utility.instance().HideKeyBoard(getBaseContext());
					String keyword = edtext.getText().toString();

					// A matched keyword moves to the front: with history a, b, c and a search for
					// b, Memory becomes b, a, c and replaces the list contents in place.
					if (historyItems != null && historyItems.size() > 0) {
						boolean equalsSame = false;
						Log.e("", "历史纪律记录大于0");
						for (int i = 0; i < historyItems.size(); i++) {
							if (historyItems
									.get(i)
									.equals(edtext.getText().toString())) {
								Log.e("", "与其中一条相同");
								List<String> Memory = new ArrayList<String>();
								Memory.add(historyItems.get(i));
								historyItems.remove(historyItems.get(i));
								Memory.addAll(historyItems);
								historyItems.removeAll(historyItems);
								historyItems.addAll(Memory);
								adapter.notifyDataSetChanged();

								String JsonString = Gy_utility.instance()
										.ArrayToJson(historyItems);
								MySharedPreferences
										.getInstance(getBaseContext())
										.getEditor()
										.putString("History", JsonString)
										.commit();
								equalsSame = true;
							}
						}

						// A keyword not yet in the history goes first, so the list runs from
						// newest to oldest; an empty search text is stored like any other.
						if (!equalsSame) {
							Log.e("", "没有一条不相同");
							historyItems.add(0, keyword);
							adapter.notifyDataSetChanged();

							String JsonString = Gy_utility.instance()
									.ArrayToJson(historyItems);
							MySharedPreferences
									.getInstance(getBaseContext()).getEditor()
									.putString("History", JsonString).commit();
						}
					} else if (historyItems.size() == 0) {
						Log.e("", "历史纪律记录为空");
						historyItems.add(0, keyword);
						adapter.notifyDataSetChanged();

						String JsonString = Gy_utility.instance().ArrayToJson(
								historyItems);
						MySharedPreferences.getInstance(getBaseContext())
								.getEditor().putString("History", JsonString)
								.commit();
					}

					adapter.notifyDataSetChanged();

					// Typed text is returned with an empty size.
					IsFinish(edtext.getText().toString(), city_text.getText()
							.toString(), city_text.getTag().toString(),"");
					return true;
				}
				return false;
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Gy_utility.instance().HideKeyBoard(getBaseContext());
				Log.e("", position + "");
				// position 0 is the header view, the last one the footer view
				if (position > 0 && position <= historyItems.size()) {
					IsFinish(historyItems.get(position-1), city_text
							.getText().toString(), city_text.getTag()
							.toString(),"");
				}
			}
		});
	}
	
	/**
	 * Hands the choice back to the caller with RESULT_OK and closes the activity; size is empty
	 * except when a size button was pressed.
	 */
	private void IsFinish(String key,String city,String city_id,String size){
		Intent i = new Intent();
		i.putExtra("key", key);
		i.putExtra("city", city);
		i.putExtra("city_id", city_id);
		i.putExtra("size", size);
		SearchActivity.this.setResult(RESULT_OK, i);
		finish();
	}

	private void popwin() {

		// A saved cityValue_json preference takes precedence over the built-in Result_city JSON.
		String result = MySharedPreferences.getInstance(this).GetSpObject()
				.getString("cityValue_json", Result_city);

		if (!result.equals("")) {
			ObjectMapper p = new ObjectMapper();
			try {
				ReturnResult<Home_location> returnresult = p.readValue(result,
						new TypeReference<ReturnResult<Home_location>>() {
						});

				// If ResultCode is not 1, listItem_area is left empty.
				if (returnresult.ResultCode == 1) {
					listItem_area = new ArrayList<HashMap<String, String>>();
					List<Home_location> group = returnresult.Item;
					for (Home_location index : group) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("CityId", index.CityId);
						map.put("CityName", index.CityName);
						listItem_area.add(map);
					}

				}
			} catch (JsonParseException e) {
			} catch (JsonMappingException e) {
			} catch (IOException e) {
			}
		}

		Menu = inflater.inflate(R.layout.view_popwin_city, null);
		GridView gridView1 = (GridView) Menu.findViewById(R.id.gridView1);
		// SimpleAdapter binds from[i] to to[i], so only CityName is shown in tv_number; CityId
		// stays in the map for the click handler.
		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				listItem_area, // data
				R.layout.item_gridview,
				new String[] { "CityName", "CityId" }, new int[] { R.id.tv_number });
		gridView1.setAdapter(adapter);
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The picked city's name is displayed, and its id is stored as the tag that
				// IsFinish returns as city_id.
				city_text.setText(listItem_area.get(position).get("CityName")
						.toString());
				city_text.setTag(listItem_area.get(position).get("CityId")
						.toString());

				pwMyPopWindow.dismiss();

			}
		});

		// Focusable with a transparent background and outside touches enabled, so a tap outside
		// the popup dismisses it.
		pwMyPopWindow = new PopupWindow(Menu, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		pwMyPopWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setOutsideTouchable(true);

		pwMyPopWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
			}
		});
	}

	/**
	 * Lays out sizeItems in the list header as rows of three buttons and pads the last row with
	 * blank text views so the columns stay aligned; each button returns its label as both key and
	 * size.
	 */
	public void initSizeGroup() {
		LinearLayout Area = (LinearLayout) head.findViewById(R.id.body);
		int ButtonCount = 0;
		int IdCount = 1;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 10dp and 30dp are converted to pixels; each cell is a third of the screen width minus
		// the 10dp margin.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		int ButtonHigth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics());

		LinearLayout.LayoutParams TextView_Params = new LinearLayout.LayoutParams(
				width / 3 - margin, ButtonHigth);

		// These margins are raw pixels, unlike the dp values above.
		TextView_Params.setMargins(10, 5, 10, 5);
		Log.e("SIZE", "size " + sizeItems.size());
		int lineCount;
		// Rounds the row count up: for 7 sizes, 7 % 3 is 1, so there are 3 rows, and the 2 cells
		// past the last size get placeholders.
		if (sizeItems.size() % 3 < 3 && sizeItems.size() % 3 > 0) {
			lineCount = sizeItems.size() / 3 + 1;
		} else {
			lineCount = sizeItems.size() / 3;
		}

		for (int i = 0; i < lineCount; i++) {
			LinearLayout Group_firstLine = new LinearLayout(this);
			Group_firstLine.setOrientation(LinearLayout.HORIZONTAL);

			for (int j = 0; j < 3; j++) {
				if (ButtonCount > sizeItems.size() - 1) {

					TextView tv = new TextView(this);
					tv.setText("");
					tv.setTag("");
					tv.setTextSize(12);
					tv.setLayoutParams(TextView_Params);
					Group_firstLine.addView(tv);
					ButtonCount++;
				} else {
					final Button button = new Button(this);
					// Ids run 1, 2, 3 in button order and are only logged on click.
					button.setId(IdCount);
					button.setText(sizeItems.get(ButtonCount));
					button.setTextSize(12);
					button.setTextColor(getResources().getColor(R.color.TextColor));
					button.setBackgroundResource(R.drawable.btn_location_n);
					IdCount++;
					
					Group_firstLine.addView(button, TextView_Params);
					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Gy_utility.instance().HideKeyBoard(getBaseContext());
							Log.e("viewId", "View Id = " + v.getId());
							IsFinish(button.getText().toString(), city_text
									.getText().toString(), city_text.getTag()
									.toString(), button.getText().toString());
						}
					});
					ButtonCount++;
				}

			}
			// Rows are appended to the header's body layout after whatever it already holds.
			Area.addView(Group_firstLine, params);
		}
	}
}
