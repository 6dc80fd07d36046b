/*
 * Shows a read-only list of invoice bills for the status code given in the intent, under the title
 * given with it. onCreate reads both extras, binds the views through init, opens a wait dialog and
 * starts a thread. The thread posts the query through getInfoPost and then sends message 1.
 * mHandler then parses Result on the UI thread, adds one row per bill through setupTheItem and
 * closes the dialog. The list loads once for each creation of the screen, and no row can be
 * selected.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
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

/**
 * 发票管理
 */
public class Receipt01_02 extends Activity {
	
	public String Title;
	/**
	 * Status code from the "pseducode" extra. It is sent as the query's InvoiceStatus and picks
	 * each row's stamp image, so it must not be null when rows are built.
	 */
	public String pseducode;
	public ArrayList<String> idArray;
	public GestureDetector MgestureDetector;
	public String Result;
	public LinearLayout LinearLayout_ReceiptItem,
			Linearlayout_receipt_submitbar;
	public HashMap<Object, String> map;
	public TextView totalweight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receipt);
		Intent intent = getIntent();
		// A missing extra gives null rather than throwing, so pseducode must be supplied by the
		// caller.
		try {
			Title = intent.getStringExtra("Title");
			pseducode = intent.getStringExtra("pseducode");
		} catch (Exception e) {
		}
		init();
		ProcessingDialog.showWaitDialog(this, "加载中");
		Thread mthread = new Thread(runnable);
		mthread.start();
	}

	public void init() {
		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText(Title);
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		totalweight = (TextView) findViewById(R.id.textView_receipt_totalweight);
		Linearlayout_receipt_submitbar = (LinearLayout) findViewById(R.id.Linearlayout_receipt_submitbar);
		// Nothing in this screen makes the submit bar visible, so it stays hidden.
		Linearlayout_receipt_submitbar.setVisibility(View.GONE);
		LinearLayout_ReceiptItem = (LinearLayout) findViewById(R.id.LinearLayout_ReceiptItem);

		idArray = new ArrayList<String>();
		map = new HashMap<Object, String>();
	}

	// 创建列表条目
	public void setupTheItem(String Item1, String Item2, String Item3,
			String Item4, String Item5, String Item6, String Item7,
			String Item8, String Item9, String Item10, String Item11) {
		LayoutInflater mlayoutInflater = LayoutInflater.from(this);
		View Items = mlayoutInflater.inflate(R.layout.item_receipt01_02, null);

		// "101" and "102" pick different stamp images. Any other code keeps the layout's default
		// image, and a null pseducode throws here.
		if (pseducode.equals("101")){
			ImageView img = (ImageView)Items.findViewById(R.id.imageView_receipt);
			img.setImageResource(R.drawable.img_receipt_waiting);
		}else if(pseducode.equals("102")){
			ImageView img = (ImageView)Items.findViewById(R.id.imageView_receipt);
			img.setImageResource(R.drawable.img_receipt_pass);
		}
		
		TextView tv1 = (TextView) Items.findViewById(R.id.Item1);
		TextView tv2 = (TextView) Items.findViewById(R.id.Item2);
		TextView tv3 = (TextView) Items.findViewById(R.id.Item3);
		TextView tv4 = (TextView) Items.findViewById(R.id.Item4);
		TextView tv5 = (TextView) Items.findViewById(R.id.Item5);
		TextView tv6 = (TextView) Items.findViewById(R.id.Item6);
		TextView tv7 = (TextView) Items.findViewById(R.id.Item7);
		TextView tv8 = (TextView) Items.findViewById(R.id.Item8);
		TextView tv9 = (TextView) Items.findViewById(R.id.Item9);
		TextView tv10 = (TextView) Items.findViewById(R.id.Item10);
		TextView tv11 = (TextView) Items.findViewById(R.id.Item11);

		// The arguments fill Item1 to Item11 in order. The handler passes order code, company,
		// category, size, material, mill, warehouse, piece weight, unit price, uninvoiced weight
		// and uninvoiced money.
		tv1.setText(Item1);
		tv2.setText(Item2);
		tv3.setText(Item3);
		tv4.setText(Item4);
		tv5.setText(Item5);
		tv6.setText(Item6);
		tv7.setText(Item7);
		tv8.setText(Item8);
		tv9.setText(Item9);
		tv10.setText(Item10);
		tv11.setText(Item11);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 15, 0, 0);
		LinearLayout_ReceiptItem.addView(Items, params);
	}

	public Runnable runnable = new Runnable() {
		public void run() {
			getInfoPost();
			// The message is sent only after getInfoPost returns, so the handler reads a Result
			// that is already set.
			mHandler.sendEmptyMessage(1);
		};
	};

	public void getInfoPost() {
		ClientInfo<Client_receipt01> object = new ClientInfo<Client_receipt01>();
		object.ClientId = MySharedPreferences.getInstance(getBaseContext())
				.GetSpObject().getString("DeviceId", "");
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		Client_receipt01 receipt = new Client_receipt01();
		receipt.UserId = UserBeans.UserId;
		// Only the user and the status narrow this query; no company is sent.
		receipt.InvoiceStatus = pseducode;
		object.Condition = receipt;
		this.Result = HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetInvoiceList").PostInfo(object).HttpRequest();

	};

	// 控制刷新UI
	public Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:

				ObjectMapper mapper = new ObjectMapper();
				try {

					ReturnResult<Result_receipt01> p = mapper.readValue(Result, new TypeReference<ReturnResult<Result_receipt01>>() {
					});
					// A ResultCode other than 1 adds no rows, and the dialog is still closed
					// below.
					if (p.ResultCode == 1) {
						List<Result_receipt01> indexs = p.Item;
						for (Result_receipt01 m : indexs) {
							// With several groups, the last group's TotalWeight is the one shown.
							totalweight.setText(m.TotalWeight.toString());
							for (Result_receipt01_sub c : m.ListBills) {
								setupTheItem(c.OrderCode, c.CompanyName,
										c.CategoryName, c.SizeName,
										c.MaterialName, c.SteelMill,
										c.Warehouse, c.PieceWeight,
										c.UnitPrice,c.NoInvoicingWeight,c.NoInvoicingMoney
										);
							}

						}
					}
				} catch (JsonParseException e) {
					// Parse failures are only printed, and the dialog still closes after them.
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ProcessingDialog.closeWaitDoalog();
				break;
			}

			super.handleMessage(message);
		}
	};
}
