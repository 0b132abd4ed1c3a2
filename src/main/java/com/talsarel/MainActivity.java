/*
 * Runs the main screen after login. It shows a tab bar of fragments, a sliding side menu and an
 * add button that opens a photo, video and album menu. onCreate runs initVar, initView, bindView
 * and startService in that order. initVar sets show_type and the preferences that later steps and
 * mHandler read. Background threads (the device check and the recorded-video copy) post their
 * results to mHandler, which runs on the main thread and updates IndexFragment or opens the next
 * screen. onActivityResult routes recorder, camera, WebView file-chooser and dynamic edit/delete
 * results, and the back key needs two presses within two seconds to exit.
 */
package com.talsarel;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.android.volley.VolleyError;
import com.talsarel.adapter.FragmentTabAdapter;
import com.talsarel.classalbum.ClassAlbumAddActivity;
import com.talsarel.classalbum.ClassDynamicVideoAddActivity;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.pojo.PushUserInfo;
import com.talsarel.common.utils.ActivitiesUtil;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.StorageUtils;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.SildingMenu;
import com.talsarel.common.view.WebViewEx;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.IndexFragment;
import com.talsarel.message.MessageFragment;
import com.talsarel.more.MoreFragment;
import com.talsarel.office.OfficeFragment;
import com.talsarel.push.commen.NettyContant;
import com.talsarel.version.CheckVersion;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.result.RecordResult;
import com.duanqu.qupaisample.utils.AppGlobalSetting;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

/**
 * One onClick serves the add button, the touch overlay and the three popup buttons, so every view
 * that registers this activity as its listener is dispatched by id there.
 */
@SuppressWarnings("deprecation") public class MainActivity extends BaseFragmentActivity implements OnClickListener {
	private final static String TAG = MainActivity.class.getSimpleName();
	private SharedPreferences sharedPreferences;
	/**
	 * Message codes for mHandler. The error code is received and ignored. The other code carries
	 * the have_device string in msg.obj.
	 */
	public static final int CHECK_IS_HAVE_DIVDE_ERROR = 1193553;
	public static final int CHECK_IS_HAVE_DIVDE = 1193556;
	private Editor mEditor;
	private Button btn_video, btn_baby_photo, btn_baby_album;
	private RelativeLayout rela_index_main;
	/**
	 * Absolute path of the file the camera app is asked to write. It is set before the camera
	 * launches and read back when the PHOTORESOULT result arrives.
	 */
	private String mCreamerPath;
	public SildingMenu sildingMenu;

