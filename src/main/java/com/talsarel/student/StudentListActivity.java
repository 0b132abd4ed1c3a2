/*
 * Shows the logged-in teacher's students in a pull-to-refresh list, with growth-record and photo
 * counts that can be reloaded from the server and sorted. onCreate binds the student list from
 * LoginState and schedules an automatic refresh. Each refresh calls requestStudentInfo, which
 * posts a signed request, copies the returned templist_nums and photos_num onto the matching
 * LoginState students by student_id, then messages mHandler to update the adapter and close the
 * pull header. A popup menu sorts studentList in place. Tapping a row opens the student home page
 * for result code 62, and a refresh result from it reloads the counts.
 */
package com.talsarel.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.StudentListAdapter;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.RetDataResponse;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.StudentHomePageActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 此类 展示 当前老师 下 所有学生 列表
 *
 */
public class StudentListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = StudentListActivity.class.getSimpleName();
    /**
     * Message code sent to mHandler after the counts have been merged; any other code, such as
     * FamilyConstant.NO_DATA, only closes the pull header.
     */
    private static final int RET_SUCCESS = 0;
    private View mMainView;
    private PtrFrameLayout mPtrFrame;//pull刷新
    private ListView mStudentListView;
    private StudentListAdapter mStudentListAdapter;
    private TextView sort;
    /**
     * Taken from LoginState in onCreate, bound to the adapter, and reordered in place by the sort
     * popup.
     */
    private List<StudentInfo> studentList;
    private TextView which_sort;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    /**
     * Built on the first tap of the sort button and reused for every later tap, so its views and
     * listeners are set up only once.
     */
    private PopupWindow popupWindow;
    /**
     * Set once, to the display height, when the popup is first built; it is the y offset passed to
     * showAtLocation.
     */
    private int mPopYPos;
    private int mPopXPos;
    private ImageButton btnBack;
    private NetLoadingDialog netLoadingDialog;

    /**
     * Created as a field, so it is bound to the main thread's looper and its messages run on the
     * UI thread, where adapter and pull-frame calls are allowed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RET_SUCCESS://成功返回 数据
                    // The adapter is normally created in onCreate, so this branch only covers a
                    // message arriving before one exists.
                    if (mStudentListAdapter == null) {
                        mStudentListAdapter = new StudentListAdapter(StudentListActivity.this, studentList);
                        mStudentListView.setAdapter(mStudentListAdapter);
                    } else {
                        mStudentListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message code, so both success and failure stop the refresh animation.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    /**
     * Returns null if onCreate took the not-logged-in branch, because no adapter is created there.
     */
    public StudentListAdapter getmStudentListAdapter() {
        return mStudentListAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mystudent);
        initView();
        // Both checks are needed: the list comes from the login response, so without one the
        // activity finishes and opens LoginActivity instead.
        if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
            studentList = LoginState.getsLoginResponseInfo().getStudents();
            mStudentListAdapter = new StudentListAdapter(this, studentList);
            mStudentListView.setAdapter(mStudentListAdapter);
            mStudentListView.setOnItemClickListener(new StudentListOnItemClickListener());
            sort.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            // initPullView must run before lazyLoad, because the autoRefresh that lazyLoad
            // schedules calls the PtrHandler installed there.
            initPullView();
            lazyLoad();
        }else{
            // No listeners or pull handler are set on this path, so the screen does nothing before
            // it closes.
            finish();
            Intent intent=new Intent(StudentListActivity.this,LoginActivity.class);
            startActivity(intent);
        }





    }

    /**
     * Installs a MaterialHeader with 15 dp of top and bottom padding as the pull header, and a
     * handler whose refresh start calls requestStudentInfo.
     */
    private void initPullView(){
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header stays in its loading state for at least 1000 ms and takes 1500 ms to close,
        // so even a fast reply shows a visible refresh.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestStudentInfo();

            }

            // The default check allows a pull only when the ListView cannot scroll further up, so
            // pulling in mid-list scrolls instead of refreshing.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //这里我们使用默认的判断方式，您也可以使用自定义的判断（有些必须用自定义的判断！）
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mStudentListView, header);
            }
        });
    }

    /**
     * Posts autoRefresh 100 ms later so the layout has been attached first; autoRefresh then
     * starts onRefreshBegin and the first server load.
     */
    private void lazyLoad() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initView() {
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
        mStudentListView = (ListView) findViewById(R.id.listview);
        sort = (TextView) findViewById(R.id.tv_sort);
        which_sort = (TextView) findViewById(R.id.which_sort);
        btnBack = (ImageButton) findViewById(R.id.back_bt);

    }

    /**
     * Anchors the sort popup to the given parent view at the bottom of the screen.
     */
    private void showWindow(View parent) {

        if (popupWindow == null) {
            final View popView=LayoutInflater.from(this).inflate(R.layout.popwindows_meau_student_sort, null);
             radioGroup = (RadioGroup) popView.findViewById(R.id.radioGrounp);
             radioButton1 = (RadioButton) popView.findViewById(R.id.bt_radio1);
             radioButton2= (RadioButton) popView.findViewById(R.id.bt_radio2);
            // Only the two growth-record options stay visible, so the photo-count comparators are
            // reached only if these buttons are shown again.
            radioButton1.setVisibility(View.GONE);
            radioButton2.setVisibility(View.GONE);

            // The popup fills the screen, so a tap on its root layout outside the radio buttons
            // closes the menu.
            popView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Shows the loading dialog, sets which_sort to the chosen button's text, sorts
            // studentList with the matching comparator, refreshes the adapter, then closes both
            // the dialog and the popup, all in this one call.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int radioButtonId = group.getCheckedRadioButtonId();
                    if(netLoadingDialog==null){
                        netLoadingDialog=new NetLoadingDialog(StudentListActivity.this);
                    }
                    netLoadingDialog.loading();
                    RadioButton rb = (RadioButton) popView.findViewById(radioButtonId);
                    which_sort.setVisibility(View.VISIBLE);
                    which_sort.setText(rb.getText());
                    // Each case sorts studentList in place; an id outside the four cases leaves
                    // the order unchanged but still updates the label.
                    switch (checkedId) {
                        case R.id.bt_radio1://成长册 多->少
                            Collections.sort(studentList, new comparaePhotoHeightToBot());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio2://成长册 少->多
                            Collections.sort(studentList, new comparaePhotoBotToHeight());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio3://成长记录 多->少
                            Collections.sort(studentList, new comparaeGrowHeightToBot());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                        case R.id.bt_radio4://成长记录 少->多
                            Collections.sort(studentList, new comparaeGrowBotToHeight());
                            mStudentListAdapter.notifyDataSetChanged();
                            break;
                    }
                   netLoadingDialog.dismissDialog();
                    popupWindow.dismiss();
                }
            });
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // A background drawable is set together with focus and outside-touch so that touches
            // outside the popup and the back key dismiss it.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwindow_Animation);
            //点击其他地方消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2
                    - popupWindow.getWidth() / 2;
            Log.i("coder", "xPos:" + mPopXPos);
            mPopYPos = windowManager.getDefaultDisplay().getHeight();
        }

        // Uses the stored y offset with BOTTOM gravity and an x offset of 0.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, mPopYPos);

    }

    @Override
    public void onClick(View v) {
        // The back button closes the activity; the sort text opens the popup anchored to the
        // layout's main container.
        switch (v.getId()) {
            case R.id.back_bt://返回按钮
                finish();
                break;

            case R.id.tv_sort:
                LinearLayout main = (LinearLayout) findViewById(R.id.main);
                showWindow(main);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, both under the same
        // page name.
        MobclickAgent.onPageStart("学生列表");
        // Redraws rows on return from another screen, such as the student home page, so counts
        // merged in the meantime are shown.
        if (mStudentListAdapter != null) {
            mStudentListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("学生列表");
    }

    /**
     * When offline, it closes any running pull refresh and shows a toast without sending a
     * request; otherwise the result comes back through mHandler.
     */
    private void requestStudentInfo() {
        if (NetworkHelper.isNetworkAvailable(this)) {//网络是否可用
            //拼接参数
            JSONObject req = Md5Util.organizeHead("getStudentPhotos");
            // class_id comes from the login response and is added before signing, so it is covered
            // by the signature that doSign30 computes.
            req.put("class_id",LoginState.getsLoginResponseInfo().getClassid());
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                HttpUtils.loadJsonStringPost(this, "https://api.example/mycen/interface3.0/photo", requeMsg, "getStudentPhotos", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            // A null or empty response sends no message, so nothing is updated.
                            if (response != null && !response.equals("")) {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                String ret_code = jsonObject.getString("ret_code");
                                Message msg;
                                // "0000" is the only success code; any other ret_code becomes a
                                // NO_DATA message.
                                if ("0000".equals(ret_code)) {
                                    Gson gson = new Gson();
                                    RetDataResponse retDataResponse = gson.fromJson(jsonObject.toString(), RetDataResponse.class);
                                    // For each returned entry, the inner loop finds the first
                                    // LoginState student with the same student_id and copies over
                                    // both counts. For example, an entry with student_id "7"
                                    // updates only the first student whose id is "7". Entries with
                                    // no match are skipped.
                                    for (int i = 0; i < retDataResponse.getRet_data().size(); i++) {
                                        String i_studentId=retDataResponse.getRet_data().get(i).getStudent_id();

                                        for (int j = 0; j < LoginState.getsLoginResponseInfo().getStudents().size(); j++) {
                                            String j_studentId=LoginState.getsLoginResponseInfo().getStudents().get(j).getStudent_id();
                                            if(i_studentId.equals(j_studentId)){
                                                LoginState.getsLoginResponseInfo().getStudents().get(j).setTemplist_nums(retDataResponse.getRet_data().get(i).getTemplist_nums());
                                                LoginState.getsLoginResponseInfo().getStudents().get(j).setPhotos_num(retDataResponse.getRet_data().get(i).getPhotos_num());
                                                break;
                                            }
                                        }
                                    }
                                    msg=mHandler.obtainMessage(RET_SUCCESS);
                                }else{
                                    msg=mHandler.obtainMessage(FamilyConstant.NO_DATA);//返回错误则传递一个 错误码 使用handler处理失败情况
                                }
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure or a missing field in the reply also ends as
                            // NO_DATA, so the pull header still closes.
                            mHandler.sendEmptyMessage(FamilyConstant.NO_DATA);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // A failed request shows the same network toast as the offline case and
                        // sends NO_DATA to stop the refresh.
                        Toast.makeText(StudentListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                        mHandler.sendEmptyMessage(FamilyConstant.NO_DATA);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }

            Toast.makeText(StudentListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 62 is the request code passed to startActivityForResult for the student home page. A
        // result of REQUEST_INTENT_REFENSH_MSG_ID from that page reloads the counts.
        if (requestCode == 62 && resultCode == FamilyConstant.REQUEST_INTENT_REFENSH_MSG_ID){
            requestStudentInfo();
        }
    }


    /**
     * Sorts by grows_num from most to fewest. A null or empty count counts as 0. A non-numeric
     * value throws inside the try, which prints the error and leaves any count not yet parsed at
     * 0.
     */
    class comparaeGrowHeightToBot implements Comparator<StudentInfo> {

        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            String lhsGrowNum = lhs.getGrows_num();
            String rhsGrowNum = rhs.getGrows_num();
            int lnum =0;
            int rnum=0;
            try {
                if (lhsGrowNum != null && !"".equals(lhsGrowNum)) {
                 lnum = Integer.parseInt(lhs.getGrows_num());
                }
                if (rhsGrowNum != null && !"".equals(rhsGrowNum)) {
                 rnum = Integer.parseInt(rhs.getGrows_num());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: lhs "3" and rhs "8" give 8 - 3 = 5, a positive number, so rhs is placed
            // before lhs.
            return rnum - lnum;
        }
    }

    /**
     * Sorts by grows_num from fewest to most, with the same rules as above. Example: lhs "3" and
     * rhs "8" give 3 - 8 = -5, so lhs comes first.
     */
    class comparaeGrowBotToHeight implements Comparator<StudentInfo> {

        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            String lhsGrowNum = lhs.getGrows_num();
            String rhsGrowNum = rhs.getGrows_num();
            int lnum =0;
            int rnum=0;
            try {
                if (lhsGrowNum != null && !"".equals(lhsGrowNum)) {
                    lnum = Integer.parseInt(lhs.getGrows_num());
                }
                if (rhsGrowNum != null && !"".equals(rhsGrowNum)) {
                    rnum = Integer.parseInt(rhs.getGrows_num());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lnum - rnum;
        }
    }


    /**
     * Sorts by photos_num from most to fewest. Null or empty counts count as 0, and a parse error
     * is printed with any count not yet parsed left at 0.
     */
    class comparaePhotoHeightToBot implements Comparator<StudentInfo> {

        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            String lhsPhotosNum = lhs.getPhotos_num();
            String rhsPhotosNum = rhs.getPhotos_num();
            int lnum =0;
            int rnum=0;
            try {
                if (lhsPhotosNum != null && !"".equals(lhsPhotosNum)) {
                     lnum = Integer.parseInt(lhs.getPhotos_num());
                }
                if (rhsPhotosNum != null && !"".equals(rhsPhotosNum)) {
                     rnum = Integer.parseInt(rhs.getPhotos_num());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rnum - lnum ;
        }
    }

    /**
     * Sorts by photos_num from fewest to most. Example: lhs "2" and rhs "10" give 2 - 10 = -8, so
     * lhs is placed first.
     */
    class comparaePhotoBotToHeight implements Comparator<StudentInfo> {

        @Override
        public int compare(StudentInfo lhs, StudentInfo rhs) {
            String lhsPhotosNum = lhs.getPhotos_num();
            String rhsPhotosNum = rhs.getPhotos_num();
            int lnum =0;
            int rnum=0;
            try {
                if (lhsPhotosNum != null && !"".equals(lhsPhotosNum)) {
                    lnum = Integer.parseInt(lhs.getPhotos_num());
                }
                if (rhsPhotosNum != null && !"".equals(rhsPhotosNum)) {
                    rnum = Integer.parseInt(rhs.getPhotos_num());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return lnum - rnum ;
        }
    }

    /**
     * 列表的  item监听器
     */

    public class StudentListOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Opens the student home page for result code 62, which is the code that onActivityResult
         * checks before reloading the counts.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /**
             * 列表点击后 启动学生的首页页面
             */
            Intent intent = new Intent(StudentListActivity.this, StudentHomePageActivity.class);
            // Passes the student at the tapped position from the LoginState list, as the
            // "STU_INFO" extra.
            intent.putExtra("STU_INFO",(Serializable) LoginState.getsLoginResponseInfo().getStudents().get(position));
            startActivityForResult(intent,62);
        }
    }


}
