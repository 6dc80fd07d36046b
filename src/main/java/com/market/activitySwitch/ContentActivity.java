/*
 * Shows one news item from four string extras of the Intent that opened it. init copies the extras
 * into fields, and titleBar and mainBody then put those fields on screen, so init has to run
 * before either of them; autoRun and buttons have nothing to do here.
 */
package com.market.activitySwitch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.market.steel.R;
import com.market.tools.FrameActivity;
import com.squareup.picasso.Picasso;

/**
 * Detail page of a news item: the title bar shows "TitleName", then the subtitle, the picture at
 * "DesImgUrl" and the text of "Describtion".
 */
public class ContentActivity extends FrameActivity {

	private String TitleName;
	private String SubTitle;
	private String Describtion;
	private String DesImgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_content);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// A missing extra gives null here; setText(null) then shows an empty view, and a null
		// picture link is skipped by the check in mainBody.
		TitleName = intent.getStringExtra("TitleName");
		SubTitle = intent.getStringExtra("SubTitle");
		Describtion = intent.getStringExtra("Describtion");
		DesImgUrl = intent.getStringExtra("DesImgUrl");
	}

	@Override
	public void autoRun() {
	}

	@Override
	public void buttons() {
	}

	@Override
	public void titleBar() {
		titleBar_define(TitleName);
	}

	@Override
	public void mainBody() {
		TextView subtitle = (TextView) findViewById(R.id.tv_content_subtitle);
		subtitle.setText(SubTitle);
		TextView content = (TextView) findViewById(R.id.content_text);
		content.setText(Describtion);
		ImageView img = (ImageView) findViewById(R.id.img_content_imageview);
		// 有图片链接时才加载（Picasso 不接受空链接）
		if (DesImgUrl != null && !DesImgUrl.equals("")) {
			Picasso.with(this).load(DesImgUrl).into(img);
		}
	}
}
