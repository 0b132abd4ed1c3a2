/*
 * Lets a teacher type a notice, pick which students receive it and post it to a messaging service.
 * The recipient list starts as every student of the logged-in user. It is replaced by the result
 * of the student picker screen and can be trimmed by tapping entries in the grid. Sending builds a
 * MessageSendRo from the text, the device's IPv4 address and the joined student ids, then posts it
 * and parses the reply on a worker thread. mHandler gets the outcome, closes the progress dialog,
 * shows a toast and, on success, finishes with result 10000.
 */
package com.talsarel.index.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.MessageStuListAdpter;
import com.talsarel.classalbum.ClassAlbumAddAttentionHouseholderActivity;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.ro.MessageSendRo;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.InLineGridView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.constant.FamilyConstant;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 推送消息
 */
public class PushMessageActivity extends BaseActivity implements View.OnClickListener, Observer {
    private ImageView back;// 返回按钮
    private TextView sendMessTextView;
    private EditText mContent;
    private EditText mWho;
    private EditText mhead;
    private InLineGridView mSelectorGridView;// 群发多个
    private Button mAllStuButton;
    private String sendObj = "";
    /**
     * 校讯通扩展段的标题
     */
    private List<String> titleList;

    /**
     * 校讯通发送消息类型的标题
     */
    private InLineGridView mSelectTitle;
    private EditText mTitle;

    /**
     * 校讯通消息发送页面的编辑层，包括校讯通扩展段。手动发送方式。多一条可选对象
     * 和消息级别。
     */
    private LinearLayout mEditLayout;

    private LinearLayout mMainLayout;
    private LinearLayout mLayout;

    private ImageView messageListBg;
    /**
     * Stays null until onActivityResult first gets a partial selection back; only then is it
     * created and attached to the grid.
     */
    private MessageStuListAdpter messageStuListAdpter;//校讯通内添加选择的消息集合
    /**
     * Current recipients: initVar fills it with every logged-in student, the picker's result
     * replaces it wholesale, and grid taps shrink it; its size decides whether the all-students
     * button or the grid is shown.
     */
    private List<StudentInfo> getStuList;

    private Boolean isUp = false;

