/*
 * Shows and edits the company profile. onCreate shows a wait dialog and starts startRunnabel,
 * which posts a company-info request for the current user and then signals mHandler with
 * DoneThread, so setInfo can fill the two editable fields from the static listitem. The submit
 * button starts EditInfo, which posts the text of those two fields and signals DoneUpdata, after
 * which UserBeans.Message is shown. Both runnables touch views only through mHandler, except that
 * EditInfo reads the EditText text.
 */
package com.market.userfunction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.dialog.ProcessingDialog;
import com.market.restful.Restful_PostFunction_CompanyInfo;
import com.market.restful.Restful_PostFunction_CompanyInfo_edit;
import com.market.steel.R;
import com.market.steel.UserBeans;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 企业简介
 */
public class CompanyInfoActivity extends Activity{
	/*
	 * 变量声明
	 */
	public EditText tv_companyInfo_item2,tv_companyInfo_item5;
	public TextView tv_companyInfo_item6;
	public LinearLayout linearlayout_companyinfo_contactor;//联系本公司
	public Button button_companyInfo_submit;
	
	public final String TAG = "CompanyInfoActivity";
	
	/**
	 * Message codes sent from the two runnables to mHandler; each case closes the wait dialog that
	 * was opened before its thread started.
	 */
	public final int DoneThread = 1;//子线程执行完毕
	public final int DoneUpdata = 2;//修改结束
	
	/**
	 * Static, so it is shared across instances; init replaces it with an empty list before the
	 * first load starts.
	 */
	public static ArrayList<HashMap<String, Object>> listitem;// listview Item选项组	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_info);
		
		init();
		
		ProcessingDialog.showWaitDialog(this, "加载中");
		
		Thread thread = new Thread(startRunnabel);
		thread.start();
	}

	/*
	 * 初始化资源
	 */
	public void init(){
		//获取传进来的intent
		final Intent temp = getIntent();
		// The title bar shows the caller's "Title" extra.
		String Title = temp.getStringExtra("Title");
		
		listitem= new ArrayList<HashMap<String,Object>>();

		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText(Title);
		
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		
		linearlayout_companyinfo_contactor = (LinearLayout) findViewById(R.id.linearlayout_companyinfo_contactor);
		
		tv_companyInfo_item2 = (EditText) findViewById(R.id.tv_companyInfo_item2);
		tv_companyInfo_item5 = (EditText) findViewById(R.id.tv_companyInfo_item5);
		button_companyInfo_submit = (Button) findViewById(R.id.button_companyInfo_submit);
		
		
		button_companyInfo_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each click opens a wait dialog and starts a new thread; the DoneUpdata case
				// closes the dialog.
				ProcessingDialog.showWaitDialog(CompanyInfoActivity.this, "加载中");
				Thread thread = new Thread(EditInfo);
				
				thread.start();												
			}
		});	
	}
	
	/*
	 * 定义A线程获取信息
	 */
	public Runnable startRunnabel = new Runnable() {
		
		@Override
		public void run() {
			Restful_PostFunction_CompanyInfo.Post(
					UserBeans.getUserId());
			
			mHandler.sendEmptyMessage(DoneThread);
		}
	};
	
	public Runnable EditInfo = new Runnable() {
		
		@Override
		public void run() {
			// The field text is read here, on the worker thread, at the moment the thread runs.
			Restful_PostFunction_CompanyInfo_edit.Post(
					UserBeans.getUserId(), 
					tv_companyInfo_item2.getText().toString(),
					tv_companyInfo_item5.getText().toString());
			
			mHandler.sendEmptyMessage(DoneUpdata);
		}
	};
	
	/*
	 * 通过handler来更新ui
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DoneThread:
				// The fields are filled before the dialog closes, so the user first sees the
				// loaded values.
				setInfo(listitem);
				ProcessingDialog.closeWaitDoalog();
				break;
			case DoneUpdata:
				ProcessingDialog.closeWaitDoalog();				
				AppMsg.makeText(CompanyInfoActivity.this,UserBeans.Message , AppMsg.STYLE_INFO).show();
				break;
			}
			
			super.handleMessage(msg);
		}		
	};
	
	//将信息set出来
        public void setInfo(ArrayList<HashMap<String, Object>> Mitem){
        	// Only the first entry is read: key "2" fills tv_companyInfo_item2 and key "5" fills
        	// tv_companyInfo_item5; an empty list or a missing key leaves that field as it was.
        	if(Mitem.size()>0){
	    		if(Mitem.get(0).get("2")!=null){tv_companyInfo_item2.setText(Mitem.get(0).get("2").toString()); }
	    		if(Mitem.get(0).get("5")!=null){tv_companyInfo_item5.setText(Mitem.get(0).get("5").toString()); }
        	}	   
        }	
}
