/**
 * Small working replacement for the okhttputils library (com.lzy): a POST request builder. File
 * params are sent as a multipart form (one part per file, under its key); execute() runs the call
 * on the calling thread with the shared okhttp3 client and reports upload progress to the callback.
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {

    private final String url;
    private Object tag;
    private final List<FileParam> fileParams = new ArrayList<FileParam>();
    private AbsCallback<?> callback;

    public PostRequest(String url) {
        this.url = url;
    }

    /** Tag of the request, for OkHttpUtils.cancelTag. */
    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Adds a file, sent as a multipart part named key. */
    public PostRequest params(String key, File file) {
        fileParams.add(new FileParam(key, file));
        return this;
    }

    /** Callback that gets the upload progress. */
    public PostRequest setCallback(AbsCallback<?> callback) {
        this.callback = callback;
        return this;
    }

    /** Runs the request now, on this thread, and returns the reply (its body still unread). */
    public Response execute() throws IOException {
        RequestBody body = buildBody();
        if (callback != null) {
            body = new ProgressRequestBody(body, callback, OkHttpUtils.getInstance().getDelivery());
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    private RequestBody buildBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FileParam param : fileParams) {
            builder.addFormDataPart(param.key, param.file.getName(),
                    RequestBody.create(guessMediaType(param.file.getName()), param.file));
        }
        return builder.build();
    }

    private static MediaType guessMediaType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    private static final class FileParam {
        final String key;
        final File file;

        FileParam(String key, File file) {
            this.key = key;
            this.file = file;
        }
    }
}
