/*
 * Loads one filtered list of invoice bills and shows each bill as a card. onCreate reads the title
 * and status code from the intent, prepares the views, shows a wait dialog and starts a worker
 * thread running runnable. That thread calls getInfoPost, which blocks on the POST to
 * api/PurchaseInvoice/GetInvoiceList and stores the reply in Result, then posts message 1.
 * mHandler, on the main thread, parses Result, calls setupTheItem once per bill and closes the
 * dialog.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.TransportActivity;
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

//查询已完成，已开票，已收票界面
public class Receipt03 extends Activity {
	/**
	 * Container that setupTheItem appends one inflated card to per bill; nothing in this class
	 * removes cards, and the load runs once per onCreate.
	 */
	public LinearLayout LinearLayout_ReceiptItem;
	/**
	 * Raw response body, written by getInfoPost on the worker thread before message 1 is posted,
	 * then read by mHandler.
	 */
	public String Result;
	public String Title;
	public HashMap<Object,String>map;
	public ArrayList<String>idArray;
	public String pseducode;
	public LinearLayout Linearlayout_receipt_submitbar;
	public GestureDetector MgestureDetector;
	public TextView totalweight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receipt);
		Intent intent=getIntent();
		try {
			// Title becomes the title bar text and pseducode is sent as the InvoiceStatus filter,
			// so init must run after these reads.
			Title=intent.getStringExtra("Title");
			pseducode=intent.getStringExtra("pseducode");
		} catch (Exception e) {}
		init();
		// The dialog is closed in mHandler's case 1, which runnable posts once the request has
		// returned.
		ProcessingDialog.showWaitDialog(this, "加载中");
		Thread mthread=new Thread(runnable);
		mthread.start();
	}
	public void init(){
		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText(Title);
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Receipt03.this.finish();
			}
		});
		totalweight=(TextView) findViewById(R.id.textView_receipt_totalweight);
		TextView Title_header=(TextView) findViewById(R.id.Title_header);
		Title_header.setVisibility(View.GONE);
		Linearlayout_receipt_submitbar=(LinearLayout) findViewById(R.id.Linearlayout_receipt_submitbar);
		Linearlayout_receipt_submitbar.setVisibility(View.GONE);
		LinearLayout_ReceiptItem=(LinearLayout) findViewById(R.id.LinearLayout_ReceiptItem);
		idArray=new ArrayList<String>();
		map=new HashMap<>();
	}
	/**
	 * getInfoPost blocks on the network, so it runs here on a separate thread, and message 1 hands
	 * control back to the main thread, where views can be changed.
	 */
	public Runnable runnable=new Runnable() {
		@Override
		public void run() {
			getInfoPost();
			mHandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, and handleMessage may add views.
	 */
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ObjectMapper mapper=new ObjectMapper();
				try {
					// The reply is a ReturnResult whose Item is a list of groups, each holding
					// ListBills; every bill of every group becomes one card, so 2 groups of 3
					// bills add 6 cards.
					ReturnResult<Result_receipt01>p=mapper.readValue(Result, new TypeReference<ReturnResult<Result_receipt01>>() {
					});
					// Any other ResultCode adds no cards, but the dialog below is still closed.
					if(p.ResultCode==1){
						List<Result_receipt01>indexs=p.Item;
						for(Result_receipt01 m:indexs){
							for(Result_receipt01_sub c:m.ListBills){
								setupTheItem(c.OrderCode, c.CompanyName, c.CategoryName,
										c.SizeName, c.MaterialName, c.SteelMill, 
										c.Warehouse, c.PieceWeight, c.UnitPrice,
										c.InvoicingWeight, c.InvoicingMoney,c.InvoicingCode,c.IsExpress,c.LastActivityTime);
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

				// Placed after the catches, so a JSON or IO failure still dismisses the dialog.
				ProcessingDialog.closeWaitDoalog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The parameters Item1 to Item12 fill the text views Item1 to Item12 of item_receipt03 in
	 * order; the caller passes InvoicingCode as Item12, which the logistics button reads back.
	 */
	public void setupTheItem(String Item1,String Item2,
			String Item3,String Item4,String Item5,String Item6,
			String Item7,String Item8,String Item9,String Item10,
			String Item11,String Item12,boolean IsExpress,String Item13){
		LayoutInflater mlayoutInflater=LayoutInflater.from(this);
		View Items=mlayoutInflater.inflate(R.layout.item_receipt03,null);
		TextView tv1=(TextView) Items.findViewById(R.id.Item1);
		TextView tv2=(TextView) Items.findViewById(R.id.Item2);
		TextView tv3=(TextView) Items.findViewById(R.id.Item3);
		TextView tv4=(TextView) Items.findViewById(R.id.Item4);
		TextView tv5=(TextView) Items.findViewById(R.id.Item5);
		TextView tv6=(TextView) Items.findViewById(R.id.Item6);
		TextView tv7=(TextView) Items.findViewById(R.id.Item7);
		TextView tv8=(TextView) Items.findViewById(R.id.Item8);
		TextView tv9=(TextView) Items.findViewById(R.id.Item9);
		TextView tv10=(TextView) Items.findViewById(R.id.Item10);
		TextView tv11=(TextView) Items.findViewById(R.id.Item11);
		TextView tv12=(TextView) Items.findViewById(R.id.Item12);
		TextView wuliu=(TextView) Items.findViewById(R.id.button_wuliu);
		// The logistics button stays visible only for bills marked as express.
		if(!IsExpress){
			wuliu.setVisibility(View.GONE);
		}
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
		tv12.setText(Item12);
		wuliu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getBaseContext(),TransportActivity.class);
				// The tracking key is read from the twelfth field at click time, which holds the
				// invoice code passed in as Item12.
				intent.putExtra("order", tv12.getText().toString());
				startActivity(intent);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//布局管理器对象设置布局管理器的参数
		// Margins are in pixels, giving a 15 px gap above each card.
		params.setMargins(0, 15, 0, 0);
		LinearLayout_ReceiptItem.addView(Items,params);
	}
	/**
	 * Builds the request envelope: ClientId is the stored DeviceId, or an empty string if none was
	 * saved; the inner condition carries the user id from UserBeans and the status code from the
	 * intent. HttpRequest blocks, so this must only run off the main thread.
	 */
	public void getInfoPost(){
		ClientInfo<Client_receipt01>object=new ClientInfo<>();
		object.ClientId=MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
		object.ClientType=1;
		object.RequestType=2;
		object.UserId="1";
		Client_receipt01 receipt=new Client_receipt01();
		receipt.UserId=UserBeans.UserId;
		receipt.InvoiceStatus=pseducode;
		object.Condition=receipt;
		Result=HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetInvoiceList").PostInfo(object).HttpRequest();
	}
}
