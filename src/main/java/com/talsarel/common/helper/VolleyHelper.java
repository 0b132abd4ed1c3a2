/*
 * Process-wide singleton that owns one Volley RequestQueue and builds JSON GET and POST, string
 * GET, JSON-string POST, byte POST and form-map POST requests. Each builder goes through
 * addToRequestQueue, which sets the tag and the timeout before enqueueing. Those tags are what
 * cancelPendingRequests and cancelAllRequest later pass to Volley's cancelAll. cancelAllRequest
 * covers only tags registered through setVolleyTag, so any other tag, such as a url, must be
 * passed to cancelPendingRequests directly.
 */
package com.talsarel.common.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talsarel.common.utils.TeacherOperateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class VolleyHelper<T> {

	/**
	 * Created once, in the constructor, from the first context given to getInstance.
	 */
	private RequestQueue volleyRequestQueue;

	/**
	 * Holds one tag per registered class for cancelAllRequest. A null value stands for the default
	 * TAG.
	 */
	private HashMap<Class<?>, String> mVolleyTagMap;

	private static final String TAG = VolleyHelper.class.getSimpleName();
	/**
	 * 15,000 ms, used as the retry policy's initial timeout by the builders that take no timeout
	 * and as the fallback for non-positive ones.
	 */
	private final int HTTP_DEFAULT_TIMEOUT = 15*1000;
	private static VolleyHelper instance;

	private VolleyHelper(Context context) {
		volleyRequestQueue = Volley.newRequestQueue(context);
        mVolleyTagMap = new HashMap<Class<?>, String>();
        
        // The null tag registered here makes cancelAllRequest always cancel requests queued under
        // the default TAG.
        setVolleyTag(VolleyHelper.class, null);
	}
	/**
	 * 获取单例实例
	 * @param appContext
     * @return
     */
	public static VolleyHelper getInstance(Context appContext) {

		// Locking the class makes the null check and the creation one step, so concurrent first
		// calls share one queue. Later calls ignore appContext.
		synchronized(VolleyHelper.class) {
			if(instance == null) {
				instance = new VolleyHelper(appContext);
			}
		}

		return instance;

	}
	/**
	 * 设置Tag
	 * @param z
	 * @param tag
     */
	public void setVolleyTag(Class<?> z, String tag) {
		
        // Only the first tag for a class is kept. For example, registering "x" and then "y" for
        // the same class leaves "x".
        if (!mVolleyTagMap.containsKey(z)) {
            mVolleyTagMap.put(z, tag);
        }
	}

	/**
	 * 异步请求json数据
	 * @param url 网络请求地址
	 * @param listenner 请求响应
	 * @param error 请求错误
     */
	public void vGet(String url, Response.Listener<JSONObject> listenner,
			Response.ErrorListener error) {
		// The cast selects the JsonObjectRequest constructor that takes a JSONObject body, passed
		// here as null.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listenner, error);
		addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, TAG);
	}
	/**
	 * 异步请求json数据
	 * @param url 网络请求地址
	 * @param tag 请求标签，用于后期取消网络请求时使用
	 * @param timeout 超时时间
	 * @param listenner 请求响应
	 * @param error 请求错误
     */
	public void vGet(String url, String tag, int timeout,
			Response.Listener<JSONObject> listenner, Response.ErrorListener error) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listenner, error);
		addToRequestQueue(request, timeout, tag);
	}
	/**
	 * 异步post请求json字符串
	 * @param url 网络请求地址
	 * @param requestBody 提交服务器数据
	 * @param listenner 请求响应
	 * @param error 请求错误
	 * @param Tag 请求标签，用于后期取消网络请求时使用
     */
	public void vPostJsonString(String url, String requestBody, Response.Listener<String> listenner,
			Response.ErrorListener error,String Tag) {
		Log.i("currentTime1", TeacherOperateUtil.getCurrentTime());
		JsonStringRequest request = new JsonStringRequest(Request.Method.POST, url, requestBody, listenner, error);
		addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, Tag);
	}
	/**
	 * 异步post请求json数据
	 * @param url 网络请求地址
	 * @param listenner 请求响应
	 * @param jsonRequest 请求json数据
	 * @param error 请求错误
	 */
	public void vPost(String url, Response.Listener<JSONObject> listenner,
			JSONObject jsonRequest, Response.ErrorListener error){
		Log.i("currentTime51", TeacherOperateUtil.getCurrentTime());
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, listenner, error);
		// 请求体中含有token，不写入日志
		LogHelper.d(TAG,"url:===" + url);
		addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, TAG);
		Log.i("currentTime52", TeacherOperateUtil.getCurrentTime());
	}
	/**
	 * 异步post请求json数据
	 * @param url 网络请求地址
	 * @param tag 请求标签，用于后期取消网络请求时使用
	 * @param timeout 超时时间
	 * @param listenner 请求响应
	 * @param jsonRequest 请求json数据
	 * @param error 请求错误
	 */
	public void vPost(String url, String tag, int timeout,
			Response.Listener<JSONObject> listenner, JSONObject jsonRequest,
			Response.ErrorListener error) {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, listenner, error);
		LogHelper.d(TAG, "url:===" + url);
		addToRequestQueue(request, timeout, tag);
	}
	/**
	 * 异步请求字符串数据
	 * @param url 网络请求地址
	 * @param listenner 请求响应
	 * @param error 请求错误
	 */
	public void vGetS(String url, Response.Listener<String> listenner,
			Response.ErrorListener error) {
		StringRequest request = new StringRequest(url, listenner, error);
		addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, TAG);
	}
	/**
	 * 异步请求字符串数据
	 * @param url 网络请求地址
	 * @param tag 请求标签，用于后期取消网络请求时使用
	 * @param timeout 超时时间
	 * @param listenner 请求响应
	 * @param error 请求错误
	 */
	public void vGetS(String url, String tag, int timeout,
			Response.Listener<String> listenner, Response.ErrorListener error) {
		StringRequest request = new StringRequest(url, listenner, error);
		addToRequestQueue(request, timeout, tag);
	}

	public void vPostBytes(String url, Response.Listener<JSONObject> listenner,
						 byte[] bytes,Response.ErrorListener error) {
		BytesRequest request = new BytesRequest(url, bytes, listenner, error);
		// bytes must be non-null because toString is called before queueing. It logs the array's
		// identity string, not its contents.
		LogHelper.d(TAG,"url:===" + url + "-----bytes:-----"+bytes.toString());
		addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, TAG);
	}

	public void vPostBytes(String url,String tag, Response.Listener<JSONObject> listenner,
						   byte[] bytes,Response.ErrorListener error) {
		BytesRequest request = new BytesRequest(url, bytes, listenner, error);
		LogHelper.d(TAG,"url:===" + url + "-----bytes:-----"+bytes.toString());
		addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, tag);
	}

	/**
	 * 异步post请求Map参数数据
	 * @param url
	 * @param tag
	 * @param listenner
	 * @param map
	 * @param error
     */
	public void vPostMap(String url,String tag, Response.Listener<JSONObject> listenner,
						 HashMap<String,String> map,Response.ErrorListener error) {
		MapRequest request = new MapRequest(url, listenner, error, map);
		// map must be non-null because its toString is logged through LogHelper before queueing.
		LogHelper.d(TAG,"url:===" + url + "-----map:-----"+map.toString());
		addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, tag);
	}
	public void vPostStringMap(String url,String tag, Response.Listener<String> listenner,
							   HashMap<String,String> map,Response.ErrorListener error) {
		MapRequest2String request = new MapRequest2String(url, listenner, error, map);
		LogHelper.d(TAG,"url:===" + url + "-----map:-----"+map.toString());
		addToRequestQueue(request, HTTP_DEFAULT_TIMEOUT, tag);
	}

	private <T> void addToRequestQueue(Request<T> req, int timeout, String tag) {
		if (req != null) {
			// A null tag falls back to TAG, the same value cancelPendingRequests uses for null.
			req.setTag(tag == null ? TAG : tag);
		
			// For example, a timeout of 0 or -5 becomes 15000 ms. The retry count and backoff
			// multiplier stay at Volley's defaults.
			if (timeout <= 0) {
				timeout = HTTP_DEFAULT_TIMEOUT;
			}
			req.setRetryPolicy(new DefaultRetryPolicy(timeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			volleyRequestQueue.add(req);
		}
	}
	/**
	 * 取消网络请求
	 * @param tag    请求标签（如果标签为空，则tag 字段为：TAG）
     */ 
	public void cancelPendingRequests(Object tag) {
		if (volleyRequestQueue != null) {
			tag = (tag == null ? TAG : tag);

			volleyRequestQueue.cancelAll(tag);
		}
	}
	/**
	 * 取消全部的请求
	 */
	public void cancelAllRequest(){
		 if(mVolleyTagMap != null){
	        	// Each registered tag is logged and then cancelled in turn. A null value is
	        	// cancelled as TAG through cancelPendingRequests.
	        	Iterator iter = mVolleyTagMap.entrySet().iterator();
	        	while (iter.hasNext()) {
	        		Map.Entry entry = (Map.Entry) iter.next();
	        		entry.getKey();
					Object val = entry.getValue();
					if (null != val) {
						Log.e(TAG, val.toString());
					} else {
						Log.e(TAG, "TAG is null");
					}
		        		cancelPendingRequests(val);
	        	}
	        }
	}
	
}
