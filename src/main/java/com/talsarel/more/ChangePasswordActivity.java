/*
 * Lets the user change their password. The typed old password is checked against the one saved in
 * the "userInfo" preferences, and the new password and its confirmation go through isSame and
 * PreferencesHelper.Rules. The new password is then posted as JSON with the user id and token from
 * LoginState. The response is read on a worker thread and passed to mHandler as a success or
 * failure message. On success the handler writes the new password back to the preferences, and the
 * loading dialog shown when the request starts is closed in both handler cases and on HTTP
 * failure.
 */
package com.talsarel.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler; their values only need to differ from each other.
     */
    private static final int HANDLE_CHANE_PASSWORD_OK = 13;
    private static final int HANDLE_CHANE_PASSWORD_NO = 55;
    // 原密码
    private EditText mOldPasswordEditText;
    // 新密码
    private EditText mNewPasswordEditText;
    // 确认新密码
    private EditText mFinishPasswordEditText;
    // 保存按钮
    private TextView mSavetTextView;

    /**
     * These hold the field text from the most recent save click. The handler later saves whatever
     * mNewPasswordString holds at the moment the success message arrives.
     */
    private String mFinishPassword;
    private String mNewPasswordString;
    private String mOldPsswoString;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ImageView mBack;

    private NetLoadingDialog mDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changce_password);
        // initView must come before bindView, which attaches listeners to the views it finds;
        // initVar prepares the preferences and dialog before any click can use them.
        initView();
        initVar();
        bindView();
    }

    /*
     * 初始化控件
     */
    private void initView() {
        mOldPasswordEditText = (EditText) findViewById(R.id.old_password);
        mNewPasswordEditText = (EditText) findViewById(R.id.new_password);
        mFinishPasswordEditText = (EditText) findViewById(R.id.finish_password);
        mSavetTextView = (TextView) findViewById(R.id.change_password_save);
        mBack = (ImageView) findViewById(R.id.change_password_back);
    }

    /*
     * 初始化变量
     */
    private void initVar() {
        mDialog = new NetLoadingDialog(this);
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    private void bindView() {
        mBack.setOnClickListener(this);
        mSavetTextView.setOnClickListener(this);
    }

    // 判断输入的新密码是否一样
    private Boolean isSame(String password, String finishPassword) {
        // The comparison is exact and case-sensitive, and two empty strings count as equal.
        if (password.equals(finishPassword)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.change_password_back:
                ChangePasswordActivity.this.finish();
                break;
            case R.id.change_password_save:
                mOldPsswoString = mOldPasswordEditText.getText().toString();
                mNewPasswordString = mNewPasswordEditText.getText().toString();
                mFinishPassword = mFinishPasswordEditText.getText().toString();
                // 判断新密码是否一致。。
                Boolean isSameBoolean = isSame(mNewPasswordString, mFinishPassword);


                // getString falls back to "" when no password is stored, so in that case only an
                // empty old password passes this check.
                if (mOldPsswoString.equals(sharedPreferences.getString("password", ""))) {
                    // 校验相关的数据
                    if (PreferencesHelper.Rules("", mFinishPassword, this, isSameBoolean, true)) {
                        // 新密码发送服务器
                        String userId = LoginState.getsLoginResponseInfo().getUserid();
                        mNewPasswordString = mNewPasswordEditText.getText().toString();
                        requestChangePassword(userId, mNewPasswordString, LoginState.getsLoginResponseInfo().getToken());

                    }

                } else {
                    Toast.makeText(this, "原始密码有误！！", Toast.LENGTH_LONG).show();
                }

                break;
        }

    }

    /**
     * 修改密码请求
     */
    private void requestChangePassword(String userId, String newPassword, String tokenString) {
        // With no network, only a toast is shown; no dialog is opened and nothing is sent.
        if (NetworkHelper.isNetworkAvailable(this.getApplicationContext())) {
            mDialog.loading();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", userId);
                // This uses the field rather than the newPassword parameter; when called from
                // onClick, both hold the same text.
                jsonObject.put("userpwd", mNewPasswordString);
                jsonObject.put("token", tokenString);
                HttpUtils.loadJson2Post(ChangePasswordActivity.this,
                        "https://v1.vendor.example/api/server.php?action=public:edit_password", jsonObject,
                        new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(final T response) {
                                // Parsing runs on a new thread, so results reach the UI only
                                // through mHandler messages.
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (response != null) {
                                            JSONObject jsonObject = (JSONObject) response;
                                            // optString returns "" for a missing key, so a
                                            // response without "result" is treated as failure, and
                                            // the server's message, possibly empty, becomes the
                                            // toast text.
                                            String result = jsonObject.optString("result");
                                            String message = jsonObject.optString("message");
                                            if ("0".equals(result)) {
                                                Message msg = mHandler.obtainMessage(HANDLE_CHANE_PASSWORD_OK,
                                                        message);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                Message msg = mHandler.obtainMessage(HANDLE_CHANE_PASSWORD_NO,
                                                        message);
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            // A null response is reported with the generic
                                            // net_error string instead of a server message.
                                            Message msg = mHandler.obtainMessage(HANDLE_CHANE_PASSWORD_NO,
                                                    getResources().getString(R.string.net_error));
                                            mHandler.sendMessage(msg);
                                        }

                                    }
                                }).start();

                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                // The dialog has to be closed here too, since this path sends no
                                // handler message.
                                mDialog.dismissDialog();
                                Toast.makeText(ChangePasswordActivity.this,
                                        getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                            }

                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * This handler is bound to the main thread, where the activity is created, so it can show
     * toasts and close the dialog for results coming from the worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CHANE_PASSWORD_OK:
                    // commit writes the preferences at once, so the next old-password check
                    // compares against the new value.
                    editor.putString("password", mNewPasswordString).commit();
                    Toast.makeText(ChangePasswordActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    mDialog.dismissDialog();
                    break;
                case HANDLE_CHANE_PASSWORD_NO:
                    Toast.makeText(ChangePasswordActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    mDialog.dismissDialog();
                    break;
                default:
                    break;

            }
        }

    };

}
