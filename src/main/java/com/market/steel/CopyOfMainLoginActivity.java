/*
 * Login screen that checks both fields and logs in on a worker thread. A valid submit sends
 * startLoginThread to mHandler, which shows a wait dialog and starts login_runnable. That runnable
 * calls Restful_Login.login and then posts DoneThread. On DoneThread the handler reads the outcome
 * from the static UserBeans state: on success it saves the user fields to preferences, sends a
 * "com.home" broadcast, sets the push alias and closes; on failure it shows UserBeans.Message. The
 * name field starts with the account name saved by an earlier successful login.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.devspark.appmsg.AppMsg;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_Login;
import com.market.tools.MySharedPreferences;

public class CopyOfMainLoginActivity extends Activity {
	/**
	 * What codes for mHandler; startLoginThread is 1 and DoneThread is 2.
	 */
	public final int startLoginThread = 1;
	public final int DoneThread = 2;
	public RelativeLayout button_submit;
	public LinearLayout LinearLayout_loginName;
	public LinearLayout LinearLayout_loginPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		LinearLayout_loginName = (LinearLayout) findViewById(R.id.LinearLayout_loginName);
		LinearLayout_loginPassword = (LinearLayout) findViewById(R.id.LinearLayout_loginPassword);
		setup();
	}

	EditText etName;
	EditText etPassWord;

	public void setup() {
		etName = (EditText) findViewById(R.id.editText_userName);
		etPassWord = (EditText) findViewById(R.id.editText_PassWord);
		// Reads back "accountName", which the success branch writes, so the last account used is
		// prefilled.
		etName.setText(MySharedPreferences.getInstance(this).GetSpObject()
				.getString("accountName", "").toString());
		button_submit = (RelativeLayout) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Checks the trimmed text in four cases: both filled starts a login; a blank name
				// alone shakes the name row; a blank password alone shakes the password row; both
				// blank swings both rows.
				if (!etName.getText().toString().trim().equals("")
						&& !etPassWord.getText().toString().trim().equals("")) {
					// The login starts via the handler so the wait dialog opens on the main thread
					// before the worker thread begins.
					mHandler.sendEmptyMessage(startLoginThread);
				} else if (etName.getText().toString().trim().equals("")
						&& !etPassWord.getText().toString().trim().equals("")) {
					YoYo.with(Techniques.Shake).duration(500)
							.playOn(LinearLayout_loginName);
				} else if (!etName.getText().toString().trim().equals("")
						&& etPassWord.getText().toString().trim().equals("")) {
					YoYo.with(Techniques.Shake).duration(500)
							.playOn(LinearLayout_loginPassword);
				} else {
					YoYo.with(Techniques.Swing).duration(500)
							.playOn(LinearLayout_loginName);
					YoYo.with(Techniques.Swing).duration(500)
							.playOn(LinearLayout_loginPassword);
				}
			}
		});
		TextView button_register = (TextView) findViewById(R.id.button_register);
		button_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CopyOfMainLoginActivity.this,
						RegiserActivity.class);
				startActivity(intent);
			}
		});

		TextView forget = (TextView) findViewById(R.id.textView_forget);
		forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CopyOfMainLoginActivity.this,
						PasswordsActivity.class);
				startActivity(intent);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case startLoginThread:
				ProcessingDialog.showWaitDialog(CopyOfMainLoginActivity.this, "正在登录");
				Thread login = new Thread(login_runnable);
				login.start();
				break;
			case DoneThread:
				// The dialog is closed before the result is checked, so it goes away on both
				// success and failure.
				ProcessingDialog.closeWaitDoalog();
				// UserBeans has been filled by Restful_Login.login on the worker thread; this
				// branch only runs after that call returns.
				if (UserBeans.GetLogIn()) {
					SharedPreferences.Editor edit = MySharedPreferences
							.getInstance(CopyOfMainLoginActivity.this)
							.getEditor();
					edit.putBoolean("LogInState", true);
					edit.putString("UserId", UserBeans.UserId);
					edit.putString("NickName", UserBeans.NickName);
					edit.putString("LoginName", UserBeans.LoginName);
					// LoginName is stored twice; "accountName" is the key that setup reads to
					// prefill the name field.
					edit.putString("accountName", UserBeans.LoginName);
					edit.putString("PlatformUserId", UserBeans.PlatformUserId);
					edit.putString("token", UserBeans.ToKen);
					// commit writes synchronously, so the saved values exist before the broadcast
					// below is sent.
					edit.commit();
					Log.e("MainActivity", "start login boradcast ............");
					Intent intent = new Intent();
					intent.setAction("com.home");
					sendBroadcast(intent);
					// The alias is set only when the push service is not stopped for this app.
					if (!JPushInterface
							.isPushStopped(CopyOfMainLoginActivity.this)) {
						JPushInterface.setAlias(CopyOfMainLoginActivity.this,
								UserBeans.LoginName, null);
					}
					finish();
				} else {
					AppMsg.makeText(CopyOfMainLoginActivity.this,
							UserBeans.Message, AppMsg.STYLE_ALERT).show();
				}
				break;
			}
			// Both handled codes also pass through the base handleMessage.
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs off the main thread; its only output is the UserBeans state and the DoneThread message
	 * that follows.
	 */
	private Runnable login_runnable = new Runnable() {
		@Override
		public void run() {
			// The raw field text is sent, untrimmed, even though the check before the submit used
			// trimmed values.
			Restful_Login.login(etName.getText().toString(), etPassWord
					.getText().toString(), getBaseContext());
			mHandler.sendEmptyMessage(DoneThread);
		}
	};
}
