/*
 * Hosts the app's bottom navigation of four tabs (home, customer service, cart, user) in a
 * FragmentTabHost and keeps the cart badge up to date. onCreate loads the stored user and device
 * ids into UserBeans, resumes JPush and sets its alias, then builds the tabs. onStart checks for
 * an update and, when the stored login state is true, fetches the cart on a background thread;
 * mHandler receives the reply on the main thread, rebuilds UserBeans.ListData and sets the badge.
 * The tab host and badge views sit in static fields, so the static helpers work only after
 * initView has run.
 */
package com.market.steel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.market.checkupdata.UpdataManage;
import com.market.returnResult.Result_Search_List;
import com.market.returnResult.ReturnResult;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {
	
    /**
     * Static so the static tab helpers can switch tabs without an activity reference; it stays
     * null until initView runs.
     */
    public static FragmentTabHost mTabHost;
    /**
     * Badge container on the cart tab, set in getTabItemView_message; setCount shows or hides it.
     */
    public static RelativeLayout dot;
    /**
     * Badge on the user tab, set in getTabItemView_user and toggled by setVisiable.
     */
    public static RelativeLayout dot_user;
    /**
     * Text inside the cart badge that shows the item count.
     */
    public static TextView count;
    private LayoutInflater layoutInflater;
    //定义数组来存放Fragment界面
    @SuppressWarnings("rawtypes")
	private Class fragmentArray[] = {Fragment_Home.class, Fragment_server.class, Fragment_ShoppingCar.class,Fragment_UserList2.class};
 
    //定义数组来存放按钮图片
    private int mImageViewArray[] = {R.drawable.tab_home_btn,R.drawable.tab_server_btn, R.drawable.tab_shopcar_btn,R.drawable.tab_user_btn};
 
    //Tab选项卡的文字
    private String mTextviewArray[] = {"首页","客服", "购物车", "我的"};
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Preferences object from MySharedPreferences; the tab listener reads the login state from it.
     */
    private SharedPreferences sp;
    /**
     * Reused for each tab in initView; only the current spec is kept.
     */
    private TabHost.TabSpec tabSpec;
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bottom_tabs);
        sp = MySharedPreferences.getInstance(getBaseContext()).GetSpObject();
        getSharedPreferences("MiGangMarket", MODE_PRIVATE);
        // onStart's cart request reads these before any tab fragment copies them.
        UserBeans.setUserId(sp.getString("UserId", ""));
        UserBeans.DeviceId = sp.getString("DeviceId", "");
        
        // Resumes push if it was stopped; any exception from the push SDK is swallowed so startup
        // continues.
        try {
            if (JPushInterface.isPushStopped(this)) {
	            JPushInterface.resumePush(this);
            }
		} catch (Exception e1) {
		}
        try {			
	        // The alias is the stored login name, or an empty string when none is stored.
	        JPushInterface.setAlias(this, MySharedPreferences.getInstance(
					getBaseContext()).GetSpObject().getString("LoginName", ""),
					null);
		} catch (Exception e) {
		}
        // Builds the tabs, which also assigns dot and count; onStart's setCount(0) needs them, and
        // onCreate runs before onStart.
        initView();
    }
    
    
    @Override
    protected void onStart() {
		// Runs the update check on every onStart, so it repeats each time the activity comes back
		// to the foreground.
		UpdataManage Um = new UpdataManage(this);
		// Stores the app version code in UserBeans before the update check runs.
		UserBeans.VersionCode = Um.getVersionCode(this);
		Um.checkUpdateInfo();
    	// Logged in: refresh the cart on a worker thread. Logged out: hide the cart badge at once.
    	if (MySharedPreferences.getInstance(this).GetSpObject().getBoolean("LogInState", false)) {
        	// Android forbids network calls on the main thread, so the request runs in shoppingcar
        	// and reports back through mHandler.
        	Thread thread = new Thread(shoppingcar);
  			thread.start();
		}
    	else
			setCount(0);
    	super.onStart();
    }
    
    private void initView(){
    	layoutInflater = LayoutInflater.from(this);
    	mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must come before addTab; fragments are placed in R.id.realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.color.White);
 
        // Each tab's tag is its label text, which is why onTabChanged compares tabId with
        // mTextviewArray.
        tabSpec = mTabHost.newTabSpec(mTextviewArray[0]).setIndicator(getTabItemView(0));
        mTabHost.addTab(tabSpec, fragmentArray[0], null);
        tabSpec = mTabHost.newTabSpec(mTextviewArray[1]).setIndicator(getTabItemView(1));
        mTabHost.addTab(tabSpec, fragmentArray[1], null);
        // The cart tab uses the badge layout, and building it captures dot and count.
        tabSpec = mTabHost.newTabSpec(mTextviewArray[2]).setIndicator(getTabItemView_message(2));
        mTabHost.addTab(tabSpec, fragmentArray[2], null);
        // The user tab's layout has its own badge but no text label.
        tabSpec = mTabHost.newTabSpec(mTextviewArray[3]).setIndicator(getTabItemView_user(3));
        mTabHost.addTab(tabSpec, fragmentArray[3], null);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals(mTextviewArray[0])){

				}
				if(tabId.equals(mTextviewArray[1])){
					
				}
				if(tabId.equals(mTextviewArray[2])){
					
				}
				// If logged in, the user tab stays selected. If not, the login screen starts with
				// request code 1 and the host returns to the home tab, so the user tab is never
				// shown while logged out.
				if(tabId.equals(mTextviewArray[3])){
                    if (sp.getBoolean("LogInState", false)) {
                    	mTabHost.setCurrentTab(3);
    				}
                    else
                    {
    	            	Intent intent = new Intent(getBaseContext(),MainLoginActivity.class);
    	                startActivityForResult(intent, 1); 
    	                backToHome();
                    }
				}
			}
		});
		
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// Request code 1 matches the login launch above, and RESULT_OK comes from a successful
    	// login, so the user tab opens only then.
    	if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
            	mTabHost.setCurrentTab(3);
            }
		}
	}
    
    /**
     * Static helpers; they throw if called before initView has assigned mTabHost.
     */
    public static void backToHome()
    {
    	mTabHost.setCurrentTab(0);
    }
    
    public static void backToShop()
    {
    	mTabHost.setCurrentTab(2);
    }
    
    public static void backToFragment(int child)
    {
        mTabHost.setCurrentTab(child);
    }
    
    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index){
        // Inflated with a null parent, because the tab host attaches the view as the indicator.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
 
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
 
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }
    
    private View getTabItemView_message(int index){
        View view = layoutInflater.inflate(R.layout.tab_item_view_message, null);
 
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        // dot and count are overwritten each time this runs, so they point at the most recently
        // built cart indicator.
        dot = (RelativeLayout)view.findViewById(R.id.RelativeLayout1);        
        count = (TextView)view.findViewById(R.id.tv_count_shopping); 
        return view;
    }
    
    private View getTabItemView_user(int index){
        View view = layoutInflater.inflate(R.layout.tab_item_view_user, null);
 
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        dot_user = (RelativeLayout)view.findViewById(R.id.RelativeLayout1);        
        return view;
    }
    
    /**
     * true shows the user badge and false removes it from layout with GONE; dot_user must already
     * be set.
     */
    public static void setVisiable(boolean visi)
    {
    	if (visi)
    	{
    		dot_user.setVisibility(View.VISIBLE);
    	}
		else
		{
			dot_user.setVisibility(View.GONE);
		}
    }
    
    /**
     * 0 hides the badge; any other value shows it with that number, e.g. 3 shows "3".
     */
    public static void setCount(int i)
    {
    	if (i == 0) 
    	{
			dot.setVisibility(View.GONE);
		}
    	else
    	{
    		dot.setVisibility(View.VISIBLE);
    		count.setText(""+i);
    	}
    	
    }
    
	@Override
	public void onBackPressed() {
		// First press, or a press more than 2000 ms after the last toast, shows the toast and
		// records the time. A second press within 2000 ms, e.g. at 1500 ms, opens the home screen.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {         
			// Sends the user to the launcher through ACTION_MAIN with CATEGORY_HOME instead of
			// finishing, so this activity stays in the background.
			Intent i= new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
	}
	
	private Runnable shoppingcar=new Runnable() {
	    @Override  
	    public void run() {
	    	// POSTs the buyer id to the cart list endpoint and keeps the raw reply in Result.
	    	// Message 1 tells the main thread to read it.
	    	Result = HttpHelper.appandHttpUrl("api/ShopCar/ShopCarList").PostInfo(HttpSender.BuyerId()).HttpRequest();
	    	mHandler.sendEmptyMessage(1);
		}
	    
	};
	/**
	 * Written on the worker thread and read in handleMessage only after message 1 is sent.
	 */
	private String Result;
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * where views may be touched.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        	switch (msg.what) {
			case 1:
				// If the state-code check returns false, nothing is parsed and the badge is left
				// as it is.
				if (HttpStateError.handlerStringStateCode(getBaseContext(), Result)) {
					ObjectMapper mapper = new ObjectMapper();
					// The anonymous TypeReference keeps the generic type, so Jackson builds
					// ReturnResult<Result_Search_List> items.
					TypeReference<ReturnResult<Result_Search_List>> reference = new TypeReference<ReturnResult<Result_Search_List>>() {};
					@SuppressWarnings("unchecked")
					ReturnResult<Result_Search_List> returnBeans = null;
					try {
						returnBeans = mapper.readValue(Result, reference);
						// Only ResultCode 1 replaces ListData. For other codes, or if parsing
						// throws before this point, the old list and its size stay.
						if (returnBeans.ResultCode == 1) {
							List<Result_Search_List> list = returnBeans.Item;
							// Removing the list from itself empties it before the refill.
							UserBeans.ListData.removeAll(UserBeans.ListData);
							for (Result_Search_List cartItem : list) {
								Log.e("PieceWeight",""+cartItem.PieceWeight);
							 // Each cart item becomes a map with string keys "1" to "8" and "10"
							 // to "12"; anything that reads ListData must use these same keys.
							 HashMap<String, Object> object = new HashMap<String, Object>();
							 object.put("1",cartItem.CategoryName);
							 object.put("2",cartItem.MaterialName);
							 object.put("3",cartItem.SizeName);
							 object.put("4",cartItem.UnitPrice);
							 object.put("5",cartItem.Amount);
							 object.put("6",cartItem.SteelMill);
							 object.put("7",cartItem.SumWeight);
                             object.put("8",cartItem.PieceWeight);
							 object.put("10",cartItem.ProductId);
							 object.put("11",cartItem.PieceNumber);
							 object.put("12",cartItem.WarehouseId);
							 UserBeans.ListData.add(object);
							}
						}
					} catch (JsonParseException | JsonMappingException e) {
					} catch (IOException e) {
					}
					
					Log.e("", "小红点 购物车 count" +UserBeans.ListData.size());
					// The badge count is the number of cart rows, not the sum of their amounts.
					MainActivity.setCount(UserBeans.ListData.size());
				}
				break;

			default:
				break;
			}
        }
	};
	
}
