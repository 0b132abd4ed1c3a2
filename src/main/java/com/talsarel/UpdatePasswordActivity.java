/*
 * Lets the user set a new password with a verification code for the mobile number passed in the
 * intent. ViewUtils.inject must run before initVar, because initVar writes to the injected
 * mobile_title and starts a 60-second countdown that blocks resending the code. The network
 * callbacks post message ids to mHandler, which shows toasts, fills the code field or calls
 * ActivitiesUtil.againLogin. retMsg carries the server's error text from a callback to the
 * handler. The Runnable run, posted on handel once a second, lowers countDownSecond, which
 * againSendValCode reads to decide whether a resend is allowed.
 */
package com.talsarel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.ActivitiesUtil;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.constant.FamilyConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.sf.json.JSONObject;

/**
 *描述：密码修改界面
 */
@SuppressLint("NewApi")
public class UpdatePasswordActivity extends BaseActivity {
	@ViewInject(R.id.countdown)
	private TextView countdown;
	@ViewInject(R.id.mobile_title)
	private TextView mobile_title;
	@ViewInject(R.id.val_code)
	private EditText val_code;
	@ViewInject(R.id.new_pwd)
	private EditText new_pwd;
	@ViewInject(R.id.confirm_pwd)
	private EditText confirm_pwd;
	@ViewInject(R.id.finish)
	private TextView finish;
	@ViewInject(R.id.back_bt)
	private Button backBt;
	private NetLoadingDialog mDailog;
	
	/**
	 * Last request body built by Md5Util for the code request; requestUpdatePwdMsg below holds the
	 * same for the password change.
	 */
	private String requestVerCodeMsg = "";
	private String requestUpdatePwdMsg = "";
	private String retMsg = ""; // eg:手机号码错误
	private String valCode = "";// 验证码
	private String mobile = ""; // 手机号码
	/**
	 * Seconds left before a resend is allowed; a new code can be requested only once this reaches
	 * 0.
	 */
	private int countDownSecond = 0;
	/**
	 * Drives only the countdown, apart from mHandler, which handles the network results.
	 */
	private Handler handel = new Handler();

