/*
 * Lets the user pick photos and videos for a milestone from a paged album grid, shows the picks in
 * a horizontal strip, and passes them on to BabyplayAddmileage. Pull-to-refresh and scrolling to
 * the bottom call requestAllPic. It parses the server reply into MilestonePhoto lists and posts
 * them to mHandler. The handler merges them into pictureList and mAlbumInfo, and bindview pushes
 * that list to the grid. Grid taps, strip taps and results from the picture browser all edit
 * selectPhotoInfos, then call selHorizontAdapter and showSelTxt to redraw the strip and counts and
 * copy the selection into Cache. In "byEdit" mode, getMileageImag and operateDate preload the
 * selection of an existing milestone. Parsed network results reach the views only through
 * mHandler, which always ends any running refresh.
 */
package com.talsarel.babymilestone;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.add.LocalPicBrowserSelctorActivity;
import com.talsarel.add.MediaAsync;
import com.talsarel.add.VideoLoadAsync;
import com.talsarel.babymilestone.adapter.BabyplayImageThumbAdapter;
import com.talsarel.babymilestone.bean.MilestonePhoto;
import com.talsarel.common.Cache;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.CenterLockHorizontalScrollview;
import com.talsarel.common.view.GridViewWithHeaderAndFooter;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.service.UploadPicOrVideoIntentService;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 宝宝选照片
 *
 */
