/*
 * Shows one student's growth photos grouped by day so the user can pick some, then tells the
 * caller through the activity result whether the picks should be kept. On create it checks the
 * login, reads the student id and pick limit from the intent, and starts a pull-to-refresh that
 * requests page 1 of the photo list. The JSON reply is parsed on a worker thread into per-day
 * groups, which return through mHandler to showPic, where a new adapter is bound to the list. Each
 * message mHandler handles also ends a running refresh. Picks live in the static
 * Cache.sChosenStudentImageInfoList, which the back and done paths read and which declining the
 * import prompt clears.
 */
package com.talsarel.index.grow.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.PhotostoneFirstInfo;
import com.talsarel.common.Cache;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.adapter.StudentDayImagesAdapter;
import com.talsarel.index.grow.bean.DayImagesInfo;
import com.talsarel.index.grow.bean.RequestStudentAlbum;
import com.talsarel.index.grow.bean.StudentAlbumResponse;
import com.talsarel.index.grow.bean.StudentPhotoInfo;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 选择学生成长相册
 * 
 */
public class SelectStudentPicActivity extends BaseActivity implements View.OnClickListener, Observer {
    private static final String TAG = SelectStudentPicActivity.class.getSimpleName();

    public static final int HANDLE_STUDENT_VAR_INITIALIZE_ERROR = 15;
    public static final int HANDLE_STUDENT_VAR_INITIALIZED = 14;
    public static final int HANDLE_NET_ERROR_PROMPT = 12;
    public static final int HANDLE_NET_NOT_AVAILABLE = 13;
    private static final int HANDLE_VAR_INITIALIZED = 11;
    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
    public static final String INTENT_DATA_IMG_NUM_LIMIT = "intent_data_img_num_limit";
    public static final String INTENT_DATA_STUDENT_ID = "intent_data_student_id";
    public static final int HANDLE_HTTP_ERROR = 14;

    public static final int HANDLE_ACTION_SUCCESS = 15;
    public static final int HANDLE_ACTION_ERROR = 16;

    private Button mDoneButton;
    private ImageButton mBackButton;
    private StudentAlbumResponse mStudentAlbumResponse;
    private StudentDayImagesAdapter<ListView> mDayImagesAdapter;
    /**
     * Day groups currently shown; the handler replaces this field whole with each parsed result on
     * the main thread, while the worker in operateDataObj builds its own local list of the same
     * name.
     */
    private List<DayImagesInfo> dayImagesList = new ArrayList<DayImagesInfo>();
    private ListView mDayImagesListView;
    private TextView mAlbumName;
    /**
     * Upper bound on picks, read from INTENT_DATA_IMG_NUM_LIMIT in initVar with a default of 1,
     * and handed to each new adapter in showPic.
     */
    private int mImageNumLimit = 1;

