/*
 * Runs run() on a shared pool of daemon threads, then posts OnPostExecute() to the main thread's
 * looper.
 */
package com.galtenex.touxiangba.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：run() 在后台线程执行，完成后 OnPostExecute() 在主线程执行。
 */
public abstract class CallbackAsyncTask {

    /**
     * Threads are created as needed and reused, and as daemons they do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "CallbackAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public abstract void run();

    public void OnPostExecute() {
    }

    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                CallbackAsyncTask.this.run();
            } finally {
                handler.post(this::OnPostExecute);
            }
        });
    }
}
