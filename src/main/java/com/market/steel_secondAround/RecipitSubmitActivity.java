/*
 * Shows the invoice lines handed over by the previous screen, totals their uninvoiced amounts and
 * submits one invoice application for them to a mailing address. On start, a worker thread asks
 * the server for the company's matched address. The header row lets the user pick or edit an
 * address through two other screens, whose results land in onActivityResult. Both network calls
 * run off the main thread and pass their raw reply to mhandler, which parses it on the main
 * thread; a successful application closes the screen.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserFunctionActivity;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class RecipitSubmitActivity extends Activity {

	/**
	 * Invoice lines taken from the "object" extra; the adapter reads them and submitbar sums them.
	 */
	private List<Result_receipt01_sub> listdata;
	private ListView listview;
	private myBaseAdapter adapter;
	private LayoutInflater inflater;
	private View HeadView;
	private TextView address;
	/**
	 * Last raw reply handed to mhandler, overwritten by each message.
	 */
	private String Result;
	private TextView totalMoney;
	/**
	 * Running total of NoInvoicingMoney; only a new activity resets it, so submitbar must run
	 * once.
	 */
	private double totalMoneyCount;
	/**
	 * Order detail ids, one per line in listdata order, sent with the application.
	 */
	private List<String> orderId;
	private String CompanyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recipit_submit);
		// init must come first: it loads listdata and binds address, and submitbar and its click
		// handler use both.
		init();
		submitbar();
	}

	private void titlebar() {
		((TextView) findViewById(R.id.tv_titleBar_Text)).setText("确认发票信息");
		ButtonIcon imageView_title_back = (ButtonIcon) (findViewById(R.id.imageView_title_back));
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecipitSubmitActivity.this.finish();
			}
		});
	}

	private void submitbar() {
		orderId = new ArrayList<String>();
		orderId.removeAll(orderId);
		totalMoney = (TextView) findViewById(R.id.textView_totalMoney);
		// Sums each line's NoInvoicingMoney, e.g. "100.5" and "200" give 300.5; a null or
		// non-numeric value throws from parseDouble and the screen fails to start.
		for (int i = 0; i < listdata.size(); i++) {
			totalMoneyCount += Double.parseDouble(listdata.get(i).NoInvoicingMoney);
			orderId.add(listdata.get(i).OrderDetailId);
		}
		// Uses the double's string form, so a whole sum such as 300 shows as "300.0".
		totalMoney.setText(totalMoneyCount + "");
		Button submit = (Button) findViewById(R.id.button_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only address blocks the request and asks the user to
				// choose an invoice address instead.
				if(!address.getText().toString().trim().equals("")){
					Thread thread=new Thread(submitThread);
					thread.start();
				}else{
					Toast.makeText(getBaseContext(), "请选择开票地址", Toast.LENGTH_SHORT).show();
				}			
			}
		});
	}

	/**
	 * Runs on a worker thread. Its reply travels in message 2, apart from the address lookup's.
	 */
	private Runnable submitThread = new Runnable() {
		@Override
		public void run() {
			ClientInfo<request_info> object = new ClientInfo<request_info>();
			request_info info = new request_info();
			// Missing preferences fall back to empty strings, which are sent as they are.
			info.UserId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("UserId", "");
			info.Account = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("LoginName", "");
			// The address is read when the thread runs, so it is the text shown at the time of the
			// tap.
			info.AddressContext = address.getText().toString();
			info.CompanyName = CompanyName;
			info.OrderDetailIds = orderId;
			object.Condition = info;
			mhandler.obtainMessage(2, HttpHelper.appandHttpUrl("api/PurchaseInvoice/ApplyInvoiceForCompanyAddress").PostInfo(object)
					.HttpRequest()).sendToTarget();
		}
	};

	private void init() {
		titlebar();
		Intent intent = getIntent();
		// Unchecked cast; a missing extra leaves listdata null, and submitbar then fails on it.
		listdata = (List<Result_receipt01_sub>) intent.getSerializableExtra("object");
		CompanyName = intent.getStringExtra("Company");
		
		inflater = LayoutInflater.from(getBaseContext());
		// The header is inflated with no parent, and the address TextView lives in this header,
		// not in the activity layout.
		HeadView = inflater.inflate(R.layout.view_recipit_head_address, null);
		LinearLayout addressbar = (LinearLayout) HeadView.findViewById(R.id.linearlayout1);
		address = (TextView) HeadView.findViewById(R.id.textView1);
		listview = (ListView) findViewById(R.id.listView1);
		adapter = new myBaseAdapter();

		// The header is added before setAdapter, which older platform versions require.
		listview.addHeaderView(HeadView);
		listview.setAdapter(adapter);

		// Starts the company address lookup; its reply arrives as message 1 and can overwrite an
		// address the user picked meanwhile.
		Thread thread = new Thread(runnable);
		thread.start();

		addressbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no address yet, the user picks one from the address list screen (request
				// 1); otherwise the current text goes to the edit screen (request 2).
				if (address.getText().toString().trim().equals("")) {
					Intent intent = new Intent(RecipitSubmitActivity.this.getBaseContext(), UserFunctionActivity.class);
					intent.putExtra("pseducode", 1004);
					intent.putExtra("Title", "邮寄地址");
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(RecipitSubmitActivity.this.getBaseContext(), RecipitAddressActivity.class);
					if(!address.getText().toString().equals(""))
					intent.putExtra( "address",address.getText().toString());
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 returns its address under "result" and request 2 under "address"; appending ""
		// writes the text "null" when the extra is absent.
		if (resultCode == RESULT_OK && requestCode == (1)) {
			String returnAddress = data.getStringExtra("result");
			address.setText( returnAddress + "");
		}
		if (resultCode == RESULT_OK && requestCode == (2)) {
			String returnAddress = data.getStringExtra("address");
			address.setText( returnAddress + "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Backs the rows below the header; positions here count only listdata items, and the ListView
	 * shifts them past the header itself.
	 */
	public class myBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh holder is built on every call but is replaced when a recycled row already
			// carries one in its tag.
			ViewHover viewhover = new ViewHover();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_recipit_items, null);
				viewhover.textview1 = (TextView) convertView.findViewById(R.id.textView1);
				viewhover.textview2 = (TextView) convertView.findViewById(R.id.textView2);
				viewhover.textview3 = (TextView) convertView.findViewById(R.id.textView3);
				viewhover.textview4 = (TextView) convertView.findViewById(R.id.textView4);
				viewhover.textview5 = (TextView) convertView.findViewById(R.id.textView5);
				viewhover.textview6 = (TextView) convertView.findViewById(R.id.textView6);
				viewhover.textview7 = (TextView) convertView.findViewById(R.id.textView7);
				viewhover.textview8 = (TextView) convertView.findViewById(R.id.textView8);
				viewhover.textview9 = (TextView) convertView.findViewById(R.id.textView9);

				convertView.setTag(viewhover);
			} else {
				viewhover = (ViewHover) convertView.getTag();
			}
			viewhover.textview1.setText(listdata.get(position).CategoryName);
			viewhover.textview2.setText(listdata.get(position).SizeName);
			viewhover.textview3.setText(listdata.get(position).MaterialName);
			viewhover.textview4.setText(listdata.get(position).SteelMill);
			viewhover.textview5.setText(listdata.get(position).Warehouse);
			viewhover.textview6.setText(listdata.get(position).PieceWeight);
			// Money gets a yen-sign prefix and weight a tonne suffix; the other fields are shown
			// raw.
			viewhover.textview7.setText("￥" + listdata.get(position).NoInvoicingMoney);
			viewhover.textview8.setText(listdata.get(position).UnitPrice);
			viewhover.textview9.setText(listdata.get(position).NoInvoicingWeight + "吨");

			return convertView;
		}
	}

	/**
	 * Caches the nine row TextViews so recycled rows skip findViewById.
	 */
	private class ViewHover {
		TextView textview1, textview2, textview3, textview4, textview5, textview6, textview7, textview8, textview9;
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ClientInfo<request_client> object = new ClientInfo<request_client>();
			request_client info = new request_client();
			// Matches by the company name from the "Company" extra plus the stored user id.
			info.CompanyName = CompanyName;
			info.UserId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("UserId", "");
			object.Condition = info;
			mhandler.obtainMessage(1, HttpHelper.appandHttpUrl("api/PurchaseInvoice/CompanyAddressMatch").PostInfo(object).HttpRequest()).sendToTarget();
		}
	};

	// 1: matched company address arrived, 2: invoice application answered; each with its reply
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the main thread with the activity, so this runs there and
			// may touch views; both worker replies reach it as strings.
			Result = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// Parsing happens only when the status check accepts the reply.
				if (HttpStateError.handlerStringStateCode(getBaseContext(), Result)) {
					ObjectMapper mapper = new ObjectMapper();
					TypeReference<ReturnResult<String>> reference = new TypeReference<ReturnResult<String>>() {
					};
					// Parse failures are swallowed, leaving the address as it was.
					try {
						ReturnResult<String> p = mapper.readValue(Result, reference);
						// Only ResultCode 1 changes the field: the first matched address is shown,
						// and an empty list clears it.
						if (p.ResultCode == 1) {
							if (p.Item.size() > 0) {
								address.setText(p.Item.get(0));
							}else{
								address.setText("");
							}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				break;
			case 2:
				if (HttpStateError.handlerStringStateCode(getBaseContext(), Result)) {
					ObjectMapper mapper = new ObjectMapper();
					TypeReference<ReturnResult<Boolean>> reference = new TypeReference<ReturnResult<Boolean>>() {
					};
					try {
						ReturnResult<Boolean> p = mapper.readValue(Result, reference);
						// On ResultCode 1 the server message is toasted, and the screen closes
						// only when the first item is true; otherwise the user stays and can
						// submit again.
						if (p.ResultCode == 1) {
							Toast.makeText(getBaseContext(), p.Message, Toast.LENGTH_SHORT).show();
							if (p.Item != null) {
								if (p.Item.get(0).equals(true)) {
									RecipitSubmitActivity.this.finish();
								}							
							}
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
		};
	};
}
