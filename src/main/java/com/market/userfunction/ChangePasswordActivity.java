/*
 * Lets the signed-in user change the login password: the submit listener checks the three inputs,
 * then upChangePassward builds a request on a worker thread and posts it to
 * api/User/ChangePassword. The raw reply is kept in the request field. A Handler made on the
 * calling UI thread is then signalled with message 1 to parse that reply and update the screen. On
 * success every stored preference is cleared and the activity finishes with RESULT_OK; otherwise
 * the server's message is shown and the user stays here.
 */
package com.market.userfunction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_ChangePasswrod;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.Result_Userfunction_laddingInfo;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.market.tools.MySharedPreferences;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 修改本用户的密码。
 * 
 * @ClassName: ChangePasswordActivity
 * @Description: 改变用户登陆密码
 * 
 *       请求参数： ClientId 设备ID ClientType 1 RequestType 2 UserId "1"
 *       Condition:{ "PtUserId":"平台用户id", "OldPassword":"旧密码",
 *       "NewPassword":"新密码", "ConfirmPassword":"二次确认密码" }
 */

public class ChangePasswordActivity extends Activity {

	public EditText oldPassWord;// 旧密码
	public EditText newPassWord;// 新密码
	public EditText new2PassWord;// 二次密码

	/**
	 * Filled from the three inputs, after trimming, on each submit that passes the empty check.
	 */
	public String oldPd,newPd,newpd2;//旧密码，新密码，二次密码

	/**
	 * Written by the worker thread just before it sends message 1, and read only by the handler
	 * case for that message.
	 */
	public String request;// 返回json字符串

	public ObjectMapper mapper;// 解析json对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);

		init();
	}

	public void init() {
		((TextView) findViewById(R.id.tv_titleBar_Text)).setText("修改密码");
		
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		oldPassWord = (EditText) findViewById(R.id.tv_password_item1);
		newPassWord = (EditText) findViewById(R.id.tv_password_item2);
		new2PassWord = (EditText) findViewById(R.id.tv_password_item3);

		final Button submit = (Button) findViewById(R.id.tv_password_submit);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Emptiness is checked on the untrimmed text, so a field holding only spaces
				// passes here and is sent as an empty string.
				if (!TextUtils.isEmpty(oldPassWord.getText())
						&& !TextUtils.isEmpty(newPassWord.getText())
						&& !TextUtils.isEmpty(new2PassWord.getText())) {
					oldPd = oldPassWord.getText().toString().trim();
					newPd = newPassWord.getText().toString().trim();
					newpd2 = new2PassWord.getText().toString().trim();

					// The confirm value must match exactly after trimming; a mismatch shows a
					// notice and sends nothing.
					if(newPd.equals(newpd2)){
						ProcessingDialog.showWaitDialog(ChangePasswordActivity.this, "更改 中···");
						// newpd2 fills both the new and confirm slots; the equality check above
						// makes it the same text as newPd.
						upChangePassward(oldPd, newpd2, newpd2);
					}else{
						AppMsg.makeText(ChangePasswordActivity.this, "二次密码不一致！",AppMsg.STYLE_CONFIRM).show();
					}
				} else {
					AppMsg.makeText(ChangePasswordActivity.this, "输入框不能为空",AppMsg.STYLE_CONFIRM).show();
				}

			}
		});

	}

	/**
	 * 用户密码修改
	 * 
	 * @Method: upChangePassward
	 * @Description: 改变用户的密码，返回请求是否成功。
	 * @param oldPd
	 *            旧密码
	 * @param newPd
	 *            新密码
	 * @param newpd2
	 *            二次确认密码
	 * 
	 */
	public void upChangePassward(final String oldPd, final String newPd,
			final String newpd2) {
		// 创建一个handler 用来改变界面
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The wait dialog is closed and all three inputs are cleared before parsing,
					// so they are emptied even when the change is rejected or the reply cannot be
					// parsed.
					ProcessingDialog.closeWaitDoalog();
					oldPassWord.setText("");
					newPassWord.setText("");
					new2PassWord.setText("");
					// A request that failed is reported by the connection toast.
					HttpStateError.handlerStringStateCode(getBaseContext(), request);

					try {
						mapper = new ObjectMapper();

						// 返回结果
						ReturnResult<Result_Userfunction_laddingInfo> result;
						result = mapper
								.readValue(
										request,
										new TypeReference<ReturnResult<Result_Userfunction_laddingInfo>>() {
										});

						// Success needs both ResultCode 1 and this exact message text; any other
						// code or wording falls through to the info dialog.
						if (result.ResultCode == 1 && result.Message.equals("修改密码成功！")) {
							Toast.makeText(getBaseContext(), "密码修改成功",
									Toast.LENGTH_SHORT).show();
							
							// 清空本地保存的用户信息
							MySharedPreferences.getInstance(getBaseContext()).ClearAll();
																					
							// The empty Intent only carries RESULT_OK back to the caller.
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							
							finish();
						}else{
							ProcessingDialog.showInfoDialog(ChangePasswordActivity.this, "提示",result.Message);
						}
					} catch (JsonParseException e) {
						// Parse failures are only logged; the dialog is already closed and the
						// screen stays open with no message.
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					break;

				}
				super.handleMessage(msg);
			}
		};
		// 定义一个线程，向服务器提交修改请求
		final Runnable password = new Runnable() {
			// Runs off the UI thread, so it only builds and sends the request and leaves all view
			// work to mHandler.
			public void run() {

				ClientInfo<Client_ChangePasswrod> object = new ClientInfo<Client_ChangePasswrod>();

				object.ClientId = UserBeans.DeviceId;
				object.ClientType = 1;
				object.RequestType = 2;
				object.UserId = "1";

				Client_ChangePasswrod info = new Client_ChangePasswrod();
				// PtUserId comes from the stored PlatformUserId value and is an empty string when
				// none is stored.
				info.PtUserId = MySharedPreferences
						.getInstance(getBaseContext()).GetSpObject()
						.getString("PlatformUserId", "");
				info.OldPassword = oldPd;
				info.NewPassword = newPd;
				info.ConfirmPassword = newpd2;

				// 将info信息添加到对象中
				object.Condition = info;

				// 将信息用HttpHelper发送出去，返回一个字符串
				request = HttpHelper.appandHttpUrl(
						"api/User/ChangePassword").PostInfo(object).HttpRequest();

				// 通知handler处理返回结果
				mHandler.sendEmptyMessage(1);
			}

		};

		// Each submit that passes the checks starts its own thread with its own handler.
		Thread changePs = new Thread(password);
		changePs.start();
	}

}
