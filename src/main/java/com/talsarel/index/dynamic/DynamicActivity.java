/*
 * Shows the logged-in user's class posts (Dynamic items) in a pull-to-refresh list, and lets the
 * user open, publish or long-press to delete an entry. The list is filled first from the local
 * database and then from the server. Network calls go through HttpManager with this activity as
 * the Observer, so replies arrive in update(), which branches on the request action, rewrites the
 * local cache and hands UI work to mHandler as message codes. adapterData is the list the adapter
 * shows, and pos remembers which index a pending delete targets until its reply arrives. Without a
 * login the activity closes and opens the login screen.
 */
package com.talsarel.index.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.add.PublishDynamicActivity;
import com.talsarel.common.pojo.ClassDynamicResponse;
import com.talsarel.common.pojo.DeleteDynamicResponse;
import com.talsarel.common.pojo.Dynamic;
import com.talsarel.common.pojo.ResponseInfo;
import com.talsarel.common.utils.DBManager;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DynamicActivity extends Activity implements View.OnClickListener,
		Observer {
	private static final String TAG = DynamicActivity.class.getSimpleName();
	/**
	 * Rows shown in the list; each index here is the list position minus one.
	 */
	private List<Dynamic> adapterData;
	private PullToRefreshListView pToRefreshListView;
	private ListView listView;
	private DynamicListAdapter mAdapter;
	private ImageButton mBackButton;
	private NetLoadingDialog mDailog;
	private Button mPublishButton;
	/**
	 * Index in adapterData of the item being deleted; set when the user confirms and read when the
	 * success message arrives.
	 */
	private int pos;

	/**
	 * Request code 0 is shared with the details screen, so onActivityResult reloads after either
	 * one returns.
	 */
	public void makeDynamic(View v) {
		Intent to = new Intent(this, PublishDynamicActivity.class);
		startActivityForResult(to, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dynamic);
		mPublishButton = (Button) this.findViewById(R.id.make_dynamic_ibt);
		pToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = pToRefreshListView.getRefreshableView();
		mPublishButton.setOnClickListener(this);
		mBackButton = (ImageButton) this.findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		// With saved state, initVar is skipped and restoreAndInit runs instead; bindView runs in
		// both cases.
		if (savedInstanceState != null) {
			restoreAndInit(savedInstanceState);
		} else {
			initVar();
		}
		bindView();
	}

	private void restoreAndInit(Bundle savedInstanceState) {
	}

	private void initVar() {

		// Without a login and its response info there is no class id to query by, so the user is
		// sent to the login screen instead.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			adapterData = new ArrayList<Dynamic>();
			// Cached rows are shown first, so the list is not blank while the server request is
			// pending.
			loadFromLocal();
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				loadWithNet();
			} else {
				// Offline, the warning is queued and the cache is read on a worker thread;
				// loadFromLocal hands its list change back through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(HANDLE_NET_UNAVAILABLE);
						loadFromLocal();
					}

				}).start();
			}
		} else {
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void loadFromLocal() {
		try {
			// Selects every cached Dynamic row whose classid matches the logged-in class.
			final List<Dynamic> localData = DBManager.getInstance(getApplicationContext()).query(
					Dynamic.class,
					null,
					"classid = ?",
					new String[] { LoginState.getsLoginResponseInfo()
							.getClassid() }, null, null, null);
			// The list is replaced inside a runnable posted to mHandler, and the update message is
			// sent after it; the handler runs both in queue order, so the adapter refreshes only
			// after the new rows are in.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adapterData.clear();
					adapterData.addAll(localData);
				}
			});
			mHandler.sendEmptyMessage(HANDLE_UPDATE_DYNAMIC);
		} catch (InstantiationException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	private void bindView() {
		pToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
						loadWithNet();
						// Marks the pull as finished right after sending the request; update()
						// also calls onRefreshComplete when a successful reply arrives.
						pToRefreshListView.onRefreshComplete();

					}

				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are one ahead of adapterData indices, so position 3 maps to index
				// 2; the long-click handler uses the same offset.
				Dynamic item = adapterData.get(position - 1);
				Intent to = new Intent(DynamicActivity.this,
						DynamicDetailsActivity.class);
				// The item travels under extra key "9", and request code 0 lets a result of 1 from
				// the details screen reload the list.
				to.putExtra("9", item);
				startActivityForResult(to, 0);

			}
		});

		listView.setOnItemLongClickListener(new onMyItemLongClickListener());
	}

	protected void loadWithNet() {
		// The JSON body is built by string concatenation, e.g. {"class_id":"12"}; passing this as
		// the observer routes the reply to update().
		HttpManager.getInstance().post("https://v1.server.example/api/server.php?action=dynamic:index",
				"{\"class_id\":\"" + LoginState.getsLoginResponseInfo().getClassid() + "\"}",
				this);
	}

	public class onMyItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Only the positive button sends a delete; the negative button just closes the dialog.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(
					DynamicActivity.this);
			builder1.setTitle("提示").setMessage("确定删除该动态?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String tid = adapterData.get(position - 1).getTid();
							// Kept so HANDLE_DYNAMIC_DELETE_SUCCESS removes the same row from the
							// cache and the list once the server answers.
							pos = position - 1;
							DeleteDynamicResponse deleteDynamicResponse = new DeleteDynamicResponse(
									tid);
							requestDelete(deleteDynamicResponse);

						}

					}).setNegativeButton("取消", null);
			builder1.create().show();
			// Returning true consumes the long press, so the item click listener does not also
			// open the details screen.
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
			break;
		}
		case R.id.make_dynamic_ibt: {
			this.makeDynamic(v);
			break;
		}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		// Replies are told apart by the action string they were posted to; the index and delete
		// actions each get their own branch.
		if (responseContent.getAction().equals("https://v1.server.example/api/server.php?action=dynamic:index")) {
			
			Log.v(TAG, "dynamic :" + responseContent.getStatusCode());
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				ClassDynamicResponse classDynamicResponse = gson.fromJson(
						responseContent.getResponseText(),
						ClassDynamicResponse.class);
				// For the index action a result of "0" means success, whereas the delete branch
				// below expects "1".
				if (classDynamicResponse.getResult().equals("0")) {

					pToRefreshListView.onRefreshComplete();
					List<Dynamic> temp = classDynamicResponse.getList();
					adapterData.clear();
					adapterData.addAll(temp);
					// The cache for this class is wiped and rewritten with the fresh list, so rows
					// removed on the server also disappear locally.
					DBManager
							.getInstance(getApplicationContext())
							.delete("Dynamic",
									"classid = ?",
									new String[] { LoginState
											.getsLoginResponseInfo()
											.getClassid() });
					for (Dynamic dynamic : temp) {
						// Each item gets the class id stamped on before insert, since
						// loadFromLocal and the delete query filter on it; a failed insert is
						// printed and skipped, so the remaining items are still cached.
						try {
							dynamic.setClassid(LoginState
									.getsLoginResponseInfo().getClassid());
							DBManager
									.getInstance(getApplicationContext())
									.insert(dynamic);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
					// An empty list shows a toast but still sends the update message, so the view
					// shows the now-empty list.
					if (adapterData.size() == 0) {
						mHandler.sendEmptyMessage(HANDLE_DYNAMIC_EMPTY);
					}
					mHandler.sendEmptyMessage(HANDLE_UPDATE_DYNAMIC);
				} else {

					Message message = mHandler.obtainMessage(
							HANDLE_GET_DYNAMIC_ERROR,
							classDynamicResponse.getMessage());
					mHandler.sendMessage(message);

				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}
		if (responseContent.getAction().equals("https://v1.server.example/api/server.php?action=dynamic:delete")) {
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				ResponseInfo responseInfo = gson.fromJson(
						responseContent.getResponseText(), ResponseInfo.class);
				// A successful delete only sends a message; the cache and list removal happen in
				// handleMessage.
				if (responseInfo.getResult().equals("1")) {
					Message msj = mHandler
							.obtainMessage(HANDLE_DYNAMIC_DELETE_SUCCESS);
					mHandler.sendMessage(msj);

				} else {
					Message msj = mHandler.obtainMessage(
							HANDLE_GET_DYNAMIC_ERROR, responseInfo.getMessage());
					mHandler.sendMessage(msj);
				}

			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}

		}
	}

	private void requestDelete(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// A new dialog replaces mDailog, and the handler's result cases dismiss it.
			mDailog = new NetLoadingDialog(this);
			mDailog.loading();
			HttpManager.getInstance().post("https://v1.server.example/api/server.php?action=dynamic:delete", object, this);
		} else {
			Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built with no looper argument while the activity is constructed, so it handles messages on
	 * the main thread, in the order they are queued.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HANDLE_SHOW_PROGRESS_DIALOG: {
				// The dialog is created lazily and then reused, so repeated refreshes show the
				// same one.
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(DynamicActivity.this);
				}
				mDailog.loading();
				break;
			}

			case HANDLE_DYNAMIC_DELETE_SUCCESS: {
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				// The tid is read from adapterData before remove(pos), because after removal index
				// pos would name the next item.
				DBManager.getInstance(getApplicationContext()).delete(
						"Dynamic",
						"classid = ? AND tid=? ",
						new String[] {
								LoginState.getsLoginResponseInfo().getClassid(),
								adapterData.get(pos).getTid() });
				adapterData.remove(pos);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(DynamicActivity.this, "删除成功", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			case HANDLE_UPDATE_DYNAMIC:
				// The first update creates the adapter over adapterData and attaches it; later
				// updates only notify it.
				if (mAdapter == null) {
					mAdapter = new DynamicListAdapter(DynamicActivity.this,
							adapterData);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_DYNAMIC_EMPTY:
				if (mDailog != null) {
					mDailog.dismissDialog();

				}
				Toast.makeText(DynamicActivity.this, "数据空", Toast.LENGTH_SHORT)
						.show();
				break;
			case HANDLE_NET_UNAVAILABLE:
				Toast.makeText(DynamicActivity.this, "网络不可用",
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_HTTP_ERROR:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				Toast.makeText(DynamicActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_GET_DYNAMIC_ERROR:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				Toast.makeText(DynamicActivity.this,
						"获取失败," + (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_DATA_EMPTY:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}

				Toast.makeText(DynamicActivity.this, "数据空", Toast.LENGTH_LONG)
						.show();

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Message codes for mHandler; each value is distinct, so the switch in handleMessage can tell
	 * them apart.
	 */
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	private static final int HANDLE_DYNAMIC_DELETE_SUCCESS = 23;
	private static final int HANDLE_DYNAMIC_EMPTY = 32;
	private static final int HANDLE_UPDATE_DYNAMIC = 31;
	private static final int HANDLE_NET_UNAVAILABLE = 34;
	private static final int HANDLE_HTTP_ERROR = 35;
	private static final int HANDLE_GET_DYNAMIC_ERROR = 36;
	private static final int HANDLE_DATA_EMPTY = 37;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result code of 1 from either child screen means the data changed, so the list is
		// reloaded from the server when online or from the cache otherwise.
		if (requestCode == 0 && resultCode == 1) {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
				loadWithNet();
			} else {

				new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(HANDLE_NET_UNAVAILABLE);
						loadFromLocal();
					}

				}).start();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
