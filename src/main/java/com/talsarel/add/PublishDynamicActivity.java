package com.talsarel.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.Constants;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.ResponseInfo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态 (old PHP dynamics module, see index.dynamic.DynamicActivity): a text post to the class,
 * sent to Constants.REQUEST_POST_DYNAMIC (dynamic:send). A successful post returns result code 1,
 * on which DynamicActivity reloads its list.
 */
@SuppressLint("HandlerLeak")
public class PublishDynamicActivity extends Activity implements View.OnClickListener, Observer {

	private static final int HANDLE_POST_OK = 1;
	private static final int HANDLE_POST_ERROR = 2;
	private static final int HANDLE_NET_ERROR = 3;

	private EditText mMessageEdit;
	private View mSendButton;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mSendButton.setEnabled(true);
			switch (msg.what) {
			case HANDLE_POST_OK:
				Toast.makeText(PublishDynamicActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				setResult(1);
				finish();
				break;
			case HANDLE_POST_ERROR:
				Toast.makeText(PublishDynamicActivity.this, "发布失败 " + msg.obj, Toast.LENGTH_LONG).show();
				break;
			case HANDLE_NET_ERROR:
				Toast.makeText(PublishDynamicActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dynamic);
		mMessageEdit = (EditText) findViewById(R.id.edit_dynamic_message);
		mSendButton = findViewById(R.id.btn_send_dynamic);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mSendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send_dynamic:
			String message = mMessageEdit.getText().toString().trim();
			if (TextUtils.isEmpty(message)) {
				Toast.makeText(this, "请输入动态内容", Toast.LENGTH_SHORT).show();
			} else if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "网络不可用！", Toast.LENGTH_LONG).show();
			} else {
				post(message);
			}
			break;
		default:
			break;
		}
	}

	private void post(String message) {
		LoginResponseInfo info = LoginState.getsLoginResponseInfo();
		JSONObject request = new JSONObject();
		try {
			request.put("class_id", info.getClassid());
			request.put("author", info.getUname());
			request.put("authorid", info.getUserid());
			request.put("is_teacher", "1");
			request.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mSendButton.setEnabled(false);
		HttpManager.getInstance().post(Constants.REQUEST_POST_DYNAMIC, request.toString(), this);
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent response = (HttpHelper.HttpResponseContent) data;
		if (!Constants.REQUEST_POST_DYNAMIC.equals(response.getAction())) {
			return;
		}
		if (response.getStatusCode() == 200) {
			ResponseInfo info = new Gson().fromJson(response.getResponseText(), ResponseInfo.class);
			if (info != null && "0".equals(info.getResult())) {
				mHandler.sendEmptyMessage(HANDLE_POST_OK);
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(HANDLE_POST_ERROR, info == null ? "" : info.getMessage()));
			}
		} else {
			mHandler.sendEmptyMessage(HANDLE_NET_ERROR);
		}
	}
}
