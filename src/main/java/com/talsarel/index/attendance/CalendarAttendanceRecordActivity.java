/*
 * Shows the logged-in account's students in two grids for one calendar day. One grid holds the
 * students named in the attendance records from the Intent's "Data" extra, each tagged with its
 * record's type; the other holds everyone else, tagged with reason "3". bindView runs once from
 * onCreate, after views are injected. The second grid and its title are hidden when that list is
 * empty. The first is hidden only when records were given but none of them matched a student.
 */
package com.talsarel.index.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.AttRecordAdtpter;
import com.talsarel.common.pojo.RequsetAttenceRecord;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历考勤记录
 */
public class CalendarAttendanceRecordActivity extends BaseActivity
{
    // 标题头
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.title)
    private TextView m_title;
    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;
    @ViewInject(R.id.sick)
    private MyGridView m_sick;
    @ViewInject(R.id.no_sick)
    private MyGridView m_no_sick;
    @ViewInject(R.id.tv_sick)
    private TextView TvSick;
    @ViewInject(R.id.noSickTv)
    private TextView mNoSickTv;
    /**
     * Cast from the Intent's serializable "Data" extra; it may be null or empty.
     */
    private List<RequsetAttenceRecord> recordList;
    private List<StudentInfo> sickList = new ArrayList<>();
    private List<StudentInfo> noSickList = new ArrayList<>();
    private AttRecordAdtpter sickAdapter;
    private AttRecordAdtpter noSickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_att_record);
        ViewUtils.inject(this);
        bindView();
    }

    @OnClick(R.id.back_bt)
    public void onBack(View v)
    {
        finish();
    }

    private void bindView()
    {
        recordList = (List<RequsetAttenceRecord>) getIntent().getSerializableExtra("Data");
        List<StudentInfo> studentInfosList = new ArrayList<>();
        for (StudentInfo studentInfo : LoginState.getsLoginResponseInfo().getStudents())
        {
            // Every student starts with reason "3"; a matching record overwrites it below.
            studentInfo.setAbsenteeismReason("3");
            studentInfosList.add(studentInfo);
        }
        if (recordList != null && recordList.size() > 0)
        {
            // Index j also addresses studentInfosList, because that list was filled from
            // getStudents in the same order.
            for (int i = 0; i < recordList.size(); i++)
            {
                String sickStudenId = recordList.get(i).getStudent_id();
                for (int j = 0; j < LoginState.getsLoginResponseInfo().getStudents().size(); j++)
                {
                    String studenId = LoginState.getsLoginResponseInfo().getStudents().get(j).getStudent_id();
                    if (sickStudenId.equals(studenId))
                    {
                        studentInfosList.get(j).setAbsenteeismReason(recordList.get(i).getType());
                        sickList.add(studentInfosList.get(j));
                        // Stops at the first student whose id matches. A student named in two
                        // records is added to sickList twice and keeps the later record's type.
                        break;
                    }
                }

            }
            // 生病的孩子
            if (sickList.size() == 0)
            {
                TvSick.setVisibility(View.GONE);
                m_sick.setVisibility(View.GONE);
            } else
            {
                TvSick.setVisibility(View.VISIBLE);
                m_sick.setVisibility(View.VISIBLE);
                sickAdapter = new AttRecordAdtpter(this, sickList, false, false);
                m_sick.setAdapter(sickAdapter);
            }
        }
        // 健康的孩子
        studentInfosList.removeAll(sickList);
        // noSickList now refers to this same list; the empty list created at field initialization
        // is dropped.
        noSickList = studentInfosList;
        if (noSickList.size() == 0)
        {
            mNoSickTv.setVisibility(View.GONE);
            m_no_sick.setVisibility(View.GONE);
        } else
        {
            mNoSickTv.setVisibility(View.VISIBLE);
            m_no_sick.setVisibility(View.VISIBLE);
            noSickAdapter = new AttRecordAdtpter(this, noSickList, false, false);
            m_no_sick.setAdapter(noSickAdapter);
        }
    }
}