    /**
     * Handled in mHandler, where msg.obj is cast to String and shown as the toast text.
     */
    public static final int HANDLE_PUSH_REQUEST_OK = 20;
    public static final int HANDLE_PUSH_REQUEST_NO = 21;
    private View view;
    private NetLoadingDialog netLoadingDialog;
    //返回的信息
    private String retMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message_activity);
        // initView must run before bindView, because bindView attaches listeners to the views it
        // looks up; initVar fills the recipient list, so a send made without opening the picker
        // goes to every student.
        initView();
        initVar();
        bindView();
        back.setOnClickListener(this);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.push_back);
        this.mContent = (EditText) findViewById(R.id.push_content);
        this.mSelectorGridView = (InLineGridView) findViewById(R.id.select_stu);
        sendMessTextView = (TextView) findViewById(R.id.push_send);
        mAllStuButton = (Button) findViewById(R.id.all_student_button);
    }

    private void initVar() {
        this.getStuList = new ArrayList<StudentInfo>();
        titleList = new ArrayList<String>();
        // Entries are copied one by one into a new list, so later removals change only getStuList
        // and not the login state's own student list.
        for (StudentInfo info : LoginState.getsLoginResponseInfo().getStudents()) {
            getStuList.add(info);
        }
    }

    private void bindView() {
        this.sendMessTextView.setOnClickListener(this);
        this.mAllStuButton.setOnClickListener(this);
        this.mSelectorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Position 0 is the slot that opens the picker; each later position p maps to
                // getStuList index p - 1, which is why the removal below subtracts one.
                if (position == 0) {
                    Intent i = new Intent(PushMessageActivity.this,
                            ClassAlbumAddAttentionHouseholderActivity.class);
                    // Passes the current selection to the picker screen; its answer is read back
                    // in onActivityResult.
                    i.putExtra("PushMessageActivity", true);
                    i.putExtra("LIST_STUDENT", (Serializable) getStuList);
                    startActivityForResult(i, 1);
                } else {
                    // While every student is still selected, a tap switches back to the
                    // all-students button instead of removing anyone.
                    if (getStuList.size() == LoginState.getsLoginResponseInfo().getStudents().size()) {
                        mAllStuButton.setVisibility(View.VISIBLE);
                        mSelectorGridView.setVisibility(View.GONE);
                    } else {
                        getStuList.remove(position - 1);
                        messageStuListAdpter.notifyDataSetChanged();
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_back://返回
                finish();
                break;
            case R.id.all_student_button://全部学生
                Intent i = new Intent(this,
                        ClassAlbumAddAttentionHouseholderActivity.class);
                i.putExtra("PushMessageActivity", true);
                i.putExtra("LIST_STUDENT", (Serializable) getStuList);
                startActivityForResult(i, 1);
                break;
            case R.id.push_send://群发按钮
                // Only an exactly empty text is rejected; content made only of spaces is still
                // sent.
                if (this.mContent.getText().toString().equals("")) {
                    showToast("请输入发送内容");
                } else if (this.getStuList.size() == 0) {
                    showToast("请选择要发送的对象");
                } else {
                    messageSend();
                }
                break;
        }
    }

    //发送通知
    public void messageSend() {
        try {
            // When offline, the method only shows a toast and never starts the progress dialog, so
            // nothing has to be closed.
            if (NetworkHelper.isNetworkAvailable(PushMessageActivity.this)) {
                ProgressDialogUtil.startProgressBar(PushMessageActivity.this, "发送中...");
                String requestAddClassGroupMsg = "";
                MessageSendRo messageSendRo = new MessageSendRo();
                //设置发送消息的ro
                setMessageSendDate(messageSendRo);
                //组装发送消息的url完整参数
                requestAddClassGroupMsg = Md5Util
                        .organizeMessageSendMsg(messageSendRo);
                HttpUtils.loadJsonStringPost(PushMessageActivity.this,
                        "https://interface.service.example/mycen/interface3.0/message",
                        requestAddClassGroupMsg, "",
                        new HttpUtils.OnHttpListener() {

                            @Override
                            public <T> void onResponseJson(final T response) {


                                // Parsing runs on a fresh thread and results go back through
                                // mHandler, which was created with the activity on the main
                                // thread, so the toasts and finish() run there.
                                Thread xtThread = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (null != response
                                                && !"".equals(response)) {
                                            JSONObject jsonObject = JSONObject
                                                    .fromObject(response);
                                            String ret_code = jsonObject
                                                    .getString("ret_code");

                                            // Only the exact code "0000" counts as success; any
                                            // other code, like a null or empty response, ends in
                                            // the data-error toast.
                                            if ("0000".equals(ret_code)) {

                                                // retMsg is stored, but the
                                                // HANDLE_SEND_MESSAGE_MSG_ID case shows fixed
                                                // success text rather than this message.
                                                retMsg = jsonObject
                                                        .getString("ret_msg");
                                                Message msg = mHandler
                                                        .obtainMessage(FamilyConstant.HANDLE_SEND_MESSAGE_MSG_ID);
                                                mHandler.sendMessage(msg);

                                            } else {
                                                Message msg = mHandler
                                                        .obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            Message msg = mHandler
                                                    .obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                });
                                xtThread.start();
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                // Case 12 ends the progress dialog and shows the network error
                                // toast.
                                Message msg = mHandler
                                        .obtainMessage(12);
                                mHandler.sendMessage(msg);
                            }
                        });

            } else {
                mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                Toast.makeText(PushMessageActivity.this,"发送通知网络异常",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or sending only closes the progress dialog, with no
            // message to the user.
            mHandler.sendEmptyMessage(11);
        }
    }

    //组装发送通知的数据
    public void setMessageSendDate(MessageSendRo messageSendRo) {
        // The text is read before the try, so it is taken even if a later step throws.
        String content = this.mContent.getText().toString();
        try {
            String ip = GetIp();
            messageSendRo.setContent(content);
            messageSendRo.setIp(ip);
            String userids = "";
            // Ids are joined with '|' and the trailing separator is cut: students 5 and 7 give
            // "5|7|", lastIndexOf returns 3, and the receiver becomes "5|7".
            if (getStuList != null && getStuList.size() > 0) {
                for (int i = 0; i < getStuList.size(); i++) {
                    userids += getStuList.get(i).getStudent_id() + "|";
                }
                int lastPostion = userids.lastIndexOf("|");
                if (lastPostion > 0) {
                    userids = userids.substring(0, userids.lastIndexOf("|"));
                }
            }
            messageSendRo.setReceiver(userids);
            // parseInt throws on a non-numeric userid; the catch then leaves sender, sender_type
            // and type unset, while content, ip and receiver are already filled.
            messageSendRo.setSender(Integer
                    .parseInt(LoginState.getsLoginResponseInfo()
                            .getUserid()));
            messageSendRo.setSender_type("teacher");
            messageSendRo.setType("school");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message closes the progress bar here first, so the calls inside the cases
            // below repeat it.
            ProgressDialogUtil.stopProgressBar();

            switch (msg.what) {
                case 11:
                    ProgressDialogUtil.stopProgressBar();
                    break;
                case 12:
                    ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(PushMessageActivity.this, "网络异常", Toast.LENGTH_LONG)
                            .show();
                    break;
                case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID:
                    ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(PushMessageActivity.this, "数据异常", Toast.LENGTH_LONG)
                            .show();
                    break;
                // Both push cases cast msg.obj to String, so a sender must put the text to show
                // there.
                case HANDLE_PUSH_REQUEST_OK:
                    Toast.makeText(PushMessageActivity.this, ((String) msg.obj), Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_PUSH_REQUEST_NO:
                    Toast.makeText(PushMessageActivity.this, ((String) msg.obj), Toast.LENGTH_LONG).show();
                    break;
                case FamilyConstant.HANDLE_SEND_MESSAGE_MSG_ID:
                    ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(PushMessageActivity.this, "发送成功", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent();
                    // Result code 10000 with an empty intent is handed to the calling screen
                    // before this one closes.
                    PushMessageActivity.this.setResult(10000, intent);
                    PushMessageActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    };

    //获取当前IP
    public String GetIp() {
        try {

            // Walks every interface and address in enumeration order and returns the first IPv4
            // address that is not loopback; if none is found, or any exception occurs, the result
            // is an empty string.
            for (Enumeration<NetworkInterface> en = NetworkInterface

                    .getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf

                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress
                            .getHostAddress())) {

                        return inetAddress.getHostAddress();

                    }

                }

            }

        } catch (Exception ex) {


        }

        return "";

    }


    @SuppressWarnings({"unused", "deprecation"})
    private void requestPushMessage(Object object4Push) {
        // Uses the application context for the check and the toast, and returns before the loading
        // dialog is created when offline.
        if (NetworkHelper
                .isNetworkAvailable(getApplicationContext()) == false) {
            Toast.makeText(getApplicationContext(),
                    "网络不可用！", Toast.LENGTH_LONG).show();
            return;
        }
        netLoadingDialog = new NetLoadingDialog(PushMessageActivity.this);
        netLoadingDialog.loading();
        // The HttpManager singleton posts object4Push and is given this activity as its last
        // argument.
        HttpManager.getInstance().post("https://v1.service.example/api/server.php?action=message:send", object4Push,
                PushMessageActivity.this);
    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Only result code 626012 is handled and requestCode is not checked; the extras must
            // hold a parcelable list under "xzStundentList".
            case 626012: {//获取学生结果
                getStuList = data
                        .getExtras()
                        .<StudentInfo>getParcelableArrayList(
                                "xzStundentList");
                System.out.println("");

                // A full selection shows the all-students button; a partial one shows the grid and
                // either creates the adapter on first use or hands it the new list and refreshes.
                if (getStuList.size() == LoginState.getsLoginResponseInfo().getStudents().size()) {
                    mAllStuButton.setVisibility(View.VISIBLE);
                    mSelectorGridView.setVisibility(View.GONE);
                } else {
                    mAllStuButton.setVisibility(View.GONE);
                    mSelectorGridView.setVisibility(View.VISIBLE);
                    if (messageStuListAdpter == null) {
                        messageStuListAdpter = new MessageStuListAdpter(
                                PushMessageActivity.this, getStuList);
                        mSelectorGridView.setAdapter(messageStuListAdpter);
                    } else {
                        messageStuListAdpter.setData(getStuList);
                        messageStuListAdpter.notifyDataSetChanged();
                    }

                }
                break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {


    }

    /**
     * [标题栏的事件监听]
     * <p/>
     * - 标题栏里的条目被点击后，做出的反应。
     */

    public class GridTitleItemOnclickListener implements
            android.widget.AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Copies the tapped entry of titleList into mTitle, so position must be a valid index
            // into titleList.
            mTitle.setText(titleList.get(position));
        }

    }


}
