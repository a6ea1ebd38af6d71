/*
 * Turns a Uri into a readable path. File Uris and scheme-less Uris give their path directly.
 * Content Uris are first looked up in the media _data column, and when that gives nothing
 * readable, GetPathFromUri copies the content. A content Uri always yields a path, but after a
 * failed copy that file does not exist.
 */
package com.galtenex.touxiangba.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Uri 转本地文件路径。
 */
public class UriUtils {

    /**
     * file:// 直接取路径；content:// 先查媒体库的 _data 列，查不到（或文件读不到）时把内容复制进
     * 私有缓存并返回其路径。
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A missing scheme is taken as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // try-with-resources accepts a null cursor, and the check below skips it.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // An index of -1 means the provider has no _data column.
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Query errors are swallowed so the copy fallback still runs.
            e.printStackTrace();
        }
        // A recorded path may exist yet be unreadable to this app, which also sends it to the
        // copy.
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            path = GetPathFromUri.copyImageUriToPrivateCache(context, uri).getAbsolutePath();
        }
        return path;
    }
}
