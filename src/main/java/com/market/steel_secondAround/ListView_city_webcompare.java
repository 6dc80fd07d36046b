/*
 * Sets up a city screen with a title bar and a back button that finishes the activity, then looks
 * up the city list view in init.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.steel.R;

public class ListView_city_webcompare extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; the platform refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_webcompare_city);

		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("城市");

		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Relies on setContentView having run, since findViewById searches the inflated layout and
	 * returns null otherwise.
	 */
	public void  init()
	{
	  ListView view=(ListView)findViewById(R.id.listView_webcompare_city);
	  
	  String[] CITY=new String[] {""};
	  ArrayAdapter adapter=new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,CITY);
	 
	}
	
}
