/*
 * Contract for a multipart upload: implementers collect named text fields and named files, then
 * expose each set as a map keyed by parameter name.
 */
package com.ixredor.lw.guanggao.utils;

import java.io.File;
import java.util.Map;

/**
 * 多部分上传请求的参数
 */
public interface MultiPartRequest {
    public void addStringUpload(String paramName, String stringData);

    public void addFileUpload(String paramName, File fileData);

    public Map<String, String> getStringUploads();

    public Map<String, File> getFileUploads();
}
