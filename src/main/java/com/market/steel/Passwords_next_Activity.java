/*
 * Second step of password recovery: the user types a new password twice and submits it for the
 * phone number handed over by PasswordsActivity. The button starts a worker thread that posts
 * UserName, Password and ConfirmPassword to the reset endpoint, keeps the reply in Result and
 * signals mhandler. mhandler parses the reply on the activity's thread. The screen closes only
 * when the server returns ResultCode 1 together with the password-changed message.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Passwords_next_Activity extends Activity {

	private EditText ps1;
	private EditText ps2;
	private String PhoneNumber;
	private String Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_passwords_next_);
		Intent intent = getIntent();
		// This is null if the activity was started without the "phone" extra; the value is sent
		// as-is as UserName.
		PhoneNumber = intent.getStringExtra("phone");
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText("找回密码");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ps1 = (EditText) findViewById(R.id.editText1);
		ps2 = (EditText) findViewById(R.id.editText2);
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is checked locally, such as whether the two entries match or are empty;
				// both trimmed values go to the server in one request.
				Thread thread = new Thread(runnable);
				thread.start();
			}
		});
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ClientInfo<getPassword> object = new ClientInfo<getPassword>();
			getPassword info = new getPassword();
			info.UserName = PhoneNumber;
			info.Password = ps1.getText().toString().trim();
			info.ConfirmPassword = ps2.getText().toString().trim();
			object.Condition = info;
			Result = HttpHelper.appandHttpUrl("api/Login/GetBackPassword")
					.PostInfo(object).HttpRequest();
			// Result is written before the message is sent, so mhandler reads this request's
			// reply.
			mhandler.sendEmptyMessage(1);
		}
	};
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (HttpStateError.handlerStringStateCode(getBaseContext(),
						Result)) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						ReturnResult<String> p = mapper.readValue(Result,
								new TypeReference<ReturnResult<String>>() {
								});
						if (p.ResultCode == 1) {
							// Any other message with ResultCode 1 is only shown, and the user can
							// try again; replies that fail to parse are ignored without any
							// feedback.
							if (p.Message.equals("密码修改成功")) {
								Toast.makeText(Passwords_next_Activity.this,
										p.Message, Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(Passwords_next_Activity.this,
										p.Message, Toast.LENGTH_SHORT).show();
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
