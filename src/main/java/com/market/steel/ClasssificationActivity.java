/*
 * Shows a paged list of spot-goods search results and lets the user narrow it with filter drawers,
 * a city popup and a keyword search screen. Filter values live in two sets of TextViews: the panel
 * fields (child1_*) that feed the requests, and the top-bar fields (item*_textview_*) that mirror
 * some of them. Options for a filter are fetched on a worker thread into the shared Result field,
 * then turned into listData by mhandler message 1. Results are loaded by onRefresh and onLoadMore,
 * which run searchRunnable or KeySearch on a worker thread; each stores its response in the same
 * Result field and posts message 2 to mHandler, which appends to listItems and updates paging.
 * indexPage, keywordMode, Key and Sort carry the query and paging state between refreshes, and the
 * views, popup and adapters built in init are used by every handler.
 */
package com.market.steel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.LayoutRipple;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Condition_RequestSearch;
import com.market.clientCondition.Condition_ResultSearch;
import com.market.returnResult.ReturnResult;
import com.market.tools.FrameActivity;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;
import com.markmao.pulltorefresh.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Screen hosting the search result list, the filter panel (drawer child 1), the option list
 * (drawer child 2) and the city popup; it also receives XListView pull-to-refresh and load-more
 * callbacks.
 */
public class ClasssificationActivity extends FrameActivity implements XListView.IXListViewListener {
	
	
	/**
	 * Shared inflater for both adapters and the city popup; init sets it before popwin and the
	 * adapters use it.
	 */
	public 		LayoutInflater inflater;
	/**
	 * Child 1 is the filter panel and child 2 is the option list, as the open and close calls
	 * below use them.
	 */
	public 		DrawerLayout mDrawerLayout;
	/**
	 * True while the option list was opened from the top bar, so that picking an option starts a
	 * new search at once; picks made from the panel wait for the panel's submit button instead.
	 */
	public boolean openInfront = false;
	/**
	 * Hint labels that ShowHints shows only while the matching top-bar field holds text.
	 */
	private TextView 				Item1_text_hint;
	private TextView 				Item2_text_hint;
	private TextView 				Item3_text_hint;
	private TextView 				Item4_text_hint;
	public static 	EditText 		MaterialName;
	public static 	EditText 		SizeName;
	public static	TextView 		CategoryName;
	public static 	TextView 		Area;
	/**
	 * Result list; its listener is this activity, so pulls and scrolls arrive at onRefresh and
	 * onLoadMore.
	 */
	public XListView listview_subClassification;
	/**
	 * One-based page number sent by both search runnables. It is static, so every instance of this
	 * activity shares it; each fresh search resets it to 1 and onLoadMore increments it.
	 */
	public static int indexPage = 1;
	private MyRecode_adapter adapter;
	/**
	 * Accumulates every page loaded so far; each page-1 search clears it before the request
	 * starts.
	 */
	private List<Condition_ResultSearch> listItems;
	/**
	 * Lets onWindowFocusChanged start a page-1 refresh; onActivityResult sets it to false and a
	 * parsed search response sets it back to true.
	 */
	public  boolean ReflashAutoRun = true;
	/**
	 * Base context stored in init, which flitersButton then uses to read preferences.
	 */
	public static Context Context;
	public String IntentExter;
	public String first_AreaId;
	public String first_CategoryName;
	/**
	 * Keyword returned by the search screen; only KeySearch sends it.
	 */
	public String Key ="";
	/** Set by a search-screen result, cleared by a filter search: pages and refreshes then use KeySearch. */
	private boolean keywordMode = false;
	/**
	 * Sort field sent with every search; nothing in this class sets it to any value other than
	 * "UnitPrice".
	 */
	private String Sort ="UnitPrice";
	/**
	 * City label in the top bar, kept in step with child1_City by every city pick.
	 */
	private TextView tv_city;
	public HashMap<String, String> first_map;
	public HashMap<String, Object> map;	
	/**
	 * Rows of the option list: display text under key "1", plus the city id under key "2" when
	 * cities are listed.
	 */
	private ArrayList<HashMap<String, Object>> listData;
	public  ArrayList<HashMap<String, String>> first_listItem_area;
	/**
	 * Rows of the city popup grid with CityId and CityName keys; popwin rebuilds it.
	 */
	private ArrayList<HashMap<String, String>> listItem_area = new ArrayList<HashMap<String, String>>(); //要GridView显示的数据 
	/**
	 * Top-bar mirrors of the panel fields; item4_textview_Warehouse mirrors the steel-mill panel
	 * field child1_Item5_SteelMill, not the warehouse.
	 */
	private TextView  item1_textview_CategoryName,item2_textview_MaterialName,item3_textview_SizeName,item4_textview_Warehouse;
	/**
	 * Panel filter fields read by the requests; child1_City shows the city name and its tag holds
	 * the city id that searches send.
	 */
	private TextView  child1_Item1_CategoryName,child1_Item2_MaterialName,child1_Item3_SizeName,child1_City,child1_Item5_SteelMill,child1_Item6_Warehouse;
	private Adapter_slideData 	mArrayadapter2;
	/**
	 * Top-bar field that an option pick is copied into and compared against for the check mark; it
	 * is null for the city and warehouse pickers, which have no top-bar mirror.
	 */
	private TextView  	currentInfrontText;
	private TextView	child2_title;
	private RelativeLayout searchBar;
	private View 		Menu;
	/**
	 * City popup, built once by popwin during init and shown by the city bar's click.
	 */
	private PopupWindow pwMyPopWindow;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classification);
		super.onCreate(savedInstanceState);
	}
	/**清楚二级筛选条件**/
	private void clear(int i,String filters) {
		// Acts only when filters is the literal "全部". Level i then clears that level's dependent
		// filters, and for case 0 the category as well, followed by ShowHints. For example,
		// clear(2, "全部") empties the size, steel-mill and warehouse panel fields and the size and
		// steel-mill top fields, but keeps category and material. No case touches the city.
		if (filters.equals("全部")) {
			switch (i) {
			// Case 0 is the only case that clears the category; every other case keeps it.
			case 0:
				child1_Item1_CategoryName.setText("");
				child1_Item2_MaterialName.setText("");
				child1_Item3_SizeName.setText("");
				child1_Item5_SteelMill.setText("");
				child1_Item6_Warehouse.setText("");
				
				item1_textview_CategoryName.setText("");
				item2_textview_MaterialName.setText("");
				item3_textview_SizeName.setText("");
				item4_textview_Warehouse.setText("");
				
				ShowHints();
				break;
			case 1:
				child1_Item2_MaterialName.setText("");
				child1_Item3_SizeName.setText("");
				child1_Item5_SteelMill.setText("");
				child1_Item6_Warehouse.setText("");
				
				item2_textview_MaterialName.setText("");
				item3_textview_SizeName.setText("");
				item4_textview_Warehouse.setText("");
				ShowHints();
				break;
			case 2:
				child1_Item3_SizeName.setText("");
				child1_Item5_SteelMill.setText("");
				child1_Item6_Warehouse.setText("");
				item3_textview_SizeName.setText("");
				item4_textview_Warehouse.setText("");
				ShowHints();
				break;
			// Case 3 clears the steel mill and warehouse; item4_textview_Warehouse is cleared
			// because it is the steel mill's top-bar mirror.
			case 3:
				
				child1_Item5_SteelMill.setText("");
				child1_Item6_Warehouse.setText("");
				item4_textview_Warehouse.setText("");
				ShowHints();
				break;
			case 4:
				
				child1_Item6_Warehouse.setText("");
				ShowHints();
				break;
			default:
				break;
			}
				
		
		}
		
		
	}
	//显示筛选值
	private void ShowHints(){
		// Each hint is shown when its top-bar text is not "" and hidden otherwise, so it tracks
		// whichever filters the last change left set.
		if (!item1_textview_CategoryName.getText().equals("")) {
			Item1_text_hint.setVisibility(View.VISIBLE);
		} else {
			Item1_text_hint.setVisibility(View.GONE);
		}
		if (!item2_textview_MaterialName.getText().equals("")) {
			Item2_text_hint.setVisibility(View.VISIBLE);
		} else {
			Item2_text_hint.setVisibility(View.GONE);
			
		}
		if (!item3_textview_SizeName.getText().equals("")) {
			Item3_text_hint.setVisibility(View.VISIBLE);
		} else {
			Item3_text_hint.setVisibility(View.GONE);
		}
		if (!item4_textview_Warehouse.getText().equals("")) {
			Item4_text_hint.setVisibility(View.VISIBLE);
		} else {
			Item4_text_hint.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Fallback city list in the response format, used when preferences hold no "cityValue_json".
	 */
	private  String Result_city ="{\"Item\":[{\"CityId\":\"00000000-0000-0000-0000-000000000000\",\"CityName\":\"全国\"},{\"CityId\":\"719351f4-5322-49c9-bdfa-1f0b7522893b\",\"CityName\":\"上海\"},{\"CityId\":\"8efdf249-c2c7-4a8f-a4b1-c78f07edc099\",\"CityName\":\"无锡\"},{\"CityId\":\"37ab099a-3e2a-444b-a8c9-dcd6d0c34752\",\"CityName\":\"乐从\"}],\"ResultCode\":1,\"Message\":null,\"Count\":0}";
	//选择城市弹窗
	private void popwin(){
		// The stored city list takes priority over the fallback; an empty stored string skips
		// parsing and leaves listItem_area as it was.
		String result = MySharedPreferences.getInstance(this).GetSpObject().getString("cityValue_json", Result_city);
		if(!result.equals("")){
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			@SuppressWarnings({ "deprecation", "unchecked" })
			ReturnResult<Home_location> p =objectMapper.readValue(result, new TypeReference<ReturnResult<Home_location>>(){});
			// Parse errors are swallowed, and a ResultCode other than 1 is ignored; in both cases
			// the grid shows whatever listItem_area already held, which is an empty list the first
			// time.
			if (p.ResultCode == 1) {
				listItem_area = new ArrayList<HashMap<String,String>>();
				List<Home_location> group = p.Item;
				    	for (Home_location index : group) {
				    		HashMap<String, String> map = new HashMap<String, String>();
				    		map.put("CityId", index.CityId);
				    		map.put("CityName", index.CityName);
				    		listItem_area.add(map);
				    	}
				    	
				    }
		}  catch (JsonParseException e) {
		} catch (JsonMappingException e) {
		} catch (IOException e) {
		}
				}

		
		
		// The popup is built here once, so cities stored after init only show in the grid on the
		// next start of this screen.
		Menu = inflater.inflate(R.layout.view_popwin_city, null);
		GridView gridView1 = (GridView)Menu.findViewById(R.id.gridView1);
		// The grid shows each row's CityName in tv_number; the CityId stays in listItem_area for
		// the click handler.
		SimpleAdapter adapter=new SimpleAdapter(getBaseContext(), listItem_area,
				R.layout.item_gridview,
				new String[]{"CityName","CityId"},
				new int[]{R.id.tv_number});
		gridView1.setAdapter(adapter);
		
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public  void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				    // A popup pick updates both city labels and the id tag, but starts no search;
				    // the new city applies at the next refresh or submit.
				    tv_city.setText(listItem_area.get(position).get("CityName").toString());
				    child1_City.setText(listItem_area.get(position).get("CityName").toString());
				    child1_City.setTag(listItem_area.get(position).get("CityId").toString());
				    pwMyPopWindow.dismiss();

		}});
		
		// Full-screen and focusable, so the popup takes touches and the back key while it is
		// shown.
		pwMyPopWindow = new PopupWindow(Menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setFocusable(true);
		// A non-null background is what lets outside touches and back dismiss the popup on older
		// platform releases.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		pwMyPopWindow.setOutsideTouchable(true);

		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				

			}
		});
	}

	@Override
	public void init() {
		// Context must be set before flitersButton, which reads preferences through it.
		Context = getBaseContext();
		getLayoutInflater();
		inflater = LayoutInflater.from(getBaseContext());
		
		listItems = new ArrayList<Condition_ResultSearch>();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
		
		// Order matters: flitersButton creates listData, mArrayadapter2 and the city views that
		// popwin's click handler writes to, and setupListView creates the adapter that post and
		// option picks notify.
		flitersButton();
		popwin();
		setupListView();
		// The empty click listener makes the panel background consume taps, so they do not reach
		// views under the drawer.
		LinearLayout child1_bg= (LinearLayout) findViewById(R.id.child1_bg);
		child1_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		searchBar = (RelativeLayout) findViewById(R.id.searchBar);
		searchBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				clear(0, "");
					// Opens the search screen with the current city name and id; its result
					// returns to onActivityResult with request code 3.
					Intent intent = new Intent(ClasssificationActivity.this,SearchActivity.class);
					intent.putExtra("city", child1_City.getText().toString());
					intent.putExtra("city_id", child1_City.getTag().toString());
					startActivityForResult(intent, 3);
			}
		});
		// A static flag set elsewhere asks this start to take its filters from intent extras
		// instead of the stored defaults; the orginname extra fills both the steel-mill field and
		// its top-bar mirror.
		if (UserBeans.condition) {
			Intent intent = getIntent();
			child1_Item1_CategoryName.setText(intent.getStringExtra("category"));
			child1_Item2_MaterialName.setText(intent.getStringExtra("material"));
			child1_Item3_SizeName.setText(intent.getStringExtra("size"));
			child1_City.setText(intent.getStringExtra("location"));
			child1_City.setTag(intent.getStringExtra("location_id"));
			tv_city.setText(intent.getStringExtra("location"));

			child1_Item5_SteelMill.setText(intent.getStringExtra("orginname"));
			item1_textview_CategoryName.setText(intent.getStringExtra("category"));
			item2_textview_MaterialName.setText(intent.getStringExtra("material"));
			item3_textview_SizeName.setText(intent.getStringExtra("size"));
			item4_textview_Warehouse.setText(intent.getStringExtra("orginname"));
			ShowHints();
			// Read once: a later start without these extras uses the stored filters.
			UserBeans.condition = false;
			



		}
		
	}
	
	
	/**
	 * Finds the filter views, seeds them from preferences, and wires every top-bar, panel and
	 * option-list click; it must run before anything touches listData, mArrayadapter2 or the
	 * child1_* fields.
	 */
	public void flitersButton(){

        
		LayoutRipple Item1 = (LayoutRipple) findViewById(R.id.Item1);
		LayoutRipple Item2 = (LayoutRipple) findViewById(R.id.Item2);
		LayoutRipple Item3 = (LayoutRipple) findViewById(R.id.Item3);
		LayoutRipple Item4 = (LayoutRipple) findViewById(R.id.Item4); 
		final LayoutRipple lr_city = (LayoutRipple) findViewById(R.id.lr_city);
		item1_textview_CategoryName = (TextView) findViewById(R.id.Item1_text);
		item2_textview_MaterialName = (TextView) findViewById(R.id.Item2_text);
		item3_textview_SizeName = (TextView) findViewById(R.id.Item3_text);
		item4_textview_Warehouse = (TextView) findViewById(R.id.Item4_text);
		Item1_text_hint = (TextView) findViewById(R.id.Item1_text_hint);
		Item2_text_hint = (TextView) findViewById(R.id.Item2_text_hint);
		Item3_text_hint = (TextView) findViewById(R.id.Item3_text_hint);
		Item4_text_hint = (TextView) findViewById(R.id.Item4_text_hint);
		
		tv_city  = (TextView) findViewById(R.id.tv_city);
		// Seeded from the same "Location" preference as child1_City further down, so both labels
		// start equal.
		tv_city.setText(MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("Location", "上海"));
		 
		lr_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				pwMyPopWindow.showAsDropDown(lr_city);

			}
		});
		// Top-bar category: fetches options with flag "1" and marks the pick for an immediate
		// search.
		Item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openInfront = true;
				// The old options are cleared and the list redrawn before the drawer opens, so it
				// stays empty until mhandler fills it.
				listData.clear();
				mArrayadapter2.notifyDataSetChanged();
				child2_title.setText("选择品名");
				currentTextView = child1_Item1_CategoryName;
				currentInfrontText= item1_textview_CategoryName;
				// Lower levels are cleared only when the current category is the "全部" marker.
				clear(1,item1_textview_CategoryName.getText().toString());
				Thread thread = new Thread(mclass);
				thread.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
			}
		});
		// Top-bar material: fetches options with flag "2" for the current category.
		Item2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openInfront = true;
							listData.clear();
							mArrayadapter2.notifyDataSetChanged();
							child2_title.setText("选择材质");
							clear(2,item2_textview_MaterialName.getText().toString());
							currentTextView = child1_Item2_MaterialName;
							currentInfrontText= item2_textview_MaterialName;
							Thread thread2 = new Thread(mClassRunnable);
							thread2.start();
							mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
						}
					});

		// Top-bar size: fetches options with flag "3" for the current category.
		Item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openInfront = true;
				listData.clear();
				mArrayadapter2.notifyDataSetChanged();
				child2_title.setText("选择规格");
				clear(3,item3_textview_SizeName.getText().toString());
				currentTextView = child1_Item3_SizeName;
				currentInfrontText= item3_textview_SizeName;
				Thread thread3 = new Thread(mClassRunnable2);
				thread3.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
			}
		});
		
		
		// Top-bar steel mill: the pick goes to child1_Item5_SteelMill, mirrored in
		// item4_textview_Warehouse, with options fetched using flag "4".
		Item4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openInfront = true;
				listData.clear();
				mArrayadapter2.notifyDataSetChanged();
				child2_title.setText("选择钢厂");
				clear(4,item4_textview_Warehouse.getText().toString());
				currentTextView =  child1_Item5_SteelMill;
				currentInfrontText= item4_textview_Warehouse;
				Thread thread4 = new Thread(runnable_factory);
				thread4.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));

			}
		});

		//二级
		child1_Item1_CategoryName = (TextView) findViewById(R.id.child1_Item1_textview);
		// The panel fields are looked up here, after the listeners above are registered; those
		// listeners only read the fields on a later click, by which point they are set.
		child1_Item2_MaterialName = (TextView) findViewById(R.id.child1_Item2_textview);
		child1_Item3_SizeName = (TextView) findViewById(R.id.child1_Item3_textview);
		child1_City = (TextView) findViewById(R.id.child1_Item4_textview);
		child1_Item5_SteelMill = (TextView) findViewById(R.id.child1_Item5_textview);
		child1_Item6_Warehouse = (TextView) findViewById(R.id.child1_Item6_textview);	
		// Category starts from the stored preference, while material, size, steel mill and
		// warehouse start empty.
		String category = MySharedPreferences.getInstance(Context).GetSpObject().getString("Category", "热轧卷");
		child1_Item1_CategoryName.setText(category);
		item1_textview_CategoryName.setText(category);
		
		child1_Item2_MaterialName.setText("");
		child1_Item3_SizeName.setText("");
		
		child1_City.setText(MySharedPreferences.getInstance(Context).GetSpObject().getString("Location", "上海"));
		// The stored city id becomes child1_City's tag, which both search runnables send as
		// CityId.
		child1_City.setTag(MySharedPreferences.getInstance(Context).GetSpObject().getString("Location_id", "719351f4-5322-49c9-bdfa-1f0b7522893b"));
		child1_Item5_SteelMill.setText("");
		child1_Item6_Warehouse.setText("");
		ShowHints();
		
		child2_title = (TextView) findViewById(R.id.child2_title);
		
		ButtonRectangle clern = (ButtonRectangle) findViewById(R.id.cleanAll);
		// Clear-all passes the marker, so every level filter is emptied; the city is kept.
		clern.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clear(0, "全部");
			}
		});
		
		LayoutRipple child1_cancel = (LayoutRipple) findViewById(R.id.child1_cancel);
		child1_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the drawer at the right edge, which is the filter panel.
				mDrawerLayout.closeDrawer(Gravity.RIGHT);	
			}
		});
		
		LayoutRipple child2_cancel = (LayoutRipple) findViewById(R.id.child2_cancel);
		child2_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mDrawerLayout.getChildAt(2));

				
			}
		});
		
		LayoutRipple child1_submit = (LayoutRipple) findViewById(R.id.child1_submit);
		// Panel submit runs a fresh filter search through post and then closes the panel.
		child1_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				post();
				mDrawerLayout.closeDrawer(Gravity.RIGHT);				
			}
		});
		
		LayoutRipple child2_submit = (LayoutRipple) findViewById(R.id.child2_submit);
		child2_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mDrawerLayout.getChildAt(2));				
			}
		});
		
		LayoutRipple submit_filters = (LayoutRipple) findViewById(R.id.submit_filters);
		submit_filters.setRippleSpeed(20);
		submit_filters.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the filter panel (drawer child 1).
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(1));
			}
		});	
		
		
		LayoutRipple child1_Item1 = (LayoutRipple) findViewById(R.id.child1_Item1);
		child1_Item1.setRippleSpeed(100);
		// Panel pickers work like the top-bar ones, but do not set openInfront, so no search
		// starts until the panel is submitted.
		child1_Item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				child2_title.setText("选择品名");
				currentTextView = child1_Item1_CategoryName;
				currentInfrontText= item1_textview_CategoryName;
				clear(1,child1_Item1_CategoryName.getText().toString());
				Thread thread = new Thread(mclass);
				thread.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
			}
		});
		
		LayoutRipple child1_Item2 = (LayoutRipple) findViewById(R.id.child1_Item2);
		child1_Item2.setRippleSpeed(100);
		child1_Item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				child2_title.setText("选择材质");			
				clear(2,child1_Item2_MaterialName.getText().toString());
				currentTextView = child1_Item2_MaterialName;
				currentInfrontText= item2_textview_MaterialName;
				Thread thread2 = new Thread(mClassRunnable);
				thread2.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
			}
		});
		
		LayoutRipple child1_Item3 = (LayoutRipple) findViewById(R.id.child1_Item3);
		child1_Item3.setRippleSpeed(100);
		child1_Item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				child2_title.setText("选择规格");
				clear(3,child1_Item3_SizeName.getText().toString());
				currentTextView = child1_Item3_SizeName;
				currentInfrontText= item3_textview_SizeName;
				Thread thread3 = new Thread(mClassRunnable2);
				thread3.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
			}
		});
		
		LayoutRipple child1_Item4 = (LayoutRipple) findViewById(R.id.child1_Item4);
		child1_Item4.setRippleSpeed(100);
		// City picker: no request is made; mhandler message 2 fills the list from the stored city
		// JSON. The warehouse pick is cleared, and currentInfrontText is null, so no check mark is
		// shown.
		child1_Item4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				child1_Item6_Warehouse.setText("");
				child2_title.setText("选择城市");
				currentTextView = child1_City;
				currentInfrontText= null;
				mhandler.sendEmptyMessage(2);
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));
			}
		});
		
		LayoutRipple child1_Item5 = (LayoutRipple) findViewById(R.id.child1_Item5);
		child1_Item5.setRippleSpeed(100);
		child1_Item5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clear(4,child1_Item5_SteelMill.getText().toString());
				child2_title.setText("选择钢厂");
				currentTextView = child1_Item5_SteelMill;		
				currentInfrontText= item4_textview_Warehouse;
				Thread thread4 = new Thread(runnable_factory);
				thread4.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));

	
			}
		});
		
		LayoutRipple child1_Item6 = (LayoutRipple) findViewById(R.id.child1_Item6);
		child1_Item6.setRippleSpeed(100);
		// Warehouse picker: options are fetched with flag "5" using category, material, size and
		// steel mill; there is no top-bar mirror.
		child1_Item6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				child2_title.setText("选择仓库");
				currentTextView = child1_Item6_Warehouse;
				currentInfrontText= null;
				Thread thread5 = new Thread(runnable_warehouse);
				thread5.start();
				mDrawerLayout.openDrawer(mDrawerLayout.getChildAt(2));

				
				
			}
		});
		
		ListView slide = (ListView) findViewById(R.id.listView_class);
		// listData and its adapter are created only here, so any click that clears listData
		// depends on this method having run.
		listData = new ArrayList<HashMap<String, Object>>();
		mArrayadapter2 = new Adapter_slideData();
	
		slide.setAdapter(mArrayadapter2);
		
	
		slide.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				// A city pick writes the name to both city labels and the id from key "2" to the
				// tag; other picks write key "1" to the panel field and to its top-bar mirror.
				if (currentTextView.equals(child1_City)) {			
					child1_City.setText(listData.get(position).get("1").toString());
					child1_City.setTag(listData.get(position).get("2").toString());
					tv_city.setText(listData.get(position).get("1").toString());
					openInfront = false;
					if (currentInfrontText != null) {
					currentInfrontText.setText(listData.get(position).get("1").toString());
					}
				}else {
					
					
					if (currentInfrontText != null) {
						currentInfrontText.setText(listData.get(position).get("1").toString());
					}
					currentTextView.setText(listData.get(position).get("1").toString());
				}
					
			mDrawerLayout.closeDrawer(mDrawerLayout.getChildAt(2));
				
				
				// Only a pick from the top bar resets to page 1, clears the results and refreshes
				// with the filter search.
				if (openInfront == true){
					keywordMode = false;
					listview_subClassification.autoRefresh();
					Sort = "UnitPrice";
					indexPage = 1;
					listItems.clear();
					adapter.notifyDataSetChanged();
					openInfront = false;
				}
				// Runs after every pick, so the hints match the top-bar fields.
				ShowHints();
			}
		});
	
		
		
		
	}
	
	/**
	 * Option request with flag "1" and the category; the raw response goes to the shared Result
	 * field, and message 1 asks mhandler to parse it.
	 */
	private Runnable mclass = new Runnable() {
		
		
		@Override
		public void run() {
			ClientInfo<mClient_V323> object = new ClientInfo<mClient_V323>();
			
			mClient_V323 info = new mClient_V323();
			
			info.Flag = "1";
			info.CategoryName = child1_Item1_CategoryName.getText().toString();
			
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/GoodsCompar/MatchCtoMtoS").PostInfo(object).HttpRequest();
			mhandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Same request with flag "2"; the server receives only the category.
	 */
	private Runnable mClassRunnable = new Runnable() {
		
		
		@Override
		public void run() {
			ClientInfo<mClient_V323> object = new ClientInfo<mClient_V323>();
			
			mClient_V323 info = new mClient_V323();
			
			info.Flag = "2";
			info.CategoryName = child1_Item1_CategoryName.getText().toString();
			
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/GoodsCompar/MatchCtoMtoS").PostInfo(object).HttpRequest();
			mhandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Same request with flag "3"; the server receives only the category.
	 */
	private Runnable mClassRunnable2 = new Runnable() {
		
		
		@Override
		public void run() {
			ClientInfo<mClient_V323> object = new ClientInfo<mClient_V323>();
			
			mClient_V323 info = new mClient_V323();
			
			info.Flag = "3";
			info.CategoryName = child1_Item1_CategoryName.getText().toString();
			
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/GoodsCompar/MatchCtoMtoS").PostInfo(object).HttpRequest();
			mhandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Same request with flag "4", sending category, material and size.
	 */
	public Runnable runnable_factory = new Runnable() {
		
		
		@Override
		public void run() {
			ClientInfo<mClient_V323> object = new ClientInfo<mClient_V323>();
			
			mClient_V323 info = new mClient_V323();
			
			info.Flag = "4";
			info.CategoryName = child1_Item1_CategoryName.getText().toString();
			info.MaterialName = child1_Item2_MaterialName.getText().toString();
			info.SizeName = child1_Item3_SizeName.getText().toString();
			
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/GoodsCompar/MatchCtoMtoS").PostInfo(object).HttpRequest();
			mhandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Same request with flag "5", sending category, material, size and steel mill.
	 */
	public Runnable runnable_warehouse = new Runnable() {
		
		
		@Override
		public void run() {
			ClientInfo<mClient_V323> object = new ClientInfo<mClient_V323>();
			
			mClient_V323 info = new mClient_V323();
			
			info.Flag = "5";
			info.CategoryName = child1_Item1_CategoryName.getText().toString();
			info.MaterialName = child1_Item2_MaterialName.getText().toString();
			info.SizeName = child1_Item3_SizeName.getText().toString();
			info.SteelMill = child1_Item5_SteelMill.getText().toString();
			
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/GoodsCompar/MatchCtoMtoS").PostInfo(object).HttpRequest();
			mhandler.sendEmptyMessage(1);
		}
	};
	
	
	
	/**
	 * Raw response text shared by the option requests and the result searches; each handler parses
	 * whatever value is current when its message arrives.
	 */
	private String Result;
	/**
	 * Panel field that the next option pick is written into.
	 */
	private TextView currentTextView;	
	/**
	 * Runs on the main thread and fills the option list, either from Result (message 1) or from
	 * the stored city JSON (message 2).
	 */
	public Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			
			switch (msg.what) {
			case 1:
				// The list is emptied before the status check, so a failed or unparsable response
				// leaves the option list blank.
				if (listData.size() > 0) {
					listData.removeAll(listData);
				}
				mArrayadapter2.notifyDataSetChanged();
				if (HttpStateError.handlerStringStateCode(getBaseContext(), Result)) {
					ObjectMapper objectMapper = new ObjectMapper();
					try {
						@SuppressWarnings("deprecation")
						ReturnResult<String> p =objectMapper.readValue(Result, new TypeReference<ReturnResult<String>>(){});
						
						// Each returned string becomes one row under key "1"; a ResultCode other
						// than 1 leaves the list empty.
						if (p.ResultCode == 1) {	
						    	List<String> group = p.Item;
						    	if (listData.size() > 0) {
									listData.removeAll(listData);
								}
						    	for (String index : group) {
						    		HashMap<String, Object> map2 = new HashMap<String, Object>();
						    		map2.put("1", index);
						    		listData.add(map2);
		
						    	}
						    	mArrayadapter2.notifyDataSetChanged();
						}
				} catch (JsonParseException e) {
				} catch (JsonMappingException e) {
				} catch (IOException e) {
				}
				}
				break;
			case 2:
				// With no stored city JSON, nothing is loaded and listData keeps its earlier rows.
				String cityJson = MySharedPreferences.getInstance(ClasssificationActivity.this).GetSpObject().getString("cityValue_json", "");
				if (!cityJson.equals("")) {
					ObjectMapper objectMapper = new ObjectMapper();
					try {
						@SuppressWarnings("deprecation")
						ReturnResult<Home_location> p =objectMapper.readValue(cityJson, new TypeReference<ReturnResult<Home_location>>(){});
						
						if (p.ResultCode == 1) {
							if (listData.size() > 0) {
								listData.removeAll(listData);
							}
						    	List<Home_location> group = p.Item;
						    	for (Home_location index : group) {
						    		HashMap<String, Object> map = new HashMap<String, Object>();
	
						    		// Key "2" carries the city id that the pick handler writes to
						    		// child1_City's tag.
						    		map.put("2", index.CityId);
						    		map.put("1", index.CityName);
		
						    		listData.add(map);
						    	}
						    	mArrayadapter2.notifyDataSetChanged();
						}
					}  catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				
				break;
			}
		};
	};
	//二级筛选数据适配器
		class Adapter_slideData extends BaseAdapter{

			@Override
			public int getCount() {
				return listData.size();
			}
	
			@Override
			public Object getItem(int position) {
				return listData.get(position);
			}
	
			@Override
			public long getItemId(int position) {
				return position;
			}
	
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				ViewHodle mHodle;
				// Reuses recycled rows through their tag holder, so each view is inflated only
				// once.
				if (convertView == null) {
					mHodle = new ViewHodle();
					convertView = inflater.inflate(R.layout.listitem_city, null);
					mHodle.tv_mycity = (TextView) convertView.findViewById(R.id.tv_mycity);
					mHodle.iv_current = (ImageView) convertView.findViewById(R.id.iv_current);
					convertView.setTag(mHodle);
				}else {
					mHodle = (ViewHodle) convertView.getTag();
				}
				
				try {
					mHodle.tv_mycity.setText(listData.get(position).get("1").toString());
				} catch (Exception e) {
					
				}
				
				// The check mark shows only when a top-bar mirror exists and its text equals this
				// row's text; otherwise it is hidden, which also resets recycled rows.
				if (currentInfrontText != null
						&& currentInfrontText.getText().toString().equals(listData.get(position).get("1").toString())) {
					mHodle.iv_current.setVisibility(View.VISIBLE);
				}else {
					mHodle.iv_current.setVisibility(View.GONE);
	
				}
	
				
				return convertView;
			}
			class ViewHodle{
				TextView tv_mycity;
				ImageView iv_current;
			}
	
		}
	//按键重新
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes the option list first, then the filter panel; with neither drawer open
			// it finishes the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK 
					&& !mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(1))
					&& mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(2))) {
				mDrawerLayout.closeDrawer(mDrawerLayout.getChildAt(2));
			}else if (keyCode == KeyEvent.KEYCODE_BACK 
					&& mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(1))
					&& mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(2))) {
				mDrawerLayout.closeDrawer(mDrawerLayout.getChildAt(2));
			}else if (keyCode == KeyEvent.KEYCODE_BACK 
					&& mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(1))
					&& !mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(2))) {
				mDrawerLayout.closeDrawer(mDrawerLayout.getChildAt(1));
			}else if (keyCode == KeyEvent.KEYCODE_BACK
					&& !mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(1))
					&& !mDrawerLayout.isDrawerOpen(mDrawerLayout.getChildAt(2))) {
				
				// Returns RESULT_OK to the caller, finishes, and calls MyActivityManager's exit
				// before passing the key on.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				MyActivityManager.getInstance().exit();
				return super.onKeyDown(keyCode, event);
			}
			// The drawer-closing branches, and every key other than back, return false here.
			return false;
		}
	
	/**
	 * Holder for the views of one result row.
	 */
	class Viewhover{
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView price;
		ImageView Sale;
		
	}
	/**
	 * Renders listItems; each row's colours and click action depend on its Stamp.
	 */
	class MyRecode_adapter extends BaseAdapter{
		private int[] colors;
		public MyRecode_adapter() {
			 // Row backgrounds alternate between these two colour resources by position.
			 colors = new int[] { R.color.Recode_gray, R.color.White };  
		}
		@Override
		public View getView(final int position, View converView, ViewGroup arg2) {
			final Viewhover hover;
			if (converView==null) {
				hover = new Viewhover();
				converView = inflater.inflate(R.layout.listitem_subclassification,null);
				hover.tv1 = (TextView) converView.findViewById(R.id.class_item1);
				hover.tv2 = (TextView) converView.findViewById(R.id.class_item2);
				hover.tv3 = (TextView) converView.findViewById(R.id.class_item3);
				hover.tv4 = (TextView) converView.findViewById(R.id.class_item4);
				hover.price = (TextView) converView.findViewById(R.id.class_item5);
				hover.Sale = (ImageView) converView.findViewById(R.id.imageView3);

				converView.setTag(hover);
			}else {
				hover = (Viewhover) converView.getTag();

			}
		
			// Columns show size, material, steel mill, warehouse and unit price, in that order.
			hover.tv1.setText(listItems.get(position).SizeName);
			hover.tv2.setText(listItems.get(position).MaterialName);
			hover.tv3.setText(listItems.get(position).SteelMill);
			hover.tv4.setText(listItems.get(position).Warehouse);
			hover.price.setText(listItems.get(position).UnitPrice);

			// "Sale" rows get dark text, a red price and a click that opens the detail screen.
			if (listItems.get(position).Stamp.equals("Sale")) {
				hover.tv1.setTextColor(Color.parseColor("#5a5a5a"));
				hover.tv2.setTextColor(Color.parseColor("#5a5a5a"));
				hover.tv3.setTextColor(Color.parseColor("#5a5a5a"));
				hover.tv4.setTextColor(Color.parseColor("#5a5a5a"));
				hover.price.setTextColor(Color.parseColor("#fe0002"));
				converView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The activity is registered with MyActivityManager before leaving, which
						// is the same manager whose exit the back paths call.
						MyActivityManager.getInstance().addActivity(ClasssificationActivity.this);
						// A static flag chooses between the two detail screens; both receive the
						// same extras.
						if (UserBeans.IsActivity) {
							Intent intent = new Intent(ClasssificationActivity.this,SubClassification_info2.class);
							intent.putExtra("7",listItems.get(position).CompanyName);
							intent.putExtra("8",listItems.get(position).NickName);
							intent.putExtra("9",listItems.get(position).Telephone);
							intent.putExtra("10",listItems.get(position).CompanyAddress);
							intent.putExtra("11",listItems.get(position).Warehouse);
							try {
								intent.putExtra("12",listItems.get(position).Address);
							} catch (Exception e) {
								
							}
							intent.putExtra("CityName",listItems.get(position).CityName);
							intent.putExtra("CityId", listItems.get(position).CityId);
							intent.putExtra("ID", listItems.get(position).SpotGoodGroupId);
							startActivity(intent);
						}else {
							Intent intent = new Intent(ClasssificationActivity.this,SubClassification_info.class);
							intent.putExtra("7",listItems.get(position).CompanyName);
							intent.putExtra("8",listItems.get(position).NickName);
							intent.putExtra("9",listItems.get(position).Telephone);
							intent.putExtra("10",listItems.get(position).CompanyAddress);
							intent.putExtra("11",listItems.get(position).Warehouse);
							try {
								intent.putExtra("12",listItems.get(position).Address);
							} catch (Exception e) {
								
							}
							intent.putExtra("CityName",listItems.get(position).CityName);
							intent.putExtra("CityId", listItems.get(position).CityId);
							intent.putExtra("ID", listItems.get(position).SpotGoodGroupId);
							startActivity(intent);
						}
					}
				});
			}
			// "Soldout" rows are greyed out, and a click only shows a toast.
			if (listItems.get(position).Stamp.equals("Soldout")){
				Log.e("","状态 售馨");
				hover.tv1.setTextColor(Color.parseColor("#afafaf"));
				hover.tv2.setTextColor(Color.parseColor("#afafaf"));
				hover.tv3.setTextColor(Color.parseColor("#afafaf"));
				hover.tv4.setTextColor(Color.parseColor("#afafaf"));
				hover.price.setTextColor(Color.parseColor("#afafaf"));
				
				converView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Toast.makeText(getBaseContext(), "已售馨", Toast.LENGTH_SHORT).show();
					}
				});
			}
			// "Close" rows are greyed out, and a click shows a toast giving the trading hours.
			if (listItems.get(position).Stamp.equals("Close")){
				Log.e("","状态 关闭");
				hover.tv1.setTextColor(Color.parseColor("#afafaf"));
				hover.tv2.setTextColor(Color.parseColor("#afafaf"));
				hover.tv3.setTextColor(Color.parseColor("#afafaf"));
				hover.tv4.setTextColor(Color.parseColor("#afafaf"));
				hover.price.setTextColor(Color.parseColor("#afafaf"));
				
				converView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Toast.makeText(getBaseContext(), "已闭市请等待开盘 9：00 - 17：30", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			// The sale badge follows IsSlae independently of Stamp.
			if (listItems.get(position).IsSlae) {
				hover.Sale.setVisibility(View.VISIBLE);
			}else {
				hover.Sale.setVisibility(View.GONE);
			}
			
			// For example, position 4 gives 4 % 2 = 0, a Recode_gray background, and position 5
			// gives White.
			int colorPos = position % colors.length;
	        converView.setBackgroundResource(colors[colorPos]);
			
			return converView;
		}
		
		@Override
		public int getCount() {
			return listItems.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return listItems.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

	}
	
	@Override
	public void buttons() {
		
	}
	@Override
	public void titleBar() {	
		// Only the title bar needs setup; the other FrameActivity hooks here are empty.
		setupTitleBar();
		
	}
	@Override
	public void mainBody() {
		
	}
	@Override
	public void autoRun() {
		
	}	
	/**
	 * The title-bar back button ends the screen the same way as the back key with no drawer open,
	 * but without passing on a key event.
	 */
	public void setupTitleBar(){
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back); 
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				MyActivityManager.getInstance().exit();
			}
		});
	}
	public void post(){
		// Filter-panel search: it leaves keyword mode and starts again from page 1 with an empty
		// list.
		keywordMode = false;
		indexPage = 1;
		listItems.clear();
		adapter.notifyDataSetChanged();
		listview_subClassification.autoRefresh();


	}
	public void setupListView(){
		try{
				 listview_subClassification = (XListView)findViewById(R.id.listview_subClassification);
				         
				 // Load-more starts disabled, and mHandler enables it once a full page arrives.
				 listview_subClassification.setPullRefreshEnable(true);
				 listview_subClassification.setPullLoadEnable(false);
				 listview_subClassification.setAutoLoadEnable(true);
				 listview_subClassification.setXListViewListener(this);

				 adapter = new MyRecode_adapter();
				 listview_subClassification.setAdapter(adapter);

		}catch(Exception e){
					
				 
		}
		
		
		

	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (ReflashAutoRun) {
				listview_subClassification.autoRefresh();
			}
		}
	}
	@Override
	public void onRefresh() {
		// Every refresh restarts at page 1 with an empty list, and disables load-more until the
		// response shows a full page.
		indexPage = 1;
		listItems.clear();
		adapter.notifyDataSetChanged();
		listview_subClassification.setPullLoadEnable(false);
		// The panel filters go through searchRunnable; after a search-screen result (keywordMode)
		// only the city and Key go through KeySearch, until a filter search clears it.
		if (!keywordMode) {
			Log.e("","使用的searchRunnable");
			Thread mThread = new Thread(searchRunnable);
			mThread.start();
		}else {
			Log.e("","使用的KeySearch");
			Thread mThread = new Thread(KeySearch);
			mThread.start();
		}
	}
	@Override
	public void onLoadMore() {
		// Later pages come from the same request that filled page 1.
		indexPage++;//第几页
		Thread mThread = new Thread(keywordMode ? KeySearch : searchRunnable);
		mThread.start();
	}
	private void onLoad() {
		// Stops both the pull-to-refresh and load-more indicators, whichever one is running.
		listview_subClassification.stopRefresh();
		listview_subClassification.stopLoadMore();
	}
	
	/**
	 * Filter search that sends every panel field, the current page and the sort; mHandler message
	 * 2 processes its response.
	 */
	private Runnable searchRunnable = new Runnable() {
		
		@Override
		public void run() {
			ClientInfo<Condition_RequestSearch> objectInfo = new ClientInfo<Condition_RequestSearch>();
			objectInfo.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			objectInfo.ClientType = 1;
			objectInfo.RequestType = 2;
			objectInfo.UserId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("UserId", "00000000-0000-0000-0000-000000000000");
			objectInfo.AppVersion =  MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("VersionName", "0");
			Condition_RequestSearch SearchInfo = new Condition_RequestSearch();
			SearchInfo.CategoryName = child1_Item1_CategoryName.getText().toString();
			SearchInfo.MaterialName = child1_Item2_MaterialName.getText().toString();
			// Only the size is trimmed before it is sent.
			SearchInfo.SizeName =  child1_Item3_SizeName.getText().toString().trim();
			// child1_City's tag must be non-null here, because toString is called on it.
			SearchInfo.CityId = child1_City.getTag().toString();
			SearchInfo.SteelMill = child1_Item5_SteelMill.getText().toString();
			SearchInfo.Warehouse = child1_Item6_Warehouse.getText().toString();
			SearchInfo.page = indexPage;
			SearchInfo.AreaValue = "1";
			SearchInfo.Flag = 2;
			SearchInfo.Sort = Sort;
			objectInfo.Condition = SearchInfo;						
			Result = HttpHelper.appandHttpUrl("api/SpotGood/GetSpotGoodGroupforApp").PostInfo(objectInfo).HttpRequest();
			mHandler.sendEmptyMessage(2);

		}
	};
	
	/**
	 * Keyword search that sends the panel filters as empty strings; only city, page, sort and Key
	 * come from this screen.
	 */
	public Runnable KeySearch = new Runnable() {

		@Override
		public void run() {
			ClientInfo<Condition_RequestSearch> objectInfo = new ClientInfo<Condition_RequestSearch>();
			objectInfo.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			objectInfo.ClientType = 1;
			objectInfo.RequestType = 2;
			objectInfo.UserId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("UserId", "00000000-0000-0000-0000-000000000000");
			objectInfo.AppVersion =  MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("VersionName", "0");	
			Condition_RequestSearch SearchInfo = new Condition_RequestSearch();
			SearchInfo.CategoryName = "";
			SearchInfo.MaterialName = "";
			SearchInfo.SizeName =  "";
			SearchInfo.CityId = child1_City.getTag().toString();
			SearchInfo.SteelMill = "";
			SearchInfo.Warehouse = "";
			SearchInfo.page = indexPage;
			SearchInfo.AreaValue = "1";
			SearchInfo.Flag = 2;
			SearchInfo.Sort = Sort;
			SearchInfo.Key = Key;
			objectInfo.Condition = SearchInfo;			
			Result = HttpHelper.appandHttpUrl("api/SpotGood/GetSpotGoodGroupforApp").PostInfo(objectInfo).HttpRequest();
			mHandler.sendEmptyMessage(2);		
		}
	};
	
	/**
	 * Parses a search response on the main thread and appends it to the result list.
	 */
	public Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case 2:
					// A response that fails the status check only stops the indicators; the list
					// and ReflashAutoRun stay as they were.
					if (HttpStateError.handlerStringStateCode(getBaseContext(), Result)) {
						ObjectMapper objectMapper = new ObjectMapper();
						
						try {
							@SuppressWarnings("deprecation")
							ReturnResult<Condition_ResultSearch> p =objectMapper.readValue(Result, new TypeReference<ReturnResult<Condition_ResultSearch>>(){});
							if (p.ResultCode == 1) {		
								// The response's Message field is stored in UserBeans.marketFlag
								// before the items are added.
								UserBeans.marketFlag = p.Message;
								listItems.addAll(p.Item);
								
								Log.e("","count "+ listItems.size());
								// A page with fewer than 15 items is taken as the last: for
								// example, 12 items disables load-more, while 15 items enables it,
								// so that the next onLoadMore fetches the following page.
								if (p.Item.equals("") || p.Item.size() < 15) {
									listview_subClassification.setPullLoadEnable(false);

								}else{
									listview_subClassification.setPullLoadEnable(true);
								}
							}
							// Runs on the success and parse paths alike, so the indicators stop
							// even when ResultCode is not 1.
							onLoad();
							adapter.notifyDataSetChanged();
							ReflashAutoRun = true;
						} catch (JsonParseException e) {
							
						} catch (JsonMappingException e) {
							
						} catch (IOException e) {
							
						}
						break;
					}
					onLoad();
					break;						
				}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the search screen (request code 3) is handled.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			// All level filters are wiped first; then the returned keyword, city and size are
			// applied.
			clear(0, "全部");
			Key = data.getExtras().getString("key");
			child1_City.setText(data.getExtras().getString("city"));
			child1_City.setTag(data.getExtras().getString("city_id"));
			tv_city.setText(data.getExtras().getString("city"));
			// The size is displayed, but KeySearch sends SizeName as an empty string.
			child1_Item3_SizeName.setText(data.getExtras().getString("size"));
			item3_textview_SizeName.setText(data.getExtras().getString("size"));
			// keywordMode sends this refresh, later pages and refreshes through KeySearch.
			// ReflashAutoRun keeps onWindowFocusChanged from asking for a refresh until a response
			// resets it.
			ReflashAutoRun = false;
			keywordMode = true;
			listview_subClassification.autoRefresh();
			
		}
	}

	
}
