/*
 * Shows the cart's order-confirmation screen and submits the order. onCreate starts three things:
 * a background load of the buyer's company titles, a background lookup of the default salesperson
 * for the first cart item, and the button listeners. When the title load ends, message 1 on
 * mHandler builds the company radio list, the item rows and the total. A local handler fills the
 * salesperson header once the lookup replies. Worker threads store raw server replies in Result,
 * result and result2 and then post a message, so each reply is read on the main thread only after
 * its post. Submitting needs a non-empty CompanyId, and the server's reply decides which order
 * screen opens next.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_MakingOrder;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_Userfunction_CompanyName;
import com.market.returnResult.ReturnResult;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ShopingCarSubmitActivity extends Activity {

	public RadioGroup RG;

	public LinearLayout productContext;
	public LinearLayout LinearLayout_productItem;

	/**
	 * Id of the checked company title, copied from the radio button's tag; empty means no title is
	 * chosen, and submission is refused.
	 */
	public String CompanyId = "";
	public String nameId = "";
	/**
	 * Comma-separated product ids of every cart row (key "10"), rebuilt on each submit click and
	 * sent as ProductId.
	 */
	public String IdList = "";

	public RelativeLayout rl_head;
	public TextView tv_change_man;

	// 总价
	public double toTalPrice = 0;
	// 数量
	public int itemCount = 0;

	/**
	 * Raw reply of the create-order request, written by MakOrder on its worker thread and parsed
	 * in mHandler case 2 after the message arrives.
	 */
	public String Result;

	/**
	 * Salesperson for the order, set from the default lookup or from the picker's result; sent as
	 * servicePerson and passed to the picker as ServiceManagerId.
	 */
	public String personId;
	public String personName;
	public String personNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_shoping_car_submit);

		// Refreshes the shared user id from preferences before the company-name thread started
		// below reads it.
		UserBeans.setUserId(MySharedPreferences.getInstance(this)
				.GetSpObject().getString("UserId", ""));

		initTitle("订单确认");

		// The network requests started here run on their own threads and may finish in either
		// order.
		thread();

		post_getServerPersonId();

		initSubmitInfo();

	}

	/**
	 * 更改业务员
	 */
	private void initChangeMan() {

		tv_change_man = (TextView) findViewById(R.id.tv_change_man);

		// personNumber stays null unless the default lookup returned at least one salesperson, so
		// a failed or empty reply leaves the prompt text.
		if (personNumber != null) {

			tv_change_man.setTextColor(Color.BLACK);
			tv_change_man.setText("业务员   : " + personNumber + " " + personName);
		} else {

			tv_change_man.setText("请选择业务员");

		}

		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ShopingCarSubmitActivity.this,
						Shoping_Change_Man_Activity.class);

				intent.putExtra("ServiceManagerId", personId);
				// Request code 0 routes the picked salesperson back to onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 线程 1.加载公司名称
	 */
	public void thread() {
		Thread mthread = new Thread(Restful_CompanyName_Runnable);
		mthread.start();
	}

	/**
	 * 加载公司名称
	 */
	public Runnable Restful_CompanyName_Runnable = new Runnable() {

		@Override
		public void run() {

			// Blocks this worker thread on the request; message 1 is sent afterwards whatever the
			// outcome, and the handler then builds the list from UserBeans.DataList.
			Restful_Userfunction_CompanyName.post(UserBeans.getUserId());
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * 设置title
	 */
	public void initTitle(String TitleName) {

		TextView title = (TextView) findViewById(R.id.tv_titleBar_Text);
		title.setText(TitleName);

		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Clears the container first, so a reload after the title manager returns replaces the old
	 * radio group instead of adding a second one.
	 */
	public void initContext() {

		LinearLayout CompanyNameBG = (LinearLayout) findViewById(R.id.linearlayout_company);
		CompanyNameBG.removeAllViews();
		initRadioGroup(CompanyNameBG, UserBeans.DataList.size());

	}

	/**
	 * Recomputes the total price and piece count from zero, so it can rerun on every company
	 * reload. Row i pairs UserBeans.ListData entry i with the amount typed into
	 * Fragment_ShoppingCar.EdList entry i, so both lists must share one order and EdList must be
	 * at least as long.
	 */
	public void initProductItem() {
		LinearLayout_productItem = (LinearLayout) findViewById(R.id.LinearLayout_productItem);
		LinearLayout_productItem.removeAllViews();
		toTalPrice = 0;
		itemCount = 0;

		for (int i = 0; i < UserBeans.ListData.size(); i++) {

			String CategoryName = UserBeans.ListData.get(i).get("1").toString();
			String MaterialName = UserBeans.ListData.get(i).get("2").toString();
			String SizeName = UserBeans.ListData.get(i).get("3").toString();
			String UnitPrice = UserBeans.ListData.get(i).get("4").toString();
			String Amount = Fragment_ShoppingCar.EdList.get(i).getText()
					.toString();
			String PieceWeight = UserBeans.ListData.get(i).get("8").toString();

			// Unit price and amount must be whole-number strings; Integer.parseInt throws
			// NumberFormatException on anything else, such as a decimal point.
			int unitPrice = Integer.parseInt(UnitPrice);
			int amount = Integer.parseInt(Amount);
			double pieceWeight = Double.parseDouble(PieceWeight);

			// Line price is unit price times amount times piece weight; for example 3500, 2 and
			// 1.25 give 8750.0.
			double SingleTotlePrice = unitPrice * amount * pieceWeight;

			// 订单总价
			toTalPrice += SingleTotlePrice;
			// The running total is rounded half-up to two decimals after each item, so a total of
			// 0.125 becomes 0.13.
			BigDecimal bd = new BigDecimal(toTalPrice);
			//四舍五入
			toTalPrice = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			
			// 订单数量
			itemCount = itemCount + amount;

			setupTheItem(CategoryName, MaterialName, SizeName, PieceWeight,
					UnitPrice, Amount);

			// These labels are rewritten on each pass and end with the final totals; with an empty
			// cart they keep their layout text.
			TextView cost = (TextView) findViewById(R.id.tv_orderSubmit_cost);
			cost.setText("￥" + toTalPrice);

			TextView countNumber = (TextView) findViewById(R.id.tv_NumberCount);
			countNumber.setText(itemCount + "");

		}

	}

	/**
	 * 订单确认
	 */
	public void initSubmitInfo() {

		// 提交订单
		LinearLayout orderSubmit = (LinearLayout) findViewById(R.id.bt_bookingOrderSubmit);
		orderSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CompanyId is filled as soon as the company list loads with at least one entry,
				// so it is empty when the user has no titles or the list has not arrived.
				if (!CompanyId.equals("")) {

					// Reset before rebuilding so repeated clicks do not append the ids a second
					// time.
					IdList = "";
					for (int i = 0; i < UserBeans.ListData.size(); i++) {

						IdList = IdList
								+ UserBeans.ListData.get(i).get("10")
										.toString() + ",";

					}
					try {

						// Drops the trailing comma, so ids 7 and 9 give "7,9". With an empty cart
						// substring(0, -1) throws, the empty catch swallows it, and neither the
						// dialog nor the request starts.
						IdList = IdList.substring(0, IdList.length() - 1);

						// 缓冲页面
						ProcessingDialog.showWaitDialog(
								ShopingCarSubmitActivity.this, "加载中");
						// The dialog stays up until mHandler case 2 closes it.
						Thread makingOrder = new Thread(MakOrder);
						makingOrder.start();

					} catch (Exception e) {
					}

				} else {
					Toast.makeText(getBaseContext(), "请选择公司抬头",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 选择公司名称
		LinearLayout btn_companyTitle = (LinearLayout) findViewById(R.id.btn_companyTitle);
		btn_companyTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopingCarSubmitActivity.this,
						UserFunctionActivity.class);
				// Request code 1 makes onActivityResult reload the company list when the title
				// manager returns OK.
				intent.putExtra("pseducode", 1002);
				intent.putExtra("Title", "抬头管理");
				startActivityForResult(intent, 1);
			}
		});

		// 继续添加购物车
		LinearLayout btn_keepshoping = (LinearLayout) findViewById(R.id.btn_keepshoping);
		btn_keepshoping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

				Intent intent = new Intent(ShopingCarSubmitActivity.this,
						ClasssificationActivity.class);
				intent.putExtra("AutoThread", false);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any OK return from title management reruns the company load, which rebuilds both the
		// radio list and the item rows through message 1.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			data.getExtras().getString("result");
			thread();
		}

		if (requestCode == 0 && resultCode == RESULT_OK) {

			String name = data.getExtras().getString("name");
			String number = data.getExtras().getString("number");
			// Only personId is kept for submission; number and name go straight into the header
			// text.
			personId = data.getExtras().getString("id");

			tv_change_man.setTextColor(Color.BLACK);
			tv_change_man.setText("业务员   : " + number + " " + name);

		}

	}

	/***
	 * 加载公司
	 * 
	 * @param BGView
	 * @param number
	 */
	public void initRadioGroup(LinearLayout BGView, int number) {

		// A new group is built on each load; initContext has already removed the old one from its
		// container.
		RG = new RadioGroup(this);

		for (int i = 0; i < number; i++) {

			RadioButton bt = new RadioButton(this);
			bt.setTextSize(12);
			bt.setTextColor(getResources().getColor(R.color.TextColor));
			bt.setText(UserBeans.DataList.get(i).get("1") + ";");
			// The tag carries the company id (key "3") that becomes CompanyId, while the label
			// shows key "1".
			bt.setTag(UserBeans.DataList.get(i).get("3"));

			// 为radiogroup间加横线
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.line));
			RG.addView(layout, params);

			RG.addView(bt);
			// The first company is preselected, and CompanyId is set here directly because the
			// change listener is attached only after the loop.
			if (i == 0) {
				RG.check(bt.getId());
				try {
					CompanyId = bt.getTag().toString();
				} catch (Exception e) {
				}
			}
		}
		BGView.addView(RG);

		RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Finds the checked button by id in the activity's views and takes its tag as the
				// new CompanyId.
				RadioButton radioButton = (RadioButton) findViewById(RG
						.getCheckedRadioButtonId());
				CompanyId = radioButton.getTag().toString();

			}
		});
	}

	/**
	 * 购物车展示购物车子项
	 * 
	 * @param CategoryName
	 * @param MaterialName
	 * @param SizeName
	 * @param PieceWeight
	 * @param UnitPrice
	 * 
	 * @param Amount
	 */
	public void setupTheItem(String CategoryName, String MaterialName,
			String SizeName, String PieceWeight, String UnitPrice, String Amount) {

		// Each call inflates one row and appends it to LinearLayout_productItem, which
		// initProductItem must have looked up first.
		View Items = LayoutInflater.from(this).inflate(
				R.layout.listitem_classification_submit_detail, null);

		TextView tv1 = (TextView) Items.findViewById(R.id.tv_detail1);
		TextView tv2 = (TextView) Items.findViewById(R.id.tv_detail2);
		TextView tv3 = (TextView) Items.findViewById(R.id.tv_detail3);
		TextView tv4 = (TextView) Items.findViewById(R.id.tv_detail4);
		TextView tv5 = (TextView) Items.findViewById(R.id.tv_detail5);
		TextView tv6 = (TextView) Items.findViewById(R.id.tv_detail6);

		tv1.setText(CategoryName);
		tv2.setText(MaterialName);
		tv3.setText(SizeName);
		tv4.setText(PieceWeight);
		tv5.setText(Amount);
		tv6.setText(UnitPrice);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// A 15-pixel top margin separates consecutive rows.
		params.setMargins(0, 15, 0, 0);
		LinearLayout_productItem.addView(Items, params);
	}

	public String result2;

	/**
	 * 提交订单
	 */
	public Runnable MakOrder = new Runnable() {

		@Override
		public void run() {
			// ClientType 1, RequestType 2 and UserId "1" are fixed, and the buyer id is read
			// afresh from preferences rather than from UserBeans.
			ClientInfo<Client_MakingOrder> object = new ClientInfo<Client_MakingOrder>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";

			Client_MakingOrder info = new Client_MakingOrder();
			info.BuyerId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("UserId", "");

			info.UserCompanyId = CompanyId;
			info.servicePerson = personId;
			// SpareCityId is the stored Location_id, or empty when none was saved.
			info.SpareCityId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("Location_id", "");
			info.ProductId = IdList;
			object.Condition = info;

			Result = HttpHelper.appandHttpUrl("api/ShopCar/CreateOrderForApp")
					.PostInfo(object).HttpRequest();

			// Message 2 is sent even if the request failed, so the waiting dialog is closed in
			// every case.
			mHandler.sendEmptyMessage(2);
		}
	};

	/**
	 * 获取业务员名称列表
	 */
	public Runnable getServerNameList = new Runnable() {

		@Override
		public void run() {

			String catery = "";
			// Joins the category name of every cart row, leaving a trailing comma: categories A
			// and B give "A,B,".
			for (int i = 0; i < UserBeans.ListData.size(); i++) {
				catery += UserBeans.ListData.get(i).get("1").toString() + ",";
			}

			ClientInfo<myserverInfo> object = new ClientInfo<myserverInfo>();
			myserverInfo info = new myserverInfo();
			info.obj = catery;
			object.Condition = info;

			result = HttpHelper.appandHttpUrl("api/ShopCar/GetServicePerson")
					.PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(3);

		}

	};

	public String result;

	/**
	 * Created during construction on the main thread, so messages from worker threads run on the
	 * UI thread, where views may be touched.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				initContext();
				initProductItem();
				break;

			case 2:
				// 关闭进度条: every answer ends the wait, whether it is parsed or not.
				ProcessingDialog.closeWaitDoalog();
				// The reply is parsed only when HttpStateError accepts it; otherwise nothing more
				// happens here.
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {
					ObjectMapper mapper = new ObjectMapper();

					try {
						ReturnResult<String> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {
								});

						// ResultCode 1 with a non-null Item is success; a null Item is reported as
						// out of stock, and any other code shows the server's message.
						if (p.ResultCode == 1) {
							if (p.Item != null) {

								List<String> orderIds = p.Item;

								Toast.makeText(getBaseContext(), p.Message,
										Toast.LENGTH_SHORT).show();

								ShopingCarSubmitActivity.this.finish();

								// Count picks the next screen: more than one order opens the
								// overview with all ids, exactly one opens that order's detail,
								// and 0 opens nothing.
								if (p.Count > 1) {

									Intent intent = new Intent(
											getBaseContext(),
											OverViewActivity.class);
									// The cast relies on Jackson deserialising a List into an
									// ArrayList.
									intent.putStringArrayListExtra("orderIds",
											(ArrayList<String>) orderIds);

									startActivity(intent);

								} else if (p.Count == 1) {

									Intent intent = new Intent(
											getBaseContext(),
											UserBillInfo_detailActivity.class);

									intent.putExtra("IsMessage", true);
									intent.putExtra("show", true);
									intent.putExtra("code", orderIds.get(0));
									intent.putExtra("state", "3001");
									intent.putExtra("title", "我的订单");

									startActivity(intent);
								}

							} else {
								Toast.makeText(getBaseContext(), "库存不足,请重新下单",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							// A refusal (for example a company title deleted meanwhile) shows the
							// server's reason.
							Toast.makeText(getBaseContext(), p.Message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取地址管理者和业务员
	 */
	public void post_getServerPersonId() {

		// Created on the thread that calls this method, which is the main thread from onCreate, so
		// the header is updated on the UI thread.
		Handler mhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<mserverName> p = mapper.readValue(
								result2, new TypeReference<ReturnResult<mserverName>>() {
								});

						if (p.ResultCode == 1) {

							List<mserverName> indexs = p.Item;

							// With several salespeople in the reply the loop keeps the last one;
							// an empty list leaves the fields unchanged.
							for (mserverName m : indexs) {

								personId = m.ServiceManagerId;
								personNumber = m.NickName;
								personName = m.ServiceName;

							}

						}

					} catch (JsonParseException e) {

						e.printStackTrace();
					} catch (JsonMappingException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					}

					// Runs whether or not parsing succeeded, so the header shows either the
					// default salesperson or the prompt.
					initChangeMan();

					sendEmptyMessage(2);
					break;
				}

				super.handleMessage(msg);
			}

		};

		// 请求返回的业务员结果
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				ClientInfo<ServerPerson> object = new ClientInfo<ServerPerson>();
				object.ClientId = MySharedPreferences
						.getInstance(getBaseContext()).GetSpObject()
						.getString("DeviceId", "");
				object.ClientType = 1;
				object.RequestType = 2;
				object.UserId = "1";

				ServerPerson info = new ServerPerson();
				info.BuyerId = UserBeans.UserId;
				// Only the first cart row is used for the lookup, so the cart must not be empty,
				// or get(0) throws on this worker thread.
				info.CategoryName = UserBeans.ListData.get(0).get("1")
						.toString();
				info.WarehouseId = UserBeans.ListData.get(0).get("12")
						.toString();
				info.ProductId = UserBeans.ListData.get(0).get("10").toString();
				object.Condition = info;

				result2 = HttpHelper
						.appandHttpUrl("api/ShopCar/GetOrderServicerForVThree")
						.PostInfo(object).HttpRequest();

				mhandler.sendEmptyMessage(1);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();

	}

	/**
	 * 获取业务员名称及id
	 */
	public void post_ServerNameList() {
		Thread thread = new Thread(getServerNameList);
		thread.start();
	}

}
