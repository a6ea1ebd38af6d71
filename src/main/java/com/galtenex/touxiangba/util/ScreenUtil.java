/*
 * Caches 80% of the screen's shorter side when init runs; getDialogWidth returns 0 until then.
 */
package com.galtenex.touxiangba.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸：init 后可取对话框宽度。
 */
public class ScreenUtil {

    private static int dialogWidth;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter side is the same in portrait and landscape: 1080×2340 gives 1080 × 0.8 = 864
        // px.
        dialogWidth = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8f);
    }

    /** 对话框宽度：屏幕短边的 80% */
    public static int getDialogWidth() {
        return dialogWidth;
    }
}
