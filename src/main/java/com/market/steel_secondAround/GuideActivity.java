/*
 * Builds the tutorial menu: a title bar with a back button that closes the screen, then ten rows
 * appended to linearLayout_guide in call order. Each row comes from MyExpandableLayout, which
 * inflates a header with an icon, a title and a right arrow and wraps it in its own LinearLayout.
 * Clicking a row starts GuideActivity00 with an integer "value" extra; each row passes a different
 * number, and the numbers do not follow row order.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.steel.R;

public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
				
		TextView tv=(TextView)findViewById(R.id.tv_titleBar_Text);
		tv.setText("新手指引");
		
		ButtonIcon imageView_title_back=(ButtonIcon)findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				finish();	
			}
		});
		
		// Rows are added to this container one after another, so screen order is the order of the
		// calls below.
		LinearLayout main=(LinearLayout)findViewById(R.id.linearLayout_guide);
		// The "value" extras run 0, 9, 8, 7, 1, 5, 6, 2, 3, 4 down the list, so moving a row must
		// keep its number with it rather than renumbering by position.
		MyExpandableLayout(R.drawable.img_guide00,main,"注册会员教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 0);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide01,main,"现货条件检索教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 9);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide02,main,"下单前完善购买信息教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 8);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide03,main,"下单教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 7);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide04,main,"查询订单流程教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 1);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide05,main,"查询加工单教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 5);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide06,main,"查询已打印提单教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 6);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide07,main,"发票申请审核教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 2);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide08,main,"变更服务人员教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 3);
				startActivity(intent);
			}
		});
		MyExpandableLayout(R.drawable.img_guide09,main,"个人往来申请提现教程",new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent=new Intent(GuideActivity.this,GuideActivity00.class);
				intent.putExtra("value", 4);
				startActivity(intent);
			}
		});
	}
	
	
    /**
     * Each call adds one new row to mian; calling it twice with the same arguments gives two
     * identical rows.
     */
    public void MyExpandableLayout(int ImageId,LinearLayout mian,String Name,View.OnClickListener click)
	{
		LinearLayout list = new LinearLayout(this);
		// Both dimensions fill the wrapper, so the header takes the whole row; these params apply
		// to the header, not to the wrapper itself.
		LinearLayout.LayoutParams listparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		listparams.setMargins(0, 0, 0, 10); //列表之间间隔开边框

		//标题
		View viewHeader = View.inflate(this, R.layout.view_header, null);
		viewHeader.setTag(3);
		TextView head_text = (TextView) viewHeader.findViewById(R.id.header_text);
		ImageView imgIcon=(ImageView)viewHeader.findViewById(R.id.imageView1);
		imgIcon.setImageResource(ImageId);
		ImageView img=(ImageView)viewHeader.findViewById(R.id.imageView2);
		img.setImageResource(R.drawable.img_user_toright_arrow);
		head_text.setText(Name);
		list.addView(viewHeader, listparams);
		mian.addView(list);
		// The listener goes on the wrapper rather than on viewHeader; each caller's listener
		// starts GuideActivity00 with its own extra.
		list.setOnClickListener(click);
	}

}
