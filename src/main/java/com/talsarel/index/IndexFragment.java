/*
 * Builds the home screen of the class circle as a fragment: a header with weather, an
 * advertisement carousel, a push-message banner and an attendance row, above a paged feed list
 * with pull-to-refresh and load-more. Network callbacks, background threads and broadcast
 * receivers never touch views directly; they post message ids to mHandler, whose switch updates
 * the views and merges feed items into localDynamicMainList, the one list the adapter shows. Feed
 * pages come from the server, while posts not yet uploaded come from the local SQLite tables. A
 * one-minute timer hands the oldest pending post to an upload service until none remain.
 * onCreateView must run its steps in the order written, and onStart and onStop start and stop the
 * carousel executor.
 */
package com.talsarel.index;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.MyApplication;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.adapter.ClassDynamicListAdapter;
import com.talsarel.babymilestone.ClassMilestoneHomeActivity;
import com.talsarel.classdynamic.NoticeListActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AdvertisementInfo;
import com.talsarel.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.WeatherMsg;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.ro.PushInfoRo;
import com.talsarel.common.utils.ActivitiesUtil;
import com.talsarel.common.utils.BadgeUtil;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.ScreenUtil;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.attendance.Calendar1Activity;
import com.talsarel.index.grow.GrowHomeActivity;
import com.talsarel.index.parentcontact.ParentContaceHomeActivity;
import com.talsarel.message.MyMessagesActivity;
import com.talsarel.more.PersonalDataActivity;
import com.talsarel.office.OfficeFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.json.JSONException;

/**
 * 首页
 */
