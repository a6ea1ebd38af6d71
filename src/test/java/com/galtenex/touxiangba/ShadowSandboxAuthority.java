package com.galtenex.touxiangba;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host support: the main tabs embed their screens through TabActivity's
 * LocalActivityManager, whose launch path asks the SDK-sandbox check of SDK 35, which Robolectric's
 * package manager does not answer. No embedded screen here is an SDK-sandbox screen.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