	/**
	 * Overlay made visible while the sliding menu is open. Tapping it closes the menu.
	 */
	private RelativeLayout mTouchView;
	private RadioGroup layout_menus;
	private PopupWindow popupWindow;
	/**
	 * Popup offsets, computed once when the popup is first built, as half the screen width and
	 * half the screen height.
	 */
	private int mPopXPos;
	private int mPopYPos;
	private FragmentManager mFragmentManager;
	private LinearLayout mIndexContentPager;
	private Fragment officeFragment, messageFragment, moreFragment;
	private RadioButton mIndexButton, mMessageButton,
			mMyStudentButton, mMoreButton;
	FragmentTabAdapter fragmentTabAdapter;
	private IndexFragment indexFragment;
	/**
	 * List order defines the tab indexes. In non-office mode index 0 is the IndexFragment and
	 * index 3 is the MessageFragment, and onBackPressed, the tab listener and mHandler all rely on
	 * those positions.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	public ImageButton mAddButton;
	public LinearLayout mBottomLayout;
	private RelativeLayout main_relativelayout;
	public static final int PHOTORESOULT = 3;// 拍照结果
	/**
	 * Text shown as a toast when mHandler receives HANDLE_EXCEPTION_MSG_ID.
	 */
	private String retMsg = "";
	// 监听后退键
	private volatile boolean isFirstRequstQuit = true;
	private long exitTime = 0;
	/**
	 * Static flag set from the school's attendance-device check result in mHandler.
	 */
	public static Boolean isHasAttDevice = false;
	private Map<String, String> pushUserMap = new ConcurrentHashMap<String, String>();
	private SQLiteDatabase sqlitedb;
	private DataHelper myOpenHelper;
	private boolean pushFlag = false;
	private String show_type;
	private Intent serviceIntent;
	/**
	 * Recorder result intent, kept so that the recorder's draft can be deleted after the recorded
	 * files have been copied.
	 */
	private Intent tempData;
	/**
	 * Source paths of the recorded video and its first thumbnail, set in onActivityResult and read
	 * by the copy thread.
	 */
	private String videoFilePath;
	private String imgFilePath;
	private CheckVersion checkVersion;
	private LinearLayout left_layout;
	public UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "--- onCreate ---");
		super.onCreate(savedInstanceState);
		// Any exception during setup sends the user back to login through
		// ActivitiesUtil.againLogin. The order matters: initVar supplies show_type and the layouts
		// that initView uses.
		try {
			setContentView(R.layout.activity_index);
			mFragmentManager = getSupportFragmentManager();
			initVar();
			initView();
			bindView();
			startService();
		} catch (Exception e) {
			e.printStackTrace();
			ActivitiesUtil.againLogin(this);
		}
	}

	/**
	 * Returns the field itself, so callers see and change the same list that the tab adapter uses.
	 */
	public List<Fragment> getmFragments() {
		return mFragments;
	}

	/**
	 * 启动 Netty 客户端服务
	 */
	private void startService() {
		try {
			// Users with show_type "office" get no client service. The user code is the login user
			// id with "1" appended, so user id 42 becomes "421".
			if(!"office".equals(show_type)) {
				// Started through an implicit action string, not an explicit class reference.
				serviceIntent = new Intent("com.talsarel.service.NettyClientService");
				this.startService(serviceIntent);
				if(LoginState.getsLoginResponseInfo()!=null){
					NettyContant.LOGINUSER.setUserCode(LoginState.getsLoginResponseInfo().getUserid()+"1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override protected void onResume() {
		super.onResume();
		try{
			// Refreshes push messages each time the screen returns. A failure sends the user back
			// to login.
			indexFragment.showPushMessage();
		}catch (Exception e){
			e.printStackTrace();
			ActivitiesUtil.againLogin(this);
		}
	}

	@Override protected void onPause() {
		Log.v(TAG, "--- onPause ---");
		super.onPause();
	}

	@Override public void onDestroy() {
		// The service is stopped only when MyApplication.cancelFlag is "1". Otherwise it keeps
		// running after this activity is destroyed.
		if("1".equals(MyApplication.cancelFlag)){
			if(serviceIntent!=null){
				this.stopService(serviceIntent);
			}
		}
		// Stops the index fragment's timers and closes the database opened in initVar.
		if (indexFragment != null) indexFragment.removeTimerHandler();
		if (sqlitedb != null) sqlitedb.close();
		super.onDestroy();
	}

	private void initVar() throws Exception {
		// The preferences file is named after the school id. mHandler writes the CHECK_DEVICE flag
		// into it.
		sharedPreferences=getSharedPreferences(LoginState.getsLoginResponseInfo().getSchoolid(), Context.MODE_PRIVATE);
		MyApplication.errorFlag="0";
		// Only a logged-in user with response info gets show_type and a writable database.
		// Otherwise the activity finishes and opens the login screen.
		if (LoginState.isLogin() &&
				LoginState.getsLoginResponseInfo() != null) {
			show_type= LoginState.getsLoginResponseInfo().getShow_type();
			myOpenHelper = new DataHelper(this);
			sqlitedb = myOpenHelper.getWritableDatabase();
		} else {
			finish();
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		left_layout=(LinearLayout)findViewById(R.id.left_layout);
		rela_index_main=(RelativeLayout)findViewById(R.id.rela_index_main);
		// 检查存储空间，空间足够且有网络时检查版本
		if (StorageUtils.checkAvailableStorage()) {
			boolean isNetworkAvailable = NetworkHelper.isNetworkAvailable(getApplicationContext());
			if (isNetworkAvailable) checkVersion = new CheckVersion(this, mHandler);
		} else {
			setLowStorageThresholdDialog();
		}
	}

	/**
	 * The positive button empties the app's cache, album, video and temporary folders, then starts
	 * an ACTION_MAIN intent. The negative button only dismisses the dialog.
	 */
	private void setLowStorageThresholdDialog() {
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setTitle("存储卡空间不足").setMessage("您的手机存储卡剩余空间不足," +
				"可能会影响到童印的发送照片和一些存储功能等. 请及时删除手机上不常用的应用和文件,也可以去文件管理器立即清理存储空间");
		materialDialog.setPositiveButton("空间清理", new OnClickListener() {
			public void onClick(View v) {
				FileUtils.cleanUpFolder(FamilyConstant.DIR_GROW_SRC_CACHE);
				FileUtils.cleanUpFolder(FamilyConstant.DIR_ALBUM);
				FileUtils.cleanUpFolder(FamilyConstant.DIR_VIDEO);
				FileUtils.cleanUpFolder(FamilyConstant.WEBVIEW_CACHE);
				FileUtils.cleanUpFolder(FamilyConstant.TEMP_APP_DIR);
				FileUtils.cleanUpFolder(FamilyConstant.APP_DIR + File.separator + "cache");
				FileUtils.cleanUpFolder(FamilyConstant.BABY_ALBUM_CREAMER_PATH);
				FileUtils.cleanUpFolder(FamilyConstant.DJT_ALBUM);
				FileUtils.cleanUpFolder(FamilyConstant.QUPAI_APP_DIR);
				// Implicit ACTION_MAIN intent with the default category and no component, so the
				// system resolves which activity handles it.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(intent);
				materialDialog.dismiss();
			}
		});
		materialDialog.setNegativeButton("忽略", new OnClickListener() {
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		});
		materialDialog.show();
	}

	private void initView() throws Exception {
		mIndexButton = (RadioButton) findViewById(R.id.btn_index);
		// The index tab starts checked.
		mIndexButton.setChecked(true);
		main_relativelayout=(RelativeLayout) findViewById(R.id.main_relativelayout);
		sildingMenu = (SildingMenu) findViewById(R.id.silde_meau);
		mTouchView = (RelativeLayout) findViewById(R.id.touchView);
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_lay);

		// IndexFragment receives the two layouts found in initVar, so initVar must run before this
		// line.
		indexFragment=new IndexFragment(left_layout,rela_index_main);
		officeFragment = new OfficeFragment();
		messageFragment = new MessageFragment();
		moreFragment = new MoreFragment();

		mAddButton = (ImageButton) findViewById(R.id.btn_add_2);
		mAddButton.bringToFront();
		mAddButton.setOnClickListener(this);
		// Office mode has one fragment, a locked sliding menu, and a hidden bottom bar and add
		// button.
		if("office".equals(show_type)) {
			mFragments.add(officeFragment);
			sildingMenu.setCanScrollView(false);
			layout_menus = (RadioGroup) findViewById(R.id.layout_menus);
			mBottomLayout.setVisibility(View.GONE);
			mAddButton.setVisibility(View.GONE);
			fragmentTabAdapter = new FragmentTabAdapter(this, mFragments, R.id.viewPager_main_content, layout_menus);
		} else {
			mFragments.add(indexFragment);
			mFragments.add(officeFragment);
			// 这个fragment只占位置，不会被使用
			mFragments.add(new Fragment());
			mFragments.add(messageFragment);
			mFragments.add(moreFragment);
			layout_menus = (RadioGroup) findViewById(R.id.layout_menus);
			if("office".equals(show_type)) {
				mBottomLayout.setVisibility(View.GONE);
				mAddButton.setVisibility(View.GONE);
			} else {
				mBottomLayout.setVisibility(View.VISIBLE);
				mAddButton.setVisibility(View.VISIBLE);
			}

			fragmentTabAdapter = new FragmentTabAdapter(this, mFragments, R.id.viewPager_main_content, layout_menus);
			// The sliding menu is disabled while the message tab (index 3) is shown and enabled on
			// every other tab.
			fragmentTabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
				@Override public void OnRgsExtraCheckedChanged(
						RadioGroup radioGroup, int checkedId, int index) {
					if (index == 3) {
						sildingMenu.setCanScrollView(false);
					} else {
						sildingMenu.setCanScrollView(true);
					}
				}
			});
		}
		// 检查考勤机设备
		requestCheckDevice();
	}

	private void bindView() throws Exception {
		mTouchView.setOnClickListener(this);
		// Shows the overlay whenever the menu opens and hides it when the menu closes.
		sildingMenu.setOnSildViewTuchLinstener(new SildingMenu.OnSildViewTuchLinstener() {
			public void sildeViewTuchLinstener(Boolean isOpen) {
				if (isOpen) {
					mTouchView.setVisibility(View.VISIBLE);
				} else {
					mTouchView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Copies sender, face and name into the given ContentValues. It returns without change when
	 * either argument is null, and swallows exceptions from the getters.
	 */
	private void createContentValues(ContentValues pushUserInfoCv,
									 PushUserInfo pushUserInfo) {
		if (pushUserInfoCv == null) { return; }
		if (pushUserInfo == null) { return; }
		try {
			pushUserInfoCv.put("sender", pushUserInfo.getSender());
			pushUserInfoCv.put("face", pushUserInfo.getFace());
			pushUserInfoCv.put("name", pushUserInfo.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exit needs two presses within two seconds. The first press shows a toast and clears
	 * isFirstRequstQuit, and a thread sets it back after 2000 ms. For example, presses at 0 s and
	 * 1.5 s exit, but presses at 0 s and 2.5 s only show the toast twice. On the message tab, a
	 * press first walks back through the WebView history before counting toward exit.
	 */
	@Override public void onBackPressed() {
		try {
			if (isFirstRequstQuit) {
				if (fragmentTabAdapter.getCurrentTab() == 3) {
					MessageFragment messageFragment = (MessageFragment) mFragments.get(3);
					WebViewEx webView = messageFragment.browser;
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					} else {
						// The bottom bar may have been hidden by another screen. It is restored
						// according to show_type before the toast appears.
						if (!mBottomLayout.isShown()) {
							if("office".equals(show_type)) {
								mBottomLayout.setVisibility(View.GONE);
								mAddButton.setVisibility(View.GONE);
							} else {
								mBottomLayout.setVisibility(View.VISIBLE);
								mAddButton.setVisibility(View.VISIBLE);
							}
						}
						Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
						isFirstRequstQuit = false;
						new Thread(new Runnable() {
							@Override public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								isFirstRequstQuit = true;
							}
						}).start();
					}
				}else{
					if (!mBottomLayout.isShown()) {
						if("office".equals(show_type)) {
							mBottomLayout.setVisibility(View.GONE);
							mAddButton.setVisibility(View.GONE);
						} else {
							mBottomLayout.setVisibility(View.VISIBLE);
							mAddButton.setVisibility(View.VISIBLE);
						}
					}
					Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
					isFirstRequstQuit = false;
					new Thread(new Runnable() {
						@Override public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isFirstRequstQuit = true;
						}
					}).start();
				}
			} else {
				// 再按一次退出程序
				MyApplication.current_run_flag = "-1";
				mFragmentManager.popBackStack();
				finish();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_add_2 :
					showWindow(main_relativelayout);
					break;
				case R.id.btn_video :
					// Each popup action first closes the sliding menu and dismisses the popup.
					if (sildingMenu.getOpen()) sildingMenu.toggle();
					popupWindow.dismiss();
					// A null service means the plugin was not initialized. The user sees a toast
					// and nothing is launched.
					QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
					if(qupaiService == null) {
						Toast.makeText(this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
						break;
					}
					AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
					// Read with a default of true and saved as false right after the record page
					// opens, so only the first launch passes true. The record page uses request
					// code 10001.
					boolean bFlag = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
					qupaiService.showRecordPage(this, 10001, bFlag, new FailureCallback() {
						@Override
						public void onFailure(int i, String s) {
							Toast.makeText(MainActivity.this, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
						}
					});
					sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
					break;
				case R.id.btn_baby_photo :
					if (sildingMenu.getOpen()) sildingMenu.toggle();
					popupWindow.dismiss();
					photographedFunction(FamilyConstant.BABY_ALBUM_CREAMER_PATH);
					break;
				case R.id.btn_baby_album :
					if (sildingMenu.getOpen()) sildingMenu.toggle();
					popupWindow.dismiss();
					Intent intent = new Intent(this, ClassAlbumAddActivity.class);
					// Opens the album add screen with Upload_ClassActivity set to true.
					intent.putExtra("Upload_ClassActivity", true);
					startActivity(intent);
					break;

				case R.id.touchView :
					if (sildingMenu.getOpen()) sildingMenu.toggle();
					break;
				default :
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Requires mounted external storage and creates the target directory if it is missing. The
	 * photo is named with the current time in milliseconds plus ".jpg". The result comes back with
	 * request code PHOTORESOULT.
	 */
	private void photographedFunction(String imagePath) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent1 = null;
			// 保存的绝对路径
			try {
				File dir = new File(imagePath);
				if (!dir.exists()) dir.mkdirs();
				// 系统相机
				intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
				mCreamerPath = f.getAbsolutePath();
				Uri u = Uri.fromFile(f);
				intent1.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent1, PHOTORESOULT);

			} catch (ActivityNotFoundException anfe) {
				Toast toast = Toast.makeText(this, "没有找到存储目录", Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {
			Toast.makeText(this, "没有存储卡", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The popup is built only once and then reused. It is screen-sized and focusable, and it has a
	 * background drawable so that outside taps dismiss it. It is placed with Gravity.BOTTOM at
	 * half-screen offsets; on a 1080 by 1920 display the offsets are 540 and 960.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.menu_photo_video_album, null);
			btn_video = (Button) popView.findViewById(R.id.btn_video);
			btn_baby_photo = (Button) popView.findViewById(R.id.btn_baby_photo);
			btn_baby_album = (Button) popView.findViewById(R.id.btn_baby_album);

			btn_video.setOnClickListener(this);
			btn_baby_photo.setOnClickListener(this);
			btn_baby_album.setOnClickListener(this);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = windowManager.getDefaultDisplay().getWidth();
			int height = windowManager.getDefaultDisplay().getHeight();
			popupWindow = new PopupWindow(popView, width, height);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.popwindow_Animation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2;
			Log.i("coder", "xPos:" + mPopXPos);
			mPopYPos = windowManager.getDefaultDisplay().getHeight() / 2;
		}
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, mPopXPos, mPopYPos);
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extra quit_peop equal to "1" sends the user to the login screen and closes this
		// activity.
		if(intent != null){
			String quit_peop= intent.getStringExtra("quit_peop");
			if("1".equals(quit_peop)){
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			}
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Checks run in order. First, any OK result with data whose recorded path exists is
			// treated as a video, whatever the request code. Then camera results. Then the switch
			// on resultCode.
			if (resultCode == RESULT_OK && data != null) { // 拍摄成功
				RecordResult result = new RecordResult(data);
				videoFilePath = result.getPath();
				File f= new File(videoFilePath);
				if(f.exists()) {
					// Uses the first thumbnail as the cover image. The copy runs on a background
					// thread and reports to mHandler with what 0.
					imgFilePath = result.getThumbnail()[0];
					tempData = data;
					saveVideioFilePathInfo();

					return;
				}
			}
			// The camera writes to the file given in EXTRA_OUTPUT, so the path comes from
			// mCreamerPath rather than from data.
			if (requestCode == PHOTORESOULT && resultCode == RESULT_OK) {
				final Intent i = new Intent(this, ClassAlbumAddActivity.class);
				i.putExtra("albumId", "");
				i.putExtra("albumName", "");
				i.putExtra("CAEAMER_IMAGE_PATH", mCreamerPath);
				i.putExtra("STUDENT_ALL_PIC_ACTIVITY", true);
				startActivity(i);
				return;
			}
			// 获取指定文件
			switch (resultCode) {
				case RESULT_OK :
					// OPEN_FILECHOOSER_RESULTCODE is the WebView file chooser's request. The
					// callback receives the chosen Uri, or null on cancel. It is then cleared so it
					// is answered only once.
					if (requestCode == FamilyConstant.OPEN_FILECHOOSER_RESULTCODE) {
						if (null == mUploadMessage) { return; }
						Uri result =
								data == null || resultCode != RESULT_OK ? null : data.getData();
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
					super.onActivityResult(requestCode, resultCode, data);
					return;
				// Answering even a cancel stops the WebView from waiting on a chooser that was
				// closed.
				case RESULT_CANCELED :
					if (requestCode == FamilyConstant.OPEN_FILECHOOSER_RESULTCODE) {
						if (null == mUploadMessage) { return; }
						Uri result =
								data == null || resultCode != RESULT_OK ? null : data.getData();
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
					super.onActivityResult(requestCode, resultCode, data);
					return;
				// Finds the dynamic by its tid and stops at the first match. The dynamic is
				// removed only when delFlag is "0", and the list is redrawn either way.
				case FamilyConstant.BACK_DEL_DYNAMIC_MSG_ID :
					ClassDynamicShowInfo classDynamicDetail =
							(ClassDynamicShowInfo) data
									.getSerializableExtra("classDynamicDetail");
					if (null != indexFragment.getLocalDynamicMainList()
							&& indexFragment.getLocalDynamicMainList().size() > 0) {
						for (int i = 0; i < indexFragment.getLocalDynamicMainList()
								.size(); i++) {
							if (indexFragment.getLocalDynamicMainList()
									.get(i).getTid()
									.equals(classDynamicDetail.getTid())) {// 动态的唯一ID
								if ("0".equals(classDynamicDetail.getDelFlag())) {
									// delFlag 等于0的时候,表示这条动态此时别人删除了,那在此时就需要直接将这条动态从主页的动态列表中去掉
									indexFragment.getLocalDynamicMainList().remove(i);
								}
								// 此代码操作需要更新适配器,否则不能实时反应在主页中，
								indexFragment.showClassDynamicInfo();
								break;
							}
						}
					}
					break;
				// The updated dynamic replaces the old one at the same index, so the list keeps
				// its order.
				case FamilyConstant.BACK_DZ_DYNAMIC_MSG_ID : //修改动态
					ClassDynamicShowInfo classDynamicDetailHasUpdate =
							(ClassDynamicShowInfo) data
									.getSerializableExtra("classDynamicDetail");
					if (null != indexFragment.getLocalDynamicMainList()
							&& indexFragment.getLocalDynamicMainList().size() > 0) {
						for (int i = 0; i < indexFragment.getLocalDynamicMainList()
								.size(); i++) {
							if (indexFragment.getLocalDynamicMainList()
									.get(i).getTid().equals(classDynamicDetailHasUpdate.getTid())) {
								indexFragment.getLocalDynamicMainList().remove(i);
								indexFragment.getLocalDynamicMainList().add(i,classDynamicDetailHasUpdate);
								// 此代码操作需要更新适配器,否则不能实时反应在主页中，
								indexFragment.showClassDynamicInfo();
								break;
							}
						}
					}
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
			ActivitiesUtil.againLogin(this);
		}
		// Reached after the switch cases that break and after any exception.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Kept between the WebView's file-chooser request and onActivityResult with request code
	 * OPEN_FILECHOOSER_RESULTCODE.
	 */
	private ValueCallback mUploadMessage; // 解决由WebView引起的文件上传问题
	public ValueCallback getmUploadMessage() {
		return mUploadMessage;
	}

	/**
	 * onActivityResult clears this callback after answering it once.
	 */
	public void setmUploadMessage(ValueCallback mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

	public FragmentManager getmFragmentManager() {
		return mFragmentManager;
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on that thread. Worker
	 * threads post here to touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
					case CheckVersion.MSG_NEW_VERSION :
						checkVersion.showVersionUpdateDialog();
						break;
					case FamilyConstant.HANDLE_NET_ERROR_MSG_ID :
						Toast.makeText(MainActivity.this, "请求服务器异常", Toast.LENGTH_LONG)
								.show();
						break;
					case FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID :
						Toast.makeText(MainActivity.this, "签名数据异常", Toast.LENGTH_LONG)
								.show();
						break;
					case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID :
						Toast.makeText(MainActivity.this, "响应数据不能为空", Toast.LENGTH_LONG)
								.show();
						break;
					case FamilyConstant.HANDLE_EXCEPTION_MSG_ID :
						Toast.makeText(MainActivity.this, retMsg,
								Toast.LENGTH_SHORT).show();
						break;
					case FamilyConstant.HANDLE_SHOW_PUSH_MSG_ID :
						indexFragment.showPushMessage();
						break;
					//检查是否有考勤机设备
					case CHECK_IS_HAVE_DIVDE_ERROR:
						break;
					// The editor is created on first use. A value of "1" marks a device as
					// present, loads attendance machine data and stores true. Any other value
					// stores false and loads today's attendance. Office mode skips both the
					// loading and the stored flag, but commit still runs.
					case CHECK_IS_HAVE_DIVDE:
						String have_device = (String) msg.obj;
						if(mEditor == null) mEditor = sharedPreferences.edit();
						if(have_device.equals("1")) {
							isHasAttDevice = true;
							if(!"office".equals(show_type)) {
								indexFragment.loadAttendanceMachineData();
								mEditor.putBoolean("CHECK_DEVICE",true);
								((IndexFragment)mFragments.get(0)).loadAttendanceMachineData();
							}
						} else {
							isHasAttDevice = false;
							if(!"office".equals(show_type)) {
								mEditor.putBoolean("CHECK_DEVICE",false);
								((IndexFragment)mFragments.get(0)).loadTodayAttence();
							}
						}
						mEditor.commit();
						break;
					// Sent by saveVideioFilePathInfo. It stops the progress bar and deletes the
					// recorder draft. The video add screen opens only if the copied video file
					// exists, because the message is also sent after a failed copy.
					case 0:
						ProgressDialogUtil.stopProgressBar();
						if(tempData != null) {
							QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
							qupaiService.deleteDraft(MainActivity.this.getApplicationContext(), tempData); // 删除草稿箱
						}
						Bundle bundle = msg.getData();
						String lastVideoFilePath = bundle.getString("newVideoFile");
						String lastImgFilePath = bundle.getString("newImgFile");
						File f = new File(lastVideoFilePath);
						if(f.exists()){
							Intent intent = new Intent(MainActivity.this,ClassDynamicVideoAddActivity.class);
							intent.putExtra("videoPath",lastVideoFilePath);
							intent.putExtra("lastImgFilePath",lastImgFilePath);
							MainActivity.this.startActivity(intent);
						}
						break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	// 检查学校是否有考勤机设备
	private void requestCheckDevice() {
		// Runs only with a network. The request head is built with the tag "checkDevice", the
		// school id is added, and the body is signed before posting.
		boolean isNetworkAvailable = NetworkHelper.isNetworkAvailable(this);
		if (isNetworkAvailable) {
			String TAG = "checkDevice";
			JSONObject req = Md5Util.organizeHead(TAG);
			req.put("school_id", LoginState.getsLoginResponseInfo().getSchoolid());
			try {
				String requeMsg = Md5Util.doSign30(req).toString();
				HttpUtils.loadJsonStringPost(this, "https://api.example/mycen/interface3.0/attence",
						requeMsg, TAG, new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// Parsing runs off the main thread. An empty response
											// is ignored, and only ret_code "0000" forwards
											// have_device, read from the nested ret_data JSON.
											if (response == null || "".equals(response)) return;
											JSONObject jsonObject = JSONObject.fromObject(response);
											if (jsonObject.getString("ret_code").equals("0000")) {
												String retDataString = jsonObject.getString("ret_data");
												String have_device = JSONObject.fromObject(retDataString).getString("have_device");
												Log.i("____CHECK_IS_HAVE_DIVDE",""+have_device);
												mHandler.sendMessage(mHandler.obtainMessage(CHECK_IS_HAVE_DIVDE,have_device));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								// A network failure posts HANDLE_NET_ERROR_MSG_ID, which mHandler
								// shows as a toast.
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the package versionName, or an empty string if the package lookup fails.
	 */
	public String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 保存录影文件到指定路径
	 */
	private void saveVideioFilePathInfo() {
		// Copies the recorded video and its thumbnail into QUPAI_APP_DIR on a background thread.
		new Thread(new Runnable() {
			@Override public void run() {
				// Both target names are made before copying, so the finally block can always
				// report them. Each gets its own unique key and keeps the source's extension as
				// returned by getExtension.
				String newVideoFile = FamilyConstant.QUPAI_APP_DIR + File.separator + TeacherOperateUtil.getUniqueKey()+"."+ TeacherOperateUtil.getExtension(videoFilePath);
				String newImgFile = FamilyConstant.QUPAI_APP_DIR + File.separator + TeacherOperateUtil.getUniqueKey()+"."+ TeacherOperateUtil.getExtension(imgFilePath);
				try {
					// 第一轮复制视频，第二轮复制缩略图；出错时停止复制
					for (int i = 0; i < 2; i++) {
						// Each round has its own try. A failure prints the error and breaks out of
						// the loop, so a failed video copy also skips the thumbnail.
						try {
							int bytesum = 0;
							int byteread = 0;
							File file = new File(FamilyConstant.QUPAI_APP_DIR);
							if (!file.exists()) {
								file.mkdirs();
							}
							File oldfile=null;
							if (i == 0) {
								oldfile = new File(videoFilePath);
							} else {
								oldfile = new File(imgFilePath);
							}
							// A missing source file is skipped without error, but its target name
							// is still reported.
							if (oldfile.exists()) { //文件存在时
								InputStream inStream = null; //读入原文件
								FileOutputStream fs = null;
								try {
									if (i == 0) {
										inStream = new FileInputStream(videoFilePath);
										fs = new FileOutputStream(newVideoFile);
									} else {
										inStream = new FileInputStream(imgFilePath);
										fs = new FileOutputStream(newImgFile);
									}
									byte[] buffer = new byte[1444];
									// Copies in chunks until read returns -1.
									while ( (byteread = inStream.read(buffer)) != -1) {
										bytesum += byteread; //字节数 文件大小
										fs.write(buffer, 0, byteread);
									}
								} finally {
									try {
										if (inStream != null) inStream.close();
									} finally {
										if (fs != null) fs.close();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
				} finally {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("newImgFile",newImgFile);
					bundle.putString("newVideoFile",newVideoFile);
					message.setData(bundle);
					message.what = 0;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}
}
