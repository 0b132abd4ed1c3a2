/*
 * Shows one student's home page: a header with name, birthday, sex icon, grow-book counts and
 * avatar, over a four-page pager (album, grow book, contact, attendance) whose pages are built
 * only after the student detail arrives. onCreate reads the StudentInfo from the intent, opens the
 * local SQLite database and binds the upload service. It then either posts the detail request over
 * the network or, when offline, rebuilds the detail from cached tables on a worker thread. Online
 * answers are written back into those tables, replacing earlier rows for the same eight request
 * keys. Worker threads and HTTP callbacks reach the UI only through mHandler messages. Tapping the
 * avatar opens a picker menu; the picked or captured image goes through the system crop screen, is
 * saved, shown and queued for upload, and the face path the server returns is then synced to a
 * second endpoint.
 */
package com.talsarel.index;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseFragmentActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.IndexFragmentPagerAdapter;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.add.UploadService;
import com.talsarel.common.Cache;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.ChangceFaceReponse;
import com.talsarel.common.pojo.HomepageAttenceResponse;
import com.talsarel.common.pojo.HomepageContactInfo;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.pojo.ToUploadFile;
import com.talsarel.common.pojo.ToUploadRecord;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.FileDownloader;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.StorageUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.GuardianDialog;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.bean.GrowBookInfo;
import com.talsarel.index.grow.set.SelectStudentPicActivity;
import com.talsarel.index.parentcontact.VoiceRecorder;
import com.talsarel.more.PersonalDataActivity;
import com.talsarel.student.AttenceFragment;
import com.talsarel.student.BabyAlbumFragment;
import com.talsarel.student.ContactFragment;
import com.talsarel.student.GrowBookFragment;
import com.talsarel.student.StudentDetailInfoRequest;
import com.talsarel.student.StudentDetailInfoResponse;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so the tab buttons, back arrow, guardian text, avatar
 * and the popup menu buttons all meet in onClick and are told apart by view id.
 */
