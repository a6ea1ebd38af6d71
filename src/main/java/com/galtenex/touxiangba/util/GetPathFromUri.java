/*
 * Copies what a Uri points to into a new file under the app cache's picked folder, 8 KB at a time,
 * so later code can read it by path. UriUtils uses it when the media path cannot be read.
 */
package com.galtenex.touxiangba.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把所选图片（content:// 等 Uri）复制进应用私有缓存，得到可直接读取的文件。
 */
public class GetPathFromUri {

    /** 复制 uri 的内容到 cacheDir/picked/ 下的新文件并返回它（复制失败时文件不存在） */
    public static File copyImageUriToPrivateCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "picked");
        // The return value is ignored. An existing folder is fine, and a failure shows up as the
        // output stream failing to open below.
        dir.mkdirs();
        // The millisecond timestamp keeps names distinct between picks, and the .jpg suffix is
        // used whatever the content is.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial copy, so exists() on the returned file tells the caller whether
            // the copy worked.
            file.delete();
        }
        return file;
    }
}
