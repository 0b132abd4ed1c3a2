/*
 * Shows a two-page address book: page one lists students split into installed (status "1") and
 * not-installed, and page two lists the school entry and teachers under a search box. onCreate
 * sends the getMemberList request, whose callback fills the lists and then posts message 0 so the
 * Handler builds the TabAdapter, which creates adapters from those lists. Tapping a row opens a
 * reused dialog to dial the userid or, for not-installed students, to send an invite. The invite
 * result returns through the Handler to update that row. The radio group and the ViewPager keep
 * each other's selection in step.
 */
package com.talsarel.office;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.AddressBookAdpter;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.AddressBookListInfo;
import com.talsarel.common.pojo.AddressBookResponse;
import com.talsarel.common.utils.CharacterParser;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.NetLoadingDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class AddressBookActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject in onCreate, which runs before bindView touches them.
	 */
	@ViewInject(R.id.viewPager)
	private ViewPager m_viewPager;
	@ViewInject(R.id.kindergartenRb)
	private RadioButton m_kindergartenRb;
	@ViewInject(R.id.classRadioButton)
	private RadioButton m_classRadioButton;
	@ViewInject(R.id.btn_back)
	private ImageButton m_btn_back;
	@ViewInject(R.id.radioGrounp)
	private RadioGroup radioGroup;

	/**
	 * studentList and teacherList are replaced by the parsed lists, while schoolList is cleared
	 * and given the one school entry from each successful response.
	 */
	private List<AddressBookResponse> studentList;
	private List<AddressBookResponse> teacherList;
	private List<AddressBookResponse> schoolList;

	/**
	 * Students split by status; each list stays null until a student of that kind arrives, which
	 * the TabAdapter checks before making an adapter.
	 */
	private List<AddressBookResponse> mInstalledList;
	private List<AddressBookResponse> mNotInstalledList;

	private NetLoadingDialog netLoadingDialog;
	private String whichRequestKey = "getMemberList";
	private DialogAddressBook dialogAddressBook;

	private AddressBookAdpter installationAdapter;
	private AddressBookAdpter notInstallationAdapter;
	private AddressBookAdpter directorAdapter;
	private AddressBookAdpter colleaguesAdapter;

	private CharacterParser characterParser;
	private TabAdapter tabAdapter;

	private TextView mTvInstallation;
	private TextView mTvUnInstallation;
	private TextView mTvSchool;
	private TextView mTvTeacher;

	/**
	 * Passed to each adapter through setROLE and handed back to the click listener, which uses it
	 * to pick the source list and the name getter.
	 */
	private static final int ROLE_STUDENT = 0;
	private static final int ROLE_TEACHER = 1;
	private static final int ROLE_DIRECTOR = 2;
	/**
	 * Handler codes for invite results, alongside 0 (lists ready) and 1 (network-error toast).
	 */
	private static final int REQUEST_INVATE_SUCCESS = 1123;
	private static final int REQUEST_INVATE_FAIL = 6666;
	private static final int NOT_INSTALLED = 0;
	private static final int INSTALLED = 1;

	/**
	 * Row of the not-installed list whose invite was confirmed; read by the REQUEST_INVATE_SUCCESS
	 * case to update that row.
	 */
	private int index;

	private static final int has_invitation = 2;
	/**
	 * Created with the activity on the main thread, so network callbacks and the invite worker
	 * thread post here to touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// The adapter is built only now because TabAdapter's constructor reads the lists
				// the response has just filled.
				tabAdapter = new TabAdapter();
				m_viewPager.setAdapter(tabAdapter);
				break;
			case 1:
				showToast(getResources().getString(R.string.net_error));
				break;
			case REQUEST_INVATE_SUCCESS:
				// Sets status "2" on the remembered row and redraws the not-installed list.
				mNotInstalledList.get(index).setStatus("2");
				notInstallationAdapter.notifyDataSetChanged();
				break;
			case REQUEST_INVATE_FAIL:
				showToast("当前用户已被邀请，不能再次邀请！");
				break;
			}

			// Every message, known code or not, ends by hiding the loading dialog.
			if (netLoadingDialog != null)
				netLoadingDialog.dismissDialog();
		};
	};

	/**
	 * Role picks which list the position refers to. Student calls use the installed list, student
	 * recommends use the not-installed list, and teacher rows and any other role read the list the
	 * colleague or director adapter shows, which the search may have filtered.
	 */
	private AddressBookAdpter.OnAddressBookClickListener onAddressBookClickListener = new AddressBookAdpter.OnAddressBookClickListener() {

		// The dialog title comes from a different getter per role: getName for students,
		// getTeacher_name for teachers and getSchool_name for every other role.
		@Override
		public void onCallPhoneClick(final int position, int role) {
			final AddressBookResponse addressBookResponse;
			String name = "";
			if (role == ROLE_STUDENT) {
				addressBookResponse = mInstalledList.get(position);
				name = addressBookResponse.getName();
			} else if (role == ROLE_TEACHER) {
				addressBookResponse = (AddressBookResponse) colleaguesAdapter.getItem(position);
				name = addressBookResponse.getTeacher_name();
			} else {
				addressBookResponse = (AddressBookResponse) directorAdapter.getItem(position);
				name = addressBookResponse.getSchool_name();
			}

			// Created once and reused; the listener and data are set again on each click so the
			// callbacks capture the current row.
			if (dialogAddressBook == null) {
				dialogAddressBook = new DialogAddressBook(
						AddressBookActivity.this, R.style.beijing_loading_dialog);
			}
			dialogAddressBook
					.setOnDialogClickListener(new DialogAddressBook.OnDialogClickListener() {
						@Override
						public void onRightClick() {
							dialogAddressBook.dismiss();
						}

						@Override
						public void onLeftClick() {
							// Dials the row's userid as a phone number through ACTION_CALL.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:"
											+ addressBookResponse.getUserid()));
							startActivity(intent);
						}
					});
			dialogAddressBook.setData(addressBookResponse.getUserid(), "取 消",
					"拨 打", name);
			dialogAddressBook.show();
		}

		@Override
		public void onRecommendedClick(final int position, int role) {
			final AddressBookResponse addressBookResponse;
			if (role == ROLE_STUDENT)
				addressBookResponse = mNotInstalledList.get(position);
			else if (role == ROLE_TEACHER) {
				addressBookResponse = (AddressBookResponse) colleaguesAdapter.getItem(position);
			} else {
				addressBookResponse = (AddressBookResponse) directorAdapter.getItem(position);
			}

			if (dialogAddressBook == null) {
				dialogAddressBook = new DialogAddressBook(
						AddressBookActivity.this, R.style.beijing_loading_dialog);
			}
			dialogAddressBook
					.setOnDialogClickListener(new DialogAddressBook.OnDialogClickListener() {
						@Override
						public void onRightClick() {
							// Remembers the position for the success message, then sends the
							// invite with this row's mid and baby_id.
							dialogAddressBook.dismiss();
							index = position;
							requestRecommended(addressBookResponse.getMid(),
									addressBookResponse.getBaby_id());
						}

						@Override
						public void onLeftClick() {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:"
											+ addressBookResponse.getUserid()));
							startActivity(intent);
						}
					});
			// Here the right button sends the invite and the left one dials, unlike the call
			// dialog where the right button only closes.
			dialogAddressBook.setData(addressBookResponse.getUserid(), "推荐使用", "拨打",
					addressBookResponse.getName());
			dialogAddressBook.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adress_book);
		// Must follow setContentView so the annotated views exist in the inflated layout.
		ViewUtils.inject(this);

		// The request is asynchronous, so bindView runs at once and the pages appear only when
		// message 0 arrives.
		requestMemberList();
		bindView();

	}

	private void bindView() {
		m_viewPager.setOnPageChangeListener(this);
        // Checked before the group listener is attached, so this does not trigger
        // onCheckedChanged.
        m_classRadioButton.setChecked(true);
		// With two pages and a limit of 1, both pages stay attached while the user switches.
		m_viewPager.setOffscreenPageLimit(1);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Any checked id other than the class button selects page 1.
				if (checkedId == R.id.classRadioButton) {
					m_classRadioButton.setChecked(true);
					m_viewPager.setCurrentItem(0);
				} else {
					m_kindergartenRb.setChecked(true);
					m_viewPager.setCurrentItem(1);
				}
			}
		});

		m_btn_back.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Mirrors swipes onto the radio buttons; the resulting group callback sets the page that
		// is already current.
		if (arg0 == 0) {
			m_classRadioButton.setChecked(true);
		} else {
			m_kindergartenRb.setChecked(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}

	}

	/**
	 * Holds two pages inflated once in the constructor; instantiateItem and destroyItem only
	 * attach and detach those same views.
	 */
	private class TabAdapter extends PagerAdapter {
		ArrayList<View> lists = new ArrayList<View>();

		public TabAdapter() {
			View view = LayoutInflater.from(AddressBookActivity.this).inflate(
					R.layout.viewpager_item_class, null);
			lists.add(view);

			View view2 = LayoutInflater.from(AddressBookActivity.this).inflate(
					R.layout.viewpager_item_kindergarten, null);
			lists.add(view2);

			MyListView installationListView = (MyListView) view
					.findViewById(R.id.installation_listview);
			MyListView notInstallationListview = (MyListView) view
					.findViewById(R.id.not_installation_listview);

			MyListView director_listview = (MyListView) view2
					.findViewById(R.id.director_listview);
			MyListView colleagues_listview = (MyListView) view2
					.findViewById(R.id.colleagues_listview);

			// The clear icon for the search box; the watcher shows and hides it, and a tap empties
			// the text.
			final ImageView closeEditView = (ImageView) view2.findViewById(R.id.close);

			mTvInstallation = (TextView) view.findViewById(R.id.tv_installtion);
			mTvUnInstallation = (TextView) view
					.findViewById(R.id.tv_unInstallation);
			mTvSchool = (TextView) view2.findViewById(R.id.tv_director);
			mTvTeacher = (TextView) view2.findViewById(R.id.tv_colleagues);

			final EditText serchEditText = (EditText) view2
					.findViewById(R.id.editSerch);
			serchEditText.addTextChangedListener(new SearchTextWathcher(
					closeEditView));

			// An adapter is made only when its list has entries, so an empty category leaves its
			// ListView without one.
			if (mInstalledList != null && mInstalledList.size() > 0) {
				installationAdapter = new AddressBookAdpter(
						AddressBookActivity.this, mInstalledList);
				installationAdapter.setROLE(ROLE_STUDENT);
				installationAdapter
						.setOnAddressBookClickListener(onAddressBookClickListener);
				installationListView.setAdapter(installationAdapter);

			}
			if (mNotInstalledList != null && mNotInstalledList.size() > 0) {
				mTvUnInstallation.setVisibility(View.VISIBLE);
				notInstallationAdapter = new AddressBookAdpter(
						AddressBookActivity.this, mNotInstalledList);
				notInstallationAdapter.setROLE(ROLE_STUDENT);
				notInstallationAdapter
						.setOnAddressBookClickListener(onAddressBookClickListener);
				notInstallationListview.setAdapter(notInstallationAdapter);
			} else {
				// With no not-installed students, both student headings are hidden, even when
				// installed students exist.
				mTvUnInstallation.setVisibility(View.GONE);
				mTvInstallation.setVisibility(View.GONE);
			}
			// Unlike the other lists, teachers need only a non-null list, so the heading shows
			// even for an empty one.
			if (teacherList != null) {
				mTvTeacher.setVisibility(View.VISIBLE);
				colleaguesAdapter = new AddressBookAdpter(
						AddressBookActivity.this, teacherList);
				colleaguesAdapter.setROLE(ROLE_TEACHER);
				colleaguesAdapter
						.setOnAddressBookClickListener(onAddressBookClickListener);
				colleagues_listview.setAdapter(colleaguesAdapter);
			} else {
				mTvTeacher.setVisibility(View.GONE);
			}

			if (schoolList != null && schoolList.size() > 0) {
				mTvSchool.setVisibility(View.VISIBLE);
				directorAdapter = new AddressBookAdpter(AddressBookActivity.this,
						schoolList);
				directorAdapter.setROLE(ROLE_DIRECTOR);
				directorAdapter
						.setOnAddressBookClickListener(onAddressBookClickListener);
				director_listview.setAdapter(directorAdapter);
			} else {
				mTvSchool.setVisibility(View.GONE);
			}
			closeEditView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Emptying the text fires onTextChanged, which calls filterData with "" and
					// restores the full lists.
					serchEditText.setText("");
					
				}
			});

		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(lists.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = lists.get(position);
			container.addView(view);
			return view;
		}

	}

	/**
	 * 请求数据
	 */
	private void requestMemberList() {
		// Without a network only a toast is shown; no dialog opens and the pages never get an
		// adapter.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			if (netLoadingDialog == null) {
				netLoadingDialog = new NetLoadingDialog(this);
			}
			netLoadingDialog.loading();
			/* 获取签名 */
			JSONObject req = Md5Util.organizeHead("getMemberList");
			req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
			req.put("userid", LoginState.getsLoginResponseInfo().getUserid());
			req.put("is_teacher", "1");
			String requsetMsg;
			try {
				requsetMsg = Md5Util.doSign30(req);
				HttpUtils.loadJsonStringPost(this, "https://api.school.example/mycen/interface3.0/class",
						requsetMsg, "getMemberList", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {
								try {
									// A null or empty response, a ret_code other than "0000", an
									// empty ret_data and any exception while parsing all end in
									// message 1.
									if (response == null
											|| "".equals(response)) {
										mHandler.sendMessage(mHandler
												.obtainMessage(1));
									} else {
										JSONObject jsonObject = JSONObject
												.fromObject(response);
										String ret_code = jsonObject
												.getString("ret_code");
										if ("0000".equals(ret_code)) {
											// 返回内容有效
											String retData = jsonObject
													.getString("ret_data");
											if (retData == null
													|| retData.equals("")) {
												// An empty ret_data is reported through message 1.
												mHandler.sendMessage(mHandler
														.obtainMessage(1));
												return;
											}
											// Gson parses the whole response again into
											// AddressBookListInfo, whose ret_data holds the
											// student, school and teacher parts.
											Gson gson = new Gson();
											AddressBookListInfo addressBookListInfo = gson
													.fromJson(jsonObject
															.toString(),
															AddressBookListInfo.class);

											// 学生
											if (studentList == null) {
												studentList = new ArrayList<>();
											}
											studentList = addressBookListInfo
													.getRet_data().getStudent();
											// 园长
											if (schoolList == null) {
												schoolList = new ArrayList<>();
											}
											// Cleared before the add, so after success the list
											// holds the single school object.
											schoolList.clear();
											schoolList.add(addressBookListInfo
													.getRet_data().getSchool());
											// 教师
											if (teacherList == null) {
												teacherList = new ArrayList<>();
											}
											teacherList = addressBookListInfo
													.getRet_data().getTeacher();

											// Example: statuses "1", "0" and "2" put the first
											// student in the installed list and the other two in
											// the not-installed list.
											for (AddressBookResponse addressBookResponse : studentList) {
												if ("1".equals(addressBookResponse
														.getStatus())) {

													if (mInstalledList == null) {
														mInstalledList = new ArrayList<>();
													}
													mInstalledList
															.add(addressBookResponse);
												} else {
													if (mNotInstalledList == null) {
														mNotInstalledList = new ArrayList<>();
													}
													mNotInstalledList
															.add(addressBookResponse);
												}

											}
											// Posted only after every list is filled, so the
											// TabAdapter sees complete data.
											mHandler.sendEmptyMessage(0);

										} else {
											mHandler.sendMessage(mHandler
													.obtainMessage(1));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendMessage(mHandler.obtainMessage(1));
								}

							}

							@Override
							public void onHttpFail(VolleyError error) {
								// Transport failures toast here directly instead of through the
								// Handler, then hide the dialog.
								Toast.makeText(
										AddressBookActivity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
								if (netLoadingDialog != null)
									netLoadingDialog.dismissDialog();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * 
	 * 请求推荐
	 */
	private void requestRecommended(final String mid, final String baby_id) {

		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			if (netLoadingDialog == null) {
				netLoadingDialog = new NetLoadingDialog(this);
			}
			netLoadingDialog.loading();

			whichRequestKey = "invite";
			
			new JSONObject();
			/* 获取签名 */
			JSONObject req = Md5Util.organizeHead("invite");
			// The invite carries the teacher's own userid and class along with the chosen
			// student's mid and baby_id.
			req.put("teacher_id", LoginState.getsLoginResponseInfo()
					.getUserid());
			req.put("mid", mid);
			req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
			req.put("is_teacher", "1");
			req.put("baby_id", baby_id);

			String requsetMsg;
			try {
				requsetMsg = Md5Util.doSign30(req);
				HttpUtils.loadJsonStringPost(this, "https://api.school.example/mycen/interface3.0/class",
						requsetMsg, "invite", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {
								// Parsing moves to a worker thread; every UI change goes back
								// through mHandler.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											if (response == null
													|| "".equals(response)) {
												mHandler.sendMessage(mHandler
														.obtainMessage(1));
											} else {
												JSONObject jsonObject = JSONObject
														.fromObject(response);
												String ret_code = jsonObject
														.getString("ret_code");
												// "0000" is success and "6666" means the user was
												// already invited. Any other code sends message 1.
												if ("0000".equals(ret_code)) {
													mHandler.sendEmptyMessage(REQUEST_INVATE_SUCCESS);

												}else if(ret_code.equals("6666")){
													mHandler.sendEmptyMessage(REQUEST_INVATE_FAIL);
												}else{
													mHandler.sendMessage(mHandler
															.obtainMessage(1));
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();

							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(
										AddressBookActivity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
								if (netLoadingDialog != null)
									netLoadingDialog.dismissDialog();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast(getResources().getString(R.string.net_error));
		}
	}

	/**
	 * Filters on each text change and shows the clear icon only while the box holds text.
	 */
	public class SearchTextWathcher implements TextWatcher {
		
		private ImageView closeImageView;
		
		public SearchTextWathcher(ImageView imageView) {
			this.closeImageView = imageView;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
			filterData(s.toString().toLowerCase());
			
			if (s.toString().equals("") ) {
				closeImageView.setVisibility(View.GONE);
			}else{
				closeImageView.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * With empty input the adapters get the unfiltered lists back; otherwise school entries are
	 * matched by getSchool_name and teachers by getTeacher_name.
	 */
	private void filterData(String filterString) {
		if (characterParser == null) {
			characterParser = CharacterParser.getInstance();
		}
		List<AddressBookResponse> filterSchoolList = new ArrayList<>();
		List<AddressBookResponse> filterTeacherList = new ArrayList<>();
		if (TextUtils.isEmpty(filterString)) {
			filterSchoolList = schoolList;
			// A null teacher list becomes the empty list made above, so the size check below can
			// run.
			filterTeacherList = teacherList != null ? teacherList : filterTeacherList;
		} else {
			filterSchoolList.clear();
			filterTeacherList.clear();
			for (AddressBookResponse addressBookResponse : schoolList) {
				String name = addressBookResponse.getSchool_name();
				// A name matches if it contains the input, or if either CharacterParser form of it
				// starts with the input; for example, input "ab" matches the name "xaby" by
				// containment.
				if (name.indexOf(filterString.toString()) != -1
						|| characterParser.getMSerach(name).startsWith(
								filterString.toString())
						|| characterParser.getSelling(name).startsWith(
								filterString.toString())) {
					filterSchoolList.add(addressBookResponse);
				}
			}

			if (teacherList != null)
			for (AddressBookResponse addressBookResponse : teacherList) {
				String name = addressBookResponse.getTeacher_name();
				if (name.indexOf(filterString.toString()) != -1
						|| characterParser.getMSerach(name).startsWith(
								filterString.toString())
						|| characterParser.getSelling(name).startsWith(
								filterString.toString())) {
					filterTeacherList.add(addressBookResponse);
				}
			}
		}

		// Headings follow the filtered counts, so a search with no hits hides them.
		if (filterSchoolList.size() == 0) {
			mTvSchool.setVisibility(View.GONE);
		}else{
			mTvSchool.setVisibility(View.VISIBLE);
		}
		directorAdapter.updateData(filterSchoolList);
		
		if (filterTeacherList.size() == 0) {
			mTvTeacher.setVisibility(View.GONE);
		}else{
			mTvTeacher.setVisibility(View.VISIBLE);
		}
		// The teacher adapter exists only when teacherList was non-null when the pages were built.
		if (colleaguesAdapter != null)
			colleaguesAdapter.updateData(filterTeacherList);

	}

}
