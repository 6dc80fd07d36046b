/*
 * Shows a banner's web page: init splits the Intent's "webUrl" extra into a title for the title
 * bar and an address, and mainBody loads that address into the WebView that init finds.
 */
package com.market.activitySwitch;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.market.steel.R;
import com.market.tools.FrameActivity;

/**
 * Web page of a home banner. The extra "webUrl" holds "SubTitle;WebUrl": the part before the first
 * ";" is the title, the rest is the address loaded in the page.
 */
public class WebActivity extends FrameActivity {

	private String SubTitle;
	private String WebUrl;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		// 标题与链接以第一个分号分开
		String webUrl = getIntent().getStringExtra("webUrl");
		// Only the first ";" splits, so "T;a;b" gives the title "T" and the address "a;b". The
		// extra must be present and hold a ";", as the two substring calls rely on it.
		int index = webUrl.indexOf(";");
		SubTitle = webUrl.substring(0, index);
		WebUrl = webUrl.substring(index + 1);
		webView = (WebView) findViewById(R.id.webView1);
	}

	@Override
	public void autoRun() {
	}

	@Override
	public void buttons() {
	}

	@Override
	public void titleBar() {
		titleBar_define(SubTitle);
	}

	@Override
	public void mainBody() {
		// Links the page opens stay in this WebView instead of going to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(WebUrl);
	}
}
