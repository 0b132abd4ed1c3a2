/*
 * Lets a teacher write a message and send it to a chosen set of fellow teachers at the same
 * school. On creation the activity posts a request for the school's teacher roster. The parsed
 * list arrives through mHandler, which stores it as both the full roster and the first selection.
 * The selection then changes through SelTeacherActivity results and taps on grid entries. The send
 * button packs the content and selected ids into a MessageSendRo and posts it, and the network
 * callbacks report back through mHandler message codes so toasts and dialogs are handled in one
 * place.
 */
package com.talsarel.index.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.MsgTeacherListAdpter;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MessageSendRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.InLineGridView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.push.bean.TeacherInfo;
import com.google.gson.Gson;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.conn.util.InetAddressUtils;

public class PushMsgTeacherActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Codes 20 and 21 both just toast the String carried in msg.obj; the send path uses 21 to show
	 * the server's ret_msg for a non-success response.
	 */
	public static final int HANDLE_PUSH_REQUEST_OK = 20;
	public static final int HANDLE_PUSH_REQUEST_NO = 21;

	private LinearLayout mEditLayout;
	private LinearLayout mMainLayout;
	private InLineGridView mSelectTitle;
	private EditText mTitle;
	private EditText mContent;
	private InLineGridView mSelectorGridView;
	private ImageView messageListBg;
	private TextView sendMessTextView;
	private Button mAllTeacherButton;
	private View view;
	/**
	 * Current recipients; replaced whole by each selector result and shrunk by grid taps.
	 */
	private List<TeacherInfo> getTeacherlist = new ArrayList<TeacherInfo>();
	/**
	 * Full roster from the load; after a load this field and getTeacherlist refer to the same list
	 * object until a selector result replaces getTeacherlist.
	 */
	private List<TeacherInfo> allTeacherList = new ArrayList<TeacherInfo>();
	private String sendObj = "";
	/**
	 * Roster size at load time; a selection whose size equals it is shown as the single
	 * all-teachers button instead of the grid.
	 */
	private int teachernum;
	private Boolean isUp = false;
	private List<String> titleList;
	private MsgTeacherListAdpter msgTeacherListAdpter;
	private EditText mWho;
	private EditText mhead;
	private LinearLayout mLayout;
	private ImageView back;
	private String retMsg = "";
	private NetLoadingDialog netLoadingDialog;
	private static final int QEQUEST_FOR_TEACHER_OK = 0;
	private static final int QEQUEST_FOR_TEACHER_NO = 1;

	/**
	 * Created on the thread that builds the activity, so work posted here from the send path's
	 * background thread runs on the UI thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 11 closes the sending progress bar and code 12 toasts a network error; error
			// paths send 12 and then 11.
			case 11:
				ProgressDialogUtil.stopProgressBar();
				break;
			case 12:
				Toast.makeText(PushMsgTeacherActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case FamilyConstant.HANDLE_SEND_MESSAGE_MSG_ID:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(PushMsgTeacherActivity.this, "发送成功", Toast.LENGTH_SHORT).show();

				// Hands result code 10000 back to the starting activity before closing, and only
				// after a successful send.
				Intent intent = new Intent();
				PushMsgTeacherActivity.this.setResult(10000, intent);
				PushMsgTeacherActivity.this.finish();
				break;
			case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
				Toast.makeText(PushMsgTeacherActivity.this,
						getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG)
						.show();
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
				}
				break;
			case HANDLE_PUSH_REQUEST_OK:
				Toast.makeText(PushMsgTeacherActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			case HANDLE_PUSH_REQUEST_NO:
				Toast.makeText(PushMsgTeacherActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			// Every teacher starts selected, and the loading dialog opened in requestTeachers is
			// dismissed here.
			case QEQUEST_FOR_TEACHER_OK:
				getTeacherlist = (List<TeacherInfo>) msg.obj;
				allTeacherList = getTeacherlist;
				teachernum = getTeacherlist.size();
				titleList = new ArrayList<String>();
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
				}
				break;
			case QEQUEST_FOR_TEACHER_NO:
				Toast.makeText(PushMsgTeacherActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				if (netLoadingDialog != null) {
					netLoadingDialog.dismissDialog();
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
		setContentView(R.layout.push_message_activity);
		// initView must run first because requestTeachers and bindView use the views it looks up;
		// requestTeachers also creates the netLoadingDialog that the handler later dismisses.
		initView();
		requestTeachers();
		bindView();
		back.setOnClickListener(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.push_back);
		mContent = (EditText) findViewById(R.id.push_content);
		mSelectorGridView = (InLineGridView) findViewById(R.id.select_stu);
		sendMessTextView = (TextView) findViewById(R.id.push_send);
		mAllTeacherButton = (Button) findViewById(R.id.all_student_button);
		mAllTeacherButton.setText("全体教师");
	}

	private void bindView() {
		sendMessTextView.setOnClickListener(this);
		mAllTeacherButton.setOnClickListener(this);
		mSelectorGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 opens the selector with the full roster and the current
						// selection; any other position p refers to getTeacherlist entry p - 1.
						if (position == 0) {
							Intent i = new Intent(PushMsgTeacherActivity.this,
									SelTeacherActivity.class);
							i.putExtra("LIST_TEACHER",
									(Serializable) allTeacherList);
							i.putExtra("SEL_TEACHERS",
									(Serializable) getTeacherlist);
							startActivityForResult(i, 1);
						} else {
							// When the whole roster is selected, a tap swaps back to the
							// all-teachers button without removing anyone; with 4 of 10 selected,
							// tapping position 2 removes entry 1 and refreshes the grid.
							if (getTeacherlist.size() == teachernum) {
								mAllTeacherButton.setVisibility(View.VISIBLE);
								mSelectorGridView.setVisibility(View.GONE);
							} else {
								getTeacherlist.remove(position - 1);
								msgTeacherListAdpter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_back:
			finish();
			break;
		// The button is swapped in when the selection size equals the roster size, so the current
		// selection is passed as the list to choose from.
		case R.id.all_student_button:// 查看全体老师选择界面
			Intent i = new Intent(this, SelTeacherActivity.class);
			i.putExtra("LIST_TEACHER", (Serializable) getTeacherlist);
			startActivityForResult(i, 1);
			break;
		case R.id.push_send:// 发送
			// Sending needs non-empty text and, if the list exists, at least one recipient; a null
			// list passes this check and yields an empty receiver.
			if (mContent.getText().toString().equals("")) {
				showToast("请输入发送内容");
				break;
			} else if (getTeacherlist != null && getTeacherlist.size() == 0) {
				showToast("请选择要发送的对象");
				break;
			} else {
				messageSend();// 发送
				break;
			}
		default:
			break;
		}
	}

	public void messageSend() {
		try {
			// Without connectivity only a toast is shown and no progress bar starts, so nothing
			// needs closing.
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "发送中...");// 启动加载框
				final MessageSendRo messageSendRo = new MessageSendRo();
				// Fills content, IP, receiver ids and sender before the object is turned into the
				// request body.
				setMessageSendDate(messageSendRo);

				String requestAddClassGroupMsg = Md5Util
						.organizeMsgTeacherSendMsg(messageSendRo);

				// 调用web服务接口
				HttpUtils.loadJsonStringPost(this,
						"https://interface.app.example/mycen/interface3.0/message",
						requestAddClassGroupMsg, "",
						new HttpUtils.OnHttpListener() {
							public <T> void onResponseJson(final T response) {
								// The reply is parsed on a new thread, and every outcome reaches
								// the UI only through mHandler.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
										if (response != null
												&& !"".equals(response)) {
											JSONObject jsonObject = JSONObject
													.fromObject(response);
											String ret_code = jsonObject
													.getString("ret_code");
											// "0000" is the only success code; it leads to the
											// success toast, the result and finish through
											// HANDLE_SEND_MESSAGE_MSG_ID.
											if ("0000".equals(ret_code)) {
												retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_SEND_MESSAGE_MSG_ID);
												mHandler.sendMessage(msg);
											} else {
												try {
													String newSecret = Md5Util
															.getSign(jsonObject);
													String responseSecret = jsonObject
															.getString("signature");

													// For other codes the signature is recomputed with
													// Md5Util.getSign and compared to the signature
													// field; a mismatch is reported as a network error
													// instead of showing ret_msg.
													if (!newSecret
															.equals(responseSecret)) {
														Message msg = mHandler
																.obtainMessage(12);
														mHandler.sendMessage(msg);
														mHandler.sendEmptyMessage(11);
													} else {
														retMsg = jsonObject
																.getString("ret_msg");
														mHandler.sendEmptyMessage(11);
														Message msg = mHandler
																.obtainMessage(HANDLE_PUSH_REQUEST_NO, retMsg);
														mHandler.sendMessage(msg);
													}

												} catch (Exception e) {
													e.printStackTrace();
													mHandler.sendEmptyMessage(12);
													mHandler.sendEmptyMessage(11);
												}

											}
										} else {
											// 在主线程提示网络异常
											mHandler.sendEmptyMessage(12);
											mHandler.sendEmptyMessage(11);
										}
										} catch (Exception e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(12);
											mHandler.sendEmptyMessage(11);
										}
									}
								}).start();
							}

							// Toasts directly and closes the progress bar through code 11.
							public void onHttpFail(VolleyError error) {
								Toast.makeText(PushMsgTeacherActivity.this,
										"网络异常", Toast.LENGTH_LONG).show();
								mHandler.sendEmptyMessage(11);
							}
						});
			} else {
				Toast.makeText(this, "发送通知网络异常", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception here is printed and swallowed, leaving the fields after the failing step unset
	 * while messageSend still posts the object.
	 */
	public void setMessageSendDate(MessageSendRo messageSendRo) {

		String content = mContent.getText().toString();

		try {

			String ip = GetIp();
			messageSendRo.setContent(content);
			messageSendRo.setIp(ip);
			String userids = "";
			// Joins teacher ids with "|" and drops the trailing separator: ids 5 and 7 give
			// "5|7|", lastIndexOf finds index 3, and the result is "5|7"; an empty or null list
			// gives "".
			if (getTeacherlist != null && getTeacherlist.size() > 0) {
				for (int i = 0; i < getTeacherlist.size(); i++) {
					userids += getTeacherlist.get(i).getTeacher_id() + "|";
				}
				int lastPostion = userids.lastIndexOf("|");
				if (lastPostion > 0) {
					userids = userids.substring(0,
							userids.lastIndexOf("|")); // 最后一个|去掉
				}
			}
			messageSendRo.setReceiver(userids);
			// The logged-in user id must parse as an int; otherwise the exception skips sender,
			// sender_type and type.
			messageSendRo.setSender(Integer.parseInt(LoginState
					.getsLoginResponseInfo().getUserid()));
			messageSendRo.setSender_type("teacher");
			messageSendRo.setType("school");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取IP地址
	public String GetIp() {
		// Returns the first non-loopback IPv4 address in interface enumeration order, or "" when
		// none is found or the lookup throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {

							return inetAddress.getHostAddress();
						}

					}
				}

			}
		} catch (Exception ex) {

		}
		return "";
	}

	private void requestTeachers() {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// The dialog is created only when the network is available, and the dismiss calls in
			// the callbacks below rely on that.
			netLoadingDialog = new NetLoadingDialog(this);
			netLoadingDialog.loading();
			TeacherInfo teacherInfo = new TeacherInfo();
			teacherInfo.setParmKey("getTeacherBySchool");
			teacherInfo.setSchool_id(LoginState.getsLoginResponseInfo()
					.getSchoolid());
			String requesteacher = Md5Util.organizeTeacherMsg(teacherInfo);
			// 调用web服务接口
			HttpUtils.loadJsonStringPost(this,
					"https://interface.app.example/mycen/interface3.0/member",
					requesteacher, "getTeacherBySchool",
					new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							if (response != null && !"".equals(response)) {
								try {
									JSONObject jsonObject = JSONObject
											.fromObject(response);
									String ret_code = jsonObject.optString("ret_code");
									if ("0000".equals(ret_code)) {
										// Success needs ret_data present and non-empty; each
										// element is converted to a TeacherInfo with Gson and the
										// whole list goes to the handler as
										// QEQUEST_FOR_TEACHER_OK.
										if (jsonObject.get("ret_data") != null) {
											JSONArray jsonArray = jsonObject
													.getJSONArray("ret_data");
											if (jsonArray != null
													&& jsonArray.size() > 0) {
												List<TeacherInfo> mteacherList = new ArrayList<TeacherInfo>();
												for (int i = 0; i < jsonArray
														.size(); i++) {
													Gson gson = new Gson();
													TeacherInfo mteacher = gson
															.fromJson(
																	jsonArray
																			.get(i)
																			.toString(),
																	TeacherInfo.class);
													mteacherList.add(mteacher);
												}
												mHandler.sendMessage(mHandler
														.obtainMessage(
																QEQUEST_FOR_TEACHER_OK,
																mteacherList));
											} else {
												// An empty ret_data array just closes the dialog,
												// leaving the roster empty and teachernum at 0.
												netLoadingDialog.dismissDialog();
											}

										} else {
											Toast.makeText(
													PushMsgTeacherActivity.this,
													"暂无同事", Toast.LENGTH_SHORT).show();
											netLoadingDialog.dismissDialog();
										}
									} else {
										// A non-success code passes ret_msg as msg.obj, which the
										// handler casts to String for its toast.
										mHandler.sendMessage(mHandler
												.obtainMessage(
														QEQUEST_FOR_TEACHER_NO,
														jsonObject.opt("ret_msg")));
									}
								} catch (Exception e) {
									e.printStackTrace();
									netLoadingDialog.dismissDialog();
								}
							} else {
								// An empty or null body is treated as no connection; the handler
								// toasts and closes the dialog.
								mHandler.sendMessage(mHandler
										.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID));

							}
						}
						@Override
						public void onHttpFail(VolleyError error) {
							Toast.makeText(getApplicationContext(),
									"网络不可用！", Toast.LENGTH_LONG).show();
							netLoadingDialog.dismissDialog();
						}
					});
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 626074 is handled; its extras carry the new selection under
		// "xzTeacherList", which replaces getTeacherlist.
		switch (resultCode) {
		case 626074:
			getTeacherlist = data.getExtras().getParcelableArrayList(
					"xzTeacherList");
			System.out.println("");

			// A full selection shows only the button; a partial one shows the grid, creating its
			// adapter on first use and afterwards swapping in the new list.
			if (getTeacherlist.size() == teachernum) {
				mAllTeacherButton.setVisibility(view.VISIBLE);
				mSelectorGridView.setVisibility(view.GONE);
			} else {
				mAllTeacherButton.setVisibility(view.GONE);
				mSelectorGridView.setVisibility(view.VISIBLE);
				if (msgTeacherListAdpter == null) {
					msgTeacherListAdpter = new MsgTeacherListAdpter(this,
							getTeacherlist);
					mSelectorGridView.setAdapter(msgTeacherListAdpter);
				} else {
					msgTeacherListAdpter.setData(getTeacherlist);
					msgTeacherListAdpter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 通知模板监听
	 */
	public class GridTitleItemOnclickListener implements
			AdapterView.OnItemClickListener {
		/**
		 * Copies the template title at the tapped position into mTitle; titleList is a new empty
		 * list after each roster load.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mTitle.setText(titleList.get(position));
		}
	}
}
