/*
 * Lets the user build a set of photos and short videos for a growth template, from server
 * milestone photos, camera shots, local gallery images and recorded videos. Server pages come in
 * through GrowRequestAction, which reports back to mHandler. Checked items go into
 * mSeletedPhotoLists, which the draggable strip and the grid adapter share. setSelAdapter and
 * setCover keep a cover candidate at index 0. On finish the selection is copied into
 * Cache.sChosenAlbumImageInfoList and the upload service is started; the bound service was given
 * mHandler, so its progress and result arrive in the same handler.
 */
package com.talsarel.index.grow;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.add.LocalPicBrowserSelctorActivity;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.babymilestone.bean.MilestonePhoto;
import com.talsarel.common.Cache;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.BitmapLoadUtil;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.DragGridView;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.PullMoreStickGridView;
import com.talsarel.common.view.materialshowcaseview.MaterialShowcaseView;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.CustomListDialog;
import com.talsarel.index.GrowRequestAction;
import com.talsarel.index.grow.adapter.GrowMileageSelectAdapter;
import com.talsarel.service.UploadPicOrVideoIntentService;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.result.RecordResult;
import com.duanqu.qupaisample.utils.AppGlobalSetting;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selection flow runs in this order: onCreate binds the upload service, initVar loads the intent
 * arguments and any preselected items, and bindView wires the listeners and starts the first
 * refresh.
 */
public class SelectImageActivity extends BaseActivity implements View.OnClickListener {
	private GrowMileageSelectAdapter growMileageSelectAdapter;
	private CommentAdapter<MilestonePhoto> mSelAdapter;
	@ViewInject(R.id.btn_back)
	private TextView m_btn_back;
	@ViewInject(R.id.mile_name)
	private TextView m_mile_name;
	@ViewInject(R.id.edit)
	private ImageView m_edit;
	@ViewInject(R.id.layout_top)
	private RelativeLayout m_layout_top;
	@ViewInject(R.id.mSelectGridView)
	private DragGridView m_selectGridView;
	@ViewInject(R.id.current_sel_img)
	private RelativeLayout m_current_sel_img;
	@ViewInject(R.id.mileimg)
	private ImageView m_mileIndexdor;

	@ViewInject(R.id.tlt_student_name)
	private TextView m_tlt_student_name;
	@ViewInject(R.id.mile_add)
	private ImageView m_mile_add;
	@ViewInject(R.id.mile_finish)
	private TextView m_mile_finish;
	@ViewInject(R.id.scroll_linear)
	private RelativeLayout m_scroll_linear;
	@ViewInject(R.id.grid_images)
	private PullMoreStickGridView m_grid_images;
	@ViewInject(R.id.desc_1)
	private TextView m_desc_1;
	@ViewInject(R.id.confirm)
	private Button m_confirm;
	@ViewInject(R.id.mileNamelay)
	private LinearLayout m_mileNamelay;
	@ViewInject(R.id.checkBox)
	private CheckBox checkBox;

	private static final String TAG = SelectImageActivity.class.getSimpleName().toString();
	@ViewInject(R.id.root_mian)
	private RelativeLayout m_root_mian;
	@ViewInject(R.id.rel_operate)
	private RelativeLayout m_rel_operate;
	private MileListAlbumPopuwindows mMileListAlbumPopuwindows;

	/**
	 * Filled by MileageALbumListHandle, which puts a synthetic "all milestones" entry with album
	 * id "0" at index 0; the album popup reads this same list.
	 */
	private List<MileagelbumsInfo> mMileageAlbumList = new ArrayList<>();//相册列表
	/**
	 * Server photos for the current album, appended page by page; cleared on a page-1 refresh or
	 * an album switch.
	 */
	private List<MilestonePhoto> mMilestonePhotoList = new ArrayList<>();

	/**
	 * Replaced whenever a GrowRequestAction.PAGER_INFO message arrives; load-more compares its
	 * page count with its current page.
	 */
	private PageNumInfo mPageNumInfo = new PageNumInfo();

	/**
	 * Set to true before a page-1 refresh and to false before a load-more request; the photo-list
	 * handler reads it to decide whether to clear the list first.
	 */
	private Boolean isRefensh; //是否刷新
	private BaseSelectorInfo mBaseSelectorInfo;
	private final static int REQUEST_CAMERA = 100;
	private static final String ALL_ALBUM_ID = "0";//本地相册所有里程碑album id ;
	/**
	 * Minimum pixel sizes an image needs to count as an HD cover; computed once in initVar from
	 * the selector's limits and scales.
	 */
	private float minPrintHeight;
	private float minPrintWidth;
	private CustomListDialog customListDialog;
	/**
	 * Maximum number of selected items, from intent extra "intent_data_num_limit"; the
	 * add/camera/video entry points refuse when the selection size equals it.
	 */
	private int numLimit = 1;

	/**
	 * Target file the camera app writes into; read back in onActivityResult for REQUEST_CAMERA.
	 */
	private File mCameraTmpFile;

	/**
	 * The user's selection in display order; when cover flags are set, index 0 is the cover. Both
	 * adapters hold this same list, so changes here only need a notify.
	 */
	private List<MilestonePhoto> mSeletedPhotoLists = new ArrayList<>();
	@ViewInject(R.id.topDesBg)
	private LinearLayout m_topDesBg;
	@ViewInject(R.id.islocal_desc)
	private TextView m_tv_local_desc;
	@ViewInject(R.id.rel_desc_empty)
	private RelativeLayout m_rel_desc_empty;
	@ViewInject(R.id.emptyDataAttImage)
	private ImageView m_emptyDataAttImage;
	@ViewInject(R.id.btn_desc)
	private TextView m_btn_desc;
	@ViewInject(R.id.img_decTopClose)
	private ImageView m_img_decTopClose;
	@ViewInject(R.id.rotate_header_grid_view_frame)
	private PtrFrameLayout mPtrFrame;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Recorder result intent kept until the copied video is added, so its draft can then be
	 * deleted.
	 */
	private Intent tempData;
	private String videoFilePath;
	private String imgFilePath;
	private MaterialDialog materialDialog;
	/**
	 * SharedPreferences keys for "never show again" flags: the multi-selection tip and the top
	 * drag-hint banner.
	 */
	private static final String TAG_CLOSE_CODE = "TAG_CLOSE_CODE";
	private static final String TAG_CLOSE_DRAGER = "TAG_CLOSE_DRAGER";
	/**
	 * True until the first photo list or empty result arrives; it suppresses the multi-selection
	 * tip and lets the first empty result fall back to the "all milestones" album.
	 */
	private Boolean isFirst = true;
	/**
	 * True only when intent extra ALLOW_NONHD is "1"; it relaxes every HD cover check in this
	 * class.
	 */
	private boolean swich_off = true;

