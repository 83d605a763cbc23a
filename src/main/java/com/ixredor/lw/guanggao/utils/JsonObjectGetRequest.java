/*
 * Volley GET request that decodes the response body as one JSON object and hands it to the
 * listener given at construction. Volley calls parseNetworkResponse off the main thread to turn
 * the bytes into either a JSONObject or a ParseError. A success then reaches deliverResponse on
 * the delivery thread, while a ParseError goes to the error listener held by the base Request.
 */
package com.ixredor.lw.guanggao.utils;

import android.support.v4.util.LruCache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：对Volley的封装JsonObjectGetRequest
 */
public class JsonObjectGetRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> mListener;
    private LruCache lrucache;

    public JsonObjectGetRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        // Turns off Volley's response cache for this request, so each call goes to the network
        // even though cache headers are still parsed below.
        setShouldCache(false);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> r;
        try {
            // Decodes with the charset from the Content-Type header; Volley's HttpHeaderParser
            // falls back to ISO-8859-1 when none is given. A body that is a JSON array or plain
            // text throws JSONException and becomes a ParseError.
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
        // Only successful parses reach this method.
        mListener.onResponse(response);
    }
}
