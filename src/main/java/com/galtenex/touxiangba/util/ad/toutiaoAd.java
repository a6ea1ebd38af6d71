package com.galtenex.touxiangba.util.ad;

import android.app.Activity;

import java.util.Random;

/**
 * Small helpers of the ad screens.
 */
public class toutiaoAd {

    private static final Random RANDOM = new Random();

    /** A random non-negative number; callers pick a rewarded video when it is a multiple of 4. */
    public static int getRundomInt() {
        return RANDOM.nextInt(100);
    }

    /** A random count below 10000 ("N人在玩"). */
    public static int getRand10000() {
        return RANDOM.nextInt(10000);
    }

    /**
     * Would show the ad SDK's full-screen ad. The SDK here is a stand-in without ads to show, so
     * nothing happens.
     */
    public static void startJumpResumeAdActivity(Activity activity) {
    }
}
