/*
 * Shows a student's home–school contact cards for one selected week, and the teacher's and
 * parent's comments for that week. Two lists feed it: the class's card templates, and the school's
 * term weeks. Each is read first from the local SQLite tables. When a table has no rows, the list
 * is fetched from the server, and the week list is written back to its table. The Handler chains
 * the steps in a set order. The week list and the card list must both be present before the
 * per-week student request runs. Its reply fills in each card's ratings and the comment views. The
 * week popup and the two voice buttons repeat or play parts of that data on demand.
 */
package com.talsarel.student;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.HomepageContactCardAdater;
import com.talsarel.adapter.SppinerAdapter;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.LoadCardInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.RequestLoadcard;
import com.talsarel.common.pojo.RequestWorkStudent;
import com.talsarel.common.pojo.RequsetWeekList;
import com.talsarel.common.pojo.WeekDateInfo;
import com.talsarel.common.pojo.WeekListResponse;
import com.talsarel.common.pojo.WeekLoadCardResponse;
import com.talsarel.common.pojo.WeekStudentResponse;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.index.StudentHomePageActivity;
import com.talsarel.index.parentcontact.VoiceRecorder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 学生个人主页，家校联系卡
 * 
 */
public class ContactFragment extends Fragment {
	/**
	 * Rating values found in a card's home and school fields; "1" and "2" are the only ones that
	 * getLoadCardData copies over from a reply.
	 */
	public static final String GOOD = "1";
	public static final String BAD = "2";
	/**
	 * Comment-type values: "1" shows the voice button and keeps the content for playback, and "0"
	 * shows the content as text.
	 */
	public static final String EDIT = "0";
	public static final String RECORD = "1";
	public static final String NO_COMMENT = "0";
	/**
	 * Message codes for mHandler; each network callback posts one of them, and 12 is used for a
	 * missing or failed reply.
	 */
	public static final int HANDLE_WEEK_REQUEST_OK = 7;
	private static final int GET_RECORD_PATH = 0XCA;
	public static final int HANDLE_WEEK_REQUEST_NO = 8;
	private static final int HANDLE_WEEK_LOAD_CARD_REQUEST_OK = 101;
	private static final int HANDLE_WEEK_LOAD_CARD_REQUEST_NO = 102;
	public static final int HANDLE_WEEK_STUDENT_REQUEST_OK = 9;
	public static final int HANDLE_WEEK_STUDNET_REQUEST_NO = 10;
	private StudentHomePageActivity mActivity;// 页面activity
	private MyListView cardListView;// 联系卡列表listview
	private ListView spinnerListView;// 下拉框listview
	private TextView mSpinnerTextView;// 时间
	private PopupWindow popupWindow;
	private HomepageContactCardAdater mHomepageContactCardAdater;// 联系卡列表适配器
	private RequestWorkStudent mRequestWorkStudent;
	/**
	 * Position of the selected week in weekDateList; restored from preferences in initVar and
	 * reset to 0 whenever it falls past the end of the list.
	 */
	private int index;
	/**
	 * Comment types and contents; initVar seeds them from the activity's student detail, and later
	 * week replies overwrite the two contents for voice comments.
	 */
	private String mCardSchoolsString;
	private String mCardetdHomeString;
	private String mContentSchoolString;
	private String mContentHomeString;
	private TextView teatherRecord, teatherEdit, parentEdit, parentRecord;
	private LinearLayout mLayout;
	/**
	 * Written by the work:student callback and then read by the HANDLE_WEEK_STUDENT_REQUEST_OK
	 * case, so the reply must be stored here before the message is sent.
	 */
	WeekStudentResponse weekStudentResponse;
	private ScrollView msScrollView;
	private DataHelper myOpenHelper;
	private SQLiteDatabase sqlitedb;
	/**
	 * Card templates; whole new lists replace this one (from the server reply), so adapters are
	 * built again and never kept across steps.
	 */
	private List<LoadCardInfo> mLoadCardInfoList = new ArrayList<LoadCardInfo>();// 联系卡列表
	/**
	 * Weeks for the login's school, from the local table or from the server; requestWeekList also
	 * puts a new list here.
	 */
	private List<WeekDateInfo> weekDateList = new ArrayList<WeekDateInfo>();// 时间列表
	private SppinerAdapter mSppinerAdapter;
	/**
	 * Created only when a week is picked while online; every request end-path that can follow a
	 * pick dismisses it if present.
	 */
	private NetLoadingDialog netLoadingDialog;// 网络加载
	private List<WeekDateInfo> mWeekDateList;
	private View mMainView;
	private int mPopXPos;
	/**
	 * Players for the parent's and teacher's voice comments; each click makes a new one after
	 * stopping both old ones.
	 */
	MediaPlayer mediaPlayer_home;
	MediaPlayer mediaPlayer_teaerch;
	private SharedPreferences sharedPreferences;
	File recordFile;

