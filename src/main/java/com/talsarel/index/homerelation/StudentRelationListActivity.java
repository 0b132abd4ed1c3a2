/*
 * Shows the students for one form passed in the launching intent, split into two grids built from
 * the "wancheng" and "weiwancheng" arrays of a server response, and opens a per-student screen
 * when an icon is tapped. onCreate injects the views, reads the login info and the form, sets up
 * the pull-to-refresh frame, then starts an automatic refresh whose handler sends the student
 * request. The network callback refills finishList and unfinishList in place and posts a message
 * to mHandler. mHandler then shows or hides each section, updates the counts and adapters, and
 * ends the refresh. Returning with RESULT_OK from the screen opened by the second grid starts
 * another refresh.
 */
package com.talsarel.index.homerelation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.homerelation.bean.RequestCardInfo;
import com.talsarel.index.homerelation.bean.Studentinfo;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentRelationListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.scrollview)
    private ScrollView mscrollview;
    @ViewInject(R.id.finishlay)
    private LinearLayout mfinishlay;
    @ViewInject(R.id.unfinishlay)
    private LinearLayout munfinishlay;
    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;
    @ViewInject(R.id.title)
    private TextView m_title;
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.finishTv)
    private TextView m_finishTv;
    @ViewInject(R.id.finishGrid)
    private MyGridView m_finishGrid;
    @ViewInject(R.id.unFinish)
    private MyGridView m_unFinish;
    @ViewInject(R.id.unFinish_tv)
    private TextView m_unFinishTv;

    /**
     * These two values are used both as mHandler message codes and as request codes for the detail
     * screens; onActivityResult only acts on REQUEST_STUDENTLIST_YES.
     */
    private static final int REQUEST_STUDENTLIST_NO = 0;
    private static final int REQUEST_STUDENTLIST_YES = 1;
    private CommentAdapter<Studentinfo> mfinishStudentListAdtpter;
    private CommentAdapter<Studentinfo> munStudentListAdtpter;

    private NetLoadingDialog mDialog;
    //可作为保存的数据
    private LoginResponseInfo loginResponseInfo;
    /**
     * Form read from the caller's "selterminfo" extra; its id and date feed every request, and it
     * is forwarded unchanged to both detail screens. It is null when the extra is missing, and
     * then a refresh only shows a toast.
     */
    private RequestCardInfo mInfo;

    /**
     * Both lists are created here and are not reassigned in the shown code, so the adapters built
     * over them keep seeing the refilled contents; the null checks before clearing them only
     * matter if that changes.
     */
    private List<Studentinfo> finishList = new ArrayList<>();
    private List<Studentinfo> unfinishList = new ArrayList<>();

    /**
     * Created during construction, so it is bound to the main thread's looper; network callbacks
     * post here, and all view changes after a load happen in this method.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The progress bar is stopped for every message type, before the switch runs.
                ProgressDialogUtil.stopProgressBar();
                switch (msg.what) {
                    case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                        Toast.makeText(StudentRelationListActivity.this, "连接服务端失败", Toast.LENGTH_SHORT).show();
                        break;
                    case REQUEST_STUDENTLIST_YES:
                        // Each section is shown only when its list has entries, so a reload that
                        // empties a list hides that section; for example, 3 unfinished and 0
                        // finished students shows only the unfinished grid, with the count 3.
                        if (unfinishList != null && unfinishList.size() > 0) {
                            munfinishlay.setVisibility(View.VISIBLE);
                            showUnStudentList();
                        } else {
                            munfinishlay.setVisibility(View.GONE);
                        }
                        if (finishList != null && finishList.size() > 0) {
                            mfinishlay.setVisibility(View.VISIBLE);
                            showFinishStudentList();
                        } else {
                            mfinishlay.setVisibility(View.GONE);
                        }
                        break;
                    case REQUEST_STUDENTLIST_NO:
                        Toast.makeText(StudentRelationListActivity.this, "暂无学生信息", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Ending the refresh after the switch covers all three message types.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_student_relation_list);
        com.lidroid.xutils.ViewUtils.inject(this);
        // Order matters: initvar must fill mInfo and loginResponseInfo before the refresh started
        // by lazyLoad checks them, and initPullView must install the PtrHandler before autoRefresh
        // can reach it.
        initvar();
        initView();
        initPullView();
        lazyLoad();
        clickListener();
    }

    private void initvar() {
        loginResponseInfo = LoginState.getsLoginResponseInfo();
        mInfo = (RequestCardInfo) getIntent().getSerializableExtra("selterminfo");
    }

    private void initPullView() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        // Adds 15 dp of padding above and below the header, converted to pixels.
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // While loading, the header stays up for at least 1000 ms, and it takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A request is sent only when the form, its id and the login info are all present;
                // otherwise a toast is shown instead.
                if (mInfo != null && loginResponseInfo != null && !TextUtils.isEmpty(mInfo.getForm_id())) {
                    requestTermStudent(mInfo.getForm_id(), mInfo.getForm_date());
                } else {
                    Toast.makeText(StudentRelationListActivity.this, "传入的参数为空", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can only start when mscrollview is at its top; the check uses that scroll
                // view rather than the content view the frame passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mscrollview, header);
            }
        });
    }

    protected void lazyLoad() {
        // The refresh starts 100 ms after onCreate, through the handler; autoRefresh then calls
        // onRefreshBegin, which sends the request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }

        }, 100);
    }


    //获取学生列表
    private void requestTermStudent(String form_id, String form_date) {
        // Without a network, a toast is shown and the refresh ends; no message reaches mHandler,
        // so the lists and section visibility keep their previous state.
        if (NetworkHelper.isNetworkAvailable(this)) {
            JSONObject json = new JSONObject();
            try {
                // The school, teacher, class and grade ids are read from LoginState at request
                // time, not from the loginResponseInfo field; only form_id and form_date come from
                // the arguments.
                json.put("school_id", LoginState.getsLoginResponseInfo().getSchoolid());
                json.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
                json.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
                json.put("grade_id", LoginState.getsLoginResponseInfo().getGrade_id());
                json.put("form_id", form_id);
                json.put("form_date", form_date);
                HttpUtils.loadJson2Post(this, "https://v1.api-host.example/api/server.php?action=form:student", json, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null) {
                            JSONObject jsonObject = (JSONObject) response;
                            String result = jsonObject.optString("result");
                            // Only a result of "0" is parsed. Any other value, including a missing
                            // one, leads to REQUEST_STUDENTLIST_NO and leaves both lists
                            // untouched.
                            if ("0".equals(result)) {
                                try {
                                    // When this key is absent, unfinishList is not cleared and
                                    // keeps the students from the previous load.
                                    if (jsonObject.opt("weiwancheng") != null) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("weiwancheng");
                                        if (unfinishList == null) {
                                            unfinishList = new ArrayList<Studentinfo>();
                                        }
                                        unfinishList.clear();
                                        // The "[[]]" check skips an array whose only element is an
                                        // empty array; getJSONObject on that inner array would
                                        // throw, and parsing would end in the catch below.
                                        if (jsonArray != null && jsonArray.length() > 0 && !"[[]]".equals(jsonArray.toString())) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject json = jsonArray.getJSONObject(i);
                                                if (json != null) {
                                                    // Each array element is an object whose every value
                                                    // is one student; optString gives that value's text,
                                                    // and Gson parses it. For example, an element
                                                    // {"7":{...},"9":{...}} adds two students.
                                                    Iterator<String> iterator = json.keys();
                                                    while (iterator.hasNext()) {
                                                        Gson gson = new Gson();
                                                        Studentinfo mStudentinfo = gson.fromJson(json.optString(iterator.next().toString()), Studentinfo.class);
                                                        unfinishList.add(mStudentinfo);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Same rules as the unfinished array above: an absent key
                                    // keeps the old finishList, and "[[]]" or an empty array
                                    // leaves the list empty.
                                    if (jsonObject.opt("wancheng") != null) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("wancheng");
                                        if (finishList == null) {
                                            finishList = new ArrayList<Studentinfo>();
                                        }
                                        finishList.clear();
                                        if (jsonArray != null && jsonArray.length() > 0 && !"[[]]".equals(jsonArray.toString())) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject json = jsonArray.getJSONObject(i);
                                                if (json != null) {
                                                    Iterator<String> iterator = json.keys();
                                                    while (iterator.hasNext()) {
                                                        Gson gson = new Gson();
                                                        Studentinfo mStudentinfo = gson.fromJson(json.optString(iterator.next().toString()), Studentinfo.class);
                                                        finishList.add(mStudentinfo);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // YES is sent if either list has entries, so one section can
                                    // still draw while the other is empty; NO is sent only when
                                    // both lists are empty.
                                    if (finishList.size() > 0 || unfinishList.size() > 0) {
                                        mHandler.sendMessage(mHandler.obtainMessage(REQUEST_STUDENTLIST_YES));
                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(REQUEST_STUDENTLIST_NO));
                                    }
                                } catch (Exception e) {
                                    // On a parse failure the refresh ends but no message is sent,
                                    // so no toast appears and the grids are not redrawn, even
                                    // though a list may already be partly refilled.
                                    e.printStackTrace();
                                    if (mPtrFrame.isRefreshing()) {
                                        mPtrFrame.refreshComplete();
                                    }
                                }
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(REQUEST_STUDENTLIST_NO));
                            }
                        } else {
                            // A null response is treated as a connection error.
                            mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // refreshComplete below runs before the queued message is handled, so the
                        // handler's own isRefreshing check later finds the refresh already over.
                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            }
        } else {
            Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    private void initView() {
        m_back_bt.setOnClickListener(this);
    }

    //未完成的学生list
    private void showUnStudentList() {
        // The count shown is the list size, for example "4" for four students, or "0" for a null
        // or empty list.
        int count = 0;
        if (unfinishList != null && unfinishList.size() > 0) {
            count = unfinishList.size();
        }
        m_unFinishTv.setText("" + count);
        // The adapter is built once over unfinishList; later loads only call notifyDataSetChanged,
        // so they depend on the response code clearing and refilling that same list object.
        if (munStudentListAdtpter == null) {
            munStudentListAdtpter = new CommentAdapter<Studentinfo>(this, unfinishList,
                    R.layout.item_home_stuicon_grid) {
                @Override
                public void convert(CommentViewHolder helper, Studentinfo studentInfo, int position) {
                    TextView studName = helper.getView(R.id.stu_name);
                    RoundImageView stuIcon = helper.getView(R.id.stu_icon);
                    RelativeLayout att_stu = helper.getView(R.id.att_stu);
                    studName.setText(studentInfo.getName());

                    // Each cell is square, a fifth of the screen width less 70, using integer
                    // division; a width of 1080 gives 1010 / 5 = 202. In this grid the size is set
                    // on the att_stu container.
                    att_stu.getLayoutParams().width = (UIUtil.getScreenWidth(StudentRelationListActivity.this) - 70) / 5;
                    att_stu.getLayoutParams().height = (UIUtil.getScreenWidth(StudentRelationListActivity.this) - 70) / 5;
                    String uri = studentInfo.getFace_school();
                    // The URI is stored as the icon's tag before the load starts; convert also
                    // runs for recycled cells, so the tag is replaced for each new student.
                    stuIcon.setTag(uri);
                    ImageLoaderUtils.displayRoundImage(uri, stuIcon, new AnimateFirstDisplayListener());
                }
            };
            m_unFinish.setAdapter(munStudentListAdtpter);

        } else {
            munStudentListAdtpter.notifyDataSetChanged();
        }
    }

    //完成的学生list
    private void showFinishStudentList() {
        int count = 0;
        if (finishList != null && finishList.size() > 0) {
            count = finishList.size();
        }
        m_finishTv.setText("" + count);
        // Same once-only adapter pattern as the unfinished grid, built over finishList.
        if (mfinishStudentListAdtpter == null) {
            mfinishStudentListAdtpter = new CommentAdapter<Studentinfo>(this, finishList,
                    R.layout.item_home_stuicon_grid) {
                @Override
                public void convert(CommentViewHolder helper, Studentinfo studentInfo, int position) {
                    TextView studName = helper.getView(R.id.stu_name);
                    RoundImageView stuIcon = helper.getView(R.id.stu_icon);
                    studName.setText(studentInfo.getName());

                    // In this grid the size is set on the icon itself rather than a container,
                    // using the same formula: (screen width - 70) / 5.
                    stuIcon.getLayoutParams().width = (UIUtil.getScreenWidth(StudentRelationListActivity.this) - 70) / 5;
                    stuIcon.getLayoutParams().height = (UIUtil.getScreenWidth(StudentRelationListActivity.this) - 70) / 5;
                    String uri = studentInfo.getFace_school();
                    stuIcon.setTag(uri);
                    ImageLoaderUtils.displayRoundImage(uri, stuIcon, new AnimateFirstDisplayListener());
                }
            };
            m_finishGrid.setAdapter(mfinishStudentListAdtpter);
        } else {
            mfinishStudentListAdtpter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Saves the login info from LoginState; any exception is printed and swallowed, so
            // saving state cannot throw out of this method.
            outState.putSerializable("LoginResponseInfo", LoginState.getsLoginResponseInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Refills the field that onRefreshBegin requires to be non-null before it sends a
            // request.
            loginResponseInfo = (LoginResponseInfo) savedInstanceState.getSerializable("LoginResponseInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickListener() {
        m_back_bt.setOnClickListener(this);
        m_finishGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fades in the tapped icon before opening the detail screen.
                RoundImageView stuIcon = ((RoundImageView) view.findViewById(R.id.stu_icon));
                PreferencesHelper.startAlphaAnimIn(stuIcon);
                // The position indexes finishList directly, which assumes the grid shows that list
                // in the same order.
                Studentinfo mstudent = finishList.get(position);
                try {
                    Intent intent = new Intent(StudentRelationListActivity.this, HomeRelationCommentDetailsActivity.class);
                    intent.putExtra("STUDENT", mstudent);
                    intent.putExtra("selterminfo", mInfo);
                    // This screen is opened with REQUEST_STUDENTLIST_NO, which onActivityResult
                    // does not handle, so returning from it never triggers a reload.
                    startActivityForResult(intent, REQUEST_STUDENTLIST_NO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        m_unFinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Studentinfo mstudent = unfinishList.get(position);
                RoundImageView stuIcon = ((RoundImageView) view.findViewById(R.id.stu_icon));
                PreferencesHelper.startAlphaAnimIn(stuIcon);
                try {
                    // A student from the unfinished grid opens the comment screen with
                    // REQUEST_STUDENTLIST_YES, whose RESULT_OK triggers a reload.
                    Intent intent = new Intent(StudentRelationListActivity.this, HomeRelationCommentActivity.class);
                    intent.putExtra("STUDENT", mstudent);
                    intent.putExtra("selterminfo", mInfo);
                    startActivityForResult(intent, REQUEST_STUDENTLIST_YES);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                // Back finishes the activity without setting a result here; RESULT_OK is set only
                // in onActivityResult.
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_STUDENTLIST_YES: {
                // After RESULT_OK from the comment screen, both grids are reloaded and RESULT_OK
                // is passed on to this activity's own caller. Any other result code or request
                // code only reaches super.
                if (resultCode == RESULT_OK) {
                    mPtrFrame.autoRefresh();
                    setResult(RESULT_OK);
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
