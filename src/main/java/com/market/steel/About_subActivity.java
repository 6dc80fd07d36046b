/*
 * Shows a static statement page whose title bar reads "特别声明" and whose back button closes it.
 */
package com.market.steel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;

public class About_subActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_sub);
		titleBar_define("特别声明");
	}

	public void titleBar_define(String title_name) {
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);

		// The back button only calls finish(), so the user returns to whichever screen started
		// this one.
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
