package com.talsarel.common.helper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

/**
 * POST for the signed interface (HttpUtils.loadJsonStringPost): the request body is the text made
 * by Md5Util.doSign30, sent as it is, and the reply is delivered as raw text, which the caller
 * decodes with Md5Util.decideReport.
 */
public class JsonStringRequest extends JsonRequest<String> {

    private static final String BODY_CONTENT_TYPE = "text/plain; charset=" + PROTOCOL_CHARSET;

    public JsonStringRequest(int method, String url, String requestBody,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        // The body is the encrypted text, not JSON.
        return BODY_CONTENT_TYPE;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            String reponseString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            result = Response.success(reponseString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
