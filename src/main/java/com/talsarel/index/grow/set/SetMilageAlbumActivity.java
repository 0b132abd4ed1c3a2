/*
 * Lets a teacher arrange the templates of a growth album. Themes and their templates are loaded
 * from the server into growMilageList and shown as list rows, each holding a grid of thumbnails.
 * Each delete, retitle, rename or reorder is sent to the server and mirrored in that list, which
 * is edited in place. After each change milageListAdapter() pads themes with placeholder records,
 * regroups records in pairs when getIs_double() is "1", and refreshes the view. Reordering sets
 * isDropChange, requestSort() pushes the whole order, and the back press sends any unsent order
 * before finishing.
 */
package com.talsarel.index.grow.set;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.GrowOfMilageInfo;
import com.talsarel.common.pojo.grow.GrowOfMilageResponse;
import com.talsarel.common.ro.DoubleGrowCreateRecord;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.GsonHelper;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.ScreenUtil;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.index.grow.bean.SetGrowMilageListInfo;
import com.talsarel.index.grow.bean.SortRequestInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置成长相册
 *
 */

public class SetMilageAlbumActivity extends BaseActivity implements OnClickListener {

    /**
     * Injected by ViewUtils.inject in onCreate, like the other annotated views, so none of them
     * may be touched before that call.
     */
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.titleBg)
    private RelativeLayout m_titleBg;
    @ViewInject(R.id.editTv)
    private TextView m_editTv;
    @ViewInject(R.id.addTv)
    private TextView m_addTv;
    /**
     * Album context passed in under extra "0". Its templist_id and term_id go into every server
     * request, and its is_double flag picks the pair layout ("1") or the single layout ("0").
     */
    private GrowListResponse growReponse;
    @ViewInject(R.id.listview)
    private MyListView m_listview;
    @ViewInject(R.id.scrollView)
    private ScrollView m_scrollView;
    @ViewInject(R.id.topDesBg)
    private LinearLayout m_topDesBg;
    @ViewInject(R.id.btn_desc)
    private TextView m_btn_desc;
    @ViewInject(R.id.img_decTopClose)
    private ImageView m_img_decTopClose;
    /**
     * The "userInfo" preferences keep the flag that records whether the tip banner was closed for
     * good.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Built once on the first load and afterwards only notified, so growMilageList must stay the
     * same list object for the whole life of the screen.
     */
    private CommentAdapter<GrowOfMilageInfo> milageListAdapter;
    private List<GrowCreateRecord> growCreateRecordList;
    /**
     * Themes in display order. Each theme's getList() holds template records plus trailing
     * placeholder records (getYuLiuMoBan() true). In pair mode, getDoubleList() holds the same
     * records grouped two at a time and is rebuilt from getList() by milageListAdapter().
     */
    private List<GrowOfMilageInfo> growMilageList;
    /**
     * One dialog serves both theme renames and template retitles; its title, length limit, text,
     * position and listener are all reset before each show.
     */
    private DialogEditMilageTheme dialogEditMilageTheme;
    /**
     * Created on the first delete that needs confirmation and reused afterwards.
     */
    private CustomDialog delateDialog;
    private List<GrowOfMilageInfo> tmpeEditStateGrowMilageList;
    public static final String NO_TEMPLET_HAS_MILAGE = "0";//没有模板有成长记录
    public static final String HAS_TEMPLET_OF_MILAGE = "1";//有模板有成长记录
    private static final String TAG_CLOSE_SET_TEMPLATE_DRAGER = "TAG_CLOSE_SET_TEMPLATE_DRAGER";
    /**
     * Count of real templates taken at load time and lowered on delete. Adding is refused once it
     * reaches 30; placeholders are never counted.
     */
    private int mTemplateCount = 0;
    /**
     * Starts true, so the screen opens in edit state. The edit button toggles it, and cell binding
     * reads it to decide which listeners and styling to apply.
     */
    private Boolean isEditBoolean = true;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    /**
     * Checked by the pull-to-refresh handler together with the scroll position.
     */
    private Boolean isCanPull = true;
    private ClipboardManager mClipboard = null;
    /**
     * Template index (old) and theme index (index) of the cell last touched. The touch listener
     * writes them before a drag starts, and the drop handler reads them as the drag source.
     */
    private int old = -1;
    private int index = -1;
    /**
     * Set when the drag shadow is measured; the drop handler rearranges only when it is non-null.
     */
    private ClipData mClipData;
    /**
     * True while a reorder has not yet been confirmed by the server. The back press and the result
     * from the template browser send the sort instead of discarding the local order.
     */
    private Boolean isDropChange = false;
    /**
     * View last touched; a long press turns it into the drag source and passes it as the drag's
     * local state.
     */
    private View mDrapView;
    /**
     * Template id of the last touched cell, copied into the drag clip by the shadow builder.
     */
    private String clipTemplateId;
    private View editheadView;
    private int moveX;
    private int moveY;

    /**
     * Layout and injection come first because every later step uses the injected views;
     * initPullView() then schedules the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_grow_milage);
        ViewUtils.inject(this);
        // The album context is dereferenced without null checks throughout, so callers must supply
        // extra "0".
        growReponse = (GrowListResponse) getIntent().getSerializableExtra("0");
        // The tip banner stays hidden until a load returns at least one theme.
        m_topDesBg.setVisibility(View.GONE);
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        initPullView();//初始化拉动界面
        bindView();
    }

    /**
     * Reached when another screen brings this activity back. With "refresh" true it reloads by
     * triggering the pull-to-refresh, which calls requestGrowList(), and marks the result OK so
     * the caller knows the album changed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        boolean isToRefresh = intent.getBooleanExtra("refresh", false);
        if (isToRefresh) {
            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                mPtrFrame.autoRefresh();
                setResult(RESULT_OK);
            } else
                showToast(getResources().getString(R.string.no_connect_net));
        }
    }

    /**
     * All four controls share onClick(View), which dispatches by view id.
     */
    private void bindView() {
        m_back_bt.setOnClickListener(this);
        m_addTv.setOnClickListener(this);
        m_editTv.setOnClickListener(this);
        m_img_decTopClose.setOnClickListener(this);
    }

    /**
     * Loads themes and templates and rebuilds the model. Every path that can end a refresh
     * (success, server error, failed request, no connection) calls refreshComplete() when the
     * frame is refreshing, so the header never stays open.
     */
    private void requestGrowList() {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            JSONObject req = new JSONObject();

            try {
                req.put("album_flag", "1");
                req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
                req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
                // templist_id and term_id select the album given by the context passed in; class
                // and teacher ids come from the login state.
                req.put("templist_id", growReponse.getTemplist_id());
                req.put("term_id", growReponse.getTerm_id());
                HttpUtils.loadJson2Post(SetMilageAlbumActivity.this, "https://api.growalbum.example/api/server.php?action=grow:set_template_list", req, new HttpUtils.OnHttpListener() {

                    @Override
                    public <T> void onResponseJson(T response) {
                        // The response arrives as a JSONObject and is mapped with Gson onto
                        // GrowOfMilageResponse; result "0" means success.
                        JSONObject jsonObject = (JSONObject) response;
                        Gson gson = new Gson();
                        GrowOfMilageResponse growOfMilageResponse = gson.fromJson(jsonObject.toString(), GrowOfMilageResponse.class);
                        if (growOfMilageResponse.getResult().equals("0")) {
                            if (growMilageList == null) {
                                growMilageList = new ArrayList<GrowOfMilageInfo>();
                            }
                            // Cleared and refilled rather than replaced, so the adapter, which
                            // holds this list object, sees the new data.
                            growMilageList.clear();
                            growMilageList.addAll(growOfMilageResponse.getData());
                            // Counted before any padding, so placeholders never count toward the
                            // 30-template cap.
                            mTemplateCount = 0;
                            for (int i = 0; i < growMilageList.size(); i++) {
                                mTemplateCount = mTemplateCount + growMilageList.get(i).getList().size();

                                // Pads each theme so its grid row ends on a full line. Pair mode
                                // adds two placeholders when the size is not a multiple of 4, and
                                // single mode adds one when it is not a multiple of 3. For
                                // example, 6 records in pair mode become 8, and 4 records in
                                // single mode become 5.
                                if (growReponse.getIs_double().equals("1")) {
                                    if (growMilageList.get(i).getList().size() % 4 != 0) {
                                        GrowCreateRecord growCreateRecord = new GrowCreateRecord();
                                        growCreateRecord.setYuLiuMoBan(true);
                                        GrowCreateRecord growCreateRecord2 = new GrowCreateRecord();
                                        growCreateRecord2.setYuLiuMoBan(true);

                                        growMilageList.get(i).getList().add(growCreateRecord);
                                        growMilageList.get(i).getList().add(growCreateRecord2);
                                    }
                                } else {
                                    if (growMilageList.get(i).getList().size() % 3 != 0) {
                                        GrowCreateRecord growCreateRecord = new GrowCreateRecord();
                                        growCreateRecord.setYuLiuMoBan(true);
                                        growMilageList.get(i).getList().add(growCreateRecord);
                                    }
                                }
                            }

                            // Normalises padding once more and builds pair lists before display. A
                            // pair-mode theme padded to 8 stays at 8 and is grouped into 4 pairs,
                            // the last being a placeholder pair.
                            milageListAdapter();

                            // The banner appears only when something loaded and the user has not
                            // closed it for good.
                            if (growMilageList.size() != 0) {
                                boolean isClose = mSharedPreferences.getBoolean(TAG_CLOSE_SET_TEMPLATE_DRAGER, false);
                                if (!isClose)
                                    m_topDesBg.setVisibility(View.VISIBLE);
                            } else
                                m_topDesBg.setVisibility(View.GONE);
                        } else {
                            // On a non-zero result the model is left as it was; the server message
                            // is shown only when non-empty.
                            if (!TextUtils.isEmpty(growOfMilageResponse.getMessage())) {
                                showToast(growOfMilageResponse.getMessage());
                            }
                        }
                        if (mPtrFrame.isRefreshing())
                            mPtrFrame.refreshComplete();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // A failed request shows the generic network error and keeps the current
                        // list.
                        showToast(getResources().getString(R.string.net_error));
                        if (mPtrFrame.isRefreshing())
                            mPtrFrame.refreshComplete();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no connection nothing is sent, but an active refresh is still closed.
            showToast(getResources().getString(R.string.no_connect_net));
            if (mPtrFrame.isRefreshing())
                mPtrFrame.refreshComplete();
        }
    }

    private void initPullView() {
        // header
        final MaterialHeader materialHeader = new MaterialHeader(this);
        // The header gets 15 dp of padding above and below, converted to pixels for this screen's
        // density.
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));

        // The header stays open at least 1000 ms even for fast responses and takes 1500 ms to
        // close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull, and every autoRefresh() call elsewhere, ends up here.
                requestGrowList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the scroll view is at its top and isCanPull is
                // true. The default check runs against m_scrollView rather than the frame's own
                // content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_scrollView, header) && isCanPull;
            }
        });

        // The first load waits 100 ms, giving the layout time to be laid out. If an unsent reorder
        // exists, the sort is sent instead of a reload so the local order is not overwritten.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isDropChange)
                    requestSort(false);
                else
                    mPtrFrame.autoRefresh();
            }
        }, 100);
    }


    /**
     * Normalises every theme's placeholders, drops empty themes, rebuilds pair lists in pair mode,
     * then creates or refreshes the list adapter. Every change to growMilageList is followed by a
     * call here.
     */
    private void milageListAdapter() {

        for (int j = 0; j < growMilageList.size(); j++) {
            GrowOfMilageInfo growOfMilageInfo = growMilageList.get(j);
            // In single mode, if the last record is real and the count is not a multiple of 3, one
            // placeholder is appended. If the last is a placeholder and the count leaves remainder
            // 1, it is dropped. For example, 3 real records plus one placeholder (size 4) lose it,
            // and 2 real records gain one.
            if (!growReponse.getIs_double().equals("1")) {//单排模板
                if (!growOfMilageInfo.getList().get(growOfMilageInfo.getList().size() - 1).getYuLiuMoBan()) {
                    if (growOfMilageInfo.getList().size() % 3 != 0) {
                        GrowCreateRecord growCreateRecord = new GrowCreateRecord();
                        growCreateRecord.setYuLiuMoBan(true);
                        growOfMilageInfo.getList().add(growCreateRecord);
                    }
                } else {
                    if (growOfMilageInfo.getList().size() % 3 == 1 &&
                            growOfMilageInfo.getList().get(growOfMilageInfo.getList().size() - 1).getYuLiuMoBan()) {
                        growOfMilageInfo.getList().remove(growOfMilageInfo.getList().size() - 1);
                    }
                }
            } else {//双排模板
                // Pair mode looks at the second-to-last record. If it is real and the count is not
                // a multiple of 4, two placeholders are appended (size 6 becomes 8). If it is a
                // placeholder and the count leaves remainder 2, up to two trailing placeholders
                // are removed, so 4 real records followed by 2 placeholders go back to size 4. A
                // theme holding one record is left as is.
                if (growOfMilageInfo.getList().size() > 1) {
                    if (!growOfMilageInfo.getList().get(growOfMilageInfo.getList().size() - 2).getYuLiuMoBan()) {
                        Log.e("size", growOfMilageInfo.getList().size() + "");
                        if (growOfMilageInfo.getList().size() % 4 != 0) {
                            GrowCreateRecord growCreateRecord = new GrowCreateRecord();
                            GrowCreateRecord growCreateRecord2 = new GrowCreateRecord();
                            growCreateRecord.setYuLiuMoBan(true);
                            growCreateRecord2.setYuLiuMoBan(true);
                            growOfMilageInfo.getList().add(growCreateRecord);
                            growOfMilageInfo.getList().add(growCreateRecord2);
                        }
                    } else {
                        if (growOfMilageInfo.getList().size() > 1 && growOfMilageInfo.getList().size() % 4 == 2) {
                            if (growOfMilageInfo.getList().get(growOfMilageInfo.getList().size() - 1).getYuLiuMoBan())
                                growOfMilageInfo.getList().remove(growOfMilageInfo.getList().size() - 1);
                            if (growOfMilageInfo.getList().get(growOfMilageInfo.getList().size() - 1).getYuLiuMoBan())
                                growOfMilageInfo.getList().remove(growOfMilageInfo.getList().size() - 1);
                        }
                    }
                }
            }
            // Themes left empty are removed, and j is stepped back so the theme that slid into
            // slot j is not skipped.
            if (growOfMilageInfo.getList().size() == 0) {
                growMilageList.remove(j);
                j--;
            }
        }
        // Regroups each theme from scratch. Records 0-1, 2-3 and so on become one pair, flagged as
        // a placeholder when its first record is one. With an odd count the last record stays only
        // in getList(); size 5 gives 2 pairs and leaves record 4 out.
        if ("1".equals(growReponse.getIs_double()) && growMilageList != null && growMilageList.size() > 0) {

            int count = growMilageList.size();

            for (int i = 0; i < count; i++) {
                int size = growMilageList.get(i).getList().size();
                int tempCount = size / 2;
                // Cleared first so repeated calls never duplicate pairs.
                growMilageList.get(i).getDoubleList().clear();

                for (int j = 0; j < tempCount; j++) {
                    DoubleGrowCreateRecord record = new DoubleGrowCreateRecord();
                    if (j * 2 < size) {

                        record.getList().add(growMilageList.get(i).getList().get(j * 2));
                        record.getList().add(growMilageList.get(i).getList().get(j * 2 + 1));
                        record.setYuLiuMoBan(growMilageList.get(i).getList().get(j * 2).getYuLiuMoBan());
                        growMilageList.get(i).getDoubleList().add(record);
                    }

                }

            }
        }

        // The outer adapter is built once. Because it is only notified afterwards, the inner grid
        // adapter of a theme row is recreated on every bind of that row.
        if (milageListAdapter == null) {
            milageListAdapter = new CommentAdapter<GrowOfMilageInfo>(SetMilageAlbumActivity.this, growMilageList,
                    R.layout.item_set_template) {

                @Override
                public void convert(CommentViewHolder helper, final GrowOfMilageInfo growOfMilageInfo, final int position1) {

                    MyGridView horizontalListView = helper.getView(R.id.horizontal_listview);

                    // Pair mode uses 2 columns because each cell already shows two templates side
                    // by side; single mode uses 3.
                    if (growReponse.getIs_double().equals("1")) {
                        horizontalListView.setNumColumns(2);
                    } else {
                        horizontalListView.setNumColumns(3);
                    }

                    TextView title = helper.getView(R.id.title);
                    ImageView btnAdd = helper.getView(R.id.btnAdd);
                    ImageView down = helper.getView(R.id.btnDown);
                    ImageView up = helper.getView(R.id.btnUp);

                    // Up is hidden on the first theme and down on the last, which keeps the swaps
                    // in ItemOnClickListener inside the list bounds.
                    if (position1 == 0)
                        up.setVisibility(View.GONE);
                    else
                        up.setVisibility(View.VISIBLE);

                    if (position1 == growMilageList.size() - 1)
                        down.setVisibility(View.GONE);
                    else
                        down.setVisibility(View.VISIBLE);

                    {
                        // Reorder, rename and add listeners are attached only in edit state.
                        if (isEditBoolean) {
                            down.setOnClickListener(new ItemOnClickListener(position1));
                            up.setOnClickListener(new ItemOnClickListener(position1));
                            title.setOnClickListener(new ItemOnClickListener(position1));
                            btnAdd.setOnClickListener(new OnClickListener() {//添加按钮的响应事件
                                @Override
                                public void onClick(View v) {
                                    // The cap is checked against mTemplateCount, the count of real
                                    // templates.
                                    if (mTemplateCount >= 30) {
                                        showToast(getResources().getString(R.string.growtemplate_max_count));
                                    } else {
                                        // The selector gets the album context, this theme's id,
                                        // title, description and type, a flag marking the add
                                        // button as the source, and the current count so it can
                                        // apply the same cap.
                                        Intent intent = new Intent(SetMilageAlbumActivity.this, SelectTemplteActivity.class);
                                        SetGrowMilageListInfo setGrowMilageListInfo = new SetGrowMilageListInfo();
                                        setGrowMilageListInfo.setAlbum_desc(growOfMilageInfo.getAlbum_desc());
                                        setGrowMilageListInfo.setAlbum_id(growOfMilageInfo.getAlbum_id());
                                        setGrowMilageListInfo.setAlbum_title(growOfMilageInfo.getAlbum_title());
                                        setGrowMilageListInfo.setAlbum_type(growOfMilageInfo.getAlbum_type());
                                        intent.putExtra("GROW_INFO", growReponse);
                                        intent.putExtra("0", setGrowMilageListInfo);
                                        intent.putExtra("fromaddButton", "1");
                                        intent.putExtra("GrowTemplateMCount", mTemplateCount);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            btnAdd.setVisibility(View.VISIBLE);
                        }
                        // The theme title is set in both states.
                        title.setText(growOfMilageInfo.getAlbum_title());

                        if ("1".equals(growReponse.getIs_double())) {

                            // Each grid cell binds one pair record; the pair's first record
                            // supplies the id, sizes, title and used flag for the whole pair.
                            CommentAdapter<DoubleGrowCreateRecord> growTempletAdapter = new CommentAdapter<DoubleGrowCreateRecord>(SetMilageAlbumActivity.this, growOfMilageInfo.getDoubleList(), R.layout.item_horizontal_double_list) {
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                @Override
                                public void convert(CommentViewHolder helper, final DoubleGrowCreateRecord item, final int position2) {

                                    LinearLayout linear_cover = helper.getView(R.id.linear_cover);
                                    RelativeLayout editBg = helper.getView(R.id.editBg);
                                    ImageView coverImg1 = helper.getView(R.id.coverImg1);
                                    ImageView coverImg2 = helper.getView(R.id.coverImg2);
                                    ImageView addTemplate = helper.getView(R.id.addTemplate);
                                    // Drag and tap handling is attached to the cell frame, keyed
                                    // by theme position, pair position and the first template's
                                    // id.
                                    onDragView(editBg, position1, position2, growOfMilageInfo, item.getList().get(0).getTemplate_id());
                                    ImageView btnDelete = helper.getView(R.id.btnDelete);
                                    TextView title = helper.getView(R.id.coverTitleTv);
                                    Drawable drawable = getResources().getDrawable(R.drawable.grow_edit);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    // The pair's cover is drawn at 90 percent scale.
                                    linear_cover.setScaleX(0.9f);
                                    linear_cover.setScaleY(0.9f);

                                    // Thumbnail height follows the template's aspect ratio,
                                    // defaulting to 1512 by 1080 when sizes are missing. Each
                                    // thumbnail is a quarter of the screen width minus 30 px. On a
                                    // 1080 px screen that is 1080/4-30 = 240 wide and
                                    // 240*1512/1080 = 336 high.
                                    int h = 1512;
                                    if (item.getList().get(0).getTemplate_height() != null)
                                        h = Integer.parseInt(item.getList().get(0).getTemplate_height());

                                    int w = 1080;
                                    if (item.getList().get(0).getTemplate_width() != null)
                                        w = Integer.parseInt(item.getList().get(0).getTemplate_width());

                                    double f = ((double) h / (double) w);

                                    int thumWidth = ScreenUtil.getScreenWidth(SetMilageAlbumActivity.this) / 4 - 30;
                                    coverImg1.getLayoutParams().width = thumWidth;
                                    coverImg1.getLayoutParams().height = (int) (thumWidth * f);

                                    coverImg2.getLayoutParams().width = thumWidth;
                                    coverImg2.getLayoutParams().height = (int) (thumWidth * f);
                                    // A placeholder pair shows nothing but keeps row height: its
                                    // cover is made transparent and set to half the screen width
                                    // minus 30 px high (510 px on a 1080 px screen).
                                    if (item.getYuLiuMoBan()) {
                                        linear_cover.setBackgroundResource(R.color.transparent);
                                        btnDelete.setVisibility(View.INVISIBLE);
                                        title.setCompoundDrawables(null, null, null, null);
                                        title.setVisibility(View.INVISIBLE);
                                        addTemplate.setVisibility(View.INVISIBLE);
                                        linear_cover.getLayoutParams().height = ScreenUtil.getScreenWidth(SetMilageAlbumActivity.this) / 2 - 30;

                                    } else {
                                        addTemplate.setVisibility(View.GONE);
                                        // Real pairs get the edit frame, the album background and
                                        // a pencil icon beside the title.
                                        editBg.setBackgroundResource(R.drawable.grow_kuang_edit);
                                        linear_cover.setBackgroundResource(R.color.grow_album_bg);
                                        title.setCompoundDrawables(drawable, null, null, null);
                                        // Titles over 7 characters are cut to their first 4 plus
                                        // "...". An 8-character title shows 4 characters and the
                                        // ellipsis; a 7-character one shows whole.
                                        if (!TextUtils.isEmpty(item.getList().get(0).getTemplate_title())) {
                                            if (item.getList().get(0).getTemplate_title().length() > 7) {
                                                title.setText(item.getList().get(0).getTemplate_title().substring(0, 4) + "...");
                                            } else {
                                                title.setText(item.getList().get(0).getTemplate_title());
                                            }
                                        } else {
                                            title.setText("");
                                        }
                                        btnDelete.setVisibility(View.VISIBLE);
                                        btnDelete.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Deletion rules for a pair. tmpelateNum counts
                                                // pairs in getList() as size/2, placeholders
                                                // included, and only the first record's used flag is
                                                // checked. A lone used pair gets message decs3, and
                                                // a theme whose pair list has one entry gets decs1.
                                                // An unused pair in a larger theme is deleted at
                                                // once, and a used one asks first with decs2.
                                                int tmpelateNum = growMilageList.get(position1).getList().size() / 2;
                                                Boolean isTmpelateUse = false;
                                                if (growMilageList.get(position1).getDoubleList().get(position2).getList().get(0).getTemplate_used_flag().equals("1"))
                                                    isTmpelateUse = true;
                                                String messageText = "";
                                                if (tmpelateNum == 1 && isTmpelateUse) {
                                                    messageText = getResources().getString(R.string.grow_tampelate_delate_decs3);
                                                } else {
                                                    if (growMilageList.get(position1).getDoubleList().size() == 1) {
                                                        messageText = getResources().getString(R.string.grow_tampelate_delate_decs1);
                                                    } else {
                                                        if (!isTmpelateUse) {
                                                            // Both template ids of the pair are sent
                                                            // comma-joined, for example "12,15".
                                                            String template_ids = growMilageList.get(position1).getDoubleList().get(position2).getList().get(0).getTemplate_id() + ","
                                                                    + growMilageList.get(position1).getDoubleList().get(position2).getList().get(1).getTemplate_id();
                                                            requestDel(template_ids, position1, position2, growReponse.getIs_double());
                                                            return;
                                                        } else
                                                            messageText = getResources().getString(R.string.grow_tampelate_delate_decs2);
                                                    }
                                                }
                                                String template_ids = growMilageList.get(position1).getDoubleList().get(position2).getList().get(0).getTemplate_id() + ","
                                                        + growMilageList.get(position1).getDoubleList().get(position2).getList().get(1).getTemplate_id();
                                                showDelateDialog(template_ids, position1, position2, messageText, growReponse.getIs_double());
                                            }
                                        });
                                        // Each record of the pair supplies its own thumbnail,
                                        // loaded into its own image view.
                                        String pathThumb1 = item.getList().get(0).getTemplate_path_thumb();
                                        String pathThumb2 = item.getList().get(1).getTemplate_path_thumb();
                                        pathThumb1 = FileUtils.getImgPath(pathThumb1);
                                        pathThumb2 = FileUtils.getImgPath(pathThumb2);

                                        ImageLoaderUtils.displayNetImage(pathThumb1, coverImg1, new AnimateFirstDisplayListener());
                                        ImageLoaderUtils.displayNetImage(pathThumb2, coverImg2, new AnimateFirstDisplayListener());
                                        title.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The template retitle dialog allows 7 characters,
                                                // the same length the cell shows before truncating.
                                                // Its position is the pair index, which finishClick
                                                // hands back together with the theme position
                                                // captured here.
                                                if (dialogEditMilageTheme == null) {
                                                    dialogEditMilageTheme = new DialogEditMilageTheme(SetMilageAlbumActivity.this,
                                                            R.style.beijing_loading_dialog);
                                                }
                                                dialogEditMilageTheme.setTitle("模板主题:");
                                                dialogEditMilageTheme.setMaxEditLength(7);
                                                String titleName = growOfMilageInfo.getDoubleList().get(position2).getList().get(0).getTemplate_title();
                                                if (TextUtils.isEmpty(titleName))
                                                    titleName = "";
                                                dialogEditMilageTheme.setTitleName(titleName);
                                                dialogEditMilageTheme.setPosition(position2);
                                                dialogEditMilageTheme.setDialogClickListener(new DialogEditMilageTheme.DialogClickListener() {
                                                    @Override
                                                    public void finishClick(String title, int positon, EditText edit) {
                                                        requestChangeTemplateTheme(title, position1, positon, edit, growReponse.getIs_double());
                                                    }
                                                });
                                                dialogEditMilageTheme.show();
                                            }
                                        });
                                    }
                                }
                            };
                            horizontalListView.setAdapter(growTempletAdapter);
                        } else if ("0".equals(growReponse.getIs_double())) {

                            // Each grid cell binds one record, real or placeholder, straight from
                            // getList().
                            CommentAdapter<GrowCreateRecord> growTempletAdapter = new CommentAdapter<GrowCreateRecord>(SetMilageAlbumActivity.this, growOfMilageInfo.getList(), R.layout.item_sort) {
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                @Override
                                public void convert(CommentViewHolder helper, final GrowCreateRecord item, final int position2) {

                                    ImageView coverImg = helper.getView(R.id.coverImg);
                                    ImageView btnDelete = helper.getView(R.id.btnDelete);
                                    TextView title = helper.getView(R.id.coverTitleTv);
                                    RelativeLayout editBg = helper.getView(R.id.editBg);
                                    ImageView addTemplate = helper.getView(R.id.addTemplate);

                                    Drawable drawable = getResources().getDrawable(R.drawable.grow_edit);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    // Drag and tap handling is keyed by theme position, record
                                    // position and the record's template id.
                                    onDragView(editBg, position1, position2, growOfMilageInfo, item.getTemplate_id());
                                    // Same sizing as pair mode: defaults 1512 by 1080, and width a
                                    // quarter of the screen minus 30 px.
                                    int h = 1512;
                                    if (item.getTemplate_height() != null)
                                        h = Integer.parseInt(item.getTemplate_height());

                                    int w = 1080;
                                    if (item.getTemplate_width() != null)
                                        w = Integer.parseInt(item.getTemplate_width());

                                    double f = ((double) h / (double) w);

                                    int thumWidth = ScreenUtil.getScreenWidth(SetMilageAlbumActivity.this) / 4 - 30;
                                    coverImg.getLayoutParams().width = thumWidth;
                                    coverImg.getLayoutParams().height = (int) (thumWidth * f);

                                    String pathThumb = item.getTemplate_path_thumb();
                                    pathThumb = FileUtils.getImgPath(pathThumb);
                                    // Edit styling and the delete button are set only in edit
                                    // state; the image and title listener below apply in both
                                    // states.
                                    if (isEditBoolean) {
                                        coverImg.setScaleX(0.9f);
                                        coverImg.setScaleY(0.9f);
                                        // A placeholder cell becomes an invisible add slot with
                                        // its background cleared and a height of twice the
                                        // thumbnail width (480 px on a 1080 px screen).
                                        if (item.getYuLiuMoBan()) {
                                            Log.e("grow", growOfMilageInfo.getList().size() + "");
                                            coverImg.setBackgroundResource(R.color.transparent);
                                            coverImg.getLayoutParams().height = thumWidth * 2;
                                            btnDelete.setVisibility(View.INVISIBLE);
                                            title.setCompoundDrawables(null, null, null, null);
                                            title.setVisibility(View.INVISIBLE);
                                            addTemplate.setVisibility(View.INVISIBLE);
                                            // The add slot opens the selector with the same extras
                                            // and the same 30-template cap as the theme's add
                                            // button.
                                            addTemplate.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mTemplateCount >= 30) {
                                                        showToast(getResources().getString(R.string.growtemplate_max_count));
                                                    } else {
                                                        Intent intent = new Intent(SetMilageAlbumActivity.this, SelectTemplteActivity.class);
                                                        SetGrowMilageListInfo setGrowMilageListInfo = new SetGrowMilageListInfo();
                                                        setGrowMilageListInfo.setAlbum_desc(growOfMilageInfo.getAlbum_desc());
                                                        setGrowMilageListInfo.setAlbum_id(growOfMilageInfo.getAlbum_id());
                                                        setGrowMilageListInfo.setAlbum_title(growOfMilageInfo.getAlbum_title());
                                                        setGrowMilageListInfo.setAlbum_type(growOfMilageInfo.getAlbum_type());
                                                        intent.putExtra("GROW_INFO", growReponse);
                                                        intent.putExtra("0", setGrowMilageListInfo);
                                                        intent.putExtra("fromaddButton", "1");
                                                        intent.putExtra("GrowTemplateMCount", mTemplateCount);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                            title.setText("新增模板");
                                            // The frame is removed so the placeholder shows no
                                            // outline.
                                            editBg.setBackground(null);
                                        } else {
                                            editBg.setBackgroundResource(R.drawable.grow_kuang_edit);
                                            addTemplate.setVisibility(View.GONE);
                                            coverImg.setBackgroundResource(R.color.grow_album_bg);
                                            title.setCompoundDrawables(drawable, null, null, null);
                                            if (!TextUtils.isEmpty(item.getTemplate_title())) {
                                                if (item.getTemplate_title().length() > 7) {
                                                    title.setText(item.getTemplate_title().substring(0, 4) + "...");
                                                } else {
                                                    title.setText(item.getTemplate_title());
                                                }
                                            } else {
                                                title.setText("");
                                            }
                                            btnDelete.setVisibility(View.VISIBLE);
                                            btnDelete.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // tmpelateNum counts every record in the theme,
                                                    // placeholders included. A used template that is the
                                                    // theme's only record gets decs3, and any only
                                                    // record gets decs1. An unused template among
                                                    // several is deleted without asking, and a used one
                                                    // asks with decs2.
                                                    int tmpelateNum = growMilageList.get(position1).getList().size();
                                                    Boolean isTmpelateUse = false;
                                                    if (growMilageList.get(position1).getList().get(position2).getTemplate_used_flag().equals("1"))
                                                        isTmpelateUse = true;
                                                    String messageText = "";
                                                    if (tmpelateNum == 1 && isTmpelateUse) {
                                                        messageText = getResources().getString(R.string.grow_tampelate_delate_decs3);
                                                    } else {
                                                        if (growMilageList.get(position1).getList().size() == 1) {
                                                            messageText = getResources().getString(R.string.grow_tampelate_delate_decs1);
                                                        } else {
                                                            if (!isTmpelateUse) {
                                                                requestDel(growMilageList.get(position1).getList().get(position2).getTemplate_id(), position1, position2, growReponse.getIs_double());
                                                                return;
                                                            } else
                                                                messageText = getResources().getString(R.string.grow_tampelate_delate_decs2);
                                                        }
                                                    }

                                                    showDelateDialog(growMilageList.get(position1).getList().get(position2).getTemplate_id(), position1, position2, messageText, growReponse.getIs_double());
                                                }
                                            });
                                        }
                                    }

                                    // The thumbnail is loaded in both states; a placeholder has no
                                    // thumbnail path of its own.
                                    ImageLoaderUtils.displayNetImage(pathThumb, coverImg, new AnimateFirstDisplayListener());
                                    // The retitle listener sits outside the edit-state check, so
                                    // templates can be retitled in either state.
                                    title.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dialogEditMilageTheme == null) {
                                                dialogEditMilageTheme = new DialogEditMilageTheme(SetMilageAlbumActivity.this,
                                                        R.style.beijing_loading_dialog);
                                            }
                                            dialogEditMilageTheme.setTitle("模板主题:");
                                            dialogEditMilageTheme.setMaxEditLength(7);
                                            String titleName = growOfMilageInfo.getList().get(position2).getTemplate_title();
                                            if (TextUtils.isEmpty(titleName))
                                                titleName = "";
                                            dialogEditMilageTheme.setTitleName(titleName);
                                            dialogEditMilageTheme.setPosition(position2);
                                            dialogEditMilageTheme.setDialogClickListener(new DialogEditMilageTheme.DialogClickListener() {
                                                @Override
                                                public void finishClick(String title, int positon, EditText edit) {
                                                    requestChangeTemplateTheme(title, position1, positon, edit, growReponse.getIs_double());
                                                }
                                            });
                                            dialogEditMilageTheme.show();
                                        }
                                    });
                                }
                            };
                            horizontalListView.setAdapter(growTempletAdapter);
                        }
                    }

                }
            };
            m_listview.setAdapter(milageListAdapter);
        } else
            milageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt://返回按钮
                // With an unsent reorder, the back press sends the sort and finishes only when
                // that request ends.
                if (isDropChange) {
                    requestSort(true);
                } else {
                    finish();
                }
                break;
            case R.id.editTv:
                // The same button toggles between entering and leaving edit state.
                if (isEditBoolean) {
                    exitEditStateLayout();
                } else {
                    toEditLayout();
                }
                break;

            case R.id.img_decTopClose:

                // Once the banner has been closed for good, the close button does nothing.
                boolean isClose = mSharedPreferences.getBoolean(TAG_CLOSE_SET_TEMPLATE_DRAGER, false);
                if (!isClose) {
                    final MaterialDialog materialDialog = new MaterialDialog(this);
                    materialDialog.setTitle("使用提示").setMessage(getResources().getString(R.string.msg_colse_prompt)).setPositiveButton("还要看", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Keeping the banner leaves the stored flag unset, so it shows again
                            // on the next load.
                            m_topDesBg.setVisibility(View.VISIBLE);
                            materialDialog.dismiss();
                        }
                    }).setNegativeButton("不用了", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // commit() writes synchronously, so the flag holds for every later
                            // load on this device.
                            editor.putBoolean(TAG_CLOSE_SET_TEMPLATE_DRAGER, true);
                            editor.commit();
                            m_topDesBg.setVisibility(View.GONE);
                            materialDialog.dismiss();
                        }
                    }).show();
                }

                break;
            case R.id.addTv:
                // The toolbar add button uses the same 30-template cap but passes no theme.
                if (mTemplateCount >= 30) {
                    showToast(getResources().getString(R.string.growtemplate_max_count));
                } else {
                    Intent intent = new Intent(SetMilageAlbumActivity.this, SelectTemplteActivity.class);
                    intent.putExtra("GROW_INFO", growReponse);
                    intent.putExtra("GrowTemplateMCount", mTemplateCount);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends template ids for deletion. On success it removes them from the model at the positions
     * captured when the cell was bound. The progress bar started here is stopped on every response
     * path.
     */
    private void requestDel(String tamplates_id, final int position1, final int position2, final String is_double) {

        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            JSONObject req = new JSONObject();
            ProgressDialogUtil.startProgressBar(SetMilageAlbumActivity.this, "删除中...");
            try {
                req.put("template_ids", tamplates_id);
                req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
                req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
                req.put("templist_id", growReponse.getTemplist_id());
                req.put("term_id", growReponse.getTerm_id());

                HttpUtils.loadJson2Post(SetMilageAlbumActivity.this, "https://api.growalbum.example/api/server.php?action=grow:set_template_del", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            // getString throws when a key is missing, which lands in the catch
                            // below: the progress bar stops and the network error is shown.
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            if (result.equals("0")) {
                                // A theme whose list holds a single record is removed whole.
                                if (growMilageList.get(position1).getList().size() == 1) {
                                    growMilageList.remove(position1);
                                } else {
                                    if ("0".equals(is_double)) {
                                        // In single mode one record is removed and padding
                                        // renormalised; the count drops by 1, but never below 0.
                                        growMilageList.get(position1).getList().remove(position2);
                                        milageListAdapter();
                                        mTemplateCount = mTemplateCount > 0 ? mTemplateCount - 1 : 0;
                                    } else {

                                        // Pair position2 covers list indices position2*2 and
                                        // position2*2+1. Removing index position2*2 twice takes
                                        // both, since the second record slides down; pair 1
                                        // removes list[2] and then the former list[3]. The count
                                        // drops by 2, or to 0 when it was 2 or less.
                                        growMilageList.get(position1).getDoubleList().remove(position2);
                                        growMilageList.get(position1).getList().remove(position2 * 2);
                                        growMilageList.get(position1).getList().remove(position2 * 2);
                                        milageListAdapter();
                                        mTemplateCount = mTemplateCount > 2 ? mTemplateCount - 2 : 0;
                                    }
                                }
                                showToast("删除成功");
                                // RESULT_OK tells the caller the album changed.
                                setResult(RESULT_OK);
                            } else {
                                showToast(message);
                            }
                            if (mPtrFrame.isRefreshing())
                                mPtrFrame.refreshComplete();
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            showToast(getResources().getString(R.string.no_connect_net));
    }

    /**
     * Handles the up, down and title taps of one theme row, using the row position captured at
     * bind time.
     */
    public class ItemOnClickListener implements View.OnClickListener {
        int position;

        public ItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDown:
                    // Pair lists are cleared so milageListAdapter() regroups every theme in the
                    // new order, and the order is sent at once.
                    Collections.swap(growMilageList, position, position + 1);
                    isDropChange = true;
                    for (int i = 0; i < growMilageList.size(); i++) {
                        growMilageList.get(i).getDoubleList().clear();
                    }
                    milageListAdapter();
                    requestSort(false);
                    break;
                case R.id.btnUp:
                    // Up swaps with the row above; binding hides this button on row 0.
                    Collections.swap(growMilageList, position, position - 1);
                    isDropChange = true;
                    for (int i = 0; i < growMilageList.size(); i++) {
                        growMilageList.get(i).getDoubleList().clear();
                    }
                    milageListAdapter();
                    requestSort(false);
                    break;
                case R.id.title:
                    if (dialogEditMilageTheme == null) {
                        dialogEditMilageTheme = new DialogEditMilageTheme(SetMilageAlbumActivity.this,
                                R.style.beijing_loading_dialog);
                    }
                    // Theme names allow 12 characters, longer than template titles.
                    dialogEditMilageTheme.setTitle("修改主题:");
                    String titleName = growMilageList.get(position).getAlbum_title();
                    if (TextUtils.isEmpty(titleName))
                        titleName = "";
                    dialogEditMilageTheme.setMaxEditLength(12);
                    dialogEditMilageTheme.setTitleName(titleName);
                    dialogEditMilageTheme.setPosition(position);
                    dialogEditMilageTheme.setDialogClickListener(new DialogEditMilageTheme.DialogClickListener() {
                        @Override
                        public void finishClick(String title, int positon, EditText edit) {
                            // The dialog hands back the position set above, so the title index and
                            // the theme object refer to the same row.
                            requestEditMileage(positon, growMilageList.get(ItemOnClickListener.this.position), edit.getText().toString());
                        }
                    });
                    dialogEditMilageTheme.show();
                    break;
            }
        }
    }

    /**
     * Renames one template. In single mode positon2 indexes getList(); in pair mode it indexes
     * getDoubleList(), and only the pair's first record is sent and updated.
     */
    private void requestChangeTemplateTheme(final String changeTemplateTitle, final int positon1, final int positon2, final EditText editText, final String is_double) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            ProgressDialogUtil.startProgressBar(this, "修改中...");
            JSONObject req = new JSONObject();
            try {
                req.put("template_title", changeTemplateTitle);
                req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
                req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
                if ("0".equals(is_double))
                    req.put("template_id", growMilageList.get(positon1).getList().get(positon2).getTemplate_id());
                else
                    req.put("template_id", growMilageList.get(positon1).getDoubleList().get(positon2).getList().get(0).getTemplate_id());

                req.put("templist_id", growReponse.getTemplist_id());
                req.put("term_id", growReponse.getTerm_id());

                HttpUtils.loadJson2Post(SetMilageAlbumActivity.this, "https://api.growalbum.example/api/server.php?action=grow:set_template_title", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            if (result.equals("0")) {
                                // The data field arrives as a JSON string and is parsed a second
                                // time. It returns the new title and image URLs, and the local
                                // image paths are replaced only when both URLs are non-empty.
                                String dataString = jsonObject.getString("data");
                                JSONObject jsonObject2 = new JSONObject(dataString);
                                String image_url = jsonObject2.getString("image_url");
                                String image_thumb_url = jsonObject2.getString("image_thumb_url");
                                String template_id = jsonObject2.getString("template_id");
                                String template_title = jsonObject2.getString("template_title");

                                GrowCreateRecord newGrowCreateRecord = new GrowCreateRecord();

                                if (!TextUtils.isEmpty(image_thumb_url) && !TextUtils.isEmpty(image_url)) {
                                    if ("1".equals(is_double)) {
                                        growMilageList.get(positon1).getDoubleList().get(positon2).getList().get(0).setTemplate_path(image_url);
                                        growMilageList.get(positon1).getDoubleList().get(positon2).getList().get(0).setTemplate_path_thumb(image_thumb_url);
                                    } else {
                                        growMilageList.get(positon1).getList().get(positon2).setTemplate_path(image_url);
                                        growMilageList.get(positon1).getList().get(positon2).setTemplate_path_thumb(image_thumb_url);
                                    }
                                }

                                if ("1".equals(is_double))
                                    growMilageList.get(positon1).getDoubleList().get(positon2).getList().get(0).setTemplate_title(template_title);
                                else
                                    growMilageList.get(positon1).getList().get(positon2).setTemplate_title(template_title);

                                // The dialog is dismissed only on success, so a rejected title can
                                // be corrected and sent again.
                                milageListAdapter();
                                dialogEditMilageTheme.dismiss();
                            } else {
                                if (!TextUtils.isEmpty(message)) {
                                    showToast(message);
                                }
                            }
                            // The edit field is emptied whether or not the rename succeeded.
                            editText.setText("");
                            ProgressDialogUtil.stopProgressBar();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressDialogUtil.stopProgressBar();
                            showToast(getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // A failed request leaves the model and the dialog unchanged.
                        ProgressDialogUtil.stopProgressBar();
                        showToast(getResources().getString(R.string.net_error));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ProgressDialogUtil.stopProgressBar();
            showToast(getResources().getString(R.string.no_connect_net));
        }
    }

    /**
     * Appends one placeholder to every theme and lets milageListAdapter() trim it where not
     * needed. In single mode a theme of 2 gains a slot (size 3), while a theme of 3 goes to 4 and
     * is cut back to 3.
     */
    private void toEditLayout() {//转换成编辑状态
        m_editTv.setText("完成");
        isEditBoolean = true;
        if (growMilageList != null) {
            for (int i = 0; i < growMilageList.size(); i++) {

                GrowCreateRecord growCreateRecord = new GrowCreateRecord();
                growCreateRecord.setYuLiuMoBan(true);
                growMilageList.get(i).getList().add(growCreateRecord);
            }
            milageListAdapter();
        }
    }

    /**
     * Removes at most one trailing placeholder per theme, then only notifies the adapter, so pair
     * lists are not regrouped here.
     */
    private void exitEditStateLayout() {//退出编辑状态
        int size;
        isEditBoolean = false;
        if (growMilageList != null) {
            for (int i = 0; i < growMilageList.size(); i++) {
                size = growMilageList.get(i).getList().size();
                if (size > 0 && growMilageList.get(i).getList().get(size - 1).getYuLiuMoBan())
                    growMilageList.get(i).getList().remove(size -1);
            }
        }
        if (milageListAdapter != null)
            milageListAdapter.notifyDataSetChanged();
        m_editTv.setText("编辑");
    }

    private void showDelateDialog(final String tamplates_id, final int position1, final int position2, final String messageText, final String is_double) {
        // One dialog instance is reused; its callbacks are rebound on each call so confirming
        // deletes the ids and positions of the latest request.
        if (delateDialog == null)
            delateDialog = new CustomDialog(this, R.style.beijing_loading_dialog);
        delateDialog.setData(messageText, "否", "删除");
        delateDialog.setBackDialogInterface(new CustomDialog.BackDialogInterface() {
            @Override
            public void onFinishClick() {
                requestDel(tamplates_id, position1, position2, is_double);
            }

            @Override
            public void onCancelClick() {
                delateDialog.dismiss();
            }
        });
        delateDialog.show();
    }

    /**
     * Gesture handler for one template cell. positon indexes getDoubleList() in pair mode and
     * getList() otherwise, and placeholder cells ignore both tap and long press.
     */
    private class DrapGestureListener extends GestureDetector.SimpleOnGestureListener {
        int positon;
        GrowOfMilageInfo milageInfo;


        public DrapGestureListener(int position, GrowOfMilageInfo milageInfo) {
            this.positon = position;
            this.milageInfo = milageInfo;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (!(growReponse.getIs_double().equals("1") ? (milageInfo.getDoubleList().get(positon).getYuLiuMoBan()) : (milageInfo.getList().get(positon).getYuLiuMoBan()))) {
                // A tap opens the template browser with request code 0; onActivityResult reacts
                // when it returns result code 22.
                Intent intent = new Intent(SetMilageAlbumActivity.this, TempltePhotoBrower.class);
                intent.putExtra("9", positon);
                intent.putExtra("GROW_INFO", growReponse);
                intent.putExtra("is_double", growReponse.getIs_double());
                intent.putExtra("0", milageInfo);
                intent.putExtra("isEditBoolean", isEditBoolean);
                startActivityForResult(intent, 0);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (!(growReponse.getIs_double().equals("1") ? (milageInfo.getDoubleList().get(positon).getYuLiuMoBan()) : (milageInfo.getList().get(positon).getYuLiuMoBan()))) {
                // A long press starts a system drag of the last touched view, which also rides as
                // local state. The clip is empty because the template id travels in mClipData,
                // built by the shadow builder.
                ClipData data = ClipData.newPlainText("", "");
                MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(mDrapView);
                mDrapView.startDrag(data, shadowBuilder, mDrapView, 0);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    }

    /**
     * 模板Drag图像监听
     *
     * @param themIndex     主题编号
     * @param templateindex 模板编号
     */
    private void onDragView(final View dragView, final int themIndex, final int templateindex, final GrowOfMilageInfo growOfMilageInfo, final String _clipTemplateId) {
        // One GestureDetector is made per bind and kept by the touch listener below.
        GestureDetector mGestureDetector = new GestureDetector(SetMilageAlbumActivity.this, new DrapGestureListener(templateindex, growOfMilageInfo));
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mHandler.postDelayed(null, 3000);
                // Every touch on a cell records it as the possible drag source: the view, its
                // template id, and its template and theme indices. The drop handler later compares
                // these with the indices captured for the drop target.
                mDrapView = v;
                clipTemplateId = _clipTemplateId;
                old = templateindex;
                index = themIndex;
                // Move events are kept from the detector, and all others go to it, where taps and
                // long presses are recognised. Returning true keeps the event stream coming to
                // this view.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        Log.e("ACTION_MOVE", event.getY() + "");
                        break;
                    default:
                        mGestureDetector.onTouchEvent(event);
                        break;
                }
                return true;
            }
        });
        // Every cell is also a drop target, so this listener runs on each cell a drag passes over.
        dragView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                Log.e("DragViewEvent", "x:+" + event.getX() + ",y:" + event.getY());
                int[] local = new int[2];
                v.getLocationOnScreen(local);
                Log.e("v_DragViewEvent", "x:+" + local[0] + ",y:" + local[1] + "view_height:" + v.getHeight());

                // Autoscroll uses the target cell's position on screen. A top edge within one and
                // a half cell heights of the screen bottom scrolls one way, a top edge within one
                // cell height of the screen top scrolls the other, and anywhere else stops. With a
                // 1920 px screen and 400 px cells, the lower band starts at 1920-400-200 = 1320.
                if (local[1] >= ScreenUtil.getScreenHeight(SetMilageAlbumActivity.this) - v.getHeight() - v.getHeight() / 2)
                    listScrollUp();
                else if (local[1] <= v.getHeight()) {
                    listScrollDown();
                } else
                    listScrollOff();
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        listScrollOff();
                        Log.e("Drap..", "ACTION_DRAG_STARTED");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // The hovered target is shown at half opacity and restored on exit or when
                        // the drag ends.
                        v.setAlpha(0.5f);
                        Log.e("Drap..", "ACTION_DRAG_ENTERED");

                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.e("Drap..", "ACTION_DRAG_EXITED");
                        v.setAlpha(1f);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.e("Drap..", "ACTION_DRAG_ENDED");
                        listScrollOff();
                        v.setAlpha(1f);
                        break;
                    case DragEvent.ACTION_DROP:
                        listScrollOff();
                        Log.e("Drap..", "ACTION_DROP");
                        View view = (View) event.getLocalState();
                        ViewGroup owner = (ViewGroup) view.getParent();
                        ViewGroup container = (ViewGroup) v.getParent();

                        if (mClipboard == null)
                            mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);


                        // Rearranging runs only after the shadow builder has produced mClipData.
                        if (mClipData != null) {
                            // Gets the clip data of the current drag
                            String text = null;
                            ClipData.Item item = mClipData.getItemAt(0);

                            // Gets the clip data as a String

                            text = (String) item.coerceToText(SetMilageAlbumActivity.this);


                            // Source indices come from the fields written on touch; target indices
                            // are those captured when this cell was bound.
                            int from = old;
                            int fromdex = index;

                            int to = templateindex;
                            int todex = themIndex;

                            // Marked before the request, so a failed sort is sent again on the
                            // back press.
                            isDropChange = true;//标记用户修改了排序


                            Log.e("fromdex", fromdex + "");
                            Log.e("todex", todex + "");
                            Log.e("from", from + "");
                            Log.e("to", to + "");

                            if (fromdex != todex)//将模板移动到另一个主题
                            {
                                // Record at the source slot, used by the single-mode branch below.
                                GrowCreateRecord temp = growMilageList.get(fromdex).getList().get(from);

                                if ("1".equals(growReponse.getIs_double())) {
                                    // Pair mode moves the whole pair. It is inserted into the
                                    // target's pair list at the drop slot, then removed from the
                                    // source; if it was the source's only pair, the source theme
                                    // is removed instead and todex shifts down by one when the
                                    // target came after it.
                                    DoubleGrowCreateRecord fromDoubleRecord = growMilageList.get(fromdex).getDoubleList().get(from);

                                    growMilageList.get(todex).getDoubleList().add(to, fromDoubleRecord);

                                    if (growMilageList.get(fromdex).getDoubleList().size() > 1)
                                        growMilageList.get(fromdex).getDoubleList().remove(from);
                                    else {
                                        growMilageList.remove(fromdex);
                                        if (todex > fromdex)
                                            todex--;
                                    }
                                    // An odd trailing record that belongs to no pair is saved, so
                                    // it can be re-appended after the flattened pairs.
                                    GrowCreateRecord tempGrowCreateRecord = null;
                                    if (growMilageList.size() > fromdex) {
                                        int listCount = growMilageList.get(fromdex).getList().size();

                                        if (listCount % 2 > 0) {
                                            tempGrowCreateRecord = growMilageList.get(fromdex).getList().get(listCount - 1);

                                        }

                                    }

                                    // The source theme's getList() is rebuilt by flattening its
                                    // pair list, making the flat list match the new pair order.
                                    List<GrowCreateRecord> tempList = new ArrayList<>();

                                    if (growMilageList.size() > fromdex) {
                                        for (DoubleGrowCreateRecord doubleGrowCreateRecord : growMilageList.get(fromdex).getDoubleList())
                                            tempList.addAll(doubleGrowCreateRecord.getList());
                                    }

                                    if (tempGrowCreateRecord != null)
                                        tempList.add(tempGrowCreateRecord);

                                    if (growMilageList.size() > fromdex)
                                        growMilageList.get(fromdex).setList(tempList);


                                    // The target theme is rebuilt the same way, keeping its own
                                    // odd trailing record.
                                    int toListCount = growMilageList.get(todex).getList().size();

                                    GrowCreateRecord totempGrowCreateRecord = null;
                                    if (toListCount % 2 > 0) {
                                        totempGrowCreateRecord = growMilageList.get(todex).getList().get(toListCount - 1);
                                    }

                                    List<GrowCreateRecord> totempList = new ArrayList<>();


                                    for (DoubleGrowCreateRecord doubleGrowCreateRecord : growMilageList.get(todex).getDoubleList()) {
                                        totempList.addAll(doubleGrowCreateRecord.getList());
                                    }

                                    if (totempGrowCreateRecord != null)
                                        totempList.add(totempGrowCreateRecord);

                                    growMilageList.get(todex).setList(totempList);
                                    // All pair lists are cleared so milageListAdapter() regroups
                                    // every theme from the new flat lists.
                                    for (int i = 0; i < growMilageList.size(); i++)
                                        growMilageList.get(i).getDoubleList().clear();

                                    milageListAdapter();

                                } else {
                                    // Single mode inserts the record at the drop slot in the
                                    // target theme, then removes it from the source, dropping the
                                    // source theme when it held only that record.
                                    growMilageList.get(todex).getList().add(to, temp);
                                    if (growMilageList.get(fromdex).getList().size() > 1)
                                        growMilageList.get(fromdex).getList().remove(from);
                                    else
                                        growMilageList.remove(fromdex);
                                    milageListAdapter();
                                }

                            } else {

                                if ("1".equals(growReponse.getIs_double())) {


                                    // Dropping on the trailing placeholder pair moves the pair
                                    // just before it, so the placeholder stays last.
                                    if (to == growOfMilageInfo.getDoubleList().size() - 1 &&
                                            growOfMilageInfo.getDoubleList().get(growOfMilageInfo.getDoubleList().size() - 1).getYuLiuMoBan()) {
                                        if (from != to)
                                            to--;
                                    }
                                    DoubleGrowCreateRecord tempdoubleGrowCreateRecord = growMilageList.get(fromdex).getDoubleList().get(from);

                                    // The pair is bubbled from from to to by adjacent swaps, which
                                    // shifts the pairs between them by one; the final set() writes
                                    // the same pair into slot to.
                                    if (from < to) {
                                        for (int i = from; i < to; i++) {
                                            Collections.swap(growMilageList.get(themIndex).getDoubleList(), i, i + 1);
                                        }
                                    } else if (from > to) {
                                        for (int i = from; i > to; i--) {
                                            Collections.swap(growMilageList.get(themIndex).getDoubleList(), i, i - 1);
                                        }
                                    }
                                    growMilageList.get(themIndex).getDoubleList().set(to, tempdoubleGrowCreateRecord);

                                    // The odd trailing record is saved before getList() is rebuilt
                                    // from the reordered pairs.
                                    int listCount = growMilageList.get(fromdex).getList().size();


                                    GrowCreateRecord tempGrowCreateRecord = null;
                                    if (listCount % 2 > 0) {
                                        tempGrowCreateRecord = growMilageList.get(fromdex).getList().get(listCount - 1);
                                    }

                                    List<GrowCreateRecord> tempList = new ArrayList<>();

                                    for (DoubleGrowCreateRecord doubleGrowCreateRecord : growMilageList.get(themIndex).getDoubleList()) {
                                        tempList.addAll(doubleGrowCreateRecord.getList());
                                    }

                                    if (tempGrowCreateRecord != null)
                                        tempList.add(tempGrowCreateRecord);


                                    growMilageList.get(fromdex).getList().clear();
                                    growMilageList.get(fromdex).setList(tempList);

                                    for (int i = 0; i < growMilageList.size(); i++)
                                        growMilageList.get(i).getDoubleList().clear();

                                    milageListAdapter();


                                } else {


                                    // Dropping on the trailing placeholder moves the record just
                                    // before it, so the placeholder stays last.
                                    if (to == growOfMilageInfo.getList().size() - 1 &&
                                            growOfMilageInfo.getList().get(growOfMilageInfo.getList().size() - 1).getYuLiuMoBan()) {
                                        if (from != to)
                                            to--;
                                    }
                                    GrowCreateRecord temp = growMilageList.get(themIndex).getList().get(from);
                                    // The record is bubbled by adjacent swaps. For from 0 and to 2
                                    // in [A,B,C,D], the swaps give [B,A,C,D] and then [B,C,A,D];
                                    // set() then writes A to slot 2 again.
                                    if (from < to) {
                                        for (int i = from; i < to; i++) {
                                            Collections.swap(growMilageList.get(themIndex).getList(), i, i + 1);
                                        }
                                    } else if (from > to) {
                                        for (int i = from; i > to; i--) {
                                            Collections.swap(growMilageList.get(themIndex).getList(), i, i - 1);
                                        }
                                    }
                                    growMilageList.get(themIndex).getList().set(to, temp);
                                    milageListAdapter();


                                }
                            }

                            // No sort request is sent when a cell is dropped on itself.
                            if (!(from == to && fromdex == themIndex)) {
                                requestSort(false);
                            }

                        }

                        break;
                }
                return true;
            }
        });
    }

    /**
     * 拖动时放大显示的阴影
     */
    private class MyDragShadowBuilder extends View.DragShadowBuilder {

        /**
         * Holds the dragged view weakly, so the builder does not keep it alive.
         */
        private final WeakReference<View> mView;

        public MyDragShadowBuilder(View v) {
            super(v);
            mView = new WeakReference<View>(v);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // The shadow is drawn at 1.2 times the view's size, matching the enlarged size
            // reported in onProvideShadowMetrics.
            float max = 1.2f;
            canvas.scale(max, max);
            super.onDrawShadow(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            // If the view has been collected, no metrics and no clip are set.
            View v = mView.get();
            if (v != null) {
                if (mClipboard == null)
                    mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holding the dragged template id is created here, as the drag starts,
                // and this is what enables the drop handler.
                mClipData = ClipData.newPlainText("clipTemplateId", clipTemplateId);

                // For a 200 by 300 view, the shadow is 240 by 360 with the touch point at its
                // centre (120, 180).
                float max = 1.2f;
                // Width and height is larger than View
                int xWidth = (int) (v.getWidth() * max);
                int xHeight = (int) (v.getHeight() * max);
                // Set shadow size larger than View, you can adjust it or make it configurable
                shadowSize.set(xWidth, xHeight);
                // Set view to show in the center of shadow
                shadowTouchPoint.set(
                        (shadowSize.x) / 2,
                        (shadowSize.y) / 2);
            }
        }
    }

    /**
     * 请求服务器排序
     *
     * @param isFinish
     */
    private void requestSort(final Boolean isFinish) {
        // Sends the full order of every theme. Each entry holds the theme's album id and its real
        // template ids comma-joined in display order; placeholders and blank ids are skipped, and
        // themes with none are left out. Ids 12 and 15 build "12,15," and the last comma is cut,
        // giving "12,15".
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            JSONObject req = new JSONObject();
            try {
                List<SortRequestInfo> list = new ArrayList<SortRequestInfo>();
                if (growMilageList != null && growMilageList.size() > 0) {

                    for(GrowOfMilageInfo growOfMilageInfo : growMilageList){
                        SortRequestInfo sortRequestInfo = new SortRequestInfo();
                        String templateIds = "";
                        for (GrowCreateRecord growCreateRecord : growOfMilageInfo.getList()) {
                            if (!growCreateRecord.getYuLiuMoBan())
                                if (!TextUtils.isEmpty(growCreateRecord.getTemplate_id()))
                                    templateIds = templateIds + growCreateRecord.getTemplate_id() + ",";
                        }
                        sortRequestInfo.setAlbum_id(growOfMilageInfo.getAlbum_id());

                        if (!TextUtils.isEmpty(templateIds)){
                            templateIds = templateIds.substring(0, templateIds.length() - 1);
                            sortRequestInfo.setTemplate_ids(templateIds);
                            list.add(sortRequestInfo);
                        }
                    }
                }



                Log.e("sort_object", GsonHelper.toJson(list));

                // The list is serialised with GsonHelper and parsed back as a JSONArray, so it
                // nests as an array rather than as a string.
                req.put("sort_list", new JSONArray(GsonHelper.toJson(list)));
                req.put("templist_id", growReponse.getTemplist_id());
                req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
                req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
                req.put("term_id", growReponse.getTerm_id());

                Log.e("sort_request", req.toString());

                HttpUtils.loadJson2Post(SetMilageAlbumActivity.this, "https://api.growalbum.example/api/server.php?action=grow:set_template_sort", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        JSONObject jsonObject = (JSONObject) response;
                        // optString gives an empty string when the key is missing, so a missing
                        // result counts as failure.
                        String result = jsonObject.optString("result");

                        Log.e("request_sort", "成功");

                        // Success clears isDropChange, so later reloads and back presses stop
                        // sending the order again.
                        if (result.equals("0")) {
                            if (isDropChange) {
                                isDropChange = false;
                            }
                        } else {
                            if (isFinish)
                                finish();

                        }

                        // When isFinish is true, the activity finishes after any response and
                        // after a failed request. With no connection nothing is sent and the
                        // activity stays.
                        if (isFinish)
                            finish();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        Log.e("request_sort", "失败");
                        showToast(getResources().getString(R.string.net_error));

                        if (isFinish)
                            finish();
                    }
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else
            showToast(getResources().getString(R.string.no_connect_net));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 is the template browser; only result code 22 carrying "refresh" true is
        // acted on.
        if (requestCode == 0 && resultCode == 22) {
            if (data != null) {
                boolean isRefresh = data.getBooleanExtra("refresh", false);

                if (isRefresh) {
                    // A reload would overwrite an unsent order, so the sort is sent in its place.
                    if(!isDropChange){
                        mPtrFrame.autoRefresh();
                        setResult(RESULT_OK);
                    }else
                        requestSort(false);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renames a theme through a separate interface. The message is built by Md5Util from a
     * MileageRo carrying the action key, the album id, and the title as both name and description.
     * Without a connection nothing happens, and any exception is caught and printed.
     */
    protected void requestEditMileage(final int position, final GrowOfMilageInfo growOfMilageInfo, final String title) {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                ProgressDialogUtil.startProgressBar(this, "修改数据中...");
                MileageRo mileageRo = new MileageRo();
                mileageRo.setParmKey("editAlbum");
                mileageRo.setAlbum_id(growOfMilageInfo.getAlbum_id());
                mileageRo.setName(title);
                mileageRo.setDescription(title);
                String requestDelMileageMsg = Md5Util.organizeEditMileageMsg(mileageRo);
                HttpUtils.loadJsonStringPost(this, "https://interface.growalbum.example/mycen/interface3.0/photo", requestDelMileageMsg, "editAlbum", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null) {
                            // The response text is parsed with the net.sf.json library rather than
                            // org.json.
                            net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(response.toString());
                            String ret_code = jsonObject.getString("ret_code");
                            // Success is ret_code "0000". Only then does the local title change,
                            // and the list is just notified because no records move.
                            if ("0000".equals(ret_code)) {
                                growMilageList.get(position).setAlbum_title(title);
                                Toast.makeText(SetMilageAlbumActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                                milageListAdapter.notifyDataSetChanged();
                                dialogEditMilageTheme.dismiss();
                            } else {
                                String retMsg = jsonObject.getString("ret_msg");
                                Toast.makeText(SetMilageAlbumActivity.this, retMsg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null response is treated like a network error.
                            Toast.makeText(SetMilageAlbumActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        }
                        ProgressDialogUtil.stopProgressBar();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        Toast.makeText(SetMilageAlbumActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain handler on the creating thread's looper, used only to delay the first load.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Runs the autoscroll loops; any message sent to it cancels both.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            handler.removeCallbacks(run_scroll_down);
            handler.removeCallbacks(run_scroll_up);
        }
    };

    /**
     * Scrolls 20 px toward the end of the content and reposts itself every 10 ms until removed.
     */
    Runnable run_scroll_up = new Runnable() {
        public void run() {
            m_scrollView.scrollBy(0,20);
            handler.postDelayed(run_scroll_up, 10);
        }
    };

    /**
     * Scrolls 20 px back toward the top and reposts itself every 10 ms until removed.
     */
    Runnable run_scroll_down = new Runnable() {
        public void run() {
            m_scrollView.scrollBy(0,-20);
            handler.postDelayed(run_scroll_down, 10);
        }
    };

    /**
     * Cancelling first keeps at most one autoscroll loop running.
     */
    public void listScrollUp() {
        listScrollOff();
        handler.postDelayed(run_scroll_up, 0);
    }

    public void listScrollDown() {
        listScrollOff();
        handler.postDelayed(run_scroll_down, 0);
    }

    /**
     * Removes both loops, so scrolling stops at once.
     */
    public void listScrollOff() {
        handler.removeCallbacks(run_scroll_down);
        handler.removeCallbacks(run_scroll_up);
        m_scrollView.scrollBy(0,0);
    }
}
