/*
 * Decodes an image file in two passes over the same Options. A bounds-only pass reads the stored
 * width and height, and a loop picks a power-of-two sample size against the requested size. The
 * second pass then decodes the pixels at that reduction.
 */
package com.galtenex.touxiangba.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 从文件解码图片，按目标宽高缩小采样以省内存。
 */
public class FileToBitmap {

    /** 解码 file，采样率取使图片不小于 width×height 的最大 2 的幂；解码失败返回 null */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // A zero or negative target keeps sampleSize at 1, which decodes at full size.
        if (width > 0 && height > 0) {
            // Doubles while both halved sides still reach the target: 4000×3000 for 1000×750 goes
            // 1, 2, 4 and stops before 8 because 4000 / 8 = 500 < 1000, giving about 1000×750.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        // Must be cleared, or the second call would again return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
