/*
 * Full-screen pager over a list of local photos passed in by intent. The user can mark photos as
 * checked up to a limit, and the edited list is returned. Launch extras supply the list, the start
 * page, the limit and how many photos are already selected. The check box toggles the current
 * photo's checked flag and updates the counter on the finish button. Paging updates the check box
 * and page number, and a video tap opens the clip in an external player. Leaving by the back
 * arrow, the finish button or the back key returns the list only if something changed.
 */
package com.talsarel.add;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.common.PicPagerAdapter;
import com.talsarel.common.pojo.PhotoInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalPicBrowserSelctorActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.imgBtn_left_arrow)
    private ImageButton m_imgBtn_left_arrow;

    @ViewInject(R.id.viewPager_picture)
    private ViewPager mPicViewPager;

    /**
     * 顶部布局
     */
    @ViewInject(R.id.layout_top)
    private RelativeLayout m_layout_top;
    /**
     * 底部布局
     */
    @ViewInject(R.id.layout_bottom)
    private RelativeLayout m_layout_bottom;

    @ViewInject(R.id.main)
    private RelativeLayout m_main;

    @ViewInject(R.id.tlt_index)
    private TextView m_tlt_index;


    @ViewInject(R.id.tlt_division)
    private TextView m_tlt_division;



    @ViewInject(R.id.tlt_total_num)
    private TextView m_tlt_total_num;

    /**
     * CheckBox
     */
    @ViewInject(R.id.checkBox)
    private CheckBox m_checkBox;
    /**
     *完成
     */
    @ViewInject(R.id.tvFinish)
    private TextView m_tvFinish;


    /**
     * Replaced in getIntentData by the list from the intent. The pager and the check box handler
     * both modify this same list.
     */
    private List<PhotoInfo> mLocalPhotoInfoList;
    /**
     * 当前index
     */
    private int mCurrentIndex;
    /**
     * 选择数
     */
    private int select_num;
    /**
     * 限制总数
     */
    private int num_limit;
    /**
     * 是否改变数据
     */
    private Boolean isChangce=false;
    /**
     * Set from the hide extra. When true, the page-number views stay gone and paging skips
     * updating the index text.
     */
    private Boolean isHideTitle=false;
    /**
     * intent
     */
    public final static String INTETN_CAN_SELECTOR_LIMT="can_selector_limt";
    /**
     *bit from hide title
     */
    public final static String INTENT_IS_HIDE ="intent_is_hide";
    /**
     *intent request key
     */
    public final static int INTENT_REQUEST_KEY =22;
    public final static int INTENT_REQUEST_KEY_LOOK =21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_pic_browser);
        // Injection fills the annotated view fields, so it must run before getIntentData touches
        // the check box and the finish button.
        ViewUtils.inject(this);
        mLocalPhotoInfoList = new ArrayList<>();
        getIntentData();
        initViewPagerAdater();
        bindView();
    }

    private void getIntentData() {
        // The photo list extra must be present, and the start index must lie within it, because
        // the current photo is read a few lines below.
        mLocalPhotoInfoList = (List<PhotoInfo>) this.getIntent().getSerializableExtra("10");
        this.num_limit =this.getIntent().getIntExtra("intent_data_img_num_limit", 0);
        this.select_num =this.getIntent().getIntExtra(INTETN_CAN_SELECTOR_LIMT, 0);
        // Clamps the already-selected count to the limit. For example, a limit of 9 with 12 passed
        // in makes the counter show 完成9/9.
        if(this.select_num> this.num_limit ){
            this.select_num= this.num_limit;
        }
        m_tvFinish.setText("完成"+this.select_num+"/"+this.num_limit);
        mCurrentIndex = this.getIntent().getIntExtra("11", 0);
        // Starting on a photo that is already checked marks the session as changed, so leaving
        // returns the list even without edits.
        if (mLocalPhotoInfoList.get(mCurrentIndex).isChecked()) {
            isChangce=true;
            m_checkBox.setChecked(true);
        } else {
            m_checkBox.setChecked(false);
        }
        boolean hideTitle=this.getIntent().getBooleanExtra(INTENT_IS_HIDE,false);
        if(hideTitle){
            isHideTitle=true;
            m_tlt_index.setVisibility(View.GONE);
            m_tlt_division.setVisibility(View.GONE);
            m_tlt_total_num.setVisibility(View.GONE);
        }else {
            isHideTitle=false;
            m_tlt_index.setVisibility(View.VISIBLE);
        }
    }

    private void bindView() {
        m_imgBtn_left_arrow.setOnClickListener(this);
        m_tvFinish.setOnClickListener(this);
        // 显示tltle
        m_tlt_index.setText((mCurrentIndex + 1) + "");
        m_tlt_total_num.setText(mLocalPhotoInfoList.size()+ "");
        // 添加监听
        m_checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 限制选择的数目
                if (select_num < num_limit) {
                    isChangce=true;
                    // By the time onClick runs, the CheckBox has already toggled itself, so
                    // isChecked reports the new state. Checking raises the count and unchecking
                    // lowers it.
                    if (m_checkBox.isChecked()) {
                        m_checkBox.setChecked(true);
                        select_num++;
                        mLocalPhotoInfoList.get(mCurrentIndex).setChecked(true);
                    } else {
                        select_num--;
                        m_checkBox.setChecked(false);
                        mLocalPhotoInfoList.get(mCurrentIndex).setChecked(false);
                    }

                } else {
                    // At the limit, a new check is undone and a toast is shown, but unchecking is
                    // still allowed. Example: at 9/9, checking a tenth photo reverts the box and
                    // stays at 9, while unchecking one gives 8.
                    if (m_checkBox.isChecked()) {
                        m_checkBox.setChecked(false);
                        Toast.makeText(LocalPicBrowserSelctorActivity.this, "最多选择"+num_limit+"张",  Toast.LENGTH_LONG).show();
                    } else {
                        isChangce=true;
                        select_num--;
                        mLocalPhotoInfoList.get(mCurrentIndex).setChecked(false);
                    }
                }
                // 显示选择数目
                m_tvFinish.setText("完成"+select_num+"/"+num_limit);
            }
        });
    }

    private void initViewPagerAdater() {
        PicPagerAdapter pagerAdapter = new PicPagerAdapter(LocalPicBrowserSelctorActivity.this, mPicViewPager,
                mLocalPhotoInfoList);

        pagerAdapter.setOnImageClickLinstener(new PicPagerAdapter.OnImageClickLinstener() {

            @Override
            public void onImageClick() {
            }
        });
        pagerAdapter.setOnVideoClickLinstener(new PicPagerAdapter.OnVideoClickLinstener() {

            @Override
            public void onVideoClick(int position) {
                List<String> list = new ArrayList<String>();
                // Copies the current photo's video sources and drops empty entries. i steps back
                // after each removal so the element that shifted into that slot is not skipped.
                // position then indexes this filtered list.
                list.addAll(mLocalPhotoInfoList.get(mCurrentIndex).getSrc_video_list());
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(list.get(i))) {
                        list.remove(i);
                        i--;
                    }
                }
                String url = list.get(position);
                // Relative paths get the same static host prefix used for images.
                if (!url.startsWith("http")) {
                    url = "http://static.example" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                // Hands the URL to any app that handles mp4 video, through an implicit view
                // intent.
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
            }

            @Override
            public void onVoiceClick(String videoPath) {

            }

            @Override
            public void onPhotoClick(int position) {

            }

            @Override
            public void onClickPhotoCollection(int position) {
            }

            @Override
            public void onClickPhotoGarrey(int position) {

            }
        });
        // Keeps one page on each side of the current one alive.
        mPicViewPager.setOffscreenPageLimit(1);
        mPicViewPager.setAdapter(pagerAdapter);
        // Jumps to the start page without animation. The page listener is attached afterward, so
        // this jump does not trigger onPageSelected.
        mPicViewPager.setCurrentItem(mCurrentIndex, false);
        mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                // Syncs the box with the new page's stored flag without counting as a change.
                if (mLocalPhotoInfoList.get(position).isChecked()) {
                    m_checkBox.setChecked(true);
                } else {
                    m_checkBox.setChecked(false);
                }
                if(!isHideTitle) {
                    m_tlt_index.setText((mCurrentIndex + 1)+"");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_left_arrow:
            case R.id.tvFinish:
                // The result is set only when a check changed or the start photo was already
                // checked. Otherwise the caller receives the default canceled result.
                if(isChangce) {
                    Intent mIntent=new Intent();
                    mIntent.putExtra("22", (Serializable) mLocalPhotoInfoList);
                    setResult(INTENT_REQUEST_KEY,mIntent);
                }
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow and finish button path in place of the default back handling,
        // setting the same result extra and code.
        if (isChangce ) {
            Intent mIntent = new Intent();
            mIntent.putExtra("22", (Serializable) mLocalPhotoInfoList);
            setResult(INTENT_REQUEST_KEY, mIntent);
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
