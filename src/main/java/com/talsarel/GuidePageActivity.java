/*
 * Full-screen guide with four pages in a ViewPager and four indicator dots, one per page. onCreate
 * inflates the pages, stores first_guide_page = "1" in the "guidePage" preferences and attaches an
 * adapter over the fixed view list. The user reaches LoginActivity either through the start
 * button, which lives in the third page's layout, or by dragging further on the last page.
 * MyOnPageChangeListener sets flag and flag1 while the pager reports position 3, and the next
 * scroll-state change then opens login and finishes this activity.
 */
package com.talsarel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	/**
	 * Set while onPageScrolled reports position 3, cleared for any other position.
	 */
	private boolean flag = false;
	/**
	 * Becomes true only when position 3 is reported twice in a row, meaning the drag continued on
	 * the last page.
	 */
	private boolean flag1 = false;
	private int currIndex = 0;
	private Button btn_login;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 导航图
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide_page);
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		LayoutInflater mLi = LayoutInflater.from(this);

		View view1 = mLi.inflate(R.layout.guide_1, null);
		View view2 = mLi.inflate(R.layout.guide_2, null);
		View view3 = mLi.inflate(R.layout.guide_3, null);
		View view4 = mLi.inflate(R.layout.guide_4, null);
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		// Keeps one page on each side of the current page attached.
		mViewPager.setOffscreenPageLimit(1);
		
		getSharedPreferences("guidePage", MODE_PRIVATE).edit().putString("first_guide_page", "1").commit();
		

		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		
		getSharedPreferences("guidePage", MODE_PRIVATE).edit().putString("first_guide_page", "1").commit();
		
		// The start button is found in view3, the third page, not in the last page.
		btn_login = (Button) view3.findViewById(R.id.startBtn);
		btn_login.setOnClickListener(this);

		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public CharSequence getPageTitle(int position) {
				return super.getPageTitle(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as the key, so identity comparison
				// is enough to match them.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			/** 从 ViewPager 中删除集合中对应索引的 View 对象 */
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			/** 将给定位置的 View 添加到 ViewGroup(容器) 中,创建并显示出来 */
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				// Returns the same view that was added, which isViewFromObject relies on.
				return views.get(position);
			}
		};
		mViewPager.setAdapter(mPagerAdapter);

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Each case highlights exactly one dot and resets the other three; a position outside
			// 0 to 3 changes no dot.
			switch (arg0) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page));

				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page));

				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 3:
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;

			default:
				break;
			}
			currIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Trace: first callback at 3 sets flag true and flag1 false; a second consecutive one
			// sets flag1 true; a callback at 2 resets flag, so the next pair at 3 starts over.
			if (arg0 == 3) {
				if (flag) {
					flag1 = true;
				} else {
					flag1 = false;
				}
				flag = true;

			} else {
				flag = false;
			}
		}

		@SuppressLint("CommitPrefEdits")
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Any scroll-state change while both flags are true leaves the guide, the same way the
			// start button does.
			if (flag && flag1) {
				getSharedPreferences("guidePage", MODE_PRIVATE).edit()
						.putString("first_guide_page", "1").commit();
				Intent guideIntent = new Intent(GuidePageActivity.this,
						LoginActivity.class);
				GuidePageActivity.this.startActivity(guideIntent);
				GuidePageActivity.this.finish();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Only the start button is wired to this listener, so every other id falls into the empty
		// default.
		switch (v.getId()) {
		case R.id.startBtn:
			Intent guideIntent = new Intent(GuidePageActivity.this,
						LoginActivity.class);
			startActivity(guideIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
