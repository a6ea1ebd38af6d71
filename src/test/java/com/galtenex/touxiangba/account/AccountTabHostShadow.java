package com.galtenex.touxiangba.account;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test shadow: lets the real TabHost run, so the main tabs embed their screens through
 * TabActivity's LocalActivityManager (Robolectric's own TabHost shadow only records the tabs).
 */
@Implements(TabHost.class)
public class AccountTabHostShadow extends ShadowViewGroup {

    /** The same for the tab specs. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
