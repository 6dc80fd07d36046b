/*
 * Lists the user's saved interests and lets them open, remove or act on each one. onStart shows a
 * wait dialog and starts a background thread that posts the user id to the interest-list endpoint.
 * The reply is stored in the shared result field and handled as message 1 on the main thread,
 * which rebuilds listitem as maps keyed by name and by the digits 1 to 6 and toggles the
 * empty-state view. A row's delete button sends a cancel request and then message 2, and a
 * successful cancel starts a fresh list load.
 */
package com.market.steel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.market.clientCondition.ClientInfo;
import com.market.dialog.ProcessingDialog;
import com.market.returnResult.ReturnResult;
import com.market.steel_secondAround.DomainPriceMain;
import com.market.tools.FrameActivity;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class MyfocusActivity extends FrameActivity 
{
	private LinearLayout mainframe;
	private LayoutInflater myinflater;
	private String result;
	private String InterestId;
	public static View EmptyItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect if it is called before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_myfocus);	
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStart() {
		// Runs on every start, including returns from screens this activity opened, so the list
		// reloads each time; message 1 closes this dialog.
		ProcessingDialog.showWaitDialog(MyfocusActivity.this, "加载中");
		Thread thread=new Thread(runnable);
		thread.start();
		super.onStart();
	}
	@Override
	public void init() {
		mainframe=(LinearLayout)findViewById(R.id.linearview_myfocus);
		ImageView addtion=(ImageView)findViewById(R.id.imageView_title_addition);
		addtion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opened with startActivity, not for a result, so the reload on return comes from
				// onStart.
				Intent intent=new Intent(MyfocusActivity.this,MyfocusActivity_children.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void titleBar() {
		titleBar_define("我的关注");
		
	}

	@Override
	public void buttons() 
	{
	}

	@Override
	public void mainBody() {
		// Needs mainframe already found by init, because the list is built in code and added to
		// it.
		ListView listview=new ListView(this);		
		listview.setDividerHeight(10);	
		listview.setAdapter(adapter);
		mainframe.addView(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MyfocusActivity.this,ClasssificationActivity.class);
				// Each value is concatenated onto an empty string, so a missing key or a null
				// value arrives as the text "null" rather than null. Keys "2", "5", "1" and "6"
				// hold material, size, category and origin name as filled in by message 1.
				intent.putExtra("location", ""+listitem.get(position).get("location"));
				intent.putExtra("location_id", ""+listitem.get(position).get("location_id"));
				intent.putExtra("material", ""+listitem.get(position).get("2"));
				intent.putExtra("size", ""+listitem.get(position).get("5"));
				intent.putExtra("category", ""+listitem.get(position).get("1"));
				intent.putExtra("orginname", ""+listitem.get(position).get("6"));
				startActivity(intent);
				// Item taps set condition to true, while the empty-state button sets it to false.
				UserBeans.IsActivity=true;
				UserBeans.condition=true;
			}
			
		});
		
	}
	
	@Override
	public void autoRun() {

		SetupNotLogInItem();
		
	}
	
	

