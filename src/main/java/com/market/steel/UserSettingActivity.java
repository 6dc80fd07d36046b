/*
 * Settings screen with a share entry, an about entry and a sign-off button. Share builds a
 * plain-text send intent and lets the user pick the target app. Sign-off is shown only when the
 * stored "LogInState" flag is true. Pressing it hands RESULT_OK back to whoever started this
 * activity and closes the screen, so that caller carries out the sign-out. titleBar_define looks
 * up views in the inflated layout, so it must run after setContentView.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.LayoutRipple;
import com.market.tools.MySharedPreferences;

public class UserSettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_setting);
		// Has to follow setContentView, because titleBar_define finds its views in that layout.
		titleBar_define("更多");
		// 点击分享的控件，弹窗，分享模式的选择
		LayoutRipple share = (LayoutRipple) findViewById(R.id.Item1);
		share.setRippleSpeed(60);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 自定义分享内容
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_name)+" APP"+"\n"+"Android 下载地址 :  "+"http://www.shop.example/app/download/app.apk"+"\n"+"IOS 下载地址 : https://itunes.apple.com/cn/app/example-app/id000000000?mt=8");
				// The chooser makes the user pick a target app every time, even if one is set as
				// default.
				startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
			}
		});
		// 关于
		LayoutRipple About = (LayoutRipple) findViewById(R.id.Item2);
		About.setRippleSpeed(60);
		About.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseContext(), AboutActivity.class);
				startActivity(intent);
			}
		});

		// 退出登陆
		ButtonRectangle signOff = (ButtonRectangle) findViewById(R.id.signOff);
		// The default is false, so the button also stays hidden when the flag was never saved.
		if (!MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getBoolean("LogInState", false)) {
			signOff.setVisibility(View.GONE);
		}
		signOff.setBackgroundColor(Color.parseColor("#2c67a9"));
		signOff.setRippleSpeed(120f);
		signOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The empty intent carries no data; RESULT_OK alone tells the caller that sign-off
				// was chosen.
				UserSettingActivity.this.setResult(RESULT_OK, intent);
				UserSettingActivity.this.finish();
			}
		});
	}

	public void titleBar_define(String title_name) {
		// 设定title
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText(title_name);
		// 返回
		ButtonIcon imageView_title_back = (ButtonIcon) this.findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The back button sets no result, so the caller gets the default RESULT_CANCELED.
				UserSettingActivity.this.finish();
			}
		});
	}
}
