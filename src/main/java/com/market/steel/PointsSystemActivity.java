/*
 * Shows the user's points transaction history as a list. Each onStart builds a fresh empty list
 * and adapter. A worker thread then posts the user id to the credits-detail endpoint and stores
 * the reply in Result. The handler runs on the activity's thread, parses that reply and swaps in
 * the returned items. mbaseAdapter reads the point_list field on every call instead of holding a
 * copy, so replacing the field and calling notifyDataSetChanged is enough to redraw the rows.
 */
package com.market.steel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.returnResult.ReturnResult;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.HttpStateError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class PointsSystemActivity extends Activity {

	private ListView listview;
	private mbaseAdapter adapter;
	private List<point_receiver> point_list;
	private String Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_points_system);
		titleBar_define("个人积分往来");
	}

	@Override
	protected void onStart() {
		// The list is reset on every onStart, so each return to the screen clears the old rows and
		// reloads them from the server.
		point_list = new ArrayList<point_receiver>();
		init();
		Thread thread = new Thread(runnable);
		thread.start();
		super.onStart();
	}

	private void init() {
		listview = (ListView) findViewById(R.id.listView1);
		adapter = new mbaseAdapter();
		listview.setAdapter(adapter);
	}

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

	/**
	 * Row adapter over the current point_list; each row's position doubles as its item id.
	 */
	class mbaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return point_list.size();
		}
		@Override
		public Object getItem(int position) {
			return point_list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call but is used only when no recycled row exists; a
			// recycled view brings its own holder through its tag.
			HoverView hoverview = new HoverView();
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(getBaseContext());
				convertView = inflater.inflate(R.layout.view_point_recode, null);
				hoverview.textView1 = (TextView) convertView
						.findViewById(R.id.Item1);
				hoverview.textView2 = (TextView) convertView
						.findViewById(R.id.Item2);
				hoverview.textView3 = (TextView) convertView
						.findViewById(R.id.Item3);
				hoverview.textView4 = (TextView) convertView
						.findViewById(R.id.Item4);
				convertView.setTag(hoverview);
			} else {
				hoverview = (HoverView) convertView.getTag();
			}
			hoverview.textView1.setText(point_list.get(position).RelationSourceTypeName);
			hoverview.textView2.setText(point_list.get(position).CreditsValue);
			// Turns a timestamp of the form yyyy-MM-ddTHH:mm:ss followed by anything else into
			// yyyy-MM-dd HH:mm:ss. It replaces the T with a space and keeps the first 19
			// characters, so CreateOn must be at least 19 characters long.
			hoverview.textView3.setText(point_list.get(position).CreateOn.replace("T", " ").substring(0, 19));
			hoverview.textView4.setText(point_list.get(position).CreditsRemark);
			return convertView;
		}
	}

	private class HoverView {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
	}

	/**
	 * 获取个人积分交易记录
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The request body is whatever HttpSender.UserId() returns, and the reply overwrites
			// Result before the handler is signalled.
			Result = HttpHelper.appandHttpUrl("api/Balance/CreditsDetailList")
					.PostInfo(HttpSender.UserId()).HttpRequest();
			handler.sendEmptyMessage(1);
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<point_receiver> p = mapper.readValue(
								Result,
								new TypeReference<ReturnResult<point_receiver>>() {
								});
						if (p.ResultCode == 1) {
							// The list is replaced only when ResultCode is 1; otherwise, and on
							// parse errors, the empty list from onStart stays on screen.
							point_list = p.Item;
							adapter.notifyDataSetChanged();
						}
					} catch (JsonParseException | JsonMappingException e) {
					} catch (IOException e) {
					}
				}
			default:
				break;
			}
		};
	};
}