	/**
	 * Single callback for server requests, the bound upload service and the video-copy thread; it
	 * is created while the activity is constructed, so its messages are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FamilyConstant.HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID://获取相册列表成功
					m_desc_1.setVisibility(View.GONE);
					@SuppressWarnings("unchecked")
					List<MileagelbumsInfo> list = (List<MileagelbumsInfo>) msg.obj;
					MileageALbumListHandle(list);
					break;
				case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID://获取照片列表成功
					isFirst = false;
					@SuppressWarnings("unchecked")
					List<MilestonePhoto> photo_list = (List<MilestonePhoto>) msg.obj;
					MileagePhotoListHandle(photo_list);
					break;
				// On the first empty result the view switches to album "0" and requests page 1 (52
				// items). Any later empty result just ends the spinner and the refresh and shows
				// the "no photos" hint.
				case FamilyConstant.HANDLE_EMPTY_DATA://没有照片
					if (isFirst) {
						isFirst = false;
						mBaseSelectorInfo.setAlbum_id("0");
						mBaseSelectorInfo.setAlbumName("所有里程");
						GrowRequestAction.requestMileageTheme(SelectImageActivity.this, mBaseSelectorInfo.getStudent_id(), 1, 52, "0", mHandler);
						m_mile_name.setText(mBaseSelectorInfo.getAlbumName());
					} else {
						ProgressDialogUtil.stopProgressBar();
						if (mPtrFrame.isRefreshing())
							mPtrFrame.refreshComplete();
						Toast.makeText(SelectImageActivity.this, "没有照片", Toast.LENGTH_LONG).show();
						m_desc_1.setVisibility(View.VISIBLE);
					}

					break;
				// The service sends the progress text as a String, which replaces the progress
				// dialog message.
				case FamilyConstant.UPLOAD_PROGRESS_NUM:
					String num = (String) msg.obj;
					ProgressDialogUtil.updateMessage(num);
					break;

				// Upload finished: the returned string is shown, RESULT_OK is set and the activity
				// closes.
				case FamilyConstant.HANDLE_SERVICE_MSG_ID://上传故事成功

					ProgressDialogUtil.stopProgressBar();
					String menberstoryid = (String) msg.obj;
					Toast.makeText(SelectImageActivity.this, menberstoryid, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case FamilyConstant.HANDLE_SERVICE_EXCEP_MSG_ID:
					ProgressDialogUtil.stopProgressBar();
					String msg_fail = (String) msg.obj;
					Toast.makeText(SelectImageActivity.this, msg_fail, Toast.LENGTH_SHORT).show();
					break;
				// Load-more failures only update the grid footer; a failed pull-to-refresh is not
				// reported here.
				case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_FAIL:
					if (!isRefensh) {
						m_grid_images.notifyDidMoreFail();
					}
					break;
				case FamilyConstant.RESULT_HANDLE_PROGRESS_STOP:
					ProgressDialogUtil.stopProgressBar();
					if (mPtrFrame.isRefreshing())
						mPtrFrame.refreshComplete();
					break;
				case GrowRequestAction.PAGER_INFO:
					if (msg.obj != null) {
						mPageNumInfo = (PageNumInfo) msg.obj;
					}
					break;
				// Posted by saveVideioFilePathInfo once the copy thread ends. The recorder draft
				// is deleted and the copied video (type "1") is added to the selection with its
				// copied thumbnail.
				case 0:
					if (tempData != null) {
						QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
						qupaiService.deleteDraft(getApplicationContext(), tempData);
					}
					Bundle bundle = msg.getData();
					String newVideoFile = bundle.getString("newVideoFile");
					String newImgFile = bundle.getString("newImgFile");
					File videofile = new File(newVideoFile);
					MilestonePhoto mSelectImageInfo = new MilestonePhoto();
					mSelectImageInfo.setPath(newVideoFile);
					mSelectImageInfo.setThumb(newImgFile);
					mSelectImageInfo.setType("1");
					mSelectImageInfo.setChecked(true);
					mSeletedPhotoLists.add(mSelectImageInfo);
					setSelAdapter();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * When the upload service connects, it receives mHandler, so upload progress and results come
	 * back through the cases above.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("Test", "连接成功！");
			UploadPicOrVideoIntentService.MyBinder binder = (UploadPicOrVideoIntentService.MyBinder) service;
			//拿到后台服务的实例
			UploadPicOrVideoIntentService mservice = binder.getService1();
			mservice.MyMethod();
			mservice.setmHandler(mHandler);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("Test", "断开连接！");
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_sel_album);
		// Injection has to come before initVar and bindView because both touch the injected views.
		ViewUtils.inject(this);
		Intent intent = new Intent(this, UploadPicOrVideoIntentService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
		initVar();
		bindView();
	}

	/**
	 * Reads prefs and intent arguments. Preselected gallery items become checked MilestonePhoto
	 * entries. The minimum HD sizes are limit × scale / 1.414; for example, a limit height of 1000
	 * with scale 1.5 gives 1000 × 1.5 / 1.414 ≈ 1060.8 pixels.
	 */
	private void initVar() {
		mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		if (mSharedPreferences.getBoolean(TAG_CLOSE_DRAGER, false)) {
			m_topDesBg.setVisibility(View.GONE);
		} else {
			m_topDesBg.setVisibility(View.VISIBLE);
		}
		// A missing or empty ALLOW_NONHD counts as strict mode, just like any value other than
		// "1".
		String swich = getIntent().getStringExtra("ALLOW_NONHD");
		if (!TextUtils.isEmpty(swich)) {
			if (swich.equals("1")) {
				swich_off = true;
			} else {
				swich_off = false;
			}
		} else {
			swich_off = false;
		}


		numLimit = getIntent().getIntExtra("intent_data_num_limit", 1);
		// The selector info comes from serializable extra "0"; the code below uses it without a
		// null check, so callers must supply it.
		mBaseSelectorInfo = (BaseSelectorInfo) getIntent().getSerializableExtra("0");

		//当前选中的
		if (mBaseSelectorInfo.getGallery_list() != null && mBaseSelectorInfo.getGallery_list().size() > 0) {
			for (PhotoInfo imageInfo : mBaseSelectorInfo.getGallery_list()) {
				MilestonePhoto mSelectImageInfo = new MilestonePhoto();
				mSelectImageInfo.setPath(imageInfo.getPhoto_path());
				mSelectImageInfo.setThumb(imageInfo.getPhoto_thumb());
				mSelectImageInfo.setType(imageInfo.getType());
				mSelectImageInfo.setHeight(imageInfo.getHeight());
				mSelectImageInfo.setWidth(imageInfo.getWidth());
				mSelectImageInfo.setChecked(true);
				mSeletedPhotoLists.add(mSelectImageInfo);
			}
			// isFirst is still true here, so this first refresh of the strip cannot pop the
			// multi-selection tip.
			setSelAdapter();
		}

		minPrintHeight = mBaseSelectorInfo.getLimitHeight() * mBaseSelectorInfo.getPrintTelscaleHeight() / 1.414f;
		minPrintWidth = mBaseSelectorInfo.getLimitWidth() * mBaseSelectorInfo.getPrintTelscaleWidth() / 1.414f;

	}

