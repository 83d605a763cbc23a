/*
 * Collects stateless view and image helpers: sizing a ListView to its full content, scaling and
 * encoding bitmaps, resolving a content or file Uri to a path, loading an image at reduced size,
 * and saving a bitmap as JPEG. Each method can be called on its own.
 */
package com.ixredor.lw.guanggao.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视图和图片的工具方法
 */
public class Utility {
    // loadBitmap 读入图片的最长边上限（像素）
    private static final int MAX_SIDE = 1280;

    /**
     * ScrollView 中的 ListView：按所有行的高度设置它的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // 已布局时按列表宽度测量行，否则不限宽度
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        // Every row is inflated fresh from the adapter and measured, so the cost grows with the
        // row count.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence the count minus one; for example, 3 rows of 50px
        // with 1px dividers and no padding give 152px. An empty adapter gives the padding alone.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        // The true flag filters for smoother scaling; the aspect ratio is kept only if w and h
        // keep it.
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 压缩为 PNG 字节；needRecycle 时回收原图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress has read the pixels; the caller must not use bmp
            // afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * content:// 或 file:// 的 Uri 转为文件路径；找不到时为 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column, which leaves
                    // the result null.
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 读入图片，最长边缩到 MAX_SIDE 以内；读不到时为 null
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first pass reads only the dimensions into opts, without allocating pixels.
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample size doubles until the longest side fits: 4000x3000 needs 4, since 4000/2 is
        // 2000 but 4000/4 is 1000. An unreadable file leaves outWidth at -1, so the loop stops at
        // 1 and the second decode returns null.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 存为 JPEG，需要时建立上级目录；成功时为 true
     */
    public static boolean saveMyBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // mkdirs creates every missing level; if that fails, the FileOutputStream below throws and
        // the method returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 is on a 0 to 100 scale; compress returns false when encoding fails, and
            // that becomes the result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            L.e(e.getMessage());
            return false;
        } finally {
            // The stream is closed whether compress succeeded or threw; a close failure is only
            // logged and does not change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.e(e.getMessage());
                }
            }
        }
    }
}
