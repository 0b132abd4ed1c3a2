/*
 * Shows the class's students as a multi-select list and passes the chosen ones to a NextListener
 * before switching the host activity to its second tab. onCreateView injects the views, starts
 * requestData and wires the list and the select-all box; the async response fills studentList and
 * calls setDataAdapter. Checked state lives only in the ListView, so the row drawing, the
 * select-all box and the next button all read it from there by position. When any checked student
 * already has a non-empty print count above zero, a dialog asks for confirmation before the list
 * is passed on.
 */
package com.talsarel.index.grow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowPrintSelectorStuFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.emptyTv)
    private TextView m_emptyTv;
    @ViewInject(R.id.boomLay)
    private RelativeLayout m_boomLay;
    @ViewInject(R.id.listView)
    private ListView m_listView;
    @ViewInject(R.id.checkBox)
    private CheckBox m_checkBox;
    @ViewInject(R.id.nextBtn)
    private TextView m_nextBtn;
    /**
     * Set by casting the host activity, so this fragment can only be hosted by
     * GrowPrintHomeActivity; requestData and the next-step code read its grow list and tab
     * adapter.
     */
    private GrowPrintHomeActivity mActivity;
    /**
     * Row data in list order; positions here match ListView positions, which is how checked rows
     * are mapped back to students.
     */
    private List<GrowStudentInfo> studentList = new ArrayList<GrowStudentInfo>();
    private CommentAdapter<GrowStudentInfo> studentAdapter;
    
    public interface NextListener {
        public void onNextListener(List<GrowStudentInfo> selectedList);
    }

    /**
     * Receives the checked students; may be null, in which case the tab still switches but nothing
     * gets the selection.
     */
    private NextListener nextListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before any listener is set or requestData can reach
        // setDataAdapter, since both use the injected fields.
        View v = inflater.inflate(R.layout.fragment_grow_print_selector, container, false);
        mActivity = (GrowPrintHomeActivity) this.getActivity();
        ViewUtils.inject(this, v);
        isPrepared = true;
        m_nextBtn.setOnClickListener(this);
        requestData();
        bindView();
        return v;
    }

    private void bindView() {
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The adapter already exists here, so this only calls notifyDataSetChanged, making
                // every row redraw its mask and check mark from the new checked state.
                setDataAdapter();
                // Keeps the select-all box in step: it is ticked only when every row is checked,
                // e.g. 5 of 5, and cleared for 4 of 5.
                if (m_listView.getCheckedItemCount() == studentList.size()) {
                    m_checkBox.setChecked(true);
                } else {
                    m_checkBox.setChecked(false);
                }
            }
        });
        m_checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so its new state decides whether
                // all rows are checked or all unchecked.
                if (m_checkBox.isChecked()) {
                    selectedAll();
                } else {
                    fanSelectedAll();
                }
            }
        });
    }

    private void setDataAdapter() {
        // With no students the bottom bar is hidden and the empty text shown instead; the adapter
        // is not created in that case.
        if (studentList != null && studentList.size() > 0) {
            m_emptyTv.setVisibility(View.GONE);
            m_boomLay.setVisibility(View.VISIBLE);
            // The adapter is built once and holds studentList itself, so later reloads that refill
            // the same list only need notifyDataSetChanged.
            if (studentAdapter == null) {
                studentAdapter = new CommentAdapter<GrowStudentInfo>(mActivity, studentList,
                        R.layout.item_grow_check_stu) {
                    @Override
                    public void convert(CommentViewHolder helper, GrowStudentInfo growStudentInfo, int position) {
                        RoundImageView face = (RoundImageView) helper.getView(R.id.face);
                        ImageLoaderUtils.displayNetFaceImage(growStudentInfo.getFace(), face,
                                new AnimateFirstDisplayListener());
                        TextView name = (TextView) helper.getView(R.id.name);
                        name.setText(growStudentInfo.getStudent_name());
                        ImageView gouxRdecordView = (ImageView) helper.getView(R.id.goux_face);
                        ImageView maskView = (ImageView) helper.getView(R.id.maskView);
                        // Checked state is read from the ListView by position rather than from the
                        // student object.
                        if (m_listView.isItemChecked(position)) {
                            maskView.setVisibility(View.VISIBLE);
                            gouxRdecordView.setVisibility(View.VISIBLE);
                        } else {
                            maskView.setVisibility(View.GONE);
                            gouxRdecordView.setVisibility(View.GONE);
                        }
                        TextView m_dec = (TextView) helper.getView(R.id.dec);
                        String tempCount = growStudentInfo.getPrint_count();
                        // A missing or empty print count leaves the description blank and skips
                        // the parse below.
                        if (tempCount == null || "".equals(tempCount)) {
                            m_dec.setText("");
                            return;
                        }
                        int iCount = Integer.parseInt(tempCount);
                        // The last-submission text appears only when both a last print time exists
                        // and the count is positive, e.g. count "2" with a time gives the time
                        // plus "2"; count "0" gives a blank line.
                        if (!TextUtils.isEmpty(growStudentInfo.getLast_print()) && iCount > 0) {
                            String timeString = PreferencesHelper.toSimpleDateFormatString(
                                    growStudentInfo.getLast_print(), "yyyy-MM-dd HH:mm");
                            m_dec.setText("最近提交" + timeString + " 已提交" + growStudentInfo.getPrint_count() + "次");
                        } else {
                            m_dec.setText("");
                        }
                    }
                };
                m_listView.setAdapter(studentAdapter);
                // Multiple choice mode is what lets isItemChecked and getCheckedItemCount track
                // each row independently.
                m_listView.setChoiceMode(m_listView.CHOICE_MODE_MULTIPLE);
            } else {
                studentAdapter.notifyDataSetChanged();
            }
        } else {
            m_boomLay.setVisibility(View.GONE);
            m_emptyTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nextBtn:
            List<GrowStudentInfo> selList = new ArrayList<GrowStudentInfo>();
            int iMoreSelectCount = 0;
            // Collects checked students in list order and records a print count from the checked
            // ones.
            for (int i = 0; i < studentList.size(); i++) {
                if (m_listView.isItemChecked(i)) {
                    selList.add(studentList.get(i));
                    if (studentList.get(i).getPrint_count() != null
                            && !"".equals(studentList.get(i).getPrint_count())) {
                        // The count is only taken while it is still zero or less, so it becomes
                        // the first positive count met; checked counts "", "0", "3" give 0, then
                        // 3, and the dialog is shown.
                        if(iMoreSelectCount<=0){
                            iMoreSelectCount =  Integer.parseInt(studentList.get(i).getPrint_count());
                        }
                    }
                }
            }
            // When any checked student has prior submissions the dialog takes over and decides
            // whether to continue, so the empty check below is not reached; a positive count
            // implies at least one checked student anyway.
            if(iMoreSelectCount>0){
                showPrintAttention(selList);
                return;
            }
            if (selList == null || selList.size() == 0) {
                Toast.makeText(mActivity, "请选择一名学生", Toast.LENGTH_LONG).show();
                return;
            }
            if (nextListener != null) {
                nextListener.onNextListener(selList);
            }
            // Tab index 1 is the step after student selection in the host's tab adapter.
            mActivity.growFragmentAdapter.showTab(1);
            break;

        default:
            break;
        }
    }

    /**
     * Two-button dialog: the positive button dismisses and then does the same hand-off as the next
     * button, the negative one only dismisses so the user can change the selection.
     */
    public void showPrintAttention(final List<GrowStudentInfo> tempSelList ) {
        StringBuffer sb = new StringBuffer();
        sb.append("当前所选学生已存在提交记录,是否继续选择提交?");
        String str_content = sb.toString();
        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        String negativeString = "返回重选";
        final View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
            
        };
        mMaterialDialog.setTitle("使用提示:").setMessage(str_content)
                .setPositiveButton("继续提交", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        if (nextListener != null) {
                            nextListener.onNextListener(tempSelList);
                        }
                        mActivity.growFragmentAdapter.showTab(1);
                    }
                }).setNegativeButton(negativeString, okListener).show();
    }
    
    /** 标志位，标志已经初始化完成 */
    private Boolean isPrepared;

    /**
     * Checks every row by position; relies on the adapter having been created, which only happens
     * after a non-empty load.
     */
    public void selectedAll() {
        for (int i = 0; i < studentAdapter.getCount(); i++) {
            m_listView.setItemChecked(i, true);
        }
    }

    public void fanSelectedAll() {
        for (int i = 0; i < studentAdapter.getCount(); i++) {
            m_listView.setItemChecked(i, false);
        }
    }

    public NextListener getNextListener() {
        return nextListener;
    }

    public void setNextListener(NextListener nextListener) {
        this.nextListener = nextListener;
    }

    private void requestData() {
        // The progress dialog is stopped in both the success and failure callbacks, including when
        // the result code is not "0".
        ProgressDialogUtil.startProgressBar(mActivity, "获取数据中...");
        // Request body identifies the class, term, template list and teacher from the login state
        // and the host activity's grow list response.
        JSONObject req = new JSONObject();
        try {
            GrowListResponse growStudentInfo = mActivity.getGrowListResponse();
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("term_id", growStudentInfo.getTerm_id());
            req.put("templist_id", growStudentInfo.getTemplist_id());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("finish_only", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestUrl = "https://v1.api-server.example/api/server.php?action=grow:student_list";
        HttpUtils.loadJson2Post(mActivity, requestUrl, req, new HttpUtils.OnHttpListener() {

            @Override
            public <T> void onResponseJson(T response) {
                JSONObject jsonObject = (JSONObject) response;
                // Only result "0" is treated as success; the "data" field is itself a JSON string
                // whose "list" member is the student array.
                if (jsonObject.optString("result").equals("0")) {
                    String dataString = jsonObject.optString("data");
                    try {
                        JSONObject dataJSONObject = new JSONObject(dataString);
                        String studentDataString = dataJSONObject.optString("list");
                        // When "list" is empty the old students and adapter stay as they were and
                        // setDataAdapter is not called.
                        if (!TextUtils.isEmpty(studentDataString)) {
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(studentDataString);
                                if (studentList == null) {
                                    studentList = new ArrayList<GrowStudentInfo>();
                                }
                                // Clearing instead of replacing the list keeps the same object the
                                // adapter was built on, so a reload shows the new rows.
                                studentList.clear();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each array element is converted back to a string and
                                        // mapped onto GrowStudentInfo by Gson field names.
                                        Gson gson = new Gson();
                                        GrowStudentInfo growStudentInfo = gson.fromJson(jsonArray.getJSONObject(i)
                                                .toString(), GrowStudentInfo.class);
                                        studentList.add(growStudentInfo);
                                    }
                                }
                                // Also runs for an empty array, which switches the screen to the
                                // empty text.
                                setDataAdapter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                ProgressDialogUtil.stopProgressBar();
            }

            @Override
            public void onHttpFail(VolleyError error) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                ProgressDialogUtil.stopProgressBar();
            }
        });
    }
}
