/*
 * Shows the teacher a grid of grow templates for the current class and term, lets them tick or
 * untick which templates parents may use, and posts those changes to the server. onCreate reads
 * the login info and the GrowListResponse passed as intent extra "0", requests the list and
 * schedules a pull-to-refresh. Each HTTP reply reaches update(), which parses it and posts a
 * Message to mHandler, so every screen change happens in handleMessage. The pending changes live
 * in template_ids and cancel_template_ids, which are cleared each time a list arrives, and a
 * successful save requests the list again.
 */
package com.talsarel.index.grow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.CollaborationAdapter;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.grow.GrowBookSetHelper;
import com.talsarel.common.pojo.grow.GrowCreateRecordHelper;
import com.talsarel.common.pojo.grow.GrowTemplateSetHelper;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 功能：    模板管理
 */
public class CollaborationActivity extends BaseActivity implements View.OnClickListener, Observer {
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;
    @ViewInject(R.id.title)
    private TextView m_title;
    @ViewInject(R.id.sendParent)
    private TextView m_sendParent;

    @ViewInject(R.id.questionBt)
    private ImageView m_questionBt;
    /**
     * Created on the first tap of the question button and reused after that.
     */
    private QuestionDialog questionDialog;

    @ViewInject(R.id.bottomLay)
    private RelativeLayout m_bottomLay;
    @ViewInject(R.id.selectorNum)
    private TextView m_selectorNum;
    /**
     * Number of templates whose allow_parent was "1" in the last loaded list; the shown count
     * starts from this value.
     */
    private int selectNum = 0;

