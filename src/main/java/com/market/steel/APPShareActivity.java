/*
 * Shows a share screen with the installed app version, and its share button opens the system
 * chooser with a plain-text message. onCreate hides the window title, sets the layout, wires the
 * title bar buttons, then fills the version label.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.checkupdata.UpdataManage;

public class APPShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect when called before setContentView, so this order
		// must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appshare);
		titleBar_define("App分享");
		init();
	}

	private void init() {
		// UpdataManage supplies the version string that is shown in textView2.
		UpdataManage updm = new UpdataManage(getBaseContext());
		TextView tv_visonName = (TextView) findViewById(R.id.textView2);
		tv_visonName.setText(updm.getVersion(getBaseContext()));
	}

	public void titleBar_define(String title_name) {
		TextView titleName = (TextView) findViewById(R.id.tv_Text);
		titleName.setText(title_name);

		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ButtonIcon imageView_share = (ButtonIcon) findViewById(R.id.imageView_share);
		imageView_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				// With FLAG_ACTIVITY_NEW_TASK the chosen sharing app starts in its own task rather
				// than on top of this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				// The text is the app name plus " APP", then a line with the Android download link
				// and a line with the iOS store link.
				intent.putExtra(
						Intent.EXTRA_TEXT,
						getString(R.string.app_name)
								+ " APP"
								+ "\n"
								+ "Android 下载地址 :  http://download.example/app/download/app.apk\n"
								+ "IOS 下载地址 : https://itunes.apple.com/cn/app/example-app/id000000000?mt=8");
				// createChooser makes the user pick the target app each time, with the app name as
				// the chooser title.
				startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
			}
		});
	}
}
