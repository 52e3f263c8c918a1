package com.oppo.usercenter.opensdk.util;

import android.util.Log;

/**
 * The user-center SDK's debug log.
 */
public class DebugLog {
    private static final String TAG = "UserCenter";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
