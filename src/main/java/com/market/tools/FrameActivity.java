/*
 * Base activity that fixes the setup order for every subclass: onCreate calls five abstract hooks
 * in turn, and the title bar helpers set a title text and a back button that closes the screen.
 * One variant of the helper broadcasts an intent before closing. The hardware back key also
 * finishes the activity.
 */
package com.market.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.steel.R;

// 框架性基Activity
public abstract class FrameActivity extends Activity {

	FrameInterface myInitInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hooks run in this fixed order on each creation, so a hook may rely on what earlier ones
		// set up; the layout holding the title bar views must be set before titleBar_define is
		// called.
		init();
		autoRun();
		buttons();
		titleBar();
		mainBody();
	}

	// 标题界面名称显示
	public void titleBar_define(String title_name) {
		// findViewById returns null if the current layout lacks this id, and setText would then
		// throw, so the layout must already be set.
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);

		// 返回键单击设置
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameActivity.this.finish();
			}
		});
	}

	public void titleBar_defineWithBroadcast(String title_name) {
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);

		// 返回键单击设置
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An intent carrying only the action "com.home" goes to every receiver registered
				// for that action before this screen closes.
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.home");
				sendBroadcast(broadcastIntent);
				FrameActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here, and the event still goes to the superclass, whose
		// result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public abstract void init();

	public abstract void autoRun();

	public abstract void buttons();

	public abstract void titleBar();

	public abstract void mainBody();
}
