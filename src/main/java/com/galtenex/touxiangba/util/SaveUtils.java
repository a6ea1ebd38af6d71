/*
 * Both public methods share one routine. It inserts a MediaStore row, named with a millisecond
 * prefix and typed by the file extension, then streams the file into that row and reports success.
 * On a copy error the row is deleted, so no empty entry stays in the gallery.
 */
package com.galtenex.touxiangba.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把下载好的文件存进系统相册（MediaStore），在后台线程调用。
 */
public class SaveUtils {

    /** 图片存入相册的 Pictures 目录 */
    public static boolean saveImgFileToAlbum(Context context, String filePath) {
        // image/jpeg is used only when the extension maps to no type.
        return save(context, filePath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, "image/jpeg");
    }

    /** 视频存入相册的 Movies 目录 */
    public static boolean saveVideoToAlbum(Context context, String filePath) {
        return save(context, filePath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, "video/mp4");
    }

    private static boolean save(Context context, String filePath, Uri collection, String directory, String defaultMime) {
        File file = new File(filePath);
        // A missing path or a directory stops here, before any row is inserted.
        if (!file.isFile()) {
            return false;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // The extension is lower-cased for lookup, so "a.PNG" maps like "a.png". No extension, or
        // an unknown one, leaves mime null and the default applies.
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        ContentValues values = new ContentValues();
        // The prefix keeps repeated saves of one file apart: a.jpg becomes <millis>_a.jpg.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + "_" + file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : defaultMime);
        // RELATIVE_PATH is a column only from Android 10 (Q), so older versions insert without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        }
        ContentResolver resolver = context.getContentResolver();
        // A null row means nothing was inserted, so there is nothing to clean up.
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return false;
        }
        // Both streams close on every exit, including the early return.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Drops the inserted row so a partly written item does not stay visible.
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
