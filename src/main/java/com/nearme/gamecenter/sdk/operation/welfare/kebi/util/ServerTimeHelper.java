package com.nearme.gamecenter.sdk.operation.welfare.kebi.util;

/**
 * The server's clock, as the last voucher shop answer told it: flash-sale times are the server's.
 */
public class ServerTimeHelper {
    private static long offset;

    public static void setServerTime(long serverTime) {
        offset = serverTime > 0 ? serverTime - System.currentTimeMillis() : 0;
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + offset;
    }

    /** The time left as a clock, e.g. 3723000 ms gives "01:02:03"; nothing left gives "00:00:00". */
    public static String clock(long millis) {
        long seconds = Math.max(0, (millis + 999) / 1000);
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
