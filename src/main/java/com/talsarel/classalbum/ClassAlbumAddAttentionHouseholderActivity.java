/*
 * Lets the user pick which of the logged-in account's students to include, then returns the picks
 * to the calling screen. onCreate needs mounted external storage; it then seeds the checked list
 * from the intent or from all students, builds the list adapter over the full and checked lists,
 * and wires the buttons. The checked list is shared with the adapter: select-all and invert
 * rewrite it and hand it back, while the adapter's callback replaces it. The completion label is
 * recomputed after every change.
 */
package com.talsarel.classalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.HouseHolderListAdapter;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassAlbumAddAttentionHouseholderActivity extends BaseActivity implements
		View.OnClickListener, HouseHolderListAdapter.HouseHolderSelOnItemClickListener {

	private ImageButton mBackButton;
	private TextView finish;
	private TextView noAllXz;
	private TextView allXz;
	private MyListView listView;
	private HouseHolderListAdapter adapter;
	private List<StudentInfo> mStuList;
	/**
	 * Scratch map used only by invert, keyed by student id, so entries sharing an id collapse into
	 * one.
	 */
	private Map<String, StudentInfo> reverseStudnetMap = new HashMap<String, StudentInfo>();
	
	private List<StudentInfo> checkStudentList = new ArrayList<StudentInfo>();
	private List<StudentInfo> studentList = new ArrayList<StudentInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_householder_list);
		// Without mounted external storage the screen shows a toast and closes before any setup
		// runs.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			initVar();
			initView();
			bindView();
			loadHouseHolder();
		} else {
			Toast.makeText(ClassAlbumAddAttentionHouseholderActivity.this,
					"请插入SD卡！！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void initVar() {
		mStuList = LoginState.getsLoginResponseInfo().getStudents();
		List<StudentInfo> templeList = (List<StudentInfo>) getIntent()
				.getSerializableExtra("LIST_STUDENT");
		// A non-empty list passed by the caller is the preselection; a missing or empty extra
		// means every student of the login starts checked.
		if (templeList !=null && templeList.size() > 0) {
			checkStudentList.addAll(templeList);
		}else {
			if(mStuList != null && mStuList.size() > 0) {
				for(int i = 0;i<mStuList.size();i++) {				
					if(!checkStudentList.contains(mStuList.get(i))) {
						checkStudentList.add(mStuList.get(i));
					}
				}
			}
		}
	}

	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		finish = (TextView) findViewById(R.id.finish);
		noAllXz = (TextView) findViewById(R.id.no_all_xz);
		allXz = (TextView) findViewById(R.id.all_xz);
		listView = (MyListView) findViewById(R.id.househoder_List);

		// On first creation the adapter gets the same checked list instance, so later edits to
		// that list show after a refresh.
		if (adapter == null) {
			adapter = new HouseHolderListAdapter(this, this, mStuList,
					checkStudentList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		setXzHeadFaceCount();
	}

	private void bindView() {
		mBackButton.setOnClickListener(this);
		finish.setOnClickListener(this);
		noAllXz.setOnClickListener(this);
		allXz.setOnClickListener(this);
	}

	private void loadHouseHolder() {
	}

	public void setXzHeadFaceCount() {
		int mStuCount = 0;
		int cStuCount = 0;
		if (mStuList != null && mStuList.size() > 0) {
			mStuCount = mStuList.size();
		}
		if (checkStudentList != null && checkStudentList.size() > 0) {
            cStuCount = checkStudentList.size();
		}
		// Shows checked over total; for example 3 of 5 checked gives "完成(3/5)", and a null or
		// empty list counts as zero.
		String finishContent = "完成(" + cStuCount + "/" + mStuCount + ")";
		finish.setText(finishContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.finish:  //完成
			if(checkStudentList!=null && checkStudentList.size()>0){
				// studentList collects the result only here, and the activity finishes right
				// after, so it is filled once.
				studentList.addAll(checkStudentList);
			}
			Intent intent = new Intent();
			intent.setClass(ClassAlbumAddAttentionHouseholderActivity.this,
					ClassAlbumAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("xzStundentList",
					(ArrayList<StudentInfo>) studentList);
			intent.putExtras(bundle);
			// The caller must match result code 626012 to read the selection from the
			// "xzStundentList" extra.
			setResult(626012, intent);
			finish();
			break;
		case R.id.all_xz: // 全选
			// Adds only students not already checked, so the checked list ends up holding every
			// student without repeats.
			if(mStuList != null && mStuList.size() > 0) {
				for(int i = 0;i<mStuList.size();i++) {				
					if(!checkStudentList.contains(mStuList.get(i))) {
						checkStudentList.add(mStuList.get(i));
					}
				}
			}
			
			if (adapter == null) {
				adapter = new HouseHolderListAdapter(this, this, mStuList,
						checkStudentList);
				listView.setAdapter(adapter);
			} else {
				// Hands the updated list to the adapter before the refresh so its check marks
				// match the new selection.
				adapter.setCheckStuList(checkStudentList);
				adapter.notifyDataSetChanged();
			}
			setXzHeadFaceCount();
			break;
		case R.id.no_all_xz:  // 反选
			// Inverts the selection: students not currently checked become the new selection, e.g.
			// 2 of 5 checked yields the other 3. The new order follows HashMap iteration, not list
			// order.
			reverseStudnetMap.clear();
			if(mStuList != null && mStuList.size() > 0) {
				for(int i = 0;i<mStuList.size();i++) {				
					if(!checkStudentList.contains(mStuList.get(i))) {
						reverseStudnetMap.put(mStuList.get(i).getStudent_id(), mStuList.get(i));
					}
				}
			}
			checkStudentList.clear();
			if(reverseStudnetMap!= null) {
	            for(Iterator<String> iter=reverseStudnetMap.keySet().iterator();iter.hasNext();){	            	
	            	String key= iter.next();
	            	 StudentInfo value= reverseStudnetMap.get(key);
	            	 checkStudentList.add(value);
	            }
			}
			if (adapter == null) {
				adapter = new HouseHolderListAdapter(this, this, mStuList,
						checkStudentList);
				listView.setAdapter(adapter);
			} else {
				adapter.setCheckStuList(checkStudentList);
				adapter.notifyDataSetChanged();
			}
			setXzHeadFaceCount();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemHouseHolderSelClickEvent(
			List<StudentInfo> checkStuList) {
		// 选择完后得到的结果
		checkStudentList = checkStuList;
		setXzHeadFaceCount();
	}
}
