/*
 * Builds the home screen: a location title bar with a message button, an auto-scrolling banner
 * loaded from the server, and a three-by-three grid of shortcut tiles that open other screens.
 * onCreateView inflates the layout once into the static view, then runs setup, Titlebar,
 * initViewpager and init in that order; setup must come first because it records the screen size
 * that init and insiadItem use to size the tiles. The banner is fetched on a background thread
 * whose result is parked in Result and handed to BannerHandler, which parses it, fills imageViews
 * and then wires the pager, adapter and page dots in a second message. Login state, user ids and
 * the chosen city are read from MySharedPreferences throughout.
 */
package com.market.steel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.market.activitySwitch.WebActivity;
import com.market.returnResult.ReturnResult;
import com.market.steel_secondAround.ChangeFouceActivity;
import com.market.steel_secondAround.DomainPriceMain;
import com.market.steel_secondAround.MessageActivity;
import com.market.steel_secondAround.NewsActivity;
import com.market.steel_secondAround.WebComparison;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Fragment_Home extends Fragment {
	/**
	 * Banner pages, filled by BannerHandler; the same ImageView objects are the adapter's pages
	 * and page keys, and a null list makes onCreateView rebuild the view.
	 */
	private List<ImageView> imageViews;
	/**
	 * Static. Each instance of this fragment inflates it once and then reuses it.
	 */
	public static View view;
	private LayoutInflater inflater;
	public String Result;
	private TextView location_titlebar;
	/**
	 * Static so other screens can reach the unread-message dot; the message button hides it here
	 * and in Fragment_UserList2.
	 */
	public static TextView message_dot;

	/**
	 * Screen height and width in pixels, captured in setup and used by init and insiadItem to size
	 * the grid.
	 */
	public int height;
	public int wigth;
	public int picWandH;


	/**
	 * Number of banner pages, set by initPoints; the page listener uses it to reset every dot and
	 * to wrap the selected position.
	 */
	private int count;
	// 当前轮播页
	private int index = 0;
	/**
	 * One dot per banner page, in page order, built only when at least one banner image was
	 * loaded.
	 */
	private List<ImageView> points = null;
	private LinearLayout pointsLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// 视图只创建一次，之后复用; a new instance (a new main screen) builds its own, since the
		// listeners and the banner handler of the old one answer to a detached fragment.
		if (view == null || imageViews == null) {
			view = inflater.inflate(R.layout.fragment_home, container, false);
			setup();//初始化启动时化

			Titlebar();
			initViewpager();
			init();

		}

		// The static view can still be attached to a container from an earlier onCreateView;
		// adding a view that already has a parent throws IllegalStateException, so it is detached
		// before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Builds the dot row under the banner, marking the dot for the current index as selected; with
	 * index 0 the first dot is highlighted. Margins are raw pixels, not dp.
	 */
	private void initPoints() {
		// 获得页面总数
		count = imageViews.size();
		points = new LinkedList<ImageView>();
		pointsLayout = (LinearLayout) this.view.findViewById(R.id.points);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 15, 8, 15);
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(getActivity());

			if (i == index % count){
				img.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				img.setBackgroundResource(R.drawable.feature_point);
			}
			img.setLayoutParams(lp);
			points.add(img);
			pointsLayout.addView(img);
		}
	}

	@Override
	public void onStart() {
		// Runs each time the fragment starts, so a Location value changed while another screen was
		// open appears on return; with nothing stored the label falls back to the same default
		// text as Titlebar.
		location_titlebar = (TextView) view.findViewById(R.id.tv_location);
		location_titlebar.setText(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("Location", "上海"));
		super.onStart();
	}
	/**
	 * 初始化启动时化
	 */
	private void setup() {
		message_dot = (TextView) view.findViewById(R.id.message_dot);
		message_dot.setVisibility(View.GONE);
		// Copies the stored user id and device id into UserBeans before any tile or banner click
		// can need them; missing values become empty strings.
		UserBeans.setUserId(MySharedPreferences.getInstance(inflater.getContext()).GetSpObject().getString("UserId", ""));
		UserBeans.DeviceId = MySharedPreferences.getInstance(inflater.getContext()).GetSpObject().getString("DeviceId", "");
		
		// A default city is chosen only when none is stored yet, from a cached city list JSON; if
		// that cache is empty, fails to parse, or has a result code other than 1, Location stays
		// empty and the label shows its fallback.
		if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("Location", "").equals("")){
			String result = MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("cityValue_json", "");
			if (!result.equals("")) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					ReturnResult<Home_location> p = mapper.readValue(result,new TypeReference<ReturnResult<Home_location>>() {	});
					if (p.ResultCode == 1 && p.Item.size() > 0) {	
						List<Home_location> group = p.Item;
						// Takes the second city in the list as the default, or the only one when
						// the list holds a single city.
						int second = Math.min(1, group.size() - 1);
						MySharedPreferences.getInstance(getActivity()).getEditor().putString("Location", group.get(second).CityName).commit();
						MySharedPreferences.getInstance(getActivity()).getEditor().putString("Location_id", group.get(second).CityId).commit();
					}
				} catch (JsonParseException e) {
				} catch (JsonMappingException e) {
				} catch (IOException e) {
				}
			}
		}				
		
		// Width and height are the full display size in pixels, e.g. 1080 by 1920 on such a
		// screen, taken before init needs them.
		WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		wigth = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		picWandH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65.0f, getResources().getDisplayMetrics());
	}

	public void Titlebar() {
		
		location_titlebar = (TextView) view.findViewById(R.id.tv_location);	
		location_titlebar.setText(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("Location", "上海"));

		ButtonIcon img_user_messageInfo = (ButtonIcon) view.findViewById(R.id.img_user_messageInfo);		
		img_user_messageInfo.setBackgroundColor(Color.parseColor("#bababa"));
		// A logged-in user goes to the message list and every visible unread dot is cleared;
		// otherwise the login screen opens with request code 1.
		img_user_messageInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)){
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					startActivity(intent);
					if(message_dot.getVisibility() == View.VISIBLE){
						message_dot.setVisibility(View.GONE);
						MainActivity.setVisiable(false);
						if(Fragment_UserList2.message_dot != null){
							Fragment_UserList2.message_dot.setVisibility(View.GONE);
						}
					}					
				}else{
					Intent intent = new Intent(getActivity(), MainLoginActivity.class);
					startActivityForResult(intent, 1);
				}
				
			}
		});
		LayoutRipple location =(LayoutRipple) view.findViewById(R.id.Item1);
		location.setRippleSpeed(5);
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChangeFouceActivity.class);
				startActivity(intent);
			}
		});
	}

	/***
	 * 初始化viewpager
	 */
	public void initViewpager() {
		imageViews = new ArrayList<ImageView>();		
		Thread thread = new Thread(Banner);
		thread.start();	
	}

	Runnable Banner = new Runnable() {
		@Override
		public void run() {
			// Blocking network call on the worker thread; the raw reply is stored in the shared
			// Result field and only read after the handler receives 0x01.
			Result = HttpHelper
					.appandHttpUrl("api/Home/GetHomeBannerList")
					.PostInfo("").HttpRequest();
			BannerHandler.sendEmptyMessage(0x01);
		}
	};
	/**
	 * Created with the fragment, so its messages run on the thread that built the fragment rather
	 * than the download thread, which lets it touch views.
	 */
	Handler BannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment has left its activity; there is nothing to show it in.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0x01:
				// 0x01 parses the reply and adds one centre-cropped image page per banner, loaded
				// asynchronously by Picasso.
				if (!Result.equals("")) {	
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<Home_banner> p = mapper.readValue(Result,new TypeReference<ReturnResult<Home_banner>>() {	});
						// 先判断返回状态 
						if (p.ResultCode == 1) {	
							List<Home_banner> group = p.Item;
							for (Home_banner index: group) {
								ImageView img = new ImageView(getActivity());
								Picasso.with(getActivity()).load(index.Url).into(img);
								img.setScaleType(ImageView.ScaleType.CENTER_CROP);
								// The tag joins subtitle and link with a semicolon; a missing link
								// becomes the text "null" through string concatenation, e.g.
								// "Offer;null", which the click handler checks for.
								img.setTag(index.SubTitle + ";" + index.WebUrl);
								imageViews.add(img);
							}

						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				// 0x02 is sent whether or not parsing succeeded, so the pager is always wired,
				// possibly with zero pages.
				this.sendEmptyMessage(0x02);
				break;
			case 0x02:
				// Dots are built only when there are pages, so count and points stay unset for an
				// empty banner.
				if(imageViews.size()!=0){
					initPoints();
				}				

				AutoScrollViewPager viewPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
				MyAdapter myadapter = new MyAdapter();
				viewPager.setAdapter(myadapter);// 设置适配器
				viewPager.setOnPageChangeListener(new PosterPageChange());
				viewPager.startAutoScroll();
				myadapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}	
	};

	/**
	 * 适配器
	 */
	class MyAdapter extends PagerAdapter {

		/**
		 * 获得size
		 */
		@Override
		public int getCount() {
			// Page count follows imageViews directly, so notifyDataSetChanged after the list is
			// filled makes the pager pick up every page.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own ImageView, as returned by instantiateItem, so
			// identity comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in imageViews so the pager can add it back when the
			// page is shown again.
			container.removeView(imageViews.get(position));
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));		
			
			ImageView view = imageViews.get(position);
			// The listener is set again each time the page is created, reading the link from the
			// tag at click time.
			view.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
                       // The limit of -1 keeps empty trailing parts, so a tag built as subtitle
                       // plus ";" plus link always splits into at least two parts, even with an
                       // empty link.
                       String str[] = v.getTag().toString().split(";", -1);
                       Log.e("", "length = "+str.length);
                       Log.e("", "0 = "+str[0]);
                       Log.e("", "1 = "+str[1]);																  
					// A page with no link, stored as "null" or empty, only logs its tag; with a
					// link, a logged-out user is sent to login instead of the page.
					if (!str[1].equals("null") && !str[1].equals("")) {				
						// 有链接时，已登录才打开网页，否则先去登录
						if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)){
							Log.e("", "weburl = "+v.getTag().toString());							
							Intent intent = new Intent(getActivity(),WebActivity.class);	
							// Passes the whole tag, subtitle and link together, not only the link.
							intent.putExtra("webUrl", v.getTag().toString());
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(), MainLoginActivity.class);	
							startActivity(intent);
						}
					} else {
						Log.e("", "tag" + v.getTag());
					}
				}
			});
			
			return imageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 滑动后的某页
		 */
		@Override
		public void onPageSelected(int position) {
			// Resets every dot, then highlights the one for the new page; with 4 pages, position 2
			// lights the third dot.
			index = position;
			for (int i = 0; i < count; i++) {
				points.get(i).setBackgroundResource(R.drawable.feature_point);
			}
			points.get(position % count)
					.setBackgroundResource(R.drawable.feature_point_cur);
		}
	}

	/**
	 * Lays out three rows of three equal white tiles below the header and banner; two cells of the
	 * last row are empty so the first keeps the column width.
	 */
	public void init(){
		ImageView imageView = (ImageView) view.findViewById(R.id.linearlayout_mian_imghead);
		LinearLayout linearlayout_mian_homecontent = (LinearLayout) view.findViewById(R.id.linearlayout_mian_homecontent);
		
		// Measuring with UNSPECIFIED specs gives the header image's natural height before it has
		// been laid out.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		imageView.measure(w, h);
		int mheight = imageView.getMeasuredHeight();
		int width35=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55.0f, getResources().getDisplayMetrics());
		// The banner area is fixed at 160 dp, full width.
		int bannersize=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160.0f, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams bannerSizeparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannersize);
		RelativeLayout bannerSize = (RelativeLayout) view.findViewById(R.id.banner_size);
		bannerSize.setLayoutParams(bannerSizeparams);

		// Each tile gets a third of the height left after the header, a 55 dp allowance and 30
		// pixels; e.g. height 1920, header 150, 55 dp at density 3 giving 165: (1920-150-165-30)/3
		// = 525 pixels tall, and 1080/3 = 360 wide.
		int RectHight = (height-mheight-width35-30)/3;
		int RectWigth = wigth/3;
		
		LinearLayout.LayoutParams layouparams = new LinearLayout.LayoutParams(RectWigth, RectHight, 1);		
		LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		
		LinearLayout row1 = new LinearLayout(getActivity());
		row1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout row2 = new LinearLayout(getActivity());
		row2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout row3 = new LinearLayout(getActivity());
		row3.setOrientation(LinearLayout.HORIZONTAL);
		
		
		//r1
		LinearLayout r11 = new LinearLayout(getActivity());
		r11.setBackgroundResource(R.color.White);
		insiadItem(r11, "米钢商城",R.drawable.btn_flsc);		
		r11.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Opens the catalogue with its auto thread disabled, then sets two UserBeans flags
				// that the opened screen can read.
				Intent intent = new Intent(getActivity(),ClasssificationActivity.class);
				intent.putExtra("AutoThread", false);
				startActivity(intent);
				UserBeans.IsActivity = true;
				UserBeans.condition = false;
			}
		});
		LinearLayout r12 = new LinearLayout(getActivity());
		r12.setBackgroundResource(R.color.White);
		insiadItem(r12, "全网比价",R.drawable.btn_qwbj);		
		r12.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebComparison.class);
				startActivity(intent);
			}
		});
		LinearLayout r13 = new LinearLayout(getActivity());
		r13.setBackgroundResource(R.color.White);
		insiadItem(r13, "我的关注",R.drawable.btn_wdgz);
		r13.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Followed items need a login; logged-out users are sent to a login screen first.
				if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)){
					Intent intent = new Intent(getActivity(),MyfocusActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),CopyOfMainLoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		//r2
		row1.addView(r11, layouparams);
		row1.addView(r12, layouparams);
		row1.addView(r13, layouparams);
		LinearLayout r21 = new LinearLayout(getActivity());
		r21.setBackgroundResource(R.color.White);
		insiadItem(r21, "区域指导价",R.drawable.btn_qyzd);		
		r21.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),DomainPriceMain.class);
				// The four stored location names map to page indices 0 to 3; any other value,
				// including an empty one, leaves 0.
				int value=0;
				if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("Location", "").equals("成都")){
					value=0;
				}
				if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("Location", "").equals("乐从")){
					value=1;
				}
				if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("Location", "").equals("上海")){
					value=2;
				}
				if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("Location", "").equals("无锡")){
					value=3;
				}
				intent.putExtra("index", value);
				startActivity(intent);
			}
		});
		LinearLayout r22 = new LinearLayout(getActivity());
		r22.setBackgroundResource(R.color.White);
		insiadItem(r22, "委托找货",R.drawable.btn_wtzh);		
		r22.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The flag is set before the activity starts so it is already visible when the new
				// screen reads it.
				UserBeans.helpfinding = true;
				Intent intent  = new Intent(getActivity(),FindingActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout r23 = new LinearLayout(getActivity());
		r23.setBackgroundResource(R.color.White);
		insiadItem(r23, "行情信息",R.drawable.btn_hqxx);		
		r23.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(getActivity(),NewsActivity.class);
				startActivity(intent);
			}
		});
		//r3
		row2.addView(r21, layouparams);
		row2.addView(r22, layouparams);
		row2.addView(r23, layouparams);
		LinearLayout r31 = new LinearLayout(getActivity());
		r31.setBackgroundResource(R.color.White);
		insiadItem(r31, "APP分享",R.drawable.img_home_appshare);		
		r31.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),APPShareActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout r32 = new LinearLayout(getActivity());
		r32.setBackgroundResource(R.color.White);		
		LinearLayout r33 = new LinearLayout(getActivity());
		r33.setBackgroundResource(R.color.White);	
		row3.addView(r31, layouparams);
		row3.addView(r32, layouparams);
		row3.addView(r33, layouparams);
		
		linearlayout_mian_homecontent.addView(row1, rowparams);	
		linearlayout_mian_homecontent.addView(row2, rowparams);	
		linearlayout_mian_homecontent.addView(row3, rowparams);	
	}


	/**
	 * Fills a tile with a centred icon above its label; the icon is a square one fifth of the
	 * screen width, e.g. 216 pixels on a 1080-pixel screen, with a 10-pixel padding.
	 */
	public void insiadItem(LinearLayout v,String Name,int resouceId){
		v.setGravity(Gravity.CENTER);
		LinearLayout layout_vertical =  new LinearLayout(getActivity());
		layout_vertical.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wigth/5, wigth/5);
		ImageView img = new ImageView(getActivity());
		img.setImageResource(resouceId);
		img.setPadding(10, 10, 10, 10);
		TextView tv = new TextView(getActivity());
		tv.setTextColor(Color.parseColor("#423c6a"));
		tv.setGravity(Gravity.CENTER);
		tv.setText(Name);
		tv.setPadding(0, 5, 0, 0);
		layout_vertical.addView(img, params);
		layout_vertical.addView(tv);
		v.addView(layout_vertical);
	}
}
