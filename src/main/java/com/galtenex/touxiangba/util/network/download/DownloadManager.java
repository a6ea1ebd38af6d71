/*
 * Downloads a URL on a daemon thread pool into a download directory under app storage. It writes
 * to a .tmp file and renames it to the final name only after the whole body is read. The singleton
 * keeps the latest application context and the callback set by setDownLoadCallback. addHandler
 * captures both at call time, so changing the callback later does not affect downloads already
 * started. Progress, success and failure are posted to the main thread, and any failure deletes
 * the partial file and reports a fixed message.
 */
package com.galtenex.touxiangba.util.network.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galtenex.touxiangba.ZZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：addHandler(url) 在后台线程把 url 下载到应用的外部文件目录（没有时用缓存目录）下的
 * download/文件名，进度和结果在主线程交给 addHandler 时设置的回调。
 */
public class DownloadManager {

    private static final String DIR_NAME = "download";
    /**
     * Created lazily; getInstance replaces its context on every call.
     */
    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "DownloadManager");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private DownLoadCallback mCallback;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public static DownloadManager getInstance() {
        return getInstance(ZZApplication.getInstance());
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        mCallback = callback;
    }

    /** 开始下载 url */
    public void addHandler(final String url) {
        // With no callback set, an empty DownLoadCallback is used so download can call it without
        // null checks.
        final DownLoadCallback callback = mCallback != null ? mCallback : new DownLoadCallback();
        // Resolved on the calling thread, from the context current at this call.
        final File dir = getDownloadDir(mContext);
        executor.execute(() -> download(url, dir, callback));
    }

    /** 下载目录：外部文件目录（没有时用缓存目录）下的 download */
    public static File getDownloadDir(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable, hence the
        // fallback to the cache directory.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, DIR_NAME);
    }

    private void download(String url, File dir, DownLoadCallback callback) {
        HttpURLConnection conn = null;
        File tmp = null;
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IOException("empty url");
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            // getResponseCode performs the request. Only a 2xx status goes on, so an error page is
            // never saved as the file.
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status);
            }
            // The directory is created only after a good response, so failed requests leave no
            // empty folder.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, fileName(url));
            // Writing to name.tmp leaves an earlier file of the same name untouched until the new
            // body has been fully read.
            tmp = new File(dir, file.getName() + ".tmp");
            // The value is -1 when the server sends no length; it is passed to onLoading
            // unchanged.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int written = 0;
                int reportedPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    // 总数已知时每变化 1% 报一次，未知时每块报一次
                    int percent = total > 0 ? (int) (written * 100L / total) : written;
                    if (percent != reportedPercent) {
                        reportedPercent = percent;
                        // Copied into a final local because the lambda runs later while written
                        // keeps changing.
                        final int current = written;
                        mHandler.post(() -> callback.onLoading(url, current, total));
                    }
                }
            } finally {
                // Closed in finally so a read error does not leave the file handle open.
                out.close();
                in.close();
            }
            // An existing file is deleted first because renameTo may fail onto it. If that delete
            // fails, the rename is not tried and the download fails.
            if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            final String path = file.getAbsolutePath();
            mHandler.post(() -> callback.onSuccess(url, path));
        } catch (Exception e) {
            e.printStackTrace();
            if (tmp != null) {
                tmp.delete();
            }
            mHandler.post(() -> callback.onFailure(url, "下载失败"));
        } finally {
            if (conn != null) {
                // Releases the connection on both the success and the failure path.
                conn.disconnect();
            }
        }
    }

    /** URL 路径的最后一段作为文件名，没有时用当前时间 */
    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download_" + System.currentTimeMillis();
        }
        // Backslash, slash, colon, asterisk, question mark, quote, angle brackets and bar are each
        // replaced by an underscore.
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
