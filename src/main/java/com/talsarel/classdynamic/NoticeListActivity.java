/*
 * Shows the signed-in user's notices as a paged list with pull-to-refresh and load-more on scroll,
 * and saves each fetched page into a local SQLite table. A tap opens a notice, a confirmed
 * long-press deletes one, and a bottom popup opens one of two composer screens. Each server call
 * goes through HttpUtils and reports back by posting a message id to mHandler, which updates the
 * list, shows toasts and ends the refresh. The adapter reads showGardenInfoList, so that list is
 * only changed in place. currentPage, allPageCount and lastSavedFirstVisibleItem together decide
 * which page is fetched next.
 */
package com.talsarel.classdynamic;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GardenInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.push.PushMessageActivity;
import com.talsarel.index.push.PushMsgTeacherActivity;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 通知列表
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBackButton;
    private ListView noticeListView;
    private NetLoadingDialog mDailog;
    private LoginResponseInfo loginResponseInfo;
    /**
     * Server text shown by the HANDLE_EXCEPTION_MSG_ID branch; the response callbacks write it
     * just before they post that message.
     */
    private String retMsg = "";
    /**
     * 1-based number of the page last requested. A refresh or a return from a composer sets it to
     * 1, the scroll listener increments it, and rollbackPage undoes a failed step.
     */
    private int currentPage = 1;
    /**
     * True after a pull-to-refresh and false after a load-more; while it is true the scroll
     * listener does not show the end-of-list text.
     */
    private Boolean pageFlag = false;
    /**
     * First visible position at which a load-more last fired. The scroll listener only fires again
     * when this value changes, and -1 lets the next arrival at the bottom trigger.
     */
    private int lastSavedFirstVisibleItem = -1;
    private int lastItem;
    /**
     * Total pages from the server's ret_data.pageCount. Load-more stops once currentPage reaches
     * it, so the value 0 held before any reply allows no load-more.
     */
    private int allPageCount = 0;
    /**
     * Backing list given to the adapter when the list is first shown. It is cleared and refilled
     * in place rather than replaced, so notifyDataSetChanged keeps working on the same instance.
     */
    List<GardenInfo> showGardenInfoList = new ArrayList<GardenInfo>();
    private Button btn_add;

    private View footerView;
    private ProgressBar progressBarFoot;
    private TextView progressDescTx;
    private DataHelper myOpenHelper;
    /**
     * Opened writable in initVar and closed in onDestroy; the cache insert and the paged read both
     * use it.
     */
    private SQLiteDatabase sqlitedb;
    /**
     * Last parsed server response; each callback overwrites it.
     */
    private JSONObject jsonObject;
    /**
     * A long-press sets this to false so that the item click fired when that same press is
     * released is swallowed; the click handler then sets it back to true.
     */
    private boolean delFlag = true;

    private PopupWindow popupWindow;
    private int mPopyPos;
    private LinearLayout classnotice;
    private LinearLayout officenotice;
    private RelativeLayout main;


    /**
     * Created by the first loadShowdata call and reused after that.
     */
    private CommentAdapter adapter;

    private PtrFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_garden_list);
        // Setup and the first load happen only while external storage is mounted; otherwise a
        // toast asks for an SD card and the screen closes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Order matters: initPullView uses mPtrFrame and footerView, which initView looks up,
            // and lazyLoad starts the first fetch only after all of these exist.
            initVar();
            initView();
            bindView();
            initPullView();
            lazyLoad();
        } else {
            Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
            finish();
            // Returning here matters: the views were never looked up, so the listener calls below
            // would hit a null noticeListView.
            return;
        }

        // A tap opens the detail screen with the tapped GardenInfo as the data extra, unless the
        // tap is the release of a long-press.
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (delFlag) {
                    if (position >= 0) {
                        // the footer view sits past the end of the list
                        if (showGardenInfoList != null && showGardenInfoList.size() > 0 && position < showGardenInfoList.size() && showGardenInfoList.get(position) != null) {
                            Intent i = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                            i.putExtra("data", showGardenInfoList.get(position));
                            startActivity(i);
                        }
                    }
                }else{
                    // Consumes the click that follows a long-press and re-arms normal taps.
                    delFlag=true;
                }
            }
        });


        // A long-press asks for confirmation and then deletes the pressed notice; positions past
        // the end of the list, such as the footer, get no dialog.
        noticeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                delFlag = false;
                if (position >= 0 && position < showGardenInfoList.size()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NoticeListActivity.this);
                    builder.setTitle("提示")
                            .setMessage("是否删除该条通知?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteNotice(showGardenInfoList.get(position));
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.create().show();
                 }
                // Returning false leaves the press unconsumed, so the list also delivers an item
                // click on release; delFlag turns that click into a no-op.
                return false;
            }
        });

    }

    /**
     * Installs the Material-style header and the refresh callback; each refresh starts again from
     * page 1.
     */
    private void initPullView() {
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The spinner stays at least 1000 ms even when the reply comes sooner, and the header
        // takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the paging state before asking for page 1. The reply checks currentPage
                // == 1 and then clears the old rows before adding new ones.
                currentPage = 1;
                pageFlag = true;
                lastSavedFirstVisibleItem = -1;
                delFlag = true;
                // Hides the footer so that stale load-more or end text is not shown during the
                // reload.
                footerView.setVisibility(View.GONE);
                getNetGardenList(currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, noticeListView, header);
            }
        });
    }

    /**
     * First load: after 100 ms the header is pulled automatically, which calls onRefreshBegin and
     * fetches page 1.
     */
    private void lazyLoad() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sqlitedb != null) {
            sqlitedb.close();
        }
    }

    private void initVar() {
        mDailog = new NetLoadingDialog(NoticeListActivity.this);
        // Login info is read once here; getNetGardenList takes the user id from this snapshot.
        loginResponseInfo = LoginState.getsLoginResponseInfo();
        myOpenHelper = new DataHelper(this);
        // The handler, the fetch callbacks and the cache all rely on this database and the dialog
        // created above.
        sqlitedb = myOpenHelper.getWritableDatabase();
    }

    private void initView() {
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
        noticeListView = (ListView) findViewById(R.id.listview);
        btn_add = (Button) findViewById(R.id.btn_add);
        main = (RelativeLayout) findViewById(R.id.main);
        // The footer is inflated without a parent and added in setFooterView, so it takes the
        // position right after the last notice.
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_view, null);
        progressBarFoot = (ProgressBar) footerView.findViewById(R.id.progress_foot);
        progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
        setFooterView();
    }

    /**
     * Adds the footer before any adapter is set, which older Android versions require, then
     * watches scrolling so the next page loads when the bottom is reached.
     */
    private void setFooterView() {
        noticeListView.addFooterView(footerView);
        noticeListView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - 1;
                // Fires when the last row in view is the last row of the list, footer included,
                // and only once for each first-visible position. Example: 10 notices plus the
                // footer give totalItemCount 11; with firstVisibleItem 4 and 7 rows visible, 4 + 7
                // = 11, so it fires and 4 is saved.
                if (visibleItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && firstVisibleItem != lastSavedFirstVisibleItem) {
                    lastSavedFirstVisibleItem = firstVisibleItem;
                    delFlag = true;
                    // More pages remain: show the loading footer, mark this as a load-more and
                    // request the next page. With currentPage 1 and allPageCount 3 this asks for
                    // page 2.
                    if (currentPage < allPageCount) {
                        footerView.setVisibility(View.VISIBLE);
                        progressBarFoot.setVisibility(View.VISIBLE);
                        progressDescTx.setText("正在加载更多...");
                        pageFlag = false;
                        currentPage++;
                        getNetGardenList(currentPage);
                    } else {
                        // All pages are loaded; the end text appears only after a load-more,
                        // because pageFlag stays true after a refresh.
                        if (!pageFlag) {
                            footerView.setVisibility(View.VISIBLE);
                            progressBarFoot.setVisibility(View.GONE);
                            progressDescTx.setText("已加载全部内容");
                        }
                    }
                }

            }
        });
    }

    private void bindView() {
        btn_add.setOnClickListener(NoticeListActivity.this);
        mBackButton.setOnClickListener(NoticeListActivity.this);
    }


    /**
     * Notice whose delete request is in flight; the success branch of mHandler removes it from the
     * list.
     */
    private GardenInfo currentDelGardenInfo;

    /**
     * 删除某条通知
     *
     * @param gardenInfo
     */
    private void deleteNotice(GardenInfo gardenInfo) {
        // Without a network the request is not sent and only a toast is shown.
        if (NetworkHelper.isNetworkAvailable(NoticeListActivity.this)) {
            LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();

            String userId = loginResponseInfo.getUserid();
            currentDelGardenInfo = gardenInfo;
            loadShowdata();
            // The request body is built from the user id and the notice's message_id.
            String requestDelNoticeMsg = Md5Util.organizeDelNoticeMsg(userId,
                    gardenInfo.getMessage_id());

            // ret_code 0000 means success; any other code is checked against the reply's signature
            // before ret_msg is shown.
            HttpUtils.loadJsonStringPost(NoticeListActivity.this, "https://interface.app.example/mycen/interface3.0/message", requestDelNoticeMsg, "notice_delete", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    if (response != null && !"".equals(response)) {
                        jsonObject = JSONObject.fromObject(response);
                        String ret_code = jsonObject.getString("ret_code");
                        if ("0000".equals(ret_code)) {
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GARDEN_DEL_MSG_ID);
                            mHandler.sendMessage(msg);
                        } else {
                            try {
                                String newSecret = Md5Util.getSign(jsonObject);
                                String responseSecret = jsonObject.getString("signature");
                                // If the recomputed signature differs from the reply's signature
                                // field, a signature error is reported instead of the server text.
                                if (!newSecret.equals(responseSecret)) {
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
                                    mHandler.sendMessage(msg);
                                } else {
                                    retMsg = jsonObject.getString("ret_msg");
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
                                    mHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
                                mHandler.sendMessage(msg);
                            }
                        }
                    } else {
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                        mHandler.sendMessage(msg);
                    }
                }
                @Override
                public void onHttpFail(VolleyError error) {
                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Created while the activity is being constructed on the main thread, so messages posted from
     * worker threads are handled on the UI thread. Every message first dismisses the loading
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDailog.dismissDialog();
            switch (msg.what) {
                case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(NoticeListActivity.this);
                    }
                    mDailog.loading();
                    break;
                case FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG:
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(NoticeListActivity.this);
                    }
                    mDailog.dismissDialog();
                    break;

                case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                    Toast.makeText(NoticeListActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
                    mDailog.dismissDialog();
                    break;
                case FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID:
                    Toast.makeText(NoticeListActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();
                    mDailog.dismissDialog();
                    break;
                case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID:
                    Toast.makeText(NoticeListActivity.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
                    mDailog.dismissDialog();
                    break;
                // A fetched page: redraw the list and show the load-complete text in the footer.
                case FamilyConstant.HANDLE_GARDEN_MSG_ID:
                    loadShowdata();
                    footerView.setVisibility(View.VISIBLE);
                    progressBarFoot.setVisibility(View.GONE);
                    progressDescTx.setText("加载完毕...");
                    break;
                case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
                    // A server message that contains the insufficient-permission text is replaced
                    // by a clearer one saying the user may not delete this notice; any other text
                    // is shown as sent.
                    if (retMsg != null && !"".equals(retMsg) && retMsg.indexOf("用户权限不够") > -1) {
                        retMsg = "您没有权限删除此通知消息！";
                    }
                    Toast.makeText(NoticeListActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                    mDailog.dismissDialog();
                    break;


                case FamilyConstant.HANDLE_GARDEN_DEL_MSG_ID:
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(NoticeListActivity.this);
                    }
                    mDailog.dismissDialog();
                    Toast.makeText(NoticeListActivity.this, "通知已删除", Toast.LENGTH_LONG).show();
                    // remove(Object) drops the first entry equal to the stored notice, by
                    // GardenInfo's equals.
                    if (currentDelGardenInfo != null && showGardenInfoList != null && showGardenInfoList.size() > 0) {
                        showGardenInfoList.remove(currentDelGardenInfo);
                    }
                    loadShowdata();
                    break;
                case FamilyConstant.HANDLE_LOCAL_GARDEN_MSG_ID:
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(NoticeListActivity.this);
                    }
                    mDailog.dismissDialog();
                    loadShowdata();
                    break;
            }
            // Ends the pull-to-refresh after any message, errors included, so the header never
            // stays open once a reply has been handled.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    /**
     * 从本地库中获取通知
     */
    private void getLocalGardenList(final int currentIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and leaves the redraw to mHandler. Page n starts at row
                // (n - 1) * 10, so page 3 reads rows 20 to 29; an empty result changes nothing and
                // posts no message.
                int currentRecordPostion = (currentIndex - 1) * 10;
                List<GardenInfo> gardenInfoList = new ArrayList<GardenInfo>();
                gardenInfoList = getGardenDbData(currentRecordPostion);
                if (gardenInfoList != null && gardenInfoList.size() > 0) {
                    // Page 1 replaces the list; later pages are appended.
                    if (currentIndex == 1) {
                        showGardenInfoList.clear();
                    }
                    showGardenInfoList.addAll(gardenInfoList);
                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_LOCAL_GARDEN_MSG_ID);
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Requests one page of 10 notices and feeds the reply into showGardenInfoList and the local
     * cache. Each failure path calls rollbackPage, so a failed load-more can be retried.
     */
    public void getNetGardenList(final int currentPageIndex) {
        try {
            if (NetworkHelper.isNetworkAvailable(NoticeListActivity.this)) {
                // userid must parse as an int. If it does not, or the login info is missing, the
                // exception is caught at the bottom and nothing is requested.
                String requestGetGradeNoticeMsg = Md5Util.organizeGardenMsg(Integer.parseInt(loginResponseInfo.getUserid()), currentPageIndex,
                        10);
                HttpUtils.loadJsonStringPost(NoticeListActivity.this, "https://interface.app.example/mycen/interface3.0/message", requestGetGradeNoticeMsg, "notice_list", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null && !"".equals(response)) {
                            jsonObject = JSONObject.fromObject(response);
                            String ret_code = jsonObject.getString("ret_code");
                            if ("0000".equals(ret_code)) {
                                retMsg = jsonObject.getString("ret_msg");
                                JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                // Each successful reply refreshes the page count that limits the
                                // scroll listener's load-more.
                                allPageCount = jsonObjectDetail.getInt("pageCount");
                                JSONArray myArrays = jsonObjectDetail.getJSONArray("data");
                                if (myArrays != null && myArrays.size() > 0) {
                                    List<GardenInfo> list = new ArrayList<GardenInfo>();
                                    // Checks the field currentPage, not the argument: a refresh
                                    // sets it to 1 before this reply arrives, so the old rows are
                                    // cleared first.
                                    if (currentPage == 1) {
                                        showGardenInfoList.clear();
                                    }
                                    for (int i = 0; i < myArrays.size(); i++) {
                                        JSONObject jsonObj = myArrays.getJSONObject(i);
                                        Gson gson = new Gson();
                                        GardenInfo gardenInfo = gson.fromJson(jsonObj.toString(), GardenInfo.class);
                                        list.add(gardenInfo);
                                        // Rows already in the list, by equals, are not added
                                        // twice; they are still passed to the cache insert, which
                                        // checks message_id itself.
                                        if (!showGardenInfoList.contains(gardenInfo)) {
                                            showGardenInfoList.add(gardenInfo);
                                        }
                                    }
                                    insertGardenInfo(list);
                                }
                                // Posted even when the data array is empty, so the footer and the
                                // spinner still update.
                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GARDEN_MSG_ID);
                                mHandler.sendMessage(msg);
                            } else {
                                // A failed reply undoes the page step before the error is
                                // reported.
                                rollbackPage(currentPageIndex);
                                try {
                                    String newSecret = Md5Util.getSign(jsonObject);
                                    String responseSecret = jsonObject.getString("signature");
                                    if (!newSecret.equals(responseSecret)) {
                                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        retMsg = jsonObject.getString("ret_msg");
                                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } else {
                            rollbackPage(currentPageIndex);
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                            mHandler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void onHttpFail(VolleyError error) {
                        rollbackPage(currentPageIndex);
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                // Offline: undo the page step, show a toast and post a dismiss message, whose
                // handling in mHandler also ends a running refresh.
                rollbackPage(currentPageIndex);
                Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG);
            }
        } catch (Exception e) {
            // Exceptions thrown while the request is built or sent are only logged.
            e.printStackTrace();
        }
    }

    private void rollbackPage(int pageIndex) {
        // Undoes a load-more step only when the failed page is beyond page 1 and is still the
        // current one. Example: page 3 fails, so currentPage goes back to 2 and
        // lastSavedFirstVisibleItem to -1, and reaching the bottom again asks for page 3 once
        // more.
        if (pageIndex > 1 && currentPage == pageIndex) {
            currentPage--;
            lastSavedFirstVisibleItem = -1;
        }
    }

    /***
     * 从数据库中取值存放到list中，分页
     */

    private List<GardenInfo> getGardenDbData(int currentRecordPostion) {
        // Reads up to 10 cached notices of the signed-in sender, newest ctime first, starting at
        // the given row offset. An error is logged and the rows read so far are returned, so the
        // result is never null.
        List<GardenInfo> gardenInfoList = new ArrayList<GardenInfo>();
        try {
            String sql = "SELECT * FROM GardenInfo where  sender = ? order by ctime desc limit ?,?";
            String senderCode = loginResponseInfo.getUserid();
            String[] selectionArgs = {senderCode, currentRecordPostion + "", "10"};
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                GardenInfo gardenInfo = new GardenInfo();
                gardenInfo.setFace(cursor.getString(cursor.getColumnIndex("face")));
                gardenInfo.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
                gardenInfo.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                gardenInfo.setTeacher_name(cursor.getString(cursor.getColumnIndex("teacher_name")));
                gardenInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                gardenInfo.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
                gardenInfoList.add(gardenInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gardenInfoList;
    }


    /***
     * 对新增的通知数据保存到数据库
     *
     * @param list
     */

    public void insertGardenInfo(List<GardenInfo> list) {
        // For each notice, counts the rows with the same message_id and inserts only when there
        // are none, so repeated pages add no duplicate cache rows. The cursor is closed for each
        // item; an exception stops the remaining inserts and is only logged.
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    GardenInfo gardenInfo = list.get(i);
                    String sql = "SELECT COUNT(*) FROM GardenInfo where message_id=?";
                    String[] selectionArgs = {gardenInfo.getMessage_id() + ""};
                    Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
                    if (cursor != null && cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count == 0) {
                            ContentValues gardenInfoValues = new ContentValues();
                            gardenInfoResponseValues(gardenInfoValues, gardenInfo);
                            sqlitedb.insert("GardenInfo", null, gardenInfoValues);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
               }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the adapter over showGardenInfoList and attaches it; later calls only
     * tell it that the list changed.
     */
    private void loadShowdata() {
        if (adapter == null) {
            adapter = new CommentAdapter<GardenInfo>(this, showGardenInfoList, R.layout.item_notice) {
                @Override
                public void convert(CommentViewHolder helper, GardenInfo gardenInfo, int position) {
                    RoundImageView teacherIcon = helper.getView(R.id.teacher_icon);
                    ImageView view = helper.getView(R.id.imv_show);
                    TextView teacherName = helper.getView(R.id.teacher_name);
                    TextView content = helper.getView(R.id.content);
                    TextView createTime = helper.getView(R.id.create_time);
                    LinearLayout view1 = helper.getView(R.id.linear_meau);
                    RelativeLayout view2 = helper.getView(R.id.rela_main);

                    // The avatar is sized to a ninth of the screen width; on a screen 1080 px wide
                    // that is 120 px square.
                    teacherIcon.getLayoutParams().width = UIUtil.getScreenWidth(NoticeListActivity.this) / 9;
                    teacherIcon.getLayoutParams().height = UIUtil.getScreenWidth(NoticeListActivity.this) / 9;
                    // face is a path appended to the static host; the same URL is also set as the
                    // view's tag.
                    String uri = "http://static.app.example" + gardenInfo.getFace();
                    teacherIcon.setTag("http://static.app.example" + gardenInfo.getFace());

                     ImageLoaderUtils.displayRoundImage(uri,teacherIcon,new AnimateFirstDisplayListener());
                    content.setText(gardenInfo.getContent());
                    teacherName.setText(gardenInfo.getTeacher_name());

                    // The time text is computed from ctime against the current moment each time
                    // the row is bound.
                    createTime.setText(OtherUtils.NoticedifferenceTime(gardenInfo.getCtime(), new Date()));
                }
            };
            noticeListView.setAdapter(adapter);

        } else {

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back and add buttons and the two rows of the popup.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add:
                // Shows the chooser popup anchored to the root layout.
                SelectPopWind(main);
                break;
            case R.id.classnotice:
                // Both composer screens start with IS_TEACHER set to 1 and request code 10000, so
                // onActivityResult reloads page 1 when they return.
                Intent i=new Intent(this, PushMessageActivity.class);
                i.putExtra("IS_TEACHER","1");
                startActivityForResult(i,10000);
                // popupWindow is already built here, since these rows exist only inside it.
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
               break;
            case R.id.officenotice:
                Intent ii=new Intent(this, PushMsgTeacherActivity.class);
                ii.putExtra("IS_TEACHER","1");
                startActivityForResult(ii,10000);
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void SelectPopWind(View parent) {
        // Builds the popup once and reuses it; each call dims the window to half alpha and then
        // shows the popup at the bottom of parent.
        if (popupWindow==null){
            LayoutInflater layoutInflater = getLayoutInflater();
            View popView = LayoutInflater.from(this).inflate(R.layout.pop_notice_select_receive,
                    null);


            classnotice = (LinearLayout) popView.findViewById(R.id.classnotice);
            officenotice = (LinearLayout) popView.findViewById(R.id.officenotice);




            classnotice.setOnClickListener(this);
            officenotice.setOnClickListener(this);


            WindowManager windowManager = (WindowManager) getSystemService(this
                    .WINDOW_SERVICE);
            // Full display width, with the height wrapped to the content.
            popupWindow = new PopupWindow(popView, windowManager
                    .getDefaultDisplay().getWidth(),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwindow_Animation);
            // Outside touches dismiss the popup; the background drawable is set because on older
            // Android a popup without one ignores outside touches.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new poponDismissListener());



        }
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return with request code 10000 reloads from page 1, whatever the result code.
        switch (requestCode) {
            case 10000:
                currentPage = 1;
                getNetGardenList(currentPage);
                break;
        }
    }



    /**
     * Copies the six cached columns from a notice; a null argument leaves the values untouched.
     */
    private void gardenInfoResponseValues(ContentValues contentValues, GardenInfo gardenInfo) {
        if (contentValues != null && gardenInfo != null) {
            contentValues.put("content", gardenInfo.getContent());
            contentValues.put("ctime", gardenInfo.getCtime());
            contentValues.put("face", gardenInfo.getFace());
            contentValues.put("message_id", gardenInfo.getMessage_id());
            contentValues.put("sender", gardenInfo.getSender());
            contentValues.put("teacher_name", gardenInfo.getTeacher_name());
        }
    }


    /**
     * Restores full window opacity when the popup closes, undoing the dim set in SelectPopWind.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1);

        }

    }


    /**
     * Changes the alpha of the whole activity window, content included: 0.5 dims it and 1 restores
     * it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

}
