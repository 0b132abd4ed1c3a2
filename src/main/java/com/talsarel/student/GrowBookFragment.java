/*
 * Shows a student's grow-book pictures in a grid with pull-to-refresh, and opens a full-screen
 * picture browser at the tapped picture. onCreateView starts a worker thread that reads the list
 * from the host activity's cached response, and update() can replace that list later from a parsed
 * HTTP response. Neither touches views directly: both post message codes to mHandler, and the
 * handler rebuilds the adapter, sets the empty view and wraps the list in an AlbumInfo.
 * mGrowBookInfoList and albumInfo are the state shared between the click listener, the handler and
 * those producers.
 */
package com.talsarel.student;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.index.StudentHomePageActivity;
import com.talsarel.index.grow.bean.GrowBookInfo;
import com.talsarel.index.grow.bean.StudentGrowBookResponse;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GrowBookFragment extends Fragment implements Observer {
    private View mMainView;

    private static final String TAG = GrowBookFragment.class.getSimpleName();
    public static final int HANDLE_GROW_BOOK_INITIAL = 13;
    private PtrFrameLayout mPtrFrame;
    private GridView mGridView;
    private StudentInfo mStudentInfo;
    private NetLoadingDialog mDailog;

    public static final int HANDLE_GROW_BOOK_INITIAL_ERROR = 14;
    private GrowBookAdapter homepageGrowBookAdapter;
    private List<GrowBookInfo> mGrowBookInfoList;
    private StudentHomePageActivity mActivity;
    private AlbumInfo albumInfo;
    public static final int HANDLE_NET_ERROR_PROMPT = 12;

    public static final int HANDLE_NET_NOT_AVAILABLE = 15;
    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
    private static final int HANDLE_VAR_INITIALIZED = 11;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment. Messages
     * from the worker thread and from update() therefore run there, and that is where every view
     * change in this class is made.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_VAR_INITIALIZED:
                    bindView();
                    break;
                case HANDLE_NET_NOT_AVAILABLE:
                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_GROW_BOOK_INITIAL:
                    // The adapter is rebuilt on every list delivery so it holds the list that clicks
                    // index. A missing list is shown as an empty one.
                    homepageGrowBookAdapter = new GrowBookAdapter(mActivity,
                            mGrowBookInfoList != null ? mGrowBookInfoList : new ArrayList<GrowBookInfo>());
                    mGridView.setAdapter(homepageGrowBookAdapter);
                    if (mGrowBookInfoList == null || mGrowBookInfoList.size() == 0) {
                        mGridView.setEmptyView(LayoutInflater.from(mActivity)
                                .inflate(R.layout.view_empty_album, null));
                    }
                    // albumInfo wraps the same list, even when it is null, so the index a click
                    // passes to the browser matches the picture the grid shows.
                    albumInfo = new AlbumInfo();
                    albumInfo.setPhoto(mGrowBookInfoList);
                    break;
                case HANDLE_NET_ERROR_PROMPT:
                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_GROW_BOOK_INITIAL_ERROR:
                    break;
                case HANDLE_SHOW_PROGRESS_DIALOG:
                    // The dialog is created once and reused by later show messages, and a dismiss
                    // that arrives before any show does nothing.
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(mActivity);
                    }
                    mDailog.loading();
                    break;
                case HANDLE_DISMISS_PROGRESS_DIALOG:
                    if (mDailog != null) {
                        mDailog.dismissDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mMainView = inflater.inflate(R.layout.fragment_grow_book, container, false);
        // The host must be a StudentHomePageActivity, otherwise this cast throws; initVar later
        // calls into it.
        mActivity = (StudentHomePageActivity) getActivity();
        // initVar posts HANDLE_GROW_BOOK_INITIAL before this thread posts HANDLE_VAR_INITIALIZED.
        // Both go to the same handler, so the adapter is set before bindView attaches the click
        // listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initVar();
                mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
            }
        }).start();
        // initView must run before initPullView and lazyLoad, which use mPtrFrame. The handler
        // cases also need mGridView, and they cannot run until onCreateView returns when it runs
        // on the handler's thread.
        initView(mMainView);
        initPullView();
        lazyLoad();
        return mMainView;
    }

    /**
     * 初始化下拉刷新对象
     */
    private void initPullView() {
        final MaterialHeader materialHeader = new MaterialHeader(mActivity);
        // 15 dp above and below.
        materialHeader.setPadding(0, PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header stays open for at least 1000 ms after a refresh starts and then takes 1500 ms
        // to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        //下拉刷新监听器
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh is ended straight away and nothing is reloaded, so a pull only plays
                // the header animation for the minimum loading time.
                mPtrFrame.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
            }
        });
    }

    private void lazyLoad() {
        // autoRefresh is posted 100 ms later through the handler, so it runs after onCreateView
        // has returned the view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initView(View mMainView) {
        mPtrFrame = (PtrFrameLayout) mMainView.findViewById(R.id.pullList);
        mGridView = (GridView) mMainView.findViewById(R.id.gridview);
    }

    private void initVar() {
        // This runs on the worker thread and only stores the list; the grid is updated by the
        // message it posts.
        mGrowBookInfoList = mActivity.getStudentDetailInfoResponse().getGrows();
        mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL);
    }


    private void bindView() {
        // Two columns with 30 px left for spacing; for example, a 1080 px wide screen gives (1080
        // - 30) / 2 = 525 px per column.
        int thumbnailWidth = (UIUtil.getScreenWidth(mActivity) - 30) / 2;
        mGridView.setColumnWidth(thumbnailWidth);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks outside the current list, or when no list has arrived, are ignored, so
                // the index handed to the browser is always valid for albumInfo.
                if (mGrowBookInfoList != null && position >= 0 && position < mGrowBookInfoList.size()) {
                    Intent intent = new Intent(mActivity, PictureBrowserActivity.class);
                    intent.putExtra("intent_data_pictures", albumInfo);
                    intent.putExtra("intent_data_index", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every observed notification must carry an HttpResponseContent, or this cast throws.
        // Responses for any other action are ignored.
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        if (responseContent.getAction().equals("https://api.school-app.example/api/server.php?action=grow:data_hb_stu")) {
            if (responseContent.getStatusCode() == 200) {
                Gson gson = new Gson();
                StudentGrowBookResponse response = gson.fromJson(responseContent.getResponseText(), StudentGrowBookResponse.class);
                // Only a result of "0" replaces the list and rebuilds the grid. Any other result,
                // or a missing one, takes the error message, which leaves the grid as it is.
                if (response.getResult() != null && response.getResult().equals("0")) {
                    mGrowBookInfoList = response.getDatalist();
                    mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL);
                } else {
                    Message msg = mHandler.obtainMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
                    mHandler.sendMessage(msg);
                }
            } else {
                // Any status other than 200 shows the network-error toast and keeps the current
                // list.
                Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are paired in onResume and onPause under the same page name, so each
        // visible period is counted once.
        MobclickAgent.onPageStart("学生个人主页_成长手册"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("学生个人主页_成长手册");
    }


}