	/**
	 * Wires the click, load-more, tap and drag listeners, then starts the first load through
	 * initPullView.
	 */
	private void bindView() {
		initPullView();
		m_btn_back.setOnClickListener(this);
		m_mileNamelay.setOnClickListener(this);
		m_mile_add.setOnClickListener(this);
		m_mile_finish.setOnClickListener(this);
		m_img_decTopClose.setOnClickListener(this);
		m_mile_name.setText(mBaseSelectorInfo.getAlbumName());
		//滑倒最后一个触发上拉
		m_grid_images.setOnLastItemVisibleListener(new PullMoreStickGridView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Requests the next page of 30 while pages remain. For example, with pageCount 3
				// and current page 1 it asks for page 2; on page 3 of 3 it marks the end and shows
				// the album-switch tip.
				if (mPageNumInfo != null) {
					int currentPage = mPageNumInfo.getmCurrentPagerNum();
					if (mPageNumInfo.getPageCount() > currentPage) {
						isRefensh = false;
						GrowRequestAction.requestMileageTheme(SelectImageActivity.this, mBaseSelectorInfo.getStudent_id(), currentPage + 1, 30, mBaseSelectorInfo.getAlbum_id(), mHandler);
						Log.d(TAG, "滑倒最后");
					} else {
						m_grid_images.notifyDidMoreEnd();
						showShadow();
					}
				}
			}
		});
		m_selectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Videos and the current cover open the menu with canCoer false, so "set as cover"
				// appears only through the swich_off rule.
				if (mSeletedPhotoLists.get(position).getType().equals("1") || mSeletedPhotoLists.get(position).getIsCover()) {
					showImageFunctionDialog(position, false);
				} else
					showImageFunctionDialog(position, true);
			}
		});

		// Moves the dragged item from "from" to "to" by swapping neighbours one step at a time.
		// For [A,B,C] dragged 0→2, the swaps (0,1) and (1,2) give [B,C,A]. Both end items lose
		// their cover flag so setCover can pick the cover again.
		m_selectGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			public void onChange(int from, int to) {
				MilestonePhoto temp = mSeletedPhotoLists.get(from);
				if (from != to) {
					mSeletedPhotoLists.get(from).setIsCover(false);
					mSeletedPhotoLists.get(to).setIsCover(false);
				}
				//直接交互item
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(mSeletedPhotoLists, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(mSeletedPhotoLists, i, i - 1);
					}
				}
				mSeletedPhotoLists.set(to, temp);
				setSelAdapter();
			}
		});
	}

	private MaterialShowcaseView materialShowcaseView;

	/**
	 * Builds the showcase only once per activity; singleUse(TAG) also keys it so the library shows
	 * it a single time.
	 */
	private void showShadow() {
		if (materialShowcaseView == null) {
			materialShowcaseView = new MaterialShowcaseView.Builder(this)
					.setTarget(m_mileNamelay)
					.withRectangleShape()
					.setDismissText("我知道了")
					.setContentText("没有找到需要的照片？切换到【所有里程】试试看吧~")
					.setDelay(0)
					.singleUse(TAG)
					.setMaskColour(getResources().getColor(R.color.filterColor))
					.show();
		}
	}

	/**
	 * The pull-to-refresh header reloads page 1. A pull is allowed only when the photo grid can't
	 * scroll further up. The album list is fetched only while it is still empty.
	 */
	private void initPullView() {
		final MaterialHeader materialHeader = new MaterialHeader(this);
		materialHeader.setPadding(0, UIUtil.dip2px(this, 15), 0, UIUtil.dip2px(this, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_grid_images, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				if (NetworkHelper.isNetworkAvailable(SelectImageActivity.this)) {
					isRefensh = true;
					int pagerSize = 52;
					GrowRequestAction.requestMileageTheme(SelectImageActivity.this, mBaseSelectorInfo.getStudent_id(),
							1, pagerSize, mBaseSelectorInfo.getAlbum_id(), mHandler);
					// Resets the grid's load-more footer state, since page 1 is being reloaded.
					m_grid_images.init();

					if (mMileageAlbumList == null || mMileageAlbumList.size() == 0) {
						GrowRequestAction.requestMileageAlbumsList(SelectImageActivity.this, mBaseSelectorInfo.getStudent_id(), mBaseSelectorInfo.getAlbum_id(), mHandler);
					}

				} else {
					Toast.makeText(SelectImageActivity.this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
					mPtrFrame.refreshComplete();
				}
			}
		});
		// Starts the first load through the same refresh path that a manual pull uses.
		autoRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				if (mSeletedPhotoLists.size() > 0) {
					showToshiDialog();
				} else
					finish();
				break;
			// Checks run in this order: network, a non-empty selection, at least one HD image
			// unless swich_off, and at least one image of type "0". For example, a selection of
			// only videos fails the last check. On success the selection goes to the Cache list
			// and the upload service starts by action name.
			case R.id.mile_finish:
				if (!NetworkHelper.isNetworkAvailable(this)) {
					Toast.makeText(this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
				} else {
					if (mSeletedPhotoLists.size() == 0) {
						Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
					} else {
						Boolean hasHdCover = false;
						for (MilestonePhoto imageInfo : mSeletedPhotoLists) {
							if (isHDCover(imageInfo.getHeight(), imageInfo.getWidth(), imageInfo.getPath(), imageInfo.getType())) {
								hasHdCover = true;
								break;
							}
						}
						if (!hasHdCover && !swich_off) {
							showToast("您需要选择1张高清照片作为模板封面");
						} else {
							boolean mFlag = true;
							for (MilestonePhoto imageInfo : mSeletedPhotoLists) {
								if (imageInfo.getType().equals("0")) {
									mFlag = false;
									break;
								}
							}
							if (mFlag) {
								Toast.makeText(this, "添加图片或者小视屏时，选择一张图片和一个视频已选中图片作为封面", Toast.LENGTH_LONG).show();
							} else {
								milage2PhotoInfos(mSeletedPhotoLists);
								ProgressDialogUtil.startProgressBar(this, "上传中...");
								Intent mIntent = new Intent("com.talsarel.service.UploadPicOrVideoIntentService");
								Bundle mBundle = new Bundle();
								mIntent.putExtras(mBundle);
								startService(mIntent);
							}
						}
					}
				}
				break;
			case R.id.mile_add:
				showLocalDialog();
				break;
			case R.id.img_decTopClose:
				// The hint dialog appears only while the banner has not been dismissed for good;
				// "不用了" saves that choice.
				if (!mSharedPreferences.getBoolean(TAG_CLOSE_DRAGER, false)) {
					materialDialog = new MaterialDialog(this);
					materialDialog.setTitle("使用提示")
							.setMessage(getResources().getString(R.string.msg_colse_prompt))
							.setPositiveButton("还要看", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_topDesBg.setVisibility(View.VISIBLE);
									materialDialog.dismiss();
								}
							})
							.setNegativeButton("不用了", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									editor.putBoolean(TAG_CLOSE_DRAGER, true);
									editor.commit();
									m_topDesBg.setVisibility(View.GONE);
									materialDialog.dismiss();
								}
							}).show();
				}
				break;
			case R.id.mileNamelay:
				// The popup and its listener are built once; later clicks only refresh its data
				// before showing it.
				if (mMileListAlbumPopuwindows == null) {
					mMileListAlbumPopuwindows = new MileListAlbumPopuwindows(this, mMileageAlbumList);
					mMileListAlbumPopuwindows.setPopuwindowClickListener(new MileListAlbumPopuwindows.PopuwindowClickListener() {
						@Override
						public void onPopuwindowClick(int index) {
							mMileListAlbumPopuwindows.dismiss();
							MileagelbumsInfo mileagelbumsInfo = mMileageAlbumList.get(index);
							mBaseSelectorInfo.setAlbum_id(mileagelbumsInfo.getAlbum_id());
							mBaseSelectorInfo.setAlbumName(mileagelbumsInfo.getName());
							mMilestonePhotoList.clear();
							setData2View();
							mPageNumInfo.setmCurrentPagerNum(1);
							autoRefresh();
						}

						@Override
						public void onClickLocalAlbum() {
							if (mSeletedPhotoLists.size() == numLimit) {
								Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit + "张", Toast.LENGTH_LONG).show();
							} else {
								Intent intent = new Intent(SelectImageActivity.this, ImagesDisplayActivity.class);
								// Passes the remaining slots to the picker; for example, with
								// numLimit 9 and 4 selected, it may return up to 5.
								intent.putExtra("intent_data_img_num_limit", (numLimit - mSeletedPhotoLists.size()));
								intent.putExtra("GROW", true);
								intent.putExtra("mode", "mode_image");
								intent.putExtra("ruleWdith", mBaseSelectorInfo.getLimitWidth());
								intent.putExtra("ruleHeight", mBaseSelectorInfo.getLimitHeight());
								intent.putExtra("printTelscaleWidth", mBaseSelectorInfo.getPrintTelscaleWidth());
								intent.putExtra("printTelscaleHeight", mBaseSelectorInfo.getPrintTelscaleHeight());
								startActivityForResult(intent, FamilyConstant.REQUEST_CODE_SELECT_LOCAL_PIC);
							}

						}

						@Override
						public void onClickCarmar() {
							if (mSeletedPhotoLists.size() == numLimit) {
								Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit + "张", Toast.LENGTH_LONG).show();
							} else {
								mCameraTmpFile = FileUtils.createTmpFile(SelectImageActivity.this);
								showCameraAction();
							}

						}

						@Override
						public void onClickVideo() {
							if (mSeletedPhotoLists.size() == numLimit) {
								Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit + "张", Toast.LENGTH_LONG).show();
							} else {
								openVideo();
							}
						}
					});
				}
				mMileListAlbumPopuwindows.setData(mMileageAlbumList);
				// Shows the popup at the bottom, lifted by the operate bar's measured height so it
				// sits above that bar.
				mMileListAlbumPopuwindows.showAtLocation(m_root_mian, Gravity.BOTTOM, 0, m_rel_operate.getMeasuredHeight());
				break;
		}
	}

	/**
	 * Merges a page into the grid list: clears first on refresh, sets the footer to "more" or
	 * "end" from the page info, then re-checks items that are already selected. Matching uses
	 * indexOf, which relies on MilestonePhoto.equals. An empty merged list switches the view to
	 * album "0" and refreshes again.
	 */
	private void MileagePhotoListHandle(List<MilestonePhoto> list) {
		if (isRefensh) {
			mMilestonePhotoList.clear();
		}
		if (mPageNumInfo.getPageCount() > mPageNumInfo.getmCurrentPagerNum()) {
			m_grid_images.notifyDidMore();
		} else {
			m_grid_images.notifyDidMoreEnd();
		}
		mMilestonePhotoList.addAll(list);

		//判断选中的
		for (MilestonePhoto selectImageInfo : mSeletedPhotoLists) {
			int indextor = mMilestonePhotoList.indexOf(selectImageInfo);
			if (indextor >= 0)
				mMilestonePhotoList.get(indextor).setChecked(true);
		}
		if (mMilestonePhotoList.size() == 0) {
			mBaseSelectorInfo.setAlbum_id("0");
			mBaseSelectorInfo.setAlbumName("所有里程");
			autoRefresh();
		} else {
			m_rel_desc_empty.setVisibility(View.GONE);
		}
		setData2View();
	}

	/**
	 * Rebuilds the album list and puts an "all milestones" entry first. That entry sums the
	 * per-album counts (for example, albums with 3 and 5 pictures give 8) and uses the first
	 * album's thumbnail. Integer.parseInt throws on non-numeric counts.
	 */
	private void MileageALbumListHandle(List<MileagelbumsInfo> list) {
		mMileageAlbumList.clear();
		mMileageAlbumList.addAll(list);
		//计算照片视屏数量
		MileagelbumsInfo mileagelbumsInfo = new MileagelbumsInfo();
		int picnum = 0;
		int videonum = 0;
		for (MileagelbumsInfo mileagelbumsInfo1 : list) {
			picnum += Integer.parseInt(mileagelbumsInfo1.getPic_num());
			videonum += Integer.parseInt(mileagelbumsInfo1.getVideo_num());
		}
		//插入一个所有里程
		if (list != null && list.size() > 0) {
			mileagelbumsInfo.setThumb(list.get(0).getThumb());
		}
		mileagelbumsInfo.setName("所有里程");
		mileagelbumsInfo.setPic_num(picnum + "");
		mileagelbumsInfo.setVideo_num(videonum + "");
		mileagelbumsInfo.setAlbum_id("0");
		mMileageAlbumList.add(0, mileagelbumsInfo);

		if (mMileageAlbumList != null && mMileageAlbumList.size() > 0) {
			m_mileIndexdor.setVisibility(View.VISIBLE);
		} else {
			m_mileIndexdor.setVisibility(View.GONE);
		}

	}


	/**
	 * Creates the grid adapter on first use with the HD thresholds and listeners, otherwise only
	 * swaps data and notifies. It then refreshes the strip and the album title.
	 */
	private void setData2View() {
		if (growMileageSelectAdapter == null) {
			growMileageSelectAdapter = new GrowMileageSelectAdapter(this, mMilestonePhotoList);
			growMileageSelectAdapter.setMinPrintHeight(minPrintHeight);
			growMileageSelectAdapter.setMinPrintWidht(minPrintWidth);
			growMileageSelectAdapter.setOnCheckBoxClickListener(new GrowMileageSelectAdapter.OnCheckBoxClickListener() {
				@Override
				public void onCheckBoxClick(int position, CheckBox checkBox, View maskview) {
					// This checkbox handler enforces its own cap of 9 items. When the 9th item is
					// being checked, at least one HD image must end up in the selection unless
					// swich_off is set. For example, with 8 non-HD items selected and a non-HD 9th
					// in strict mode, the check is undone and a toast is shown.
					if (mSeletedPhotoLists.size() < 9) {
						//第8张
						if (checkBox.isChecked()) {
							if (mSeletedPhotoLists.size() == 8) {
								Boolean hashd = false;
								for (MilestonePhoto selectImageInfo : mSeletedPhotoLists) {
									if (isHDCover(selectImageInfo.getHeight(), selectImageInfo.getWidth(), selectImageInfo.getPath(), selectImageInfo.getType()))
									{
										hashd = true;
										break;
									}
								}
								if (hashd) {
									mMilestonePhotoList.get(position).setChecked(true);
									mSeletedPhotoLists.add(mMilestonePhotoList.get(position));
									maskview.setVisibility(View.VISIBLE);
								} else {
									if (isHDCover(mMilestonePhotoList.get(position).getHeight(), mMilestonePhotoList.get(position).getWidth(), mMilestonePhotoList.get(position).getPath(), mMilestonePhotoList.get(position).getType())) {
										mMilestonePhotoList.get(position).setChecked(true);
										mSeletedPhotoLists.add(mMilestonePhotoList.get(position));
										maskview.setVisibility(View.VISIBLE);
									} else {
										if (swich_off) {
											mMilestonePhotoList.get(position).setChecked(true);
											mSeletedPhotoLists.add(mMilestonePhotoList.get(position));
											maskview.setVisibility(View.VISIBLE);
										} else {
											mMilestonePhotoList.get(position).setChecked(false);
											maskview.setVisibility(View.GONE);
											checkBox.setChecked(false);
											showToast("您需要选择1张高清照片作为模板封面");
										}
									}
								}
							} else {
								mMilestonePhotoList.get(position).setChecked(true);
								mSeletedPhotoLists.add(mMilestonePhotoList.get(position));
								maskview.setVisibility(View.VISIBLE);
							}
						} else {
							mMilestonePhotoList.get(position).setChecked(false);
							maskview.setVisibility(View.GONE);
							mSeletedPhotoLists.remove(mMilestonePhotoList.get(position));
						}
						setSelAdapter();
					} else {
						// At the cap, new checks are reverted, but unchecking still removes the
						// item.
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
							Toast.makeText(SelectImageActivity.this, "最多选择9张", Toast.LENGTH_LONG).show();
						} else {
							mMilestonePhotoList.get(position).setChecked(false);
							mSeletedPhotoLists.remove(mMilestonePhotoList.get(position));
							setSelAdapter();
						}
					}

				}
			});
			growMileageSelectAdapter.setOnCameraListener(new GrowMileageSelectAdapter.OnCameraListener() {
				@Override
				public void onCameraClick() {
					showShooting();
				}
			});
			// The adapter gets the shared selection list itself, so it sees later changes after a
			// notify.
			growMileageSelectAdapter.setSelectList(mSeletedPhotoLists);
			if (mBaseSelectorInfo.getAlbum_id().equals("0")) {
				growMileageSelectAdapter.setShowCamera(false);
			} else {
				growMileageSelectAdapter.setShowCamera(false);
			}

			m_grid_images.setAdapter(growMileageSelectAdapter);
		} else {
			growMileageSelectAdapter.setData(mMilestonePhotoList);
			growMileageSelectAdapter.setSelectList(mSeletedPhotoLists);
			if (mBaseSelectorInfo.getAlbum_id().equals("0")) {
				growMileageSelectAdapter.setShowCamera(false);
			} else {
				growMileageSelectAdapter.setShowCamera(false);
			}

			growMileageSelectAdapter.notifyDataSetChanged();
		}
		setSelAdapter();
		m_mile_name.setText(mBaseSelectorInfo.getAlbumName());
	}

	/**
	 * setCover runs first because it can reorder the list before the adapter redraws. The method
	 * then updates the strip visibility and the "n/limit" counters. After the first load it shows
	 * the one-time tip once more than one item is selected.
	 */
	private void setSelAdapter() {
		//判断我第一个是否是没有像素的
		setCover();
		if (mSeletedPhotoLists.size() > 0)
			m_current_sel_img.setVisibility(View.VISIBLE);
		else
			m_current_sel_img.setVisibility(View.GONE);

		if (mSelAdapter == null) {
			mSelAdapter = new CommentAdapter<MilestonePhoto>(this, mSeletedPhotoLists, R.layout.item_cover_milage_sel) {
				@Override
				public void convert(CommentViewHolder helper, final MilestonePhoto item, int position) {
					ImageView mThumImg = helper.getView(R.id.img_thumb);
					ImageView mCoverImg = helper.getView(R.id.img_cover);
					ImageView mVideoIcon = helper.getView(R.id.video_icon);
					ImageView view_mask = helper.getView(R.id.view_mask);
					// Thumbnails are square at one fifth of the screen width minus 15 px; for
					// example, a 1080 px screen gives 201.
					int thumWidht = UIUtil.getScreenWidth(mContext) / 5 - 15;
					mThumImg.getLayoutParams().width = thumWidht;
					mThumImg.getLayoutParams().height = thumWidht;
					if (item.getType().equals("1")) {
						mVideoIcon.setVisibility(View.VISIBLE);
					} else {
						mVideoIcon.setVisibility(View.GONE);
					}
					// The cover badge appears only on index 0, even if other items carry the flag.
					if (item.getIsCover() && position == 0) {
						mCoverImg.setVisibility(View.VISIBLE);
					} else {
						mCoverImg.setVisibility(View.GONE);
					}
					// The mask view is shown for items that pass the HD cover test.
					if (isHDCover(item.getHeight(), item.getWidth(), item.getPath(), item.getType())) {
						view_mask.setVisibility(View.VISIBLE);
					} else {
						view_mask.setVisibility(View.GONE);

					}
					ImageLoaderUtils.displayImage(item.getThumb(), mThumImg);
				}
			};
			m_selectGridView.setAdapter(mSelAdapter);
		} else {
			mSelAdapter.notifyDataSetChanged();
		}
		m_mile_finish.setText("完成(" + mSeletedPhotoLists.size() + "/" + numLimit + ")");
		m_tv_local_desc.setText("已选: " + mSeletedPhotoLists.size() + "/" + numLimit);
		//弹出选框
		if (!isFirst) {
			if (!mSharedPreferences.getBoolean(TAG_CLOSE_CODE, false) && mSeletedPhotoLists.size() > 1) {
				materialDialog = new MaterialDialog(this);
				materialDialog.setTitle("使用提示")
						.setMessage(getResources().getString(R.string.msg_two_bar_code))
						.setPositiveButton("我知道了", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editor.putBoolean(TAG_CLOSE_CODE, true);
								editor.commit();
								materialDialog.dismiss();
							}
						}).show();
			}
		}

	}

	/**
	 * 自动刷新
	 */
	private void autoRefresh() {
		// Triggers the pull-to-refresh 100 ms later through the handler; the refresh then runs
		// onRefreshBegin, so every reload uses the same request path.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	/**
	 * A single item is never flagged as cover. Otherwise the loop walks the list until it finds
	 * the first image that qualifies (any non-video when swich_off, only an HD non-video when
	 * strict), flags it and moves it to index 0. In swich_off mode videos passed on the way keep
	 * the flag: [V,P1,P2] becomes [P1,V,P2] with V and P1 flagged.
	 */
	private void setCover() {

		if (mSeletedPhotoLists.size() == 1) {
			mSeletedPhotoLists.get(0).setIsCover(false);
		} else {
			for (int i = 0; i < mSeletedPhotoLists.size(); i++) {
				MilestonePhoto imageInfo = mSeletedPhotoLists.get(i);
				if (swich_off) {
					if (!imageInfo.getType().equals("1")) {
						mSeletedPhotoLists.get(i).setIsCover(true);
						if (i != 0) {
							MilestonePhoto milestonePhoto = mSeletedPhotoLists.get(i);
							mSeletedPhotoLists.remove(i);
							mSeletedPhotoLists.add(0, milestonePhoto);
						}
						break;
					} else {
						mSeletedPhotoLists.get(i).setIsCover(true);
					}
				} else {
					if (!imageInfo.getType().equals("1") && isHDCover(imageInfo.getHeight(), imageInfo.getWidth(), imageInfo.getPath(), imageInfo.getType())) {
						mSeletedPhotoLists.get(i).setIsCover(true);
						if (i != 0) {
							MilestonePhoto milestonePhoto = mSeletedPhotoLists.get(i);
							mSeletedPhotoLists.remove(i);
							mSeletedPhotoLists.add(0, milestonePhoto);
						}
						break;
					} else {
						if (!swich_off) {
							mSeletedPhotoLists.get(i).setIsCover(false);
						} else {
							mSeletedPhotoLists.get(i).setIsCover(true);
						}

					}
				}
			}


		}
	}

	/**
	 * One CustomListDialog instance is reused, so its click listener and items are replaced on
	 * every show.
	 */
	private void showShooting() {

		List<String> items = new ArrayList<>();
		items.add("拍照");
		items.add("小视频");
		if (customListDialog == null) {
			customListDialog = new CustomListDialog(this,R.style.beijing_loading_dialog);
		}
		customListDialog.setOnCustomClickListener(new CustomListDialog.OnCustomClickListener() {
			@Override
			public void customClick(int position) {
				customListDialog.dismiss();
				// The limit check runs after a choice is made, so the dialog opens even when the
				// selection is full.
				if (mSeletedPhotoLists.size() == numLimit) {
					Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit + "张", Toast.LENGTH_LONG).show();
				} else {
					switch (position) {
						case 0:
							mCameraTmpFile = FileUtils.createTmpFile(SelectImageActivity.this);
							showCameraAction();
							break;
						case 1:
							openVideo();
							break;
					}
				}

			}
		});
		customListDialog.setData(items);
		customListDialog.show();
	}


	/**
	 * 进入录制页面，开始录制
	 */
	private void openVideo() {
		// Opens the recorder with request code 10001. The stored "video exists" flag is passed in,
		// then set to false after the first call.
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		if (qupaiService == null) {
			Toast.makeText(this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
			return;
		}
		AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
		qupaiService.showRecordPage(this, 10001, Boolean.valueOf(sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true)), new FailureCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(SelectImageActivity.this, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
			}
		});
		sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
	}


	/**
	 * 照片功能弹出
	 */
	private void showImageFunctionDialog(final int position, final Boolean canCoer) {

		List<String> items = new ArrayList<>();
		items.add("查看");
		items.add("删除");
		//判断一下可以设置封面吗
		//如果选中的是视屏
		//如果是高清照片

		if (canCoer && isHDCover(mSeletedPhotoLists.get(position).getHeight(), mSeletedPhotoLists.get(position).getWidth(), mSeletedPhotoLists.get(position).getPath(), mSeletedPhotoLists.get(position).getType())) {
			items.add("设为封面");
		} else {
			if (swich_off && position != 0) {
				items.add("设为封面");
			}

		}
		if (customListDialog == null) {
			customListDialog = new CustomListDialog(this, R.style.beijing_loading_dialog);
		}
		customListDialog.setOnCustomClickListener(new CustomListDialog.OnCustomClickListener() {
			@Override
			public void customClick(int potion) {
				customListDialog.dismiss();
				switch (potion) {
					case 0:
						//拿到所有的照片
						AlbumInfo albumInfo = new AlbumInfo();
						List<PhotoInfo> photoInfoList = new ArrayList<>();
						for (int i = 0; i < mSeletedPhotoLists.size(); i++) {
							MilestonePhoto imageInfo = mSeletedPhotoLists.get(i);
							PhotoInfo potoInfo = new PhotoInfo();
							potoInfo.setPhoto_path(imageInfo.getPath());
							potoInfo.setPhoto_thumb(imageInfo.getThumb());
							potoInfo.setType(imageInfo.getType());
							potoInfo.setChecked(true);
							photoInfoList.add(potoInfo);
						}
						albumInfo.setPhoto(photoInfoList);
						Intent to = new Intent(SelectImageActivity.this, LocalPicBrowserSelctorActivity.class);
						to.putExtra("intent_data_img_num_limit", 9);
						to.putExtra("can_selector_limt", mSeletedPhotoLists.size());
						to.putExtra("10", (Serializable) photoInfoList);
						to.putExtra("11", position);

						startActivityForResult(to, 22);
						break;
					case 1:
						// Unchecks the matching grid item before removing it from the selection,
						// so both views stay in step.
						int indextor = mMilestonePhotoList.indexOf(mSeletedPhotoLists.get(position));
						if (indextor >= 0) {
							mMilestonePhotoList.get(indextor).setChecked(false);
							growMileageSelectAdapter.notifyDataSetChanged();
						}
						mSeletedPhotoLists.remove(position);
						setSelAdapter();
						break;
					case 2:
						//判断是否有可以设置封面的
						if (isHDCover(mSeletedPhotoLists.get(position).getHeight(), mSeletedPhotoLists.get(position).getWidth(), mSeletedPhotoLists.get(position).getPath(), mSeletedPhotoLists.get(position).getType())) {
							mSeletedPhotoLists.get(0).setIsCover(false);
							mSeletedPhotoLists.add(0, mSeletedPhotoLists.remove(position));
							setSelAdapter();
						} else {
							if (swich_off) {
								mSeletedPhotoLists.get(0).setIsCover(false);
								mSeletedPhotoLists.add(0, mSeletedPhotoLists.remove(position));
								setSelAdapter();
							} else
								Toast.makeText(SelectImageActivity.this, "照片太小，不适合做封面", Toast.LENGTH_LONG).show();
						}
						break;
				}
			}
		});
		customListDialog.setData(items);
		customListDialog.show();
	}

	/**
	 * Offers the local photo picker or the video recorder; the picker receives the remaining slot
	 * count.
	 */
	private void showLocalDialog() {

		List<String> items = new ArrayList<>();
		items.add("照片");
		items.add("小视频");
		if (customListDialog == null) {
			customListDialog = new CustomListDialog(this, R.style.beijing_loading_dialog);
		}
		customListDialog.setOnCustomClickListener(new CustomListDialog.OnCustomClickListener() {
			@Override
			public void customClick(int position) {
				customListDialog.dismiss();
				if (mSeletedPhotoLists.size() == numLimit) {
					Toast.makeText(SelectImageActivity.this, "已经选择了" + numLimit + "张", Toast.LENGTH_LONG).show();
				} else {
					switch (position) {
						case 0:
							//进入系统相册
							Intent intent = new Intent(SelectImageActivity.this, ImagesDisplayActivity.class);
							intent.putExtra("intent_data_img_num_limit", (numLimit - mSeletedPhotoLists.size()));
							intent.putExtra("GROW", true);
							intent.putExtra("mode", "mode_image");
							intent.putExtra("ruleWdith", mBaseSelectorInfo.getLimitWidth());
							intent.putExtra("ruleHeight", mBaseSelectorInfo.getLimitHeight());
							startActivityForResult(intent, FamilyConstant.REQUEST_CODE_SELECT_LOCAL_PIC);
							break;
						case 1:
							openVideo();
							break;
					}
				}

			}
		});
		customListDialog.setData(items);
		customListDialog.show();
	}

	/**
	 * Rebuilds Cache.sChosenAlbumImageInfoList from the selection, clearing it first so entries
	 * from earlier runs don't remain.
	 */
	private void milage2PhotoInfos(List<MilestonePhoto> milestonePhotoList) {
		Cache.sChosenAlbumImageInfoList.clear();
		for (MilestonePhoto imageInfo : milestonePhotoList) {
			PhotoInfo potoInfo = new PhotoInfo();
			potoInfo.setPhoto_path(imageInfo.getPath());
			potoInfo.setPhoto_thumb(imageInfo.getThumb());
			potoInfo.setType(imageInfo.getType());
			potoInfo.setHeight(imageInfo.getHeight());
			potoInfo.setWidth(imageInfo.getWidth());
			Cache.sChosenAlbumImageInfoList.add(potoInfo);
		}
	}

	/**
	 * Unlike the forward conversion, this one keeps the checked state, which onActivityResult uses
	 * to add or remove items.
	 */
	private List<MilestonePhoto> PhotoInfos2Milage(List<PhotoInfo> photoInfoList) {
		List<MilestonePhoto> imageInfoList = new ArrayList<>();
		for (PhotoInfo potoInfo : photoInfoList) {
			MilestonePhoto imageInfo = new MilestonePhoto();
			imageInfo.setPath(potoInfo.getPhoto_path());
			imageInfo.setThumb(potoInfo.getPhoto_thumb());
			imageInfo.setType(potoInfo.getType());
			imageInfo.setChecked(potoInfo.isChecked());
			imageInfo.setHeight(potoInfo.getHeight());
			imageInfo.setWidth(potoInfo.getWidth());
			imageInfoList.add(imageInfo);
		}
		return imageInfoList;
	}


	/**
	 * 打开相机
	 */
	private void showCameraAction() {
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (mIntent.resolveActivity(getPackageManager()) != null) {

			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraTmpFile));
			startActivityForResult(mIntent, REQUEST_CAMERA);
		} else {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Applies the results of the browser (22), camera, recorder (10001) and local picker to the
	 * selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 22:
				if (resultCode == LocalPicBrowserSelctorActivity.INTENT_REQUEST_KEY) {
					List<PhotoInfo> photoInfoList = (List) data.getSerializableExtra("22");
					List<MilestonePhoto> mPhotolikeList = PhotoInfos2Milage(photoInfoList);
					// Items are applied in reverse of the returned order. Checked ones are
					// appended if missing, and unchecked ones are removed at the index found
					// before.
					Collections.reverse(mPhotolikeList);
					for (MilestonePhoto imageInfo : mPhotolikeList) {
						int indextor = mMilestonePhotoList.indexOf(imageInfo);
						Boolean isChecked = imageInfo.isChecked();
						if (indextor >= 0) {
							mMilestonePhotoList.get(indextor).setChecked(isChecked);
							Log.e("___index", indextor + "");
						}
						int selindex = mSeletedPhotoLists.indexOf(imageInfo);
						if (isChecked) {
							if (!mSeletedPhotoLists.contains(imageInfo))
								mSeletedPhotoLists.add(imageInfo);
						} else {
							if (mSeletedPhotoLists.contains(imageInfo))
								mSeletedPhotoLists.remove(selindex);
						}
					}
					setData2View();
				}
				break;

			case REQUEST_CAMERA://照相页面返回
				if (resultCode == RESULT_OK && mCameraTmpFile != null) {
					String mCameraTmpFilePath = mCameraTmpFile.getAbsolutePath();
					MilestonePhoto mSelectImageInfo = new MilestonePhoto();
					mSelectImageInfo.setPath(mCameraTmpFilePath);
					mSelectImageInfo.setThumb(mCameraTmpFilePath);
					mSelectImageInfo.setType("0");
					mSelectImageInfo.setChecked(true);
					// Reads the image bounds so isHDCover can use the stored size instead of
					// decoding the file again.
					BitmapFactory.Options mOptions = BitmapLoadUtil.decodeOption(mCameraTmpFilePath);
					if (mOptions != null) {
						mSelectImageInfo.setWidth(mOptions.outWidth);
						mSelectImageInfo.setHeight(mOptions.outHeight);
					}
					mSeletedPhotoLists.add(mSelectImageInfo);
					setSelAdapter();
				}
				break;
			case 10001://小视频

				// When the video file exists, copying continues on a background thread. The early
				// return skips super.onActivityResult for this case.
				if (resultCode == RESULT_OK && data != null) {
					RecordResult recordData = new RecordResult(data);
					if (recordData != null) {
						videoFilePath = recordData.getPath();
						File file = new File(videoFilePath);
						if (file.exists()) {
							imgFilePath = recordData.getThumbnail()[0];
							tempData = data;
							saveVideioFilePathInfo();
							return;
						}
					}

				}
				break;
			// The picker leaves its choice in the static Cache list; it is turned into type "0"
			// items and cleared afterwards.
			case FamilyConstant.REQUEST_CODE_SELECT_LOCAL_PIC://获取
				if (resultCode == RESULT_OK) {
					for (LocalImageInfo mTmpImageInfo : Cache.sChosenLocalImageInfoList) {
						MilestonePhoto mSelectImageInfo = new MilestonePhoto();
						mSelectImageInfo.setPath(mTmpImageInfo.getPath());
						mSelectImageInfo.setThumb(mTmpImageInfo.getPath());
						mSelectImageInfo.setHeight(mTmpImageInfo.getHeight());
						mSelectImageInfo.setWidth(mTmpImageInfo.getWidth());
						mSelectImageInfo.setType("0");
						mSelectImageInfo.setChecked(true);
						mSeletedPhotoLists.add(mSelectImageInfo);
					}
					setSelAdapter();
					Cache.sChosenLocalImageInfoList.clear();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 返回删除提示
	 */
	private void showToshiDialog() {
		if (mSeletedPhotoLists.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示")
					.setMessage("选择的照片是否导入模版?")
					.setPositiveButton("导入", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

							if (mSeletedPhotoLists.size() == 0) {
								Toast.makeText(SelectImageActivity.this, "请选择照片", Toast.LENGTH_LONG).show();
							} else {
								boolean mFlag = true;
								for (MilestonePhoto imageInfo : mSeletedPhotoLists) {
									if (imageInfo.getType().equals("0")) {
										mFlag = false;
										break;
									}
								}
								if (mFlag) {
									Toast.makeText(SelectImageActivity.this, "添加图片或者小视屏时，选择一张图片和一个视频已选中图片作为封面", Toast.LENGTH_LONG).show();
								} else {
									milage2PhotoInfos(mSeletedPhotoLists);
									ProgressDialogUtil.startProgressBar(SelectImageActivity.this, "上传中...");
									Intent mIntent = new Intent("com.talsarel.service.UploadPicOrVideoIntentService");
									Bundle mBundle = new Bundle();
									mIntent.putExtras(mBundle);
									startService(mIntent);
								}
							}
						}
					}).setNegativeButton("不导入", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Cache.sChosenAlbumImageInfoList.clear();
					finish();
				}
			});
			builder.create().show();
		} else {
			finish();
			Cache.sChosenAlbumImageInfoList.clear();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		showToshiDialog();
	}


	/**
	 * 保存图片，视屏，获取路径，加入到list里面
	 */
	private void saveVideioFilePathInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String newVideoFile = FamilyConstant.QUPAI_APP_DIR + File.separator + TeacherOperateUtil.getUniqueKey() + "." + TeacherOperateUtil.getExtension(videoFilePath);
				String newImgFile = FamilyConstant.QUPAI_APP_DIR + File.separator + TeacherOperateUtil.getUniqueKey() + "." + TeacherOperateUtil.getExtension(imgFilePath);
				try {
					for (int i = 0; i < 2; i++) {
						int bytesum = 0;
						int byteread = 0;
						File folder = new File(FamilyConstant.QUPAI_APP_DIR);
						if (!folder.exists()) {
							folder.mkdirs();
						}
						File oldfile;
						if(i==0){
							oldfile= new File(videoFilePath);
						}else {
							oldfile= new File(imgFilePath);
						}

						if (oldfile.exists()) { //文件存在时
							InputStream inStream;
							FileOutputStream fs;
							if (i == 0) {
								inStream = new FileInputStream(videoFilePath); //读入原文件
								fs = new FileOutputStream(newVideoFile);
							} else {
								inStream = new FileInputStream(imgFilePath); //读入原文件
								fs = new FileOutputStream(newImgFile);
							}
							byte[] buffer = new byte[1444];

							while ((byteread = inStream.read(buffer)) != -1) {
								bytesum += byteread; //字节数 文件大小
								fs.write(buffer, 0, byteread);
							}
							inStream.close();
							fs.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("newImgFile", newImgFile);
					bundle.putString("newVideoFile", newVideoFile);
					msg.setData(bundle);
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}


	/**
	 * 判断 height  weight
	 *
	 * @param type   0 图片， 1视频
	 */
	private Boolean isHDCover(int height, int weight, String path, String type) {
		Boolean iscover = false;
		if (type.equals("0")) {
			if (height != 0 && weight != 0) {
				if ((float) height >= minPrintHeight && (float) weight >= minPrintWidth) {
					iscover = true;
				} else {
					iscover = false;
				}
			} else {
				BitmapFactory.Options mOptions = BitmapLoadUtil.decodeOption(path);
				if (mOptions != null && mOptions.outWidth != 0) {
					if ((float) mOptions.outHeight >= minPrintHeight && (float) mOptions.outWidth >= minPrintWidth) {
						iscover = true;
					} else {
						iscover = false;
					}
				} else {
					iscover = false;
				}
			}
		} else {
			iscover = false;
		}
		return iscover;
	}


}
