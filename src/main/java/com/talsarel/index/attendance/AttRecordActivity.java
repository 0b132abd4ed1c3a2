/*
 * Shows today's attendance grid for the logged-in user's class. It lets the user open a
 * per-student reason screen and upload the class attendance. Fetches and uploads go through
 * HttpManager with this activity as the Observer. update() parses each reply by its action URL and
 * posts a message to mHandler, which changes the shared student list and the summary text. With no
 * network, the last absence list cached in DBManager for this user and class is shown instead.
 * isAttsenteeismPush tracks unsaved leave changes so that leaving the screen first asks for
 * confirmation.
 */
package com.talsarel.index.attendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.AttRecordAdtpter;
import com.talsarel.common.pojo.AbsenteeismStuInfo;
import com.talsarel.common.pojo.AbsenteesimInfo;
import com.talsarel.common.pojo.AttenceAllInfo;
import com.talsarel.common.pojo.AttenceAllcResponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.RequsetAbsenteeism;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.DBManager;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AttRecordActivity extends BaseActivity implements View.OnClickListener,Observer{

    public static final String TAG = AttRecordActivity.class.getSimpleName().toString();
    /**
     * Pull-to-refresh wrapper; mStuGridView is the GridView inside it, obtained in initView.
     */
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView mStuGridView;
    private TextView date;
    private ImageView back;
    private TextView mPushMessage;//提交
    private TextView isAttenceNum;

    private AttRecordAdtpter mAttRecordAdtpter;

    /**
     * Students taken from the login response; the handler rewrites each one's absenteeism reason
     * code before refreshing the adapter.
     */
    private List<StudentInfo> mStu_Info_list = null;
    private LoginResponseInfo loginResponseInfo = null;
    private NetLoadingDialog mDailog;
    /**
     * Request holding user id and class id for the attendance-data call; created lazily and reused
     * by pull-to-refresh.
     */
    private RequsetAbsenteeism requsetAbsenteeism;
    private AbsenteesimInfo absenteesimInfo;
    /**
     * Absence entries from the server reply or from the offline cache; compared against
     * mStu_Info_list by student id.
     */
    private List<AbsenteeismStuInfo> absenteeismStuInfosList = null;

    /**
     * Counts of students marked type "1" (shown as sick leave) and type "2" (shown as personal
     * leave) in the last HANDLE_REQUEST_OK pass.
     */
    private int mSickNum = 0;
    private int mcaluaNum = 0;
    /**
     * Scratch holder for the student id being matched in the handler loop.
     */
    private String stu_id;
    /**
     * True after the reason screen returns a sick or personal leave result, false again after a
     * successful upload; when true, back asks whether to save.
     */
    private Boolean isAttsenteeismPush = false;

    public static final int HANDLE_REQUEST_NO = 18;
    public static final int HANDLE_REQUEST_OK = 19;
    public static final int HANDLE_REQUEST_PUSH_MESSAGE_SUCCESS = 20;//考勤信息上传请求成功
    public static final int HANDLE_REQUEST_PUSH_MESSAGE_FAIL = 21;//考勤信息上传请求失败
    public static final int HANDLE_REQUEST_DIMESS_DIALOG = 29;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the login check because the branches below write to date,
        // isAttenceNum and the grid.
        setContentView(R.layout.activity_att_record);

        initView();

        // Without a login response there is no student list or ids, so the activity closes and
        // opens the login screen instead.
        if (LoginState.isLogin()&&LoginState.getsLoginResponseInfo()!=null){
            loginResponseInfo = new LoginResponseInfo();
            loginResponseInfo = LoginState.getsLoginResponseInfo();
            mStu_Info_list = new ArrayList<StudentInfo>();
            mStu_Info_list = loginResponseInfo.getStudents();

            date.setText(loginResponseInfo.getCurrent_day());

            mAttRecordAdtpter = new AttRecordAdtpter(AttRecordActivity.this,mStu_Info_list,false,false);
            mStuGridView.setAdapter(mAttRecordAdtpter);

            //当日考勤状态
            if(getIntent().getStringExtra("IS_ATTENCE").equals("1")){
                requsetAbsenteeism = new RequsetAbsenteeism(loginResponseInfo.getUserid(),loginResponseInfo.getClassid(),"");
                requestAttenceStuInfo(requsetAbsenteeism);
            }else if(getIntent().getStringExtra("IS_ATTENCE").equals("0")){
                isAttenceNum.setText("，全勤");
            }else{
                isAttenceNum.setText("");
            }

            back.setOnClickListener(this);
            mPushMessage.setOnClickListener(this);
            pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh can fire when the start state was not "1", so the request
                    // object may still be null here.
                    if (requsetAbsenteeism == null)
                        requsetAbsenteeism = new RequsetAbsenteeism(loginResponseInfo.getUserid(),loginResponseInfo.getClassid(),"");
                    requestAttenceStuInfo(requsetAbsenteeism);
                    // The refresh indicator is cleared right after the request call returns; the
                    // loading dialog covers the wait for the reply.
                    pullToRefreshGridView.onRefreshComplete();
                }
            });
            mStuGridView.setOnItemClickListener(new GridViewLister());
        }else {
            finish();
            Intent loginIntent = new Intent(this,LoginActivity.class);
            this.startActivity(loginIntent);
        }

    }

    private void initView(){
        pullToRefreshGridView = (PullToRefreshGridView)findViewById(R.id.att_record_grid);
        date = (TextView)findViewById(R.id.date);
        back = (ImageView)findViewById(R.id.att_record_back);
        isAttenceNum = (TextView)findViewById(R.id.isattence);
        mPushMessage = (TextView)findViewById(R.id.Tv_push_message);
        mStuGridView = pullToRefreshGridView.getRefreshableView();
    }

    /**
     * Receives the results posted from update() and from the offline path, and applies them to the
     * views. Every message first dismisses the loading dialog. HANDLE_REQUEST_DIMESS_DIALOG has no
     * case, so it does only that.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mDailog!=null)
                mDailog.dismissDialog();
            switch (msg.what) {
                case 12://网络异常
                    Toast.makeText(AttRecordActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_REQUEST_OK:
                    // Counters restart on each result so that repeated refreshes do not add up.
                    mSickNum = 0;
                    mcaluaNum = 0;
                    for (int i=0; i<mStu_Info_list.size();i++) {
                        stu_id = mStu_Info_list.get(i).getStudent_id();
                        // Each student starts at reason "3" and keeps it unless an entry with the
                        // same student id and type "1" or "2" is found.
                        mStu_Info_list.get(i).setAbsenteeismReason("3");

                        // First entry matching the student id ends the scan. Example: students A,
                        // B, C with entries {A,"1"} and {C,"2"} give A→"1", B→"3", C→"2", so
                        // mSickNum=1, mcaluaNum=1 and the text reads ",病假(1), 事假(1)".
                        for (int j=0;j<absenteeismStuInfosList.size();j++) {
                            if(stu_id.equals(absenteeismStuInfosList.get(j).getStudent_id())&&"1".equals(absenteeismStuInfosList.get(j).getType())){
                                mStu_Info_list.get(i).setAbsenteeismReason("1");
                                mSickNum++;
                                break;
                            }else if(stu_id.equals(absenteeismStuInfosList.get(j).getStudent_id())&&"2".equals(absenteeismStuInfosList.get(j).getType())){
                                mStu_Info_list.get(i).setAbsenteeismReason("2");
                                mcaluaNum ++;
                                break;
                            }else if(stu_id.equals(absenteeismStuInfosList.get(j).getStudent_id())&&"0".equals(absenteeismStuInfosList.get(j).getType())){
                                mStu_Info_list.get(i).setAbsenteeismReason("3");
                                break;
                            }else{
                                mStu_Info_list.get(i).setAbsenteeismReason("3");
                            }
                        }
                    }
                    loginResponseInfo.setAttence_state("1");
                    isAttenceNum.setText(",病假("+mSickNum+"), 事假("+mcaluaNum+")");
                    mAttRecordAdtpter.notifyDataSetChanged();

                    // An empty absence list overrides the counts just written: attendance state
                    // "0" and the full-attendance text.
                    if (absenteeismStuInfosList.size()==0){
                        loginResponseInfo.setAttence_state("0");
                        isAttenceNum.setText(", 全勤");
                    }
                    break;
                case HANDLE_REQUEST_NO:
                    Toast.makeText(AttRecordActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_REQUEST_PUSH_MESSAGE_SUCCESS:
                    // Only a successful upload clears the unsaved flag; the toast shows the
                    // server's message text.
                    isAttsenteeismPush = false;
                    Toast.makeText(AttRecordActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_REQUEST_PUSH_MESSAGE_FAIL:
                    Toast.makeText(AttRecordActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 23:
                    // Marks every student as reason "3" and the class as full attendance without
                    // any list lookup.
                    for (int i=0; i<mStu_Info_list.size();i++) {
                        mStu_Info_list.get(i).setAbsenteeismReason("3");
                    }
                    loginResponseInfo.setAttence_state("0");
                    mAttRecordAdtpter.notifyDataSetChanged();
                    isAttenceNum.setText(", 全勤");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.att_record_back:
                // With unsaved leave changes, back opens the save prompt, whose "no" button then
                // closes the activity.
                if(isAttsenteeismPush)
                    pushMessageDialog(true);
                else
                    finish();
                break;
            case R.id.Tv_push_message:
                pushMessageDialog(false);
            default:
                break;
        }

    }
    /**
     * Asks whether to save. "Yes" uploads attendance for the user, class and term from the login
     * response. "No" closes the activity when isBack is true, otherwise it only dismisses the
     * prompt.
     */
    private void pushMessageDialog(final boolean isBack){
        Dialog dialog = new AlertDialog.Builder(AttRecordActivity.this).setTitle("提示")
                .setMessage("是否确认保存")// 这里是具体的对话框消息提示
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AttenceAllInfo attenceAllInfo = new AttenceAllInfo(loginResponseInfo.getUserid(), loginResponseInfo.getClassid(),loginResponseInfo.getTerm_id());
                        requestPushMessage(attenceAllInfo);

                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isBack)
                            finish();
                        else
                            dialog.dismiss();
                    }
                }).create();// 建立对话框
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.show();
    }
    //考勤数据上传
    private void requestPushMessage(Object params) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            // mDailog is created only in requestAttenceStuInfo, so no spinner appears here until a
            // fetch has run at least once.
            if (mDailog != null){

                mDailog.loading();
            }
            HttpManager.getInstance().post("https://api.kindergarten.example/api/server.php?action=attence:class", params, this);
        } else {
            Toast.makeText(getApplicationContext(), "请检查网络...",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 202){
            requsetAbsenteeism = new RequsetAbsenteeism(loginResponseInfo.getUserid(),loginResponseInfo.getClassid(),"");
            if(resultCode == AbsenteeismReasonActivity.ATTSICK){
                isAttsenteeismPush = true;
                requestAttenceStuInfo(requsetAbsenteeism);
            }
            if(resultCode == AbsenteeismReasonActivity.CASUL_LEAVE){
                isAttsenteeismPush = true;
                requestAttenceStuInfo(requsetAbsenteeism);
            }
            if(resultCode == AbsenteeismReasonActivity.HUIQING){
                requestAttenceStuInfo(requsetAbsenteeism);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取考勤信息table
     * @param params
     */
    private void requestAttenceStuInfo(Object params) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            if (mDailog == null)
                mDailog = new NetLoadingDialog(AttRecordActivity.this);
            mDailog.loading();
            HttpManager.getInstance().post("https://api.kindergarten.example/api/server.php?action=attence:data", params, this);
        } else {
            Toast.makeText(getApplicationContext(), "网络不可用！",Toast.LENGTH_LONG).show();

            try {
                // Offline fallback reads rows stored by update() for the current user id and class
                // id.
                absenteeismStuInfosList = DBManager.getInstance(getApplicationContext()).query(AbsenteeismStuInfo.class, null,
                        "userid=?AND class_id=?  ", new String[]{LoginState.getsLoginResponseInfo().getUserid(), LoginState.getsLoginResponseInfo().getClassid()}, null, null, null);
                // An empty cache posts nothing, so the grid keeps its current reasons and summary.
                if (absenteeismStuInfosList.size()>0){
                    Message msg = mHandler.obtainMessage(HANDLE_REQUEST_OK);
                    mHandler.sendMessage(msg);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void update(Observable observable, Object data) {
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;

        if (responseContent.getAction().equals("https://api.kindergarten.example/api/server.php?action=attence:data")) {
            if (responseContent.getStatusCode() == 200) {
                try {
                    Gson gson = new Gson();
                    absenteesimInfo = gson.fromJson(
                            responseContent.getResponseText(), AbsenteesimInfo.class);
                    // The list field is set before the result check, so a failed result still
                    // replaces absenteeismStuInfosList.
                    absenteeismStuInfosList = absenteesimInfo.getList();
                    if (absenteesimInfo.getResult().equals("0")) {

                        // The message is created first but sent only after the cache rewrite
                        // below, so the handler runs after the database work.
                        Message msg = mHandler.obtainMessage(HANDLE_REQUEST_OK, absenteesimInfo);

                        // Old cached rows for this user and class are deleted before the new ones
                        // are inserted, so the cache holds only the latest server list.
                        DBManager.getInstance(getApplicationContext()).delete(AbsenteeismStuInfo.class.getSimpleName(),"userid=?AND class_id=?  ", new String[]{LoginState.getsLoginResponseInfo().getUserid(), LoginState.getsLoginResponseInfo().getClassid()});

                        for(AbsenteeismStuInfo absenteeismStuInfo : absenteesimInfo.getList()){

                            // Class id and user id are stamped on each entry so the offline query
                            // in requestAttenceStuInfo can find it.
                            absenteeismStuInfo.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
                            absenteeismStuInfo.setUserid(LoginState.getsLoginResponseInfo().getUserid());

                            DBManager.getInstance(getApplicationContext()).insert(absenteeismStuInfo);
                        }
                        mHandler.sendMessage(msg);

                    } else {
                        Message msg = mHandler.obtainMessage(HANDLE_REQUEST_NO);
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = mHandler.obtainMessage(HANDLE_REQUEST_NO);
                    mHandler.sendMessage(msg);
                }

            } else {
                Message msg = mHandler.obtainMessage(12);
                mHandler.sendMessage(msg);
            }
        }else if(responseContent.getAction().equals("https://api.kindergarten.example/api/server.php?action=attence:class")){
            if(responseContent.getStatusCode() == 200){
                // An empty upload reply posts HANDLE_REQUEST_DIMESS_DIALOG, which only hides the
                // loading dialog.
                if(responseContent.getResponseText() != null){
                    Gson gson = new Gson();
                    try {
                    AttenceAllcResponse attenceAllcResponse = gson.fromJson(responseContent.getResponseText(), AttenceAllcResponse.class);
                    if(attenceAllcResponse.getResult().equals("0")){
                        Message msg = mHandler.obtainMessage(HANDLE_REQUEST_PUSH_MESSAGE_SUCCESS, attenceAllcResponse.getMessage());
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = mHandler.obtainMessage(HANDLE_REQUEST_PUSH_MESSAGE_FAIL, attenceAllcResponse.getMessage());
                        mHandler.sendMessage(msg);
                    }
                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage(HANDLE_REQUEST_NO);
                        mHandler.sendMessage(msg);
                    }

                }else {
                    Message msg = mHandler.obtainMessage(HANDLE_REQUEST_DIMESS_DIALOG);
                    mHandler.sendMessage(msg);
                }

            }else{
                Message msg = mHandler.obtainMessage(12);
                mHandler.sendMessage(msg);
            }
        }else {
            Message msg = mHandler.obtainMessage(12);
            mHandler.sendMessage(msg);
        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon: unsaved leave changes trigger the save prompt instead of
        // closing.
        if(isAttsenteeismPush)
            pushMessageDialog(true);
        else
            finish();
    }

    /**
     * Opens the reason screen for the tapped student, passing id, face, parent mobile and name.
     * The grid position indexes mStu_Info_list directly. The result returns to onActivityResult
     * under code 202.
     */
    public class GridViewLister implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(AttRecordActivity.this,AbsenteeismReasonActivity.class);
            intent.putExtra("STUDENT_INFO",mStu_Info_list.get(position).getStudent_id());
            intent.putExtra("STUDENT_FACE",mStu_Info_list.get(position).getFace());
            intent.putExtra("PARENT_NUM",mStu_Info_list.get(position).getMobile());
            intent.putExtra("STUDENT_NAME",mStu_Info_list.get(position).getUname());
            startActivityForResult(intent,202);

        }
    }


}
