/*
 * Shows the pending uploads held by UploadService. With a network connection, onCreate starts and
 * binds the service. On connection it takes the service's record list, registers a listener whose
 * three callbacks each post HANDLE_UPDATE_PROGRESS, and posts HANDLE_UPLOAD_LIST_INIT to build the
 * adapter over that list. Progress messages then only refresh the existing adapter. onDestroy
 * removes the listener, drops queued messages and unbinds.
 */
package com.talsarel.add;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.common.pojo.ToUploadRecord;
import com.talsarel.common.utils.NetworkHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UploadListActivity extends Activity implements View.OnClickListener, Observer {

	private static final String TAG = "UploadListActivity";

	protected static final int REFRESH_UI = 1000;

	private static final int UPDATE_PROGRESS = 1001;

	private static final int UPLOAD_SUCCESS = 1002;
	
	private static final int UPLOAD_FAILED = 1003;

	private ListView uploadList;// 展示上传列表

	/**
	 * Taken from the service in onServiceConnected and handed to each adapter built here; it stays
	 * null until then.
	 */
	private List<ToUploadRecord> mToUploadRecordList;// 所有待上传的文件list

	private UploadListAdapter uploadListAdapter;
	private ImageButton mBackButton;

	private Context context;

	// 是否已绑定service
	private boolean mServiceBound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_list);
		initView();

		context = this;
		// Without a network connection the service is neither started nor bound, so mServiceBound
		// stays false and onDestroy skips unbinding.
		if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(this, "请检查网络...", Toast.LENGTH_SHORT).show();
		} else {
			init();
		}
	}

	private void initView() {
		uploadList = (ListView) findViewById(R.id.upload_list);
		mBackButton = (ImageButton) findViewById(R.id.back_bt);
		mBackButton.setOnClickListener(this);

	}

	/**
	 * 初始化activity，绑定service
	 */
	private void init() {
		// Starting the service before binding keeps it running after this activity unbinds in
		// onDestroy.
		startService(new Intent(getApplicationContext(), UploadService.class));

		// The result of bindService decides whether onDestroy must unbind.
		mServiceBound = bindService(new Intent(getApplicationContext(), UploadService.class), mConnection,
				BIND_AUTO_CREATE);
	}

	/**
	 * 绑定service，获取service实例，设置上传监听
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is dropped; the list and the adapter already built stay on
			// screen.
			mUploadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
			mUploadService = binder.getService();
			// 获取所有待上传文件list
			mToUploadRecordList = mUploadService.getToUploadRecordList();
			// 设置监听，在各状态改变时刷新列表
			mUploadService.setOnUploadListener(new UploadService.OnUploadListener() {
				@Override
				public void onLoading() {
					mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
				}

				@Override
				public void onLoadStart() {
					mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
				}

				@Override
				public void onLoadEnd(String targetUrl, String serverResponseInfo) {
					mHandler.sendEmptyMessage(HANDLE_UPDATE_PROGRESS);
				}
			});
			// Posted only after mToUploadRecordList is set, so the init case below gets the list.
			mHandler.sendEmptyMessage(HANDLE_UPLOAD_LIST_INIT);
		}
	};

	private static final int HANDLE_UPLOAD_LIST_INIT = 21;
	private static final int HANDLE_UPDATE_PROGRESS = 22;
	private UploadService mUploadService;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 初始化列表
			case HANDLE_UPLOAD_LIST_INIT:
			// These codes share the initialisation path: a new adapter is built and set, instead
			// of notifying the old one.
			case UPDATE_PROGRESS:
			case UPLOAD_FAILED:
				uploadListAdapter = new UploadListAdapter(UploadListActivity.this, mToUploadRecordList);
				uploadList.setAdapter(uploadListAdapter);

				if (mToUploadRecordList.size() == 0) {
					Toast.makeText(context, "当前没有上传任务", Toast.LENGTH_SHORT).show();
				}
				break;
			case HANDLE_UPDATE_PROGRESS:
				// A progress message can come before the first adapter exists.
				if (uploadListAdapter != null) {
					uploadListAdapter.notifyDataSetChanged();
				}
				break;
			case 100:
				Toast.makeText(UploadListActivity.this, "请稍后...", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			back(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "--- onDestroy() ---");
		if (mServiceBound) {
			if (mUploadService != null) {
				mUploadService.setOnUploadListener(null);
			}
			// Clears queued refresh messages so that none runs after the activity is gone.
			mHandler.removeCallbacksAndMessages(null);
			unbindService(mConnection);
			mServiceBound = false;
			mUploadService = null;
		}
		super.onDestroy();
	}
}
