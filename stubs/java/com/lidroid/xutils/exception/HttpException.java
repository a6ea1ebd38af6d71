// Plain stand-in for the multipart HTTP library (xUtils 2; written from its callers in this app): a
// failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
