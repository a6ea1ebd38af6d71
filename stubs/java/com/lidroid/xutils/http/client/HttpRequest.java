// Plain stand-in for the multipart HTTP library (xUtils 2; written from its callers in this app):
// the request, with its HttpMethod. Only the method the app uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
