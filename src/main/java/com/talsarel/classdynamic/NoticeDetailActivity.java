package com.talsarel.classdynamic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.MessageCommentAdapter;
import com.talsarel.adapter.MessageLookAdapter;
import com.talsarel.classalbum.PersonDynamicListActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.GardenInfo;
import com.talsarel.common.pojo.MessageComment;
import com.talsarel.common.pojo.MessageDeailResponse;
import com.talsarel.common.pojo.MessageReaderInfo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.CollapsibleTextView;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final int DEFAULT_MAX_LINE_COUNT = 3;// 最大默认收缩行

    private static final int READED = 4 ;       // 已阅
    private static final int UN_READ = 5 ;      // 未阅
    private static final int REQUEST_COMMENT_SUCCESS = 11;
    private int WHICH_READ_TYPE = READED ;      // 初始进来选中已阅状态
    private final int HANDLE_HTTP_ERROR = 404;

    @ViewInject(R.id.desc_collapse_tv)  private CollapsibleTextView collapsibleTextView;
    @ViewInject(R.id.title)             private TextView m_title                      ;
    @ViewInject(R.id.content)           private TextView m_content                    ;
    @ViewInject(R.id.time)              private TextView m_time                       ;
    @ViewInject(R.id.name)              private TextView m_name                       ; // 头像下面的名字
    @ViewInject(R.id.linear_content_info)    private LinearLayout m_linear_content_info       ;
    @ViewInject(R.id.look)              private LinearLayout m_look                   ;
    @ViewInject(R.id.face)              private RoundImageView m_face                  ;
    @ViewInject(R.id.bg_tag_read)       private LinearLayout m_bg_tag_read            ;
    @ViewInject(R.id.list_comment)      private MyListView m_list_comment             ;
    @ViewInject(R.id.layout_pl)         private LinearLayout m_layout_pl               ; // 评论按钮
    @ViewInject(R.id.top)               private ScrollView m_top                      ;
    @ViewInject(R.id.Gd_look)           private MyGridView m_Gd_look                   ;
    @ViewInject(R.id.back_bt)           private ImageButton m_back_bt                  ;
    @ViewInject(R.id.pl_send_tv)        private TextView m_pl_send_tv                 ;
    @ViewInject(R.id.tv_comment_num)    private TextView m_tv_comment_num             ; // 评论数
    @ViewInject(R.id.pl_add_tv)         private EditText m_pl_add_tv                  ; // 输入框
    @ViewInject(R.id.title_lay)         private RelativeLayout m_title_lay                ; // 头部
    @ViewInject(R.id.tag_read_num)      private TextView m_tag_read_num               ; // 已读TextView
    @ViewInject(R.id.line_read)         private View m_line_read                  ; // 已读下方 line
    @ViewInject(R.id.line_unRead)         private View m_line_unRead                  ; // 未读下方 line

    @ViewInject(R.id.tag_unRead_num)    private TextView m_tag_unRead_num               ; // 未读TextView
    @ViewInject(R.id.tag_read)          private RelativeLayout m_tag_read                 ; // 已读
    @ViewInject(R.id.tag_unRead)        private RelativeLayout m_tag_unRead                 ; // 未读

    @ViewInject(R.id.teacher_obj)
    private TextView mTeacherObj;

    @ViewInject(R.id.linear1Teacher)
    private RelativeLayout mLinearlTeacher;
    @ViewInject(R.id.linear2Parent)
    private RelativeLayout mLinearlParent;

    @ViewInject(R.id.noticedetaillay)
    private LinearLayout mnoticedetaillay;

    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;


    private Button mReplyButton;//回复
    private Button mPopDeleteButton;//删除
    private Button mPopCancelButton;//取消
    private View view1;
    private PopupWindow popupWindow;
    private String user_id;
    private String user_name;
    private MessageCommentAdapter messageCommentAdapter ;
    private MessageLookAdapter messageLookAdapter ;
    private int mPopXPos ;
    private GardenInfo gardenInfo;
    private MessageDeailResponse messageDeailResponse ;
    private InputMethodManager imm;
    private Boolean isReply= false;   // 是否点击回复按钮
    private Boolean isComment= false; // 是否点击评论按钮
    private String reply_id ;
    private String reply_name ;
    private String delid;
    private  int mposition;

    private NetLoadingDialog netLoadingDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informationdeail);

        ViewUtils.inject(this);

        user_id =LoginState.getsLoginResponseInfo().getUserid()  ;
        user_name =LoginState.getsLoginResponseInfo().getUname() ;
        gardenInfo = (GardenInfo) getIntent().getSerializableExtra("data");

        PreferencesHelper.displayImage(m_face,"http://static.appserver.example"+gardenInfo.getFace(),this,5,false);
        m_content.setText(gardenInfo.getContent());
        m_name.setText(gardenInfo.getTeacher_name());
        m_time.setText(gardenInfo.getCtime());
        initpull();


        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);


        m_list_comment.setOnItemClickListener(new onMyItemLinstener());
        m_tag_unRead.setOnClickListener(this);
        m_tag_read.setOnClickListener(this);
        m_pl_add_tv.addTextChangedListener(new EidtWather(m_pl_add_tv));
    }


    private void initpull() {
        //下拉刷新头部
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this,15), 0, PreferencesHelper.dip2px(this,15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //请求数据
                if(gardenInfo!=null && !TextUtils.isEmpty(gardenInfo.getMessage_id())){
                    requestMessageDeail(gardenInfo.getMessage_id());
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    @OnClick(R.id.back_bt)
    public void onBack(View view){
        finish();
    }


    @OnClick(R.id.face)
    public void onFace(View view){
        // 查看个人资料
        Intent personIntent = new Intent(this,PersonDynamicListActivity.class);
        personIntent.putExtra("USER_ID",gardenInfo.getSender());
        personIntent.putExtra("IS_TEACHER","1");
        startActivity(personIntent);
    }




    @OnClick(R.id.pl_send_tv)
    public void onCommentSend(View view){
        // 评论发送
        isComment=true;
        String commentContent = m_pl_add_tv.getText().toString().trim();
        if(!commentContent.equals("")) {
            requestComment(gardenInfo.getMessage_id(), commentContent, isReply, reply_id, reply_name);
        }else{
            Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_LONG).show();
        }
    }
    @OnClick(R.id.layout_pl)
    public void onCommentMessage(View view){
        // 评论此消息
        isReply = false;
        reply_id ="";
        reply_name ="";
        m_pl_add_tv.setHint("说点什么...");

    }


    public class onMyItemLinstener implements AdapterView.OnItemClickListener  {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            m_pl_add_tv.setFocusable(true);
            m_pl_add_tv.setFocusableInTouchMode(true);
            m_pl_add_tv.requestFocus();
            m_pl_add_tv.findFocus();
            MessageComment messageComment = messageDeailResponse.getComment().get(position);
            reply_id = messageComment.getAuthor_id();
            reply_name = messageComment.getAuthor_name();
            delid = messageComment.getId() ;

            String isteacher = messageComment.getIs_teacher();
            mposition=position;
            if(user_id.equals(reply_id) || !"1".equals(isteacher)){
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                showWindow(delid,mposition,mnoticedetaillay);

            }else{
                isReply =true ;
                m_pl_add_tv.setHint("回复"+messageDeailResponse.getComment().get(mposition).getAuthor_name());
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }


    private void requestdelcomment(final String delid, final int position) {

        if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
            if(netLoadingDialog==null){
                netLoadingDialog = new NetLoadingDialog(this);
            }
            netLoadingDialog.loading();
            JSONObject req = Md5Util.organizeHead("deleteMessageComment");
            req.put("comment_id",delid);
            try{
                String requeMsg = Md5Util.doSign30(req).toString();
                String REQUEST_URL = "https://interface.appserver.example/mycen/interface3.0/message";
                HttpUtils.loadJsonStringPost(this,REQUEST_URL,requeMsg,"deleteMessageComment",new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if(netLoadingDialog != null){
                            netLoadingDialog.dismissDialog();
                        }
                        if (response != null && !"".equals(response)) {
                            JSONObject jsonObject = JSONObject.fromObject(response);
                            String ret_code = jsonObject.getString("ret_code");
                            if ("0000".equals(ret_code)) {


                                 if(messageDeailResponse != null &  messageDeailResponse.getComment()!=null&& messageDeailResponse.getComment().size()>0 ){
                                   messageDeailResponse.getComment().remove(position);
                                     m_tv_comment_num.setText("一共" + messageDeailResponse.getComment().size() + "条回复");
                                 if(messageCommentAdapter==null){
                                     messageCommentAdapter = new MessageCommentAdapter(NoticeDetailActivity.this, messageDeailResponse.getComment());
                                     m_list_comment.setAdapter(messageCommentAdapter);
                                 }else {
                                     messageCommentAdapter.notifyDataSetChanged();
                                 }
                                }

                                Toast.makeText(NoticeDetailActivity.this,"消息已删除",Toast.LENGTH_LONG).show();
                            }else{
                                PreferencesHelper.showToast(NoticeDetailActivity.this,"消息删除失败");
                            }
                        }else{
                            Toast.makeText(NoticeDetailActivity.this,"请检查网络",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        if(netLoadingDialog != null){
                            netLoadingDialog.dismissDialog();
                        }
                        Toast.makeText(NoticeDetailActivity.this,"请检查网络",Toast.LENGTH_LONG).show();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
               if(netLoadingDialog!=null){
                   netLoadingDialog.dismissDialog();
               }
            }
        }else{
            Toast.makeText(getApplicationContext(),"请检查网络",Toast.LENGTH_LONG).show();
        }
    }



    /*显示弹出框*/
    public void showWindow( String delid,int position, View parent) {
        try {
            if (popupWindow == null) {
                View popView = LayoutInflater.from(this).inflate(R.layout.menu_notice_detail, null);
                mReplyButton = (Button) popView.findViewById(R.id.btn_upload_img);
                mPopDeleteButton = (Button) popView.findViewById(R.id.btn_delete);
                mPopCancelButton = (Button) popView.findViewById(R.id.btn_cancel);
                view1 = popView.findViewById(R.id.view1);
                mPopDeleteButton.setOnClickListener(this);
                mPopCancelButton.setOnClickListener(this);
                mReplyButton.setOnClickListener(this);

                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                popupWindow = new PopupWindow(popView, windowManager.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popwindow_Animation);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
                Log.i("coder", "xPos:" + mPopXPos);
            }
            if (user_id.equals(reply_id)) {
                mReplyButton.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }else {
                mReplyButton.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
            }
            backgroundAlpha(0.5f);
            popupWindow.setOnDismissListener(new poponDismissListener());
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (netLoadingDialog != null){
                netLoadingDialog.dismissDialog();
            }
            switch (msg.what) {
                case REQUEST_COMMENT_SUCCESS:
                    PreferencesHelper.showToast(NoticeDetailActivity.this, "回复成功");
                    //消息数加1
                    String id = (String)msg.obj;
                    MessageComment messageComment = new MessageComment();
                    //设置评论人
                    messageComment.setAuthor_id(user_id);
                    messageComment.setAuthor_name(user_name);

                    messageComment.setContent(m_pl_add_tv.getText().toString());
                    //初始化回复id
                    if (isReply) {
                        messageComment.setReply_id(reply_id);
                        messageComment.setReply_name(reply_name);
                    }
                    //设置id
                    messageComment.setId(id);
                    //添加评论
                    if (messageDeailResponse != null && messageDeailResponse.getComment() != null) {
                        messageDeailResponse.getComment().add(0, messageComment);
                        //刷新适配器
                        if (messageCommentAdapter == null) {
                            messageCommentAdapter = new MessageCommentAdapter(NoticeDetailActivity.this, messageDeailResponse.getComment());
                            m_list_comment.setAdapter(messageCommentAdapter);
                        } else {
                            messageCommentAdapter.notifyDataSetChanged();
                        }
                    }

                    //清除所有数据
                    isReply = false;
                    reply_id = "";
                    reply_name = "";
                    m_pl_add_tv.setText("");
                    m_pl_add_tv.setHint("说点什么...");

                    if (messageDeailResponse != null && messageDeailResponse.getComment() != null) {
                        m_tv_comment_num.setText("一共" + messageDeailResponse.getComment().size() + "条回复");
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(),"回复失败,有非法字符",Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_HTTP_ERROR:
                    //如果网络请求失败
                    PreferencesHelper.showToast(NoticeDetailActivity.this, "回复失败");
                    break;
                case 0:

                    m_tv_comment_num.setText("一共" + messageDeailResponse.getComment().size() + "条回复");
                    if (messageDeailResponse.getReader() == null || messageDeailResponse.getReader().size() == 0) {
                        m_look.setVisibility(View.GONE);
                    } else {
                        m_look.setVisibility(View.GONE);
                        if (messageLookAdapter == null) {
                            messageLookAdapter = new MessageLookAdapter(NoticeDetailActivity.this, messageDeailResponse.getReader());
                            m_Gd_look.setAdapter(messageLookAdapter);
                        } else {
                            messageLookAdapter.notifyDataSetChanged();
                        }
                    }

                    if (messageCommentAdapter == null) {
                        messageCommentAdapter = new MessageCommentAdapter(NoticeDetailActivity.this, messageDeailResponse.getComment());
                        m_list_comment.setAdapter(messageCommentAdapter);
                    } else {
                        messageCommentAdapter.setList(messageDeailResponse.getComment());
                        messageCommentAdapter.notifyDataSetChanged();
                    }

                    m_bg_tag_read.setVisibility(View.VISIBLE);

                    if (messageDeailResponse.getReader() == null) {
                        m_tag_read_num.setText("0");
                    } else {
                        m_tag_read_num.setText("" + messageDeailResponse.getReader().size());
                    }
                    if (messageDeailResponse.getUnreader() == null) {
                        m_tag_unRead_num.setText("0");
                    } else {
                        m_tag_unRead_num.setText("" + messageDeailResponse.getUnreader().size());
                    }

                    List<MessageReaderInfo> list;
                    if (WHICH_READ_TYPE == READED) {
                        list = messageDeailResponse.getReader();
                    } else {
                        list = messageDeailResponse.getUnreader();
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    String mTeacherNameAll="";
                    String mParentNameAll="";
                    collapsibleTextView.setColor(getResources().getColor(R.color.desc_shrink_tv));
                    for(MessageReaderInfo messageReaderInfo : list){
                        if(messageReaderInfo.getReceiver_type().equals("1"))
                            mTeacherNameAll=mTeacherNameAll+messageReaderInfo.getReal_name()+"、";
                        else
                            mParentNameAll=mParentNameAll+messageReaderInfo.getReal_name()+"、";
                    }
                    if(!mTeacherNameAll.equals("")){
                        mLinearlTeacher.setVisibility(View.VISIBLE);
                        mTeacherNameAll = mTeacherNameAll.substring(0,mTeacherNameAll.length()-1);
                        mTeacherObj.setText(mTeacherNameAll);
                    }else{
                        mLinearlTeacher.setVisibility(View.GONE);
                    }
                    if(!mParentNameAll.equals("")){
                        mLinearlParent.setVisibility(View.VISIBLE);
                        mParentNameAll = mParentNameAll.substring(0,mParentNameAll.length()-1);
                        collapsibleTextView.setDesc(mParentNameAll,TextView.BufferType.NORMAL);
                    }else{
                        mLinearlParent.setVisibility(View.GONE);
                    }
                    break;
            }
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };




    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    private void requestMessageDeail(String message_id) {

        if(NetworkHelper.isNetworkAvailable(getApplicationContext())){
            JSONObject req = Md5Util.organizeHead("getMessageInfo");
            req.put("message_id",message_id);
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                String REQUEST_URL = "https://interface.appserver.example/mycen/interface3.0/message";
                HttpUtils.loadJsonStringPost(this,REQUEST_URL, requeMsg, "getMessageInfo", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            if (response != null && !"".equals(response)) {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0000".equals(ret_code)) {
                                    String retData = jsonObject.getString("ret_data");
                                    if(retData!=null&&!retData.equals("")) {
                                        Gson gson = new Gson();
                                        messageDeailResponse = gson.fromJson(retData, MessageDeailResponse.class);
                                        Message message = mHandler.obtainMessage(0);
                                        mHandler.sendMessage(message);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        Toast.makeText(NoticeDetailActivity.this,getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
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
        }else{
            Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    private void requestComment(String message_id,String content,Boolean isReply,String reply_id,String  reply_name) {

        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            if(netLoadingDialog==null){
                netLoadingDialog = new NetLoadingDialog(this);
            }
            netLoadingDialog.loading();
            JSONObject req = Md5Util.organizeHead("messageComment");
            req.put("message_id", message_id);
            req.put("is_teacher", "1");
            req.put("author_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("author_name", LoginState.getsLoginResponseInfo().getUname());
            req.put("content", content);
            if (isReply) {
                req.put("reply_id", reply_id);
                req.put("reply_name", reply_name);
            }
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                String REQUEST_URL = "https://interface.appserver.example/mycen/interface3.0/message";
                HttpUtils.loadJsonStringPost(this,REQUEST_URL, requeMsg, "messageComment", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            if (response != null && !"".equals(response)) {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                if (jsonObject != null) {
                                    try {
                                        String ret_code = jsonObject.getString("ret_code");
                                        if (ret_code != null) {
                                            if ("0000".equals(ret_code)) {
                                                JSONObject json = (JSONObject) jsonObject.get("ret_msg");
                                                if (json!=null && json.optString("comment_id") != null && !"".equals(json.optBoolean("comment_id"))) {
                                                    Message message = mHandler.obtainMessage(REQUEST_COMMENT_SUCCESS, json.optString("comment_id"));
                                                    mHandler.sendMessage(message);
                                                }
                                            } else {
                                                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                                            }
                                        }
                                    } catch (Exception e) {
                                        mHandler.sendEmptyMessage(1);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (netLoadingDialog != null) {
                    netLoadingDialog.dismissDialog();
                }
            }
        } else {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
        }
    }



    private void showdialog(final String delid,final int position) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("是否删除此消息?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {//响应删除按钮
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestdelcomment(delid,position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    //响应取消按钮
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tag_read:
                // 已读
                setReadData(READED);
                WHICH_READ_TYPE = READED;
                break;
            case R.id.tag_unRead:
                // 未读
                setReadData(UN_READ);
                WHICH_READ_TYPE = UN_READ;
                break;
            case R.id.btn_delete:
                popupWindow.dismiss();
                requestdelcomment(delid,mposition);
                break;
            case R.id.btn_upload_img:
                popupWindow.dismiss();
                isReply =true ;
                m_pl_add_tv.setHint("回复"+messageDeailResponse.getComment().get(mposition).getAuthor_name());
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                isReply = false;
                reply_name = null;
                reply_id=null;
                m_pl_add_tv.setText("");
                m_pl_add_tv.setHint("说点什么...");
                break;
            default:
                isReply = false;
                reply_name = null;
                reply_id=null;
                m_pl_add_tv.setText("");
                m_pl_add_tv.setHint("说点什么...");
                break;
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    public class EidtWather implements TextWatcher {
        private EditText editText;
        public EidtWather(EditText editText){
            this.editText = editText;

        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }


        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String editable = editText.getText().toString();
            String str = PreferencesHelper.stringFilter(editable.toString());
            if(!editable.equals(str)){
                editText.setText(str);
                editText.setSelection(str.length());
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {


        }
    }

    private void setReadData(int read_type) {

        if(read_type==WHICH_READ_TYPE){
            return;
        }
        List<MessageReaderInfo> list;
        if (read_type == READED) {
            //已读消息
            list = messageDeailResponse.getReader();
            m_line_read.setVisibility(View.VISIBLE);
            m_line_unRead.setVisibility(View.GONE);
        } else {
            //未读消息
            list = messageDeailResponse.getUnreader();
            m_line_read.setVisibility(View.GONE);
            m_line_unRead.setVisibility(View.VISIBLE);
        }
        if (list == null||list.size()==0) {
            list = new ArrayList<>();
        }
        //数据变换
        String mTeacherNameAll="";
        String mParentNameAll="";
        for(MessageReaderInfo messageReaderInfo : list){
            if(messageReaderInfo.getReceiver_type().equals("1"))
                mTeacherNameAll=mTeacherNameAll+messageReaderInfo.getReal_name()+"、";
            else
                mParentNameAll=mParentNameAll+messageReaderInfo.getReal_name()+"、";
        }
        if(!mTeacherNameAll.equals("")){
            mLinearlTeacher.setVisibility(View.VISIBLE);
            mTeacherNameAll = mTeacherNameAll.substring(0,mTeacherNameAll.length()-1);
            mTeacherObj.setText(mTeacherNameAll);
        }else{
            mLinearlTeacher.setVisibility(View.GONE);
        }
        if(!mParentNameAll.equals("")){
            mLinearlParent.setVisibility(View.VISIBLE);
            mParentNameAll = mParentNameAll.substring(0,mParentNameAll.length()-1);
            collapsibleTextView.setDesc(mParentNameAll, TextView.BufferType.NORMAL);
        }else{
            mLinearlParent.setVisibility(View.GONE);
        }




    }
}
