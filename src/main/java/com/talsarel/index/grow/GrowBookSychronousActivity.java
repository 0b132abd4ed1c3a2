/*
 * Shows a grid of the students that the server flags as editable for a grow-book template, lets
 * the user tick them one by one, select all or invert the selection, and returns the chosen
 * student ids to the calling activity. onCreate checks the login state, then init fires the
 * student-list request from a background thread. The response fills synStudentList and posts
 * HANDLER_DATA to mHandler, which rebuilds studentList and the adapter on the main thread.
 * Selection lives in two places that every click path keeps in step: each StudentInfo check flag
 * and selectStudentIdList. The class also observes sync responses and turns them into toast
 * messages through the same handler.
 */
package com.talsarel.index.grow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowBookSychronousActivity extends BaseActivity implements
		View.OnClickListener, Observer {

	@ViewInject(R.id.btnBack)
	private TextView m_btnBack;

	@ViewInject(R.id.layout_menus)
	private RelativeLayout m_layout_menus;

	@ViewInject(R.id.myGridView)
	private GridView m_myGridView;

	@ViewInject(R.id.btn1_finish)
	private TextView m_btn1_finish;

	@ViewInject(R.id.btn_select_all)
	private TextView m_btn_select_all;

	@ViewInject(R.id.btn_select_fan)
	private TextView m_btn_select_fan;

	private float bottomLay;
	private float titleLay;

	/**
	 * Recreated on every bindView call, so listeners and data set on an older adapter are dropped.
	 */
	private SychronousAdapter sychronousAdapter;
	/**
	 * Only the students whose edit_flag is "1"; this is the list the grid and every selection
	 * action work on.
	 */
	private List<StudentInfo> studentList = new ArrayList<StudentInfo>();
	/**
	 * Null until the first selection action; each path that writes to it creates it on demand.
	 */
	private List<String> selectStudentIdList;
	/**
	 * Raw server rows, refilled on each response before bindView filters them into studentList.
	 */
	private List<GrowStudentInfo> synStudentList = new ArrayList<GrowStudentInfo>();

	private ThemeGrowCreateRecord themeGrowCreateRecord;

	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_sychrnous_other_student);
		ViewUtils.inject(this);
		// Without a login response there is no class or teacher id to build the request from, so
		// the user is sent to the login screen instead.
		if (LoginState.isLogin()
				&& LoginState.getsLoginResponseInfo() != null) {
			// May be null; requestData then omits term_id and templist_id.
			themeGrowCreateRecord = (ThemeGrowCreateRecord) this.getIntent()
					.getSerializableExtra("themeGrowCreateRecord");
			init();
		} else {
			this.finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void bindView() {

		// 更新学生列表
		if (studentList != null && studentList.size() > 0) {
			studentList.clear();
		}
		// A row with any other edit_flag, or a null one, is left out of the grid.
		for (GrowStudentInfo growStudentInfo : synStudentList) {
			if ("1".equals(growStudentInfo.getEdit_flag())) {
				StudentInfo studentInfo = new StudentInfo();
				studentInfo.setUname(growStudentInfo.getStudent_name());
				studentInfo.setFace(growStudentInfo.getFace());
				studentInfo.setStudent_id(growStudentInfo.getStudent_id());
				studentList.add(studentInfo);
			}
		}

		// The adapter is rebuilt over the same studentList instance, so flags set later by the
		// select-all and invert buttons show up after notifyDataSetChanged.
		sychronousAdapter = new SychronousAdapter(this, studentList);
		sychronousAdapter.setOnImageListener(new SychronousAdapter.OnImageListener() {

			@Override
			public void clickImage(CheckBox checkBox, int position,
					StudentInfo studentInfo) {

				if (selectStudentIdList == null) {
					selectStudentIdList = new ArrayList<String>();
				}
				// The tap flips the box, the model flag and the id list together, so a second tap
				// on the same student removes the id that the first tap added.
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					studentList.get(position).setCheck(false);
					selectStudentIdList.remove(studentInfo.getStudent_id());
				} else {
					checkBox.setChecked(true);
					studentList.get(position).setCheck(true);
					selectStudentIdList.add(studentInfo.getStudent_id());
				}
			}
		});
		m_myGridView.setAdapter(sychronousAdapter);
	}

	/**
	 * The request carries class, teacher and, when a record was passed in, term and template ids;
	 * finish_only "0" is sent as a fixed value.
	 */
	private void requestData() {

		JSONObject req = new JSONObject();
		try {
			req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
			if (themeGrowCreateRecord != null) {
				req.put("term_id", themeGrowCreateRecord.getTerm_id());
				req.put("templist_id", themeGrowCreateRecord.getTemplist_id());
			}

			req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());

			req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
			req.put("finish_only", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils.loadJson2Post(this,
				"https://v1.growbook.example/api/server.php?action=grow:student_list", req,
				new HttpUtils.OnHttpListener() {

					@Override
					public <T> void onResponseJson(T response) {
						JSONObject jsonObject = (JSONObject) response;
						// Only result "0" is parsed; any other result falls through to the dialog
						// dismissal below.
						if (jsonObject.optString("result").equals("0")) {
							String dataString = jsonObject.optString("data");
							try {
								JSONObject dataObject = new JSONObject(dataString);
								String studentDataString = dataObject
										.optString("list");
								String finish_stu_count = dataObject
										.optString("finish_stu_count");
								int tpl_count = dataObject.optInt("tpl_count");
								if (TextUtils.isEmpty(studentDataString) == false) {
									try {
										JSONArray jsonArray = new JSONArray(
												studentDataString);
										// Cleared only once the list string has parsed, so a
										// malformed array leaves the previous rows in place.
										synStudentList.clear();
										if (jsonArray != null
												&& jsonArray.length() > 0) {
											for (int i = 0; i < jsonArray
													.length(); i++) {
												Gson gson = new Gson();
												GrowStudentInfo growStudentInfo = gson
														.fromJson(
																jsonArray
																		.getJSONObject(
																				i)
																		.toString(),
																GrowStudentInfo.class);
												synStudentList
														.add(growStudentInfo);
												// Posted once per parsed row, so bindView runs once
												// for each row and the last run sees the full list.
												mHandler.sendMessage(mHandler
														.obtainMessage(HANDLER_DATA));
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Sent on every successful HTTP response, whatever the result code or
						// parse outcome.
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
					}

					@Override
					public void onHttpFail(VolleyError error) {
						Toast.makeText(
								GrowBookSychronousActivity.this,
								getResources().getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
					}
				});
	}

	/**
	 * The request starts off the UI thread, while the click listeners are attached right away on
	 * the calling thread.
	 */
	private void init() {
		new Thread(new Runnable() {
			public void run() {
				List<StudentInfo> list = LoginState.getsLoginResponseInfo()
						.getStudents();
				requestData();
			}
		}).start();
		m_btn1_finish.setOnClickListener(this);
		m_btn_select_all.setOnClickListener(this);
		m_btn_select_fan.setOnClickListener(this);
		m_btnBack.setOnClickListener(this);
	}

	public final static int HANDLER_DATA = -234881025;
	private NetLoadingDialog mDialog;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage and bindView
	 * run there even when messages come from the request thread or from update.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_DATA:
				bindView();

				break;
			// These three ids all carry a String in msg.obj and are shown in a long toast.
			case FamilyConstant.HANDLE_GROW_BOOK_SYNC_MSG_ID:
			case 626042:
			case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
				String messages = (String) msg.obj;
				Toast.makeText(GrowBookSychronousActivity.this, messages, Toast.LENGTH_LONG)
						.show();
				if (mDialog != null) {
					mDialog.dismissDialog();
				}
				break;
			case FamilyConstant.HANDLE_DIMASS_DIALOG:
				if (mDialog != null) {
					mDialog.dismissDialog();
				}
				break;

			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDialog != null) {
					mDialog.dismissDialog();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		// Rebuilds the id list from scratch, so the ids of students who were already ticked appear
		// once and are not duplicated.
		case R.id.btn_select_all:
			if (selectStudentIdList == null) {
				selectStudentIdList = new ArrayList<String>();
			}
			selectStudentIdList.clear();

			for (StudentInfo studentInfo : studentList) {
				studentInfo.setCheck(true);
				selectStudentIdList.add(studentInfo.getStudent_id());
			}
			if (sychronousAdapter != null) {
				sychronousAdapter.notifyDataSetChanged();
			}
			break;

		// Copies the ids, in the order they were added, into a String array under "selStudents"
		// and closes with RESULT_OK; with nothing selected it shows a toast and stays open.
		case R.id.btn1_finish:
			if (selectStudentIdList != null && selectStudentIdList.size() > 0) {
				Intent intent = new Intent();
				String[] students = new String[selectStudentIdList
						.size()];
				for (int i = 0; i < selectStudentIdList.size(); i++) {
					students[i] = selectStudentIdList.get(i);
				}
				intent.putExtra("selStudents", students);
				setResult(RESULT_OK, intent);
				this.finish();
			} else {
				Toast.makeText(GrowBookSychronousActivity.this, "请选择学生", Toast.LENGTH_LONG)
						.show();
			}
			break;

		// The list is cleared first, so the loop adds only the students that were unticked; for
		// example, with A ticked and B unticked the list ends as [B], with A now unticked and B
		// ticked.
		case R.id.btn_select_fan:
			if (selectStudentIdList == null) {
				selectStudentIdList = new ArrayList<String>();
			}
			selectStudentIdList.clear();

			for (StudentInfo studentInfo : studentList) {
				if (studentInfo.isCheck()) {
					selectStudentIdList.remove(studentInfo.getStudent_id());
					studentInfo.setCheck(false);
				} else {
					selectStudentIdList.add(studentInfo.getStudent_id());
					studentInfo.setCheck(true);
				}
			}
			if (sychronousAdapter != null) {
				sychronousAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	// Receives the result of the sync request and forwards it to the handler
	@Override
	public void update(Observable observable, Object data) {
		// Any cast or parse failure, including a payload that is not an HttpResponseContent, lands
		// in the catch and only prints a stack trace.
		try {
			HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;

			// The dismissal is queued before the response is inspected, so it runs first even if
			// the response belongs to another action.
			mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DIMASS_DIALOG);

			if (null != responseContent) {
				// Responses for any other action are ignored apart from the dismissal above.
				if (responseContent
						.getAction()
						.equals("https://v1.growbook.example/api/server.php?action=grow:data_hb_sync_v2")) {

					if (responseContent.getStatusCode() == 200) {

						net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject
								.fromObject(responseContent.getResponseText());
						String result = jsonObject.getString("result");
						// Success reads the "message" field, while failure reads the "content"
						// field and goes to the 626042 case, which shows it the same way.
						if (null != result && result.equals("0")) {
							String content = jsonObject.getString("message");
							Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GROW_BOOK_SYNC_MSG_ID, content);
							mHandler.sendMessage(msg);
						} else {
							String content = jsonObject.getString("content");
							Message msg = mHandler.obtainMessage(626042, content);
							mHandler.sendMessage(msg);
						}
					} else {

						// Any non-200 status gives a fixed network-error text rather than anything
						// from the response body.
						Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID, "请求服务器异常");
						mHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
