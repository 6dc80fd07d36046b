/*
 * Builds the guide pager: one Fragments_item per picture, in the order of images, kept in
 * mFragments, which the adapter hands out by position.
 */
package com.market.steel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * First-launch guide: three full-screen pages. The tap area of the last page (img_firsttime03)
 * records FirstTime=false and opens MainActivity (see Fragments_item).
 */
public class FirstTimeActivity extends FragmentActivity {

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_time);

		// 引导页图片，按顺序
		int[] images = { R.drawable.img_firsttime01, R.drawable.img_firsttime02,
				R.drawable.img_firsttime03 };
		// Each picture gets its own fragment built here; with three pictures the pager has
		// positions 0 to 2, and the array order is the page order.
		for (int i = 0; i < images.length; i++) {
			Fragments_item item = new Fragments_item();
			item.setImgResouce(images[i]);
			mFragments.add(item);
		}

		mViewPager = (ViewPager) findViewById(R.id.ViewPager_firstTime);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the prebuilt instance; FragmentPagerAdapter asks only when the fragment
				// manager holds no fragment for that position yet.
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
	}
}
