/*
 * Builds the order confirmation screen for the shopping cart and submits the order. Cart lines
 * come from UserBeans.ListData and their quantities from the matching index of
 * ShopingCarActivity.EdList; these give the item rows, the total price and the total quantity.
 * Worker threads run three network calls: refreshing the company names, looking up the
 * salesperson, and creating the order. Each posts a message to a main-thread handler, which builds
 * views or acts on the answer. CompanyId (set by the radio group), personId (set by the lookup or
 * the picker) and IdList (built on submit) are shared fields that the order request reads.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class shopingCarSubmit_2nd extends Activity {

	/**
	 * Replaced by a new group each time initContext runs, so listeners always point at the current
	 * one.
	 */
	public RadioGroup RG;
	public String nameId;
	public String Result;
	/**
	 * Empty means no company heading is selected, and submit then shows a prompt instead of
	 * ordering.
	 */
	public String CompanyId = "";
	/**
	 * Comma-joined product ids from key "10" of each cart line, rebuilt on every submit press.
	 */
	public String IdList = "";

	/**
	 * Reset and recomputed by initProductItem each time the company list reloads.
	 */
	public double toTalPrice = 0;
	public int itemCount = 0;
	public String result;
	public LinearLayout LinearLayout_productItem, productContext;
	public TextView tv_change_man;
	public String result2;
	/**
	 * Sent as servicePerson with the order; filled by the salesperson lookup or by the picker's
	 * result.
	 */
	public String personId;
	public String personNumber;
	public String personName;
	public RelativeLayout rl_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoping_car_submit);
		// The user id is stored before thread() starts, because its runnable posts
		// UserBeans.getUserId().
		UserBeans.setUserId(MySharedPreferences.getInstance(this)
				.GetSpObject().getString("UserId", ""));
		initTitle("订单确认");
		thread();
		
		post_getServerPersonId();
		
		MyActivityManager.getInstance().addActivity(this);
		
		initSubmitInfo();
		setImagesize();
	}

	@SuppressWarnings("deprecation")
	private void setImagesize() {
		ImageView imageView = (ImageView) findViewById(R.id.iv_head);
		int dp55 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());  
		
	}

	/**
	 * Runs only after the salesperson lookup answers, so a null personNumber means no salesperson
	 * came back.
	 */
	private void initChangeMan() {
		tv_change_man = (TextView) findViewById(R.id.tv_change_man);
		if (personNumber != null) {
			tv_change_man.setTextColor(Color.BLACK);
			tv_change_man.setText("业务员   : " + personNumber+" " + personName);
		}else {
			
			tv_change_man.setText("请选择业务员");
		}
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(shopingCarSubmit_2nd.this,Shoping_Change_Man_Activity.class);
				intent2.putExtra("ServiceManagerId", personId);
				// The picker's answer arrives in onActivityResult under request code 0.
				startActivityForResult(intent2, 0);
			}
		});
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	public void thread() {
		Thread mthread = new Thread(Restful_CompanyName_Runnable);
		mthread.start();
	}

	public void initTitle(String TitleName) {
		TextView title = (TextView) findViewById(R.id.tv_titleBar_Text);
		title.setText(TitleName);
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shopingCarSubmit_2nd.this.finish();
			}
		});
	}

	/**
	 * Runs off the main thread and sends message 1 once the request returns, however it ended.
	 */
	public Runnable Restful_CompanyName_Runnable = new Runnable() {

		@Override
		public void run() {
			Restful_Userfunction_CompanyName.post(UserBeans
					.getUserId());
			mHandler.sendEmptyMessage(1);
		}
	};

	public void initContext() {
		LinearLayout CompanyNameBG = (LinearLayout) findViewById(R.id.linearlayout_company);
		CompanyNameBG.removeAllViews();
		initRadioGroup(CompanyNameBG, UserBeans.DataList.size());
	}

	/**
	 * Line total is int unit price × int amount × piece weight, and the running total is rounded
	 * half-up to 2 places after every line. For example, price "4000", amount "2" and weight "1.5"
	 * give 12000.0. Integer.parseInt throws on an empty amount or on a decimal price.
	 */
	public void initProductItem() {
		LinearLayout_productItem = (LinearLayout) findViewById(R.id.LinearLayout_productItem);
		LinearLayout_productItem.removeAllViews();
		toTalPrice = 0;
		itemCount = 0;
		for (int i = 0; i < UserBeans.ListData.size(); i++) {
			// Keys "1" to "4" and "8" are category, material, size, unit price and piece weight,
			// matching the setupTheItem arguments.
			String CategoryName = UserBeans.ListData.get(i).get("1").toString();
			String MaterialName = UserBeans.ListData.get(i).get("2").toString();
			String SizeName = UserBeans.ListData.get(i).get("3").toString();
			String UnitPrice = UserBeans.ListData.get(i).get("4").toString();
			String Amount = ShopingCarActivity.EdList.get(i).getText()
					.toString();
			String PieceWeight = UserBeans.ListData.get(i).get("8").toString();
			int UnitPriceInt = Integer.parseInt(UnitPrice);
			int AmountInt = Integer.parseInt(Amount);
			double pieceWeightDouble = Double.parseDouble(PieceWeight);
			double SingleTotlePrice = UnitPriceInt * AmountInt
					* pieceWeightDouble;
			toTalPrice += SingleTotlePrice;
			BigDecimal bd = new BigDecimal(toTalPrice);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

			toTalPrice = bd.doubleValue();
			itemCount += AmountInt;
			setupTheItem(CategoryName, MaterialName, SizeName, PieceWeight,
					UnitPrice, Amount);

			// Labels are set inside the loop, so an empty cart leaves them with their layout text.
			TextView tv_orderSubmit_cost = (TextView) findViewById(R.id.tv_orderSubmit_cost);
			tv_orderSubmit_cost.setText("￥" + toTalPrice);

			TextView tv_NumberCount = (TextView) findViewById(R.id.tv_NumberCount);
			tv_NumberCount.setText(itemCount + "");
		}
	}

	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The company list has returned, so the radio group and the item rows are rebuilt
			// together.
			case 1:
				initContext();
				initProductItem();
				break;
			// Posted by MakOrder after it stores the server reply in Result.
			case 2:
				// Every answer ends the wait, whether it is parsed or not.
				ProcessingDialog.closeWaitDoalog();
				// Parsing happens only when the status check passes; otherwise only the dialog is
				// closed.
				if (HttpStateError.handlerStringStateCode(
						shopingCarSubmit_2nd.this.getBaseContext(), Result)) {
					final ObjectMapper mapper = new ObjectMapper();
					try {
						try {
							ReturnResult<String> p = mapper.readValue(Result,
									new TypeReference<ReturnResult<String>>() {
									});

							// A success code carries the created order ids in Item, and Count says
							// how many orders there are.
							if (p.ResultCode == 1) {
								if (p.Item != null) {
									List<String> orderIds = p.Item;
									Toast.makeText(
											shopingCarSubmit_2nd.this
													.getBaseContext(),
											p.Message, Toast.LENGTH_SHORT)
											.show();

									shopingCarSubmit_2nd.this.finish();
									// More than one order opens the overview with every id;
									// exactly one opens the detail for the first id; any other
									// Count only closes this screen.
									if (p.Count > 1) {
										Intent intent = new Intent(
												shopingCarSubmit_2nd.this
														.getBaseContext(),
												OverViewActivity.class);
										intent.putStringArrayListExtra(
												"orderIds",
												(ArrayList<String>) orderIds);
										startActivity(intent);
									} else if (p.Count == 1) {
										Intent intent = new Intent(
												shopingCarSubmit_2nd.this
														.getBaseContext(),
												UserBillInfo_detailActivity.class);
										intent.putExtra("IsMessage", true);
										intent.putExtra("show", true);
										intent.putExtra("code",
												orderIds.get(0));
										intent.putExtra("state", "3001");
										intent.putExtra("title", "我的订单");
										startActivity(intent);
									}
								} else {
									Toast.makeText(shopingCarSubmit_2nd.this
											.getBaseContext(), "库存不足,请重新下单",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// A refusal shows the server's reason.
								Toast.makeText(shopingCarSubmit_2nd.this
										.getBaseContext(), p.Message,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JsonParseException e) {
						} catch (JsonMappingException e) {
						}
					} catch (IOException e) {
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void initSubmitInfo() {

		LinearLayout bt_bookingOrderSubmit = (LinearLayout) findViewById(R.id.bt_bookingOrderSubmit);
		bt_bookingOrderSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits only when a company heading is chosen, then joins the product ids.
				if (!CompanyId.equals("")) {
					IdList = "";
					for (int i = 0; i < UserBeans.ListData.size(); i++) {
						IdList += UserBeans.ListData.get(i).get("10")
								.toString() + ",";
					}
					
					try {
						// Drops the trailing comma, so ids 7 and 9 give "7,9". With an empty cart,
						// substring(0, -1) throws, and the catch skips the dialog and the request.
						IdList = IdList.substring(0, IdList.length() - 1);
						ProcessingDialog.showWaitDialog(
								shopingCarSubmit_2nd.this, "加载中");
						Thread MakingOrderThread = new Thread(MakOrder);
						MakingOrderThread.start();

					} catch (Exception e) {

					}

				} else {
					Toast.makeText(shopingCarSubmit_2nd.this.getBaseContext(),
							"请选择公司抬头", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Heading management returns under request code 1, which reloads the company list.
		LinearLayout btn_companyTitle = (LinearLayout) findViewById(R.id.btn_companyTitle);
		btn_companyTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(shopingCarSubmit_2nd.this,
						UserFunctionActivity.class);
				intent.putExtra("pseducode", 1002);
				intent.putExtra("Title", "抬头管理");
				startActivityForResult(intent, 1);
			}
		});

		LinearLayout btn_keepshoping = (LinearLayout) findViewById(R.id.btn_keepshoping);
		btn_keepshoping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyActivityManager.getInstance().backTo2nd();
			}
		});
	}

	/**
	 * Runs on a worker thread. It must set Result before sending message 2, because the handler
	 * reads that field.
	 */
	public Runnable MakOrder = new Runnable() {

		@Override
		public void run() {
			ClientInfo<Client_MakingOrder> object = new ClientInfo<Client_MakingOrder>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_MakingOrder info = new Client_MakingOrder();
			info.BuyerId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("UserId", "");
			info.UserCompanyId = CompanyId;
			info.servicePerson = shopingCarSubmit_2nd.this.personId;
			info.SpareCityId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("Location_id", "");
			info.ProductId = IdList;
			object.Condition = info;
			// Blocks this worker thread until the server answers.
			Result = HttpHelper.appandHttpUrl("api/ShopCar/CreateOrderForApp")
					.PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(2);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After heading management the company list is fetched again, and that rebuild checks the
		// first entry and resets CompanyId.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			data.getExtras().getString("result");
			thread();
		}

		// The picker returns name, id and number, and only the id is kept for the order.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String name = data.getExtras().getString("name");
			personId = data.getExtras().getString("id");
			String number = data.getExtras().getString("number");
			tv_change_man.setTextColor(Color.BLACK);
			tv_change_man.setText("业务员   : " + number+ " " + name);
		}
	}

	/**
	 * Each company adds a divider and a RadioButton whose tag holds the company id from key "3".
	 * The first button is checked and its id copied by hand, because the listener is only attached
	 * after the loop.
	 */
	public void initRadioGroup(LinearLayout BGView, int number) {
		RG = new RadioGroup(this);
		for (int i = 0; i < number; i++) {
			RadioButton bt = new RadioButton(this);
			bt.setTextSize(12);
			bt.setTextColor(getResources().getColor(R.color.TextColor));
			bt.setText(UserBeans.DataList.get(i).get("1") + ";");
			bt.setTag(UserBeans.DataList.get(i).get("3"));

			LinearLayout line = new LinearLayout(this);
			LinearLayout.LayoutParams LineLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			line.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.line));
			RG.addView(line, LineLayoutParams);

			RG.addView(bt);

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

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Looks the checked button up by id to read the company id from its tag.
				RadioButton radioButton = (RadioButton) findViewById(RG
						.getCheckedRadioButtonId());
				CompanyId = radioButton.getTag().toString();
			}
		});
	}

	/**
	 * Inflates one row template per cart line and appends it to LinearLayout_productItem, which
	 * initProductItem must have cleared and assigned first.
	 */
	public void setupTheItem(String CategoryName, String MaterialName,
			String SizeName, String PieceWeight, String UnitPrice, String Amount) {
		// 套用模板 view控制器
		View Items = LayoutInflater.from(this).inflate(
				R.layout.listitem_classification_submit_detail, null);
		// 获取模板中的组件
		TextView tv1 = (TextView) Items.findViewById(R.id.tv_detail1);
		TextView tv2 = (TextView) Items.findViewById(R.id.tv_detail2);
		TextView tv3 = (TextView) Items.findViewById(R.id.tv_detail3);
		TextView tv4 = (TextView) Items.findViewById(R.id.tv_detail4);
		TextView tv5 = (TextView) Items.findViewById(R.id.tv_detail5);
		TextView tv6 = (TextView) Items.findViewById(R.id.tv_detail6);
		// 动态加载数据
		tv1.setText(CategoryName);
		tv2.setText(MaterialName);
		tv3.setText(SizeName);
		tv4.setText(PieceWeight);
		// Amount goes to the fifth field and UnitPrice to the sixth, unlike the argument order.
		tv5.setText(Amount);
		tv6.setText(UnitPrice);
		// 设置条目的布局参数
		LinearLayout.LayoutParams LinearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margin values are raw pixels, not dp.
		LinearLayoutParams.setMargins(0, 25, 0, 0);
		// 将数据加入容器内
		LinearLayout_productItem.addView(Items, LinearLayoutParams);

	}

	/**
	 * 获取业务员信息;
	 */
	public void post_getServerPersonId() {

		// Handles the salesperson reply on the main thread and then updates the salesperson row.
		Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (HttpStateError.handlerStringStateCode(
							shopingCarSubmit_2nd.this.getBaseContext(),
							result2)) {
						ObjectMapper mapper = new ObjectMapper();
						try {
							ReturnResult<mserverName> p = mapper.readValue(
									result2,
									new TypeReference<ReturnResult<mserverName>>() {
									});

							if (p.ResultCode == 1) {
								List<mserverName> indexs = p.Item;

								// If several entries come back, the last one wins; an empty list
								// leaves the fields unchanged.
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

						sendEmptyMessage(2);
					}
					// Runs even when the status check fails, so the row then shows the
					// choose-salesperson prompt.
					initChangeMan();
					break;
				}
				super.handleMessage(msg);
			}

		};

		// The request is built from the first cart line only, so it needs ListData to hold at
		// least one entry.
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
				info.CategoryName = UserBeans.ListData.get(0).get("1").toString();
				info.WarehouseId = UserBeans.ListData.get(0).get("12").toString();
				info.ProductId = UserBeans.ListData.get(0).get("10").toString();
				object.Condition = info;
				result2 = HttpHelper.appandHttpUrl(
						"api/ShopCar/GetOrderServicerForVThree").PostInfo(
						object).HttpRequest();
				// The reply is handed over in result2, which must be written before this message
				// is sent.
				mhandler.sendEmptyMessage(1);
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}

}
