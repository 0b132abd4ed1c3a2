/*
 * Shows one student's profile header above a two-page ViewPager: a milestone fragment and an album
 * fragment, with a sliding tab strip. onCreate injects the views, reads the student from the
 * intent extra "1" in initVar, and then bindView fills the header, attaches the pager and tabs,
 * and picks the start page. The title text follows the selected page. A non-empty "INTENT_ALBUM"
 * extra opens the album page first. The student object is exposed through a getter and a setter.
 */
package com.talsarel.babymilestone;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.BaseFragmentActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.view.CircleImageView;
import com.talsarel.common.view.PagerSildingTabView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 进入宝宝成长页面
 */
public class BabyMilestoneHomeActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    @ViewInject(R.id.tabs)
    private PagerSildingTabView m_tabs;
    @ViewInject(R.id.pager)
    private ViewPager m_pager;
    @ViewInject(R.id.back_bt)
    private ImageView m_back;
    @ViewInject(R.id.milestone_more_img)
    private ImageView m_milestone_more_img;
    @ViewInject(R.id.btH5Img)
    private ImageView m_btH5Img;
    @ViewInject(R.id.faceImg)
    private CircleImageView m_faceImg;
    @ViewInject(R.id.tvName)
    private TextView m_tvName;

    @ViewInject(R.id.birthday)
    private TextView m_birthday;
    @ViewInject(R.id.textView1)
    private TextView m_textView1;
    /**
     * Created on first request in getItem and then reused, so each page keeps one instance.
     */
    private MilestoneFragment milestoneFragment;
    private AlbumMilestoneFirstFragment albumMilestoneFragment;
    private LoginResponseInfo loginResponseInfo;

    /**
     * May be null when the extra is absent; the header then keeps its layout defaults.
     */
    private StudentdAlbumInfo studentInfo;

    public StudentdAlbumInfo getStudentInfo() {
        return studentInfo;
    }

    public void setStudentInfo(StudentdAlbumInfo studentInfo) {
        this.studentInfo = studentInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_baby_milestone);
        ViewUtils.inject(this);
        initVar();
        bindView();
    }

    /**
     * 初始化变量
     */
    private void initVar() {
        studentInfo = (StudentdAlbumInfo) getIntent().getSerializableExtra("1");
        m_textView1.setText("学生里程");
    }

    private void bindView() {
        // Filled from LoginState only if it is still null.
        if (loginResponseInfo == null)
            loginResponseInfo = LoginState.getsLoginResponseInfo();
        if (null != studentInfo) {
            m_tvName.setText(studentInfo.getReal_name());
            // The first two hyphens are replaced in turn, so "2015-03-08" becomes "2015年03月08日"; a
            // null birthday would throw here.
            m_birthday.setText(studentInfo.getBirthday().replaceFirst("-", "年")
                    .replaceFirst("-", "月") + "日");
            ImageLoaderUtils.displayNetFaceImage(studentInfo.getFace_school(),
                    m_faceImg, new AnimateFirstDisplayListener());
        }
        // Both header buttons are hidden, so their onClick branches cannot be reached while they
        // stay GONE.
        m_btH5Img.setVisibility(View.GONE);
        m_milestone_more_img.setVisibility(View.GONE);
        // A limit of 2 covers both pages, so neither fragment's view is destroyed by paging.
        m_pager.setOffscreenPageLimit(2);
        m_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // The tabs take their titles and count from the adapter's getPageTitle and getCount.
        m_tabs.setViewPager(m_pager);
        setm_tabsValue();
        m_back.setOnClickListener(this);
        m_btH5Img.setOnClickListener(this);
        m_milestone_more_img.setOnClickListener(this);
        String type = getIntent().getStringExtra("TYPE_MILESTONE");
        if (TextUtils.isEmpty(type)) {
        }
        // Page 0 restores the title set in initVar; any other page index gets the second title.
        m_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    m_textView1.setText("学生里程");
                } else {
                    m_textView1.setText("学生相册");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Any non-empty value jumps straight to page 1 without animation, and the title is also
        // set here directly.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("INTENT_ALBUM"))) {
            m_pager.setCurrentItem(1, false);
            m_textView1.setText("学生相册");
        }
    }

    private void setm_tabsValue() {
        // Sizes are converted to pixels for this display; at density 2.0, for example, the 1 dp
        // underline is 2 px and the 2 dp indicator is 4 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        m_tabs.setShouldExpand(true);
        m_tabs.setDividerColor(Color.TRANSPARENT);
        m_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        m_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        m_tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18, dm));
        m_tabs.setTextColor(getResources().getColor(R.color.gray));
        m_tabs.setIndicatorColor(Color.parseColor("#fea855"));
        m_tabs.setSelectedTextColor(Color.parseColor("#000000"));
        m_tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of this array sets the page count; getItem needs a case for each index, or it
         * returns null.
         */
        private final String[] titles = { "里程", "相册" };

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
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment fragment = null;
            switch (position) {
                case 0:
                    if (null == milestoneFragment)
                        milestoneFragment = new MilestoneFragment();
                    fragment = milestoneFragment;
                    break;
                case 1:
                    if (null == albumMilestoneFragment)
                        albumMilestoneFragment = new AlbumMilestoneFirstFragment();
                    fragment = albumMilestoneFragment;
                    break;
            }
            return fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                this.finish();
                break;
            // Request code 1; onActivityResult only forwards results to the superclass.
            case R.id.milestone_more_img:
                Intent intent = new Intent(this,
                        AddMilestoneAcitvity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.btH5Img:
                Intent intent2 = new Intent(this,
                        BabyH5PlayAcitivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
