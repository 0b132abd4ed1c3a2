/*
 * Shows a milestone folder, taken from the "MILESTONES_INFO" intent extra, as two swipeable tabs
 * backed by a class fragment and a student fragment, and lets the user add media to it through a
 * bottom popup. Choosing video opens the Qupai recorder with request 10001. onActivityResult then
 * copies the recorded video and its first thumbnail on a background thread and posts their new
 * paths to mHandler. The handler deletes the recorder draft, opens the video-add screen with the
 * folder's album extras and closes this screen. A camera result (request 3) opens the album-add
 * screen, and a result code 2 for request 1 tells the class fragment to drop an item.
 */
package com.talsarel.babymilestone;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.talsarel.BaseFragmentActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.classalbum.ClassAlbumAddActivity;
import com.talsarel.classalbum.ClassDynamicVideoAddActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.view.CustomAddMedia;
import com.talsarel.common.view.PagerSildingTabView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.constant.FamilyConstant;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.result.RecordResult;
import com.duanqu.qupaisample.utils.AppGlobalSetting;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 宝宝里程碑
 * 
 */
public class BabyThemeActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Filled by ViewUtils.inject in onCreate, so all injected views are null before that call.
     */
    @ViewInject(R.id.pager)   
    private ViewPager m_pager;
    @ViewInject(R.id.tabs)
    private PagerSildingTabView m_tabs;
    @ViewInject(R.id.back)        
    private ImageButton m_back;
    @ViewInject(R.id.title)               
    private TextView m_title;
    @ViewInject(R.id.foundBabyGridView)
    private GridView mFoundBabyGridView;  
    @ViewInject(R.id.layoutSort)              
    private LinearLayout m_layout_sort;
    @ViewInject(R.id.add_mile_photo_btn) 
    private ImageButton m_add_mile_photo_btn;    
    @ViewInject(R.id.found_baby_btn)        
    private ImageButton m_found_baby_btn;
    /**
     * Tab labels; their count sets the adapter's page count, here two.
     */
    private String[] titles;
    /**
     * Created lazily by ClassPagerAdapter.getItem and kept so onActivityResult can tell the class
     * page about a deletion.
     */
    private ClassMilestoneFragment classMilestoneFragment;
    private StudentMilestionFragment studentThemeFragment;
    /**
     * Supplies the title, the album id and the album name passed on to the add screens.
     */
    private MilestoneInfo milestoneInfo; //文件夹数据
    /**
     * Set in onActivityResult before the copy thread starts, and read by that thread together with
     * imgFilePath.
     */
    private String videoFilePath; // 视频
    private String imgFilePath;
    /**
     * Recorder result intent, kept so the handler can delete the matching draft; cleared when the
     * copy fails.
     */
    private Intent tempData;
    /**
     * Created on the first add click and reused; it also holds the camera path read for request 3.
     */
    private CustomAddMedia mCustomAddMedia;
    /**
     * Public accessors for the folder data and the two action buttons; a button replaced through a
     * setter does not get the click listener attached in bindView.
     */
    public MilestoneInfo getMilestoneInfo() {
        return milestoneInfo;
    }

    public void setMilestoneInfo(MilestoneInfo milestoneInfo) {
        this.milestoneInfo = milestoneInfo;
    }

    public ImageButton getM_add_mile_photo_btn() {
        return m_add_mile_photo_btn;
    }

    public void setM_add_mile_photo_btn(ImageButton m_add_mile_photo_btn) {
        this.m_add_mile_photo_btn = m_add_mile_photo_btn;
    }

    public ImageButton getM_found_baby_btn() {
        return m_found_baby_btn;
    }

    public void setM_found_baby_btn(ImageButton m_found_baby_btn) {
        this.m_found_baby_btn = m_found_baby_btn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // setContentView must run before ViewUtils.inject so the annotated views can be found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_theme);
        ViewUtils.inject(this);
        // Read before bindView, which calls getName on it, so callers are expected to pass this
        // extra.
        milestoneInfo = (MilestoneInfo) getIntent().getSerializableExtra("MILESTONES_INFO");
        titles = new String[] { "班级", "学生" };
        ClassPagerAdapter mAdapter = new ClassPagerAdapter(getSupportFragmentManager(), titles);
        m_pager.setAdapter(mAdapter);
        // The tab strip takes its titles from the pager's adapter, so the adapter is set first and
        // the styling follows.
        m_tabs.setViewPager(m_pager);
        setm_tabsValue();
        // With only two pages, a limit of 2 keeps both fragments attached while the user swipes.
        m_pager.setOffscreenPageLimit(2);
        // All three callbacks are empty, so changing pages triggers no extra work here.
        m_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        // Runs last because it needs both the injected views and milestoneInfo.
        bindView();
    }

    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setm_tabsValue() {
        
        // Display metrics convert dp and sp to pixels; at density 2.0 the 1 dp underline becomes 2
        // px and the 2 dp indicator 4 px. The 18 sp text uses scaledDensity, so it becomes 36 px
        // at 2.0, and the int cast truncates fractions.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        
        //是否充满
        m_tabs.setShouldExpand(true);
        // 设置分割线颜色
        m_tabs.setDividerColor(Color.TRANSPARENT);
        m_tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        m_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        m_tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));
        // 设置Tab标题未选择文字的颜色
        m_tabs.setTextColor(getResources().getColor(R.color.gray));
        // 设置Tab Indicator的颜色
        m_tabs.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
        // 设置选中Tab文字的颜色
        m_tabs.setSelectedTextColor(getResources().getColor(R.color.tab_indicator));
        //隐藏TabView的背景色(透明色)
        m_tabs.setTabBackground(0);

    }

    /**
     * Sets the title from the folder name and routes the three button clicks to onClick.
     */
    private void bindView() {
        m_title.setText(milestoneInfo.getName());
        m_back.setOnClickListener(this);
        m_add_mile_photo_btn.setOnClickListener(this);
        m_found_baby_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only back and add are handled; any other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_mile_photo_btn: //添加宝宝里程碑数据
                // Plays the alpha animation on the pressed button before the popup opens.
                PreferencesHelper.startAlphaAnimIn(v);
                AddMediaPopWindow(); 
                break;
            default:
                break;
        }

    }
    /**
     * Builds the popup only once, passing it the folder data and a listener whose playVideo opens
     * the recorder. Later calls reuse the same popup and just show it again at the bottom of
     * R.id.main. Any exception is printed and swallowed, so a failed popup leaves the screen as it
     * was.
     */
    public void AddMediaPopWindow(){
        try {
            if(mCustomAddMedia == null){
                mCustomAddMedia = new CustomAddMedia(this,milestoneInfo);
                VideoRecordClickListener videoListener = new VideoRecordClickListener(){
                    @Override
                    public void playVideo() {
                        // 获取短视频上传插件
                        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                        // A null service means the short-video plugin was not initialised, so a
                        // toast is shown instead.
                        if (qupaiService == null) {
                            Toast.makeText(BabyThemeActivity.this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            // 读取并更新Qupai_has_video_exist_in_user_list_pref标志，决定是否显示引导
                            AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
                            Boolean isGuideShow = sp.getBooleanGlobalItem(
                                    "Qupai_has_video_exist_in_user_list_pref", true);
                            // Request code 10001 is the one onActivityResult checks to pick up the
                            // recorded video.
                            qupaiService.showRecordPage(BabyThemeActivity.this, 10001, isGuideShow,
                                    new FailureCallback() {
                                        @Override
                                        public void onFailure(int code, String msg) {
                                            Toast.makeText(BabyThemeActivity.this, "onFailure:" + msg + "CODE" + code,
                                                            Toast.LENGTH_LONG).show();
                                        }
                                    });
                            // Stored right after showRecordPage is called, whether or not the
                            // failure callback fires later.
                            sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
                        }
                    }
                };
                mCustomAddMedia.setVideoListener(videoListener);
            }
            mCustomAddMedia.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Bound to the looper of the thread that constructs the activity, so messages from the copy
     * thread are handled there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            // The progress bar is stopped for every message, before the switch.
            ProgressDialogUtil.stopProgressBar();
            try{
                switch (msg.what) {
                case 0:
                    // tempData is set only after a valid recording result and cleared when the copy
                    // fails, so the draft is deleted only after a successful copy.
                    if(tempData != null){//需要删除草稿箱中的文件路径信息
                        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                        qupaiService.deleteDraft(getApplicationContext(), tempData);//删除草稿箱视频
                    }
                    // The copy thread always puts both paths in the bundle, even when the copy
                    // failed.
                    Bundle bundle = msg.getData();
                    String lastVideoFilePath = bundle.getString("newVideoFile");
                    String lastImgFilePath  = bundle.getString("newImgFile");
                    File videoFile = new File(lastVideoFilePath);
                    // The video screen opens only when the copied video exists; otherwise control
                    // goes straight to finish.
                    if(videoFile.exists()){//视频文件存在
                        Intent i = new Intent(BabyThemeActivity.this,ClassDynamicVideoAddActivity.class);
                        i.putExtra("flag", "first_video");
                        i.putExtra("videoPath", lastVideoFilePath);//制作好的视频路径
                        i.putExtra("lastImgFilePath",lastImgFilePath);//视频缩略图路径
                        // The screen starts only with folder data and a non-empty album name,
                        // while albumId is optional. For example, an id of "" with the name
                        // "Walking" starts it without albumId.
                        if(milestoneInfo != null){
                            String mAlbumId  = milestoneInfo.getAlbum_id();
                            String mAlbumName = milestoneInfo.getName();
                            if(mAlbumId != null && !"".equals(mAlbumId)){
                                i.putExtra("albumId", mAlbumId);
                            }
                            if(mAlbumName != null && !"".equals(mAlbumName)){
                                i.putExtra("albumName", mAlbumName);
                                i.putExtra("mileFlag", "1");
                                startActivity(i);
                            }
                        }
                    }
                    // Closes this screen whether or not the video screen was started.
                    finish();
                    break;
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    //接口回调
    public interface VideoRecordClickListener{
        public void playVideo();
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Results are dispatched by request code: 10001 is the recorder, 3 the camera and 1 a
        // deletion.
        if (requestCode == 10001) {
            // RecordResult reads the recorder's intent; the first thumbnail is used as the video
            // cover.
            if (resultCode == RESULT_OK && data != null) {
                RecordResult ret = new RecordResult(data);
                videoFilePath = ret.getPath();
                File videoFile = new File(videoFilePath);
                if(videoFile.exists()){//视频文件存在
                    imgFilePath = ret.getThumbnail()[0];
                    tempData = data;
                    saveVideioFilePathInfo();//处理制作好的视频
                }
            }
        }else if(requestCode == 3){
            // The photo path comes from the popup; if it is empty, a toast is shown and the method
            // returns without starting the album screen or calling super.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(BabyThemeActivity.this, ClassAlbumAddActivity.class);
                intent.putExtra("albumId", milestoneInfo.getAlbum_id());
                intent.putExtra("albumName", milestoneInfo.getName());
                intent.putExtra("mileFlag", "1");
                if(mCustomAddMedia!= null){
                    String path = mCustomAddMedia.getmCreamerPath();
                    if(TextUtils.isEmpty(path)){
                        Toast.makeText(BabyThemeActivity.this, "获取照片失败,请重新试试...", Toast.LENGTH_LONG).show();
                        return;
                    }
                    intent.putExtra("CAEAMER_IMAGE_PATH", path);
                    intent.putExtra("STUDENT_ALL_PIC_ACTIVITY", true);
                    startActivity(intent);
                }
            }

        }else if(1 == requestCode){//删除成功 并刷新页面
            // Result code 2 marks a deletion. The position defaults to -1 when the extra is
            // missing, and the method returns before super.
            if (resultCode == 2) {
                if(classMilestoneFragment != null && data != null){
                    int pos = data.getIntExtra("INTENT_DATA_MILESTONES_POSITION", -1); 
                    classMilestoneFragment.delteUpdate(pos);
                    return;
                }
            }
        }
        
        
        // Every other result reaches super, which lets FragmentActivity pass results for
        // fragment-started requests on to the fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Serves the two tab pages, creating each fragment once and storing it in the activity's
     * fields.
     */
    public class ClassPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public ClassPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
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
        public Fragment getItem(int id) {
            // Positions other than 0 and 1 would return null, but getCount limits positions to the
            // two titles.
            BaseFragment f = null;
            switch (id) {
                case 0:// 班级
                    if (classMilestoneFragment==null) {
                        classMilestoneFragment =  new ClassMilestoneFragment();
                    }
                    f = classMilestoneFragment;
                    break;
                case 1:   
                    if (studentThemeFragment==null) {
                        studentThemeFragment = new StudentMilestionFragment();
                    }
                    f= studentThemeFragment;
                    break;
            }
            return f;
        }

    }
    
    /**
     * Copies the recorded video and its thumbnail into QUPAI_APP_DIR under new unique names on a
     * background thread, then posts message 0 with both paths to mHandler.
     */
    private void  saveVideioFilePathInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both target names are built before any copying: QUPAI_APP_DIR, a separator, a
                // unique key, a dot and whatever getExtension returns for the source path. They
                // are sent even when a copy fails, which is why the handler checks that the video
                // file exists.
                String newVideoFile = FamilyConstant.QUPAI_APP_DIR
                        + File.separator + TeacherOperateUtil.getUniqueKey()
                        + "." + TeacherOperateUtil.getExtension(videoFilePath);
                String newImgFile = FamilyConstant.QUPAI_APP_DIR
                        + File.separator + TeacherOperateUtil.getUniqueKey()
                        + "." + TeacherOperateUtil.getExtension(imgFilePath);
                try {
                    // Pass 0 copies the video and pass 1 the thumbnail, sharing the same copy
                    // code.
                    for (int j = 0; j < 2; j++) {
                        int bytesum = 0;
                        int byteread = 0;
                        File oldfile = null;
                        File appDir = new File(FamilyConstant.QUPAI_APP_DIR);
                        // The target directory is created on each pass if it is missing, so a
                        // fresh install still gets the files.
                        if (!appDir.exists()) {// 判断文件目录是否存在
                            appDir.mkdirs();
                        }
                        if (j == 0) {
                            oldfile = new File(videoFilePath);
                        } else {
                            oldfile = new File(imgFilePath);
                        }
                        // A missing source is skipped without error; no target is written, so the
                        // handler's exists check fails for a missing video.
                        if (oldfile.exists()) {
                            // 源文件
                            InputStream inStream = null;
                            FileOutputStream fs = null;
                            try {
                                if (j == 0) {// 视频
                                    inStream = new FileInputStream(videoFilePath);
                                    fs = new FileOutputStream(newVideoFile);
                                } else {
                                    inStream = new FileInputStream(imgFilePath);// 图片
                                    fs = new FileOutputStream(newImgFile);
                                }

                                // Copies in 1444-byte chunks while bytesum totals the bytes read;
                                // a 3000-byte file takes reads of 1444, 1444 and 112, and the next
                                // read returns -1.
                                byte[] buffer = new byte[1444];
                                while ((byteread = inStream.read(buffer)) != -1) {
                                    bytesum += byteread; // 字节数 文件大小
                                    fs.write(buffer, 0, byteread);
                                }
                            } finally {
                                // Both streams are closed even if a read or write throws, before
                                // the outer catch runs.
                                if (inStream != null) {
                                    inStream.close();
                                }
                                if (fs != null) {
                                    fs.close();
                                }
                            }
                        }
                    }
                }catch (Exception e) {
                    // Any failure removes the partial video and clears tempData, so the handler
                    // neither opens the video screen nor deletes the recorder draft.
                    e.printStackTrace();
                    new File(newVideoFile).delete();
                    tempData = null;
                } finally{
                    // Runs on success and on failure alike, so the handler always stops the
                    // progress bar and finishes this screen.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("newImgFile", newImgFile);//视频图片路径信息
                    bundle.putString("newVideoFile",newVideoFile);//视频路径信息
                    message.setData(bundle);
                    message.what = 0;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }
}
