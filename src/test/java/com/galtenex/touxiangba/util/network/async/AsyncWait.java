package com.galtenex.touxiangba.util.network.async;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until the app's background work has been delivered. */
public final class AsyncWait {

    private AsyncWait() {
    }

    /** Until no AsyncTaskManager request is running and every delivered result was handled. */
    public static void requests() {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!AsyncTaskManager.hasRunningRequests()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!AsyncTaskManager.hasRunningRequests()) {
                    return;
                }
            }
            sleepUntil(end);
        }
    }

    /** Until no AsyncTaskManager request is running, without running the main looper: what was posted stays queued. */
    public static void sent() {
        long end = System.currentTimeMillis() + 15000;
        while (AsyncTaskManager.hasRunningRequests()) {
            sleepUntil(end);
        }
    }

    /** Until condition holds (other background work, e.g. DownloadManager or CallbackAsyncTask). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleepUntil(end);
        }
    }

    private static void sleepUntil(long end) {
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("background work not done after 15 s");
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