    /**
     * Created on the first show-progress message and reused afterwards; showPic and the dismiss
     * message only dismiss it when it exists.
     */
    private NetLoadingDialog mDailog;
    private ImageView emptyView;
    private PtrFrameLayout mPtrFrame;
    /**
     * Reset to 1 at the start of each pull-to-refresh; the shown code only ever requests that
     * page.
     */
    private int pageIndex = 1;
    /**
     * Set in initVar and sent as the student filter in every photo-list request; it is null when
     * the intent has no such extra.
     */
    private String student_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student_pic);
        // Order matters: initPull needs mPtrFrame and mDayImagesListView from initView, and
        // initVar schedules autoRefresh, which relies on the header and PtrHandler that initPull
        // installs.
        initView();
        initPull();
        initVar();
    }

    private void initView() {
        emptyView = (ImageView) findViewById(R.id.emptyView);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mAlbumName = (TextView) findViewById(R.id.tlt_album_name);
        mDayImagesListView = (ListView) findViewById(R.id.list_day_images);
        mDoneButton = (Button) findViewById(R.id.btn_done);

        mBackButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
    }

    private void initVar() {
        // Without a login or its response info, the activity closes and opens the login screen;
        // the early return skips reading the extras and scheduling the first refresh.
        if (LoginState.isLogin() == false || LoginState.getsLoginResponseInfo() == null) {
            finish();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            return;
        }
        // The caller passes the student under INTENT_DATA_STUDENT_ID, the key requestStudentPic reads too.
        student_id=getIntent().getStringExtra(INTENT_DATA_STUDENT_ID);

        mImageNumLimit = getIntent().getIntExtra(INTENT_DATA_IMG_NUM_LIMIT, 1);

        // Posting with a 100 ms delay runs autoRefresh after onCreate has returned; autoRefresh
        // fires onRefreshBegin from initPull, which loads page 1.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

    }

    /**
     * Built on the main thread with the no-argument constructor, so handleMessage runs on the main
     * looper; the worker thread and the network callbacks hand results to the UI only through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLE_NET_ERROR_PROMPT:
                    // 网络异常
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_NET_NOT_AVAILABLE:
                    // 网络不可用
                    Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_VAR_INITIALIZED:
                    bindView();
                    break;
                case HANDLE_STUDENT_VAR_INITIALIZE_ERROR:
                    // msg.obj is the server's message text and may be null, which string
                    // concatenation prints as "null".
                    Toast.makeText(getApplicationContext(), "获取学生相册失败 " + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_SHOW_PROGRESS_DIALOG:
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(SelectStudentPicActivity.this);
                    }
                    mDailog.loading();
                    break;
                case HANDLE_DISMISS_PROGRESS_DIALOG:
                    if (mDailog != null) {
                        mDailog.dismissDialog();
                    }
                    break;
                // Carries the day groups built by operateDataObj; the shown list is replaced
                // rather than merged, then rebuilt by showPic.
                case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID:
                    dayImagesList = (List<DayImagesInfo>) msg.obj;
                    showPic();
                    break;
                default:
                    break;
            }
            // Runs after every case, including the toasts and default, so any message posted
            // during a refresh stops the pull spinner; paths that post nothing, such as
            // onHttpFail, call refreshComplete themselves.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    /**
     * 请求宝宝所有的相册
     */
    private void requestStudentPic() {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            String student_idString = getIntent().getStringExtra(SelectStudentPicActivity.INTENT_DATA_STUDENT_ID);
            RequestStudentAlbum requestStudentAlbum = new RequestStudentAlbum();
            requestStudentAlbum.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
            requestStudentAlbum.setUserid(LoginState.getsLoginResponseInfo().getUserid());
            requestStudentAlbum.setStudent_id(student_idString);
            requestStudentAlbum.setType("0");
            HttpManager.getInstance().post("https://v1.babyapp.example/api/server.php?action=student:album", requestStudentAlbum, SelectStudentPicActivity.this);
        } else {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
            mPtrFrame.refreshComplete();
        }
    }

    private void bindView() {
    }

    /**
     * 加载图片
     */
    private void showPic() {
        // Dismisses the loading dialog only if one was ever created; loads that never showed it
        // skip this.
        if (mDailog != null) {
            mDailog.dismissDialog();
        }
        // A new adapter is built on each load rather than refreshing the old one; the pick limit
        // and parent view are set on it before setAdapter attaches it.
        mDayImagesAdapter = new StudentDayImagesAdapter<ListView>(this, dayImagesList);
        mDayImagesAdapter.setChooseImageLimitNum(mImageNumLimit);
        mDayImagesAdapter.setParentView(mDayImagesListView);
        mDayImagesListView.setAdapter(mDayImagesAdapter);
        // The empty image shows both for a null list and for a list with no day groups, for
        // example when every returned photo was an .mp4 and was dropped.
        if (dayImagesList != null && dayImagesList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v(TAG, "--- update");
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        // Only responses whose action string equals the album request address are handled here;
        // any other observed response is ignored.
        if (responseContent.getAction().equals("https://v1.babyapp.example/api/server.php?action=student:album")) {
          // The dialog is dismissed before the status is checked, so it closes on success and on
          // failure alike.
          mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            // HTTP 200 alone is not success: the parsed body must also carry result "0"; a null
            // body or any other result posts the failure toast with the server message, if there
            // is one.
            if (responseContent.getStatusCode() == 200) {
                Gson gson = new Gson();
                mStudentAlbumResponse = gson.fromJson(responseContent.getResponseText(), StudentAlbumResponse.class);
                if (mStudentAlbumResponse != null && mStudentAlbumResponse.getResult() != null && mStudentAlbumResponse.getResult().equals("0")) {
                    mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
                } else {
                    Message msg = mHandler.obtainMessage(HANDLE_STUDENT_VAR_INITIALIZE_ERROR,
                            mStudentAlbumResponse != null ? mStudentAlbumResponse.getMessage() : null);
                    mHandler.sendMessage(msg);
                }
            } else {
                mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
            }
        }
    }

    /**
     * 显示是否导入模版对话框
     */
    private void showToshiDialog() {
        // With picks present the user chooses: import returns RESULT_OK and keeps the picks in the
        // shared cache, while decline clears them and finishes without setting a result, so the
        // caller gets Android's default RESULT_CANCELED; with no picks the activity just finishes.
        if (Cache.sChosenStudentImageInfoList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("选择的照片是否导入模版?")
                    .setPositiveButton("导入", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SelectStudentPicActivity.this.setResult(Activity.RESULT_OK);
                            SelectStudentPicActivity.this.finish();

                        }
                    }).setNegativeButton("不导入", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Cache.sChosenStudentImageInfoList.clear();
                            SelectStudentPicActivity.this.finish();

                        }
                    });
            Dialog d = builder.create();
            d.show();
        } else {
            SelectStudentPicActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same prompt as the on-screen back button instead of
        // finishing at once.
        showToshiDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                showToshiDialog();
                break;
            }
            case R.id.btn_done: {
                // Done needs at least one pick; unlike back, it never prompts and never clears the
                // shared cache.
                if (Cache.sChosenStudentImageInfoList.size() > 0) {
                    setResult(Activity.RESULT_OK);
                    SelectStudentPicActivity.this.finish();
                } else {
                    Toast.makeText(SelectStudentPicActivity.this, "请选择照片", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    private void initPull() {
        RentalsSunHeaderView header = new RentalsSunHeaderView(this);
        // Header padding is 15 dp above and 10 dp below, converted to pixels for the current
        // screen.
        header.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 10));
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        header.setUp(mPtrFrame);

        // The refresh indicator stays at least 1000 ms even when the load is faster, and the
        // header then takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        // Registering the header as a UI handler as well lets it animate with the pull, refresh
        // and complete states.
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                 // Each refresh restarts at page 1 and requests that page only.
                 pageIndex = 1;
                 requestVolleyPhotoList(pageIndex);
            }
    
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the day list cannot scroll further up, so
                // normal scrolling inside the list is not taken as a pull.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mDayImagesListView, header);
            }
        });
    }
    
    
    /**
     * 加载成长相册列表
     * 
     * @param page
     */
    private void requestVolleyPhotoList(int page) {
        // Any exception while building or sending the request is only printed. With no network,
        // no request is sent and a prompt is posted.
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                // The request carries the action key getPhotoList2, visual type "2", the student
                // id and a page size of 10; Md5Util turns it into the posted body string.
                MileageRo mileageRo = new MileageRo();
                mileageRo.setParmKey("getPhotoList2");
                mileageRo.setVisual_type("2");
                mileageRo.setStudent_id(student_id);
                mileageRo.setPage(page);
                mileageRo.setPageSize(10);
                String requestMileagePhotoMsg = Md5Util.organizeMileagePhotoMsg(mileageRo);
                HttpUtils.loadJsonStringPost(this, "https://interface.babyapp.example/mycen/interface3.0/photo", requestMileagePhotoMsg, "getPhotoList2",
                        new HttpUtils.OnHttpListener() {

                            @Override
                            public <T> void onResponseJson(T response) {
                                if (response != null) {
                                    // Whatever type T is, the response is turned to text and
                                    // parsed again with json-lib.
                                    JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                    String ret_code = jsonObject.getString("ret_code");
                                    // Only ret_code "0000" counts as success; any other code posts
                                    // the failure toast with ret_msg as its text.
                                    if ("0000".equals(ret_code)) {
                                        // Without ret_data or list, operateDataObj gets null and
                                        // the current list is emptied.
                                        JSONArray myArrays = null;
                                        if (jsonObject.get("ret_data") != null) {
                                            JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                            if (jsonObjectDetail.get("list") != null) {
                                                myArrays = jsonObjectDetail.getJSONArray("list");
                                            }
                                        }
                                        operateDataObj(myArrays);
                                    } else {
                                        String retMsg = jsonObject.getString("ret_msg");
                                        Message msg = mHandler.obtainMessage(HANDLE_STUDENT_VAR_INITIALIZE_ERROR, retMsg);
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    // A null response posts
                                    // FamilyConstant.HANDLE_NET_ERROR_MSG_ID; whichever case that
                                    // value meets in mHandler, the handler's tail check then ends
                                    // the refresh.
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                                    mHandler.sendMessage(msg);
                                }
                            }
            
                            @Override
                            public void onHttpFail(VolleyError error) {
                                // Transport failures show a toast and end the refresh here, with
                                // no handler message.
                                Toast.makeText(SelectStudentPicActivity.this,
                                        SelectStudentPicActivity.this.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                                mPtrFrame.refreshComplete();
                            }
                        });
            } else {
                // When offline, this shows the network toast and, through mHandler's tail check,
                // ends the refresh that the pull started.
                mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * JSON parsing and grouping run on a new worker thread. The result reaches the UI only through
     * message HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, which calls showPic on the handler's thread.
     */
    private void operateDataObj(final JSONArray myArrays) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // First pass: each array element is turned back into JSON text and mapped by Gson
                // to a PhotostoneFirstInfo, keeping the server's order.
                List<PhotostoneFirstInfo> list = new ArrayList<PhotostoneFirstInfo>();
                // A fresh list is built on each parse, so a refresh replaces the previous
                // content instead of appending to it.
                List<DayImagesInfo> dayImagesList = new ArrayList<DayImagesInfo>();
                if (myArrays != null && myArrays.size() > 0) {
                    int icount = myArrays.size();
                    for (int i = 0; i < icount; i++) {
                        JSONObject jsonObj = myArrays.getJSONObject(i);
                        Gson gson = new Gson();
                        PhotostoneFirstInfo photostoneFirstInfo = gson.fromJson(jsonObj.toString(), PhotostoneFirstInfo.class);
                        list.add(photostoneFirstInfo);
                    }
                }
    
                // Second pass groups entries by day: an entry whose formatted date matches an
                // existing group adds its photos to the first such group, so groups keep the order
                // in which each date first appears.
                if (list != null && list.size() > 0) {

                    int tempCount = list.size();
                   
                    for (int i = 0; i < tempCount; i++) {
                        PhotostoneFirstInfo photostoneFirstInfo = list.get(i);
                        
                            // A candidate group is made for every entry, but it is kept only when
                            // no group has this date yet and it ends up with at least one photo.
                            DayImagesInfo info = new DayImagesInfo();
                            // When create_time is null or empty, date stays "" and ctime is left
                            // unset, so the match below compares "" with each existing group's
                            // ctime.
                            String date = "";
                            if (photostoneFirstInfo.getCreate_time() != null && !"".equals(photostoneFirstInfo.getCreate_time())) {
                                // create_time holds seconds, and appending "000" turns it into
                                // milliseconds before formatting; for example, "1700000000"
                                // becomes "1700000000000" and is then formatted as yyyy-MM-dd.
                                date = PreferencesHelper.toSimpleDateFormatString(photostoneFirstInfo.getCreate_time() + "000", //精确到毫秒
                                        "yyyy-MM-dd");
                                info.setCtime(date);
                              }
                            
                            // The three photo-copying blocks that follow do the same conversion;
                            // they differ only in whether photos go to a matched group or to the
                            // new info.
                            if (dayImagesList != null && dayImagesList.size() > 0) {
                                int mCount = dayImagesList.size();

                                // flag stays true until a group with the same date is found, and
                                // the break after merging stops the search at the first match.
                                boolean flag=true;
                                for (int j = 0; j < mCount; j++) {
                                    if (date.equals(dayImagesList.get(j).getCtime())) {
                                        flag=false;
                                        if (photostoneFirstInfo.getPhotos() != null && photostoneFirstInfo.getPhotos().size() > 0) {
                                            int iPhotosCount = photostoneFirstInfo.getPhotos().size();
                                            for (int k = 0; k < iPhotosCount; k++) {
                                                // Photos whose path contains ".mp4" are skipped, so
                                                // video items never reach the picker; a photo with a
                                                // null path is still kept.
                                                if(photostoneFirstInfo.getPhotos().get(k).getPath() == null || photostoneFirstInfo.getPhotos().get(k).getPath().indexOf(".mp4") <= -1){
                                                    StudentPhotoInfo studentPhoto = new StudentPhotoInfo() ;
                                                    String tempUri = photostoneFirstInfo.getPhotos().get(k).getPath();
                                                    // A path or thumb without "http" anywhere in it gets
                                                    // the static host prefixed, so "/img/a.jpg" becomes
                                                    // that host followed by "/img/a.jpg"; null or empty
                                                    // values get the prefix too.
                                                    if (tempUri == null ||"".equals(tempUri)
                                                            || tempUri.indexOf("http") <= -1) {
                                                        tempUri = "http://static.babyapp.example" + tempUri;
                                                    }
                                                    studentPhoto.setPath(tempUri);
                                                    
                                                    String tempThurmbUri = photostoneFirstInfo.getPhotos().get(k).getThumb();
                                                    if (tempThurmbUri == null ||"".equals(tempThurmbUri)
                                                            || tempThurmbUri.indexOf("http") <= -1) {
                                                        tempThurmbUri = "http://static.babyapp.example" + tempThurmbUri;
                                                    }
                                                    studentPhoto.setThumb(tempThurmbUri);
                                                    // Appending to getPhotos() relies on DayImagesInfo
                                                    // returning a modifiable list, and the same holds
                                                    // for info.getPhotos() in the new-group branches.
                                                    dayImagesList.get(j).getPhotos().add(studentPhoto);
                                                }
                                            }
    
                                        }
                                        break;
                                    }
    
                                }
                                if (flag) {
                                    if (photostoneFirstInfo.getPhotos() != null && photostoneFirstInfo.getPhotos().size() > 0) {
                                        int iPhotosCount = photostoneFirstInfo.getPhotos().size();
                                        for (int k = 0; k < iPhotosCount; k++) {
                                            if(photostoneFirstInfo.getPhotos().get(k).getPath() == null || photostoneFirstInfo.getPhotos().get(k).getPath().indexOf(".mp4") <= -1){
                                                StudentPhotoInfo studentPhoto = new StudentPhotoInfo() ;
                                                String tempUri = photostoneFirstInfo.getPhotos().get(k).getPath();
                                                if (tempUri == null ||"".equals(tempUri)
                                                        || tempUri.indexOf("http") <= -1) {
                                                    tempUri = "http://static.babyapp.example" + tempUri;
                                                }
                                                studentPhoto.setPath(tempUri);
                                                
                                                String tempThurmbUri = photostoneFirstInfo.getPhotos().get(k).getThumb();
                                                if (tempThurmbUri == null ||"".equals(tempThurmbUri)
                                                        || tempThurmbUri.indexOf("http") <= -1) {
                                                    tempThurmbUri = "http://static.babyapp.example" + tempThurmbUri;
                                                }
                                                studentPhoto.setThumb(tempThurmbUri);
                                                info.getPhotos().add(studentPhoto);
                                            }
                                        }
                                    }
                                    // A date whose photos were all .mp4 or missing adds no group,
                                    // so the result can have fewer groups than entries or none at
                                    // all.
                                    if(info.getPhotos() != null && info.getPhotos().size() >0)
                                    dayImagesList.add(info);
                                }
    
                            } else {
                                // With no groups yet there is nothing to match, so the first entry
                                // with at least one usable photo starts the list.
                                if (photostoneFirstInfo.getPhotos() != null && photostoneFirstInfo.getPhotos().size() > 0) {
                                    int iPhotosCount = photostoneFirstInfo.getPhotos().size();
                                    for (int k = 0; k < iPhotosCount; k++) {
                                        if(photostoneFirstInfo.getPhotos().get(k).getPath() == null || photostoneFirstInfo.getPhotos().get(k).getPath().indexOf(".mp4") <= -1){
                                            StudentPhotoInfo studentPhoto = new StudentPhotoInfo() ;
                                            String tempUri = photostoneFirstInfo.getPhotos().get(k).getPath();
                                            if (tempUri == null ||"".equals(tempUri)
                                                    || tempUri.indexOf("http") <= -1) {
                                                tempUri = "http://static.babyapp.example" + tempUri;
                                            }
                                            studentPhoto.setPath(tempUri);
                                            
                                            String tempThurmbUri = photostoneFirstInfo.getPhotos().get(k).getThumb();
                                            if (tempThurmbUri == null ||"".equals(tempThurmbUri)
                                                    || tempThurmbUri.indexOf("http") <= -1) {
                                                tempThurmbUri = "http://static.babyapp.example" + tempThurmbUri;
                                            }
                                            studentPhoto.setThumb(tempThurmbUri);
                                            info.getPhotos().add(studentPhoto);
                                        }
                                    }
                                }
                                if(info.getPhotos() != null && info.getPhotos().size() >0)
                                    dayImagesList.add(info);
                            }
                    }
                }
    
                // The finished list is posted as msg.obj even when it is empty, so the handler
                // still shows the empty view and ends the refresh.
                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, dayImagesList);
                mHandler.sendMessage(msg);
            }
        }).start();
       
    }
}
