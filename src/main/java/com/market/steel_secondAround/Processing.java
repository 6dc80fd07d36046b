/*
 * Android screen that lists processing orders for the stored user and expands each order into its
 * details and pictures. onCreate reads the user id, wires the search bar and the status popup,
 * shows a wait dialog and starts a worker thread running runnable, which posts the keyword and
 * state through post and passes the reply to mHandler on the main thread. mHandler builds one
 * expandable item per order through MyExpandableLayout and then queues message 999 to close the
 * dialog. Tapping an item header copies its id into OrderProcessid and starts two threads, for
 * details and pictures, whose replies reach that item's own handler as messages 1 and 2. The popup
 * fetches status counts the same way through countRunnable.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.leiming.expandableLayout.MyExpandableLayout;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.ImageReviewActivity;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.MySharedPreferences;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Processing extends Activity implements MyExpandableLayout.expandableClickInterface {
	/**
	 * Bottom margin in pixels given to every order item added to linearlayout_processing.
	 */
	public int MarginBotton = 1;
	private ImageView img;
	private PopupWindow pwMyPopWindow;
	private MyExpandableLayout list;
	/**
	 * Read by runnable when the worker thread runs, so it must be set before the thread is
	 * started.
	 */
	public String searchContent = "";// 关键字搜索
	/**
	 * Sent as OrderProcessingStatus by post. The first load and keyword searches send 999, and the
	 * two menu entries send 1 and 2.
	 */
	public int state = 999;// 加工单状态
	public LinearLayout linearlayout_processing;
	public LayoutRipple Mune;
	/**
	 * Written on the main thread by an item's click listener and read later by that item's
	 * detailRunnable on a worker thread.
	 */
	private String OrderProcessid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_processing);
		// Stored before the first request because post and DetialPost read UserBeans.UserId. A
		// missing preference gives "".
		UserBeans.setUserId(MySharedPreferences.getInstance(Processing.this).GetSpObject().getString("UserId", ""));
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		linearlayout_processing = (LinearLayout) findViewById(R.id.linearlayout_processing);
		searchBar();
		iniPopupWindow();
		// The dialog opened here is closed by message 999 in mHandler, which is queued whether or
		// not the reply parsed.
		ProcessingDialog.showWaitDialog(Processing.this, "加载中");
		searchContent = "";
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public void searchBar() {
		final EditText et = (EditText) findViewById(R.id.editText_processing_searchbar);

		final TextView button = (TextView) findViewById(R.id.textView_processing_searchbar);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// mHandler only appends items, so the old list is cleared before a new search
					// starts.
					linearlayout_processing.removeAllViews();
					searchContent = et.getText().toString();
					// Resets any status chosen from the menu, so a keyword search sends 999 again.
					state = 999;
					ProcessingDialog.showWaitDialog(Processing.this, "加载中");
					Thread thread = new Thread(runnable);
					thread.start();
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * 创建弹出popupwindow
	 */
	private void iniPopupWindow() {
		TextView Titleview = (TextView) findViewById(R.id.tv_titleBar_Text);
		Titleview.setText("加工单");
		img = (ImageView) findViewById(R.id.img_processing_arrow);
		img.setImageResource(R.drawable.img_user_expand);
		Mune = (LayoutRipple) findViewById(R.id.Button_processing_classsifi);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View Menu = inflater.inflate(R.layout.menu_processing, null);
		LinearLayout backg = (LinearLayout) Menu.findViewById(R.id.Menu_processing_bg);
		final TextView unprint = (TextView) Menu.findViewById(R.id.textView_processingMenu_unprint);
		final TextView printed = (TextView) Menu.findViewById(R.id.textView_processingMenu_printed);

		// Created on the main thread, so its messages are handled there and the menu labels can be
		// set safely. A reply that fails to parse is printed and the labels keep their old text.
		final Handler countHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Result = (String) msg.obj;
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<Result_getSunCount> p = mapper.readValue(Result, new TypeReference<ReturnResult<Result_getSunCount>>() {
						});
						if (p.ResultCode == 1) {
							List<Result_getSunCount> indexs = p.Item;
							for (Result_getSunCount m : indexs) {
								// Key 100 fills the printed label and key 101 the unprinted one.
								// Other keys are ignored.
								if (m.Key == 100) {
									printed.setText("" + m.Value);
								}
								if (m.Key == 101) {
									unprint.setText("" + m.Value);
								}
							}
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				super.handleMessage(msg);
			}
		};
		// The network call runs off the main thread, and the result comes back through countHandler.
		final Runnable countRunnable = new Runnable() {
			@Override
			public void run() {
				countHandler.obtainMessage(1, HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetProcessStatusCount").PostInfo(HttpSender.UserId()).HttpRequest()).sendToTarget();
			}
		};

		Mune.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The same button toggles the popup. Each opening starts a new count request, so
				// the counts may appear after the popup is already showing.
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					Thread thread = new Thread(countRunnable);
					thread.start();
					img.setImageResource(R.drawable.img_user_collapse);
					pwMyPopWindow.showAsDropDown(Mune);
				}
			}
		});
		// Both menu entries close the popup, clear the list, reset the keyword and reload with a
		// fixed state.
		LinearLayout bt1 = (LinearLayout) Menu.findViewById(R.id.button1);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pwMyPopWindow.dismiss();
				linearlayout_processing.removeAllViews();
				ProcessingDialog.showWaitDialog(Processing.this, "加载中");
				searchContent = "";
				state = 1;
				Thread thread = new Thread(runnable);
				thread.start();
			}
		});
		LinearLayout bt2 = (LinearLayout) Menu.findViewById(R.id.button2);
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pwMyPopWindow.dismiss();
				linearlayout_processing.removeAllViews();
				ProcessingDialog.showWaitDialog(Processing.this, "加载中");
				searchContent = "";
				state = 2;
				Thread thread = new Thread(runnable);
				thread.start();
			}
		});
		// The full-screen popup closes when its background is tapped.
		backg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				pwMyPopWindow.dismiss();
			}
		});
		// 创建PopupWindow对象，指定宽度和高
		pwMyPopWindow = new PopupWindow(Menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setFocusable(true);
		// 必须初始化才能监听到
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pwMyPopWindow.setBackgroundDrawable(dw);
		// With the transparent background set above, touches outside the popup dismiss it and so
		// trigger the arrow reset below.
		pwMyPopWindow.setOutsideTouchable(true);

		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 关闭时恢复箭头图标
			public void onDismiss() {
				img.setImageResource(R.drawable.img_user_expand);
			}
		});
	}

	/**
	 * Builds one expandable item. The header shows orderCode and the date, and the content area
	 * stays empty until the header is tapped. The id is kept in an off-screen TextView, so each
	 * item's listener can recover its own id.
	 */
	public void MyExpandableLayout(final String orderCode, String time, String orderProcessid) {
		list = new MyExpandableLayout(this);
		@SuppressWarnings({ "static-access", "deprecation" })
		final LinearLayout.LayoutParams listparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		listparams.setMargins(0, 0, 0, MarginBotton);
		View HeadView = View.inflate(getApplicationContext(), R.layout.view_header_processing, null);
		TextView ORDERCODE = (TextView) HeadView.findViewById(R.id.textView_header);
		final TextView tags = new TextView(getApplicationContext());
		tags.setText(orderProcessid);
		Log.e("", "tag = " + tags.getText().toString());
		ORDERCODE.setText(orderCode);
		TextView TIME = (TextView) HeadView.findViewById(R.id.textView_header2);
		try {
			// Keeps the first ten characters of the time. A null time or one shorter than ten
			// characters throws, and the header keeps its layout text.
			TIME.setText(time.substring(0, 10));

		} catch (Exception e) {

		}
		list.setHeaderByView(HeadView);
		View content = View.inflate(getApplicationContext(), R.layout.view_content_processing_part1, null);
		final TextView Item1 = (TextView) content.findViewById(R.id.Item1);
		final TextView Item2 = (TextView) content.findViewById(R.id.Item2);
		final TextView Item3 = (TextView) content.findViewById(R.id.Item3);
		final ImageView img = (ImageView) content.findViewById(R.id.img_processing_state);
		final LinearLayout linearLayout_processingPart2_ = (LinearLayout) content.findViewById(R.id.linearLayout_processingPart2_);
		final LinearLayout process_pic_area = (LinearLayout) content.findViewById(R.id.process_pic_area);
		final ImageView view = (ImageView) content.findViewById(R.id.imageView1);
		// This order's own picture urls, handed to the viewer when one of its pictures is tapped.
		final ArrayList<String> piclist = new ArrayList<String>();
		list.setContentByView(content);

		// One handler per item, so replies fill only that item's views. Message 1 carries details
		// and message 2 carries pictures.
		final Handler itemHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Result = (String) msg.obj;
					// An empty reply skips parsing, but the dialog is still closed below.
					if (!Result.equals("")) {

						ObjectMapper mapper = new ObjectMapper();
						try {

							ReturnResult<Result_processing_detail> p = mapper.readValue(Result, new TypeReference<ReturnResult<Result_processing_detail>>() {
							});
							if (p.ResultCode == 1) {
								List<Result_processing_detail> indexs = p.Item;
								for (Result_processing_detail m : indexs) {
									Item1.setText(m.Requirement);
									Item2.setText(m.FlatSize);
									Item3.setText(m.OrderCode);
									// Status 1 shows the unprinted image. Any other value shows
									// the printed image.
									if (m.OrderProcessingStatus == 1) {
										img.setImageResource(R.drawable.img_unprint);
									} else {
										img.setImageResource(R.drawable.img_printed);
									}
									// Cleared before adding rows, so tapping the header again
									// replaces the rows instead of doubling them.
									linearLayout_processingPart2_.removeAllViews();
									for (JsonOrderDetail c : m.OrderDetail) {
										orderDetail(linearLayout_processingPart2_, c.CategoryName, c.MaterialName, c.SizeName, c.SteelMill, c.Warehouse, c.PieceNumber, c.PieceWeight, c.CoilNo);
									}
								}
							}
						} catch (JsonParseException e) {
							e.printStackTrace();
						} catch (JsonMappingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Only the detail reply closes the dialog. The picture reply in case 2 leaves
					// it alone, so the two threads may finish in either order.
					ProcessingDialog.closeWaitDoalog();
					break;

				case 2:
					PicResult = (String) msg.obj;
					if (!PicResult.equals("")) {
						Log.e("", "im doing add pic");
						ObjectMapper mapper = new ObjectMapper();
						try {
							ReturnResult<Result_processing_Picdetail> p = mapper.readValue(PicResult, new TypeReference<ReturnResult<Result_processing_Picdetail>>() {
							});
							if (p.ResultCode == 1) {
								Log.e("", "code =1");
								List<Result_processing_Picdetail> indexs = p.Item;
								// Old thumbnails are removed so that a repeated tap rebuilds the
								// strip from the new reply.
								if (process_pic_area.getChildCount() > 0) {
									process_pic_area.removeAllViews();
								}
								// Emptied before the loop because createImage appends to it.
								piclist.clear();
								for (Result_processing_Picdetail m : indexs) {
									Log.e("", "URL" + m.Url);
									createImage(process_pic_area, m.Url, piclist);
								}
							}
						} catch (JsonParseException e) {
						} catch (JsonMappingException e) {
						} catch (IOException e) {
						}
					}
				}
				super.handleMessage(msg);
			}
		};
		Runnable getPic = new Runnable() {

			@Override
			public void run() {
				// Sends the orderCode captured for this item, not the shared OrderProcessid.
				itemHandler.obtainMessage(2, DetialPicPost(orderCode)).sendToTarget();
			}
		};
		final Runnable detailRunnable = new Runnable() {
			@Override
			public void run() {
				// Reads the shared field when the thread runs, so it uses whatever id the latest
				// header tap stored.
				itemHandler.obtainMessage(1, DetialPost(OrderProcessid)).sendToTarget();
			}
		};
		// Each item gets its own listener here. The activity's own setclickListener below has an
		// empty body and is not passed to any item.
		list.setclickListener(new MyExpandableLayout.expandableClickInterface() {

			@Override
			public void setclickListener(View v) {

				Log.e("", tags.getText().toString());
				// Copies the id kept in this item's tags view into the shared field before the
				// detail thread starts, because detailRunnable reads OrderProcessid only when it
				// runs.
				OrderProcessid = tags.getText().toString();
				ProcessingDialog.showWaitDialog(Processing.this, "数据读取中");
				// The two requests run at the same time on separate threads, and each reply comes
				// back through itemHandler.
				Thread mthrad = new Thread(detailRunnable);
				mthrad.start();
				Thread pic = new Thread(getPic);
				pic.start();
			}
		});
		// Items are appended in the order the server returned them.
		linearlayout_processing.addView(list, listparams);

	}

	/**
	 * Appends url to piclist and adds one 100 by 100 thumbnail with a 25-pixel left margin to v.
	 * The url order in piclist matches the order of the thumbnails.
	 */
	public void createImage(LinearLayout v, String url, final ArrayList<String> piclist) {
		Log.e("tag", "getChildCount()" + v.getChildCount());
		piclist.add(url);
		ImageView img = new ImageView(Processing.this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(100, 100);
		mParams.setMargins(25, 0, 0, 0);
		v.addView(img, mParams);
		// Taken after addView. For the first picture the child count is 1, so index is 2, and the
		// second picture gets 3.
		final int index = v.getChildCount() + 1;

		// Picasso loads the image asynchronously and scales it to the view's 100 by 100 size.
		Picasso.with(Processing.this).load(url).resize(100, 100).into(img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Processing.this, ImageReviewActivity.class);
				// piclist is the list of the order this image belongs to.
				intent.putStringArrayListExtra("imgList", piclist);
				intent.putExtra("index", index);
				startActivity(intent);

			}
		});
	}

	/**
	 * Adds one row for an order detail line. At its one call site, item1 to item8 are the
	 * category, material, size, mill, warehouse, piece number, piece weight and coil number, shown
	 * in P2Item1 to P2Item8.
	 */
	public void orderDetail(LinearLayout v, String item1, String item2, String item3, String item4, String item5, String item6, String item7, String item8) {
		View DetailView = View.inflate(getApplicationContext(), R.layout.view_content_processing_part2, null);
		TextView P2Item1 = (TextView) DetailView.findViewById(R.id.P2Item1);
		TextView P2Item2 = (TextView) DetailView.findViewById(R.id.P2Item2);
		TextView P2Item3 = (TextView) DetailView.findViewById(R.id.P2Item3);
		TextView P2Item4 = (TextView) DetailView.findViewById(R.id.P2Item4);
		TextView P2Item5 = (TextView) DetailView.findViewById(R.id.P2Item5);
		TextView P2Item6 = (TextView) DetailView.findViewById(R.id.P2Item6);
		TextView P2Item7 = (TextView) DetailView.findViewById(R.id.P2Item7);
		TextView P2Item8 = (TextView) DetailView.findViewById(R.id.P2Item8);
		P2Item7.setText(item7);
		P2Item1.setText(item1);
		P2Item2.setText(item2);
		P2Item3.setText(item3);
		P2Item4.setText(item4);
		P2Item5.setText(item5);
		P2Item6.setText(item6);
		P2Item8.setText(item8);

		v.addView(DetailView);

	}

	/**
	 * The reply of the list, status-count or detail request a handler is reading on the main
	 * thread. Each worker sends its own reply in its message, and the handler stores it here.
	 */
	public String Result;

	/**
	 * Sends the current keyword and state. The list handler gets message 1 with the reply.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {
			// Calls post with the current keyword, and post reads the state field at the same
			// moment, so both values are taken when the thread runs, not when it was created.
			mHandler.obtainMessage(1, post(searchContent)).sendToTarget();
		}
	};

	/**
	 * Created when the activity is constructed, so it runs on the main thread. It only adds items,
	 * and the callers clear the list first.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Result = (String) msg.obj;
				ObjectMapper mapper = new ObjectMapper();
				try {
					ReturnResult<Result_processing> p = mapper.readValue(Result, new TypeReference<ReturnResult<Result_processing>>() {
					});
					if (p.ResultCode == 1) {
						List<Result_processing> indexs = p.Item;
						for (Result_processing m : indexs) {
							MyExpandableLayout(m.ProcessingCode, m.CreatedOn, m.OrderProcessingId);
						}
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Queued after the items are added, so the dialog closes once this message
				// finishes, even after a parse failure.
				sendEmptyMessage(999);
				break;
			case 999:
				ProcessingDialog.closeWaitDoalog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the list request. The device id comes from preferences (empty if missing), the real
	 * user id goes in Condition, and the outer UserId is the fixed "1". Called on a worker thread
	 * and blocks until the reply string is returned.
	 */
	public String post(String searchContent) {
		ClientInfo<Client_processing> object = new ClientInfo<Client_processing>();
		object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Client_processing info = new Client_processing();
		info.UserId = UserBeans.UserId;
		info.ProcessingCode = searchContent;
		info.OrderProcessingStatus = state;
		object.Condition = info;
		return HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetProcessingList").PostInfo(object).HttpRequest();
	}

	/**
	 * Same wrapper as post, but Condition carries only the user id and the processing id of one
	 * order.
	 */
	public String DetialPost(String orderProcessingId) {
		ClientInfo<Client_Processing_detial> object = new ClientInfo<Client_Processing_detial>();
		object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Client_Processing_detial info = new Client_Processing_detial();
		info.UserId = UserBeans.UserId;
		info.OrderProcessId = orderProcessingId;
		object.Condition = info;
		return HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetProcessDetails").PostInfo(object).HttpRequest();
	}

	/**
	 * Holds the picture reply that an item handler is reading, the same way Result holds the other
	 * replies.
	 */
	public String PicResult;

	/**
	 * Same wrapper again, with no user id in Condition. The order is chosen only by the code shown
	 * in the item header.
	 */
	public String DetialPicPost(String Code) {
		ClientInfo<Client_ProcessingCode> object = new ClientInfo<Client_ProcessingCode>();
		object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Client_ProcessingCode info = new Client_ProcessingCode();
		info.Code = Code;
		object.Condition = info;
		return HttpHelper.appandHttpUrl("api/Order/ProcessBillReview").PostInfo(object).HttpRequest();
	}

	/**
	 * Required by the interface the activity implements. The items use their own listeners
	 * instead.
	 */
	@Override
	public void setclickListener(View v) {
	}
}
