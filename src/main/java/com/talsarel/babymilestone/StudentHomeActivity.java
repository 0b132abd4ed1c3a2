/*
 * Loads one milestone album's items for one student into a paged sticky-header list with
 * pull-to-refresh. onCreate injects views, reads the milestone and student from the intent, adds
 * an optional summary header and the last-item listener, then sets up the pull header and
 * auto-refreshes, which requests page 1. Each response is parsed on a background thread and handed
 * to mHandler, which appends items to mineList (the list the adapter reads), shows the empty state
 * or toasts a server message. mIndexPagerNum and mPagerCount hold the current and total page, so
 * reaching the list's end asks for the next page. Tapping an item opens a detail screen whose
 * result can remove that item.
 */
package com.talsarel.babymilestone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.BabyBaseThemeAdapter;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.CircleImageView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.common.view.stickyListHeadersView.StickyListHeadersListView;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 功能：个人成长册
 */
public class StudentHomeActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.back_bt)
    private ImageView m_back_bt;

    @ViewInject(R.id.stickListview)
    private StickyListHeadersListView m_stickListview;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.milestone_more_img)
    private ImageView m_milestone_more_img;
    @ViewInject(R.id.emptyView)
    private LinearLayout m_emptyView;

    /**
     * Bound to the same view id as m_emptyView; the handler shows and hides the empty state
     * through this reference and adds the inflated empty layout into it.
     */
    @ViewInject(R.id.emptyView)
    private LinearLayout emptyLinearLayout;

    @ViewInject(R.id.faceImg)
    private CircleImageView m_faceImg;
    @ViewInject(R.id.tvName)
    private TextView m_tvName;
    @ViewInject(R.id.btH5Img)
    private ImageView m_btH5Img;
    @ViewInject(R.id.birthday)
    private TextView m_birthday;
    @ViewInject(R.id.textView1)
    private TextView m_textView1;
    /**
     * Stays null until the first page arrives or a detail result comes back, so every use checks
     * for null before calling notifyDataSetChanged.
     */
    private BabyBaseThemeAdapter babyBaseThemeAdapter;
    private LoginResponseInfo loginResponseInfo;

    private MilestoneInfo milestoneInfo;
    private StudentdAlbumInfo studentInfo;
    /**
     * The adapter is built over this very list, so adding, clearing or removing here followed by
     * notifyDataSetChanged is how the screen changes; every change happens on the main thread,
     * through the handler, a posted runnable or onActivityResult.
     */
    private List<SingleMilestoneInfo> mineList = new ArrayList<SingleMilestoneInfo>();
    /**
     * One-based page last requested; reset to 1 on refresh, overwritten by the server's curPage
     * and stepped back by one when a later page fails.
     */
    private int mIndexPagerNum = 1;
    /**
     * Starts at -1 so the last-item check (-1 > 1) fails and no extra page is requested before the
     * first response reports the real page count.
     */
    private int mPagerCount = -1;
    /**
     * Only inflated when the milestone has a non-empty digest.
     */
    private View mHeadView;
    /**
     * Created on the main thread, so handleMessage runs there. Worker threads post parsed pages,
     * errors and the empty signal here instead of touching views. Code
     * HANDLE_SHOW_PROGRESS_LOAD_DIALOG shows the progress bar, RESULT_HANDLE_PROGRESS_STOP closes
     * it along with the refresh header, HANDLE_MILEAGE_PHOTO_LIST_MSG_ID appends a page,
     * HANDLE_EXCEPTION_MSG_ID shows a server message and HANDLE_EMPTY_DATA shows the empty state.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any exception while handling a message is printed and dropped, leaving the screen as
            // it was.
            try {
                switch(msg.what){
                    case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:{
                        ProgressDialogUtil.startProgressBar(StudentHomeActivity.this,"加载中...");
                        break;
                    }
                    case FamilyConstant.RESULT_HANDLE_PROGRESS_STOP: {
                        ProgressDialogUtil.stopProgressBar();
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        break;
                    }
                    case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID: {
                        @SuppressWarnings("unchecked")
                        List<SingleMilestoneInfo> list = (List<SingleMilestoneInfo>) msg.obj;
                        // During a pull refresh the clear posted by the worker thread is queued on
                        // this handler ahead of this message, so the new first page replaces the
                        // old list instead of adding to it.
                        mineList.addAll(list);

                        emptyLinearLayout.setVisibility(View.GONE);
                        // The first page builds the adapter over mineList; later pages only need
                        // notifyDataSetChanged because addAll already changed the shared list.
                        if (babyBaseThemeAdapter == null) {
                            babyBaseThemeAdapter = new BabyBaseThemeAdapter(
                                    StudentHomeActivity.this, mineList, "4");
                            babyBaseThemeAdapter
                                    .setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {

                                        @Override
                                        public void bitchOnClick(int position) {
                                            Intent intent = new Intent(
                                                    StudentHomeActivity.this,
                                                    MiletonesDetailsActivity.class);
                                            // The detail screen gets the item and its position;
                                            // the position comes back in the result so
                                            // onActivityResult can remove that row.
                                            intent.putExtra("1",
                                                    (Serializable) mineList.get(position));
                                            intent.putExtra(
                                                    "INTENT_DATA_MILESTONES_POSITION",
                                                    position);
                                            intent.putExtra(
                                                    "INTENT_DATA_MILESTONES_TITLE",
                                                    milestoneInfo.getName());
                                            intent.putExtra(
                                                    "INTENT_DATA_MILESTONES_POSITION",
                                                    position);
                                            intent.putExtra("albumId", mineList.get(position).getAlbum_id());
                                            intent.putExtra("batch_id", mineList.get(position).getBatch_id());
                                            // Request code 1 is the one onActivityResult checks
                                            // for.
                                            startActivityForResult(intent, 1);
                                        }
                                    });
                            m_stickListview.setAdapter(babyBaseThemeAdapter);
                        } else {
                            babyBaseThemeAdapter.notifyDataSetChanged();
                        }
                        // Pages are requested 10 at a time, so a shorter page is the last one: 7
                        // items hide the footer, while a full page of 10 keeps it visible even if
                        // no page follows.
                        if(list.size() < 10) {
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                        }else {
                            m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case FamilyConstant.HANDLE_EXCEPTION_MSG_ID: {
                        String retMsg = (String) msg.obj;
                        // An error during a pull refresh empties the old list; outside a refresh
                        // the loaded items stay and only the toast appears.
                        if (mPtrFrame.isRefreshing()) {
                            mineList.clear();
                            if (babyBaseThemeAdapter != null) {
                                babyBaseThemeAdapter.notifyDataSetChanged();
                            }
                            mPtrFrame.refreshComplete();
                        }
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(StudentHomeActivity.this,retMsg,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case FamilyConstant.HANDLE_EMPTY_DATA: {
                        // The empty state is shown only when nothing is loaded, so an empty later
                        // page keeps the rows already on screen.
                        if (mineList.size() == 0) {
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                            // Inflated once and reused, so repeated empty signals don't stack
                            // copies inside the container.
                            if (emptyView == null) {
                                emptyView = LayoutInflater.from(StudentHomeActivity.this).inflate(R.layout.mileage_view_sthdet_empty,null);
                                emptyLinearLayout.addView(emptyView);
                            }
                            TextView tv_empty_dec = (TextView) emptyView.findViewById(R.id.tv_empty_dec);
                            tv_empty_dec.setText(getResources().getString(R.string.milestone_class_empty_content));
                            emptyLinearLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Empty-state layout, inflated lazily by the HANDLE_EMPTY_DATA case.
     */
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_mileage_home);
        // Must run before initVar and bindView, which use the injected views.
        ViewUtils.inject(this);
        // Runs before bindView because bindView ends in an auto refresh that needs milestoneInfo
        // and studentInfo already read; the summary header is also added before any adapter
        // exists, since the adapter is only created when a page arrives.
        initVar();
        setFooterView();
        bindView();

    }

    @SuppressLint("WrongViewCast")
    private void initVar() {
        // milestoneInfo is dereferenced a few lines below, so a missing extra throws
        // NullPointerException here.
        milestoneInfo = (MilestoneInfo) getIntent().getSerializableExtra("MILESTONES_INFO");
        studentInfo = (StudentdAlbumInfo) getIntent().getSerializableExtra("studentInfo");
        m_stickListview.setDrawingListUnderStickyHeader(true);
        m_stickListview.setAreHeadersSticky(true);
        m_stickListview.setIsPullonLoading(true,this);

        String digst = milestoneInfo.getDigst();
        if (!TextUtils.isEmpty(milestoneInfo.getName()))
            m_textView1.setText(milestoneInfo.getName());

        // The summary header shows only the digest text; its recommend image block is hidden.
        if (!TextUtils.isEmpty(digst)) {
            mHeadView = LayoutInflater.from(this).inflate(R.layout.view_recommend,null);
            RelativeLayout tuijianImg = (RelativeLayout) mHeadView.findViewById(R.id.tuijianImg);
            tuijianImg.setVisibility(View.GONE);
            TextView tvTopContent = (TextView) mHeadView.findViewById(R.id.topContent);
            tvTopContent.setText(digst);
            m_stickListview.addHeaderView(mHeadView);
        }
    }

    private void bindView() {
        initPullView();

        if (loginResponseInfo == null){
            loginResponseInfo = LoginState.getsLoginResponseInfo();
        }
        if (studentInfo != null){
            m_tvName.setText(studentInfo.getReal_name());
            // Turns a "yyyy-MM-dd" string into "yyyy年MM月dd日": the first dash becomes 年, the next
            // becomes 月, and 日 is appended.
            if (studentInfo.getBirthday() != null && !"".equals(studentInfo.getBirthday()))
            m_birthday.setText(studentInfo.getBirthday().replaceFirst("-","年").replaceFirst("-","月")+ "日");
            ImageLoaderUtils.displayNetFaceImage(studentInfo.getFace_school(),m_faceImg, new AnimateFirstDisplayListener());
        }
        m_back_bt.setOnClickListener(this);
        m_milestone_more_img.setOnClickListener(this);
        String type = getIntent().getStringExtra("TYPE_MILESTONE");

        if (TextUtils.isEmpty(type)){

        }
    }

    private void setFooterView() {
        m_stickListview.setOnLastItemVisibleListener(new StickyListHeadersListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // With mPagerCount 3 and mIndexPagerNum 1, the index becomes 2 and page 2 is
                // requested; once the index reaches the page count nothing more is loaded.
                if (mPagerCount > mIndexPagerNum) {
                    m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                    mIndexPagerNum++;
                    requestMineTheme(mIndexPagerNum);
                }
            }
        });
    }
    private void requestMineTheme(final int pagerIndex) {
        try {
            // Offline, no request is sent; the page index is rolled back and the progress and
            // refresh header are closed.
            if (NetworkHelper.isNetworkAvailable(this)) {
                MileageRo mileagePhotoRo = new MileageRo();
                mileagePhotoRo.setParmKey("getAlbumPhotos");
                mileagePhotoRo.setVisual_type("2");
                mileagePhotoRo.setAlbum_id(milestoneInfo.getAlbum_id());
                mileagePhotoRo.setStudent_id(studentInfo.getStudent_id());
                mileagePhotoRo.setPage(pagerIndex);
                // Page size 10 is the same number the handler uses to decide whether to show the
                // footer.
                mileagePhotoRo.setPageSize(10);
                String requestMileageBatchMsg = Md5Util.organizeStudentMileageBatchMsg(mileagePhotoRo);
                HttpUtils.loadJsonStringPost(this, "https://api.example/mycen/interface3.0/photo", requestMileageBatchMsg, "getAlbumPhotos", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        // Parsing runs on a new thread; every view change goes back through
                        // mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                if (response != null) {
                                    JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                    String ret_code = jsonObject.getString("ret_code");
                                    // "0000" is the success code; any other code shows the
                                    // server's ret_msg.
                                    if ("0000".equals(ret_code)) {
                                        // A success without ret_data sends nothing but the final
                                        // progress stop.
                                        if(jsonObject.get("ret_data") != null) {
                                            JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                            final int curPage = jsonObjectDetail.optInt("curPage");
                                            final int pageCount = jsonObjectDetail.optInt("pageCount");
                                            // Posted ahead of the list message from the same
                                            // thread, so the page numbers are updated and a
                                            // refresh clears the old list before new items are
                                            // appended.
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mIndexPagerNum = curPage;
                                                    mPagerCount = pageCount;
                                                    if (mPtrFrame.isRefreshing()) {
                                                        mineList.clear();
                                                        if (babyBaseThemeAdapter != null) {
                                                            babyBaseThemeAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            });
                                            // A missing or empty list sends HANDLE_EMPTY_DATA
                                            // instead of a page.
                                            if (jsonObjectDetail.get("list") != null) {
                                                JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                                List<SingleMilestoneInfo> list = new ArrayList<>();
                                                if (null != myArrays && myArrays.size() > 0) {
                                                    int icount = myArrays.size();
                                                    for (int i = 0; i < icount; i++) {
                                                        JSONObject jsonObj = myArrays.getJSONObject(i);
                                                        Gson gson = new Gson();
                                                        SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
                                                        list.add(singleMilestoneInfo);
                                                    }
                                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, list);
                                                    mHandler.sendMessage(msg);
                                                } else {
                                                    mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
                                                }
                                            } else {
                                                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
                                            }
                                        }
                                    } else {
                                        String retMsg = jsonObject.getString("ret_msg");
                                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID,retMsg);
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                                    mHandler.sendMessage(msg);

                                }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Sent last on every path, so the refresh stays active while the
                                // queued clear and append run, and only then is the header closed.
                                mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                            }
                        }).start();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // The index is stepped back only if the failed page is still the current
                        // one: page 3 failing with the index at 3 drops it to 2, so the next
                        // end-of-list callback asks for page 3 again; a failed page 1 is never
                        // stepped back.
                        if (pagerIndex > 1 && mIndexPagerNum == pagerIndex) {
                            mIndexPagerNum = pagerIndex - 1;
                        }
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        Toast.makeText(StudentHomeActivity.this, StudentHomeActivity.this.getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
                        mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                    }
                });
            } else {
                // Same rollback as a failed request, so the page can be retried once the network
                // returns.
                if (pagerIndex > 1 && mIndexPagerNum == pagerIndex) {
                    mIndexPagerNum = pagerIndex - 1;
                }
                mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
            }
        }catch (Exception e){
            // Errors while building the request, such as a null studentInfo, are printed and the
            // progress and refresh header are still closed.
            e.printStackTrace();
            mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_bt:{
                finish();
                break;
            }
        }
    }

    private void initPullView() {
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this,15), 0, PreferencesHelper.dip2px(this,15));
        materialHeader.setLayoutParams(new in.srain.cube.views.ptr.PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header stays at least 1000 ms and takes 1500 ms to close, so fast responses don't
        // flicker.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1; the response's curPage then overwrites the
                // index.
                mIndexPagerNum = 1;
                requestMineTheme(mIndexPagerNum);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_stickListview, header);
            }
        });
        // Fires onRefreshBegin at once, which is how the first page is loaded; no other initial
        // request is made.
        mPtrFrame.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 from the detail screen means the item at the returned position should be
        // removed.
        if (1 == requestCode && resultCode == 2 && data!=null) {
            int pos = data.getIntExtra("INTENT_DATA_MILESTONES_POSITION", -1);
            mineList.remove(pos);
            // If no page had built the adapter yet, one is made here with type "1" and no item
            // click listener.
            if (babyBaseThemeAdapter == null) {
                babyBaseThemeAdapter = new BabyBaseThemeAdapter(
                        this, mineList, "1");
                m_stickListview.setAdapter(babyBaseThemeAdapter);
            } else {
                babyBaseThemeAdapter.notifyDataSetChanged();
            }
            // Removing the last item shows the empty state through the same handler path as an
            // empty response.
            if(mineList.size() == 0) {
                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
            }
        }
    }
}
