/*
 * Writes a multipart/form-data POST body by hand from a MultipartRequestParams holder and parses
 * the JSON reply. Fields and files are added through the MultiPartRequest methods, which store
 * into the shared params object. When sending, Volley asks getBodyContentType and getBody; when
 * the reply arrives, it calls parseNetworkResponse and then deliverResponse. All text parts are
 * written before all file parts, each group in insertion order.
 */
package com.ixredor.lw.guanggao.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 multipart/form-data 上传文本和文件的 POST 请求，回复解析为 JSONObject
 */
public class MultipartRequest2 extends Request<JSONObject> implements MultiPartRequest {
    private static final String LINE_END = "\r\n";
    /**
     * Computed once per instance, so the header from getBodyContentType and every delimiter in
     * getBody use the same value.
     */
    private final String mBoundary = "----guanggao" + System.currentTimeMillis();
    private Response.Listener<JSONObject> mListener;
    private MultipartRequestParams mParams;

    public MultipartRequest2(MultipartRequestParams params, String url,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mListener = listener;
        setShouldCache(false);
    }

    @Override
    public void addStringUpload(String paramName, String stringData) {
        // Stores into the params object passed to the constructor, so the caller's holder gains
        // the field too.
        mParams.put(paramName, stringData);
    }

    @Override
    public void addFileUpload(String paramName, File fileData) {
        mParams.put(paramName, fileData);
    }

    @Override
    public Map<String, String> getStringUploads() {
        return mParams.urlParams;
    }

    @Override
    public Map<String, File> getFileUploads() {
        return mParams.fileParams;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() {
        // Each call rebuilds the whole body in memory, including every file's bytes, so the total
        // file size sets the memory use.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : getStringUploads().entrySet()) {
                write(bos, "--" + mBoundary + LINE_END);
                write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                write(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                // A null value is sent as an empty field, not as the text null.
                write(bos, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
            }
            for (Map.Entry<String, File> entry : getFileUploads().entrySet()) {
                File file = entry.getValue();
                write(bos, "--" + mBoundary + LINE_END);
                write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                write(bos, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                InputStream in = new FileInputStream(file);
                try {
                    // The file is copied in 8 KB chunks until read returns -1 at end of file.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                } finally {
                    // Closing in finally releases the file even when a read fails partway through
                    // the copy.
                    in.close();
                }
                // This CRLF ends the file data, so the next delimiter starts on its own line.
                write(bos, LINE_END);
            }
            // The final delimiter has two trailing dashes; it marks the last part as ended.
            write(bos, "--" + mBoundary + "--" + LINE_END);
        } catch (IOException e) {
            // 文件读不到：Volley 把它交给 errorListener
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException {
        // Headers and text values go out as UTF-8, which matches the charset declared in each text
        // part.
        bos.write(s.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> r;
        try {
            // Parses the same way as JsonObjectPostRequest: the charset comes from the headers,
            // and a decode or JSON failure becomes a ParseError.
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
