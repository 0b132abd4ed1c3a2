/*
 * Shows the students on a grow print order and lets the user pick some to revoke from it. onCreate
 * injects the views and reads the login info and the order from the intent. A delayed auto-refresh
 * then runs requestData, which posts the order's identifiers, keeps students whose status is "0"
 * and shows them in a multi-choice list through setDataAdapter. The adapter's convert keeps `map`
 * in step with the checked rows and updates the count label. revokeOrder sends the map's keys as
 * comma-joined student_ids, and on success mHandler returns growListResponse with RESULT_OK and
 * closes the screen.
 */
package com.talsarel.index.grow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.bean.GrowPrintOrderInfo;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevokeOrderListActivity extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private ImageButton m_back;
	@ViewInject(R.id.desc_title)
	private TextView desc_title;
	@ViewInject(R.id.revoke_count)
	private TextView revoke_count;
	@ViewInject(R.id.confirmBtn)
	private TextView confirmBtn;
	@ViewInject(R.id.emptyTv)
	private TextView emptyTv;
	@ViewInject(R.id.boomLay)
	private RelativeLayout boomLay;
	private LoginResponseInfo loginResponseInfo;
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	private static final long LOW_FILE_THRESHOLD = 1024 * 1024;
	private ListView listView;
	private List<GrowStudentInfo> studentList = new ArrayList<GrowStudentInfo>();
	private List<GrowStudentInfo> selStudentInfos = new ArrayList<GrowStudentInfo>();
	private List<GrowStudentInfo> tempSelList;
	private CommentAdapter<GrowStudentInfo> studentAdapter;
	private String term_id;
	private String term_name;
	public GrowPrintOrderInfo printOrderInfo;
	private GrowListResponse growListResponse;
	private int lastItem;
	/**
	 * Holds the selected student ids, each stored as both key and value. It is changed only inside
	 * the adapter's convert, so a row's selection counts only once that row has been bound again
	 * after its checked state changes.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	/**
	 * Created on the main thread, so HTTP callbacks that post here and the delayed auto-refresh
	 * runnable both run on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
					Toast.makeText(RevokeOrderListActivity.this,"连接服务端失败",Toast.LENGTH_SHORT).show();
					break;

				// Hands back the growListResponse received in the launching intent, under the same
				// key "0", before closing.
				case FamilyConstant.HANDLE_ROVIKE_ORDER_MSG_ID:
					Toast.makeText(RevokeOrderListActivity.this,"撤销订单成功",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("0",growListResponse);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_order_selector);
		// Injection must come before initView(), which attaches a listener to confirmBtn.
		// initVar() must come before initPullView(), whose refresh reads loginResponseInfo and
		// printOrderInfo.
		ViewUtils.inject(this);
		initVar();
		initView();
		listView = (ListView) findViewById(R.id.listview);
		m_back.setOnClickListener(this);
		bindView();
		initPullView();

	}



	private void bindView(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multi-choice mode the click has already toggled the row's checked state.
				// setDataAdapter() then calls notifyDataSetChanged(), so convert runs again and
				// updates the mask, the tick and map.
				setDataAdapter();
    			if (listView.getCheckedItemCount() == studentList.size()) {
    			}
			}
		}) ;
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		confirmBtn.setOnClickListener(this);
	}

	private void initVar() {
		// requestData and revokeOrder read fields from both loginResponseInfo and printOrderInfo
		// without null checks, so both must be non-null for those requests to be built.
		loginResponseInfo = LoginState.getsLoginResponseInfo();
		printOrderInfo = (GrowPrintOrderInfo) this.getIntent().getSerializableExtra("growPrintOrderInfo");
		growListResponse = (GrowListResponse) this.getIntent().getSerializableExtra("0");
	}

	private void initPullView() {
		final MaterialHeader materialHeader = new MaterialHeader(this);
		materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		// Keeps the refresh header on screen for at least 1000 ms and takes 1500 ms to close it.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// This is the only caller of requestData, so every load goes through a pull or the
				// auto-refresh below.
				requestData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
		// 第一次加载进行刷新操作,并且延时300毫秒
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 300);
	}

	private void requestData() {
		JSONObject json = new JSONObject();
		JSONObject json1 = new JSONObject();
		try {
			json1.put("class_id", loginResponseInfo.getClassid());
			json1.put("term_id", printOrderInfo.getTerm_id());
			json1.put("templist_id", printOrderInfo.getTemplist_id());
			json1.put("teacher_id", loginResponseInfo.getUserid());
			json1.put("print_teacher", printOrderInfo.getCreate_teacher());
			json1.put("print_time", printOrderInfo.getCreate_time());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils.loadJson2Post(this, "https://v1.server.example/api/server.php?action=grow:print_detail", json1, new HttpUtils.OnHttpListener() {
			@Override
			public <T> void onResponseJson(T response) {
				JSONObject jsonObject = (JSONObject) response;
				// Only result "0" counts as success. Any other result leaves the current rows as
				// they are, and the refresh is still ended below.
				if (jsonObject.optString("result").equals("0")) {
					String dataString = jsonObject.optString("data");
					try {
						JSONObject dataJson = new JSONObject(dataString);
						term_id = dataJson.optString("term_id");
						term_name = dataJson.optString("term_name");
						String studentDataString = dataJson.optString("list");
						// An empty or missing list skips setDataAdapter, so neither the rows nor
						// the empty message change.
						if (!TextUtils.isEmpty(studentDataString)) {
							JSONArray jsonArray = new JSONArray(studentDataString);
							if(studentList == null) {
								studentList = new ArrayList<GrowStudentInfo>();
							}
							// The list is refilled in place, so a repeat refresh replaces the rows
							// instead of appending to them.
							studentList.clear();
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									Gson gson = new Gson();
									GrowStudentInfo growStudentInfo = gson.fromJson(
											jsonArray.getJSONObject(i).toString(), GrowStudentInfo.class);
									// Only students with status "0" are listed and can be selected
									// for revocation.
									if("0".equals(growStudentInfo.getStatus())){
										studentList.add(growStudentInfo);
									}
								}
							}
							setDataAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Ends the refresh animation on every response, whether it succeeded or not.
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public void onHttpFail(VolleyError error) {
				Toast.makeText(RevokeOrderListActivity.this,getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
				// Hides the list, the title and the bottom bar and shows an error text. Nothing in
				// this class makes them visible again.
				emptyTv.setVisibility(View.VISIBLE);
				emptyTv.setText("请求数据出现错误啦");
				boomLay.setVisibility(View.GONE);
				desc_title.setVisibility(View.GONE);
				mPtrFrame.setVisibility(View.GONE);
			}
		});
	}
	private void setDataAdapter() {
		// The adapter is created on the first non-empty load; later loads only notify it. An empty
		// list hides the controls and shows the empty message.
		if (studentList != null && studentList.size() > 0) {
			if (studentAdapter == null) {
				studentAdapter = new CommentAdapter<GrowStudentInfo>(this, studentList,
						R.layout.item_grow_check_stu) {
					@Override
					public void convert(CommentViewHolder helper, GrowStudentInfo growStudentInfo, int position) {
						RoundImageView face = helper.getView(R.id.face);
						ImageLoaderUtils.displayNetFaceImage(growStudentInfo.getFace(), face, new AnimateFirstDisplayListener());
						TextView name = helper.getView(R.id.name);
						name.setText(growStudentInfo.getStudent_name());
						String student_id = growStudentInfo.getStudent_id();
						ImageView gouxRdecordView = helper.getView(R.id.goux_face);
						ImageView maskView = helper.getView(R.id.maskView);
						// The checked state comes from listView. For example, checking the rows
						// with ids "12" and "15" puts both into map and the label shows 2;
						// unchecking "12" removes it on its next bind, and the label shows 1. Null
						// or empty ids never enter map, so they are neither counted nor sent.
						if (listView.isItemChecked(position)) {
							maskView.setVisibility(View.VISIBLE);
							gouxRdecordView.setVisibility(View.VISIBLE);
							if(student_id != null && !"".equals(student_id)) {
								if(!map.containsKey(student_id)){
									map.put(student_id,student_id);
								}
							}
							// The label shows map.size(), not listView's checked count.
							revoke_count.setText("已选择" +map.size() + "人");
						} else {
							if(student_id != null && !"".equals(student_id)) {
								if(map.containsKey(student_id)){
									map.remove(student_id);
								}
							}
							revoke_count.setText("已选择" +map.size() + "人");
							maskView.setVisibility(View.GONE);
							gouxRdecordView.setVisibility(View.GONE);
						}
						TextView m_dec = helper.getView(R.id.dec);
						// The time and count line appears only when last_print is non-empty;
						// otherwise the text is set to empty.
						if(!TextUtils.isEmpty(growStudentInfo.getLast_print())){
							final String timeString = PreferencesHelper
									.toSimpleDateFormatString(growStudentInfo.getLast_print(), "yyyy-MM-dd HH:mm");
							m_dec.setText("最近提交"+ timeString + " 已提交" + growStudentInfo.getPrint_count() + "次");
						} else {
							m_dec.setText("");
						}

					}
				};
				listView.setAdapter(studentAdapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			} else {
				studentAdapter.notifyDataSetChanged();
			}
		} else {
			emptyTv.setVisibility(View.VISIBLE);
			emptyTv.setText("没有学生信息哦");
			boomLay.setVisibility(View.GONE);
			desc_title.setVisibility(View.GONE);
			mPtrFrame.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btnPrintRecord:
			case R.id.confirmBtn:
				revokeOrder(printOrderInfo);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result, so the caller gets Activity.RESULT_CANCELED.
		finish();
	}

	private void revokeOrder(GrowPrintOrderInfo printOrderInfo) {
		try {
			// With nothing selected, only a prompt is shown and no request is sent.
			if(map != null && map.size() == 0) {
				Toast.makeText(this, "请先选择学生", Toast.LENGTH_SHORT).show();
			} else {
				// Once the progress bar starts, every later path stops it: the response, the HTTP
				// failure and the JSONException.
				if (NetworkHelper.isNetworkAvailable(this)) {
					ProgressDialogUtil.startProgressBar(this, "撤销订单中...");
					JSONObject json = new JSONObject();
					try {
						json.put("class_id", loginResponseInfo.getClassid());
						json.put("term_id", printOrderInfo.getTerm_id());
						json.put("templist_id", printOrderInfo.getTemplist_id());
						json.put("teacher_id", loginResponseInfo.getUserid());
						json.put("print_teacher", printOrderInfo.getCreate_teacher());
						json.put("print_time", printOrderInfo.getCreate_time());
						StringBuilder sb = new StringBuilder();
						// Builds the list with a trailing comma and cuts it at the last one. Keys
						// "12" and "15" become "12,15," and then "12,15". HashMap gives no defined
						// order for the ids.
						for (Map.Entry<String, String> entry : map.entrySet()) {
							sb.append(entry.getKey() + ",");
						}
						if(sb != null && sb.length() > 1) {
							String student_ids = sb.toString();
							student_ids = student_ids.substring(0,student_ids.lastIndexOf(","));
							json.put("student_ids", student_ids);
						}
						HttpUtils.loadJson2Post(this, "https://v1.server.example/api/server.php?action=grow:print_cancel", json, new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								ProgressDialogUtil.stopProgressBar();
								// A null response is reported as a network error. A result other
								// than "0" shows a failure toast and stays on this screen.
								if (response != null) {
									String result = ((JSONObject) response).optString("result");
									if ("0".equals(result)) {
										// Success goes through mHandler, which shows a toast, sets
										// the result and finishes.
										mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_ROVIKE_ORDER_MSG_ID));
									} else {
										Toast.makeText(RevokeOrderListActivity.this, "撤销订单失败", Toast.LENGTH_SHORT).show();
									}
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
								}
							}
							@Override
							public void onHttpFail(VolleyError error) {
								ProgressDialogUtil.stopProgressBar();
								mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						ProgressDialogUtil.stopProgressBar();
					}
				} else {
					Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e){
			// Any other exception thrown while building or sending the request is only logged.
			e.printStackTrace();
		}
	}


}
