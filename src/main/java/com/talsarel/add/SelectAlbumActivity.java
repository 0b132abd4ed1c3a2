/*
 * Lets a logged-in user pick albums from two lists: class activity albums fetched over HTTP, and
 * the students from the login response. The chosen items are kept in the shared
 * Cache.sChosenAlbumNameInteList. onCreate runs initVar on a worker thread, which either redirects
 * to login, reports no network, or posts the activity list request with this activity as its
 * observer; once initVar returns, HANDLE_VAR_INITIALIZED makes the handler fill the student list.
 * update parses the server reply and posts either HANDLE_CLASS_ALBUM_INITIAL, which builds the
 * class list, or an error message. Both lists apply the same limit rule to the one shared chosen
 * list. Back empties the cached choices and returns RESULT_CANCELED; complete keeps them and
 * returns RESULT_OK.
 */
package com.talsarel.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.add.adapter.AlbumNameAdapter;
import com.talsarel.common.Cache;
import com.talsarel.common.pojo.AlbumNameInte;
import com.talsarel.common.pojo.ClassAlbumInfo;
import com.talsarel.common.pojo.ClassAlbumRequest;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 	\brief 课堂活动/学生个体显示界面
 * 
 */
@SuppressLint("HandlerLeak")
public class SelectAlbumActivity extends Activity implements View.OnClickListener, Observer {

