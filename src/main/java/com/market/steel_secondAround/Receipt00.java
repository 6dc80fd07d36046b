/*
 * Shows the bills still waiting for an invoice application for one company and lets the user pick
 * some of them to submit. Each onStart clears the list and the selections, opens a wait dialog and
 * starts a thread that posts the query through getInfoPost. The raw reply lands in Result, and
 * message 1 makes mHandler parse it on the UI thread, build one row per bill through setupTheItem
 * and close the dialog. Row checkboxes fill checkedData, and the select-all button drives every
 * box in ckeckboxlist. The next button hands checkedData and the company name to
 * RecipitSubmitActivity.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 发票管理-待发票
 */
public class Receipt00 extends Activity {

	//存放CheckBox
	public List<CheckBox> ckeckboxlist = new ArrayList<CheckBox>();

	/**
	 * Raw reply text. getInfoPost writes it on the worker thread, and mHandler reads it only after
	 * message 1 is sent, so the handler never sees a request that is still running.
	 */
	public String						Result;
	public GestureDetector				MgestureDetector;
	/**
	 * Set true only after select-all checks every box. Unchecking any single box sets it false,
	 * which blocks the "取消" branch until select-all is pressed again.
	 */
	public boolean						ableToControl;
	public TextView						textView2;
	public TextView						totalweight;
	public LinearLayout					LinearLayout_ReceiptItem,
			Linearlayout_receipt_submitbar;
	public ArrayList<String>			idArray;
	/**
	 * Select-all fills this with each checkbox tag mapped to its toString text; it is cleared on
	 * cancel or reload.
	 */
	public HashMap<Object, String>		map;
	/**
	 * Taken from the Message field of a successful reply.
	 */
	public String						ServiceManagerId;											// 管理员
	/**
	 * Bills whose boxes are checked, in the order they were checked. The list is sent as-is to the
	 * submit screen and is emptied in onStart.
	 */
	private List<Result_receipt01_sub>	checkedData;	// 选中的单子
	/**
	 * Read from the "Company" intent extra. It filters the query and is forwarded to the submit
	 * screen.
	 */
	private String						ExtraCompany;	// 传过来的公司名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receipt);
		init();
		checkAll();
	}

	@Override
	protected void onStart() {
		// Registers this screen with the shared manager on every start; the item1 button later
		// calls exit on that same manager.
		MyActivityManager.getInstance().addActivity(this);
		textView2.setText("全选");
		// onStart runs again whenever the screen comes back into view, for example after returning
		// from the submit screen. The rows, the selections and the label are reset here before a
		// fresh load, so old rows and stale checked bills do not remain.
		LinearLayout_ReceiptItem.removeAllViews();
		checkedData.removeAll(checkedData);
		ckeckboxlist.removeAll(ckeckboxlist);

		idArray.removeAll(idArray);

		ProcessingDialog.showWaitDialog(this, "加载中");
		// The network call runs off the UI thread, and its result comes back through mHandler.
		Thread mthread = new Thread(runnable);
		mthread.start();
		super.onStart();
	}

	/**
	 * Binds the views and creates checkedData, idArray and map. onCreate runs it before onStart,
	 * which clears these collections and would fail on null ones.
	 */
	public void init() {
		checkedData = new ArrayList<Result_receipt01_sub>();
		ExtraCompany = getIntent().getStringExtra("Company");// 当前开发票的公司
		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("待申请发票");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		totalweight = (TextView) findViewById(R.id.textView_receipt_totalweight);
		Linearlayout_receipt_submitbar = (LinearLayout) findViewById(R.id.Linearlayout_receipt_submitbar);
		// The submit bar stays hidden until a successful load returns at least one group.
		Linearlayout_receipt_submitbar.setVisibility(View.GONE);
		LinearLayout_ReceiptItem = (LinearLayout) findViewById(R.id.LinearLayout_ReceiptItem);
		idArray = new ArrayList<String>();
		map = new HashMap<Object, String>();
		LayoutRipple next = (LayoutRipple) findViewById(R.id.item3);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty selection only shows a toast. Otherwise the list travels as a
				// Serializable extra, and the cast holds because ArrayList implements
				// Serializable.
				if (checkedData.size() > 0) {
					Intent intent = new Intent(getBaseContext(),
							RecipitSubmitActivity.class);
					intent.putExtra("object", (Serializable) checkedData);
					intent.putExtra("Company", ExtraCompany);
					startActivity(intent);
				} else {
					Toast.makeText(getBaseContext(), "请选择至少一项",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Wires the item1 exit button and the select-all toggle. The text of textView2 holds the
	 * toggle state: "全选" offers to select all, and "取消" means every box was just checked.
	 */
	public void checkAll() {
		LayoutRipple backtoUser = (LayoutRipple) findViewById(R.id.item1);
		backtoUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivityManager.getInstance().exit();
			}
		});
		textView2 = (TextView) findViewById(R.id.textView2);
		LayoutRipple CheckAll = (LayoutRipple) findViewById(R.id.item2);
		CheckAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checking a box fires its listener, which adds the bill to checkedData. A box
				// that is already checked does not fire again, so no bill is added twice. Only
				// boxes in ckeckboxlist are touched, so greyed rows are never selected.
				if (textView2.getText().equals("全选")) {
					textView2.setText("取消");
					map.clear();
					ableToControl = true;
					for (int i = 0; i < ckeckboxlist.size(); i++) {
						Log.e("tag", i + "");
						ckeckboxlist.get(i).setChecked(true);
						map.put(ckeckboxlist.get(i).getTag(), ckeckboxlist
								.get(i).getTag().toString());
					}
				} else if (textView2.getText().equals("取消") && (ableToControl))

				{
					// Unchecking each box fires its listener, which removes the bill from
					// checkedData and resets ableToControl.
					textView2.setText("全选");
					for (int i = 0; i < ckeckboxlist.size(); i++) {
						ckeckboxlist.get(i).setChecked(false);
						map.clear();
					}
				}
			}
		});
	}

	// 创建列表条目
	public void setupTheItem(final Result_receipt01_sub object) {
		LayoutInflater mlayoutInflater = LayoutInflater.from(this);
		View Items = mlayoutInflater.inflate(R.layout.item_receipt00, null);
		final CheckBox box = (CheckBox) Items.findViewById(R.id.checkBox1);// 单选按钮

		TextView recipit_title = (TextView) Items
				.findViewById(R.id.recipit_title);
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
		TextView time = (TextView) Items.findViewById(R.id.Item12);

		// Only bills with IsOkInvs get a box registered in ckeckboxlist. The other rows are
		// greyed, their box cannot be clicked, and tapping the row only shows a toast.
		if (object.IsOkInvs) {
			ckeckboxlist.add(box);
		}
		else {
			// 当月发票置灰
			Items.setBackgroundResource(R.color.Grey);
			box.setClickable(false);
			recipit_title.setTextColor(Color.GRAY);
			tv1.setTextColor(Color.GRAY);
			tv2.setTextColor(Color.GRAY);
			tv3.setTextColor(Color.GRAY);
			tv4.setTextColor(Color.GRAY);
			tv5.setTextColor(Color.GRAY);
			tv6.setTextColor(Color.GRAY);
			tv7.setTextColor(Color.GRAY);
			tv8.setTextColor(Color.GRAY);
			tv9.setTextColor(Color.GRAY);
			tv10.setTextColor(Color.GRAY);
			tv11.setTextColor(Color.GRAY);
			time.setTextColor(Color.GRAY);
			// 点击事件
			Items.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getBaseContext(), "当月发票请您在下个月申请", Toast.LENGTH_SHORT).show();
				}
			});
		}

		tv1.setText(object.OrderCode);
		tv2.setText(object.CompanyName);
		tv3.setText(object.CategoryName);
		tv4.setText(object.SizeName);
		tv5.setText(object.MaterialName);
		tv6.setText(object.SteelMill);
		tv7.setText(object.Warehouse);
		tv8.setText(object.PieceWeight);
		tv9.setText(object.UnitPrice);
		tv10.setText(object.NoInvoicingWeight);
		tv11.setText(object.NoInvoicingMoney);
		// Swaps T for a space and keeps the first 19 characters, so a value like
		// yyyy-MM-ddTHH:mm:ss.fff becomes yyyy-MM-dd HH:mm:ss. A value shorter than 19 characters
		// throws.
		time.setText(object.LastActivityTime.replace("T", " ").subSequence(0,
				19));
		// The tag carries the bill object, so the checkbox listener and select-all can get it back
		// straight from the box.
		box.setTag(object);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 15, 0, 0);
		LinearLayout_ReceiptItem.addView(Items, params);

		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checkedData.add((Result_receipt01_sub) box.getTag());
				} else {
					checkedData.remove((Result_receipt01_sub) box.getTag());
					// Unchecking any one row drops the select-all state back to "全选", so the next
					// press selects all again.
					ableToControl = false;
					textView2.setText("全选");

				}

			}
		});
	}

	/**
	 * Used by both onStart and the case 3 reload; each start spawns a new thread that runs
	 * getInfoPost.
	 */
	public Runnable	runnable	= new Runnable() {
									public void run() {
										getInfoPost();
									};
								};

	public void getInfoPost() {
		ClientInfo<Client_receipt01> object = new ClientInfo<Client_receipt01>();
		object.ClientId = MySharedPreferences.getInstance(getBaseContext())
				.GetSpObject().getString("DeviceId", "");
		object.ClientType = 1;
		// The query combines status code "100", the current user and the company from the intent.
		// The device id comes from shared preferences and is empty if it is unset.
		object.RequestType = 2;
		object.UserId = "1";
		Client_receipt01 receipt = new Client_receipt01();
		receipt.UserId = UserBeans.UserId;
		receipt.InvoiceStatus = "100";
		receipt.CompanyName = ExtraCompany;
		object.Condition = receipt;
		// Blocks this worker thread until the reply arrives, so the message below is sent only
		// after Result is set.
		this.Result = HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetInvoiceList").PostInfo(object).HttpRequest();
		// 发布刷新UI
		mHandler.sendEmptyMessage(1);
	};

	// 控制刷新UI
	public Handler	mHandler	= new Handler() {
									public void handleMessage(Message message) {
										switch (message.what) {
											case 1:
												ObjectMapper mapper = new ObjectMapper();
												try {
													ReturnResult<Result_receipt01> p = mapper.readValue(
															Result,
															new TypeReference<ReturnResult<Result_receipt01>>() {
															});
													// Only ResultCode 1 rebuilds the list. Any other
													// code, or a parse error (the catches below ignore
													// these), leaves the rows that onStart cleared, and
													// the dialog still closes.
													if (p.ResultCode == 1) {
														List<Result_receipt01> indexs = p.Item;
														LinearLayout_ReceiptItem.removeAllViews();
														ServiceManagerId = p.Message;
														for (Result_receipt01 m : indexs) {
															// Each group overwrites the total weight, so with
															// several groups the last group's TotalWeight is
															// shown.
															totalweight.setText(m.TotalWeight.toString());
															for (Result_receipt01_sub c : m.ListBills) {
																setupTheItem(c);
															}

														}
														// 成功
														Linearlayout_receipt_submitbar.setVisibility(indexs.size() > 0 ? View.VISIBLE : View.GONE);
													}
												} catch (JsonParseException e) {
												} catch (JsonMappingException e) {
												} catch (IOException e) {
												}

												ProcessingDialog.closeWaitDoalog();
												break;
											// Case 3 reloads: it reopens the dialog, clears the
											// rows, idArray and map, and runs the request again.
											// It does not touch checkedData or ckeckboxlist.
											case 3:
												ProcessingDialog.showWaitDialog(Receipt00.this, "加载中");
												LinearLayout_ReceiptItem.removeAllViews();
												idArray.removeAll(idArray);
												map.clear();
												Thread mthread = new Thread(runnable);
												mthread.start();
												break;
										}

										super.handleMessage(message);
									}
								};
}
