/*
 * Shows a dialog-style screen whose fields are prefilled with the stored nickname, the stored
 * account name and a request sentence built from the "request" intent extra. On submit it checks
 * the phone and request fields, then posts the request on a background thread and, once the post
 * returns, reports the status code and closes. The runnable writes stateCode and the handler reads
 * it after message 1, so stateCode must be set before that message is sent.
 */
package com.market.dialogActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.devspark.appmsg.AppMsg;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_home_lookingGood;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.Gy_utility;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

public class WebcompareDialog extends Activity {

	
	EditText phoneEdit,requestEdit ;
	public int stateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webcompare_dialog);
		
		String request = getIntent().getStringExtra("request");
	
		EditText contactEdit = (EditText) findViewById(R.id.editText_webcomparedialog1);
		phoneEdit = (EditText) findViewById(R.id.editText_webcomparedialog2);
		requestEdit = (EditText) findViewById(R.id.editText_webcomparedialog3);
		contactEdit.setText(MySharedPreferences.getInstance(this).GetSpObject().getString("NickName", ""));
		phoneEdit.setText(""+MySharedPreferences.getInstance(this).GetSpObject().getString("accountName", ""));
		// If the extra is absent, string concatenation inserts the text null into the request
		// sentence.
		requestEdit.setText("请帮我找  "+request+" 其它要求:");
		
		
		Button submit = (Button) findViewById(R.id.btn_webcomapre_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is checked first and the request text second, so only one message is
				// shown per tap.
				boolean isPattern = Gy_utility.instance().Regular_matching(phoneEdit.getText().toString().trim());
				if (!isPattern)
					AppMsg.makeText(WebcompareDialog.this, "手机号码不正确",
							AppMsg.STYLE_CONFIRM).show();
				else if (requestEdit.getText().toString().trim().equals(""))
					AppMsg.makeText(WebcompareDialog.this, "输入框不能为空",
							AppMsg.STYLE_CONFIRM).show();
				else {
					/** 提交请求  */
					Thread mthread = new Thread(lookingGood);
					// Each valid tap starts its own thread and its own post.
					mthread.start();
				}
			}
		});
		
	}
	
	
	/** 提交找货请求 */
	Runnable lookingGood = new Runnable() {
		@Override
		public void run() {
			// The envelope UserId is fixed at "1"; the real user id travels in Condition.UserId.
			ClientInfo<Client_home_lookingGood> object = new ClientInfo<Client_home_lookingGood>();
			object.ClientId = UserBeans.DeviceId;
			object.ClientType = 1;
			object.RequestType = 2;
			object.UserId = "1";
			
			Client_home_lookingGood UserInfo = new Client_home_lookingGood();
			UserInfo.UserId = MySharedPreferences.getInstance(
					getBaseContext()).GetSpObject().getString("UserId", "");
			UserInfo.Phone = phoneEdit.getText().toString().trim();
			// Remark uses the stored accountName, not the text in phoneEdit. For example, "A" and "b"
			// give "A: b".
			UserInfo.Remark =""+ MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("accountName","")
					+ ": "+ requestEdit.getText().toString().trim();
			object.Condition = UserInfo;
			
			// The status code is kept in a field because the message sent below carries no data.
			stateCode = HttpHelper.appandHttpUrl("api/MenuMap/ZhaoHuo").PostInfo(object).getStateCode();
			handler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * A Handler built without a Looper binds to the thread that creates it, which is the main
	 * thread here, so handleMessage can touch the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog closes after the error handler runs, whatever the status code was.
				HttpStateError.handlerError(getBaseContext(), stateCode);
				finish();
				break;
			}
		}
	};
	
}
