/*
 * Loads a student's album for a logged-in user and lets them choose images through
 * StudentDayImagesAdapter, capped by a limit from the intent. onCreate starts initVar on a new
 * thread, which posts the album request with this activity as the observer, while initView wires
 * the buttons on the main thread. update parses the response with Gson and posts
 * HANDLE_VAR_INITIALIZED, and bindView then builds the list adapter from the parsed response. Done
 * returns RESULT_OK; the back button or back key clears Cache.sChosenStudentImageInfoList before
 * leaving.
 */
package com.talsarel.index.growbook;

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
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.index.growbook.adapter.StudentDayImagesAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Observable;
import java.util.Observer;

public class SelectStudentPicActivity extends Activity implements
		View.OnClickListener, Observer {
	private static final String TAG = SelectStudentPicActivity.class
			.getSimpleName();

	private static final int HANDLE_VAR_INITIALIZED = 11;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_NET_NOT_AVAILABLE = 13;
	public static final int HANDLE_HTTP_ERROR = 14;
	public static final int HANDLE_ALBUM_LOAD_FAILED = 15;
	public static final int HANDLE_ACTION_ERROR = 16;

	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	/**
	 * These share values 14 and 15 with HANDLE_HTTP_ERROR and HANDLE_ALBUM_LOAD_FAILED. Handling them
	 * in the same handler would collide.
	 */
	public static final int HANDLE_STUDENT_VAR_INITIALIZED = 14;
	public static final int HANDLE_STUDENT_VAR_INITIALIZE_ERROR = 15;

	public static final String INTENT_DATA_STUDENT_ID = "intent_data_student_id";
	public static final String INTENT_DATA_IMG_NUM_LIMIT = "intent_data_img_num_limit";

	private ImageButton mBackButton;
	private TextView mAlbumName;
	private ListView mDayImagesListView;
	private Button mDoneButton;

	private StudentDayImagesAdapter<ListView> mDayImagesAdapter;
	private StudentAlbumResponse mStudentAlbumResponse;
	private NetLoadingDialog mDailog;

	/**
	 * Read in initVar with a default of 1 and passed to the adapter in bindView as the most images
	 * that may be chosen.
	 */
	private int mImageNumLimit = 1;

	/**
	 * Acts only on the cases listed; HANDLE_HTTP_ERROR, HANDLE_ACTION_ERROR and the student
	 * constants fall to default.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_ALBUM_LOAD_FAILED:
				Toast.makeText(getApplicationContext(), "获取学生相册失败 " + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_LONG).show();
				break;
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(getApplicationContext(), "网络不可用！",
						Toast.LENGTH_LONG).show();
				break;
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(SelectStudentPicActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				// Skips the dismiss if no show message has created the dialog yet.
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_student_pic);

		// initVar runs on a new thread, so its progress-dialog request goes through mHandler
		// rather than touching views directly.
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

		mBackButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
	}

	private void initVar() {
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {

			mImageNumLimit = getIntent().getIntExtra(INTENT_DATA_IMG_NUM_LIMIT,
					1);
			mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
			String student_id = getIntent().getStringExtra(
					INTENT_DATA_STUDENT_ID);
			RequestStudentAlbum request = new RequestStudentAlbum();
			request.setClass_id(LoginState.getsLoginResponseInfo().getClassid());
			request.setUserid(LoginState.getsLoginResponseInfo().getUserid());
			request.setStudent_id(student_id);
			request.setType("0");
			HttpManager.getInstance().post(
					"https://v1.server.example/api/server.php?action=student:album",
					request, this);

		} else {
			this.finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Requires mStudentAlbumResponse to be set; update posts HANDLE_VAR_INITIALIZED only after a
	 * successful parse whose result is "0".
	 */
	private void bindView() {
		mDayImagesAdapter = new StudentDayImagesAdapter<ListView>(this,
				mStudentAlbumResponse.getList());
		mDayImagesAdapter.setChooseImageLimitNum(mImageNumLimit);
		mDayImagesAdapter.setParentView(mDayImagesListView);
		mDayImagesListView.setAdapter(mDayImagesAdapter);
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		final HttpHelper.HttpResponseContent content = (HttpHelper.HttpResponseContent) data;

		if (content.getAction().equals(
				"https://v1.server.example/api/server.php?action=student:album")) {
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);

			if (content.getStatusCode() == 200) {
				Gson gson = new Gson();
				// A malformed body is logged and treated like a missing response, so it falls into
				// the failure branch below.
				try {
					mStudentAlbumResponse = gson.fromJson(
							content.getResponseText(),
							StudentAlbumResponse.class);
				} catch (JsonParseException e) {
					Log.w(TAG, "album response parse failed", e);
					mStudentAlbumResponse = null;
				}

				// Success needs a parsed response whose result is exactly "0"; otherwise the toast
				// carries the server message, or null if parsing failed.
				if (mStudentAlbumResponse == null
						|| mStudentAlbumResponse.getResult() == null
						|| !mStudentAlbumResponse.getResult().equals("0")) {
					Message msg = mHandler.obtainMessage(
							HANDLE_ALBUM_LOAD_FAILED,
							mStudentAlbumResponse != null ? mStudentAlbumResponse
									.getMessage() : null);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
				}
			} else {
				// A status other than 200 only shows the network error toast, and the list stays
				// unbound.
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// Back discards the picks, while Done leaves them in the shared cache for the caller.
			Cache.sChosenStudentImageInfoList.clear();
			break;
		case R.id.btn_done:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		Cache.sChosenStudentImageInfoList.clear();
	}
}
