/*
 * Sets the status bar's look through window flags and the decor view's system UI flags. The
 * system-UI methods OR in or mask out their bits over the current value, so they combine with each
 * other. Both color setters write the same color, so the later call wins.
 */
package com.galtenex.touxiangba.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：颜色、透明（内容延伸到状态栏下）和亮色模式（深色图标）。
 */
public class StatusBarCompat {

    /** 设置状态栏颜色 */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // A translucent status flag would override the color set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window does not draw the status bar background, so
        // setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }

    /** 内容延伸到状态栏下；hideStatusBarBackground 为 true 时状态栏完全透明，否则半透明 */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // An alpha of 0x40 is 64/255, about 25% black over the content.
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : Color.argb(0x40, 0, 0, 0));
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lays content out under the status bar, and LAYOUT_STABLE keeps the
        // insets the same when bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** 亮色状态栏：深色图标文字 */
    public static void changeToLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The OR keeps flags already set, such as the layout flags from translucentStatusBar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** 取消亮色状态栏：浅色图标文字 */
    public static void cancelLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Masks out only the light bit and leaves the rest as they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
