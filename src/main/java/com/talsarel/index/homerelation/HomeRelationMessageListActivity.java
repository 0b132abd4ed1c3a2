/*
 * Shows the reply messages for the logged-in user's class, loaded from a server, inside a
 * pull-to-refresh frame, with a popup that filters the list by message card. onCreate wires the
 * views and then schedules an automatic refresh. Each refresh sends two requests through
 * HttpUtils.loadJson2Post: one for the replies, filtered by the selected card's form id and date
 * when one is chosen, and one for the card list. The callbacks hand their results to mHandler as
 * Messages, and the handler fills homeRelationList or popList and rebinds the adapters. The
 * selected card is kept in mRequestcardinfo and is reused by every later refresh.
 */
package com.talsarel.index.homerelation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.homerelation.bean.RequestCardInfo;
import com.talsarel.index.homerelation.bean.RequestMsgItem;
import com.talsarel.index.homerelation.bean.RequestMsgList;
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

public class HomeRelationMessageListActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = HomeRelationMessageListActivity.class.getSimpleName();
	
	@ViewInject(R.id.back_bt)
	private ImageButton btn_img;

	@ViewInject(R.id.layout_top)
	private RelativeLayout layout_top;

	@ViewInject(R.id.filter_list)
	private ImageView filter_list;
	
	@ViewInject(R.id.empty)
	private LinearLayout mEmpty;
	
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	
	@ViewInject(R.id.listview)
	private ListView m_listview;

	/**
	 * Backing list for the main ListView adapter. The handler clears and refills it in place, so
	 * the adapter keeps the same list reference.
	 */
	private List<RequestMsgItem> homeRelationList = new ArrayList<RequestMsgItem>();
	private CommentAdapter<RequestMsgItem> homeReleationAdapter;
	private CommentAdapter<RequestCardInfo> popAdapter;
	private LoginResponseInfo loginResponseInfo;
	/**
	 * Rebuilt from each card-list response. The handler later inserts the unfiltered entry at
	 * index 0 of this list.
	 */
	private List<RequestCardInfo> dataList;
	/**
	 * Shown by the popup adapter. The handler copies it from dataList after the unfiltered entry
	 * is prepended.
	 */
	private List<RequestCardInfo> popList = new ArrayList<RequestCardInfo>();
	private MyListView pop_listview;
	private PopupWindow popupWindow;

	/**
	 * Vertical offset of the popup. It is computed once, when popupWindow is first built, and
	 * reused for every later show.
	 */
	private int mPopyPos;
	/**
	 * The selected filter card. When it is null, or its form id or date is empty, refreshes
	 * request the unfiltered reply list.
	 */
	private RequestCardInfo mRequestcardinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_releation_msg_list);
		ViewUtils.inject(this);
		// initVar must run before any request, because both requests read loginResponseInfo.
		// lazyLoad comes last, since its auto-refresh calls the PtrHandler that initPullView
		// installs.
		try {
			initVar();
			initView();
			initPullView();
			lazyLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	private void initVar(){
		// Both requests read school, class, grade and user ids from this object. If it is null,
		// those calls throw inside their try blocks, and the exception is only printed.
		loginResponseInfo = LoginState.getsLoginResponseInfo();	
	}

	private void initView(){
		filter_list.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RequestMsgItem mRequestMsgItem = homeRelationList.get(position);
				// Only items that carry a student id, a form id and a form date open the detail
				// screen. Taps on other items do nothing.
				if ( mRequestMsgItem != null && !TextUtils.isEmpty(mRequestMsgItem.getStudent_id())
						&& !TextUtils.isEmpty(mRequestMsgItem.getForm_id())
						&& !TextUtils.isEmpty(mRequestMsgItem.getForm_date())) {
					
					Intent intent = new Intent(HomeRelationMessageListActivity.this,HomeRelationCommentDetailsActivity.class);
					Studentinfo mstudent = new Studentinfo();
					mstudent.setStudent_id(mRequestMsgItem.getStudent_id());
					RequestCardInfo mTermlistInfo = new RequestCardInfo();
					mTermlistInfo.setForm_id(mRequestMsgItem.getForm_id());
					mTermlistInfo.setForm_date(mRequestMsgItem.getForm_date());
					// The detail screen receives just these three values, wrapped in new
					// Studentinfo and RequestCardInfo objects rather than the list item itself.
					intent.putExtra("STUDENT", mstudent);
					intent.putExtra("selterminfo", mTermlistInfo);
					startActivity(intent);
				}
			}
		});
	}
	
	protected void lazyLoad() {
		// Posting through mHandler runs autoRefresh 100 ms later, after onCreate has returned,
		// instead of inside it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		},100);
	}
	private void initPullView() {
		final MaterialHeader materialHeader = new MaterialHeader(this);
		materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15),
				0, PreferencesHelper.dip2px(this, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		// The refresh header stays up for at least 1000 ms and takes 1500 ms to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				 // A card with both a form id and a date filters the reply request. Otherwise
				 // empty strings are passed, and requestMsgList then leaves the filter keys out.
				 if(mRequestcardinfo != null && !TextUtils.isEmpty(mRequestcardinfo.getForm_id()) && !TextUtils.isEmpty(mRequestcardinfo.getForm_date())){
					 requestMsgList(mRequestcardinfo.getForm_id(),mRequestcardinfo.getForm_date());
				 }else{
					 requestMsgList("","");
				 }
				// The card list is fetched again on every refresh, so the popup options follow the
				// server.
				reuestMsgCardList();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,m_listview, header);
			}

		});

	}
	/**
	 * Loads the message cards for the user's school, class and grade. On success it fills dataList
	 * and sends message 0, so the handler can rebuild popList.
	 */
	protected void reuestMsgCardList() {	
		try {
			if(NetworkHelper.isNetworkAvailable(this)){
				JSONObject json = new JSONObject();
				json.put("school_id",loginResponseInfo.getSchoolid());
				json.put("class_id",loginResponseInfo.getClassid());
				json.put("grade_id",loginResponseInfo.getGrade_id());
				json.put("userid",loginResponseInfo.getUserid());
				
				HttpUtils.loadJson2Post(HomeRelationMessageListActivity.this,"https://v1.api.example/api/server.php?action=form:school_form_select",json,new HttpUtils.OnHttpListener() {
					
					@Override
					public <T> void onResponseJson(T response) {
						if(response != null){
							JSONObject jsonObject = (JSONObject) response;	
							String result = jsonObject.optString("result");
							// Any result other than "0" posts the network-error message. If the
							// result is "0" but there is no datalist, no message is sent from this
							// callback.
							if(!"0".equals(result)){
								mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
							}
							if("0".equals(result)){
								if(jsonObject.opt("datalist") != null){
									try {
										// Clearing dataList stops repeated refreshes from piling
										// up cards; each response replaces the whole list.
										if(dataList == null){
											dataList = new ArrayList<RequestCardInfo>();
										}else{
											dataList.clear();
										}
										
										// datalist is read back as a string, and each element is
										// mapped to RequestCardInfo with Gson.
										JSONArray jsonArray = new JSONArray(jsonObject.optString("datalist"));
										if(jsonArray != null && jsonArray.length() > 0){
											for(int i = 0 ;i < jsonArray.length();i++){
												if(jsonArray.get(i) != null){
													Gson gson = new Gson();
													RequestCardInfo contactListResponse = gson.fromJson(jsonArray.get(i).toString(), RequestCardInfo.class);
													dataList.add(contactListResponse);
												}
											}
											// Message 0 is sent only when at least one array
											// element was parsed. An empty array shows a toast and
											// leaves popList as it was.
											mHandler.sendEmptyMessage(0);
										}else{
											showToast("消息卡为空");
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}		
						}else{
							mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
						}
					}
					@Override
					public void onHttpFail(VolleyError error) {
						mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
					}
				});	
			}	
			else {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The filter is added only when formid and formdate are both non-empty. For example, ("12",
	 * "") sends just school_id and class_id.
	 */
	protected void requestMsgList(String formid,String formdate) {
		try {
			if(NetworkHelper.isNetworkAvailable(this)){
				JSONObject json = new JSONObject();
				json.put("school_id",loginResponseInfo.getSchoolid());
				json.put("class_id",loginResponseInfo.getClassid());
				if(!TextUtils.isEmpty(formid) && !TextUtils.isEmpty(formdate)){
					json.put("form_id",formid);
					json.put("form_date",formdate);
				}
				HttpUtils.loadJson2Post(HomeRelationMessageListActivity.this,"https://v1.api.example/api/server.php?action=form:school_form_reply",json,new HttpUtils.OnHttpListener() {
									@Override
									public <T> void onResponseJson(T response) {
										if(response != null){
											JSONObject jsonObject = (JSONObject) response;	
											String result = jsonObject.optString("result");
											if(!"0".equals(result)){
												mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
											}
											if("0".equals(result)){			
												if(jsonObject.opt("datalist") != null){
													Gson gson = new Gson();
													RequestMsgList mRequestMsgList = new RequestMsgList();
													// The whole response object is parsed into
													// RequestMsgList, and the handler reads its
													// getDatalist.
													mRequestMsgList = gson.fromJson(jsonObject.toString(), RequestMsgList.class);
													mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_HOME_RELATION_MSGLIST_YES,mRequestMsgList));
												}else{
													// This message carries no object. The handler shares
													// one case for YES and NO, so a null obj clears the
													// list and shows the empty toast.
													mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_HOME_RELATION_MSGLIST_NO));
												}
											}	
										}else{
											mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
										}
									}
									@Override
									public void onHttpFail(VolleyError error) {
										mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
									}
				});
			}
			else {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
				// Whatever the switch does with this message, the handler ends any running refresh
				// after the switch, so this stops the pull spinner when offline.
				mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void showPopWindowList() {
		if (pop_listview != null && popList != null && popList.size() > 0) {
			// The adapter is created once over popList. Later calls only notify it, because
			// popList is changed in place rather than replaced.
			if(popAdapter == null){
				popAdapter = new CommentAdapter<RequestCardInfo>(this,popList,R.layout.item_home_msg_record_list) {
					@Override
					public void convert(CommentViewHolder helper,
							RequestCardInfo object, int position) {
						TextView msgcard = helper.getView(R.id.msgcard);
						msgcard.setText(popList.get(position).getTitle());
					}
				};
				pop_listview.setAdapter(popAdapter);
			}else{
				popAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds homeRelationList to the main ListView, or notifies the existing adapter, and then ends
	 * any running refresh.
	 */
	private void showStuRelationList(){
		if(homeReleationAdapter == null){
			homeReleationAdapter = new CommentAdapter<RequestMsgItem>(HomeRelationMessageListActivity.this, homeRelationList,R.layout.item_home_relation_msg_list) {
				@Override
				public void convert(CommentViewHolder helper,RequestMsgItem object, int position) {
					RoundImageView myfamily = helper.getView(R.id.myfamily);
					TextView familyname = helper.getView(R.id.familyname);
					RoundImageView studenticon = helper.getView(R.id.studenticon);
					TextView studentName = helper.getView(R.id.studentName);
					TextView msg_content = helper.getView(R.id.msg_content);
					TextView cardName = helper.getView(R.id.cardName);
					TextView current_date = helper.getView(R.id.current_date);
					RequestMsgItem mRequestMsgItem = homeRelationList.get(position);
					if(mRequestMsgItem != null){
						if(!TextUtils.isEmpty(mRequestMsgItem.getRelation())){
							// Joins the student name and the relation with a connecting character,
							// for example name + "的" + relation. With no relation, only the name
							// is shown.
							familyname.setText(mRequestMsgItem.getStudent_name()+"的"+  mRequestMsgItem.getRelation());
						}else{
							familyname.setText(mRequestMsgItem.getStudent_name());
						}
						studentName.setText(mRequestMsgItem.getStudent_name());
						msg_content.setText(mRequestMsgItem.getContent());
						cardName.setText(mRequestMsgItem.getTitle());
						String timeString = PreferencesHelper.toSimpleDateFormatString(mRequestMsgItem.getCreate_time(), "yyyy/MM/dd HH:mm:ss");
						current_date.setText(timeString);
						
						String imgPath = mRequestMsgItem.getFace_school();
						String uri;
						// Any path that contains "http" anywhere is used as is. Every other path,
						// including an empty one, gets the static host prefixed; a null path is
						// concatenated as "null".
						if(imgPath != null && !"".equals(imgPath) && imgPath.indexOf("http") > -1){					
							uri = imgPath;
						}else{			
							uri = "http://static.example"+imgPath;
						}
						// Both avatars load the same face_school uri, with the tag set before each
						// load.
						myfamily.setTag(uri);
						ImageLoaderUtils.displayNetImage(uri,myfamily,new AnimateFirstDisplayListener());
						studenticon.setTag(uri);
						ImageLoaderUtils.displayNetImage(uri,studenticon,new AnimateFirstDisplayListener());
					}
				}
			};
			m_listview.setAdapter(homeReleationAdapter);
		}else{
			homeReleationAdapter.notifyDataSetChanged();
		}
		if (mPtrFrame.isRefreshing()) {
			mPtrFrame.refreshComplete();
	 	}
	}

	@SuppressLint("NewApi")
	private void showpopwindow(View parent) {
		// The popup and its list are built only on the first call. Later calls just refresh the
		// contents and show it again.
		if (popupWindow == null) {
			getLayoutInflater();
			View popView = LayoutInflater.from(this).inflate(R.layout.pop_filter_msg, null);
			pop_listview = (MyListView) popView.findViewById(R.id.listview);
			pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(mRequestcardinfo == null){
						mRequestcardinfo = new RequestCardInfo();
					}
					// The tapped card becomes the filter. autoRefresh then runs onRefreshBegin,
					// which reads mRequestcardinfo to build the reply request.
					mRequestcardinfo = popList.get(position);  
					if(mRequestcardinfo != null){
						mPtrFrame.autoRefresh();
					}
					if (popupWindow.isShowing()) {
						  popupWindow.dismiss();
					}
				}
			});
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The popup spans the full display width and half its height. For example, a 1080x1920
			// display gives a 1080x960 popup.
			int w = wm.getDefaultDisplay().getWidth();
			int h = wm.getDefaultDisplay().getHeight() / 2;
			popupWindow = new PopupWindow(popView, w, h);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.growBook_Animation);
			popupWindow.setOutsideTouchable(true);
			// A non-null background lets the focusable popup be dismissed by outside touches
			// together with setOutsideTouchable.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// Puts the popup just below the top bar: bar height plus the visible frame's top. For
			// example, 144 + 72 gives y = 216.
			mPopyPos = parent.getHeight() + frame.top;
		}
		if(popList != null && popList.size() > 0){
			showPopWindowList();
		}
		// Dims the whole activity window while the popup is open. poponDismissListener restores
		// full opacity.
		backgroundAlpha(0.2f);
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, mPopyPos);
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				// Message 0 from the card request. It prepends an entry with empty form id and
				// date, so choosing it makes the next refresh send an unfiltered request.
				if(dataList != null && dataList.size() > 0){
					RequestCardInfo allCardInfo = new RequestCardInfo(); 
					allCardInfo.setTitle("全部");
					allCardInfo.setForm_id("");
					allCardInfo.setForm_date("");
					dataList.add(0, allCardInfo);
					popList.clear();
					popList.addAll(dataList);
				}
				break;
			case FamilyConstant.REQUEST_HOME_RELATION_MSGLIST_NO:
			case FamilyConstant.REQUEST_HOME_RELATION_MSGLIST_YES:
				RequestMsgList mRequestMsgList = (RequestMsgList) msg.obj;
				homeRelationList.clear();
				// The list is always cleared first, so an empty or failed-parse response leaves
				// the screen empty rather than stale.
				if(mRequestMsgList != null && mRequestMsgList.getDatalist() != null && mRequestMsgList.getDatalist().size() > 0){
					homeRelationList.addAll(mRequestMsgList.getDatalist());
				}else{
					showToast("消息为空");
				}
				showStuRelationList();
				break;
			}
			// Runs for every message, including the network-error one, so any reply or failure
			// ends the pull animation.
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
		 	}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.filter_list:
			// The filter popup opens only after at least one card has loaded. Until then, a toast
			// is shown instead.
			if(popList != null && popList.size() > 0){
				showpopwindow(layout_top);
			}else{
				showToast("消息卡为空");
			}
			
			break;
		}
	}
	/**
	 * Sets the alpha of the entire activity window. 0.2 dims it behind the popup and 1 restores
	 * it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	/**
	 * Attached again on every show, so each dismissal returns the window to full opacity.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
}
