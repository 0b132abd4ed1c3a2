/*
 * Shows the teacher's list of home-school contact cards with pull-to-refresh, and loads it
 * automatically once when the page is first ready and visible. A refresh calls requestData. It can
 * start from a pull, from lazyLoad, from a RESULT_OK return from the student relation screen, or
 * from the activity's isRefreshco flag on resume. The response is parsed into RequestCardInfo
 * objects on a worker thread and posted to mHandler, which sorts them, refills dataList and
 * updates the adapter or the empty view on the UI thread. mHandler also ends the refresh animation
 * and stops the progress bar after each response or network failure.
 */
package com.talsarel.index.parentcontact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.BaseFragment;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.common.view.stickyListHeadersView.StickyListHeadersListView;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.homerelation.StudentRelationListActivity;
import com.talsarel.index.homerelation.bean.RequestCardInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师家校联系碎片
 */
public class ContactListFragment extends BaseFragment {

    /**
     * Sorted cards shown in the list; created on the first result and then refilled in place, and
     * item clicks index into it by position.
     */
    private List<RequestCardInfo> dataList;
    private ParentContaceHomeActivity mActivity;
    @ViewInject(R.id.empty)
    private LinearLayout emptyLinearLayout;
    @ViewInject(R.id.listview)
    private StickyListHeadersListView m_listview;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    /**
     * Set once a response parses, after which lazyLoad no longer starts an automatic refresh.
     */
    private boolean mHasLoadedOnce;
    /**
     * Becomes true in onCreateView after the views are injected; lazyLoad does nothing before
     * that.
     */
    private boolean isPrepared;
    private ParentContactListAdapter parentContactListAdapter;
    private CommentAdapter<RequestCardInfo> adapter;
    /**
     * Created with the fragment on the UI thread, so messages sent from the parsing thread are
     * handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // dataList is cleared and refilled rather than reassigned, so the same list
                    // object given to ParentContactListAdapter at creation is the one that changes
                    // before notifyDataSetChanged.
                    if (dataList == null) {
                        dataList = new ArrayList<RequestCardInfo>();
                    } else {
                        dataList.clear();
                    }
                    dataList.addAll((List<RequestCardInfo>) msg.obj);
                    // HomeContactListComparator puts repeat type 3 cards first and orders the rest
                    // by form date, latest first.
                    Collections.sort(dataList, new HomeContactListComparator());
                    // An empty result shows the empty view and, if an adapter already exists,
                    // notifies it so rows from an earlier load are removed.
                    if (dataList != null && dataList.size() > 0) {
                        emptyLinearLayout.setVisibility(View.GONE);
                        setDataListAdapter();
                    } else {
                        emptyLinearLayout.setVisibility(View.VISIBLE);
                        if (parentContactListAdapter != null) {
                            parentContactListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 1:
                    emptyLinearLayout.setVisibility(View.VISIBLE);
                    break;
                // Sent after each response, whether or not it parsed, and after network failures;
                // refreshComplete is called only while a refresh is running.
                case FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG:
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    ProgressDialogUtil.stopProgressBar();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: inject must run before initPullView uses mPtrFrame, and isPrepared must
        // be set before lazyLoad or the first load is skipped.
        View v = inflater.inflate(R.layout.fragment_parent_contact, container, false);
        mActivity = (ParentContaceHomeActivity) getActivity();
        ViewUtils.inject(this, v);
        initPullView();
        isPrepared = true;
        lazyLoad();
        bindView();
        return v;
    }

    private void bindView() {
        m_listview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The clicked card is passed to StudentRelationListActivity under request
                        // code 0, which onActivityResult checks for.
                        RequestCardInfo mteInfo = dataList.get(position);
                        if (mteInfo != null) {
                            Intent intent = new Intent(mActivity, StudentRelationListActivity.class);
                            intent.putExtra("selterminfo", mteInfo);
                            startActivityForResult(intent, 0);
                        }
                    }

                });
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views are ready, the fragment is marked visible and no response has
        // parsed yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // autoRefresh is posted through mHandler 100 ms later, after onCreateView has returned; it
        // then calls onRefreshBegin, which runs requestData.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initPullView() {
        MaterialHeader materialHeader = new MaterialHeader(mActivity);
        // Adds 15 dp of padding above and below the header, converted to pixels with dip2px.
        materialHeader.setPadding(0, PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header stays at least 1000 ms and takes 1500 ms to close, so even a fast response
        // shows the loading animation briefly.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        // The header is also registered as the UI handler, so it follows the pull and refresh
        // states.
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when m_listview cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
            }
        });
    }

    private void setDataListAdapter() {
        // The adapter is built once with dataList; later loads only notify it.
        if (parentContactListAdapter == null) {
            parentContactListAdapter = new ParentContactListAdapter(mActivity, dataList);
            m_listview.setAdapter(parentContactListAdapter);
        } else {
            parentContactListAdapter.notifyDataSetChanged();
        }
    }

    // 请求家校园联列表服务
    private void requestData() {
        // Sends the school, teacher (user id), class and grade ids from LoginState; if a put
        // throws, the error is printed and the partly filled object is still sent.
        JSONObject req = null;
        try {
            req = new JSONObject();
            req.put("school_id", LoginState.getsLoginResponseInfo()
                    .getSchoolid());
            req.put("teacher_id", LoginState.getsLoginResponseInfo()
                    .getUserid());
            req.put("class_id", LoginState.getsLoginResponseInfo()
                    .getClassid());
            req.put("grade_id", LoginState.getsLoginResponseInfo()
                    .getGrade_id());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpUtils.loadJson2Post(mActivity, "https://v1.app-server.example/api/server.php?action=form:school_form", req,
                new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        // Parsing runs on a new thread, and results reach the views only through
                        // mHandler messages.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = (JSONObject) response;
                                if (jsonObject != null) {
                                    String result = jsonObject
                                            .optString("result");
                                    if (!TextUtils.isEmpty(result)) {
                                        // Only result "0" is parsed; an empty or other result
                                        // leaves the list as it was.
                                        if (result.equals("0")) {
                                            String dataString = jsonObject
                                                    .optString("datalist");
                                            try {
                                                List<RequestCardInfo> newList = new ArrayList<RequestCardInfo>();
                                                // datalist is text holding an array of arrays, and
                                                // the inner items are flattened in order:
                                                // [[a,b],[c]] gives a, b, c, each turned into a
                                                // RequestCardInfo by Gson.
                                                JSONArray jsonArray = new JSONArray(dataString);
                                                if (jsonArray != null && jsonArray.length() > 0) {
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONArray jsonArray2 = jsonArray.getJSONArray(i);
                                                        if (jsonArray2 != null) {
                                                            if (jsonArray2.length() > 0) {
                                                                for (int j = 0; j < jsonArray2.length(); j++) {
                                                                    String data = jsonArray2.get(j).toString();
                                                                    Gson gson = new Gson();
                                                                    RequestCardInfo contactListResponse = gson.fromJson(data, RequestCardInfo.class);
                                                                    newList.add(contactListResponse);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // Set before the update is posted so lazyLoad will
                                                // not load again; a JSONException in the loop skips
                                                // both this and the update.
                                                mHasLoadedOnce = true;
                                                mHandler.obtainMessage(0, newList).sendToTarget();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // Sent after the parse whether it succeeded or not, including
                                // after a JSONException, so the refresh header is closed.
                                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG);
                            }
                        }).start();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // Shows a network error toast, then ends the refresh the same way a
                        // response does.
                        Toast.makeText(mActivity, mActivity.getResources()
                                        .getString(R.string.net_error),
                                Toast.LENGTH_LONG).show();
                        mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0:
                // Only a RESULT_OK return from the relation screen refreshes this list and sets
                // the activity's isRefreshst flag.
                if(resultCode == mActivity.RESULT_OK){
                    mPtrFrame.autoRefresh();
                    mActivity.isRefreshst = true;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {

        // isRefreshco is cleared before refreshing, so each time it is set causes a single
        // refresh.
        if (mActivity.isRefreshco) {
            mActivity.isRefreshco = false;
            mPtrFrame.autoRefresh();
        }

        super.onResume();
    }



}