@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements
        ClassDynamicListAdapter.DynamicPlOnItemClickListener {

    private static final String TAG = IndexFragment.class.getSimpleName();

    public static final int ATTENDANCE_MESSAGE = 1;
    /**
     * Filled by OtherUtils.getDisplay in initVar. initView reads element 0 to place the weather
     * icon, so initVar must run first. The field is static, so every instance shares the last
     * value written.
     */
    private static int[] sScreenSize = {0, 0};
    private float rate = 0.8f;

    /** 屏幕大小 */
    WindowManager mrManager;

    /**
     * Created on first use by showClassDynamicInfo, diggDynamic or replyDynamic. Whichever runs
     * first binds it to localDynamicMainList and registers this fragment as its comment and like
     * listener.
     */
    private ClassDynamicListAdapter classCircleListAdapter;
    private ListView classCircleListView;
    private PtrFrameLayout mPtrFrame;

    private View footerView;
    private NetLoadingDialog mDailog;
    private LinearLayout mEmpty;
    private RelativeLayout mAllindex;
    private RelativeLayout index_main_layout;
    private LinearLayout linear_Point;
    private Dialog dialog;
    @ViewInject(R.id.bottom_lay)
    private LinearLayout bottomLay;
    private int bottomLayHeight;
    private EditText plAddTv;
    private TextView plSendTv;

    private LinearLayout openLayoutPl;
    private TextView progressDescTx;
    private ProgressBar progressBarFoot;
    /**
     * Opened in initVar. Its writable database is the handle that every local query, the delete
     * calls and the upload timer share.
     */
    private DataHelper myOpenHelper;
    /**
     * Closed in onDestroyView. Any query that runs later, for example from a background thread
     * started just before, works on a closed handle.
     */
    private SQLiteDatabase sqlitedb;

    /**
     * 是否显示评论框
     */
    private boolean showFlag = false;

    /**
     * Not read anywhere in this class. The list the feed actually shows is localDynamicMainList.
     */
    private List<ClassDynamicShowInfo> dynamicMainList = new ArrayList<ClassDynamicShowInfo>();
    /**
     * Holds both server items, which have a tid above 0, and local pending posts, which have a
     * non-empty uid and a null tid. The handler cases keep or drop entries by these two keys
     * before they merge new data in, so this list must stay the same object that the adapter
     * holds.
     */
    private List<ClassDynamicShowInfo> localDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

    /**
     * The 1-based feed page last requested. Pull-to-refresh resets it to 1, load-more increments
     * it and rollbackPage undoes the increment when a request fails.
     */
    private int pageIndex = 1;
    /**
     * Set to true by a refresh and to false once a load-more has been requested. The scroll
     * listener shows the "all loaded" footer only while it is false.
     */
    private boolean pageFlag = true;
    /**
     * The total page count reported by the last successful feed response. It stays 0 until then,
     * so load-more cannot start before a first page has arrived.
     */
    private int pageCount = 0;

    private WeatherMsg weatheMsg = null;
    /**
     * The firstVisibleItem value at which load-more last fired. Keeping it stops repeated onScroll
     * calls at the same bottom position from sending the same request again. Resetting it to -1
     * lets the next scroll to the bottom fire again.
     */
    private int lastSavedFirstVisibleItem = -1;
    private int lastItem;

    /** 评论标识 1 回复 其他 评论 */
    private String plFlag = null;

    private String noticeMsg = "";

    /**
     * Shared between the HTTP callbacks and the handler. A callback writes ret_msg here before it
     * posts HANDLE_EXCEPTION_MSG_ID, and the handler shows this text when the message carries no
     * text of its own.
     */
    private String retMsg = "";
    /**
     * Holds the most recent feed response object, which the error branch of the feed callback
     * reads to check the signature.
     */
    private JSONObject jsonObject;

    private TextView current_weather_tv;
    private TextView areas_tv;
    private TextView weather_desc_tv;
    private ImageView img_weather;
    /**
     * The endpoint that loadPmWeather posts to with a plain JSON body, not through the Md5Util
     * request builders.
     */
    private String urlString = "https://v1.kidsapp.example/api/server.php?action=weather:getdevice";
    private ImageButton img_btn_side;
    @ViewInject(R.id.garden_name)
    private TextView shcoolInfoTv;
    @ViewInject(R.id.index_class)
    private RelativeLayout m_index_class;
    @ViewInject(R.id.index_family)
    private RelativeLayout m_index_family;
    @ViewInject(R.id.index_check)
    private RelativeLayout m_index_check;
    @ViewInject(R.id.index_baby_album)
    private RelativeLayout m_index_baby_album;
    @ViewInject(R.id.index_grow)
    private RelativeLayout m_index_grow;
    @ViewInject(R.id.index_notice)
    private RelativeLayout m_index_notice;
    private RelativeLayout indexHeadRelative;
    
    private RelativeLayout m_today_index_check;

    @ViewInject(R.id.left_teacher_name)
    private TextView leftTeacherName;
    @ViewInject(R.id.img_teacher_head)
    private RoundImageView imgTeacherHead;
    /**
     * Set from the login info in initVar and again in loadAdvertisement. setDynamicDate copies it
     * into every feed request.
     */
    private String userId;
    LoginResponseInfo loginResponseInfo;

    private LinearLayout index_push_attention;
    private TextView push_info_attention_tv;
    private RoundImageView push_face_icon_img;
    private TextView check_attention_tv;
    private TextView upload_count;
    private TextView push_count_tv;
    private int push_count;

    // 广告图片开始

    private ViewPager advertisement_vp;

    /**
     * Replaced with a new list each time HANDLE_ADVERTISEMENT_MSG_ID arrives. MyAdapter counts
     * pages from this list while picViews holds the matching views, so the two must stay the same
     * length and in the same order.
     */
    private List<AdvertisementInfo> advertisementInfoList = new ArrayList<AdvertisementInfo>();

    /**
     * Created again on each onStart and shut down on each onStop, so the carousel ticks only while
     * the fragment is started.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * The self-reposting upload task and the Handler that runs it. Both stay null until
     * testSetUploadFileServie builds them, and removeTimerHandler clears them again.
     */
    private Runnable runnable;
    private Handler timerHandler;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * 图片自动轮换
     */
    private class ScrollTask implements Runnable {

        /**
         * Runs on the executor thread, so it only sends a message. The page change itself happens
         * in the HANDLE_ADVERTISEMENT_CHANGE_MSG_ID case on the handler's thread. With no views
         * loaded it sends nothing, so the modulo in that case never sees zero.
         */
        public void run() {
            synchronized (advertisement_vp) {
                if (picViews != null && picViews.size() > 0) {
                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_ADVERTISEMENT_CHANGE_MSG_ID);
                    mHandler.sendMessage(msg);

                }

            }

        }

    }

    /**
     * Each page view is inflated in the HANDLE_ADVERTISEMENT_MSG_ID case, one per entry of
     * advertisementInfoList. Positions line up with that list, so a page at index 2 opens the URL
     * of entry 2.
     */
    private List<View> picViews = new ArrayList<View>();
    /**
     * The carousel page that was shown last. The auto-advance case increments it, and page
     * selection writes it, so auto-advance carries on from a page the user swiped to.
     */
    private int currentItem = 0;

    /**
     * 图片轮换显示
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // The page count follows advertisementInfoList rather than picViews. The handler fills
            // both lists in the same loop before it installs a new adapter, so the counts agree.
            return advertisementInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Each page object returned by instantiateItem is the view itself, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each page gets a click listener that opens the web view activity with the URL of the
            // advertisement at the same index, with sharing hidden. The view is then attached to
            // the pager and returned as the page key.
            if (advertisementInfoList != null
                    && advertisementInfoList.size() > 0) {

                View view = picViews.get(position);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("xl", "xl:arrive here.");
                        Intent i = new Intent(mActivity,
                                MyWebViewActivity.class);
                        i.putExtra("URL",
                                advertisementInfoList.get(position).getUrl());
                        i.putExtra("hideShare", true);
                        startActivity(i);
                    }
                });
            }
            ((ViewPager) container).addView(picViews.get(position));
            return picViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {

            // Returning null means the pager keeps no adapter state across recreation. Pages are
            // rebuilt from the next advertisement response instead.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    /**
     * 页面切换监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Manual swipes land here as well, so currentItem always matches the visible page and the
         * next timed step goes on from it.
         */
        public void onPageSelected(int position) {
            currentItem = position;
            oldPosition = position;
        }
    }

    /**
     * Cast from getActivity in onCreateView. The code relies on MainActivity members such as
     * sildingMenu, getmFragments and isHasAttDevice.
     */
    private MainActivity mActivity;

    private View mMainView;

    // 广告图片结束

    /**
     * 处理业务的handler
     */
    private Handler mHandler = new Handler() {

        // Every message id that the HTTP callbacks, threads and receivers send ends up here. An
        // exception in any case is caught at the bottom and sends the user through
        // ActivitiesUtil.againLogin.
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {

                    // Shows and hides the loading dialog. The dialog is created lazily in case a
                    // message arrives before initVar has made one.
                    case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.loading();
                        break;
                    case FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG:
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.dismissDialog();
                        break;

                    // An empty page came back. The footer switches to its final "loaded" text with
                    // no spinner, and any pull-to-refresh in progress is closed.
                    case FamilyConstant.NO_DATA:
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        footerView.setVisibility(View.VISIBLE);
                        progressBarFoot.setVisibility(View.GONE);
                        progressDescTx.setText("加载完毕");
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }
                        mDailog.dismissDialog();
                        break;

                    // Fills the header from weatheMsg, which loadWeather sets just before it sends
                    // this id. A null payload leaves the header unchanged.
                    case FamilyConstant.HANDLE_WEATHER_MSG_ID:
                        if (weatheMsg != null
                                && weatheMsg.getRet_data() != null) {
                            String currentHightest = weatheMsg.getRet_data()
                                    .getHightest();
                            String currentLowest = weatheMsg.getRet_data()
                                    .getLowest();
                            // Shows the low value first. For example, lowest 12 and highest 20
                            // give "12°C/20°C".
                            current_weather_tv.setText(
                                    new StringBuilder().append(currentLowest)
                                            .append("°C/").append(currentHightest)
                                            .append("°C")
                                            .toString());

                            areas_tv.setText(weatheMsg.getRet_data()
                                    .getCity_name());

                            String weatherNotice = weatheMsg.getRet_data()
                                    .getWeatherData();
                            weather_attention_tv.setText(OtherUtils.ToDBC(weatherNotice));

                            weather_desc_tv.setText(weatheMsg.getRet_data()
                                    .getWeather());

                            SimpleDateFormat df = new SimpleDateFormat(
                                    "HH:mm:ss");// 设置日期格式

                            String weatherImg = null;
                            // The day image is chosen only when compare_date returns "-1" against
                            // 19:00:00 and "1" against 06:00:00 for the current time. Every other
                            // result uses the night image.
                            if (OtherUtils.compare_date(
                                    df.format(new Date()), "19:00:00").equals(
                                    "-1")
                                    && OtherUtils.compare_date(
                                    df.format(new Date()), "06:00:00").equals(
                                    "1")) {
                                System.out.println("白天");
                                weatherImg = weatheMsg.getRet_data()
                                        .getDay_img();

                            
                            } else {
                                System.out.println("晚上");
                                weatherImg = weatheMsg.getRet_data()
                                        .getNight_img();
                            }
                            System.out.println("");
                            // The weather image is a square of one sixth of the screen width. For
                            // a 1080-pixel screen that is 180 by 180.
                            int width = UIUtil.getScreenWidth(mActivity) / 6;
                            int height = width;
                            UIUtil.loadNetPic(img_weather, width,
                                    height, weatherImg, indexHeadRelative);

                        }

                        break;

                    // Closes the refresh header and footer spinner, then shows the network error
                    // text from resources.
                    case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                            progressBarFoot.setVisibility(View.GONE);
                        }
                        Toast.makeText(
                                mActivity,
                                getResources().getString(R.string.net_error),
                                Toast.LENGTH_LONG).show();
                        mDailog.dismissDialog();
                        break;

                    // Used when the response signature does not match the one Md5Util computes
                    // locally.
                    case FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID:
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                            progressBarFoot.setVisibility(View.GONE);
                        }
                        Toast.makeText(mActivity, "签名数据异常",
                                Toast.LENGTH_LONG).show();
                        mDailog.dismissDialog();

                        break;

                    // Used when the response body was null or empty.
                    case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID:
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                            progressBarFoot.setVisibility(View.GONE);
                        }
                        Toast.makeText(mActivity, "响应数据不能为空",
                                Toast.LENGTH_LONG).show();

                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }

                        mDailog.dismissDialog();

                        break;

                    // Applies the PushInfoRo that showPushMessage built. A positive count shows
                    // the banner, and a count of exactly 0 hides it and resets the launcher badge.
                    // The banner view is found in initView.
                    case FamilyConstant.HANDLE_PUSH_MSG_ID:
                        try {

                            PushInfoRo pushInfoRo = (PushInfoRo) msg.obj;
                            if (pushInfoRo != null && pushInfoRo.getCount() > 0) {
                                if (index_push_attention != null) {

                                    index_push_attention.setFocusable(true);
                                    index_push_attention
                                            .setVisibility(View.VISIBLE);

                                    String noticeMsg = "";
                                    // Each recognised mdFlag appends a fixed phrase to the sender
                                    // name. Any other flag uses a generic "sent a message" phrase,
                                    // without the name when the name is null.
                                    if ("07".equals(pushInfoRo.getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + "点赞了你";
                                    } else if ("08".equals(pushInfoRo
                                            .getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + "评论了你";
                                    } else if ("09".equals(pushInfoRo
                                            .getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + "回复了你";
                                    } else if ("10".equals(pushInfoRo
                                            .getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + "园所通知你";
                                    } else if ("11".equals(pushInfoRo
                                            .getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + "提醒你关注";
                                    } else if ("12".equals(pushInfoRo
                                            .getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + ":园所已经考勤了你的孩子";
                                    } else if ("13".equals(pushInfoRo
                                            .getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + "制作了成长手册";
                                    } else if ("06".equals(pushInfoRo
                                            .getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + "发布园所通知";
                                    } else if ("99".equals(pushInfoRo
                                            .getMdFlag())) {
                                        noticeMsg = pushInfoRo.getSenderName()
                                                + "发布了信息";
                                    } else {
                                        if (pushInfoRo.getSenderName() != null) {
                                            noticeMsg = pushInfoRo
                                                    .getSenderName() + "发来消息了";
                                        } else {
                                            noticeMsg = "发来消息了";
                                        }
                                    }

                                    // The sender face is an eighth of the screen width square. The
                                    // stored face path is relative, so the static host is prefixed
                                    // to it.
                                    int width = UIUtil.getScreenWidth(mActivity) / 8;
                                    int height = width;
                                    UIUtil.loadNetPic(push_face_icon_img, width,
                                            height, "http://static.kidsapp.example"
                                                    + pushInfoRo.getFacePath(),
                                            null);

                                    push_info_attention_tv.setText(noticeMsg);
                                    // The launcher badge shows the exact count, while the banner
                                    // counter has room for one character.
                                    BadgeUtil.setBadgeCount(mActivity,
                                            pushInfoRo.getCount());
                                    // Counts above 9 show "n" instead of digits. For example, 12
                                    // shows "n" and 5 shows "5".
                                    if (pushInfoRo.getCount() > 9) {
                                        push_count_tv.setText("n");
                                    } else {
                                        push_count_tv.setText(""
                                                + pushInfoRo.getCount());
                                    }

                                } else {
                                    index_push_attention.setFocusable(false);
                                    index_push_attention
                                            .setVisibility(View.GONE);
                                    BadgeUtil.resetBadgeCount(mActivity);
                                }
                            } else {
                                // Reached when the count is not positive. Only an exact zero hides
                                // the banner and resets the badge.
                                if (pushInfoRo != null
                                        && pushInfoRo.getCount() == 0) {
                                    push_count_tv.setText(""
                                            + pushInfoRo.getCount());
                                    index_push_attention.setFocusable(false);
                                    index_push_attention.setVisibility(View.GONE);
                                    BadgeUtil.resetBadgeCount(mActivity);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    // Used for business errors whose signature was valid.
                    case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                            progressBarFoot.setVisibility(View.GONE);
                        }

                        // Text in the message takes priority over the shared retMsg. An empty
                        // result shows no toast.
                        String tempRetMsg = msg.obj != null ? (String) msg.obj : retMsg;
                        if (tempRetMsg != null && !"".equals(tempRetMsg)) {
                            Toast.makeText(mActivity, tempRetMsg,
                                    Toast.LENGTH_SHORT).show();
                        }

                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }

                        mDailog.dismissDialog();
                        break;

                    // A page of server items arrived. msg.obj is the list that loadClassDynamic
                    // parsed.
                    case FamilyConstant.HANDLE_MAIN_DYNAMIC_MSG_ID:
                        try {
                            if (mDailog == null) {
                                mDailog = new NetLoadingDialog(mActivity);
                            }

                            mDailog.dismissDialog();
                            if (mPtrFrame.isRefreshing()) {
                                mPtrFrame.refreshComplete();
                            }

                            footerView.setVisibility(View.VISIBLE);
                            progressBarFoot.setVisibility(View.GONE);
                            progressDescTx.setText("加载完毕...");

                            // On page 1 (a first load or a refresh), every entry except local
                            // pending posts (non-empty uid) is dropped, so older server items
                            // cannot repeat before the fresh page is appended. For example, 2
                            // pending posts plus 20 cached server items become the 2 pending posts
                            // followed by the new page.
                            if (pageIndex == 1
                                    && localDynamicMainList != null
                                    && localDynamicMainList.size() > 0) {
                                List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

                                for (int i = 0; i < localDynamicMainList.size(); i++) {
                                    if (localDynamicMainList.get(i).getUid() != null
                                            && !""
                                            .equals(localDynamicMainList
                                                    .get(i).getUid())) {
                                        tempDynamicMainList.add(localDynamicMainList
                                                .get(i));
                                    }
                                }

                                localDynamicMainList.clear();
                                localDynamicMainList.addAll(0,
                                        tempDynamicMainList);
                            }

                            // Later pages skip the filter and are simply appended, which is how
                            // load-more grows the list.
                            localDynamicMainList.addAll((List<ClassDynamicShowInfo>) msg.obj);
                            showClassDynamicInfo();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    // The same merge as the server case, but for a page read from the local tables
                    // by loadLocalClassDynamic.
                    case FamilyConstant.HANDLE_LOCAL_MAIN_DYNAMIC_MSG_ID:

                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(mActivity);
                        }

                        mDailog.dismissDialog();

                        if (pageIndex == 1 && localDynamicMainList != null
                                && localDynamicMainList.size() > 0) {
                            List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

                            for (int i = 0; i < localDynamicMainList.size(); i++) {
                                if (localDynamicMainList.get(i).getUid() != null
                                        && !""
                                        .equals(localDynamicMainList.get(i)
                                                .getUid())) {
                                    tempDynamicMainList.add(localDynamicMainList
                                            .get(i));
                                }
                            }

                            localDynamicMainList.clear();
                            localDynamicMainList.addAll(0, tempDynamicMainList);
                        }

                        localDynamicMainList.addAll((List<ClassDynamicShowInfo>) msg.obj);
                        showClassDynamicInfo();
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        footerView.setVisibility(View.VISIBLE);
                        progressBarFoot.setVisibility(View.GONE);
                        progressDescTx.setText("加载完毕...");
                        break;

                    // Reads ret_data.status from todayCheckJsonObject. "0", "1" and "2" select the
                    // text and the matching right-hand icon.
                    case FamilyConstant.HANDLE_TODAY_CHECK_MSG_ID:
                        if (todayCheckJsonObject != null) {

                            JSONObject todayCheckObject = todayCheckJsonObject
                                    .getJSONObject("ret_data");


                            Drawable currDrawble = null;

                            // todayCheckFlag keeps the raw status string for later reads.
                            Object currentObj = todayCheckObject.get("status");

                            if (currentObj != null) {
                                todayCheckFlag = currentObj.toString();
                                if ("0".equals(todayCheckFlag)) {
                                    check_attention_tv
                                            .setText("今日还未考勤 ");
                                    // getResources needs the fragment to be attached, so the icon
                                    // is looked up only while isAdded is true.
                                    if (isAdded()) {
                                        currDrawble = getResources()
                                                .getDrawable(R.drawable.s12_3);
                                    }

                                } else if ("1".equals(todayCheckFlag)) {
                                    check_attention_tv
                                            .setText("今日到勤  ");
                                    if (isAdded()) {
                                        currDrawble = getResources()
                                                .getDrawable(R.drawable.s12_2);
                                    }
                                } else if ("2".equals(todayCheckFlag)) {
                                    check_attention_tv
                                            .setText("今日缺勤  ");
                                    if (isAdded()) {
                                        currDrawble = getResources()
                                                .getDrawable(R.drawable.s12_1);
                                    }

                                }
                                // setCompoundDrawables draws nothing until the drawable has
                                // bounds, so the bounds are set to the icon's minimum size first.
                                currDrawble.setBounds(0, 0,
                                        currDrawble.getMinimumWidth(),
                                        currDrawble.getMinimumHeight());
                                check_attention_tv.setCompoundDrawables(null, null,
                                        currDrawble, null);
                            }

                        }
                        break;

                    // Local pending posts arrived from loadCacheDynamicList. Existing server items
                    // (tid above 0) are kept and the pending posts go in front, so entries without
                    // a tid from earlier loads are replaced and not repeated.
                    case FamilyConstant.HANDLE_LOCAL_CACHE_DYNAMIC_MSG_ID:
                        List<ClassDynamicShowInfo> cacheDynamicShowInfoList = (List<ClassDynamicShowInfo>) msg.obj;

                        List<ClassDynamicShowInfo> realDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

                        if (localDynamicMainList != null
                                && localDynamicMainList.size() > 0) {
                            for (int i = 0; i < localDynamicMainList.size(); i++) {
                                // Local pending rows have a null tid in the cache query, which
                                // reads back as 0, so this test keeps server items only.
                                if (localDynamicMainList.get(i).getTid() > 0) {
                                    realDynamicMainList
                                            .add(localDynamicMainList.get(i));
                                }
                            }
                        }

                        localDynamicMainList.clear();
                        localDynamicMainList.addAll(realDynamicMainList);
                        // Inserting at index 0 puts the pending posts above the server items in
                        // display order.
                        localDynamicMainList.addAll(0, cacheDynamicShowInfoList);
                        showClassDynamicInfo();
                        break;
                    // Rebuilds the carousel from a fresh advertisement list. An empty or null list
                    // hides the pager.
                    case FamilyConstant.HANDLE_ADVERTISEMENT_MSG_ID:

                        advertisementInfoList = (List<AdvertisementInfo>) msg.obj;

                        int width = UIUtil.getScreenWidth(mActivity);

                        if (advertisementInfoList != null
                                && advertisementInfoList.size() > 0) {
                            advertisement_vp.setVisibility(View.VISIBLE);
                            picViews.clear();
                            for (int i = 0; i < advertisementInfoList.size(); i++) {
                                View tempiews = mActivity.getLayoutInflater()
                                        .inflate(R.layout.item_image_view, null);

                                ImageView imageView = (ImageView) tempiews
                                        .findViewById(R.id.view_image);

                                imageView.setTag(advertisementInfoList.get(i)
                                        .getPicture());

                                // Each image is as wide as the screen, and its height follows a
                                // fixed 640 by 80 ratio. On a 1080-pixel screen, 1080 / 8.0 gives
                                // 135.
                                imageView.getLayoutParams().width = width;
                                float ww = 640f;
                                float hh = 80f;
                                float scale = ww / hh;

                                float newHeight = (float) ScreenUtil
                                        .getScreenWidth(mActivity) / scale;
                                imageView.getLayoutParams().height = (int) newHeight;

                                String tempUri = advertisementInfoList.get(i)
                                        .getPicture();
                                // Picture paths without "http" are treated as relative and get the
                                // static host prefix.
                                if (tempUri == null
                                        || tempUri.indexOf("http") <= -1) {
                                    tempUri = new StringBuilder().append("http://static.kidsapp.example").append(tempUri).toString();

                                }

                                ImageLoaderUtils.displayImage(tempUri,
                                        imageView,
                                        new AnimateFirstDisplayListener());

                                picViews.add(tempiews);
                            }

                            // The pager height uses the same width-over-8 rule, so it matches the
                            // image height.
                            advertisement_vp.getLayoutParams().height = ScreenUtil
                                    .getScreenWidth(mActivity) / 8;
                            advertisement_vp.setVisibility(View.VISIBLE);

                            // A new adapter is installed on every refresh, so the pager rebuilds
                            // all pages from the new picViews.
                            advertisement_vp.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
                            // 设置一个监听器，当ViewPager中的页面改变时调用

                            advertisement_vp
                                    .setOnPageChangeListener(new MyPageChangeListener());

                        } else {
                            advertisement_vp.setVisibility(View.GONE);

                        }

                        break;

                    case FamilyConstant.HANDLE_ADVERTISEMENT_CHANGE_MSG_ID:
                        // Steps to the next page and wraps around. With 3 pages, currentItem 2
                        // becomes (2 + 1) % 3 = 0.
                        currentItem = (currentItem + 1) % picViews.size();
                        advertisement_vp.setCurrentItem(currentItem);
                        break;

                    // Sent by the upload timer when there is nothing left to upload.
                    case FamilyConstant.HANDLE_STOP_FLAG_MSG_ID:
                        removeTimerHandler();
                        break;

                    default:
                        break;
                }

                // Runs after every case, so a refresh header still open from any path is closed
                // once a message has been handled.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }

            } catch (Exception e) {
                // Any failure during a UI update, such as a null view while the fragment is torn
                // down, sends the user to log in again.
                e.printStackTrace();
                ActivitiesUtil.againLogin(getActivity());
            }

        }

        ;
    };

    public IndexFragment(LinearLayout left_layout,
                         RelativeLayout rela_index_main) {
        this.left_layout = left_layout;
        this.rela_index_main = rela_index_main;
    }

    private LinearLayout left_layout;
    private RelativeLayout rela_index_main;

    /**
     * Leaves left_layout and rela_index_main null, so onCreateView has no outside layouts to
     * inject from.
     */
    public IndexFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation, so the lists, page counters and timer fields
        // keep their values while onCreateView runs again.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            Log.d(TAG, "onCreateView");

            // Must run before bindView and localUserInfo, which use the injected fields.
            ViewUtils.inject(this, left_layout);
            ViewUtils.inject(this, rela_index_main);
            mMainView = inflater.inflate(R.layout.fragment_index, container,
                    false);
            mActivity = (MainActivity) getActivity();

            // initVar supplies the dialog, the database, the screen size and the login info that
            // initView and the loaders read, and initView finds the views that bindView and
            // initPullView wire up.
            initVar();
            initView(mMainView);
            loadPmWeather();

            bindView();
            // 加载广告
            loadAdvertisement();

            // 加载天气预报
            loadWeather();
            // 初始化下拉刷新
            initPullView();

            // Requests the first page. Its merge in the handler keeps any local pending posts
            // already in the list.
            loadClassDynamic(pageIndex);
            localUserInfo();

        } catch (Exception e) {

            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }
        return mMainView;
    }

    /**
     * 初始化下拉刷新
     *
     */
    private void initPullView() {
        // Builds a material-style header with 15 dp of vertical padding and attaches it both as
        // the header view and as a UI handler, so it animates with the pull.
        MaterialHeader materialHeader = new MaterialHeader(mActivity);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The spinner stays at least 1 second, and the header takes 1.5 seconds to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                pageFlag = true;
                lastSavedFirstVisibleItem = -1;
                footerView.setVisibility(View.GONE);
                loadClassDynamic(pageIndex);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // A pull starts a refresh only when the feed list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        classCircleListView, header);
            }
        });
    }

    /**
     * 开始广告轮换
     */
    @Override
    public void onStart() {
        // The first tick comes 1 second after start and the next ones every 5 seconds. Each
        // onStart makes a new executor, so the one stopped in onStop is never reused.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
                TimeUnit.SECONDS);

        super.onStart();
    }

    /**
     * 停止广告轮换
     */

    @Override
    public void onStop() {
        // 结束轮询
        scheduledExecutorService.shutdown();
        super.onStop();

    }

    @Override
    public void onDestroyView() {

        // Undoes the registrations made in initVar and stops the upload timer. Each later
        // onCreateView registers receivers again.
        super.onDestroyView();
        try {

            // Each receiver field is set to null after it is unregistered, so it is not
            // unregistered twice.
            if (uiReceiver != null) {
                getActivity().unregisterReceiver(uiReceiver);
                uiReceiver = null;
            }

            if (showUiReceiver != null) {
                getActivity().unregisterReceiver(showUiReceiver);
                showUiReceiver = null;
            }

            if (timerHandler != null && runnable != null) {
                timerHandler.removeCallbacks(runnable);
            }

            // Local queries issued after this point work on a closed handle.
            if (sqlitedb != null) {
                sqlitedb.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows the logged-in user's round avatar at a fifth of the screen width (216 pixels on a
     * 1080-pixel screen), with the name and school. The receiver for avatar changes calls it again
     * after it updates the face path.
     */
    private void localUserInfo() {

        int width = UIUtil.getScreenWidth(mActivity) / 5;
        int height = width;

        // The face path goes into the view tag before the image load starts. The receiver for
        // avatar changes calls this method again with a new path.
        String testPath = loginResponseInfo.getFace();

        imgTeacherHead.setTag(testPath);
        imgTeacherHead.getLayoutParams().width = width;
        imgTeacherHead.getLayoutParams().height = height;
        ImageLoaderUtils.displayRoundImage(testPath, imgTeacherHead,
                new AnimateFirstDisplayListener());

        leftTeacherName.setText(loginResponseInfo.getUname());
        shcoolInfoTv.setText(loginResponseInfo.getSchoolname());

    }

    /**
     * 取得广告
     */
    private void loadAdvertisement() {

        // 判断网络
        if (NetworkHelper.isNetworkAvailable(mActivity)) {

            // Nothing is requested without a network. userId is refreshed from the login info
            // before the request is built.
            if (loginResponseInfo != null) {
                userId = loginResponseInfo.getUserid();
            }

            String school_id =loginResponseInfo.getSchoolid();

            // 组织请求参数
            String requestAdvertisementMsg = Md5Util.organizeAdvertisementMsg(
                    userId, school_id);

            // Each response is checked by ret_code "0000". Success turns each ret_data element
            // into an AdvertisementInfo with Gson.
            HttpUtils.loadJsonStringPost(mActivity,
                    "https://interface.kidsapp.example/mycen/interface3.0/ad",
                    requestAdvertisementMsg, "getAd",
                    new HttpUtils.OnHttpListener() {

                        @Override
                        public <T> void onResponseJson(T response) {

                            try {
                                if (response != null && !"".equals(response)) {
                                    JSONObject tempJsonObject = JSONObject.fromObject(response);
                                    String ret_code = tempJsonObject
                                            .getString("ret_code");
                                    if ("0000".equals(ret_code)) {
                                        retMsg = tempJsonObject
                                                .getString("ret_msg");
                                        JSONArray myArrays = tempJsonObject
                                                .getJSONArray("ret_data");

                                        List<AdvertisementInfo> advertisementInfoList = new ArrayList<AdvertisementInfo>();
                                        // An empty ret_data sends no message, so the carousel
                                        // keeps whatever it showed before.
                                        if (myArrays != null
                                                && myArrays.size() > 0) {
                                            for (int i = 0; i < myArrays.size(); i++) {
                                                JSONObject jsonObj = myArrays
                                                        .getJSONObject(i);
                                                Gson gson = new Gson();
                                                AdvertisementInfo advertisementInfo = gson
                                                        .fromJson(jsonObj
                                                                        .toString(),
                                                                AdvertisementInfo.class);

                                                advertisementInfoList
                                                        .add(advertisementInfo);

                                            }
                                            Message msg = mHandler.obtainMessage(
                                                    FamilyConstant.HANDLE_ADVERTISEMENT_MSG_ID, advertisementInfoList);
                                            mHandler.sendMessage(msg);

                                        }

                                    } else {
                                        // On a non-success code the signature is computed from the
                                        // response and compared with its "signature" field. A
                                        // mismatch raises the signature toast, and a match shows
                                        // the server's ret_msg.
                                        String newSecret = Md5Util
                                                .getSign(tempJsonObject);
                                        String responseSecret = tempJsonObject
                                                .getString("signature");
                                        if (!newSecret.equals(responseSecret)) {
                                            Message msg = mHandler
                                                    .obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
                                            mHandler.sendMessage(msg);
                                        } else {
                                            retMsg = tempJsonObject
                                                    .getString("ret_msg");

                                            Message msg = mHandler.obtainMessage(
                                                    FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
                                            mHandler.sendMessage(msg);

                                        }

                                    }
                                } else {
                                    // A null or empty body gets the "response data cannot be
                                    // empty" toast.
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                                    mHandler.sendMessage(msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onHttpFail(VolleyError error) {

                            // Transport failures get the generic network-error toast.
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                            mHandler.sendMessage(msg);

                        }
                    });

        }

    }

    /**
     * Registered in initVar and unregistered in onDestroyView. One handles avatar changes and the
     * start and stop of the timer, and the other handles upload progress and push notices.
     */
    private BroadcastUpdateShowUiMessage showUiReceiver;
    private BroadcastUpdateUiMessage uiReceiver;

    /**
     * 初始化基本数据
     *
     * @throws Exception
     */
    private void initVar() throws Exception {

        // Opens the shared writable database and prepares the loading dialog before any loader can
        // post a dialog message.
        myOpenHelper = new DataHelper(mActivity);
        sqlitedb = myOpenHelper.getWritableDatabase();
        mDailog = new NetLoadingDialog(mActivity);
        sScreenSize = OtherUtils.getDisplay(mActivity);

        // The upload timer starts only when a login is present, so a fragment built without one
        // never schedules uploads.
        loginResponseInfo = LoginState.getsLoginResponseInfo();
        if (loginResponseInfo != null) {
            userId = loginResponseInfo.getUserid();
            testSetUploadFileServie();
        }

        // Both receivers register on the activity with the custom actions. They must be
        // unregistered on the same activity, which onDestroyView does.
        uiReceiver = new BroadcastUpdateUiMessage();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talsarel.upload");
        mActivity.registerReceiver(uiReceiver, filter);

        showUiReceiver = new BroadcastUpdateShowUiMessage();
        IntentFilter filterShow = new IntentFilter();
        filterShow.addAction("com.talsarel.upload.show");
        mActivity.registerReceiver(showUiReceiver, filterShow);
    }

    /**
     * 为列表设置上拉加载更多的监听器
     */
    private void setFooterView() {
        // The footer is added here, so it is the last row and counts in totalItemCount in
        // onScroll.
        classCircleListView.addFooterView(footerView);

        classCircleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // lastItem is recorded but not read elsewhere in this class.
                lastItem = firstVisibleItem + visibleItemCount - 1;
                // Fires when the last row, which is the footer, is visible. For example, first 15
                // and visible 6 against a total of 21 (header plus 19 items plus footer) match.
                // The saved position stops the next onScroll at the same place from firing again.
                if (visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount == totalItemCount
                        && firstVisibleItem != lastSavedFirstVisibleItem) {
                    lastSavedFirstVisibleItem = firstVisibleItem;

                    // Loads the next page only while pages remain. With pageIndex 2 and pageCount
                    // 3 it requests page 3. At pageIndex 3 it falls through to the final footer
                    // text.
                    if (pageIndex < pageCount) {
                        pageIndex++;
                        footerView.setVisibility(View.VISIBLE);
                        progressBarFoot.setVisibility(View.VISIBLE);
                        progressDescTx.setText("正在加载更多...");
                        pageFlag = false;
                        loadClassDynamic(pageIndex);
                    } else if (!pageFlag) {
                        footerView.setVisibility(View.VISIBLE);
                        progressBarFoot.setVisibility(View.GONE);
                        progressDescTx.setText("加载完毕...");

                    }

                }

            }
        });

    }



    /**
     * Uses the attendance state from the login response. "0" and "1" hide the attendance row, and
     * "2" keeps it with a "not yet checked" text. The matching icon goes on the right of the text.
     * onResume calls this on later resumes when the activity reports no attendance device.
     */
    public void loadTodayAttence() {

        m_today_index_check.setVisibility(View.VISIBLE);

        try {

            String attenceState = loginResponseInfo.getAttence_state();
            Drawable drawable = null;

            if (attenceState.equals("0")) {
                m_today_index_check.setVisibility(View.GONE);
                drawable = getResources().getDrawable(R.drawable.s12_2);
                check_attention_tv.setText("今日全勤");
            } else if (attenceState.equals("1")) {
                m_today_index_check.setVisibility(View.GONE);
                drawable = getResources().getDrawable(R.drawable.s12_3);
                check_attention_tv.setText("今日已考勤");

            } else if (attenceState.equals("2")) {
                drawable = getResources().getDrawable(R.drawable.s12_1);
                check_attention_tv.setText("今日还未考勤");
            }

            // setCompoundDrawables needs explicit bounds, which are taken from the icon's minimum
            // size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            check_attention_tv.setCompoundDrawables(null, null, drawable, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the attendance row with a plain "view today's attendance" text and no state icon.
     */
    public void loadAttendanceMachineData() {

        m_today_index_check.setVisibility(View.VISIBLE);
        check_attention_tv.setText("今日考勤查看");

    }

    /**
     * 初始化控件
     *
     * @param view
     *
     */
    private void initView(View view) throws Exception {

        // Inflates the footer, the comment dialog and the list header, then finds the views that
        // the handler, bindView and the loaders use. mActivity must already be set.
        footerView = LayoutInflater.from(mActivity).inflate(
                R.layout.listview_footer_view, null);

        View pl_popunwindwow = mActivity.getLayoutInflater().inflate(
                R.layout.item_pl_pop, null);

        // The comment box is a dialog pinned to the bottom of the window that closes on outside
        // touch. Its input and send views come from the inflated pop layout.
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        Window window = dialog.getWindow();
        window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(pl_popunwindwow);

        plAddTv = (EditText) pl_popunwindwow
                .findViewById(R.id.pl_add_tv);
        plSendTv = (TextView) pl_popunwindwow
                .findViewById(R.id.pl_send_tv);
        // A dialog that was just created is not showing, so this branch does not run on a fresh
        // build.
        if (dialog.isShowing()) {
            if (plAddTv != null) {
                plAddTv.setText("");
            }

            dialog.dismiss();
        }

        // Weather, carousel, push banner and attendance row all live in this header, which becomes
        // the list's first row. Adapter positions in list callbacks are therefore offset by one.
        View headView = LayoutInflater.from(mActivity).inflate(
                R.layout.item_index_head, null);

        img_btn_side = (ImageButton) view.findViewById(R.id.img_btn_side);

        index_push_attention = (LinearLayout) headView
                .findViewById(R.id.index_push_attention);

        push_info_attention_tv = (TextView) headView
                .findViewById(R.id.push_info_attention);
        push_face_icon_img = (RoundImageView) headView
                .findViewById(R.id.push_face_icon);
        check_attention_tv = (TextView) headView
                .findViewById(R.id.today_check_attention);
        
        m_today_index_check = (RelativeLayout) headView
                .findViewById(R.id.today_index_check);
        
        push_count_tv = (TextView) headView.findViewById(R.id.push_count);
        
        weather_desc_tv = (TextView) headView.findViewById(R.id.weather_desc);
        upload_count = (TextView) headView.findViewById(R.id.upload_count);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.pullList);
        classCircleListView = (ListView) view.findViewById(R.id.listview);
        mEmpty = (LinearLayout) view.findViewById(R.id.empty);

        mAllindex = (RelativeLayout) view.findViewById(R.id.allindex);
        index_main_layout = (RelativeLayout) view
                .findViewById(R.id.index_main);

        openLayoutPl = (LinearLayout) pl_popunwindwow
                .findViewById(R.id.layout_pl);

        progressBarFoot = (ProgressBar) footerView
                .findViewById(R.id.progress_foot);

        progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);

        advertisement_vp = (ViewPager) headView.findViewById(R.id.advertisement_vp);

        classCircleListView.addHeaderView(headView);

        indexHeadRelative = (RelativeLayout) headView
                .findViewById(R.id.index_head);
        img_weather = (ImageView) headView.findViewById(R.id.img_weather);
        img_top_bg = (ImageView) headView.findViewById(R.id.img_top_bg);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the weather icon 2/5 of the way across sScreenSize[0] and 25 dp down. With a
        // value of 1080 the left margin is 432 pixels.
        relativeParams.setMargins(sScreenSize[0] * 2 / 5,
                OtherUtils.dip2px(mActivity, 25), 0, 0);

        img_weather.setLayoutParams(relativeParams);

        current_weather_tv = (TextView) view.findViewById(R.id.current_weather);
        areas_tv = (TextView) view.findViewById(R.id.areas);
        weather_attention_tv = (TextView) view.findViewById(R.id.weather_attention);
        // bindView later puts its own click listener on this banner, which replaces this one.
        index_push_attention.setOnClickListener(mActivity);

    }

    /**
     * 绑定回调函数
     *
     */
    @SuppressWarnings("deprecation")
    private void bindView() throws Exception {

        // Every input goes through EidtWather, which removes the characters that stringFilter
        // rejects.
        plAddTv.addTextChangedListener(new EidtWather(plAddTv));

        // Only the class entry is null-checked. The other injected views must have been found by
        // the ViewUtils.inject calls.
        if (m_index_class != null) {
            m_index_class.setOnClickListener(new MyOnclickListener());
        }

        m_index_family.setOnClickListener(new MyOnclickListener());
        m_index_check.setOnClickListener(new MyOnclickListener());
        m_today_index_check.setOnClickListener(new MyOnclickListener());

        m_index_baby_album.setOnClickListener(new MyOnclickListener());

        m_index_grow.setOnClickListener(new MyOnclickListener());
        m_index_baby_album.setOnClickListener(new MyOnclickListener());

        plSendTv.setOnClickListener(new MyOnclickListener());
        img_btn_side.setOnClickListener(new MyOnclickListener());
        upload_count.setOnClickListener(new MyOnclickListener());
        shcoolInfoTv.setOnClickListener(new MyOnclickListener());
        imgTeacherHead.setOnClickListener(new MyOnclickListener());

        m_index_notice.setOnClickListener(new MyOnclickListener());

        // Adds the footer and the load-more scroll listener. It must run after initView has
        // inflated footerView.
        setFooterView();

        img_top_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the flag that loadPmWeather stores. The PM detail screen opens only when
                // that flag is true and weather data has loaded.
                boolean  ischeack_devicePm=mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("CHECK_DEVICE_PM25",false);
                if(ischeack_devicePm){
                    if (weatheMsg != null
                            && weatheMsg.getRet_data() != null) {
                        Intent intent = new Intent(mActivity, AddPmWeatherActivity.class);
                        intent.putExtra("weatherdata", weatheMsg.getRet_data());
                        startActivity(intent);
                    }
                }
            }

        });

        footerView.findViewById(R.id.main).setOnClickListener(
                new View.OnClickListener() {



                    @Override
                    public void onClick(View v) {

                    }
                });

        // The list's own row taps are caught by an empty handler. Comments and likes arrive
        // through the adapter callbacks.
        classCircleListView.setOnItemClickListener(new ClassCircleListOnItemClickListener());
        // Opens the message list. This replaces the activity listener that initView set on the
        // same view.
        index_push_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(mActivity, MyMessagesActivity.class);
                startActivity(i);

            }
        });
        // 加载动态
        showClassDynamicInfo();
    }

    /**
     * 移除定时器
     */
    public void removeTimerHandler() {
        // Removes the pending run and drops both references, so the next testSetUploadFileServie
        // builds a new handler and task. Exceptions are ignored.
        try {

            if (timerHandler != null && runnable != null) {
                timerHandler.removeCallbacks(runnable);
                timerHandler = null;
                runnable = null;
            }

        } catch (Exception e) {

        }
    }

    /**
     * 设置上传文件定时器
     */
    private void testSetUploadFileServie() {
        // Schedules the upload check one minute from now. The task is built only once and keeps
        // reposting itself every minute until removeTimerHandler clears it.
        try {
            if (timerHandler == null) {
                timerHandler = new Handler();
            }

            // The task reads the oldest pending post with organizeData. With a network and a post,
            // it starts the upload service, passing the post as "uploadObj" with flag "1". Without
            // a post, it asks the handler to stop the timer.
            if (runnable == null && timerHandler != null) {
                runnable = new Runnable() {
                    public void run() {
                        // organizeData returns null when no pending row exists, and that null is
                        // what ends the cycle.
                        ClassDynamicInfoRo ro = organizeData();

                        Log.i("image_path", "111");
                        if (NetworkHelper.isNetworkAvailable(mActivity)) {
                            if (ro != null) {
                                Log.i("image_path", "开始启动服务啦");
                                Intent startServiceIntent = new Intent(
                                        "com.talsarel.service.UploadFileMoreIntentService");
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("uploadObj", ro);
                                bundle.putString("flag", "1");
                                startServiceIntent.putExtras(bundle);
                                mActivity.startService(startServiceIntent);
                            } else {
                                // The stop message is handled after run returns, when the repost
                                // below has already been queued, so removeCallbacks in
                                // removeTimerHandler also removes that repost.
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(FamilyConstant.HANDLE_STOP_FLAG_MSG_ID));
                            }

                        }
                        // The task reposts itself even when there is no network, so uploads resume
                        // on a later minute once the network is back.
                        timerHandler.postDelayed(this, 60 * 1000);// 延迟一分钟

                    }

                };
            }

            // Removing first keeps repeated calls, for example from the start broadcast, from
            // stacking several timers.
            timerHandler.removeCallbacks(runnable);
            timerHandler.postDelayed(runnable, 60 * 1000);// 延迟一分钟

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records the last operation started: "0" for a feed load, "1" for a reply, "2" for a like.
     * This class only writes it.
     */
    private String operateFlag;

    /**
     * 加载班级圈动态
     *
     * @param currentIndex
     */
    private void loadClassDynamic(final int currentIndex) {

        // With no network the failure path runs at once, so a load-more page number is rolled back
        // at once.
        operateFlag = "0";
        if (NetworkHelper.isNetworkAvailable(mActivity)) {

            ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
            // Fills user id, class id, page and a page size of 10. Md5Util then turns the request
            // object into the signed request.
            setDynamicDate(classGroupInfoRo, currentIndex);

            // 组织请求参数
            String requestAddClassGroupMsg = Md5Util
                    .organizeClassDynamicMainMsg(classGroupInfoRo);

            // 获取响应信息


            HttpUtils.loadJsonStringPost(mActivity,
                    "https://interface.kidsapp.example/mycen/interface3.0/dynamic",
                    requestAddClassGroupMsg, "search",
                    new HttpUtils.OnHttpListener() {

                        @Override
                        public <T> void onResponseJson(T response) {

                            try {
                                // Success reads pageCount and the data array, parses each element
                                // with Gson, then sends either the page or NO_DATA.
                                if (response != null && !"".equals(response)) {

                                    jsonObject = JSONObject.fromObject(response);
                                    String ret_code = jsonObject
                                            .getString("ret_code");
                                    if ("0000".equals(ret_code)) {
                                        retMsg = jsonObject
                                                .getString("ret_msg");

                                        JSONObject jsonObjectDetail = jsonObject
                                                .getJSONObject("ret_data");
                                        // This sets the limit that the scroll listener checks
                                        // before it asks for another page.
                                        pageCount = jsonObjectDetail
                                                .getInt("pageCount");

                                        JSONArray myArrays = jsonObjectDetail
                                                .getJSONArray("data");
                                        Message msg;

                                        if (myArrays != null
                                                && myArrays.size() > 0) {
                                            List<ClassDynamicShowInfo> list = new ArrayList<ClassDynamicShowInfo>();
                                            for (int j = 0; j < myArrays
                                                    .size(); j++) {
                                                JSONObject jsonObj = myArrays
                                                        .getJSONObject(j);
                                                Gson gson = new Gson();
                                                ClassDynamicShowInfo classDynamicMain = gson
                                                        .fromJson(jsonObj
                                                                        .toString(),
                                                                ClassDynamicShowInfo.class);

                                                // Each item's type is copied into video_pic_type,
                                                // the same field the local cache rows carry.
                                                String type = classDynamicMain
                                                        .getType();
                                                classDynamicMain
                                                        .setVideo_pic_type(type);

                                                list.add(classDynamicMain);

                                            }

                                            // Removes the stored local rows for each incoming tid,
                                            // so the local tables keep no stale copy of an item
                                            // the server has just sent.
                                            insertClassDynamicInfo(list);

                                            msg = mHandler
                                                    .obtainMessage(FamilyConstant.HANDLE_MAIN_DYNAMIC_MSG_ID, list);

                                        } else {
                                            // An empty page sets retMsg and ends paging display
                                            // through NO_DATA.
                                            retMsg = "班级圈数据加载完毕";
                                            msg = mHandler
                                                    .obtainMessage(FamilyConstant.NO_DATA);

                                        }

                                        mHandler.sendMessage(msg);

                                    } else {
                                        // Every failure path first rolls back the page number,
                                        // then reports the error through the handler.
                                        rollbackPage(currentIndex);
                                        String newSecret = Md5Util
                                                .getSign(jsonObject);
                                        String responseSecret = jsonObject
                                                .getString("signature");
                                        if (!newSecret.equals(responseSecret)) {
                                            Message msg = mHandler
                                                    .obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
                                            mHandler.sendMessage(msg);
                                        } else {
                                            retMsg = jsonObject
                                                    .getString("ret_msg");
                                            Message msg = mHandler.obtainMessage(
                                                    FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
                                            mHandler.sendMessage(msg);

                                        }

                                    }
                                } else {
                                    rollbackPage(currentIndex);
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                                    mHandler.sendMessage(msg);
                                }

                            } catch (Exception e) {
                                // A parse failure is reported as a network error after the page is
                                // rolled back.
                                e.printStackTrace();
                                rollbackPage(currentIndex);
                                mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                            }

                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                            rollbackPage(currentIndex);
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                            mHandler.sendMessage(msg);

                        }
                    });

            // Sets the same empty row-click handler again after each request.
            classCircleListView
                    .setOnItemClickListener(new ClassCircleListOnItemClickListener());
        } else {
            rollbackPage(currentIndex);
            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Only a load-more page is rolled back, and only while it is still the current page. If page 3
     * fails with pageIndex 3 it returns to 2 and scrolling can retry. Page 1 is never rolled back.
     */
    private void rollbackPage(int currentIndex) {
        if (currentIndex > 1 && pageIndex == currentIndex) {
            pageIndex--;
            lastSavedFirstVisibleItem = -1;
        }
    }

    /**
     * 加载本地班级圈数据
     *
     * @param currentIndex
     */
    public void loadLocalClassDynamic(final int currentIndex) {
        // Reads a page of stored feed items on a new thread, adds each item's likes, latest
        // replies and audience, then sends the result to the handler. The database work stays off
        // the main thread this way.
        new Thread(new Runnable() {
            public void run() {

                try {

                    // Pages are 10 rows, so page 3 starts at offset (3 - 1) * 10 = 20.
                    int currentRecordPostion = (currentIndex - 1) * 10;
                    List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

                    tempDynamicMainList = getDynamicDbData(currentRecordPostion);

                    if (tempDynamicMainList != null
                            && tempDynamicMainList.size() > 0) {

                        for (int i = 0; i < tempDynamicMainList.size(); i++) {
                            // 点赞
                            List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();

                            // 评论
                            List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();

                            // 好友圈

                            List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();

                            ClassDynamicShowInfo dynamic = tempDynamicMainList
                                    .get(i);

                            // All three child lists are keyed by the item's tid, so items saved
                            // without a tid get empty child lists.
                            int tid = dynamic.getTid();

                            // 点赞列表
                            dynamicDiggList = getDynamicDiggDbData(tid);
                            tempDynamicMainList.get(i).setDigg(dynamicDiggList);

                            // 评论列表
                            dynamicReplyList = getDynamicReplyDbData(tid);
                            tempDynamicMainList.get(i).setReply(
                                    dynamicReplyList);

                            // 好友圈列表
                            dynamicAttentionList = getDynamicAttentionDbData(tid);

                            tempDynamicMainList.get(i).setAttention(
                                    dynamicAttentionList);

                        }

                    }

                    // The list is sent even when empty, so the handler still dismisses the dialog
                    // and updates the footer.
                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_LOCAL_MAIN_DYNAMIC_MSG_ID,
                            tempDynamicMainList);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

        }).start();

    }

    /**
     * 查询好友圈数据
     *
     * @param tid
     * @return
     */
    private List<ClassDynamicAttentionInfo> getDynamicAttentionDbData(int tid) {

        // Only member_name is read back from each matching row. Query errors return an empty list.
        List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();

        try {
            String sql = "SELECT * FROM ClassDynamicAttentionInfo where tid=?";

            String[] selectionArgs = {tid + ""};
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {

                ClassDynamicAttentionInfo attention = new ClassDynamicAttentionInfo();

                attention.setMember_name(cursor.getString(cursor
                        .getColumnIndex("member_name")));
                dynamicAttentionList.add(attention);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return dynamicAttentionList;
    }

    /**
     * 查询评论数据
     *
     * @param tid
     * @return
     */
    private List<ClassDynamicReplyInfo> getDynamicReplyDbData(int tid) {

        List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();

        try {
            // Newest first by row id, and at most 3 replies, which is the preview the feed shows
            // for a stored item.
            String sql = "SELECT * FROM ClassDynamicReplyInfo where tid=? order by _id desc limit 0,3";

            String[] selectionArgs = {tid + ""};
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {

                ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();

                reply.setReply_name(cursor.getString(cursor
                        .getColumnIndex("reply_name")));

                reply.setSend_name(cursor.getString(cursor
                        .getColumnIndex("send_name")));

                reply.setReplay_message(cursor.getString(cursor
                        .getColumnIndex("replay_message")));

                reply.setTid(tid);
                dynamicReplyList.add(reply);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return dynamicReplyList;
    }

    /**
     * 查询点赞数据
     *
     * @param tid
     * @return
     */
    private List<ClassDynamicDiggInfo> getDynamicDiggDbData(int tid) {

        List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();

        try {
            // Only the face path of each like is restored from the local table.
            String sql = "SELECT * FROM ClassDynamicDiggInfo where tid=?";

            String[] selectionArgs = {tid + ""};
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {

                ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
                digg.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamicDiggList.add(digg);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return dynamicDiggList;
    }

    /**
     * 显示推送消息
     */
    public void showPushMessage() {

        // Runs two queries on a new thread: the first pushed message joined with its sender
        // details, and the total number of pushed messages for the current user. The handler then
        // shows or hides the banner from them.
        new Thread() {
            public void run() {

                try {


                    // The join on sender ties each message to its sender's name and face. Only
                    // rows for the logged-in user id are read.
                    String sql = "SELECT b.sender,b.name,b.face,a.eachData,a.date,a.mdFlag from PushInfo a,pushuserinfo b where a.sender=b.sender  and a.userId =?";
                    String[] selectionArgs = {LoginState.getsLoginResponseInfo().getUserid()};
                    Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
                    PushInfoRo pushInfoRo = new PushInfoRo();
                    if (cursor != null) {

                        // Only the first row fills the object. No ORDER BY is given, so which
                        // message that is depends on SQLite's row order.
                        if (cursor.moveToNext()) {
                            pushInfoRo.setDate(cursor.getString(cursor
                                    .getColumnIndex("date")));

                            pushInfoRo.setEachData(cursor.getString(cursor
                                    .getColumnIndex("eachData")));

                            pushInfoRo.setFacePath(cursor.getString(cursor
                                    .getColumnIndex("face")));

                            pushInfoRo.setMdFlag(cursor.getString(cursor
                                    .getColumnIndex("mdFlag")));

                            pushInfoRo.setSender(cursor.getString(cursor
                                    .getColumnIndex("sender")));

                            pushInfoRo.setSenderName(cursor.getString(cursor
                                    .getColumnIndex("name")));

                        }

                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                    // Reuses the same user-id argument to count all of that user's pushed
                    // messages.
                    sql = "SELECT count(*) FROM PushInfo where userId =?";

                    int iCount = 0;

                    Cursor cursor1 = sqlitedb.rawQuery(sql, selectionArgs);
                    while (cursor1 != null && cursor1.moveToNext()) {
                        iCount = cursor1.getInt(0);
                    }
                    if (cursor1 != null) {
                        cursor1.close();
                    }

                    pushInfoRo.setCount(iCount);

                    // count(*) is never negative, so the message is sent whenever the banner text
                    // view exists.
                    if (push_info_attention_tv != null && iCount > -1) {
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_PUSH_MSG_ID,
                                pushInfoRo);
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * 设置班级圈参数
     *
     * @param classGroupInfoRo
     */
    private void setTodayCheckDate(ClassDynamicInfoRo classGroupInfoRo) {

        // Only copies userId into the request object, whatever its value.
        try {

            if (userId == null || "".equals(userId)) {

            } else {

            }

            classGroupInfoRo.setUserid(userId);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * 获取班级圈数据
     *
     * @return
     */
    private List<ClassDynamicShowInfo> getCacheDynamicData(
            int currentRecordPostion) {
        // Reads the current user's pending posts for this class: rows with a uid, flag '0', type
        // '0' or '1' and no tid yet, newest first, 10 from the given offset.
        Cursor cursor = null;
        List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

        try {

            String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid<>'' and userid =? and flag='0' and type in ('0','1') and tid is null order by dateline desc limit ?,?";
            // Falls back to the global login state in case this runs before initVar has set the
            // field.
            if (loginResponseInfo == null) {
                loginResponseInfo = LoginState.getsLoginResponseInfo();
            }

            String iClassId = loginResponseInfo.getClassid();
            String userId = loginResponseInfo.getUserid();

            // SQLite binds the LIMIT values as strings here. An offset of 0 with a count of 10
            // gives the first 10 rows.
            String[] selectionArgs = {iClassId + "", userId,
                    currentRecordPostion + "", 10 + ""};

            cursor = sqlitedb.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {

                ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
                dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamic.setDigg_count(cursor.getInt(cursor
                        .getColumnIndex("digg_count")));
                dynamic.setLastposter(cursor.getString(cursor
                        .getColumnIndex("lastposter")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                dynamic.setIs_teacher(cursor.getInt(cursor
                        .getColumnIndex("is_teacher")));
                dynamic.setSubject(cursor.getString(cursor
                        .getColumnIndex("subject")));
                dynamic.setLastpost(cursor.getString(cursor
                        .getColumnIndex("lastpost")));
                dynamic.setDateline(cursor.getString(cursor
                        .getColumnIndex("dateline")));
                dynamic.setMessage(cursor.getString(cursor
                        .getColumnIndex("message")));
                dynamic.setPicture(cursor.getString(cursor
                        .getColumnIndex("picture")));
                dynamic.setAuthor(cursor.getString(cursor
                        .getColumnIndex("author")));
                dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
                dynamic.setAuthorid(cursor.getInt(cursor
                        .getColumnIndex("authorid")));
                dynamic.setPicture_thumb(cursor.getString(cursor
                        .getColumnIndex("picture_thumb")));
                dynamic.setReplies(cursor.getInt(cursor
                        .getColumnIndex("replies")));

                dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));

                dynamic.setVideo_pic_type(cursor.getString(cursor.getColumnIndex("video_pic_type")));

                dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
                dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));

                dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));

                dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));

                tempDynamicMainList.add(dynamic);

            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tempDynamicMainList;
    }

    /**
     * 组织待上传的动态数据
     *
     * @return
     */
    private ClassDynamicInfoRo organizeData() {

        // Picks the single oldest pending post (uid set) for the current user and class, and
        // attaches its chosen audience as member maps. The result is the object the upload timer
        // hands to the service.
        ClassDynamicInfoRo ro = null;

        Cursor cursor = null;
        Cursor attentionCursor = null;

        try {
            List<ClassDynamicInfoRo> parmsList = new ArrayList<ClassDynamicInfoRo>();

            // Ascending dateline with limit 0,1 makes uploads go out one at a time, oldest first.
            String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid <>'' and userid= ? order by dateline asc limit 0,1 ";

            if (loginResponseInfo == null) {
                loginResponseInfo = LoginState.getsLoginResponseInfo();
            }

            String classId = loginResponseInfo.getClassid();

            String[] selectionArgs = {classId + "", loginResponseInfo.getUserid()};

            cursor = sqlitedb.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {

                ClassDynamicInfoRo dynamic = new ClassDynamicInfoRo();
                dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                dynamic.setIs_teacher(cursor.getInt(cursor
                        .getColumnIndex("is_teacher")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                dynamic.setSubject(cursor.getString(cursor
                        .getColumnIndex("subject")));
                dynamic.setAuthorid(cursor.getInt(cursor
                        .getColumnIndex("authorid")));
                dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                dynamic.setClass_id(cursor.getInt(cursor
                        .getColumnIndex("class_id")));

                dynamic.setMessage(cursor.getString(cursor
                        .getColumnIndex("message")));

                dynamic.setAlbum_id(cursor.getInt(cursor
                        .getColumnIndex("albums_id")));

                dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));

                dynamic.setVideoFlag(cursor.getString(cursor.getColumnIndex("videoFlag")));
                dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));

                int visual_type = cursor.getInt(cursor.getColumnIndex(
                        "visual_type"));

                // A stored visual_type of 0, which is also what a NULL column reads as, is sent as
                // 2.
                if (visual_type == 0) {
                    visual_type = 2;
                }

                dynamic.setVisual_type(visual_type);

                parmsList.add(dynamic);

            }

            // The audience rows are linked to the post by uid, because a pending post has no tid
            // yet.
            if (parmsList != null) {

                for (int i = 0; i < parmsList.size(); i++) {

                    String uid = parmsList.get(i).getUid();

                    String attentionSql = "SELECT * FROM ClassDynamicAttentionInfo where uid=?";

                    String[] parmAttentionSql = {uid + ""};

                    attentionCursor = sqlitedb.rawQuery(attentionSql,
                            parmAttentionSql);

                    List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();

                    while (attentionCursor.moveToNext()) {

                        Map<String, String> member = new HashMap<String, String>();
                        member.put("member_id", attentionCursor
                                .getString(attentionCursor
                                        .getColumnIndex("member_id")));
                        member.put("is_teacher", attentionCursor
                                .getString(attentionCursor
                                        .getColumnIndex("is_teacher")));
                        member.put("member_name", attentionCursor
                                .getString(attentionCursor
                                        .getColumnIndex("member_name")));
                        member_ids.add(member);
                    }

                    parmsList.get(i).setMember_ids(member_ids);

                }

                // When the query found no row, get(0) throws, the catch leaves ro null, and the
                // timer then stops.
                ro = parmsList.get(0);

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (cursor != null) {

                cursor.close();
            }

            if (attentionCursor != null) {
                attentionCursor.close();
            }

        }

        return ro;
    }

    /**
     * 获取班级圈数据
     *
     * @return
     */
    private List<ClassDynamicShowInfo> getDynamicDbData(int currentRecordPostion) {

        // Reads any 10 stored feed rows for the user's class, newest first, starting at the given
        // offset. An offset of 10 gives rows 11 to 20.
        List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

        try {

            String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? order by dateline desc limit ?,?";

            int iClassId = 0;

            // A missing or empty class id queries class 0.
            if (loginResponseInfo.getClassid() != null
                    && !"".equals(loginResponseInfo.getClassid())) {

                iClassId = Integer.parseInt(loginResponseInfo.getClassid());

            }

            String[] selectionArgs = {iClassId + "",
                    currentRecordPostion + "", 10 + ""};

            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
                dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
                dynamic.setDigg_count(cursor.getInt(cursor
                        .getColumnIndex("digg_count")));
                dynamic.setLastposter(cursor.getString(cursor
                        .getColumnIndex("lastposter")));
                dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                dynamic.setIs_teacher(cursor.getInt(cursor
                        .getColumnIndex("is_teacher")));
                dynamic.setSubject(cursor.getString(cursor
                        .getColumnIndex("subject")));
                dynamic.setLastpost(cursor.getString(cursor
                        .getColumnIndex("lastpost")));
                dynamic.setDateline(cursor.getString(cursor
                        .getColumnIndex("dateline")));
                dynamic.setMessage(cursor.getString(cursor
                        .getColumnIndex("message")));
                dynamic.setPicture(cursor.getString(cursor
                        .getColumnIndex("picture")));
                dynamic.setAuthor(cursor.getString(cursor
                        .getColumnIndex("author")));
                dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
                dynamic.setAuthorid(cursor.getInt(cursor
                        .getColumnIndex("authorid")));
                dynamic.setPicture_thumb(cursor.getString(cursor
                        .getColumnIndex("picture_thumb")));
                dynamic.setReplies(cursor.getInt(cursor
                        .getColumnIndex("replies")));
                dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));

                dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
                dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));

                dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));

                dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));

                tempDynamicMainList.add(dynamic);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return tempDynamicMainList;
    }

    /**
     * 设置班级圈请求参数
     *
     * @param classGroupInfoRo
     */
    public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo,
                               int currentIndex) {

        // Fills the feed request for one page: user id, is_teacher 1, numeric class id, page
        // number and a page size of 10. If the class id is not numeric, parseInt throws before any
        // setter runs and the object keeps its defaults.
        int iClassid = 0;
        try {

            if (loginResponseInfo.getClassid() != null
                    && !"".equals(loginResponseInfo.getClassid())) {

                iClassid = Integer.parseInt(loginResponseInfo.getClassid());
            }

            classGroupInfoRo.setUserid(userId);
            classGroupInfoRo.setIs_teacher(1);
            classGroupInfoRo.setClass_id(iClassid);
            classGroupInfoRo.setPage(currentIndex);
            classGroupInfoRo.setPageSize(10);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * 获取天气预报
     */
    public void loadWeather() {
        // Requests weather for the user's class with a signed request. On success the whole
        // response is turned into weatheMsg and the handler fills the header. Errors follow the
        // same signature check as the other loaders.
        try {

            if (NetworkHelper.isNetworkAvailable(mActivity)) {

                String requestWeatherMsg = Md5Util
                        .organizeWeatherMsg(loginResponseInfo.getClassid());

                HttpUtils.loadJsonStringPost(mActivity,
                        "https://interface.kidsapp.example/mycen/interface3.0/weather",
                        requestWeatherMsg, "weather",
                        new HttpUtils.OnHttpListener() {

                            @Override
                            public <T> void onResponseJson(T response) {

                                try {
                                    if (response != null
                                            && !"".equals(response)) {

                                        JSONObject jsonObject = JSONObject.fromObject(response);
                                        String ret_code = jsonObject
                                                .getString("ret_code");
                                        if ("0000".equals(ret_code)) {

                                            Gson gson = new Gson();
                                            // weatheMsg is written before the message is sent,
                                            // because the handler reads the field and not the
                                            // message.
                                            weatheMsg = gson.fromJson(
                                                    jsonObject.toString(),
                                                    WeatherMsg.class);

                                            Message msg1 = mHandler
                                                    .obtainMessage(FamilyConstant.HANDLE_WEATHER_MSG_ID);
                                            mHandler.sendMessage(msg1);

                                        } else {
                                            String newSecret = Md5Util
                                                    .getSign(jsonObject);
                                            String responseSecret = jsonObject
                                                    .getString("signature");
                                            if (!newSecret
                                                    .equals(responseSecret)) {
                                                Message msg = mHandler
                                                        .obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                retMsg = jsonObject
                                                        .getString("ret_msg");

                                                Message msg = mHandler
                                                        .obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
                                                mHandler.sendMessage(msg);

                                            }

                                        }
                                    } else {
                                        Message msg = mHandler
                                                .obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                                        mHandler.sendMessage(msg);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onHttpFail(VolleyError error) {

                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                                mHandler.sendMessage(msg);

                            }
                        });

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 加载缓存数据列表
     */
    private void loadCacheDynamicList() {
        // Collects the pending posts on a new thread. For each post it joins the temporary
        // pictures stored under its uid, then sends the list to HANDLE_LOCAL_CACHE_DYNAMIC_MSG_ID,
        // empty or not.
        new Thread(new Runnable() {

            public void run() {

                Cursor tempFileCursor = null;
                try {

                    // 临时附件
                    List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();

                    // Only the first 10 pending posts are loaded.
                    tempDynamicMainList = getCacheDynamicData(0);

                    if (tempDynamicMainList != null
                            && tempDynamicMainList.size() > 0) {

                        for (int i = 0; i < tempDynamicMainList.size(); i++) {
                            String uid = tempDynamicMainList.get(i).getUid();

                            // 获取临时图片

                            String tempFileSql = "SELECT * FROM DynamicPicsTemp where  uid = ? ";

                            String[] tempFileArgs = {uid + ""};
                            tempFileCursor = sqlitedb.rawQuery(tempFileSql,
                                    tempFileArgs);

                            String pics = "";
                            String newPicsPath = "";

                            String videPicPath = "";

                            // Each temporary file row can carry a video thumbnail path and an
                            // original picture path. The last non-null thumbnail wins, and every
                            // non-empty picture is collected.
                            while (tempFileCursor.moveToNext()) {

                                videPicPath = tempFileCursor
                                        .getString(tempFileCursor
                                                .getColumnIndex("tempVideoPicPath"));

                                if (tempFileCursor
                                        .getString(tempFileCursor
                                                .getColumnIndex("original_pic")) != null
                                        && !""
                                        .equals(tempFileCursor
                                                .getString(tempFileCursor
                                                        .getColumnIndex("original_pic")))) {

                                    // Pictures are joined with a trailing bar, for example
                                    // "a.jpg|b.jpg|".
                                    pics += tempFileCursor
                                            .getString(tempFileCursor
                                                    .getColumnIndex("original_pic"))
                                            + "|";
                                }
                            }

                            if (pics != null && !"".equals(pics)) {
                                newPicsPath += pics;

                            }

                            tempDynamicMainList.get(i).setTempVidePicPath(
                                    videPicPath);

                            tempDynamicMainList.get(i).setPicture(newPicsPath);

                            // A video thumbnail, when present, becomes the item's thumb. Otherwise
                            // the joined picture string is used.
                            if (videPicPath != null && !"".equals(videPicPath)) {
                                tempDynamicMainList.get(i).setPicture_thumb(
                                        videPicPath);

                            } else {
                                tempDynamicMainList.get(i).setPicture_thumb(
                                        newPicsPath);

                            }

                        }

                        // Both branches send the same message, so the handler always runs its
                        // server-only filter even when nothing is pending.
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_LOCAL_CACHE_DYNAMIC_MSG_ID,
                                tempDynamicMainList);
                        mHandler.sendMessage(msg);

                    } else {

                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_LOCAL_CACHE_DYNAMIC_MSG_ID,
                                tempDynamicMainList);
                        mHandler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    if (tempFileCursor != null) {
                        tempFileCursor.close();
                    }

                }
            }
        }).start();

    }

    /**
     * 展示班级圈数据
     */
    public void showClassDynamicInfo() {
        // The first call creates the adapter over localDynamicMainList. Later calls pass the
        // current list again and notify, which also covers setLocalDynamicMainList having swapped
        // the list object.
        try {
            if (classCircleListAdapter == null) {
                classCircleListAdapter = new ClassDynamicListAdapter(mActivity,
                        localDynamicMainList);
                classCircleListAdapter.setPlListener(this);
                classCircleListView.setAdapter(classCircleListAdapter);
            } else {
                classCircleListAdapter
                        .setClassCircleDynInfoList(localDynamicMainList);
                classCircleListAdapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Deletes the audience, reply, like and main rows stored under each item's tid, child tables
     * before the main table. This method itself writes no new rows.
     */
    public void insertClassDynamicInfo(List<ClassDynamicShowInfo> list) {
        try {

            /** 删除本地已存在的同一动态及其关联数据 */
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    sqlitedb.delete("ClassDynamicAttentionInfo", "tid = ?",
                            new String[]{list.get(i).getTid() + ""});

                    sqlitedb.delete("ClassDynamicReplyInfo", "tid = ?",
                            new String[]{list.get(i).getTid() + ""});

                    sqlitedb.delete("ClassDynamicDiggInfo", "tid = ?",
                            new String[]{list.get(i).getTid() + ""});

                    sqlitedb.delete("ClassDynamicShowInfo", "tid = ?",
                            new String[]{list.get(i).getTid() + ""});

                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 处理点赞事件
     *
     * @param view
     * @param classGroupInfoRo
     */
    public void onItemDzClickEvent(View view,
                                   ClassDynamicInfoRo classGroupInfoRo, String tempFlag) {

        // Likes only when the flag is "0". Any other flag means the user already liked the item
        // and only shows a toast. This overload uses currentPlPosition as last set elsewhere.
        try {
            if ("0".equals(tempFlag)) {
                diggDynamic(classGroupInfoRo);
            } else {
                Toast.makeText(mActivity, "已经点赞过，不需要重复点赞",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点赞
     *
     * @param classGroupInfoRo
     */
    public void diggDynamic(final ClassDynamicInfoRo classGroupInfoRo) {
        // Updates the item at currentPlPosition right away, adding one to its like count and
        // putting the user's face first in its like list. The signed like request is sent
        // afterwards, and the local change is not undone if the request fails.
        operateFlag = "2";

        try {
            String path = LoginState.getsLoginResponseInfo().getFace();

            ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
            digg.setUserid(LoginState.getsLoginResponseInfo().getUserid());
            digg.setFace(path);
            /** 点赞加 1 **/
            ClassDynamicShowInfo tempDynamic = localDynamicMainList
                    .get(currentPlPosition);
            if (tempDynamic != null) {

                // A count of 4 becomes 5, and the new like is inserted at index 0 so it shows
                // first.
                int tempDigg = tempDynamic.getDigg_count() + 1;

                tempDynamic.setDigg_count(tempDigg);
                tempDynamic.getDigg().add(0, digg);

                if (classCircleListAdapter == null) {
                    classCircleListAdapter = new ClassDynamicListAdapter(
                            mActivity, localDynamicMainList);
                    classCircleListAdapter.setPlListener(IndexFragment.this);
                    classCircleListView.setAdapter(classCircleListAdapter);
                } else {

                    classCircleListAdapter.notifyDataSetChanged();

                }

                // Without a network the like is still shown locally, and only a toast reports the
                // error.
                if (NetworkHelper.isNetworkAvailable(mActivity)) {

                    // 组织请求参数
                    String requestAddClassGroupMsg = Md5Util
                            .organizeDiggClassDynamicMsg(classGroupInfoRo);

                    HttpUtils
                            .loadJsonStringPost(
                                    mActivity,
                                    "https://interface.kidsapp.example/mycen/interface3.0/dynamic",
                                    requestAddClassGroupMsg, "digg",
                                    new HttpUtils.OnHttpListener() {

                                        @Override
                                        public <T> void onResponseJson(
                                                final T response) {

                                            // The response is parsed on a new thread. ret_msg is
                                            // only read, so success changes nothing further on
                                            // screen.
                                            new Thread(new Runnable() {
                                                public void run() {

                                                    try {
                                                        if (response != null
                                                                && !""
                                                                .equals(response)) {

                                                            JSONObject jsonObject = JSONObject.fromObject(response);

                                                            String ret_code = jsonObject
                                                                    .getString("ret_code");
                                                            if ("0000"
                                                                    .equals(ret_code)) {

                                                                jsonObject
                                                                        .getString("ret_msg");

                                                            }

                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }).start();

                                        }

                                        @Override
                                        public void onHttpFail(
                                                VolleyError error) {

                                            // A failed request only shows a toast.
                                            Toast.makeText(
                                                    mActivity,
                                                    mActivity.getResources().getString(
                                                            R.string.net_error),
                                                    Toast.LENGTH_LONG).show();

                                        }
                                    });

                } else {
                    Toast.makeText(mActivity,
                            getResources().getString(R.string.net_error),
                            Toast.LENGTH_LONG).show();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Filters the comment input as it changes. When stringFilter removes characters, the text is
     * replaced and the cursor goes to the end.
     */
    public class EidtWather implements TextWatcher {

        private EditText editText;

        public EidtWather(EditText editText) {
            this.editText = editText;
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            try {

                // setText fires this callback again. The recursion ends once a pass leaves the
                // text unchanged.
                String editable = editText.getText().toString();
                String str = PreferencesHelper
                        .stringFilter(editable.toString());

                if (!editable.equals(str)) {
                    editText.setText(str);
                    editText.setSelection(str.length());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Opens the comment dialog and sizes its bar to the full screen width and the height of the
     * bottom bar. It records which item and which mode the send button should use.
     */
    @Override
    public void onItemPlClickEvent(String flag, int position,
                                   ClassDynamicInfoRo classGroupInfoRo) {

        dialog.show();
        int thumbnailWidth = UIUtil.getScreenWidth(mActivity);

        // bottomLay is injected from one of the outside layouts, so its height is only known after
        // that layout has been measured.
        bottomLayHeight = bottomLay.getHeight();

        openLayoutPl.getLayoutParams().width = thumbnailWidth;
        openLayoutPl.getLayoutParams().height = bottomLayHeight;

        plFlag = flag;
        currentPlPosition = position;
        classGroupInfoPlRo = classGroupInfoRo;

        // Flag "1" means a reply, and the hint names the person being replied to. Any other flag
        // is a plain comment.
        if ("1".equals(flag)) {

            String replyAuthor = loginResponseInfo.getUname() + "回复:"
                    + classGroupInfoRo.getReply_name();

            plAddTv.setHint(replyAuthor);

        } else {
            plAddTv.setHint("评论");
        }

    }

    /**
     * The index in localDynamicMainList of the item last tapped for a comment or a like.
     * replyDynamic and diggDynamic read it.
     */
    private int currentPlPosition;

    /**
     * 评论或回复动态
     *
     * @param reply
     */
    public void replyDynamic(final ClassDynamicReplyInfo reply) {
        // With a network, adds one to the item's reply count, puts the reply first and refreshes
        // the list before the signed comment request goes out. Without a network nothing changes
        // locally.
        try {
            ClassDynamicShowInfo tempDynamic = localDynamicMainList
                    .get(currentPlPosition);

            if (NetworkHelper.isNetworkAvailable(mActivity)) {

                if (tempDynamic != null) {
                    // The local change stays in place whatever the server answers. A failure only
                    // shows a toast.
                    tempDynamic.setReplies(tempDynamic.getReplies() + 1);
                    tempDynamic.getReply().add(0, reply);

                    if (classCircleListAdapter == null) {
                        classCircleListAdapter = new ClassDynamicListAdapter(
                                mActivity, localDynamicMainList);
                        classCircleListAdapter
                                .setPlListener(IndexFragment.this);
                        classCircleListView.setAdapter(classCircleListAdapter);
                    } else {

                        classCircleListAdapter.notifyDataSetChanged();

                    }

                    // 组织请求参数
                    String requestAddClassGroupMsg = Md5Util
                            .organizeReplyClassDynamicMsg(classGroupInfoPlRo,
                                    plFlag);

                    // 获取响应信息

                    HttpUtils.loadJsonStringPost(mActivity,
                            "https://interface.kidsapp.example/mycen/interface3.0/dynamic",
                            requestAddClassGroupMsg, "comment",
                            new HttpUtils.OnHttpListener() {

                                // As with likes, the response is parsed on a new thread and only
                                // ret_msg is read.
                                @Override
                                public <T> void onResponseJson(final T response) {

                                    new Thread(new Runnable() {
                                        public void run() {

                                            try {
                                                if (response != null
                                                        && !"".equals(response)) {

                                                    JSONObject jsonObject = JSONObject.fromObject(response);

                                                    String ret_code = jsonObject
                                                            .getString("ret_code");
                                                    if ("0000"
                                                            .equals(ret_code)) {

                                                        jsonObject
                                                                .getString("ret_msg");

                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).start();

                                }

                                @Override
                                public void onHttpFail(VolleyError error) {

                                    Toast.makeText(
                                            mActivity,
                                            mActivity.getResources().getString(
                                                    R.string.net_error),
                                            Toast.LENGTH_LONG).show();

                                }
                            });

                }

            } else {

                Toast.makeText(mActivity,
                        getResources().getString(R.string.net_error),
                        Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * The first resume follows onCreateView and is skipped. Later resumes reload the attendance
     * state, unless the activity reports an attendance device.
     */
    @Override
    public void onResume() {
        if (isFirst) {
            isFirst = false;
        } else {
            if (!MainActivity.isHasAttDevice){
                loadTodayAttence();
            }

        }

        super.onResume();
        MobclickAgent.onPageStart("班级圈"); //统计页面
        // A new upload-progress listener is created on every resume and registered with the
        // application. -1 means finished, and other values show the remaining count.
        uploadFileListenner = new MyApplication.UploadFileListenner() {
            @Override
            public void uploadCountFile(int iUploadCount) {

                try {

                    if (iUploadCount == -1) {
                        Toast.makeText(mActivity, "上传完毕，请刷新.......",
                                Toast.LENGTH_LONG).show();

                        upload_count.setText("上传完毕 ");
                        upload_count.setVisibility(View.GONE);

                    } else {
                        upload_count.setText("正在上传 " + iUploadCount);
                        upload_count.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void uploadFinish() {

            }
        };

        ((MyApplication) mActivity.getApplication())
                .setUploadFileListenner(uploadFileListenner);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("班级圈"); //统计页面
    }

    /**
     * Unregisters the upload listener from the application, so the application does not call back
     * into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (uploadFileListenner != null) {
            ((MyApplication) mActivity.getApplication())
                    .setUploadFileListenner(null);
            uploadFileListenner = null;
        }
        super.onDestroy();
    }

    /**
     * The feed item's request object from the last comment tap. The send button builds the reply
     * from it.
     */
    private ClassDynamicInfoRo classGroupInfoPlRo;

    private String todayCheckFlag;
    /**
     * Read by the HANDLE_TODAY_CHECK_MSG_ID case. It must hold a ret_data object with a status
     * before that message is sent.
     */
    private JSONObject todayCheckJsonObject;

    /**
     * The adapter's like callback. It records the tapped position first, because diggDynamic reads
     * currentPlPosition.
     */
    @Override
    public void onItemDzClickEvent(String flag, int position,
                                   ClassDynamicInfoRo classGroupInfoRo) {

        try {

            currentPlPosition = position;
            if ("0".equals(flag)) {
                diggDynamic(classGroupInfoRo);
            } else {
                Toast.makeText(mActivity, "已经点赞过，不需要重复点赞",
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }

    }

    /**
     * Gives direct access to the shown list. Changes made through it appear after the next
     * showClassDynamicInfo or adapter notify.
     */
    public List<ClassDynamicShowInfo> getLocalDynamicMainList() {
        return localDynamicMainList;
    }

    /**
     * Replacing the list does not reach the adapter until showClassDynamicInfo runs.
     */
    public void setLocalDynamicMainList(
            List<ClassDynamicShowInfo> localDynamicMainList) {
        this.localDynamicMainList = localDynamicMainList;
    }

    /**
     * Fills the audience columns that getDynamicAttentionDbData reads back, keyed by tid.
     */
    private void createContentAttentionValues(ContentValues dynamicAttentionCv,
                                              ClassDynamicAttentionInfo classDynamicAttentionInfo) {
        if (classDynamicAttentionInfo != null) {
            try {
                dynamicAttentionCv.put("member_name", classDynamicAttentionInfo.getMember_name());
                dynamicAttentionCv.put("tid", classDynamicAttentionInfo.getTid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the reply columns, including send_id, keyed by tid.
     */
    private void createContentReplyValues(ContentValues dynamicReplyCv,
                                          ClassDynamicReplyInfo classDynamicReplyInfo) {
        if (classDynamicReplyInfo != null) {
            try {
                dynamicReplyCv.put("replay_message", classDynamicReplyInfo.getReplay_message());
                dynamicReplyCv.put("reply_name", classDynamicReplyInfo.getReply_name());
                dynamicReplyCv.put("send_name", classDynamicReplyInfo.getSend_name());
                dynamicReplyCv.put("tid", classDynamicReplyInfo.getTid());
                dynamicReplyCv.put("send_id", classDynamicReplyInfo.getSend_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the like columns. getDynamicDiggDbData reads back only face.
     */
    private void createContentDiggValues(ContentValues dynamicDiggCv, ClassDynamicDiggInfo digg) {
        if (digg != null) {
            try {
                dynamicDiggCv.put("face", digg.getFace());
                dynamicDiggCv.put("name", digg.getName());
                dynamicDiggCv.put("userid", digg.getUserid());
                dynamicDiggCv.put("is_teacher", digg.getIs_teacher());
                dynamicDiggCv.put("tid", digg.getTid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a feed item to the main table columns read by getDynamicDbData, including type and
     * class_id, which that query filters on.
     */
    private void createContentValues(ContentValues cv, ClassDynamicShowInfo classDynamicShowInfo) {
        if (classDynamicShowInfo != null) {
            try {
                cv.put("face", classDynamicShowInfo.getFace());
                cv.put("digg_count", classDynamicShowInfo.getDigg_count());
                cv.put("lastposter", classDynamicShowInfo.getLastposter());
                cv.put("tag", classDynamicShowInfo.getTag());
                cv.put("is_teacher", classDynamicShowInfo.getIs_teacher());
                cv.put("subject", classDynamicShowInfo.getSubject());
                cv.put("lastpost", classDynamicShowInfo.getLastpost());
                cv.put("dateline", classDynamicShowInfo.getDateline());
                cv.put("message", classDynamicShowInfo.getMessage());
                cv.put("picture", classDynamicShowInfo.getPicture());
                cv.put("author", classDynamicShowInfo.getAuthor());
                cv.put("views", classDynamicShowInfo.getViews());
                cv.put("authorid", classDynamicShowInfo.getAuthorid());
                cv.put("picture_thumb", classDynamicShowInfo.getPicture_thumb());
                cv.put("replies", classDynamicShowInfo.getReplies());
                cv.put("type", classDynamicShowInfo.getType());
                cv.put("class_id", classDynamicShowInfo.getClass_id());
                cv.put("name", classDynamicShowInfo.getName());
                cv.put("albums_id", classDynamicShowInfo.getAlbums_id());
                cv.put("tid", classDynamicShowInfo.getTid());
                cv.put("album_name", classDynamicShowInfo.getAlbum_name());
                cv.put("have_digg", classDynamicShowInfo.getHave_digg());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MyApplication.UploadFileListenner uploadFileListenner = null;

    /**
     * Handles upload progress and push notices from the upload action. A push flag of "1" only
     * refreshes the banner. Otherwise an error message, a failed-file count or an upload count is
     * shown, in that order of priority.
     */
    class BroadcastUpdateUiMessage extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                String errorMsg = intent.getStringExtra("errorMsg");
                String uploadCount = intent.getStringExtra("uploadCount");

                int iUploadCount = 0;
                String pushFlag = intent.getStringExtra("pushFlag");
                if ("1".equals(pushFlag)) {

                    showPushMessage();
                } else {
                    // A non-empty errorMsg ends the progress display at once.
                    if (errorMsg != null && !"".equals(errorMsg)) {
                        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG)
                                .show();

                        upload_count.setText("上传完毕 ");
                        upload_count.setVisibility(View.GONE);

                    } else {

                        // A failed-file count hides the progress text and reports how many files
                        // will be retried.
                        String errorUploadCount = intent
                                .getStringExtra("errorUploadCount");
                        if (errorUploadCount != null
                                && !"".equals(errorUploadCount)) {
                            Toast.makeText(mActivity,
                                    errorUploadCount + "个文件上传失败，等待下次重传",
                                    Toast.LENGTH_LONG).show();

                            upload_count.setText("上传失败 ");
                            upload_count.setVisibility(View.GONE);

                        } else {

                            // A missing count stays 0 and shows "uploading 0". A count of -1 means
                            // all uploads are done.
                            if (uploadCount != null && !"".equals(uploadCount)) {
                                iUploadCount = Integer.parseInt(uploadCount);
                            }

                            if (iUploadCount == -1) {
                                Toast.makeText(mActivity, "上传完毕，请刷新",
                                        Toast.LENGTH_LONG).show();

                                upload_count.setText("上传完毕 ");
                                upload_count.setVisibility(View.GONE);

                            } else {

                                upload_count.setText("正在上传 " + iUploadCount);
                                upload_count.setVisibility(View.VISIBLE);

                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Row taps on the feed do nothing. Comments and likes come through the adapter callbacks.
     */
    public class ClassCircleListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /**
     * 点击事件处理
     */
    public class MyOnclickListener implements View.OnClickListener {

        /**
         * Handles the send button of the comment dialog, the side-menu button, the attendance row,
         * the avatar and the module entries on the header. Each entry opens its screen.
         */
        @Override
        public void onClick(View v) {

            try {
                switch (v.getId()) {

                    case R.id.pl_send_tv:

                        try {

                            // The keyboard is hidden before the empty check, so it closes even
                            // when the comment is rejected.
                            InputMethodManager imm = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            if (plAddTv.getText().toString().trim().equals("")) {

                                PreferencesHelper.showToast(mActivity, "评论不能为空");

                                return;
                            }

                            ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();

                            // A reply also records the name being replied to. The sender name
                            // comes from the login state.
                            if ("1".equals(plFlag)) {
                                String replyAuthor = LoginState
                                        .getsLoginResponseInfo().getUname();
                                reply.setSend_name(replyAuthor);
                                reply.setReply_name(classGroupInfoPlRo
                                        .getReply_name());

                            } else {

                                reply.setSend_name(LoginState
                                        .getsLoginResponseInfo().getUname());

                            }

                            reply.setReplay_message(plAddTv.getText().toString()
                                    .trim());
                            classGroupInfoPlRo.setMessage(plAddTv.getText()
                                    .toString().trim());
                            // The sender name is set once more from loginResponseInfo, so this
                            // value wins over the one set just above.
                            reply.setSend_name(loginResponseInfo.getUname());

                            // replyDynamic reads plFlag, classGroupInfoPlRo and currentPlPosition,
                            // which onItemPlClickEvent set when the dialog opened.
                            operateFlag = "1";
                            replyDynamic(reply);

                            plAddTv.setHint("");

                            // The input is cleared before the dialog closes, so the next comment
                            // starts empty.
                            if (dialog != null) {

                                if (plAddTv != null) {
                                    plAddTv.setText("");
                                }

                                dialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case R.id.img_btn_side:
                        mActivity.sildingMenu.toggle();
                        break;

                    // Attendance details open as a web page in the web view activity, with the
                    // "H5" extra set.
                    case R.id.today_index_check:
                        PreferencesHelper.startAlphaAnimIn(v);

                        Intent h5Intent = new Intent(mActivity,
                                MyWebViewActivity.class);
                        h5Intent.putExtra("URL",
                                "https://wx.kidsapp.example/kq/classKqIndex");

                        h5Intent.putExtra("H5", "h5");
                        startActivity(h5Intent);

                        break;

                    case R.id.img_teacher_head:

                        Intent i = new Intent(mActivity,
                                PersonalDataActivity.class);
                        startActivity(i);

                        break;

                    case R.id.index_check:

                        i = new Intent(mActivity, Calendar1Activity.class);
                        startActivity(i);

                        break;

                    // The album entry and the class entry open the same activity, told apart by
                    // the "flag" extra, "1" here and "0" for the class.
                    case R.id.index_baby_album:

                        i = new Intent(getActivity(),
                                ClassMilestoneHomeActivity.class);
                        i.putExtra("TYPE_MILESTONE", "0");
                        i.putExtra("flag", "1");
                        startActivity(i);

                        break;

                    case R.id.index_grow:

                        i = new Intent(mActivity, GrowHomeActivity.class);
                        startActivity(i);

                        break;

                    case R.id.index_class:


                        i = new Intent(mActivity, ClassMilestoneHomeActivity.class);
                        i.putExtra("flag", "0");
                        startActivity(i);

                        break;

                    case R.id.index_family:

                        i = new Intent(mActivity,
                                ParentContaceHomeActivity.class);
                        startActivity(i);
                        break;

                    case R.id.index_notice:


                        i = new Intent(mActivity, NoticeListActivity.class);
                        startActivity(i);
                        break;

                    case R.id.index_push_attention:
                        i = new Intent(mActivity, MyMessagesActivity.class);
                        startActivity(i);
                        break;


                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Handles avatar changes and timer control. A new head path is made absolute, stored in both
     * login objects and redrawn here and in the office fragment. startFlag "1" starts the upload
     * timer, and "-1" stops it.
     */
    class BroadcastUpdateShowUiMessage extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String headPath = intent.getStringExtra("head_path");

                if (headPath != null && !"".equals(headPath)) {
                    if (headPath != null && !"".equals(headPath)) {
                        // Paths without "http" get the static host prefix, the same rule the
                        // carousel uses.
                        if (headPath.indexOf("http") > -1) {
                            loginResponseInfo.setFace(headPath);
                            localUserInfo();
                        } else {
                            headPath = "http://static.kidsapp.example" + headPath;

                            loginResponseInfo.setFace(headPath);
                            localUserInfo();

                        }

                        LoginState.getsLoginResponseInfo()
                                .setFace(headPath);

                        // Assumes the fragment at index 1 of the activity's list is the
                        // OfficeFragment. Its avatar refreshes only if its face view exists.
                        List<Fragment> fragments = mActivity.getmFragments();
                        if (fragments != null) {
                            OfficeFragment officeFragment = (OfficeFragment) fragments
                                    .get(1);
                            if (officeFragment.getM_faceImg() != null) {
                                officeFragment.setFace();
                            }

                        }

                    }

                }

                // The timer flag is checked even when no head path was sent, so one broadcast can
                // carry either change or both.
                String startFlag = intent.getStringExtra("startFlag");
                if ("1".equals(startFlag)) {
                    Log.i("image_path", "启动中");

                    testSetUploadFileServie();
                } else if ("-1".equals(startFlag)) {
                    Log.i("image_path", "关闭中");
                    removeTimerHandler();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True until the first onResume, which is skipped because onCreateView has just loaded
     * everything.
     */
    private Boolean isFirst = true;
    private ImageView img_top_bg;
    private TextView weather_attention_tv;
    /**
     * pm2.5数据请求
     */
    public void loadPmWeather() {

        // Sends the class id, teacher id and stored mobile number as plain JSON. A "data" object
        // in a result of "0" marks the class as having a PM device. The flag set here decides
        // whether tapping the header image opens the PM screen.
        final String mobile = mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userName", "");

        if (NetworkHelper.isNetworkAvailable(mActivity)) {
            org.json.JSONObject jsonObjectPM = new org.json.JSONObject();
            try {
                jsonObjectPM.put("class_id",
                        loginResponseInfo.getClassid());
                jsonObjectPM.put("teacher_id",
                        loginResponseInfo.getUserid());
                jsonObjectPM.put("mobile", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.loadJson2Post(mActivity,
                    urlString,
                    jsonObjectPM, new HttpUtils.OnHttpListener() {
                        @Override
                        public <T> void onResponseJson(T response) {
                            if (response != null) {
                                org.json.JSONObject jsonObjectPM = (org.json.JSONObject) response;
                                String result = jsonObjectPM.optString("result");
                                // Only a result of "0" updates the flag. Other results and failed
                                // requests leave the stored value as it was.
                                if ("0".equals(result)) {

                                    try {
                                        org.json.JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonObjectPM.getJSONObject("data");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        // A present "data" object stores true, and a missing one
                                        // stores false. commit writes the preference
                                        // synchronously.
                                        if (jsonObject != null) {
                                            mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                                                    .edit().putBoolean("CHECK_DEVICE_PM25", true).commit();

                                        } else {
                                            mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                                                    .edit().putBoolean("CHECK_DEVICE_PM25", false).commit();
                                        }


                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                        }
                    });

        }
    }

}
