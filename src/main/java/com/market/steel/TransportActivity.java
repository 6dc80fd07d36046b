/*
 * Shows the tracking history and bill lines of one order. onCreate reads the "order" extra, builds
 * a list with a header view, and starts a worker thread that posts the order to the express-track
 * endpoint. The worker stores the raw reply in Result and sends message 1 to mHandler, which was
 * created on the main thread, so parsing and every view update happen there. The handler fills the
 * header and replaces mdata. myBaseAdapter reads that field directly, so mdata must be reassigned
 * before notifyDataSetChanged runs.
 */
package com.market.steel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.market.clientCondition.ClientInfo;
import com.market.returnResult.ReturnResult;
import com.market.tools.HttpHelper;
import com.market.tools.HttpStateError;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class TransportActivity extends Activity
{
	public String CompName = "";
	private View head;
	private myBaseAdapter adapter;
	/**
	 * Tracking entries the adapter shows; empty at first, then replaced by the server list or by a
	 * single message entry.
	 */
	private List<data> mdata;
	private ListView listview;
	public TextView ExpComName, ExpCode;
	public ImageView Icon;
	public LinearLayout goodslist;
	public LayoutInflater inflater;
	/**
	 * Order identifier taken from the launching intent and sent as the query condition; null if
	 * the extra is absent.
	 */
	private String order;
	/**
	 * Written on the worker thread before it sends message 1, and read only in the handler for
	 * that message.
	 */
	private String Result;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transport);

		// 设置标题
		TextView titleName = (TextView) findViewById(R.id.tv_titleBar_Text);
		titleName.setText("物流查询");
		ButtonIcon imageView_title_back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		imageView_title_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Must exist before init attaches the adapter, because getCount calls mdata.size() as soon
		// as the list lays out.
		mdata = new ArrayList<data>();
		order = getIntent().getStringExtra("order");
		init();
		// The request runs off the main thread; until the reply arrives, the list shows only the
		// header.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	private void init()
	{
		inflater = LayoutInflater.from(getBaseContext());
		// Inflated without a parent and added as a list header, so it scrolls with the tracking
		// rows; goodslist inside it collects the bill rows.
		head = inflater.inflate(R.layout.view_transport_head, null);
		goodslist = (LinearLayout) head.findViewById(R.id.goodlist);
		ExpComName = (TextView) head.findViewById(R.id.ExpComName);
		ExpCode = (TextView) head.findViewById(R.id.ExpCode);
		Icon = (ImageView) head.findViewById(R.id.img_icon);
		try
		{
			listview = (ListView) this.findViewById(R.id.listView1);
			adapter = new myBaseAdapter();

			// The header is added before setAdapter, which older Android versions of ListView
			// require.
			listview.addHeaderView(head);
			listview.setAdapter(adapter);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Sends a ClientInfo whose Condition carries the order in obj, then signals the handler
	 * whatever the outcome, so an error reply still reaches handleMessage.
	 */
	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			ClientInfo<wuliuInfo> object = new ClientInfo<wuliuInfo>();
			wuliuInfo condition = new wuliuInfo();
			condition.obj = order;
			object.Condition = condition;
			Result = HttpHelper.appandHttpUrl("api/Express/GetExpressTrackList")
					.PostInfo(object).HttpRequest();
			mHandler.sendEmptyMessage(1);
		}
	};
	
	@SuppressWarnings("unused")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
				{
					// When this check rejects Result, nothing is parsed and the list keeps its
					// current contents.
					if (HttpStateError.handlerStringStateCode(getBaseContext(),
							Result))
					{
						ObjectMapper mapper = new ObjectMapper();
						try
						{
							@SuppressWarnings("unchecked")
							ReturnResult<ServerInfo> p = mapper.readValue(
									Result,
									new TypeReference<ReturnResult<ServerInfo>>()
									{
									});
							if (p.ResultCode == 1)
							{
								// Each item overwrites mdata and the header texts, so the last
								// item's tracking is shown, while bill rows from every item
								// accumulate in goodslist.
								for (ServerInfo index : p.Item)
								{
									@SuppressWarnings("unused")
									data cont;
									try
									{
										mdata = index.ExpInfo.data;
										// An empty track list gets one placeholder whose content
										// is the server Message; its empty time makes getView show
										// a blank time.
										if (mdata.size() == 0)
										{
											cont = new data();
											cont.content = p.Message;
											cont.time = "";
											mdata.add(cont);
										}
										ExpComName
												.setText(index.ExpInfo.ExpComName);
										ExpCode
												.setText(index.ExpInfo.ExpCode
														.toString());
										Picasso.with(getBaseContext()).load(index.ExpInfo.ExpLogoUrl).error(R.drawable.img_logo_trans).into(Icon);
									}
									catch (Exception e)
									{
										// Any exception above, such as a null ExpInfo or data,
										// falls back to a one-entry list holding the server
										// Message; header fields set before the failure stay set.
										mdata = new ArrayList<data>();
										cont = new data();
										cont.content = p.Message;
										cont.time = "";
										mdata.add(cont);
									}
									// One row is inflated per bill line and appended to the
									// header; rows added by earlier replies are not removed.
									for (BillList billIndex : index.BillList)
									{
										View view = inflater.inflate(
												R.layout.view_wuliugoods_content,
												null);
										TextView categoryName = (TextView) view
												.findViewById(R.id.TextView1);
										TextView SizeName = (TextView) view
												.findViewById(R.id.TextView2);
										TextView MaterialName = (TextView) view
												.findViewById(R.id.TextView3);
										TextView StellMaill = (TextView) view
												.findViewById(R.id.TextView4);
										TextView Whouse = (TextView) view
												.findViewById(R.id.TextView5);
										TextView weight = (TextView) view
												.findViewById(R.id.TextView6);
										TextView price = (TextView) view
												.findViewById(R.id.TextView7);
										TextView invoicingWeight = (TextView) view
												.findViewById(R.id.TextView8);
										TextView invoicingPrice = (TextView) view
												.findViewById(R.id.textView9);
										categoryName
												.setText(billIndex.CategoryName);
										SizeName.setText(billIndex.SizeName);
										MaterialName
												.setText(billIndex.MaterialName);
										StellMaill
												.setText(billIndex.SteelMill);
										Whouse.setText(billIndex.Warehouse);
										weight.setText(billIndex.TotalWeight);
										price.setText(billIndex.UnitPrice);
										invoicingWeight
												.setText(billIndex.InvoicingWeight);
										invoicingPrice
												.setText("￥"
														+ billIndex.InvoicingMoney);
										goodslist.addView(view);

									}
								}
							}
							// Runs after any successful parse, including when ResultCode is not 1.
							adapter.notifyDataSetChanged();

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
				}
					break;
			}
		};
	};

	/**
	 * Reads the outer mdata field on every call, so reassigning that field is enough for the next
	 * notifyDataSetChanged to show new entries.
	 */
	class myBaseAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mdata.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is ignored, so each call inflates a new row.
			viewhover hover = new viewhover();
			View view = inflater.inflate(R.layout.view_wuliu_content, null);
			hover.tv1 = (TextView) view.findViewById(R.id.textView1);
			hover.tv2 = (TextView) view.findViewById(R.id.textView2);
			hover.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			hover.WhiteView = view.findViewById(R.id.view3);
			view.setTag(hover);

			// 子布局等背景色处理
			if (position == 0)
			{
				// Adapter position 0, the first entry after the header, is drawn in blue with a
				// different point image and with view3 visible.
				hover.tv1.setTextColor(Color.parseColor("#3477c5"));
				hover.tv2.setTextColor(Color.parseColor("#3477c5"));
				hover.imageView1.setImageResource(R.drawable.img_point2);
				hover.WhiteView.setVisibility(View.VISIBLE);
			}

			// 显示数据
			hover.tv1.setText(mdata.get(position).content);
			try
			{
				// A time with a 'T' separator becomes space-separated and is cut to its first 19
				// characters (date plus hh:mm:ss); a null or shorter value throws and shows empty
				// text.
				hover.tv2.setText(mdata.get(position).time.replace("T", " ")
						.subSequence(0, 19));
			}
			catch (Exception e)
			{
				hover.tv2.setText("");
			}
			return view;
		}

	}

	private class viewhover
	{
		TextView tv1;
		TextView tv2;
		ImageView imageView1;
		View WhiteView;
	}
}
