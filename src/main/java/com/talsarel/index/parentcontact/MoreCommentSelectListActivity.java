/*
 * Lists preset comments for home-school contact; picking one saves it as the default comment in
 * the "userInfo" preferences and closes the screen with result code 1. onCreate builds the screen
 * only when external storage is mounted; otherwise it shows a toast and finishes at once. The
 * current default is shown in a text view, and tapping it also returns result code 1 without
 * changing it. As an Observer, update turns an HTTP response into a handler message, and the
 * handler shows the matching toast and closes the loading dialog on the UI thread.
 */
package com.talsarel.index.parentcontact;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.MoreHomeContactCommentAdapter;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.constant.FamilyConstant;

import java.net.URLDecoder;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 家校联系评论更多评论列表
 *
 */
public class MoreCommentSelectListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Observer {
	private ListView listView;
	private TextView textView;
	private ImageButton imageButton;
	private MoreHomeContactCommentAdapter adapter;
	private SharedPreferences sharedPreferences;
	private String retMsg, classId;
	private SharedPreferences.Editor editor;
	private NetLoadingDialog mDialog;
	/**
	 * Created on the activity's thread, so toasts and dialog calls triggered from update run
	 * there; each error case shows a toast and then dismisses the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FamilyConstant.HANDLE_NET_ERROR_MSG_ID://服务器异常
				Toast.makeText(MoreCommentSelectListActivity.this, "请求服务器异常",
						Toast.LENGTH_LONG).show();

				if (mDialog != null) {
					mDialog.dismissDialog();
				}
				break;
			case FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID:// 签名数据异常
				Toast.makeText(MoreCommentSelectListActivity.this, "签名数据异常",
						Toast.LENGTH_LONG).show();
				if (mDialog != null) {
					mDialog.dismissDialog();
				}
				break;
			case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID:// 响应数据为空
				Toast.makeText(MoreCommentSelectListActivity.this, "响应数据不能为空",
						Toast.LENGTH_LONG).show();
				if (mDialog == null) {
					mDialog = new NetLoadingDialog(
							MoreCommentSelectListActivity.this);
				}
				mDialog.dismissDialog();
				break;
			case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:// ret_msg异常
				// Shows the text that update stored in retMsg just before sending this message.
				Toast.makeText(MoreCommentSelectListActivity.this, retMsg,
						Toast.LENGTH_SHORT).show();
				if (mDialog == null) {
					mDialog = new NetLoadingDialog(
							MoreCommentSelectListActivity.this);
				}
				mDialog.dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_comment_list);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			initVar();
			initView();
			bindView();
		} else {

			Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			this.finish();
			// views and preferences were not initialised
			return;
		}

		// Falls back to the homcontact_comment string when no default has been saved yet.
		String defaulHomeContact = sharedPreferences.getString(
				"defaulHomeContact", getResources().getString(R.string.homcontact_comment));
		textView.setText(defaulHomeContact);
		// The rows shown come from the homeContact1 array.
		adapter = new MoreHomeContactCommentAdapter(
				getResources().getStringArray(R.array.homeContact1), this);
		listView.setAdapter(adapter);
	}

	private void bindView() {
		try {
			listView.setOnItemClickListener(this);
			textView.setOnClickListener(this);
			imageButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any exception here, such as missing login info, is printed and leaves classId,
	 * sharedPreferences and editor null.
	 */
	private void initVar() {
		try {
			LoginState.getsLoginResponseInfo().getGrade_id();
			classId = LoginState.getsLoginResponseInfo().getClassid();
			LoginState.getsLoginResponseInfo().getSchoolid();
			sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			editor = sharedPreferences.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		try {
			textView = (TextView) findViewById(R.id.tv_often_comment);
			listView = (ListView) findViewById(R.id.commentList);
			imageButton = (ImageButton) this.findViewById(R.id.back_bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_bt:
			this.finish();
			break;
		case R.id.tv_often_comment:
			this.setResult(1);
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position arg2 indexes R.array.homeContact; commit writes synchronously, so the new
		// default is saved before finish returns control to the caller.
		editor.putString("defaulHomeContact", getResources().getStringArray(R.array.homeContact)[arg2]);
		editor.commit();
		this.setResult(1);
		finish();

	}

	@Override
	public void update(Observable arg0, Object arg1) {

		try {
			HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) arg1;
			// Responses for any other action are ignored. A status-200 body is URL-decoded as
			// UTF-8 and parsed, and a ret_code other than "0000" reports ret_msg. A non-200 status
			// reports a server error.
			if (responseContent != null
					&& responseContent.getAction().equals("https://v1.app-server.example/api/server.php?action=")) {
				if (responseContent.getStatusCode() == 200) {
					JSONObject obj = JSONObject.fromObject(URLDecoder.decode(
							responseContent.getResponseText(), "UTF-8"));
					if (obj.getString("ret_code") == null
							|| !obj.getString("ret_code").equals("0000")) {
						retMsg = obj.getString("ret_msg");
						Message msg = mHandler
								.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
						mHandler.sendMessage(msg);
					}
				} else {
					retMsg = "请求服务器异常";
					Message msg = mHandler
							.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any decoding or parsing exception is reported to the user as a client-side parse
			// failure.
			retMsg = "客户端解析报文出现异常";
			Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
			mHandler.sendMessage(msg);
		}
	}
}
