/*
 * Static entry points that use VolleyHelper's singleton queue and adapt Volley's separate success
 * and error callbacks to one OnHttpListener. The variants differ in body format (JSON object, form
 * map or raw JSON string) and in what they do with a reply. Some stop the shared progress bar and
 * show a toast. One passes replies through Md5Util.decideReport, and one also checks a signature
 * and a return code before delivering. Listeners must accept a null VolleyError, which is sent
 * when a reply is rejected rather than when the network fails.
 */
package com.talsarel.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.MyApplication;
import com.talsarel.R;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.view.ProgressDialogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	
	private static final String TAG = HttpUtils.class.getSimpleName().toString() + "_VOLLEY";

	/**
	 * 加载网络get-json数据
	 * @param context
	 * @param url
	 * @param onHttpListener
     */
	public static void loadGet(Context context, String url,
			final OnHttpListener onHttpListener) {
		VolleyHelper.getInstance(context).vGet(url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						onHttpListener.onResponseJson(jsonObject);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						onHttpListener.onHttpFail(volleyError);
					}
				});
	}

	/**
	 * 加载网络post网络Map数据
	 * @param context
	 * @param url
	 * @param hashMap
	 * @param onHttpListener
     */
	public static void loadString2Post(Context context, String url, HashMap<String, String> hashMap, final OnHttpListener onHttpListener){
		// The url is passed twice because vPostMap's second argument is the tag, so these requests
		// carry their own url as the tag.
		VolleyHelper.getInstance(context).vPostMap(url, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				onHttpListener.onResponseJson(jsonObject);
			}
		}, hashMap, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				onHttpListener.onHttpFail(volleyError);
			}
		});
	}

	/**
	 * 第二版网络post请求
	 * @param context
	 * @param url
	 * @param hashMap
	 * @param onHttpListener
     */
	public static void loadString2Post2(final Context context, String url, HashMap<String, String> hashMap, final OnHttpListener onHttpListener){
		VolleyHelper.getInstance(context).vPostStringMap(url, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty reply is only logged. Neither listener method is called, and the
				// progress bar stays up.
				if (TextUtils.isEmpty(response)) {
					Log.d(TAG, "____empty");
				} else {
					try {
						Log.d(TAG, response);
						// The bar stops only after onResponseJson returns normally. If the
						// listener throws, the exception is printed and the bar stays up.
						onHttpListener.onResponseJson(response);
						ProgressDialogUtil.stopProgressBar();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, hashMap, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// onHttpFail runs before the logging, so the listener is still told when
				// networkResponse is null. Any exception here is swallowed by the empty catch and
				// skips the remaining steps.
				try {
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					onHttpListener.onHttpFail(volleyError);

					Log.e(TAG, volleyError.getMessage(), volleyError);
					byte[] htmlBodyBytes = volleyError.networkResponse.data;
					Log.e("_" + TAG, new String(htmlBodyBytes), volleyError);
				} catch (Exception e) {
				}
				

			}
		});	
	}

	/**
	 * 加载网络post-json数据
	 * @param context
	 * @param url
	 * @param jsonObject
	 * @param onHttpListener
     */
	public static void loadJson2Post(Context context, String url, JSONObject jsonObject, final OnHttpListener onHttpListener){
		TeacherOperateUtil.getCurrentTime();

		try {
			// The token is added only when login info exists, then "v" is put. These puts change
			// the caller's own jsonObject, and a JSONException is only printed while the request
			// is still sent.
			if (LoginState.getsLoginResponseInfo()!=null) {
				jsonObject.put("token", LoginState.getsLoginResponseInfo().getToken());
			}
			jsonObject.put("v", MyApplication.current_version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyHelper.getInstance(context).vPost(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				onHttpListener.onResponseJson(jsonObject);
			}
		}, jsonObject, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				onHttpListener.onHttpFail(volleyError);
			}
		});
	}
	/**
	 * 异步post请求json字符串
	 * @param context
	 * @param url
	 * @param requestBody
	 * @param Tag
	 * @param onHttpListener
     */
	public static void loadJsonStringPost(final Context context, String url, String requestBody, String Tag, final OnHttpListener onHttpListener){
		VolleyHelper.getInstance(context).vPostJsonString(url, requestBody, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response)) {
					ProgressDialogUtil.stopProgressBar();
				} else {
				try {
					// The decoded result is delivered as a String. If decoding or the listener
					// throws, the caller gets onHttpFail(null).
					String s = Md5Util.decideReport(response);
					Log.d(TAG, s);
					onHttpListener.onResponseJson(s);
				} catch (Exception e) {
					e.printStackTrace();
					ProgressDialogUtil.stopProgressBar();
					onHttpListener.onHttpFail(null);
				}
			}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				try {
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					onHttpListener.onHttpFail(volleyError);

					Log.e(TAG, volleyError.getMessage(), volleyError);
					byte[] htmlBodyBytes = volleyError.networkResponse.data;
					Log.e("_" + TAG, new String(htmlBodyBytes), volleyError);
				} catch (Exception e) {
				}
			}
		}, Tag);
	}

	/**
	 * 异步post请求json字符串，校验签名后回调
	 * @param context
	 * @param url
	 * @param requestBody
	 * @param Tag
	 * @param onHttpListener
     */
	public static void loadJsonTherdStringPost(final Context context, String url, String requestBody, String Tag, final OnHttpListener onHttpListener){
		VolleyHelper.getInstance(context).vPostJsonString(url, requestBody, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Unlike the other string variants, a null or empty reply is reported as a
					// failure here.
					if (response == null || "".equals(response)) {
						onHttpListener.onHttpFail(null);
					} else {
					String s = Md5Util.decideReport(response);
					// The reply is parsed with net.sf.json rather than org.json, and
					// Md5Util.getSign recomputes the signature over that parsed object for
					// comparison with its "signature" field.
					net.sf.json.JSONObject tempJsonObject = net.sf.json.JSONObject.fromObject(s);
					String ret_code = tempJsonObject.optString("ret_code");
					tempJsonObject.optString("ret_msg");
					String newSecret = Md5Util.getSign(tempJsonObject);
					String responseSecret = tempJsonObject.optString("signature");
					// On a signature mismatch failure is reported through onHttpFail(null).
					if(!TextUtils.isEmpty(newSecret) && newSecret.equals(responseSecret)){
						// Only ret_code "0" delivers, and it passes the net.sf.json object rather
						// than the text. For example, a correctly signed reply with ret_code "1"
						// ends in onHttpFail(null).
						if ("0".equals(ret_code)){
							Log.d(TAG, s);
							onHttpListener.onResponseJson(tempJsonObject);
						}else{
							onHttpListener.onHttpFail(null);
						}
					}else{
						onHttpListener.onHttpFail(null);
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
					onHttpListener.onHttpFail(null);
					}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// This error path neither stops the progress bar nor shows a toast.
				try {
					onHttpListener.onHttpFail(volleyError);
				} catch (Exception e) {
				}
			}
		}, Tag);
	}
	/**
	 * Because onResponseJson is generic, the argument's type depends on the caller. loadGet,
	 * loadString2Post and loadJson2Post pass an org.json JSONObject. loadString2Post2 and
	 * loadJsonStringPost pass a String, and loadJsonTherdStringPost passes a net.sf.json
	 * JSONObject.
	 */
	public static  interface OnHttpListener {
        <T> void onResponseJson(T jsonObject);
        void onHttpFail(VolleyError volleyError);
    }
}
