// Plain stand-in for the multipart HTTP library (xUtils 2; written from its callers in this app):
// the response, with result = its body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