public class BabyplaySelectimg extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.horizon_listview)
    private CenterLockHorizontalScrollview horizon_listview;
    @ViewInject(R.id.empty)
    private LinearLayout empty;
    /**
     * Shown only while at least one item is selected; showSelTxt toggles it from the selection
     * size.
     */
    @ViewInject(R.id.current_sel_img)
    private RelativeLayout mCurrent_sel_img;
    @ViewInject(R.id.look_album)
    private TextView m_look_album;
    @ViewInject(R.id.btn_back)
    private TextView mbtn_back;
    @ViewInject(R.id.edit)
    private TextView mEdit;
    @ViewInject(R.id.mile_finish)
    private TextView mile_finish;
    /**
     * Holds the "photos/videos added" summary written by showSelTxt. It is hidden again when the
     * album reply is empty.
     */
    @ViewInject(R.id.btn_desc)
    private TextView mbtn_desc;
    @ViewInject(R.id.grid_images)
    private GridViewWithHeaderAndFooter mgrid_images;
    /**
     * Created on the first bindview and then reused: later binds call setData and
     * notifyDataSetChanged instead of making a new adapter.
     */
    private BabyplayImageThumbAdapter mThumbAdapter;
    private CommentAdapter<PhotoInfo> selImageAdapter;
    // 当前状态是否可选择
    private boolean isChoosable = true;
    /**
     * Ordered selection that the strip adapter, the preview browser and the finish screen all
     * read. Grid taps cap it at 30. showSelTxt copies it into Cache.sChosenAlbumImageInfoList
     * after each change.
     */
    private List<PhotoInfo> selectPhotoInfos = new ArrayList<PhotoInfo>();// 储存选中的
    /**
     * firstVisibleItem of the last bottom-reached event that started a page load. A repeat of the
     * same value is ignored, so one scroll does not fire several requests. A refresh resets it to
     * -1.
     */
    private int lastSavedFirstVisibleItem = -1;
    /**
     * True for a refresh, so the next result replaces pictureList. False for scroll paging, so
     * results are appended.
     */
    private boolean pageFlag = false;
    /**
     * 1-based page to request next. pageCount is taken from the last reply and limits how far
     * scrolling may page.
     */
    private int page = 1;
    private int pageCount = 0;
    /**
     * All album items loaded so far across pages. The handler fills it, with duplicates skipped,
     * and hands it to mAlbumInfo for binding.
     */
    List<PhotoInfo> pictureList = new ArrayList<PhotoInfo>();
    private AlbumInfo mAlbumInfo;
    private MileageRo mileagePhotoRo;
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;
    private View footerView;
    private TextView progressDescTx;
    private ProgressBar progressBarFoot;
    private int lastItem;
    /**
     * Intent extra "Flagby". "byEdit" with an id preloads an existing selection. "byTime" queries
     * album "0" with a new MileageRo for each request.
     */
    private String flag = "";
    private String id = "";
    /**
     * These what-codes share one switch in mHandler with the FamilyConstant codes that the other
     * loaders and the bound upload service post.
     */
    public static final int HANDLE_NET_ERROR_PROMPT = 0x00000;
    public static final int REQUEST_ALLPIC_OK = 1;
    public static final int REQUEST_ALLPIC_NO = 2;
    /**
     * Incremented before each request and only written to the log.
     */
    private int allPicRequestCount = 0;
    private int mileageRequestCount = 0;

    /**
     * Every message, whatever its what, first stops the progress dialog and then completes any
     * running pull-to-refresh. Senders that only need a loading state to end post
     * RESULT_HANDLE_PROGRESS_STOP, which no case matches, just to reach those two steps.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unchecked", "unused"})
        public void handleMessage(android.os.Message msg) {
            ProgressDialogUtil.stopProgressBar();
            switch (msg.what) {
                case HANDLE_NET_ERROR_PROMPT:
                    showToast("网络异常");
                    break;
                case REQUEST_ALLPIC_OK:
                // requestMileageImg posts HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, and it is handled
                // exactly like REQUEST_ALLPIC_OK.
                case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID:
                    // Both senders put a List<MilestonePhoto> in obj. A message with this what but
                    // another payload would fail at this cast.
                    List<MilestonePhoto> list = (List<MilestonePhoto>) msg.obj;
                    // mAlbumInfo is rebuilt on every result. Each loop pass overwrites the album
                    // id and name, so the last item of the list decides them.
                    mAlbumInfo = new AlbumInfo();
                    if (list != null && list.size() > 0) {
                        mPtrFrame.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                        mbtn_desc.setVisibility(View.VISIBLE);
                        int iCount = list.size();
                        // 刷新数据
                        if (pageFlag) {
                            // pageFlag is true only after onRefreshBegin, so the first page of a
                            // refresh replaces earlier pages instead of adding to them.
                            pictureList.clear();
                        }
                        // 16 is the pageSize that both request methods send. A shorter list means
                        // the last page, for example 7 items, so the loading footer is hidden.
                        if (list.size() < 16) {
                            footerView.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < iCount; i++) {
                            mAlbumInfo.setAlbum_id(list.get(i).getAlbum_id());
                            mAlbumInfo.setAlbum_name(list.get(i).getName());
                            PhotoInfo photoInfo = new PhotoInfo();

                            String tempUri = list.get(i).getThumb();
                            // A thumb with no "http" anywhere, or a null or empty one, is treated
                            // as a server-relative path and gets the static host prefix. Full URLs
                            // pass through unchanged. The path below follows the same rule.
                            if (tempUri == null || "".equals(tempUri) || tempUri.indexOf("http") <= -1) {
                                tempUri = "http://static.photohost.example"
                                        + tempUri;
                            }
                            photoInfo.setPhoto_thumb(tempUri);
                            String type = list.get(i).getType();
                            String pathUri = list.get(i).getPath();
                            if (pathUri == null || "".equals(pathUri) || pathUri.indexOf("http") <= -1) {
                                pathUri = "http://static.photohost.example" + pathUri;
                            }
                            photoInfo.setPhoto_path(pathUri);
                            // Only "0" and "1" are copied. Any other type leaves the PhotoInfo's
                            // type unset, and then bindview, showSelTxt and the strip treat it as
                            // neither of those.
                            if (type != null && !"".equals(type) && "0".equals(type)) {
                                photoInfo.setType("0");
                            } else if (type != null && !"".equals(type) && "1".equals(type)) {
                                photoInfo.setType("1");
                            }
                            photoInfo.setPhoto_id(list.get(i).getPhoto_id());
                            photoInfo.setIs_teacher(list.get(i).getIs_teacher());
                            // Duplicate check uses PhotoInfo.equals. An item already loaded by an
                            // earlier page or refresh is not added twice.
                            if (!pictureList.contains(photoInfo)) {
                                pictureList.add(photoInfo);
                            }
                        }
                        mAlbumInfo.setPhoto(pictureList);
                        // Rebinds the grid and restores ticks for items that are already in
                        // selectPhotoInfos.
                        bindview();
                    } else {
                        // An empty list hides the grid and footer but leaves the empty view
                        // untouched. Only REQUEST_ALLPIC_NO and HANDLE_EMPTY_DATA show it.
                        mPtrFrame.setVisibility(View.GONE);
                        footerView.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_ALLPIC_NO:
                // requestMileageImg and getMileageImag post HANDLE_EMPTY_DATA when the list is
                // empty or ret_data is missing. Any ret_msg they attach is not read here.
                case FamilyConstant.HANDLE_EMPTY_DATA:
                    empty.setVisibility(View.VISIBLE);
                    mbtn_desc.setVisibility(View.GONE);
                    break;
                // operateDate posts HANDLE_SHOW_MILE_MSG_ID after adding prior selections from a
                // background thread. The selection strip is rebuilt here on the handler's thread.
                case FamilyConstant.HANDLE_SHOW_MILE_MSG_ID:
                    selHorizontAdapter();
                    break;
            }

            // Runs for every message, so a refresh that ended in an error or an empty reply still
            // closes its header.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_babyplay_sel_img);
        ViewUtils.inject(this);
        // Binding with BIND_AUTO_CREATE starts the upload service if needed. When the connection
        // is made, the service is handed mHandler, so its messages go through the same switch as
        // the network results.
        Intent intent = new Intent(this, UploadPicOrVideoIntentService.class);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);
        initview();
        initvar();
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("Test", "连接成功！");
            // The cast needs the service to return its own MyBinder from onBind. Any other binder
            // type would throw here.
            UploadPicOrVideoIntentService.MyBinder binder = (UploadPicOrVideoIntentService.MyBinder) service;
            UploadPicOrVideoIntentService bindService = binder.getService1();
            bindService.MyMethod();
            bindService.setmHandler(mHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("Test", "断开连接！");
        }
    };

    private void initview() {
        // Inflated with no parent, then added to the grid by setFooterView. It starts hidden and
        // only shows while a further page is loading.
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_view_alp, null);
        progressBarFoot = (ProgressBar) footerView.findViewById(R.id.progress_foot);
        progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
        footerView.setVisibility(View.GONE);
        // 80 of 255 makes the footer background mostly see-through.
        footerView.getBackground().setAlpha(80);
        mbtn_back.setOnClickListener(this);
        mile_finish.setOnClickListener(this);
    }

    private void initvar() {
        setFooterView();
        mileagePhotoRo = new MileageRo();
        // The new MileageRo above is replaced at once by the intent extra, which can be null. Then
        // only the "byTime" flag keeps the activity open.
        mileagePhotoRo = (MileageRo) getIntent().getSerializableExtra("MileageRo");
        flag = getIntent().getStringExtra("Flagby");
        id = getIntent().getStringExtra("id");
        // Edit mode with a milestone id: fetch that milestone's media so that it starts out
        // selected.
        if (!TextUtils.isEmpty(flag) && "byEdit".equals(flag) && !TextUtils.isEmpty(id)) {
            getMileageImag(id);
        }
        // Loading needs either a MileageRo from the caller or "byTime" mode, which builds its own.
        // Otherwise the activity toasts and closes.
        if (mileagePhotoRo != null || (!TextUtils.isEmpty(flag) && "byTime".equals(flag))) {
            initPullView();
        } else {
            showToast("此主题为空");
            finish();
        }
    }

    private void setFooterView() {
        mgrid_images.addFooterView(footerView);
        mgrid_images.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible cell, footer included. Example: first 8 plus 9 visible
                // gives 16.
                lastItem = firstVisibleItem + visibleItemCount - 1;
                // The bottom is reached when the visible range ends at totalItemCount. For
                // example, first 12 plus 4 visible equals 16 cells in total.
                if (visibleItemCount > 0
                        && ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                    Log.d("gridview", "滑到最后");
                    // The same firstVisibleItem again means this bottom position already started a
                    // load, so nothing is done.
                    if (firstVisibleItem == lastSavedFirstVisibleItem) {
                    } else {
                        lastSavedFirstVisibleItem = firstVisibleItem;
                        try {
                            // Example: after page 1 with pageCount 3, the first bottom-reached
                            // event loads page 2 in append mode and the next loads page 3. After
                            // that page equals pageCount and only the footer is hidden.
                            if (page < pageCount) {
                                footerView.setVisibility(View.VISIBLE);
                                page++;
                                pageFlag = false;
                                requestAllPic(page);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }

                    }

                }
                Log.i("gridview", firstVisibleItem + visibleItemCount - 1 + "");
            }
        });
    }

    private void initPullView() {
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));

        // The refresh header stays at least 1000 ms and takes 1500 ms to close, even when the
        // reply comes back sooner.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears the current photo list and rebinds first, so the grid empties before the
                // new first page arrives.
                if (mAlbumInfo != null) {
                    mAlbumInfo.getPhoto().clear();
                    bindview();
                }
                page = 1;
                pageFlag = true;
                // Resetting the scroll guard lets the bottom trigger fire again for the new page
                // set.
                lastSavedFirstVisibleItem = -1;
                requestAllPic(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mgrid_images, header);
            }
        });
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // autoRefresh is posted, so it runs after onCreate returns. Through onRefreshBegin, it
        // makes the first page request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    protected void requestAllPic(final int currentPage) {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                // "byTime" builds a new request object for album "0" on each call, so the caller's
                // MileageRo is not used in that mode.
                if ("byTime".equals(flag)) {
                    mileagePhotoRo = new MileageRo();
                    mileagePhotoRo.setAlbum_id("0");
                }
                // Page, key and a page size of 16 are set on the shared MileageRo before the
                // request message is built from it.
                mileagePhotoRo.setPage(currentPage);
                mileagePhotoRo.setParmKey("getAlbumPhotos2");
                mileagePhotoRo.setPageSize(16);
                String requestMileageBatchMsg = Md5Util.organizeGrowClassPhotoMsg(mileagePhotoRo);
                Log.i("testRequest0", "" + allPicRequestCount);
                allPicRequestCount++;
                HttpUtils.loadJsonStringPost(BabyplaySelectimg.this,
                        "https://interface.photohost.example/mycen/interface3.0/mileage",
                        requestMileageBatchMsg, "getAlbumPhotos2",
                        new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                if (response != null) {
                                    // Parsed with json-lib, where getString and getInt throw for a
                                    // missing key. A reply without ret_code or pageCount fails
                                    // here and sends no handler message.
                                    JSONObject jsonObject = JSONObject.fromObject(response);
                                    String ret_code = jsonObject.getString("ret_code");
                                    // Only ret_code "0000" is read as success. Any other code
                                    // leads to the network error toast.
                                    if ("0000".equals(ret_code)) {
                                        if (jsonObject.get("ret_data") != null) {
                                            JSONObject jsonObjectDetail = jsonObject
                                                    .getJSONObject("ret_data");
                                            if (jsonObjectDetail.get("data") != null) {
                                                // pageCount is stored before the items are checked,
                                                // so an empty data array still updates the paging
                                                // limit.
                                                pageCount = jsonObjectDetail.getInt("pageCount");
                                                JSONArray myArrays = jsonObjectDetail
                                                        .getJSONArray("data");
                                                if (myArrays != null && myArrays.size() > 0) {
                                                    List<MilestonePhoto> Alllist = new ArrayList<MilestonePhoto>();
                                                    // data is a list of albums, each with a "photos"
                                                    // array. All their photos are flattened into one
                                                    // list in server order. Albums without photos add
                                                    // nothing.
                                                    for (int albumIndex = 0; albumIndex < myArrays
                                                            .size(); albumIndex++) {
                                                        JSONObject tempjson = myArrays.getJSONObject(albumIndex);
                                                        if (tempjson != null
                                                                && tempjson.get("photos") != null) {
                                                            JSONArray tempArray = tempjson
                                                                    .getJSONArray("photos");
                                                            if (tempArray != null && tempArray.size() > 0) {
                                                                for (int photoIndex = 0; photoIndex < tempArray
                                                                        .size(); photoIndex++) {
                                                                    JSONObject jsonObj = tempArray
                                                                            .getJSONObject(photoIndex);
                                                                    Gson gson = new Gson();
                                                                    MilestonePhoto milestonePhoto = gson
                                                                            .fromJson(jsonObj.toString()
                                                                                    , MilestonePhoto.class);
                                                                    // The server sends the id as "id", so it is copied
                                                                    // into photo_id, which the grid and the dedup step
                                                                    // use.
                                                                    String id = jsonObj.optString("id");// 服务端字段为id
                                                                    milestonePhoto.setPhoto_id(id);
                                                                    Alllist.add(milestonePhoto);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Only a non-empty flattened list counts as success.
                                                    // Albums that are all empty end in
                                                    // REQUEST_ALLPIC_NO, which shows the empty view.
                                                    if (Alllist != null && Alllist.size() > 0) {
                                                        mHandler.sendMessage(mHandler
                                                                .obtainMessage(REQUEST_ALLPIC_OK, Alllist));
                                                    } else {
                                                        mHandler.sendMessage(mHandler
                                                                .obtainMessage(REQUEST_ALLPIC_NO));
                                                    }
                                                } else {
                                                    mHandler.sendMessage(mHandler
                                                            .obtainMessage(REQUEST_ALLPIC_NO));
                                                }
                                            } else {
                                                mHandler.sendMessage(mHandler
                                                        .obtainMessage(REQUEST_ALLPIC_NO));
                                            }
                                        } else {
                                            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_ALLPIC_NO));
                                        }
                                    } else {
                                        // A non-success ret_code and a null response both produce
                                        // the same network error toast.
                                        mHandler.sendMessage(mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT));
                                    }
                                } else {
                                    android.os.Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Toast.makeText(BabyplaySelectimg.this,
                                        getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                                // Only the handler's common steps run for
                                // RESULT_HANDLE_PROGRESS_STOP. The Toast already reports the
                                // failure.
                                mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                            }
                        }
                );
            } else {
                showToast("请检查网络");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the same paging as requestAllPic but uses "getPhotoList" and the "list" field.
     * Results arrive as HANDLE_MILEAGE_PHOTO_LIST_MSG_ID or HANDLE_EMPTY_DATA. mileagePhotoRo must
     * be non-null here.
     */
    protected void requestMileageImg(final int currentPage) {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                mileagePhotoRo.setPage(currentPage);
                mileagePhotoRo.setParmKey("getPhotoList");
                mileagePhotoRo.setPageSize(16);
                String requestMileageBatchMsg = Md5Util.organizeGrowClassPhotoMsg(mileagePhotoRo);
                Log.i("testRequest1", "" + mileageRequestCount);
                mileageRequestCount++;
                HttpUtils.loadJsonStringPost(BabyplaySelectimg.this,
                        "https://interface.photohost.example/mycen/interface3.0/photo",
                        requestMileageBatchMsg,
                        "getPhotoList",
                        new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                // The reply is parsed on a new worker thread. Results go back to
                                // the UI only as messages to mHandler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null) {
                                            JSONObject jsonObject = JSONObject.fromObject(response);
                                            String ret_code = jsonObject.getString("ret_code");
                                            if ("0000".equals(ret_code)) {
                                                if (jsonObject.get("ret_data") != null) {
                                                    JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                                    jsonObjectDetail.optInt("avaCount");
                                                    // pageCount is written from the worker thread.
                                                    // onScroll reads it when the user reaches the
                                                    // bottom.
                                                    pageCount = jsonObjectDetail.getInt("pageCount");
                                                    JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                                    if (myArrays != null && myArrays.size() > 0) {
                                                        List<MilestonePhoto> list = new ArrayList<>();
                                                        int count = myArrays.size();
                                                        for (int index = 0; index < count; index++) {
                                                            JSONObject jsonObj = myArrays.getJSONObject(index);
                                                            Gson gson = new Gson();
                                                            MilestonePhoto milestonePhoto = gson.fromJson(jsonObj.toString(), MilestonePhoto.class);
                                                            list.add(milestonePhoto);
                                                        }
                                                        android.os.Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, list);
                                                        mHandler.sendMessage(msg);
                                                    } else {
                                                        mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
                                                    }
                                                } else {
                                                    String retMsg = jsonObject.getString("ret_msg");
                                                    android.os.Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EMPTY_DATA, retMsg);
                                                    mHandler.sendMessage(msg);
                                                }
                                            } else {
                                                android.os.Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            android.os.Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
                                            mHandler.sendMessage(msg);
                                        }
                                        // Sent after every outcome. It lets the handler stop the
                                        // progress dialog and refresh even when the message before
                                        // it already did so.
                                        android.os.Message msg = mHandler.obtainMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                                        mHandler.sendMessage(msg);
                                    }
                                }).start();
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Toast.makeText(BabyplaySelectimg.this,
                                        getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                                mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
        }
    }

    /**
     * Turns the "detail" array of an existing milestone into checked PhotoInfo entries at the end
     * of selectPhotoInfos. It runs on getMileageImag's worker thread, so the strip is only rebuilt
     * through mHandler.
     */
    private void operateDate(JSONObject jsonObjectDetail, final JSONArray myArrays) {
        try {
            if (myArrays != null && myArrays.size() > 0) {
                int count = myArrays.size();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObj = myArrays.getJSONObject(i);
                    if (jsonObj != null) {
                        PhotoInfo phont = new PhotoInfo();
                        String picPath = jsonObj.optString("path");
                        String thumb = jsonObj.optString("thumb");
                        String photo_id = jsonObj.optString("photo_id");
                        String type = jsonObj.optString("type");
                        // For type "0", the path goes through TeacherOperateUtil.operateImgPath
                        // before the prefix check below, as in bindview.
                        if ("0".equals(type)) {
                            picPath = TeacherOperateUtil.operateImgPath(picPath);
                        }
                        // A path without "http:" is treated as server-relative and gets the static
                        // host prefix.
                        if ((picPath == null || !picPath.contains("http:")) && picPath != null
                                && !picPath.contains("http:")) {
                            picPath = "http://static.photohost.example" + picPath;
                        }
                        if ((thumb == null || !thumb.contains("http:")) && picPath != null && !picPath.contains("http:")) {
                            thumb = "http://static.photohost.example" + thumb;
                        }
                        phont.setPhoto_path(picPath);
                        phont.setPhoto_thumb(thumb);
                        phont.setPhoto_id(photo_id);
                        phont.setType(type);
                        // Entries start checked, so a grid item that equals one of them is ticked
                        // the next time bindview runs.
                        phont.setChecked(true);
                        selectPhotoInfos.add(phont);
                    }
                    // This is inside the loop, so one strip-rebuild message is posted for each
                    // array element.
                    mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_SHOW_MILE_MSG_ID));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过里程碑id获取多媒体信息
    private void getMileageImag(String id) {
        try {
            if (NetworkHelper.isNetworkAvailable(BabyplaySelectimg.this)) {
                // The progress dialog stays up until a later message reaches mHandler, whose first
                // step stops it.
                ProgressDialogUtil.startProgressBar(BabyplaySelectimg.this, "请求中...");
                String requestMileageBatchMsg = Md5Util.organizeMileMsg(id);
                HttpUtils.loadJsonStringPost(BabyplaySelectimg.this,
                        "https://interface.photohost.example/mycen/interface3.0/mileage",
                        requestMileageBatchMsg,
                        "getMileagePlayById",
                        new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null) {
                                            JSONObject jsonObject = JSONObject.fromObject(response);
                                            String ret_code = jsonObject.getString("ret_code");
                                            if ("0000".equals(ret_code)) {
                                                if (jsonObject.get("ret_data") != null) {
                                                    JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                                    // The milestone's media sit in ret_data.detail.
                                                    // jsonObjectDetail is passed along, but operateDate
                                                    // only reads the array.
                                                    JSONArray myArrays = jsonObjectDetail.getJSONArray("detail");
                                                    operateDate(jsonObjectDetail, myArrays);
                                                } else {
                                                    String retMsg = jsonObject.getString("ret_msg");
                                                    android.os.Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EMPTY_DATA, retMsg);
                                                    mHandler.sendMessage(msg);
                                                }
                                            } else {
                                                android.os.Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            android.os.Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
                                            mHandler.sendMessage(msg);
                                        }
                                        android.os.Message msg = mHandler.obtainMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                                        mHandler.sendMessage(msg);
                                    }
                                }).start();

                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Toast.makeText(BabyplaySelectimg.this,
                                        getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                                mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
        }
    }

    /**
     * 子列表item中图片信息数据绑定
     */
    protected void bindview() {
        // The preview button gets its listener only here, so it does nothing until the first album
        // page has been bound.
        m_look_album.setOnClickListener(this);
        // Marks each item editable and rewrites type "0" paths through operateImgPath. Each bind
        // passes the stored path through it again. Selection membership only sets ticks here and
        // never clears them.
        for (PhotoInfo photoInfo : mAlbumInfo.getPhoto()) {
            photoInfo.setEdit(true);
            String type = photoInfo.getType();
            if ("0".equals(type)) {
                String path = photoInfo.getPhoto_path();
                path = TeacherOperateUtil.operateImgPath(path);
                photoInfo.setPhoto_path(path);
            }
            if (selectPhotoInfos != null && selectPhotoInfos.size() > 0) {
                if (selectPhotoInfos.contains(photoInfo)) {
                    photoInfo.setChecked(true);
                }
            }
        }
        // The first bind creates the adapter and attaches it to the grid. Later binds swap in the
        // current photo list and redraw.
        if (mThumbAdapter == null) {
            mThumbAdapter = new BabyplayImageThumbAdapter(this, mAlbumInfo.getPhoto());
            mgrid_images.setAdapter(mThumbAdapter);
        } else {
            mThumbAdapter.setData(mAlbumInfo.getPhoto());
            mThumbAdapter.notifyDataSetChanged();
        }
        // The click listener is replaced on every bind. That is harmless because onItemListener
        // has no state of its own.
        mgrid_images.setOnItemClickListener(new onItemListener());
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
        // The footer is hidden after every bind. onScroll shows it again only when it starts
        // another page request.
        footerView.setVisibility(View.GONE);
    }

    private void showSelTxt() {
        // Example: 5 selected with 2 of type "1" gives "3 photos / 2 videos" and a preview label
        // with (5). With 0 selected, the strip is hidden and the label goes back to plain preview
        // text.
        int videocount = 0;
        for (PhotoInfo info : selectPhotoInfos) {
            if ("1".equals(info.getType()))
                videocount++;
        }
        int selCount = selectPhotoInfos.size();
        mbtn_desc.setText("已添加了" + (selCount - videocount) + "张照片/" + videocount + "个视频");
        if (selCount == 0) {
            mCurrent_sel_img.setVisibility(View.GONE);
        } else {
            mCurrent_sel_img.setVisibility(View.VISIBLE);
        }
        if (selectPhotoInfos.size() == 0) {
            m_look_album.setText(" 预  览 ");
        } else {
            m_look_album.setText("预览(" + selCount + ")");
        }
        // Cache.sChosenAlbumImageInfoList is kept as a copy of the current selection, and
        // onDestroy clears it.
        Cache.sChosenAlbumImageInfoList.clear();
        Cache.sChosenAlbumImageInfoList.addAll(selectPhotoInfos);
    }

    /**
     * 初始化已选信息适配器
     */
    public void selHorizontAdapter() {
        try {
            // The adapter is built once over selectPhotoInfos. Later calls rebind the strip and
            // refresh the counts so it shows the list's current contents.
            if (selImageAdapter == null) {
                horizon_listview.setHorizontalScrollBarEnabled(true);
                selImageAdapter = new CommentAdapter<PhotoInfo>(
                        BabyplaySelectimg.this, selectPhotoInfos,
                        R.layout.item_sel_horizontal_list) {
                    @Override
                    public void convert(final CommentViewHolder helper, PhotoInfo photoInfo,
                                        final int position) {
                        ImageView btn_delete = (ImageView) helper.getView(R.id.btn_delete);
                        ImageView sel_img = (ImageView) helper.getView(R.id.sel_img);
                        ImageView play_video = (ImageView) helper.getView(R.id.play_video);
                        btn_delete.setVisibility(View.VISIBLE);
                        // Square thumbnails a fifth of the screen wide. For example, 1080 px gives
                        // 216 px.
                        int thumbWidth = UIUtil.getScreenWidth(BabyplaySelectimg.this.getApplicationContext()) / 5;
                        sel_img.getLayoutParams().width = thumbWidth;
                        sel_img.getLayoutParams().height = thumbWidth;
                        String imgPath = photoInfo.getPhoto_thumb();
                        if (imgPath != null && !"".equals(imgPath)) {
                            imgPath = imgPath.trim();
                        }
                        if ("1".equals(photoInfo.getType())) {
                            play_video.setVisibility(View.VISIBLE);
                        } else {
                            play_video.setVisibility(View.GONE);
                        }
                        String uri;
                        // A thumb that exists as a local file is used as is. Otherwise it is
                        // treated as a URL, with the static host prefix added when it has no
                        // "http".
                        if (new File(imgPath).exists()) {
                            uri = imgPath;
                        } else {
                            if (imgPath == null || "".equals(imgPath)
                                    || imgPath.indexOf("http") <= -1) {
                                uri = "http://static.photohost.example"
                                        + imgPath;
                            } else {
                                uri = imgPath;
                            }
                        }
                        if ("1".equals(photoInfo.getType())) {
                            play_video.setVisibility(View.VISIBLE);
                            // Local videos get their thumbnail from VideoLoadAsync on the
                            // MediaAsync thread pool. Remote videos and all photos go through the
                            // image loader.
                            if (photoInfo.getIsLocal()) {
                                new VideoLoadAsync(mContext, sel_img, false, thumbWidth)
                                        .executeOnExecutor(
                                                MediaAsync.THREAD_POOL_EXECUTOR,
                                                uri);
                            } else {
                                ImageLoaderUtils.displayImage(uri, sel_img, new AnimateFirstDisplayListener());
                            }

                        } else {
                            play_video.setVisibility(View.GONE);
                            sel_img.setTag(uri);
                            ImageLoaderUtils.displayImage(uri, sel_img, new AnimateFirstDisplayListener());
                        }
                        sel_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position was captured when the item was bound. Removing the item
                                // also unticks it in the album grid, found by indexOf, when the
                                // album has loaded and holds it.
                                PhotoInfo photoInfo = selectPhotoInfos
                                        .get(position);

                                // Removes the entry by its bound position, then unticks it both on
                                // the entry and on the matching album grid item.
                                if (selectPhotoInfos.contains(photoInfo)) {
                                    selectPhotoInfos.remove(position);
                                    photoInfo.setChecked(false);
                                    int dex = mAlbumInfo == null ? -1 : mAlbumInfo.getPhoto().indexOf(
                                            photoInfo);
                                    if (dex >= 0) {
                                        mAlbumInfo.getPhoto().get(dex).setChecked(
                                                false);
                                    }
                                    if (mThumbAdapter != null) {
                                        mThumbAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Setting the adapter again redraws the strip so the positions
                                // match the shortened list.
                                horizon_listview.setAdapter(
                                        BabyplaySelectimg.this, selImageAdapter);
                                showSelTxt();
                            }
                        });

                    }

                };
            }
            horizon_listview.setAdapter(BabyplaySelectimg.this, selImageAdapter);
            showSelTxt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back://退出
                finish();
                break;
            case R.id.look_album://所有预览
                // Before the preview opens, each selected item's paths are normalized in place:
                // type "0" paths are rewritten and prefixed, and other types get the prefix on
                // their thumb.
                if (selectPhotoInfos != null && selectPhotoInfos.size() > 0) {
                    for (int i = 0; i < selectPhotoInfos.size(); i++) {
                        String type = selectPhotoInfos.get(i).getType();
                        if ("0".equals(type)) {
                            String photopathString = selectPhotoInfos.get(i).getPhoto_path();
                            photopathString = TeacherOperateUtil.operateImgPath(photopathString);
                            // The empty branch keeps paths that already contain "http", and null
                            // or empty ones, unchanged. Only other paths get the prefix.
                            if ((photopathString != null && !"".equals(photopathString) && photopathString.indexOf("http") > -1)
                                    || (photopathString == null || "".equals(photopathString))) {
                            } else {
                                photopathString = "http://static.photohost.example" + photopathString;
                            }
                            selectPhotoInfos.get(i).setPhoto_path(photopathString);
                        } else {
                            String thumbpathString = selectPhotoInfos.get(i).getPhoto_thumb();
                            if ((thumbpathString != null && !"".equals(thumbpathString) && thumbpathString.indexOf("http") > -1)
                                    || (thumbpathString == null || "".equals(thumbpathString))) {
                            } else {
                                thumbpathString = "http://static.photohost.example" + thumbpathString;
                            }
                            selectPhotoInfos.get(i).setPhoto_thumb(thumbpathString);
                        }
                    }
                    Intent browserIntent = new Intent(this, LocalPicBrowserSelctorActivity.class);
                    // The browser gets a limit of 30, the current count, the selection under key
                    // "10" and 0 under key "11". Request code 22 makes onActivityResult replace
                    // the selection with what comes back.
                    browserIntent.putExtra("intent_data_img_num_limit", 30);
                    browserIntent.putExtra("can_selector_limt",
                            selectPhotoInfos.size());
                    browserIntent.putExtra("10",
                            (Serializable) selectPhotoInfos);
                    browserIntent.putExtra("11",
                            0);
                    startActivityForResult(browserIntent,
                            22);
                } else {
                    Toast.makeText(this, "您还未选择照片或视频", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.mile_finish://完成
                // Hands the selection, the MileageRo, the original Flagby extra and the milestone
                // id to BabyplayAddmileage. This activity stays open behind it.
                if (selectPhotoInfos.size() > 0) {
                    Intent intent = new Intent(this, BabyplayAddmileage.class);
                    intent.putExtra("selectPhotoInfos", (Serializable) selectPhotoInfos);
                    intent.putExtra("mile", mileagePhotoRo);
                    intent.putExtra("Flagby", getIntent().getStringExtra("Flagby"));
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "您还未选择照片或视频", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    //点击选择图片
    class onItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // position indexes mAlbumInfo's photo list directly. At 30 selections a tap only shows
            // the limit toast. A tap on an item already selected adds nothing but still rebuilds
            // the strip.
            if (isChoosable) {
                PhotoInfo photoInfo = mAlbumInfo.getPhoto().get(position);
                if (selectPhotoInfos.size() >= 30) {
                    Toast.makeText(BabyplaySelectimg.this, "最多选择30张", Toast.LENGTH_SHORT).show();
                } else {
                    if (selectPhotoInfos.contains(photoInfo)) {
                    } else {
                        selectPhotoInfos.add(photoInfo);
                        photoInfo.setChecked(true);
                    }
                    selHorizontAdapter();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 21 merges the result into the current selection. Checked items are added up
            // to 30, and a toast is shown for each extra. Unchecked items that were selected are
            // removed.
            case 21:
                if (resultCode == LocalPicBrowserSelctorActivity.INTENT_REQUEST_KEY) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<PhotoInfo> photoInfos = (List<PhotoInfo>) data
                                .getSerializableExtra("22");
                        // The result list under key "22" is cast without a check. A missing extra
                        // throws, and the catch below swallows it.
                        for (PhotoInfo photoInfo : photoInfos) {
                            if (photoInfo.isChecked()
                                    && !selectPhotoInfos.contains(photoInfo)) {
                                if (selectPhotoInfos.size() < 30) {
                                    selectPhotoInfos.add(photoInfo);
                                } else {
                                    Toast.makeText(this, "最多选择30张", Toast.LENGTH_SHORT).show();
                                }

                            } else if (!photoInfo.isChecked()
                                    && selectPhotoInfos.contains(photoInfo)) {
                                selectPhotoInfos.remove(photoInfo);
                            }
                            // Each returned item's checked state is copied to the equal album grid
                            // item, if the album has loaded and holds one.
                            int dex = mAlbumInfo == null ? -1 : mAlbumInfo.getPhoto().indexOf(photoInfo);
                            if (dex >= 0) {
                                mAlbumInfo.getPhoto().get(dex).setChecked(
                                        photoInfo.isChecked());
                            }
                        }
                        selHorizontAdapter();
                        if (mThumbAdapter != null) {
                            mThumbAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Request 22, started by the preview button, clears the selection and rebuilds it from
            // the checked items of the returned list, in the browser's order.
            case 22:
                if (resultCode == LocalPicBrowserSelctorActivity.INTENT_REQUEST_KEY) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<PhotoInfo> photoInfos = (List<PhotoInfo>) data
                                .getSerializableExtra("22");
                        // The selection is cleared only after the cast has worked, so a bad result
                        // leaves the old selection as it was.
                        selectPhotoInfos.clear();
                        for (PhotoInfo photoInfo : photoInfos) {
                            if (photoInfo.isChecked()) {
                                selectPhotoInfos.add(photoInfo);
                            }
                            int dex = mAlbumInfo == null ? -1 : mAlbumInfo.getPhoto().indexOf(photoInfo);
                            if (dex >= 0) {
                                mAlbumInfo.getPhoto().get(dex).setChecked(
                                        photoInfo.isChecked());
                            }
                        }
                        selHorizontAdapter();
                        if (mThumbAdapter != null) {
                            mThumbAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // The base class gets every result after this activity's handling, whatever its request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared copy written by showSelTxt, so later screens do not see this
        // activity's selection.
        Cache.sChosenAlbumImageInfoList.clear();
    }
}
