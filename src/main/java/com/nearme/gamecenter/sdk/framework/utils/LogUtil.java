package com.nearme.gamecenter.sdk.framework.utils;

import android.util.Log;

/**
 * Logs exceptions that the SDK catches and carries on from.
 */
public class LogUtil {
    private static final String TAG = "GameSdk";

    public static void logException(Throwable e) {
        Log.w(TAG, Log.getStackTraceString(e));
    }
}
