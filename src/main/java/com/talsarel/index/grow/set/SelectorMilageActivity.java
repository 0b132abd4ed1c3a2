/*
 * Lets the user pick one album from a list fetched from the grow service, then adds the templates
 * chosen earlier to that album. onCreate reads the grow record and the template records from the
 * intent, sets up the pull-to-refresh frame and schedules an automatic refresh. That refresh posts
 * the album-list request, and the response fills list and builds or refreshes a single-choice
 * adapter. Tapping a row sends the checked template ids for that album and, on success, returns to
 * SetMilageAlbumActivity with a refresh flag, while the finish button forwards the chosen album to
 * SelectTemplteActivity. The same list backs both the adapter and the checked-position lookups, so
 * a list position indexes straight into it.
 */
package com.talsarel.index.grow.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.CheckableRelativeLayout;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.index.grow.bean.SetGrowMilageListInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button and the finish text itself; list rows use a separate item
 * listener set up in bindView.
 */
public class SelectorMilageActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Grow record passed in under GROW_INFO; its term_id and templist_id go into both requests,
     * and it is forwarded to SelectTemplteActivity.
     */
    GrowListResponse growListResponse;
    /**
     * Albums from the last list response, in row order; null until a non-empty response arrives,
     * after which it is cleared and refilled in place so the adapter keeps the same instance.
     */
    private List<SetGrowMilageListInfo> list;
    /**
     * Template records passed in under SelectGrowTemplates; only those whose isCheck is true are
     * sent when an album is tapped.
     */
    private List<GrowCreateRecord> SelectGrowRecordList;
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.finishTv)
    private TextView m_finishTv;
    @ViewInject(R.id.lable)
    private TextView m_lable;
    @ViewInject(R.id.titleBg)
    private RelativeLayout m_titleBg;

    @ViewInject(R.id.listview)
    private ListView m_listview;

    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    /**
     * Empty handler bound to the looper of the thread that creates the activity, the main thread
     * here; its only use is delaying the first automatic refresh.
     */
    private Handler mHandler = new Handler() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seletor_milage);
        ViewUtils.inject(this);
        // Both extras are read before initPullView schedules the first refresh, which needs
        // growListResponse for the term and templist ids.
        growListResponse = (GrowListResponse) getIntent().getSerializableExtra("GROW_INFO");
        SelectGrowRecordList = (List<GrowCreateRecord>) getIntent().getSerializableExtra("SelectGrowTemplates");
        initPullView();
        bindView();
    }

    private void bindView() {
        m_back_bt.setOnClickListener(this);
        m_finishTv.setOnClickListener(this);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single choice mode the list updates its checked state before calling this
                // listener, so the tapped row is the one marked true here.
                SparseBooleanArray checkedArray = m_listview.getCheckedItemPositions();
                if (checkedArray != null && checkedArray.size() != 0) {
                    for (int i = 0; i < checkedArray.size(); i++) {
                        if (checkedArray.valueAt(i) == true) {
                            SetGrowMilageListInfo mSetGrowMilageInfo = list.get(checkedArray.keyAt(i));
                            // A null or empty template list makes the tap do nothing, with no
                            // request and no toast.
                            if (mSetGrowMilageInfo != null && SelectGrowRecordList != null && SelectGrowRecordList.size() > 0) {
                                //添加模版
                                if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                                    // Called once per true entry; single choice mode leaves at
                                    // most one, so a tap sends at most one request.
                                    requestAddTemplte2Theme(mSetGrowMilageInfo, SelectGrowRecordList);
                                } else {
                                    showToast(getResources().getString(R.string.no_connect_net));
                                }

                            }
                        }
                    }
                } else {
                    // Only shown when the list holds no checked-state entries at all.
                    showToast("请选择一个选项");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.finishTv:
                // Opens the template picker for the first position still marked true; the return
                // means only that first match is used.
                SparseBooleanArray checkedArray = m_listview.getCheckedItemPositions();
                if (checkedArray != null && checkedArray.size() != 0) {
                    for (int i = 0; i < checkedArray.size(); i++) {
                        if (checkedArray.valueAt(i) == true) {
                            Intent intent = new Intent(this, SelectTemplteActivity.class);
                            intent.putExtra("GROW_INFO", growListResponse);
                            // The album is passed under the key "0" from String.valueOf(0), so the
                            // receiving activity has to read it with that same key.
                            intent.putExtra(String.valueOf(0), list.get(checkedArray.keyAt(i)));
                            startActivity(intent);
                            return;
                        }
                    }
                    // Reached when entries exist but every one is false, meaning no row is
                    // currently checked.
                    showToast("请选择一个选项");
                } else {
                    showToast("请选择一个选项");
                }
                break;
            default:
                break;
        }
    }

    //请求获取相册列表
    private void requestMileageList() {
        // Posts the class and teacher ids from the login state plus the grow record's term and
        // templist ids. The callback ends the pull refresh on success, on an error result, on a
        // parse failure and on a network failure.
        JSONObject req = new JSONObject();
        try {
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("term_id", growListResponse.getTerm_id());
            req.put("templist_id", growListResponse.getTemplist_id());
            HttpUtils.loadJson2Post(this, "https://v1.api.example/api/server.php?action=grow:set_album_list", req, new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        String result = jsonObject.getString("result");
                        String message = jsonObject.getString("message");
                        // Result "0" means success; any other value shows the server message, but
                        // only when it is not empty.
                        if (result.equals("0")) {
                            String dataString = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(dataString);
                            // An empty data array leaves list untouched, so rows from an earlier
                            // load stay on screen.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                if (list == null) {
                                    list = new ArrayList<SetGrowMilageListInfo>();
                                } else {
                                    // Clearing rather than replacing keeps the instance the
                                    // adapter was built with, so notifyDataSetChanged shows the
                                    // new rows.
                                    list.clear();
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    SetGrowMilageListInfo growMilageListInfo = new SetGrowMilageListInfo();
                                    growMilageListInfo.setAlbum_desc(jsonObject2.getString("album_desc"));
                                    growMilageListInfo.setAlbum_title(jsonObject2.getString("album_title"));
                                    growMilageListInfo.setAlbum_id(jsonObject2.getString("album_id"));
                                    growMilageListInfo.setAlbum_type(jsonObject2.getString("album_type"));
                                    list.add(growMilageListInfo);
                                }
                            }
                            // After a successful load the finish button is hidden and the label
                            // shown, so tapping a row is the remaining way forward.
                            m_finishTv.setVisibility(View.GONE);
                            GrowMilageAdapter();
                            m_lable.setVisibility(View.VISIBLE);
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                showToast(message);
                            }
                        }
                        // The guard skips refreshComplete when no pull refresh is running.
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.net_error));
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                    }


                }

                @Override
                public void onHttpFail(VolleyError error) {
                    showToast(getResources().getString(R.string.net_error));
                    if (mPtrFrame.isRefreshing()) { //刷新失败不显示动画
                        mPtrFrame.refreshComplete();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //请求添加模版
    private void requestAddTemplte2Theme(SetGrowMilageListInfo mSetGrowMilageInfo, List<GrowCreateRecord> SelectGrowRecordList) {
        // Sends the album id with the same class, teacher, term and templist ids used by the list
        // request, plus the ids of the checked templates.
        JSONObject req = new JSONObject();
        try {
            req.put("album_id", mSetGrowMilageInfo.getAlbum_id());
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("term_id", growListResponse.getTerm_id());
            req.put("templist_id", growListResponse.getTemplist_id());
            // Joins the ids of checked records with commas; for ids 12 and 15 the builder holds
            // "12,15," and the trailing comma is cut below, giving "12,15".
            StringBuilder builder = new StringBuilder();
            for (GrowCreateRecord mGrowCreateRecord : SelectGrowRecordList) {
                if (mGrowCreateRecord.getIsCheck()) {
                    builder.append(mGrowCreateRecord.getTemplate_id()).append(",");
                }
            }
            // No checked record leaves the builder empty, so no dialog is opened and no request is
            // sent.
            if (TextUtils.isEmpty(builder.toString())) {
                showToast("请选择模版");
            } else {
                ProgressDialogUtil.startProgressBar(this, "添加中");
                // This branch runs only when at least one id was appended, so the last character
                // is always the trailing comma.
                builder.replace(builder.length() - 1, builder.length(), "");
                req.put("template_ids", builder.toString());
                HttpUtils.loadJson2Post(this, "https://v1.api.example/api/server.php?action=grow:set_template_add", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            if (result.equals("0")) {
                                //请求成功
                                Intent intent = new Intent(SelectorMilageActivity.this, SetMilageAlbumActivity.class);
                                // CLEAR_TOP together with SINGLE_TOP reuses a
                                // SetMilageAlbumActivity already in the task. It finishes the
                                // activities above it and hands that instance this intent with
                                // refresh set to true, instead of creating a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("refresh", true);
                                startActivity(intent);
                                showToast("添加成功");
                            } else {
                                showToast(message);
                            }
                            // No pull refresh is normally running during this request, so the
                            // guard usually makes this a no-op.
                            if (mPtrFrame.isRefreshing()) {
                                mPtrFrame.refreshComplete();
                            }
                            // The dialog is closed on both result branches and in onHttpFail. A
                            // JSONException skips this line and closes it in the catch instead.
                            ProgressDialogUtil.stopProgressBar();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(getResources().getString(R.string.net_error));
                            ProgressDialogUtil.stopProgressBar();
                        }


                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        showToast(getResources().getString(R.string.net_error));
                        ProgressDialogUtil.stopProgressBar();
                    }
                });


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private CommentAdapter<SetGrowMilageListInfo> growMilageAdapter;

    /**
     * Creates the adapter and sets single choice mode on the first load; later loads only notify
     * it, which relies on list still being the same instance.
     */
    private void GrowMilageAdapter() {
        if (growMilageAdapter == null) {
            growMilageAdapter = new CommentAdapter<SetGrowMilageListInfo>(this, list, R.layout.item_milage_list) {
                @Override
                public void convert(CommentViewHolder helper, SetGrowMilageListInfo growMilageListInfo, int positon) {
                    TextView mTitle = (TextView) helper.getView(R.id.tvTitle);
                    TextView dec = (TextView) helper.getView(R.id.tvDesc);
                    CheckableRelativeLayout checkableRelativeLayout = (CheckableRelativeLayout) helper.getView(R.id.main);
                    if (!TextUtils.isEmpty(growMilageListInfo.getAlbum_title())) {
                        mTitle.setText(growMilageListInfo.getAlbum_title());
                    } else {
                        mTitle.setText("");
                    }
                    if (!TextUtils.isEmpty(growMilageListInfo.getAlbum_desc())) {
                        dec.setText(growMilageListInfo.getAlbum_desc());
                    } else {
                        dec.setText("");
                    }
                    // Reads album_type through list by position, which matches the item argument
                    // because the adapter was built on list.
                    String album_type = list.get(positon).getAlbum_type();
                    if (!TextUtils.isEmpty(album_type)) {
                        // Type "3" gets bg3 and "2" gets bg2; "1", any other value and an empty
                        // type all get bg1.
                        if (album_type.equals("3")) {
                            checkableRelativeLayout.setBackgroundResource(R.drawable.grow_milage_bg3);
                        } else if (album_type.equals("1")) {
                            checkableRelativeLayout.setBackgroundResource(R.drawable.grow_milage_bg1);
                        } else if (album_type.equals("2")) {
                            checkableRelativeLayout.setBackgroundResource(R.drawable.grow_milage_bg2);
                        } else {
                            checkableRelativeLayout.setBackgroundResource(R.drawable.grow_milage_bg1);
                        }
                    } else {
                        checkableRelativeLayout.setBackgroundResource(R.drawable.grow_milage_bg1);

                    }


                }
            };
            m_listview.setAdapter(growMilageAdapter);
            // Single choice mode is what makes getCheckedItemPositions hold the tapped row for
            // both click handlers.
            m_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            growMilageAdapter.notifyDataSetChanged();

        }
    }


    private void initPullView() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        // Header padding is 15 dp above and below, converted to pixels for this screen's density.
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header stays visible for at least 1000 ms even when the response is faster, and
        // takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestMileageList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list cannot scroll further up, so pulling in the
                // middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
            }
        });
        // The 100 ms delay runs autoRefresh after onCreate has returned; autoRefresh triggers
        // onRefreshBegin, which issues the first album-list request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

    }

}
