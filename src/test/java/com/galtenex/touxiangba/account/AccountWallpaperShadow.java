package com.galtenex.touxiangba.account;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: Robolectric's own WallpaperManager shadow names android.app.wallpaper
 * .WallpaperDescription, which android-all 15 lacks, so it cannot load. This one counts clear().
 */
@Implements(WallpaperManager.class)
public class AccountWallpaperShadow {
    static int clears;

    @Implementation
    protected void clear() {
        clears++;
    }
}
