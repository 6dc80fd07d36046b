/*
 * Shows the about screen with the installed app version and two ripple rows. The first row opens
 * About_subActivity and the second opens GuideActivity. The title bar back button closes the
 * screen.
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
import com.gc.materialdesign.views.LayoutRipple;
import com.market.checkupdata.UpdataManage;
import com.market.steel_secondAround.GuideActivity;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as in the other screens, or the title feature cannot be
		// removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		titleBar_define("关于");
		init();
	}

	private void init() {
		UpdataManage updm = new UpdataManage(getBaseContext());
		TextView tv_visonName = (TextView) findViewById(R.id.textView2);
		tv_visonName.setText(updm.getVersion(getBaseContext()));
		LayoutRipple About = (LayoutRipple) findViewById(R.id.Item1);
		// The same ripple speed of 60 is set on both rows so they animate alike.
		About.setRippleSpeed(60);
		About.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The about row opens the statement screen; that screen sets its own title.
				Intent intent = new Intent(getBaseContext(), About_subActivity.class);
				startActivity(intent);
			}
		});

		// The help row reuses GuideActivity from the second-round package as its help content.
		LayoutRipple Helping = (LayoutRipple) findViewById(R.id.Item2);
		Helping.setRippleSpeed(60);
		Helping.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), GuideActivity.class);
				startActivity(intent);
			}
		});
	}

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
}
