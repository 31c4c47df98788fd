/*
 * Re-encodes bitmaps as JPEG for two uses. One steps the quality down to shrink the encoded size
 * and decodes the result back into a bitmap. The other turns full-quality JPEG bytes into a
 * single-line Base64 string.
 */
package com.lanrorex.monkeydoor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与 Base64 编码
 */
public class LD_BitmapUtil {

    /**
     * 按 JPEG 质量逐步压缩，直到小于 100KB（质量最低 10）
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division means the loop continues while the encoding is at least 101 KB (103424
        // bytes). Quality goes 100, 90, … 10, so there are at most nine re-encodes, and it stops
        // at 10 whatever the size.
        while (baos.size() / 1024 > 100 && options > 10) {
            // Emptying the buffer makes each attempt measure only its own bytes.
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // The returned bitmap is decoded pixel data, so its dimensions and memory use are
        // unchanged; only the artifacts of the final quality carry over.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * JPEG 字节的 Base64 文本（标准字母表，不换行）
     */
    public static String Bitmap2String(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // NO_WRAP leaves out the line breaks that the default flags insert every 76 characters.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
