/*
 * Shows a class's print orders for one growth record as a pull-to-refresh list of expandable rows,
 * with a revoke action on each row. onCreate injects the views, builds the two shared rotate
 * animations, reads the GrowListResponse passed under intent key "0", then sets up the pull header
 * and schedules an automatic refresh. The refresh calls requestData, whose response refills the
 * shared list and hands it to setDataAdapter, which builds the adapter on first use. Tapping a row
 * header flips that order's is_open flag and animates the detail area. The revoke button either
 * opens RevokeOrderListActivity for a result, which triggers another refresh on return, or shows a
 * notice dialog.
 */
package com.talsarel.index.grow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.RevokeStudent;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.ViewExpandAnimation;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.bean.GrowPrintOrderInfo;
import com.google.gson.Gson;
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
 * 打印记录页面
 *
 */
public class GrowPrintRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fields marked ViewInject stay null until ViewUtils.inject(this) runs in onCreate, so every
     * method that touches them must run after that call.
     */
    @ViewInject(R.id.title)
    private TextView m_title;

    @ViewInject(R.id.back)
    private ImageButton m_back;

    @ViewInject(R.id.emptyTv)
    private TextView m_emptyTv;

    @ViewInject(R.id.img_customer_phone)
    private ImageView img_customer_phone;    //客服电话

    @ViewInject(R.id.listview)
    private ListView m_listview;
    /**
     * Holds the list; setDataAdapter shows it for a non-empty result and hides it when emptyTv is
     * shown, so the two are never visible together after a load.
     */
    @ViewInject(R.id.dataMianLay)
    private LinearLayout dataMianLay;

    /**
     * Pull-to-refresh container. Its handler calls requestData, and both request callbacks end its
     * refreshing state so the header closes.
     */
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    /*------公用的动画效果-----*/
    private RotateAnimation mAnimationUp;
    /**
     * Together with mAnimationUp these are single instances shared by every row, so each row click
     * replaces their listener before starting them.
     */
    private RotateAnimation mAnimationDown;
    /**
     * Rotation in degrees for the cursor icon; the 200 ms duration below is used for both the
     * rotation and the row expand animation.
     */
    private final int DIRECTION_OF_RATE = 90;
    private final int DURATION_OF_RATE = 200;

    /**
     * Created lazily on the first non-empty result; later refreshes only call notifyDataSetChanged
     * on it.
     */
    private CommentAdapter<GrowPrintOrderInfo> printRecordAdapter;


    /**
     * The adapter is constructed with this same instance, and requestData clears and refills it in
     * place rather than assigning a new list.
     */
    private List<GrowPrintOrderInfo> list = new ArrayList<GrowPrintOrderInfo>();
    private List<String> dataList;
    /**
     * Set at the end of onCreate; revokeOrder reads the class id from it.
     */
    private LoginResponseInfo loginResponseInfo;
    /**
     * Supplies term_id and templist_id for the list request, and is passed on to
     * RevokeOrderListActivity under the same key "0".
     */
    private GrowListResponse growListResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_print_record);
        ViewUtils.inject(this);
        initAnimation();
        // Must be read before initPullView, because the refresh scheduled there calls requestData,
        // which dereferences this object.
        growListResponse= (GrowListResponse) getIntent().getSerializableExtra("0");
        // Only schedules the first load, 100 ms later, so the remaining lines of onCreate have
        // already run when requestData starts.
        initPullView();
        bindView();
        Cache.setNeedUpdateGrowbookProgress(true);
        //获得登陆信息，用于取classid
        loginResponseInfo = LoginState.getsLoginResponseInfo();
    }

    /**
     * 为控件绑定Listener
     */
    private void bindView() {
        // Both clicks are routed to onClick(View), which switches on the view id.
        m_back.setOnClickListener(this);
        img_customer_phone.setOnClickListener(this);

    }

    /**
     * 网络请求打印记录列表数据
     */
    private void requestData() {


        // The class and teacher ids come from the current login state; the term and template ids
        // come from the response passed in through the intent.
        JSONObject req = new JSONObject();
        try {
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("term_id", growListResponse.getTerm_id());
            req.put("templist_id",growListResponse.getTemplist_id());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());


        } catch (JSONException e) {
            // If a put fails the trace is printed and the request is still sent with whichever
            // fields were already added.
            e.printStackTrace();
        }

        String action = "https://server.example/api/server.php?action=grow:print_list";

        // The outcome comes back through the listener below: parsed JSON on success, or a
        // VolleyError on failure.
        HttpUtils.loadJson2Post(this,  action, req, new HttpUtils.OnHttpListener() {
            @Override
            public <T> void onResponseJson(T response) {

                JSONObject jsonObject = (JSONObject) response;
                // Only result "0" is treated as valid data. Any other result leaves the list and
                // views unchanged, but still falls through to close the refresh header.
                if (jsonObject.optString("result").equals("0")) {
                    String dataString = jsonObject.optString("data");

                    // A missing or empty data string also leaves the old rows in place, since the
                    // list is cleared only further down.
                    if (!TextUtils.isEmpty(dataString)) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(dataString);

                            // The list is cleared only after the data has parsed as a JSON array,
                            // so malformed data keeps the previous rows. An empty array clears the
                            // list, and setDataAdapter then shows the empty text.
                            list.clear();
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    // Each element is turned back into a string and mapped by Gson
                                    // onto GrowPrintOrderInfo by field name.
                                    GrowPrintOrderInfo growPrintOrderInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), GrowPrintOrderInfo.class);
                                    list.add(growPrintOrderInfo);
                                }
                            }

                            setDataAdapter();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs for every successful response, whatever its result, so the pull header
                // never stays open.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            }


            @Override
            public void onHttpFail(VolleyError error) {
                // On failure the list and views are left as they were; only the header is closed
                // and a network error toast is shown.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
                Toast.makeText(GrowPrintRecordActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Switches between the data layout and the empty text. On the first non-empty list it builds
     * and attaches the adapter; after that it only notifies it, which works because the adapter
     * holds the same list that requestData refills.
     */
    private void setDataAdapter() {

        if (list != null && list.size() > 0) {
            m_emptyTv.setVisibility(View.GONE);
            dataMianLay.setVisibility(View.VISIBLE);

            if (printRecordAdapter == null) {
                // convert runs for each row the list binds, and rows may be recycled, so every
                // view state set here is set in both branches to avoid showing a previous order's
                // state.
                printRecordAdapter = new CommentAdapter<GrowPrintOrderInfo>(this, list, R.layout.item_print_record) {

                    @Override
                    public void convert(CommentViewHolder helper, final GrowPrintOrderInfo growPrintOrderInfo, int position) {


                        // cursorImg and recordLayoutAnimation are final because the click
                        // listeners below capture them.
                        final ImageView cursorImg = helper.getView(R.id.cursorIcon);
                        final LinearLayout recordLayoutAnimation = helper.getView(R.id.recordLayoutAnimation);

                        final TextView dateTv = helper.getView(R.id.dateTv);
                        TextView numTv = helper.getView(R.id.numTv);   //订单号
                        TextView name = helper.getView(R.id.name);
                        TextView submitTime = helper.getView(R.id.SubmitTime);   //提交时间
                        final TextView revoke = helper.getView(R.id.revoke); //撤销 按钮
                        LinearLayout view1 = helper.getView(R.id.dcl);
                        LinearLayout view2 = helper.getView(R.id.cx);
                        TextView print_flag_tv = helper.getView(R.id.print_flag_tv);

                        /**
                         * 撤销人员
                         */
                        final TextView view3 = helper.getView(R.id.revokePeople);
                        List<RevokeStudent> studentList= growPrintOrderInfo.getStudent_names_group();


                        //根据CancelFlag来设置 撤销button的颜色
                        if("1".equals(growPrintOrderInfo.getCancel_flag())){
                            // An order with cancel_flag "1" can be revoked: the button is shown,
                            // enabled and red, and the print flag text is hidden.
                            revoke.setVisibility(View.VISIBLE);
                            revoke.setEnabled(true);
                            revoke.setBackgroundColor(Color.parseColor("#cc0000"));
                            print_flag_tv.setVisibility(View.INVISIBLE);

                        }else{
                            // The status name is read only when there is exactly one student
                            // group; with none or several it stays "" and the branch below keeps a
                            // grey, visible button.
                            String statusName="";
                            if(studentList!=null&&studentList.size()==1){
                            statusName= studentList.get(0).getStatus_name();
                        }
                            // A single group whose status equals this fixed string hides both the
                            // button and the print flag. Otherwise the button stays visible and
                            // enabled in grey, and a click on it reaches showPrintAttention
                            // because cancel_flag is not "1".
                            if("\u5df2\u64a4\u9500".equals(statusName)){
                                revoke.setVisibility(View.GONE);
                                print_flag_tv.setVisibility(View.GONE);
                            }else {
                                revoke.setEnabled(true);
                                revoke.setVisibility(View.VISIBLE);
                                revoke.setBackgroundColor(Color.parseColor("#999999"));
                                print_flag_tv.setVisibility(View.VISIBLE);
                            }



                        }
                        TextView selectedPeople = helper.getView(R.id.selectedPeople);
                        final LinearLayout rootLayout = helper.getView(R.id.rootLayout);
                        // Tag chain: rootLayout points to the detail layout, and the detail layout
                        // points to the order. startAnimation follows this chain to find the order
                        // to toggle, so both tags are reset on every bind.
                        rootLayout.setTag(recordLayoutAnimation);
                        recordLayoutAnimation.setTag(growPrintOrderInfo);

                        //设置item的初始状态
                        if (growPrintOrderInfo.getIs_open()) {
                            // Visibility is restored from is_open, so the expanded state survives
                            // scrolling and rebinding.
                            recordLayoutAnimation.setVisibility(View.VISIBLE);
                        } else {
                            recordLayoutAnimation.setVisibility(View.GONE);
                        }

                        numTv.setText(growPrintOrderInfo.getPrint_num());
                        name.setText(growPrintOrderInfo.getCreate_teacher_name());


                        String students=growPrintOrderInfo.getStudent_names();
                        // Collects one line per student group in the form status:names, followed
                        // by a newline.
                        String agTemps="";
                        if(studentList!=null){
                            int count=studentList.size();
                            for(int i=0;i<count;i++){
                                try {
                                     String numTemps="";
                                    String status= studentList.get(i).getStatus_name();
                                    students=studentList.get(i).getStudent_names();
                                    String grow_nums=studentList.get(i).getGrow_nums();
                                    // Groups missing either the names or the counts are skipped
                                    // entirely.
                                    if(students==null||"".equals(students) ||grow_nums==null||"".equals(grow_nums)){
                                        continue;
                                    }
                                    // Names and counts are split by comma and paired by index. For
                                    // example, names "A,B,C", counts "1,2,1" and status S give
                                    // numTemps "A,B[x2],C" and the line "S:A,B[x2],C".
                                    String [] studs=students.split(",");
                                    String [] growNums=grow_nums.split(",");
                                       int jcount= studs.length;
                                    for(int z=0;z<jcount;z++){
                                        // A count of "1" shows the bare name; any other count
                                        // appends [xN]. Every entry except the last gets a
                                        // trailing comma.
                                        if("1".equals(growNums[z])){
                                            if(z!=jcount-1){
                                                numTemps+=(studs[z]+",");
                                            }else {
                                                numTemps+= (studs[z]);
                                            }
                                        }else{
                                            if(z!=jcount-1){
                                                numTemps+=(studs[z]+"[x"+growNums[z]+"]"+",");
                                         }else {
                                                numTemps+= (studs[z]+"[x"+growNums[z]+"]");
                                            }

                                        }

                                    }
                                    agTemps=agTemps+status+":"+numTemps+"\n";

                                } catch (Exception e) {
                                    // On any exception the loop stops. Lines already built are
                                    // kept and later groups are dropped.
                                    e.printStackTrace();
                                    break;

                                }

                            }
                        }
                        // Set even when empty, which clears text left in a recycled row.
                        selectedPeople.setText(agTemps);


                        // The same create_time is formatted twice: date only for the row header,
                        // and full time for the submit line.
                        String time = PreferencesHelper.toSimpleDateFormatString(growPrintOrderInfo.getCreate_time(), "yyyy-MM-dd");
                       String submitTimeString = PreferencesHelper.toSimpleDateFormatString(growPrintOrderInfo.getCreate_time(), "yyyy-MM-dd HH:mm:ss");
                        submitTime.setText("\u63d0\u4ea4\u65f6\u95f4: " + submitTimeString);
                        dateTv.setText(time);


                        /**
                         * 撤销Button 监听事件
                         */
                        revoke.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                 /*
                                     cancel_flag为1时进入撤销页面，否则提示不可撤销
                                 */
                                /*撤销页面*/
                                if("1".equals(growPrintOrderInfo.getCancel_flag())){

                                    // Sends the order and the growth response to the revoke
                                    // screen. Its result returns to onActivityResult under
                                    // REQUEST_ROVIKE_LIST_MSG_ID.
                                    Intent intent = new Intent(GrowPrintRecordActivity.this, RevokeOrderListActivity.class);
                                    intent.putExtra("growPrintOrderInfo", growPrintOrderInfo);
                                    intent.putExtra("0", growListResponse);
                                    startActivityForResult(intent, FamilyConstant.REQUEST_ROVIKE_LIST_MSG_ID);


                                }else {
                                    // Orders whose cancel_flag is not "1" only get the notice
                                    // dialog.
                                    showPrintAttention();
                                }

                            }
                        });

                        rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               // Fades the tapped header, then toggles the detail area through the
                               // tag chain.
                               PreferencesHelper.startAlphaAnimIn(v);
                                startAnimation(v, cursorImg);
                            }
                        });
                    }
                };

                m_listview.setAdapter(printRecordAdapter);

            } else {
                printRecordAdapter.notifyDataSetChanged();
            }


        } else {
            m_emptyTv.setVisibility(View.VISIBLE);
            dataMianLay.setVisibility(View.GONE);
        }


    }

    /**
     * v is the row's rootLayout. The method flips the order's is_open flag, rotates the cursor
     * icon, and runs ViewExpandAnimation on the detail layout for DURATION_OF_RATE ms.
     */
    private void startAnimation(View v, final ImageView cursorImg) {
        View animationLayout = (View) v.getTag();

        GrowPrintOrderInfo growPrintOrderInfo = (GrowPrintOrderInfo) animationLayout.getTag();

        if (growPrintOrderInfo.getIs_open()) {
            growPrintOrderInfo.setIs_open(false);

            // Closing rotates -90 degrees. When it ends, the icon is swapped to cursor_up and the
            // animation is cleared, so the icon rests unrotated with the new drawable.
            mAnimationDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cursorImg.setImageResource(R.drawable.cursor_up);
                    cursorImg.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            cursorImg.startAnimation(mAnimationDown);

        } else {

            // Opening rotates +90 degrees and ends on the cursor_boom drawable in the same way.
            mAnimationUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cursorImg.setImageResource(R.drawable.cursor_boom);
                    cursorImg.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            cursorImg.startAnimation(mAnimationUp);

            // The flag is set on the order object, so a later rebind through convert shows the
            // detail layout as visible.
            growPrintOrderInfo.setIs_open(true);

        }

        animationLayout.startAnimation(new ViewExpandAnimation(animationLayout, DURATION_OF_RATE));
    }

    private void initAnimation() {
        // Both rotations pivot on the view's centre, at half its own width and height. fillAfter
        // holds the rotated pose until onAnimationEnd clears it and swaps the drawable.
        mAnimationUp = new RotateAnimation(0, +DIRECTION_OF_RATE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationUp.setInterpolator(new LinearInterpolator());
        mAnimationUp.setDuration(DURATION_OF_RATE);
        mAnimationUp.setFillAfter(true);

        mAnimationDown = new RotateAnimation(0, -DIRECTION_OF_RATE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationDown.setInterpolator(new LinearInterpolator());
        mAnimationDown.setDuration(DURATION_OF_RATE);
        mAnimationDown.setFillAfter(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the customer phone icon are registered with this listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.img_customer_phone: //客服电话
                callTeacherTelDialog();
                break;

        }
    }


    /*--电话回复： 拨号提示----*/
    private void callTeacherTelDialog() {
        // Confirmation dialog before dialling. The positive button starts ACTION_CALL to the same
        // number shown in the title, which dials directly and needs the CALL_PHONE permission. The
        // negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u5ba2\u670d:4000000000").setMessage("\u662f\u5426\u786e\u8ba4\u62e8\u6253")
                .setPositiveButton("\u62e8\u6253", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                        startActivity(intent);
                    }
                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create();
        builder.create().show();
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullView() {
        // The header gets 15 dp of padding above and below, converted to pixels for the current
        // screen.
        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The loading state lasts at least 1000 ms, and the header takes 1500 ms to close after
        // refreshComplete.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        // The header is also registered as a UI handler, so it follows the pull position and the
        // refresh state.
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                requestData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
            }
        });

        // Posted through mHandler so that it runs after onCreate returns. autoRefresh shows the
        // header and reaches onRefreshBegin, which calls requestData.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Created during construction on the main thread. It runs the delayed auto refresh and turns
     * revokeOrder's messages into toasts.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {


                //撤销订单成功
                case FamilyConstant.HANDLE_ROVIKE_ORDER_MSG_ID:
                    Toast.makeText(GrowPrintRecordActivity.this, "\u64a4\u9500\u8ba2\u5355\u6210\u529f", Toast.LENGTH_SHORT).show();
                    break;

                //撤销订单失败
                case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                    Toast.makeText(GrowPrintRecordActivity.this, "\u8fde\u63a5\u670d\u52a1\u7aef\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;

            }

        }

    };

    /**
     * Proceeds only when a network is available. It posts the class id, the order's term,
     * template, creator id and creator name, and the current time, then reports the outcome
     * through mHandler messages: result "0" shows the success toast, while a null response or an
     * HTTP failure shows the error toast.
     */
    private void revokeOrder(GrowPrintOrderInfo printOrderInfo) {


        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                ProgressDialogUtil.startProgressBar(this, "\u64a4\u9500\u8ba2\u5355\u4e2d...");

                JSONObject json = new JSONObject();
                try {

                    json.put("class_id", loginResponseInfo.getClassid());
                    json.put("term_id", printOrderInfo.getTerm_id());
                    json.put("templist_id", printOrderInfo.getTemplist_id());
                    json.put("teacher_id", printOrderInfo.getCreate_teacher());
                    json.put("print_teacher", printOrderInfo.getCreate_teacher_name());
                    // Seconds since the epoch sent as a string; for example 12345678 ms becomes
                    // "12345".
                    long currentTime=System.currentTimeMillis()/1000;
                    json.put("print_time", ""+currentTime);

                    HttpUtils.loadJson2Post(this, "https://server.example/api/server.php?action=form:comment", json,
                            new HttpUtils.OnHttpListener() {

                                @Override
                                public <T> void onResponseJson(T response) {


                                    if (response != null) {
                                        String result = ((JSONObject) response).optString("result");
                                        // A non-null response with a result other than "0" sends
                                        // no message, so no toast appears.
                                        if ("0".equals(result)) {
                                            Message message = mHandler.obtainMessage(FamilyConstant.HANDLE_ROVIKE_ORDER_MSG_ID);
                                            mHandler.sendMessage(message);
                                        }

                                    } else {
                                        Message message = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                                        mHandler.sendMessage(message);
                                    }
                                }

                                @Override
                                public void onHttpFail(VolleyError error) {
                                    Message message = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                                    mHandler.sendMessage(message);
                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogUtil.stopProgressBar();
                }


                ProgressDialogUtil.stopProgressBar();
            } else {

                Toast.makeText(this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //不可撤销
    private void showPrintAttention() {


        // Fixed notice text shown for orders that cannot be revoked.
        StringBuffer sb = new StringBuffer();
        sb.append("\u5f53\u524d\u8bb0\u5f55\u5df2\u8fdb\u5165\u6253\u5370\u6d41\u7a0b,\u65e0\u6cd5\u9009\u62e9\u64a4\u9500,\u5982\u9700\u5e2e\u52a9,\u8bf7\u8054\u7cfb\u5ba2\u670d\u3002");
        String printContent = sb.toString();

        final MaterialDialog materialDialog = new MaterialDialog(this);
        String positiveString = "\u6211\u77e5\u9053\u4e86";
        String negativeString = "\u8054\u7cfb\u5ba2\u670d";

        // The contact button closes this dialog first, then opens the dial confirmation.
        View.OnClickListener negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                callTeacherTelDialog();
            }
        };

        materialDialog.setTitle("\u4f7f\u7528\u63d0\u793a:").setMessage(printContent).setPositiveButton(positiveString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        }).setNegativeButton(negativeString, negativeListener).show();
    }

    /**
     * For the revoke request it re-reads extra "0" from this activity's own launching intent and
     * starts an auto refresh, so the list reloads from the server. The result code is not checked,
     * and any exception is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FamilyConstant.REQUEST_ROVIKE_LIST_MSG_ID:
                try {
                    growListResponse= (GrowListResponse) getIntent().getSerializableExtra("0");
                    mPtrFrame.autoRefresh();
                } catch (Exception e) {
                }
                break;
        }
    }
}
