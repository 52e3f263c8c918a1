package com.nearme.gamecenter.sdk.framework.utils;

import android.os.SystemClock;

/**
 * The server's clock as the SDK knows it: learnt from a server time, it runs on with the device's
 * elapsed time, which a change of the device's clock does not move; before any server time it is
 * the device's clock. The offset of the two clocks at the last server time is kept as well.
 */
public class TimeUtils {
    /** Server time minus device time, in ms. */
    public static long serverTimeOffset = 0L;
    private static long syncedServerTime;
    private static long syncedElapsed = -1;

    public static void setServerTime(long serverTime) {
        serverTimeOffset = serverTime - System.currentTimeMillis();
        syncedServerTime = serverTime;
        syncedElapsed = SystemClock.elapsedRealtime();
    }

    /** The server's current time in ms. */
    public static long currentTime() {
        if (syncedElapsed < 0) {
            return System.currentTimeMillis() + serverTimeOffset;
        }
        return syncedServerTime + SystemClock.elapsedRealtime() - syncedElapsed;
    }
}