	/**
	 * Runs every message on the looper of the thread that builds the fragment. It moves the data
	 * forward step by step: weeks loaded, then cards loaded, then the student's week data, which
	 * updates the view.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case HANDLE_WEEK_REQUEST_OK:
				// 请求一学期列表，成功
				if (index > (weekDateList.size() - 1)) {
					index = 0;
				}
				if (!weekDateList.isEmpty()) {
					mSpinnerTextView.setText(weekDateList.get(index).getTerm_name()
							+ weekDateList.get(index).getWeek_name());
				}
				// The cards may have come first; their step needs the weeks, so it goes on from here.
				if (!mLoadCardInfoList.isEmpty()) {
					sendEmptyMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_OK);
				}

				break;
			case HANDLE_WEEK_REQUEST_NO:
				// 请求一学期列表，失败
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			case HANDLE_WEEK_LOAD_CARD_REQUEST_OK:

				// 请求联系卡列表，成功
				if (weekDateList.isEmpty()) {
					break; // the weeks' reply is still on its way; it goes on from there
				}
				// Same clamp as above, needed because a saved position may exceed a shorter week
				// list.
				if (index > (weekDateList.size() - 1)) {
					index = 0;
				}
				// Builds the request from the activity's student id, the login's term id and the
				// selected week's index, so the student's data is for the week shown in the
				// spinner.
				mRequestWorkStudent = new RequestWorkStudent(mActivity
						.getStudentInfo().getStudent_id(), LoginState
						.getsLoginResponseInfo().getTerm_id(),
						(weekDateList.get(index).getWeek_index()));
				requestWeekStudent(mRequestWorkStudent);
				break;
			case HANDLE_WEEK_STUDENT_REQUEST_OK:
				// 请求某学生 联系卡信息，成功

				mHomepageContactCardAdater = new HomepageContactCardAdater(
						mActivity, mLoadCardInfoList);
				// A fresh adapter is bound each time because mLoadCardInfoList may be a new list
				// object since the last binding.
				cardListView.setAdapter(mHomepageContactCardAdater);
				// Fills ratings into the same list objects the adapter holds, and the notify call
				// below then redraws the rows.
				getLoadCardData();
				mHomepageContactCardAdater.notifyDataSetChanged();
				
				// Neither side made a card this week, so the empty-state layout replaces the
				// scroll view.
				if ((weekStudentResponse.getCard_home_comment_type() == null)
						&& ((weekStudentResponse.getCard_school_comment_type() == null))) {

					mLayout.setVisibility(View.VISIBLE);
					msScrollView.setVisibility(View.GONE);

				} else {

					// Each side is handled alone; when just one side is null its views are hidden,
					// while the other side still switches to the scroll view.
					if ((weekStudentResponse.getCard_home_comment_type() == null)) {
						Toast.makeText(mActivity, "家长没有制作家园联系卡！！",
								Toast.LENGTH_LONG).show();
						parentEdit.setVisibility(View.GONE);
						parentRecord.setVisibility(View.GONE);
					} else {
						mLayout.setVisibility(View.GONE);
						msScrollView.setVisibility(View.VISIBLE);
						// For a voice comment the content is kept in mContentHomeString rather
						// than shown, so the parent play button uses this week's content.
						if (weekStudentResponse.getCard_home_comment_type()
								.equals(RECORD)) {
							parentEdit.setVisibility(View.GONE);
							parentRecord.setVisibility(View.VISIBLE);
							mContentHomeString = weekStudentResponse
									.getCard_home_content();
						} else {
							if (weekStudentResponse
									.getCard_home_comment_type().equals(EDIT)) {
								parentEdit.setVisibility(View.VISIBLE);
								parentRecord.setVisibility(View.GONE);
								parentEdit.setText(weekStudentResponse
										.getCard_home_content());
							} else {
								parentEdit.setVisibility(View.GONE);
								parentRecord.setVisibility(View.GONE);

							}
						}
					}
					// The teacher side follows the same rules, with mContentSchoolString kept for
					// the teacher play button.
					if ((weekStudentResponse.getCard_school_comment_type() == null)) {
						Toast.makeText(mActivity, "教师没有制作家园联系卡！！",
								Toast.LENGTH_LONG).show();
						teatherRecord.setVisibility(View.GONE);
						teatherEdit.setVisibility(View.GONE);

					} else {
						mLayout.setVisibility(View.GONE);
						msScrollView.setVisibility(View.VISIBLE);
						if (weekStudentResponse.getCard_school_comment_type()
								.equals(RECORD)) {
							teatherRecord.setVisibility(View.VISIBLE);
							teatherEdit.setVisibility(View.GONE);
							mContentSchoolString = weekStudentResponse
									.getCard_school_content();
						} else {
							if (weekStudentResponse
									.getCard_school_comment_type().equals(EDIT)) {
								teatherRecord.setVisibility(View.GONE);
								teatherEdit.setVisibility(View.VISIBLE);
								teatherEdit.setText(weekStudentResponse
										.getCard_school_content());
							} else {
								teatherRecord.setVisibility(View.GONE);
								teatherEdit.setVisibility(View.GONE);

							}
						}

					}
				}
				// Ends the loading dialog that a week pick started; null when the request came
				// from the start-up chain.
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
				}
				break;

			case HANDLE_WEEK_STUDNET_REQUEST_NO:
				// 请求某学生 联系卡信息，失败
				Toast.makeText(mActivity, "获取联系卡失败", Toast.LENGTH_LONG).show();
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
				}
				break;

			// Posted when a request has no response body or when the card-template reply is not a
			// success.
			case 12:
				Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
				}
				break;

			}

		}
	};

	/**
	 * Order matters: initView must find the views before bindView uses them, and initVar must open
	 * the database and create the lists before bindView reads the local tables.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = inflater.inflate(R.layout.fragment_contact, container,
				false);
		// The host must be a StudentHomePageActivity, whose student detail, student info and
		// player getters are used throughout.
		mActivity = (StudentHomePageActivity) getActivity();
		initView(mMainView);
		initVar();
		bindView();
		return mMainView;
	}

	/**
	 * Closes the database with the view; requestWeekList checks isOpen because its reply can come
	 * back after this runs.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (sqlitedb != null) {
			sqlitedb.close();
		}
	}

	/**
	 * Looks up the views that the other methods fill in; both containers are toggled so that only
	 * one of them is visible.
	 */
	private void initView(View mMainView) {
		cardListView = (MyListView) mMainView.findViewById(R.id.homepage_List);
		mSpinnerTextView = (TextView) mMainView
				.findViewById(R.id.homepage_spinner);
		teatherRecord = (TextView) mMainView
				.findViewById(R.id.homepage_teather_record);
		teatherEdit = (TextView) mMainView
				.findViewById(R.id.homepage_teather_edit);
		parentEdit = (TextView) mMainView.findViewById(R.id.homepage_parent_edit);
		parentRecord = (TextView) mMainView
				.findViewById(R.id.homepage_parent_record);
		mLayout = (LinearLayout) mMainView.findViewById(R.id.no_have_contact);
		msScrollView = (ScrollView) mMainView.findViewById(R.id.have_contact);
	}

