package com.galtenex.touxiangba;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galtenex.touxiangba.util.TTAdManagerHolder;
import com.galtenex.touxiangba.util.entity.VideowpBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: the switches read at start-up, the shared video list of the detail screen and
 * the open screens that finishAll closes.
 */
public class ZZApplication extends Application {

    private static ZZApplication instance;

    /** Ad mode, set by SplashActivity from the app switch. */
    public static boolean isShowAd = false;
    public static boolean isJiaMi = false;
    public static boolean is_imgdetail_ShowAd = false;
    /** The channel the build is published on. */
    public static String qudao = "vivo";
    public static String platsign = "touxiangba";

    private static final String XIEYI_BASE_URL = "http://api.example:8092/xieyi/";
    public static String YhXieYi = XIEYI_BASE_URL + "yonghu.html";
    public static String YsXieYi = XIEYI_BASE_URL + "yinsi.html";
    public static String vipXieYi = XIEYI_BASE_URL + "vip.html";
    public static String thirdXieYi = XIEYI_BASE_URL + "third.html";
    public static String collectXieYi = XIEYI_BASE_URL + "collect.html";

    /** The list the video detail pages through, and the video it opens at. */
    public static List<Object> items = new ArrayList<>();
    public static VideowpBean VideowpBean;

    private final List<Activity> activities = new LinkedList<>();
    private int startedActivities = 0;

    public static ZZApplication getInstance() {
        return instance;
    }

    public static void setItems(List<Object> list) {
        items = list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Starts the ad SDK; called once the user has agreed to the privacy terms. */
    public void initSDK() {
        TTAdManagerHolder.init(this);
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
