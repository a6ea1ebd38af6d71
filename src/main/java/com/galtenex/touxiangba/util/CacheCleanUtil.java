/*
 * Deletes image files older than seven days from the download directory and from the private
 * cache's picked folder. Only files directly in each folder are checked, by extension and
 * modification time.
 */
package com.galtenex.touxiangba.util;

import android.content.Context;

import com.galtenex.touxiangba.util.network.download.DownloadManager;

import java.io.File;

/**
 * 清理旧的缓存图片（下载目录和私有缓存里超过 7 天的图片文件），在后台线程调用。
 */
public class CacheCleanUtil {

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    public static void deleteOldImageFiles(Context context) {
        long before = System.currentTimeMillis() - MAX_AGE;
        deleteOldImages(DownloadManager.getDownloadDir(context), before);
        deleteOldImages(new File(context.getCacheDir(), "picked"), before);
    }

    private static void deleteOldImages(File dir, long before) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or is not a directory, and then
        // nothing is done.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp");
            if (file.isFile() && image && file.lastModified() < before) {
                file.delete();
            }
        }
    }
}
