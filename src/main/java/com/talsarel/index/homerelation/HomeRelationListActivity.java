/*
 * Shows a pull-to-refresh list of student album entries fetched from a photo service, plus buttons
 * for going back and opening the message list. Startup mirrors the comment list: lazyLoad posts an
 * auto-refresh, and the PtrHandler calls requestVolleyRelationList. On success that method parses
 * ret_data into StudentdAlbumInfo objects and posts them to mHandler. The handler clears the old
 * rows while a refresh is active, appends the new ones and calls showStuRelationList, which
 * updates the adapter and closes the header. Error replies reach the handler as a toast message.
 */
package com.talsarel.index.homerelation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class HomeRelationListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HomeRelationListActivity.class.getSimpleName();

    @ViewInject(R.id.back_bt)
    private ImageButton btn_img;

    @ViewInject(R.id.msg_list)
    private TextView msg_list;

    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    @ViewInject(R.id.listview)
    private ListView m_listview;

    private LoginResponseInfo loginResponseInfo;

    /**
     * The adapter is built on this list, so it is only ever mutated in place.
     */
    private List<StudentdAlbumInfo> homeRelationList = new ArrayList<StudentdAlbumInfo>();

    private CommentAdapter<StudentdAlbumInfo> homeReleationAdapter;

    /**
     * Created on the UI thread, so list updates and toasts posted from the HTTP callbacks run
     * there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FamilyConstant.HANDLE_STU_RELATION_LIST_MSG_ID:
                    // Clearing only while the header is refreshing makes each refresh replace the
                    // rows. For example, 3 shown rows and a reply of 2 leave 2 rows.
                    if (mPtrFrame.isRefreshing()) {
                        homeRelationList.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<StudentdAlbumInfo> list = (List<StudentdAlbumInfo>) msg.obj;
                    if (list != null && list.size() > 0) {
                        int count = list.size();
                        for (int i = 0; i < count; i++) {
                            homeRelationList.add(list.get(i));
                        }
                    }
                    showStuRelationList();
                    break;
                case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
                case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                    // Server errors carry ret_msg as the toast text. The offline and null-response
                    // messages carry no object and fall back to the net_error string.
                    Toast.makeText(HomeRelationListActivity.this, msg.obj != null ? msg.obj.toString() : HomeRelationListActivity.this.getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_releation_list);
        ViewUtils.inject(this);
        try {
            initVar();
            initView();
            // lazyLoad is called before initPullView but still works, because the posted runnable
            // only runs after onCreate returns and the PtrHandler is in place.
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
        msg_list.setOnClickListener(this);
        btn_img.setOnClickListener(this);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not passed on; every row opens the same screen.
                Intent i = new Intent(HomeRelationListActivity.this, StudentRelationListActivity.class);
                HomeRelationListActivity.this.startActivity(i);
            }
        });
    }

    protected void lazyLoad() {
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
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
            }
        });
    }

    /**
     * 请求学生里程相册数据
     */
    private void requestVolleyRelationList() {
        try {
            if (NetworkHelper.isNetworkAvailable(HomeRelationListActivity.this)) {
                MileageRo mileageRo = new MileageRo();
                mileageRo.setParmKey("getStudentMileagePhoto");
                // The request body is produced by Md5Util from a MileageRo whose parm key is
                // "getStudentMileagePhoto"; the same key is also passed to the post call.
                String requestMileageAlbums = Md5Util.organizeStudentMileagePhotoMsg(mileageRo);
                HttpUtils.loadJsonStringPost(HomeRelationListActivity.this, "https://interface.service.example/mycen/interface3.0/photo", requestMileageAlbums, "getStudentMileagePhoto", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        final Message msg;
                        if (response != null) {
                            // The response is turned back into text and parsed with json-lib, so
                            // getString throws if "ret_code" is absent, and the outer catch only
                            // prints that.
                            JSONObject jsonObject = JSONObject.fromObject(response.toString());
                            String ret_code = jsonObject.getString("ret_code");
                            // "0000" means success; any other code sends ret_msg to the handler as
                            // an exception message.
                            if ("0000".equals(ret_code)) {
                                if (jsonObject.get("ret_data") != null) {
                                    JSONArray myArrays = jsonObject.getJSONArray("ret_data");
                                    List<StudentdAlbumInfo> list = new ArrayList<StudentdAlbumInfo>();
                                    if (myArrays != null && myArrays.size() > 0) {
                                        int icount = myArrays.size();
                                        for (int i = 0; i < icount; i++) {
                                            // Each array element is re-serialized and mapped by
                                            // Gson into a StudentdAlbumInfo in the array's order.
                                            StudentdAlbumInfo stu = new Gson().fromJson(myArrays.getJSONObject(i).toString(), StudentdAlbumInfo.class);
                                            list.add(stu);
                                        }
                                    }
                                    // An empty ret_data still sends an empty list, so the handler
                                    // clears the rows during a refresh and shows an empty list.
                                    msg = mHandler.obtainMessage(FamilyConstant.HANDLE_STU_RELATION_LIST_MSG_ID,list);
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                String retMsg = jsonObject.getString("ret_msg");
                                msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID,retMsg);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // On HTTP failure the toast and refreshComplete run here directly instead
                        // of going through mHandler.
                        Toast.makeText(HomeRelationListActivity.this, HomeRelationListActivity.this.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        mPtrFrame.refreshComplete();
                    }

                });
            } else {
                // Offline sends the net-error id without an object, so the handler shows the
                // net_error string and closes the header.
                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showStuRelationList() {
        if (homeReleationAdapter == null) {
            // Each row uses item_home_relation_list; convert looks up its three text views by id.
            homeReleationAdapter = new CommentAdapter<StudentdAlbumInfo>(HomeRelationListActivity.this, homeRelationList, R.layout.item_home_relation_list) {

                @Override
                public void convert(CommentViewHolder helper, StudentdAlbumInfo object, final int position) {
                    TextView view = helper.getView(R.id.life_info);
                    TextView view1 = helper.getView(R.id.last_date);
                    TextView view2 = helper.getView(R.id.desc);
                }
            };
            m_listview.setAdapter(homeReleationAdapter);
        } else {
            homeReleationAdapter.notifyDataSetChanged();
        }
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
            // msg_list opens HomeRelationMessageListActivity without any extras.
            case R.id.msg_list:
                Intent i = new Intent(this,HomeRelationMessageListActivity.class);
                startActivity(i);
                break;
        }
    }
}