public class StudentHomePageActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String TAG = StudentHomePageActivity.class
			.getSimpleName();
	private RadioButton mBabyAlbumButton;
	private RadioButton mGrowBookButton;
	private RadioButton mContactButton;
	private RadioButton mContactAttdenceButton;
	private ImageView mBack;
	private ImageView mSex;
	private TextView mName;
	private TextView mBirthday;
	private TextView mGrowNum;
	private TextView mPothoNum;
	private TextView mGuardian;
	private RelativeLayout mIconTopBg;
	private RoundImageView icon;
	private ViewPager mFragrmentContent;
	private FragmentManager mfragmentManager;
	/**
	 * Filled each time HANDLE_STUDENT_DETAIL_INITIAL is handled, always in the order album, grow
	 * book, contact, attendance; that order is the pager index, and stopMedia relies on index 2
	 * being the ContactFragment and on the size being exactly 4.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	// 定义要提交的学生信息
	private StudentInfo mStudentInfo;
	/**
	 * Null until onServiceConnected delivers the binder, and null again after
	 * onServiceDisconnected or onDestroy; the request-code-24 path in onActivityResult checks for
	 * null and queues into mPendingUploadRecords instead of calling it.
	 */
	private UploadService mUploadService;
	/**
	 * Drained in insertion order and then cleared by onServiceConnected, so a record added before
	 * binding finishes is handed to the service exactly once.
	 */
	private List<ToUploadRecord> mPendingUploadRecords = new ArrayList<ToUploadRecord>();// 等待服务连接后添加的记录

	// 用于弹框输入框处理
	private PopupWindow popupWindow;
	private Button mLocalButton;
	private Button mCameraButton;
	private Button mStudentAlbumButton;
	private Button mCancelButton;
	/**
	 * Holds the path of the first image picked from the local album; it is handed to
	 * startPhotoZoom and also read by the HANDLE_SELECT_PIC_FROM_LOCAL_OVER case.
	 */
	private String mAvatarPath;
	/**
	 * Both positions are computed once, when showWindow first builds the popup, and reused by
	 * later calls; only mPopYPos is passed to showAtLocation.
	 */
	private int mPopXPos = 0;
	private int mPopYPos = 0;
	/**
	 * One writable database is opened in initVar and closed in onDestroy. Worker threads call
	 * acquireReference before using it and releaseReference in a finally block, so the close in
	 * onDestroy only drops the activity's own reference and the database stays usable until the
	 * last worker releases its reference.
	 */
	private DataHelper myOpenHelper;
	private SQLiteDatabase sqlitedb;

	private RadioGroup mradioGroup;

	/**
	 * Set either by the Gson parse of the network answer or by the offline cache rebuild, then
	 * exposed through getStudentDetailInfoResponse; the online cache thread also writes key fields
	 * and child link ids into this same object.
	 */
	private StudentDetailInfoResponse studentDetailInfoResponse;

	/**
	 * 缓存的父母资料
	 */
	private String mParentName;
	/**
	 * Copied from StudentInfo in initVar and used only to fill the guardian dialog text.
	 */
	private String mNumber;
	private String mGuanxi;

	/**
	 * Request codes told apart in onActivityResult; the local, student-album and camera paths each
	 * end in startPhotoZoom, which returns with REQUEST_CROP_IMG.
	 */
	private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 31;

	private static final int REQUEST_CODE_CAMERA = 32;

	private static final int REQUEST_CODE_SELECT_STUDENT_PIC = 33;

	private static final int REQUEST_CROP_IMG = 34;

	/**
	 * Codes for mHandler; they share one what space with the literal 0 that
	 * RequestSynchronousClassFace posts on success, so a new code must not reuse 0 or any value
	 * listed here.
	 */
	private static final int HANDLE_SELECT_CAMERA_OVER = 18;

	private static final int HANDLE_SELECT_PIC_FROM_LOCAL_OVER = 19;

	private static final int HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER = 20;

	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;

	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	private static final int HANDLE_CROP_IMG_OVER = 23;

	private static final int HANDLE_HTTP_ERROR = 404;

	private static final int HANDLE_SELECT_PIC_OVER = 41;

	/**
	 * 成功操作消息
	 */
	private static final int HANDLE_ACTION_SUCCESS = 17;

	/**
	 * 错误操作消息
	 */
	private static final int HANDLE_ACTION_ERROR = 16;

	/**
	 * 网络错误提醒
	 */
	public static final int HANDLE_NET_ERROR_PROMPT = 12;

	/**
	 * 网络不可用
	 */
	private static final int HANDLE_NET_NOT_AVAILABLE = 15;

	/**
	 * 学生详细信息初始化
	 */
	public static final int HANDLE_STUDENT_DETAIL_INITIAL = 13;

	/**
	 * 学生详细信息初始化失败
	 */
	public static final int HANDLE_STUDENT_DETAIL_INITIAL_ERROR = 14;

	/**
	 * 变量初始化
	 */
	private static final int HANDLE_VAR_INITIALIZED = 11;

	/**
	 * 拍照的临时文件路径
	 */
	private String tempFilePath;
	/**
	 * 裁剪之后图片路径
	 */
	private String mCropedImgPath;
	/**
	 * 进度对话框
	 */
	private NetLoadingDialog mDailog;

	private Uri uritempFile;

	/**
	 * Built in onCreate and captured by the offline worker thread; its getters give both the HTTP
	 * body and the eight key values used to look up and replace cached rows.
	 */
	private StudentDetailInfoRequest request;

	/**
	 * Created as a field while the activity is constructed on the main thread, so it runs on the
	 * main looper; this is the only path by which worker threads and HTTP callbacks change views
	 * or show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示进度对话框
			case HANDLE_SHOW_PROGRESS_DIALOG:
				// The loading dialog is created lazily on first show and reused for later
				// requests.
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(StudentHomePageActivity.this);
				}
				mDailog.loading();

				break;
			// 取消进度对话框
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				// The null check lets a dismiss that arrives without any earlier show pass
				// quietly.
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			// 选择本地图片完毕
			case HANDLE_SELECT_PIC_FROM_LOCAL_OVER:
				ImageLoaderUtils.displayImage(mAvatarPath, icon,
						new AnimateFirstDisplayListener());
				break;

			// 头像修改成功
			case 0:
				Toast.makeText(getApplicationContext(), "头像修改成功",
						Toast.LENGTH_LONG).show();
				break;
			// 网络请求出错
			case HANDLE_HTTP_ERROR:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				break;
			// 选择学生图片完毕
			case HANDLE_SELECT_STUDENT_PIC_FROM_NET_OVER:
				// Expects msg.obj to be a String file path; it shows that file on the avatar and
				// queues it to the face-edit upload URL with the same student_id and type "0"
				// fields that the crop case uses.
				String path = (String) msg.obj;
				ImageLoaderUtils.displayImage(path, icon,
						new AnimateFirstDisplayListener());
				// 上传处理
				ToUploadRecord toUploadRecord = new ToUploadRecord();
				List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
				HashMap<String, String> extraData = new HashMap<String, String>();
				// The extra form fields travel with the file; student_id tells the server whose
				// face to replace.
				extraData.put("student_id",
						mStudentInfo.getStudent_id());
				extraData.put("type", "0");
				ToUploadFile toUploadFile = new ToUploadFile();
				toUploadFile.setExtraData(extraData);
				toUploadFile.setFile(path);
				toUploadFile
						.setUploadUrl("https://v1.school-app.example/api/server.php?action=student:edit_face");
				toUploadFileList.add(toUploadFile);
				toUploadRecord.setToUploadFileList(toUploadFileList);
				toUploadRecord
						.setTargetUrl("https://v1.school-app.example/api/server.php?action=student:edit_face");
				mUploadService.addUploadRecord(toUploadRecord);
				break;
			// 网络不可用
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(getApplicationContext(), "网络不可用！",
						Toast.LENGTH_LONG).show();
				break;
			// 网络错误提醒
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				break;
			// 操作失败
			case HANDLE_ACTION_ERROR:
				Toast.makeText(getApplicationContext(),
						"操作失败," + (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			// 拍照完毕
			case HANDLE_SELECT_CAMERA_OVER:
				// 读取图片旋转角度
				String orientationStr = "1";// 默认不旋转
				try {
					ExifInterface exifInterface = new ExifInterface(tempFilePath);
					orientationStr = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
				} catch (IOException e) {
					e.printStackTrace();
				}
				int orientation = Integer.parseInt(orientationStr);
				// Only the default branch exists, so every orientation value ends in the same
				// display call with the unrotated file.
				switch (orientation) {
				default:
					ImageLoaderUtils.displayImage(tempFilePath, icon,
							new AnimateFirstDisplayListener());
					break;
				}
				break;
			// 操作成功
			case HANDLE_ACTION_SUCCESS:
				Toast.makeText(getApplicationContext(), "操作成功",
						Toast.LENGTH_SHORT).show();
				break;
			// 获取学生详细信息成功
			case HANDLE_STUDENT_DETAIL_INITIAL:

				// Only the album fragment is handed the StudentInfo here; the other three are
				// created with no arguments.
				BabyAlbumFragment babyAlbumFragment = new BabyAlbumFragment();
				babyAlbumFragment
						.setmStudentInfo(mStudentInfo );
				GrowBookFragment growBookFragment = new GrowBookFragment();
				ContactFragment contactFragment = new ContactFragment();
				AttenceFragment attenceFragment = new AttenceFragment();

				// Adding order fixes the page index: 0 album, 1 grow book, 2 contact, 3
				// attendance, matching the tab ids in onClick and the cases in onPageSelected.
				mFragmentList.add(babyAlbumFragment);
				mFragmentList.add(growBookFragment);
				mFragmentList.add(contactFragment);
				mFragmentList.add(attenceFragment);

				mBabyAlbumButton.setOnClickListener(StudentHomePageActivity.this);
				mGrowBookButton.setOnClickListener(StudentHomePageActivity.this);
				mContactButton.setOnClickListener(StudentHomePageActivity.this);
				mContactAttdenceButton.setOnClickListener(StudentHomePageActivity.this);

				// With four pages, a limit of 3 keeps every page alive from any position (from
				// page 0, pages 1 to 3 are retained), so switching tabs never recreates a fragment
				// and loses its state.
				mFragrmentContent.setOffscreenPageLimit(3);
				mFragrmentContent.setAdapter(new IndexFragmentPagerAdapter(
						getSupportFragmentManager(), mFragmentList));
				mFragrmentContent.setCurrentItem(0);
				// Keeps the radio group in step with swipes: a settled page 0 to 3 checks its tab
				// button, while onClick drives the other direction by calling setCurrentItem.
				mFragrmentContent
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								Log.v(TAG, "--- onPageSelected arg0: "
										+ position);
								switch (position) {
								case 0:
									mBabyAlbumButton.setChecked(true);
									break;
								case 1:
									mGrowBookButton.setChecked(true);
									break;
								case 2:
									mContactButton.setChecked(true);
									break;
								case 3:
									mContactAttdenceButton.setChecked(true);
									break;
								}
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
								Log.v(TAG, "--- onPageScrolled arg0: " + arg0);
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {
								Log.v(TAG, "--- onPageScrollStateChanged arg0: "
										+ arg0);
							}
						});
				break;
			// 获取学生信息失败
			case HANDLE_STUDENT_DETAIL_INITIAL_ERROR:
				Toast.makeText(getApplicationContext(),
						"获取学生信息失败" + " " + (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;

			// Reached after onActivityResult has saved the cropped bitmap to mCropedImgPath. The
			// new path is written to the screen's StudentInfo and to the matching entry in the
			// login state's student list, so later screens show the new face. The lookup uses
			// indexOf, so it matches through StudentInfo.equals.
			case HANDLE_CROP_IMG_OVER:
				ImageLoaderUtils.displayRoundImage(mCropedImgPath, icon,
						new AnimateFirstDisplayListener());
				mStudentInfo
						.setFace(mCropedImgPath);
				int pos = LoginState.getsLoginResponseInfo().getStudents()
						.indexOf(mStudentInfo);
				LoginState.getsLoginResponseInfo().getStudents().get(pos)
						.setFace(mCropedImgPath);
				// 上传处理
				toUploadRecord = new ToUploadRecord();
				toUploadFileList = new ArrayList<ToUploadFile>();
				extraData = new HashMap<String, String>();
				extraData.put("student_id",
						mStudentInfo.getStudent_id());
				extraData.put("type", "0");
				toUploadFile = new ToUploadFile();
				toUploadFile.setExtraData(extraData);
				toUploadFile.setFile(mCropedImgPath);
				toUploadFile
						.setUploadUrl("https://v1.school-app.example/api/server.php?action=student:edit_face");
				toUploadFileList.add(toUploadFile);
				toUploadRecord.setToUploadFileList(toUploadFileList);
				toUploadRecord
						.setTargetUrl("https://v1.school-app.example/api/server.php?action=student:edit_face");
				// The listener is set before the record is added, so it is in place when the
				// upload ends; onLoadEnd acts only for the face-edit target URL, parses
				// ChangceFaceReponse and passes its face path to RequestSynchronousClassFace.
				mUploadService
						.setOnUploadListener(new UploadService.OnUploadListener() {

							@Override
							public void onLoading() {

							}

							@Override
							public void onLoadStart() {

							}

							@Override
							public void onLoadEnd(String targetUrl,
									String response) {
								if (targetUrl
										.equals("https://v1.school-app.example/api/server.php?action=student:edit_face")) {
									Gson gson = new Gson();
									ChangceFaceReponse fileUploadResponseInfo = gson
											.fromJson(response,
													ChangceFaceReponse.class);
									String face = fileUploadResponseInfo
											.getFace();
									 RequestSynchronousClassFace(face);// 同步头像
								}
							}
						});
				mUploadService.addUploadRecord(toUploadRecord);
				break;
			}
		}
	};
	/**
	 * Binds the upload service; records queued while unbound are flushed once the binder arrives.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mUploadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast to LocalBinder holds only because UploadService is bound in this same
			// process through initVar.
			UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
			mUploadService = binder.getService();
			for (ToUploadRecord record : mPendingUploadRecords) {
				mUploadService.addUploadRecord(record);
			}
			// Cleared after the loop so a record is never added to the service twice.
			mPendingUploadRecords.clear();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag is set before setContentView so the first layout already runs
		// fullscreen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_student_personal_homepage);
		// Order matters: InitView finds the views that setWidth resizes, getIntentData sets
		// mStudentInfo that initVar reads, and initVar opens sqlitedb before the offline branch
		// uses it.
		InitView();
		setWidth();
		getIntentData();
		initVar();
		request = new StudentDetailInfoRequest();
		// Without a login and its response info, the screen closes and opens the login activity,
		// so none of the fields below are set up.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			LoginResponseInfo loginResponseInfo = LoginState
					.getsLoginResponseInfo();
			request.setAlbum_id(mStudentInfo.getAlbum_id());
			request.setGrade_id(loginResponseInfo.getGrade_id());
			request.setGrow_id(mStudentInfo.getGrow_id());
			request.setSchool_id(loginResponseInfo.getSchoolid());
			request.setStudent_id(mStudentInfo.getStudent_id());
			request.setTerm_id(loginResponseInfo.getTerm_id());
			request.setUserid(loginResponseInfo.getUserid());
			request.setClass_id(loginResponseInfo.getClassid());

			 // The stored week index is zero-based and the request sends a one-based string:
			 // stored 0, or no value at all, becomes "1"; stored 4 becomes "5".
			 SharedPreferences preferences=getSharedPreferences("userInfo",
			 MODE_PRIVATE);
			 int weekIndex = preferences.getInt("week_list_index", 0);
			request.setWeek_index(""+(weekIndex+1));

			// Online, the progress dialog is shown and the request posted; offline, the detail is
			// rebuilt from the local tables and no dialog is shown.
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				RequestStudentDetail(request);
			} else {
				// The reference is taken on the main thread before the worker starts, so the count
				// is already raised if onDestroy closes the database while the thread is still
				// queued.
				sqlitedb.acquireReference();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							String album_id = request.getAlbum_id();
							String grade_id = request.getGrade_id();
							String grow_id = request.getGrow_id();
							String school_id = request.getSchool_id();
							String student_id = request.getStudent_id();
							String term_id = request.getTerm_id();
							String userid = request.getUserid();
							String week_index = request.getWeek_index();
							// Finds the parent row by all eight request keys and uses only the
							// first match; its _id then loads photos, grow entries, contact cards
							// and attendance, which are attached before the success message, so
							// the pager is built with complete data.
							List<StudentDetailInfoResponse> studentDetailInfoResponseList = new ArrayList<StudentDetailInfoResponse>();
							getStudentDetailList(studentDetailInfoResponseList,
									album_id, grade_id, grow_id, school_id,
									student_id, term_id, userid, week_index);
							if(studentDetailInfoResponseList.size()>0){
								studentDetailInfoResponse = studentDetailInfoResponseList.get(0);
								List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
								getPhotoList(photoInfoList,studentDetailInfoResponse.get_id());
								studentDetailInfoResponse.setPhotos(photoInfoList);
								List<GrowBookInfo> growBookInfoList = new ArrayList<GrowBookInfo>();
								getGrowBookInfoList(growBookInfoList,studentDetailInfoResponse.get_id());
								studentDetailInfoResponse.setGrows(growBookInfoList);
								List<HomepageContactInfo> homepageContactInfoList = new ArrayList<HomepageContactInfo>();
								getHomePageContactList(homepageContactInfoList,studentDetailInfoResponse.get_id());
								studentDetailInfoResponse.setCards(homepageContactInfoList);
								List<HomepageAttenceResponse> homepageAttenceResponseList = new ArrayList<HomepageAttenceResponse>();
								getHomePageAttence(homepageAttenceResponseList, studentDetailInfoResponse.get_id());
								studentDetailInfoResponse.setAttence(homepageAttenceResponseList);
							mHandler.sendEmptyMessage(HANDLE_STUDENT_DETAIL_INITIAL);	
							}else{
								mHandler.sendEmptyMessage(HANDLE_STUDENT_DETAIL_INITIAL_ERROR);	
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							sqlitedb.releaseReference();
						}
					}
				}).start();
			}
			// The header is filled from the intent's StudentInfo right away, whatever the detail
			// request later returns.
			addData();
			mBack.setOnClickListener(this);
		} else {
			this.finish();
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}

	}

	/**
	 * Posts the detail request; on a success answer the pager is built and the answer is cached on
	 * a worker thread, and every callback path ends by dismissing the progress dialog.
	 */
	private void RequestStudentDetail(StudentDetailInfoRequest request) {
		try {

			final StudentDetailInfoRequest studentRequest = request;
			Gson gson = new Gson();
			// The request bean is turned into JSON by Gson and parsed back into a JSONObject, so
			// the token field can be added to it; the token is added only when login info exists.
			String entryStr = gson.toJson(request);
			JSONObject value = null;
			if (entryStr != null && !"".equals(entryStr)) {
				value = new JSONObject(entryStr);
				LoginResponseInfo loginResponseInfo = LoginState
						.getsLoginResponseInfo();
				if (loginResponseInfo != null) {
					value.put("token", loginResponseInfo.getToken());
				}
			}

			HttpUtils.loadJson2Post(
					this,
					"https://v1.school-app.example/api/server.php?action=student:index",
					value, new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							if (response != null) {
								JSONObject jsonObject = (JSONObject) response;
								try {
									Gson gson = new Gson();
									studentDetailInfoResponse = gson.fromJson(
											jsonObject.toString(),
											StudentDetailInfoResponse.class);
									// A result of "0" counts as success; any other value,
									// including a missing one, goes to the error toast with the
									// server's message.
									if (studentDetailInfoResponse.getResult() != null
											&& studentDetailInfoResponse
													.getResult().equals("0")) {
										// The pager is built from the freshly parsed object before
										// caching starts; the cache thread then changes that same
										// object's key fields and child link ids.
										mHandler.sendEmptyMessage(HANDLE_STUDENT_DETAIL_INITIAL);
										// Caching runs only while the database is still open, so
										// an answer arriving after onDestroy closed it skips the
										// cache write.
										if (sqlitedb.isOpen()) {
										sqlitedb.acquireReference();
										new Thread(new Runnable() {

											@Override
											public void run() {

												try {
												String album_id = studentRequest.getAlbum_id();
												String grade_id = studentRequest.getGrade_id();
												String grow_id = studentRequest.getGrow_id();
												String school_id = studentRequest.getSchool_id();
												String student_id = studentRequest.getStudent_id();
												String term_id = studentRequest.getTerm_id();
												String userid = studentRequest.getUserid();
												String week_index = studentRequest.getWeek_index();
												List<StudentDetailInfoResponse> studentDetailInfoResponseList = new ArrayList<StudentDetailInfoResponse>();
												getStudentDetailList(
														studentDetailInfoResponseList,
														album_id,
														grade_id,
														grow_id,
														school_id,
														student_id,
														term_id,
														userid,week_index);
												// Replacement order: the earlier parent row for the
												// same keys is read first, the child rows in all
												// four tables are deleted by its old _id, and only
												// then is the parent deleted by keys, so no child
												// rows are left pointing at a removed parent.
												if (studentDetailInfoResponseList != null &&
														studentDetailInfoResponseList.size() > 0) {
													int old_id = studentDetailInfoResponseList.get(0).get_id();// 主键
													sqlitedb.delete("PhotoInfo",
															"pho_stu_detail_id=?",
															new String[] { "" + old_id });
													sqlitedb.delete("GrowBookInfo",
															"gro_stu_detail_id=?",
															new String[] { "" + old_id });
													sqlitedb.delete("HomepageContactInfo",
															"hom_stu_detail_id=?", 
															new String[] { "" + old_id	});
													sqlitedb.delete("HomepageAttenceResponse",
															"student_detail_id=?", 
															new String[] { "" + old_id	});
													sqlitedb.delete("StudentDetailInfoResponse", 
															"album_id = ? and grade_id = ? and grow_id = ? and school_id = ? and student_id = ? and term_id = ? and userid = ? and week_index = ? ",
															new String[] { album_id, grade_id, grow_id, school_id, student_id, term_id, userid, week_index });
												}
													// The request's key values are copied onto the
													// response, so the inserted row matches the same
													// eight-value lookup used later, both here and by
													// the offline path.
													studentDetailInfoResponse.setAlbum_id(album_id);
													studentDetailInfoResponse
															.setGrade_id(grade_id);
													studentDetailInfoResponse
															.setGrow_id(grow_id);
													studentDetailInfoResponse
															.setSchool_id(school_id);
													studentDetailInfoResponse
															.setStudent_id(student_id);
													studentDetailInfoResponse
															.setTerm_id(term_id);
													studentDetailInfoResponse
															.setUserid(userid);
													studentDetailInfoResponse
															.setWeek_index(week_index);
													ContentValues studentDetailInfoValues = new ContentValues();
													studentDetailInfoResponseValues(
															studentDetailInfoValues,
															studentDetailInfoResponse);
													sqlitedb.insert(
															"StudentDetailInfoResponse",
															null,
															studentDetailInfoValues);
													// Re-runs the key lookup to read back the _id of the
													// row just inserted; that id becomes the link value
													// on every child row written below.
													List<StudentDetailInfoResponse> tempStudentDetailInfoResponseList = new ArrayList<StudentDetailInfoResponse>();
													StudentDetailInfoResponse  tempStudentDetailInfoResponse = null;
													getStudentDetailList(
															tempStudentDetailInfoResponseList,
															album_id,
															grade_id,
															grow_id,
															school_id,
															student_id,
															term_id,
															userid,week_index);
													if (tempStudentDetailInfoResponseList != null &&
															tempStudentDetailInfoResponseList.size() > 0) {
														tempStudentDetailInfoResponse = tempStudentDetailInfoResponseList.get(0);
													}
													// If the read-back finds no row, no child rows are
													// written and the cache keeps only the parent row.
													if(tempStudentDetailInfoResponse!=null){
														int new_id = tempStudentDetailInfoResponse.get_id();
														// Each child gets the new parent id as a string in
														// its own link column, whose name differs by table,
														// and that column is the one the matching get...List
														// method filters on.
														for (PhotoInfo photoInfo : studentDetailInfoResponse
																.getPhotos()) {
															photoInfo
																	.setPho_stu_detail_id(""
																			+ new_id);
															ContentValues photoInfoValues = new ContentValues();
															photoInfoResponseValues(
																	photoInfoValues,
																	photoInfo);
															sqlitedb.insert(
																	"PhotoInfo",
																	null,
																	photoInfoValues);
														}
														Log.v(TAG,"Grows size :" + studentDetailInfoResponse.getGrows().size());
														for (GrowBookInfo growBookInfo : studentDetailInfoResponse
																.getGrows()) {
															growBookInfo.setGro_stu_detail_id(""
																	+ new_id);
															ContentValues growBookInfoValues = new ContentValues();
															growBookInfoValues(
																	growBookInfoValues,
																	growBookInfo);
															sqlitedb.insert(
																	"growBookInfo",
																	null,
																	growBookInfoValues);
														}
														Log.v(TAG,"Cards size :" + studentDetailInfoResponse.getCards().size());
														for (HomepageContactInfo card : studentDetailInfoResponse
																.getCards()) {
															card.setHom_stu_detail_id(""
																	+ new_id);
															ContentValues cardInfoValues = new ContentValues();
															cardInfoValues(cardInfoValues, card);
															sqlitedb.insert(
																	"HomepageContactInfo",
																	null,
																	cardInfoValues);
														}
														Log.v(TAG,"Attence size :" + studentDetailInfoResponse.getAttence().size());
														for (HomepageAttenceResponse attence : studentDetailInfoResponse
																.getAttence()) {
															attence.setStudent_detail_id(""
																	+ new_id);
															ContentValues attenceValues = new ContentValues();
															attentionValues(attenceValues, attence);
															sqlitedb.insert(
																	"HomepageAttenceResponse",
																	null, attenceValues);
														}
													}
												} finally {
													sqlitedb.releaseReference();
												}
											}
										}).start();
										}
									} else {
										// A non-success result reaches the UI as an error toast
										// carrying the server's message text.
										Message msg = mHandler
												.obtainMessage(
														HANDLE_STUDENT_DETAIL_INITIAL_ERROR,
														studentDetailInfoResponse
																.getMessage());
										mHandler.sendMessage(msg);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									mHandler.sendMessage(mHandler.obtainMessage(
											HANDLE_STUDENT_DETAIL_INITIAL_ERROR, ""));

								}
							} else {

								// A null response body is treated like a network failure.
								Message msg = mHandler
										.obtainMessage(HANDLE_NET_ERROR_PROMPT);
								mHandler.sendMessage(msg);

							}
							// Dismiss is sent after every branch above, success or failure, so the
							// dialog never stays up after an answer.
							mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						}

						@Override
						public void onHttpFail(VolleyError error) {
							Message msg = mHandler
									.obtainMessage(HANDLE_NET_ERROR_PROMPT);
							mHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Appends to the caller's list every attendance row whose student_detail_id equals the given
	 * parent _id; the list is left unchanged when there are none, and the cursor is closed in
	 * finally even if a read throws.
	 */
	private void getHomePageAttence(
			List<HomepageAttenceResponse> homepageAttenceResponseList, int _id) {
		String tempSql = "select * from HomepageAttenceResponse where student_detail_id =?";
		String[] tempSelectionArgs = new String[] { "" + _id };
		Cursor cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
		try {
		while (cursor.moveToNext()) {
			HomepageAttenceResponse homepageAttenceResponse = new HomepageAttenceResponse();
			String date = cursor.getString(cursor.getColumnIndex("date"));
			homepageAttenceResponse.setDate(date);
			String reason = cursor.getString(cursor.getColumnIndex("reason"));
			homepageAttenceResponse.setReason(reason);
			String student_detail_id = cursor.getString(cursor
					.getColumnIndex("student_detail_id"));
			homepageAttenceResponse.setStudent_detail_id(student_detail_id);
			String type = cursor.getString(cursor.getColumnIndex("type"));
			homepageAttenceResponse.setType(type);
			homepageAttenceResponseList.add(homepageAttenceResponse);
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Appends the contact cards linked to the given parent _id through hom_stu_detail_id; an empty
	 * result leaves the list as it was.
	 */
	private void getHomePageContactList(
			List<HomepageContactInfo> homepageContactInfoList, int _id) {
		String tempSql = "select * from HomepageContactInfo where hom_stu_detail_id =?";
		String[] tempSelectionArgs = new String[] { "" + _id };
		Cursor cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
		try {
		while (cursor.moveToNext()) {
			HomepageContactInfo homepageContactInfo = new HomepageContactInfo();
			String card_template_id = cursor.getString(cursor
					.getColumnIndex("card_template_id"));
			homepageContactInfo.setCard_template_id(card_template_id);
			String hom_stu_detail_id = cursor.getString(cursor
					.getColumnIndex("hom_stu_detail_id"));
			homepageContactInfo.setHom_stu_detail_id(hom_stu_detail_id);
			String home = cursor.getString(cursor.getColumnIndex("home"));
			homepageContactInfo.setHome(home);
			String school = cursor.getString(cursor.getColumnIndex("school"));
			homepageContactInfo.setSchool(school);
			homepageContactInfoList.add(homepageContactInfo);
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Appends the grow-book rows linked through gro_stu_detail_id; each column is read by name, so
	 * a column missing from the table makes getColumnIndex return -1 and the read fails.
	 */
	private void getGrowBookInfoList(List<GrowBookInfo> growBookInfoList,
			int _id) {
		String tempSql = "select * from GrowBookInfo where gro_stu_detail_id =?";
		String[] tempSelectionArgs = new String[] { "" + _id };
		Cursor cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
		try {
		while (cursor.moveToNext()) {
			GrowBookInfo growBookInfo = new GrowBookInfo();
			String album_id = cursor
					.getString(cursor.getColumnIndex("album_id"));
			growBookInfo.setAlbum_id(album_id);
			String creater_name = cursor.getString(cursor
					.getColumnIndex("creater_name"));
			growBookInfo.setCreater_name(creater_name);
			String gro_stu_detail_id = cursor.getString(cursor
					.getColumnIndex("gro_stu_detail_id"));
			growBookInfo.setGro_stu_detail_id(gro_stu_detail_id);
			String grow_id = cursor
					.getString(cursor.getColumnIndex("grow_id"));
			growBookInfo.setGrow_id(grow_id);
			String image_index = cursor.getString(cursor
					.getColumnIndex("image_index"));
			growBookInfo.setImage_index(image_index);
			String image_path = cursor.getString(cursor
					.getColumnIndex("image_path"));
			growBookInfo.setImage_path(image_path);
			String image_thumb = cursor.getString(cursor
					.getColumnIndex("image_thumb"));
			growBookInfo.setImage_thumb(image_thumb);
			String message = cursor
					.getString(cursor.getColumnIndex("message"));
			growBookInfo.setMessage(message);
			String name = cursor.getString(cursor.getColumnIndex("name"));
			growBookInfo.setName(name);
			String pho_stu_detail_id = cursor.getString(cursor
					.getColumnIndex("pho_stu_detail_id"));
			growBookInfo.setPho_stu_detail_id(pho_stu_detail_id);
			String photo_desc = cursor.getString(cursor
					.getColumnIndex("photo_desc"));
			growBookInfo.setPhoto_desc(photo_desc);
			String photo_id = cursor
					.getString(cursor.getColumnIndex("photo_id"));
			growBookInfo.setPhoto_id(photo_id);
			String photo_thumb = cursor.getString(cursor
					.getColumnIndex("photo_thumb"));
			growBookInfo.setPhoto_thumb(photo_thumb);
			String photo_path = cursor.getString(cursor
					.getColumnIndex("photo_path"));
			growBookInfo.setPhoto_path(photo_path);
			String student_id = cursor.getString(cursor
					.getColumnIndex("student_id"));
			growBookInfo.setStudent_id(student_id);
			String type = cursor.getString(cursor.getColumnIndex("type"));
			growBookInfo.setType(type);
			growBookInfoList.add(growBookInfo);
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * The bind value is taken from the studentDetailInfoResponse field, so that field must already
	 * hold the parent row loaded from the cache before this is called, as the offline path does.
	 */
	private void getPhotoList(List<PhotoInfo> photoInfoList, int _id) {
		String tempSql = "select * from PhotoInfo where pho_stu_detail_id =?";
		String[] tempSelectionArgs = new String[] { ""
				+ studentDetailInfoResponse.get_id() };
		Cursor cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
		try {
		while (cursor.moveToNext()) {
			PhotoInfo photo = new PhotoInfo();
			String album_id = cursor
					.getString(cursor.getColumnIndex("album_id"));
			photo.setAlbum_id(album_id);
			String creater_name = cursor.getString(cursor
					.getColumnIndex("creater_name"));
			photo.setCreater_name(creater_name);
			String message = cursor
					.getString(cursor.getColumnIndex("message"));
			photo.setMessage(message);
			String name = cursor.getString(cursor.getColumnIndex("name"));
			photo.setName(name);
			String pho_stu_detail_id = cursor.getString(cursor
					.getColumnIndex("pho_stu_detail_id"));
			photo.setPho_stu_detail_id(pho_stu_detail_id);
			String photo_desc = cursor.getString(cursor
					.getColumnIndex("photo_desc"));
			photo.setPhoto_desc(photo_desc);
			String photo_id = cursor
					.getString(cursor.getColumnIndex("photo_id"));
			photo.setPhoto_id(photo_id);
			String photo_path = cursor.getString(cursor
					.getColumnIndex("photo_path"));
			photo.setPhoto_path(photo_path);
			String photo_thumb = cursor.getString(cursor
					.getColumnIndex("photo_thumb"));
			photo.setPhoto_thumb(photo_thumb);
			String type = cursor.getString(cursor.getColumnIndex("type"));
			photo.setType(type);
			photoInfoList.add(photo);
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Appends every StudentDetailInfoResponse row whose eight key columns all equal the given
	 * values, including its _id; callers use only the first entry.
	 */
	private void getStudentDetailList(
			List<StudentDetailInfoResponse> list, String album_id,
			String grade_id, String grow_id,
			String school_id, String student_id, String term_id,
			String userid,String week_index) {
		String tempSql = "SELECT * FROM StudentDetailInfoResponse where album_id = ? and grade_id = ? and grow_id = ? and school_id = ? "
				+ " and student_id = ? and term_id = ? and userid = ? and week_index = ? ";
		String[] tempSelectionArgs = new String[] { album_id, grade_id, grow_id,
				school_id, student_id, term_id, userid,week_index };
		Cursor cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
		try {
		while (cursor.moveToNext()) {
			StudentDetailInfoResponse studentResponse = 
					new StudentDetailInfoResponse ();
			String album_id_cur = cursor.getString(cursor
					.getColumnIndex("album_id"));
			studentResponse.setAlbum_id(album_id_cur);
			String card_home_comment_type = cursor.getString(cursor
					.getColumnIndex("card_home_comment_type"));
			studentResponse.setCard_home_comment_type(card_home_comment_type);
			String card_home_content = cursor.getString(cursor
					.getColumnIndex("card_home_content"));
			studentResponse.setCard_home_content(card_home_content);
			String card_school_comment_type = cursor.getString(cursor
					.getColumnIndex("card_school_comment_type"));
			studentResponse.setCard_school_comment_type(card_school_comment_type);
			String card_school_content = cursor.getString(cursor
					.getColumnIndex("card_school_content"));
			studentResponse.setCard_school_content(card_school_content);
			String grade_id_cur = cursor.getString(cursor
					.getColumnIndex("grade_id"));
			studentResponse.setGrade_id(grade_id_cur);
			String grow_id_cur = cursor.getString(cursor
					.getColumnIndex("grow_id"));
			studentResponse.setGrow_id(grow_id_cur);
			String message = cursor.getString(cursor
					.getColumnIndex("message"));
			studentResponse.setMessage(message);
			String result = cursor.getString(cursor
					.getColumnIndex("result"));
			studentResponse.setResult(result);
			String school_id_cur = cursor.getString(cursor
					.getColumnIndex("school_id"));
			studentResponse.setSchool_id(school_id_cur);
			String student_id_cur = cursor.getString(cursor
					.getColumnIndex("student_id"));
			studentResponse.setStudent_id(student_id_cur);
			String term_id_cur = cursor.getString(cursor
					.getColumnIndex("term_id"));
			studentResponse.setTerm_id(term_id_cur);
			String userid_cur = cursor.getString(cursor
					.getColumnIndex("userid"));
			studentResponse.setUserid(userid_cur);
			String week_index_cur = cursor.getString(cursor
					.getColumnIndex("week_index"));
			studentResponse.setWeek_index(week_index_cur);
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			studentResponse.set_id(_id);
			list.add(studentResponse);
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * startService keeps the upload service running after onDestroy unbinds it, and bindService
	 * delivers the binder later through mConnection, so mUploadService is still null when this
	 * method returns.
	 */
	private void initVar() {
		mParentName = mStudentInfo.getParents_name();
		mNumber = mStudentInfo.getMobile();
		mGuanxi = mStudentInfo.getRelation();
		// 初始化数据库变量
	    myOpenHelper = new DataHelper(this);
	    sqlitedb = myOpenHelper.getWritableDatabase();
		// 启动提交服务
		startService(new Intent(getApplicationContext(), UploadService.class));
		bindService(new Intent(getApplicationContext(), UploadService.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Only the avatar and guardian views get click listeners here; the tab buttons get theirs when
	 * the detail arrives, and the back arrow only after the login check in onCreate.
	 */
	private void InitView() {
		mBabyAlbumButton = (RadioButton) findViewById(R.id.btn_baby_album);
		mGrowBookButton = (RadioButton) findViewById(R.id.btn_grow_book);
		mContactButton = (RadioButton) findViewById(R.id.btn_contact);
		mContactAttdenceButton = (RadioButton) findViewById(R.id.btn_attdence);
		mBirthday = (TextView) findViewById(R.id.homepage_Birthday);
		mGrowNum = (TextView) findViewById(R.id.homepage_grow_num);
		mPothoNum = (TextView) findViewById(R.id.homepage_Baby_pohnum);
		mGuardian = (TextView) findViewById(R.id.homepage_guardian);
		mIconTopBg = (RelativeLayout) findViewById(R.id.homepager_top_bg);
		mFragrmentContent = (ViewPager) findViewById(R.id.viewPager_main_content);
		mSex = (ImageView) findViewById(R.id.homepage_sex);
		icon = (RoundImageView) findViewById(R.id.homepage_icon);
		mName = (TextView) findViewById(R.id.homepage_name);
		mradioGroup = (RadioGroup) findViewById(R.id.RadioGroup_index);
		mBack = (ImageView) findViewById(R.id.homepage_back);
		icon.setOnClickListener(this);
		mGuardian.setOnClickListener(this);
	}

	/**
	 * Sizes follow the screen width: on a 1080-pixel-wide screen the background becomes 270 by 270
	 * and the icon 216 by 216; addData later resizes the icon again.
	 */
	private void setWidth() {
		mIconTopBg.getLayoutParams().width = UIUtil
				.getScreenWidth(this) / 4;
		mIconTopBg.getLayoutParams().height = UIUtil
				.getScreenWidth(this) / 4;
		icon.getLayoutParams().width = UIUtil.getScreenWidth(this) / 5;
		icon.getLayoutParams().height = UIUtil.getScreenWidth(this) / 5;
	}

	/**
	 * Fills the header from the intent's StudentInfo. The photo count is set and then hidden. A
	 * sex value equal to the literal picks homepage_man and any other value picks homepage_girl.
	 * The icon is resized to a quarter width minus 10, for example 1080 / 4 - 10 = 260. The first
	 * tab is checked.
	 */
	private void addData() {
		mName.setText(mStudentInfo.getUname());
		mBirthday.setText("生日: " + mStudentInfo.getBirthday());
		mGrowNum.setText("成长手册: " + mStudentInfo.getGrows_num() + "/"
				+ mStudentInfo.getTemplist_nums());
		mPothoNum.setText("宝贝相册: " + mStudentInfo.getPhotos_num());
		mPothoNum.setVisibility(View.GONE);
		if (mStudentInfo.getSex().equals("男")) {
			mSex.setImageResource(R.drawable.homepage_man);
		} else
			mSex.setImageResource(R.drawable.homepage_girl);

		icon.getLayoutParams().width = UIUtil.getScreenWidth(this) / 4 - 10;
		icon.getLayoutParams().height = UIUtil.getScreenWidth(this) / 4 - 10;
		ImageLoaderUtils.displayDrawableImage(mStudentInfo.getFace(), icon,
				new AnimateFirstDisplayListener());
		mBabyAlbumButton.setChecked(true);

	}

	public StudentInfo getmStudentInfo() {
		return mStudentInfo;
	}

	public void setmStudentInfo(StudentInfo mStudentInfo) {
		this.mStudentInfo = mStudentInfo;
	}

	/**
	 * The STU_INFO extra must be present: the placeholder StudentInfo made first is replaced by
	 * the extra, and initVar and onCreate read it right after.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mStudentInfo = new StudentInfo();
		mStudentInfo = (StudentInfo) intent.getSerializableExtra("STU_INFO");

	}

	/**
	 * 调整Fragment之前停止语音
	 */
	private void stopMedia() {
		// Acts only once all four fragments exist; index 2 is the contact fragment, whose teacher
		// and home players are both stopped when not null.
		if (mFragmentList != null && mFragmentList.size() == 4) {
			ContactFragment contactFragment = (ContactFragment) mFragmentList
					.get(2);
			if (contactFragment.getTeaerchMediaPlayer() != null) {
				VoiceRecorder.stopPlay(contactFragment.getTeaerchMediaPlayer());
			}
			if (contactFragment.getHomeMediaPlayer() != null) {
				VoiceRecorder.stopPlay(contactFragment.getHomeMediaPlayer());
			}
		}
	}

	/**
	 * Tab clicks stop contact-page playback before moving the pager, except the contact tab
	 * itself; the popup buttons dismiss the menu and start their pickers.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_baby_album:
			stopMedia();
			mFragrmentContent.setCurrentItem(0);
			break;
		case R.id.homepage_back:
			finish();
			break;
		case R.id.homepage_guardian:
			stopMedia();
			new GuardianDialog(this, "家长:" + mParentName, mNumber, "关系:"
					+ mGuanxi);
			break;
		case R.id.homepage_icon:
			showWindow(findViewById(R.id.main));
			break;
		case R.id.btn_grow_book:
			stopMedia();
			mFragrmentContent.setCurrentItem(1);
			break;
		case R.id.btn_contact:
			// Switching to the contact page does not call stopMedia, so its own playback keeps
			// going.
			mFragrmentContent.setCurrentItem(2);
			break;
		case R.id.btn_attdence:
			stopMedia();
			mFragrmentContent.setCurrentItem(3);
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		case R.id.btn_local:// 本地相册
			popupWindow.dismiss();// 关闭这个菜单
			Intent intentLocalActivity = new Intent(this,
					ImagesDisplayActivity.class);
			intentLocalActivity.putExtra(
					"intent_data_img_num_limit", 1);
			startActivityForResult(intentLocalActivity,
					REQUEST_CODE_SELECT_LOCAL_PIC);
			break;
		case R.id.btn_student_album:// 学生相册
			// The shared selection list is cleared first so a stale pick is not read when the
			// result returns; the limit of 1 asks for a single image.
			Cache.sChosenStudentImageInfoList.clear();
			Intent intent = new Intent(this, SelectStudentPicActivity.class);
			intent.putExtra("intent_data_img_num_limit", 1);
			intent.putExtra("intent_data_student_id",
					mStudentInfo.getStudent_id());
			startActivityForResult(intent, REQUEST_CODE_SELECT_STUDENT_PIC);
			popupWindow.dismiss();
			break;

		case R.id.btn_camera:
			popupWindow.dismiss();
			String status = Environment.getExternalStorageState();
			String imagePath = FamilyConstant.DIR_CACHE;
			// A millisecond timestamp file name, such as "1234567890123.jpg", gives each capture
			// its own file inside the cache directory.
			String tempFileName = System.currentTimeMillis() + ".jpg";

			if (status.equals(Environment.MEDIA_MOUNTED)) {
				try {
					File dir = new File(imagePath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);// 跳转到相机Activity
					File file = new File(dir, tempFileName);
					// tempFilePath must survive until the camera returns, since both the
					// REQUEST_CODE_CAMERA result and HANDLE_SELECT_CAMERA_OVER read it.
					tempFilePath = file.getAbsolutePath();
					Uri outputFileUri = Uri.fromFile(file);
					intentFromCapture.putExtra("orientation", 0);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							outputFileUri);
					startActivityForResult(intentFromCapture,
							REQUEST_CODE_CAMERA);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有找到存储目录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "没有存储卡", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public StudentDetailInfoResponse getStudentDetailInfoResponse() {
		return studentDetailInfoResponse;
	}

	public StudentInfo getStudentInfo() {
		return this.mStudentInfo;
	}

	private void showWindow(View parent) {
		// The menu is inflated and wired only on first use, and later calls show the same
		// PopupWindow; the student-album button is hidden, so only local, camera and cancel are
		// offered.
		if (popupWindow == null) {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.menu_make_album, null);
			mLocalButton = (Button) popView.findViewById(R.id.btn_local);
			mCameraButton = (Button) popView.findViewById(R.id.btn_camera);
			mStudentAlbumButton = (Button) popView
					.findViewById(R.id.btn_student_album);
			mCancelButton = (Button) popView.findViewById(R.id.btn_cancel);
			mStudentAlbumButton.setVisibility(View.GONE);
			mLocalButton.setOnClickListener(StudentHomePageActivity.this);
			mCameraButton.setOnClickListener(StudentHomePageActivity.this);
			mStudentAlbumButton.setOnClickListener(StudentHomePageActivity.this);
			mCancelButton.setOnClickListener(StudentHomePageActivity.this);
			WindowManager windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);

			popupWindow = new PopupWindow(popView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set alongside outside-touchable, which lets a touch outside
			// the content dismiss the popup on older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2
					- popupWindow.getWidth() / 2;
			Log.i("coder", "xPos:" + mPopXPos);
			mPopYPos = windowManager.getDefaultDisplay().getHeight();
		}

		// Shown with top gravity at a y offset equal to the display height.
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, mPopYPos);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 提交家园活动
		 */
		switch (requestCode) {
		// Uploads every image in the shared local selection as one record to the activity upload
		// URL, with the album_id from the detail response; all files share one extraData map. The
		// record goes to the service or, if still unbound, to the pending queue. The selection is
		// cleared whatever the result.
		case 24:
			if (resultCode == RESULT_OK) {
				boolean isNetAvailable = NetworkHelper
						.isNetworkAvailable(StudentHomePageActivity.this);
				if (isNetAvailable) {
					ToUploadRecord toUploadRecord = new ToUploadRecord();
					List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("userid", LoginState
							.getsLoginResponseInfo().getUserid());
					extraData.put("album_id", getStudentDetailInfoResponse()
							.getAlbum_id());
					extraData.put("type", "0");
					for (LocalImageInfo imageInfo : Cache.sChosenLocalImageInfoList) {
						ToUploadFile toUploadFile = new ToUploadFile();
						toUploadFile.setExtraData(extraData);
						toUploadFile.setFile(imageInfo.getPath());
						toUploadFileList.add(toUploadFile);
					}
					toUploadRecord.setToUploadFileList(toUploadFileList);
					toUploadRecord
							.setTargetUrl("https://v1.school-app.example/api/server.php?action=activity:upload");
					if (mUploadService != null) {
						mUploadService.addUploadRecord(toUploadRecord);
					} else {
						mPendingUploadRecords.add(toUploadRecord);
					}
				}
			}
			Cache.sChosenLocalImageInfoList.clear();
			break;
		case REQUEST_CODE_SELECT_LOCAL_PIC:
			if (resultCode == RESULT_OK) {
				// Only the first picked image is used; it is sent straight to cropping.
				mAvatarPath = Cache.sChosenLocalImageInfoList.get(0).getPath();
				startPhotoZoom(Uri.fromFile(new File(mAvatarPath)));
			}
			Cache.sChosenLocalImageInfoList.clear();
			break;
		case REQUEST_CODE_SELECT_STUDENT_PIC:
			if (resultCode == RESULT_OK) {
				boolean isNetAvailable = NetworkHelper
						.isNetworkAvailable(getApplicationContext());
				if (isNetAvailable) {
					if (Cache.sChosenStudentImageInfoList.size() == 0)
						return;
					final PhotoInfo photoInfo = Cache.sChosenStudentImageInfoList
							.get(0);
					// The student photo is downloaded on a worker thread into the cache directory,
					// and cropping starts when the downloader reports completion; an IOException
					// is only printed and no crop starts.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 下载学生照片
							FileDownloader downloader = new FileDownloader();
							final File cacheFile = FileUtils.getCacheFile(
									photoInfo.getPhoto_path(),
									FamilyConstant.DIR_CACHE);
							downloader
									.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {
										@Override
										public void onDownloadOver() {
											startPhotoZoom(Uri.fromFile(new File(
													cacheFile.getAbsolutePath())));
										}
									});
							try {
								downloader.downloadFile(
										photoInfo.getPhoto_path(),
										FamilyConstant.DIR_CACHE,
										cacheFile.getName());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();

				}
			}
			Cache.sChosenStudentImageInfoList.clear();
			break;

		case REQUEST_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				// The full-size camera file at tempFilePath is handed to cropping.
				startPhotoZoom(Uri.fromFile(new File(tempFilePath)));

			}
			break;
		case REQUEST_CROP_IMG:
			// The crop result is read from small.jpg in the storage root whatever resultCode says.
			// An empty file, like the one getTempFile creates before a crop that writes nothing,
			// decodes to null and nothing further happens.
			File small = new File(StorageUtils.getFileRoot(), "small.jpg");
			if (small.exists()) {
				try {
					InputStream in = this.getContentResolver().openInputStream(
							Uri.fromFile(small));
					Bitmap photo;
					try {
						photo = BitmapFactory.decodeStream(in);
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (photo != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
						String tempFileName = System.currentTimeMillis()
								+ "_crop.jpg";
						// The cropped image is saved under a new timestamped "_crop.jpg" name in
						// the cache directory, so each change uploads a distinct file while
						// small.jpg is reused.
						mCropedImgPath = FamilyConstant.DIR_CACHE
								+ File.separator + tempFileName;
						saveMyBitmap(mCropedImgPath, photo);
						icon.setImageBitmap(photo);
						// The bitmap is set directly, and the handler then shows the saved file,
						// updates the stored face and queues the upload.
						mHandler.sendEmptyMessage(HANDLE_CROP_IMG_OVER);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "图片加载失败", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
		// super still runs for every code, so FragmentActivity can route results for requests that
		// its fragments started.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");
		super.onDestroy();
		// Unbinding pairs with the bind in initVar; the service was also started, so it keeps
		// running without this activity.
		unbindService(mConnection);
		mUploadService = null;
		if (sqlitedb != null) {
			// Closing drops only the activity's reference; a cache thread still holding one keeps
			// the database usable until it releases.
			sqlitedb.close(); // 释放数据库资源
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "--- onConfigurationChanged ---");
		super.onConfigurationChanged(newConfig);

	}

	private void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 region scaled to 150 by 150 pixels; with
		// return-data false the result is written to getTempUri instead of coming back in the
		// intent, and onActivityResult reads it under REQUEST_CROP_IMG.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CROP_IMG);
	}

	protected Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Always the same small.jpg name, on external storage when mounted and in the app cache dir
	 * otherwise; createNewFile leaves an existing file alone, so each crop overwrites the last
	 * one.
	 */
	protected File getTempFile() {
		File file;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(StorageUtils.getFileRoot(), "small.jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, "SD临时文件读取错误！", Toast.LENGTH_LONG).show();
			}
		} else {
			file = new File(getCacheDir(), "small.jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, "缓存目录临时文件读取错误！", Toast.LENGTH_LONG)
						.show();
			}
		}
		return file;
	}

	/**
	 * Creates the cache directory if needed and writes the bitmap as a quality-100 JPEG to
	 * pathName; failures are only printed and the caller goes on to show and upload the path
	 * anyway.
	 */
	private void saveMyBitmap(String pathName, Bitmap bitmap) {
		try {
			File file = null;
			File dir = new File(FamilyConstant.DIR_CACHE);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(pathName);
			boolean isSuccess = file.createNewFile();
			Log.v(PersonalDataActivity.class.getSimpleName(), isSuccess + "");
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步学生头像
	 * 
	 * @param face
	 */
	private void RequestSynchronousClassFace(String face) {

		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			net.sf.json.JSONObject req = Md5Util.organizeHead("edit_face");
			req.put("userid", mStudentInfo.getStudent_id());
			req.put("is_teacher", "0");
			req.put("face_path", face);

			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				HttpUtils
						.loadJsonStringPost(
								this,
								"https://interface.school-app.example/mycen/interface3.0/class",
								requeMsg, "edit_face", new HttpUtils.OnHttpListener() {

									@Override
									public <T> void onResponseJson(T response) {
										// Parse errors, such as a missing ret_code key, are only
										// printed and no message is posted.
										try {
											if (response != null
													&& !"".equals(response)) {
												net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject
														.fromObject(response);
												String ret_code = jsonObject
														.getString("ret_code");
												String ret_msg = jsonObject
														.getString("ret_msg");

												Message message = null;
												if ("0000".equals(ret_code)) {
													message = mHandler
															.obtainMessage(0);
												} else {
													message = mHandler
															.obtainMessage(
																	HANDLE_ACTION_ERROR, ret_msg);
												}
												mHandler.sendMessage(message);
											} else {
												mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onHttpFail(VolleyError error) {
										mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
									}
								});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same page name, so every start has
		// a matching end.
		MobclickAgent.onPageStart("学生个人主页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("学生个人主页");
	}

	/**
	 * Maps the response to the StudentDetailInfoResponse columns that getStudentDetailList reads
	 * back. _id is left out so SQLite assigns it, and the eight key values must already be copied
	 * from the request so later lookups match. Nothing is put when either argument is null.
	 */
	private void studentDetailInfoResponseValues(
			ContentValues studentDetailInfoValues,
			StudentDetailInfoResponse toSaveStudentDetailInfoResponse) {
		if (studentDetailInfoValues != null
				&& toSaveStudentDetailInfoResponse != null) {
			studentDetailInfoValues.put("album_id",
					toSaveStudentDetailInfoResponse.getAlbum_id());
			studentDetailInfoValues.put("card_home_comment_type",
					toSaveStudentDetailInfoResponse
							.getCard_home_comment_type());
			studentDetailInfoValues.put("card_home_content",
					toSaveStudentDetailInfoResponse.getCard_home_content());
			studentDetailInfoValues.put("card_school_comment_type",
					toSaveStudentDetailInfoResponse
							.getCard_school_comment_type());
			studentDetailInfoValues
					.put("card_school_content",
							toSaveStudentDetailInfoResponse.getCard_school_content());
			studentDetailInfoValues.put("grade_id",
					toSaveStudentDetailInfoResponse.getGrade_id());
			studentDetailInfoValues.put("grow_id",
					toSaveStudentDetailInfoResponse.getGrow_id());
			studentDetailInfoValues.put("message",
					toSaveStudentDetailInfoResponse.getMessage());
			studentDetailInfoValues.put("result",
					toSaveStudentDetailInfoResponse.getResult());
			studentDetailInfoValues.put("school_id",
					toSaveStudentDetailInfoResponse.getSchool_id());
			studentDetailInfoValues.put("student_id",
					toSaveStudentDetailInfoResponse.getStudent_id());
			studentDetailInfoValues.put("term_id",
					toSaveStudentDetailInfoResponse.getTerm_id());
			studentDetailInfoValues.put("userid",
					toSaveStudentDetailInfoResponse.getUserid());
			studentDetailInfoValues.put("week_index",
					toSaveStudentDetailInfoResponse.getWeek_index());
		}
	}

	/**
	 * Maps a photo to its PhotoInfo row; pho_stu_detail_id must already hold the parent _id, as
	 * the insert loop sets just before calling this.
	 */
	private void photoInfoResponseValues(ContentValues photoInfoValues,
			PhotoInfo photoInfo) {
		if (photoInfoValues != null && photoInfo != null) {
			photoInfoValues.put("album_id", photoInfo.getAlbum_id());
			photoInfoValues.put("creater_name", photoInfo.getCreater_name());
			photoInfoValues.put("message", photoInfo.getMessage());
			photoInfoValues.put("name", photoInfo.getName());
			photoInfoValues.put("pho_stu_detail_id",
					photoInfo.getPho_stu_detail_id());
			photoInfoValues.put("photo_desc", photoInfo.getPhoto_desc());
			photoInfoValues.put("photo_id", photoInfo.getPhoto_id());
			photoInfoValues.put("photo_path", photoInfo.getPhoto_path());
			photoInfoValues.put("photo_thumb", photoInfo.getPhoto_thumb());
			photoInfoValues.put("type", photoInfo.getType());
		}

	}

	/**
	 * Maps a grow-book entry to its row; the insert loop sets gro_stu_detail_id to the parent _id
	 * beforehand, and that is the column getGrowBookInfoList filters on.
	 */
	private void growBookInfoValues(ContentValues growBookInfoValues,
			GrowBookInfo growBookInfo) {
		if (growBookInfoValues != null && growBookInfo != null) {
			growBookInfoValues.put("album_id", growBookInfo.getAlbum_id());
			growBookInfoValues.put("creater_name",
					growBookInfo.getCreater_name());
			growBookInfoValues.put("gro_stu_detail_id",
					growBookInfo.getGro_stu_detail_id());
			growBookInfoValues.put("image_index", growBookInfo.getImage_index());
			growBookInfoValues.put("grow_id", growBookInfo.getGrow_id());
			growBookInfoValues.put("image_thumb", growBookInfo.getImage_thumb());
			growBookInfoValues.put("image_path", growBookInfo.getImage_path());
			growBookInfoValues.put("message", growBookInfo.getMessage());
			growBookInfoValues.put("name", growBookInfo.getName());
			growBookInfoValues.put("pho_stu_detail_id",
					growBookInfo.getPho_stu_detail_id());
			growBookInfoValues.put("photo_desc", growBookInfo.getPhoto_desc());
			growBookInfoValues.put("photo_id", growBookInfo.getPhoto_id());
			growBookInfoValues.put("photo_path", growBookInfo.getPhoto_path());
			growBookInfoValues
					.put("photo_thumb", growBookInfo.getPhoto_thumb());
			growBookInfoValues.put("student_id",
					growBookInfo.getStudent_id());
			growBookInfoValues.put("type", growBookInfo.getType());
		}
	}

	/**
	 * 宝贝联络、卡片值初始化
	 * 
	 * @param cardValues
	 * @param card
	 */
	private void cardInfoValues(ContentValues cardValues,
			HomepageContactInfo card) {
		if (cardValues != null && card != null) {
			cardValues.put("card_template_id", card.getCard_template_id());
			cardValues.put("hom_stu_detail_id", card.getHom_stu_detail_id());
			cardValues.put("home", card.getHome());
			cardValues.put("school", card.getSchool());
		}
	}

	/**
	 * 宝贝考勤
	 * 
	 * @param attenValues
	 * @param atten
	 */
	private void attentionValues(ContentValues attenValues,
			HomepageAttenceResponse atten) {
		if (attenValues != null && atten != null) {
			attenValues.put("date", atten.getDate());
			attenValues.put("reason", atten.getReason());
			attenValues.put("student_detail_id", atten.getStudent_detail_id());
			attenValues.put("type", atten.getType());
		}
	}

}
