/*
 * Collects key and value pairs in insertion order and joins them into a UTF-8 URL-encoded string,
 * which SyncHttpClient uses for GET queries and form bodies.
 */
package com.galtenex.touxiangba.util.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入的顺序拼成 URL 编码的 key=value&amp;key=value。
 */
public class RequestParams {

    /**
     * Keeps insertion order; putting an existing key replaces its value but keeps the key's first
     * position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // Null keys or values are dropped rather than encoded as "null"; other values go through
        // String.valueOf.
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /** 编码后的参数串，没有参数时为空串 */
    String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between pairs: put("a", 1) then put("b c", "x&y") gives
                // "a=1&b+c=x%26y".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
