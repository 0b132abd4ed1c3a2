/*
 * A started service that keeps a NettyClient connection open while a login response exists, stores
 * each pushed JSON message and shows it as a notification. messageReceived is the entry point for
 * incoming JSON: it parses the JSON into a PushInfo, inserts it on one thread and records its
 * sender in pushUserMap. On a second thread it lets one requestUser batch run at a time to fetch
 * sender face and name over HTTP. Results replace rows in the PushUserInfo table, then an update
 * broadcast goes out through mHandler on the main thread. onDestroy and the connect thread share
 * the destroyed flag under the service's monitor, so a client created late is still closed.
 */
package com.talsarel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.PushInfo;
import com.talsarel.common.pojo.PushUserInfo;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.message.MyMessagesActivity;
import com.talsarel.push.commen.NettyContant;
import com.talsarel.push.nettytest.NettyClient;
import com.talsarel.push.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class NettyClientService extends Service {

	/**
	 * Written only under the service's monitor, by the connect thread, and cleared in onDestroy.
	 */
	private NettyClient client;
	/**
	 * Null when no login existed at onCreate; used from background threads by insertPushInfo and
	 * the HTTP callback.
	 */
	private SQLiteDatabase sqlitedb;
	private DataHelper myOpenHelper;
	/**
	 * Used as a concurrent set of sender ids awaiting a profile lookup, with key and value the
	 * same id. It is concurrent because messageReceived adds while requestUser iterates and
	 * removes.
	 */
	private Map<String,String> pushUserMap = new ConcurrentHashMap<String,String>();
	/**
	 * True while a lookup thread is pending; guarded by the service's monitor so at most one
	 * requestUser batch runs at once.
	 */
	private boolean pushFlag = false;
	private boolean destroyed = false;

	/**
	 * Created on the thread that builds the service, so the toasts and the broadcast below run on
	 * that thread's looper rather than on the worker threads that post to it.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
						Toast.makeText(NettyClientService.this, "\u8bf7\u6c42\u670d\u52a1\u5668\u5f02\u5e38", Toast.LENGTH_LONG).show();
						break;
					case FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID:
						Toast.makeText(NettyClientService.this, "\u7b7e\u540d\u6570\u636e\u5f02\u5e38", Toast.LENGTH_LONG).show();
						break;
					case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID:
						Toast.makeText(NettyClientService.this, "\u54cd\u5e94\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
						break;
					case FamilyConstant.HANDLE_SHOW_PUSH_MSG_ID:
						// Sent after sender profiles are stored, with extra pushFlag "1", so
						// listeners of this action can refresh.
						Intent intent = new Intent("com.talsarel.upload");
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("pushFlag", "1");
						intent.putExtras(mBundle);//发送数据
						sendBroadcast(intent);
						break;
					}
			} catch (Exception e) {
				// Printed and swallowed so a failing toast or broadcast cannot crash the looper
				// thread.
				e.printStackTrace();
			}
         }
    };

    @Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Without a login response neither the database nor the connection is opened.
		if (LoginState.getsLoginResponseInfo() != null) {
			myOpenHelper = new DataHelper(this);
			sqlitedb = myOpenHelper.getWritableDatabase();
			// The client is built and connected on its own thread so onCreate returns at once.
			new Thread(){
				public void run() {
					NettyClient c = new NettyClient(NettyClientService.this, "ms.nursery.example", NettyContant.SOCKETPORT);
					// Checking destroyed and publishing client under the same monitor as onDestroy
					// means one side always closes the client. Either onDestroy sees it, or this
					// thread sees destroyed and closes its own; otherwise a client made after
					// onDestroy would stay open with reconnection on.
					synchronized (NettyClientService.this) {
						if (destroyed) {
							c.setRereconnectionFlag(false);
							c.close();
							return;
						}
						client = c;
					}
					// Connect runs outside the lock so onDestroy is not blocked while connecting.
					c.conntent();
				}
			}.start();
		}
	}

	/**
	 * 消息的接收方法
	 *
	 * @param json 接收到的消息内容
	 */
	public void messageReceived(JSONObject json) {
		try {
			NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			String contentTitle = "\u56ed\u6240\u63d0\u793a";
			String contentText = contentTitle;
			int small_new_icon = R.drawable.chart;
			Intent intent = new Intent(this, MyMessagesActivity.class);                 //  点击通知之后要发生的事件

			if (json != null) {
				Gson gson = new Gson();

				// The JSON is re-serialized for Gson, then userId is overwritten with the
				// logged-in user's id so stored rows are tied to the account.
				final PushInfo pushInfo = gson.fromJson(json.toString(), PushInfo.class);
				pushInfo.setUserId(LoginState.getsLoginResponseInfo().getUserid());
				// Repeated messages from one sender collapse into one pending lookup.
				if(!pushUserMap.containsKey(pushInfo.getSender())){
					pushUserMap.put(pushInfo.getSender(),pushInfo.getSender());
				}
				// Only the thread that flips pushFlag from false proceeds; others exit at once.
				// Example: messages from A, B, A within the 3-second wait start one request
				// carrying A and B.
				new Thread(){
					public void run() {
						synchronized (NettyClientService.this) {
							if(pushFlag){
								return;
							}
							pushFlag = true;
						}
						requestUser();
					}
				}.start();
				new Thread(){
					public void run() {
						insertPushInfo(pushInfo);
					}
				}.start();


				// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
				// PendingIntent that opens MyMessagesActivity.
				PendingIntent pd = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				NotificationCompat.Builder build = new NotificationCompat.Builder(this);
				Notification notification = build
						.setContentTitle(contentTitle)
						.setContentText(contentText)
						.setWhen(System.currentTimeMillis()).setSmallIcon(small_new_icon)
						.setContentIntent(pd).getNotification();
				// Assigning the fields directly replaces whatever the builder set: sound only, and
				// the notification is removed when tapped.
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// A repeated id would replace an earlier notification instead of adding a new one.
				manger.notify(StringUtils.createRandom(), notification);

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sleeps 3 seconds so senders arriving meanwhile join one request, then posts the comma-joined
	 * ids and afterwards drops the sent ids and clears pushFlag.
	 */
	private void requestUser(){
		try {
			Thread.sleep(3000);
			StringBuffer sends = new StringBuffer("");
			String sendUsers = "";
			if(pushUserMap!=null&&pushUserMap.size()>0){
				// Records exactly which senders went into this request, so ids added during the
				// call stay for the next batch.
				List<String> sentKeys = new ArrayList<String>();
				for(String key:pushUserMap.keySet()){
					sentKeys.add(key);
					sends = sends.append(pushUserMap.get(key)+",");
				}
				sendUsers = sends.toString();
				// Trims the separator; e.g. values "A" and "B" build "A,B," which becomes "A,B".
				if(sendUsers!=null&&!"".equals(sendUsers)){
					if(sendUsers.startsWith(",")){
						sendUsers = sendUsers.substring(1);
						if(sendUsers.endsWith(",")){
							sendUsers = sendUsers.substring(0,sendUsers.lastIndexOf(","));
						}
					}else if(sendUsers.endsWith(",")){
						sendUsers = sendUsers.substring(0,sendUsers.lastIndexOf(","));
					}
				}
				String requestNewPushUserMsg = Md5Util.organizePushUserMsg(sendUsers);
			    // The sent keys are removed after this call returns and onHttpFail does not re-add
			    // them, so a failed lookup is not retried for those senders.
			    HttpUtils.loadJsonStringPost(NettyClientService.this, "https://interface.nursery.example/mycen/interface3.0/member", requestNewPushUserMsg, "getMemberFace", new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						try {
							if (response != null && !"".equals(response)) {
								JSONObject jsonObject = JSONObject.fromObject(response);
								String ret_code = jsonObject.getString("ret_code");
								// "0000" is success. Each ret_data element's first key is a sender
								// id mapped to an object with face and name, e.g.
								// {"S1":{"face":"f.png","name":"N"}}.
								if ("0000".equals(ret_code)) {
									JSONArray myArrays = jsonObject.getJSONArray("ret_data");
									if (myArrays != null && myArrays.size() > 0) {
										JSONObject jsonObjectDetail;
										for (int i = 0; i < myArrays.size(); i++) {
											jsonObjectDetail = myArrays.getJSONObject(i);
											if(jsonObjectDetail != null){
												String sendUser = jsonObjectDetail.names().getString(0);
												if (jsonObjectDetail.opt(sendUser) != null) {
													JSONObject tempSendUserInfoObj = (JSONObject)jsonObjectDetail.get(jsonObjectDetail.names().getString(0));
													String face = tempSendUserInfoObj.optString("face", "");
													String name = tempSendUserInfoObj.optString("name", "");
													PushUserInfo pushUserInfo = new PushUserInfo();
													pushUserInfo.setFace(face);
													pushUserInfo.setName(name);
													pushUserInfo.setSender(sendUser);
													// Delete before insert keeps one row per sender,
													// holding the newest data.
													sqlitedb.delete("PushUserInfo", "sender = ?", new String[]{sendUser + ""});
													ContentValues pushUserInfoResponseValues = new ContentValues();
													pushUserInfoResponse(pushUserInfoResponseValues, pushUserInfo);
													sqlitedb.insert("PushUserInfo", null, pushUserInfoResponseValues);
												}
											}
										}
									}
									// The update broadcast is sent even when ret_data is empty.
									Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SHOW_PUSH_MSG_ID);
									mHandler.sendMessage(msg);
								} else {
									// On other codes the signature is recomputed over the response
									// and compared with its "signature" field to tell a signing
									// error from another failure.
									String newSecret = Md5Util.getSign(jsonObject);
									String responseSecret = jsonObject.getString("signature");
									if (!newSecret.equals(responseSecret)) {
										Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
										mHandler.sendMessage(msg);
									} else {
										Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
										mHandler.sendMessage(msg);
									}
								}
							} else {
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
						mHandler.sendMessage(msg);
					}
				});
				// Removing through the keySet view deletes the entries from the map itself.
				pushUserMap.keySet().removeAll(sentKeys);
				// Here this is the service, the same monitor the lookup thread in messageReceived
				// uses.
				synchronized (this) {
					pushFlag = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void insertPushInfo(PushInfo pushInfo){
		if(pushInfo!=null){
			try{
					ContentValues pushResponseValues = new ContentValues();
					pushResponse(pushResponseValues, pushInfo);
					sqlitedb.insert("PushInfo", null, pushResponseValues);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keys are the PushUserInfo table's column names; null arguments leave the values empty.
	 */
	private void pushUserInfoResponse(ContentValues pushUserInfoResponseValues,PushUserInfo pushUserInfo){
		if(pushUserInfoResponseValues!=null&&pushUserInfo!=null){
			pushUserInfoResponseValues.put("face", pushUserInfo.getFace());
			pushUserInfoResponseValues.put("name", pushUserInfo.getName());
			pushUserInfoResponseValues.put("sender", pushUserInfo.getSender());
		}
	}

	/**
	 * Maps each PushInfo field to the same-named column of the PushInfo table.
	 */
	private void pushResponse(ContentValues pushResponseValues,PushInfo pushInfo){
		if(pushResponseValues!=null&&pushInfo!=null){
			pushResponseValues.put("date", pushInfo.getDate());
			pushResponseValues.put("eachData", pushInfo.getEachData());
			pushResponseValues.put("facePath", pushInfo.getFacePath());
			pushResponseValues.put("url", pushInfo.getUrl());
			pushResponseValues.put("mdFlag", pushInfo.getMdFlag());
			pushResponseValues.put("sender", pushInfo.getSender());
			pushResponseValues.put("senderName", pushInfo.getSenderName());
			pushResponseValues.put("userId", pushInfo.getUserId());
			pushResponseValues.put("id",pushInfo.getId());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reconnection is switched off before close; destroyed is set under the lock so a connect
		// thread still running closes its own client.
		synchronized (this) {
			destroyed = true;
			if (client != null) {
				client.setRereconnectionFlag(false);
				client.close();
				client = null;
			}
		}
		if (myOpenHelper != null) {
			myOpenHelper.close();
		}
	}
}
