/*
 * Lists the companies returned by api/PurchaseInvoice/GetTaxpayerCompanyList under the title for
 * invoices still to be applied for, and opens Receipt00 for the one tapped. onCreate copies the
 * saved user id into the shared UserBeans field and sets up the list. Every onStart registers the
 * activity with MyActivityManager and starts a thread that posts the user id to the server.
 * mhandler, on the main thread, parses the reply into listData and refreshes myBaseAdapter.
 */
package com.market.steel_secondAround;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gc.materialdesign.views.ButtonIcon;
import com.market.returnResult.ReturnResult;
import com.market.steel.R;
import com.market.steel.UserBeans;
import com.market.tools.HttpHelper;
import com.market.tools.HttpSender;
import com.market.tools.HttpStateError;
import com.market.tools.MyActivityManager;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class RecipitListActivity extends Activity{

	private ListView listview;
	public LayoutInflater mInflater;
	private List<returnData>listData;
	private myBaseAdapter adapter;
	private String Result;
	/**
	 * Message code that runnable sends once the request has finished; mhandler acts on no other
	 * code.
	 */
	private final int DoneThread=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recipit_list);
		// Loads the stored UserId, or an empty string if none was saved, into the static
		// UserBeans.UserId before anything else, so later screens that read UserBeans, such as
		// Receipt03's request, see this user.
		UserBeans.UserId=MySharedPreferences.getInstance(getBaseContext()).GetSpObject().getString("UserId", "");
		init();
	}
	private void titleBar(){
		TextView tv = (TextView) findViewById(R.id.tv_titleBar_Text);
		tv.setText("待申请发票");
		// 设置返回键单击事件
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecipitListActivity.this.finish();
			}
		});
	}
	private void init(){
		titleBar();
		mInflater=LayoutInflater.from(getBaseContext());
		listview=(ListView) findViewById(R.id.listView1);
		// Empty until the first reply arrives, so getCount returns 0 and the list starts blank.
		listData=new ArrayList<returnData>();
		adapter=new myBaseAdapter();
		listview.setAdapter(adapter);
	}
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			Result=HttpHelper.appandHttpUrl("api/PurchaseInvoice/GetTaxpayerCompanyList").PostInfo(HttpSender.UserId()).HttpRequest();
			mhandler.sendEmptyMessage(DoneThread);
		}
	};
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DoneThread:
				// Parsing and the refresh happen only when handlerStringStateCode accepts the raw
				// reply.
				if(HttpStateError.handlerStringStateCode(getBaseContext(), Result)){
					ObjectMapper mapper=new ObjectMapper();
					TypeReference<ReturnResult<returnData>>reference=new TypeReference<ReturnResult<returnData>>() {
					};
					try {
						ReturnResult<returnData>p=mapper.readValue(Result, reference);
						// If ResultCode is not 1 or parsing throws, listData keeps its previous
						// contents and the refresh redraws those.
						if(p.ResultCode==1){
							listData=p.Item;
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
	//创建ViewHolder
	public class ViewHolder{
		TextView CompanyName;
		TextView TotalPieceWeight;
		TextView InvoicingWeight;
		TextView InvoicingMoney;
		TextView Remark;
		ImageView img_state;
		ImageButton imageButton1;
	}
	@Override
	protected void onStart() {
		MyActivityManager.getInstance().addActivity(this);
		// Runs on every onStart, so coming back from Receipt00 fetches the company list again.
		Thread thread=new Thread(runnable);
		thread.start();
		super.onStart();
	}
	private class myBaseAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new holder is made on each call but, for a recycled row, replaced by the one kept
			// in the view's tag.
			ViewHolder holder=new ViewHolder();
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.view_recipit_listitem, null);
				holder.CompanyName=(TextView) convertView.findViewById(R.id.item1);
				holder.TotalPieceWeight=(TextView) convertView.findViewById(R.id.item2);
				holder.InvoicingWeight=(TextView) convertView.findViewById(R.id.item3);
				holder.InvoicingMoney=(TextView) convertView.findViewById(R.id.item4);
				holder.Remark=(TextView) convertView.findViewById(R.id.item5);
				holder.imageButton1=(ImageButton) convertView.findViewById(R.id.imageButton1);
				holder.img_state=(ImageView) convertView.findViewById(R.id.img_state);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Plays a 1000 ms landing animation on the state image each time a row is bound,
			// including when scrolling reuses it.
			YoYo.with(Techniques.Landing).duration(1000).playOn(holder.img_state);
			holder.CompanyName.setText(listData.get(position).CompanyName);
			holder.TotalPieceWeight.setText(listData.get(position).TotalPieceWeight);
			holder.InvoicingWeight.setText(listData.get(position).InvoicingWeight);
			holder.InvoicingMoney.setText(listData.get(position).InvoicingMoney);
			holder.Remark.setText(listData.get(position).Remark);
			// Listeners are set again on every bind, so a recycled row opens the company at its
			// current position, not the one it was first built for.
			holder.imageButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getBaseContext(), Receipt00.class);
					intent.putExtra("Company",listData.get(position).CompanyName);
					startActivity(intent);
				}
			});
			// Tapping anywhere on the row opens the same screen with the same company as the
			// button.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getBaseContext(), Receipt00.class);
					intent.putExtra("Company",listData.get(position).CompanyName);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
