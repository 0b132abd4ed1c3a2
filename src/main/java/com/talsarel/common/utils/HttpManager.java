package com.talsarel.common.utils;

import com.google.gson.Gson;

import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point for the PHP interface: post(url, request, observer) sends the request as JSON and
 * hands the reply to observer.update() on the main thread as an HttpHelper.HttpResponseContent.
 * Every observer compares getAction() with the url it posted.
 */
public class HttpManager {

    private static HttpManager instance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Gson mGson = new Gson();

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * @param actionUrl the full url, server.php?action=module:op
     * @param request   a request POJO, sent as its Gson JSON, or a JSON String, sent as it is
     * @param observer  gets one update(HttpHelper, HttpResponseContent) on the main thread
     */
    public void post(final String actionUrl, Object request, Observer observer) {
        final String jsonBody = request instanceof String ? (String) request : mGson.toJson(request);
        final HttpHelper httpHelper = new HttpHelper();
        httpHelper.addObserver(observer);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                httpHelper.post(actionUrl, jsonBody);
            }
        });
    }
}
