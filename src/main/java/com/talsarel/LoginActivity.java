/*
 * Runs the login screen: it restores the saved account from the "userInfo" preferences, checks
 * input, and logs in online or from a local SQLite cache. initVar, initView and bindView run in
 * that order in onCreate, and only when external storage is mounted; bindView can start a login at
 * once when the "saved" flag is set. The online login posts a request through HttpUtils and parses
 * the reply. Each returned class entry is cached in the LoginResponseInfo and StudentInfo tables,
 * and the callback then messages mHandler. Without a network, cached rows for the typed account
 * are used, but only if the typed credentials match the stored ones. mHandler stores the login in
 * LoginState and opens the next screen.
 */
package com.talsarel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.LoadCardInfo;
import com.talsarel.common.pojo.LoginInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.RequestLoadcard;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.moreclass.MoreClassrSelChangeActivity;
import com.google.gson.Gson;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * @Description: 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText mAccoutEditText;// 用户名-身份验证
	private EditText mPasswordditText;// 密码-身份验证
	private TextView mLoginButton;// 登录
	private LinearLayout mSchoolNameInfoLinear ;//所在的学校信息卡
	private ImageView qq_img;
	private TextView online_customer;//在线客服

	/**
	 * 存储用户的配置信息的节点
	 */
	private SharedPreferences sharedPreferences;// 用户存储用户的信息
	private SharedPreferences.Editor editor;
	/**
	 * Read from the "saved" preference, which SaveData writes from the remember-password checkbox;
	 * when true, bindView logs in with the stored credentials without user action.
	 */
	private Boolean mIsAuto;// 用于判断用户是否自动登录的标志位

	/**
	 * Set from the text fields before each login attempt; the offline path compares them with the
	 * stored preferences and uses mUserName as the login_id key of the cache table.
	 */
	private String mUserName;// 帐号-UI字段
	private String mPassword;// 密码-UI字段

	/**
	 * Public static copy of the trimmed account text, set just before an automatic login in
	 * bindView and before a manual login in onClick.
	 */
	public static String account;
	public static final int HANDLE_LOGIN_PROMPT = 11;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	/**
	 * Reached in the shown code only from the HANDLE_LOGIN_OK case, which is the end of the
	 * offline login path.
	 */
	private static final int HANDLE_WEEK_LOAD_CARD_REQUEST_OK = 23;
	private static final int HANDLE_WEEK_LOAD_CARD_REQUEST_NO = 33;

	private RequestLoadcard mRequestLoadcard;
	private TextView get_passwd_tv;
	private CheckBox rememberPasswordChecBox;
	private List<LoadCardInfo> mLoadCardInfoList = new ArrayList<LoadCardInfo>();
	private CheckBox mCheckTerm;
	private TextView mTvTerm;// 服务协议
	/**
	 * Filled by the online reply and cleared before each non-empty ret_data is parsed; the
	 * HANDLE_NEW_LOGIN_OK case chooses the next screen by its size.
	 */
	private List<LoginResponseInfo> loginList = new ArrayList<LoginResponseInfo>();
	private DataHelper myOpenHelper;
	/**
	 * Opened writable in initVar and closed in onDestroy; used for the cache writes of the online
	 * path and the reads of the offline path.
	 */
	private SQLiteDatabase sqlitedb;
	public static final int HANDLE_LOGIN_OK = 55;
	/**
	 * The entry the screen logs in with: the first online entry, or the first cached row when
	 * offline.
	 */
	private LoginResponseInfo loginResponseInfo;
	private TextView mSchoolNameTv;
	private String responses = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		try
		{
			// If storage is not mounted, none of the init methods run and the activity finishes,
			// so every view, preference and database field stays null.
			String sdState = Environment.getExternalStorageState();
			boolean sdCardExit = sdState.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExit)
			{
				initVar();// 初始化变量
				initView();// 初始化控件
				bindView();// 绑定控件值
			} else
			{
				Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception e)
		{
			// Exceptions from the init steps are only printed, so a failure partway leaves the
			// screen half set up.
			e.printStackTrace();
		}
	}

	private void initView() throws Exception
	{
		try
		{
			qq_img = (ImageView) findViewById(R.id.qq_img);
			online_customer = (TextView) findViewById(R.id.online_customer);
			mLoginButton = (TextView) findViewById(R.id.btn_login);
			get_passwd_tv = (TextView) findViewById(R.id.get_passwd_tv);
			mAccoutEditText = (EditText) findViewById(R.id.accout);
			mPasswordditText = (EditText) findViewById(R.id.password);
			mSchoolNameTv = (TextView) findViewById(R.id.schoolName);
			mSchoolNameInfoLinear = (LinearLayout) findViewById(R.id.bottomLay);
			// 记住密码
			rememberPasswordChecBox = (CheckBox) findViewById(R.id.RememberPassword);
			mCheckTerm = (CheckBox) findViewById(R.id.checkTerm);
			mTvTerm = (TextView) findViewById(R.id.tvTerm);

			// Every clickable view shares this activity as listener, and onClick tells them apart
			// by view id.
			mLoginButton.setOnClickListener(this);
			get_passwd_tv.setOnClickListener(this);
			mTvTerm.setOnClickListener(this);
			online_customer.setOnClickListener(this);
			qq_img.setOnClickListener(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initVar() throws Exception
	{
		// One preferences file holds userName, password, schoolName, saved, customer_qq and
		// first_to_homeContact for this screen.
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);// 用于存储用户的登录上次的登录帐号信息
		mIsAuto = sharedPreferences.getBoolean("saved", false);
		mLoadCardInfoList = new ArrayList<LoadCardInfo>();
		// 初始化数据库对象
		myOpenHelper = new DataHelper(this);
		// 获取可写数据库
		sqlitedb = myOpenHelper.getWritableDatabase();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The null check covers the case where storage was unmounted and initVar never opened the
		// database.
		if (sqlitedb != null)
			sqlitedb.close();
	}

	private void bindView() throws Exception
	{

		// The stored password is put in first so an automatic login below can read it from the
		// field.
		mPasswordditText.setText(sharedPreferences.getString("password", ""));
		sharedPreferences.getString("userName", "");
		mAccoutEditText.setText(sharedPreferences.getString("userName", ""));
		String mSchoolName = sharedPreferences.getString("schoolName", "");
		// An empty stored school name, as after SaveData ran with no login entries, hides the
		// school card.
		if(mSchoolName.equals("")){
			mSchoolNameInfoLinear.setVisibility(View.GONE);
		}else{
			mSchoolNameInfoLinear.setVisibility(View.VISIBLE);
			mSchoolNameTv.setText(mSchoolName);
		}
		mAccoutEditText.setOnFocusChangeListener(new onAccoutEditFousChangedLisener());
		// Automatic login copies the restored field values into mUserName and mPassword.
		// newRequestLogin's offline branch needs them set before it compares them with the
		// preferences.
		if (mIsAuto)
		{
			account = mAccoutEditText.getText().toString().trim();
			mUserName = mAccoutEditText.getText().toString();
			mPassword = mPasswordditText.getText().toString();
			LoginInfo loginInfo = new LoginInfo(mUserName, mPassword, "1");
			newRequestLogin(loginInfo);
		} else
			mPasswordditText.setText("");
	}
	/**
	 * Reads both fields, validates them with Rules, and starts the request only when Rules returns
	 * true; any exception is printed and no login starts.
	 */
	private void checkLoginData()
	{
		try {
			mUserName = mAccoutEditText.getText().toString();
			mPassword = mPasswordditText.getText().toString();
			// 进行登录信息的规则判断
			if (Rules(mUserName, mPassword, this))
			{
				LoginInfo loginInfo = new LoginInfo(mUserName, mPassword, "1");
				// 响应网络操作
				newRequestLogin(loginInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 登录数据请求
	private void newRequestLogin(LoginInfo loginInfo) {
		// Network availability picks the path. The online branch shows a progress bar that the
		// handler's result cases stop. The offline branch only reads the cache.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			ProgressDialogUtil.startProgressBar(this, "登录中...");
			Log.i("currentTime1", TeacherOperateUtil.getCurrentTime());
			// The request body is built by Md5Util.organizeLoginMsg from the entered user name and
			// password, not sent as raw fields.
			String requestLoginMsg = Md5Util.organizeLoginMsg(
					loginInfo.getUserName(), loginInfo.getPassword());
			// Http请求方法
			try {
				// POST with the tag "teacherLogin". Both callbacks only parse data and post
				// messages to mHandler, which runs the UI work.
				HttpUtils.loadJsonStringPost(this,
						"https://interface.kidsapp.example/mycen/interface3.0/login",
						requestLoginMsg, "teacherLogin",
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								Log.i("currentTime5", TeacherOperateUtil.getCurrentTime());
								// A null or empty reply is treated as a network error and reported
								// with the net_error string.
								if (response != null && !"".equals(response)) {
									JSONObject obj = JSONObject.fromObject(response);
									// Only ret_code "0000" counts as success; any other code sends
									// ret_msg to the handler to be shown as a toast.
									if (obj.getString("ret_code") != null
											&& obj.getString("ret_code")
													.equals("0000")) {
										JSONArray myArrays = obj
												.getJSONArray("ret_data");
										Log.i("currentTime6", TeacherOperateUtil.getCurrentTime());
										if (myArrays != null && myArrays.size() > 0) {
											// Cleared so entries from an earlier attempt in the
											// same activity do not mix with this reply.
											loginList.clear();

											for (int i = 0; i < myArrays.size(); i++) {
												JSONObject jsonObj = myArrays
														.getJSONObject(i);
												Gson gson = new Gson();
												// Each ret_data element is turned back into JSON
												// text and parsed by Gson into a LoginResponseInfo.
												LoginResponseInfo tempLoginResponseInfo = gson.fromJson(
														jsonObj.toString(), LoginResponseInfo.class);
												loginList.add(tempLoginResponseInfo);
												// Only entries with a non-empty classid are cached.
												// Deleting before inserting keeps one row per
												// account and class, so logging in again with class
												// A replaces its old row.
												if (tempLoginResponseInfo != null && tempLoginResponseInfo.getClassid() != null && !"".equals(tempLoginResponseInfo.getClassid())) {
													/**存的登录的用户名**/
													sqlitedb.delete("LoginResponseInfo", "login_id = ? and classid=?",
															new String[] { mUserName, tempLoginResponseInfo.getClassid() });
													// login_id is set to the typed account, which is the
													// key operateLoginResponse later searches by.
													tempLoginResponseInfo.setLogin_id(mUserName);
													ContentValues tempLoginResponseValues = new ContentValues();
													createLoginResponseValues(tempLoginResponseValues,
															tempLoginResponseInfo);
													sqlitedb.insert("LoginResponseInfo", null,
															tempLoginResponseValues);
												}
												/**存的是老师的id**/
												sqlitedb.delete("StudentInfo", "userid = ? and classid=?",
														new String[] { tempLoginResponseInfo.getUserid(), tempLoginResponseInfo.getClassid() });
												// The StudentInfo rows for this userid and classid
												// were deleted just above, so the table keeps only
												// the roster from the latest reply.
												if (tempLoginResponseInfo != null
														&& tempLoginResponseInfo.getStudents() != null
														&& tempLoginResponseInfo.getStudents().size() > 0) {
													for (StudentInfo studentInfo : tempLoginResponseInfo
															.getStudents()) {
														// Each student is stamped with the entry's userid
														// and classid so getStudentList can find it by
														// userid offline.
														studentInfo
																.setUserid(tempLoginResponseInfo
																		.getUserid());
														studentInfo
																.setClassid(tempLoginResponseInfo
																		.getClassid());
														ContentValues studentInfoValues = new ContentValues();
														createStudentValues(
																studentInfoValues,
																studentInfo);
														sqlitedb.insert("StudentInfo",
																null, studentInfoValues);
													}
												}
											}
										}
										Log.i("currentTime7", TeacherOperateUtil.getCurrentTime());
										// The first entry becomes loginResponseInfo and the whole
										// list goes to LoginState. Nothing is sent to the handler
										// if the list is empty.
										if (loginList != null
												&& loginList.size() > 0) {
											loginResponseInfo = loginList.get(0);
											LoginState.setLoginList(loginList);// 存储登陆信息列表
											// Sent as a message so the screen change runs on the
											// thread that owns mHandler, not inside the HTTP
											// callback.
											Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NEW_LOGIN_OK);
											mHandler.sendMessage(msg);
										}
									} else {
										String tempRetMsg = obj
												.getString("ret_msg");
										Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, tempRetMsg);
										mHandler.sendMessage(msg);
									}
								} else {
									String tempRetMsg = getResources().getString(
											R.string.net_error);
									Message msg = mHandler.obtainMessage(
											FamilyConstant.HANDLE_NET_ERROR_MSG_ID, tempRetMsg);
									mHandler.sendMessage(msg);
								}
							}
							@Override
							public void onHttpFail(VolleyError error) {
								// A Volley failure shows the same net_error text as an empty
								// reply.
								String tempRetMsg = getResources().getString(
										R.string.net_error);
								Message msg = mHandler.obtainMessage(
										FamilyConstant.HANDLE_NET_ERROR_MSG_ID, tempRetMsg);
								mHandler.sendMessage(msg);
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				// Offline: the cached rows for mUserName fill this list.
				List<LoginResponseInfo> loginResponseInfoList = new ArrayList<LoginResponseInfo>();
				operateLoginResponse(loginResponseInfoList);
				// Cached login is allowed only if rows exist and both typed values equal the
				// stored ones. For example, a stored password "abc123" and a typed "abc124" give
				// no login, and only the toast below appears.
				if (loginResponseInfoList.size() > 0
						&& mUserName.equals(sharedPreferences.getString("userName", ""))
						&& mPassword.equals(sharedPreferences.getString("password", ""))) {
					loginResponseInfo = loginResponseInfoList.get(0);
					// Attaches the cached students to the chosen entry before it is handed to the
					// handler.
					getStudentList(loginResponseInfo);
					Message msg = mHandler.obtainMessage(
							HANDLE_LOGIN_OK, loginResponseInfo);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Shown on every offline attempt, even after a cached login has been sent to the
			// handler.
			Toast.makeText(
					getApplicationContext(), 
					getResources().getString(R.string.no_connect_net), 
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads every StudentInfo row whose userid equals loginResponseInfo's userid. Each row becomes
	 * a StudentInfo with columns read by name, and the list is set on the argument; the only
	 * caller passes that same field.
	 */
	private void getStudentList(LoginResponseInfo tempLoginResponseInfo) {
		String studentSql = "SELECT * FROM StudentInfo where userid=?";
		String[] studentArgs = { loginResponseInfo.getUserid() };
		StudentInfo studentInfo;
		List<StudentInfo> studentInfoList = new ArrayList<StudentInfo>();
		Cursor studentCursor = sqlitedb.rawQuery(studentSql, studentArgs);
		while (studentCursor.moveToNext()) {
			studentInfo = new StudentInfo();
			studentInfo
					.setAbsenteeismReason(studentCursor.getString(studentCursor
							.getColumnIndex("AbsenteeismReason")));
			studentInfo.setAddress(studentCursor.getString(studentCursor
					.getColumnIndex("address")));
			studentInfo.setAlbum_id(studentCursor.getString(studentCursor
					.getColumnIndex("album_id")));
			studentInfo.setBirthday(studentCursor.getString(studentCursor
					.getColumnIndex("birthday")));
			studentInfo.setCardState(studentCursor.getString(studentCursor
					.getColumnIndex("cardState")));
			studentInfo.setClassid(studentCursor.getString(studentCursor
					.getColumnIndex("classid")));
			studentInfo.setFace(studentCursor.getString(studentCursor
					.getColumnIndex("face")));
			studentInfo.setGrow_id(studentCursor.getString(studentCursor
					.getColumnIndex("grow_id")));
			studentInfo.setGrows_num(studentCursor.getString(studentCursor
					.getColumnIndex("grows_num")));
			studentInfo.setMobile(studentCursor.getString(studentCursor
					.getColumnIndex("mobile")));
			studentInfo.setParents_name(studentCursor.getString(studentCursor
					.getColumnIndex("parents_name")));
			studentInfo.setPhotos_num(studentCursor.getString(studentCursor
					.getColumnIndex("photos_num")));
			studentInfo.setRelation(studentCursor.getString(studentCursor
					.getColumnIndex("relation")));
			studentInfo.setSex(studentCursor.getString(studentCursor
					.getColumnIndex("sex")));
			studentInfo.setStudent_id(studentCursor.getString(studentCursor
					.getColumnIndex("student_id")));
			studentInfo.setTemplist_id(studentCursor.getString(studentCursor
					.getColumnIndex("templist_id")));
			studentInfo.setTimeStamp(studentCursor.getString(studentCursor
					.getColumnIndex("timeStamp")));
			studentInfo.setUname(studentCursor.getString(studentCursor
					.getColumnIndex("uname")));
			studentInfo.setUserid(studentCursor.getString(studentCursor
					.getColumnIndex("userid")));
			studentInfoList.add(studentInfo);
		}
		// The cursor is closed once every row has been read.
		studentCursor.close();
		tempLoginResponseInfo.setStudents(studentInfoList);
	}

	/**
	 * Appends one LoginResponseInfo for each cached row whose login_id equals mUserName, reading
	 * columns by name. With no matching row, the list stays empty and the offline login does not
	 * proceed.
	 */
	private void operateLoginResponse(
			List<LoginResponseInfo> loginResponseInfoList) {
		String sql = "SELECT * FROM LoginResponseInfo where login_id=?";
		String[] selectionArgs = { mUserName };
		Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
		LoginResponseInfo loginResponseInfo;
		while (cursor.moveToNext()) {
			loginResponseInfo = new LoginResponseInfo();
			loginResponseInfo.setAreacode(cursor.getString(cursor
					.getColumnIndex("areacode")));
			loginResponseInfo.setAttence_state(cursor.getString(cursor
					.getColumnIndex("attence_state")));
			loginResponseInfo.setClassid(cursor.getString(cursor
					.getColumnIndex("classid")));
			loginResponseInfo.setClassname(cursor.getString(cursor
					.getColumnIndex("classname")));
			loginResponseInfo.setCurrent_day(cursor.getString(cursor
					.getColumnIndex("current_day")));
			loginResponseInfo.setFace(cursor.getString(cursor
					.getColumnIndex("face")));
			loginResponseInfo.setGrade_id(cursor.getString(cursor
					.getColumnIndex("grade_id")));
			loginResponseInfo.setGrade_name(cursor.getString(cursor
					.getColumnIndex("grade_name")));
			loginResponseInfo.setLogin_id(cursor.getString(cursor
					.getColumnIndex("login_id")));
			loginResponseInfo.setMessage(cursor.getString(cursor
					.getColumnIndex("message")));
			loginResponseInfo.setResult(cursor.getString(cursor
					.getColumnIndex("result")));
			loginResponseInfo.setSchoolid(cursor.getString(cursor
					.getColumnIndex("schoolid")));
			loginResponseInfo.setSchoolname(cursor.getString(cursor
					.getColumnIndex("schoolname")));
			loginResponseInfo.setSex(cursor.getString(cursor
					.getColumnIndex("sex")));
			loginResponseInfo.setTerm_id(cursor.getString(cursor
					.getColumnIndex("term_id")));
			loginResponseInfo.setToken(cursor.getString(cursor
					.getColumnIndex("token")));
			loginResponseInfo.setUname(cursor.getString(cursor
					.getColumnIndex("uname")));
			loginResponseInfo.setUserid(cursor.getString(cursor
					.getColumnIndex("userid")));
			loginResponseInfoList.add(loginResponseInfo);
		}
		cursor.close();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so every
	 * case below runs on the UI thread. Any exception in a case is printed and dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HANDLE_LOGIN_PROMPT:
					// Shows the text carried in msg.obj, then hides the progress bar.
					Toast.makeText(LoginActivity.this, (String) msg.obj,
							Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
					break;
				case HANDLE_NET_ERROR_PROMPT:
					Toast.makeText(
							LoginActivity.this,
							LoginActivity.this.getResources().getString(
									R.string.net_error), Toast.LENGTH_LONG)
							.show();
					ProgressDialogUtil.stopProgressBar();
					break;
				// Last step of the offline path. SaveData runs before the editor calls because it
				// is what assigns editor. RESULT_OK is set before MainActivity opens and this
				// screen finishes.
				case HANDLE_WEEK_LOAD_CARD_REQUEST_OK:
					LoginState.setLogin(true);
					LoginState.setsLoginResponseInfo(loginResponseInfo);
					SaveData();// 登录成功存储用户名以及密码，以便于下次登录显示
					LoginActivity.this.setResult(RESULT_OK);// 设置返回成功信息
					// Depends on SaveData having just assigned editor; used before any SaveData
					// call, editor is still null.
					editor.putBoolean("first_to_homeContact", false);
					editor.commit();
					Toast.makeText(LoginActivity.this, "登录成功",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
					ProgressDialogUtil.stopProgressBar();
					break;
				case HANDLE_WEEK_LOAD_CARD_REQUEST_NO:
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(LoginActivity.this, "登录失败",
							Toast.LENGTH_LONG).show();
					break;
				case HANDLE_LOGIN_OK:
					// Builds the RequestLoadcard from the cached class and term, then posts the
					// success step at once.
					mRequestLoadcard = new RequestLoadcard(loginResponseInfo.getClassid(),loginResponseInfo.getTerm_id());
					mHandler.sendEmptyMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_OK);
					break;
				// The progress bar is always stopped, but a toast appears only when the message
				// text is non-empty.
				case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
					String tempResMsg = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					if (tempResMsg != null && !"".equals(tempResMsg)) {
						Toast.makeText(LoginActivity.this, tempResMsg, Toast.LENGTH_LONG).show();
					}
					break;
				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
					String tempRetMsg = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(LoginActivity.this, tempRetMsg, Toast.LENGTH_LONG).show();
					break;
				case FamilyConstant.HANDLE_ANALYZE_DATA_ERROR_MSG_ID:
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
					break;
				// Branches on the number of classes returned. With 3 entries, credentials are
				// saved and the class-selection screen opens. With 1 entry, MainActivity opens.
				// With 0, the login is refused with a toast.
				case FamilyConstant.HANDLE_NEW_LOGIN_OK:
					if (loginList != null && loginList.size() > 1) {
						SaveData();// 登录成功存储用户名以及密码，以便于下次登录显示
						// editor is usable here because SaveData on the line above has just
						// assigned it.
						editor.putBoolean("first_to_homeContact", false);
						editor.commit();
						LoginState.setsLoginResponseInfo(loginList.get(0));
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
						Intent intent1 = new Intent(LoginActivity.this, MoreClassrSelChangeActivity.class);
						startActivity(intent1);
						ProgressDialogUtil.stopProgressBar();
						finish();
					} else if (loginList != null && loginList.size() == 1) {
						SaveData();// 登录成功存储用户名以及密码，以便于下次登录显示
						// The single-class branch marks LoginState as logged in and stores the
						// entry before it opens MainActivity.
						mRequestLoadcard = new RequestLoadcard(loginResponseInfo.getClassid(), loginList.get(0).getTerm_id());
						LoginState.setLogin(true);
						LoginState.setsLoginResponseInfo(loginList.get(0));
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
						Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent1);
						ProgressDialogUtil.stopProgressBar();
						finish();
					} else {
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(LoginActivity.this, "该用户信息不全，拒绝登入", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 存储登录成功的用户名与密码
	private void SaveData() {
		try {
			mUserName = mAccoutEditText.getText().toString();
			mPassword = mPasswordditText.getText().toString();
			editor = sharedPreferences.edit();
			editor.putString("userName", mUserName);
			editor.putString("password", mPassword);
			String schollName = "";
			if(loginList != null && loginList.size() > 0){
				LoginResponseInfo info = loginList.get(0);
				if (info != null) {
					schollName = info.getSchoolname();
				}
			}
			editor.putString("schoolName", schollName);
			if (rememberPasswordChecBox.isChecked()) {
				editor.putBoolean("saved", true);
			} else {
				editor.putBoolean("saved", false);
			}
			editor.commit();//提交设置
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_img:
			// A non-empty customer_qq preference replaces the default number. A non-zero return
			// from startWPAConversation is shown in a toast with its code.
			String currentQQ = sharedPreferences.getString("customer_qq", "");
			QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",this);
			WPA mWPA = new WPA(this,mqqAuth.getQQToken());
			String ESQ = "10000000";
			if(currentQQ != null && !"".equals(currentQQ)){
				ESQ = currentQQ;
			}
			int ret =mWPA.startWPAConversation(this, ESQ, "");
			if(ret != 0){
				Toast.makeText(this, "抱歉，联系客服出现了错误~. error:"+ret, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.get_passwd_tv:
			try {
				// The flag is set before ForgetPasswordActivity starts, so that screen sees it
				// when it opens.
				MyApplication.forget_key_flag = "1";
				Intent intent_getPasswd = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
				startActivity(intent_getPasswd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tvTerm:// 使用协议
			// The agreement page opens in MyWebViewActivity, which gets its address through the
			// "URL" extra.
			PreferencesHelper.startAlphaAnimIn(v);
			String url="https://www.kidsapp.example/web_dpage/agree.html";
			Intent intent = new Intent(LoginActivity.this, MyWebViewActivity.class);
			intent.putExtra("URL", url);
			startActivity(intent);
			break;
		case R.id.btn_login:
			// Login starts only when the terms checkbox is ticked; otherwise a prompt is shown and
			// nothing is sent.
			if (mCheckTerm.isChecked()) {// 协议选中
				account = mAccoutEditText.getText().toString().trim();
				checkLoginData();
			} else {
				showToast("请勾选使用协议");
			}
			break;

		}
	}

	/**
	 * Copies a LoadCardInfo into columns named after its fields. If either argument is null, it
	 * returns without writing anything.
	 */
	private void createLoadCardResponseValues(ContentValues locadCardValues, LoadCardInfo loadCardInfo) {
		if (locadCardValues == null || loadCardInfo == null) {
			return;
		}
		locadCardValues.put("card_template_id",	loadCardInfo.getCard_template_id());
		locadCardValues.put("card_title", loadCardInfo.getCard_title());
		locadCardValues.put("classid", loadCardInfo.getClassid());
		locadCardValues.put("home", loadCardInfo.getHome());
		locadCardValues.put("school", loadCardInfo.getSchool());
		locadCardValues.put("termid", loadCardInfo.getTermid());
	}

	/**
	 * Column names match those getStudentList reads back. If either argument is null, it returns
	 * and leaves the values unchanged.
	 */
	private void createStudentValues(ContentValues studentInfoValues,
			StudentInfo studentInfo) {
		if (studentInfoValues == null || studentInfo == null) {
			return;
		}
		studentInfoValues.put("AbsenteeismReason",
				studentInfo.getAbsenteeismReason());
		studentInfoValues.put("address", studentInfo.getAddress());
		studentInfoValues.put("album_id", studentInfo.getAlbum_id());
		studentInfoValues.put("birthday", studentInfo.getBirthday());
		studentInfoValues.put("cardState", studentInfo.getCardState());
		studentInfoValues.put("classid", studentInfo.getClassid());
		studentInfoValues.put("face", studentInfo.getFace());
		studentInfoValues.put("grow_id", studentInfo.getGrow_id());
		studentInfoValues.put("grows_num", studentInfo.getGrows_num());
		studentInfoValues.put("mobile", studentInfo.getMobile());
		studentInfoValues
				.put("parents_name", studentInfo.getParents_name());
		studentInfoValues.put("photos_num", studentInfo.getPhotos_num());
		studentInfoValues.put("relation", studentInfo.getRelation());
		studentInfoValues.put("sex", studentInfo.getSex());
		studentInfoValues.put("student_id", studentInfo.getStudent_id());
		studentInfoValues.put("templist_id", studentInfo.getTemplist_id());
		studentInfoValues.put("templist_nums", studentInfo.getTemplist_nums());
		studentInfoValues.put("timeStamp", studentInfo.getTimeStamp());
		studentInfoValues.put("uname", studentInfo.getUname());
		studentInfoValues.put("userid", studentInfo.getUserid());
	}

	/**
	 * Copies a LoginResponseInfo into LoginResponseInfo table columns, including login_id, which
	 * the offline lookup filters on. If either argument is null, nothing is written.
	 */
	private void createLoginResponseValues(
			ContentValues loginResponseValues,
			LoginResponseInfo loginResponseInfo) {
		if (loginResponseValues == null || loginResponseInfo == null) {
			return;
		}
		loginResponseValues.put("areacode", loginResponseInfo.getAreacode());
		loginResponseValues.put("attence_state",
				loginResponseInfo.getAttence_state());
		loginResponseValues.put("classid", loginResponseInfo.getClassid());
		loginResponseValues.put("classname", loginResponseInfo.getClassname());
		loginResponseValues.put("current_day",
				loginResponseInfo.getCurrent_day());
		loginResponseValues.put("face", loginResponseInfo.getFace());
		loginResponseValues.put("grade_id", loginResponseInfo.getGrade_id());
		loginResponseValues.put("login_id", loginResponseInfo.getLogin_id());
		loginResponseValues.put("message", loginResponseInfo.getMessage());
		loginResponseValues.put("level",
				loginResponseInfo.getLevel());
		loginResponseValues.put("schoolid", loginResponseInfo.getSchoolid());
		loginResponseValues.put("schoolname",
				loginResponseInfo.getSchoolname());
		loginResponseValues.put("sex", loginResponseInfo.getSex());
		loginResponseValues.put("term_id", loginResponseInfo.getTerm_id());
		loginResponseValues.put("token", loginResponseInfo.getToken());
		loginResponseValues.put("h5_url",loginResponseInfo.getH5_url());
		loginResponseValues.put("uname", loginResponseInfo.getUname());
		loginResponseValues.put("userid", loginResponseInfo.getUserid());
	}

	// 判断输入数据的合法性
	private Boolean Rules(String username, String password, Context ctx)
	{
		// The phone check comes first, so a bad account fails before the password is checked. A
		// password that passes IsPassword falls through to return true. An exception thrown by
		// either check is printed and also ends in true.
		try {
			if (!PreferencesHelper.checkPhoneNum(username)) {
				Toast.makeText(this, "请输入正确的电话格式", Toast.LENGTH_LONG).show();
				return false;
			} else if (PreferencesHelper.IsPassword(password)) {

			} else if (!PreferencesHelper.IsPassword(password)) {
				Toast.makeText(this, "密码范围6~20数字组成", Toast.LENGTH_LONG).show();
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * @Description: 账号的焦点发生改变监听
	 */
	public class onAccoutEditFousChangedLisener implements View.OnFocusChangeListener {
		/**
		 * Checks the account only when the field loses focus. An invalid number gets a white-text
		 * error and a shake, and a valid one clears any earlier error.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus)
			{
				try {
					if (!PreferencesHelper.checkPhoneNum(mAccoutEditText.getText().toString()))
					{
						mAccoutEditText.setError(Html.fromHtml("<font color=#ffffff>请输入正确的电话格式</font>"));
						PreferencesHelper.shake(mAccoutEditText, LoginActivity.this);
					} else {
						mAccoutEditText.setError(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
