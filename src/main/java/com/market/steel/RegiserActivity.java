/*
 * Phone-number sign-up screen: the code button and the submit button check the trimmed phone
 * number, show a wait dialog and start a worker thread that posts a ClientInfo envelope to
 * SendCode or RegisterUser. Each worker stores the raw response in the shared Result field and
 * sends message 1 or 2 to MessageHandler. The handler parses that response as
 * ReturnResult<Boolean> on the main thread, shows the server message and closes the dialog.
 * Depending on the reply, it then starts the 60-second resend countdown or finishes the activity.
 * init must run before any click, since the workers and timer read the views and timer it assigns.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_register;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.tools.Gy_utility;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class RegiserActivity extends Activity {
	/**
	 * Resend lock, created in init with 60000 ms total and 1000 ms ticks; it is started only from
	 * the code-request branch of MessageHandler.
	 */
	TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 隐藏标题栏动作
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because Android refuses window feature requests once
		// content has been set.
		setContentView(R.layout.activity_regiser);
		TextView tv_Title = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv_Title.setText("注册");
		// 返回关闭
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		init();
		protoco();
	}

	/**
	 * Turns the tv_2 text into a link that opens ProtocolActivity.
	 */
	private void protoco() {
		TextView tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						ProtocolActivity.class);
				startActivity(intent);
			}
		});

	}

	public TextView tv_check;
	public LinearLayout Button_register_getVailCode;

	private EditText UserName;
	private EditText VailCode;
	private EditText Password;
	private EditText confPassword;

	/**
	 * Binds editText1 to editText4 as phone, code, password and confirmation, then builds the
	 * timer. The runnables read these fields from their worker threads at send time, not at click
	 * time.
	 */
	public void init() {

		tv_check = (TextView) findViewById(R.id.tv_check);
		UserName = (EditText) findViewById(R.id.editText1);
		VailCode = (EditText) findViewById(R.id.editText2);
		Password = (EditText) findViewById(R.id.editText3);
		confPassword = (EditText) findViewById(R.id.editText4);
		time = new TimeCount(60000, 1000);

		// 发送验证码
		Button_register_getVailCode = (LinearLayout) findViewById(R.id.Button_register_getVailCode);
		Button_register_getVailCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The pattern check runs before the emptiness check, so text rejected by
				// Regular_matching shows the wrong-number toast and never reaches the
				// empty-account toast.
				boolean isPattern = Gy_utility.instance().Regular_matching(
						UserName.getText().toString().trim());
				if (isPattern == false) {
					Toast.makeText(RegiserActivity.this, "手机号码不正确",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!UserName.getText().toString().trim().equals("")) {
					ProcessingDialog
							.showWaitDialog(RegiserActivity.this, "加载中...");
					// Network I/O runs on this worker, and the wait dialog stays up until
					// MessageHandler handles message 1.
					Thread startRegisterThread = new Thread(GetVailCode);
					startRegisterThread.start();

				} else {
					Toast.makeText(RegiserActivity.this, "账号不可为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 注册
		LinearLayout Button_register_submit = (LinearLayout) findViewById(R.id.Button_register_submit);
		Button_register_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isPattern = Gy_utility.instance().Regular_matching(
						UserName.getText().toString().trim());

				// Submit tests emptiness before the pattern. It does no local check of the code or
				// the two passwords, which go to the server as typed.
				if (!UserName.getText().toString().trim().equals("")) {
					if (isPattern == false) {
						Toast.makeText(RegiserActivity.this, "手机号码不正确",
								Toast.LENGTH_SHORT).show();
					} else {
						ProcessingDialog.showWaitDialog(RegiserActivity.this,
								"加载中");
						// 发送注册请求
						Thread startRegisterThread = new Thread(register);
						startRegisterThread.start();
					}
				} else {
					Toast.makeText(RegiserActivity.this, "账号不可为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Raw response body: each worker writes it just before posting its message, and the handler
	 * reads it for that message.
	 */
	private String Result;
	public int HANDLEMESSAGE = 1;

	/**
	 * Fills the envelope from shared preferences, falling back to an empty device id, a fixed user
	 * id or version "0" when nothing is stored. It sends all four form fields plus IP and device
	 * id as Condition and posts the result as message 2.
	 */
	private Runnable register = new Runnable() {

		@Override
		public void run() {
			ClientInfo<Client_register> object = new ClientInfo<Client_register>();
			object.ClientId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject().getString("DeviceId", "");
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = MySharedPreferences.getInstance(getBaseContext())
					.GetSpObject()
					.getString("UserId", "00000000-0000-0000-0000-000000000000");
			object.AppVersion = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("VersionName", "0");
			Client_register info = new Client_register();
			info.UserName = UserName.getText().toString().trim();
			info.ValiCode = VailCode.getText().toString().trim();
			info.Password = Password.getText().toString().trim();
			info.ConfirmPassword = confPassword.getText().toString().trim();
			info.Ip = UserBeans.ipAddress;
			info.EquipmentId = MySharedPreferences
					.getInstance(getBaseContext()).GetSpObject()
					.getString("DeviceId", "");
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/Login/RegisterUser")
					.PostInfo(object).HttpRequest();
			MessageHandler.sendEmptyMessage(2);// 向主线程发送消息
		}
	};

	/**
	 * Sends only the phone number, taking the device id from UserBeans instead of preferences and
	 * a fixed UserId of "1".
	 */
	private Runnable GetVailCode = new Runnable() {

		@Override
		public void run() {

			ClientInfo<Client_register> object = new ClientInfo<Client_register>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			Client_register info = new Client_register();
			info.UserName = UserName.getText().toString().trim();
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/Login/SendCode")
					.PostInfo(object).HttpRequest();
			MessageHandler.sendEmptyMessage(1);// 向主线程发送消息
		}
	};

	/**
	 * Created during construction on the main thread, so its no-argument constructor binds it to
	 * the main looper. handleMessage therefore runs where toasts and finish are allowed.
	 */
	private Handler MessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 验证码

				// If the status check rejects Result, nothing is parsed. JSON errors fall into the
				// empty catches, and in both cases only the dialog is closed below.
				if (HttpStateError.handlerStringStateCode(
						RegiserActivity.this.getBaseContext(), Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<Boolean> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<Boolean>>() {
								});
						// With ResultCode 1, the already-registered message only shows its toast,
						// the registration-success message finishes the activity, and any other
						// message starts the countdown. The toast appears in all three cases,
						// while other codes show nothing.
						if (p.ResultCode == 1) {

							if (!p.Message.equals("手机号已注册,请更换手机号验证")) {
								if (p.Message.equals("注册成功")) {
									finish();

								} else {
									time.start();
								}
							}
							Toast.makeText(RegiserActivity.this, p.Message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				// Runs after every outcome of the code request, including rejected status and
				// parse failure.
				ProcessingDialog.closeWaitDoalog();
				break;
			case 2:// 注册
				if (HttpStateError.handlerStringStateCode(
						RegiserActivity.this.getBaseContext(), Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<Boolean> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<Boolean>>() {
								});
						// Success needs ResultCode 1 and a first Item equal to true; the toast
						// then shows and the screen closes. A false first Item shows the server
						// message instead.
						if (p.ResultCode == 1) {
							Log.e("", "1111111111111111");
							if (p.Item.get(0).equals(true)) {
								Log.e("", "2222222222222222");
								Toast.makeText(getBaseContext(), "注册成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Log.e("", "33333333333333333");
								Toast.makeText(getBaseContext(), p.Message,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				ProcessingDialog.closeWaitDoalog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The countdown disables the code button on each tick and shows the whole seconds left. For
	 * example, 42700 ms remaining becomes 42700 / 1000 = 42 and shows "42秒". onFinish relabels the
	 * button and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_check.setText("重新验证");
			Button_register_getVailCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			Button_register_getVailCode.setClickable(false);
			tv_check.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
