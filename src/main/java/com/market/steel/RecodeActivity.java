/*
 * Shows the trading records list, with a waiting dialog while data loads. onCreate stores the
 * saved user id in UserBeans and builds a ListView backed by the static ListItem list. It then
 * runs Restful_ObtainDh.Post on a worker thread. Once Post returns, mhandler refreshes the adapter
 * and closes the dialog on the activity's thread.
 */
package com.market.steel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.adapter.Recode_adapter;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_ObtainDh;
import com.market.tools.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class RecodeActivity extends Activity {
	ListView listview_Recode;
	SimpleAdapter adapter;
	/**
	 * Public and static, so code outside this activity can reach the same list the adapter
	 * displays; init_listView replaces it with a new empty list each time it runs.
	 */
	public static ArrayList<HashMap<String, Object>> ListItem;
	public LinearLayout LinearLayout_recode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recode);
		LinearLayout_recode = (LinearLayout) findViewById(R.id.LinearLayout_home_recode);
		titleBar_define("交易记录");
		init_listView();
		// 获取数据
		ProcessingDialog.showWaitDialog(this, "数据加载中");
		Thread Recode = new Thread(recode);
		Recode.start();
	}

	/** 标题栏 **/
	public void titleBar_define(String title_name) {
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 初始化ListView **/
	public void init_listView() {
		// 从SP中读取用户Id并设置到UserBeans
		UserBeans.setUserId(MySharedPreferences.getInstance(this).GetSpObject().getString("UserId", ""));
		// 设置显示
		listview_Recode = new ListView(this);
		LinearLayout.LayoutParams listviewparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ListItem = new ArrayList<HashMap<String, Object>>();
		// The keys "1", "2" and "3" of each row map fill Recode_item1, Recode_item2 and
		// Recode_item3 in the recode_item layout.
		adapter = new Recode_adapter(this, ListItem, R.layout.recode_item,
				new String[] { "1", "2", "3" }, new int[] {
						R.id.Recode_item1, R.id.Recode_item2, R.id.Recode_item3 });
		listview_Recode.setAdapter(adapter);
		LinearLayout_recode.addView(listview_Recode, listviewparams);
	}

	public Runnable recode = new Runnable() {
		@Override
		public void run() {
			Restful_ObtainDh.Post();
			// The message is sent once Post returns, whether or not any rows were added, so the
			// dialog is closed in both cases.
			mhandler.sendEmptyMessage(1);
		}
	};
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The handler adds no rows itself; it only redraws, so the list shows whatever
				// ListItem holds at this moment.
				adapter.notifyDataSetChanged();
				// 关闭对话框
				ProcessingDialog.closeWaitDoalog();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
