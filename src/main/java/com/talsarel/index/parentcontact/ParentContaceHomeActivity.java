/*
 * Hosts two tabbed pages, a student page and the contact list page, in a ViewPager linked to a
 * sliding tab strip, and opens on the list page. The public flags isRefreshst and isRefreshco are
 * shared with the page fragments. ContactListFragment sets isRefreshst after a successful return
 * from the relation screen and consumes isRefreshco in onResume to trigger a refresh. The back
 * button closes the screen and the right button opens the message list.
 */
package com.talsarel.index.parentcontact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talsarel.BaseFragmentActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.BaseFragment;
import com.talsarel.common.view.PagerSildingTabView;
import com.talsarel.index.homerelation.HomeRelationMessageListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ParentContaceHomeActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TextView m_title;
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.right_bt)
    private ImageButton m_right_bt;
    @ViewInject(R.id.tabs)
    private PagerSildingTabView m_tabs;
    @ViewInject(R.id.pager)
    private ViewPager m_pager;
    /**
     * Boxed flags that start false and are read and written directly by the page fragments.
     */
    public Boolean isRefreshst = false;
    public Boolean isRefreshco = false;
    private StudentFragment studentListFragment;
    private ContactListFragment contactListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_parentcontace);
        ViewUtils.inject(this);
        m_back_bt.setOnClickListener(this);
        m_right_bt.setOnClickListener(this);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        m_pager.setAdapter(myPagerAdapter);
        // Starts on index 1, the contact list page.
        m_pager.setCurrentItem(1);
        m_tabs.setViewPager(m_pager);
        // A limit of 1 keeps one page on each side alive, so with two pages both fragments stay
        // created while switching.
        m_pager.setOffscreenPageLimit(1);
        //设置 tab 值
        setm_tabsValue();

    }

    /**
     * 设置tab的值
     */
    private void setm_tabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are converted from dp or sp to pixels with the current display metrics; for
        // example, 2 dp becomes 6 px at density 3.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                dm);
        // 设置Tab是自动填充满屏幕的
        m_tabs.setShouldExpand(true);
        // 设置Tab的分割线颜色
        m_tabs.setDividerColor(0);
        // 设置Tab底部线的高度
        m_tabs.setUnderlineHeight(px);
        // 设置Tab Indicator的高度
        m_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        m_tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));
        // 设置Tab标题文字的颜色
        m_tabs.setTextColor(getResources().getColor(R.color.gray));
        // 设置Tab Indicator的颜色
        m_tabs.setIndicatorColor(Color.parseColor("#fea855"));
        // 设置选中Tab文字的颜色
        m_tabs.setSelectedTextColor(Color.parseColor("#000000"));
        // 设置Tab的背景
        m_tabs.setTabBackground(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                ParentContaceHomeActivity.this.finish();
                break;
            case R.id.right_bt:
                Intent intent = new Intent(ParentContaceHomeActivity.this, HomeRelationMessageListActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Two pages whose titles match positions 0 and 1.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {


        private final String[] titles = {"学生", "列表"};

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
            // Each fragment is cached in the activity's fields, so the same instance is returned
            // if asked again; getCount limits positions to 0 and 1.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (studentListFragment == null) {
                        studentListFragment = new StudentFragment();
                    }
                    fragment = studentListFragment;
                    break;
                case 1:
                    if (contactListFragment == null) {
                        contactListFragment = new ContactListFragment();
                    }
                    fragment = contactListFragment;
                    break;
            }

            return fragment;
        }
    }
}
