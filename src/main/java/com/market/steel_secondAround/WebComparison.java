/*
 * Lets the user choose four search terms (product name, material, specification and steel mill)
 * and then opens WebcompareResultActivity with them. Tapping one of the four fields opens the
 * right-hand drawer and starts a thread that fetches that field's options. The first three fields
 * form a cascade: each request sends the previous field's value as BigName along with a level
 * flag, and choosing an earlier field clears the later ones. Both fetch threads write the shared
 * Result field and send what 1, and mhandler replaces the drawer list's contents with the returned
 * strings. The option the user taps, or the text they type, then goes into the field that
 * currentTextView points to.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_send;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class WebComparison extends Activity {
	private DrawerLayout mDrawerLayout;// 侧滑栏布局
	public ScrollView scrollView1;
	public Button button_submit;
	private ArrayAdapter<String> adapter;// 二级筛选listview条目adapter
	private List<String> listData;
	public View buttons_view;// 存储按钮的view
	public String Result;// 获取分类结果
	/**
	 * Cascade level sent with the option request: "1", "2" or "3" for the first three fields; it
	 * is set on the UI thread and read by the fetch thread.
	 */
	private String flag = "";// 传递的标志位
	/**
	 * Parent value sent with the request: empty for level 1, the first field's text for level 2,
	 * and the second field's text for level 3.
	 */
	private String BigName = "";// 一级二级条目名
	private LinearLayout item1_frame, item2_frame, item3_frame, item4_frame;// 四个大的文本区域的linearlayout
	private TextView clear_slide, item1, item2, item3, item4, title_slide;
	private EditText edt_slide;// 共有的edittext
	/**
	 * Target of both drawer actions, a list tap and the typed submit; each field's click listener
	 * sets it before the drawer opens.
	 */
	private TextView currentTextView;// 存储当前点击的逻辑中的需要的textview；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_compare);
		TextView title_text = (TextView) findViewById(R.id.tv_titleBar_Text);
		title_text.setText("全网比价");
		ButtonIcon imageView_title_back = (ButtonIcon) this
				.findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();

	}

	public void init() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
		// The field listeners set up in buttons use edt_slide, title_slide and the drawer list,
		// which initSildeMenu creates afterwards; this works because the listeners only run after
		// init has returned.
		initButtons();
		buttons();
		initSildeMenu();

	}

	/** 四个文本区域的初始化与点击逻辑 */
	public void buttons() {
		item1_frame = (LinearLayout) findViewById(R.id.item1_frame);
		item2_frame = (LinearLayout) findViewById(R.id.item2_frame);
		item3_frame = (LinearLayout) findViewById(R.id.item3_frame);
		item4_frame = (LinearLayout) findViewById(R.id.item4_frame);
		clear_slide = (TextView) findViewById(R.id.clear_slide);
		item1 = (TextView) findViewById(R.id.item1);
		item2 = (TextView) findViewById(R.id.item2);
		item3 = (TextView) findViewById(R.id.item3);
		item4 = (TextView) findViewById(R.id.item4);
		// The clear control stays hidden until a list pick leaves at least one field non-empty; a
		// typed submit does not show it.
		clear_slide.setVisibility(View.INVISIBLE);

		clear_slide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item1.setText("");
				item2.setText("");
				item3.setText("");
				item4.setText("");
				clear_slide.setVisibility(View.INVISIBLE);

			}
		});
		/** 重点，点击第一个 设置相关属性 */
		item1_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_slide.setText("");
				title_slide.setText("品名");
				currentTextView = item1;
				// A new product name invalidates the material and specification chosen under it,
				// so both are cleared, while the steel mill field is kept.
				item2.setText("");
				item3.setText("");
				BigName = "";
				flag = "1";
				Thread thread = new Thread(runnable);
				thread.start();
				mDrawerLayout.openDrawer(Gravity.RIGHT);

			}
		});
		/** 重点，点击第二个 设置相关属性 */
		item2_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_slide.setText("");
				title_slide.setText("材质");
				currentTextView = item2;
				item3.setText("");
				// For example, with the first field set to a product name, this requests the level
				// 2 materials under that name.
				BigName = item1.getText().toString();
				flag = "2";
				Thread thread = new Thread(runnable);
				thread.start();
				mDrawerLayout.openDrawer(Gravity.RIGHT);

			}
		});
		/** 重点，点击第三个 设置相关属性 */
		item3_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_slide.setText("");
				title_slide.setText("规格");
				currentTextView = item3;
				BigName = item2.getText().toString();
				flag = "3";
				Thread thread = new Thread(runnable);
				thread.start();
				mDrawerLayout.openDrawer(Gravity.RIGHT);

			}
		});
		/** 重点，点击第四个 设置相关属性 */
		item4_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_slide.setText("");
				title_slide.setText("钢厂");
				currentTextView = item4;
				// The mill list does not depend on the other fields, so flag and BigName are left
				// as they are and a separate request is used.
				Thread thread = new Thread(runnable_factory);
				thread.start();
				mDrawerLayout.openDrawer(Gravity.RIGHT);

			}
		});

	}

	/** 设置侧滑栏的数据 以及取消与确定事件的处理 */

	public void initSildeMenu() {
		edt_slide = (EditText) findViewById(R.id.edt_slide);
		title_slide = (TextView) findViewById(R.id.title_slide);
		TextView submit_slide = (TextView) findViewById(R.id.submit_slide);
		TextView close_slide = (TextView) findViewById(R.id.close_slide);
		close_slide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();

			}
		});
		submit_slide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
				// Whatever is typed, including an empty string, replaces the current field's text
				// and then the drawer closes.
				String condition = "";
				try {
					condition = edt_slide.getText().toString();
				} catch (Exception e) {
				}

				currentTextView.setText(condition);
				mDrawerLayout.closeDrawers();

			}
		});
		ListView slide = (ListView) findViewById(R.id.listView_webcompare_slide);
		listData = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.listitem_city,
				R.id.tv_mycity, listData);
		slide.setAdapter(adapter);
		slide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentTextView.setText(listData.get(position));
				mDrawerLayout.closeDrawers();
				// Shows the clear control once any of the four fields holds text after a pick.
				if (item1.getText().equals("") && item2.getText().equals("")
						&& item3.getText().equals("")
						&& item4.getText().equals("")) {

				} else {
					clear_slide.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/** 动态生成确定按钮 */
	public void initButtons() {
		// Converts dp to pixels for the current screen density and truncates; at a density of 2.0,
		// 60 dp gives 120 px and 80 dp gives 160 px.
		int width60 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
						.getDisplayMetrics());
		int magin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				80, getResources().getDisplayMetrics());
		// A square button of the converted size with layout weight 1, inset by the 80 dp margin on
		// the left, top and right.
		LinearLayout.LayoutParams rectBtuuons = new LinearLayout.LayoutParams(
				width60, width60, 1.0f);
		rectBtuuons.setMargins(magin, magin, magin, 0);
		LinearLayout LinearlayoutButtons = (LinearLayout) findViewById(R.id.LinearlayoutButtons);
		button_submit = new Button(this);
		button_submit.setText("确定");
		button_submit.setTextColor(Color.WHITE);
		button_submit.setBackgroundResource(R.drawable.btn_blue_n);

		LinearlayoutButtons.addView(button_submit, rectBtuuons);
		button_submit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WebComparison.this,
						WebcompareResultActivity.class);
				// Each field is trimmed before it is passed, so e1 to e4 carry the four terms in
				// field order, and a term is empty when its field was never set.
				intent.putExtra("e1", item1.getText().toString().trim());
				intent.putExtra("e2", item2.getText().toString().trim());
				intent.putExtra("e3", item3.getText().toString().trim());
				intent.putExtra("e4", item4.getText().toString().trim());
				startActivity(intent);

			}
		});

	}

	// 获取品名 材质 规格
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {

			ClientInfo<Client_send> object = new ClientInfo<Client_send>();
			object.ClientId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = UserBeans.getUserId();
			object.AppVersion = UserBeans.VersionName;
			Client_send info = new Client_send();
			// flag and BigName are read here on the background thread, with the values set by the
			// click that started it.
			info.Flag = flag;
			info.BigName = BigName;
			object.Condition = info;
			Result = HttpHelper
					.appandHttpUrl("api/GoodsCompar/CascadeGoodsCompar")
					.PostInfo(object).HttpRequest();
			mhandler.sendEmptyMessage(1);

		}
	};
	// 获取钢厂
	public Runnable runnable_factory = new Runnable() {
		@Override
		public void run() {

			// The mill list is fetched by posting an empty string, with no client envelope.
			Result = HttpHelper.appandHttpUrl("api/GoodsCompar/GetOrginList")
					.PostInfo("").HttpRequest();
			mhandler.sendEmptyMessage(1);

		}
	};
	/**
	 * Both fetch runnables report through what 1 and the shared Result field, so each message
	 * shows the response stored most recently.
	 */
	public Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// An empty response, a ResultCode other than 1 or a parse failure keeps the
				// previous options in the drawer.
				if (!Result.equals("")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {

								});
						if (p.ResultCode == 1) {
							// removeAll on the list itself empties it, so the drawer shows only
							// the options from this response.
							if (listData.size() > 0)
								listData.removeAll(listData);
							listData.addAll(p.Item);
							adapter.notifyDataSetChanged();
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}

				}

				break;

			default:
				break;

			}

		}
	};

}