	private static final String TAG = SelectAlbumActivity.class.getSimpleName();
	// Handler传递信息时的参数静态值定义
	public static final int HANDLE_NET_NOT_AVAILABLE = 17;
	// 上一次被选择的复选框
	private CheckBox mLastChooseCheckBox = null;
	// 控件
	private ImageButton mBackButton;
	private Button mCompleteButton;
	/**
	 * Either list's click listener redraws both list views, because a limit reset can uncheck
	 * items in both lists through the one shared chosen list.
	 */
	private ListView mClassAlbumListView;
	private ListView mStuentAlbumListView;
	// 记录获取的课堂活动信息对象
	private ClassAlbumInfo classAlbumInfo;
	// 相册数目限制的键值
	public static final String INTENT_DATA_ALBUM_NUM_LIMIT = "intent_data_album_num_limit";
	// 相册数目限制
	private int mAlbumLimitNum = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_album);
		// HANDLE_VAR_INITIALIZED is sent after initVar returns, whichever branch it took. So
		// bindView also runs when the user is not logged in, and relies on its own null check.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initVar();
				mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
			}
		}).start();
		// The handler created on the main thread cannot process messages until onCreate returns,
		// so these views are found before bindView or the class list case touch them.
		initView();
	}

	private void initVar() {
		// 判断是否已经登陆
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			// A missing extra leaves -1, which the click listeners read as no limit.
			mAlbumLimitNum = getIntent().getIntExtra(INTENT_DATA_ALBUM_NUM_LIMIT, -1);// 读取
																						// 相册限制数目
			// 判断网络是否可用
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				// 初始化网络请求
				ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo()
						.getUserid(), LoginState.getsLoginResponseInfo().getClassid());
				// The reply reaches update, because this activity is passed as the observer.
				// update picks out this request by comparing the response action with this same
				// URL string.
				HttpManager.getInstance().post("https://v1.api.example/api/server.php?action=activity:list",
						classAlbumRequest, this);
			} else {
				// Posted to the handler because initVar runs on a worker thread and the toast must
				// be shown from the handler's thread.
				mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
			}
		} else {
			// 关闭当前Activity
			finish();
			// 跳转到登陆界面
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	/**
	 * \brief 初始化UI对象
	 * 
	 */
	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mCompleteButton = (Button) findViewById(R.id.btn_complete);
		mClassAlbumListView = (ListView) findViewById(R.id.list_class_dynamic);
		mStuentAlbumListView = (ListView) findViewById(R.id.list_student_album);
		mBackButton.setOnClickListener(this);
		mCompleteButton.setOnClickListener(this);
	}

	private static final int HANDLE_VAR_INITIALIZED = 11;
	/**
	 * Constructed with the activity, so it is bound to the main thread's looper; every case below
	 * runs there, including those posted from initVar and update.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 初始化完成绑定View
			case HANDLE_VAR_INITIALIZED: {
				bindView();
				break;
			}
			// 网络异常处理
			case HANDLE_NET_ERROR_PROMPT: {
				Toast.makeText(SelectAlbumActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			}
			// 课堂活动类型初始化成功
			case HANDLE_CLASS_ALBUM_INITIAL: {
				// classAlbumInfo was assigned in update before this message was sent.
				List<AlbumNameInte> albumNameInteList = new ArrayList<AlbumNameInte>();
				// 给列表加项
				for (int i = 0; i < classAlbumInfo.getAlbums().size(); i++) {
					albumNameInteList.add(classAlbumInfo.getAlbums().get(i));
				}
				// 列表显示
				AlbumNameAdapter nameAdapter = new AlbumNameAdapter(SelectAlbumActivity.this, albumNameInteList);
				nameAdapter.setOnItemClickListener(new AlbumNameAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View v, AlbumNameInte albumName) {
						CheckBox chooseCheckBox = (CheckBox) v.findViewById(R.id.check_album);
						// The checkbox is toggled by hand and its new state is copied into the
						// item, so the item's flag matches what is shown.
						chooseCheckBox.setChecked(!chooseCheckBox.isChecked());
						albumName.setCheck(chooseCheckBox.isChecked());
						// Example with a limit of 2 and two items already chosen: checking a third
						// unchecks and removes both, then adds the third, leaving one chosen. With
						// a limit of -1 nothing is ever cleared.
						if (albumName.isCheck()) {
							// 如果已选数目达到限制，则清空已选项目
							if (mAlbumLimitNum != -1 && Cache.sChosenAlbumNameInteList.size() >= mAlbumLimitNum) {
								for (int i = 0; i < Cache.sChosenAlbumNameInteList.size(); i++) {
									Cache.sChosenAlbumNameInteList.get(i).setCheck(false);
								}
								Cache.sChosenAlbumNameInteList.clear();
								mClassAlbumListView.invalidateViews();
								mStuentAlbumListView.invalidateViews();
								if (mLastChooseCheckBox != null) {
									// mLastChooseCheckBox may sit in either list; unchecking it
									// sets that widget at once, besides the item flags cleared
									// above.
									mLastChooseCheckBox.setChecked(false);
								}
							}
							// The new box becomes the one reset next time. The contains test keeps
							// an item from being added twice.
							mLastChooseCheckBox = chooseCheckBox;
							// 添加选中项目
							if (!Cache.sChosenAlbumNameInteList.contains(albumName)) {
								Cache.sChosenAlbumNameInteList.add(albumName);
							}
						} else {
							// List.remove(Object) leaves the list unchanged when the item was not
							// chosen.
							Cache.sChosenAlbumNameInteList.remove(albumName);
						}
					}
				});
				// The same limit is handed to the adapter as well.
				nameAdapter.setAlbumLimitNum(mAlbumLimitNum);// 数目限制
				mClassAlbumListView.setAdapter(nameAdapter);
				break;
			}
			// 课堂活动类型初始化失败
			case HANDLE_CLASS_ALBUM_INITIAL_ERROR: {
				// msg.obj carries the server's message; String.valueOf shows a null message as the
				// text "null".
				Toast.makeText(SelectAlbumActivity.this, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
				break;
			}
			// 网络不可用
			case HANDLE_NET_NOT_AVAILABLE: {
				Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Fills the student list from the login response, using the same toggle and limit rule as the
	 * class list, on the same shared chosen list.
	 */
	private void bindView() {
		// 未登录时已跳转到登陆界面
		if (LoginState.getsLoginResponseInfo() == null) {
			// Covers the redirect-to-login branch, since this runs after initVar whatever happened
			// there.
			return;
		}
		List<AlbumNameInte> albumNameInteList = new ArrayList<AlbumNameInte>();
		List<StudentInfo> studentList = LoginState.getsLoginResponseInfo().getStudents();
		int size = studentList.size();
		for (int i = 0; i < size; i++) {
			// Students are added as AlbumNameInte, so they share the adapter type and the chosen
			// list with class albums.
			albumNameInteList.add(studentList.get(i));
		}

		AlbumNameAdapter albumNameAdapter = new AlbumNameAdapter(SelectAlbumActivity.this, albumNameInteList);
		albumNameAdapter.setOnItemClickListener(new AlbumNameAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, AlbumNameInte albumName) {
				CheckBox chooseCheckBox = (CheckBox) v.findViewById(R.id.check_album);
				// 对勾的显示与非显示通过逻辑操作来实现
				chooseCheckBox.setChecked(!chooseCheckBox.isChecked());
				albumName.setCheck(chooseCheckBox.isChecked());
				// Same rule as the class list: when the limit is reached, a new check first clears
				// every earlier choice in both lists.
				if (albumName.isCheck()) {
					// 如果已选数目达到限制，则清空已选项目
					if (mAlbumLimitNum != -1 && Cache.sChosenAlbumNameInteList.size() >= mAlbumLimitNum) {
						for (int i = 0; i < Cache.sChosenAlbumNameInteList.size(); i++) {
							Cache.sChosenAlbumNameInteList.get(i).setCheck(false);
						}
						Cache.sChosenAlbumNameInteList.clear();
						mClassAlbumListView.invalidateViews();
						mStuentAlbumListView.invalidateViews();
						if (mLastChooseCheckBox != null) {
							mLastChooseCheckBox.setChecked(false);
						}
					}
					mLastChooseCheckBox = chooseCheckBox;
					// 添加选中项目
					if (!Cache.sChosenAlbumNameInteList.contains(albumName)) {
						Cache.sChosenAlbumNameInteList.add(albumName);
					}
				} else {
					Cache.sChosenAlbumNameInteList.remove(albumName);
				}
			}
		});
		albumNameAdapter.setAlbumLimitNum(mAlbumLimitNum);// 数目限制
		mStuentAlbumListView.setAdapter(albumNameAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Leaving by back discards both the chosen images and the chosen albums held in Cache.
			setResult(RESULT_CANCELED);
			finish();
			Cache.sChosenLocalImageInfoList.clear();
			Cache.sChosenAlbumNameInteList.clear();
			break;
		case R.id.btn_complete:
			// Without a network connection the screen stays open and only a toast is shown; the
			// choices in Cache are kept either way.
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				setResult(RESULT_OK);
				finish();
			} else {
				mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Casts data to HttpResponseContent and ignores any action but the list URL. On status 200 it
	 * parses the JSON into classAlbumInfo and posts success when result is "0", or else the server
	 * message. Any other status posts the network error prompt.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		// 课堂活动初始化返回信息
		if (responseContent.getAction().equals("https://v1.api.example/api/server.php?action=activity:list")) {
			Log.v(TAG, "class album :" + responseContent.getStatusCode());
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				this.classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class);
				// 课堂活动类型请求成功
				if (this.classAlbumInfo.getResult().equals("0")) {
					mHandler.sendEmptyMessage(HANDLE_CLASS_ALBUM_INITIAL);
				} else {
					Message msg = mHandler.obtainMessage(HANDLE_CLASS_ALBUM_INITIAL_ERROR,
							classAlbumInfo.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "--- onConfigurationChanged ---");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Message codes read by mHandler together with HANDLE_VAR_INITIALIZED and
	 * HANDLE_NET_NOT_AVAILABLE; each value must stay distinct.
	 */
	public static final int HANDLE_NET_ERROR_PROMPT = 12;

	public static final int HANDLE_CLASS_ALBUM_INITIAL = 13;

	public static final int HANDLE_CLASS_ALBUM_INITIAL_ERROR = 14;

	public static final int HANDLE_STUDENT_ALBUM_INITIAL = 15;

	public static final int HANDLE_STUDENT_ALBUM_INITIAL_ERROR = 16;
}
