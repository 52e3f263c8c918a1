/*
 * One shared instance stores strings, ints, longs and booleans in a single private preferences
 * file. Each call looks the file up again through SdkUtil2's plug-in context, and each write goes
 * through apply, which does not wait for the disk.
 */
package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences, in the plug-in context's shared preferences file.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "gcsdk_preferences";
    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Not cached, so the plug-in context must be reachable whenever any getter or setter runs.
     */
    private SharedPreferences preferences() {
        return SdkUtil2.getApiPluginContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", not null, so it cannot be told from a stored empty string.
     */
    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Missing int and long keys read as 0, and missing booleans as false.
     */
    public int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * Marks the key as set; getBoolean tells it.
     */
    public void setFlag(String key) {
        putBoolean(key, true);
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
