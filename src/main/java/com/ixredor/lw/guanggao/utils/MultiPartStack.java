package com.ixredor.lw.guanggao.utils;

import com.android.volley.toolbox.HurlStack;

/**
 * 上传用的 HttpStack；请求体由 MultipartRequest2 自己写出，这里照常发送
 */
public class MultiPartStack extends HurlStack {
}
