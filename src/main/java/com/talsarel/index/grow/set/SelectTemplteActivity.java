/*
 * Shows a pull-to-refresh grid of templates loaded from the server, lets the user check templates
 * up to a running total of 30, and hands the checked ones on. The first load starts from a delayed
 * automatic refresh set up in onCreate, and each refresh replaces growCreateRecordList, whose
 * items carry the check state. The adapter's check callback keeps mTemplateCount in step with
 * those flags; in double mode one grid cell covers two consecutive records. The finish button
 * gathers the checked records and either opens the theme screen with them or posts their ids to
 * add them to the current theme and returns to the album screen.
 */
package com.talsarel.index.grow.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.SelectSmallTemplateAdapter;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.GrowOfMilageInfo;
import com.talsarel.common.pojo.grow.GrowOfMilageResponse;
import com.talsarel.common.view.CheckableRelativeLayout;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.index.grow.bean.SetGrowMilageListInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
展示模版列表
 */
public class SelectTemplteActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.gridview)
    private GridView m_gridview;
    @ViewInject(R.id.lable)
    private TextView m_lable;
    @ViewInject(R.id.titleBg)
    private RelativeLayout m_titleBg;
    @ViewInject(R.id.empty_tv)
    private TextView m_empty_tv;
    @ViewInject(R.id.finishTv)
    private TextView m_finishTv;
    @ViewInject(R.id.tvDesc)
    private TextView m_tvDesc;
    @ViewInject(R.id.tvTitle)
    private TextView m_tvTitle;
    @ViewInject(R.id.bottomBg)
    private CheckableRelativeLayout milageRelativeInfo;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame; // 下拉刷新

    private List<GrowOfMilageInfo> growMilageList;
    private DialogEditMilageTheme dialogEditMilageTheme;
    private SelectSmallTemplateAdapter mTemplteAdapter;
    private GrowListResponse growResponse;  // 上个页面传入的成长信息
    /**
     * Replaced on every successful load; the check state lives in its items, and finish reads it
     * from there.
     */
    private List<GrowCreateRecord> growCreateRecordList;   // gridview的适配器数据源
    @ViewInject(R.id.checkBox)
    private CheckBox m_checkBox;
    private SetGrowMilageListInfo setGrowMilageListInfo;     // 上个页面传入的主题信息
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    private String isFromAdd = "";   // 是否来自包内添加按钮
    /**
     * Starts from the count passed in by the caller and moves by one or two per check change; the
     * check callback keeps it at or below 30.
     */
    private int mTemplateCount = 0;  // 共选择了多少模版
    /**
     * Created on the main thread, so the delayed auto-refresh runs there after onCreate returns.
     */
    private Handler mHandler = new Handler(){};
    /**
     * Reused on each finish tap and cleared first, so it holds only the records checked at the
     * time of that tap.
     */
    private List<GrowCreateRecord> SelectGrowRecordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_templte);
        ViewUtils.inject(this);
        // Looks up annotated views again inside the bottom layout; this relies on the previous
        // call having already filled milageRelativeInfo.
        ViewUtils.inject(this, milageRelativeInfo);
        // The refresh it schedules runs 100 ms later, after onCreate has read the extras below, so
        // requestTemplte sees growResponse and the other fields already set.
        initPullView();
        setGrowMilageListInfo = (SetGrowMilageListInfo) getIntent().getSerializableExtra("0");
        growResponse = (GrowListResponse) getIntent().getSerializableExtra("GROW_INFO");
        mTemplateCount = getIntent().getIntExtra("GrowTemplateMCount", 0);
        isFromAdd = getIntent().getStringExtra("fromaddButton");
        m_back_bt.setOnClickListener(this);
        m_finishTv.setOnClickListener(this);
        // Double mode shows two columns because each cell covers a pair of records; any other
        // value, or no grow info, gives three.
        if(growResponse != null && "1".equals(growResponse.getIs_double())){
            m_gridview.setNumColumns(2);
        }else{
            m_gridview.setNumColumns(3);
        }
    }

    private void setMilageInfo() {
        // Picks the background from album_type: "3" gives bg3 and "2" gives bg2, while "1", any
        // other value or an empty value gives bg1.
        m_checkBox.setVisibility(View.GONE);
        String album_type = setGrowMilageListInfo.getAlbum_type();
        if(!TextUtils.isEmpty(album_type)){
            if(album_type.equals("3")){
                milageRelativeInfo.setBackgroundResource(R.drawable.grow_milage_bg3);
            }else if(album_type.equals("1")){
                milageRelativeInfo.setBackgroundResource(R.drawable.grow_milage_bg1);
            }else if(album_type.equals("2")){
                milageRelativeInfo.setBackgroundResource(R.drawable.grow_milage_bg2);
            }else{
                milageRelativeInfo.setBackgroundResource(R.drawable.grow_milage_bg1);
            }
        }else{
            milageRelativeInfo.setBackgroundResource(R.drawable.grow_milage_bg1);
        }

        if(!TextUtils.isEmpty(setGrowMilageListInfo.getAlbum_title())){
            m_tvTitle.setText(setGrowMilageListInfo.getAlbum_title());
        }
        if(!TextUtils.isEmpty(setGrowMilageListInfo.getAlbum_desc())){
            m_tvDesc.setText(setGrowMilageListInfo.getAlbum_desc());
        }
    }

    /**
     * 从网络加载数据
     */
    private void requestTemplte(){
        // The request combines the logged-in user's class and user ids with the template list and
        // term from the grow info passed in.
        JSONObject req = new JSONObject();
        try {
            req.put("album_flag", "0");
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("templist_id", growResponse.getTemplist_id());
            req.put("term_id", growResponse.getTerm_id());
            HttpUtils.loadJson2Post(this, "https://v1.app-server.example/api/server.php?action=grow:set_template_list", req, new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    JSONObject jsonObject = (JSONObject) response;
                    Gson gson = new Gson();
                    GrowOfMilageResponse growOfMilageResponse = gson.fromJson(jsonObject.toString(), GrowOfMilageResponse.class);
                    // A result of "0" means success; any other result only shows the server
                    // message, when there is one, and leaves the grid as it was.
                    if(growOfMilageResponse.getResult().equals("0")){
                        if(growOfMilageResponse.getData() != null && growOfMilageResponse.getData().size() > 0){
                            m_empty_tv.setVisibility(View.GONE);
                            // Only the list of the first data entry is shown; any further entries
                            // are ignored.
                            growCreateRecordList = growOfMilageResponse.getData().get(0).getList();
                            // Every successful load resets the running count to the caller's
                            // value, so it restarts alongside the freshly loaded list.
                            mTemplateCount = getIntent().getIntExtra("GrowTemplateMCount", 0);
                            if(growCreateRecordList != null){
                                // In double mode a cell needs two records, so a list with a single
                                // record is treated as empty.
                                if("1".equals(growResponse.getIs_double()) && growCreateRecordList.size() == 1){
                                    m_empty_tv.setVisibility(View.VISIBLE);
                                }else{
                                    templteListAdapter();
                                    milageRelativeInfo.setVisibility(View.GONE);
                                    m_lable.setVisibility(View.VISIBLE);
                                    m_finishTv.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            m_empty_tv.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(!TextUtils.isEmpty(growOfMilageResponse.getMessage())){
                            showToast(growOfMilageResponse.getMessage());
                        }
                    }
                    // Ends the refresh animation on success and on a server error alike, so the
                    // header never stays open.
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                }
                @Override
                public void onHttpFail(VolleyError error) {
                    // A network failure keeps the previously shown grid and only closes the
                    // refresh header.
                    showToast(getResources().getString(R.string.net_error));
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 下拉刷新
    private void initPullView() {
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15),
                0, PreferencesHelper.dip2px(this, 15));
        materialHeader
                .setLayoutParams(new PtrFrameLayout.LayoutParams(
                        PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header stays open at least 1000 ms even for a fast response and then takes 1500 ms
        // to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestTemplte();
            }
            
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        m_gridview, header);
            }
        });
        // This automatic refresh calls onRefreshBegin and so performs the first load.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void templteListAdapter() {
        // The adapter and its listeners are created once, on the first load; later refreshes only
        // swap in the new list and redraw.
        if(mTemplteAdapter == null) {
            mTemplteAdapter = new SelectSmallTemplateAdapter(this, growCreateRecordList, growResponse.getIs_double());
            mTemplteAdapter.setOnCheckClickListener(new SelectSmallTemplateAdapter.OnCheckClickListener() {
                @Override
                public void onCheckClick(int position, CheckBox checkBox) {
                    if (checkBox.isChecked()) {
                        // Each check adds two in double mode and one otherwise, and the total may
                        // not pass 30. For example, at 29 a double check would give 31, so it is
                        // refused and the box unticked, while a single check reaches 30 and is
                        // accepted.
                        if(mTemplateCount + ("1".equals(growResponse.getIs_double()) ? 2 : 1) > 30){
                            showToast(getResources().getString(R.string.growtemplate_max_count));
                            checkBox.setChecked(false);
                        }else{
                            if("1".equals(growResponse.getIs_double())){
                                // In double mode cell p maps to records 2p and 2p+1; cell 3, for
                                // example, flags records 6 and 7.
                                growCreateRecordList.get(position*2).setIsCheck(true);
                                growCreateRecordList.get(position*2+1).setIsCheck(true);
                                mTemplateCount += 2;
                            }else{
                                growCreateRecordList.get(position).setIsCheck(true);
                                mTemplateCount += 1;
                            }
                        }
                    } else {
                        if("1".equals(growResponse.getIs_double())){
                            growCreateRecordList.get(position*2).setIsCheck(false);
                            growCreateRecordList.get(position*2+1).setIsCheck(false);
                            // Guards keep the count from going negative; in double mode a count of
                            // 1 is left unchanged rather than dropping to -1.
                            if(mTemplateCount > 1){
                                mTemplateCount -= 2;
                            }
                        }else{
                            growCreateRecordList.get(position).setIsCheck(false);
                            if(mTemplateCount > 0){
                                mTemplateCount -= 1;
                            }
                        }
                    }
                }
            });
            mTemplteAdapter.setOnImageClickListener(new SelectSmallTemplateAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(int position) {
                    // Passes the whole list, the theme info and the current count, so the browser
                    // can continue the same selection.
                    Intent intent=new Intent(SelectTemplteActivity.this,SelectorTemplatePhotoBrowerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("dataList", (Serializable) growCreateRecordList);
                    intent.putExtra("data",setGrowMilageListInfo);
                    intent.putExtra("GROW_INFO", growResponse);
                    intent.putExtra("fromaddButton",isFromAdd);
                    intent.putExtra("GrowTemplateMCount",mTemplateCount);
                    // Request code 0 marks this launch for any result returned to this activity.
                    startActivityForResult(intent, 0);
                }
            });
            m_gridview.setAdapter(mTemplteAdapter);
        }else{
            mTemplteAdapter.setData(growCreateRecordList);
            mTemplteAdapter.notifyDataSetChanged();
        }
        // Lets the grid keep several checked cells at once; the records' own flags still decide
        // what finish collects.
        m_gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finishTv:
                // 完成按钮
                if(SelectGrowRecordList == null){
                    SelectGrowRecordList = new ArrayList<>();
                }
                // Clearing before collecting stops repeated taps from adding the same record
                // twice.
                SelectGrowRecordList.clear();
                for (GrowCreateRecord growCreateRecord : growCreateRecordList) {
                    if (growCreateRecord.getIsCheck()) {
                        SelectGrowRecordList.add(growCreateRecord);
                    }
                }
                if(SelectGrowRecordList != null && SelectGrowRecordList.size() > 0){
                    // The add-to-theme request runs only when the caller passed "1" and theme info
                    // is present; every other case opens the theme screen with the checked
                    // templates.
                    if(TextUtils.isEmpty(isFromAdd)||!"1".equals(isFromAdd)||setGrowMilageListInfo==null){
                        Intent intent = new Intent(SelectTemplteActivity.this,SelectorMilageActivity.class);
                        intent.putExtra("GROW_INFO",growResponse);
                        intent.putExtra("SelectGrowTemplates",(Serializable)SelectGrowRecordList);
                        startActivity(intent);
                    }else{  // 来自包内添加模板按钮
                        requestAddTemplte2Theme();
                    }
                }else{
                    // Shown when nothing is checked; it prompts the user to pick a template.
                    showToast("请选择模版");
                }
                break;
            case R.id.back_bt:
                // Back simply closes the screen, without passing on any selection.
                finish();
                break;
            default:
                break;
        }
    }

    // 添加所选模板到当前主题
    private void requestAddTemplte2Theme(){
        JSONObject req = new JSONObject();
        try {
            // Targets the album of the theme passed in by the caller, together with the same user,
            // class, term and template list used to load the grid.
            req.put("album_id", setGrowMilageListInfo.getAlbum_id());
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("term_id", growResponse.getTerm_id());
            req.put("templist_id", growResponse.getTemplist_id());
            // Joins the template ids with commas; ids 12 and 15 give "12,15,", and the trailing
            // comma is stripped below to give "12,15".
            StringBuilder builder = new StringBuilder();
            for(GrowCreateRecord growCreateRecord:SelectGrowRecordList){
                builder.append(growCreateRecord.getTemplate_id()).append(",");  // 相当于,号拼接
            }
            // The check keeps the trailing-comma deletion from running on an empty builder, where
            // its start index would be -1.
            if(TextUtils.isEmpty(builder.toString())){
                showToast("请选择模版");
            }else{
                // The progress dialog opened here is closed in the success path, in the
                // parse-error path and in the failure callback.
                ProgressDialogUtil.startProgressBar(this, "添加中");
                builder.replace(builder.length()-1,builder.length(),"");
                req.put("template_ids", builder.toString());

                HttpUtils.loadJson2Post(this, "https://v1.app-server.example/api/server.php?action=grow:set_template_add", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            // A missing result or message key throws, which lands in the catch
                            // below and shows the network error toast.
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            if(result.equals("0")) {
                                Intent intent = new Intent(SelectTemplteActivity.this,SetMilageAlbumActivity.class);
                                // Clear-top together with single-top brings back an existing album
                                // screen in the task, finishing the screens above it, this one
                                // included. The refresh flag then arrives as a new intent; if no
                                // such screen exists, a new one is started.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("refresh", true);
                                startActivity(intent);
                                showToast("添加成功");
                            } else {
                                showToast(message);
                            }
                            // This request does not start a pull refresh, so this only ends one
                            // that happens to be running.
                            if (mPtrFrame.isRefreshing()) {
                                mPtrFrame.refreshComplete();
                            }
                            ProgressDialogUtil.stopProgressBar();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressDialogUtil.stopProgressBar();
                            showToast(getResources().getString(R.string.net_error));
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
            // A failure while building the request is only logged, and no request is sent.
            e.printStackTrace();
        }

    }
}
