/*
 * Builds one page of a growth album on screen from a template page chosen by the intent's "index"
 * extra. The user fills its photo slots from local, class or student albums, adds stickers and
 * text, then flattens everything into one JPEG and uploads it. Picker results come back through
 * onActivityResult, which posts messages to mHandler; the handler rebuilds or replaces the
 * MyAlbumView children of viewBox, downloading network photos on worker threads and adding each
 * one when HANDLE_ADD_PIC arrives. The isToReplace flag, set before a picker opens, decides
 * whether a result refills every slot or swaps only selectedView. Saving composites the views on
 * the main thread, writes and uploads on a worker thread, and gets the server's answer in
 * update(), which on success finishes into MakeGrowbookOverActivity.
 */
package com.talsarel.index.growbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.common.Cache;
import com.talsarel.common.Constants;
import com.talsarel.common.pojo.FileUploadResponseInfo;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.pojo.TemplateTextview;
import com.talsarel.common.pojo.ToUploadFile;
import com.talsarel.common.utils.AsyncImageDisplayManager;
import com.talsarel.common.utils.BitmapLoadUtil;
import com.talsarel.common.utils.FileDownloader;
import com.talsarel.common.utils.FileUploader;
import com.talsarel.common.utils.FileUtil;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyAlbumView;
import com.talsarel.common.view.MyDecorateImageView;
import com.talsarel.common.view.MyTextView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 制作成长相册的类
 * 
 * 
 */
