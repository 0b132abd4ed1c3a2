/*
 * Shows a pull-to-refresh list of students' milestone albums and opens a per-student screen when a
 * row is tapped. Once the view is built and the fragment is visible, lazyLoad starts an automatic
 * refresh, whose callback posts a signed request. The response callback parses the JSON into
 * StudentdAlbumInfo objects and hands the result to mHandler as a message. mHandler runs on the
 * main thread: it fills studentList, creates or refreshes the adapter, shows errors and ends the
 * refresh animation. studentList is shared by the handler and the item-click listener, which reads
 * it by position.
 */
package com.talsarel.babymilestone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.MileageStudentAdapter;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class StudentListFragment extends BaseFragment {
	private static final String TAG = StudentListFragment.class.getSimpleName();
	private ClassMilestoneHomeActivity mActivity;
	private List<StudentdAlbumInfo> studentList;
	private MileageStudentAdapter mileageStudentAdapter;
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.listview)
	private ListView m_listview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_milestines, container, false);
		mActivity = (ClassMilestoneHomeActivity) getActivity();
		ViewUtils.inject(this, v);
		// initVar must run after ViewUtils.inject, since it uses the injected list and frame;
		// isPrepared is set only afterwards, so lazyLoad never touches uninjected views.
		initVar();
		isPrepared = true;
        lazyLoad();
		return v;
	}

	private void initVar() {
		// 去掉item之间的分割线
		m_listview.setDividerHeight(0);
		m_listview.setDivider(new ColorDrawable(Color.GRAY));
		initPullView();
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(mActivity, BabyMilestoneHomeActivity.class);
				// The click position is used directly as an index into studentList, which is the
				// list the adapter was built with. The chosen album is sent as a Serializable
				// extra under the key "1".
				i.putExtra("1", (Serializable) studentList.get(position));
				mActivity.startActivity(i);
			}
		});
	}
	
	private void requestVolleyStudentMileagePhotoList() {
		try {
			if (NetworkHelper.isNetworkAvailable(mActivity)){
				MileageRo mileageRo = new MileageRo();
				mileageRo.setParmKey("getStudentMileagePhoto");
				String requestMileageAlbums = Md5Util.organizeStudentMileagePhotoMsg(mileageRo);
				// Each outcome of the listener reports to mHandler rather than touching views
				// here, so list updates and the end of the refresh happen through the handler.
				HttpUtils.loadJsonStringPost(mActivity, "https://interface.app.example/mycen/interface3.0/photo", requestMileageAlbums, "getStudentMileagePhoto", new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						if (response != null) {
							JSONObject jsonObject = JSONObject.fromObject(response.toString());
				            String ret_code = jsonObject.getString("ret_code");
				            // Only "0000" counts as success and marks the first load as done.
				            // After any other outcome mHasLoadedOnce stays false, so lazyLoad can
				            // try again on a later call.
				            if ("0000".equals(ret_code)) {
				            	mHasLoadedOnce = true;
				            	if (jsonObject.get("ret_data")!=null){
					    			JSONArray myArrays = jsonObject.getJSONArray("ret_data");
					    			List<StudentdAlbumInfo> list = new ArrayList<StudentdAlbumInfo>();
					    			// A missing or empty array still sends an empty list, which
					    			// clears whatever rows were shown before.
					    			if (myArrays != null && myArrays.size() > 0) {
					    				int icount = myArrays.size();
					    				for (int i = 0; i < icount; i++) {
					    					JSONObject jsonObj = myArrays.getJSONObject(i);
					    					Gson gson = new Gson();  
					    					StudentdAlbumInfo studentdAlbumInfo = gson.fromJson(jsonObj.toString(), StudentdAlbumInfo.class);
											list.add(studentdAlbumInfo);
					    				}
					    			}
					    			Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID, list);
									mHandler.sendMessage(msg);
					    		}
				            } else {// 服务器失败
				            	String retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, retMsg);
								mHandler.sendMessage(msg);
				            }
				        } else {// 请求服务器失败
				        	Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
							mHandler.sendMessage(msg);
				        }
					}

					@Override
					public void onHttpFail(VolleyError error) {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
					}
				});
			} else {
				mHandler.sendEmptyMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
					ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
					break;
				case FamilyConstant.HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID: // 数据
					@SuppressWarnings("unchecked")
					List<StudentdAlbumInfo> list = (List<StudentdAlbumInfo>) msg.obj;
					// The list is created once and then cleared and refilled rather than replaced.
					// This keeps the object handed to the adapter and the one read by the click
					// listener the same.
					if (studentList==null){
						studentList = new ArrayList<StudentdAlbumInfo>();
					}
					studentList.clear();
					studentList.addAll(list);
					if (mileageStudentAdapter==null){
						mileageStudentAdapter = new MileageStudentAdapter(mActivity, studentList);
						m_listview.setAdapter(mileageStudentAdapter);
					} else {
						mileageStudentAdapter.notifyDataSetChanged();
					}
					break;
				case FamilyConstant.RESULT_HANDLE_PROGRESS_STOP:
					ProgressDialogUtil.stopProgressBar();
					break;
				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
					String retMsg = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				// 判断控件状态
	            if (mPtrFrame.isRefreshing()) {
	            	mPtrFrame.refreshComplete();
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void initPullView() {
		final MaterialHeader materialHeader = new MaterialHeader(mActivity);
		materialHeader.setPadding(0, PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header shows loading for at least 1000 ms, even on a fast reply, and then takes 1500
        // ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		// Pulling down, or calling autoRefresh, calls onRefreshBegin, and that call is the only
		// place in this class that starts the request.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestVolleyStudentMileagePhotoList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull is accepted only when the list is scrolled to its top, so pulling in the
				// middle of the list just scrolls it.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
			}
		});
	}
	
	/**
	 * isPrepared becomes true once the views are injected and set up in onCreateView.
	 */
	private boolean isPrepared;
    /**
     * mHasLoadedOnce becomes true after the first response with code "0000" and is never reset
     * here.
     */
    private boolean mHasLoadedOnce;
	@Override
	protected void lazyLoad(){
		// All three conditions must hold: views ready, isVisible true, and no successful load yet.
		// For example, a call that comes after data has already arrived does nothing.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
		// The refresh is posted with a 100 ms delay instead of being called directly. It runs
		// through autoRefresh so that the header animation plays and onRefreshBegin issues the
		// request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
}
