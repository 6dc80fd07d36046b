/*
 * Shows customer-service contact pages: when the stored login flag is set, a pager is filled from
 * a phone list fetched from the server, and otherwise a single static contact row with a dial
 * action is shown. onCreateView inflates the layout and wires the title bar and the dial row.
 * onStart picks the branch, rebuilds the pager adapter and, when logged in, starts a worker thread
 * that posts the request and keeps the raw response in Result. The thread then sends message 1 to
 * mHandler, which parses the JSON, replaces serverData, and calls setItems to turn it into page
 * fragments in mFragments, which the adapter serves.
 */
package com.market.steel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.LayoutRipple;
import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.tools.FrameInterface;
import com.market.tools.HttpHelper;
import com.market.tools.MySharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Fragment_server extends Fragment implements FrameInterface{
	
	private Context context;
	private View view;
	private ViewPager mViewPager;  
	private List<Fragment> mFragments = new ArrayList<Fragment>(); 
	private FragmentStatePagerAdapter mAdapter;
	public  static int currentindex=0;
	/**
	 * Running count of list entries covered by the pages built so far in setItems, passed to each
	 * page's setvlaue together with the whole list.
	 */
	public int currentItemCount=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view=inflater.inflate(R.layout.fragment_server, container,false);
		// setup runs after view is assigned, because titleBar and init look up child views through
		// it.
		setup();
		return view;
	}
	@Override
	public void onStart() {
		mViewPager = (ViewPager) view.findViewById(R.id.ViewPager_server);
		LinearLayout server_only=(LinearLayout) view.findViewById(R.id.server_only);
	    // A missing "LogInState" preference reads as false and takes the static-contact branch.
	    if(MySharedPreferences.getInstance(getActivity()).GetSpObject().getBoolean("LogInState", false)==true){
	    	server_only.setVisibility(View.GONE);
	    	mViewPager.setVisibility(View.VISIBLE);
	    	// Counters and list are reset on every start, so page positions from an earlier load
	    	// do not add onto this one.
	    	currentItemCount=0;
	    	currentindex=0;
	    	this.serverData=new ArrayList<Result_server>();
			// The adapter is created before the thread starts, so the handler never calls
			// notifyDataSetChanged on a null mAdapter.
			setviewpaper();
		   	Thread thread = new Thread(serverrunnable);
		   	thread.start();
	    }else{
	    	server_only.setVisibility(View.VISIBLE);
	    	mViewPager.setVisibility(View.GONE);
	    	// The adapter is set up here too, although the pager is hidden in this branch.
	    	setviewpaper();
	    	LayoutRipple item_tele=(LayoutRipple) server_only.findViewById(R.id.item1_tele);
	    	TextView item=(TextView) server_only.findViewById(R.id.Item1);
	    	item.setText("示例客服");
	    	// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
	    	// to the user.
	    	item_tele.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();       
	      	        intent.setAction("android.intent.action.DIAL");     
	            	intent.setData(Uri.parse("tel:4000000000"));                 
	      	        startActivity(intent);      
				}
			});
	    }
	  
		super.onStart();
	}
	 private void setup(){
		 	UserBeans.setUserId(MySharedPreferences.getInstance(context).GetSpObject().getString("UserId",""));
		 	UserBeans.DeviceId=MySharedPreferences.getInstance(getActivity()).GetSpObject().getString("DeviceId", "");
		 	this.context=getActivity();
			titleBar();
			init();
	    }


	/**
	 * Entries behind the current pages; the handler replaces it and setItems reads it.
	 */
	private List<Result_server> serverData;
	 /**
	  * Builds a ClientInfo envelope with the device id, client type 1, request type 2 and a
	  * Client_userInfo condition holding the user id and flag 2, then posts it on this worker
	  * thread.
	  */
	 private Runnable serverrunnable=new Runnable(){
	    	public void run(){
				ClientInfo<Client_userInfo> object=new ClientInfo<Client_userInfo>();
				object.ClientId=UserBeans.DeviceId;
				object.ClientType=1;
				object.RequestType=2;
				object.UserId="1";
				Client_userInfo info=new Client_userInfo();
				info.UserId=UserBeans.UserId;
				info.Flag=2;
				object.Condition=info;
				Result=HttpHelper.appandHttpUrl("api/SpotGood/GetServicerPhoneList").PostInfo(object).HttpRequest();
				// The message is sent only after Result is assigned, so handleMessage reads this
				// response.
				mHandler.sendEmptyMessage(1);
	    	}
	    };
	    
	    private String Result;
	 /**
	  * Created with no Looper argument, so it is bound to the thread that constructs the fragment,
	  * and handleMessage can touch the adapter and pager.
	  */
	 public Handler mHandler = new Handler() {
			private ReturnResult<Result_server> returnResult;
	 
	 
	         @SuppressWarnings("unchecked")
	         public void handleMessage(Message msg) { 
	                 switch (msg.what) { 
	                  case 1:
	                  	ObjectMapper mapper = new ObjectMapper();
						try {
							
							// When Result is null nothing is parsed and the pages stay as they
							// were.
							if(Result!="" && Result!=null){
								  returnResult = mapper.readValue(Result,
										new TypeReference<ReturnResult<Result_server>>() {
		                          });

									// Only ResultCode 1 with a positive Count rebuilds the pages;
									// any other reply leaves them unchanged.
									if (returnResult.ResultCode == 1) {
										if(returnResult.Count>0){
											   // The old pages are cleared and announced first;
											   // with getItemPosition returning POSITION_NONE the
											   // pager drops every existing page.
											   mFragments.removeAll(mFragments);    
											   serverData.removeAll(serverData);    
												mAdapter.notifyDataSetChanged();   
												if(returnResult.Item!=null && returnResult.Item.size()>0)
													serverData=returnResult.Item;
												   setItems();
												   mAdapter.notifyDataSetChanged();
										}
									}
							}
						} catch (JsonParseException e) {
						} catch (JsonMappingException e) {
						} catch (IOException e) {
						}
	                   break;
	            } 
	     }
		};
	/**
	 * Wires the layout's contact row to open the dialer with the same fixed number.
	 */
	public void init() {
		LinearLayout item3 =(LinearLayout) view.findViewById(R.id.LinearLayout_server_item3);
		item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();       
	    	        intent.setAction("android.intent.action.DIAL");     
	        	intent.setData(Uri.parse("tel:4000000000"));                 
	    	        startActivity(intent); 
			}
		});
	 
	}

	@Override
	public void buttons() {
		
	}

	@Override
	public void titleBar() {
		// Sets the title text and hides the back button, which this screen does not use.
		TextView tv_title = (TextView) view.findViewById(R.id.tv_titleBar_Text);
		tv_title.setText("客服");
		ButtonIcon buttonIcon=(ButtonIcon) view.findViewById(R.id.imageView_title_back);
		
		buttonIcon.setVisibility(View.GONE);
	}
	
	 /**
	  * Makes a new adapter over mFragments on each call, using the child fragment manager because
	  * the pages are nested inside this fragment.
	  */
	 public void setviewpaper(){
		 mViewPager = (ViewPager) view.findViewById(R.id.ViewPager_server);
		 mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()){      
			    @Override
				public int getItemPosition(Object object) {
					// POSITION_NONE for every page makes notifyDataSetChanged recreate all pages,
					// so replacing the contents of mFragments shows up.
					return POSITION_NONE;
				}

			    @Override
				public Fragment getItem(int arg0) {
					// Returns the instance already built in setItems rather than creating a page.
					return mFragments.get(arg0);
				}    
 
				@Override
				public int getCount() {	
					return mFragments.size();
				}    
		  };
		  
		  mViewPager.setAdapter(mAdapter);
	}
	 
		// Builds one page per group of four entries, with a final page for the remainder
		private void setItems()
		{
			// One, two or three entries each give one page, of type item1, item2 or item3.
			if(serverData.size()==1)
			{
				item1 temp1=new item1();
				temp1.setvlaue(serverData);
				mFragments.add(temp1);
			}
			
			if(serverData.size()==2)
			{
				item2 temp2=new item2();
				
				temp2.setvlaue(serverData);
				mFragments.add(temp2);
			}
			
			if(serverData.size()==3)
			{
				// With exactly three entries this gives 1 and 0, which are used only in the log
				// line.
				int countPage=serverData.size()/3;
				int countLeft=serverData.size()%3;
				Log.e("",countPage+"页"+countLeft+"项");
				item3 temp3=new item3();
				temp3.setvlaue(serverData,3);
				mFragments.add(temp3);
				
			}
			
			
			if(serverData.size()>=4)
			{
				// Example: 10 entries give countPage 2 and countLeft 2, so two item4 pages get
				// counts 4 and 8 and an item6 page gets 10.
				int countPage=serverData.size()/4;
				int countLeft=serverData.size()%4;
				Log.e("",countPage+"页"+countLeft+"项");
				for (int i = 0; i < countPage; i++) {
					item4 temp=new item4();
					for (int j = 0; j < 4; j++) {
						// Adds 4 per full page, so currentItemCount is the number of entries
						// covered up to and including this page.
						currentItemCount++;
					}
					Log.e("currentItemCount ", "currentItemCount "+currentItemCount);
					temp.setvlaue(serverData,currentItemCount);
					mFragments.add(temp);
				}
				
				if(countLeft>0)
				{
					if(countLeft==1)
					{
						Log.e("","执行item5");
						item5 temp=new item5();
						currentItemCount+=countLeft;
						temp.setvlaue(serverData,currentItemCount);
						mFragments.add(temp);
					}else if(countLeft==2)
					{
						Log.e("","执行item6");
						item6 temp=new item6();
						currentItemCount+=countLeft;
						temp.setvlaue(serverData,currentItemCount);
						mFragments.add(temp);
					}else if(countLeft==3)
					{
						// A remainder of three reuses item4; for 7 entries the pages get counts 4
						// and 7.
						Log.e("","执行item4");
						item4 temp=new item4();
						currentItemCount+=countLeft;
						temp.setvlaue(serverData,currentItemCount);
						mFragments.add(temp);
					}
					
				}
			}
			
		}

}
