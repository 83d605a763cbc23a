/*
 * Keeps text fields and files in two separate LinkedHashMaps, split by the put overload chosen;
 * putting an existing key again replaces its value but keeps its original position.
 */
package com.ixredor.lw.guanggao.utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多部分上传的参数：文本和文件分开保存，按放入的顺序
 */
public class MultipartRequestParams {
    Map<String, String> urlParams = new LinkedHashMap<String, String>();
    Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }
}
