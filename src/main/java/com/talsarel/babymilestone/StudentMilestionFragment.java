/*
 * Shows a paged, pull-to-refresh list of milestone photo entries with sticky headers inside
 * BabyThemeActivity. It first asks for the user's own set ("1") and switches to the other set
 * ("2") when that comes back empty. onCreateView injects the views, sets up the list and the pull
 * header, marks the fragment prepared and calls lazyLoad, which sends the first request only once.
 * requestMineTheme posts a signed request and parses the JSON reply on a worker thread. Results go
 * as messages to mHandler, which updates mineList, the adapter, the footer and the empty views.
 * requestAdv and setAdv separately fill a caller-supplied pager with advertisements.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.AdvertisementPagerAdpater;
import com.talsarel.babymilestone.adapter.BabyBaseThemeAdapter;
import com.talsarel.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.AdvertisementInfo;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.DisallowIntercepViewPager;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.rentalsSunhead.RentalsSunHeaderView;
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

public class StudentMilestionFragment extends BaseFragment {
    /**
     * Used only as the tag for log output.
     */
    private static final String TAG = ClassMilestoneFragment.class.getSimpleName().toString();
    private BabyBaseThemeAdapter babyBaseThemeAdapter;
    /**
     * Set to true in onCreateView once the views are injected and configured; lazyLoad sends no
     * request before that.
     */
    private boolean isPrepared;//是否准备好了
    /**
     * Set on the first "0000" reply and never reset, so lazyLoad requests only once per fragment
     * instance.
     */
    private boolean mHasLoadedOnce;//界面初始数据加载完成标志
    @ViewInject(R.id.stickListview)
    private StickyListHeadersListView m_stickListview;
    private View emptyView;
    @ViewInject(R.id.emptyView)
    private LinearLayout emptyLinearLayout;
    private View mHeadView;
    @ViewInject(R.id.topLinearLayout)
    private LinearLayout mTopLinearLayout;

    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    /**
     * Selects which set is requested and drawn. It is assigned only here and in the empty-data
     * case, so once it becomes "2" it stays "2".
     */
    private String currmClass = "1";//1我的,2其他的
    private final static String mySelfClass = "1";//1我的
    private final static String otherClass = "2";//2其他的
    private BabyThemeActivity mActivity;
    private View empty;
    private TextView tvTopType;
    private ImageView mEmpty2Add;
    /**
     * The one list behind the adapter: the list message appends pages to it, a pull refresh clears
     * it, and item clicks index into it by position.
     */
    private List<SingleMilestoneInfo> mineList = new ArrayList<>();
    /**
     * Page number last requested or confirmed by the server. The last-item listener moves it ahead
     * before the reply arrives, and onHttpFail rolls it back.
     */
    private int mIndexPagerNum = 1;//默认第一页数加载数据
    /**
     * Total page count from the server. At -1 the last-item check (-1 > page) is false, so no next
     * page is requested before the first reply.
     */
    private int mPagerCount = -1;
    /**
     * Cached advertisements. Only requestAdv fills it, and it keeps its old contents when the
     * server returns an empty array.
     */
    private List<AdvertisementInfo> advList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_theme_mine,container,false);
        mActivity = ((BabyThemeActivity) getActivity());
        // Must run before initVar and initPull, which use the injected fields and would fail on
        // null views otherwise.
        ViewUtils.inject(this,v);
        initVar();
        initPull();
        bindView();
        // Set before lazyLoad so the first visible load can pass its guard.
        isPrepared = true;
        lazyLoad();
        return v;
    }

    private void initVar() {
        m_stickListview.setDrawingListUnderStickyHeader(true);
        m_stickListview.setAreHeadersSticky(true);
        //设置上拉刷新
        m_stickListview.setIsPullonLoading(true,mActivity);
    }

    private void bindView() {
        setFooterView();
    }

    /**
     * 注册滑动到最后一个的回调事件
     */
    private void setFooterView(){
        // Paging trigger. With pageCount 3 and index 1, the index goes to 2 and page 2 is
        // requested; at index 3, 3 > 3 is false and only the footer is hidden.
        m_stickListview.setOnLastItemVisibleListener(new StickyListHeadersListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Log.d(TAG, "滑动最后一页了");
                if (mPagerCount > mIndexPagerNum){
                    m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                    mIndexPagerNum++;
                    //请求后台数据
                    requestMineTheme(mIndexPagerNum,currmClass);
                }else{
                    m_stickListview.getFooterView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches one page of the set named by Tag. Without a network it only closes the progress
     * dialog. Any exception while building or sending the request is printed and swallowed.
     */
    private void requestMineTheme(final int pagerIndex,String Tag){
    try {
        if (NetworkHelper.isNetworkAvailable(mActivity)){
            // setRequestParm builds the page and filter fields, and Md5Util turns them into the
            // signed request body.
            String requestMileageBatchMsg = Md5Util.organizeMileageBatchMsg(setRequestParm(pagerIndex,Tag));
            HttpUtils.loadJsonStringPost(mActivity, "https://interface.babyapp.example/mycen/interface3.0/photo", requestMileageBatchMsg, "getAlbumPhotos", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(final T response) {
                    // Parsing runs on a new thread. Every view change from here goes through
                    // mHandler, so it runs on the handler's looper rather than this thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            if (response != null) {
                                JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0000".equals(ret_code)) {//成功
                                    mHasLoadedOnce = true;
                                    if (jsonObject.get("ret_data") != null) {
                                        JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                        //当前数
                                        final int curPage = jsonObjectDetail.optInt("curPage");
                                        //总页数
                                        final int pageCount = jsonObjectDetail.optInt("pageCount");
                                        // Page numbers are posted before the list message. Both
                                        // land on the same handler queue in order, so a refresh
                                        // clears mineList before the page-1 items are appended.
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
                                        // A missing or empty "list" is reported as
                                        // HANDLE_EMPTY_DATA, which may switch the fragment to the
                                        // other set.
                                        if (jsonObjectDetail.get("list") != null) {
                                            JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                            List<SingleMilestoneInfo> list = new ArrayList<SingleMilestoneInfo>();
                                            if (myArrays != null && myArrays.size() > 0) {
                                                int icount = myArrays.size();
                                                for (int i = 0; i < icount; i++) {
                                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                                    Gson gson = new Gson();
                                                    SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
                                                    list.add(singleMilestoneInfo);
                                                }

                                                // The parsed page travels as msg.obj and is appended
                                                // to mineList on the handler thread.
                                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, list);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);

                                            }
                                        } else {
                                            mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);

                                        }
                                    }
                                } else {//失败
                                    // For any code other than "0000", the server's ret_msg is
                                    // forwarded and shown as a toast.
                                    String retMsg = jsonObject.getString("ret_msg");
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, retMsg);
                                    mHandler.sendMessage(msg);
                                }

                            } else {
                                // mHandler has no case for this id, so only the refresh-completion
                                // check after its switch applies.
                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                                mHandler.sendMessage(msg);
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sent after the try, so the progress dialog is closed whether parsing
                            // succeeded, failed or threw.
                            mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                        }
                    }).start();
                }
                @Override
                public void onHttpFail(VolleyError error) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    // Rollback applies only to a load-more page that is still current. Example: at
                    // page 2 the listener set the index to 3; the request fails, the index returns
                    // to 2, and the next scroll retries page 3.
                    if (pagerIndex > 1 && pagerIndex == mIndexPagerNum) {
                        mIndexPagerNum--;
                    }
                    mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                }
            });
        }else{
            mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
        }
    }catch (Exception e){
        e.printStackTrace();
    }
}
    /**
     * 下拉刷新
     */
    private void initPull() {

        RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(mActivity);
        // 15dp of top padding and 10dp of bottom padding around the refresh header.
        rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 10));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        rentalsSunHeaderView.setUp(mPtrFrame);

        // The refresh header stays at least 1000 ms and takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {


                //请求后台数据
                requestMineTheme(1,currmClass);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_stickListview, header);
            }
        });
    }

    @Override
    protected void lazyLoad() {
    	// Runs only when the view is ready, the fragment is visible and nothing has loaded yet.
    	if(!isPrepared || !isVisible || mHasLoadedOnce){
    		return;
    	}
        // The dialog is closed when requestMineTheme sends RESULT_HANDLE_PROGRESS_STOP.
        ProgressDialogUtil.startProgressBar(mActivity, "获取数据中");
        requestMineTheme(mIndexPagerNum,currmClass);
    }

    private MileageRo setRequestParm(int pagerIndex, String tag){
        MileageRo mileagePhotoRo = new MileageRo();
        mileagePhotoRo.setParmKey("getClassmatePhotoList");
        mileagePhotoRo.setPage(pagerIndex);
        // The page size of 10 matches the handler's check of fewer than 10 items, which treats a
        // short page as the last one.
        mileagePhotoRo.setPageSize(10);
        // Only the own set ("1") carries the album id from the host activity. Both sets carry its
        // mileage type.
        if(tag.equals(mySelfClass)){
            mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo().getAlbum_id());
        }
        mileagePhotoRo.setMileage_type(mActivity.getMilestoneInfo().getMileage_type());
        return mileagePhotoRo;

    }


    /**
     * Created with no looper, so it is bound to the looper of the thread that constructs the
     * fragment. Every case runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID://列表数据加载成功
                        List<SingleMilestoneInfo> list = (List<SingleMilestoneInfo>) msg.obj;
                        // A short page hides the load-more footer, for example 7 items hides it
                        // and 10 shows it.
                        if(list.size() < 10){
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                        }else{
                            m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                        }
                        mineList.addAll(list);
                        //去更新适配器
                        mHandler.sendEmptyMessage(12);

                        break;


                    case 12://更新适配器
                        // The top bar is shown only while the other set is displayed.
                        if(currmClass.equals(otherClass)){
                            mTopLinearLayout.setVisibility(View.VISIBLE);
                        }else{
                            mTopLinearLayout.setVisibility(View.GONE);
                        }
                        if(babyBaseThemeAdapter == null){
                            // The adapter is created once, on the first data, around mineList
                            // itself. Later updates only call setData and notify.
                            babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList,"4");
                            babyBaseThemeAdapter.setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {

                                @Override
                                public void bitchOnClick(int position) {
                                    Intent intent = new Intent(mActivity, MiletonesDetailsActivity.class);
                                    // The position indexes mineList, so the list must not change
                                    // between the click and this lookup.
                                    intent.putExtra("1", mineList.get(position));
                                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
                                    intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mActivity.getMilestoneInfo().getName());
                                    intent.putExtra("albumId", mineList.get(position).getAlbum_id());
                                    intent.putExtra("batch_id", mineList.get(position).getBatch_id());
                                    // Opens the detail screen with request code 1.
                                    startActivityForResult(intent, 1);
                                }

                            });

                            m_stickListview.setAdapter(babyBaseThemeAdapter);

                        }else{
                            babyBaseThemeAdapter.setData(mineList);
                            babyBaseThemeAdapter.notifyDataSetChanged();
                        }

                        break;

                    case FamilyConstant.HANDLE_EXCEPTION_MSG_ID://请求失败
                        // A failed refresh empties the list and ends the pull animation before the
                        // error toast.
                        if(mPtrFrame.isRefreshing()){
                            mineList.clear();
                            if (babyBaseThemeAdapter != null) {
                                babyBaseThemeAdapter.notifyDataSetChanged();
                            }
                            mPtrFrame.refreshComplete();
                        }
                        String retMsg = (String)msg.obj;
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(mActivity,retMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG://显示进度框
                        ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
                        break;
                    case FamilyConstant.RESULT_HANDLE_PROGRESS_STOP://关闭进度框
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    case FamilyConstant.HANDLE_EMPTY_DATA://数据加载为空
                        // The other set came back empty with nothing loaded. The empty layout is
                        // inflated and added once; the emptyView null check stops duplicates.
                        if (mineList.size() == 0&&currmClass.equals(otherClass)) {//默认显示添加界面
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                            mTopLinearLayout.setVisibility(View.GONE);
                            if (emptyView == null) {
                                emptyLinearLayout.setVisibility(View.VISIBLE);
                                emptyView = LayoutInflater.from(mActivity).inflate(R.layout.mileage_has_image_sthdet_empty, null);
                                emptyLinearLayout.addView(emptyView);
                            }
                        } else {//当没有数据
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                            // The header view is inflated once and reused on later empty replies.
                            if (mHeadView == null) {
                                mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_miletones, null);
                            }
                            LinearLayout main = (LinearLayout) mHeadView.findViewById(R.id.main);
                            TextView tv_empty_dec = (TextView) mHeadView.findViewById(R.id.tv_empty);

                            main.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                            LinearLayout moreLinearLayout = (LinearLayout) mHeadView.findViewById(R.id.moreLinearLayout);
                            moreLinearLayout.setVisibility(View.VISIBLE);
                            tv_empty_dec.setText(mActivity.getResources().getString(R.string.milestone_class_empty_content));
                            m_stickListview.addHeaderView(mHeadView);
                            //切换到其他的并重新请求第一页
                            currmClass = otherClass;
                            requestMineTheme(1,currmClass);
                        }
                        break;
                }
                // After every message, an active pull refresh is ended, including for message ids
                // with no case above.
                if(mPtrFrame.isRefreshing()){
                    mPtrFrame.refreshComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };


    /**
     *	根据学校ID获取广告
     */
    public void requestAdv(final DisallowIntercepViewPager viewPager){
        JSONObject req = Md5Util.organizeHead("getAd");
        // The school id comes from the login state; the position id "5" is sent as given.
        req.put("school_id",LoginState.getsLoginResponseInfo().getSchoolid());
        req.put("position_id","5");
        try {
            String msg = Md5Util.doSign30(req);
            HttpUtils.loadJsonStringPost(mActivity, "https://interface.babyapp.example/mycen/interface3.0/ad",msg,
                    "adv", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    try {
                        JSONObject tempJsonObject = JSONObject.fromObject(response);
                        String ret_code = tempJsonObject.getString("ret_code");
                        if ("0000".equals(ret_code)) {//成功
                            // A non-empty array replaces advList's contents. An empty array leaves
                            // any earlier cached list untouched.
                            JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
                            List<AdvertisementInfo> advertisementInfoLists = new ArrayList<AdvertisementInfo>();
                            if (myArrays != null && myArrays.size() > 0) {
                                for (int i = 0; i < myArrays.size(); i++) {
                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                    Gson gson = new Gson();
                                    AdvertisementInfo advertisementInfo = gson.fromJson(jsonObj.toString(), AdvertisementInfo.class);
                                    advertisementInfoLists.add(advertisementInfo);
                                }
                                if(advList==null){
                                    advList = new ArrayList<AdvertisementInfo>();
                                }
                                advList.clear();
                                advList.addAll(advertisementInfoLists);

                            }
                            List<String> listAdv = new ArrayList<String>();
                            // Reached on every "0000" reply. Once a list has been cached, an empty
                            // reply still shows the cached advertisements.
                            if (advList != null) {
                                setAdv(advList,viewPager);
                            }

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // HTTP failures are ignored here, with no toast and no retry.
                @Override
                public void onHttpFail(VolleyError error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A null list triggers requestAdv, which calls back here only with a non-null list, so the two
     * methods do not loop.
     */
    public void setAdv(List<AdvertisementInfo> advList,DisallowIntercepViewPager viewPager){
        if(advList!=null){
            // Each call builds a new adapter on the given list rather than updating an existing
            // one.
            AdvertisementPagerAdpater adpater = new AdvertisementPagerAdpater(mActivity,advList);
            viewPager.setAdapter(adpater);
        }else{
            requestAdv(viewPager);
        }

    }
}
