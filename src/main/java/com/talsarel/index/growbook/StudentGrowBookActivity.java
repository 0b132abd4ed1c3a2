/*
 * Shows a student's growth record as a grid of template slots and opens an editing screen for a
 * chosen slot. onCreate builds the views on the main thread. A worker thread meanwhile picks the
 * student from the login state and loads the template layout from a local data.json into
 * dataJsonInfo. It then loads records, either by posting to the server with this activity as the
 * Observer that receives update, or, when offline, by querying the local database. Both paths fill
 * mGrowBookInfoList and signal mHandler, which attaches each record to its slot and refreshes the
 * adapter; server results are also saved to the database.
 */
package com.talsarel.index.growbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.Constants;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.DBManager;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.index.growbook.adapter.GrowBookTempletAdapter;
import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshGridView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 孩子成长记录
 */
public class StudentGrowBookActivity extends Activity implements
		View.OnClickListener, Observer {

	private static final String TAG = StudentGrowBookActivity.class
			.getSimpleName();

	/**
	 * Request code checked in onActivityResult; it shares the value 11 with HANDLE_VAR_INITIALIZED
	 * without clashing, since one is a request code and the other a Message.what.
	 */
	public static final int REQUEST_MAKE_GROW_BOOK = 11;

	/**
	 * Message codes handled by mHandler; worker threads and update send these instead of touching
	 * views directly.
	 */
	private static final int HANDLE_VAR_INITIALIZED = 11;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_GROW_BOOK_INITIAL = 13;
	public static final int HANDLE_GROW_BOOK_INITIAL_ERROR = 14;
	public static final int HANDLE_NET_NOT_AVAILABLE = 15;
	private static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_ACTION_SUCCESS = 17;

	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	private StudentInfo mStudentInfo; // 学生实体类
	/**
	 * Parsed template layout; its coor list holds one TempletPicInfo per slot, is what the grid
	 * adapter draws and is where loaded records get attached.
	 */
	private DataJsonInfo dataJsonInfo;
	/**
	 * Records from the server or the database; written by worker threads or update and read by
	 * mHandler and by the save thread in update.
	 */
	private List<GrowBookInfo> mGrowBookInfoList;
	private GrowBookTempletAdapter growBookAdapter;
	private int mTempletPosition = 0; // 当前点击的模版位置
	/**
	 * Built on the first tap of a filled slot and reused afterwards, so its confirm button reads
	 * mTempletPosition at click time rather than a captured position.
	 */
	private Dialog mReMakeDialog; // 重制成长记录
	private NetLoadingDialog mDailog;

	// ui
	private TextView mNameTextView;
	private ImageButton mBackButton;
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_grow_book);

		// initVar reads a file and may query the database, so it runs off the main thread; the
		// message sent afterwards is handled only after onCreate returns, so initView has finished
		// by the time bindView runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				initVar();
				mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
			}
		}).start();
		initView();
	}

	private void initView() {
		mNameTextView = (TextView) findViewById(R.id.tlt_name);
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.list_grow_book);
		mGridView = pullToRefreshGridView.getRefreshableView();

		mBackButton.setOnClickListener(this);
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						Log.v(TAG, "--- onRefresh ---");
						// Pull-to-refresh reloads from the server only; offline it just shows the
						// warning and leaves the grid as it is.
						if (NetworkHelper
								.isNetworkAvailable(getApplicationContext())) {
							mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
							HttpManager
									.getInstance()
									.post("https://v1.growbook.example/api/server.php?action=grow:data_hb_stu",
											mStudentInfo,
											StudentGrowBookActivity.this);
						} else {
							mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
						}
						// The pull indicator is reset at once; loading progress is shown by the
						// NetLoadingDialog instead, which update dismisses.
						pullToRefreshGridView.onRefreshComplete();
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent carrying refresh=true reloads the records from the server; without that
		// extra nothing happens.
		boolean requireToRefresh = intent.getBooleanExtra("refresh", false);
		if (requireToRefresh) {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				HttpManager
						.getInstance()
						.post("https://v1.growbook.example/api/server.php?action=grow:data_hb_stu",
								mStudentInfo, StudentGrowBookActivity.this);
			} else {
				mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
			}
		}
	}

	private void initVar() {
		// Position of the student in the logged-in account's student list, defaulting to the
		// first.
		int studentPosition = getIntent().getIntExtra("INDEX", 0);
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			mStudentInfo = LoginState.getsLoginResponseInfo().getStudents()
					.get(studentPosition);

			// 寻找解析文件
			String path = Constants.DIR_TEMPLET
					+ File.separator
					+ mStudentInfo.getTemplist_id()
					+ File.separator
					+ "data.json";
			// The layout lives at Constants.DIR_TEMPLET/<templist_id>/data.json; a missing or
			// unreadable file leaves dataJsonInfo null and the activity finishes below.
			File file = new File(path);
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				is = new FileInputStream(file);
				baos = new ByteArrayOutputStream();
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				String json = baos.toString();
				Gson gson = new Gson();
				dataJsonInfo = gson.fromJson(json, DataJsonInfo.class);

				// 补齐缺失的模版位置
				int templetCount = Integer.parseInt(dataJsonInfo
						.getTemplate_count());
				// Pads coor up to template_count so each slot index 1..count gets an entry;
				// contains uses TempletPicInfo.equals, so the result depends on how it treats
				// template_index. Example, with equals comparing the index, count 4 and entries
				// for 1 and 3: i=0 finds 1; i=1 inserts 2 at position 1, giving 1,2,3; i=2 finds
				// 3; i=3 inserts 4 at position 3, giving 1,2,3,4.
				if (templetCount > dataJsonInfo.getCoor().size()) {
					TempletPicInfo templetPicInfoToAdd = null;
					for (int i = 0; i < templetCount; i++) {
						templetPicInfoToAdd = new TempletPicInfo();
						templetPicInfoToAdd.setTemplate_index(""
								+ (i + 1));
						if (!dataJsonInfo.getCoor().contains(
								templetPicInfoToAdd)) {
							dataJsonInfo.getCoor().add(i, templetPicInfoToAdd);
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The streams are closed in finally so the file is released whether reading and
				// parsing succeed or throw.
				if (baos != null) {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Without a layout the grid has nothing to show, so the screen closes; the initialized
			// message is still sent once initVar returns.
			if (dataJsonInfo == null) {
				finish();
				return;
			}

			// Online, records come back asynchronously through update; the progress dialog is
			// requested via mHandler because this runs on the worker thread.
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				HttpManager
						.getInstance()
						.post("https://v1.growbook.example/api/server.php?action=grow:data_hb_stu",
								mStudentInfo, StudentGrowBookActivity.this);
			} else {
				// Offline path: reads the rows that update saved for this student and grow id on
				// another thread, then reports success or failure through mHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							mGrowBookInfoList = DBManager.getInstance(
									getApplicationContext()).query(
									GrowBookInfo.class, null,
									" student_id = ? and grow_id = ? ",
									new String[] {
											mStudentInfo.getStudent_id(),
											mStudentInfo.getGrow_id() }, null,
									null, null);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL);
						} catch (InstantiationException e) {
							mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
							e.printStackTrace();
						}
					}
				}).start();
				// Sent right away, so the offline warning appears while the database query is
				// still running.
				mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
			}
		} else {
			// Without a logged-in account and its response there is no student to show, so the
			// user is sent to LoginActivity instead.
			finish();
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	/**
	 * Created during construction on the main thread, so this no-argument Handler delivers every
	 * message on the main thread, where the view and adapter changes are made.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG)
						.show();
				// Even on a network error the grid is filled from the template alone, so empty
				// slots stay tappable.
				if (growBookAdapter == null) {
					growBookAdapter = new GrowBookTempletAdapter(
							StudentGrowBookActivity.this, dataJsonInfo);
					mGridView.setAdapter(growBookAdapter);
				} else {
					growBookAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLE_ACTION_ERROR:
				Toast.makeText(getApplicationContext(),
						"操作失败," + (String) (msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_ACTION_SUCCESS:
				Toast.makeText(getApplicationContext(), "操作成功",
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_GROW_BOOK_INITIAL:
				// Attaches each record to the slot whose index equals its image_index by probing
				// with a TempletPicInfo holding only that index; indexOf returns -1 when no slot
				// matches, and such records are skipped.
				for (GrowBookInfo growBookInfo : mGrowBookInfoList) {
					TempletPicInfo templetPicInfo = new TempletPicInfo();
					templetPicInfo.setTemplate_index(growBookInfo
							.getImage_index());
					int index = (dataJsonInfo.getCoor().indexOf(templetPicInfo));
					if (index >= 0 && index < dataJsonInfo.getCoor().size()) {
						dataJsonInfo.getCoor().get(index)
								.setGrowBookInfo(growBookInfo);
					}
				}
				// The adapter is created once around dataJsonInfo; later loads change the same
				// slot objects and only need notifyDataSetChanged.
				if (growBookAdapter == null) {
					growBookAdapter = new GrowBookTempletAdapter(
							StudentGrowBookActivity.this, dataJsonInfo);
					mGridView.setAdapter(growBookAdapter);
				} else {
					growBookAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLE_GROW_BOOK_INITIAL_ERROR:
				Toast.makeText(getApplicationContext(),
						"数据获取失败 " + (String) msg.obj, Toast.LENGTH_SHORT).show();
				if (growBookAdapter == null) {
					growBookAdapter = new GrowBookTempletAdapter(
							StudentGrowBookActivity.this, dataJsonInfo);
					mGridView.setAdapter(growBookAdapter);
				} else {
					growBookAdapter.notifyDataSetChanged();
				}
				break;
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(getApplicationContext(), "网络不可用！",
						Toast.LENGTH_LONG).show();
				break;
			case HANDLE_SHOW_PROGRESS_DIALOG:
				// The dialog is created on first use and reused for every later load.
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(
							StudentGrowBookActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			}

		};
	};

	private void bindView() {

		if (mStudentInfo != null) {
			mNameTextView.setText(mStudentInfo.getUname());
		}
		int margin = 30;
		// Two columns share the screen width minus a margin of 30; for a screen width of 720 each
		// column is (720 - 30) / 2 = 345.
		int thumbnailWidth = (UIUtil.getScreenWidth(this) - margin) / 2;
		mGridView.setColumnWidth(thumbnailWidth);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				TempletPicInfo templetPicInfo = dataJsonInfo.getCoor().get(
						position);
				// 如果当前模板已经存在相片,弹出提示框
				mTempletPosition = position;
				// A slot whose record already has a thumbnail asks for confirmation before being
				// redone; an empty slot opens the editor directly below.
				if (templetPicInfo.getGrowBookInfo() != null
						&& templetPicInfo.getGrowBookInfo().getImage_thumb() != null) {
					if (mReMakeDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								StudentGrowBookActivity.this);
						mReMakeDialog = builder
								.setTitle("提示")
								.setMessage("确认要重做吗？")
								.setNegativeButton("取消", null)
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The layout reaches the editor through the static
												// Cache rather than the intent, and this activity is
												// pushed onto Cache.sActivityStack.
												Cache.sDataJsonInfo = dataJsonInfo;
												Cache.sActivityStack
														.add(StudentGrowBookActivity.this);
												Intent intent = new Intent(
														StudentGrowBookActivity.this,
														CopyOfMakeGrowBookActivity.class);
												intent.putExtra("index",
														mTempletPosition);
												intent.putExtra("student",
														(Serializable) mStudentInfo);
												startActivity(intent);
											}
										}).create();
					}
					mReMakeDialog.show();
					return;
				}

				// Same hand-off as the confirm button, using the clicked position directly.
				Cache.sDataJsonInfo = dataJsonInfo;
				Cache.sActivityStack.add(StudentGrowBookActivity.this);
				Intent intent= new Intent(StudentGrowBookActivity.this,CopyOfMakeGrowBookActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("student", (Serializable) mStudentInfo);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		// Only the reply to the records request is handled; other actions delivered to this
		// Observer are ignored.
		if (responseContent.getAction().equals(
				"https://v1.growbook.example/api/server.php?action=grow:data_hb_stu")) {
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			// Only HTTP 200 is parsed; any other status shows the network error toast and the
			// template-only grid.
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				StudentGrowBookResponse studentGrowBookResponse;
				try {
					studentGrowBookResponse = gson.fromJson(
							responseContent.getResponseText(),
							StudentGrowBookResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = mHandler.obtainMessage(
							HANDLE_GROW_BOOK_INITIAL_ERROR, "Json 错误");
					mHandler.sendMessage(msg);
					return;
				}
				// A result of "0" marks a successful reply; any other or missing result is shown
				// as a load failure.
				if (studentGrowBookResponse.getResult() != null
						&& studentGrowBookResponse.getResult().equals("0")) {
					mGrowBookInfoList = studentGrowBookResponse.getDatalist();
					mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL);

					// Replaces the saved rows for this student and grow id with the new list,
					// stamping both ids on each record so the offline query in initVar finds them;
					// a row that fails to insert is logged and skipped.
					new Thread(new Runnable() {

						@Override
						public void run() {
							DBManager.getInstance(getApplicationContext())
									.delete(GrowBookInfo.class.getSimpleName(),
											" student_id = ? and grow_id = ? ",
											new String[] {
													mStudentInfo
															.getStudent_id(),
													mStudentInfo.getGrow_id() });
							for (GrowBookInfo growBookInfo : mGrowBookInfoList) {
								growBookInfo
										.setGrow_id(mStudentInfo.getGrow_id());
								growBookInfo
										.setStudent_id(mStudentInfo
												.getStudent_id());
								try {
									DBManager.getInstance(
											getApplicationContext()).insert(
											growBookInfo);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}

							}
						}
					}).start();
				} else {
					Message msg = mHandler
							.obtainMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = mHandler.obtainMessage(HANDLE_NET_ERROR_PROMPT);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_MAKE_GROW_BOOK:
			if (resultCode == RESULT_OK) {
				// The editor's result carries the path of the made file, which is passed on to
				// MakeGrowbookOverActivity.
				String imageTextPath = data.getStringExtra("intent_data_file_path");
				Intent intent = new Intent(this, MakeGrowbookOverActivity.class);
				intent.putExtra("intent_data_file_path", imageTextPath);
				startActivity(intent);
			}
			break;
		}

	}
}
