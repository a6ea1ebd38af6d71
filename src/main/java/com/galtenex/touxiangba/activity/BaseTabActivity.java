/*
 * Repeats the request plumbing of BaseFramentActivity on top of TabActivity, since a class can
 * extend only one of the two, so a change to one base's request handling needs the same change in
 * the other. The fields are set in onCreate, so request works only after super.onCreate, and
 * onDestroy cancels pending work through the shared manager before the screen goes away.
 */
package com.galtenex.touxiangba.activity;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;

import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.async.AsyncTaskManager;
import com.galtenex.touxiangba.util.network.async.OnDataListener;
import com.galtenex.touxiangba.util.network.http.HttpException;

/**
 * 多标签主界面的基类（TabHost 的每个标签是一个 Activity），带与 BaseActivity 相同的异步请求。
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends TabActivity implements OnDataListener {

    protected Context mContext;
    protected SealHttpAction action;
    private AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealHttpAction(mContext);
    }

    @Override
    protected void onDestroy() {
        mAsyncTaskManager.cancelRequest();
        super.onDestroy();
    }

    public void request(int requestCode) {
        mAsyncTaskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Codes a subclass does not handle produce null.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
