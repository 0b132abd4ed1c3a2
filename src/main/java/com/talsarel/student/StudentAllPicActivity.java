/*
 * Lists a student's album photos grouped by day and lets the user open one in a picture browser.
 * onCreate starts a worker thread for initVar, which reads intent extras and posts the album
 * request with this activity as observer. update parses the reply and tells mHandler to bind the
 * list through bindView. Dialog and view work is routed through mHandler on the main thread. On
 * return, onResume checks a flag in Cache and removes the photo at the cached position from the
 * group last opened.
 */
package com.talsarel.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.index.growbook.RequestStudentAlbum;
import com.talsarel.index.growbook.StudentAlbumResponse;
import com.talsarel.index.growbook.StudentPhotoInfo;
import com.talsarel.student.adapter.StudentDayImagesAdapter;
import com.google.gson.Gson;

import java.util.Observable;
import java.util.Observer;

/**
 * 全部图片选择
 */
public class StudentAllPicActivity extends Activity implements
		View.OnClickListener, Observer {
	private static final String TAG = StudentAllPicActivity.class
			.getSimpleName();
	private ImageButton mBackButton;
	// 相册名称
	private TextView mAlbumName;
	private ListView mDayImagesListView;
	private StudentDayImagesAdapter<ListView> mDayImagesAdapter;
	private StudentAlbumResponse mStudentAlbumResponse;
	private Button mDoneButton;

	public static final String INTENT_DATA_STUDENT_ID = "intent_data_student_id";
	public static final String INTENT_DATA_IMG_NUM_LIMIT = "intent_data_img_num_limit";
	/**
	 * Starts at one image; initVar replaces it with the INTENT_DATA_IMG_NUM_LIMIT extra and falls
	 * back to 1 when that extra is absent.
	 */
	private int mImageNumLimit = 1;

	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	private NetLoadingDialog mDailog;

	public static final int HANDLE_NET_ERROR_PROMPT = 12; // 网络异常
	public static final int HANDLE_NET_NOT_AVAILABLE = 13; // 网络不可用
	private String albumID;
	public static final int HANDLE_HTTP_ERROR = 14; // 网络异常
	public static final int HANDLE_ALBUM_LOAD_FAILED = 15;
	public static final int HANDLE_ACTION_ERROR = 16;
	/**
	 * 14 equals HANDLE_HTTP_ERROR and 15 equals HANDLE_ALBUM_LOAD_FAILED. A switch accepts one label
	 * per value, so each pair can't both be cases in mHandler.
	 */
	public static final int HANDLE_STUDENT_VAR_INITIALIZED = 14;
	public static final int HANDLE_STUDENT_VAR_INITIALIZE_ERROR = 15;
	private static final int HANDLE_VAR_INITIALIZED = 11;
	/**
	 * Day-group index of the last thumbnail opened in the browser; onResume uses it to find the
	 * group that loses a deleted photo.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student_pic);
		// initVar runs off the main thread, so it reaches the UI only through mHandler messages,
		// while initView runs at once on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initVar();
			}
		}).start();
		initView();
	}

	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mAlbumName = (TextView) findViewById(R.id.tlt_album_name);
		mDayImagesListView = (ListView) findViewById(R.id.list_day_images);
		mDoneButton = (Button) findViewById(R.id.btn_done);
		// The done button is hidden; its case in onClick would return RESULT_OK to the caller.
		mDoneButton.setVisibility(View.GONE);
		mBackButton.setOnClickListener(this);
	}

	private void initVar() {
		// Both the login flag and the stored login info are required, because the request below
		// reads the class id and user id from that info.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			albumID = (String) getIntent().getSerializableExtra(
					"intent_data_pictures");

			mImageNumLimit = getIntent().getIntExtra(INTENT_DATA_IMG_NUM_LIMIT,
					1);

			// Sent before the post so the loading dialog shows while the request runs; update
			// sends the matching dismiss message.
			mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
			String student_idString = getIntent().getStringExtra(
					INTENT_DATA_STUDENT_ID);
			RequestStudentAlbum studentAlbum = new RequestStudentAlbum();
			studentAlbum.setClass_id(LoginState.getsLoginResponseInfo()
					.getClassid());
			studentAlbum.setUserid(LoginState.getsLoginResponseInfo()
					.getUserid());
			studentAlbum.setStudent_id(student_idString);
			studentAlbum.setType("0");
			// The reply comes back to update, which recognizes it by this same URL.
			HttpManager.getInstance().post(
					"https://v1.api.example/api/server.php?action=student:album",
					studentAlbum, this);

		} else {
			// Without a login the activity closes and opens the login screen instead.
			finish();
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
		}
	}

	// Handler
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_LONG).show();
				break;

			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(getApplicationContext(), "网络不可用！",
						Toast.LENGTH_LONG).show();
				break;

			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;

			case HANDLE_SHOW_PROGRESS_DIALOG:
				// The dialog is created once and reused by every later show message.
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(StudentAllPicActivity.this);
				}
				mDailog.loading();
				break;

			case HANDLE_STUDENT_VAR_INITIALIZED:

				break;
			// msg.obj carries the server's message text, which is appended to the toast.
			case HANDLE_ALBUM_LOAD_FAILED:
				Toast.makeText(getApplicationContext(), "获取学生相册失败 " + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			case HANDLE_ACTION_ERROR:

				break;
			}
		}
	};

	private void bindView() {

		mAlbumName.setText("学生相册");
		getIntent().getSerializableExtra(
				"PictureBrowserActivity.INTENT_DATA_PICTURES");
		// The adapter takes the parsed day groups, so bindView may only run after update has set
		// mStudentAlbumResponse, which holds because it is reached only through
		// HANDLE_VAR_INITIALIZED.
		mDayImagesAdapter = new StudentDayImagesAdapter<ListView>(this,
				mStudentAlbumResponse.getList());
		mDayImagesAdapter
				.setmOnThumbClickListener((new StudentDayImagesAdapter.OnThumbClickListener() {

					// indexs is the day group and pos the photo position within it; the browser
					// receives that group's photos, wrapped in an AlbumInfo with the album id from
					// the intent.
					@Override
					public void onThumbClick(int indexs, StudentPhotoInfo info,
							int pos) {
						Log.v(TAG, "--- onThumbClick :");
						AlbumInfo Info = new AlbumInfo();
						Info.setAlbum_id(albumID);
						Info.setPhoto(mStudentAlbumResponse.getList()
								.get(indexs).getPhotos());
						Intent intent = new Intent(StudentAllPicActivity.this,
								PictureBrowserActivity.class);
						intent.putExtra(
								"intent_data_pictures",
								Info);
						intent.putExtra("intent_data_index",
								pos);
						intent.putExtra("IS_DELETE", true);
						// Stored so onResume knows which group a deletion refers to; tapping a
						// photo in group 2 sets index to 2.
						index = indexs;
						startActivity(intent);
					}
				}));
		// The adapter is given the list view it belongs to before it is set on that view.
		mDayImagesAdapter.setParentView(mDayImagesListView);
		mDayImagesListView.setAdapter(mDayImagesAdapter);
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		final HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals(
				"https://v1.api.example/api/server.php?action=student:album")) {
			// The dialog is dismissed for any reply to this action, whatever its status.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				mStudentAlbumResponse = gson.fromJson(
						responseContent.getResponseText(),
						StudentAlbumResponse.class);
				// The null check comes first so equals is never called on a missing result; only
				// "0" counts as success.
				if ((mStudentAlbumResponse.getResult() != null)
						&& (mStudentAlbumResponse.getResult().equals("0"))) {
					mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
				} else {
					Message msg = mHandler.obtainMessage(
							HANDLE_ALBUM_LOAD_FAILED,
							mStudentAlbumResponse.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				// Any status other than 200 shows the network-error toast.
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// Back also clears the shared chosen-image list in Cache.
			Cache.sChosenStudentImageInfoList.clear();
			break;

		case R.id.btn_done:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		// drop the photo deleted in the picture browser
		if (Cache.isNeedUpdateStudentPocList()) {
			// Worked case: after the thumbnail at pos 3 in group 2 was opened, index is 2, and if
			// Cache reports position 3, photo 3 is removed from group 2 and the adapter is
			// refreshed.
			int pos = Cache.getGetIndex();
			mStudentAlbumResponse.getList().get(index).getPhotos().remove(pos);
			mDayImagesAdapter.notifyDataSetChanged();
		}
		// The flag is cleared on every resume, so a deletion is applied once and not again on
		// later resumes.
		Cache.setNeedUpdateStudentPocList(false);
		super.onResume();
	}
}
