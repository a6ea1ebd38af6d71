/*
 * Gives screens a background request path. request(code) hands the code and this screen to the
 * shared AsyncTaskManager, which calls the overridden doInBackground off the main thread and
 * passes its result to onSuccess or onFailure. mContext, action and the manager are set only in
 * onCreate, so request and action work only after super.onCreate has run.
 */
package com.galtenex.touxiangba.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.async.AsyncTaskManager;
import com.galtenex.touxiangba.util.network.async.OnDataListener;
import com.galtenex.touxiangba.util.network.http.HttpException;

/**
 * 带异步请求的界面基类：request(code) 在后台调用 doInBackground(code, id)，结果在主线程交给
 * onSuccess，失败交给 onFailure（同 BaseAsyncLazyFragment）。
 */
public abstract class BaseFramentActivity extends AppCompatActivity implements OnDataListener {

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
        // 界面销毁后不再回调它
        mAsyncTaskManager.cancelRequest();
        super.onDestroy();
    }

    public void request(int requestCode) {
        mAsyncTaskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The default returns null for any code a subclass does not handle.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
