/*
 * Lets the user pick a mailing address from the server's list and hands it back to the calling
 * screen. Each onStart reads the currently chosen address from the intent and starts a thread that
 * posts the user id to api/User/ObtainAddress. mhandler, on the main thread, parses the reply into
 * DataObject and refreshes mBaseAdatper, which marks the row matching the current address. Tapping
 * a row returns that address with RESULT_OK and closes the screen, while the edit icon opens the
 * address editor.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.returnResult.Result_Userfunction_Address;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserFunctionActivity;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.HttpStateError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class RecipitAddressActivity extends Activity {

	private ListView listview;
	private LayoutInflater inflater;
	/**
	 * The address the caller passed in; getView compares each row's text with it to decide whether
	 * the check image shows.
	 */
	private String extraAddress;
	private String Result;
	/**
	 * Starts as an empty list so the adapter reports zero rows before the first reply; replaced as
	 * a whole by the parsed Item list.
	 */
	private List<Result_Userfunction_Address>DataObject;
	private mBaseAdatper adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recipit_address);
		init();
	}
	@Override
	protected void onStart() {
		// Read in onStart instead of onCreate, so both the chosen address and the list are
		// refreshed each time the screen becomes visible again, such as after returning from the
		// editor.
		extraAddress=getIntent().getStringExtra("address");
		Log.e("extraAddress", ""+extraAddress);
		Thread thread=new Thread(runnable);
		thread.start();
		super.onStart();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Parsing and the list refresh happen only when handlerStringStateCode accepts the
				// raw reply.
				if(HttpStateError.handlerStringStateCode(getBaseContext(), Result)){
					ObjectMapper mapper=new ObjectMapper();
					TypeReference<ReturnResult<Result_Userfunction_Address>>reference=new TypeReference<ReturnResult<Result_Userfunction_Address>>() {};
					try {
						ReturnResult<Result_Userfunction_Address>p=mapper.readValue(Result, reference);
						// If ResultCode is not 1 or parsing throws, DataObject keeps its previous
						// contents, and the refresh below just redraws them.
						if(p.ResultCode==1){
							DataObject=p.Item;
						}
					} catch (JsonParseException e) {
					} catch (JsonMappingException e) {
					} catch (IOException e) {
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	private void init(){
		titlebar();
		inflater=LayoutInflater.from(getBaseContext());
		listview=(ListView) findViewById(R.id.listView1);
		DataObject=new ArrayList<>();
		adapter=new mBaseAdatper();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// Returns the chosen address under the same "address" key this screen reads in
				// onStart.
				intent.putExtra("address", DataObject.get(position).AddressContext);
				RecipitAddressActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private Runnable runnable=new Runnable() {

		@Override
		public void run() {
			Result=HttpHelper.appandHttpUrl("api/User/ObtainAddress").PostInfo(HttpSender.UserId()).HttpRequest();
			mhandler.sendEmptyMessage(1);
		}
	};
	private void titlebar() {
		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("选择邮寄地址");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecipitAddressActivity.this.finish();
			}
		});
		ImageView edit=(ImageView) findViewById(R.id.imageView1);
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getBaseContext(),UserFunctionActivity.class);
				// Opens the editor with request code 1; the list picks up edits on return because
				// onStart runs again and refetches it.
				intent.putExtra("pseducode", 1004);
				intent.putExtra("Title", "邮寄地址");
				startActivityForResult(intent, 1);
			}
		});
	}
	private class mBaseAdatper extends BaseAdapter{
		@Override
		public int getCount() {
			return DataObject.size();
		}
		@Override
		public Object getItem(int position) {
			return DataObject.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on each call, but for a recycled row it is replaced by the
			// one stored in the view's tag.
			ViewHover hover=new ViewHover();
			if(convertView==null){
				convertView=inflater.inflate(R.layout.view_recipit_addresslist, null);
				hover.address=(TextView) convertView.findViewById(R.id.textView1);
				hover.img=(ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(hover);
			}else{
				hover=(ViewHover) convertView.getTag();
			}
			hover.address.setText(DataObject.get(position).AddressContext);
			Log.e("address", DataObject.get(position).AddressContext);
			Log.e("extraAddress", extraAddress);
			// Exact string match: only a row whose text equals the passed-in address shows the
			// check image; visibility is set in both branches because a recycled row keeps its
			// previous state.
			if(extraAddress.equals(DataObject.get(position).AddressContext)){
				hover.img.setVisibility(View.VISIBLE);
			}else{
				hover.img.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	public class ViewHover{
		TextView address;
		ImageView img;
	}
}
