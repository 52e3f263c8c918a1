package com.nearme.gamecenter.sdk.framework.utils;

import android.util.Log;

import com.nearme.gamecenter.sdk.base.log.Logger;

/**
 * Logs exceptions that the SDK catches and carries on from, and messages through Logger.
 */
public class LogUtil {
    private static final String TAG = "GameSdk";

    public static void logException(Throwable e) {
        Log.w(TAG, Log.getStackTraceString(e));
    }

    public static void debug(String tag, Object... parts) {
        Logger.debug(tag, parts);
    }

    public static void info(String tag, Object... parts) {
        Logger.info(tag, parts);
    }

    public static void error(String tag, Object... parts) {
        Logger.error(tag, parts);
    }
}
