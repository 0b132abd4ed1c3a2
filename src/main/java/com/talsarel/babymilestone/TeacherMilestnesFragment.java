/*
 * Shows a paged milestone list with pull-to-refresh inside ClassMilestoneHomeActivity, and lets
 * the user edit or delete entries. The first load runs once the view is both prepared and visible:
 * lazyLoad sets up the pull header and starts an automatic refresh, which requests page 1, and
 * scrolling to the bottom requests the next page. Server replies are parsed on a worker thread and
 * passed as messages to mHandler, which makes every change to milestoneList, the adapter, the
 * empty view and the progress dialog. Page counters are kept per selectType, and edits come back
 * through onActivityResult with request code 1.
 */
package com.talsarel.babymilestone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.MiletonesHomeAdapter;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.common.DelandAlterListener;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.Customalterwindow;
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
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The lint check is suppressed because the fragment is built only through the one-argument
 * constructor that sets its selectType.
 */
@SuppressLint("ValidFragment")
public class TeacherMilestnesFragment extends BaseFragment{

	private static final String TAG = TeacherMilestnesFragment.class.getSimpleName().toString();
	/**
	 * Set once onCreateView has injected the views; lazyLoad does nothing before that.
	 */
	private boolean isPrepared;
	/**
	 * Set by any reply with ret_code 0000 and cleared for each new view, so a recreated view loads
	 * again.
	 */
	private boolean mHasLoadedOnce;
	