    @ViewInject(R.id.gridview)
    private GridView mGridView;
    private LoginResponseInfo loginResponseInfo;
    private GrowListResponse growListResponse;//模版列表
    /**
     * The datalist from the latest list reply, which the adapter also uses; handleMessage sets
     * isCheck on its items.
     */
    private List<GrowCreateRecordHelper> growTemplateSetHelperList;
    /**
     * Holds one record per loaded template with only its allow_parent copied in; it is rebuilt on
     * every load.
     */
    private List<GrowCreateRecordHelper> tempGrowTempLateSetHelperList = new ArrayList<GrowCreateRecordHelper>();//缓存数据
    /**
     * Ids of templates not yet allowed (allow_parent other than "1") that the user has ticked
     * since the last load.
     */
    List<String> template_ids = new ArrayList<String>();//选中的模版
    /**
     * Ids of templates already allowed (allow_parent "1") that the user has unticked since the
     * last load.
     */
    List<String> cancel_template_ids = new ArrayList<String>();//取消选中的模版
    private NetLoadingDialog mDialog;
    private String del_flag = "0";
    private Boolean isSendBoolean = false;

    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    private CollaborationAdapter collaborationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collaboration);
        ViewUtils.inject(this);//注解使用
        // Both request methods read class and user ids from this without a null check, so a
        // logged-in state is expected here.
        loginResponseInfo = LoginState.getsLoginResponseInfo();
        //获取传参数据
        growListResponse = (GrowListResponse) getIntent().getSerializableExtra("0");
        //请求列表
        requestGrowSetTemplateHelper();
        //点击事件
        clickLinstener();

        //初始化刷新头部
        initPullView();
        // The refresh this triggers runs onRefreshBegin, which requests the list a second time and
        // shows the header animation while it loads.
        lazyLoad();
    }

    /**
     * 初始化刷新头部
     */
    private void initPullView() {
        // header
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header stays visible for at least 1000 ms and then takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh clears the flag that a successful save sets to true.
                isSendBoolean = false;
                requestGrowSetTemplateHelper();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down is allowed only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
            }
        });
    }

    /**
     * 懒加载
     */
    private void lazyLoad() {
        // Posting through mHandler with a 100 ms delay makes autoRefresh run after onCreate has
        // returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        },100);
    }

    /**
     * 点击事件
     */
    private void clickLinstener() {
        m_questionBt.setOnClickListener(this);
        m_sendParent.setOnClickListener(this);
        m_back_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                //返回
                finish();
                break;
            case R.id.questionBt:
                //问题
                if (questionDialog == null)
                    questionDialog = new QuestionDialog(this, R.style.beijing_loading_dialog);
                questionDialog.show();
                break;
            case R.id.sendParent:
                //发送
                if (template_ids.size() == 0 && cancel_template_ids.size() == 0) {
                    Toast.makeText(this, "请选择模版", Toast.LENGTH_LONG).show();
                } else {
                    //保存模板
                    requestSetGrowBookHelper();
                }
                break;
        }
    }

    /**
     * 请求模版列表
     */
    private void requestGrowSetTemplateHelper() {
        //当前登录用户班级ID
        String class_id = loginResponseInfo.getClassid();
        //当前登录用户老师ID
        String teacher_id = loginResponseInfo.getUserid();
        // The list query is keyed by class, teacher, and the templist and term ids from the passed
        // GrowListResponse.
        GrowBookSetHelper braceInfo = new GrowBookSetHelper(class_id, teacher_id, growListResponse.getTemplist_id(), growListResponse.getTerm_id());
        if (NetworkHelper.isNetworkAvailable(this.getApplicationContext())) {
            // Passing this registers the activity as the observer, so the reply arrives in
            // update() and is matched by this exact URL.
            HttpManager.getInstance().post("https://v1.server.example/api/server.php?action=grow:template_list_v3", braceInfo, this);
        } else {
            Toast.makeText(this.getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
            // No reply will come without a network, so the refresh header is closed here rather
            // than in handleMessage.
            if (mPtrFrame.isRefreshing())
                mPtrFrame.refreshComplete();
        }
    }

    /**
     * 请求加入模版
     */
    private void requestSetGrowBookHelper() {
        if (NetworkHelper.isNetworkAvailable(this.getApplicationContext())) {
            //打开dialog
            if (mDialog == null)
                mDialog = new NetLoadingDialog(this);
            // The dialog is dismissed by the handler's error, failure, empty and success cases.
            mDialog.loading();
            List<String> ids = new ArrayList<String>();
            //当前登录用户班级ID
            String class_id = loginResponseInfo.getClassid();
            //当前登录用户老师ID
            String teacher_id = loginResponseInfo.getUserid();

            // Sends both change lists, so one request can allow some templates and withdraw
            // others.
            GrowBookSetHelper braceInfo = new GrowBookSetHelper(class_id, teacher_id, template_ids, cancel_template_ids, growListResponse.getTemplist_id(), growListResponse.getTerm_id());
            HttpManager.getInstance().post("https://v1.server.example/api/server.php?action=grow:hb_allow_parent", braceInfo, this);
        } else {
            Toast.makeText(this.getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        try {
            HttpHelper.HttpResponseContent httpResContent = (HttpHelper.HttpResponseContent) o;
            // Replies are routed by comparing the action with the posting URL, so the two strings
            // must stay identical.
            if (httpResContent != null && httpResContent.getAction().equals("https://v1.server.example/api/server.php?action=grow:hb_allow_parent")) {
                if (httpResContent.getStatusCode() == 200) {
                    JSONObject jsonObject = JSONObject.fromObject(httpResContent.getResponseText());
                    String result = jsonObject.getString("result");
                    // A result of "0" means success, and the server message is shown as the toast
                    // text.
                    if (result != null && result.equals("0")) {
                        String message = jsonObject.getString("message");
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GROW_BOOK_SET_HELPER_MSG_ID, message);
                        mHandler.sendMessage(msg);
                    } else {
                        String message = jsonObject.getString("message");
                        // 626042 is the shared failure code for both requests and carries the
                        // server's message.
                        Message msg = mHandler.obtainMessage(626042, message);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID, "请求服务器异常");
                    mHandler.sendMessage(msg);
                }
            } else if (httpResContent != null && httpResContent.getAction().equals("https://v1.server.example/api/server.php?action=grow:template_list_v3")) {
                if (httpResContent.getStatusCode() == 200) {
                    // An empty body is treated as an empty list, which is message 11.
                    if (httpResContent.getResponseText() == null || "".equals(httpResContent.getResponseText())) {
                        mHandler.sendEmptyMessage(11);
                    } else {
                        JSONObject jsonObject = JSONObject.fromObject(httpResContent.getResponseText());
                        String result = jsonObject.getString("result");
                        if (result != null && result.equals("0")) {
                            Gson gson = new Gson();
                            // The whole body is URL-decoded before Gson parses it, while the
                            // result check above used the raw text. URLDecoder also turns a
                            // literal '+' into a space.
                            String responses = URLDecoder.decode(httpResContent.getResponseText(), "UTF-8");
                            Log.i("----responses", responses);
                            GrowTemplateSetHelper growTemplateSetHelper = gson.fromJson(responses, GrowTemplateSetHelper.class);
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GROW_TEMPLATE_LIST_MSG_ID, growTemplateSetHelper);
                            mHandler.sendMessage(msg);
                        } else {
                            String message = jsonObject.getString("message");
                            Message msg = mHandler.obtainMessage(626042, message);
                            mHandler.sendMessage(msg);
                        }
                    }
                } else {
                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID, "请求服务器异常");
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
        }
    }

    /**
     * Runs on the thread that created the activity. Each case that ends a request also dismisses
     * the loading dialog if one exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                    //提示服务器异常
                    Toast.makeText(CollaborationActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    if (mDialog != null) {
                        mDialog.dismissDialog();
                    }
                    break;
                // 模版列表成功
                case FamilyConstant.HANDLE_GROW_TEMPLATE_LIST_MSG_ID:
                    // The cast happens before the null check, so a null obj simply skips the whole
                    // list update.
                    if ((GrowTemplateSetHelper) msg.obj != null) {
                        GrowTemplateSetHelper growTemplateListResponse = (GrowTemplateSetHelper) msg.obj;

                        // Empties the list the adapter still holds before the field is pointed at
                        // the new data.
                        if (growTemplateSetHelperList != null) growTemplateSetHelperList.clear();

                        // Selection state is reset to match the server, so ids left from before a
                        // reload are not sent again.
                        selectNum = 0;
                        cancel_template_ids.clear();
                        template_ids.clear();
                        tempGrowTempLateSetHelperList.clear();
                        growTemplateSetHelperList = growTemplateListResponse.getDatalist();
                        // Returning here skips the refreshComplete at the end, but message 11
                        // reaches it when it is handled.
                        if (growTemplateSetHelperList == null) {
                            mHandler.sendEmptyMessage(11);
                            return;
                        }
                        for (int i = 0; i < growTemplateSetHelperList.size(); i++) {
                            GrowCreateRecordHelper growCreateRecordHelper = new GrowCreateRecordHelper();
                            // Templates the server already allows start ticked and are counted in
                            // selectNum.
                            if (growTemplateSetHelperList.get(i).getAllow_parent().equals("1")) {
                                growTemplateSetHelperList.get(i).setIsCheck(true);
                                selectNum++;
                            }
                            growCreateRecordHelper.setAllow_parent(growTemplateSetHelperList.get(i).getAllow_parent());
                            tempGrowTempLateSetHelperList.add(growCreateRecordHelper);
                        }

                        m_selectorNum.setText(selectNum + "");
                        // The adapter and its click listener are created once. The listener works
                        // on the fields directly, so later loads use the same lists.
                        if (collaborationAdapter == null) {
                            collaborationAdapter = new CollaborationAdapter(CollaborationActivity.this, growTemplateSetHelperList);
                            collaborationAdapter.setOnImageClickListener(new CollaborationAdapter.OnImageClickListener() {
                                @Override
                                public void onImageClick(int position, GrowCreateRecordHelper record, CheckBox checkBox) {
                                    // The box still shows its state from before the tap, so a
                                    // ticked box is being unticked. Unticking an allowed template
                                    // records a cancel, and unticking a newly ticked one just
                                    // removes its pending id.
                                    if (checkBox.isChecked()) {
                                        if (record.getAllow_parent().equals("1")) {
                                            cancel_template_ids.add(record.getTemplate_id());
                                        } else {
                                            template_ids.remove(record.getTemplate_id());
                                        }
                                        record.setIsCheck(false);
                                        checkBox.setChecked(false);
                                    } else {
                                        // Re-ticking an allowed template removes its cancel, while
                                        // ticking an unallowed one adds it to the pending list.
                                        if (record.getAllow_parent().equals("1")) {
                                            cancel_template_ids.remove(record.getTemplate_id());
                                        } else {
                                            template_ids.add(record.getTemplate_id());
                                        }
                                        checkBox.setChecked(true);
                                        record.setIsCheck(true);
                                    }
                                    // For example, with selectNum 3, ticking one new template and
                                    // unticking one allowed one gives 1 - 1 + 3 = 3.
                                    m_selectorNum.setText((template_ids.size() - cancel_template_ids.size() + selectNum) + "");
                                }
                            });
                            mGridView.setAdapter(collaborationAdapter);
                        } else {
                            // Later loads reuse the existing adapter and give it the new list.
                            collaborationAdapter.setData(growTemplateSetHelperList);
                            collaborationAdapter.notifyDataSetChanged();
                        }
                        System.out.println("test");
                    }
                    break;
                //模版列表或加入模版失败
                case 626042:
                    // obj is the server message from update().
                    String message = (String) msg.obj;
                    Toast.makeText(CollaborationActivity.this, message, Toast.LENGTH_LONG).show();
                    if (mDialog != null) {
                        mDialog.dismissDialog();
                    }
                    break;
                //列表为空
                case 11:
                    if (mDialog != null) {
                        mDialog.dismissDialog();
                    }
                    // A new empty view is inflated and set each time an empty list is reported.
                    View view = LinearLayout.inflate(CollaborationActivity.this, R.layout.view_empty_grow, null);
                    mGridView.setEmptyView(view);
                    break;
                //加入模版成功
                case FamilyConstant.HANDLE_GROW_BOOK_SET_HELPER_MSG_ID:
                    String messages1 = (String) msg.obj;
                    // After a successful save the list is fetched again, which resets selectNum
                    // and both id lists to the server's new state.
                    isSendBoolean = true;
                    requestGrowSetTemplateHelper();
                    Toast.makeText(CollaborationActivity.this, messages1, Toast.LENGTH_LONG).show();
                    if (mDialog != null) {
                        mDialog.dismissDialog();
                    }
                    break;
            }
            // Runs after every message except the early return above, and ends any pull refresh
            // still running.
            if (mPtrFrame.isRefreshing())
                mPtrFrame.refreshComplete();
        }
    };
}
