/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the response body decoded as
 * UTF-8. The GET and POST variants only build the URL, body bytes and content type, and all of
 * them go through execute. execute adds caller headers, sends the saved "tokenid" preference as a
 * token header for hosts in OWN_HOSTS, and writes the body with a fixed length. Any status outside
 * 200 to 299 is a failure, and IO and runtime errors are wrapped in HttpException so callers
 * handle one checked type. A singleton holds the latest application context for reading
 * preferences.
 */
package com.galtenex.touxiangba.util.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.galtenex.touxiangba.util.SharedPreferencesSettings;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * 同步 HTTP 请求（在后台线程调用）：返回响应体文本；出错或非 2xx 时抛出 HttpException。
 * 发往自家服务器的请求在请求头 token 里带上登录时保存的 tokenid。
 */
public class SyncHttpClient {

    /** 自家服务器的主机名：只有发往它们的请求带 token 头 */
    private static final List<String> OWN_HOSTS = Arrays.asList("api.example", "image.example", "upload.example");
    /**
     * Header name under which the saved token is sent.
     */
    private static final String TOKEN_HEADER = "token";
    /**
     * Timeouts in milliseconds: 15 s to connect and 60 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    private static SyncHttpClient instance;
    private Context mContext;

    private SyncHttpClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SyncHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new SyncHttpClient(context);
        } else {
            // Every call refreshes the stored application context.
            instance.mContext = context.getApplicationContext();
        }
        return instance;
    }

    /** GET：参数拼在 url 后（url 可以已经以 ? 结尾或已带参数） */
    public String get(Context context, String url, Header[] headers, RequestParams params) throws HttpException {
        String query = params == null ? "" : params.getParamString();
        if (query.length() > 0) {
            if (url.endsWith("?") || url.endsWith("&")) {
                url += query;
            } else {
                url += (url.contains("?") ? "&" : "?") + query;
            }
        }
        return execute("GET", url, headers, null, null);
    }

    /** POST 空请求体，参数只在 url 里 */
    public String post(String url) throws HttpException {
        // The body is an empty array rather than null, so execute still enables output and sends a
        // zero Content-Length.
        return execute("POST", url, null, new byte[0], null);
    }

    /** POST 表单参数（application/x-www-form-urlencoded） */
    public String post(Context context, String url, RequestParams params) throws HttpException {
        // Null params send an empty form body.
        String form = params == null ? "" : params.getParamString();
        return execute("POST", url, null, form.getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /** POST 请求体（如 JSON 的 StringEntity），contentType 为空时用实体自己的类型 */
    public String post(Context context, String url, HttpEntity entity, String contentType) throws HttpException {
        byte[] body = new byte[0];
        if (entity != null) {
            try {
                // The entity is buffered fully in memory so its length is known for fixed-length
                // streaming.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                body = out.toByteArray();
            } catch (IOException e) {
                throw new HttpException("request body: " + e.getMessage(), e);
            }
            // An explicit contentType takes precedence over the entity's own type.
            if (TextUtils.isEmpty(contentType) && entity.getContentType() != null) {
                contentType = entity.getContentType().getValue();
            }
        }
        if (!TextUtils.isEmpty(contentType) && !contentType.contains("charset")) {
            // "application/json" becomes "application/json; charset=UTF-8"; a type that already
            // names a charset is left as it is.
            contentType += "; charset=UTF-8";
        }
        return execute("POST", url, null, body, contentType);
    }

    /**
     * Runs one request start to finish on the calling thread. A null body means no request body is
     * written; any non-null body, even empty, is sent.
     */
    private String execute(String method, String url, Header[] headers, byte[] body, String contentType) throws HttpException {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Header header : headers) {
                    // setRequestProperty replaces any earlier value under the same header name.
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            // Only an exact host match adds the token; the port does not matter because getHost
            // excludes it.
            if (OWN_HOSTS.contains(u.getHost())) {
                String token = new SharedPreferencesSettings(mContext).getPreferenceValue("tokenid", "");
                // No token header is sent when the saved token is empty.
                if (!TextUtils.isEmpty(token)) {
                    conn.setRequestProperty(TOKEN_HEADER, token);
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                // Fixed-length mode sends Content-Length and streams the bytes without buffering
                // them again.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // Failing statuses are reported without reading the response body.
            if (status < 200 || status > 299) {
                throw new HttpException("HTTP " + status + " " + url);
            }
            return readAll(conn.getInputStream());
        } catch (IOException | RuntimeException e) {
            // The HttpException thrown for a bad status is neither of the caught types, so it
            // reaches the caller unwrapped with its own message.
            throw new HttpException(e.toString(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole body as UTF-8, whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
