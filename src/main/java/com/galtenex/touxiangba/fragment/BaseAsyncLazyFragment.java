/*
 * Base fragment that inflates a layout, caches its views by id, sets up the shared request manager
 * and HTTP action, and runs the subclass's initData once, the first time the fragment is both
 * visible and has its views built. onCreateView and setUserVisibleHint each call lazyLoadData, so
 * whichever of them comes last triggers the load; the three flags it checks make their order
 * irrelevant. Subclasses supply getLayoutId, initView and initData, override doInBackground to
 * perform the fetch for a request code, and start fetches through request, whose results come back
 * to onSuccess or onFailure.
 */
package com.galtenex.touxiangba.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galtenex.touxiangba.util.network.SealHttpAction;
import com.galtenex.touxiangba.util.network.async.AsyncTaskManager;
import com.galtenex.touxiangba.util.network.async.OnDataListener;
import com.galtenex.touxiangba.util.network.http.HttpException;

/**
 * 实现Fragment的懒加载
 */

public abstract class BaseAsyncLazyFragment extends Fragment implements OnDataListener {

    public AsyncTaskManager mAsyncTaskManager;
    protected SealHttpAction action;
    protected Context mContext;

    private SparseArray<View> mViews;
    private View convertView;

    private boolean isVisible = false;
    private boolean isInitView = false;
    /**
     * Cleared after initData runs; subclasses read it in onResume to tell whether the first load
     * has already happened.
     */
    public boolean isFirstLoad = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(getLayoutId(), container, false);
        mViews = new SparseArray<>();

        // initView runs before onInitBaseAsyncHttp, so a request made from initView finds no
        // manager and is silently dropped.
        initView();
        isInitView = true;

        // The manager and action must exist before lazyLoadData, since initData may start a
        // request.
        onInitBaseAsyncHttp();
        lazyLoadData();

        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoadData();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void lazyLoadData() {
        if (isFirstLoad && isVisible && isInitView) {
            initData();
            isFirstLoad = false;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * getActivity must return the host here, so this only works while the fragment is attached, as
     * it is during onCreateView.
     */
    public void onInitBaseAsyncHttp() {
        mContext = this.getActivity();
        mAsyncTaskManager = AsyncTaskManager.getInstance(mContext.getApplicationContext());
        action = new SealHttpAction(mContext);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    /**
     * Looks each view up once and caches it by id; the cast is unchecked, so the caller's target
     * type must match the real view. Returns null before onCreateView has run.
     */
    protected <E extends View> E findView(int id) {
        if (convertView != null) {
            View v = mViews.get(id);
            if (v == null) {
                v = convertView.findViewById(id);
                mViews.put(id, v);
            }
            return (E) v;
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    /**
     * 请求失败的回调可选实现
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    /**
     * Each request overload does nothing until onInitBaseAsyncHttp has created the manager.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }

    public void request(int requestCode, boolean isFullScreen) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, isFullScreen, this);
        }
    }

    public void request(String requestStr, int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestStr, requestCode, this);
        }
    }
}
