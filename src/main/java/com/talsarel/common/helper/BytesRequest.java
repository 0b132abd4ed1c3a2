/*
 * Sends a caller-supplied byte array as the body of a Volley POST and turns the reply into an
 * org.json JSONObject. Volley calls parseNetworkResponse first, then deliverResponse with the
 * parsed object, which forwards it to the listener given at construction.
 */
package com.talsarel.common.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BytesRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> mListener;
    private byte[] mPostBody;

    public BytesRequest(String url, byte[] body,
                        Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        // The array reference is stored as given, so changing it before the request is sent
        // changes what is posted.
        mPostBody = body;
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
        return mPostBody;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The reply is decoded with the charset named in the response headers and then parsed as
        // JSON. Both failure kinds become a ParseError, which Volley hands to the error listener
        // instead of deliverResponse.
        Response result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
