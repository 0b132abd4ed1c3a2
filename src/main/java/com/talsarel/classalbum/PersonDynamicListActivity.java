package com.talsarel.classalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.PersonDynamicAdapter;
import com.talsarel.classdynamic.ClassDynamicDetailActivity;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 个人动态: the class-circle posts of one person (extras "USER_ID" = the author's user id and
 * "IS_TEACHER" = "1" for a teacher), newest first, shown by PersonDynamicAdapter. The posts come
 * from the class-circle list (J:dynamic ckey search), page by page, keeping those whose authorid
 * and is_teacher match. A tap opens the post detail for a result (request code 8801); a deleted
 * (BACK_DEL_DYNAMIC_MSG_ID) or changed (BACK_DZ_DYNAMIC_MSG_ID) post is updated in the list.
 */
public class PersonDynamicListActivity extends BaseActivity implements View.OnClickListener,
		PersonDynamicAdapter.MyOnItemClickLisener {

	private static final int HANDLE_PAGE_LOADED = 1;
	private static final int HANDLE_ERROR = 2;

	private ImageButton mBackButton;
	private TextView mTitle;
	private TextView mEmpty;
	private ListView mListView;
	private PersonDynamicAdapter mAdapter;
	private List<ClassDynamicShowInfo> dynamicList = new ArrayList<ClassDynamicShowInfo>();

	private String userId;
	private String isTeacher;
	private int pageCount = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_PAGE_LOADED:
					int page = msg.arg1;
					dynamicList.addAll((List<ClassDynamicShowInfo>) msg.obj);
					if (dynamicList.size() > 0 && dynamicList.get(0).getName() != null) {
						mTitle.setText(dynamicList.get(0).getName());
					}
					mAdapter.notifyDataSetChanged();
					if (page < pageCount) {
						loadDynamic(page + 1);
					} else {
						showEmpty("暂无动态");
					}
					break;
				case HANDLE_ERROR:
					String retMsg = (String) msg.obj;
					showEmpty(retMsg);
					if (retMsg != null && !"".equals(retMsg)) {
						Toast.makeText(PersonDynamicListActivity.this, retMsg, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_dynamic_list);
		userId = getIntent().getStringExtra("USER_ID");
		isTeacher = getIntent().getStringExtra("IS_TEACHER");

		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.person_title);
		mEmpty = (TextView) findViewById(R.id.person_empty);
		mListView = (ListView) findViewById(R.id.person_list);
		mBackButton.setOnClickListener(this);

		mAdapter = new PersonDynamicAdapter(this, dynamicList);
		mAdapter.setMyOnItemClickLisener(this);
		mListView.setAdapter(mAdapter);

		loadDynamic(1);
	}

	/**
	 * One page of the class circle; the matching posts go to HANDLE_PAGE_LOADED, which asks for
	 * the next page until pageCount.
	 */
	private void loadDynamic(final int page) {
		if (!NetworkHelper.isNetworkAvailable(this)) {
			mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ERROR,
					getResources().getString(R.string.net_error)));
			return;
		}
		LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
		ClassDynamicInfoRo ro = new ClassDynamicInfoRo();
		ro.setUserid(loginResponseInfo.getUserid());
		ro.setIs_teacher(1);
		try {
			ro.setClass_id(Integer.parseInt(loginResponseInfo.getClassid()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ro.setPage(page);
		ro.setPageSize(10);
		String requestMsg = Md5Util.organizeClassDynamicMainMsg(ro);
		HttpUtils.loadJsonStringPost(this, "https://interface.kidsapp.example/mycen/interface3.0/dynamic",
				requestMsg, "search", new HttpUtils.OnHttpListener() {

					@Override
					public <T> void onResponseJson(T response) {
						try {
							if (response == null || "".equals(response)) {
								mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ERROR, "响应数据不能为空"));
								return;
							}
							JSONObject jsonObject = JSONObject.fromObject(response);
							if (!"0000".equals(jsonObject.getString("ret_code"))) {
								mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ERROR,
										jsonObject.optString("ret_msg")));
								return;
							}
							JSONObject retData = jsonObject.getJSONObject("ret_data");
							pageCount = retData.getInt("pageCount");
							JSONArray myArrays = retData.getJSONArray("data");
							List<ClassDynamicShowInfo> list = new ArrayList<ClassDynamicShowInfo>();
							String today = TeacherOperateUtil.getDateFormatStr(new Date(), "yyyy-MM-dd");
							Gson gson = new Gson();
							for (int i = 0; myArrays != null && i < myArrays.size(); i++) {
								ClassDynamicShowInfo dynamic = gson.fromJson(
										myArrays.getJSONObject(i).toString(), ClassDynamicShowInfo.class);
								if (!("" + dynamic.getAuthorid()).equals(userId)
										|| (isTeacher != null && !isTeacher.equals("" + dynamic.getIs_teacher()))) {
									continue;
								}
								dynamic.setVideo_pic_type(dynamic.getType());
								// "1": posted today
								if (dynamic.getDateline() != null && dynamic.getDateline().startsWith(today)) {
									dynamic.setDifTime("1");
								} else {
									dynamic.setDifTime("0");
								}
								list.add(dynamic);
							}
							Message msg = mHandler.obtainMessage(HANDLE_PAGE_LOADED, list);
							msg.arg1 = page;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ERROR, "数据解析错误"));
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						mHandler.sendMessage(mHandler.obtainMessage(HANDLE_ERROR, "请求服务器异常"));
					}
				});
	}

	private void showEmpty(String text) {
		if (dynamicList.size() == 0) {
			mEmpty.setText(text);
			mEmpty.setVisibility(View.VISIBLE);
		} else {
			mEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void myOnitemClick(int position) {
		Integer tid = dynamicList.get(position).getTid();
		if (tid != null && tid > 0) {
			Intent intent = new Intent(this, ClassDynamicDetailActivity.class);
			intent.putExtra("tid", tid.intValue());
			startActivityForResult(intent, 8801);
		}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || (resultCode != FamilyConstant.BACK_DEL_DYNAMIC_MSG_ID && resultCode != FamilyConstant.BACK_DZ_DYNAMIC_MSG_ID)) {
			return;
		}
		ClassDynamicShowInfo detail = (ClassDynamicShowInfo) data.getSerializableExtra("classDynamicDetail");
		if (detail == null || detail.getTid() == null) {
			return;
		}
		for (int i = 0; i < dynamicList.size(); i++) {
			if (detail.getTid().equals(dynamicList.get(i).getTid())) {
				if (resultCode == FamilyConstant.BACK_DEL_DYNAMIC_MSG_ID && "0".equals(detail.getDelFlag())) {
					// 动态已删除
					dynamicList.remove(i);
				} else if (resultCode == FamilyConstant.BACK_DZ_DYNAMIC_MSG_ID) {
					detail.setDifTime(dynamicList.get(i).getDifTime());
					dynamicList.set(i, detail);
				}
				mAdapter.notifyDataSetChanged();
				showEmpty("暂无动态");
				break;
			}
		}
	}
}
