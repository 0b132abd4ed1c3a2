/*
 * Shows a paged, pull-to-refresh list of class milestone photo entries for the album held by the
 * host BabyThemeActivity. Loading starts lazily: onCreateView marks the views ready, lazyLoad
 * triggers an auto refresh, and its onRefreshBegin requests page 1. Scrolling to the last item
 * requests the next page while the known page count allows it. requestMineTheme posts the request,
 * parses the response on a worker thread into SingleMilestoneInfo objects and passes results,
 * errors and a stop signal to mHandler. mHandler updates the list, footer, empty view and refresh
 * header on its own thread, and mineList is the single backing list shared by the adapter, the
 * handler and delteUpdate.
 */
package com.talsarel.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.BabyBaseThemeAdapter;
import com.talsarel.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.talsarel.common.view.stickyListHeadersView.StickyListHeadersListView;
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

/**
 * 
 * @Description: 班级里程照片列表fragment
 */
public class ClassMilestoneFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = ClassMilestoneFragment.class
			.getSimpleName().toString();

	/**
	 * Created only when the milestone has a non-empty digest; otherwise the list has no header row
	 * and these fields stay null.
	 */
	private View mHeadView;
	private TextView tvTopType;

	@ViewInject(R.id.topLinearLayout)
	private LinearLayout mTopLinearLayout;

	@ViewInject(R.id.stickListview)
	private StickyListHeadersListView m_stickListview;
	private BabyThemeActivity mActivity;
	private BabyBaseThemeAdapter babyBaseThemeAdapter;
	/**
	 * Backing list handed to the adapter: a refresh clears it, and each page received is appended,
	 * so its order is the page order.
	 */
	private List<SingleMilestoneInfo> mineList = new ArrayList<SingleMilestoneInfo>();
	/**
	 * Page to load next, starting at 1; set from the server's curPage, raised before a next-page
	 * request and lowered again when that request fails in transport.
	 */
	private int mIndexPagerNum = 1;
	/**
	 * Stays -1 until the first response arrives, so the last-item check (mPagerCount >
	 * mIndexPagerNum) fails and no next page is requested before page 1 loads.
	 */
	private int mPagerCount = -1;
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.emptyView)
	private LinearLayout emptyLinearLayout;
	private View emptyView;
	private ImageView mEmpty2Add;

	// 懒加载所需参数
	private boolean isPrepared;
	/**
	 * Set on the first response with ret_code "0000"; after that lazyLoad no longer starts an auto
	 * refresh.
	 */
	private boolean mHasLoadedOnce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_theme_mine, container,
				false);
		// The host must be a BabyThemeActivity, because getMilestoneInfo on it supplies the
		// digest, album id, mileage type and title used below.
		mActivity = (BabyThemeActivity) getActivity();
		ViewUtils.inject(this, v);
		initVar();
		initPull();
		bindView();
		// Set only after the views are injected and the pull header is wired, so lazyLoad cannot
		// reach mPtrFrame before it exists.
		isPrepared = true;
		lazyLoad();
		return v;
	}

	private void initVar() {
		m_stickListview.setDrawingListUnderStickyHeader(true);
		m_stickListview.setAreHeadersSticky(true);
		m_stickListview.setIsPullonLoading(true, mActivity);
		if (!TextUtils.isEmpty(mActivity.getMilestoneInfo().getDigst())) {
			mHeadView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_recommend, null);
			tvTopType = (TextView) mHeadView.findViewById(R.id.tvTopType);
			tvTopType.setText("我");
			TextView tvTopContent = (TextView) mHeadView
					.findViewById(R.id.topContent);
			tvTopContent.setText(mActivity.getMilestoneInfo().getDigst());
			m_stickListview.addHeaderView(mHeadView);
		}
	}

	private void bindView() {
		setFooterView();
	}

	private void setFooterView() {
		m_stickListview
				.setOnLastItemVisibleListener(new StickyListHeadersListView.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						Log.d(TAG, "滑动最后一页了");
						// Example: with pageCount 3 and current page 2, the index becomes 3 and
						// page 3 is requested; on the next call 3 > 3 is false, so only the footer
						// is hidden.
						if (mPagerCount > mIndexPagerNum) {
							m_stickListview.getFooterView().setVisibility(
									View.VISIBLE);
							mIndexPagerNum++;
							requestMineTheme(mIndexPagerNum);
						} else {
							m_stickListview.getFooterView().setVisibility(
									View.GONE);
						}
					}
				});
	}

	/**
	 * Builds the request body from setRequestParm, passes it through
	 * Md5Util.organizeMileageBatchMsg and posts it. With no network it sends only the stop
	 * message, so a running refresh header still closes.
	 */
	void requestMineTheme(final int pagerIndex) {
		try {
			if (NetworkHelper.isNetworkAvailable(mActivity)) {
				String requestMileageBatchMsg = Md5Util
						.organizeMileageBatchMsg(setRequestParm(pagerIndex));

				HttpUtils.loadJsonStringPost(mActivity,
						"https://api.example/mycen/interface3.0/photo",
						requestMileageBatchMsg,
						"getAlbumPhotos",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {

								// JSON parsing runs off the calling thread; every view change it
								// causes goes through mHandler.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
										if (null != response) {
											JSONObject jsonObject = JSONObject
													.fromObject(response
															.toString());
											String ret_code = jsonObject
													.getString("ret_code");
											// Only "0000" counts as success; any other code
											// carries a ret_msg that the handler shows as a toast.
											if ("0000".equals(ret_code)) {
												// 判断是否是首次加载,记载列表显示
												mHasLoadedOnce = true;
												if (jsonObject.get("ret_data") != null) {
													JSONObject jsonObjectDetail = jsonObject
															.getJSONObject("ret_data");
													final int curPage = jsonObjectDetail
															.optInt("curPage");
													final int pageCount = jsonObjectDetail
															.optInt("pageCount");
													// A pull or auto refresh always asks for page 1, so
													// the old list is dropped on the UI thread and the new
													// page replaces it instead of being appended.
													mHandler.post(new Runnable() {
														@Override
														public void run() {
															// This runnable is queued on mHandler before the
															// list message at the send below, so on a refresh
															// the list is cleared before the new page is
															// appended.
															mIndexPagerNum = curPage;
															mPagerCount = pageCount;
															if (mPtrFrame
																	.isRefreshing()) {
																mineList.clear();
																if (babyBaseThemeAdapter != null) {
																	babyBaseThemeAdapter.notifyDataSetChanged();
																}
															}
														}
													});
													if (jsonObjectDetail
															.get("list") != null) {
														JSONArray myArrays = jsonObjectDetail
																.getJSONArray("list");
														List<SingleMilestoneInfo> list = new ArrayList<SingleMilestoneInfo>();
														if (myArrays != null
																&& myArrays
																		.size() > 0) {
															int icount = myArrays
																	.size();
															// Each array element is converted back to a JSON
															// string and mapped by Gson onto
															// SingleMilestoneInfo.
															for (int i = 0; i < icount; i++) {
																JSONObject jsonObj = myArrays
																		.getJSONObject(i);
																Gson gson = new Gson();
																SingleMilestoneInfo singleMilestoneInfo = gson
																		.fromJson(
																				jsonObj.toString(),
																				SingleMilestoneInfo.class);
																list.add(singleMilestoneInfo);
															}
															Message msg = mHandler
																	.obtainMessage(
																			FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID,
																			list);
															mHandler.sendMessage(msg);
														} else {
															// An empty page shows the empty view
															// only if nothing is loaded yet (see
															// case HANDLE_EMPTY_DATA).
															mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
														}
													} else {
														// A response with no "list" key is treated like an
														// empty page.
														mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
													}
												}
											} else {
												String retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(
																FamilyConstant.HANDLE_EXCEPTION_MSG_ID,
																retMsg);
												mHandler.sendMessage(msg);
											}
										} else {
											// A null response sends a message that no case in
											// mHandler handles, so only the stop message that
											// follows takes effect.
											Message msg = mHandler
													.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
											mHandler.sendMessage(msg);
										}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Sent after the try, so it runs even when parsing throws;
										// the progress bar and refresh header always close once a
										// response arrives.
										mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								// A transport failure closes the refresh header and steps back a
								// next-page index; no message or toast is shown.
								if (pagerIndex > 1 && mIndexPagerNum == pagerIndex) {
									mIndexPagerNum--;
								}
								if (mPtrFrame.isRefreshing()) {
									mPtrFrame.refreshComplete();
								}
							}
						});
			} else {
				mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Built with the default Handler constructor, so it runs messages on the looper of the thread
	 * that constructs the fragment; worker-thread results reach the views only through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			try {

				switch (msg.what) {

				case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID:// 请求主题成功
					final List<SingleMilestoneInfo> list = (List<SingleMilestoneInfo>) msg.obj;
					// A page shorter than 10 entries, the page size set in setRequestParm, is
					// taken to be the last page and hides the loading footer.
					if (list.size() < 10) {
						m_stickListview.getFooterView().setVisibility(
								View.GONE);
					} else
						m_stickListview.getFooterView().setVisibility(
								View.VISIBLE);

					mineList.addAll(list);
					// Message 12 creates or refreshes the adapter after the new entries are
					// already in mineList.
					mHandler.sendEmptyMessage(12);
					emptyLinearLayout.setVisibility(View.GONE);
					break;

				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:// 请求主题失败
					String retMsg = (String) msg.obj;
					if (mPtrFrame.isRefreshing()) {
						mPtrFrame.refreshComplete();
					}

					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT)
							.show();
					break;
				case FamilyConstant.RESULT_HANDLE_PROGRESS_STOP:
					ProgressDialogUtil.stopProgressBar();
					// 结束刷新
					if (mPtrFrame.isRefreshing()) {
						mPtrFrame.refreshComplete();
					}
					break;
				case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
					ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
					break;

				// The empty view appears only when nothing is loaded, so an empty later page never
				// hides entries already shown. It is inflated and added once, then reused through
				// the emptyView null check.
				case FamilyConstant.HANDLE_EMPTY_DATA:
					if (mineList.size() == 0) {
						m_stickListview.setVisibility(View.GONE);
						if (emptyView == null) {
							emptyView = LayoutInflater.from(mActivity).inflate(
									R.layout.miletone_empty_content_view, null);
							TextView tvEmpty = (TextView) emptyView
									.findViewById(R.id.tvEmpty);
							// The img tag's src is the drawable resource id; the image getter from
							// PreferencesHelper is what turns that tag into an image.
							String descString = "您可以通过点击 <img src='" + R.drawable.s4_icon_add + "'/>添加照片或小视频<br>\t记录班级里程的点滴";
							tvEmpty.setText(Html.fromHtml(descString,
									PreferencesHelper
											.getImageGetterInstance(mActivity,
													50), null));
							emptyLinearLayout.addView(emptyView);
						}
						emptyLinearLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 12:
					if (!m_stickListview.isShown()) {
						m_stickListview.setVisibility(View.VISIBLE);
					}
					// The adapter is created on the first page with tag "2" and reused for later
					// pages; delteUpdate creates it with "1" if no page has arrived yet.
					if (babyBaseThemeAdapter == null) {
						babyBaseThemeAdapter = new BabyBaseThemeAdapter(
								mActivity, mineList, "2");
						babyBaseThemeAdapter
								.setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
									@Override
									public void bitchOnClick(int position) {
										Intent intent = new Intent(
												mActivity,
												MiletonesDetailsActivity.class);
										intent.putExtra("1",
												(Serializable) mineList.get(position));
										intent.putExtra(
												"INTENT_DATA_MILESTONES_POSITION",
												position);
										intent.putExtra(
												"INTENT_DATA_MILESTONES_TITLE",
												mActivity
														.getMilestoneInfo()
														.getName());
										intent.putExtra(
												"albumId",
												mineList.get(position)
														.getAlbum_id());
										intent.putExtra(
												"batch_id",
												mineList.get(position)
														.getBatch_id());
										mActivity
												.startActivityForResult(
														intent,
														1);
									}
								});
						m_stickListview
								.setAdapter(babyBaseThemeAdapter);
					} else {
						babyBaseThemeAdapter.setData(mineList);
						babyBaseThemeAdapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sets up the custom header and the pull rules. The header stays at least 1000 ms while
	 * loading and takes 1500 ms to close.
	 */
	private void initPull() {
		final RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(
				mActivity);

		rentalsSunHeaderView.setPadding(
				0,
				PreferencesHelper.dip2px(mActivity, 15),
				0,
				PreferencesHelper
						.dip2px(mActivity, 10));
		rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(
				PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		rentalsSunHeaderView.setUp(mPtrFrame);

		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(rentalsSunHeaderView);
		mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Every pull or auto refresh asks for page 1; the response handler then replaces
				// the list instead of appending to it.
				requestMineTheme(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts only when the sticky list itself is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						m_stickListview, header);
			}
		});
	}

	@Override
	protected void lazyLoad() {
		// Runs at most once: it needs prepared views, a visible fragment and no successful load
		// yet.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		// autoRefresh leads to onRefreshBegin, which requests page 1.
		mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPtrFrame.autoRefresh();
					}
				}, 100);
	}

	/**
	 * Builds the request for one page of 10 entries. Mileage type "3" is sent as is and every
	 * other value is sent as "2"; the album id always comes from the host's milestone info.
	 */
	private MileageRo setRequestParm(int pagerIndex) {
		MileageRo mileagePhotoRo = new MileageRo();
		mileagePhotoRo.setParmKey("getClassPhotoList");
		mileagePhotoRo.setPage(pagerIndex);
		mileagePhotoRo.setPageSize(10);

		if (mActivity.getMilestoneInfo().getMileage_type().equals("2")) {
			mileagePhotoRo.setMileage_type("2");
			mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo()
					.getAlbum_id());
		} else if (mActivity.getMilestoneInfo().getMileage_type().equals("3")) {
			mileagePhotoRo.setMileage_type("3");
			mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo()
					.getAlbum_id());
		} else {
			mileagePhotoRo.setMileage_type("2");
			mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo()
					.getAlbum_id());

		}
		return mileagePhotoRo;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 删除图片更新里程页面
	 * 
	 * @param position
	 */
	public void delteUpdate(int position) {
		mineList.remove(position);
		if (babyBaseThemeAdapter == null) {
			babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity,
					mineList, "1");
			m_stickListview.setAdapter(babyBaseThemeAdapter);
		} else {
			babyBaseThemeAdapter.notifyDataSetChanged();
		}
		if (mineList.size() == 0) {
			mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
		}
	}

}
