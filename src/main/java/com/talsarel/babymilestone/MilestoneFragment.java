/*
 * Shows one student's milestone entries as a paged list fetched from a remote photo interface,
 * with pull-to-refresh for page 1 and scroll-to-bottom loading of later pages. Refresh and
 * load-more both call requestVolleyMileageList, which parses the reply on a background thread.
 * That thread writes the page counters and per-type cache into maps keyed by selectType, then
 * posts messages to mHandler, which changes milestoneList and the adapter on the handler's thread.
 * Editing goes out to AddMilestoneAcitvity and comes back through onActivityResult. Deleting
 * removes the row only after the server reports success, and lazyLoad starts the first refresh
 * once the view exists and the fragment is visible.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.MiletonesStudentAdapter;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.babymilestone.bean.StudentdAlbumInfo;
import com.talsarel.common.DelandAlterListener;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.Customalterwindow;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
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
 * 宝宝百宝相册
 */

@SuppressLint("ValidFragment")
public class MilestoneFragment extends BaseFragment {

	/**
	 * Both the list and the delete requests post here; the interface name goes in the request
	 * object through setParmKey and is also passed as the request tag.
	 */
	private static final String BASE_PHOTO_URL = "https://interface.babyphoto.example/mycen/interface3.0/photo";

	/**
	 * Message codes that handleMessage switches on; NET_UNAVAILABLE_EXCEPTION and COMMON_NET_CODE
	 * are listed but only the cases below act, anything else reaching the default branch.
	 */
	private static final int COMMON_NET_CODE = 3001;
	private static final int MILESTONES_LIST_EXCEPTION_NODATA = 111111;
	private static final int NET_UNAVAILABLE_EXCEPTION = 626001;
	private static final int MILESTONES_LIST_EXCEPTION = 626008;
	private static final int MILESTONES_LIST_INIT = 626072;
	private static final int CANCEL_PROGRESS_BAR = 5374771;

	/**
	 * Its isRefreshing state also decides whether handleMessage replaces or appends to
	 * milestoneList.
	 */
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	
	@ViewInject(R.id.listview)
	private ListView m_listview;
	/**
	 * Every fetched page accumulated per mileage type, keyed by selectType; created lazily on the
	 * first non-empty response and also extended by creatOkNotificationData.
	 */
	private HashMap<String, ArrayList<MilestoneInfo>> mDataKeyHashMap;
	/**
	 * Page count and current page as strings from ret_data, keyed by selectType; the scroll
	 * listener parses them to decide whether another page exists.
	 */
	private HashMap<String, String> mPagerCountNumHashMap;
	private HashMap<String, String> mPagerCurreNumHashMap;
	
	private View footerView;
	private StudentdAlbumInfo studentInfo;
	private MiletonesStudentAdapter miletonesStudentAdapter;
	private BabyMilestoneHomeActivity mActivity;
	
	/**
	 * 列表最后条目索引
	 */
	private int lastItem;
	/**
	 * 当前加载标识,数据接口请求的页数
	 */
	private int mCurIndex = -1;
	/**
	 * Reset to 1 on refresh and incremented per successful response, but the page actually
	 * requested comes from mPagerCurreNumHashMap.
	 */
	private int mPageIndex = 1;
	
