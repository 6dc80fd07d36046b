/*
 * Login screen that checks two input fields, runs the login off the main thread, and on success
 * saves the session, sets the JPush alias and returns RESULT_OK to its caller. mHandler is used
 * twice. A valid click posts startLoginThread, which shows a wait dialog and starts
 * login_runnable. The runnable calls Restful_Login.login and posts DoneThread, which closes the
 * dialog and reads the outcome from UserBeans. On failure, UserBeans.Message is shown and the
 * screen stays open.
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

public class MainLoginActivity extends Activity {
	public LinearLayout LinearLayout_loginName;
	public LinearLayout LinearLayout_loginPassword;
	EditText etName ;
	EditText etPassWord ;
	public RelativeLayout button_submit;
	private TextView forget;
	/**
	 * Message codes for mHandler; as final fields with constant values they can be used as switch
	 * case labels.
	 */
	public final int startLoginThread=1;
	public final int DoneThread=2;
	private String Result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// The click handlers read the two layout rows only when clicked, so looking them up after
		// setup still works.
		setup();
		LinearLayout_loginName = (LinearLayout)findViewById(R.id.LinearLayout_loginName);
		LinearLayout_loginPassword = (LinearLayout)findViewById(R.id.LinearLayout_loginPassword);
	}
	
	public void setup() {
		etName = (EditText) findViewById(R.id.editText_userName);
		etPassWord = (EditText) findViewById(R.id.editText_PassWord);
		//默认最后一次登陆的用户名
		etName.setText(MySharedPreferences.getInstance(this).GetSpObject().getString("accountName", "").toString());
		 button_submit = (RelativeLayout)findViewById(R.id.button_submit);
		 button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimmed text is checked, so a field with only whitespace counts as empty. Only
				// an empty name shakes the name row, only an empty password shakes the password
				// row, and both empty swing both rows. Login starts only when both fields are
				// filled.
				if (etName.getText().toString().trim().equals("")
						||etPassWord.getText().toString().trim().equals("")) {

						if ( etName.getText().toString().trim().equals("")
							&& !etPassWord.getText().toString().trim().equals("")) {
                            YoYo.with(Techniques.Shake).duration(500).playOn(LinearLayout_loginName);
						}

						if (!etName.getText().toString().trim().equals("")
							&& etPassWord.getText().toString().trim().equals("")) {
							YoYo.with(Techniques.Shake).duration(500).playOn(LinearLayout_loginPassword);
						}

						if (etName.getText().toString().trim().equals("")
							&& etPassWord.getText().toString().trim().equals("")) {
                            YoYo.with(Techniques.Swing).duration(500).playOn(LinearLayout_loginName);
							YoYo.with(Techniques.Swing).duration(500).playOn(LinearLayout_loginPassword);
						}
				} else {
					// Goes through the handler, which shows the dialog and then starts the thread.
					mHandler.sendEmptyMessage(startLoginThread);
				}
			}
		});
		
		 TextView button_register = (TextView)findViewById(R.id.button_register);
		 button_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainLoginActivity.this, RegiserActivity.class);
				MainLoginActivity.this.startActivity(intent);
			}
		});
		 
		 forget = (TextView)findViewById(R.id.textView_forget);
		 forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainLoginActivity.this, PasswordsActivity.class);
				MainLoginActivity.this.startActivity(intent);
			}
		});
		
	}
	
	
	private Runnable login_runnable=new Runnable() {
	    @Override  
	    public void run() {
	    	// Sends the untrimmed field text; the result is not returned here but read from
	    	// UserBeans when DoneThread is handled.
	    	Restful_Login.login(etName.getText().toString(), etPassWord.getText().toString(), getBaseContext());
	    	mHandler.sendEmptyMessage(DoneThread);
		}
	    
	};
	
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {

	        	switch (msg.what) {
				case startLoginThread:
					// The dialog is shown before the thread starts, and DoneThread closes it on
					// both success and failure.
					ProcessingDialog.showWaitDialog(MainLoginActivity.this, "正在登录");
					Thread thread = new Thread(login_runnable);
					thread.start();
					break;
				case DoneThread:
					ProcessingDialog.closeWaitDoalog();
                    if (UserBeans.GetLogIn()) {
                    	// 写本地
                		Log.e("MainActivity", "start login boradcast ............");

                		// Saves the session fields, including accountName, which fills the name
                		// field next time. commit writes before setResult and finish.
                		SharedPreferences.Editor edit = MySharedPreferences
								.getInstance(MainLoginActivity.this)
								.getEditor();
						edit.putBoolean("LogInState", true);
						edit.putString("UserId", UserBeans.UserId); 
                        edit.putString("NickName", UserBeans.NickName);
                        edit.putString("LoginName", UserBeans.LoginName); 
						edit.putString("accountName", UserBeans.LoginName);
						edit.putString("PlatformUserId",UserBeans.PlatformUserId);
                        edit.putString("token", UserBeans.ToKen); 
						edit.commit();
						
						try {
					        // The alias is set only while push is not stopped; any exception is
					        // logged and login still completes.
					        if (!JPushInterface.isPushStopped(MainLoginActivity.this)) {
					        	JPushInterface.setAlias(MainLoginActivity.this, MySharedPreferences.getInstance(
											getBaseContext()).GetSpObject().getString("LoginName", ""),
											null);
							}
						} catch (Exception e) {
							Log.e("","极光推送被Catch 掉");
						}

						Intent intent = new Intent();
						// RESULT_OK tells MainActivity (request code 1) to open the user tab.
						MainLoginActivity.this.setResult(RESULT_OK, intent);
						
                		finish();
					}
                    else{
                    	// The failure text comes from UserBeans.Message as left by the login call.
                    	AppMsg.makeText( MainLoginActivity.this,UserBeans.Message,AppMsg.STYLE_ALERT).show();

					}
					break;
				default:
					
					break;
				}
				super.handleMessage(msg);
	        }
	    };
	
	    
	 @Override
	protected void onStart() {
		super.onStart();
		
	}
	 @Override
	protected void onStop() {
		super.onStop();
	} 
	    
}
