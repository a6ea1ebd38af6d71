// Plain stand-in for the multipart HTTP library of the uploads (xUtils 2; written from its callers
// in this app). send really POSTs the form as multipart/form-data with HttpURLConnection on a
// background thread and reports the response body to the callback on the main thread. Only the
// members the app calls.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the form's files as a multipart POST on a new thread and reports only success or failure
 * on the main thread; unlike the library's send, which returns a handler that can cancel the
 * request and calls onStart and onLoading as it goes, this one returns nothing, cannot be
 * cancelled and never calls onLoading.
 */
public class HttpUtils {
    private final int timeout;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /** The method is always POST here; the body is the params' multipart form. */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                String boundary = "----" + UUID.randomUUID();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setDoOutput(true);
                conn.setRequestMethod(method.name());
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = conn.getOutputStream()) {
                    for (Map.Entry<String, File> part : params.files.entrySet()) {
                        File file = part.getValue();
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        out.write(("--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + part.getKey()
                                + "\"; filename=\"" + file.getName() + "\"\r\n"
                                + "Content-Type: " + (type != null ? type : "application/octet-stream")
                                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        try (InputStream in = new FileInputStream(file)) {
                            copy(in, out);
                        }
                        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                if (code < 300) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        copy(in, body);
                    }
                    @SuppressWarnings("unchecked")
                    T result = (T) body.toString("UTF-8");
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
                } else {
                    String reason = code + " " + conn.getResponseMessage();
                    main.post(() -> callBack.onFailure(new HttpException(reason), reason));
                }
                conn.disconnect();
            } catch (IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e.toString()), e.getMessage()));
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
