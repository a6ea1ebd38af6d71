// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk (written from its callers in this app):
// only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** The SDK's entry: started once, hands out the one ad manager. */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Nothing to start: the stand-in has no network and no ad server. */
    public static void init(Context context) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
