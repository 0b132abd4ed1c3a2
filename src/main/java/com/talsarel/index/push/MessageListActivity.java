/*
 * Shows the signed-in user's messages in an expandable list, fetching them from the server when a
 * network is available and otherwise from a local database cache. onCreate builds a request from
 * the user id and passes it to requestMessageList, which posts it with this activity as observer.
 * The reply reaches update, which parses it, rewrites the user's cached rows and signals mHandler.
 * mHandler then dismisses the loading dialog and either binds the received list or shows a toast,
 * and the back button finishes the activity.
 */
package com.talsarel.index.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.MessageExpandableListAdpter;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.MessListInfo;
import com.talsarel.common.pojo.MessageListResponse;
import com.talsarel.common.pojo.RequsetMessList;
import com.talsarel.common.utils.DBManager;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageListActivity extends BaseActivity implements
		View.OnClickListener, Observer {
	private ExpandableListView mExpandableListView;
	private List<MessListInfo> messList;
	private MessageListResponse messageListResponse;
	private RequsetMessList requsetMessList;
	private MessageExpandableListAdpter myAdpter;
	private NetLoadingDialog mDialog;
	/**
	 * What codes read by mHandler; a failed HTTP status uses the literal code 12 instead of a
	 * named constant.
	 */
	private static final int HANDLE_MESSAGE_LIST_REQUEST_OK = 102;
	private static final int HANDLE_MESSAGE_LIST_REQUEST_NO = 103;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initView();
		LoginResponseInfo loginResponseInfo = new LoginResponseInfo();
		loginResponseInfo = LoginState.getsLoginResponseInfo();
		// The request carries only the user id of the current login, taken from LoginState, and
		// requestMessageList sends it as the post body.
		requsetMessList = new RequsetMessList(loginResponseInfo.getUserid());
		requestMessageList(requsetMessList);
		back.setOnClickListener(this);
	}

	private void initView() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.message_list);
		// Passing null removes the default expand and collapse arrow from the group rows.
		mExpandableListView.setGroupIndicator(null);
		back =(ImageView) findViewById(R.id.mess_list_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mess_list_back:
			finish();
			break;
		}
	}

	private void requestMessageList(Object object) {
		// Only this online branch creates mDialog; mHandler dismisses it, and mHandler is messaged
		// only from update, which follows a post.
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			mDialog = new NetLoadingDialog(this);
			mDialog.loading();
			HttpManager
					.getInstance()
					.post("https://v1.api.example/api/server.php?action=message:list", object, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG)
					.show();
			// offline: show the messages cached for this user
			try {
				// Rows are selected by the userid column, the same key update writes through
				// setUserid, so each user sees only their own cached messages.
				messList = DBManager.getInstance(getApplicationContext()).query(
						MessListInfo.class, null, "userid=?",
						new String[] { LoginState.getsLoginResponseInfo()
								.getUserid() }, null, null, null);
				// With no cached rows no adapter is set, and the list stays empty.
				if (messList.size() > 0) {
					myAdpter = new MessageExpandableListAdpter(this, messList);
					mExpandableListView.setAdapter(myAdpter);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update(Observable observable, final Object data) {
		final HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		// Replies for any other action are ignored, so other requests reported to this observer
		// never touch the list.
		if (responseContent.getAction().equals(
				"https://v1.api.example/api/server.php?action=message:list")) {
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				messageListResponse = gson.fromJson(
						responseContent.getResponseText(),
						MessageListResponse.class);
				// A result of "0" counts as success; any other value sends the server's message
				// text to be shown as a toast.
				if (messageListResponse.getResult().equals("0")) {
					// The message is obtained here but sent only after the cache rewrite below, so
					// the list is bound after the database already holds the new rows.
					Message msg = mHandler
							.obtainMessage(HANDLE_MESSAGE_LIST_REQUEST_OK);
					// replace the cached messages of this user
					DBManager.getInstance(getApplicationContext())
							.delete(MessListInfo.class.getSimpleName(),
									"userid=?",
									new String[] { LoginState
											.getsLoginResponseInfo().getUserid() });
					// Title and content are stored as received. These
					// same objects also back the adapter built in mHandler.
					for (MessListInfo messListInfo : messageListResponse
							.getList()) {
						// Failures are caught per item, so a row that fails to insert is skipped
						// and the loop goes on with the next message.
						try {
							messListInfo.setUserid(LoginState
									.getsLoginResponseInfo().getUserid());
							DBManager.getInstance(getApplicationContext())
									.insert(messListInfo);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
					mHandler.sendMessage(msg);

				} else {
					Message msg = mHandler.obtainMessage(
							HANDLE_MESSAGE_LIST_REQUEST_NO,
							messageListResponse.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				// network error prompt
				Message msg = mHandler
						.obtainMessage(12);
				mHandler.sendMessage(msg);
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first, for every outcome.
			mDialog.dismissDialog();
			switch (msg.what) {
			case HANDLE_MESSAGE_LIST_REQUEST_OK:
				// The adapter reads messageListResponse.getList(), the field that update wrote
				// before sending this message.
				myAdpter = new MessageExpandableListAdpter(
						MessageListActivity.this,
						messageListResponse.getList());
				mExpandableListView.setAdapter(myAdpter);
				break;
			case HANDLE_MESSAGE_LIST_REQUEST_NO:
				Toast.makeText(MessageListActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			// Matches the literal 12 that update sends when the HTTP status is not 200.
			case 12:
				Toast.makeText(MessageListActivity.this, "网络异常",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
