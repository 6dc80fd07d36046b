/*
 * Looks up the tutorial's pictures in GUIDES by the Intent's "value", builds one Fragments_item
 * per picture, and pages through them with a FragmentPagerAdapter over that list.
 */
package com.market.steel_secondAround;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.market.steel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tutorial, chosen by the int extra "value" (0 to 9) that GuideActivity puts, shown as a pager
 * of picture pages.
 */
public class GuideActivity00 extends FragmentActivity {

	/**
	 * Pictures of each tutorial, indexed by "value". Each tutorial has one page, the picture of its
	 * row in GuideActivity.
	 */
	private static final int[][] GUIDES = {
			{ R.drawable.img_guide00 }, // 0 注册会员教程
			{ R.drawable.img_guide04 }, // 1 查询订单流程教程
			{ R.drawable.img_guide07 }, // 2 发票申请审核教程
			{ R.drawable.img_guide08 }, // 3 变更服务人员教程
			{ R.drawable.img_guide09 }, // 4 个人往来申请提现教程
			{ R.drawable.img_guide05 }, // 5 查询加工单教程
			{ R.drawable.img_guide06 }, // 6 查询已打印提单教程
			{ R.drawable.img_guide03 }, // 7 下单教程
			{ R.drawable.img_guide02 }, // 8 下单前完善购买信息教程
			{ R.drawable.img_guide01 }, // 9 现货条件检索教程
	};

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide_activity00);

		// A missing extra gives 0, the first tutorial. The value is used as an index as it stands,
		// so it must stay within 0 to 9; e.g. 7 selects img_guide03.
		int value = getIntent().getIntExtra("value", 0);
		// One fragment per picture, so a row in GUIDES with more pictures becomes more pages with
		// no other change.
		for (int img : GUIDES[value]) {
			Fragments_item item = new Fragments_item();
			item.setImgResouce(img);
			mFragments.add(item);
		}

		mViewPager = (ViewPager) findViewById(R.id.ViewPager_Guide);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Positions follow the order of the pictures in the chosen row.
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
	}
}
