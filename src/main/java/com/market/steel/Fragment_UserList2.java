/*
 * Builds the account screen as a fragment: a header that shows either a sign-in prompt or the
 * stored login name and nickname, above a seven-row slide-expandable list. Expanding a row binds
 * that row's child views and click handlers. For the credit, order and invoice rows it also starts
 * a worker thread, which posts the server reply to mHandler; the handler parses the JSON into
 * ReturnResult and updates the matching views on the UI thread. Most actions read the "LogInState"
 * flag from shared preferences at click time and open the login screen with request code 1 when it
 * is false. onActivityResult treats request codes 1, 2 and 3 as login, logout and nickname change,
 * and updates the header to match.
 */
package com.market.steel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.jauker.widget.BadgeView;
import com.leiming.magicTextView.MagicTextView;
import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.steel_secondAround.Cash_deposit;
import com.market.steel_secondAround.ChangeServerActivity;
import com.market.steel_secondAround.MessageActivity;
import com.market.steel_secondAround.Processing;
import com.market.steel_secondAround.Receipt01_02;
import com.market.steel_secondAround.Receipt03;
import com.market.steel_secondAround.RecipitListActivity;
import com.market.steel_secondAround.TiDan_recode_Activity;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;
import com.market.userfunction.ChangePasswordActivity;
import com.market.userfunction.CompanyInfoActivity;
import com.market.userfunction.UserInfoActivity;
import com.nineoldandroids.view.ViewHelper;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

@SuppressLint("HandlerLeak")
public class Fragment_UserList2 extends Fragment {
	/**
	 * Root view, inflated once in onCreateView and kept across later calls so init runs a single
	 * time per fragment instance.
	 */
	private View view;
	private ActionSlideExpandableListView list;
	/**
	 * Header inflated in init and added to the list as its header view; signIn, siginInfo, the
	 * name fields and imageView_bg are all looked up inside it.
	 */
	private View head;
	private LayoutRipple signIn;
	private LayoutInflater myinflater;
	private LayoutRipple siginInfo;
	/**
	 * Read at click time by most listeners to decide between the real target and the login screen;
	 * assigned near the end of init, which finishes before any click can arrive.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor spEdit;
	private TextView accountName;
	private TextView NickName;
	/**
	 * Holds the raw reply of the message being handled; each message overwrites it, so it is only
	 * meaningful inside handleMessage.
	 */
	private String Result;
	/**
	 * Public and static, so other classes can reach the message dot without a fragment reference;
	 * it holds whatever view the latest Message_dot call found.
	 */
	public static TextView message_dot;
	public LayoutRipple list2item1;
	/**
	 * The four order badges are created in init with view ids 50 to 53. The handler and onCollapse
	 * later look them up again by those ids through the activity.
	 */
	private BadgeView list2item1Count;
	public LayoutRipple list2item2;
	private BadgeView list2item2Count;
	public LayoutRipple list2item3;
	private BadgeView list2item3Count;
	public LayoutRipple list2item4;
	private BadgeView list2item4Count;
	public LayoutRipple list2item5;
	public LayoutRipple list3Item1;
	public LayoutRipple list3Item2;
	public LayoutRipple list3Item3;
	public LayoutRipple list3Item4;
	public LayoutRipple list4item1;
	public LayoutRipple list4item2;
	public LayoutRipple list4item3;
	public LayoutRipple list4item4;
	public LayoutRipple list4item5;
	public LayoutRipple list4item6;
	public LayoutRipple list4item7;
	public LayoutRipple item1;
	/**
	 * Credit figure view, assigned only when row 0 expands; CASH replies arrive only after that
	 * expand, so the handler writes to the view bound by the latest expand.
	 */
	public MagicTextView MagicTextView;
	/**
	 * The recepit fields are assigned when row 4 expands and receive the invoice counts keyed 100
	 * to 103; the order fields are not read in this class.
	 */
	private TextView recepit00, recepit01, recepit02, recepit03, order00, order01, order02, order03;
	private ImageView imageView_bg;
	/**
	 * Message codes in msg.what that tell handleMessage which of the three replies it received and
	 * therefore which views to update.
	 */
	private final int CASH = 1;
	private final int RECEPIT = 2;
	private final int BOOKINGORDER = 3;