	/**
	 * Seeds the comment fields from the activity's student detail, creates empty lists and opens a
	 * writable database, which onDestroyView closes.
	 */
	private void initVar() {

		mCardSchoolsString = mActivity.getStudentDetailInfoResponse()
				.getCard_school_comment_type();
		mCardetdHomeString = mActivity.getStudentDetailInfoResponse()
				.getCard_home_comment_type();
		mContentSchoolString = mActivity.getStudentDetailInfoResponse()
				.getCard_school_content();
		mContentHomeString = mActivity.getStudentDetailInfoResponse()
				.getCard_home_content();

		mWeekDateList = new ArrayList<WeekDateInfo>();
		mLoadCardInfoList = new ArrayList<LoadCardInfo>();
		weekStudentResponse = new WeekStudentResponse();
		sharedPreferences = mActivity.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Restores the week position kept under "week_list_index" in the "userInfo" preferences; 0
		// when none is stored.
		index = sharedPreferences.getInt("week_list_index", 0);
		myOpenHelper = new DataHelper(mActivity);
		sqlitedb = myOpenHelper.getWritableDatabase();

	}

	/**
	 * Starts both loads, then shows the activity's own comment data until a week reply replaces
	 * it. Any exception is printed and ends the binding early.
	 */
	private void bindView() {
		try {

			// Must run before isExitWeekList: the week callback sends the card step only when
			// mLoadCardInfoList is already non-empty.
			isLoadCard();
			// All four values must be present to show comments; if any is null the empty-state
			// layout is shown.
			if ((mCardSchoolsString != null) && (mCardetdHomeString != null)
					&& (mContentSchoolString != null)
					&& (mContentHomeString != null)) {
				mLayout.setVisibility(View.GONE);
				msScrollView.setVisibility(View.VISIBLE);
				if (mCardSchoolsString.equals(RECORD)) {
					teatherRecord.setVisibility(View.VISIBLE);
					teatherEdit.setVisibility(View.GONE);
				} else {
					if (mCardSchoolsString.equals(EDIT)) {
						teatherRecord.setVisibility(View.GONE);
						teatherEdit.setVisibility(View.VISIBLE);
						teatherEdit.setText(mContentSchoolString);
					} else {
						if (mCardSchoolsString.equals(NO_COMMENT)) {
							teatherRecord.setVisibility(View.GONE);
							teatherEdit.setVisibility(View.GONE);
						} else {
							teatherRecord.setVisibility(View.GONE);
							teatherEdit.setVisibility(View.GONE);

						}
					}
				}
				if (mCardetdHomeString.equals(RECORD)) {
					parentRecord.setVisibility(View.VISIBLE);
					parentEdit.setVisibility(View.GONE);
				} else {
					if (mCardetdHomeString.equals(EDIT)) {
						parentEdit.setVisibility(View.VISIBLE);
						parentRecord.setVisibility(View.GONE);
						parentEdit.setText(mContentHomeString);
					} else {
						if (mCardetdHomeString.equals(NO_COMMENT)) {
							parentRecord.setVisibility(View.GONE);
							parentEdit.setVisibility(View.GONE);
						} else {
							parentRecord.setVisibility(View.GONE);
							parentEdit.setVisibility(View.GONE);

						}
					}
				}

			}else{
				mLayout.setVisibility(View.VISIBLE);
				msScrollView.setVisibility(View.GONE);
			}
			teatherRecord.setOnClickListener(new MyOnclick());;
			parentRecord.setOnClickListener(new MyOnclick());;
			mSpinnerTextView.setOnClickListener(new MyOnclick());
			// When both lists come from local tables, no request runs here; the view keeps the
			// activity's data until a week is picked.
			isExitWeekList();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serializes the request object with Gson, adds the login token when there is one, and posts
	 * it. A result of "0" both at the top level and in the parsed response stores the reply and
	 * sends the success code; any other result sends the failure code.
	 */
	private void requestWeekStudent(Object object) {

		if (NetworkHelper.isNetworkAvailable(mActivity)) {
			Gson gson = new Gson();
			// An empty serialization skips the request entirely, leaving any loading dialog open.
			String entryStr = gson.toJson(object);
			if (entryStr != null && !"".equals(entryStr)) {
				try {

					JSONObject jsonObj = new JSONObject(entryStr);
					LoginResponseInfo loginResponseInfo = LoginState
							.getsLoginResponseInfo();
					if (loginResponseInfo != null)
						jsonObj.put("token", loginResponseInfo.getToken());
					HttpUtils.loadJson2Post(mActivity,
							"https://api.server.example/api/server.php?action=work:student", jsonObj,
							new HttpUtils.OnHttpListener() {

								@Override
								public <T> void onResponseJson(T response) {
									if (response != null) {
										JSONObject jsonObj = (JSONObject) response;

										String result = jsonObj
												.optString("result");

										if (result != null
												&& result
														.equals("0")) {

											Gson gson = new Gson();
											// The field is replaced before the message is sent, so
											// the handler case reads this reply.
											weekStudentResponse = gson.fromJson(
													jsonObj.toString(),
													WeekStudentResponse.class);
											if (weekStudentResponse
													.getResult().equals(
															"0")) {

												Message msg = mHandler
														.obtainMessage(HANDLE_WEEK_STUDENT_REQUEST_OK);
												mHandler.sendMessage(msg);
											} else {

												// 失败
												Message msg = mHandler
														.obtainMessage(HANDLE_WEEK_STUDNET_REQUEST_NO);

												mHandler.sendMessage(msg);
											}

										} else {
											// 失败
											Message msg = mHandler
													.obtainMessage(HANDLE_WEEK_STUDNET_REQUEST_NO);

											mHandler.sendMessage(msg);
										}

									} else {
										// A null response is treated like a network failure, code
										// 12.
										Message msg = mHandler
												.obtainMessage(12);
										mHandler.sendMessage(msg);
									}

								}

								// HTTP failures show the error text and close the dialog here
								// directly, without going through the handler.
								@Override
								public void onHttpFail(VolleyError error) {
									Toast.makeText(
											mActivity,
											mActivity.getResources().getString(
													R.string.net_error),
											Toast.LENGTH_LONG).show();
									if (netLoadingDialog != null) {
										netLoadingDialog.dismissDialog();
									}

								}
							});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			// Offline: closes any dialog from a week pick, since no callback will do it.
			if (netLoadingDialog != null) {
				netLoadingDialog.dismissDialog();
			}
			Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Uses the weeks cached for the school when there are any; otherwise asks the server, whose
	 * reply reaches the handler as HANDLE_WEEK_REQUEST_OK.
	 */
	private void isExitWeekList() {

		getWeekDateList();
		if (weekDateList.size() == 0) {

			RequsetWeekList requsetWeekList = new RequsetWeekList(LoginState
					.getsLoginResponseInfo().getSchoolid());

			requestWeekList(requsetWeekList);

		} else {
			// The else branch has at least one week, so after the clamp index is a valid position.
			if (index > (weekDateList.size() - 1)) {
				index = 0;
			}
			mSpinnerTextView.setText(weekDateList.get(index).getTerm_name()
					+ weekDateList.get(index).getWeek_name());

		}
	}

	/**
	 * Rebuilds weekDateList from every WeekDateInfo row whose school_id matches the login's
	 * school.
	 */
	private void getWeekDateList() {

		String studentSql = "SELECT * FROM WeekDateInfo where school_id=?";
		String[] weekDateArgs = { LoginState.getsLoginResponseInfo()
				.getSchoolid() };
		// Cleared first so a repeated call does not duplicate entries.
		weekDateList.clear();
		Cursor weekDateCursor = sqlitedb.rawQuery(studentSql, weekDateArgs);
		while (weekDateCursor.moveToNext()) {
			WeekDateInfo weekDateInfo = new WeekDateInfo();
			weekDateInfo
					.setSchool_id(weekDateCursor.getString(weekDateCursor
							.getColumnIndex("school_id")));
			weekDateInfo.setTerm_name(weekDateCursor.getString(weekDateCursor
					.getColumnIndex("term_name")));
			weekDateInfo.setWeek_index(weekDateCursor.getString(weekDateCursor
					.getColumnIndex("week_index")));
			weekDateInfo.setWeek_name(weekDateCursor.getString(weekDateCursor
					.getColumnIndex("week_name")));
			weekDateInfo.set_id(weekDateCursor.getInt(weekDateCursor
					.getColumnIndex("_id")));
			weekDateList.add(weekDateInfo);

		}
		weekDateCursor.close();
	}

	/**
	 * Posts class_id, term_id and the token to get the class's card templates for the term. On
	 * success the server list becomes mLoadCardInfoList and the card step runs.
	 */
	private void requestWeekloadCard(RequestLoadcard mRequestLoadcard) {

		if (NetworkHelper.isNetworkAvailable(mActivity)) {
			// A put that throws is only printed, and the request is sent with whatever fields were
			// added.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("class_id", mRequestLoadcard.getClass_id());
				jsonObj.put("term_id", mRequestLoadcard.getTerm_id());
				jsonObj.put("token", LoginState.getsLoginResponseInfo()
						.getToken());
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils.loadJson2Post(mActivity,
					"https://api.server.example/api/server.php?action=work:load_card", jsonObj,
					new HttpUtils.OnHttpListener() {

						@Override
						public <T> void onResponseJson(T response) {
							if (response != null) {

								JSONObject jsonObj = (JSONObject) response;
								String result = jsonObj.optString("result");
								if (result != null
										&& result.equals("0")) {

									Gson gson = new Gson();

									WeekLoadCardResponse weekLoadCardResponse = gson
											.fromJson(response.toString(),
													WeekLoadCardResponse.class);
									if (weekLoadCardResponse.getResult()
											.equals("0")) {

										Message msg = mHandler
												.obtainMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_OK);
										// Assigned before sendMessage so the handler and the week
										// callback see the new list.
										mLoadCardInfoList = weekLoadCardResponse
												.getList();
										mHandler.sendMessage(msg);
									} else {

										// 失败
										Message msg = mHandler
												.obtainMessage(12);

										mHandler.sendMessage(msg);
									}

								} else {
									// 失败
									Message msg = mHandler
											.obtainMessage(12);
									mHandler.sendMessage(msg);
								}

							} else {

								Message msg = mHandler
										.obtainMessage(12);
								mHandler.sendMessage(msg);
							}
						}

						// Unlike requestWeekStudent, this shows the error and posts no message, so
						// the chain stops here.
						@Override
						public void onHttpFail(VolleyError error) {
							Toast.makeText(
									mActivity,
									mActivity.getResources().getString(
											R.string.net_error),
									Toast.LENGTH_LONG).show();
						}
					});
		} else {
			Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Loads card templates for the login's class and term from the local table. Without rows it
	 * asks the server; with rows it merges ratings from the activity's student detail and binds
	 * the list at once.
	 */
	private void isLoadCard() {
		getLoadCardInfoList();
		if (mLoadCardInfoList.size() == 0) {

			RequestLoadcard mRequestLoadcard = new RequestLoadcard(LoginState
					.getsLoginResponseInfo().getClassid(), LoginState
					.getsLoginResponseInfo().getTerm_id());

			requestWeekloadCard(mRequestLoadcard);

		} else {
			// Ratings must be merged before the adapter is built so the first drawing shows them.
			getLoadCardData1();
			mHomepageContactCardAdater = new HomepageContactCardAdater(
					mActivity, mLoadCardInfoList);
			cardListView.setAdapter(mHomepageContactCardAdater);

		}
	}

	/**
	 * Adds a LoadCardInfo for each LoadCardInfo row matching the class and term; errors are
	 * printed, and the cursor is closed in every case.
	 */
	private void getLoadCardInfoList() {

		Cursor cursor = null;
		try {

			String sql = "SELECT * FROM LoadCardInfo where classid=? and termid=?";
			String[] selectionArgs = {
					LoginState.getsLoginResponseInfo().getClassid(),
					LoginState.getsLoginResponseInfo().getTerm_id(), };

			cursor = sqlitedb.rawQuery(sql, selectionArgs);

			while (cursor.moveToNext()) {
				LoadCardInfo cardInfo = new LoadCardInfo();
				cardInfo.setCard_template_id(cursor.getString(cursor
						.getColumnIndex("card_template_id")));
				cardInfo.setCard_title(cursor.getString(cursor
						.getColumnIndex("card_title")));
				cardInfo.setClassid(cursor.getString(cursor
						.getColumnIndex("classid")));
				cardInfo.setHome(cursor.getString(cursor
						.getColumnIndex("home")));
				cardInfo.setSchool(cursor.getString(cursor
						.getColumnIndex("school")));
				cardInfo.setTermid(cursor.getString(cursor
						.getColumnIndex("termid")));
				// Appends without clearing, relying on initVar having just made an empty list.
				mLoadCardInfoList.add(cardInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Fetches the school's week list. On success it replaces the cached rows for that school with
	 * the server's weeks and then sends HANDLE_WEEK_REQUEST_OK. Exceptions while building or
	 * sending are dropped.
	 */
	private void requestWeekList(Object object) {

		if (NetworkHelper.isNetworkAvailable(mActivity)) {
			try {
				Gson gson = new Gson();
				String entryStr = gson.toJson(object);
				JSONObject jsonObj = null;
				if (entryStr != null && !"".equals(entryStr)) {

					jsonObj = new JSONObject(entryStr);
					LoginResponseInfo loginResponseInfo = LoginState
							.getsLoginResponseInfo();
					if (loginResponseInfo != null)
						jsonObj.put("token", loginResponseInfo.getToken());
				}

				HttpUtils.loadJson2Post(mActivity,
						"https://api.server.example/api/server.php?action=work:week_list", jsonObj,
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {

								if (response != null) {
									JSONObject jsonObject = (JSONObject) response;

									String result = jsonObject
											.optString("result");

									if (result != null
											&& result
													.equals("0")) {

										Gson gson = new Gson();
										WeekListResponse weekListResponse = gson
												.fromJson(
														jsonObject.toString(),
														WeekListResponse.class);

										if (weekListResponse.getResult()
												.equals("0")) {

											// The field now holds the server's list, which the
											// handler and the popup read.
											weekDateList = weekListResponse
													.getList();
											Message msg = mHandler
													.obtainMessage(HANDLE_WEEK_REQUEST_OK);
											// 成功,存入到数据库中
											if (sqlitedb.isOpen())
											sqlitedb.delete(
													"WeekDateInfo",
													"school_id = ?",
													new String[] { ""
															+ LoginState
																	.getsLoginResponseInfo()
																	.getSchoolid() });
											// isOpen is checked on each pass because the view, and
											// with it the database, may have been destroyed while
											// the request was out.
											for (int i = 0; sqlitedb.isOpen() && i < weekDateList
													.size(); i++) {
												WeekDateInfo mWeekDateInfo = new WeekDateInfo();
												mWeekDateInfo.setSchool_id(LoginState
														.getsLoginResponseInfo()
														.getSchoolid());
												mWeekDateInfo
														.setTerm_name((weekDateList
																.get(i)
																.getTerm_name()));
												mWeekDateInfo
														.setWeek_index((weekDateList
																.get(i)
																.getWeek_index()));
												mWeekDateInfo
														.setWeek_name((weekDateList
																.get(i)
																.getWeek_name()));
												try {
													ContentValues mWeekDateResponseValues = new ContentValues();
													mWeekDateResponseValues(
															mWeekDateResponseValues,
															mWeekDateInfo);
													sqlitedb.insert(
															"WeekDateInfo",
															null,
															mWeekDateResponseValues);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											// Sent only after the rows are stored, so the handler
											// always sees the new weekDateList.
											mHandler.sendMessage(msg);
										} else {
											// 失败
											Message msg = mHandler
													.obtainMessage(HANDLE_WEEK_REQUEST_NO);

											mHandler.sendMessage(msg);
										}

									} else {
										// 失败
										Message msg = mHandler
												.obtainMessage(HANDLE_WEEK_REQUEST_NO);
										mHandler.sendMessage(msg);
									}

								} else {

									Message msg = mHandler
											.obtainMessage(12);
									mHandler.sendMessage(msg);
								}

							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(
										mActivity,
										mActivity.getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();

							}
						});
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies a week's four columns into the given ContentValues; if either argument is null it
	 * returns and leaves the values as they were.
	 */
	private void mWeekDateResponseValues(
			ContentValues mWeekDateResponseValues, WeekDateInfo mWeekDateInfo) {
		if (mWeekDateResponseValues == null || mWeekDateInfo == null)
			return;
		mWeekDateResponseValues.put("school_id",
				mWeekDateInfo.getSchool_id());
		mWeekDateResponseValues.put("term_name",
				mWeekDateInfo.getTerm_name());
		mWeekDateResponseValues.put("week_index",
				mWeekDateInfo.getWeek_index());
		mWeekDateResponseValues.put("week_name",
				mWeekDateInfo.getWeek_name());
	}

	/**
	 * One listener class serves the spinner text and both voice buttons, and it chooses by view
	 * id.
	 */
	public class MyOnclick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			case R.id.homepage_spinner:
				// 下拉时间
				MyPopWindons(mSpinnerTextView);
				break;
			case R.id.homepage_teather_record:
				// 老师的语音播放按钮
				if (NetworkHelper.isNetworkAvailable(mActivity)) {
					if(mediaPlayer_teaerch != null){
						VoiceRecorder.stopPlay(mediaPlayer_teaerch);
					}
					if (mediaPlayer_home != null) {
						VoiceRecorder.stopPlay(mediaPlayer_home);
					}
					// A new player per click; the old one stays only as far as stopPlay leaves it.
					mediaPlayer_teaerch = new MediaPlayer();
					VoiceRecorder.play(mContentSchoolString, mediaPlayer_teaerch);
					Toast.makeText(mActivity, "开始播放..", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(mActivity, "没有网络！！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.homepage_parent_record:
				// 家长的语音播放按钮
				if (NetworkHelper.isNetworkAvailable(mActivity)) {
					if (mediaPlayer_home != null) {
						VoiceRecorder.stopPlay(mediaPlayer_home);
					}
					if (mediaPlayer_teaerch != null
							) {
						VoiceRecorder.stopPlay(mediaPlayer_teaerch);
					}
					mediaPlayer_home = new MediaPlayer();
					VoiceRecorder.play(mContentHomeString, mediaPlayer_home);
					Toast.makeText(mActivity, "开始播放..", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(mActivity, "没有网络！！", Toast.LENGTH_LONG)
							.show();
				}
				break;

			default:
				break;
			}
		}
		
	}


	/**
	 * Shows the week list under the given view, building the popup on first use and reusing it
	 * after that.
	 */
	private PopupWindow MyPopWindons(View v) {
		if (popupWindow == null) {
			View popView = LayoutInflater.from(mActivity).inflate(
					R.layout.dialog_spinner_local_floder, null);
			spinnerListView = (ListView) popView
					.findViewById(R.id.listView_floder);
			
			// The adapter is bound to the week list object present when the popup is first built.
			SppinerAdapter mSpinnerAdapter = new SppinerAdapter(mActivity,
					weekDateList);

			spinnerListView.setAdapter(mSpinnerAdapter);
			// The drop-down has no horizontal offset.
			mPopXPos = 0;
			int width = mSpinnerTextView.getWidth();
			// The popup is as wide as the spinner text, and its height is a quarter of the screen,
			// e.g. a 1920-pixel screen gives 480.
			int height = UIUtil.getsScreenHeight(mActivity) / 4;
			popupWindow = new PopupWindow(popView, width, height);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Together with focusable and outside-touchable, a background lets a tap outside the
			// popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// The picked position becomes the current week for later handler steps.
					index = position;
					mSpinnerTextView.setText(weekDateList.get(position)
							.getTerm_name()
							+ weekDateList.get(position).getWeek_name());
					// The dialog is shown only when online, since requestWeekStudent also ends at
					// once when offline.
					if (NetworkHelper.isNetworkAvailable(mActivity)) {
						netLoadingDialog = new NetLoadingDialog(mActivity);
						netLoadingDialog.loading();

					}
					// Requests the student's data for the picked week; the handler's success case
					// then redraws the cards and comments.
					mRequestWorkStudent = new RequestWorkStudent(mActivity
							.getStudentInfo().getStudent_id(),
							LoginState.getsLoginResponseInfo().getTerm_id(),
							weekDateList.get(index).getWeek_index());
					requestWeekStudent(mRequestWorkStudent);
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.showAsDropDown(v, mPopXPos, 0);
		return popupWindow;
	}

	/**
	 * Merges the week reply's ratings into every card template. Each card first gets home "0" and
	 * school "1". Then it takes the first matching entry with a known pair, e.g. school "2", home
	 * "1" gives home "1", school "2".
	 */
	private void getLoadCardData() {
		for (int i = 0; i < mLoadCardInfoList.size(); i++) {

			mLoadCardInfoList.get(i).setHome("0");
			mLoadCardInfoList.get(i).setSchool("1");
			String cardLoad_id = mLoadCardInfoList.get(i).getCard_template_id();

			// A matching entry whose pair fits no branch, such as school "0", is skipped, and the
			// scan continues to later entries.
			for (int j = 0; j < weekStudentResponse.getList().size(); j++) {
				String stuHome = weekStudentResponse.getList().get(j).getHome();
				String stuSchool = weekStudentResponse.getList().get(j)
						.getSchool();
				String stuTemID = weekStudentResponse.getList().get(j)
						.getCard_template_id();

				if (cardLoad_id.equals(stuTemID)) {

					// Each branch copies the pair as it is and stops the scan for this card.
					if (stuSchool.equals("1") && stuHome.equals("1")) {
						// 家长老师都给好评
						mLoadCardInfoList.get(i).setHome("1");
						mLoadCardInfoList.get(i).setSchool("1");

						break;
					} else if (stuSchool.equals("2") && stuHome.equals("2")) {
						// 家长老师都给差评
						mLoadCardInfoList.get(i).setHome("2");
						mLoadCardInfoList.get(i).setSchool("2");

						break;
					} else if (stuSchool.equals("1") && stuHome.equals("2")) {
						// 家长给差评，老师给好评
						mLoadCardInfoList.get(i).setHome("2");
						mLoadCardInfoList.get(i).setSchool("1");
						break;
					} else if (stuSchool.equals("2") && stuHome.equals("1")) {
						// 家长给好评，老师给差评
						mLoadCardInfoList.get(i).setHome("1");
						mLoadCardInfoList.get(i).setSchool("2");

						break;
					} else if (stuSchool.equals("2") && stuHome.equals("0")) {
						// 老师给差评
						mLoadCardInfoList.get(i).setHome("0");
						mLoadCardInfoList.get(i).setSchool("2");

						break;
					} else if (stuSchool.equals("1") && stuHome.equals("0")) {
						// 老师给好评
						mLoadCardInfoList.get(i).setHome("0");
						mLoadCardInfoList.get(i).setSchool("1");

						break;
					}
				}

			}

		}
	}

	/**
	 * Same merge as getLoadCardData, but its source is the activity's student detail cards, which
	 * are used before any week reply arrives.
	 */
	private void getLoadCardData1() {
		for (int i = 0; i < mLoadCardInfoList.size(); i++) {

			mLoadCardInfoList.get(i).setHome("0");
			mLoadCardInfoList.get(i).setSchool("1");
			String cardLoad_id = mLoadCardInfoList.get(i).getCard_template_id();

			// The detail is read again for each field of each entry; when it has no cards, the
			// defaults of home "0" and school "1" stay.
			for (int j = 0; j < mActivity.getStudentDetailInfoResponse()
					.getCards().size(); j++) {
				String stuHome = mActivity.getStudentDetailInfoResponse()
						.getCards().get(j).getHome();
				String stuSchool = mActivity.getStudentDetailInfoResponse()
						.getCards().get(j).getSchool();
				String stuTemID = mActivity.getStudentDetailInfoResponse()
						.getCards().get(j).getCard_template_id();

				if (cardLoad_id.equals(stuTemID)) {

					if (stuSchool.equals("1") && stuHome.equals("1")) {
						// 家长老师都给好评
						mLoadCardInfoList.get(i).setHome("1");
						mLoadCardInfoList.get(i).setSchool("1");

						break;
					} else if (stuSchool.equals("2") && stuHome.equals("2")) {
						// 家长老师都给差评
						mLoadCardInfoList.get(i).setHome("2");
						mLoadCardInfoList.get(i).setSchool("2");

						break;
					} else if (stuSchool.equals("1") && stuHome.equals("2")) {
						// 家长给差评，老师给好评
						mLoadCardInfoList.get(i).setHome("2");
						mLoadCardInfoList.get(i).setSchool("1");
						break;
					} else if (stuSchool.equals("2") && stuHome.equals("1")) {
						// 家长给好评，老师给差评
						mLoadCardInfoList.get(i).setHome("1");
						mLoadCardInfoList.get(i).setSchool("2");
						break;
					} else if (stuSchool.equals("2") && stuHome.equals("0")) {
						// 老师给差评
						mLoadCardInfoList.get(i).setHome("0");
						mLoadCardInfoList.get(i).setSchool("2");

						break;
					} else if (stuSchool.equals("1") && stuHome.equals("0")) {
						// 老师给好评
						mLoadCardInfoList.get(i).setHome("0");
						mLoadCardInfoList.get(i).setSchool("1");

						break;
					}
				}

			}

		}
	}

	public MediaPlayer getTeaerchMediaPlayer() {
		return mediaPlayer_teaerch;
	}

	public MediaPlayer getHomeMediaPlayer() {
		return mediaPlayer_home;
	}

	/**
	 * Stops any player still held when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getTeaerchMediaPlayer() != null) {
			VoiceRecorder.stopPlay(getTeaerchMediaPlayer());
		}
		if(getHomeMediaPlayer() != null){
			VoiceRecorder.stopPlay(getHomeMediaPlayer());
		}
	}

	/**
	 * Marks the start of the analytics page for this screen; onPause marks its end with the same
	 * name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("学生个人主页_家园联系");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("学生个人主页_家园联系");
		// Stops the teacher player if one was ever created, and otherwise the parent player.
		if (getTeaerchMediaPlayer() != null) {
			VoiceRecorder.stopPlay(getTeaerchMediaPlayer());
		}else if(getHomeMediaPlayer() != null){
			VoiceRecorder.stopPlay(getHomeMediaPlayer());
		}
	}

}
