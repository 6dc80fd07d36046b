/*
 * Lets the user fill five fields (shown as 品名, 材质, 规格, 钢厂 and 城市) by picking from a right-hand
 * drawer list or by typing, then posts them to api/SpotGood/InsertGuanz. Tapping a field row
 * stores it in CurrentTextView and sets flag and BigName. It then either starts a worker thread
 * whose response lands in Result or, for the city, reads a cached JSON list. Worker threads only
 * store into Result or errorCode and post a message; mhandler then parses on the UI thread and
 * refills listData, which the drawer's ListView shows. Picking a drawer row or pressing the
 * drawer's submit writes into CurrentTextView.
 */
package com.market.steel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.tools.FrameActivity;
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

public class MyfocusActivity_children extends FrameActivity{
	private TextView title_slide,clear_slide,tv_item1,tv_item2,tv_item3,tv_item4,tv_item5;
	private DrawerLayout mylike_DrawerLayout;
	private Button btn_submit;
	private EditText edt_slide;
	private SimpleAdapter adapter;
    /**
     * flag tells the cascade request which level is wanted ("1" for the first field, "2" and "3"
     * for the next two), and BigName carries the parent field's current text; runnable reads both
     * on its worker thread.
     */
    private String flag="",BigName="";
	private ArrayList<HashMap<String, Object>> listData;
	/**
	 * The field the drawer is currently filling; each field row's listener sets it, and the drawer
	 * submit and list row clicks write into it.
	 */
	private TextView CurrentTextView;
	/**
	 * HTTP status of the last submit, set on the worker thread and read by mhandler case 3.
	 */
	private int errorCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myfocus_activity_children);
	    super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		btn_submit=(Button) findViewById(R.id.btn_submit);
		
		title_slide = (TextView) findViewById(R.id.title_slide);
		
		mylike_DrawerLayout = (DrawerLayout) findViewById(R.id.mylike_DrawerLayout);
		edt_slide =  (EditText) findViewById(R.id.edt_slide);
		clear_slide=(TextView) findViewById(R.id.item_clear);
		tv_item1=(TextView) findViewById(R.id.tv_item1);
		tv_item2=(TextView) findViewById(R.id.tv_item2);
		tv_item3=(TextView) findViewById(R.id.tv_item3);
		tv_item4=(TextView) findViewById(R.id.tv_item4);
		tv_item5=(TextView) findViewById(R.id.tv_item5);
		// The city field starts from the cached location, with its name as text and its id as tag;
		// addtionRunnable later sends the tag as CityId.
		tv_item5.setText(MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("Location", ""));
		tv_item5.setTag(MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("Location_id", ""));
	}

	@Override
	public void titleBar() {
		titleBar_define("我的关注");		
	}

	@Override
	public void buttons() {
		LinearLayout item1 =(LinearLayout) findViewById(R.id.item1);
		LinearLayout item2 =(LinearLayout) findViewById(R.id.item2);
		LinearLayout item3 =(LinearLayout) findViewById(R.id.item3);
		LinearLayout item4 =(LinearLayout) findViewById(R.id.item4);
		LinearLayout item5 =(LinearLayout) findViewById(R.id.item5);
		TextView submit_slide = (TextView) findViewById(R.id.submit_slide);
		TextView close_slide = (TextView) findViewById(R.id.close_slide);
		
		close_slide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mylike_DrawerLayout.closeDrawers();
			}
		});
		
		submit_slide.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Stays empty if reading the edit box fails, so the field is then cleared.
				String temp = "";
				
				try{
					temp = edt_slide.getText().toString();
				  }catch(Exception ex){
					
				}
				
					// Typed text overwrites the chosen field; for the city field the edit box was
					// emptied and hidden, so this sets an empty name and leaves the tag as it was.
					CurrentTextView.setText(temp);
					mylike_DrawerLayout.closeDrawers();
				}
		});
		
		clear_slide.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Only the texts are cleared; tv_item5 keeps its city id tag.
				tv_item1.setText("");
				tv_item2.setText("");
				tv_item3.setText("");
				tv_item4.setText("");
				tv_item5.setText("");
				
			}
		});
		
		item1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				edt_slide.setVisibility(View.VISIBLE);
				title_slide.setText("品名");
				CurrentTextView = tv_item1;
				edt_slide.setText("");
				// Material and size depend on the category, so choosing the category again clears
				// them; BigName is empty because the top level has no parent.
				tv_item2.setText("");
				tv_item3.setText("");
				BigName = "";
				flag = "1";
				// The list request runs off the UI thread; the drawer opens at once and fills when
				// mhandler receives message 1.
				Thread mythread = new Thread(runnable);
				mythread.start();
				mylike_DrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		
		item2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				edt_slide.setVisibility(View.VISIBLE);
				title_slide.setText("材质");
				edt_slide.setText("");
				tv_item3.setText("");
				CurrentTextView = tv_item2;
				// The material list is filtered by the chosen category; for example, category text
				// "X" goes out as BigName "X" with flag "2".
				BigName = tv_item1.getText().toString();
				flag = "2";
				Thread mythread = new Thread(runnable);
				mythread.start();
				mylike_DrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		
		item3.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				edt_slide.setVisibility(View.VISIBLE);
				CurrentTextView = tv_item3;
				edt_slide.setText("");
				title_slide.setText("规格");
				// The size list is filtered by the chosen material text, sent with flag "3".
				BigName  = tv_item2.getText().toString();
				flag = "3";
				Thread mythread = new Thread(runnable);
				mythread.start();
				mylike_DrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		
		item4.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				edt_slide.setVisibility(View.VISIBLE);
				CurrentTextView = tv_item4;
				edt_slide.setText("");
				title_slide.setText("钢厂");
				// runnable_factory sends neither flag nor BigName, so values left by an earlier
				// tap do not affect the factory list.
				Thread mythread = new Thread(runnable_factory);
				mythread.start();
				mylike_DrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		
		item5.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Cities come only from the cached list, so the edit box is hidden.
				edt_slide.setVisibility(View.GONE);
				CurrentTextView = tv_item5;
				edt_slide.setText("");
				title_slide.setText("城市");
				// No network call here: message 2 loads the cached city JSON on the UI thread.
				mhandler.sendEmptyMessage(2);
				mylike_DrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		
		btn_submit.setOnClickListener(
				new OnClickListener()
				{
					
					public void onClick(View v) {
						
						// Submit goes ahead only when all five fields have non-empty text;
						// otherwise a toast asks for all of them.
						boolean allWrite = !tv_item1.getText().equals("") && !tv_item2.getText().equals("") &&
								!tv_item3.getText().equals("") && !tv_item4.getText().equals("") && !tv_item5.getText().equals("") ; 
						
						if(allWrite)
						{
							Thread mythread = new Thread(addtionRunnable);
							mythread.start();
							
						}else{
							Toast.makeText(MyfocusActivity_children.this, "请填写所有信息", Toast.LENGTH_SHORT).show();
						}
					}
				}
				);
		
	}

	@Override
	public void mainBody() {
		ListView body_listView = (ListView) findViewById(R.id.listView_webcompare_slide);
		listData = new ArrayList<HashMap<String, Object>>();
		// Rows map key "1" to the text view; city rows also carry their id under key "2", which
		// the adapter does not display.
		adapter = new SimpleAdapter(MyfocusActivity_children.this,listData, R.layout.listitem_city, new String[]{"1"}, new int[]{R.id.tv_mycity});
		body_listView.setAdapter(adapter);
		
		body_listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {
				// A city row also copies its id into the tag, so the submit sends a CityId that
				// matches the name.
				if(CurrentTextView.equals(tv_item5))
				  {
				  tv_item5.setText(listData.get(position).get("1").toString());
				  tv_item5.setTag(listData.get(position).get("2").toString());
				  }
				else
				  {
					CurrentTextView.setText(listData.get(position).get("1").toString());
				  }
                mylike_DrawerLayout.closeDrawers();		
			}
		});
	}

	@Override
	public void autoRun() {
	}
	
	/**
	 * Response body of the latest list request; written on a worker thread and read by mhandler
	 * case 1.
	 */
	public String Result;
	
	public Runnable runnable = new Runnable()
	{
		public void run() {
			// The envelope holds the device id from preferences, fixed client and request types,
			// the user id and the app version, with the cascade query as Condition.
			ClientInfo<Client_send> object = new ClientInfo<Client_send>();
			object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = UserBeans.getUserId();
			object.AppVersion = UserBeans.VersionName;

		    Client_send info = new Client_send();
			info.Xflag = "2";
			info.Flag = flag;
			info.BigName = BigName;
			
			object.Condition = info;
			
			// Blocking POST; the handler later treats an empty body as nothing to show.
			Result = HttpHelper.appandHttpUrl("api/GoodsCompar/CascadeGoodsCompar").PostInfo(object)
					.HttpRequest();
			mhandler.sendEmptyMessage(1);
		}
		
	};
	
	public Runnable runnable_factory = new Runnable()
	{
		public void run() {
			// Posts an empty string as the body; the reply is parsed the same way as the cascade
			// list.
			Result = HttpHelper.appandHttpUrl("api/GoodsCompar/GetOrginList").PostInfo("")
					.HttpRequest();
			mhandler.sendEmptyMessage(1);
		}
		
	};
	
	public Runnable addtionRunnable = new Runnable(){

		public void run() {
			ClientInfo<Client_additionfocus> object = new ClientInfo<Client_additionfocus>();
			Client_additionfocus info = new Client_additionfocus();
			// UserId here comes from preferences, while runnable takes it from UserBeans.
			info.UserId =  MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("UserId", "");
			info.CategoryName = tv_item1.getText().toString();
			info.MaterialName = tv_item2.getText().toString();
			info.SizeName = tv_item3.getText().toString();
			info.OrginName = tv_item4.getText().toString();
			info.CityName = tv_item5.getText().toString();
			// CityId comes from the tag, set at init from the cached location or by picking a city
			// row.
			info.CityId  = tv_item5.getTag().toString();
			// The cached location is also sent as the spare city, whatever city was chosen.
			info.SpareCityId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("Location_id", "");
			info.SpareCityName = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("Location", "");
			object.Condition = info;
			
			// Only the status code is kept; mhandler case 3 acts on it.
			errorCode = HttpHelper.appandHttpUrl("api/SpotGood/InsertGuanz").PostInfo(object).getStateCode();
			mhandler.sendEmptyMessage(3);
		}
		
	};
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and listData,
	 * which the worker threads leave alone.
	 */
	public Handler mhandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:  
				// An empty body means nothing to list, and the old rows stay.
				if (!Result.equals("")) {

					ObjectMapper mapper = new ObjectMapper();
					try {
						try {
							ReturnResult<String> p = mapper.readValue(Result,
									new TypeReference<ReturnResult<String>>() {
									});
							// Only a ResultCode of 1 replaces the rows; any other code, or a parse
							// failure caught below, leaves the list as it was.
							if (p.ResultCode == 1) {
								List<String> group = p.Item;
								if(listData.size() > 0)
								{
									// Removing the list from itself empties it before the new
									// names go in.
									listData.removeAll(listData); 
								}
								
								for (String index : group) 
								{
									HashMap<String, Object> map = new HashMap<String, Object>();
									// Each name becomes a row under key "1"; no id is stored, so
									// these rows never set a tag.
									map.put("1", index);
									listData.add(map);
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JsonParseException e) {
										
						}

					} catch (JsonMappingException e) {
								
					} catch (IOException e) {
								
					}

			}
				break;
				
			case 2:
				// Rows of another field's list carry no city id, so they go even when no cached
				// city list replaces them.
				listData.clear();
				adapter.notifyDataSetChanged();
				// Reads the city list cached under cityValue_json; an empty value leaves the
				// drawer empty.
				String temp = MySharedPreferences.getInstance(MyfocusActivity_children.this).GetSpObject().getString("cityValue_json","");
				if (!temp.equals("")) {

					ObjectMapper mapper = new ObjectMapper();
					try {
						try {
							ReturnResult<Home_location> p = mapper.readValue(temp,
									new TypeReference<ReturnResult<Home_location>>() {
									});
							if (p.ResultCode == 1) {
								if(listData.size() > 0)
								{
									listData.removeAll(listData); 
								}
								
								List<Home_location> group = p.Item;
								
								for (Home_location vb : group) 
								{
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("2", vb.CityId);
									map.put("1",vb.CityName);
									listData.add(map);
								}
								if(listData.size() > 0)
								{
									// The first parsed city is left out of the list; for example,
									// cached cities A, B, C show as B, C.
									listData.remove(0);
								}
								adapter.notifyDataSetChanged();
							}

						} catch (JsonParseException e) {
							
						}

					} catch (JsonMappingException e) {
						
					} catch (IOException e) {
						
					}

				}
				break;
				
			case 3:
				// A 200 ends the screen with RESULT_OK for the caller; any other code goes to
				// HttpStateError.handlerError.
				if(errorCode == 200)
				{
					Intent intent = new Intent();
					MyfocusActivity_children.this.setResult(RESULT_OK, intent);
					MyfocusActivity_children.this.finish();
				}else{
					HttpStateError.handlerError(getBaseContext(), errorCode);
				}
				break;
			}
		}
	};
}
