/*
 * Hosts the class milestone screen: a header with the logged-in user's class name and face image,
 * and a two-tab ViewPager with a TeacherMilestnesFragment and a StudentListFragment. onCreate
 * reads the intent extras first, because bindView builds the pager adapter that passes
 * typeMileStone to the milestone fragment, and initView uses flag to pick the starting tab. The
 * add button starts AddMilestoneAcitvity with request code 1. A result code 2 carrying a
 * MilestoneInfo is forwarded to the cached milestone fragment.
 */
package com.talsarel.babymilestone;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.BaseFragmentActivity;
import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.view.CircleImageView;
import com.talsarel.common.view.PagerSildingTabView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 里程记录
 * 
 */
public class ClassMilestoneHomeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.pager)
	private ViewPager m_pager;
	@ViewInject(R.id.tabs)
	private PagerSildingTabView m_tabs;
	@ViewInject(R.id.faceImg)
	private CircleImageView m_faceImg;
	@ViewInject(R.id.tvName)
	private TextView m_tvName;
	/**
	 * Cached by MyPagerAdapter.getItem so onActivityResult can reach the same instance the pager
	 * shows.
	 */
	private TeacherMilestnesFragment milestoneFragment;
	private StudentListFragment studentListFragment;// 学生列表
	@ViewInject(R.id.birthday)
	public TextView m_birthday;
	@ViewInject(R.id.milestone_more_img)
	private ImageView m_milestone_more_img;
	@ViewInject(R.id.textView1)
	private TextView m_textView1;
	@ViewInject(R.id.back_bt)
	private ImageView m_back;

	@ViewInject(R.id.btH5Img)
	private ImageView m_btH5Img;
	/**
	 * Taken from LoginState in bindView; its class name and face URL fill the header, so it must
	 * be non-null by then.
	 */
	LoginResponseInfo user;

	private String flag;
	private String typeMileStone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_baby_milestone);
		ViewUtils.inject(this);
		initVar();
		bindView();
		initView();
	}

	private void initView() {
		// "1" opens the student tab; "0", a missing extra or any other value opens the milestone
		// tab.
		if ("0".equals(flag)) {
			m_pager.setCurrentItem(0);

		} else if ("1".equals(flag)) {
			m_pager.setCurrentItem(1);
		} else {
			m_pager.setCurrentItem(0);
		}

	}

	private void initVar() {
		flag = getIntent().getStringExtra("flag");
		typeMileStone = getIntent().getStringExtra(
				"TYPE_MILESTONE");
		System.out.println("typeMileStone:" + typeMileStone);
	}

	private void bindView() {
		user = LoginState.getsLoginResponseInfo();
		m_tvName.setText(user.getClassname());

		ImageLoaderUtils.displayNetFaceImage(user.getFace(), m_faceImg,
				new AnimateFirstDisplayListener());
		m_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		m_tabs.setViewPager(m_pager);
		// With only two pages, a limit of 2 keeps both fragments attached while the other tab is
		// shown.
		m_pager.setOffscreenPageLimit(2);
		setm_tabsValue();
		m_back.setOnClickListener(this);
		m_milestone_more_img.setOnClickListener(this);
		m_btH5Img.setOnClickListener(this);

		m_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Both tabs set the same title text, so switching pages leaves the title
				// unchanged.
				if (position == 0) {
					m_textView1.setText("班级里程");
				} else {
					m_textView1.setText("班级里程");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void setm_tabsValue() {
		final DisplayMetrics dm = getResources().getDisplayMetrics();

		m_tabs.setShouldExpand(true);
		m_tabs.setDividerColor(Color.TRANSPARENT);
		// Sizes are converted to pixels for this screen: a 1 dp underline, a 2 dp indicator and 18
		// sp tab text.
		m_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		m_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		m_tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, dm));
		m_tabs.setTextColor(this.getResources().getColor(R.color.gray));
		m_tabs.setIndicatorColor(Color.parseColor("#fea855"));
		m_tabs.setSelectedTextColor(Color.parseColor("#000000"));
		m_tabs.setTabBackground(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			// Back starts MainActivity as a new launch instead of finishing this activity.
			Intent intent1 = new Intent(this, MainActivity.class);
			startActivity(intent1);
			break;
		case R.id.milestone_more_img:
			PreferencesHelper.startAlphaAnimIn(v);
			Intent intent = new Intent(this, AddMilestoneAcitvity.class);
			startActivityForResult(intent, 1);

			break;

		case R.id.btH5Img:
			PreferencesHelper.startAlphaAnimIn(v);
			Intent intent2 = new Intent(this, BabyPlayActivity.class);
			startActivity(intent2);
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The length of this array drives getCount, so valid positions are 0 and 1 in this order.
		 */
		private final String[] titles = { "里程", "学生" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 fall through the switch and return null.
			Fragment mFragment = null;
			switch (position) {
			case 0:
				if (milestoneFragment == null) {
					milestoneFragment = new TeacherMilestnesFragment(
							typeMileStone);
				}
				mFragment = milestoneFragment;
				break;
			case 1:
				if (studentListFragment == null) {
					studentListFragment = new StudentListFragment();
				}
				mFragment = studentListFragment;
				break;
			}
			return mFragment;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only request code 1, from the add button, with result code 2 is acted on. A missing
		// extra yields null and is skipped, as is a fragment not yet created.
		if (requestCode == 1) {
			if (resultCode == 2) {
				MilestoneInfo milestoneInfo = (MilestoneInfo) intent
						.getSerializableExtra("CREATER_MILESTONES_OK");
				if (milestoneFragment != null && milestoneInfo != null) {
					milestoneFragment.creatOkNotificationData(milestoneInfo);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
