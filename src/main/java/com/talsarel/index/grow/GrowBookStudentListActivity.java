/*
 * Shows one grow book template's students in two grids, finished and unfinished, under a header
 * that describes the template, with bottom buttons for template settings, collaboration, printing
 * and customer service. onCreate checks the login, reads the shared GrowListResponse from the
 * intent, wires the listeners and starts a pull-to-refresh, whose requestData callback updates
 * that response and fills studentList, which setDataAdapter splits into growfinishList and
 * growUnfinishList. Replies from HttpManager arrive in the Observer update method, which parses
 * them and posts messages to mHandler. The decoration list becomes a label-to-image-URL map
 * (hashMap), which is passed to the next screen along with the shared response when a student is
 * tapped.
 */
package com.talsarel.index.grow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.adapter.GrowBookStudentListAdapter;
import com.talsarel.common.Cache;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.GrowReponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.PojoStudentGrowbookProgress;
import com.talsarel.common.pojo.PojoStudentGrowbookProgressResponse;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.pojo.grow.GrowMaterial;
import com.talsarel.common.pojo.grow.GrowMaterialResult;
import com.talsarel.common.pojo.grow.GrowTemplate;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.ObservableScrollView;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.adapter.GrowBookStuentAdpter;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.talsarel.index.grow.set.SetMilageAlbumActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长手册
 */
