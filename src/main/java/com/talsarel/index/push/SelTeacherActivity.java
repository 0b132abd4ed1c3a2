/*
 * Shows a checklist of teachers and returns the ticked ones to the caller as a Parcelable list in
 * the activity result. The teacher list and a prior selection come from intent extras. When no
 * teacher list is passed, the list is fetched for the logged-in user's school, parsed with Gson in
 * the response callback and handed to mhandle, which fills the list and ticks every entry. The
 * checked list is passed to the adapter. Select-all, invert and per-item clicks change it, and
 * then the adapter is refreshed and the 完成(selected/total) label is recomputed.
 */
package com.talsarel.index.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.TeacherListAdapter;
import com.talsarel.classalbum.ClassAlbumAddActivity;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.push.bean.TeacherInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 选择同事
 */
public class SelTeacherActivity extends BaseActivity implements View.OnClickListener,
        TeacherListAdapter.TeacherSelOnItemClickListener {
    //请求同事成功
    private final static int QEQUEST_FOR_TEACHER_OK = 0X0;
    //请求同事失败
    private final static int QEQUEST_FOR_TEACHER_NO = 0X1;
    //选择同事适配器
    private TeacherListAdapter adapter;
    private MyListView listView;
    /**
     * finish is the done button, and its text also carries the selected/total count. allXz ticks
     * everyone, and noAllXz inverts the current selection.
     */
    private TextView finish, noAllXz, allXz, mteacherORparent;
    private ImageButton mBackButton;
    //被选中的item集合列表
    private List<TeacherInfo> checkTeacherList = new ArrayList<>();
    //数据集合
    private List<TeacherInfo> mTeacherInfos;
    //选中的同事
    private List<TeacherInfo> mTeacherInfosList = new ArrayList<>();
    //加载框
    private NetLoadingDialog netLoadingDialog;
    //反选的map
    private Map<String, TeacherInfo> reverseTeacherMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_householder_list);
        // Without mounted external storage the screen shows a toast and closes before any view is
        // set up, so the caller gets no selection.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // initView must come first, because initVar hands listView to the adapter and writes
            // the label on finish.
            initView();
            initVar();
            bindView();
        } else {
            Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 数据初始化
     */
    private void initVar() {
        mTeacherInfos = new ArrayList<>();
        // The extra may be absent, which leaves mTeacherInfos null; the else branch below then
        // asks the server for the list.
        mTeacherInfos = (List<TeacherInfo>) getIntent().getSerializableExtra("LIST_TEACHER");
        // SEL_TEACHERS is an earlier selection. It is used only when a non-empty teacher list was
        // also passed.
        List<TeacherInfo> templelist = (List<TeacherInfo>) getIntent().getSerializableExtra("SEL_TEACHERS");
        if (mTeacherInfos != null && mTeacherInfos.size() > 0) {
            if (templelist != null && templelist.size() > 0) {
                checkTeacherList.addAll(templelist);
            } else {
                //未传入已选同事时默认全选
                for (int i = 0; i < mTeacherInfos.size(); i++) {
                    // contains goes through TeacherInfo.equals, which keeps a teacher from being
                    // ticked twice.
                    if (!checkTeacherList.contains(mTeacherInfos.get(i))) {
                        checkTeacherList.add(mTeacherInfos.get(i));
                    }
                }
            }
        } else {//未传入同事列表
            //获取同事列表
            requestTeachers();
        }
        // adapter is still null on this first call. On the network path mTeacherInfos is null here
        // too, so the adapter starts with no rows until the handler supplies them.
        if (adapter == null) {
            adapter = new TeacherListAdapter(this, SelTeacherActivity.this, mTeacherInfos, checkTeacherList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // With 5 teachers passed and no prior selection, all 5 are ticked and the label reads
        // 完成(5/5).
        setXzHeadFaceCount();
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        finish = (TextView) findViewById(R.id.finish);
        noAllXz = (TextView) findViewById(R.id.no_all_xz);
        allXz = (TextView) findViewById(R.id.all_xz);
        listView = (MyListView) findViewById(R.id.househoder_List);
        mteacherORparent = (TextView) findViewById(R.id.teacherORparent);
        mteacherORparent.setText("教师");
    }

    /**
     * 事件控制
     */
    private void bindView() {
        mBackButton.setOnClickListener(this);
        finish.setOnClickListener(this);
        noAllXz.setOnClickListener(this);
        allXz.setOnClickListener(this);
    }


    /**
     * 获取同事列表
     */
    private void requestTeachers() {
        // With no connection only a toast appears; no dialog is opened and the list stays empty.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            netLoadingDialog = new NetLoadingDialog(SelTeacherActivity.this);
            netLoadingDialog.loading();
            TeacherInfo teacherInfo = new TeacherInfo();
            teacherInfo.setParmKey("getTeacherBySchool");
            teacherInfo.setSchool_id(LoginState.getsLoginResponseInfo().getSchoolid());
            // The request body is built from the parameter key and the school id. The same key is
            // also given to loadJsonStringPost.
            String requesteacher = Md5Util.organizeTeacherMsg(teacherInfo);
            HttpUtils.loadJsonStringPost(this, "https://interface.example/mycen/interface3.0/member", requesteacher,
                    "getTeacherBySchool",
                    new HttpUtils.OnHttpListener() {

                        @Override
                        public <T> void onResponseJson(T response) {
                            // Each outcome is posted to mhandle as a message, and the handler
                            // updates the list, shows any toast and closes the dialog.
                            if (response != null && !"".equals(response)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = JSONObject.fromObject(response);
                                    String ret_code = jsonObject.optString("ret_code");
                                    // Only ret_code "0000" counts as success, and any other code
                                    // forwards ret_msg as the toast text. A success with a missing
                                    // or empty ret_data is reported as 暂无同事.
                                    if ("0000".equals(ret_code)) {
                                        if (jsonObject.get("ret_data") != null) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("ret_data");
                                            if (jsonArray != null && jsonArray.size() > 0) {
                                                List<TeacherInfo> mteacherList = new ArrayList<>();
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    Gson gson = new Gson();
                                                    // Each array element is turned back into JSON text
                                                    // and mapped onto TeacherInfo by Gson.
                                                    TeacherInfo mteacher = gson.fromJson(jsonArray.get(i).toString(),
                                                            TeacherInfo.class);
                                                    mteacherList.add(mteacher);
                                                }
                                                mhandle.sendMessage(mhandle.obtainMessage(QEQUEST_FOR_TEACHER_OK,
                                                        mteacherList));
                                            } else {
                                                mhandle.sendMessage(mhandle.obtainMessage(QEQUEST_FOR_TEACHER_NO, "暂无同事"));
                                            }

                                        } else {
                                            mhandle.sendMessage(mhandle.obtainMessage(QEQUEST_FOR_TEACHER_NO, "暂无同事"));
                                        }

                                    } else {
                                        mhandle.sendMessage(mhandle.obtainMessage(QEQUEST_FOR_TEACHER_NO,
                                                jsonObject.opt("ret_msg")));
                                    }
                                } catch (Exception e) {
                                    // A parse failure only logs and closes the dialog. No toast is
                                    // shown, and the list keeps its current rows.
                                    e.printStackTrace();
                                    netLoadingDialog.dismissDialog();
                                }
                            } else {
                                // An empty or missing response goes to the HANDLE_EXCEPTION_MSG_ID
                                // case of the handler, which shows the no-connection string.
                                mhandle.sendMessage(mhandle.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID));
                            }
                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                            // A transport failure shows the same toast as a missing connection and
                            // does not go through the handler.
                            Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
                            if (netLoadingDialog != null) {
                                netLoadingDialog.dismissDialog();
                            }
                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 设置按钮的新状态新
     */
    public void setXzHeadFaceCount() {
        // Builds the label as 完成(selected/total). For example, 2 ticked out of 7 gives 完成(2/7),
        // and a null or empty list counts as 0.
        int xzHeadFaceCount = 0;
        int headFaceCount = 0;

        if (mTeacherInfos != null && mTeacherInfos.size() > 0) {
            headFaceCount = mTeacherInfos.size();
        }

        if (checkTeacherList != null && checkTeacherList.size() > 0) {
            xzHeadFaceCount = checkTeacherList.size();
        }

        String finishContent = "完成(" + xzHeadFaceCount + "/" + headFaceCount + ")";
        finish.setText(finishContent);
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * activity, and the view and adapter updates happen there.
     */
    Handler mhandle = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QEQUEST_FOR_TEACHER_OK: {
                    // The fetched list replaces mTeacherInfos and every teacher is ticked. This
                    // matches the default in initVar when no prior selection was passed.
                    mTeacherInfos = (List<TeacherInfo>) msg.obj;
                    if (mTeacherInfos != null && mTeacherInfos.size() > 0) {
                        for (int i = 0; i < mTeacherInfos.size(); i++) {
                            if (!checkTeacherList.contains(mTeacherInfos.get(i))) {
                                checkTeacherList.add(mTeacherInfos.get(i));
                            }
                        }
                    }
                    if (adapter == null) {
                        adapter = new TeacherListAdapter(SelTeacherActivity.this, SelTeacherActivity.this,
                                mTeacherInfos, checkTeacherList);
                        listView.setAdapter(adapter);
                    } else {
                        // The adapter was normally built in initVar with a null list, so the new
                        // rows must be set before notifying.
                        adapter.setmTeacherList(mTeacherInfos);
                        adapter.notifyDataSetChanged();
                    }
//                    当前页面的选中人的个数
                    setXzHeadFaceCount();
                    if (netLoadingDialog != null) {
                        netLoadingDialog.dismissDialog();
                    }
                    break;
                }
                case QEQUEST_FOR_TEACHER_NO: {
                    // msg.obj is either 暂无同事 or the server's ret_msg.
                    Toast.makeText(SelTeacherActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    if (netLoadingDialog != null) {
                        netLoadingDialog.dismissDialog();
                    }
                    break;
                }
                case FamilyConstant.HANDLE_EXCEPTION_MSG_ID: {
                    Toast.makeText(SelTeacherActivity.this, getResources()
                            .getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
                    if (netLoadingDialog != null) {
                        netLoadingDialog.dismissDialog();
                    }
                    break;
                }
                default: {
                    if (netLoadingDialog != null) {
                        netLoadingDialog.dismissDialog();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.finish: {
                // The ticked teachers are copied into mTeacherInfosList and returned under
                // xzTeacherList. With nothing ticked, an empty list is still returned.
                if (checkTeacherList != null && checkTeacherList.size() > 0) {
                    mTeacherInfosList.addAll(checkTeacherList);
                }
                Intent intent = new Intent();
                intent.setClass(SelTeacherActivity.this, ClassAlbumAddActivity.class);
                Bundle bundle = new Bundle();
                // The cast through a raw ArrayList lets the List<TeacherInfo> be stored as a
                // Parcelable list. Writing the Bundle needs each TeacherInfo to be Parcelable.
                bundle.putParcelableArrayList("xzTeacherList", (ArrayList<? extends Parcelable>) (ArrayList) mTeacherInfosList);
                intent.putExtras(bundle);
                // The caller must test for this exact result code to read xzTeacherList.
                setResult(626074, intent);
                finish();
                break;
            }
            case R.id.all_xz: {
                if (mTeacherInfos != null && mTeacherInfos.size() > 0) {
                    for (int i = 0; i < mTeacherInfos.size(); i++) {
                        // Only teachers not yet ticked are added, so repeated taps keep one entry
                        // per teacher.
                        if (!checkTeacherList.contains(mTeacherInfos.get(i))) {
                            checkTeacherList.add(mTeacherInfos.get(i));
                        }
                    }
                }
                if (adapter == null) {
                    adapter = new TeacherListAdapter(this, SelTeacherActivity.this, mTeacherInfos, checkTeacherList);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setCheckedTeacherList(checkTeacherList);
                    adapter.notifyDataSetChanged();
                }
                setXzHeadFaceCount();
                break;
            }
            case R.id.no_all_xz: {
                // Inverts the selection. With teachers A, B and C and only A ticked, B and C go
                // into the map and become the new ticked list. Keys are teacher_id, so two entries
                // sharing an id collapse into one, and HashMap order means the new list need not
                // follow display order.
                reverseTeacherMap.clear();
                if (mTeacherInfos != null && mTeacherInfos.size() > 0) {
                    for (int i = 0; i < mTeacherInfos.size(); i++) {
                        if (!checkTeacherList.contains(mTeacherInfos.get(i))) {
                            reverseTeacherMap.put(mTeacherInfos.get(i).getTeacher_id(), mTeacherInfos.get(i));
                        }
                    }
                }
                // The clear must come after the unticked teachers are collected, because the loop
                // above reads the old selection.
                checkTeacherList.clear();
                if (reverseTeacherMap != null) {
                    Iterator<String> iter = reverseTeacherMap.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        TeacherInfo value = reverseTeacherMap.get(key);
                        checkTeacherList.add(value);
                    }
                }
                if (adapter == null) {
                    adapter = new TeacherListAdapter(SelTeacherActivity.this, SelTeacherActivity.this, mTeacherInfos,
                            checkTeacherList);
                    listView.setAdapter(adapter);
                } else {
                    // The adapter is given the rebuilt list before notifying, so its ticks match
                    // the inverted selection.
                    adapter.setCheckedTeacherList(checkTeacherList);
                    adapter.notifyDataSetChanged();
                }
                setXzHeadFaceCount();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemTeacherSelClickEvent(List<TeacherInfo> checktechlist) {
        // Adopts the adapter's list as the selection, so later select-all, invert and the done
        // button work on that list. The label is then recounted.
        checkTeacherList = checktechlist;
        setXzHeadFaceCount();
    }


}
