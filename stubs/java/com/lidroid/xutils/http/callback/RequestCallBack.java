// Plain stand-in for the multipart HTTP library (xUtils 2; written from its callers in this app):
// the request's callback, called on the main thread. Only the members the app calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Upload progress; the stand-in does not report it. */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
