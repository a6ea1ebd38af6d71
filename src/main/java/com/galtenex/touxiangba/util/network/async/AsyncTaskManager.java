/*
 * Runs a listener's doInBackground on a shared daemon thread pool and posts the outcome to the
 * main thread, where onSuccess or onFailure receives the request code. Each request is registered
 * in the manager's own set before any work starts, and deliver removes it on the main thread.
 * cancelRequest marks every registered request, so a delivery that runs later returns without
 * calling the listener. A static counter tracks background work across all managers. State 0 means
 * success and the negative constants mean failure.
 */
package com.galtenex.touxiangba.util.network.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.galtenex.touxiangba.util.network.http.HttpException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步请求：listener 的 doInBackground 在后台线程执行，结果在主线程交给 onSuccess；
 * doInBackground 抛出异常（或 onSuccess 抛出 HttpException）时在主线程调用 onFailure。
 * 每个 getInstance 返回一个新的管理器（共用一个线程池），cancelRequest 只取消它自己发出的请求。
 */
public class AsyncTaskManager {

    /** 网络请求出错（HttpException） */
    public static final int HTTP_ERROR_CODE = -200;
    /** 没有网络（只在要求检查网络时） */
    public static final int HTTP_NULL_CODE = -400;
    /** 其他异常 */
    public static final int REQUEST_ERROR_CODE = -999;

    /**
     * Cached pool: threads are created on demand and reused, so simultaneous requests each get a
     * thread. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AsyncTaskManager");
        thread.setDaemon(true);
        return thread;
    });
    /** 正在后台执行的请求数（所有管理器合计） */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    private final Context mContext;
    /**
     * Bound to the main looper, so every callback runs on the main thread whichever thread calls
     * deliver.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests from this manager that have not been delivered yet. Access is synchronized on the
     * set itself because request adds from the calling thread while deliver and cancelRequest run
     * on the main thread.
     */
    private final Set<Request> mRequests = new HashSet<>();

    private AsyncTaskManager(Context context) {
        // The application context is kept so a manager does not hold an activity; it is used only
        // for the connectivity check.
        mContext = context.getApplicationContext();
    }

    public static AsyncTaskManager getInstance(Context context) {
        return new AsyncTaskManager(context);
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, false, listener);
    }

    /** isCheckNetwork 为 true 时先检查网络，没有网络直接以 HTTP_NULL_CODE 失败 */
    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        request(null, requestCode, isCheckNetwork, listener);
    }

    /** id 原样传给 doInBackground(requestCode, id) */
    public void request(String id, int requestCode, OnDataListener listener) {
        request(id, requestCode, false, listener);
    }

    /** 取消本管理器发出、尚未交付结果的请求：它们的回调不再被调用 */
    public void cancelRequest() {
        // A delivery that has already been posted but not yet run will see the flag and skip the
        // listener.
        synchronized (mRequests) {
            for (Request request : mRequests) {
                request.cancelled = true;
            }
            // Clearing the set means requests issued afterwards through this manager are not
            // affected by this cancel.
            mRequests.clear();
        }
    }

    private void request(String id, int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        // Registered before the network check, so an immediate cancel also suppresses the
        // HTTP_NULL_CODE failure.
        Request request = new Request(requestCode, listener);
        synchronized (mRequests) {
            mRequests.add(request);
        }
        if (isCheckNetwork && !isNetworkConnected()) {
            // The no-network failure is posted rather than called inline, so onFailure arrives on
            // the main thread like every other outcome.
            deliver(request, HTTP_NULL_CODE, null);
            return;
        }
        // Incremented before execute, so hasRunningRequests is already true when request returns.
        // The finally block decrements once per task, on failures too.
        RUNNING.incrementAndGet();
        EXECUTOR.execute(() -> {
            try {
                Object result = listener.doInBackground(requestCode, id);
                // A null result is still delivered as a success with state 0.
                deliver(request, 0, result);
            } catch (HttpException e) {
                // HttpException is caught before the general Exception, so network errors get
                // HTTP_ERROR_CODE and other exceptions get REQUEST_ERROR_CODE.
                deliver(request, HTTP_ERROR_CODE, e);
            } catch (Exception e) {
                deliver(request, REQUEST_ERROR_CODE, e);
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    }

    /** 在主线程交付：state 为 0 时调用 onSuccess，否则 onFailure */
    private void deliver(Request request, int state, Object result) {
        // Removal and the cancelled check happen inside the posted runnable, so a cancel takes
        // effect right up to the moment the callback would run.
        mHandler.post(() -> {
            synchronized (mRequests) {
                mRequests.remove(request);
            }
            if (request.cancelled) {
                return;
            }
            if (state == 0) {
                try {
                    // An HttpException thrown by onSuccess, for example while parsing the result,
                    // is turned into onFailure with HTTP_ERROR_CODE. Other exceptions propagate on
                    // the main thread.
                    request.listener.onSuccess(request.requestCode, result);
                } catch (HttpException e) {
                    request.listener.onFailure(request.requestCode, HTTP_ERROR_CODE, e);
                }
            } else {
                request.listener.onFailure(request.requestCode, state, result);
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Reports no connection when there is no ConnectivityManager or no active network.
        return info != null && info.isConnected();
    }

    /** 还有请求在后台执行（测试等待用；执行完的结果已排进主线程队列） */
    static boolean hasRunningRequests() {
        // Reads the shared counter, so it covers every manager's requests.
        return RUNNING.get() > 0;
    }

    private static class Request {
        final int requestCode;
        final OnDataListener listener;
        /**
         * Volatile so the write in cancelRequest is seen by the main-thread check in deliver
         * outside the lock.
         */
        volatile boolean cancelled;

        Request(int requestCode, OnDataListener listener) {
            this.requestCode = requestCode;
            this.listener = listener;
        }
    }
}