	private ClassMilestoneHomeActivity mActivity;
	private int mCurIndex = -1;
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.listview)
	private ListView m_listview;
	@ViewInject(R.id.empty)
	private LinearLayout emptyLinearLayout;
	private View m_empty;
	private MiletonesHomeAdapter miletonesHomeAdapter;
	// ////////////////////////////////
	// 上拉刷新需要的变量//
	// ///////////////////////////////
	private int mPageIndex = 1;
	private View footerView;
	
	/**
	 * Total page count from the last reply, stored as a string under the current selectType; the
	 * scroll listener parses it to decide whether another page exists.
	 */
	private HashMap<String, String> mPagerCountNumHashMap;
	/**
	 * Page number of the most recent reply under each selectType; the next-page request uses this
	 * value plus one.
	 */
	private HashMap<String, String> mPagerCurreNumHashMap;
	private int lastItem;
	/**
	 * First visible position at which a next-page request was last made, so repeated onScroll
	 * calls at one position send only one request.
	 */
	private int lastSavedFirstVisibleItem = -1;
	/**
	 * Backing list shared with the adapter; it survives view recreation and is cleared only when a
	 * pull-refresh reply arrives.
	 */
	private ArrayList<MilestoneInfo> milestoneList = new ArrayList<MilestoneInfo>();
	/**
	 * Tab key given to the constructor; it keys the page and data maps, but the list request
	 * itself always sends mileage type 2.
	 */
	private String selectType = "0";
	/**
	 * 以 selectType 为 key 存储当前 tab 已加载的数据
	 */
	private HashMap<String, ArrayList<MilestoneInfo>> mDataKeyHashMap;
	
	@SuppressLint("ValidFragment")
	public TeacherMilestnesFragment(String stype) {
		selectType = stype;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_milestines, container,
				false);
		this.mActivity = (ClassMilestoneHomeActivity) getActivity();
		ViewUtils.inject(this, v);
		initVar();
		// An adapter left from an earlier view is reattached; otherwise the first list message
		// creates one.
		if (miletonesHomeAdapter != null) {
			m_listview.setAdapter(miletonesHomeAdapter);
		}
		// The empty view belonged to the old view tree, so it is dropped and inflated again on the
		// next NO_DATA message; resetting mHasLoadedOnce lets lazyLoad load this new view.
		m_empty = null;
		mHasLoadedOnce = false;
		isPrepared = true;
		lazyLoad();

		return v;
	}

	/**
	 * Inflates the footer loading row and installs it together with the scroll listener; this must
	 * run before any setAdapter call on this view.
	 */
	private void initVar() {
		footerView = LayoutInflater.from(mActivity).inflate(
				R.layout.listview_footer_view, null);
		setFooterView();
	}

	private void setFooterView() {
		// 为ListView添加底部视图，一定要在setAdapter之前
		m_listview.addFooterView(footerView);
		m_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastItem is the position of the last visible row, footer included; with first 5
				// and 6 rows visible it is 10, and with 11 items in total the end is reached.
				lastItem = firstVisibleItem + visibleItemCount - 1;
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (visibleItemCount > 0) {
						Log.d(TAG, "滑倒最后");
						// 用于控制同一数据，只能加载同一次，
						// 例如用户在处于最底部时，向下滑动并不是滑动最底部的子元素
						if (firstVisibleItem != lastSavedFirstVisibleItem) {
							lastSavedFirstVisibleItem = firstVisibleItem;
							// Both maps stay null until the first successful reply, so an early
							// scroll throws here and is silently ignored; with current page 2 of 3
							// this requests page 3, while 3 of 3 hides the footer.
							try {
								int Count = Integer.parseInt(mPagerCountNumHashMap.get(selectType));
								 int currenNum = Integer.parseInt(mPagerCurreNumHashMap.get(selectType));
								 if (currenNum < Count) {
									 // 说明还有
									 footerView.setVisibility(View.VISIBLE);
									 requestVolleyMileageList(currenNum+1, "2", true);
								 }else {
									 // 说明没有
									 footerView.setVisibility(View.GONE);
								}
							} catch (Exception e) {
							}
						}
					}
				}
				Log.i(TAG, lastItem + "");
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; the worker thread in requestVolleyMileageList sends every UI change through
	 * it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Receives the count summary built from a reply and shows it in the activity's
				// m_birthday text view.
				case 2:
					mActivity.m_birthday.setText((String) msg.obj);
					break;
				case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID:
					// 首页获取到消息返回值
					if (emptyLinearLayout.isShown()) {
						// 关闭空布局
						emptyLinearLayout.setVisibility(View.GONE);
					}

					@SuppressWarnings("unchecked")
					List<MilestoneInfo> list = (List<MilestoneInfo>) msg.obj;
					// Appends the page; on a pull refresh, the clear posted earlier to this same
					// queue has already run, so the list restarts from page 1.
					if (list != null) {
						milestoneList.addAll(list);
					}
					// The adapter is created lazily on the first page so the edit listener can be
					// attached; later pages only notify the change.
					if (miletonesHomeAdapter == null) {
						/**
						 * 主页适配器
						 */
						miletonesHomeAdapter = new MiletonesHomeAdapter(mActivity,
								milestoneList);
						miletonesHomeAdapter
								.setOnEditMiletoneInfoListener(new MiletonesHomeAdapter.OnEditMiletoneInfoListener() {
									
									@Override
									public void onClicK(int position) {
										// Type 3 entries go straight to the edit screen with
										// request code 1, which matches onActivityResult; all
										// other types first show the delete/edit popup.
										if (milestoneList.get(position).getMileage_type().equals("3")) {// 3
											Intent mIntent = new Intent(mActivity,AddMilestoneAcitvity.class);
											mIntent.putExtra("position", position);
											mIntent.putExtra("milestoneList.position", (Serializable)milestoneList.get(position));
											startActivityForResult(mIntent, 0x01);
										}else { // 其他类型弹出删除/编辑选项
											CustomAlter(position);
										}
									}
								});
						m_listview.setAdapter(miletonesHomeAdapter);
					} else {
						miletonesHomeAdapter.notifyDataSetChanged();
					}
					break;
				// Shows the server's ret_msg and closes any open progress dialog.
				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
					String retMsg = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
					break;
				case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
					ProgressDialogUtil
							.startProgressBar(mActivity, "加载中...");
					break;
				case FamilyConstant.RESULT_HANDLE_PROGRESS_STOP:
					ProgressDialogUtil.stopProgressBar();
					break;
				case FamilyConstant.NO_DATA:
					// The empty layout is inflated at most once per view and shown only when
					// nothing is loaded; a NO_DATA reply after earlier pages only hides the
					// footer.
					if (milestoneList.size() == 0) {
						if (m_empty == null) {
							m_empty = LayoutInflater.from(mActivity).inflate(
									R.layout.empty_view_miletones, null);
							emptyLinearLayout.addView(m_empty);
						}
						emptyLinearLayout.setVisibility(View.VISIBLE);
						TextView textView = (TextView) m_empty
								.findViewById(R.id.tv_empty);
						textView.setText("暂无创建班级里程\n赶快去创建吧!");
					}
					footerView.setVisibility(View.GONE);
					break;
				}
				// 停止刷新
				if (mPtrFrame.isRefreshing()) {
					// Every message that reaches the handler ends the pull animation, including
					// messages with no matching case.
					mPtrFrame.refreshComplete();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds a signed getMileageList request for one page of ten items and posts it; when
	 * isRefensh is false, a progress dialog is shown first. The reply is parsed on a new thread
	 * and its results reach the UI only as messages and posts to mHandler, so the order of those
	 * calls below is the order the UI sees.
	 */
	private void requestVolleyMileageList(int pageIndex, String visual_type,Boolean isRefensh){
		try {
			if (NetworkHelper.isNetworkAvailable(mActivity)) {
				if (!isRefensh) {
					ProgressDialogUtil.startProgressBar(mActivity, "获取数据中...");
				}
				
				MileageRo mileagePhotoRo = new MileageRo();
				mileagePhotoRo.setParmKey("getMileageList");
				mileagePhotoRo.setMileage_type(visual_type);
				mileagePhotoRo.setPage(pageIndex);
				mileagePhotoRo.setPageSize(10);
				
				// The request object is turned into the body string sent in the POST.
				String requestMileageMsg = Md5Util.organizeMileageMsg(mileagePhotoRo);
				
				HttpUtils.loadJsonStringPost(mActivity, "https://interface.milestone-app.example/mycen/interface3.0/photo",
								requestMileageMsg, "getMileageList",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {
								// Parsing and Gson conversion run on this new thread, off the
								// callback's thread.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
										if (response != null) {
											net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject
													.fromObject(response
															.toString());
											String ret_code = jsonObject
													.getString("ret_code");
											if ("0000".equals(ret_code)) {
												// Any success reply marks the view as loaded, so
												// lazyLoad will not start another automatic refresh.
												mHasLoadedOnce = true;
												if (jsonObject.get("ret_data") != null) {
													JSONObject jsonObjectDetail = jsonObject
															.getJSONObject("ret_data");
													// 页面中返回返回的值
													String curPage = jsonObjectDetail.optString("curPage");
													String countPage = jsonObjectDetail.optString("pageCount");
													String album_num = jsonObjectDetail.optString("album_num");
													String photo_num = jsonObjectDetail.optString("photo_num");
													String video_num = jsonObjectDetail.optString("video_num");
													String countSummary = "里程" + album_num+ " / " + "照片 " + photo_num+ "/ 视频 " + video_num;
													// Message 0x02 is case 2 of the handler, which shows
													// this summary.
													mHandler.sendMessage(mHandler.obtainMessage(0x02, countSummary));
													if (mPagerCountNumHashMap == null) {
														mPagerCountNumHashMap = new HashMap<String, String>();	
													}
													// Page numbers are stored as the raw curPage and
													// pageCount strings; an empty value from optString
													// makes the scroll listener's later parse fail and
													// do nothing.
													mPagerCountNumHashMap.put(selectType,countPage);
													
													if (mPagerCurreNumHashMap == null) {
														mPagerCurreNumHashMap = new HashMap<String, String>();
													}
													mPagerCurreNumHashMap.put(selectType, curPage);
													
													mPageIndex++;
													// When the reply belongs to a pull refresh, the list
													// is cleared through the handler queue; this post is
													// queued before the list message below, so the old
													// items are gone before the new page is added.
													if (mPtrFrame.isRefreshing()) {
														mHandler.post(new Runnable() {
															@Override
															public void run() {
																milestoneList.clear();
																if (miletonesHomeAdapter != null) {
																	miletonesHomeAdapter.notifyDataSetChanged();
																}
															}
														});
													}
													if (jsonObjectDetail.get("list") != null) {
														JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
														List<MilestoneInfo> list = new ArrayList<MilestoneInfo>();
														if (myArrays != null
																&& myArrays.size() > 0) {
															for (int i = 0; i < myArrays
																	.size(); i++) {
																System.out.println("长度:"
																		+ myArrays
																				.size());
																MilestoneInfo milestoneInfo = null;
																// 把第i个json数组里面的数据转化成model
																Gson gson = new Gson();
																// Each non-null array element is converted into a
																// MilestoneInfo; null elements are skipped.
																if (myArrays.get(i) != null) {
																	milestoneInfo = gson
																			.fromJson(
																					myArrays.get(
																							i)
																							.toString(),
																							MilestoneInfo.class);
																	// 为每张照片设置所属里程的 album_id
																	if (milestoneInfo.getPhoto() != null && milestoneInfo
																			.getPhoto().size() > 0) {
																		// Copies the entry's album_id onto each of its
																		// photos.
																		for (int j = 0; j < milestoneInfo
																				.getPhoto()
																				.size(); j++) {
																			milestoneInfo
																					.getPhoto()
																					.get(j)
																					.setAlbum_id(milestoneInfo
																							.getAlbum_id());
																		}
																	}

																	list.add(milestoneInfo);
																}
															}
															// 增加存储数据的key
															if (mDataKeyHashMap == null) {
																mDataKeyHashMap = new HashMap<String, ArrayList<MilestoneInfo>>();
															}
															//再次进入此页面时候  增加adapter的适配数据
															ArrayList<MilestoneInfo> hashList =  mDataKeyHashMap.get(selectType);
															if (hashList == null) {
																hashList = new ArrayList<MilestoneInfo>();
															}
															hashList.addAll(list);
															mDataKeyHashMap.put(selectType, hashList);
															Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID,list);
															mHandler.sendMessage(msg);
														} else {
															// An empty list array is reported as NO_DATA; a
															// missing list key sends nothing except the final
															// progress-stop message.
															mHandler.sendEmptyMessage(FamilyConstant.NO_DATA);
														}
													}
												}
												
											} else {
												// Any other ret_code is shown to the user through
												// the handler's error case.
												String retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(
																FamilyConstant.HANDLE_EXCEPTION_MSG_ID,
																retMsg);
												mHandler.sendMessage(msg);
											}

										} else {
											// HANDLE_NET_ERROR_MSG_ID has no case in the handler,
											// so only the refresh-stop step runs for it.
											Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
											mHandler.sendMessage(msg);
										}
										} catch (Exception e) {
											e.printStackTrace();
										}

										// Sent after every outcome, including a parse exception,
										// so the dialog and the pull animation close.
										mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
									}
								}).start();

							}

							@Override
							public void onHttpFail(
									VolleyError volleyError) {
								// A network failure ends the pull animation directly and shows the
								// generic network error text.
								if (mPtrFrame.isRefreshing()) {
									mPtrFrame.refreshComplete();
								}
								Toast.makeText(
										mActivity,
										mActivity.getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
							}
						});
			} else {
				// Without a network, no request is made; this message only closes the dialog and
				// the pull animation.
				mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 自定义 删除或者编辑里程
	private void CustomAlter(final int position){
		// Shows a bottom popup for one row: delete sends the delete request for that position, and
		// edit opens the edit screen with the row's position and entry under request code 1.
		try {
			   Customalterwindow mCustomalterwindow = new Customalterwindow(mActivity,new DelandAlterListener() {
					
					@Override
					public void DelAct() {
						requestVolleyDelMileage(position);
						
					}

					@Override
				public void AlterAct() {
					Intent mIntent = new Intent(mActivity, AddMilestoneAcitvity.class);
					mIntent.putExtra("position", position);
					mIntent.putExtra("milestoneList.position", (Serializable)milestoneList.get(position));
					startActivityForResult(mIntent, 0x01);
				}
				});
			   	// The popup is anchored to the activity view whose id is LinearLayout.
			   	mCustomalterwindow.showAtLocation((View) mActivity.findViewById(R.id.LinearLayout), Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an edit result, with result code 2 for request code 1, is handled; the returned
		// entry replaces the one at the position that was sent.
		if (resultCode == 2 && requestCode == 1 && data != null) {
			int postion = data.getExtras().getInt("position");
			MilestoneInfo milestoneInfo = (MilestoneInfo) data.getSerializableExtra("MILESTONES_INFO_EDIT");
			if (milestoneInfo != null) {
				milestoneList.set(postion, milestoneInfo);
				miletonesHomeAdapter.notifyDataSetChanged();
			}

		}
	}
	
	/**
	 * Sends a deleteAlbum request identified by the row's album_id and batch_id; on ret_code 0000
	 * the row is removed and the adapter notified. When offline, nothing is sent and no message is
	 * shown.
	 */
	protected void requestVolleyDelMileage(final int position) {
		try {
			if (NetworkHelper.isNetworkAvailable(mActivity)) {
				ProgressDialogUtil.startProgressBar(mActivity, "删除数据中...");
				
				MileageRo mileageRo = new MileageRo();
				mileageRo.setParmKey("deleteAlbum");
				mileageRo.setAlbum_id(milestoneList.get(position).getAlbum_id());
				mileageRo.setBatch_id(milestoneList.get(position).getBatch_id());
				
				
				String requestDelMileageMsg = Md5Util.organizeDelMileageMsg(mileageRo);
				
				HttpUtils.loadJsonStringPost(mActivity,"https://interface.milestone-app.example/mycen/interface3.0/photo",
						requestDelMileageMsg, "deleteAlbum",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {
			
										if (response != null) {
											net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject
													.fromObject(response
															.toString());
											String ret_code = jsonObject.getString("ret_code");
											if ("0000".equals(ret_code)) {
													// Removal uses the position captured when the popup
													// opened, so it relies on the list not having
													// shifted since then.
													milestoneList.remove(position);
													miletonesHomeAdapter.notifyDataSetChanged();
											} else {
												String retMsg = jsonObject.getString("ret_msg");
												Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, retMsg);
												mHandler.sendMessage(msg);
											}

										} else {
											Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
											mHandler.sendMessage(msg);
										}

										// Closes the progress dialog opened before the request,
										// whatever the reply was.
										mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);

							}

							@Override
							public void onHttpFail(
									VolleyError volleyError) {
								Toast.makeText(
										mActivity,
										mActivity.getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * 创建活动
	 * 
	 * @param milestoneInfoCreat
	 */
	public void creatOkNotificationData(MilestoneInfo milestoneInfoCreat) {

		// A newly created entry is inserted at the top; if no adapter exists yet, one is made here
		// without the edit listener that the handler's adapter gets.
		if (milestoneInfoCreat != null) {
			milestoneList.add(0, milestoneInfoCreat);
			if (miletonesHomeAdapter == null) {
				miletonesHomeAdapter = new MiletonesHomeAdapter(mActivity,milestoneList);
				m_listview.setAdapter(miletonesHomeAdapter);
			} else {
				miletonesHomeAdapter.notifyDataSetChanged();
			}
			
		}
	}


	@Override
	protected void lazyLoad() {
		// Proceeds only when the view is ready, the fragment is visible, and this view has not
		// loaded successfully yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		
		initPullView();
		 
	}


	/**
	 * Installs a Material header with 15dp vertical padding, keeps the loading state for at least
	 * 1000 ms and closes the header over 1500 ms, then starts an automatic refresh 100 ms later,
	 * which calls onRefreshBegin.
	 */
	private void initPullView() {
		final MaterialHeader materialHeader = new MaterialHeader(mActivity);
		materialHeader.setPadding(0, PreferencesHelper.dip2px(mActivity, 15),
				0, PreferencesHelper.dip2px(mActivity, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(
				PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				/*
				 * 点击刷新时 置为第一页
				 */
				mPageIndex = 1;
				// A refresh always loads page 1 with isRefensh true, so no progress dialog appears
				// and the reply clears the list before adding the new page.
				requestVolleyMileageList(1, "2",true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Pulling down is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						m_listview, header);
			}
		});
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}




}
