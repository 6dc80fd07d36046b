/*
 * Full-screen, title-less viewer that pages through the image URLs passed in the intent extra
 * "imgList", starting from a position based on the "index" extra. Each page is a zoomable
 * PhotoView that Picasso fills, and a counter text follows the selected page. The back button
 * finishes the activity, and the delete icon is hidden on this screen.
 */
package com.market.steel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImageReviewActivity extends Activity {

	/**
	 * Last selected pager position, updated in onPageSelected.
	 */
	private int viewppSelectIndex;

	private ViewPager mViewPager;

	private TextView currentIndex;
	
	private ImageView delete;

	private TextView Total;

	private SamplePagerAdapter adapter;

	private ArrayList<String> imgList;

	private final String tag = "图片预览";

	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_review);

		currentIndex = (TextView) findViewById(R.id.tv_currentIndex);
		Total = (TextView) findViewById(R.id.tv_total);

		Intent intent = this.getIntent();
		// An exception while reading the extras or logging them is swallowed, and the pager setup
		// below still runs.
		try {
			// 传递的图片链接集合
			imgList = intent.getStringArrayListExtra("imgList");

			// 当前查看图片的索引
			index = intent.getIntExtra("index", 0);

			Log.e("itemIndex", "" + index);
			Log.e("imgList", "imgList Size= " + imgList.size());

			Total.setText("" + imgList.size());
			currentIndex.setText("" + (index - 1));

			for (int i = 0; i < imgList.size(); i++) {
				Log.e("imgList", imgList.get(i));
			}
		} catch (Exception e) {

		}

		// The layout's view_pager must be a HackyViewPager, or this cast throws.
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		adapter = new SamplePagerAdapter(this.imgList);

		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(this.index - 2);

		initActionBar();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// The counter is 1-based: page 0 shows "1".
				currentIndex.setText("" + (position + 1));
				ImageReviewActivity.this.viewppSelectIndex = position;
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	public void initActionBar() {
		ButtonIcon back = (ButtonIcon) findViewById(R.id.imageView_title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageReviewActivity.this.finish();
			}
		});
		delete=(ImageView) findViewById(R.id.imageView_review_delete);
		delete.setVisibility(View.GONE);
	}

	/**
	 * Static nested class, so it keeps no reference to the activity; it only holds the URL list it
	 * was given.
	 */
	static class SamplePagerAdapter extends PagerAdapter {

		private ArrayList<String> urlList;

		public SamplePagerAdapter(ArrayList<String> urlList) {
			this.urlList = urlList;
		}

		public int getCount() {
			Log.e("adapter", "" + urlList.size());
			return urlList.size();
		}

		/**
		 * PagerAdapter requires this method to add the page view to the container itself; the
		 * returned view is also the key that isViewFromObject compares by identity.
		 */
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());

			// Picasso loads the image in the background and sets it on photoView once it arrives.
			Picasso.with(container.getContext()).load(urlList.get(position))
					.into(photoView);

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			return photoView;
		}

		@Override
		public void notifyDataSetChanged() {

			Log.e("notifyDataSetChanged ", "" + getCount());
			// Arms the counter so that the next getCount() calls to getItemPosition return
			// POSITION_NONE; with 3 URLs, the first three calls force those pages to be rebuilt.
			mChildCount = getCount();

			super.notifyDataSetChanged();
		}

		private int mChildCount = 0;

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			// Once the counter reaches zero, the default position from PagerAdapter applies.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
