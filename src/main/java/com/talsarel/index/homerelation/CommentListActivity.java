/*
 * Loads a list of comment strings for the logged-in user's grade and returns the one the user taps
 * to the calling screen. onCreate injects the views and wires the back button and row clicks.
 * lazyLoad then posts an auto-refresh, and the PtrHandler set in initPullView answers it by
 * calling requestVolleyRelationList. A successful reply refills homeRelationList in place and
 * showStuRelationList builds or notifies the adapter. The success, failure and offline paths end
 * by messaging mHandler, which dismisses the progress dialog and closes the pull header.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.homerelation.bean.RequestRecommentComment;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CommentListActivity.class.getSimpleName();

    /**
     * These views are null until ViewUtils.inject runs in onCreate, so nothing may touch them
     * before that call.
     */
    @ViewInject(R.id.back_bt)
    private ImageButton btn_img;

    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    @ViewInject(R.id.listview)
    private ListView m_listview;

    @ViewInject(R.id.empty)
    private LinearLayout mEmpty;

    /**
     * Read once in initVar; every request sends its grade id, so initVar must run before the first
     * refresh fires.
     */
    private LoginResponseInfo loginResponseInfo;

    /**
     * The adapter is built on this same list instance, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private List<String> homeRelationList = new ArrayList<String>();

    private CommentAdapter<String> homeReleationAdapter;

    /**
     * Created on the UI thread, so messages from the network callbacks are handled there. Any
     * message, including what 0 used as a plain "done", dismisses the progress dialog and ends an
     * active refresh; only the net-error id also shows a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                    Toast.makeText(CommentListActivity.this, "连接服务端失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            ProgressDialogUtil.stopProgressBar();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        ViewUtils.inject(this);
        // Any setup exception is only printed, so the screen stays open even if a later step never
        // ran.
        try {
            initVar();
            initView();
            // lazyLoad is called before initPullView but still works, because its delayed runnable
            // cannot run until onCreate has returned and the PtrHandler is installed.
            lazyLoad();
            initPullView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * @Description: 初始化变量
     */
    private void initVar() {
        loginResponseInfo = LoginState.getsLoginResponseInfo();
    }

    private void initView() {
        btn_img.setOnClickListener(this);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes homeRelationList directly, which is valid because the
                // adapter shows that same list; the caller receives result code 1 with the text
                // under "selString".
                intent.putExtra("selString", homeRelationList.get(position));
                setResult(1, intent);
                finish();
            }
        });
    }

    protected void lazyLoad() {
        // The 100 ms delay lets the first layout pass finish before autoRefresh opens the header
        // and starts the request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * @Description: 下拉刷新控件的初始化
     */
    private void initPullView() {
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header stays in its loading state for at least 1000 ms and then takes 1500 ms to
        // close, even when the reply arrives sooner.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestVolleyRelationList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull gesture starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
            }
        });
    }

    /**
     * 请求评论列表
     */
    private void requestVolleyRelationList() {
        try {
            // When offline, a toast is shown and message 0 is sent so the handler closes the
            // header that autoRefresh opened.
            if (NetworkHelper.isNetworkAvailable(CommentListActivity.this)) {
                ProgressDialogUtil.startProgressBar(CommentListActivity.this, "获取数据中...");
                JSONObject json = new JSONObject();
                try {
                    // The request body is a single field, for example {"grade_id": 3}.
                    json.put("grade_id", loginResponseInfo.getGrade_id());
                    HttpUtils.loadJson2Post(this, "https://v1.service.example/api/server.php?action=form:comment", json, new HttpUtils.OnHttpListener() {

                        @Override
                        public <T> void onResponseJson(T response) {
                            if (response != null) {
                                JSONObject jsonObject = (JSONObject) response;
                                String result = jsonObject.optString("result");
                                // Only result "0" is parsed. Any other value leaves the list and
                                // the empty view as they were, but message 0 is still sent so the
                                // dialog and header are reset.
                                if ("0".equals(result)) {
                                    if (jsonObject.opt("list") != null) {
                                        Gson gson = new Gson();
                                        RequestRecommentComment mRecommentComment = new RequestRecommentComment();
                                        // Gson maps the whole response object, so its "list" field
                                        // fills getList(); the instance created on the line above
                                        // is simply replaced.
                                        mRecommentComment = gson.fromJson(jsonObject.toString(), RequestRecommentComment.class);
                                        // A non-empty list hides the empty view and replaces all
                                        // rows. An empty or missing list shows the empty view but
                                        // leaves the previous rows in homeRelationList.
                                        if (mRecommentComment != null && mRecommentComment.getList() != null && mRecommentComment.getList().size() > 0) {
                                            mEmpty.setVisibility(View.GONE);
                                            if (homeRelationList == null) {
                                                homeRelationList = new ArrayList<String>();
                                            }
                                            homeRelationList.clear();
                                            homeRelationList.addAll(mRecommentComment.getList());
                                            showStuRelationList();
                                        } else {
                                            mEmpty.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        mEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                                mHandler.sendEmptyMessage(0);
                            } else {
                                // A null response is handled as a network error.
                                mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                            }
                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                            mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSONException from building the body skips the request, so only the
                    // progress dialog is stopped here.
                    ProgressDialogUtil.stopProgressBar();
                }
            } else {
                Toast.makeText(CommentListActivity.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showStuRelationList() {
        // The adapter is created on the first successful load; later loads only notify it, since
        // it already holds homeRelationList.
        if (homeReleationAdapter == null) {
            homeReleationAdapter = new CommentAdapter<String>(CommentListActivity.this, homeRelationList, R.layout.item_comment_list) {

                @Override
                public void convert(CommentViewHolder helper, String object, final int position) {
                    TextView comment_info = helper.getView(R.id.comment_info);
                    // Empty entries leave the row's text untouched.
                    if (homeRelationList != null && homeRelationList.size() > 0 && !TextUtils.isEmpty(homeRelationList.get(position))) {
                        comment_info.setText(homeRelationList.get(position));
                    }
                }

            };
            m_listview.setAdapter(homeReleationAdapter);
        } else {
            homeReleationAdapter.notifyDataSetChanged();
        }
        // The handler checks isRefreshing too, so its later call does nothing once the refresh is
        // completed here.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
        }
    }
}