public class GrowBookStudentListActivity extends BaseActivity implements View.OnClickListener, Observer {
    /**
     * Sent by update when the student progress request returns a status other than 200.
     */
    public static final int HANDLE_NET_ERROR_PROMPT = 12;
    /**
     * Posted by update after a successful progress reply has been stored in
     * studentGrowbookProgressResponse; the handler copies that progress into the login info.
     */
    private static final int HANDLE_UPDATE_PROGRESS = 18;
    /**
     * Carries the server's message when the progress reply's result is not "0".
     */
    private static final int HANDLE_UPDATE_PROGRESS_ERROR = 19;
    /**
     * Dismisses mDailog if it exists and ends a running pull-to-refresh; sent after every student
     * list reply, every failed one and every decoration list reply.
     */
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
    /**
     * Its scroll y is compared with m_growInfoHeight to show or hide m_cursorUp, and the pull
     * frame checks it to decide whether a pull may start.
     */
    @ViewInject(R.id.scrollview)
    private ObservableScrollView m_scrollview;
    @ViewInject(R.id.growInfoLayout)
    private RelativeLayout m_growInfoLayout;
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    /**
     * Pull-to-refresh container; starting a refresh calls requestData, and
     * HANDLE_DISMISS_PROGRESS_DIALOG ends it.
     */
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.templist_name)
    private TextView m_templist_name;//模板名称
    @ViewInject(R.id.finish_count)
    private TextView m_finish_count;//完成数量
    @ViewInject(R.id.template_count)
    private TextView template_count_tv;//模板页数
    @ViewInject(R.id.term_name)
    private TextView m_term_name;//学期名称
    @ViewInject(R.id.coverImg)
    private ImageView m_coverImg;//成长手册封面图
    @ViewInject(R.id.cursorImg)
    private ImageView m_cursorBoom;//底部的箭头
    @ViewInject(R.id.cursorUp)
    private ImageView m_cursorUp;//顶部向上的箭头
    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;
    @ViewInject(R.id.title)
    private TextView m_title;
    @ViewInject(R.id.collaboration)//协作按钮
    private ImageView m_collaboration;
    //底部的按钮
    @ViewInject(R.id.btn_get)
    private LinearLayout m_btn_get;
    @ViewInject(R.id.btn_coll)
    private LinearLayout m_btn_coll;//协作
    @ViewInject(R.id.btn_print)
    private LinearLayout m_btn_print;//打印
    @ViewInject(R.id.btn_set)
    private LinearLayout m_btn_set;
    @ViewInject(R.id.btn_kf)
    private LinearLayout m_btn_kf;
    @ViewInject(R.id.unFinish)
    private MyGridView m_unFinish;//未完成的学生列表
    /**
     * Each grid has two adapter fields: the list adapter over StudentInfo is set up by init, and
     * the Stuent adapter over GrowStudentInfo is set up by setDataAdapter. Each is created once
     * and then only notified.
     */
    private GrowBookStudentListAdapter unFinishGrowBookStudentListAdapter;
    private GrowBookStuentAdpter unFinishGrowBookStudentAdapter;
    @ViewInject(R.id.finishGrid)
    private MyGridView m_finishGrid;//完全完成的学生列表
    private GrowBookStudentListAdapter finishGrowBookStudentListAdapter;
    private GrowBookStuentAdpter finishGrowBookStudentAdapter;
    @ViewInject(R.id.unFinishTv)
    private TextView m_unFinishTv;//未完成文字
    @ViewInject(R.id.finishTv)
    private TextView m_finishTv;//完全完成文字
    @ViewInject(R.id.buttonlay)
    private RelativeLayout buttonlay;//底部的布局
    /**
     * Shown only when printing is allowed and the page count breaks the 20–30 even rule checked in
     * setData.
     */
    @ViewInject(R.id.print_flag_tv)
    private TextView print_flag_tv;//页数不符合打印要求时的提示文字
    private TextView modelsetTV;
    private TextView collTV;
    private TextView mhelpTV;
    /**
     * Built lazily by showpopwindow; mPopyPos is its y offset, computed once together with the
     * window.
     */
    private PopupWindow popupWindow;
    private int mPopyPos;

    /**
     * Filled by init from the login info's students, split on grows_num against templist_nums.
     */
    private List<StudentInfo> finishList = new ArrayList<StudentInfo>();//已完成的学生列表
    private List<StudentInfo> unfinishList = new ArrayList<StudentInfo>();//未完成的学生列表
    /**
     * Filled by setDataAdapter; the grid item click listeners index these lists by position, so
     * their order must match what the grids display.
     */
    private List<GrowStudentInfo> growfinishList = new ArrayList<GrowStudentInfo>();//完全完成的学生列表
    private List<GrowStudentInfo> growUnfinishList = new ArrayList<GrowStudentInfo>();//未完全完成的学生列表
    /**
     * Rebuilt from the "list" array of each successful student list reply; it stays null until the
     * first such reply.
     */
    private List<GrowStudentInfo> studentList;

    /**
     * Taken from LoginState in onCreate and replaced from the saved state in
     * onRestoreInstanceState; init reads its students.
     */
    private LoginResponseInfo loginResponseInfo;
    /**
     * Shared response object passed to every follow-up screen. requestData overwrites its counts
     * and flags, and the grid clicks overwrite its grow_id.
     */
    private GrowListResponse growReponse;

    /**
     * Page number for the decoration list request; this class only reads it, so it stays 1.
     */
    private int pageIndex = 1;
    private int pageCount = 0;
    /**
     * Set by initVar; grow_id also names the cached template file written by update and read by
     * operateStringToObject.
     */
    private String student_id;
    private String grow_id;
    private String teacher_id;
    /**
     * requestGrowTemplate creates mDialog and the error and template cases dismiss it; mDailog is
     * dismissed by the HANDLE_DISMISS_PROGRESS_DIALOG case only when non-null.
     */
    private NetLoadingDialog mDailog;
    private NetLoadingDialog mDialog;

    /**
     * Written by update before HANDLE_UPDATE_PROGRESS is posted, then read by the handler.
     */
    private PojoStudentGrowbookProgressResponse studentGrowbookProgressResponse;
    /**
     * Stays 0 until the first pre-draw, so until then any scroll position, including 0, shows the
     * up arrow.
     */
    private int m_growInfoHeight;//个人信息的框度高，滑动到这度之后出现向上的Cursor。
    private boolean hasMeasured = false;//是否获取了个人信息布局的高度
    /**
     * Maps each decoration label to its image URLs. It is null until a decoration reply arrives,
     * so a student tapped before that gets a null "MATERIAL" extra.
     */
    HashMap<String, ArrayList<String>> hashMap;

    /**
     * Created as a field while the activity is built, so it runs its messages on that thread's
     * looper, the main thread. Each case runs inside one try block, and an exception is only
     * printed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // This case copies the per-student progress into the login info's students
                    // and then regroups them in init().
                    case HANDLE_UPDATE_PROGRESS://模板夹学生列表返回
                        // Each progress row is matched to a login student through a fresh
                        // StudentInfo holding only the student id, so the lookup relies on
                        // StudentInfo equality. Rows whose student is not in the login list are
                        // skipped.
                        List<PojoStudentGrowbookProgress> list = studentGrowbookProgressResponse.getDatalist();
                        PojoStudentGrowbookProgress studentGrowbookProgress;
                        StudentInfo emptyStudentInfo;
                        for (int i = 0; i < list.size(); i++) {
                            studentGrowbookProgress = list.get(i);
                            emptyStudentInfo = new StudentInfo();
                            emptyStudentInfo.setStudent_id(studentGrowbookProgress.getStudent_id());
                            int pos = LoginState.getsLoginResponseInfo().getStudents().indexOf(emptyStudentInfo);
                            if (LoginState.getsLoginResponseInfo().getStudents() != null && LoginState.getsLoginResponseInfo().getStudents().contains(emptyStudentInfo)) {
                                LoginState.getsLoginResponseInfo().getStudents().get(pos).setGrows_num(studentGrowbookProgress.getNums());
                                LoginState.getsLoginResponseInfo().getStudents().get(pos).setTemplist_nums(studentGrowbookProgress.getTotal_num());
                            }
                        }
                        // Regroups the students now that their counts have been updated.
                        init();
                        break;
                    // Posted by update when the template or decoration request returns a status
                    // other than 200.
                    case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                        String resultmsg = (String) msg.obj;
                        Toast.makeText(GrowBookStudentListActivity.this, resultmsg, Toast.LENGTH_LONG).show();
                        mDialog.dismissDialog();
                        break;
                    // Posted after a template reply with result "0" has been cached to disk; only
                    // the dialog is closed here.
                    case FamilyConstant.HANDLE_GROW_TEMPLATE_MSG_ID:
                        GrowTemplate template = (GrowTemplate) msg.obj;
                        System.out.println("test");
                        mDialog.dismissDialog();
                        break;
                    // update posts this code with the server or fixed error text when a template
                    // or decoration reply's result is not "0".
                    case 626042:
                        resultmsg = (String) msg.obj;
                        Toast.makeText(GrowBookStudentListActivity.this, resultmsg, Toast.LENGTH_LONG).show();
                        mDialog.dismissDialog();
                        break;
                    // Replaces hashMap with the labels of the materials just downloaded.
                    case FamilyConstant.HANDLE_GROW_MATERIAL_MSG_ID:
                        GrowMaterialResult growMaterialResult = (GrowMaterialResult) msg.obj;
                        List<GrowMaterial> list1 = growMaterialResult.getData().getList();
                        hashMap = lableHashMap(list1);
                        break;
                    // Same grouping for a material list loaded from local storage; a null list
                    // keeps the old map.
                    case FamilyConstant.HANDLE_LOCAL_GROW_MATERIAL_MSG_ID:
                        List<GrowMaterial> growMaterialArrayList = (List<GrowMaterial>) msg.obj;
                        if (growMaterialArrayList != null) {
                            hashMap = lableHashMap(growMaterialArrayList);
                        }
                        break;
                    // Closes both kinds of progress UI; it is safe to send when no refresh is
                    // running because of the isRefreshing check.
                    case HANDLE_DISMISS_PROGRESS_DIALOG:
                        if (null != mDailog) {
                            mDailog.dismissDialog();
                        }
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Order matters: the login check runs first and returns before bindView. growReponse must be
     * read before bindView, because setData dereferences it. clickListener also starts the
     * decoration request, and initPullView schedules the first data load. bindView sits outside
     * the try, so it still runs if a step inside throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_student_list);
        ViewUtils.inject(this);
        try {
            loginResponseInfo = LoginState.getsLoginResponseInfo();
            // A missing or logged-out session closes this screen and opens the login screen
            // instead.
            if (!LoginState.isLogin() || LoginState.getsLoginResponseInfo() == null) {
                finish();
                Intent i2 = new Intent(this, LoginActivity.class);
                GrowBookStudentListActivity.this.startActivity(i2);
                return;
            }
            // The caller passes the template summary under the extra key "0"; the same key is used
            // when it is passed on to other screens.
            growReponse = (GrowListResponse) getIntent().getSerializableExtra("0");
            getLayoutHeight();
            clickListener();
            initPullView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindView();
    }

    /**
     * Saves the current login info so that a recreated activity can restore it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putSerializable("LoginResponseInfo", LoginState.getsLoginResponseInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores only this activity's field; LoginState itself is not changed here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            loginResponseInfo = (LoginResponseInfo) savedInstanceState.getSerializable("LoginResponseInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the login info's students into finishList and unfinishList by integer division of
     * each student's grows_num by the template total. For example, with a total of 12, a count of
     * 12 or 25 gives 1 or 2 (finished) and 11 gives 0 (unfinished).
     */
    private void init() {
        try {
            List<StudentInfo> allStudentList = loginResponseInfo.getStudents();
            // The total is taken from the first student only. An empty student list or a zero or
            // non-numeric total throws, and the catch below handles it.
            int allGrowBookTemplateNum = Integer.parseInt(loginResponseInfo.getStudents().get(0).getTemplist_nums());
            unfinishList.clear();
            finishList.clear();
            for (StudentInfo studentInfo : allStudentList) {
                int studentTemplateNum;
                try {
                    // A missing or non-numeric grows_num counts as 0, which puts that student in
                    // unfinishList.
                    studentTemplateNum = Integer.parseInt(studentInfo.getGrows_num());
                } catch (Exception e) {
                    studentTemplateNum = 0;
                }
                int result = studentTemplateNum / allGrowBookTemplateNum;
                if (result >= 1) {
                    finishList.add(studentInfo);
                } else {
                    unfinishList.add(studentInfo);
                }
            }
            // Adapters hold the list references, so after the first call, clearing and refilling
            // the lists and notifying is enough.
            if (finishGrowBookStudentListAdapter == null) {
                finishGrowBookStudentListAdapter = new GrowBookStudentListAdapter(GrowBookStudentListActivity.this, finishList);
                m_finishGrid.setAdapter(finishGrowBookStudentListAdapter);
            } else {
                finishGrowBookStudentListAdapter.notifyDataSetChanged();
            }
            if (unFinishGrowBookStudentListAdapter == null) {
                unFinishGrowBookStudentListAdapter = new GrowBookStudentListAdapter(GrowBookStudentListActivity.this, unfinishList);
                m_unFinish.setAdapter(unFinishGrowBookStudentListAdapter);
            } else {
                unFinishGrowBookStudentListAdapter.notifyDataSetChanged();
            }
            // A section's label and grid are hidden together when that section has no students.
            if (finishList.size() == 0) {
                m_finishTv.setVisibility(View.GONE);
                m_finishGrid.setVisibility(View.GONE);
            } else {
                m_finishTv.setVisibility(View.VISIBLE);
                m_finishGrid.setVisibility(View.VISIBLE);
            }
            if (unfinishList.size() == 0) {
                m_unFinishTv.setVisibility(View.GONE);
                m_unFinish.setVisibility(View.GONE);
            } else {
                m_unFinish.setVisibility(View.VISIBLE);
                m_unFinishTv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // On any failure the finished label and the unfinished grid are hidden.
            m_finishTv.setVisibility(View.GONE);
            m_unFinish.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // Runs whether or not the grouping succeeded, so the material map is refreshed each time.
        searchGrowMaterialList();
    }

    private void clickListener() {
        // Starts the decoration request early so that hashMap is likely ready before a student is
        // tapped.
        searchGrowMaterialList();
        m_back_bt.setOnClickListener(this);
        m_collaboration.setOnClickListener(this);
        // A tap on a finished student fades in its icon and opens that student's book list. Before
        // the shared response is passed on, its grow_id is set to the tapped student's, so the
        // response carries the id of the last student tapped.
        m_finishGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                RoundImageView stuIcon = (RoundImageView) view.findViewById(R.id.stu_icon);
                PreferencesHelper.startAlphaAnimIn(stuIcon);
                try {
                    Intent intent = new Intent(GrowBookStudentListActivity.this, StudentGrowBookListActivity.class);
                    intent.putExtra("STUDENT", (Serializable) growfinishList.get(position));
                    growReponse.setGrow_id(growfinishList.get(position).getGrow_id());
                    intent.putExtra("GrowListResponse", growReponse);
                    intent.putExtra("MATERIAL", hashMap);
                    intent.putExtra("editflag", growfinishList.get(position).getEdit_flag());
                    GrowBookStudentListActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same as the finished grid, except that the position indexes growUnfinishList.
        m_unFinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                RoundImageView stuIcon = (RoundImageView) view.findViewById(R.id.stu_icon);
                PreferencesHelper.startAlphaAnimIn(stuIcon);
                try {
                    Intent intent = new Intent(GrowBookStudentListActivity.this, StudentGrowBookListActivity.class);
                    growReponse.setGrow_id(growUnfinishList.get(position).getGrow_id());
                    intent.putExtra("GrowListResponse", growReponse);
                    intent.putExtra("STUDENT", (Serializable) growUnfinishList.get(position));
                    intent.putExtra("MATERIAL", hashMap);
                    intent.putExtra("editflag", growUnfinishList.get(position).getEdit_flag());
                    GrowBookStudentListActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a template request from fixed student, grow and teacher ids and sends it through
     * requestGrowTemplate.
     */
    private void initVar() {
        try {
            student_id = "10654";
            grow_id = "59908";
            teacher_id = "7545";
            GrowReponse growReponse = new GrowReponse(student_id, grow_id, teacher_id);
            requestGrowTemplate(growReponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When online, shows a new loading dialog and posts the request with this activity as
     * observer, so the reply comes back through update. When offline, shows a toast and falls back
     * to the cached template file.
     */
    private void requestGrowTemplate(Object object) {
        try {
            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                mDialog = new NetLoadingDialog(GrowBookStudentListActivity.this);
                mDialog.loading();
                HttpManager.getInstance().post("https://v1.growapp.example/api/server.php?action=grow:data_hb_stu_v2", object, this);
            } else {
                Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
                operateStringToObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the template JSON cached under APP_DIR/grow_id and parses it with Gson on a new
     * thread, keeping the file read off the main thread. A missing or malformed file is only
     * printed.
     */
    public void operateStringToObject() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String templateJson = OtherUtils.readTxtFile(FamilyConstant.APP_DIR + File.separator + grow_id);
                    Gson gson = new Gson();
                    GrowTemplate template = gson.fromJson(templateJson, GrowTemplate.class);
                    System.out.println("test");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives every HttpManager reply for this activity and picks the handling branch by the
     * action URL it was posted to. UI work is posted to mHandler rather than done here. Any
     * exception, including a parse failure, is printed and the reply is dropped.
     */
    @Override
    public void update(Observable arg0, Object arg1) {
        try {
            HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) arg1;
            if (null != responseContent && responseContent.getAction().equals("https://v1.growapp.example/api/server.php?action=grow:data_hb_stu_v2")) {
                if (responseContent.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    GrowTemplate growTemplate = gson.fromJson(responseContent.getResponseText(), GrowTemplate.class);
                    // Only result "0" counts as success. The raw reply is then cached under
                    // grow_id, creating the app directory first, so it can be read back offline.
                    if (growTemplate.getResult().equals("0")) {
                        File dirFile = new File(FamilyConstant.APP_DIR);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        OtherUtils.importFile(FamilyConstant.APP_DIR + File.separator + grow_id, responseContent.getResponseText());
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GROW_TEMPLATE_MSG_ID, growTemplate);
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage(626042, "请求报文异常");
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID, "请求服务器异常");
                    mHandler.sendMessage(msg);
                }
            } else if (responseContent.getAction().equals("https://v1.growapp.example/api/server.php?action=grow:data_list_v3")) {
                if (responseContent.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    // Stored in the field before the message is sent, because the handler reads
                    // the field rather than the message.
                    studentGrowbookProgressResponse = gson.fromJson(responseContent.getResponseText(), PojoStudentGrowbookProgressResponse.class);
                    if (studentGrowbookProgressResponse.getResult() != null && studentGrowbookProgressResponse.getResult().equals("0")) {
                        mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
                    } else {
                        Message msg = mHandler.obtainMessage(HANDLE_UPDATE_PROGRESS_ERROR, studentGrowbookProgressResponse.getMessage());
                        mHandler.sendMessage(msg);
                    }
                } else {
                    mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
                }
            } else if (null != responseContent && responseContent.getAction().equals("https://v1.growapp.example/api/server.php?action=grow:decoration_list")) {
                if (responseContent.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(responseContent.getResponseText());
                    String result = jsonObject.getString("result");
                    if (result != null && result.equals("0")) {
                        String responses = null;
                        try {
                            responses = URLDecoder.decode(responseContent.getResponseText(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        GrowMaterialResult growMaterialResult = gson.fromJson(responses, GrowMaterialResult.class);
                        if (growMaterialResult.getData() != null && growMaterialResult.getData().getList() != null && growMaterialResult.getData().getList().size() > 0) {
                        }
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GROW_MATERIAL_MSG_ID, growMaterialResult);
                        mHandler.sendMessage(msg);
                    } else {
                        String message = jsonObject.getString("message");
                        Message msg = mHandler.obtainMessage(626042, message);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID, "请求服务器异常");
                    mHandler.sendMessage(msg);
                }
                // Sent whatever the decoration reply's status was, so a running refresh always
                // ends.
                mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on every view that registers this activity; ids without a case are
        // ignored.
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.collaboration:
                // Opens a fixed collaboration help page in the in-app web view.
                Intent intent2 = new Intent(this, MyWebViewActivity.class);
                intent2.putExtra("URL", "https://h5v2.growapp.example/v-U702A2H9QG");
                startActivity(intent2);
                break;
            case R.id.btn_set:
                    // A tpl_edit_flag of "0" blocks template editing and shows a toast. Any other
                    // value opens the settings screen with request code 0, whose OK result
                    // triggers a refresh in onActivityResult.
                    if (!growReponse.getTpl_edit_flag().equals("0")) {
                        Intent intent1 = new Intent(GrowBookStudentListActivity.this, SetMilageAlbumActivity.class);
                        intent1.putExtra("0", growReponse);
                        startActivityForResult(intent1, 0);
                    } else {
                        Toast.makeText(GrowBookStudentListActivity.this,"精美模版正在打印,不可以在操作该模版",Toast.LENGTH_LONG).show();
                    }
                break;
            case R.id.btn_coll:
                // Opens the collaboration screen with the shared response under key "0".
                Intent intent1 = new Intent(GrowBookStudentListActivity.this, CollaborationActivity.class);
                intent1.putExtra("0", growReponse);
                GrowBookStudentListActivity.this.startActivity(intent1);
                break;
            case R.id.btn_kf:
                // Opens a QQ conversation with the customer service account. A non-empty
                // customer_qq stored in the "userInfo" preferences replaces the default account,
                // and a non-zero return code is shown in a toast.
                SharedPreferences userInfoPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                String currentQQ = userInfoPreferences.getString("customer_qq", "");
                QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", GrowBookStudentListActivity.this);
                WPA mWPA = new WPA(GrowBookStudentListActivity.this, mqqAuth.getQQToken());
                String ESQ = "YOUR_SERVICE_QQ";
                if (currentQQ != null && !"".equals(currentQQ)) {
                    ESQ = currentQQ;
                }
                int ret = mWPA.startWPAConversation(GrowBookStudentListActivity.this, ESQ, "");
                if (ret != 0) {
                    Toast.makeText(GrowBookStudentListActivity.this, "抱歉，联系客服出现了错误~. error:" + ret, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.btn_print:
                // Printing needs an even page count from 20 to 30. For example, 24 opens the print
                // screen, while 25 or 32 shows the attention dialog. This is the same rule setData
                // uses to colour the count.
                int mbCount = growReponse.getTpl_count();
                if (mbCount >= 20 && mbCount <= 30) {
                    if (growReponse.getTpl_count() % 2 == 0) {
                        Intent intent11 = new Intent(GrowBookStudentListActivity.this, GrowPrintHomeActivity.class);
                        intent11.putExtra("0", growReponse);
                        startActivity(intent11);
                    } else {
                        showPrintAttention();
                    }

                } else {
                    showPrintAttention();
                }
                break;
            case R.id.cursorImg:
                // Scrolls to the measured info height, just past the info block.
                m_scrollview.smoothScrollTo(0, m_growInfoHeight);
                break;
            case R.id.cursorUp:
                // Posted rather than run directly so that the scroll happens after the current
                // click has been handled.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_scrollview.fullScroll(View.FOCUS_UP);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds the popup on first use only: full display width, content height, the growBook
     * animation, and tappable options wired to this activity. A focusable, outside-touchable
     * window with a background drawable closes when the user taps outside it. The y position is
     * the parent's height plus the top of the visible window frame, computed once and reused on
     * later calls.
     */
    @SuppressLint("NewApi")
    private void showpopwindow(View parent) {
        if (popupWindow == null) {
            getLayoutInflater();
            final View popView = LayoutInflater.from(GrowBookStudentListActivity.this).inflate(R.layout.pop_growbook, null);
            collTV = (TextView) popView.findViewById(R.id.collTV);
            modelsetTV = (TextView) popView.findViewById(R.id.modelset);
            mhelpTV = (TextView) popView.findViewById(R.id.help);
            collTV.setOnClickListener(this);
            modelsetTV.setOnClickListener(this);
            mhelpTV.setOnClickListener(this);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            popupWindow = new PopupWindow(popView, windowManager.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.growBook_Animation);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            mPopyPos = parent.getHeight() + outRect.top;
        }
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, mPopyPos);
    }

    @Override
    protected void onResume() {
        // Reloads the student list only when Cache reports that progress needs updating, for
        // example after another screen changed it.
        super.onResume();
        if (Cache.isNeedUpdateGrowbookProgress()) {
            requestData();
        }
    }

    private void searchGrowMaterialList() {
        try {
            // Requests up to 500 decoration items for the logged-in user on page pageIndex. If the
            // login info is missing, the exception is printed and nothing is sent.
            GrowMaterialResult growMaterialResult = new GrowMaterialResult(pageIndex, 500, LoginState.getsLoginResponseInfo().getUserid());
            requestGrowMaterial(growMaterialResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestGrowMaterial(Object object) {
        // When offline, only a toast is shown, and hashMap keeps whatever it held before.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            HttpManager.getInstance().post("https://v1.growapp.example/api/server.php?action=grow:decoration_list", object, this);
        } else {
            Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Groups material image URLs by label. A label containing commas is split, and the URL is
     * added under each part. For example, a material labelled "a,b" with image u1 and one labelled
     * "b" with image u2 give a→[u1] and b→[u1,u2]. Duplicate URLs are kept.
     */
    private HashMap<String, ArrayList<String>> lableHashMap(List<GrowMaterial> list) {
        HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();

        for (GrowMaterial growMaterial : list) {
            String lableString = growMaterial.getLabel();
            String imageString = growMaterial.getImage_url();
            if (lableString.contains(",")) {
                String[] lableArray = lableString.split(",");
                // String.split drops trailing empty parts, so a label made only of commas splits
                // to an empty array and adds nothing.
                if (lableArray.length > 0) {
                    for (int i = 0; i < lableArray.length; i++) {
                        if (hashMap.containsKey(lableArray[i])) {
                            hashMap.get(lableArray[i]).add(imageString);
                        } else {
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(imageString);
                            hashMap.put(lableArray[i], imageList);
                        }
                    }
                }
            } else {
                if (hashMap.containsKey(lableString)) {
                    hashMap.get(growMaterial.getLabel()).add(imageString);
                } else {
                    ArrayList<String> imageList = new ArrayList<String>();
                    imageList.add(imageString);
                    hashMap.put(lableString, imageList);
                }
            }
        }
        return hashMap;
    }

    /**
     * 得到布局高度的
     */
    private void getLayoutHeight() {
        // The pre-draw listener records the info layout's height once, on the first pre-draw after
        // layout. It stays registered and returns true, so drawing is never cancelled.
        ViewTreeObserver vto = m_growInfoLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    //视图布局完成时，高度和宽度被计算，您可以在这里从它们获取到一个尺寸。
                    m_growInfoHeight = m_growInfoLayout.getHeight();
                    hasMeasured = true;
                }
                return true;
            }
        });
    }

    /**
     * 设置界面的监听和加载数据
     */
    private void bindView() {
        // Shows the up arrow once the scroll reaches the info block's height and hides it above
        // that.
        m_scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                /*
                 * x    当前的滚动位置 x 坐标
                 * y    当前的滚动位置 y 坐标
                 * oldx 前一次滚动位置 x 坐标
                 * oldy 前一次滚动位置 y 坐标
                 */
                Log.e("ScrollViewListener", "x:" + x + ",y:" + y + ",oldx:" + oldx + ",oldy:" + oldy);
                if (y >= m_growInfoHeight) {
                    m_cursorUp.setVisibility(View.VISIBLE);
                } else {
                    m_cursorUp.setVisibility(View.GONE);
                }
            }
        });
        m_cursorBoom.setOnClickListener(this);
        m_cursorUp.setOnClickListener(this);
        m_btn_coll.setOnClickListener(this);
        m_btn_print.setOnClickListener(this);
        m_btn_set.setOnClickListener(this);
        m_btn_kf.setOnClickListener(this);
        // Fills the header from the response passed in the intent, before any refresh reply
        // arrives.
        setData();
    }


    /**
     * Writes the header texts and the cover image from growReponse. It is called from bindView,
     * after every student list reply, and when the unfinished section is non-empty.
     */
    private void setData() {
        //标题第二行
        m_term_name.setText(growReponse.getTerm_name());
        m_templist_name.setText("模板名称:" + growReponse.getTemplist_name());
        m_finish_count.setText("完成数/学生数:" + growReponse.getFinish_count() + "/" + growReponse.getTotal_count());
        template_count_tv.setText("模板页数:" + growReponse.getTpl_count());
        //成长手册封面图
        ImageLoaderUtils.displayNetImage(growReponse.getCover_url(), m_coverImg, new AnimateFirstDisplayListener());
        int iTplCount = growReponse.getTpl_count();
        // The print button is shown only when print_flag is "1".
        if ("1".equals(growReponse.getPrint_flag())) {
            m_btn_print.setVisibility(View.VISIBLE);
        } else {
            m_btn_print.setVisibility(View.GONE);
        }
        // An even page count from 20 to 30 greys the count and hides the hint. For example, 22 is
        // grey; 21 or 32 is red, and the hint then shows only if printing is allowed.
        if (iTplCount >= 20 && iTplCount <= 30 && iTplCount % 2 == 0) {
            template_count_tv.setTextColor(Color.parseColor("#989697"));
            print_flag_tv.setVisibility(View.GONE);
        } else {
            template_count_tv.setTextColor(Color.parseColor("#e06262"));
            if ("1".equals(growReponse.getPrint_flag())) {
                print_flag_tv.setVisibility(View.VISIBLE);
            } else {
                print_flag_tv.setVisibility(View.GONE);
            }
        }

    }

    public void showPrintAttention() {
        // Shows the page-count rule in a dialog. "去设置模板" opens the settings screen with request
        // code 0, like btn_set but without checking the edit flag, and the other button just
        // closes the dialog.
        StringBuffer sb = new StringBuffer();
        sb.append("由于装订方面的原因,模板页数");
        sb.append("必须保证为20至30之间的双数，否则成长手册无法打印成册,");
        sb.append("建议您尽快到【设置模板】功能中将模板页数调整为双数。");
        String printContent = sb.toString();
        final MaterialDialog materialDialog = new MaterialDialog(this);
        String negativeString = "我知道了";
        View.OnClickListener negativeListener;
        negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
            }
        };
        materialDialog.setTitle("使用提示:").setMessage(printContent).setPositiveButton("去设置模板", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
                Intent intent = new Intent(GrowBookStudentListActivity.this, SetMilageAlbumActivity.class);
                intent.putExtra("0", growReponse);
                startActivityForResult(intent, 0);
            }
        }).setNegativeButton(negativeString, negativeListener).show();
    }

    /********************************************PullToRefresh*****************************************************/

    private void requestData() {
        // Builds the student list request from the login's class and user ids and the response's
        // term and template list ids, with finish_only "0". The request is sent by
        // pull-to-refresh, by onResume and through autoRefresh after settings return OK.
        JSONObject req = new JSONObject();
        try {
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("term_id", growReponse.getTerm_id());
            req.put("templist_id", growReponse.getTemplist_id());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("finish_only", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.loadJson2Post(this, "https://v1.growapp.example/api/server.php?action=grow:student_list", req, new HttpUtils.OnHttpListener() {
            @Override
            public <T> void onResponseJson(T response) {
                JSONObject jsonObject = (JSONObject) response;

                String result = jsonObject.optString("result");
                // Only result "0" updates anything; any other result falls straight through to
                // setData and the dismiss message.
                if (result.equals("0")) {
                    String dataString = jsonObject.optString("data");
                    try {
                        JSONObject jsonObject2 = new JSONObject(dataString);
                        String studentDataString = jsonObject2.optString("list");
                        String finish_stu_count = jsonObject2.optString("finish_stu_count");
                        String Tpl_edit_flag = jsonObject2.optString("tpl_edit_flag");
                        int tpl_count = jsonObject2.optInt("tpl_count");
                        String tpl_width = jsonObject2.optString("tpl_width");
                        String tpl_height = jsonObject2.optString("tpl_height");
                        // The summary fields are copied into the shared response first, so the
                        // buttons, the header and later screens all see the new values.
                        growReponse.setFinish_count(finish_stu_count);
                        growReponse.setTpl_count(tpl_count);
                        growReponse.setTpl_edit_flag(Tpl_edit_flag);
                        growReponse.setTpl_height(tpl_height);
                        growReponse.setTpl_width(tpl_width);
                        // A tpl_edit_flag of "0" shows the get and customer service buttons and
                        // hides settings and collaboration; any other value does the reverse.
                        if (!TextUtils.isEmpty(Tpl_edit_flag) && "0".equals(Tpl_edit_flag)) {
                            m_btn_get.setVisibility(View.VISIBLE);
                            m_btn_kf.setVisibility(View.VISIBLE);
                            m_btn_set.setVisibility(View.GONE);
                            m_btn_coll.setVisibility(View.GONE);
                        } else {
                            m_btn_get.setVisibility(View.GONE);
                            m_btn_kf.setVisibility(View.GONE);
                            m_btn_set.setVisibility(View.VISIBLE);
                            m_btn_coll.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(studentDataString)) {
                            try {
                                JSONArray jsonArray = new JSONArray(studentDataString);
                                // The list object is reused across refreshes and cleared, so
                                // earlier students never linger.
                                if (studentList == null) {
                                    studentList = new ArrayList<GrowStudentInfo>();
                                }
                                studentList.clear();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson = new Gson();
                                        GrowStudentInfo growStudentInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), GrowStudentInfo.class);
                                        studentList.add(growStudentInfo);
                                    }
                                    // tpl_count is overwritten with the first student's
                                    // total_count. For example, a reply with tpl_count 20 and a
                                    // first student total of "24" leaves 24. An empty list sets it
                                    // to 0.
                                    growReponse.setTpl_count(Integer.parseInt(studentList.get(0).getTotal_count()));
                                } else {
                                    growReponse.setTpl_count(0);
                                }
                                setDataAdapter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every successful reply, whatever the result, and the dismiss message
                // then ends the pull animation.
                setData();
                mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            }

            @Override
            public void onHttpFail(VolleyError error) {
                // A failed request shows the network error text and still ends the refresh
                // animation.
                Toast.makeText(GrowBookStudentListActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            }
        });
    }

    /**
     * A student counts as finished when finish_count and total_count are equal strings. For
     * example, "10" and "10" is finished, while "9" and "10" is unfinished. The lists are cleared
     * first, so repeated refreshes do not add duplicates.
     */
    private void setDataAdapter(){
        growfinishList.clear();
        growUnfinishList.clear();
        for (GrowStudentInfo growStudentInfo : studentList) {
            if (growStudentInfo.getFinish_count().equals(growStudentInfo.getTotal_count())) {
                growfinishList.add(growStudentInfo);
            } else {
                growUnfinishList.add(growStudentInfo);
            }
        }

        // Created once over the list objects, then only notified, because the lists keep the same
        // identity.
        if (finishGrowBookStudentAdapter == null) {
            finishGrowBookStudentAdapter = new GrowBookStuentAdpter(GrowBookStudentListActivity.this, growfinishList);
            m_finishGrid.setAdapter(finishGrowBookStudentAdapter);
        } else {
            finishGrowBookStudentAdapter.notifyDataSetChanged();
        }
        if (unFinishGrowBookStudentAdapter == null) {
            unFinishGrowBookStudentAdapter = new GrowBookStuentAdpter(GrowBookStudentListActivity.this, growUnfinishList);
            m_unFinish.setAdapter(unFinishGrowBookStudentAdapter);
        } else {
            unFinishGrowBookStudentAdapter.notifyDataSetChanged();
        }
        if (growfinishList.size() == 0) {
            m_finishTv.setVisibility(View.GONE);
            m_finishGrid.setVisibility(View.GONE);
        } else {
            m_finishTv.setVisibility(View.VISIBLE);
            m_finishGrid.setVisibility(View.VISIBLE);
        }
        // Hides the label and the grid of an empty section; setData is called again only when
        // there are unfinished students.
        if (growUnfinishList.size() == 0) {
            m_unFinishTv.setVisibility(View.GONE);
            m_unFinish.setVisibility(View.GONE);
        } else {
            m_unFinishTv.setVisibility(View.VISIBLE);
            m_unFinish.setVisibility(View.VISIBLE);
            setData();
        }
    }


    private void initPullView() {
        // Sets a material-style header with 15dp vertical padding. The loading state is held for
        // at least 1000 ms, and the header takes 1500 ms to close.
        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15.0F), 0, PreferencesHelper.dip2px(this, 15.0F));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 网络刷新数据。
                requestData();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 滚动视图在顶部时才允许下拉刷新
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_scrollview, header);
            }
        });
        // Delayed 100 ms so that the first refresh starts after the frame has been laid out; this
        // auto refresh performs the first student list load.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /********************************************PullToRefresh******************************************************/

    /********************************************** 更新完数据返回Activity通知**********************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the template settings screen. On an OK result this list
        // refreshes and passes RESULT_OK back to its own caller.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    mPtrFrame.autoRefresh();
                    setResult(RESULT_OK);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
