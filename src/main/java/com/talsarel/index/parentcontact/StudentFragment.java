/*
 * Shows the student list for the logged-in teacher's class and opens a student's detail screen on
 * tap. Loading is started through the pull-to-refresh frame: lazyLoad, onResume and
 * onActivityResult call autoRefresh, and its onRefreshBegin runs requestStudents. That method
 * posts a JSON request, parses the reply on a worker thread and sends a message to mHandler. The
 * handler updates studentinfoslist and the empty view, then ends the refresh. The click listener,
 * the handler and the adapter all share studentinfoslist, and the handler refills the same
 * instance so the adapter sees every reload.
 */
package com.talsarel.index.parentcontact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.BaseFragment;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.homerelation.HomeRelationPersonalListActivity;
import com.talsarel.index.homerelation.bean.Studentinfo;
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
 * 学生表
 */
public class StudentFragment extends BaseFragment {
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.listview)
	private ListView m_listview;
	@ViewInject(R.id.empty)
	private LinearLayout emptyLinearLayout;
	private LoginResponseInfo loginResponseInfo;
	private CommentAdapter<Studentinfo> adapter;
	private List<Studentinfo> studentinfoslist;
	private static final int REQUEST_STUDENT_NO = 0;
	/**
	 * REQUEST_STUDENT_NO (0) is also reused as the request code for the detail screen, and
	 * onActivityResult checks for it.
	 */
	private static final int REQUEST_STUDENT_YES = 1;
	private ParentContaceHomeActivity mActivity;
	private boolean isPrepared;
	/**
	 * Set after any successful reply, even an empty one, so lazyLoad stops starting loads after
	 * the first success.
	 */
	private boolean mHasLoadedOnce = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_milestines, container, false);
		// The host must be a ParentContaceHomeActivity, or this cast throws. Its isRefreshst and
		// isRefreshco flags are read and written here.
		mActivity = (ParentContaceHomeActivity) getActivity();
		ViewUtils.inject(this,v);
		initVar();
		initPullView();
		bindView();
		// isPrepared becomes true only after the views are injected and wired, so lazyLoad cannot
		// reach mPtrFrame before it is set. lazyLoad is called here as well as on visibility
		// changes.
		isPrepared = true;
		lazyLoad();

		return v;
	}

	@Override
	public void onResume() {
		// The activity flag asks for one reload. It is cleared before autoRefresh so later resumes
		// do not repeat it.
		if (mActivity.isRefreshst) {
	      mActivity.isRefreshst = false;
	      mPtrFrame.autoRefresh();
	  }
	  super.onResume();
	}

	private void initVar() {
		loginResponseInfo = LoginState.getsLoginResponseInfo();
	}
	

	private void bindView() {
		
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes studentinfoslist directly, the same list the adapter is bound
				// to.
				Studentinfo mStudentinfo = studentinfoslist.get(position);
				Intent intent = new Intent(mActivity, HomeRelationPersonalListActivity.class);
				intent.putExtra("STUDENT", mStudentinfo);
				// The result comes back to onActivityResult under this request code.
				startActivityForResult(intent, REQUEST_STUDENT_NO);
			}
		});
  }
	
	@Override
	protected void lazyLoad() {
		// Loads only once the views exist, the fragment is visible and no successful load has
		// happened yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// The refresh is posted through mHandler to start 100 ms later, on the handler's thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
	private void initPullView() {
    		final MaterialHeader materialHeader = new MaterialHeader(mActivity);
    		materialHeader.setPadding(0, PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
    		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
    	
    		// While loading, the header stays at least 1000 ms, and it takes 1500 ms to close.
    		mPtrFrame.setLoadingMinTime(1000);
    		mPtrFrame.setDurationToCloseHeader(1500);
    		mPtrFrame.setHeaderView(materialHeader);
    		mPtrFrame.addPtrUIHandler(materialHeader);

    		mPtrFrame.setPtrHandler(new PtrHandler() {
    			@Override
    			public void onRefreshBegin(PtrFrameLayout frame) {
    				// Without login info no request is sent.
    				if (loginResponseInfo != null) {
    					requestStudents(loginResponseInfo.getSchoolid(), loginResponseInfo.getGrade_id());
    				}

    			}
    			@Override
    			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
    				// A pull starts a refresh only when the list is scrolled to its top.
    				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
    			}
    		});
   }
	
	/**
	 * Message codes: REQUEST_STUDENT_NO clears the list and shows the empty view,
	 * REQUEST_STUDENT_YES carries a List<Studentinfo>, and HANDLE_NET_ERROR_MSG_ID means a server or
	 * network failure. Every message ends a running refresh.
	 */
	private Handler mHandler = new Handler() {
		// mHandler is created with the fragment, so messages sent from the worker thread are
		// handled on the thread that constructed it. That is where the views are changed.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_STUDENT_NO:
					if (studentinfoslist != null) {
						studentinfoslist.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					emptyLinearLayout.setVisibility(View.VISIBLE);
					break;
				case REQUEST_STUDENT_YES:
					if (studentinfoslist == null) {
						studentinfoslist = new ArrayList<Studentinfo>();
					}
					studentinfoslist.clear();
					// The list instance is kept and refilled, so an existing adapter holding this
					// same list only needs notifyDataSetChanged.
					studentinfoslist.addAll((List<Studentinfo>)msg.obj);
					if (studentinfoslist != null && studentinfoslist.size() > 0) {
						emptyLinearLayout.setVisibility(View.GONE);
						setListAdapter();
					}else {
						emptyLinearLayout.setVisibility(View.VISIBLE);
					}
					break;
				case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
					Toast.makeText(mActivity, "连接服务端失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			// Checked after every message, so the refresh header closes whichever branch ran.
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		};
	};
	
	protected void requestStudents(String schoolid, String gradeid) {
		if (NetworkHelper.isNetworkAvailable(mActivity)) {
			JSONObject json = null;
			try {
				// The body ids are read from LoginState at call time: school, the user id sent as
				// teacher_id, class and grade.
				json = new JSONObject();
				 json.put("school_id", LoginState.getsLoginResponseInfo().getSchoolid());
				 json.put("teacher_id",  LoginState.getsLoginResponseInfo().getUserid());
				 json.put("class_id",  LoginState.getsLoginResponseInfo().getClassid());
		         json.put("grade_id", LoginState.getsLoginResponseInfo().getGrade_id());
			} catch (JSONException e1) {
				e1.printStackTrace();
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			}
			HttpUtils.loadJson2Post(mActivity,
					"https://v1.kidsapp.example/api/server.php?action=form:student", json, new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(final T response) {
							// Parsing runs on a new thread, and results reach the UI only as
							// mHandler messages.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										if (response != null) {
											JSONObject jsonObject = (JSONObject) response;
											String result = jsonObject.getString("result");
											// A result of "0" means success. Any other result is
											// reported the same way as a network failure.
											if ("0".equals(result)) {
												if (jsonObject.opt("student_list") != null) {
													JSONArray jsonArray = jsonObject.getJSONArray("student_list");
													List<Studentinfo> list = new ArrayList<Studentinfo>();
													// A non-empty array yields one Studentinfo for each
													// non-null element, using Gson. An empty or absent
													// student_list sends REQUEST_STUDENT_NO, which
													// clears the old list.
													if (jsonArray != null && jsonArray.length() > 0) {
														for (int i = 0; i <jsonArray.length(); i++) {
															Gson gson = new Gson();
															if (jsonArray.get(i) != null) {
																Studentinfo mStudentinfo = gson.fromJson(jsonArray.get(i).toString(), Studentinfo.class);
																list.add(mStudentinfo);
															}
														}
														mHandler.sendMessage(mHandler.obtainMessage(REQUEST_STUDENT_YES, list));
													}else {
														mHandler.sendMessage(mHandler.obtainMessage(REQUEST_STUDENT_NO));
													}
												}else {
													mHandler.sendMessage(mHandler.obtainMessage(REQUEST_STUDENT_NO));
												}
												mHasLoadedOnce = true;
											} else {
												mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
											}
										}
									} catch (final Exception e) {
										e.printStackTrace();
										// Any parse or cast error is reported as a network
										// failure, and the handler still ends the refresh.
										mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
									}
								}
							}).start();
						}

						@Override
						public void onHttpFail(final VolleyError error) {
							mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
						}
					});
	   } else {
			// Without a connection nothing is sent, and the refresh is ended here because no
			// handler message will follow.
			Toast.makeText(mActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	}
	
	
	private void setListAdapter() {
		// The adapter is created once and bound to studentinfoslist; later loads only notify it.
		if (adapter == null) {
			 adapter = new CommentAdapter<Studentinfo>(mActivity, studentinfoslist, R.layout.item_contact_student_list) {
				@Override
				public void convert(CommentViewHolder helper,
						Studentinfo object, int position) {
				   RoundImageView face = (RoundImageView) helper.getView(R.id.face);
				   TextView name = (TextView) helper.getView(R.id.name);
				   TextView dec = (TextView) helper.getView(R.id.dec);
				   TextView formNumTv = (TextView) helper.getView(R.id.formNumTv);
				   LinearLayout finishedlay = (LinearLayout) helper.getView(R.id.finishedlay);
				   TextView nofinished = (TextView) helper.getView(R.id.nofinished);
				   // Row data is read from studentinfoslist by position, not from the object
				   // argument.
				   if (studentinfoslist != null && studentinfoslist.size() > 0 && studentinfoslist.get(position) != null) {
					   Studentinfo studentinfo = studentinfoslist.get(position);
					   // A totals count of 0 shows only the not-finished view. Otherwise the
					   // finished layout is shown, and the title line appears only when it is
					   // non-empty.
					   if(Integer.parseInt(studentinfo.getTotals()) == 0){
						   dec.setVisibility(View.GONE);
						   finishedlay.setVisibility(View.GONE);
						   nofinished.setVisibility(View.VISIBLE);
					   }else{
						   if (!TextUtils.isEmpty(studentinfo.getTitle())) {
								dec.setVisibility(View.VISIBLE);
								dec.setText(studentinfo.getTitle());
							}else {
								dec.setVisibility(View.GONE);
							}
						   finishedlay.setVisibility(View.VISIBLE);
						   nofinished.setVisibility(View.GONE);
					   }   
					   name.setText(studentinfo.getName());
					   formNumTv.setText(studentinfo.getTotals());
					   String imgPath = studentinfo.getFace_school();
					   String uri;        	       
		        	   // Paths that are null, empty or lack "http" get the static image host put
		        	   // in front, so "/a.jpg" becomes that host followed by "/a.jpg". Any path
		        	   // containing "http" is used unchanged.
		        	   if (imgPath==null || "".equals(imgPath) || imgPath.indexOf("http")<=-1) {
		        		   uri  = "http://static.kidsapp.example" + imgPath;
		  			   }else {
		  				  uri = imgPath;
		  			   }
					   // The uri is stored as the view's tag before the asynchronous image load
					   // starts.
					   face.setTag(uri);
					   ImageLoaderUtils.displayNetImage(uri, face, new AnimateFirstDisplayListener());
				   }
				}
			};
			m_listview.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}	
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_STUDENT_NO:{
				// On RESULT_OK from the detail screen, the list reloads and isRefreshco is set on
				// the host activity.
				if (resultCode == mActivity.RESULT_OK) {
					 mPtrFrame.autoRefresh();
					 mActivity.isRefreshco = true;
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