	/**
	 * 防止重复加载数据
	 */
	private int lastSavedFirstVisibleItem = -1;
	private static final String TAG = MilestoneFragment.class.getSimpleName().toString();
	private View m_empty;
	@ViewInject(R.id.empty)
	private LinearLayout emptyLinearLayout;
	/**
	 * Rows the adapter displays; code mutates this list and then calls notifyDataSetChanged so the
	 * list view redraws.
	 */
	private ArrayList<MilestoneInfo> milestoneList = new ArrayList<MilestoneInfo>();
	/**
	 * Used both as the mileage_type sent to the server and as the key into the three maps; nothing
	 * in this class assigns it after the initializer.
	 */
	private String selectType = "0";
	/**
	 * Set once views are injected, so lazyLoad cannot touch mPtrFrame before it exists.
	 */
	private boolean isPrepared;
    /**
     * Set on the first reply with success code, so lazyLoad stops auto-refreshing after that.
     */
    private boolean mHasLoadedOnce;   //防止重复多次加载数据
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_milestines, container, false);
		// The fragment relies on being hosted by BabyMilestoneHomeActivity; any other host fails
		// this cast.
		mActivity = (BabyMilestoneHomeActivity) getActivity();
		// Injection must precede initVar, which uses m_listview and mPtrFrame.
		ViewUtils.inject(this, v);
		initVar();
		
		// Marked prepared before calling lazyLoad so its first check can pass when the fragment is
		// already visible.
		isPrepared = true;
		lazyLoad();
		
		return v;
	}
	
	private void initVar() {
		footerView = LayoutInflater.from(mActivity).inflate(R.layout.listview_footer_view, null);
		// Read once; its student_id is sent with every list request.
		studentInfo = mActivity.getStudentInfo();
		setFooterView();
		initPullView();
	}
	

	/**
	 * 设置滑动加载
	 */
	private void setFooterView() {
		// Added here, before handleMessage sets any adapter.
		m_listview.addFooterView(footerView);
		m_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断是否滚动到底部
				lastItem = firstVisibleItem + visibleItemCount - 1;
				// The bottom is reached when the last visible position equals the total count,
				// which includes the footer; e.g. first 5, visible 6, total 11 triggers.
				if (visibleItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
					Log.d(TAG, "滑倒最后");
					/**
					 * 防止重复加载数据
					 */
					if (firstVisibleItem != lastSavedFirstVisibleItem) {
						lastSavedFirstVisibleItem = firstVisibleItem;
						try {
							// Before the first reply both maps are null, so parsing throws and the
							// empty catch skips paging. With Count "3" and currenNum "1", page 2
							// is requested.
							int Count = Integer.parseInt(mPagerCountNumHashMap.get(selectType));
							int currenNum = Integer.parseInt(mPagerCurreNumHashMap.get(selectType));
							if (currenNum < Count) {
								footerView.setVisibility(View.VISIBLE);
								currenNum++;
								// Passes true so no blocking progress dialog appears; the footer
								// acts as the loading indicator.
								requestVolleyMileageList(currenNum, selectType, studentInfo.getStudent_id(), true);
							} else {
								footerView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
						}
					}
				}
				Log.i(TAG, lastItem + "");
			}
		});
		
	}
	
	/**
	 * Created on the thread that builds the fragment; background parsing reaches the views only
	 * through messages handled here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case COMMON_NET_CODE:
					ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
					break;
				case CANCEL_PROGRESS_BAR:
					ProgressDialogUtil.stopProgressBar();
					break;
				case MILESTONES_LIST_INIT:
					List<MilestoneInfo> list = (List<MilestoneInfo>) msg.obj;
					// Hides the empty view once data arrives.
					if (emptyLinearLayout.isShown()) {
						emptyLinearLayout.setVisibility(View.GONE);
					}
					// 如果刷新就清空数据
					if (mPtrFrame.isRefreshing()) {
						milestoneList.clear();
					}
					if (list!=null) {
						milestoneList.addAll(list);
					}
					// The adapter is built on the first page and merely notified afterwards.
					if (miletonesStudentAdapter == null) {
						miletonesStudentAdapter = new MiletonesStudentAdapter(mActivity, milestoneList, studentInfo);
						m_listview.setAdapter(miletonesStudentAdapter);
					} else {
						miletonesStudentAdapter.notifyDataSetChanged();
					}
					// Fewer rows than the requested page size of 10 marks the last page, e.g. 7
					// rows, so the footer is removed entirely.
					if (list.size() < 10) {
						footerView.setVisibility(View.GONE);
						m_listview.removeFooterView(footerView);
					}
					break;

                    case MILESTONES_LIST_EXCEPTION:
                        String retMsg = (String)msg.obj;
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
                        break;
				// The empty layout is shown only when no rows are loaded, and m_empty is inflated
				// and added once thanks to the null check.
				case MILESTONES_LIST_EXCEPTION_NODATA:
					if (milestoneList != null && milestoneList.size() > 0) {
						emptyLinearLayout.setVisibility(View.GONE);
					} else {
						if (m_empty == null) {
							m_empty = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_miletones, null);
							emptyLinearLayout.setVisibility(View.VISIBLE);
							emptyLinearLayout.addView(m_empty);
						}
					}
					footerView.setVisibility(View.GONE);
					break;

				default:
					break;
				}

				// Any handled message, including CANCEL_PROGRESS_BAR, ends a running refresh
				// animation.
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 网络请求里程碑列表
	 * 
	 */
	private void requestVolleyMileageList(int pageIndex, String type, String student_id,Boolean isRefensh) {
		// Builds a MileageRo, turns it into a request body with Md5Util, posts it, and handles the
		// reply on a new thread.
		try {
			if (NetworkHelper.isNetworkAvailable(mActivity)) {
				// Both callers in this class pass true, since pull-to-refresh and load-more show
				// their own indicators.
				if (!isRefensh) {
					ProgressDialogUtil.startProgressBar(mActivity, "获取数据中...");
				}
				MileageRo mileagePhotoRo = new MileageRo();
				// 接口名
				mileagePhotoRo.setParmKey("getMileageList");
				// 里程碑类型
				mileagePhotoRo.setMileage_type(type);
				// 某个孩子
				mileagePhotoRo.setStudent_id(student_id);
				mileagePhotoRo.setVisual_type("2");
				// 当前页
				mileagePhotoRo.setPage(pageIndex);
				// 每页展示条数
				mileagePhotoRo.setPageSize(10);
				String requestMileageMsg = Md5Util.organizeStudentMileageMsg(mileagePhotoRo);
				HttpUtils.loadJsonStringPost(mActivity, BASE_PHOTO_URL, requestMileageMsg, "getMileageList", new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(final T response) {
						// JSON parsing runs off the handler's thread; results reach the UI only
						// via mHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
								if (response != null) {
									JSONObject jsonObject = JSONObject.fromObject(response.toString());
									String ret_code = jsonObject.getString("ret_code");
									// "0000" is the success code; any other code's ret_msg is
									// shown as a toast via MILESTONES_LIST_EXCEPTION.
									if ("0000".equals(ret_code)) {

										// Set before parsing, so even an empty result stops
										// lazyLoad from refreshing again.
										mHasLoadedOnce = true;
										// 为空的时候不能解析，不然会报错
										if (jsonObject.get("ret_data") != null) {
											JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
											// 当前页
											String curPage = jsonObjectDetail.optString("curPage");
											// 一共多少页
											String countPage = jsonObjectDetail.optString("pageCount");
											if (mPagerCountNumHashMap == null) {
												mPagerCountNumHashMap = new HashMap<>();
											}
											// Written from the background thread and read by the
											// scroll listener on the UI thread.
											mPagerCountNumHashMap.put(selectType, countPage);
											if (mPagerCurreNumHashMap == null) {
												mPagerCurreNumHashMap = new HashMap<>();
											}
											mPagerCurreNumHashMap.put(selectType, curPage);
											mPageIndex++;
											if (jsonObjectDetail.get("list") != null) {
												JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
												List<MilestoneInfo> list = new ArrayList<MilestoneInfo>();
												if (myArrays != null && myArrays.size() > 0) {
													for (int i1 = 0; i1 < myArrays.size(); i1++) {
														System.out.println("长度:" + myArrays.size());
														Gson gson = new Gson();
														// 防止报错
														if (myArrays.get(i1) != null) {
															MilestoneInfo milestoneInfo = gson.fromJson(myArrays.get(i1).toString(), MilestoneInfo.class);
															// 手动加入album_id
															if (milestoneInfo.getPhoto() != null && milestoneInfo.getPhoto().size() > 0) {
																for (int z1 = 0; z1 < milestoneInfo.getPhoto().size(); z1++) {
																	// Copies the entry's album_id into each of its
																	// photos so every photo carries it.
																	milestoneInfo.getPhoto().get(z1).setAlbum_id(milestoneInfo.getAlbum_id());
																}
															}
															list.add(milestoneInfo);
														}
													}
													// 存入 最新数据 首先判断map是否为空，如果不为空 说明 有数据添加进去 如果为空就重新new一个
													if (mDataKeyHashMap == null) {
														mDataKeyHashMap = new HashMap<>();
													}
													// 判断list是否有值，如果没有值 给个空的数组list
													ArrayList<MilestoneInfo> hashList = mDataKeyHashMap.get(selectType);
													if (hashList == null) {
														hashList = new ArrayList<MilestoneInfo>();
													}
													hashList.addAll(list);
													mDataKeyHashMap.put(selectType, hashList);

													// The page list travels as msg.obj; handleMessage
													// appends or replaces with it.
													Message msg = mHandler.obtainMessage(MILESTONES_LIST_INIT, list);
													mHandler.sendMessage(msg);

												} else {
													// An empty list and a missing list both end as the
													// no-data message.
													mHandler.sendEmptyMessage(MILESTONES_LIST_EXCEPTION_NODATA);
												}

											} else {
												mHandler.sendEmptyMessage(MILESTONES_LIST_EXCEPTION_NODATA);
											}
										}
									} else {
										String retMsg = jsonObject.getString("ret_msg");
										Message msg = mHandler.obtainMessage(MILESTONES_LIST_EXCEPTION, retMsg);
										mHandler.sendMessage(msg);
									}
								} else {
									Message msg = mHandler.obtainMessage(NET_UNAVAILABLE_EXCEPTION);
									mHandler.sendMessage(msg);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Outside the try, so the dialog is dismissed on every path,
								// including parse exceptions.
								mHandler.sendEmptyMessage(CANCEL_PROGRESS_BAR);
							}
						}).start();
					}

					@Override
					public void onHttpFail(VolleyError error) {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessage(CANCEL_PROGRESS_BAR);
					}
				});

			} else {
				// Without network nothing is requested; the message also ends any refresh
				// animation after the switch.
				mHandler.sendEmptyMessage(CANCEL_PROGRESS_BAR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 修改和删除弹出框
	 */
	private void CustomAlter(final int position) {
		// Popup offering delete and edit for the entry at position; edit launches
		// AddMilestoneAcitvity with request code 1, answered in onActivityResult.
		try {
			Customalterwindow mCustomalterwindow = new Customalterwindow(mActivity, new DelandAlterListener() {
				@Override
				public void DelAct() {
					requestVolleyDelMileage(position);
				}
				@Override
				public void AlterAct() {
					//跳转至添加里程碑时
					Intent mIntent = new Intent(mActivity, AddMilestoneAcitvity.class);
					mIntent.putExtra("position", position);
					// The cast requires MilestoneInfo to be Serializable, or this throws and the
					// catch below logs it.
					mIntent.putExtra("milestoneList.position", (Serializable) milestoneList.get(position));
					startActivityForResult(mIntent, 1);
				}
			});
			mCustomalterwindow.showAtLocation((View) mActivity.findViewById(R.id.LinearLayout), Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改成功后返回里程碑数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the request code 1 used in CustomAlter and a result code of 2; the edited entry
		// replaces the row at the returned position.
		if (resultCode == 2 && requestCode==1) {
			if (data != null) {
				//获取到position进行编辑
				int postion = data.getExtras().getInt("position");
				MilestoneInfo milestoneInfo = (MilestoneInfo)data.getSerializableExtra("MILESTONES_INFO_EDIT");
				if (milestoneInfo!=null) {
					//用新milestoneInfo替换position位置的数据
					milestoneList.set(postion, milestoneInfo);
					miletonesStudentAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 网络请求删除里程碑
	 */
	protected void requestVolleyDelMileage(final int position) {
		// Sends the album_id and batch_id of the entry at position; on success the row is removed
		// locally without refetching.
		try {
			if (NetworkHelper.isNetworkAvailable(mActivity)) {
				ProgressDialogUtil.startProgressBar(mActivity, "删除数据中...");
				MileageRo mileageRo = new MileageRo();
				mileageRo.setParmKey("deleteAlbum");
				mileageRo.setAlbum_id(milestoneList.get(position).getAlbum_id());
				mileageRo.setBatch_id(milestoneList.get(position).getBatch_id());
				String requestDelMileageMsg = Md5Util.organizeDelMileageMsg(mileageRo);
				HttpUtils.loadJsonStringPost(mActivity, BASE_PHOTO_URL, requestDelMileageMsg, "deleteAlbum", new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						// Unlike the list request, this reply is parsed directly in the callback
						// and touches the adapter there.
						if (response != null) {
							JSONObject jsonObject = JSONObject.fromObject(response.toString());
							String ret_code = jsonObject.getString("ret_code");
							if ("0000".equals(ret_code)) {
								//删除成功后将原该里程碑删除，并更新
								milestoneList.remove(position);
								miletonesStudentAdapter.notifyDataSetChanged();
							} else {
								String retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(MILESTONES_LIST_EXCEPTION, retMsg);
								mHandler.sendMessage(msg);
							}
						} else {
							Message msg = mHandler.obtainMessage(NET_UNAVAILABLE_EXCEPTION);
							mHandler.sendMessage(msg);
						}
						mHandler.sendEmptyMessage(CANCEL_PROGRESS_BAR);
					}

					@Override
					public void onHttpFail(VolleyError error) {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 新建图文数据生成处理方法
	 */
	public void creatOkNotificationData(MilestoneInfo milestoneInfo) {
		
		if (selectType.equals("0")||selectType.equals("1")) {
			if (milestoneInfo!=null) {
				milestoneList.add(0, milestoneInfo);
				if (miletonesStudentAdapter == null) {
					miletonesStudentAdapter = new MiletonesStudentAdapter(mActivity, milestoneList, studentInfo);
					m_listview.setAdapter(miletonesStudentAdapter);
				} else {
					miletonesStudentAdapter.notifyDataSetChanged();
				}
			}
		}
		
		if (mDataKeyHashMap!=null&&mDataKeyHashMap.get("0")!=null) {
			ArrayList<MilestoneInfo> list = mDataKeyHashMap.get("0");
			list.add(milestoneInfo);
			mDataKeyHashMap.put("0", list);
		}
		
		if (mDataKeyHashMap!=null&&mDataKeyHashMap.get("1")!=null) {
			ArrayList<MilestoneInfo> list = mDataKeyHashMap.get("1");
			list.add(milestoneInfo);
			mDataKeyHashMap.put("1", list);
		}
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the view is prepared, the inherited isVisible flag is set and no
		// successful load has happened yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
		// autoRefresh is posted with a 100 ms delay rather than called directly; it triggers
		// onRefreshBegin, which requests page 1.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//第一次进来刷新加载
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * 下拉刷新
	 */
	private void initPullView() {
		final MaterialHeader materialHeader = new MaterialHeader(mActivity);
		// 15 dp of top and bottom padding, converted to pixels for the current screen.
		materialHeader.setPadding(0, PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));

		// The refresh indicator stays for at least 1000 ms and the header closes over 1500 ms.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Requests page 1; handleMessage then clears milestoneList because isRefreshing is
				// still true.
				mPageIndex = 1;
				requestVolleyMileageList(1, selectType, studentInfo.getStudent_id(), true);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header);
			}
		});
	}
}
