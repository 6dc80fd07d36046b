/*
 * Shows the signed-in buyer's shopping cart as a list of rows, lets the buyer change a row's
 * quantity or delete it, and starts checkout with the cart total. Each server call runs on its own
 * thread, which stores the raw reply in Result and posts a numbered message to mHandler; the
 * handler does all parsing and view work on the main thread. Loading goes thread → message 1
 * (parse into UserBeans.ListData) → message 3 (rebuild rows and total). Quantity edits go dialog →
 * AddToCar → message 6 → reload, and deletes go shoppingCarDel → message 2 → reload, sharing
 * CurrentProductId, CurrentText, mProductId and Result between threads.
 */
package com.market.steel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_ShoppingCar;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_ShoppingCarDel;
import com.market.returnResult.Result_Search_List;
import com.market.returnResult.ReturnResult;
import com.market.tools.FrameActivity;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.HttpStateError;
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ShopingCarActivity extends FrameActivity {
	public static LinearLayout LinearLayout_shoppingcar_bottonbar;
	public LayoutInflater mlayoutInflater;
	/**
	 * Static, so any code holding the class can reach the row container; message handling clears
	 * and refills it on every reload.
	 */
	public static LinearLayout shoppingCar_contents;
	/**
	 * Placeholder row shown when the cart has no items; it is created once in SetupNotLogInItem
	 * and re-added after removeAllViews, so it never has two parents.
	 */
	public static View EmptyItem;
	private RelativeLayout dialog;
	private EditText input;
	private Button dialog_submit;
	private Button dialog_cancel;
	private Button incress;
	private Button decress;
	/**
	 * Product id of the row whose quantity dialog is open, set by the row click and read later by
	 * AddToCar on a worker thread.
	 */
	private String CurrentProductId;
	/**
	 * Collects the quantity view of every built row; it is cleared before each rebuild so it holds
	 * only the current rows.
	 */
	public static ArrayList<TextView> EdList;
	/**
	 * Sum of unit price × amount over all rows, in whole units as parsed by parseInt; it is reset
	 * before each rebuild and passed to the checkout screen.
	 */
	public int toTalPrice = 0;
	/**
	 * Quantity view of the row being edited; message 6 writes the accepted quantity into it.
	 */
	private TextView CurrentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be removed before setContentView, which Android requires for window
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoppingcar);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void init() {
		dialog();
		UserBeans
				.setUserId(MySharedPreferences.getInstance(this).GetSpObject()
						.getString("UserId", ""));
		mlayoutInflater = LayoutInflater.from(this);
		shoppingCar_contents = (LinearLayout) findViewById(R.id.shoppingCar_contents);
		LinearLayout_shoppingcar_bottonbar = (LinearLayout) findViewById(R.id.LinearLayout_shoppingcar_bottonbar);

		EdList = new ArrayList<TextView>();
		EdList.clear();

		// The empty-cart placeholder is shown at once and stays until the first list reply reaches
		// message 3.
		SetupNotLogInItem();

		// This wait dialog is closed only in message 3, after the list reply has been handled.
		ProcessingDialog.showWaitDialog(this, "加载中");
	}

	private void dialog() {
		dialog = (RelativeLayout) findViewById(R.id.dialog);
		dialog.setVisibility(View.GONE);
		input = (EditText) findViewById(R.id.input);
		dialog_submit = (Button) findViewById(R.id.dialog_submit);
		dialog_cancel = (Button) findViewById(R.id.dialog_cancel);
		decress = (Button) findViewById(R.id.decress);
		incress = (Button) findViewById(R.id.incress);
		incress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field counts as 0.
				int number = input.length() == 0 ? 0 : Integer.valueOf(input.getText().toString());
				number++;
				input.setText("" + number);
			}
		});
		decress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int number = input.length() == 0 ? 0 : Integer.valueOf(input.getText().toString());
				number--;

				// Going below zero resets to 1, e.g. an empty field gives −1 and becomes 1; a
				// result of 0 is written as is, and afterTextChanged then raises it to 1.
				if (number < 0) {
					input.setText("" + 1);
				}
				else {
					input.setText("" + number);
				}
			}
		});
		dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.setVisibility(View.GONE);
			}
		});
		dialog_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty and "0" are rejected and the dialog stays open; any other value hides the
				// dialog and sends the quantity on a background thread.
				if (!input.getText().toString().equals("0") && !input.getText().toString().equals("")) {
					dialog.setVisibility(View.GONE);
					Thread thread = new Thread(AddToCar);
					thread.start();
				}
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Keeps the typed quantity between 1 and the row's piece count held in the field's
			// tag: with tag "20", typing 25 becomes 20 and typing 0 becomes 1. Text that is not a
			// number makes parseInt throw, the exception is caught, and the text is left as it is.
			public void afterTextChanged(Editable s) {
				try {
					int inputnumber = Integer.parseInt(input.getText().toString());
					int ServerNumber = Integer.parseInt(input.getTag().toString());
					if (inputnumber > ServerNumber) {
						try {
							// The listener is removed while the text is rewritten so that setText
							// does not call it again recursively, and then it is put back.
							input.removeTextChangedListener(this);
							input.setText("" + input.getTag().toString());
							input.setSelection(input.getText().length());
							input.addTextChangedListener(this);
						} catch (Exception e) {
						}
					}
					if (inputnumber <= 0) {
						input.removeTextChangedListener(this);
						input.setText("" + 1);
						input.selectAll();
						input.setSelection(1);
						input.addTextChangedListener(this);
					}
				} catch (Exception e) {
				}

			}

		});
	}

	@Override
	public void titleBar() {
		TextView titleTextview = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleTextview.setText("购物车");

		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 3 goes to the other screen's handler before this one closes, and the
				// same is done in onKeyDown.
				SubClassification_info2.invokeHandler.sendEmptyMessage(3);
				finish();
			}
		});
	}

	@Override
	public void buttons() {
		initSubmit();
	}

	@Override
	public void mainBody() {

	}

	@Override
	public void autoRun() {

	}

	@Override
	protected void onStart() {
		// The list is fetched on every onStart, so coming back from checkout or login shows the
		// server's current cart.
		Thread mThread = new Thread(shoppingcar);
		mThread.start();
		MyActivityManager.getInstance().addActivity(ShopingCarActivity.this);
		super.onStart();
	}

	/**
	 * Inflates one cart row, fills its text views and appends it to shoppingCar_contents; the
	 * row's own ProductId and pieceNumber are captured by its click handlers.
	 */
	public void setupTheItem(String CategoryName, String MaterialName,
			String SizeName, String UnitPrice, String Amount,
			String SteelMill, String SumWeight, String PieceWeight, final String pieceNumber, final String ProductId) {
		View SItem = mlayoutInflater.inflate(R.layout.item_shoppingcar, null);
		final ImageView delete = (ImageView) SItem
				.findViewById(R.id.imageView_delete);
		delete.setTag(ProductId);
		TextView tv_detail1 = (TextView) SItem.findViewById(R.id.tv_detail1);
		TextView tv_detail2 = (TextView) SItem.findViewById(R.id.tv_detail2);
		TextView tv_detail3 = (TextView) SItem.findViewById(R.id.tv_detail3);
		TextView tv_detail4 = (TextView) SItem.findViewById(R.id.tv_detail4);
		TextView tv_detail5 = (TextView) SItem.findViewById(R.id.tv_detail5);
		TextView tv_detail6 = (TextView) SItem.findViewById(R.id.tv_detail6);

		final TextView ed_detail7 = (TextView) SItem
				.findViewById(R.id.edText_detail7);
		// The quantity view is recorded here before its text is set.
		EdList.add(ed_detail7);
		final TextView tv_detail7 = (TextView) SItem.findViewById(R.id.tv_detail7);
		TextView tv_detail8 = (TextView) SItem.findViewById(R.id.tv_detail8);

		tv_detail1.setText(SteelMill);// 钢厂
		tv_detail2.setText(CategoryName);
		tv_detail3.setText(MaterialName);
		tv_detail4.setText(SizeName);
		tv_detail5.setText(PieceWeight);// 件重

		tv_detail6.setText(SumWeight + " 吨");
		ed_detail7.setText(Amount);
		tv_detail7.setText("共 " + pieceNumber + " 件");

		tv_detail8.setText("￥" + UnitPrice);

		ed_detail7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CurrentProductId = ProductId;
				CurrentText = ed_detail7;
				// The piece count becomes the dialog's upper limit for afterTextChanged, and the
				// row's current amount becomes the starting value.
				input.setTag(pieceNumber);
				input.setText(ed_detail7.getText());
				dialog.setVisibility(View.VISIBLE);
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The product id is read back from the delete icon's tag and stored in a shared
				// field for the worker thread.
				mProductId = delete.getTag().toString();

				ProcessingDialog.showWaitDialog(ShopingCarActivity.this, "加载中");
				Thread mThread = new Thread(shoppingCarDel);
				mThread.start();

			}
		});

		shoppingCar_contents.addView(SItem);
	}

	public String Result;
	/**
	 * Sends the new quantity for CurrentProductId to api/ShopCar/SaveShopCar as an update, with
	 * the buyer id read from shared preferences.
	 */
	public Runnable AddToCar = new Runnable() {
		@Override
		public void run() {
			ClientInfo<Client_ShoppingCar> object = new ClientInfo<Client_ShoppingCar>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			// 封装请求数据
			Client_ShoppingCar info = new Client_ShoppingCar();
			info.BuyerId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("UserId", "");
			info.ProductId = CurrentProductId;
			// Reads the dialog field from this worker thread; submit has already rejected empty
			// and "0".
			info.Amount = Integer.valueOf(input.getText().toString());
			info.IsUpdate = true;
			object.Condition = info;

			String url = "api/ShopCar/SaveShopCar";
			Result = HttpHelper.appandHttpUrl(url).PostInfo(object)
					.HttpRequest();

			// The reply is left in Result, and message 6 parses it on the main thread.
			mHandler.sendEmptyMessage(6);
		}
	};

	public String mProductId;
	/**
	 * Deletes mProductId for the current user, then message 2 reloads the list.
	 */
	public Runnable shoppingCarDel = new Runnable() {
		@Override
		public void run() {
			Restful_ShoppingCarDel.Post(UserBeans.getUserId(), mProductId);
			mHandler.sendEmptyMessage(2);
		}
	};
	/**
	 * Fetches the buyer's cart, stores the raw JSON in Result and hands it to message 1.
	 */
	public Runnable shoppingcar = new Runnable() {
		@Override
		public void run() {
			String url = "api/ShopCar/ShopCarList";
			Result = HttpHelper.appandHttpUrl(url)
					.PostInfo(HttpSender.BuyerId()).HttpRequest();
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Runs on the thread that created the activity, so every view change happens here rather than
	 * in the worker threads.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				ObjectMapper mapper = new ObjectMapper();
				try {
					@SuppressWarnings("unchecked")
					ReturnResult<Result_Search_List> p = mapper
							.readValue(
									Result,
									new TypeReference<ReturnResult<Result_Search_List>>() {
									});

					// ListData is replaced only when ResultCode is 1; any other code or a parse
					// error keeps the previous rows.
					if (p.ResultCode == 1) {
						List<Result_Search_List> index = p.Item;

						// removeAll with the list itself as argument empties it before the new
						// items are added.
						UserBeans.ListData.removeAll(UserBeans.ListData);
						for (Result_Search_List m : index) {
							Log.e("PieceWeight", "" + m.PieceWeight);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("1", m.CategoryName);
							map.put("2", m.MaterialName);
							map.put("3", m.SizeName);
							map.put("4", m.UnitPrice);
							map.put("5", m.Amount);
							map.put("6", m.SteelMill);
							map.put("7", m.SumWeight);
							map.put("8", m.PieceWeight);
							map.put("10", m.ProductId);
							map.put("11", m.PieceNumber);
							map.put("12", m.WarehouseId);
							UserBeans.ListData.add(map);
						}
					}
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Sent even after a failed parse, so the wait dialog is still closed and the rows
				// are redrawn from whatever ListData holds.
				sendEmptyMessage(3);
				break;

			// Row views and total are cleared before the reload so that a deleted row vanishes
			// even before the new reply arrives.
			case 2:
				ProcessingDialog.showSuccessfulDialog(ShopingCarActivity.this);
				shoppingCar_contents.removeAllViews();
				toTalPrice = 0;
				new Thread(shoppingcar).start();
				break;
				// 显示购物车列表
			case 3:

				if (UserBeans.ListData.size() > 0) {
					LinearLayout_shoppingcar_bottonbar.setVisibility(View.VISIBLE);
					shoppingCar_contents.removeAllViews();
					EdList.clear();
					// 列表重建时总价重新累计
					toTalPrice = 0;
					for (int i = 0; i < UserBeans.ListData.size(); i++) {

						// 产品名称
						String CategoryName = UserBeans.ListData.get(i).get("1")
								.toString();
						String MaterialName = UserBeans.ListData.get(i).get("2")
								.toString();
						String SizeName = UserBeans.ListData.get(i).get("3")
								.toString();
						// 单价
						String UnitPrice = UserBeans.ListData.get(i).get("4")
								.toString();
						// 数量
						String Amount = UserBeans.ListData.get(i).get("5")
								.toString();
						// 钢厂
						String SteelMill = UserBeans.ListData.get(i).get("6")
								.toString();
						// 总重
						String SumWeight = UserBeans.ListData.get(i).get("7")
								.toString();
						// 件重
						String PieceWeight = UserBeans.ListData.get(i).get("8")
								.toString();
						// 产品id
						String ProduceId = UserBeans.ListData.get(i).get("10")
								.toString();
						String PieceNumber = UserBeans.ListData.get(i).get("11")
								.toString();

						// Price and amount must be whole numbers for parseInt; for example rows
						// priced 3000 × 2 and 3500 × 1 give 6000 + 3500 = 9500.
						int unitPrice = Integer.parseInt(UnitPrice);
						int amount = Integer.parseInt(Amount);
						int SingleTotlePrice = unitPrice * amount;
						toTalPrice = toTalPrice + SingleTotlePrice;

						setupTheItem(CategoryName, MaterialName, SizeName,
								UnitPrice, Amount, SteelMill, SumWeight,
								PieceWeight, PieceNumber, ProduceId);
					}
				} else {
					// With no items the bottom bar is hidden, so checkout cannot be pressed on an
					// empty cart.
					shoppingCar_contents.removeAllViews();
					EdList.clear();
					LinearLayout_shoppingcar_bottonbar.setVisibility(View.GONE);
					shoppingCar_contents.addView(EmptyItem);

				}
				ProcessingDialog.closeWaitDoalog();
				break;
			case 5:
				// 相应返回码
				ProcessingDialog.showInfoDialog(ShopingCarActivity.this, "",
						UserBeans.Message);
				break;
			case 6:
				// 处理购物请求返回
				if (HttpStateError.handlerStringStateCode(getBaseContext(), Result)) {
					mapper = new ObjectMapper();
					try {
						@SuppressWarnings("unchecked")
						ReturnResult<String> resultJson = mapper
								.readValue(Result,
										new TypeReference<ReturnResult<String>>() {
										});

						if (resultJson.ResultCode == 1) {
							// The row's text changes here, and the list is read again so the
							// stored rows and toTalPrice are rebuilt in message 3.
							CurrentText.setText(input.getText().toString());
							new Thread(shoppingcar).start();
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

	public void SetupNotLogInItem() {
		// Builds the empty-cart row and its button, which calls MyActivityManager.backTo2nd.
		EmptyItem = mlayoutInflater.inflate(
				R.layout.item_shoppingcar_emptycar, null);
		TextView tv_detail1 = (TextView) EmptyItem
				.findViewById(R.id.textView_item1);
		tv_detail1.setText("购物车是空的");

		shoppingCar_contents.addView(EmptyItem);
		LinearLayout btn_gotoshoping = (LinearLayout) EmptyItem
				.findViewById(R.id.btn_gotoshoping);
		btn_gotoshoping.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyActivityManager.getInstance().backTo2nd();
			}

		});

	}

	public void initSubmit() {
		TextView shoppingCarSubmit = (TextView) findViewById(R.id.shoppingCar_submit);
		shoppingCarSubmit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The stored login flag decides the target: checkout with the total under the
				// extra key "1", or the login screen when no one is logged in.
				if (MySharedPreferences.getInstance(getBaseContext())
						.GetSpObject().getBoolean("LogInState", false)) {
					Intent intent = new Intent(ShopingCarActivity.this,
							shopingCarSubmit_2nd.class);
					intent.putExtra("1", toTalPrice);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ShopingCarActivity.this,
							MainLoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This runs for every key press, not only back, before the default key handling.
		SubClassification_info2.invokeHandler.sendEmptyMessage(3);
		return super.onKeyDown(keyCode, event);
	}
}
