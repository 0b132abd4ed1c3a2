/*
 * Shows the app's main screen: four fragments in a ViewPager, kept in step with four radio
 * buttons. onCreate runs initVar, initView and bindView in that order. initVar sends users who are
 * not logged in to LoginActivity; otherwise it builds the fragment list and makes the app folder.
 * Swiping a page checks the matching button, and tapping a button moves the pager, so the pager
 * index and the buttons always refer to the same list positions. currentPage records the visible
 * index, and onResume uses it to refresh the student list.
 */
package com.talsarel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.talsarel.adapter.IndexFragmentPagerAdapter;
import com.talsarel.common.Constants;
import com.talsarel.index.IndexFragment;
import com.talsarel.message.MessageFragment;
import com.talsarel.more.MoreFragment;
import com.talsarel.student.StudentFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * @ClassName: IndexActivity
 * @Description: 主界面
 * 
 */
public class IndexActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = IndexActivity.class.getSimpleName();
	// ViewPager中显示的fragment
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	// tab栏
	private ViewPager mIndexContentPager; // 页卡内容
	private RadioButton mIndexButton; // 主页
	private RadioButton mMyStudentButton; // 我的学生
	private RadioButton mMessageButton; // 消息
	private RadioButton mMoreButton;// 更多

	private int currentPage;// 当前页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "--- onCreate ---");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		initVar();
		initView();
		bindView();
	}

	/**
	 * 初始化变量
	 */
	private void initVar() {
		// Without a login, or without the stored login response, this activity finishes and opens
		// the login screen. It returns before any fragment is added or the folder is made.
		if (!LoginState.isLogin() || LoginState.getsLoginResponseInfo() == null) {
			this.finish();
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			return;
		}

		/** 初始化fragment个数和顺序 **/
		Fragment indexInfoFragment = new IndexFragment();
		Fragment myStudentsFragment = new StudentFragment();
		Fragment messageFragment = new MessageFragment();
		Fragment moreFragment = new MoreFragment();

		// The insertion order fixes the page indexes 0 to 3. The switch cases in onPageSelected
		// and onClick rely on that order, and so does the cast of index 1 to StudentFragment in
		// onResume.
		fragmentsList.add(indexInfoFragment);
		fragmentsList.add(myStudentsFragment);
		fragmentsList.add(messageFragment);
		fragmentsList.add(moreFragment);

		/** 创建app sdcard文件夹 **/
		File dir = new File(Constants.APP_DIR);
		// The folder is created only when it is missing. The result of mkdirs is only logged, so a
		// failure does not stop startup.
		if (!dir.exists()) {
			boolean isSuccess = dir.mkdirs();
			Log.v(TAG, "isSuccess :" + isSuccess);
		}
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		mIndexContentPager = (ViewPager) findViewById(R.id.viewPager_main_content);
		mIndexButton = (RadioButton) findViewById(R.id.btn_index);
		mMyStudentButton = (RadioButton) findViewById(R.id.btn_my_students);
		mMessageButton = (RadioButton) findViewById(R.id.btn_message);
		mMoreButton = (RadioButton) findViewById(R.id.btn_more);

		// All four buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		mIndexButton.setOnClickListener(this);
		mMyStudentButton.setOnClickListener(this);
		mMessageButton.setOnClickListener(this);
		mMoreButton.setOnClickListener(this);
	}

	/**
	 * 绑定数据和页面
	 */
	private void bindView() {
		mIndexButton.setChecked(true);
		mIndexContentPager.setAdapter(new IndexFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mIndexContentPager.setCurrentItem(0);// 设置第一页为显示状态
		// With four pages, a limit of 3 keeps every fragment alive once it is built, so switching
		// tabs does not recreate their views.
		mIndexContentPager.setOffscreenPageLimit(3);// 设置三个fragment栈数
		mIndexContentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {// 页面选择响应函数
				Log.v(TAG, "--- onPageSelected arg0: " + arg0);
				// Swipes update currentPage here, so onResume knows which tab is showing even when
				// no button was tapped.
				currentPage = arg0;
				switch (arg0) {
				case 0:
					mIndexButton.setChecked(true);
					break;
				case 1:
					mMyStudentButton.setChecked(true);
					break;
				case 2:
					mMessageButton.setChecked(true);
					break;
				case 3:
					mMoreButton.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {// 滑动中。。。
				Log.v(TAG, "--- onPageScrolled arg0: " + arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {// 滑动状态改变
				Log.v(TAG, "--- onPageScrollStateChanged arg0: " + arg0);
			}
		});
	}

	/**
	 * 按钮点击事件，切换到对应页面
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_index:
			// A tap sets currentPage directly and moves the pager. The pager then calls
			// onPageSelected, which checks the same button again.
			currentPage = 0;
			mIndexContentPager.setCurrentItem(0);
			break;
		case R.id.btn_my_students:
			currentPage = 1;
			mIndexContentPager.setCurrentItem(1);
			break;
		case R.id.btn_message:
			currentPage = 2;
			mIndexContentPager.setCurrentItem(2);
			break;
		case R.id.btn_more:
			currentPage = 3;
			mIndexContentPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "--- onResume ---");
		super.onResume();
		/** 这个地方不用检查是不是登陆，因为在onCreate中已经判断是否登陆，再滑稽也不可能未登陆跑到这里来了。**/
		if (currentPage == 1){
			StudentFragment studentFragment = (StudentFragment) fragmentsList.get(1);
			studentFragment.getmStudentListAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "--- onPause ---");
		super.onPause();
	}
}
