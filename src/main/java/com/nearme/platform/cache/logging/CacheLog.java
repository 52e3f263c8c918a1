/*
 * Gates cache-module logging behind the static enabled flag. Every public warn and error overload
 * funnels into one private log method, which writes warnings with Log.w and errors with Log.e
 * under the class's TAG and prints any attached throwable's stack trace.
 */
package com.nearme.platform.cache.logging;

import android.util.Log;

public class CacheLog {

    public static final String TAG = "cache_log";

    // 为true, 才会打印log
    public static boolean enabled;

    /**
     * The two-argument overloads pass a null throwable, so no stack trace is printed.
     */
    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warnAlt(String tag, String msg) {
        warnAlt(tag, msg, null);
    }

    public static void warnOther(String tag, String msg) {
        warnOther(tag, msg, null);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void errorAlt(String tag, String msg) {
        errorAlt(tag, msg, null);
    }

    /**
     * The warn, warnAlt and warnOther three-argument forms all reach log with error=false and
     * behave identically, as do error and errorAlt with error=true.
     */
    public static void warn(String tag, String msg, Throwable throwable) {
        log(tag, msg, throwable, false);
    }

    public static void warnAlt(String tag, String msg, Throwable throwable) {
        log(tag, msg, throwable, false);
    }

    public static void warnOther(String tag, String msg, Throwable throwable) {
        log(tag, msg, throwable, false);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        log(tag, msg, throwable, true);
    }

    public static void errorAlt(String tag, String msg, Throwable throwable) {
        log(tag, msg, throwable, true);
    }

    /**
     * The flag is checked first, so disabled logging costs only that read. The throwable is
     * printed separately through printStackTrace rather than being passed to the Log call.
     */
    private static void log(String tag, String msg, Throwable throwable, boolean error) {
        if (!enabled) return;

        if (error) {
            Log.e(TAG, msg);
        } else {
            Log.w(TAG, msg);
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
