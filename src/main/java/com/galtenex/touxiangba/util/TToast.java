package com.galtenex.touxiangba.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Debug toasts of the ad callbacks; one toast is reused so that a burst of callbacks does not
 * queue up.
 */
public class TToast {

    private static Toast sToast;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), String.valueOf(msg), duration);
        sToast.show();
    }
}
