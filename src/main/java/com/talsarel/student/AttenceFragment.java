package com.talsarel.student;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.HomepageAttenceResponse;
import com.talsarel.index.StudentHomePageActivity;

import java.util.List;

/**
 * 学生个人主页，考勤: the child's attendance entries (date, kind and reason) from the home page
 * reply of StudentHomePageActivity. Type "1" is sick leave, "2" casual leave and "0" other.
 */
public class AttenceFragment extends Fragment {

    private StudentHomePageActivity mActivity;
    private ListView mListView;
    private TextView mEmptyView;
    private List<HomepageAttenceResponse> mAttenceList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_attence, container, false);
        // The host must be StudentHomePageActivity, as for the other pages of the student home page.
        mActivity = (StudentHomePageActivity) getActivity();
        mListView = (ListView) mainView.findViewById(R.id.attence_list);
        mEmptyView = (TextView) mainView.findViewById(R.id.tv_attence_empty);
        mAttenceList = mActivity.getStudentDetailInfoResponse().getAttence();
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(new AttenceAdapter());
        return mainView;
    }

    private static String typeName(String type) {
        if ("1".equals(type)) {
            return "病假";
        } else if ("2".equals(type)) {
            return "事假";
        }
        return "其他";
    }

    private class AttenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAttenceList == null ? 0 : mAttenceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAttenceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_student_attence, null);
                holder = new Holder();
                holder.date = (TextView) convertView.findViewById(R.id.tv_attence_date);
                holder.type = (TextView) convertView.findViewById(R.id.tv_attence_type);
                holder.reason = (TextView) convertView.findViewById(R.id.tv_attence_reason);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HomepageAttenceResponse attence = mAttenceList.get(position);
            holder.date.setText(attence.getDate());
            holder.type.setText(typeName(attence.getType()));
            // The reason is shown when it says more than the type code.
            String reason = attence.getReason();
            if (reason != null && !"".equals(reason) && !reason.equals(attence.getType())) {
                holder.reason.setVisibility(View.VISIBLE);
                holder.reason.setText(reason);
            } else {
                holder.reason.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private static class Holder {
        TextView date;
        TextView type;
        TextView reason;
    }
}
