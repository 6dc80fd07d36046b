/*
 * Loads, edits and saves the current user's profile. onCreate starts getInfo on a worker thread,
 * which posts a user-info request and signals mHandler with DONE_HTTP, so setInfo fills the fields
 * from the static listItem. The submit button starts EditInfo, which posts four editable fields
 * and signals message 2; the handler then sets isChanged and shows UserBeans.Message. If the user
 * leaves by the title back button or the back key after such an edit, the nickname is saved to
 * UserBeans and preferences and returned as "nickName" with RESULT_OK.
 */
package com.market.userfunction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_PostFunction_UserInfo;
import com.market.restful.Restful_PostFunction_UserInfo_edit;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑用户信息
 * 
 * @Description: 用户信息编辑
 */

public class UserInfoActivity extends Activity {

	public TextView tv_companyTichen_item1;// 用户登陆名
	public EditText tv_companyTichen_item2,tv_companyTichen_item3;// 用户昵称/真实姓名
	/**
	 * Read-only here: it is filled from key "3" but EditInfo never sends it.
	 */
	public TextView tv_companyTichen_item4;// 职业/职务
	public EditText tv_companyTichen_item5;// 手机号（联系方式） 
	public EditText tv_companyTichen_item6;//QQ号码
	public Button button_companyTichen_submit;// 信息修改
	

	public final int DONE_HTTP = 1;// 执行http请求结束

	/**
	 * Becomes true once any edit request finishes, whatever the server answered, and stays true
	 * for the life of the activity.
	 */
	public boolean isChanged=false;		//记录数据是否有被修改
	
	/**
	 * Static and shared; setup replaces it with an empty list before the first load starts.
	 */
	public static ArrayList<HashMap<String, Object>> listItem;// listview Item选项组
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comapny_ti_chen);

		// 1,初始化资源，监听器
		setup();
		initListener();
		
		// 开启一个进度条弹出框
		ProcessingDialog.showWaitDialog(this, "加载中");
		//获取信息
		Thread http = new Thread(getInfo);
		
		http.start();

	}

	public void setup() {
		//获取传进来的intent
		final Intent temp = getIntent();
		// The launching Intent must carry extras, because getExtras is dereferenced directly to
		// read the "Title" string.
		Bundle bundle = temp.getExtras();
		String Title = bundle.getString("Title");
		
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The nickName extra and the stored NickName both come from the text field.
				if(isChanged){
					Intent intent = new Intent();
					// The putExtra below runs on the same Intent instance that is already passed
					// to setResult.
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("nickName", tv_companyTichen_item2.getText().toString());
					
					SharedPreferences.Editor edit = MySharedPreferences.getInstance(UserInfoActivity.this.getBaseContext()).getEditor();
					UserBeans.NickName = tv_companyTichen_item2.getText().toString();
					edit.putString("NickName", UserBeans.NickName);
					edit.commit();
					
					finish();
				}else{
					finish();
				}			
			}
		});
		
		//设置标题
		TextView TitleView = (TextView) findViewById(R.id.tv_titleBar_Text);
		TitleView.setText(Title);
						
		tv_companyTichen_item1 = (TextView) findViewById(R.id.tv_companyUserInfo_item1);
		tv_companyTichen_item4 = (TextView) findViewById(R.id.tv_companyUserInfo_item4);
		tv_companyTichen_item2 = (EditText) findViewById(R.id.tv_companyUserInfo_item2);
		tv_companyTichen_item3 = (EditText) findViewById(R.id.tv_companyUserInfo_item3);
		tv_companyTichen_item5 = (EditText) findViewById(R.id.tv_companyUserInfo_item5);
		tv_companyTichen_item6 = (EditText) findViewById(R.id.tv_companyUserInfo_item6);
		button_companyTichen_submit = (Button) findViewById(R.id.button_companyUserInfo_submit);

		listItem = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same save as the title back button, but here the preference is written before setResult;
		// super.onKeyDown is still called afterwards for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isChanged){
				SharedPreferences.Editor edit = MySharedPreferences.getInstance(UserInfoActivity.this.getBaseContext()).getEditor();
				UserBeans.NickName = tv_companyTichen_item2.getText().toString();
				edit.putString("NickName", UserBeans.NickName);
				edit.commit();
				
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				intent.putExtra("nickName", tv_companyTichen_item2.getText().toString());
				finish();
			}else{
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public void initListener() {
		
		//编辑完提交修改
		button_companyTichen_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ProcessingDialog.showWaitDialog(UserInfoActivity.this, "加载中");
				
				Thread edit = new Thread(EditInfo);
				edit.start();				
			}
		});
	}
	
	
	//定义A线程获取信息
	public Runnable getInfo = new Runnable() {
		
		@Override
		public void run() {
			Restful_PostFunction_UserInfo.Post(UserBeans.getUserId());				
			
			mHandler.sendEmptyMessage(DONE_HTTP);
		}
	};
	
	public Runnable EditInfo = new Runnable() {
		
		@Override
		public void run() {
			// Sends the text of item2, item3, item5 and item6 in that order; item4 is not sent.
			Restful_PostFunction_UserInfo_edit.Post(
					UserBeans.getUserId(), 
					tv_companyTichen_item2.getText().toString(),
					tv_companyTichen_item3.getText().toString(),
					tv_companyTichen_item5.getText().toString(),
					tv_companyTichen_item6.getText().toString());					
			mHandler.sendEmptyMessage(2);			
		}
	};
	//通过handler来更新ui
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DONE_HTTP:
				setInfo(listItem);
				ProcessingDialog.closeWaitDoalog();
				break;
			// Message 2 has no named constant; only EditInfo sends it.
			case 2:
				isChanged = true;				
				ProcessingDialog.closeWaitDoalog();
				AppMsg.makeText(UserInfoActivity.this, UserBeans.Message, AppMsg.STYLE_INFO).show();
				break;
			}
			
			super.handleMessage(msg);
		}		
	};	

	//将信息set出来
	public void setInfo(ArrayList<HashMap<String, Object>> Mitem){
	    	if(Mitem.size()>0){
	    		// The login name comes from the stored LoginName preference, not from the fetched
	    		// entry, and is set only when the list is non-empty.
	    		tv_companyTichen_item1.setText(MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("LoginName", ""));
	    		// Keys "1" to "5" of the first entry map in order to item2, item3, item4, item5
	    		// and item6; for example key "3" fills the read-only item4, and a missing key
	    		// leaves its field unchanged.
	    		if(Mitem.get(0).get("1")!=null){tv_companyTichen_item2.setText(Mitem.get(0).get("1").toString()); }
	    		if(Mitem.get(0).get("2")!=null){tv_companyTichen_item3.setText(Mitem.get(0).get("2").toString()); }
	    		if(Mitem.get(0).get("3")!=null){tv_companyTichen_item4.setText(Mitem.get(0).get("3").toString()); }
	    		if(Mitem.get(0).get("4")!=null){tv_companyTichen_item5.setText(Mitem.get(0).get("4").toString()); }
	    		if(Mitem.get(0).get("5")!=null){tv_companyTichen_item6.setText(Mitem.get(0).get("5").toString()); }
	    	}
	    }	
}
