/*
 * Wraps one private preferences file with getters and setters overloaded on String, boolean and
 * int, chosen by the type of the default or value passed. Each setter writes through its own
 * editor with apply(), which updates memory at once and writes the file in the background.
 */
package com.galtenex.touxiangba.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置（登录状态、用户资料、开关等），全部存在同一个 SharedPreferences 文件里。
 */
public class SharedPreferencesSettings {

    private static final String PREFERENCE_NAME = "touxiangba_settings";
    private final SharedPreferences settings;

    public SharedPreferencesSettings(Context context) {
        settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defaultValue) {
        // A key stored with another type makes these getters throw ClassCastException, so each key
        // must keep one type across all callers.
        return settings.getString(key, defaultValue);
    }

    public boolean getPreferenceValue(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public int getPreferenceValue(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

    public void setPreferenceValue(String key, String value) {
        settings.edit().putString(key, value).apply();
    }

    public void setPreferenceValue(String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }

    public void setPreferenceValue(String key, int value) {
        settings.edit().putInt(key, value).apply();
    }
}
