/*
 * Lets the logged-in user switch six push-message types on or off and clear their messages.
 * onStart runs runnable on a worker thread to fetch the type list. mHandler case 1 parses that
 * list into group, and case 2 sets each of six ImageViews to the on or off image. A click on an
 * item queues its type code and sends message 3, which runs ChangeState on a new thread; its reply
 * arrives as message 4, which fetches the list again so the icons follow the server's state. The
 * clear row runs DeleteMssageRunnable, and message 5 closes the screen once HttpStateError accepts
 * the reply.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class MessageSetingActivity extends Activity {
	/**
	 * Entries from the last reply with ResultCode 1; case 2 draws the icons from it. It must be
	 * non-null before case 1 runs, because case 1 calls removeAll on it.
	 */
	public List<pushType> group;
	/**
	 * Each view stands for one type code, the same in the click listeners and in case 2: item1
	 * 101, item2 109, item3 108, item4 102, item5 103, item6 104.
	 */
	public ImageView item1, item2, item3, item4, item5, item6;

	/**
	 * The reply mHandler is handling, taken from the message each worker sends with its own reply.
	 */
	public String Result;
	/**
	 * Each item's click listener adds its type just before message 3; each ChangeState run takes
	 * one and sends it as the type to toggle.
	 */
	private final Queue<String> pushType = new ConcurrentLinkedQueue<String>();

	/**
	 * Runs off the main thread on every onStart and after each accepted toggle.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ClientInfo<myphoneNumber> object = new ClientInfo<myphoneNumber>();

			myphoneNumber info = new myphoneNumber();
			object.Condition = info;
			// If no login name is stored, an empty phone number is sent.
			info.PhoneNumber = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("LoginName", "");

			// The reply travels in the message, so case 1 sees this response.
			mHandler.obtainMessage(1, HttpHelper.appandHttpUrl("api/User/GetPushTypeNameList")
					.PostInfo(object).HttpRequest()).sendToTarget();
		}
	};

	/**
	 * Toggles a type taken from pushType, then posts message 4 so the whole list is fetched again.
	 */
	Runnable ChangeState = new Runnable() {
		@Override
		public void run() {
			ClientInfo<changeState> object = new ClientInfo<changeState>();

			changeState info = new changeState();
			info.PhoneNumber = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("LoginName", "");
			// Each click adds one entry and sends one message 3, so each run takes one entry.
			// Concurrent runs each get a distinct entry, but not necessarily in click order.
			info.PushType = pushType.poll();

			object.Condition = info;

			mHandler.obtainMessage(4, HttpHelper.appandHttpUrl("api/User/PushMessageOpertion")
					.PostInfo(object).HttpRequest()).sendToTarget();
		}
	};
	/**
	 * Builds the delete request from the stored device id, client type 1, request type 2, user id
	 * "1", the login phone and RealJpushId 0. The reply comes back as message 5.
	 */
	Runnable DeleteMssageRunnable = new Runnable() {
		@Override
		public void run() {
			ClientInfo<getMessage> object = new ClientInfo<getMessage>();
			object.ClientId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			getMessage info = new getMessage();
			info.Phone = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("LoginName", "");
			info.RealJpushId = 0;

			object.Condition = info;

			mHandler.obtainMessage(5, HttpHelper.appandHttpUrl("api/Home/DelMessage")
					.PostInfo(object).HttpRequest()).sendToTarget();
		}
	};

	/**
	 * Created while the activity's fields are set up on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Result = (String) msg.obj;
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<pushType> p = mapper
								.readValue(
										Result,
										new TypeReference<ReturnResult<pushType>>() {
										});
						// On any ResultCode other than 1, or on a parse error (swallowed below),
						// group and the icons keep their previous state.
						if (p.ResultCode == 1) {
							// Empties the old list before group is pointed at the newly parsed
							// one.
							group.removeAll(group);
							group = p.Item;
							mHandler.sendEmptyMessage(2);
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				break;
			case 2:
				// Example: an entry with PushType 108 and IsPush true sets item3 to
				// img_message_on. Codes outside the six are only logged, and an item with no entry
				// keeps its current image.
				for (pushType m : group) {
					Log.e("", "" + m.PushType);
					Log.e("", "" + m.IsPush);
					if (m.PushType == 101) {
						if (m.IsPush)
							item1.setImageResource(R.drawable.img_message_on);
						else
							item1.setImageResource(R.drawable.img_message_off);
					}

					if (m.PushType == 102) {
						if (m.IsPush)
							item4.setImageResource(R.drawable.img_message_on);
						else
							item4.setImageResource(R.drawable.img_message_off);
					}
					if (m.PushType == 103) {
						if (m.IsPush)
							item5.setImageResource(R.drawable.img_message_on);
						else
							item5.setImageResource(R.drawable.img_message_off);
					}
					if (m.PushType == 104) {
						if (m.IsPush)
							item6.setImageResource(R.drawable.img_message_on);
						else
							item6.setImageResource(R.drawable.img_message_off);
					}
					if (m.PushType == 108) {
						if (m.IsPush)
							item3.setImageResource(R.drawable.img_message_on);
						else
							item3.setImageResource(R.drawable.img_message_off);
					}
					if (m.PushType == 109) {
						if (m.IsPush)
							item2.setImageResource(R.drawable.img_message_on);
						else
							item2.setImageResource(R.drawable.img_message_off);
					}
				}
				break;

			case 3:
				// Every click starts its own thread.
				Thread thread = new Thread(ChangeState);
				thread.start();
				break;

			case 4:
				Result = (String) msg.obj;
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {

					// The list is fetched again only if the toggle reply is accepted; otherwise
					// the icons stay as they were.
					Thread thread1 = new Thread(runnable);
					thread1.start();
				}
				break;

			case 5:
				Result = (String) msg.obj;
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {

					// The screen closes only after an accepted delete reply.
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_seting);
		titleBar_define("消息设置");
		init();
	}

	private void init() {

		// Created before onStart's fetch can reach case 1.
		group = new ArrayList<pushType>();

		LayoutRipple clear = (LayoutRipple) findViewById(R.id.clear);
		clear.setRippleColor(Color.parseColor("#1d518c"));
		clear.setRippleSpeed(70);

		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread thread = new Thread(DeleteMssageRunnable);
				thread.start();
			}
		});

		item1 = (ImageView) findViewById(R.id.Item1);
		item2 = (ImageView) findViewById(R.id.Item2);
		item3 = (ImageView) findViewById(R.id.Item3);
		item4 = (ImageView) findViewById(R.id.Item4);
		item5 = (ImageView) findViewById(R.id.Item5);
		item6 = (ImageView) findViewById(R.id.Item6);

		item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is queued before message 3 is sent, so it is already waiting when
				// ChangeState polls.
				pushType.add("101");
				mHandler.sendEmptyMessage(3);
			}
		});
		item2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushType.add("109");
				mHandler.sendEmptyMessage(3);
			}
		});
		item3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushType.add("108");
				mHandler.sendEmptyMessage(3);
			}
		});
		item4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushType.add("102");
				mHandler.sendEmptyMessage(3);
			}
		});
		item5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushType.add("103");
				mHandler.sendEmptyMessage(3);
			}
		});
		item6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushType.add("104");
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	public void titleBar_define(String title_name) {
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageSetingActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart() {
		// onStart runs each time the activity comes to the front, so the list is fetched again
		// each time.
		Thread thread = new Thread(runnable);
		thread.start();
		super.onStart();
	}
}
