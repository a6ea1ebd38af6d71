package com.galtenex.touxiangba.util;

import android.content.Context;

/**
 * Holds the ad SDK's manager (placeholder until the ad SDK stand-in lands).
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
    }
}
