package com.nearme.gamecenter.sdk.operation.welfare.kebi.util;

import android.os.SystemClock;

/**
 * The server's clock, as the last voucher shop answer told it: flash-sale times are the server's.
 * It runs on from that answer with the device's elapsed time, which a change of the device's
 * clock does not move; before any answer it starts from the device's clock.
 */
public class ServerTimeHelper {
    private static long syncedServerTime;
    private static long syncedElapsed = -1;

    public static void setServerTime(long serverTime) {
        syncedServerTime = serverTime > 0 ? serverTime : System.currentTimeMillis();
        syncedElapsed = SystemClock.elapsedRealtime();
    }

    public static long getServerTime() {
        if (syncedElapsed < 0) {
            setServerTime(0);
        }
        return syncedServerTime + SystemClock.elapsedRealtime() - syncedElapsed;
    }

    /** The time left as a clock, e.g. 3723000 ms gives "01:02:03"; nothing left gives "00:00:00". */
    public static String clock(long millis) {
        long seconds = Math.max(0, (millis + 999) / 1000);
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