//	设置空状态界面
	public void SetupNotLogInItem()
    {
    	// EmptyItem is static and is created here; message 1 shows it when the rebuilt list is
    	// empty and hides it otherwise.
    	EmptyItem=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_shoppingcar_emptycar, null);
    	TextView itemText=(TextView)EmptyItem.findViewById(R.id.textView_item1);
    	itemText.setText("没有任何关注");
    	mainframe.addView(EmptyItem);
    	LinearLayout btn_gotoshoping=(LinearLayout)EmptyItem.findViewById(R.id.btn_gotoshoping);
    	TextView btn_name=(TextView)EmptyItem.findViewById(R.id.btn_name);
    	btn_name.setText("去逛逛");
    	btn_name.setTextColor(getResources().getColor(R.color.TextColor));
    	btn_gotoshoping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyfocusActivity.this,ClasssificationActivity.class);
				startActivity(intent);
				UserBeans.IsActivity=true;
				UserBeans.condition=false;
			}
		});
    }

	/**
	 * Created as a field of the activity on the main thread, so its messages run on the main
	 * looper and can touch views. Message 1 handles the list load and message 2 the delete.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
		switch (msg.what) 
		{
		case 1:
			// An empty result shows the server-error toast. "500" shows the busy toast but, with
			// no else, is still passed to the parser, and a parse failure leaves the list
			// unchanged.
			if(!result.equals("")) 
			{
				if(result.equals("500"))
				{
					Toast.makeText(MyfocusActivity.this, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
				}
					Log.i("", "result!= ''");
					ObjectMapper objectMapper = new ObjectMapper();
					try 
					{

						ReturnResult<result_info> myfocus =objectMapper.readValue(result, new TypeReference<ReturnResult<result_info>>() {});
						
							if(myfocus.ResultCode==1) 
							{
								Log.i("", "ResultCode OK");								
								// removeAll with the list itself empties it, so the rows are
								// replaced rather than appended to.
								listitem.removeAll(listitem);								
								adapter.notifyDataSetChanged();

								List<result_info> myfocu = myfocus.Item;
								for (result_info index :myfocu )
								{
									// Digit keys are 1 category, 2 material, 3 max price, 4 min
									// price, 5 size and 6 origin name; getView shows them in item1
									// to item6 in that order.
									HashMap<String, Object> map=new HashMap<String, Object>();
									map.put("id", index.InterestId);
									map.put("location", index.CityName);
									map.put("location_id", index.CityId);
									map.put("key", index.InterestKey);
									map.put("1", index.CategoryName);
									map.put("2", index.MaterialName);
									map.put("3", index.MaxPrice);
									map.put("4", index.MinPrice);
									map.put("5", index.SizeName);
									map.put("6", index.OrginName);
									listitem.add(map);
									adapter.notifyDataSetChanged();

								} 
								// Reached only when ResultCode is 1; otherwise the empty view
								// keeps its previous visibility.
								if(listitem.size()>0)
								{
									EmptyItem.setVisibility(View.GONE);
								}
								else
								{
									EmptyItem.setVisibility(View.VISIBLE);
								}
							}							

						} 
					catch (JsonParseException e)
						{

						} 
					catch (JsonMappingException e) 
						{

						} 
					catch (IOException e) 
						{

						}
			}
			else 
			{
				Toast.makeText(MyfocusActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}	
			// Every path through case 1, caught parse errors included, closes the dialog here.
			ProcessingDialog.closeWaitDoalog();
			break;
		case 2:

			// Here result holds the reply to the cancel request sent by deleRunnable.
			if (!result.equals("")) 
			{					
				adapter.notifyDataSetChanged();
				if(result.equals("500"))
				{
					ProcessingDialog.closeWaitDoalog();
					Toast.makeText(MyfocusActivity.this, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// A successful delete reloads the list, and that reload's case 1 closes the
					// dialog opened by btn1. An empty or busy result closes it here.
					Thread thread = new Thread(runnable);
					thread.start();
				}
			}
			else
			{
				ProcessingDialog.closeWaitDoalog();
			}

			break;
		}
		}
	};

	
	/**
	 * Cleared and refilled in place by message 1, so the adapter below keeps reading the same list
	 * object.
	 */
	ArrayList<HashMap<String, Object>> listitem=new ArrayList<HashMap<String,Object>>();
	BaseAdapter adapter = new BaseAdapter() 
	{

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) 
		{
			// A new holder is made on each call but kept only when a row is inflated; a recycled
			// row brings back its own holder from the tag.
			viewHover holder = new viewHover();


			if (convertView == null) 
			{

				myinflater = LayoutInflater.from(parent.getContext());
				convertView = myinflater.inflate(R.layout.listitem_mylike, null);

				holder.location=(TextView)convertView.findViewById(R.id.item_location);
				holder.locationBg=(LinearLayout)convertView.findViewById(R.id.linearlayout_locationBg);

				holder.item1=(TextView)convertView.findViewById(R.id.item1);
				holder.item2=(TextView)convertView.findViewById(R.id.item2);
				holder.item3=(TextView)convertView.findViewById(R.id.item3);
				holder.item4=(TextView)convertView.findViewById(R.id.item4);
				holder.item5=(TextView)convertView.findViewById(R.id.item5);
				holder.item6=(TextView)convertView.findViewById(R.id.item6);
				
				holder.btn1=(LinearLayout)convertView.findViewById(R.id.btn1);
				holder.btn2=(LinearLayout)convertView.findViewById(R.id.btn2);
				holder.btn3=(LinearLayout)convertView.findViewById(R.id.btn3);

				convertView.setTag(holder);
			} else 
			{
				holder = (viewHover) convertView.getTag();
			}
			
			
			// Rows are recycled, so backgrounds, texts and listeners are all reset on every bind,
			// and each listener captures this position.
			holder.btn1.setBackgroundResource(R.drawable.bt_white);
			holder.btn2.setBackgroundResource(R.drawable.bt_white);
			holder.btn3.setBackgroundResource(R.drawable.bt_white);
			holder.location.setText(listitem.get(position).get("location").toString());
			holder.item1.setText(listitem.get(position).get("1").toString());
			holder.item2.setText(listitem.get(position).get("2").toString());
			holder.item3.setText(listitem.get(position).get("3").toString());
			holder.item4.setText(listitem.get(position).get("4").toString());
			holder.item5.setText(listitem.get(position).get("5").toString());
			holder.item6.setText(listitem.get(position).get("6").toString());
			
			
			
			holder.btn1.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) 
				{
					// The id reaches deleRunnable's thread through the InterestId field. The
					// thread starts before the dialog is shown, but message 2 cannot run until
					// this click handler returns on the main thread, so the dialog is open before
					// case 2 closes it.
					InterestId=listitem.get(position).get("id").toString();
					Thread thread = new Thread(deleRunnable);
					thread.start();
					ProcessingDialog.showWaitDialog(MyfocusActivity.this, "加载中");
				}
			});
			
			holder.btn2.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_DIAL only opens the dialer with the number filled in, and the user
					// still places the call.
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:4000000000"));
					startActivity(intent);
				}
			});	
			
			holder.btn3.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MyfocusActivity.this, FindingActivity.class);
					// NickName comes from shared preferences and is empty when it is not stored.
					intent.putExtra("request", "请帮我找 ："+listitem.get(position).get("key").toString()+", 联系人： "+MySharedPreferences.getInstance( getBaseContext()).GetSpObject().getString("NickName", ""));
					startActivity(intent);
				}
			});

			holder.locationBg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(MyfocusActivity.this, DomainPriceMain.class);
					// Passes the row's CityName, stored under "location", as "current".
					String current =listitem.get(position).get("location").toString();
					intent.putExtra("current", current);
					startActivity(intent);
				}
			});

			return convertView;
		}

		@Override
	
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return listitem.get(position);
		}

		@Override
		public int getCount() {
			return listitem.size();
		}
	};

	class viewHover 
	{
		public TextView location;
		public TextView item1;
		public TextView item2;
		public TextView item3;
		public TextView item4;
		public TextView item5;
		public TextView item6;
		public LinearLayout btn1;
		public LinearLayout btn2;
		public LinearLayout btn3;
		public LinearLayout locationBg;
	}
	
	

	/**
	 * Loads the list by posting the user id, storing the reply in result and sending message 1.
	 * result is shared with deleRunnable, so the handler reads whichever reply was written last.
	 */
	Runnable runnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			result = HttpHelper.appandHttpUrl("api/SpotGood/SpotGuanzLst").PostInfo(HttpSender.UserId()).HttpRequest();
			handler.sendEmptyMessage(1);
		}
	};
	
	Runnable deleRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
				// Wraps the selected InterestId in a ClientInfo condition, posts it to the cancel
				// endpoint and sends message 2 with the reply in result.
				ClientInfo<client_InterestId> object =new ClientInfo<client_InterestId>();
				client_InterestId Condition = new client_InterestId();
				Condition.InterestId=InterestId;
				object.Condition=Condition;
				result = HttpHelper.appandHttpUrl("api/SpotGood/CancelGuanz").PostInfo(object).HttpRequest();
				handler.sendEmptyMessage(2);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A result for request code 1 with RESULT_OK reloads the list without showing the wait
		// dialog.
		if(requestCode==1)
		{
			if(resultCode==RESULT_OK)
			{
				Thread thread = new Thread(runnable);
				thread.start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
