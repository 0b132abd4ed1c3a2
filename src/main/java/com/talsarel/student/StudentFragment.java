/*
 * Fragment that lists the students held in the current login info and opens a student's home page
 * when one is tapped. onCreateView inflates the layout and captures the host MainActivity. If a
 * login with stored info exists, it binds the list and its click listener. Otherwise it finishes
 * the host, starts the login screen and returns no view.
 */
package com.talsarel.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.R;
import com.talsarel.adapter.StudentListAdapter;
import com.talsarel.index.StudentHomePageActivity;

import java.io.Serializable;

/**
 * 宝宝
 */
public class StudentFragment extends  Fragment{

	private static final String TAG = StudentFragment.class.getSimpleName();

	// Var
	private MainActivity mActivity;

	private View mMainView;

	private ListView mStudentListView;
	private StudentListAdapter mStudentListAdapter;
	
	

	/**
	 * Returns null until onCreateView has run with a valid login.
	 */
	public StudentListAdapter getmStudentListAdapter() {
		return mStudentListAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		mMainView = inflater.inflate(R.layout.fragment_mystudent, container,
				false);
		initView(mMainView);
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			// 设置ListView的Adapter
			mStudentListAdapter = new StudentListAdapter(
					mActivity, LoginState.getsLoginResponseInfo().getStudents());
			mStudentListView.setAdapter(mStudentListAdapter);
			mStudentListView
					.setOnItemClickListener(new StudentListOnItemClickListener());

			return mMainView;
		}
		mActivity.finish();
		Intent login = new Intent(mActivity, LoginActivity.class);
		startActivity(login);
		return null;
	}

	private void initView(View view) {
		// The host is cast to MainActivity, so this fragment must be hosted there; initView runs
		// before the login check because both branches use mActivity.
		mActivity = (MainActivity) getActivity();
		mStudentListView = (ListView) view.findViewById(R.id.myStudentList);
	}

	// 监听器：ListView
	public class StudentListOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mActivity, StudentHomePageActivity.class);
			// position indexes the same students list handed to the adapter, so the extra matches
			// the tapped row as long as that list stays unchanged.
			intent.putExtra("STU_INFO", (Serializable) LoginState.getsLoginResponseInfo()
					.getStudents().get(position));
			startActivity(intent);
		}
	}
}
