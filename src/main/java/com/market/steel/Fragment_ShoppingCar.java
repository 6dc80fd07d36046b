/*
 * Shows the buyer's shopping cart as a list of inflated rows, lets the buyer change a row's
 * quantity or delete it, and passes the cart total to the checkout screen. Network calls run on
 * plain threads as Runnables. Each stores its raw response in Result or calls a helper, then posts
 * a message code to mHandler, which parses and redraws on the main thread. onStart fetches the
 * list only when the stored login flag is set. Message 1 parses it into UserBeans.ListData,
 * message 2 rebuilds rows and total from that list, and deletion (3) and quantity changes (6) both
 * end by fetching the list again.
 */
package com.market.steel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_ShoppingCar;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_ShoppingCarDel;
import com.market.returnResult.Result_Search_List;
import com.market.returnResult.ReturnResult;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Fragment_ShoppingCar extends Fragment {
	/**
	 * Holds either one row per cart item or the single empty-cart view, and is emptied before
	 * every rebuild.
	 */
	public static LinearLayout contents;
	public static LinearLayout bottomBar;
	public static Context context;
	private String Result;
	public static View EmptyItem;
	/**
	 * Sum over rows of unit price × amount × piece weight; reset to 0 before each rebuild and sent
	 * to checkout.
	 */
	public static double toTalPrice = 0;
	/**
	 * Product of the row whose delete icon was tapped last; read by shoppingCarDel on its worker
	 * thread.
	 */
	public static String mProductId;
	/**
	 * Quantity field of the dialog built into the layout; its tag holds the tapped row's piece
	 * count, which the text watcher uses as the upper bound.
	 */
	private EditText input;
	private Button dialog_cancel, dialog_submit, decress, incress;
	private RelativeLayout dialog;
	/**
	 * Set together with CurrentText when a row's amount is tapped; AddToCar sends this id and case
	 * 6 writes the new amount into that row's text.
	 */
	private String CurrentProductId;
	private TextView CurrentText;
	/**
	 * Amount views of the rows now shown, in the order the rows were added; cleared whenever
	 * contents is emptied.
	 */
	public static ArrayList<TextView> EdList ;
	public static View view ;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Taken before setup(), because setup reads preferences through this context.
		context = inflater.getContext();
		setup();
		view = inflater.inflate(R.layout.activity_shoppingcar, container, false);
		contents = (LinearLayout) view.findViewById(R.id.shoppingCar_contents);
		bottomBar = (LinearLayout) view.findViewById(R.id.LinearLayout_shoppingcar_bottonbar);
		// Stays hidden until message 2 finds at least one item.
		bottomBar.setVisibility(View.GONE);
		EdList = new ArrayList<TextView>();
		EdList.clear();
		// The empty-cart view is added at once, so it shows when logged out or until the first
		// fetch redraws.
		SetupNotLogInItem();
		
		SetupTitleBar();
		initSubmit();
		// Must run after the inflate above, since it looks the dialog views up in view.
		dialog();
		return view;
	}
	@SuppressLint("CommitPrefEdits")
	private void setup(){
		
		// 从本地读取设备号和用户号
		UserBeans.DeviceId = MySharedPreferences.getInstance(context).GetSpObject().getString("DeviceId", "");
		UserBeans.setUserId(MySharedPreferences.getInstance(context).GetSpObject().getString("UserId", ""));
		MySharedPreferences.getInstance(context).GetSpObject().getBoolean("LogInState", false);
		
		
	}
	/**
	 * Wires the quantity dialog: plus and minus edit the number, submit sends it, and a watcher
	 * keeps it between 1 and the row's piece count.
	 */
	private void dialog(){
		//创建、初始化数量输入
		dialog = (RelativeLayout) view.findViewById(R.id.dialog);
		dialog.setVisibility(View.GONE);
		input = (EditText) view.findViewById(R.id.input);
		dialog_submit = (Button) view.findViewById(R.id.dialog_submit);
		dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
		decress = (Button) view.findViewById(R.id.decress);
		incress = (Button) view.findViewById(R.id.incress);
		//加号
		incress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field counts as 0, so plus on an empty field gives 1.
				int number = input.length() == 0 ? 0 : Integer.valueOf(input.getText().toString());
				number++;
				input.setText(""+number);
			}
		});
		//减号
		decress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int number = input.length() == 0 ? 0 : Integer.valueOf(input.getText().toString());
				number--;
				// Negative only when the field held 0 or was empty, e.g. empty → -1 → "1". From
				// "1" the result is "0", which the watcher then raises to "1" when the tag parses.
				if(number < 0){
					input.setText("1");
				}else{
					input.setText(""+number);
				}
				
			}
		});
		//取消
		dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setVisibility(View.GONE);
			}
		});
		//确认
		dialog_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "0" or empty is ignored and the dialog stays open; otherwise the dialog hides
				// and AddToCar runs off the main thread.
				if(!(input.getText().toString().equals("0") ||
						input.getText().toString().equals(""))){
					dialog.setVisibility(View.GONE);
					Thread thread = new Thread(AddToCar);
					thread.start();
				}
			}
		});
		//输入框变化监听
		input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable arg0) {
				// Both parses share this try: if the text or tag is not a number, e.g. an empty
				// field while typing, the exception is swallowed and the text is left alone.
				try{
					//输入框数量
					int inputnumber = Integer.parseInt(input.getText().toString());
					//库存数量
					int ServerNumber = Integer.parseInt(input.getTag().toString());
					
					// Example: tag "5", typed "8" → the text is reset to "5" and the cursor is
					// placed after it.
					if(inputnumber > ServerNumber){
						try{
							// The watcher detaches itself around its own setText so that change
							// does not run afterTextChanged again.
							input.removeTextChangedListener(this);
							input.setText(input.getTag().toString());
							input.setSelection(input.getText().length());
							input.addTextChangedListener(this);
						}catch(Exception e){
							
						}
						
					}
					// inputnumber still holds the typed value, so 0 or a negative entry becomes
					// "1"; setSelection(1) puts the cursor after that digit.
					if(inputnumber <= 0){
						input.removeTextChangedListener(this);
						input.setText("1");
						input.selectAll();
						input.setSelection(1);
						input.addTextChangedListener(this);
					}
				}catch(Exception e){
					
				}
				
			}
		
		});
	}
	@Override
	public void onStart() {
		// When logged out, nothing is fetched and the empty-cart view from onCreateView stays; the
		// wait dialog opened here is closed in case 1.
		if(MySharedPreferences.getInstance(context).GetSpObject().getBoolean("LogInState", false)){
			ProcessingDialog.showWaitDialog(getActivity(),"加载中");
			Thread mThread = new Thread(shoppingcar) ;
			mThread.start() ;
		}
		super.onStart();
	}
    
	/**
	 * 更新购物车中商品数量
	 */
	public Runnable AddToCar = new Runnable(){
		@Override
		public void run() {
			// The envelope carries ClientType 1, RequestType 2 and a fixed UserId "1". The buyer
			// is identified by Condition.BuyerId from preferences.
			ClientInfo<Client_ShoppingCar> object = new ClientInfo<Client_ShoppingCar>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_ShoppingCar info = new Client_ShoppingCar();
			info.BuyerId = MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("UserId", "");
			info.ProductId = CurrentProductId;
			// The submit handler already rejected "0" and empty text, so this parses the number
			// confirmed in the dialog.
			info.Amount = Integer.valueOf(input.getText().toString());
			info.IsUpdate = true;
			object.Condition = info;
			// Blocking request on the worker thread; the response goes through the Result field to
			// case 6.
			Result = HttpHelper.appandHttpUrl("api/ShopCar/SaveShopCar").PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(6);
		}
	};
	public void SetupTitleBar() {
		TextView TitleText = (TextView) view.findViewById(R.id.tv_titleBar_Text);
		TitleText.setText("购物车");
		ButtonIcon Back = (ButtonIcon) view.findViewById(R.id.imageView_title_back);
		Back.setVisibility(View.GONE);
	}

	/**
	 * Inflates one row, fills its texts and appends it to contents. pieceNumber becomes the
	 * dialog's upper bound, and ProductId is stored as the delete icon's tag.
	 */
	public void setupTheItem(String CategoryName, String MaterialName, String SizeName, String UnitPrice, String Amount, String SteelMill,
			String SumWeight, String PieceWeight,final String pieceNumber,final String ProductId) {
		LayoutInflater mlayoutInflater = LayoutInflater.from(context);
		View SItem = mlayoutInflater.inflate(R.layout.item_shoppingcar, null);
		final ImageView delete = (ImageView) SItem.findViewById(R.id.imageView_delete);
		delete.setTag(ProductId);

		TextView tv_detail1 = (TextView) SItem.findViewById(R.id.tv_detail1);
		TextView tv_detail2 = (TextView) SItem.findViewById(R.id.tv_detail2);
		TextView tv_detail3 = (TextView) SItem.findViewById(R.id.tv_detail3);
		TextView tv_detail4 = (TextView) SItem.findViewById(R.id.tv_detail4);
		TextView tv_detail5 = (TextView) SItem.findViewById(R.id.tv_detail5);
		TextView tv_detail6 = (TextView) SItem.findViewById(R.id.tv_detail6);
		final TextView ed_detail7 = (TextView)SItem.findViewById(R.id.edText_detail7);
		// Appended in the same order the rows are added to contents.
		EdList.add(ed_detail7);
		TextView tv_detail7 = (TextView)SItem.findViewById(R.id.tv_detail7);
		TextView tv_detail8 = (TextView)SItem.findViewById(R.id.tv_detail8);

		tv_detail1.setText(SteelMill);
		tv_detail2.setText(CategoryName);
		tv_detail3.setText(MaterialName);
		tv_detail4.setText(SizeName);
		tv_detail5.setText(PieceWeight);
		tv_detail6.setText(SumWeight + " 吨");
		ed_detail7.setText(Amount);
		tv_detail7.setText("共 "+pieceNumber+" 件");
		tv_detail8.setText("￥" + UnitPrice);
		ed_detail7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CurrentProductId = ProductId;
				CurrentText = ed_detail7;
				// The tag is set before setText, so the watcher checks the seeded amount against
				// this row's piece count.
				input.setTag(pieceNumber);
				input.setText(ed_detail7.getText());
				dialog.setVisibility(View.VISIBLE);
			}
		});
		// Deletion always targets the product of the tapped row, through mProductId.
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mProductId = delete.getTag().toString();
				ProcessingDialog.showWaitDialog(context, "加载中");
				Thread mThread = new Thread(shoppingCarDel);
				mThread.start();
			}
		});
		contents.addView(SItem);
	}

	/**
	 * Builds EmptyItem anew for each view creation. Later redraws reuse that instance and re-add
	 * it after removeAllViews, because a view that still has a parent cannot be added again.
	 */
	public void SetupNotLogInItem() {
		EmptyItem = LayoutInflater.from(context).inflate(R.layout.item_shoppingcar_emptycar, null);
		TextView Text = (TextView) EmptyItem.findViewById(R.id.textView_item1);
		Text.setText("购物车是空的");
		contents.addView(EmptyItem);
		LinearLayout btn_gotoshoping = (LinearLayout) EmptyItem.findViewById(R.id.btn_gotoshoping);
		btn_gotoshoping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClasssificationActivity.class);
				intent.putExtra("AutoThread", false);
				startActivity(intent);
				UserBeans.IsActivity = false;
				UserBeans.condition = false;
			}
		});
	}
	public void initSubmit() {
		TextView shoppingCarSubmit = (TextView) view.findViewById(R.id.shoppingCar_submit);
		shoppingCarSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logged in: opens checkout with the total as a double extra under key "1".
				// Otherwise: opens the login screen.
				if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
					Intent intent = new Intent(context, ShopingCarSubmitActivity.class);
					intent.putExtra("1", toTalPrice);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, MainLoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private Runnable shoppingCarDel = new Runnable() {
		@Override
		public void run() {
			// Message 3 is posted after the call returns, with no check of its result here.
			Restful_ShoppingCarDel.Post(UserBeans.getUserId(), mProductId);
			mHandler.sendEmptyMessage(3);
		}
	};
	private Runnable shoppingcar = new Runnable() {
		@Override
		public void run() {
			// The request body comes from HttpSender.BuyerId(); case 1 parses the stored response.
			Result = HttpHelper.appandHttpUrl("api/ShopCar/ShopCarList").PostInfo(HttpSender.BuyerId()).HttpRequest();
			mHandler.sendEmptyMessage(1);
		}
	};
	

	/**
	 * Handler更新UI
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes: 1 list response, 2 redraw from ListData, 3 after delete, 5 toast, 6
			// quantity-save response.
			switch (msg.what) {
			case 1:
				// If the status check fails, nothing is parsed or redrawn, but the wait dialog
				// below is still closed.
				if(HttpStateError.handlerStringStateCode(getActivity(), Result)){
					ObjectMapper mapper = new ObjectMapper();
					try {
						TypeReference<ReturnResult<Result_Search_List>> reference = new TypeReference<ReturnResult<Result_Search_List>>() {};
						ReturnResult<Result_Search_List> p = mapper.readValue(Result, reference);
						// ListData is replaced only when ResultCode is 1. Any other code, or a
						// parse error, leaves the previous data for message 2 to redraw.
						if (p.ResultCode == 1) {
							List<Result_Search_List> index = p.Item;
							UserBeans.ListData.removeAll(UserBeans.ListData);
							for (Result_Search_List m : index) {
								Log.e("PieceWeight", m.PieceWeight + "");
		
								// Fields are stored under numeric string keys, and case 2 reads
								// them back by the same keys.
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
					}catch(JsonParseException | JsonMappingException e){
						
					}catch (IOException ioexception) {
		
					}
					// Sent even after a parse exception, since both catch blocks fall through to
					// here.
					sendEmptyMessage(2);
				}
				ProcessingDialog.closeWaitDoalog();
				break;
			case 2:
				if (MySharedPreferences.getInstance(context).GetSpObject().getBoolean("LogInState", false) == true) {
					if (UserBeans.ListData.size() > 0) {
						bottomBar.setVisibility(View.VISIBLE);
						contents.removeAllViews();
						EdList.clear();
						toTalPrice = 0;
						// Each row's price adds to toTalPrice before its view is inflated, so the
						// total and the rows come from the same list.
						for (int i = 0; i < UserBeans.ListData.size(); i++) {
							String CategoryName = UserBeans.ListData.get(i).get("1").toString();
							String MaterialName = UserBeans.ListData.get(i).get("2").toString();
							String SizeName = UserBeans.ListData.get(i).get("3").toString();
							String UnitPrice = UserBeans.ListData.get(i).get("4").toString();
							String Amount = UserBeans.ListData.get(i).get("5").toString();
							String SteelMill = UserBeans.ListData.get(i).get("6").toString();
							String SumWeight = UserBeans.ListData.get(i).get("7").toString();
							String PieceWeight = UserBeans.ListData.get(i).get("8").toString();
							String ProduceId = UserBeans.ListData.get(i).get("10").toString();
							String PieceNumber = UserBeans.ListData.get(i).get("11").toString();
							// Example: UnitPrice "4000", Amount "2", PieceWeight "2.5" → 4000 * 2
							// = 8000 as int, × 2.5 = 20000.0 added to the total. Price and amount
							// are parsed with parseInt.
							int unitPrice = Integer.parseInt(UnitPrice);
							int amount = Integer.parseInt(Amount);
							double unitWeigth = Double.parseDouble(PieceWeight);
							double SingleTotlePrice = unitPrice * amount * unitWeigth;
							toTalPrice += SingleTotlePrice;

							setupTheItem(CategoryName, MaterialName, SizeName, UnitPrice, Amount, SteelMill, SumWeight, PieceWeight,PieceNumber, ProduceId);
						}
						// The tab badge and the stored "shopingCarNumber" are both set to the row
						// count.
						MainActivity.setCount(UserBeans.ListData.size());
						MySharedPreferences.getInstance(context).getEditor().putInt("shopingCarNumber", UserBeans.ListData.size())
								.commit();
					} else {
						try {
							Log.e("tag", "购物车木有东西" + UserBeans.ListData.size());
							contents.removeAllViews();
							bottomBar.setVisibility(View.GONE);
							// EmptyItem can be re-added only because removeAllViews just detached
							// it.
							contents.addView(EmptyItem);
							MainActivity.setCount(0);
		
						} catch (Exception e) {
						}
					}
				}
				// A separate check rather than an else: when logged out, the cart view is reset to
				// the empty item whatever ListData holds.
				if (MySharedPreferences.getInstance(context).GetSpObject().getBoolean("LogInState", false)==false) {
					try {
						bottomBar.setVisibility(View.GONE);
						contents.removeAllViews();
						contents.addView(EmptyItem);
					} catch (Exception e) {
					}
				}
				break;
			case 3:
				// Views, the amount list and the total are cleared here; the refetch then posts 1
				// and 2, which rebuild them.
				ProcessingDialog.showSuccessfulDialog(context);
				// 更新该界面
				contents.removeAllViews();
				EdList.clear();
				toTalPrice = 0;
				new Thread(shoppingcar).start();
				break;
			case 5:
				// Shows UserBeans.Message; no code in this class sends message 5.
				Toast.makeText(context, UserBeans.Message, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				//修改数量的返回结果
				if(HttpStateError.handlerStringStateCode(getActivity(), Result)){
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> resultJson = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {
								});
						// The tapped row's text is updated, then the list is read again so the stored
						// rows and the total follow. CurrentText is whichever row's amount was
						// clicked last.
						if (resultJson.ResultCode == 1) {
							CurrentText.setText(input.getText().toString());
							new Thread(shoppingcar).start();
						}
					} catch(JsonParseException | JsonMappingException e){
						
					}catch (IOException e) {

					}
				}
				break;
			}
			// Passes the message to the base Handler after the switch, for every code including
			// unmatched ones.
			super.handleMessage(msg);
		};
	};

}
