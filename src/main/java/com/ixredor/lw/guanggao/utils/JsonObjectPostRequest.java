/*
 * Sends form parameters as a Volley POST and turns the reply body into a JSONObject. Volley calls
 * getParams to build the form body. It then calls parseNetworkResponse to decode the bytes with
 * the charset named in the response headers, and deliverResponse to hand the object to the
 * listener. A charset or JSON failure becomes a ParseError, which goes to the error listener
 * instead of the listener.
 */
package com.ixredor.lw.guanggao.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：对Volley的封装JsonObjectPostRequest，参数以表单提交
 */
public class JsonObjectPostRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mParams;

    public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
        // Every call goes to the network; replies are never stored in or served from Volley's
        // cache.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> r;
        try {
            String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            r = Response.success(new JSONObject(str), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            r = Response.error(new ParseError(e));
        } catch (JSONException je) {
            r = Response.error(new ParseError(je));
        }
        return r;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