	/**
	 * Message id for the daily send limit; it shares mHandler's switch with the FamilyConstant
	 * ids, so all of them must stay distinct.
	 */
	private static final int MORE_THAN_THREE_TIMES_UPDATE = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		// Fields must be injected first; if mobile_title were still null, initVar would throw and
		// the catch below would only print the error.
		ViewUtils.inject(this);
		try {
			initVar();
			initView();
			bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改密码请求
	 * @param valCodeContent
	 * @param newPwdContent
	 */
	private void updatePwd(String valCodeContent, String newPwdContent) {
		
		if (NetworkHelper.isNetworkAvailable(UpdatePasswordActivity.this)) {
			
			// The body combines the mobile number from the intent with the code and new password
			// the user typed.
			requestUpdatePwdMsg = Md5Util.organizeUpdatePwdMsg(mobile,
					valCodeContent, newPwdContent);
			HttpUtils.loadJsonStringPost(UpdatePasswordActivity.this,
					"https://interface.server.example/mycen/interface3.0/member",
					requestUpdatePwdMsg, "changePwd",
					new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T object) {
							// Three outcomes: a non-empty reply with "0000" sends the success id;
							// any other code stores ret_msg in retMsg and sends the exception id;
							// a null or empty reply sends the server-error id.
							if (object != null && !("").equals(object)) {
								JSONObject jsonObject = JSONObject
										.fromObject(object);
								String ret_code = jsonObject
										.getString("ret_code");
								if ("0000".equals(ret_code)) {// 请求服务成功
									Message msg = mHandler
											.obtainMessage(FamilyConstant.HANDLE_UPDATE_PWD_MSG_ID);
									mHandler.sendMessage(msg);
								} else {// 请求服务不成功。
									// retMsg is assigned before the message is sent, so the
									// handler shows the text from this reply.
									retMsg = jsonObject.getString("ret_msg");
									Message msg = mHandler
											.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
									mHandler.sendMessage(msg);
								}
							} else {// 请求服务器异常
								Message msg = mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
							// A transport failure shows a toast directly instead of going through
							// mHandler.
							Toast.makeText(
									UpdatePasswordActivity.this,
									UpdatePasswordActivity.this.getResources()
											.getString(R.string.no_connect_net),
									Toast.LENGTH_LONG).show();
						}
					});
		} else {
			Toast.makeText(UpdatePasswordActivity.this,
					UpdatePasswordActivity.this.getResources().getString(
							R.string.no_connect_net), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 获取验证码请求
	 * @param mobile
	 */
	private void getVerCode(String mobile) {
		if (NetworkHelper.isNetworkAvailable(UpdatePasswordActivity.this)) {
			requestVerCodeMsg = Md5Util.organizeValCodeMsg(mobile);
			try {
				HttpUtils.loadJsonStringPost(UpdatePasswordActivity.this,
						"https://interface.server.example/mycen/interface3.0/code",
						requestVerCodeMsg,"send",
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T object) {
								if (object != null && !("").equals(object)) {
									JSONObject jsonObject = JSONObject
											.fromObject(object);
									String ret_code = jsonObject
											.getString("ret_code");
									if ("0000".equals(ret_code)) {// 请求服务成功
										// A "0000" reply without ret_data is treated as the daily
										// limit; otherwise the parsed ret_data goes in msg.obj so
										// the handler can fill in the code.
										if (!jsonObject
												.containsKey("ret_data")) {// 一天只能发三次
											mHandler.sendEmptyMessage(MORE_THAN_THREE_TIMES_UPDATE);
										} else {
											String retData = jsonObject
													.getString("ret_data");
											JSONObject jsonDateObject = JSONObject
													.fromObject(retData);
											Message msg = mHandler
													.obtainMessage(FamilyConstant.HANDLE_VAL_CODE_MSG_ID,
															jsonDateObject);
											mHandler.sendMessage(msg);
										}
									} else {// 请求服务不成功。eg:手机号码错误
										retMsg = jsonObject
												.getString("ret_msg");
										Message msg = mHandler
												.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
										mHandler.sendMessage(msg);
									}
								} else {// 请求服务器异常
									Message msg = mHandler
											.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(
										UpdatePasswordActivity.this,
										UpdatePasswordActivity.this
												.getResources().getString(
														R.string.net_error),
										Toast.LENGTH_LONG).show();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(
					UpdatePasswordActivity.this,
					UpdatePasswordActivity.this.getResources().getString(
							R.string.net_error), Toast.LENGTH_LONG).show();
		}
	}

	private void bindView() throws Exception {
	}

	private void initView() throws Exception {
	}

	private void initVar() throws Exception {
		mDailog = new NetLoadingDialog(this);
		// getStringExtra returns null when the extra is absent; valCode is replaced later when a
		// resent code arrives.
		mobile = getIntent().getStringExtra("mobile");
		valCode = getIntent().getStringExtra("valCode");
		String mobileTitle = "你的手机号：<font color='#04ab65'>" + mobile + "</font>";
		mobile_title.setText(Html.fromHtml(mobileTitle));
		// The countdown starts as soon as the screen opens, so a resend is blocked for the first
		// 60 seconds.
		startTimer();
	}

	public void startTimer() {
		countDownSecond = 60;
		if (countDownSecond <= 0) {
			countdown.setText("");
		} else {
			// Removing pending callbacks first stops a second call from running two chains that
			// would count down twice as fast.
			handel.removeCallbacks(run);
			handel.postDelayed(run, 1000);
		}
	}

	/**
	 * 重新获取验证码
	 * @param view
	 */
	@OnClick(R.id.countdown)
	public void againSendValCode(View view) {
		try {
			// Example: with 45 seconds left the toast asks the user to wait 45 seconds; at 0 the
			// timer restarts before the new request goes out.
			if (countDownSecond > 0) {
				showToast("请"+countDownSecond+"秒后，再发送验证码");
			} else {
				startTimer();
				getVerCode(mobile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// The count drops before it is shown, so the first tick, one second after startTimer,
			// shows 59; at 0 the text is cleared and no further tick is posted.
			countDownSecond--;
			countdown.setText(countDownSecond + "秒内没收到，请重发");
			if (countDownSecond > 0) {
				handel.postDelayed(run, 1000);
			} else {
				countdown.setText("");
				handel.removeCallbacks(run);
			}

		}
	};
	/**
	 * 提交修改密码
	 * @param view
	 */
	@OnClick(R.id.btn_set_pwd)
	public void setPasswdTv(View view) {
		try {
			String valCodeContent = val_code.getText().toString();
			String newPwdContent = new_pwd.getText().toString();
			String confirmPwdContent = confirm_pwd.getText().toString();
			// Checks run in order (code, new password, confirmation, match), and only the first
			// failure is shown; a request is sent only when all of them pass.
			if (valCodeContent == null || "".equals(valCodeContent)) { // 验证码不能为空
				showToast(getResources().getString(R.string.code_no_edit));
			} else if (newPwdContent == null || "".equals(newPwdContent)) { // 密码不能为空
				showToast(getResources().getString(R.string.password_no_edit));
			} else if (confirmPwdContent == null
					|| "".equals(confirmPwdContent)) {// 确认密码不能为空
				showToast(getResources().getString(
						R.string.new_password_no_edit));
			} else if (!newPwdContent.equals(confirmPwdContent)) {// 新老密码不一致
				showToast(getResources()
						.getString(R.string.password_edit_error));
			} else {
				// 修改密码
				updatePwd(valCodeContent, newPwdContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回键
	 * @param view
	 */
	@OnClick(R.id.back_bt)
	public void onClick(View view) {
		finish();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
					mDailog.loading();
					break;

				case FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG:
					mDailog.dismissDialog();
					break;

				case FamilyConstant.HANDLE_VAL_CODE_MSG_ID:// 验证码成功
					// obj is the ret_data object from getVerCode; its "code" value replaces
					// valCode and is filled into the input for the user.
					JSONObject jsonObject = (JSONObject) msg.obj;
					if (jsonObject != null) {
						valCode = jsonObject.getString("code");
						val_code.setText(valCode);
					}
					break;
				case FamilyConstant.HANDLE_UPDATE_PWD_MSG_ID:// 修改密码成功
					Toast.makeText(UpdatePasswordActivity.this, "修改密码成功",
							Toast.LENGTH_LONG).show();
					ActivitiesUtil.againLogin(UpdatePasswordActivity.this);//重新登陆
					break;

				case FamilyConstant.HANDLE_NET_ERROR_MSG_ID: // 请求服务器异常
					Toast.makeText(UpdatePasswordActivity.this, "请求服务器异常",
							Toast.LENGTH_LONG).show();
					mDailog.dismissDialog();
					break;

				// Shared by both requests: retMsg holds the server text from whichever request
				// failed last.
				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID: // 修改密码或获取验证码失败时
					mDailog.dismissDialog();
					Toast.makeText(UpdatePasswordActivity.this, retMsg,
							Toast.LENGTH_SHORT).show();
					break;

				case MORE_THAN_THREE_TIMES_UPDATE: // 一天最多只能发送3次
					showToast("一天最多只能发送三次");
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