public class CopyOfMakeGrowBookActivity extends Activity implements
		View.OnClickListener, Observer {

	private ImageButton backBt;
	private ImageButton menuBt;

	private LinearLayout progreessLay; // 用于在生成成长相册时显示进度条
	private LinearLayout zhuangBanLay; // 在菜单面板上的装饰按钮
	private LinearLayout saveLay; // 在菜单面板上的保存按钮
	private LinearLayout finshedLay; // 在装饰面板上保存按钮

	private LinearLayout mMenuLayout;
	private LinearLayout mDecorateLayout; // 用于存放装饰按钮的布局
	private ImageButton greenAngleButton;
	private ImageButton yellowRightButton;
	private ImageButton pinkCircleButton;
	private ImageButton blueCircleButton;
	private ImageButton pinkStarButton;
	private ImageButton exitButton;

	private LinearLayout changeTempLay;
	private LinearLayout addPicLay;
	private LinearLayout addTextLay;

	/**
	 * Path of the JPEG written by uploadAlbum; it is set on the upload thread and read by the
	 * HANDLE_UPLOAD_OK case, which passes it to the next screen.
	 */
	private String savePath = null;

	// 背景图片
	private Bitmap sBitmap;

	private static final String TAG = CopyOfMakeGrowBookActivity.class
			.getSimpleName();
	/**
	 * Message codes for mHandler: 11 to 14 carry picker results and finished downloads, 21 and 22
	 * show and hide the loading dialog, and 1000 and 1001 report the upload outcome.
	 */
	private static final int HANDLE_SELECT_PIC_OVER = 11;
	private static final int HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER = 12;
	private static final int HANDLE_ADD_PIC = 13;
	private static final int HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER = 14;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	private static final int HANDLE_UPLOAD_OK = 1000;
	private static final int HANDLE_UPLOAD_ERROR = 1001;

	/**
	 * Static and public, so it can be reached without an instance of this activity; initView
	 * assigns it again each time onCreate runs.
	 */
	public static ImageView backgroud;
	private FrameLayout viewBox; // 用来存放图片模块view的父容器
	protected FrameLayout textBox;
	protected FrameLayout decorateBox; // 装饰组件父容器

	private AsyncImageDisplayManager mAsyncImageDisplayManager;
	/**
	 * Template page for this screen, taken from Cache.sDataJsonInfo by the intent's "index" extra;
	 * its image coordinates define the photo slots, and their count is the selection limit passed
	 * to the pickers.
	 */
	private TempletPicInfo mTempletPicInfo;
	private List<LocalImageInfo> mLocalImageInfoList;

	/**
	 * Reassigned by every yieldShape call; each MyAlbumView receives the instance that is current
	 * when it is created.
	 */
	private Matrix matrix;
	/**
	 * Last tapped photo, set by MyChartViewListnerImp; the popup's rotate, zoom and replace
	 * actions act on it, and a replacement reads its id as the slot index.
	 */
	private MyAlbumView selectedView;

	private PopupWindow mPopupWindow;
	private StudentInfo mStudentInfo;
	private String mTempletDir; // 模板们存放目录

	private String backGroundPath; // 背景图片的绝对路径

	public static final String INTENT_DATA_FILE_PATH = "intent_data_file_path";

	/**
	 * 上传进度条
	 */
	private NetLoadingDialog mDailog;
	/**
	 * pop window显示位置 x 坐标
	 */
	private int mPopXPos = 0;
	/**
	 * pop window显示位置y 坐标
	 */
	private int mPopYPos = 0;
	/**
	 * 退出制作确认框
	 */
	private Dialog mReMakeDialog;

	/**
	 * 从网络提取图片 片窗口显示区域用到的popupwindow
	 */
	private PopupWindow popupWindow;


	private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 31;
	private static final int REQUEST_CODE_SELECT_CLASS_PIC = 32;
	private static final int REQUEST_CODE_SELECT_STUDENT_PIC = 33;

	private Dialog mDialog;

	private Button mLocalButton;
	private Button mClassAlbumButton;
	private Button mCancelButton;
	private Button mStudentAlbumButton;

	/**
	 * Size of the coordinate space the template image coordinates are written in; yieldShape
	 * divides the screen size by these to get its scale factors.
	 */
	private static final int TEMPLET_WIDTH = 800;
	private static final int TEMPLET_HEIGHT = 1280;

	// 生成的图片最大高度
	private static final int PIC_MAX_HEIGHT = 600;
	private static final int PIC_MAX_WIDTH = 960;

	private boolean isToReplace = false; // 是否要替换点击的图片，默认是false

	/**
	 * Handles every view change, whether it comes from onActivityResult or from download threads.
	 * Each selection case ends by clearing the shared Cache list it read, so the next picker
	 * starts empty.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_SELECT_PIC_OVER:
				if (!isToReplace) {
					// 去掉旧的布局
					int count = viewBox.getChildCount();
					// Removes every child except the last one, walking downward so each removal
					// doesn't shift the indexes still to visit; with four children it removes 2, 1
					// and 0, and with one child or none it removes nothing.
					for (int i = count - 2; i >= 0; i--) {
						View view = viewBox.getChildAt(i);
						viewBox.removeViewAt(i);
					}
					// 添加新的布局
					for (int i = 0; i < mLocalImageInfoList.size(); i++) {
						LocalImageInfo localImageInfo = mLocalImageInfoList
								.get(i);
						MyAlbumView view = yieldShape(localImageInfo.getPath(),
								mTempletPicInfo, i);
						viewBox.addView(view, 0);
					}
				} else {

					// 判断是否有图片可选
					if (mLocalImageInfoList.size() == 0) {
						break;
					}
					// yieldShape set each view's id to its slot index, so the replacement lands in
					// the same slot, and only the first chosen image is used.
					int index = selectedView.getId();
					viewBox.removeView(selectedView);
					LocalImageInfo localImageInfo = mLocalImageInfoList.get(0);
					MyAlbumView view = yieldShape(localImageInfo.getPath(),
							mTempletPicInfo, index);
					viewBox.addView(view, 0);
				}
				viewBox.invalidate();
				// mLocalImageInfoList points at this same list object (assigned in
				// onActivityResult), so clearing it here empties both; every read of it happens
				// above.
				Cache.sChosenLocalImageInfoList.clear();
				break;
			case HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER:
				/**
				 * 下载选中的班级相册图片，下载完成后添加到布局中
				 */
				if (!isToReplace) {
					// 去掉旧的布局
					int count = viewBox.getChildCount();
					for (int i = count - 2; i >= 0; i--) {
						View view = viewBox.getChildAt(i);
						viewBox.removeViewAt(i);
					}
					// 添加新的布局
					for (int i = 0; i < Cache.sChosenAlbumImageInfoList.size(); i++) {
						final int j = i;
						final PhotoInfo photoInfo = Cache.sChosenAlbumImageInfoList
								.get(j);

						new Thread(new Runnable() {
							@Override
							public void run() {
								FileDownloader downloader = new FileDownloader();
								// The cache file is resolved first so the download-over listener
								// can capture it and send its absolute path.
								final File cacheFile = FileUtil.getInstance()
										.getCacheFile(
												photoInfo.getPhoto_path(),
												Constants.DIR_CACHE);
								downloader
										.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {

											@Override
											public void onDownloadOver() {
												Message msg = mHandler
														.obtainMessage(
																HANDLE_ADD_PIC,
																j, 0);
												msg.obj = cacheFile
														.getAbsolutePath();
												mHandler.sendMessage(msg);
											}
										});
								try {
									downloader
											.downloadFile(
													photoInfo.getPhoto_path(),
													Constants.DIR_CACHE,
													cacheFile.getName());
								} catch (IOException e) {
									e.printStackTrace();
									// A failed download adds no view for that slot; it only shows
									// a toast on the main thread.
									postDownloadError();
								}
							}
						}).start();
					}
				} else {
					// 判断是否有图片可选
					if (Cache.sChosenAlbumImageInfoList.size() == 0) {
						break;
					}
					// index and photoInfo are final so the worker thread can use them; the old
					// view is removed now, before the download has finished.
					final int index = selectedView.getId();
					viewBox.removeView(selectedView);
					final PhotoInfo photoInfo = Cache.sChosenAlbumImageInfoList
							.get(0);
					new Thread(new Runnable() {
						@Override
						public void run() {
							FileDownloader downloader = new FileDownloader();
							final File cacheFile = FileUtil.getInstance()
									.getCacheFile(photoInfo.getPhoto_path(),
											Constants.DIR_CACHE);
							downloader
									.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {

										@Override
										public void onDownloadOver() {
											Message msg = mHandler
													.obtainMessage(
															HANDLE_ADD_PIC,
															index, 0);
											msg.obj = cacheFile
													.getAbsolutePath();
											mHandler.sendMessage(msg);
										}
									});
							try {
								downloader.downloadFile(
										photoInfo.getPhoto_path(),
										Constants.DIR_CACHE,
										cacheFile.getName());
							} catch (IOException e) {
								e.printStackTrace();
								postDownloadError();
							}
						}
					}).start();
				}
				// Each thread already holds its own PhotoInfo, so clearing the shared list right
				// after starting them doesn't affect the downloads.
				Cache.sChosenAlbumImageInfoList.clear();
				break;
			// Arrives once for each finished download; arg1 is the slot index handed to
			// yieldShape.
			case HANDLE_ADD_PIC:
				MyAlbumView view = yieldShape((String) msg.obj,
						mTempletPicInfo, msg.arg1);
				viewBox.addView(view, 0);
				break;
			case HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER:
				// Same flow as the class-album case, but the entries are StudentPhotoInfo and the
				// file path comes from getPath.
				if (!isToReplace) {
					// 去掉旧的布局
					int count = viewBox.getChildCount();
					for (int i = count - 2; i >= 0; i--) {
						View view1 = viewBox.getChildAt(i);
						viewBox.removeViewAt(i);
					}
					// 添加新的布局
					for (int i = 0; i < Cache.sChosenStudentImageInfoList
							.size(); i++) {
						final int j = i;
						final StudentPhotoInfo photoInfo = Cache.sChosenStudentImageInfoList
								.get(j);
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileDownloader downloader = new FileDownloader();
								final File cacheFile = FileUtil.getInstance()
										.getCacheFile(photoInfo.getPath(),
												Constants.DIR_CACHE);
								downloader
										.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {

											@Override
											public void onDownloadOver() {
												Message msg = mHandler
														.obtainMessage(
																HANDLE_ADD_PIC,
																j, 0);
												msg.obj = cacheFile
														.getAbsolutePath();
												mHandler.sendMessage(msg);
											}
										});
								try {
									downloader
											.downloadFile(
													photoInfo.getPath(),
													Constants.DIR_CACHE,
													cacheFile.getName());
								} catch (IOException e) {
									e.printStackTrace();
									postDownloadError();
								}
							}
						}).start();
					}

				} else {
					if (Cache.sChosenStudentImageInfoList.size() == 0) {
						break;
					}
					final int index = selectedView.getId();
					viewBox.removeView(selectedView);
					final StudentPhotoInfo photoInfo = Cache.sChosenStudentImageInfoList
							.get(0);
					new Thread(new Runnable() {
						@Override
						public void run() {
							FileDownloader downloader = new FileDownloader();
							final File cacheFile = FileUtil.getInstance()
									.getCacheFile(photoInfo.getPath(),
											Constants.DIR_CACHE);
							downloader
									.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {

										@Override
										public void onDownloadOver() {
											Message msg = mHandler
													.obtainMessage(
															HANDLE_ADD_PIC,
															index, 0);
											msg.obj = cacheFile
													.getAbsolutePath();
											mHandler.sendMessage(msg);
										}
									});
							try {
								downloader.downloadFile(photoInfo.getPath(),
										Constants.DIR_CACHE,
										cacheFile.getName());
							} catch (IOException e) {
								e.printStackTrace();
								postDownloadError();
							}
						}
					}).start();
				}
				Cache.sChosenStudentImageInfoList.clear();
				break;
			case HANDLE_SHOW_PROGRESS_DIALOG:
				// The loading dialog is created on first use and reused for later saves.
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(
							CopyOfMakeGrowBookActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			// The upload thread set savePath before calling uploadFile, so here it names the file
			// that was just uploaded.
			case HANDLE_UPLOAD_OK:// 上传相册成功
				finish();
				Intent overIntent = new Intent(
						CopyOfMakeGrowBookActivity.this,
						MakeGrowbookOverActivity.class);
				overIntent.putExtra(INTENT_DATA_FILE_PATH, savePath);
				startActivity(overIntent);
				break;
			// Any message attached by update() is not shown; the toast text is fixed.
			case HANDLE_UPLOAD_ERROR:
				Toast.makeText(CopyOfMakeGrowBookActivity.this, "保存异常 ",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Order matters: bindView needs the views from initView and the template fields from initVar.
	 * If initVar redirected to login, the later steps still run, and bindView's catch absorbs the
	 * null template.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.record_book);
		initView();
		initVar();
		bindView();
		initPopuWindows();
	}

	/**
	 * 初始化View组件
	 * 
	 */
	private void initView() {
		viewBox = (FrameLayout) findViewById(R.id.containner);
		textBox = (FrameLayout) findViewById(R.id.containner_text);
		decorateBox = (FrameLayout) findViewById(R.id.containner_decorate);
		backgroud = (ImageView) findViewById(R.id.background);
		// Drawing caches are enabled and built for the photo container and the background view.
		viewBox.setDrawingCacheEnabled(true);
		backgroud.setDrawingCacheEnabled(true);
		viewBox.buildDrawingCache(true);
		backgroud.buildDrawingCache(true);

		changeTempLay = (LinearLayout) findViewById(R.id.change_template_lay);
		addPicLay = (LinearLayout) findViewById(R.id.add_pic_lay);
		addTextLay = (LinearLayout) findViewById(R.id.add_text_lay);
		saveLay = (LinearLayout) findViewById(R.id.baocun_lay);
		backBt = (ImageButton) findViewById(R.id.back_bt);
		menuBt = (ImageButton) findViewById(R.id.menu_bt);
		zhuangBanLay = (LinearLayout) findViewById(R.id.zhuangban_lay);
		finshedLay = (LinearLayout) findViewById(R.id.baocun_lay);
		progreessLay = (LinearLayout) findViewById(R.id.probar_lay);

		mMenuLayout = (LinearLayout) findViewById(R.id.bottom_lay);
		mDecorateLayout = (LinearLayout) findViewById(R.id.layout_decorate);

		greenAngleButton = (ImageButton) findViewById(R.id.imgBtn_green_angle);
		yellowRightButton = (ImageButton) findViewById(R.id.imgBtn_yellow_right);
		pinkCircleButton = (ImageButton) findViewById(R.id.imgBtn_pink_circle);
		blueCircleButton = (ImageButton) findViewById(R.id.imgBtn_blue_circle);
		pinkStarButton = (ImageButton) findViewById(R.id.imgBtn_pink_star);
		exitButton = (ImageButton) findViewById(R.id.imgBtn_exit);

		backBt.setOnClickListener(this);
		addPicLay.setOnClickListener(this);
		saveLay.setOnClickListener(this);
		zhuangBanLay.setOnClickListener(this);
		greenAngleButton.setOnClickListener(this);
		yellowRightButton.setOnClickListener(this);
		pinkCircleButton.setOnClickListener(this);
		blueCircleButton.setOnClickListener(this);
		pinkStarButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	/**
	 * 初始化变量
	 * 
	 */
	private void initVar() {
		// Without a login, the activity finishes and opens LoginActivity, and the template fields
		// stay null.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			int pos = getIntent().getIntExtra("index", 0);
			mStudentInfo = (StudentInfo) getIntent().getSerializableExtra(
					"student");
			// The "index" extra, default 0, selects which template page's coordinates this screen
			// uses.
			mTempletPicInfo = Cache.sDataJsonInfo.getCoor().get(pos);
			mAsyncImageDisplayManager = new AsyncImageDisplayManager();
			// Template images are read from a directory named after the template id; bindView
			// appends the page's template index and ".png".
			mTempletDir = Constants.DIR_TEMPLET + File.separator
					+ Cache.sDataJsonInfo.getTemplate_id() + File.separator;
		} else {
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 绑定数据
	 * 
	 */
	private void bindView() {
		// Exceptions are swallowed, so a missing template or unset fields leave the page without
		// background or text rather than stopping the activity.
		try {
			backGroundPath = mTempletDir + mTempletPicInfo.getTemplate_index()
					+ ".png";

			mAsyncImageDisplayManager.displayImage(backgroud, backGroundPath, 0,
					0, null);
			loadText();
		} catch (Exception e) {

		}
	}

	private void loadText() {
		// 当前模板有文字模块
		if (mTempletPicInfo.getWord_coor() != null
				&& mTempletPicInfo.getWord_coor().size() > 0) {
			int location[] = new int[2];
			backgroud.getLocationOnScreen(location);

			for (TempletPicInfo.Word_coor wordCoor : mTempletPicInfo.getWord_coor()) {
				// Each text view gets its own fresh Matrix.
				Matrix matrix = new Matrix();
				TemplateTextview templateTextview = new TemplateTextview();
				templateTextview.setDefaultText("请输入文字");
				templateTextview.setFistPoint(wordCoor.getX());
				templateTextview.setMaxTextLength(wordCoor.getMax_num());
				templateTextview.setSecondPoint(wordCoor.getY());
				templateTextview.setTextColor(wordCoor.getColor());
				templateTextview.setTextSize(wordCoor.getSize());
				MyTextView myTextView = new MyTextView(this, matrix, viewBox,
						templateTextview);
				textBox.addView(myTextView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出按钮
		case R.id.back_bt:
			if (mReMakeDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示").setMessage("确认要退出制作吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				mReMakeDialog = builder.create();
			}
			mReMakeDialog.show();
			break;
		// 弹出框取消
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		// 弹出框本地上传
		case R.id.btn_local:
			// When replacing, the picker is limited to one image; otherwise the limit is the
			// number of photo slots on the template.
			popupWindow.dismiss();
			Intent intent = new Intent(this, ImagesDisplayActivity.class);
			if (isToReplace) {
				intent.putExtra("intent_data_num_limit", 1);
			} else {
				intent.putExtra("intent_data_img_num_limit",
						mTempletPicInfo.getImage_coor().size() );
			}
			startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
			break;
		// 弹出框-学生相册
		case R.id.btn_student_album:

			// The student id from the intent tells the picker which student's album to show; the
			// same one-or-all-slots limit applies.
			Intent studentAlbumIntent = new Intent(this,
					SelectStudentPicActivity.class);
			if (isToReplace) {

				studentAlbumIntent.putExtra(
						"intent_data_img_num_limit", 1);
			} else {
				int num=mTempletPicInfo.getImage_coor().size();
				studentAlbumIntent.putExtra(
						"intent_data_img_num_limit", num);
			}
			studentAlbumIntent.putExtra(
					"intent_data_student_id",
					mStudentInfo.getStudent_id());
			startActivityForResult(studentAlbumIntent,
					REQUEST_CODE_SELECT_STUDENT_PIC);
			popupWindow.dismiss();
			break;
		// 组件添加图片
		case R.id.add_pic_lay:
			// Templates without photo slots can't take pictures. Otherwise isToReplace is cleared
			// so the result refills every slot; with a network the source chooser opens, and
			// without one the local picker starts directly.
			if (mTempletPicInfo.getImage_coor() == null
					|| mTempletPicInfo.getImage_coor().size() <= 0) {
				Toast.makeText(this, "该模板不可添加图片！", Toast.LENGTH_SHORT).show();
				break;
			} else {
				isToReplace = false;
				if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
					showWindow(findViewById(R.id.main));
				} else {
					Intent intentM = new Intent(this,
							ImagesDisplayActivity.class);
					intentM.putExtra(
							"intent_data_img_num_limit",
							mTempletPicInfo.getImage_coor().size());
					startActivityForResult(intentM,
							REQUEST_CODE_SELECT_LOCAL_PIC);
				}
				break;
			}
		// 保存按钮
		case R.id.baocun_lay:
			// saveLay and finshedLay are both found by this id, so the save entry leads here.
			uploadAlbum();
			break;
		// 弹出框班级相册
		case R.id.btn_class_album:
			popupWindow.dismiss();

			Intent forResultIntent = new Intent(this,
					SelectClassAlbumActivity.class);
			if (isToReplace) {
				forResultIntent
						.putExtra(
								"intent_data_num_limit", 1);
			} else {
				forResultIntent.putExtra(
						"intent_data_num_limit",
						mTempletPicInfo.getImage_coor().size());
			}
			startActivityForResult(forResultIntent,
					REQUEST_CODE_SELECT_CLASS_PIC);

			break;
		// 菜单弹出框
		case R.id.menu_bt:
			// Toggles the half-width menu popup at the bottom of the main layout.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				if (mPopupWindow != null) {
					mPopupWindow.showAtLocation((View) findViewById(R.id.main),
							Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		// Swaps the bottom menu for the sticker panel; imgBtn_exit swaps them back.
		case R.id.zhuangban_lay:
			mDecorateLayout.setVisibility(View.VISIBLE);
			mMenuLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.imgBtn_green_angle:
			// Each sticker press adds a new MyDecorateImageView, so pressing the same button twice
			// adds two stickers.
			MyDecorateImageView shape = yieldDecodeShape(R.drawable.grow_green_angle);
			decorateBox.addView(shape);
			break;
		case R.id.imgBtn_yellow_right:
			MyDecorateImageView shape2 = yieldDecodeShape(R.drawable.grow_yellow_right);
			decorateBox.addView(shape2);
			break;
		case R.id.imgBtn_pink_circle:
			MyDecorateImageView shape3 = yieldDecodeShape(R.drawable.grow_pink_circle);
			decorateBox.addView(shape3);
			break;
		case R.id.imgBtn_blue_circle:
			MyDecorateImageView shape4 = yieldDecodeShape(R.drawable.grow_blue_circle);
			decorateBox.addView(shape4);
			break;
		case R.id.imgBtn_pink_star:
			MyDecorateImageView shape5 = yieldDecodeShape(R.drawable.grow_pink_star);
			decorateBox.addView(shape5);
			break;
		case R.id.imgBtn_exit:
			mDecorateLayout.setVisibility(View.INVISIBLE);
			mMenuLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制装饰组件
	 * 
	 * @param resourceId
	 * @return
	 */
	private MyDecorateImageView yieldDecodeShape(int resourceId) {
		// Stickers start at 80% scale and are moved to one third of the screen width and height;
		// on a 1080x1920 screen that is (360, 640).
		Matrix matrix = new Matrix();
		Bitmap growBit = BitmapFactory.decodeResource(getResources(), // 设置位图
				resourceId);
		matrix.postScale(.8f, .8f);
		matrix.postTranslate(UIUtil.getScreenWidth(this) / 3,
				UIUtil.getsScreenHeight(this) * 1 / 3);
		MyDecorateImageView decorateImg = new MyDecorateImageView(this, matrix,
				decorateBox, growBit, null);
		return decorateImg;
	}

	/**
	 * 上传图片成长相册
	 * 
	 */
	private void uploadAlbum() {
		Context context = CopyOfMakeGrowBookActivity.this;
		boolean isNetworkAvailable = NetworkHelper
				.isNetworkAvailable(context);
		// Without a network, nothing is composited or saved.
		if (!isNetworkAvailable) {
			Toast.makeText(this, "网络不可用!", Toast.LENGTH_SHORT).show();
		} else {
			final Bitmap temp;
			try {
				/**
				 * 截取图片
				 */
				temp = getmBitmap(viewBox);
			} catch (OutOfMemoryError e) {
				// If compositing runs out of memory, the error toast is shown through the handler
				// and no thread is started.
				mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);
				return;
			}
			// Compositing reads the views on the main thread; writing and uploading run off it,
			// and UI changes go through mHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Shows the loading dialog; update() dismisses it when a response arrives, and
					// the catch below dismisses it on out of memory.
					mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);

					// The file is named by the current time in milliseconds, so each save writes a
					// new JPEG under Constants.DIR_ALBUM; it is written before the upload starts.
					try {
						// 照片保存路径
						savePath = Constants.DIR_ALBUM
								+ File.separator
								+ System.currentTimeMillis()
								+ ".jpg";
						/**
						 * 保存截取图片到 本地
						 */
						FileUtils.saveBitmap(savePath, temp);

						FileUploader uploader = new FileUploader();

						ToUploadFile _toUploadFile = new ToUploadFile();
						// Form fields sent with the file identify the album, template list, user,
						// student, class, school and page; they come from mStudentInfo, the login
						// info and the template page.
						HashMap<String, String> extraData = new HashMap<String, String>();
						LoginState.getsLoginResponseInfo();
						extraData.put("grow_id", mStudentInfo.getGrow_id());
						extraData.put("templist_id",
								mStudentInfo.getTemplist_id());
						extraData.put("userid", LoginState
								.getsLoginResponseInfo().getUserid());
						extraData.put("student_id",
								mStudentInfo.getStudent_id());
						extraData.put("class_id", LoginState
								.getsLoginResponseInfo().getClassid());
						extraData.put("school_id", LoginState
								.getsLoginResponseInfo().getSchoolid());
						extraData.put("image_index",
								mTempletPicInfo.getTemplate_index());
						getIntent().getIntExtra("index", 0);
						_toUploadFile.setFile(savePath);
						_toUploadFile.setExtraData(extraData);
						// The server response is handled in update(), which reacts only to
						// FileUploader.FileUploadResponseContent data.
						uploader.uploadFile(
								_toUploadFile,
								"https://api.growbook.example/api/server.php?action=grow:hb_save",
								CopyOfMakeGrowBookActivity.this);

					} catch (OutOfMemoryError e) {
						// Out of memory while saving closes the progress dialog.
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						mHandler.sendMessage(mHandler.obtainMessage(HANDLE_UPLOAD_ERROR));
					}
				}
			}).start();
		}
	}

	/**
	 * 从指定的布局中获取到图片
	 * 
	 * @param backBit
	 *            存放图片模块的布局
	 * @return 合成后的图片
	 */
	protected Bitmap getmBitmap(ViewGroup backBit) {
		// Composites onto the canvas bitmap from BitmapLoadUtil in layer order: photos first, then
		// the background image over them, then text, then stickers. Later layers cover earlier
		// ones wherever they are opaque.
		Paint mPaint = new Paint();
		mPaint.setSubpixelText(true);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.RED);
		Bitmap sBgBitmap = BitmapLoadUtil
				.getCanvasBitmap(CopyOfMakeGrowBookActivity.this);
		Canvas mCanvas = new Canvas(sBgBitmap);
		int i = backBit.getChildCount();
		// Only MyAlbumView children are drawn, and any other child is skipped; every layer here is
		// drawn at the origin with no transform.
		for (int j = 0; j < i; j++) {
			View v = backBit.getChildAt(j);
			if (v instanceof MyAlbumView) {
				MyAlbumView view = (MyAlbumView) v;
				// The view stays on screen, so recyleRes is called on it in onDestroy.
				Bitmap bitmap = view.getBitmap();
				mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
			}
		}

		// 截取背景
		sBitmap = BitmapFactory.decodeFile(backGroundPath);
		if (sBitmap != null) {
			mCanvas.drawBitmap(sBitmap, 0, 0, mPaint);
		}

		// 合并文字 父窗口
		ViewGroup parent = (ViewGroup) backBit.getParent();
		FrameLayout textViewsParent = (FrameLayout) parent
				.findViewById(R.id.containner_text);
		int count = textViewsParent.getChildCount();
		for (int j = 0; j < count; j++) {
			MyTextView textView = (MyTextView) textViewsParent.getChildAt(j);
			Bitmap bitmap = textView.getBitmap();
			if (bitmap != null)
				mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
			// Text and sticker bitmaps are recycled right after they are drawn; only the album
			// bitmaps are left alive.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		// 合并装饰组件
		count = decorateBox.getChildCount();
		for (int j = 0; j < count; j++) {
			MyDecorateImageView decorateView = (MyDecorateImageView) decorateBox
					.getChildAt(j);
			Bitmap bitmap = decorateView.getBitmap();
			mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// Returned to uploadAlbum, which saves it as the JPEG.
		return sBgBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results act. Chosen images are handed over through the static Cache
		// lists, and the work is posted to mHandler, so it runs after this callback returns.
		switch (requestCode) {
		case REQUEST_CODE_SELECT_LOCAL_PIC:
			if (resultCode == Activity.RESULT_OK) {
				mLocalImageInfoList = Cache.sChosenLocalImageInfoList;
				mHandler.sendEmptyMessage(HANDLE_SELECT_PIC_OVER);
			}
			break;
		case REQUEST_CODE_SELECT_CLASS_PIC:
			if (resultCode == Activity.RESULT_OK) {
				mHandler.sendEmptyMessage(HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER);
			}
			break;
		case REQUEST_CODE_SELECT_STUDENT_PIC:
			if (resultCode == Activity.RESULT_OK) {
				mHandler.sendEmptyMessage(HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 产生MyAlbumView组件
	 * 
	 * @param path
	 * @param mTempletPicInfo
	 * @param index
	 * @return
	 */
	protected MyAlbumView yieldShape(String path, TempletPicInfo mTempletPicInfo,
			int index) {
		// The photo is decoded with three quarters of the screen width passed as the size
		// argument.
		Bitmap bitmap = BitmapLoadUtil.decodeUriAsBitmap(path, true,
				UIUtil.getScreenWidth(this) * 3 / 4);

		List<TempletPicInfo.Image_coor> image_coorList = mTempletPicInfo.getImage_coor();
		// index must be a valid slot; an index past the end of the slot list throws
		// IndexOutOfBoundsException.
		TempletPicInfo.Image_coor image_coor = image_coorList.get(index);

		String string1 = image_coor.getX();
		String string2 = image_coor.getY();

		// 获取图片展示位置
		String[] point1Str = string1.split(", ");
		String[] point2Str = string2.split(", ");
		int screenWith = UIUtil.getScreenWidth(this);
		int screenHeight = UIUtil.getsScreenHeight(this);
		// Scale factors map template space to the screen; on a 1080x1920 screen they are 1080/800
		// = 1.35 and 1920/1280 = 1.5.
		float scaleWidth = screenWith / (float) TEMPLET_WIDTH;
		float scaleHeight = screenHeight / (float) TEMPLET_HEIGHT;
		int[] point1Int = { Integer.parseInt(point1Str[0]),
				Integer.parseInt(point1Str[1].trim()) };
		int[] point2Int = { Integer.parseInt(point2Str[0]),
				Integer.parseInt(point2Str[1].trim()) };
		matrix = new Matrix();
		Rect rect = new Rect((int) (point1Int[0] * scaleWidth),
				(int) (point1Int[1] * scaleHeight),
				(int) (point2Int[0] * scaleWidth),
				(int) (point2Int[1] * scaleHeight));

		// 设置图片居中
		matrix.postTranslate(
				(rect.left + rect.right) / 2 - bitmap.getWidth() / 2,
				(rect.top + rect.bottom) / 2 - bitmap.getHeight() / 2);
		MyChartViewListnerImp listenner = new MyChartViewListnerImp(viewBox);

		Log.d(TAG, "matrix :" + matrix);
		Log.d(TAG, "rect :" + rect);
		MyAlbumView imageView = new MyAlbumView(this, listenner, matrix,
				viewBox, bitmap, rect);
		// The id records the slot index, which the replace flow reads back from selectedView.
		imageView.setId(index);
		return imageView;

	}

	/**
	 * 初始化弹出窗口 包括初始化弹出窗口
	 * 
	 */
	private void initPopuWindows() {
		View myMenu = (LinearLayout) View.inflate(this,
				R.layout.album_make_popwindow, null);
		// The menu popup is half the screen wide and focusable, so it receives key events.
		mPopupWindow = new PopupWindow(myMenu, UIUtil.getScreenWidth(this)
				/ 2, ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageButton rotateBt = (ImageButton) mPopupWindow.getContentView()
				.findViewById(R.id.imageBt1);
		ImageButton addPicBt = (ImageButton) mPopupWindow.getContentView()
				.findViewById(R.id.imageBt2);
		ImageButton zooInBt = (ImageButton) mPopupWindow.getContentView()
				.findViewById(R.id.imageBt3);
		ImageButton zooOutBt = (ImageButton) mPopupWindow.getContentView()
				.findViewById(R.id.imageBt4);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.black_overlay));
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();

		// The four buttons rotate, replace, zoom in and zoom out the selected photo; rotate and
		// zoom do nothing until a photo has been tapped.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.imageBt1:
					if (selectedView != null) {
						selectedView.rotation();
					}
					break;
				case R.id.imageBt2:
					replacePic();
					mPopupWindow.dismiss();
					break;
				case R.id.imageBt3:
					if (selectedView != null) {
						selectedView.zooin();
						// 防止图片缩好过大，拖动，能拖出去
						selectedView.adjust();
					}
					break;
				case R.id.imageBt4:
					if (selectedView != null) {
						selectedView.zooOut();
					}
					break;
				default:
					break;
				}
			}
		};
		rotateBt.setOnClickListener(listener);
		addPicBt.setOnClickListener(listener);
		zooInBt.setOnClickListener(listener);
		zooOutBt.setOnClickListener(listener);

		// Back and menu keys close the popup while it is showing; other keys pass through.
		myMenu.setFocusableInTouchMode(true);
		myMenu.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
						&& mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 替换图片
	 * 
	 */
	protected void replacePic() {
		// Sets isToReplace so the next result swaps only selectedView; offline, the local picker
		// opens directly with the slot count as its limit.
		if (mTempletPicInfo.getImage_coor() == null
				|| mTempletPicInfo.getImage_coor().size() <= 0) {
			Toast.makeText(this, "该模板不可添加图片！", Toast.LENGTH_SHORT).show();
		} else {
			isToReplace = true;
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				showWindow(findViewById(R.id.main));
			} else {
				Intent intent = new Intent(this, ImagesDisplayActivity.class);
				intent.putExtra("intent_data_img_num_limit",
						mTempletPicInfo.getImage_coor().size());
				startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Empties the shared local selection and releases each photo view's resources before the
		// activity goes away.
		Cache.sChosenLocalImageInfoList.clear();
		for (int j = 0; j < viewBox.getChildCount(); j++) {
			View v = viewBox.getChildAt(j);
			if (v instanceof MyAlbumView) {
				((MyAlbumView) v).recyleRes();
			}
		}
		super.onDestroy();
	}

	private void postDownloadError() {
		// Called from download threads; posting to mHandler moves the toast onto the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CopyOfMakeGrowBookActivity.this, "图片下载失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 根据MyShape显示弹出窗口
	 * 
	 * @param instance
	 */
	public void showPopuwindow(MyAlbumView instance) {
		// The popup is shown at the top-left corner of the photo's slot rectangle, after closing
		// any copy already showing, so tapping another photo moves the menu.
		if (mPopupWindow == null || instance == null) {
			return;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// 在选中图片区域的左上角显示弹出窗口
		mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.NO_GRAVITY,
				instance.getRect().left, instance.getRect().top);

	}

	/**
	 * Gesture listener given to each photo view. A single tap selects the view and opens the edit
	 * menu; long press and double tap keep the base behaviour.
	 */
	class MyChartViewListnerImp extends ChartViewListnerImp {

		public MyChartViewListnerImp(ViewGroup parent) {
			super(parent);
		}

		@Override
		public void onSingleTapUp(View v) {
			// A tap on anything other than a MyAlbumView keeps the previous selection, so the menu
			// opens for the last photo tapped, or not at all if none has been tapped.
			if (v instanceof MyAlbumView) {
				selectedView = (MyAlbumView) v;
			}
			showPopuwindow(selectedView);
			super.onSingleTapUp(v);
		}

		@Override
		public void onLongPress(View v) {
			super.onLongPress(v);
		}

		@Override
		public void onDoubleTap(View v) {
			super.onDoubleTap(v);
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// Long values are ignored; only a FileUploadResponseContent ends the upload. Every outcome
		// goes through mHandler so the UI changes run on the main thread.
		if (!(data instanceof Long)) {
			// 更新上传信息
			if (data instanceof FileUploader.FileUploadResponseContent) {
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				FileUploader.FileUploadResponseContent responseContent = (FileUploader.FileUploadResponseContent) data;

				// 如果返回请求码是200 解析json串 ,表示服务器响应成功
				if (200 == responseContent.getStatusCode()) {
					Gson gson = new Gson();
					FileUploadResponseInfo fileUploadResponseInfo = gson
							.fromJson(responseContent.getResponseText(),
									FileUploadResponseInfo.class);
					// result 为 "0" 表示上传成功
					boolean isUploadSuccess = false;
					if (fileUploadResponseInfo.getResult().equals("0")) {
						isUploadSuccess = true;
					}

					// 上传成功
					if (isUploadSuccess) {
						mHandler.sendEmptyMessage(HANDLE_UPLOAD_OK);
					} else {// 上传失败 提示错误信息
						Log.w(TAG,
								"upload error :"
										+ fileUploadResponseInfo.getMessage());
						Message msg = mHandler.obtainMessage(
								HANDLE_UPLOAD_ERROR,
								fileUploadResponseInfo.getMessage());
						mHandler.sendMessage(msg);
					}
				} // 如果返回请求码不是200,则服务器可能上传失败了
				else {
					Log.w(TAG, "upload file exception :"
							+ responseContent.getStatusCode());
					mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);
				}
			}
		}
	}

	/**
	 * 弹出图片选择框 包括 从本地载入 类相册 学生相册
	 * 
	 * @param parent
	 */
	private void showWindow(View parent) {
		// The chooser popup is built once, full-screen, and reused; its buttons route to this
		// activity's onClick.
		if (popupWindow == null) {

			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View popView = layoutInflater.inflate(R.layout.menu_take_head_img,
					null);
			mLocalButton = (Button) popView.findViewById(R.id.btn_local);
			mClassAlbumButton = (Button) popView
					.findViewById(R.id.btn_class_album);
			mStudentAlbumButton = (Button) popView
					.findViewById(R.id.btn_student_album);
			mCancelButton = (Button) popView.findViewById(R.id.btn_cancel);
			mLocalButton.setOnClickListener(this);
			mClassAlbumButton.setOnClickListener(this);
			mStudentAlbumButton.setOnClickListener(this);
			mCancelButton.setOnClickListener(this);
			WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopXPos = manager.getDefaultDisplay().getWidth() / 2
					- popupWindow.getWidth() / 2;
			Log.i("coder", "xPos:" + mPopXPos);
			mPopYPos = manager.getDefaultDisplay().getHeight();
		}
		// Shown anchored to the top, with the display height stored in mPopYPos as its vertical
		// offset.
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, mPopYPos);
	}

	@Override
	public void onBackPressed() {
		// Same confirmation as the back button, using the same shared dialog.
		if (mReMakeDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("确认要退出制作吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			mReMakeDialog = builder.create();
		}
		mReMakeDialog.show();
	}
}
