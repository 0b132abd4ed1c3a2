/*
 * Offers the add actions: open the upload list, pick pictures, record a video, or publish a
 * dynamic post. Picking pictures or recording a video leads to an album chooser. When an album
 * comes back and the network is available, an upload record is built from Cache's chosen album and
 * images, or from the recorded video path. The record goes to UploadService, which is started and
 * bound in initVar and unbound in onDestroy. Records made before the binding connects wait in a
 * pending list until onServiceConnected adds them.
 */
package com.talsarel.add;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.Constants;
import com.talsarel.common.pojo.AlbumNameInte;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.ToUploadFile;
import com.talsarel.common.pojo.ToUploadRecord;
import com.talsarel.common.utils.NetworkHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: AddActivity.java
 * @Description: 添加数据
 *
 */
public class AddActivity extends Activity implements View.OnClickListener {
	private static String TAG = AddActivity.class.getSimpleName();

	private Button mCloudButton;
	private Button mPictureButton;
	private Button mVideoButton;
	private Button mDynamic;
	private ImageButton mCrossButton;

	/**
	 * onClick sets this flag. The album result reads it to choose between uploading all chosen
	 * images with type "0" or the single video with type "1". It is saved in onSaveInstanceState
	 * and restored in onCreate, so the right branch survives recreation.
	 */
	private boolean isToUploadPicture = false;// 是否上传图片

	private UploadService mUploadService;// 后台服务
	private boolean isServiceBound = false;// 是否已绑定后台服务
	/**
	 * Holds records built while mUploadService is still null. onServiceConnected adds them to the
	 * service and then clears the list.
	 */
	private List<ToUploadRecord> mPendingUploadRecords = new ArrayList<ToUploadRecord>();// 等待服务连接后添加的记录

	/**
	 * Each code is passed to startActivityForResult and matched in onActivityResult to tell the
	 * returning screens apart.
	 */
	public static final int REQUEST_CODE_TAKE_VIDEO = 21;// 拍摄视频
	public static final int REQUEST_CODE_TAKE_PICTURE = 22;// 拍摄照片
	public static final int REQUEST_CODE_CHOOSE_PICTURE = 23;// 选择图片
	public static final int REQUEST_CODE_CHOOSE_ALBUM = 24;// 选择相册

