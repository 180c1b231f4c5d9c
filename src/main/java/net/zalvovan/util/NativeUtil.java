package net.zalvovan.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：把位图按JPEG重新压缩后写回指定文件
 */
public class NativeUtil {
    private static final int QUALITY = 60;

    public static void compressBitmap(Bitmap bitmap, String filePath) throws IOException {
        if (bitmap == null) {// 解码失败时保留原文件
            return;
        }
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
