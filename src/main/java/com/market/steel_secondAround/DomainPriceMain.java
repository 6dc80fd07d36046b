/*
 * Shows today's regional guide prices as swipeable pages, one page per mill entry returned by the
 * server. onCreate reads a preferred city from shared preferences and a second city from the
 * launching intent, then post starts a worker thread that sends the HTTP request and stores the
 * raw reply in Result. The worker signals mHandler with message 1, which parses the reply into
 * listitem on the main thread and then sends message 2, which builds the pager. Result, listitem
 * and mFragments pass data between these steps, so the pager must not be built before message 1
 * has filled listitem.
 */
package com.market.steel_secondAround;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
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

public class DomainPriceMain extends FragmentActivity {

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private MyPage mAdapter2;

	public static ViewPager mViewPager;

	public int index = 0;

	public String Result;
	/**
	 * city falls back to a fixed city name when no "Location" preference is stored; city_1 is null
	 * when the intent has no "current" extra, and equals(null) is false, so then only city can
	 * match.
	 */
	public String city,city_1;

	/**
	 * One map per price row, keyed "1" to "9"; key "3" holds the mill name used to choose the
	 * first page.
	 */
	public ArrayList<HashMap<String, Object>> listitem;

	public DomainPriceFragment_1 fragment_1;

	public static int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_domain_price_main);

		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("区域指导价");

		city = MySharedPreferences.getInstance(this).GetSpObject()
				.getString("Location", "上海");

		city_1 = getIntent().getStringExtra("current");

		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DomainPriceMain.this.finish();
			}
		});

		listitem = new ArrayList<HashMap<String, Object>>();
		post();
	}

	private void initViewpaprer() {

		mViewPager = (ViewPager) findViewById(R.id.ViewPager_DomainPrice);
		// Keeps every page's fragment alive rather than only the neighbours of the current page.
		mViewPager.setOffscreenPageLimit(listitem.size());

		if (listitem.size() > 0) {

			for (int i = 0; i < listitem.size(); i++) {
				fragment_1 = new DomainPriceFragment_1();
				fragment_1.setValue(listitem.get(i));
				mFragments.add(fragment_1);
			}

			// The first row matching city_1 wins and stops the loop; without one, the last row
			// matching city wins, and index stays 0 if nothing matches. E.g. mills [A, B, C] with
			// city C and city_1 B give index 1, since the loop breaks at B before reaching C.
			for (int i = 0; i < listitem.size(); i++) {
				String SteelMill = listitem.get(i).get("3").toString();
				if (SteelMill.equals(city)) {
					index = i;
				}
				else if(SteelMill.equals(city_1))
				{
					index=i;
					break;
				}
			}
		}

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {

				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {

				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mViewPager.setCurrentItem(index);
		mAdapter.notifyDataSetChanged();
	}

	private void post() {
		// Clears rows from any earlier load so the new reply is not appended to them.
		if (listitem.size() > 0) {
			listitem.removeAll(listitem);
		}
		// The request runs off the main thread; results come back through mHandler.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	// 使用Handler 运作队列
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 means Result holds the reply; message 2 means listitem is ready for the
			// pager.
			switch (msg.what) {
			case 1:

				ObjectMapper mapper = new ObjectMapper();
				ReturnResult<DomainPrice> p;
				try {
					p = mapper.readValue(Result,
							new TypeReference<ReturnResult<DomainPrice>>() {
							});
					// Rows are added only when ResultCode is 1; any other code leaves listitem as
					// post left it.
					if (p.ResultCode == 1) {

						List<DomainPrice> indexs = p.Item;
						for (DomainPrice m : indexs) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("1", m.ModifiedOn);
							map.put("2", m.DayTitle);
							map.put("3", m.SteelMill);
							map.put("4", m.Price);
							map.put("5", m.FloatPrecntPoint);
							map.put("6", m.FloatPrice);
							map.put("7", m.CategoryName);
							map.put("8", m.SizeName);
							map.put("9", m.FloatType);

							listitem.add(map);
							Log.e("", m.ModifiedOn + " ModifiedOn ");
						}
						Log.e("", listitem.size() + " size ");
					}

				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent even when parsing fails or ResultCode isn't 1, so the pager is still built,
				// possibly with no pages.
				mHandler.sendEmptyMessage(2);
				break;
			case 2:

				DomainPriceMain.this.initViewpaprer();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Runnable runnable = new Runnable() {
		public void run() {
			// 发送数据
			Result = HttpHelper.appandHttpUrl("api/Home/GetTodayPrice")
					.PostInfo("").HttpRequest();

			// Result is assigned before this message is sent, so case 1 reads the finished reply.
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Adapter whose fragment list can be swapped: setFragments removes the old fragments in one
	 * committed transaction, executes it at once so they are gone before the new list is
	 * installed, then notifies the pager.
	 */
	class MyPage extends FragmentPagerAdapter {
		List<Fragment> fragments = new ArrayList<Fragment>();
		FragmentManager fm;

		public MyPage(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fm = fm;
		}

		public void setFragments(List<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

}
