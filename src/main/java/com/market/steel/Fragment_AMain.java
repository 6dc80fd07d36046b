/*
 * Hosts the app's main screen: a ViewPager of four fragments driven by a bottom bar of four tabs.
 * On creation it reads stored login and push settings, starts a worker that saves the city list
 * into shared preferences, opens ChangeFouceActivity when "FirstTime" is not set, creates the cart
 * badge and checks for updates. A tab tap and a page swipe both end in resetTabBtn followed by
 * highlighting one tab; selecting page 0 also posts a home-load request, and page 2 broadcasts
 * "com.home" for a logged-in user. The pager, current index, badge, cart button, login name and
 * Result are public static fields, so they can be reached without an instance of this activity.
 * Back returns to page 0 first, then needs a second press within two seconds to exit.
 */
package com.market.steel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jauker.widget.BadgeView;
import com.market.checkupdata.UpdataManage;
import com.market.clientCondition.ClientInfo;
import com.market.restful.Restful_Vision;
import com.market.steel_secondAround.ChangeFouceActivity;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Fragment_AMain extends FragmentActivity {
	public final String Action2 = "com.home2";
	/**
	 * Time of the last back press on page 0 that showed the exit toast; 0 until the first such
	 * press.
	 */
	private long exitTime = 0;
	private LinearLayout mMenu1, mMenu2, mMenu3, mMenu4;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	public static ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Position of the page last selected through onPageSelected.
	 */
	public static int currentIndex = 0;
	public static BadgeView badge;
	public static ImageButton shoppingCar;
	public static String loginName;
	public static String Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
	    SharedPreferences sp = this.getSharedPreferences(
				"MiGangMarket", MODE_PRIVATE);
		loginName=sp.getString("LoginName", "");
		Boolean JpushActiveState = sp.getBoolean("JpushActivie", false);
		Log.e("JpushState", JpushActiveState+"");
		JPushInterface.setDebugMode(true); 
		// Push is restarted only when it is stopped and the stored "JpushActivie" flag is true.
		if(JPushInterface.isPushStopped(getApplicationContext())&&JpushActiveState){
			JPushInterface.init(getApplicationContext());
		}
		// Fetches the city list on a worker thread so the network call stays off the main thread.
		Thread thread=new Thread(Cityrunnable);
		thread.start();
		// "FirstTime" defaults to false, so ChangeFouceActivity opens on every start until that
		// preference is stored as true.
		Boolean firstTime=MySharedPreferences.getInstance(Fragment_AMain.this).GetSpObject().getBoolean("FirstTime", false);
		if(!firstTime){
			Intent intent = new Intent(Fragment_AMain.this,ChangeFouceActivity.class);
			startActivity(intent);
		}
		badge = new BadgeView(this);
		// Id 50 is how resetCount finds this badge again with findViewById.
		badge.setId(50);		
		badge.setGravity(Gravity.TOP| Gravity.RIGHT);
		badge.setTargetView(shoppingCar);
		badge.setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		shoppingCar = (ImageButton) findViewById(R.id.btn_tab_bottom_Menu3);
		UpdataManage Um = new UpdataManage(this);
		// The installed version code goes into UserBeans before the update check runs.
		UserBeans.VersionCode = Um.getVersionCode(this);
		Um.checkUpdateInfo();
		
		// initView must run first: it assigns mMenu1 to mMenu4, which btClick uses, and fills
		// mFragments, which the adapter reads.
		initView();
		btClick();
		// Page count follows mFragments, which initView fills with four fragments, one for each bottom menu.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// All tabs are reset, then the selected one is highlighted, so a swipe ends in the
				// same state as a tap on a tab.
				resetTabBtn();
				switch (position) {
				case 0:
					((ImageButton) mMenu1
							.findViewById(R.id.btn_tab_bottom_Menu1))
							.setImageResource(R.drawable.img_bottom_home01);
					((TextView) mMenu1
							.findViewById(R.id.btn_tab_bottom_Menu1_textview))
							.setTextColor(Color.parseColor("#5681b4"));
					Log.e("MainActivity", "Menu1");
					// Posts a home-load request with the user id each time page 0 is selected.
					HttpHelper.appandHttpUrl("api/Login/LoadHome").PostInfo(HttpSender.UserId()).Post();
					break;
				case 1:
					((ImageButton) mMenu2
							.findViewById(R.id.btn_tab_bottom_Menu2))
							.setImageResource(R.drawable.img_bottom_call01);
					((TextView) mMenu2
							.findViewById(R.id.btn_tab_bottom_Menu2_textview))
							.setTextColor(Color.parseColor("#5681b4"));
					Log.e("MainActivity", "Menu2");
					break;
				case 2:
					((ImageButton) mMenu3
							.findViewById(R.id.btn_tab_bottom_Menu3))
							.setImageResource(R.drawable.img_bottom_shop01);
					((TextView) mMenu3
							.findViewById(R.id.btn_tab_bottom_Menu3_textview))
							.setTextColor(Color.parseColor("#5681b4"));
					Log.e("MainActivity", "Menu3");
					// The "com.home" broadcast goes out only when the stored login state is true.
					if(MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getBoolean("LogInState", false))
					{
						
						Intent intent = new Intent();
						intent.setAction("com.home");
						sendBroadcast(intent);
					}
					break;
				case 3:
					((ImageButton) mMenu4
							.findViewById(R.id.btn_tab_bottom_Menu4))
							.setImageResource(R.drawable.img_bottom_user01);
					((TextView) mMenu4
							.findViewById(R.id.btn_tab_bottom_Menu4_textview))
							.setTextColor(Color.parseColor("#5681b4"));
					Log.e("MainActivity", "Menu4");
					break;
				}
				currentIndex = position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	/**
	 * Run on a worker thread by CheckUpdata.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {
			Restful_Vision.GetVision();
		}
	};

	/**
	 * Restores the default icon and grey text on all four tabs, then refreshes the badge count;
	 * callers highlight the chosen tab afterwards.
	 */
	protected void resetTabBtn() {

		((ImageButton) mMenu1.findViewById(R.id.btn_tab_bottom_Menu1))
				.setImageResource(R.drawable.img_bottom_home00);
		TextView tv1 = (TextView) mMenu1
				.findViewById(R.id.btn_tab_bottom_Menu1_textview);
		tv1.setTextColor(Color.parseColor("#4d4d4d"));

		((ImageButton) mMenu2.findViewById(R.id.btn_tab_bottom_Menu2))
				.setImageResource(R.drawable.img_bottom_call00);
		((TextView) mMenu2.findViewById(R.id.btn_tab_bottom_Menu2_textview))
				.setTextColor(Color.parseColor("#4d4d4d"));

		((ImageButton) mMenu3.findViewById(R.id.btn_tab_bottom_Menu3))
				.setImageResource(R.drawable.img_bottom_shop00);
		((TextView) mMenu3.findViewById(R.id.btn_tab_bottom_Menu3_textview))
				.setTextColor(Color.parseColor("#4d4d4d"));

		((ImageButton) mMenu4.findViewById(R.id.btn_tab_bottom_Menu4))
				.setImageResource(R.drawable.img_bottom_user00);
		((TextView) mMenu4.findViewById(R.id.btn_tab_bottom_Menu4_textview))
				.setTextColor(Color.parseColor("#4d4d4d"));
		resetCount();

	}

	/**
	 * Re-applies gravity, target and hidden visibility to the current badge, then looks it up
	 * again by id 50. The count is the size of UserBeans.ListData for a logged-in user and 0
	 * otherwise.
	 */
	public void resetCount() {
		badge.setGravity(Gravity.TOP| Gravity.RIGHT);
		badge.setTargetView(shoppingCar);
		badge.setVisibility(View.GONE);
		badge = (BadgeView) findViewById(50);
		if(MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getBoolean("LogInState", false))
		{
			badge.setBadgeCount(UserBeans.ListData.size());
		}else
		{ 		
			badge.setBadgeCount(0);
		}
	}

	/**
	 * Fragment order here sets page order: home, server, shopping cart and user list for pages 0
	 * to 3.
	 */
	private void initView() {
		mMenu1 = (LinearLayout) findViewById(R.id.id_tab_bottom_Menu1);
		mMenu2 = (LinearLayout) findViewById(R.id.id_tab_bottom_Menu2);
		mMenu3 = (LinearLayout) findViewById(R.id.id_tab_bottom_Menu3);
		mMenu4 = (LinearLayout) findViewById(R.id.id_tab_bottom_Menu4);
		Fragment_Home tab01 = new Fragment_Home();
		Fragment_server tab02 = new Fragment_server();
		Fragment_ShoppingCar tab03 = new Fragment_ShoppingCar();
		Fragment_UserList2 tab04 = new Fragment_UserList2();
		mFragments.add(tab01);
		mFragments.add(tab02);
		mFragments.add(tab03);
		mFragments.add(tab04);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On any page other than 0, back only returns to page 0.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mViewPager.getCurrentItem() != 0) {
				mViewPager.setCurrentItem(0);
			} else {
				// Example: a press at time t shows the toast and sets exitTime to t; a press at t
				// + 1500 ms finishes, while one at t + 2500 ms shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			// Returning true consumes the back key so the default handling does not also finish
			// the activity.
			return true;
		}
		// Other keys (volume and the like) keep their usual handling.
		return super.onKeyDown(keyCode, event);
	}

	private void btClick() {
		mMenu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetTabBtn();
				((ImageButton) mMenu1.findViewById(R.id.btn_tab_bottom_Menu1))
						.setImageResource(R.drawable.img_bottom_home01);
				TextView tv = (TextView) mMenu1
						.findViewById(R.id.btn_tab_bottom_Menu1_textview);
				tv.setTextColor(Color.parseColor("#5681b4"));
				// Changing the page also fires onPageSelected, which resets and highlights the
				// tabs again.
				mViewPager.setCurrentItem(0);

			}
		});
		mMenu2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetTabBtn();
				((ImageButton) mMenu2.findViewById(R.id.btn_tab_bottom_Menu2))
						.setImageResource(R.drawable.img_bottom_call01);
				TextView tv = (TextView) mMenu2
						.findViewById(R.id.btn_tab_bottom_Menu2_textview);
				tv.setTextColor(Color.parseColor("#5681b4"));
				mViewPager.setCurrentItem(1);

			}
		});
		mMenu3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				resetTabBtn();
				((ImageButton) mMenu3.findViewById(R.id.btn_tab_bottom_Menu3))
						.setImageResource(R.drawable.img_bottom_shop01);

				TextView tv = (TextView) mMenu3
						.findViewById(R.id.btn_tab_bottom_Menu3_textview);
				tv.setTextColor(Color.parseColor("#5681b4"));
				mViewPager.setCurrentItem(2);

			}
		});
		mMenu4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				resetTabBtn();
				((ImageButton) mMenu4.findViewById(R.id.btn_tab_bottom_Menu4))
						.setImageResource(R.drawable.img_bottom_user01);
				TextView tv = (TextView) mMenu4
						.findViewById(R.id.btn_tab_bottom_Menu4_textview);
				tv.setTextColor(Color.parseColor("#5681b4"));
				mViewPager.setCurrentItem(3);

			}
		});
	}
	/**
	 * Sends flag "1" with client type 1 and request type 2, and stores the response text under
	 * "cityValue_json", replacing the previous value on each creation of this activity.
	 */
	Runnable Cityrunnable = new Runnable() {
		public void run() {
			SharedPreferences.Editor edit = MySharedPreferences.getInstance(
					Fragment_AMain.this.getBaseContext()).getEditor();
			ClientInfo<Client_getCity> object = new ClientInfo<Client_getCity>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_getCity info = new Client_getCity();
			info.Flag = "1";
			object.Condition = info;
			String result = HttpHelper.appandHttpUrl("api/SpotGood/GetCityNameList").PostInfo(object).HttpRequest();
			edit.putString("cityValue_json", result);
			// commit writes synchronously, which is acceptable here because this runs on a worker
			// thread.
			edit.commit();
		}
	};
	/**
	 * Starts the version request on its own thread; any exception thrown while starting it is
	 * discarded.
	 */
	public void CheckUpdata()
	{
		try {
			Thread getServerVison = new Thread(runnable);
			getServerVison.start();
		} catch (Exception e) {
		}
	}
}
