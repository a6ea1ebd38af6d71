package com.galtenex.touxiangba;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host support: Robolectric's own WallpaperManager shadow names a class android-all 15
 * lacks, so it cannot load. This one keeps the bitmap last set as the wallpaper.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    public static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected void clear() {
        wallpaper = null;
    }
}
