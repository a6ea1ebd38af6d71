package com.galtenex.touxiangba;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric host support: Robolectric's own TabHost, TabSpec and TabActivity shadows keep tab specs in a
 * list and never show a tab's screen. These shadows implement nothing, so the framework's real
 * classes run, and the main tabs embed their screens as on a device.
 */
public final class RealTabHost {
    private RealTabHost() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }
}
