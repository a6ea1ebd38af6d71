// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk (written from its callers in this app):
// only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The real SDK asks for phone-state and location permissions here; the stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
