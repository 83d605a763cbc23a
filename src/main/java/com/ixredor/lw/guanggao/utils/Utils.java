/*
 * Builds signed parameters and GET URLs for the server, and formats names, phone numbers,
 * distances and temporary file names for display. getSign and getUrlAndParams both walk the
 * parameters through a TreeMap, so the signature and the query string see the same key order.
 * getDistance needs position values already stored through SPUtils.
 */
package com.ixredor.lw.guanggao.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名、地址拼接和显示格式
 */
public class Utils {
    private static final String BASE_URL = "http://app.prizeshop.example/index.php?";

    /**
     * 签名：参数按 key 排序，拼成 k=v&k=v 后取 MD5；"sign" 本身不参与
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap rejects a null key. Values are appended raw, not URL-encoded, so a null value is
        // signed as the text null. For example, {b=2, a=1} signs the string a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5Utils.MD5(sb.toString());
    }

    /**
     * GET 请求的完整地址
     */
    public static String getUrlAndParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(BASE_URL);
        try {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                // Comparing with the base length adds & only from the second pair on.
                if (sb.length() > BASE_URL.length()) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value produces key= with nothing after it.
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * 手机号样的昵称隐藏中间四位，其他原样返回
     */
    public static String formatName(String name) {
        // A null name fails the mobile check and comes back as null.
        if (ValidUtils.isMobileNO(name)) {
            return formatPhone(name);
        }
        return name;
    }

    /**
     * 138****5678；不足 11 位的原样返回
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so an 11-character number
        // has indices 3 to 6 replaced.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 本机（SP 中的 latitude/longitude）到 "lat:lng" 的距离，如 "800m"、"1.2km"；缺位置时为 "未知"
     */
    public static String getDistance(Context context, String loginPosition) {
        String latitude = SPUtils.get(context, "latitude", "").toString();
        String longitude = SPUtils.get(context, "longitude", "").toString();
        if (ValidUtils.isNullOrEmpty(latitude) || ValidUtils.isNullOrEmpty(longitude)
                || ValidUtils.isNullOrEmpty(loginPosition)) {
            return "未知";
        }
        // A position without a colon leaves one element, so pos[1] throws inside the try and also
        // gives 未知.
        String[] pos = loginPosition.split(":");
        double lat1, lng1, lat2, lng2;
        try {
            lat1 = Double.parseDouble(latitude);
            lng1 = Double.parseDouble(longitude);
            lat2 = Double.parseDouble(pos[0]);
            lng2 = Double.parseDouble(pos[1]);
        } catch (RuntimeException e) {
            return "未知";
        }
        // 球面距离（haversine）
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // 6371000 m is the mean Earth radius; for example, a 0.01-degree latitude difference gives
        // about 1112 m, shown as 1.1km.
        double meters = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        if (meters < 1000) {
            // Below 1000 m whole metres are shown, so 800.4 gives 800m; Locale.US below keeps the
            // decimal separator a dot.
            return Math.round(meters) + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000);
    }

    /**
     * 临时图片文件名，如 IMG_20150812_193622123.jpg
     */
    public static String getTempImageName() {
        // Uses the device's local time zone; names differ only between calls made in different
        // milliseconds.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
    }
}
