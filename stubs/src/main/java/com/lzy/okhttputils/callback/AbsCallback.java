/**
 * Small working replacement for the okhttputils library (com.lzy): the callback of a request.
 * Subclasses implement parseNetworkResponse (reply to result) and onResponse (the result). The
 * synchronous PostRequest.execute() the app uses returns the reply to its caller and reports only
 * the upload progress here, on the main thread (upProgress).
 */
package com.lzy.okhttputils.callback;

import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Called with the parsed reply. isFromCache is true when the reply did not come from the network. */
    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /** Turns the network reply into the callback's result type. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /**
     * Upload progress of the request body: bytes written so far, total bytes, the fraction written
     * (0..1) and the speed in bytes per second.
     */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