	/**
	 * This field is static, so the path outlives a recreation of this activity within the same
	 * process. The video branch of onClick sets it, and the album result reads it.
	 */
	private static String videoFullName;// 视频路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isToUploadPicture = savedInstanceState.getBoolean("isToUploadPicture", false);
		}
		setContentView(R.layout.activity_add);
		initVar();
		initView();
		bindView();
	}

	/**
	 * 初始化变量
	 */
	private void initVar() {
		// Without a login, the method returns before the service is started or bound.
		// isServiceBound stays false, so onDestroy skips the unbind.
		if (!LoginState.isLogin() || LoginState.getsLoginResponseInfo() == null) {
			this.finish();
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			return;
		}
		Intent startServiceIntent = new Intent(getApplicationContext(), UploadService.class);
		// The service is started as well as bound, so it can keep running after onDestroy unbinds
		// it.
		startService(startServiceIntent);
		Intent bindSerivceIntent = new Intent(getApplicationContext(), UploadService.class);
		// 绑定上传服务
		bindService(bindSerivceIntent, mConnection, Context.BIND_AUTO_CREATE);
		// The flag is set as soon as bindService is called, before the connection arrives.
		// onDestroy uses it to unbind exactly once.
		isServiceBound = true;
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		mCloudButton = (Button) findViewById(R.id.btn_cloud);
		mPictureButton = (Button) findViewById(R.id.btn_picture);
		mVideoButton = (Button) findViewById(R.id.btn_video);
		mDynamic = (Button) findViewById(R.id.btn_circle);
		mCrossButton = (ImageButton) findViewById(R.id.btn_cross);

		mPictureButton.setOnClickListener(this);
		mVideoButton.setOnClickListener(this);
		mCrossButton.setOnClickListener(this);
		mDynamic.setOnClickListener(this);
		mCloudButton.setOnClickListener(this);
	}

	/**
	 * 绑定数据和页面
	 */
	private void bindView() {
	}

	/**
	 * 按钮点击事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cross:
			finish();
			break;
		case R.id.btn_cloud:
			// 打开上传列表界面
			Intent intent_cloud = new Intent(this, UploadListActivity.class);
			startActivity(intent_cloud);
			break;
		case R.id.btn_picture:
			isToUploadPicture = true;
			// 显示图片的界面
			Intent intent_picture = new Intent(this,
					ImagesDisplayActivity.class);
			// The image chooser receives a selection limit of 90.
			intent_picture.putExtra("intent_data_img_num_limit", 90);
			startActivityForResult(intent_picture, REQUEST_CODE_CHOOSE_PICTURE);
			break;
		case R.id.btn_circle:
			// 发布动态
			Intent intent_dynamic = new Intent(this, PublishDynamicActivity.class);
			startActivity(intent_dynamic);
			break;
		case R.id.btn_video:
			// 显示视频界面
			// 调用相机拍摄
			isToUploadPicture = false;
			// 设置视频文件名称
			final String videoFileName = "VIDEO_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
							.toString() + ".mp4";
			// 批量创建，文件夹可能未创建
			File dir = new File(Constants.DIR_VIDEO);
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(Constants.DIR_VIDEO + File.separator
					+ videoFileName);
			videoFullName = file.getAbsolutePath();
			if (file.exists())
				file.delete();
			Intent intent_video = new Intent(this, VideoActivity.class);
			// The recorder receives the target path under "output". The same path is kept in
			// videoFullName for the upload built after the album step.
			intent_video.putExtra("output", videoFullName);
			startActivityForResult(intent_video, REQUEST_CODE_TAKE_VIDEO);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_TAKE_VIDEO:// 拍摄完视频后
			// A finished video and a confirmed picture choice both go on to album selection, with
			// a limit of 1. Only the first chosen album's id is used later.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, SelectAlbumActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("intent_data_album_num_limit", 1);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_ALBUM);
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				// data.getData()获取拍摄并系统保存后的路径
				Uri uri = data.getData();
				Log.v(TAG, uri.toString());
			}
			break;
		case REQUEST_CODE_CHOOSE_PICTURE:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, SelectAlbumActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("intent_data_album_num_limit", 1);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_ALBUM);
			} else {
				// When the picture choice is cancelled, the chosen images are cleared, so a stale
				// selection cannot enter a later upload.
				Cache.sChosenLocalImageInfoList.clear();
			}
			break;
		case REQUEST_CODE_CHOOSE_ALBUM:// 选择专辑
			if (resultCode == RESULT_OK) {
				// Without a network, nothing is queued. The caches below are still cleared, so the
				// selection is dropped.
				boolean isNetworkAvailable = NetworkHelper.isNetworkAvailable(getApplicationContext());
				if (isNetworkAvailable) {
					ToUploadRecord toUploadRecord = new ToUploadRecord();

					List<ToUploadFile> toUploadFileList = new ArrayList<ToUploadFile>();
					HashMap<String, String> extraData = new HashMap<String, String>();
					// Every ToUploadFile in this record shares this one extraData map.
					extraData.put("userid",
							LoginState.getsLoginResponseInfo().getUserid());
					// album_id is added only when an album was chosen.
					if (Cache.sChosenAlbumNameInteList.size() >= 1) {
						extraData.put("album_id", Cache.sChosenAlbumNameInteList.get(0).getAlbum_id());
					}
					if(isToUploadPicture) {
						// 0表示图片，1表示视频
						extraData.put("type","0");
						for (LocalImageInfo localImageInfo : Cache.sChosenLocalImageInfoList) {
							ToUploadFile toUploadFile = new ToUploadFile();
							toUploadFile.setExtraData(extraData);
							toUploadFile.setFile(localImageInfo.getPath());
							toUploadFileList.add(toUploadFile);
						}
					} else {
						extraData.put("type","1");
						ToUploadFile toUploadFile = new ToUploadFile();
						toUploadFile.setExtraData(extraData);
						toUploadFile.setFile(videoFullName);
						toUploadFileList.add(toUploadFile);
					}
					toUploadRecord.setToUploadFileList(toUploadFileList);
					toUploadRecord.setTargetUrl("https://v1.appserver.example/api/server.php?action=activity:upload");
					// A connected service receives the record now. Otherwise it waits in
					// mPendingUploadRecords for onServiceConnected.
					if (mUploadService != null) {
						mUploadService.addUploadRecord(toUploadRecord);
					} else {
						mPendingUploadRecords.add(toUploadRecord);
					}
				}
			}

			/** 清空缓存 **/
			for (AlbumNameInte albumNameInte : Cache.sChosenAlbumNameInteList)
				albumNameInte.setCheck(false);
			// This clearing runs for every album result, including a cancel. The albums are
			// unchecked first, so no album objects stay marked after the list is emptied.
			Cache.sChosenAlbumNameInteList.clear();
			Cache.sChosenLocalImageInfoList.clear();
			break;
		default:
			break;
		}
	};

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {
		/** Called when the connection with the service is established */
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// Because we have bound to an explicit
			// service that is running in our own process, we can
			// cast its IBinder to a concrete class and directly access it.
			UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
			mUploadService = binder.getService();
			// Records queued before the connection are handed over in the order they were added.
			for (ToUploadRecord record : mPendingUploadRecords) {
				mUploadService.addUploadRecord(record);
			}
			mPendingUploadRecords.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// After a disconnect, new records go to the pending list until the service connects
			// again.
			mUploadService = null;
		}
	};

	@Override
	protected void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");

		// Unbind from the service
		if (isServiceBound) {
			// Unbinding happens only when initVar actually bound the service. Resetting the flag
			// stops a second unbind.
			unbindService(mConnection);
			isServiceBound = false;
		}
		mUploadService = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isToUploadPicture", isToUploadPicture);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "--- onConfigurationChanged ---");
		super.onConfigurationChanged(newConfig);
	}
}
