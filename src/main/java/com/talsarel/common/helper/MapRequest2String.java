/*
 * Posts a string map as form parameters in the same way as MapRequest, but gives the listener the
 * decoded reply text without JSON parsing. Because nothing is parsed, an empty or non-JSON reply
 * still reaches the success listener. Only a charset failure becomes a ParseError.
 */
package com.talsarel.common.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class MapRequest2String extends Request<String> {
    private Response.Listener<String> mListener;
    private Map<String, String> mMap;

    public MapRequest2String(String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The text is decoded with the charset named in the response headers, so HttpUtils
            // receives exactly this decoded string.
            String reponseString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(reponseString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the caller's map itself, so later changes to it before sending alter the form
        // body.
        return mMap;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