	/**
	 * Worker body started from the message button: it sends the stored login name as Phone to the
	 * message-status endpoint. The reply is not read.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// ClientInfo wraps a getMessage condition; only its Phone field is filled, from
			// "LoginName", and it falls back to an empty string when no name is stored.
			ClientInfo<getMessage> object = new ClientInfo<getMessage>();
			object.Condition = new getMessage();
			object.Condition.Phone = MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("LoginName",
					"");

			HttpHelper.appandHttpUrl("api/Home/ChangeMsgStatusAll").PostInfo(object).HttpRequest();

		}
	};

	// 获取用户积分
	private Runnable Cashrunable = new Runnable() {

		// Runs on a thread started each time row 0 expands while logged in; HttpRequest returns
		// the reply as a String, so the request completes on this thread and not on the UI thread.
		@Override
		public void run() {

			// Each of the three workers posts its reply with its code, so a later reply cannot
			// take the place of an earlier one before the handler reads it.
			String reply = HttpHelper.appandHttpUrl("api/Balance/GetUserCredits").PostInfo(HttpSender.UserId()).HttpRequest();
			mHandler.obtainMessage(CASH, reply).sendToTarget();

		}
	};
	// 获取发票数量
	private Runnable RecepitRunnable = new Runnable() {

		@Override
		public void run() {

			// Started each time row 4 expands while logged in; the reply carries Key/Value pairs
			// that the RECEPIT case maps to the four invoice fields.
			String reply = HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetInvoiceSumCount").PostInfo(HttpSender.UserId())
					.HttpRequest();
			mHandler.obtainMessage(RECEPIT, reply).sendToTarget();

		}
	};

	// 获取订单信息
	private Runnable BookingOrderRunnable = new Runnable() {

		@Override
		public void run() {

			// Started each time row 1 expands while logged in, after that expand has attached the
			// badges that the BOOKINGORDER case looks up by id.
			String reply = HttpHelper.appandHttpUrl("api/Order/GetOrderTotalNo").PostInfo(HttpSender.UserId()).HttpRequest();
			mHandler.obtainMessage(BOOKINGORDER, reply).sendToTarget();

		}
	};
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that creates the
	 * fragment. The worker threads above post a code and their reply to it, so every view update
	 * happens on that thread rather than on theirs.
	 */
	private Handler mHandler = new Handler() {

		// Every case first passes the reply to HttpStateError.handlerStringStateCode and parses it
		// only when that call returns true; otherwise the views keep whatever they showed.
		public void handleMessage(Message msg) {
			Result = (String) msg.obj;

			switch (msg.what) {
			case CASH:
				if (HttpStateError.handlerStringStateCode(getActivity(), Result)) {
					ObjectMapper mapper = new ObjectMapper();
					TypeReference<ReturnResult<String>> reference = new TypeReference<ReturnResult<String>>() {
					};
					try {
						// Example: a body whose ResultCode is 1 and whose Item is ["1250.5"] sets
						// the figure to 1250.5; a ResultCode other than 1 leaves the "calculating"
						// text in place.
						ReturnResult<String> p = mapper.readValue(Result, reference);
						if (p.ResultCode == 1) {
							List<String> index = p.Item;
							// Only the first item is shown, and it is parsed as a decimal number.
							// A body that fails to parse, an empty list or a figure that is no
							// number shows 0.0 instead.
							MagicTextView.setValue(Double.valueOf(index.get(0)));
						}
					} catch (IndexOutOfBoundsException | NumberFormatException e) {
						MagicTextView.setValue(0.0);
					} catch (JsonParseException e) {
						MagicTextView.setValue(0.0);
					} catch (JsonMappingException e) {
						MagicTextView.setValue(0.0);
					} catch (IOException e) {
						MagicTextView.setValue(0.0);
					}
				}
				break;
			// Invoice counts: each Key from 100 to 103 picks one of the four text fields, and
			// other keys are skipped. If a key appears twice, the later item's value is the one
			// left showing.
			case RECEPIT:
				if (HttpStateError.handlerStringStateCode(getActivity(), Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						// A parse or mapping failure is caught and ignored, which leaves the
						// invoice fields with the text they already had.
						ReturnResult<Result_getSunCount> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<Result_getSunCount>>() {
								});
						if (p.ResultCode == 1) {
							List<Result_getSunCount> index = p.Item;

							for (Result_getSunCount m : index) {
								// Each item has its own catch, so an exception while setting one
								// count does not stop the loop from reaching the remaining items.
								try {
									if (m.Key == 100) {
										// The int Value is turned into text by string
										// concatenation; for example Key 101 with Value 3 makes
										// recepit01 show "3".
										recepit00.setText(m.Value + "");
									}
									if (m.Key == 101) {
										recepit01.setText(m.Value + "");
									}
									if (m.Key == 102) {
										recepit02.setText(m.Value + "");
									}
									if (m.Key == 103) {
										recepit03.setText(m.Value + "");
									}

								} catch (Exception e) {
								}
							}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				break;
			// Order counts use the same Key scheme as invoices, but each key selects a badge by
			// id: 100 to 50, 101 to 51, 102 to 52 and 103 to 53. Key 102 with Value 4, for
			// example, sets badge 52 to 4.
			case BOOKINGORDER:
				if (HttpStateError.handlerStringStateCode(getActivity(), Result)) {
					ObjectMapper mapper = new ObjectMapper();

					try {
						ReturnResult<Result_getSunCount> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<Result_getSunCount>>() {
								});
						if (p.ResultCode == 1) {
							List<Result_getSunCount> index = p.Item;

							for (Result_getSunCount m : index) {
								try {

									if (m.Key == 100) {
										// The badge is found through the activity's view tree,
										// where setTargetView placed it during the row 1 expand.
										// The field is then reassigned to whatever view that
										// lookup returns.
										list2item1Count = (BadgeView) getActivity().findViewById(50);
										list2item1Count.setBadgeCount(m.Value);
									}
									if (m.Key == 101) {
										list2item2Count = (BadgeView) getActivity().findViewById(51);
										list2item2Count.setBadgeCount(m.Value);
									}
									if (m.Key == 102) {
										list2item3Count = (BadgeView) getActivity().findViewById(52);
										list2item3Count.setBadgeCount(m.Value);
									}
									if (m.Key == 103) {
										list2item4Count = (BadgeView) getActivity().findViewById(53);
										list2item4Count.setBadgeCount(m.Value);
									}

								} catch (Exception e) {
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
			// The message is passed on to the base Handler after the switch has updated the views.
			super.handleMessage(msg);
		};
	};

	/**
	 * Returns the same view on every call. init runs only for the first inflation, so listeners
	 * and list state survive when the fragment's view is recreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_userlist22, container, false);
			initTitle();
			init();
		}

		// A view may have only one parent. The kept view can still be attached to the previous
		// container, so it is detached before being returned for a new one.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Runs on each start: it re-centres the sign-in ripple and, if the stored state says logged
	 * in, switches the header to show the account name and nickname.
	 */
	@Override
	public void onStart() {
		signIn = (LayoutRipple) head.findViewById(R.id.LayoutRipple_login);
		// post runs the block on the UI thread after the current pass, so the child's position and
		// size have been measured. It also sets speed 80, replacing the 70 chosen in init.
		signIn.post(new Runnable() {

			@Override
			public void run() {
				View v = signIn.getChildAt(0);
				// The ripple origin is the child's centre, for example x = 30 with width 60 gives
				// an x origin of 60.
				signIn.setxRippleOrigin(ViewHelper.getX(v) + v.getWidth() / 2);
				signIn.setyRippleOrigin(ViewHelper.getY(v) + v.getHeight() / 2);
				signIn.setRippleColor(Color.parseColor("#eea19faa"));
				signIn.setRippleSpeed(80);
			}
		});
		// Only switches the header to the logged-in layout; the logged-out layout is set in init
		// and when request code 2 returns OK.
		if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
			signIn.setVisibility(View.GONE);
			siginInfo.setVisibility(View.VISIBLE);
			imageView_bg.setImageResource(R.drawable.img_user_loged);
			accountName.setText(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("LoginName", ""));
			NickName.setText(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("NickName", ""));
		}
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from every login prompt in this class. On success the header shows
		// the stored names with a flip animation, and any expanded row collapses so it is rebuilt
		// on its next expand.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			signIn.setVisibility(View.GONE);
			siginInfo.setVisibility(View.VISIBLE);
			imageView_bg.setImageResource(R.drawable.img_user_loged);
			accountName.setText(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("LoginName", ""));
			NickName.setText(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("NickName", ""));
			YoYo.with(Techniques.FlipInX).duration(3000).playOn(accountName);
			YoYo.with(Techniques.FlipInX).duration(3000).playOn(NickName);
			list.collapse();
		}
		// Request code 2 comes from the settings button and from the change-password entry. On OK
		// the session is wiped: the static UserBeans fields, all stored preferences, the count on
		// MainActivity and the push alias, and then the header reverts to sign-in.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			imageView_bg.setImageResource(R.drawable.img_user_unlog);
			signIn.setVisibility(View.VISIBLE);
			siginInfo.setVisibility(View.GONE);
			UserBeans.UserId = "";
			UserBeans.LoginName = "";
			UserBeans.setLogIn(false);
			MySharedPreferences.getInstance(getActivity()).ClearAll();
			MainActivity.setCount(0);
			JPushInterface.setAlias(getActivity(), "", null);
			list.collapse();

		}

		// Request code 3 comes from the account-info screen; the new nickname is taken from the
		// returned intent's "nickName" extra.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			NickName.setText(data.getStringExtra("nickName"));
		}

	}

	/**
	 * Sets up the title bar. Message_dot runs first so that message_dot is bound before the
	 * message button's listener can read it.
	 */
	public void initTitle() {
		Message_dot();
		ButtonIcon img_user_messageInfo;
		((TextView) view.findViewById(R.id.tv_titleBar_Text)).setText("我的");
		ButtonIcon setting = (ButtonIcon) view.findViewById(R.id.buttonIcon_setting);
		setting.setBackgroundColor(Color.parseColor("#bababa"));
		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserSettingActivity.class);
				// Settings opens with request code 2, so an OK result runs the logout branch in
				// onActivityResult.
				startActivityForResult(intent, 2);
			}
		});
		img_user_messageInfo = (ButtonIcon) view.findViewById(R.id.img_user_messageInfo);
		img_user_messageInfo.setBackgroundColor(Color.parseColor("#bababa"));
		img_user_messageInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When logged in, this opens the message list, starts the worker that updates
				// message status, and hides the red dot here, on MainActivity and on
				// Fragment_Home. The Fragment_Home dot is hidden only if that static has been set.
				if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					startActivity(intent);
					new Thread(runnable).start();
					if (message_dot.getVisibility() == View.VISIBLE) {
						message_dot.setVisibility(View.GONE);
						MainActivity.setVisiable(false);
						// 隐藏首页消息红点
						if (Fragment_Home.message_dot != null) {
							Fragment_Home.message_dot.setVisibility(View.GONE);
						}
					}

				} else {
					Intent intent = new Intent(getActivity(), MainLoginActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});

	}

	/**
	 * Binds the static message_dot to this fragment's view and starts it hidden.
	 */
	public void Message_dot() {
		message_dot = (TextView) view.findViewById(R.id.message_dot);
		message_dot.setVisibility(View.GONE);
	}

	/**
	 * Builds the list once: first the badges, then the header and its listeners, then the
	 * login-dependent header state, and finally the wrapped adapter with its expand and collapse
	 * listener.
	 */
	public void init() {
		myinflater = LayoutInflater.from(getActivity());
		// The badges exist before any row expands. Row 1 attaches them to the order icons with
		// setTargetView, and ids 50 to 53 let later code find them through the activity.
		list2item1Count = new BadgeView(getActivity());
		list2item1Count.setId(50);
		list2item2Count = new BadgeView(getActivity());
		list2item2Count.setId(51);

		list2item3Count = new BadgeView(getActivity());
		list2item3Count.setId(52);

		list2item4Count = new BadgeView(getActivity());
		list2item4Count.setId(53);

		// The header is inflated without a parent because the list attaches it as its header view
		// below.
		head = myinflater.inflate(R.layout.view_user_signin, null);
		signIn = (LayoutRipple) head.findViewById(R.id.LayoutRipple_login);
		// Before layout the child's size reads as zero, so the origin set here is recomputed in
		// the posted block below.
		View v = signIn.getChildAt(0);
		signIn.setxRippleOrigin(ViewHelper.getX(v) + v.getWidth() / 2);
		signIn.setyRippleOrigin(ViewHelper.getY(v) + v.getHeight() / 2);
		signIn.setRippleColor(Color.parseColor("#eea19faa"));
		signIn.setRippleSpeed(70);
		signIn.post(new Runnable() {

			@Override
			public void run() {
				View v = signIn.getChildAt(0);
				signIn.setxRippleOrigin(ViewHelper.getX(v) + v.getWidth() / 2);
				signIn.setyRippleOrigin(ViewHelper.getY(v) + v.getHeight() / 2);
				signIn.setRippleColor(Color.parseColor("#eea19faa"));
				signIn.setRippleSpeed(70);
			}
		});
		signIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), MainLoginActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		siginInfo = (LayoutRipple) head.findViewById(R.id.user_info);
		siginInfo.setRippleColor(Color.parseColor("#50ffffff"));
		siginInfo.setRippleSpeed(50);
		siginInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a logged-in user to account info with request code 3, so a changed
				// nickname comes back to onActivityResult.
				if (sp.getBoolean("LogInState", false)) {
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					intent.putExtra("pseducode", 1005);
					intent.putExtra("Title", "账户信息");
					startActivityForResult(intent, 3);
				} else {
					Intent intent = new Intent(getActivity(), MainLoginActivity.class);
					startActivityForResult(intent, 1);
				}

			}
		});
		accountName = (TextView) head.findViewById(R.id.userinfo_accountName);
		NickName = (TextView) head.findViewById(R.id.userinfo_accountNick);

		imageView_bg = (ImageView) head.findViewById(R.id.imageView_bg);
		sp = MySharedPreferences.getInstance(getActivity()).GetSpObject();
		spEdit = MySharedPreferences.getInstance(getActivity()).getEditor();

		// Sets the first header state: the stored names when logged in, or the sign-in prompt with
		// empty name fields otherwise.
		if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
			imageView_bg.setImageResource(R.drawable.img_user_loged);
			signIn.setVisibility(View.GONE);
			siginInfo.setVisibility(View.VISIBLE);
			accountName.setText(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("LoginName", ""));
			NickName.setText(MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("NickName", ""));

		} else {
			signIn.setVisibility(View.VISIBLE);
			siginInfo.setVisibility(View.GONE);
			accountName.setText("");
			NickName.setText("");
		}

		list = (ActionSlideExpandableListView) view.findViewById(R.id.userlist);
		// The header is added before setAdapter is called; older Android versions accept a header
		// view only before an adapter is set.
		list.addHeaderView(head);
		BaseAdapter adapter = new mybaseAdapter();

		// SlideExpandableListAdapter wraps mybaseAdapter and adds the slide-open animation (300
		// ms) and the expand and collapse callbacks for each row.
		SlideExpandableListAdapter adapter2 = new SlideExpandableListAdapter(adapter);
		adapter2.setAnimationDuration(300);
		adapter2.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {

			@Override
			public void onExpand(View itemView, int position) {

				LinearLayout list2Item1Icon, list2Item2Icon, list2Item3Icon, list2Item4Icon;
				switch (position) {
				// 个人积分
				case 0:

					// The field is pointed at this expanded row's view, so the CASH case of the
					// handler updates the credit figure that is currently visible.
					MagicTextView = (MagicTextView) itemView.findViewById(R.id.magicTextView1);
					MagicTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), Cash_deposit.class);
								// The credit screen receives the figure's current text, which may
								// still be the placeholder if the reply has not arrived yet.
								intent.putExtra("Cash", MagicTextView.getText().toString());
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
					item1 = (LayoutRipple) itemView.findViewById(R.id.list1Item1);
					item1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (sp.getBoolean("LogInState", false)) {
									Intent intent = new Intent(getActivity(), PointsSystemActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(getActivity(), MainLoginActivity.class);
									startActivityForResult(intent, 1);
								}
							} catch (Exception e) {
							}

						}
					});
					// The ripple for item1 is centred on its second child once layout has measured
					// it.
					itemView.post(new Runnable() {

						@Override
						public void run() {
							View v = item1.getChildAt(1);
							item1.setxRippleOrigin(ViewHelper.getX(v) + v.getWidth() / 2);
							item1.setyRippleOrigin(ViewHelper.getY(v) + v.getHeight() / 2);
							item1.setRippleColor(Color.parseColor("#e75e31"));
							item1.setRippleSpeed(70);
						}
					});
					if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
						// A placeholder shows while Cashrunable runs; the CASH case replaces it
						// with the number, or with 0.0 when the reply cannot be read.
						MagicTextView.setText("正在计算...");
						Thread thread = new Thread(Cashrunable);
						thread.start();
					} else {
						MagicTextView.setText("您还未登录");
					}

					break;

				case 1:

					// Order row: the five entries are bound, and each of the first four opens the
					// bill list with OrderState 100 to 103, the same keys the server uses for the
					// badge counts.
					list2item1 = (LayoutRipple) itemView.findViewById(R.id.list2Item1);
					list2item2 = (LayoutRipple) itemView.findViewById(R.id.list2Item2);
					list2item3 = (LayoutRipple) itemView.findViewById(R.id.list2Item3);
					list2item4 = (LayoutRipple) itemView.findViewById(R.id.list2Item4);
					list2item5 = (LayoutRipple) itemView.findViewById(R.id.list2Item5);

					list2Item1Icon = (LinearLayout) itemView.findViewById(R.id.list2Item1Icon);
					list2Item2Icon = (LinearLayout) itemView.findViewById(R.id.list2Item2Icon);
					list2Item3Icon = (LinearLayout) itemView.findViewById(R.id.list2Item3Icon);
					list2Item4Icon = (LinearLayout) itemView.findViewById(R.id.list2Item4Icon);

					// Each badge is pinned to the top right of its icon. This happens before
					// BookingOrderRunnable starts, so the ids can be found through the activity by
					// the time its reply is handled.
					list2item1Count.setGravity(Gravity.TOP | Gravity.RIGHT);
					list2item1Count.setTargetView(list2Item1Icon);

					list2item2Count.setGravity(Gravity.TOP | Gravity.RIGHT);
					list2item2Count.setTargetView(list2Item2Icon);

					list2item3Count.setGravity(Gravity.TOP | Gravity.RIGHT);
					list2item3Count.setTargetView(list2Item3Icon);

					list2item4Count.setGravity(Gravity.TOP | Gravity.RIGHT);
					list2item4Count.setTargetView(list2Item4Icon);

					if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
						Thread thread = new Thread(BookingOrderRunnable);
						thread.start();
					}

					list2item1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), UserBillInfoActivity2.class);
								intent.putExtra("OrderState", 100);
								intent.putExtra("title", "待付款");
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});

					list2item2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), UserBillInfoActivity2.class);
								intent.putExtra("OrderState", 101);
								intent.putExtra("title", "待提货");
								startActivity(intent);

							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});

					list2item3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), UserBillInfoActivity2.class);
								intent.putExtra("title", "待结算");
								intent.putExtra("OrderState", 102);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
					list2item4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), UserBillInfoActivity2.class);
								intent.putExtra("OrderState", 103);
								intent.putExtra("title", "已完成");
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
					list2item5.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), RecodeActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});

					break;
				// 加工单
				case 2:
					// Rows 2, 3 and 6 have no expandable content. They collapse straight away and
					// open their screen, or the login screen when logged out.
					list.collapse();
					if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
						Intent intent = new Intent(getActivity(), Processing.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), MainLoginActivity.class);
						startActivityForResult(intent, 1);
					}

					break;
				// 提单记录
				case 3:
					list.collapse();
					if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
						Intent intent = new Intent(getActivity(), TiDan_recode_Activity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), MainLoginActivity.class);
						startActivityForResult(intent, 1);
					}
					break;
				// 发票
				case 4:
					// The four invoice text fields are bound before RecepitRunnable starts,
					// because the RECEPIT case writes into these fields.
					recepit00 = (TextView) itemView.findViewById(R.id.reipit_textview_number1);
					recepit01 = (TextView) itemView.findViewById(R.id.reipit_textview_number2);
					recepit02 = (TextView) itemView.findViewById(R.id.reipit_textview_number3);
					recepit03 = (TextView) itemView.findViewById(R.id.reipit_textview_number4);

					list3Item1 = (LayoutRipple) itemView.findViewById(R.id.list3Item1);
					list3Item2 = (LayoutRipple) itemView.findViewById(R.id.list3Item2);
					list3Item3 = (LayoutRipple) itemView.findViewById(R.id.list3Item3);
					list3Item4 = (LayoutRipple) itemView.findViewById(R.id.list3Item4);

					list3Item1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), RecipitListActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}

						}
					});

					list3Item2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), Receipt01_02.class);
								intent.putExtra("Title", "申请发票中");
								// The pseducode extras for the invoice screens are passed as
								// strings "101" to "103", while startActivityMethod passes int
								// codes.
								intent.putExtra("pseducode", "101");
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}

						}
					});

					list3Item3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), Receipt01_02.class);
								intent.putExtra("Title", "待开发票");
								intent.putExtra("pseducode", "102");
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}

						}
					});

					list3Item4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								Intent intent = new Intent(getActivity(), Receipt03.class);
								intent.putExtra("Title", "已开发票");
								intent.putExtra("pseducode", "103");
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
					// The ripple origins are set after layout, each in its own colour, through
					// setOriginRiple.
					itemView.post(new Runnable() {

						@Override
						public void run() {
							setOriginRiple(list3Item1, "#fd7572");
							setOriginRiple(list3Item2, "#84e064");
							setOriginRiple(list3Item3, "#fac05c");
							setOriginRiple(list3Item4, "#5ab6de");
						}
					});

					if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
						Thread thread = new Thread(RecepitRunnable);
						thread.start();
					}

					break;
				// 基本信息
				case 5:
					// Basic-info row: each entry is bound here and passes its own code from 1002
					// to 1007 to startActivityMethod, which picks the target screen.
					list4item1 = (LayoutRipple) itemView.findViewById(R.id.list4Item1);
					list4item2 = (LayoutRipple) itemView.findViewById(R.id.list4Item2);
					list4item3 = (LayoutRipple) itemView.findViewById(R.id.list4Item3);
					list4item5 = (LayoutRipple) itemView.findViewById(R.id.list4Item5);
					list4item6 = (LayoutRipple) itemView.findViewById(R.id.list4Item6);
					list4item7 = (LayoutRipple) itemView.findViewById(R.id.list4Item7);

					list4item1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								startActivityMethod(1002, "抬头管理", 0);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
					list4item2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (sp.getBoolean("LogInState", false)) {
								startActivityMethod(1003, "提货信息", 0);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}

						}
					});
					list4item3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (sp.getBoolean("LogInState", false)) {
								startActivityMethod(1004, "邮寄地址", 0);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}

						}
					});
					list4item5.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								startActivityMethod(1005, "账户信息", 0);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
					list4item6.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								startActivityMethod(1006, "公司信息", 0);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}

						}
					});
					list4item7.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (sp.getBoolean("LogInState", false)) {
								startActivityMethod(1007, "修改密码", 0);
							} else {
								Intent intent = new Intent(getActivity(), MainLoginActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					});
					itemView.post(new Runnable() {

						@Override
						public void run() {
							setOriginRiple(list4item1, "#fc87a9");
							setOriginRiple(list4item2, "#6edbcc");
							setOriginRiple(list4item3, "#a9917b");
							setOriginRiple(list4item5, "#fd7572");
							setOriginRiple(list4item6, "#fa9604");
							setOriginRiple(list4item7, "#8568b0");
						}
					});

					break;
				case 6:
					list.collapse();
					if (MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)) {
						Intent intent = new Intent(getActivity(), ChangeServerActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), MainLoginActivity.class);
						startActivityForResult(intent, 1);
					}

				}
			}

			@Override
			public void onCollapse(View itemView, int position) {
				if (position == 1) {
					list2item1Count = (BadgeView) getActivity().findViewById(50);
					list2item1Count.setBadgeCount(0);
					list2item2Count = (BadgeView) getActivity().findViewById(51);
					list2item2Count.setBadgeCount(0);
					list2item3Count = (BadgeView) getActivity().findViewById(52);
					list2item3Count.setBadgeCount(0);
					list2item4Count = (BadgeView) getActivity().findViewById(53);
					list2item4Count.setBadgeCount(0);
				}

			}
		});

		list.setAdapter(adapter2);
	}

	/**
	 * Centres the ripple on the first child of the LinearLayout that is the ripple's first child,
	 * after layout. For example, a child at x 10 with width 40 gives an x origin of 30; the speed
	 * is fixed at 80.
	 */
	private void setOriginRiple(final LayoutRipple layoutRipple, final String colorString) {
		layoutRipple.post(new Runnable() {

			@Override
			public void run() {
				LinearLayout v = (LinearLayout) layoutRipple.getChildAt(0);
				layoutRipple.setxRippleOrigin(ViewHelper.getX(v.getChildAt(0)) + v.getChildAt(0).getWidth() / 2);
				layoutRipple.setyRippleOrigin(ViewHelper.getY(v.getChildAt(0)) + v.getChildAt(0).getHeight() / 2);
				layoutRipple.setRippleColor(Color.parseColor(colorString));
				layoutRipple.setRippleSpeed(80);
			}
		});
	}

	/**
	 * Supplies exactly seven rows from one layout that holds four optional sections; each position
	 * shows at most one section and its arrow, and getItem returns no data.
	 */
	class mybaseAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return 7;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but for a recycled view it is replaced by the
			// one stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = myinflater.inflate(R.layout.expandable_list_items, null);
				holder.expandable = (LinearLayout) convertView.findViewById(R.id.expandable);
				holder.head = (LinearLayout) convertView.findViewById(R.id.header);
				holder.list1 = (RelativeLayout) convertView.findViewById(R.id.list1);
				holder.list2 = (LinearLayout) convertView.findViewById(R.id.list2);
				holder.list3 = (RelativeLayout) convertView.findViewById(R.id.list3);
				holder.list4 = (RelativeLayout) convertView.findViewById(R.id.list4);
				holder.ImageView = (ImageView) holder.head.findViewById(R.id.imageView1);
				holder.TextView = (TextView) holder.head.findViewById(R.id.header_text);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each branch sets all four sections and the arrow, because a recycled view keeps the
			// visibility it had for its previous position.
			if (position == 0) {
				holder.TextView.setText("个人积分");
				holder.ImageView.setImageResource(R.drawable.img_user_user);
				holder.list1.setVisibility(View.VISIBLE);
				holder.list2.setVisibility(View.GONE);
				holder.list3.setVisibility(View.GONE);
				holder.list4.setVisibility(View.GONE);
				ImageView arrow = (ImageView) holder.head.findViewById(R.id.imageView2);
				arrow.setVisibility(View.VISIBLE);

			}

			if (position == 1) {
				holder.TextView.setText("订单信息");
				holder.ImageView.setImageResource(R.drawable.img_user_booking_info00);
				ImageView arrow = (ImageView) holder.head.findViewById(R.id.imageView2);
				arrow.setVisibility(View.VISIBLE);
				holder.list1.setVisibility(View.GONE);
				holder.list2.setVisibility(View.VISIBLE);
				holder.list3.setVisibility(View.GONE);
				holder.list4.setVisibility(View.GONE);

			}
			// Rows 2, 3 and 6 hide every section and the arrow, which matches onExpand collapsing
			// them at once.
			if (position == 2) {
				holder.TextView.setText("加工单");
				holder.ImageView.setImageResource(R.drawable.img_user_processing);
				holder.list1.setVisibility(View.GONE);
				holder.list2.setVisibility(View.GONE);
				holder.list3.setVisibility(View.GONE);
				holder.list4.setVisibility(View.GONE);
				ImageView arrow = (ImageView) holder.head.findViewById(R.id.imageView2);
				arrow.setVisibility(View.GONE);
			}

			if (position == 3) {
				holder.TextView.setText("提单记录");
				holder.ImageView.setImageResource(R.drawable.img_user_tidan_recode);
				holder.list1.setVisibility(View.GONE);
				holder.list2.setVisibility(View.GONE);
				holder.list3.setVisibility(View.GONE);
				holder.list4.setVisibility(View.GONE);
				ImageView arrow = (ImageView) holder.head.findViewById(R.id.imageView2);
				arrow.setVisibility(View.GONE);
			}
			if (position == 4) {
				holder.TextView.setText("发票");
				holder.ImageView.setImageResource(R.drawable.img_user_receipit00);
				holder.list1.setVisibility(View.GONE);
				holder.list2.setVisibility(View.GONE);
				holder.list3.setVisibility(View.VISIBLE);
				holder.list4.setVisibility(View.GONE);
				ImageView arrow = (ImageView) holder.head.findViewById(R.id.imageView2);
				arrow.setVisibility(View.VISIBLE);
			}
			if (position == 5) {
				holder.TextView.setText("基本信息");
				holder.ImageView.setImageResource(R.drawable.img_user_normalinfo);
				holder.list1.setVisibility(View.GONE);
				holder.list2.setVisibility(View.GONE);
				holder.list3.setVisibility(View.GONE);
				holder.list4.setVisibility(View.VISIBLE);
				ImageView arrow = (ImageView) holder.head.findViewById(R.id.imageView2);
				arrow.setVisibility(View.VISIBLE);
			}
			if (position == 6) {
				holder.TextView.setText("变更服务人员");
				holder.ImageView.setImageResource(R.drawable.img_user_changeserver);
				holder.list1.setVisibility(View.GONE);
				holder.list2.setVisibility(View.GONE);
				holder.list3.setVisibility(View.GONE);
				holder.list4.setVisibility(View.GONE);
				ImageView arrow = (ImageView) holder.head.findViewById(R.id.imageView2);
				arrow.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Sets the title text and icon on any view that holds the header_text and imageView1 ids,
		 * the same ids getView fills.
		 */
		public void setHeadItem(View view, String name, int ImageResId) {

			ImageView img = (ImageView) view.findViewById(R.id.imageView1);
			TextView title = (TextView) view.findViewById(R.id.header_text);
			title.setText(name);
			img.setImageResource(ImageResId);

		}

	}

	/**
	 * Picks the target screen from pseducode. 1001 opens the bill list with an order state; 1005
	 * opens account info with result code 3; 1006 opens company info; 1007 opens change password
	 * with result code 2; any other code, such as 1002 to 1004, opens UserFunctionActivity.
	 */
	public void startActivityMethod(int pseducode, String Title, int mOrderState) {
		switch (pseducode) {
		case 1001:
			Intent intent = new Intent(getActivity(), UserBillInfoActivity2.class);
			intent.putExtra("pseducode", pseducode);
			intent.putExtra("Title", Title);
			intent.putExtra("OrderState", mOrderState);
			startActivity(intent);
			break;

		case 1005:
			// The intent variable declared in case 1001 stays in scope for the later cases, and
			// each case assigns it before use.
			intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("pseducode", pseducode);
			intent.putExtra("Title", Title);
			startActivityForResult(intent, 3);
			break;
		case 1006:
			intent = new Intent(getActivity(), CompanyInfoActivity.class);
			intent.putExtra("Title", Title);
			startActivity(intent);
			break;
		case 1007:
			intent = new Intent(getActivity(), ChangePasswordActivity.class);
			intent.putExtra("Title", Title);
			// An OK result from the password screen comes back as request code 2, which logs the
			// user out in onActivityResult.
			startActivityForResult(intent, 2);
			break;
		default:
			intent = new Intent(getActivity(), UserFunctionActivity.class);
			intent.putExtra("pseducode", pseducode);
			intent.putExtra("Title", Title);
			startActivity(intent);
			break;
		}

	}

}
