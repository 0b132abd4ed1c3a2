/*
 * Screen where the user enters a phone number to request a password-reset verification code.
 * requestVerCode strips spaces, validates the number with PreferencesHelper.checkPhoneNum and
 * calls getVerCode. getVerCode builds the request with Md5Util.organizeValCodeMsg and posts it
 * through HttpUtils. The listener turns each outcome into a message code on mHandler, which shows
 * a toast or loading dialog for it. On success the handler stores the returned code and opens
 * UpdatePasswordActivity with the mobile number and that code.
 */
package com.talsarel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.constant.FamilyConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.sf.json.JSONObject;

/**
 * 忘记密码
 */
@SuppressLint("NewApi")
public class ForgetPasswordActivity extends BaseActivity {


	@ViewInject(R.id.finish)
	private TextView finish;
	@ViewInject(R.id.back_bt)
	private Button backBt;
	// 手机号输入控件
	@ViewInject(R.id.number)
	private EditText mobileNumber;
	
	/**
	 * Last request body sent for a verification code, rebuilt on every getVerCode call.
	 */
	private String requestVerCodeMsg = "";
	private String requestUpdatePwdMsg = "";
	/**
	 * Written by the HTTP listener just before HANDLE_EXCEPTION_MSG_ID is sent, so the handler
	 * shows the server's own message.
	 */
	private String retMsg = "";

	private String valCodeMsg;
	//提交的手机号
	private String mobile = "";
	//提交的验证码
	private String valCode = "";
	/**
	 * Created in initVar; the handler dismisses it on error codes and calls loading() on the
	 * show-progress code.
	 */
	private NetLoadingDialog mDailog;
	//返回状态码
	private static final int MORE_THAN_THREE_TIMES=0X70;
	
	 /**
	  * Created while the activity is constructed on the main thread, so messages from the HTTP
	  * listener are handled on that thread; every message first stops the progress bar started in
	  * getVerCode.
	  */
	 private Handler mHandler = new Handler() {  
         @Override  
         public void handleMessage(Message msg) {
					ProgressDialogUtil.stopProgressBar();
                try {
							switch (msg.what) {
							// Sent when ret_code is "0000" but the response has no ret_data.
							case MORE_THAN_THREE_TIMES:
								showToast("一天最多只能发送三次");
								break;
							//验证码获取成功
							case FamilyConstant.HANDLE_VAL_CODE_MSG_ID:
								
								// Read from the JSON object the listener attached; when it is
								// null, valCode keeps its previous value and the next screen still
								// opens.
								JSONObject ret_data = (JSONObject)msg.obj;
								if(ret_data!=null){
									valCode = ret_data.getString("code");
								}
								MyApplication.forget_key_flag = "1";
								//跳转到修改密码页面
								Intent intent = new Intent(ForgetPasswordActivity.this,UpdatePasswordActivity.class);
								// mobile is the cleaned number set by requestVerCode, so the next
								// screen gets the same number the code was sent to.
								intent.putExtra("mobile", mobile);
								intent.putExtra("valCode", valCode);
								startActivity(intent);
								break;
							//验证码获取失败
							case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
								
								Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
								mDailog.dismissDialog();
								break;
							//显示服务端返回的错误信息
							case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
								// Both the dialog and the progress bar are closed, so the user can
								// retry after reading retMsg.
								mDailog.dismissDialog();
								Toast.makeText(ForgetPasswordActivity.this, retMsg, Toast.LENGTH_SHORT).show();
								break;
							case FamilyConstant.HANDLE_UPDATE_PWD_MSG_ID:
								Toast.makeText(ForgetPasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
								break;	
		                    case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
		                    	mDailog.loading();
								break;
		                    case FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG:
		                    	mDailog.dismissDialog();
								break;
							}
                } catch (Exception e) {
                	e.printStackTrace();
                }  
         }  
  };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		ViewUtils.inject(this);
		try {
			this.initVar();
			this.initView();
			this.bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getVerCode(String mobile){
		// Without a connection no request is made and no progress bar is started; only a toast is
		// shown.
		if (NetworkHelper.isNetworkAvailable(this)) {
			
			ProgressDialogUtil.startProgressBar(this, "获取验证码");
			
			requestVerCodeMsg = Md5Util.organizeValCodeMsg(mobile);
			try {
				HttpUtils.loadJsonStringPost(
						ForgetPasswordActivity.this,
						"https://interface.service.example/mycen/interface3.0/code",
						requestVerCodeMsg,
						"send",new HttpUtils.OnHttpListener() {
							
							@Override
						public <T> void onResponseJson(T response) {
							// A null or empty body is reported the same way as a Volley failure.
							if(response!=null&&!"".equals(response)){
								JSONObject jsonObject = JSONObject.fromObject(response);
								String ret_code = jsonObject.getString("ret_code");
								if("0000".equals(ret_code)){// 0000表示返回请求成功
										// A success code without ret_data is treated as the daily
										// send limit being reached.
										if(jsonObject.containsKey("ret_data")){
											String ret_data = jsonObject.getString("ret_data");
											JSONObject jsonDateObject = JSONObject.fromObject(ret_data);
											//获取请求验证码的信息后，调用handler去跳转页面，更新视图
											Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_VAL_CODE_MSG_ID, jsonDateObject);
										    mHandler.sendMessage(msg);
										}else{
											mHandler.sendEmptyMessage(MORE_THAN_THREE_TIMES);
											
										}
								}else{
									// Falls through for any ret_code other than "0000".
									retMsg = jsonObject.getString("ret_msg");
									Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
									mHandler.sendMessage(msg);
								}
							}else{
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
							    mHandler.sendMessage(msg);
							}	
						}
						@Override
						public void onHttpFail(VolleyError error) {
							Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
							mHandler.sendMessage(msg);
						}
							
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
					} else {
						Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
					}
				} 
		// 获取验证码按钮
		
		@OnClick(R.id.get_verify_code)
		public void requestVerCode(View view) {
			try {
				// Overwrites the mobile value taken from the intent in initVar, so the typed
				// number always wins.
				mobile = mobileNumber.getText().toString();
				if(mobile!=null&&!"".equals(mobile)){
					// Example: "12 34" becomes "1234" before the format check.
					mobile = mobile.replaceAll(" ", "");
					if(PreferencesHelper.checkPhoneNum(mobile)){
						getVerCode(mobile);
					}else{
						Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.mobile_error), Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.mobile_empty), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void initVar() throws Exception {
			mDailog = new NetLoadingDialog(this);
			Intent intent = getIntent();
			// May be null when the starting intent carries no "mobile" extra; requestVerCode
			// replaces it before any request.
			mobile = intent.getStringExtra("mobile");
		}

		private void initView() throws Exception {
		}

		private void bindView() throws Exception {
		}
        @OnClick(R.id.finish)
		public void onClick(View arg0) {
			this.finish();
		}

		@Override
		protected void onResume() {
			super.onResume();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
		}
		
	}
