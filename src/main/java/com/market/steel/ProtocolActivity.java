/*
 * Shows the registration agreement screen: it hides the system title, sets the custom title text
 * and makes the back icon close the activity. setProtoco only looks up the agreement TextView, so
 * the text shown is whatever the layout provides.
 */
package com.market.steel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;

public class ProtocolActivity extends Activity {
	private TextView tv_protoco;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protoco);
		titleBar_define("注册协议");
		setProtoco();

	}

	/**
	 * Sets the title bar text and makes its back icon close this screen.
	 */
	public void titleBar_define(String title_name) {
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void setProtoco() {
		tv_protoco = (TextView) findViewById(R.id.tv_protoco);

	}

}
