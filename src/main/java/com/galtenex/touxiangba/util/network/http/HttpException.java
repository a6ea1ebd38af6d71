/*
 * Checked exception with a message and optional cause, used for failed requests, JSON conversion
 * and callbacks.
 */
package com.galtenex.touxiangba.util.network.http;

/**
 * 网络请求失败：连接或读写出错，或服务器回了非 2xx 的状态。
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
