/*
 * First step of password recovery: the user enters a phone number, asks the server for a
 * verification code, then submits the number and the code for checking. Each button checks the
 * trimmed number first. It then starts a worker thread that posts JSON to an endpoint, stores the
 * raw reply in Result and sends a message to mHandler. mHandler runs on the thread that created
 * the activity, parses Result and updates the UI. A successful code send starts the 60-second
 * TimeCount, and a successful check opens Passwords_next_Activity with the phone number and closes
 * this screen.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.tools.Gy_utility;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class PasswordsActivity extends Activity {

	private EditText editText1;
	private EditText editText2;
	TimeCount time;
	Button button1;
	/**
	 * Raw response body shared between the worker threads and mHandler; each runnable writes it
	 * before sending its message, so the handler reads the reply of the request that just
	 * finished.
	 */
	private String Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_passwords);
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText("找回密码");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		// Counts down 60 seconds in 1-second steps; it is created here but only started after the
		// server confirms that the code was sent.
		time = new TimeCount(60000, 1000);
		button1 = (Button) findViewById(R.id.button1);
		Button button2 = (Button) findViewById(R.id.button2);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isPattern = Gy_utility.instance().Regular_matching(
						editText1.getText().toString().trim());
				// The empty check is the outer branch, so an empty field shows the empty-account
				// toast rather than the invalid-number one.
				if (!editText1.getText().toString().trim().equals("")) {
					if (!isPattern) {
						Toast.makeText(PasswordsActivity.this, "手机号码不正确",
								Toast.LENGTH_SHORT).show();
					} else {
						// The request runs off the main thread; its reply comes back through
						// mHandler as message 1.
						Thread thread = new Thread(runnable);
						thread.start();
					}
				} else {
					Toast.makeText(PasswordsActivity.this, "账号不可为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isPattern = Gy_utility.instance().Regular_matching(
						editText1.getText().toString().trim());
				if (!editText1.getText().toString().trim().equals("")) {
					if (!isPattern) {
						Toast.makeText(PasswordsActivity.this, "手机号码不正确",
								Toast.LENGTH_SHORT).show();
					} else {
						// Same checks as button1, but it runs the code-check request, whose reply
						// arrives as message 2.
						Thread thread = new Thread(runnable_next);
						thread.start();
					}
				} else {
					Toast.makeText(PasswordsActivity.this, "账号不可为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ClientInfo<myphoneNumber> object = new ClientInfo<myphoneNumber>();
			myphoneNumber info = new myphoneNumber();
			// The request body is the trimmed phone number, set as the Condition of a ClientInfo.
			info.obj = editText1.getText().toString().trim();
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/Login/ForgetPwdSendCode")
					.PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(1);
		}
	};
	private Runnable runnable_next = new Runnable() {
		@Override
		public void run() {
			ClientInfo<PSfindBack> object = new ClientInfo<PSfindBack>();
			PSfindBack info = new PSfindBack();
			info.UserName = editText1.getText().toString().trim();
			info.ValiCode = editText2.getText().toString().trim();
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/Login/VerifyTel")
					.PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(2);
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			button1.setText("重新验证");
			button1.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled on every tick, so it stays off for the whole countdown until
			// onFinish turns it back on. Integer division truncates the seconds, e.g. 45500 ms
			// remaining shows 45.
			button1.setClickable(false);
			button1.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The body is parsed only when HttpStateError accepts Result; parse exceptions are
				// swallowed, so the user sees nothing in that case.
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {
								});
						if (p.ResultCode == 1) {
							// Only this exact success message starts the countdown; any other
							// message with ResultCode 1 is just shown as a toast.
							if (p.Message.equals("验证码发送成功")) {
								time.start();
								Toast.makeText(PasswordsActivity.this,
										p.Message, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PasswordsActivity.this,
										p.Message, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				break;
			case 2:
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {
								});
						if (p.ResultCode == 1) {
							// In this branch a non-empty Message is shown and the user stays on
							// this screen; an empty Message is what moves on to the next step.
							if (!"".equals(p.Message)) {
								Toast.makeText(PasswordsActivity.this,
										p.Message, Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(
										PasswordsActivity.this,
										Passwords_next_Activity.class);
								// The trimmed phone number goes under the "phone" key, which
								// Passwords_next_Activity reads and sends as UserName for the
								// reset.
								intent.putExtra("phone", editText1.getText()
										.toString().trim());
								startActivity(intent);
								finish();
							}
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
				}
				break;
			}
		};
	};
}
