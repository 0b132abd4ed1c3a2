/*
 * Shows a student's milestone albums as a paged list that supports pull-to-refresh and loads more
 * as the user scrolls. onCreateView binds the views and sets up the pull header and the
 * bottom-scroll listener, then lazyLoad starts an automatic refresh. A refresh resets pageIndex to
 * 1 and calls requestVolleyPhotoList, whose callback stores the server's page count in maxCount
 * and passes the JSON array to operateDataObj. operateDataObj parses the array on a worker thread
 * and posts the result to mHandler, which merges it into mineList and creates or updates the
 * adapter. mineList, pageIndex and maxCount are shared by the scroll listener, the network
 * callback and the handler, and whether mPtrFrame is refreshing decides if a page replaces or
 * extends the list.
 */
package com.talsarel.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.BabyBaseThemeAdapter;
import com.talsarel.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.common.view.stickyListHeadersView.StickyListHeadersListView;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 宝宝里程碑
 */
public class AlbumMilestoneFirstFragment extends BaseFragment {
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.stickListview)
    private StickyListHeadersListView m_stickListview;
    @ViewInject(R.id.emptyView)
    private LinearLayout emptyLinearLayout;
    private NetLoadingDialog mDailog;
    private View mHeadView;
    private View m_empty;

    /**
     * The handler hands this same list object to the adapter. Later pages change it in place and
     * then call notifyDataSetChanged instead of building a new adapter.
     */
    private List<SingleMilestoneInfo> mineList = new ArrayList<>();
    private BabyMilestoneHomeActivity mActivity;
    private StudentdAlbumInfo studentInfo;
    private BabyBaseThemeAdapter babyBaseThemeAdapter;
    private RadioGroup mRadioGroup;
    /**
     * One-based page number. A pull refresh resets it to 1, and the scroll listener raises it only
     * while it is below maxCount. A failed request does not lower it again.
     */
    private int pageIndex = 1;
    private View footerView;
    /**
     * Page count reported by the server, or 1 when the response leaves it blank. It stays 0 until
     * the first successful response, so scrolling cannot request page 2 before then.
     */
    private int maxCount;
    /**
     * Holds the first visible row from the last bottom hit, so repeated onScroll calls at the same
     * position do not send duplicate page requests. It starts at -1, so the first bottom hit
     * always counts.
     */
    private int lastSavedFirstVisibleItem = -1;
    /**
     * isPrepared turns true once the views exist. mHasLoadedOnce turns true after the first
     * successful response. lazyLoad checks both flags.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private RadioButton mTimeRadioButton;
    private RadioButton mHotRadioButton;
    @ViewInject(R.id.topLinearLayout)
    private LinearLayout mTopLinearLayout;
    private int lastItem;
    /**
     * Main-thread handler for every network and parse result. The no-argument Handler binds to the
     * looper of the thread that constructs the fragment, and it touches views directly.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
                        mDailog.loading();
                        break;
                    case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
                        // Hides the load-more footer so a failed next-page request does not leave
                        // it showing.
                        footerView.setVisibility(View.GONE);
                        String str = (String) msg.obj;
                        mDailog.dismissDialog();
                        // The placeholder appears only when nothing has loaded yet. A failed later
                        // page keeps the rows already on screen.
                        if (mineList == null || mineList.size() <= 0) {
                            if (m_empty == null) {
                                m_empty = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_miletones, null);
                            }
                            emptyLinearLayout.setVisibility(View.VISIBLE);
                            // the empty view may already be attached from an earlier failure
                            if (m_empty.getParent() == null) {
                                emptyLinearLayout.addView(m_empty);
                            }
                        }
                        break;
                    case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID:
                        // Every sender shown passes a non-null list here, either parsed rows or an
                        // empty ArrayList.
                        List<SingleMilestoneInfo> tempList = (List<SingleMilestoneInfo>) msg.obj;
                        // A refresh replaces the list rather than appending to it.
                        if (mPtrFrame.isRefreshing()) {
                            mineList.clear();
                        }
                        if (tempList != null && tempList.size() > 0) {
                            mineList.addAll(tempList);
                        }
                        // The request asks for 10 rows per page, so a shorter page is the last
                        // one. For example, 23 items arrive as 10, 10 and 3, and the page of 3
                        // hides the footer.
                        if (tempList.size() < 10) {
                            footerView.setVisibility(View.GONE);
                        }
                        if (mineList == null || mineList.size() <= 0) {
                            // The placeholder view is attached only when it is first inflated.
                            // Later empty results just make its container visible again.
                            if (m_empty == null) {
                                m_empty = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_miletones, null);
                                emptyLinearLayout.addView(m_empty);
                            }
                            emptyLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLinearLayout.setVisibility(View.GONE);
                        }
                        // The adapter is created on the first page that arrives, success or empty.
                        // Later pages only notify it. The "4" and "0" flags are passed through to
                        // the adapter as they stand.
                        if (babyBaseThemeAdapter == null) {
                            babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "4");
                            babyBaseThemeAdapter.setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
                                @Override
                                public void bitchOnClick(int position) {
                                    Intent intent = new Intent(mActivity, MiletonesDetailsActivity.class);
                                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
                                    intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mineList.get(position).getName());
                                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
                                    intent.putExtra("albumId", mineList.get(position).getAlbum_id());
                                    intent.putExtra("batch_id", mineList.get(position).getBatch_id());
                                    startActivityForResult(intent, 1);
                                }
                            });
                            babyBaseThemeAdapter.setOldPhotoFlag("0");
                            m_stickListview.setAdapter(babyBaseThemeAdapter);
                        } else {
                            babyBaseThemeAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                // Runs after every message type, so the pull header closes after a failure as well
                // as after a success. If an exception is thrown earlier in the switch, the catch
                // skips this step.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BabyMilestoneHomeActivity, or the cast throws.
        // ViewUtils.inject fills the @ViewInject fields, and it has to run before initView and
        // initPullView use mPtrFrame and m_stickListview.
        View v = inflater.inflate(R.layout.fragment_theme_mine, container, false);
        mActivity = (BabyMilestoneHomeActivity) getActivity();
        ViewUtils.inject(this, v);
        initVar();
        initView();
        bindView();
        // Set only after the views and listeners are ready, so lazyLoad can go ahead from this
        // call.
        isPrepared = true;
        lazyLoad();
        return v;
    }


    private void bindView() {

    }

    /**
     * Requests one page of milestone photos. Results arrive on mHandler as
     * HANDLE_MILEAGE_PHOTO_LIST_MSG_ID (parsed list) or HANDLE_EXCEPTION_MSG_ID (error or empty
     * response). Without a network nothing is sent.
     */
    private void requestVolleyPhotoList(int pageIndex) {
        try {

            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                MileageRo mileageRo = new MileageRo();
                // Must match the key passed to loadJsonStringPost below.
                mileageRo.setParmKey("getPhotoList2");
                mileageRo.setPage(pageIndex);
                mileageRo.setVisual_type("2");
                if (studentInfo != null) {
                    mileageRo.setStudent_id(studentInfo.getStudent_id());
                }
                // Page size of 10; the handler's size < 10 check depends on this value.
                mileageRo.setPageSize(10);
                // Md5Util turns the filled MileageRo into the posted request body.
                final String requestMileagePhotoMsg = Md5Util.organizeMileagePhotoMsg(mileageRo);
                HttpUtils.loadJsonStringPost(mActivity, "https://interface.milestones.example/mycen/interface3.0/photo", requestMileagePhotoMsg, "getPhotoList2", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null) {
                            final JSONObject jsonObject = JSONObject.fromObject(response.toString());
                            String ret_code = jsonObject.getString("ret_code");
                            // "0000" marks success. Any other code sends ret_msg to the error
                            // branch, which shows the empty view only if nothing is loaded.
                            if ("0000".equals(ret_code)) {
                                // Set only on success, so a failed first load lets lazyLoad try
                                // again later.
                                mHasLoadedOnce= true;
                                // On a refresh the old rows are cleared and the adapter notified
                                // right away, so stale rows are not shown while the worker thread
                                // parses. The handler clears the list again, which has no effect
                                // on an already empty list.
                                if (mPtrFrame.isRefreshing()) {
                                    mineList.clear();
                                    if (babyBaseThemeAdapter != null) {
                                        babyBaseThemeAdapter.notifyDataSetChanged();
                                    }
                                }
                                if (jsonObject.get("ret_data") != null) {
                                    final JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                    // An empty or missing pageCount counts as a single page.
                                    // Integer.parseInt throws on text that is not a number.
                                    String sCount = jsonObjectDetail.optString("pageCount");
                                    if(sCount!=null && !"".equals(sCount)) {
                                        maxCount = Integer.parseInt(sCount);
                                    }else{
                                        maxCount=1;
                                    }
                                    if (jsonObjectDetail.get("list") != null) {
                                        JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                        operateDataObj(myArrays);
                                    } else {
                                        // Sends an empty list, not an error, so the handler still
                                        // ends the refresh and can show the empty placeholder.
                                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, new ArrayList<SingleMilestoneInfo>()));
                                    }
                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, new ArrayList<SingleMilestoneInfo>()));
                                }
                            } else {
                                String retMsg = jsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // A null response carries no message text. It takes the same error
                            // path as a failed request.
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
                        mHandler.sendMessage(msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the page off the main thread and hands the result to mHandler as
     * HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, where the list and adapter are updated. Entries Gson maps
     * to null are skipped, so the list can be shorter than the array.
     */
    private void operateDataObj(final JSONArray myArrays) {
        // Starts a new thread for each page. The results go back through mHandler because only the
        // main thread may change mineList as seen by the adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SingleMilestoneInfo> list = new ArrayList<>();
                if (myArrays != null && myArrays.size() > 0) {
                    int icount = myArrays.size();
                    JSONObject jsonObj;
                    for (int i = 0; i < icount; i++) {
                        jsonObj = myArrays.getJSONObject(i);
                        // Creates a new Gson for each element, and each element is mapped
                        // separately from its JSON text.
                        Gson gson = new Gson();
                        SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
                        if (singleMilestoneInfo != null) {
                            list.add(singleMilestoneInfo);
                        }
                    }
                }
                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, list);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private void initView() {
        try {
            // These settings make the section headers stick at the top while rows draw underneath
            // them.
            m_stickListview.setDrawingListUnderStickyHeader(true);
            m_stickListview.setAreHeadersSticky(true);
            // The radio group header is inflated and its buttons looked up, but this class never
            // adds it to the list.
            mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.miletones_raidobutton_view, null);
            mRadioGroup = (RadioGroup) mHeadView.findViewById(R.id.headView_radiogroup);
            mTimeRadioButton = (RadioButton) mHeadView.findViewById(R.id.timeRadio);
            mHotRadioButton = (RadioButton) mHeadView.findViewById(R.id.hotRadio);
            footerView = LayoutInflater.from(mActivity).inflate(R.layout.listview_footer_view, null);
            initPullView();
            setFooterView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVar() {
        mDailog = new NetLoadingDialog(mActivity);
        studentInfo = mActivity.getStudentInfo();
    }

    private void setFooterView() {
        // Adds the footer before the adapter is set. The listener then detects the end of the list
        // from the scroll counts.
        m_stickListview.addFooterView(footerView);
        m_stickListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // lastItem is the index of the last visible row. For example, first 3 with 8
                // visible gives 10.
                lastItem = firstVisibleItem + visibleItemCount - 1;
                if (visibleItemCount > 0) {
                    // The bottom is reached when the visible rows end at the total count. For
                    // example, first 3 with 8 visible and 11 in total gives 3 + 8 = 11.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        Log.d("滑到最后", "滑倒最后");
                        if (firstVisibleItem == lastSavedFirstVisibleItem) {
                            return;
                        } else {
                            lastSavedFirstVisibleItem = firstVisibleItem;
                            try {
                                footerView.setVisibility(View.VISIBLE);
                                // With maxCount 3, bottom hits request pages 2 and 3. The next hit
                                // only hides the footer.
                                if (pageIndex < maxCount) {
                                    pageIndex += 1;
                                    requestVolleyPhotoList(pageIndex);
                                } else {
                                    footerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Toast.makeText(mActivity, "出错le", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initPullView() {
        final MaterialHeader materialHeader = new MaterialHeader(mActivity);
        // The pull header gets 15dp of padding above and below, converted to pixels for the
        // device.
        materialHeader.setPadding(0, PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The loading indicator stays at least 1 second, and the header takes 1.5 seconds to
        // close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // pageIndex is reset before the request, so the next bottom hit asks for page 2
                // again.
                pageIndex = 1;
                requestVolleyPhotoList(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list is scrolled to its top. Otherwise the
                // gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_stickListview, header);
            }
        });
    }


    @Override
    protected void lazyLoad() {
        // isVisible is inherited state. Loading needs views that are ready and visible, and
        // happens only until one response succeeds.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        } else {
            // Posted through mHandler 100 ms later. autoRefresh runs onRefreshBegin, so the first
            // load goes through the refresh path, and mPtrFrame reports refreshing when the first
            // page arrives.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }
    }

}
