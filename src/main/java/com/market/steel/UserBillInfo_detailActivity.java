/*
 * Shows one steel order's detail screen: the order header and lines, the logistics track, payment
 * and service contacts, and three rows of picture thumbnails that the user can add to, view,
 * delete or submit depending on the order state code. The order comes either as a serialized
 * Result_listOrder in the launching intent or, when opened from a message, from a fetch by order
 * code whose reply detailHandler renders. Worker Runnables make the HTTP calls, store the raw
 * reply in the shared field result and post a message to mHandler, which parses the JSON with
 * Jackson on the main thread and adds thumbnails through createImage. createImage and the handlers
 * that call it need currentLinearLayout and currentImage set first, since those two fields pick
 * the row. State and OpertionStatus decide which rows are visible, which reply handler parses the
 * picture list, and what a long press does.
 */
package com.market.steel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel_secondAround.Receipt00;
import com.market.tools.FrameActivity;
import com.market.tools.Gy_ScreenShot;
import com.market.tools.Gy_utility;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.ImageCompress;
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;
import com.market.tools.http_file;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class UserBillInfo_detailActivity extends FrameActivity {
	/**
	 * Log tag used by createEmptyImage.
	 */
	private final String tag = "明细界面";
	/**
	 * Raw reply of the most recent HTTP call made by any worker Runnable; mHandler reads it when
	 * the message that Runnable posted arrives.
	 */
	private String result;
	// 当前选择的LinearLayout
	private LinearLayout currentLinearLayout;
	/**
	 * Add button of the row being filled; BINDTOORDER compares it with img01 and img02 to pick the
	 * bind call, and createImage hides it once a 3001 row is full enough.
	 */
	private ImageView currentImage;
	/**
	 * Bottom menu offering camera, gallery and cancel; it starts GONE and slides in when one of
	 * the three add buttons is tapped.
	 */
	private FrameLayout frameLayou_cameraMenu;
	private LinearLayout linearlayout_camera;
	private LinearLayout linearlayout_photo;
	private LinearLayout linearlayout_cancel;

	/**
	 * The three picture rows: 00 holds the voucher pictures that submit sends, 01 the
	 * processing-sheet pictures, 02 the lading pictures; createImage appends thumbnails to
	 * whichever one currentLinearLayout names.
	 */
	private LinearLayout linearlayout_cameraline00;
	private LinearLayout linearlayout_cameraline01;
	private LinearLayout linearlayout_cameraline02;

	/**
	 * URLs of the thumbnails in rows 00, 01 and 02, in the order createImage added them; a tap
	 * hands the whole list to ImageReviewActivity.
	 */
	private ArrayList<String> imglist1;
	private ArrayList<String> imglist2;
	private ArrayList<String> imglist3;

	/**
	 * In state 3001 tapping this view saves a screenshot through Gy_ScreenShot and plays a landing
	 * animation on it.
	 */
	private LinearLayout screenShot;
	private ImageView img00;
	private ImageView img01;
	private ImageView img02;
	private Button button_submit;

	/**
	 * Name of the JPEG under /SteelImage/, built from the stored DeviceId and a yyyyMMddHHmmss
	 * timestamp; intentCamera sets it and onActivityResult and runnabel read it, while
	 * runnable_readphoto replaces it with a new one.
	 */
	private String fileName;
	/**
	 * UploadId that DeletePic sends; the long-press handler sets it just before starting that
	 * thread.
	 */
	private String myPicId;
	// UploadIds the server gave the pictures uploaded on this screen, by their URL.
	private HashMap<String, String> uploadIds = new HashMap<String, String>();
	/**
	 * Location of the chosen picture: the MediaStore entry for a camera shot or the URI returned
	 * by the gallery pick, which runnable_readphoto resolves to a path.
	 */
	private Uri uri;
	/**
	 * Server path of the last uploaded picture, decoded from the upload reply's Base64 Message;
	 * the bind Runnables send it as Url.
	 */
	private String picUri;
	/**
	 * Container that receives the inflated order view (header plus one line view per order
	 * detail).
	 */
	private LinearLayout mainbody;
	/**
	 * Sections wrapping picture rows 00, 01 and 02; init hides all three and the state branches
	 * show the ones each state needs.
	 */
	private LinearLayout LinearLayout_00;
	private LinearLayout LinearLayout_01;
	private LinearLayout LinearLayout_02;
	private LayoutInflater mlayoutInflater;
	/**
	 * Logistics steps; each entry's Key is the step text and Value its time.
	 */
	private List<TrackTime> trackTime;
	private LayoutInflater inflater;
	private LinearLayout trackTimeLayout;
	/**
	 * Order status code such as "3001", "4001", "5001", "7001" or "7002"; it drives section
	 * visibility, the reply message getpic_runnable posts, the long-press behaviour and the
	 * bottom-bar button.
	 */
	private String State;
	/**
	 * Order id sent with every bind, submit and picture-list request.
	 */
	private String OrderId;
	/**
	 * Side length in pixels of every thumbnail and add button: one sixth of the display width, so
	 * a 1080-pixel-wide screen gives 180.
	 */
	private int PicSize;
	/**
	 * Sent by getpic_runnable: "1" for 4001, "2" for 5001, "4" for 7001 and 7002; other states
	 * leave it unset.
	 */
	private String OpertionStatus;

	// 图片回传Action
	private final int DONECAMERA = 1;
	/**
	 * Message.what codes for mHandler and detailHandler. DONECAMERA doubles as the camera request
	 * code while the gallery uses 0, so none of these may be 0, and as switch case labels they
	 * must stay distinct to compile.
	 */
	private final int READFROMPHOTO = 2;
	private final int BINDTOORDER = 3;
	private final int BINDPICTOUI = 4;
	private final int BINDUI = 5;
	private final int SUBMIT = 6;
	private final int PICINFO7002 = 7;
	private final int DETAIL = 8;
	private final int BACKTOHOME = 9;
	private final int BACK2SHOPING = 10;
	private final int BACKTOUSER = 11;
	
	/**
	 * Title is shown in the title bar, SJson holds the raw reply of the order fetch, and orderCode
	 * is the code that fetch sends in message mode.
	 */
	private String 	Title;
	private String 	SJson;
	private String 	orderCode;
	// 判断是否用于消息界面
	private boolean IsMassageActivity;
	// Object
	private Result_listOrder 	objects;
	/**
	 * Customer-service contact: Key is shown as the name and Value is stored as the number to
	 * dial.
	 */
	private TrackTime 	 		serverice;
	/**
	 * Bank details shown for state 3001.
	 */
	private bankInfo 			mbankInfo;
	private LinearLayout LinearLayout_info;
	/**
	 * Order lines that mainBody renders; the field is static, so the instance that last ran init
	 * decides its value.
	 */
	public static List<Result_ListOrderDetail> details = null;

	/**
	 * requestWindowFeature must come before setContentView, as Android requires, and the layout is
	 * set before super.onCreate so that views already exist for anything the base class runs
	 * there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_bill_info_detail);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reads the screen width and stored user id, binds views, hides the camera menu and all three
	 * picture sections, then branches on the IsMessage extra: message mode starts the order fetch,
	 * while intent mode renders the track, shows sections by State and starts getpic_runnable to
	 * load the pictures already stored for the order.
	 */
	@Override
	public void init() {
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		PicSize=wm.getDefaultDisplay().getWidth()/6;
		// A missing "UserId" preference gives an empty user id.
		UserBeans.setUserId(MySharedPreferences.getInstance(UserBillInfo_detailActivity.this).GetSpObject().getString("UserId", ""));
		button_submit = (Button)findViewById(R.id.button_submit);
		imglist1 = new ArrayList<>();
		imglist2 = new ArrayList<>();
		imglist3 = new ArrayList<>();
		// cameraMenu
		frameLayou_cameraMenu = (FrameLayout) findViewById(R.id.frameLayou_cameraMenu);
		linearlayout_camera = (LinearLayout) findViewById(R.id.linearlayout_camera);
		linearlayout_photo = (LinearLayout) findViewById(R.id.linearlayout_photo);
		linearlayout_cancel = (LinearLayout) findViewById(R.id.linearlayout_cancel);

		LinearLayout_info = (LinearLayout) findViewById(R.id.LinearLayout_info);
		screenShot = (LinearLayout) findViewById(R.id.screenShot);

		// cameraLine
		linearlayout_cameraline00 = (LinearLayout) findViewById(R.id.linearlayout_cameraline00);
		linearlayout_cameraline01 = (LinearLayout) findViewById(R.id.linearlayout_cameraline01);
		linearlayout_cameraline02 = (LinearLayout) findViewById(R.id.linearlayout_cameraline02);

		//track-time
		trackTimeLayout = (LinearLayout)findViewById(R.id.TrackTime);
		// Image LayoutParams
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PicSize,PicSize);
		img00 = (ImageView) findViewById(R.id.imageView_button00);
		img01 = (ImageView) findViewById(R.id.imageView_button01);
		img02 = (ImageView) findViewById(R.id.imageView_button02);
		img00.setLayoutParams(params);
		img01.setLayoutParams(params);
		img02.setLayoutParams(params);

		// The menu stays hidden until an add button is tapped.
		frameLayou_cameraMenu.setVisibility(View.GONE);
		mainbody = (LinearLayout) findViewById(R.id.linearlayout_mianbody);

		LinearLayout_00 = (LinearLayout)findViewById(R.id.linearLayout_00);
		LinearLayout_01 = (LinearLayout)findViewById(R.id.linearLayout_01);
		LinearLayout_02 = (LinearLayout)findViewById(R.id.linearLayout_02);
		// Every section starts hidden; each state branch below reopens only the ones it uses.
		LinearLayout_00.setVisibility(View.GONE);
		LinearLayout_01.setVisibility(View.GONE);
		LinearLayout_02.setVisibility(View.GONE); 
		mlayoutInflater = getLayoutInflater();
		// 绑定Info
		Intent intent = getIntent();
		IsMassageActivity = intent.getBooleanExtra("IsMessage", false);

		// 初始化明细界面的时候 得到订单信息
		if (IsMassageActivity) {
			// The "show" extra is honoured only in message mode, where it reveals the bottom bar.
			if (intent.getBooleanExtra("show",false)) {
				FrameLayout bottomBar =(FrameLayout)findViewById(R.id.bottomBar);
				bottomBar.setVisibility(View.VISIBLE);
			}
			Title = intent.getStringExtra("title");
			State = intent.getStringExtra("state");
			orderCode = intent.getStringExtra("code");
			// The network call runs off the main thread; its reply reaches the UI through
			// detailHandler with the DETAIL code.
			new Thread(getInfoDetail).start();
		} else {
			Title = intent.getStringExtra("title");
			State = intent.getStringExtra("state");
			// 获取从上一个activity跳转过来的数据
			objects = (Result_listOrder) intent.getSerializableExtra("Info");
			trackTime = objects.OrderTrackTime;
			details = objects.OrderDetail;
			// 给物流信息赋值
			try {
				// Renders one step view per track entry. Entry 0 is coloured blue with img_point2
				// and view3 shown; every later entry is grey with img_point and view3 hidden, so
				// three entries give one blue step followed by two grey ones. Any exception, a
				// null list included, is only logged.
				if (trackTime.size()>0) {
					Log.i("", "List<trackTime> object 是存在的");
					// 获取服务器返回的物流对象
					inflater = LayoutInflater.from(getBaseContext());
					for (int i = 0; i < trackTime.size(); i++) {
						View track_step = inflater.inflate(R.layout.view_wuliu_content,null);
						TextView text = (TextView) track_step.findViewById(R.id.textView1);
						TextView time = (TextView) track_step.findViewById(R.id.textView2);
						ImageView pointView = (ImageView) track_step.findViewById(R.id.imageView1);
						View v = track_step.findViewById(R.id.view3);
						text.setText(trackTime.get(i).Key);
						time.setText(trackTime.get(i).Value);
						if (i==0) {
							text.setTextColor(Color.parseColor("#3477c5"));
							time.setTextColor(Color.parseColor("#3477c5"));
							pointView.setImageResource(R.drawable.img_point2);
							v.setVisibility(View.VISIBLE);
						}else {
							text.setTextColor(Color.parseColor("#a9a9a9"));
							time.setTextColor(Color.parseColor("#a9a9a9"));
							pointView.setImageResource(R.drawable.img_point);
							v.setVisibility(View.GONE);
						}
						trackTimeLayout.addView(track_step);
					}
				}
			} catch (Exception e) {
				Log.i("", "List<trackTime> 获取出错");
			}
			// State must be non-null here, since every branch below calls equals on it.
			OrderId = objects.OrderId;
			// state 3001 车发图片
			if (State.equals("3001")) {
				Log.e("state", State);
				LinearLayout_info.setVisibility(View.VISIBLE);
				button_submit.setVisibility(View.GONE);
				LinearLayout_00.setVisibility(View.VISIBLE); // 车发图片
				// 点击进行截屏
				screenShot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Gy_ScreenShot.getInstance(getBaseContext(),UserBillInfo_detailActivity.this).GetandSaveCurrentImage();
						YoYo.with(Techniques.Landing).duration(1000).playOn(screenShot);
					}
				});
				// A missing PayMoney or ServericeInfo lands in the catch, which skips the rest of
				// this block, the service-phone listener included.
				try {
					mbankInfo = objects.PayMoney; //打款资料
					serverice = objects.ServericeInfo;//客服资料
					TextView BankName = 		(TextView) findViewById(R.id.textView1);
					TextView BankAccountName = 	(TextView) findViewById(R.id.textView2);
					TextView BankAccount = 		(TextView) findViewById(R.id.textView3);
					BankName.setText(mbankInfo.BankName);
					BankAccountName.setText(mbankInfo.BankAccountName);
					BankAccount.setText(mbankInfo.BankAccount);
					// 客服号码
					// 400客服.
					TextView phoneNumber400 = (TextView) findViewById(R.id.phoneNumber400);
					// ACTION_DIAL only opens the dialer with the number filled in; any failure to
					// start it is ignored.
					phoneNumber400.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 拨打400电话
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_DIAL);
								intent.setData(Uri.parse("tel:4000000000"));
								startActivity(intent);
							} catch (Exception e) {}
						}
					});

					// 专属客服

					TextView servicePhone = (TextView) findViewById(R.id.servicePhone);
					servicePhone.setText(serverice.Key);
					// The number travels in the view's tag so the click listener can read it back
					// from the view.
					servicePhone.setTag(serverice.Value);
					servicePhone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 拨打专属客服电话
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_DIAL);
								// Any failure here, such as no app handling the dial intent, shows
								// a toast naming the contact.
								intent.setData(Uri.parse("tel:"+ servicePhone.getTag().toString()));
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(getBaseContext(),servicePhone.getText()+"的号码无效",Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					Log.e("明细界面","打款资料 报错");
				}
				// Header fields are filled for 3001 only; the money is prefixed with the yuan
				// sign.
				TextView 	cmpTitle = (TextView)findViewById(R.id.cmpTitle);
				TextView 		weight = (TextView)findViewById(R.id.weight);
				TextView 		 Money = (TextView)findViewById(R.id.orderMoney);
				cmpTitle.setText(		objects.TaxpayerCompany

						);
				weight.setText(objects.TotalWeight);
				Money.setText("￥"+objects.TotalMoney);
			}
			// state 4001 已提交代仓  IsProcess 
			else if (State.equals("4001")) {// 与 车提预览 一样
				// 4001 shows the voucher section read-only: the add button is hidden and
				// getpic_runnable will post BINDUI.
				LinearLayout_00.setVisibility(View.VISIBLE);
				img00.setVisibility(View.GONE);
				button_submit.setVisibility(View.GONE); // 确定按钮
				OpertionStatus = "1";
			} else if (State.equals("7002")) {// 已完成
				// 7002 shows all three rows read-only, and turns the bottom "back to shopping"
				// button into the invoice entry that the backToShoping listener opens in this
				// state.
				OpertionStatus ="4";
				LinearLayout_00.setVisibility(View.VISIBLE);
				LinearLayout_01.setVisibility(View.VISIBLE);
				LinearLayout_02.setVisibility(View.VISIBLE);
				img00.setVisibility(View.GONE);
				img01.setVisibility(View.GONE);
				img02.setVisibility(View.GONE);
				button_submit.setVisibility(View.GONE); // 确定按钮
				// 设置 回到购物车的图片为 回执单图片
				ImageView backToShoping_img = (ImageView) findViewById(R.id.backToShoping_img);
				backToShoping_img.setImageResource(R.drawable.img_order_recipit);
				TextView backToShoping_text = (TextView)findViewById(R.id.backToShoping_text);
				backToShoping_text.setText("申请发票");
			} else if (State.equals("7001")) {// 已提交打款
				// 7001 shows the same read-only rows as 7002 but keeps the bottom button
				// unchanged.
				OpertionStatus = "4";
				LinearLayout_00.setVisibility(View.VISIBLE);
				LinearLayout_01.setVisibility(View.VISIBLE);
				LinearLayout_02.setVisibility(View.VISIBLE);
				img00.setVisibility(View.GONE);
				img01.setVisibility(View.GONE);
				img02.setVisibility(View.GONE);
				button_submit.setVisibility(View.GONE); // 确定按钮
			} else if (State.equals("5001")) { // 在途中可以提交 回执单 灾情单
				// 5001 leaves rows 01 and 02 editable: their add buttons stay visible and a long
				// press deletes a picture there.
				OpertionStatus = "2";				
				LinearLayout_00.setVisibility(View.GONE);
				LinearLayout_01.setVisibility(View.VISIBLE);
				LinearLayout_02.setVisibility(View.VISIBLE);
			} else {
				// Any other state hides the info panel.
				LinearLayout_info.setVisibility(View.GONE);
			}
			// Loads the pictures already stored for the order in every intent-mode state;
			// OpertionStatus is unset for 3001 and other unmatched states.
			new Thread(getpic_runnable).start();
		}

	}

	// 进入明细界面初始化，获取订单信息
	Runnable getInfoDetail = new Runnable() {
		@Override
		public void run() {
			// Wraps orderCode in ClientInfo.Condition, posts it to GetSimpleOrderDetail and stores
			// the reply in SJson before posting DETAIL, so detailHandler only reads SJson after
			// the write.
			ClientInfo<orderCode> object = new ClientInfo<orderCode>();
			orderCode order = new orderCode();
			order.obj = orderCode; 
			object.Condition = order;
			SJson = HttpHelper.appandHttpUrl("api/Order/GetSimpleOrderDetail").PostInfo(object).HttpRequest();
			detailHandler.sendEmptyMessage(DETAIL);
		}
	};    

	/**
	 * Created on the main thread, so it renders on that thread. It proceeds only when
	 * HttpStateError accepts SJson and ResultCode is 1, then renders every order in Item. Each
	 * order overwrites objects, OrderId and State, so the last order decides which sections show
	 * and what getpic_runnable requests. JSON errors are dropped silently.
	 */
	Handler detailHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DETAIL:
				if (HttpStateError.handlerStringStateCode(getBaseContext(),SJson)) {
					Log.e("", "detailHandler 执行");
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<Result_listOrder> p = mapper.readValue(SJson,new TypeReference<ReturnResult<Result_listOrder>>() {});
						if (p.ResultCode == 1) { 
							// One part1 view collects the header totals and the order lines.
							View part1 = mlayoutInflater.inflate(R.layout.item_userfunction_info_part1,null); 
							LinearLayout part1Body = (LinearLayout) part1.findViewById(R.id.item_userfunction_info_part1_body);
							List<Result_listOrder> group = p.Item;
							Log.e("", "Item 获取");
							TextView Item1 = (TextView) part1.findViewById(R.id.Item1);
							TextView Item2 = (TextView) part1.findViewById(R.id.Item2);
							TextView Item3 = (TextView) part1.findViewById(R.id.Item3);
							TextView Item4 = (TextView) part1.findViewById(R.id.Item4);
							TextView RealTotalAmount = (TextView) part1.findViewById(R.id.RealTotalAmount);
							TextView RealTotalWeight = (TextView) part1.findViewById(R.id.RealTotalWeight);
							TextView RealTotalMoney = (TextView) part1.findViewById(R.id.RealTotalMoney);
							LinearLayout hide = (LinearLayout) part1.findViewById(R.id.hide);
							
							for (final Result_listOrder m : group) {
								Log.e("", "Item 获取");
								TextView 	cmpTitle = (TextView)findViewById(R.id.cmpTitle);
								TextView 		weight = (TextView)findViewById(R.id.weight);
								TextView 		 Money = (TextView)findViewById(R.id.orderMoney);
								cmpTitle.setText(		m.TaxpayerCompany

										);
								weight.setText(m.TotalWeight);
								Money.setText("￥"+m.TotalMoney);
								Item1.setText(m.OrderCode);
								Item2.setText(m.TotalWeight);
								String time_1 = Gy_utility.getTime(m.CreatedOn.replace("T", " "));
								Item3.setText(time_1);
								Item4.setText(m.TotalMoney);
								// 终桩交易单
								if (m.ExternalOrderStatus.equals("3")||m.ExternalOrderStatus.equals("4")) {
									RealTotalAmount.setText("X" + m.RealTotalAmount);
									RealTotalWeight.setText(m.RealTotalWeight+"吨");
									RealTotalMoney.setText("￥"+ m.RealTotalMoney);
								}else {
									hide.setVisibility(View.GONE);
								}
								// 订单ID
								OrderId = m.OrderId;
								objects = m;
								// One part2 view per order line is appended to part1Body.
								for (final Result_ListOrderDetail c : m.OrderDetail) {
									// 内层循环
									// 获取第二部分
									View part2 = mlayoutInflater.inflate(R.layout.item_userfunction_info_part2,null);
									TextView P2Item1 =  (TextView)part2.findViewById(R.id.P2Item1);
									TextView P2Item2 = 	(TextView)part2.findViewById(R.id.P2Item2);
									TextView P2Item3 = 	(TextView)part2.findViewById(R.id.P2Item3);
									TextView P2Item4 = 	(TextView)part2.findViewById(R.id.P2Item4);
									TextView P2Item5 = 	(TextView)part2.findViewById(R.id.P2Item5);
									TextView P2Item6 = 	(TextView)part2.findViewById(R.id.P2Item6);
									TextView P2Item7 = 	(TextView)part2.findViewById(R.id.P2Item7);
									TextView P2Item8 = 	(TextView)part2.findViewById(R.id.P2Item8);
									LinearLayout part2hide = (LinearLayout) part2.findViewById(R.id.hide);
									// 终桩交易单
									if (m.ExternalOrderStatus.equals("3")||m.ExternalOrderStatus.equals("4")) {
										TextView RealPieceNumber = (TextView) part2.findViewById(R.id.RealPieceNumber);
										TextView RealSumWeight= (TextView) part2.findViewById(R.id.RealSumWeight);
										RealPieceNumber.setText("X"+c.RealPieceNumber);
										RealSumWeight.setText(c.RealSumWeight+"吨");
									}else {
										part2hide.setVisibility(View.GONE);
									}
									// 商品名称
									P2Item1.setText(c.CategoryName);
									// 材质
									P2Item2.setText(c.MaterialName);
									// 规格
									P2Item3.setText(c.SizeName);
									// 钢厂
									P2Item4.setText(c.SteelMill);
									// 仓库
									P2Item5.setText(""+c.Warehouse);
									// 件数
									P2Item6.setText("X"+c.PieceNumber);
									// 重量
									P2Item7.setText(c.SumWeight+"吨");
									// 单价
									P2Item8.setText("￥"+c.UnitPrice);
									// 添加到part1中
									part1Body.addView(part2);
								}
								// 给物流信息赋值
								trackTime = m.OrderTrackTime;
								// Unlike init, only entry 0 gets styled here; later entries keep
								// the colours and point image from the layout.
								try {
									if (trackTime.size()>0) {
										Log.i("", "List<trackTime> object 是存在的");
										inflater = LayoutInflater.from(getBaseContext());
										for (int i = 0; i < trackTime.size(); i++) {
											View track_step = inflater.inflate(R.layout.view_wuliu_content,null);
											TextView text = (TextView) track_step.findViewById(R.id.textView1);
											TextView time = (TextView) track_step.findViewById(R.id.textView2);
											ImageView pointView = (ImageView) track_step.findViewById(R.id.imageView1);
											View v = track_step.findViewById(R.id.view3);
											text.setText(trackTime.get(i).Key);
											time.setText(trackTime.get(i).Value);
											if (i==0) {
												text.setTextColor(Color.parseColor("#3477c5"));
												time.setTextColor(Color.parseColor("#3477c5"));
												pointView.setImageResource(R.drawable.img_point2);
												v.setVisibility(View.VISIBLE);
											}
											trackTimeLayout.addView(track_step);
										}
									}
								} catch (Exception e) {
									Log.i("", "List<trackTime> 获取出错");
								}
								// The contact listeners are the same as in init; the service
								// number again travels in the view tag.
								serverice = m.ServericeInfo;//客服资料
									TextView phoneNumber400 = (TextView) findViewById(R.id.phoneNumber400);
									phoneNumber400.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 拨打400电话
											try {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_DIAL);
												intent.setData(Uri.parse("tel:4000000000"));
												startActivity(intent);
											} catch (Exception e) {}
										}
									});

									// 专属客服

									TextView servicePhone = (TextView) findViewById(R.id.servicePhone);
									servicePhone.setText(serverice.Key);
									servicePhone.setTag(serverice.Value);
									servicePhone.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 拨打专属客服电话
											try {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_DIAL);
												intent.setData(Uri.parse("tel:"+ servicePhone.getTag().toString()));
												startActivity(intent);
											} catch (Exception e) {
												Toast.makeText(getBaseContext(),servicePhone.getText()+"的号码无效",Toast.LENGTH_SHORT).show();
											}
										}
									});
								
								// The server's OrderStatus replaces the intent's state, so the
								// checks below and getpic_runnable use the fetched status.
								State = m.OrderStatus;
								// state 3001 车发图片
								if (State.equals("3001")) {
									Log.e("state", State);
									LinearLayout_info.setVisibility(View.VISIBLE);
									button_submit.setVisibility(View.GONE);
									LinearLayout_00.setVisibility(View.VISIBLE); // 车发图片
									// 点击进行截屏
									screenShot.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Gy_ScreenShot.getInstance(getBaseContext(),UserBillInfo_detailActivity.this).GetandSaveCurrentImage();
											YoYo.with(Techniques.Landing).duration(1000).playOn(screenShot);
										}
									});
								}
								// Bank details are filled only for 3001; a missing PayMoney is
								// only logged.
								if (State.equals("3001")) {
									try {
										mbankInfo = m.PayMoney;	
										TextView BankName = (TextView) findViewById(R.id.textView1);
										TextView BankAccountName = (TextView) findViewById(R.id.textView2);
										TextView BankAccount = (TextView) findViewById(R.id.textView3);
										BankName.setText(mbankInfo.BankName);
										BankAccountName.setText(mbankInfo.BankAccountName);
										BankAccount.setText(mbankInfo.BankAccount);
									} catch (Exception e) {
										Log.e("明细界面","打款资料 报错");
									}
								}
								// state 4001 已提交代仓  IsProcess 
								if (State.equals("4001")) {// 与 车提预览 一样
									// 4001 here matches the intent-mode branch: voucher section
									// shown read-only and OpertionStatus "1".
									Log.e("", "state = 4001");
									OpertionStatus = "1";
									LinearLayout_00.setVisibility(View.VISIBLE);
									img00.setVisibility(View.GONE);
									button_submit.setVisibility(View.GONE); // 确定按钮
								}
								if (State.equals("7002")) {// 已完成
									OpertionStatus ="4";
									LinearLayout_00.setVisibility(View.VISIBLE);
									LinearLayout_01.setVisibility(View.VISIBLE);
									LinearLayout_02.setVisibility(View.VISIBLE);
									img00.setVisibility(View.GONE);
									img01.setVisibility(View.GONE);
									img02.setVisibility(View.GONE);
									button_submit.setVisibility(View.GONE); // 确定按钮
								} 
								if (State.equals("7001")) {// 已提交打款
									OpertionStatus = "4";
									LinearLayout_00.setVisibility(View.VISIBLE);
									LinearLayout_01.setVisibility(View.VISIBLE);
									LinearLayout_02.setVisibility(View.VISIBLE);
									img00.setVisibility(View.GONE);
									img01.setVisibility(View.GONE);
									img02.setVisibility(View.GONE);
									button_submit.setVisibility(View.GONE); // 确定按钮
								} 
								// 在途中可以提交 回执单 灾情单
								else if (State.equals("5001")) { 
									// 5001 sets OpertionStatus "2" and opens rows 01 and 02 for
									// editing.
									OpertionStatus = "2";				
									LinearLayout_00.setVisibility(View.GONE);
									LinearLayout_01.setVisibility(View.VISIBLE);
									LinearLayout_02.setVisibility(View.VISIBLE);
								}
								// The order view is added to the page for each order in Item.
								mainbody.addView(part1);
							}
							
							// 线程获取 上传的图片
							new Thread(getpic_runnable).start();
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {}
				}
				break;
			}
		}
	};

	/**
	 * Puts Title in the title bar and makes the back arrow finish the screen.
	 */
	@Override
	public void titleBar() {
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(Title);
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void autoRun() {

	}

	// 启动照相机
	private void intentCamera() {
		// 如果 sdcard可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Runs only with external storage mounted: it creates /SteelImage/ if needed, names
			// the file, and asks the camera app to write the full picture there through
			// EXTRA_OUTPUT. The result comes back to onActivityResult under DONECAMERA; if no app
			// handles the capture intent, a toast is shown.
			try {
				// create the image directory if it does not exist
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/SteelImage/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 图片文件名称
				fileName =  MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "")+http_file.getDate_yyyyMMddHHmmss() + ".jpg";

				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, fileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, DONECAMERA);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(UserBillInfo_detailActivity.this, "没有找到储存目录",
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(UserBillInfo_detailActivity.this, "没有储存卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Wires the submit button, the three add buttons, the camera-menu choices and the bottom-bar
	 * navigation.
	 */
	@Override
	public void buttons() {
		button_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 图片非空的时候才可以用于绑定图片和订单
				if (imglist1.size() >0) {
					urls = "";
					for (int i = 0; i < imglist1.size(); i++) {
						// Each payment picture is appended as "|" plus its path without the
						// preview prefix. For example, two paths give "|a.jpg|b.jpg", and
						// bindpic2order drops the first character to send "a.jpg|b.jpg".
						urls+= "|"+imglist1.get(i).replace(UserBeans.preViewPaht, "") ;
					}
					// The bind request runs on a worker thread, and its reply arrives as SUBMIT.
					Thread thread = new Thread(bindpic2order);
					thread.start();
				} 
			}
		});
		img00.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each add button records its row and itself before opening the menu; the camera
				// and gallery paths later add their thumbnail to that row.
				currentLinearLayout = linearlayout_cameraline00;
				currentImage = img00;
				frameLayou_cameraMenu.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInUp).duration(200)
						.playOn(frameLayou_cameraMenu);

			}
		});
		// 通过不同的控件,决定哪一个图片要添加到哪个位置
		img01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentLinearLayout = linearlayout_cameraline01;
				currentImage = img01;
				frameLayou_cameraMenu.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInUp).duration(200)
						.playOn(frameLayou_cameraMenu);
			}
		});
		img02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentLinearLayout = linearlayout_cameraline02;
				currentImage = img02;
				frameLayou_cameraMenu.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInUp).duration(200)
						.playOn(frameLayou_cameraMenu);
			}
		});

		// cameMenu Buttons
		// 调用照相
		linearlayout_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the camera; the menu only slides out and is not set to GONE.
				intentCamera();
				YoYo.with(Techniques.SlideOutDown).duration(200)
						.playOn(frameLayou_cameraMenu);
			}
		});
		linearlayout_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery pick uses request code 0, which onActivityResult matches for gallery
				// results.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 0);
				YoYo.with(Techniques.SlideOutDown).duration(200)
				.playOn(frameLayou_cameraMenu);
			}
		});
		linearlayout_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YoYo.with(Techniques.SlideOutDown).duration(200)
						.playOn(frameLayou_cameraMenu);
			}
		});

		LinearLayout backToUser = (LinearLayout)findViewById(R.id.backToUser);
		backToUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and the activity stack, then posts BACKTOUSER 100 ms later;
				// mHandler then asks MainActivity to show fragment 3.
				finish();
				MyActivityManager.getInstance().exit();
				mHandler.sendEmptyMessageDelayed(BACKTOUSER, 100);
			}
		});
		LinearLayout backToHome = (LinearLayout)findViewById(R.id.backToHome);
		backToHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				MyActivityManager.getInstance().exit();
				mHandler.sendEmptyMessageDelayed(BACKTOHOME, 100);
			}
		});
		LinearLayout backToShoping = (LinearLayout)findViewById(R.id.backToShoping);
		backToShoping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In 7002 the button opens Receipt00 with the taxpayer company; in any other state
				// it closes the stack and posts BACK2SHOPING.
				if (State.equals("7002")) {
					Intent intent = new Intent(getBaseContext(),Receipt00.class);
					intent.putExtra("Company", objects.TaxpayerCompany);
					startActivity(intent);
				}else {
					finish();
					MyActivityManager.getInstance().exit();
					mHandler.sendEmptyMessageDelayed(BACK2SHOPING, 100);
				}
			}
		});
	}
	/**
	 * Intent mode only: relies on init having set objects and details. It builds the header, the
	 * real totals when ExternalOrderStatus is "3" or "4", the service contacts and one line view
	 * per detail, then adds the whole view to mainbody. In message mode detailHandler builds the
	 * same view.
	 */
	@Override
	public void mainBody() {
		// 初始化UI
		if (!IsMassageActivity) {
			View part1 = mlayoutInflater.inflate(R.layout.item_userfunction_info_part1,null);
			LinearLayout part1Body = (LinearLayout) part1.findViewById(R.id.item_userfunction_info_part1_body);
			// 绑定数据
			TextView Item1 = (TextView) part1.findViewById(R.id.Item1);
			TextView Item2 = (TextView) part1.findViewById(R.id.Item2);
			TextView Item3 = (TextView) part1.findViewById(R.id.Item3);
			TextView Item4 = (TextView) part1.findViewById(R.id.Item4);

			Item1.setText(objects.OrderCode);
			Item2.setText(objects.TotalWeight);

			String time_1 = Gy_utility.getTime(objects.CreatedOn.replace("T", " "));
			Item3.setText(time_1);
			Item4.setText(objects.TotalMoney);

			//目标变量
			if (objects.ExternalOrderStatus.equals("3")||objects.ExternalOrderStatus.equals("4")) {
				TextView RealTotalAmount = (TextView) part1.findViewById(R.id.RealTotalAmount);
				TextView RealTotalWeight = (TextView) part1.findViewById(R.id.RealTotalWeight);
				TextView RealTotalMoney = (TextView) part1.findViewById(R.id.RealTotalMoney);
				RealTotalAmount.setText("X" + objects.RealTotalAmount);
				RealTotalWeight.setText(objects.RealTotalWeight+"吨");
				RealTotalMoney.setText("￥"+ objects.RealTotalMoney);
			}else {
				LinearLayout hide = (LinearLayout) part1.findViewById(R.id.hide);
				hide.setVisibility(View.GONE);
			}
			// 客服号码
			// 400客服.
			serverice = objects.ServericeInfo;
			TextView phoneNumber400 = (TextView) findViewById(R.id.phoneNumber400);
			phoneNumber400.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 拨打400电话
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:4000000000"));
						startActivity(intent);
					} catch (Exception e) {}
				}
			});

			// 专属客服

			TextView servicePhone = (TextView) findViewById(R.id.servicePhone);
			// The shown name is Key and the dialled number is Value, carried in the tag.
			servicePhone.setText(serverice.Key);
			servicePhone.setTag(serverice.Value);
			servicePhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 拨打专属客服电话
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"+ servicePhone.getTag().toString()));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getBaseContext(),servicePhone.getText()+"的号码无效",Toast.LENGTH_SHORT).show();
					}
				}
			});

			// 明细初始化
			for (Result_ListOrderDetail m : details) {
				// 内层循环
				// 获取第二部分
				View part2 = mlayoutInflater.inflate(R.layout.item_userfunction_info_part2,null);
				// Each detail line becomes a part2 view with category, material, size, mill,
				// warehouse, pieces, weight in tons and unit price.
				TextView P2Item1 = (TextView) part2.findViewById(R.id.P2Item1);
				TextView P2Item2 = (TextView) part2.findViewById(R.id.P2Item2);
				TextView P2Item3 = (TextView) part2.findViewById(R.id.P2Item3);
				TextView P2Item4 = (TextView) part2.findViewById(R.id.P2Item4);
				TextView P2Item5 = (TextView) part2.findViewById(R.id.P2Item5);
				TextView P2Item6 = (TextView) part2.findViewById(R.id.P2Item6);
				TextView P2Item7 = (TextView) part2.findViewById(R.id.P2Item7);
				TextView P2Item8 = (TextView) part2.findViewById(R.id.P2Item8);
				// 终桩交易单
				if (objects.ExternalOrderStatus.equals("3")||objects.ExternalOrderStatus.equals("4")) {
					TextView RealPieceNumber = (TextView) part2.findViewById(R.id.RealPieceNumber);
					TextView RealSumWeight= (TextView) part2.findViewById(R.id.RealSumWeight);
					RealPieceNumber.setText("X"+m.RealPieceNumber);
					RealSumWeight.setText(m.RealSumWeight+"吨");
				}else {
					LinearLayout hide = (LinearLayout) part2.findViewById(R.id.hide);
					hide.setVisibility(View.GONE);
				}
				// 商品名称
				P2Item1.setText(m.CategoryName);
				// 材质
				P2Item2.setText(m.MaterialName);
				// 规格
				P2Item3.setText(m.SizeName);
				// 钢厂
				P2Item4.setText(m.SteelMill);
				// 仓库
				P2Item5.setText(""+m.Warehouse);
				// 件数
				P2Item6.setText("X"+m.PieceNumber);
				// 重量
				P2Item7.setText(m.SumWeight+"吨");
				// 单价
				P2Item8.setText("￥"+m.UnitPrice);
				// 将其添加到part1的解释中去
				part1Body.addView(part2);
			}
			// The finished order view is added once, after all lines.
			mainbody.addView(part1);
		}
	}

	/**
	 * Voucher paths joined as "|a|b", rebuilt from imglist1 on every submit tap.
	 */
	String urls = ""; // 凭证

	// 回调方法, 从activity上一个界面返回之后,要做的事情,也是在UI主线程
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 使用照相机返回的图片
		// requestCode 与返回的 使用相同的Code 所以进行比较
		if (resultCode == RESULT_OK) {
			// The camera writes to the file named by fileName, so fileName must
			// not change between intentCamera and this point.
			if (requestCode == DONECAMERA) {
				// 要保存到相册，需要另存一份,再次进行一次IO
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(UserBillInfo_detailActivity.this,"没有储存卡", Toast.LENGTH_LONG).show();
					return;
				} else {
					File f = new File(Environment.getExternalStorageDirectory()
							+ "/SteelImage/" + fileName);
					try {
						uri = Uri
								.parse(MediaStore.Images.Media.insertImage(
										getContentResolver(),
										f.getAbsolutePath(), null, null));
						Thread thread = new Thread(runnabel);
						thread.start();
					} catch (FileNotFoundException e) {
						e.printStackTrace(); 
					}
				}
			}
		}
		// 从相册选择返回的图片
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {

				// The gallery returns a content URI; runnable_readphoto resolves it to a file path
				// before compressing.
				uri = data.getData();
				Log.e("tag", "" + uri);
				Thread thread = new Thread(runnable_readphoto);
				thread.start();
			}
		}
	}

	// 照相机压缩图片保存
	Runnable runnabel = new Runnable() {
		// Compresses the camera file, writes it back out under fileName, uploads it to UploadF,
		// stores the reply in result, then posts DONECAMERA.
		@Override
		public void run() {
			// 选择照想的时候
			Bitmap bitmap = ImageCompress.getimage(Environment
					.getExternalStorageDirectory() + "/SteelImage/" + fileName);

			File myfile = ImageCompress.Bitmap2File(bitmap, fileName);
			// post
			result = http_file.uploadFile(myfile, "api/Order/UploadF");
			mHandler.sendEmptyMessage(DONECAMERA);
		}
	};

	// do photo 读取照片
	Runnable runnable_readphoto = new Runnable() {
		// Gives the gallery picture a fresh DeviceId-plus-timestamp name, resolves uri to a path,
		// then runs the same compress-and-upload steps as runnabel and posts READFROMPHOTO.
		@Override
		public void run() {
			// 从相册选择的时候
			fileName = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "")+http_file.getDate_yyyyMMddHHmmss()+".jpg";
			String PhotoPath = ImageCompress.getRealFilePath(
					UserBillInfo_detailActivity.this, uri);
			Bitmap bitmap = ImageCompress.getimage(PhotoPath);
			File myfile = ImageCompress.Bitmap2File(bitmap, fileName);
			result = http_file.uploadFile(myfile, "api/Order/UploadF");
			mHandler.sendEmptyMessage(READFROMPHOTO);
		}
	};
	// 绑定图片和订单
	Runnable bindpic2order = new Runnable() {
		@Override
		public void run() {
			// 动态的得到本机deviceId 用来作为并发的 参数
			ClientInfo<client_getpicList> object = new ClientInfo<client_getpicList>();
			// Every request carries the DeviceId, client type 1, request type 2, the user id and
			// the app version.
			object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType =2;
			object.UserId =UserBeans.getUserId();
			object.AppVersion	 = UserBeans.VersionName;

			client_getpicList picinfo = new client_getpicList();
			picinfo.UserId  = UserBeans.getUserId();
			picinfo.OrderId = OrderId;
			// Drops the leading "|", so "|a.jpg|b.jpg" is sent as "a.jpg|b.jpg".
			picinfo.FKPZ		= urls.substring(1);
			picinfo.Remark= "";
			object.Condition = picinfo;
			// SaveFKPZ stores the voucher list for OrderId, and SUBMIT lets mHandler show the
			// outcome.
			result = HttpHelper.appandHttpUrl("api/Order/SaveFKPZ").PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(SUBMIT);
		}
	};

	// 上传加工单图片
	Runnable bindpic2process = new Runnable() {

		@Override
		public void run() {
			// 动态的得到本机deviceId 用来作为并发的 参数
			ClientInfo<client_getpicList> object = new ClientInfo<client_getpicList>();
			// Binds the last upload to the order as a processing sheet (UplodType "1"); no message
			// is posted, and the reply only feeds keepUploadId.
			object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType =2;
			object.UserId =UserBeans.getUserId();
			object.AppVersion	 = UserBeans.VersionName;

			client_getpicList picinfo = new client_getpicList();
			picinfo.UserId  = UserBeans.getUserId();
			picinfo.OrderId = OrderId;
			picinfo.Url		= picUri;
			picinfo.UplodType = "1";
			object.Condition = picinfo;
			result = HttpHelper.appandHttpUrl("api/Order/UploadLading").PostInfo(object).HttpRequest();
			keepUploadId(picinfo.Url, result);
		}
	};
	
	/** The bind reply's Item holds the picture's new UploadId, which a long press deletes by. */
	private void keepUploadId(String url, String reply) {
		try {
			ReturnResult<String> p = new ObjectMapper().readValue(reply,new TypeReference<ReturnResult<String>>() {});
			// The key is preViewPaht + url, the same string that the upload handlers passed to
			// createImage, so the long press finds it. Malformed JSON or an empty Item leaves no
			// entry.
			uploadIds.put(UserBeans.preViewPaht + url, p.Item.get(0));
		} catch (Exception e) {}
	}

	// 上传提货单图片
	Runnable bindpic2requre = new Runnable() {
		@Override
		public void run() {
			// 动态的得到本机deviceId 用来作为并发的 参数
			ClientInfo<client_getpicList> object = new ClientInfo<client_getpicList>();
			// Same as bindpic2process but with UplodType "2" for a lading picture.
			object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType =2;
			object.UserId =UserBeans.getUserId();
			object.AppVersion	 = UserBeans.VersionName;

			client_getpicList picinfo = new client_getpicList();
			picinfo.UserId  = UserBeans.getUserId();
			picinfo.OrderId = OrderId;
			picinfo.Url		= picUri;
			picinfo.UplodType = "2";
			object.Condition = picinfo;
			result = HttpHelper.appandHttpUrl("api/Order/UploadLading").PostInfo(object).HttpRequest();
			keepUploadId(picinfo.Url, result);
		}
	};
	
	/**
	 * Created on the main thread, so thumbnails are added on that thread; each case parses result
	 * as the Runnable that posted its code left it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only rows 01 and 02 are bound right away; a row-00 upload just waits in imglist1
			// until submit.
			case BINDTOORDER:
				// 根据当前选择的控件绑定加工单或提货单
				if (currentImage.equals(img01)) {
					new Thread(bindpic2process).start();
				}
				if (currentImage.equals(img02)) {
					new Thread(bindpic2requre).start();
				}
				break;
			case READFROMPHOTO:
				// An empty reply is skipped.
				if (!result.equals("")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> p = mapper.readValue(result,new TypeReference<ReturnResult<String>>() {});
						// Message is the Base64 of the server path: if it decodes to "p.jpg", the
						// thumbnail loads from preViewPaht + "p.jpg" and BINDTOORDER then binds
						// picUri "p.jpg".
						if (p.ResultCode == 1) {
							try {
								Log.e("", new String(Base64.decode(p.Message,Base64.DEFAULT)));
								picUri = new String(Base64.decode(p.Message,Base64.DEFAULT));
								createImage(UserBeans.preViewPaht+picUri,"");
								mHandler.sendEmptyMessage(BINDTOORDER);
							} catch (Exception e) {}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {}
				}
				break;
			case DONECAMERA: // 拍照 
				// Camera uploads follow the same steps as gallery uploads, without the inner catch
				// around decoding.
				if (!result.equals("")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> p = mapper.readValue(result,new TypeReference<ReturnResult<String>>() {});
						if (p.ResultCode == 1) {
							picUri = new String(Base64.decode(p.Message,Base64.DEFAULT));
							createImage(UserBeans.preViewPaht+picUri,"");
							mHandler.sendEmptyMessage(BINDTOORDER);
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {}
				}
				break;
			case SUBMIT:
				Log.e("Submit","到handler 的submit");
				if (!result.equals("")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> p = mapper.readValue(result,
								new TypeReference<ReturnResult<String>>() {
								});
						// An empty Message counts as success: the dialog shows, and after 2000 ms
						// the screen returns RESULT_OK and finishes. A non-empty Message is shown
						// after the completed-state prefix, and the screen stays open.
						if (p.ResultCode == 1) {
							String s;
							if (p.Message.equals("")) {
								s = "提交成功";
							}else {
								s = "已完成状态,"+p.Message;
							}
							ProcessingDialog.showInfoDialog(UserBillInfo_detailActivity.this, "提示", s);
							final String message = s;
							new CountDownTimer(2000, 1000) {
								@Override
								public void onTick(long millisUntilFinished) {
								}                                
								@Override
								public void onFinish() {
									if (message.equals("提交成功")) {
										Intent intent = new Intent();
										setResult(RESULT_OK, intent);
										finish();
									}
								}
							}.start();
						}
					}catch (JsonParseException e){
					}catch (JsonMappingException e) {
					} catch (IOException e) {}
				}
				break;

			// Used for 7001 and 7002. Each Item holds Payment, Process and Lading lists for rows
			// 00, 01 and 02; an empty list fills that row with placeholders instead.
			case PICINFO7002:
				Log.e("PICINFO7002", "到handler 的PICINFO7002");
				if (!result.equals("")) {
					Log.e("PICINFO7002", "result != null");
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<returnResult_info> p = mapper.readValue(result,new TypeReference<ReturnResult<returnResult_info>>() {});
						Log.e("PICINFO7002", "ResultCode =" + p.ResultCode);
						if (p.ResultCode == 1) {
							for (returnResult_info index : p.Item) {
								List<returnResult_DIDanimglistInfo> subgroup1 =  index.Payment; // 获取到底单图片
								Log.e("PICINFO7002", subgroup1.size()+"");
								// 底单图片
								if (subgroup1.size()>0) {
									for (returnResult_DIDanimglistInfo subindex1 : subgroup1) {
										currentLinearLayout = linearlayout_cameraline00;
										currentImage = img00;
										for (int i = 0; i <subindex1.PaymentCertUrl.size(); i++) {
											createImage(subindex1.PaymentCertUrl.get(i), "");
										}
									}
								}else {
									currentLinearLayout = linearlayout_cameraline00;
									currentImage = img00;
									createEmptyImage();
								}
								// 加工单图片
								List<returnResult_imglistInfo> subgroup2 =  index.Process;// 加工单图片
								if (subgroup2.size()>0) {
									for (returnResult_imglistInfo subindex2 : subgroup2) {
										try {
											// Process entries are shown only when UplodType is "1"
											// and Lading entries only when it is "2"; per-entry
											// errors are skipped.
											if (subindex2.UplodType.equals("1")) {//加工单类型
												Log.e("UplodType 1", subindex2.Url);
												currentLinearLayout = linearlayout_cameraline01;
												currentImage = img01;
												createImage(subindex2.Url.toString(),"");
											}
										} catch (Exception e) {}
									}
								}else {
									currentLinearLayout = linearlayout_cameraline01;
									currentImage = img01;
									createEmptyImage();
								}
								// 提货单图片
								List<returnResult_imglistInfo> subgroup3 =  index.Lading;// 提货单图片
								if (subgroup3.size()>0) {
									for (returnResult_imglistInfo subindex3 : subgroup3) {
										try {
											if (subindex3.UplodType.equals("2")) {//提货单类型
												Log.e("UplodType 2", subindex3.Url);
												currentLinearLayout = linearlayout_cameraline02;
												currentImage = img02;
												createImage(subindex3.Url.toString(),"");
											}
										} catch (Exception e) {}
									}
								}else {
									currentLinearLayout = linearlayout_cameraline02;
									currentImage = img02;
									createEmptyImage();
								}
							}  
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {}catch (IOException e) {}
				}
				break;
			// Used for 4001: imglist1 is reset, then every PaymentCertUrl of every Item goes into
			// row 00.
			case BINDUI:
				if (!result.equals("")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<returnResult_DIDanimglistInfo> p = mapper.readValue(result,new TypeReference<ReturnResult<returnResult_DIDanimglistInfo>>() {});
						if (p.ResultCode == 1) {
							imglist1 = new ArrayList<String>();
							for (returnResult_DIDanimglistInfo index : p.Item) {
								currentLinearLayout = linearlayout_cameraline00;
								currentImage = img00;
								for (int i = 0; i <index.PaymentCertUrl.size(); i++) {
									createImage(index.PaymentCertUrl.get(i), "");
								}
							}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
					// 图片addView
				}
				break;
			// Used for all other states: imglist2 and imglist3 are reset, and each entry goes into
			// row 01 or 02 by UplodType with its UploadId, so a long press can delete it.
			case BINDPICTOUI:
				if (!result.equals("")) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<returnResult_imglistInfo> p = mapper.readValue(result,new TypeReference<ReturnResult<returnResult_imglistInfo>>() {});
						if (p.ResultCode == 1) {
							
							imglist2 = new ArrayList<String>();
							imglist3 = new ArrayList<String>();
							for (returnResult_imglistInfo index : p.Item) {
								try {
									if (index.UplodType.equals("1")) {
										Log.e("UplodType 1", index.Url);
										currentLinearLayout = linearlayout_cameraline01;
										currentImage = img01;
										createImage(index.Url.toString(),index.UploadId);
									}
									if (index.UplodType.equals("2")) {
										Log.e("UplodType 2", index.Url);
										currentLinearLayout = linearlayout_cameraline02;
										currentImage = img02;
										createImage(index.Url.toString(),index.UploadId);
									}
								} catch (Exception e) {}
							}
							
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
					// 图片addView
				}
				break;

			case DETAIL:
				break;
			case BACKTOHOME:
				MainActivity.backToHome();
				break;
			case BACKTOUSER:
				// The back-navigation codes act after this screen has finished, using
				// MainActivity's static calls.
				MainActivity.backToFragment(3);
				break;
			case BACK2SHOPING:
				MainActivity.backToHome();
				// Sets IsActivity before returning home and opening ClasssificationActivity.
				UserBeans.IsActivity = true;
				Intent intent = new Intent(getBaseContext(),ClasssificationActivity.class);
				startActivity(intent);
				break;
			}   
			super.handleMessage(msg);
		}
	};
	// 无持久化操作
	Runnable getpic_runnable = new Runnable() {
		// Posts OrderId and OpertionStatus to ProcessReviewforOrder, sending UserId as "1" rather
		// than the stored user id. The reply shape differs by state, so State picks the parser:
		// 4001 posts BINDUI, 7001 and 7002 post PICINFO7002, and everything else posts
		// BINDPICTOUI.
		@Override
		public void run() {

			// 动态的得到本机deviceId 用来作为并发的 参数
			ClientInfo<client_getpicList> object = new ClientInfo<client_getpicList>();
			object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType =2;
			object.UserId ="1";
			object.AppVersion	 = UserBeans.VersionName;

			client_getpicList picinfo = new client_getpicList();
			picinfo.OrderId = OrderId;
			picinfo.OpertionStatus = OpertionStatus;
			object.Condition = picinfo;
			result = HttpHelper.appandHttpUrl("api/Order/ProcessReviewforOrder").PostInfo(object).HttpRequest();
			if (State.equals("4001")) {
				mHandler.sendEmptyMessage(BINDUI);
			}else if(State.equals("7002")){
				mHandler.sendEmptyMessage(PICINFO7002);
			}else if(State.equals("7001")){
				mHandler.sendEmptyMessage(PICINFO7002);
			}else {
				mHandler.sendEmptyMessage(BINDPICTOUI);
			}
		}
	};
	// 删除线程
	Runnable DeletePic = new Runnable() {
		// Sends myPicId as UploadId to UploadDel and ignores the reply; the thumbnail and its URL
		// are already removed locally before this runs.
		@Override
		public void run() {
			// 动态的得到本机deviceId 用来作为并发的 参数
			ClientInfo<Client_delete> object = new ClientInfo<Client_delete>();
			object.ClientId = MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType =2;
			object.UserId =UserBeans.getUserId();
			object.AppVersion	 = UserBeans.VersionName;
			Client_delete picinfo = new Client_delete();
			picinfo.UploadId=myPicId;
			object.Condition = picinfo;
			HttpHelper.appandHttpUrl("api/Order/UploadDel").PostInfo(object).HttpRequest();
		}
	};

	// 用空白图片把当前行补足到6个
	public Object createEmptyImage() {
		// Adds one grey placeholder per call and recurses until the row has six children, so a row
		// with two children gets four; the return value is always null.
		Log.e(tag, "createEmptyImage");
		Log.e(tag, "currentLinearLayout Size" +currentLinearLayout.getChildCount());
		if (currentLinearLayout.getChildCount() < 6) {

			final ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.img_userbilldetail22);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					PicSize,
					PicSize);
			mParams.setMargins(0, 0, 15, 0);
			currentLinearLayout.addView(img, mParams);
			return createEmptyImage();
		}
		return null;
	}
	/**
	 * Appends one PicSize thumbnail for url to currentLinearLayout and records url in that row's
	 * list. picId is the server UploadId, or "" for a picture uploaded on this screen, whose id
	 * keepUploadId looks up later.
	 */
	public void createImage(final String url,final String picId) {
		// 创建对象,通过该对象可以进行imageView的创建
		Log.e("tag", "getChildCount()" + currentLinearLayout.getChildCount());
		// In 3001 the submit button appears once the row already had a child before this add, and
		// the add button hides once it had three or more.
		if (State.equals("3001")&&currentLinearLayout.getChildCount()>0) {
			button_submit.setVisibility(View.VISIBLE);
		}
		if (State.equals("3001")) {
			if (currentLinearLayout.getChildCount()>2) {
				currentImage.setVisibility(View.GONE);
			}
		}
		
		// The target list is chosen by row identity, so currentLinearLayout must be one of the
		// three rows.
		if (currentLinearLayout.equals(linearlayout_cameraline00)) {
			Log.e("底单", url);
			imglist1.add(url);
		}
		if (currentLinearLayout.equals(linearlayout_cameraline01)) {
			Log.e("加工单需求", url);
			imglist2.add(url);
		}
		if (currentLinearLayout.equals(linearlayout_cameraline02)) {
			Log.e("提货单需求", url);
			imglist3.add(url);
		}

		// 动态改变控件身上存储的信息 让大的if 控制layoutId
		final ImageView img = new ImageView(this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				PicSize,
				PicSize);
		mParams.setMargins(5, 5, 15, 5);
		currentLinearLayout.addView(img, mParams);
		// The tag records the row because currentLinearLayout changes later, while the click and
		// long-press handlers need this thumbnail's own row.
		img.setTag(currentLinearLayout);
		// The child count after adding, so the first thumbnail in an empty row gets 1; it is
		// passed to ImageReviewActivity as "index".
		final int index = currentLinearLayout.getChildCount();
		// Picasso loads asynchronously, showing the waiting animation until the picture arrives
		// resized to PicSize.
		Picasso.with(UserBillInfo_detailActivity.this).load(url).placeholder(R.drawable.animation_waitting).resize(PicSize, PicSize).into(img);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserBillInfo_detailActivity.this,ImageReviewActivity.class);
				if (img.getTag().equals(linearlayout_cameraline00)) {
					// 用于存放UI主键里面的图片
					intent.putStringArrayListExtra("imgList", imglist1);
					intent.putExtra("index", index);
				}
				if (img.getTag().equals(linearlayout_cameraline01)) {
					intent.putStringArrayListExtra("imgList", imglist2);
					intent.putExtra("index", index);
				}
				if (img.getTag().equals(linearlayout_cameraline02)) {
					intent.putStringArrayListExtra("imgList", imglist3);
					intent.putExtra("index", index);
				}
				startActivity(intent);
			}
		});
		img.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only 5001 and 3001 react; in other states the long press is consumed and nothing
				// changes.
				if (State.equals("5001")) {
					// A picture uploaded on this screen has its UploadId from the bind reply.
					myPicId = picId.equals("") ? uploadIds.get(url) : picId;
					// The thumbnail and its URL are removed by its tagged row, then DeletePic runs
					// on a worker thread.
					if (img.getTag().equals(linearlayout_cameraline01)) {
						// 从集合中remove掉
						imglist2.remove(url);
						linearlayout_cameraline01.removeView(img);
					}
					if (img.getTag().equals(linearlayout_cameraline02)) {
						imglist3.remove(url);
						linearlayout_cameraline02.removeView(img);
					}
					Toast.makeText(UserBillInfo_detailActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					Thread thread = new Thread(DeletePic);
					thread.start();
				}
				// In 3001 the voucher is dropped from imglist1 only, with no server call, so the
				// next submit leaves it out.
				if (State.equals("3001")) {
					imglist1.remove(url);
					currentLinearLayout.removeView(img);
					Log.e("size()", ""+imglist1.size());
				}
				// Returning true consumes the long press so the tap handler does not also open the
				// viewer.
				return true;
			}
		});
	}
}
