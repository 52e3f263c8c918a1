package com.nearme.gamecenter.sdk.operation.welfare.kebi.util;

import com.nearme.gamecenter.sdk.framework.utils.TimeUtils;

/**
 * The voucher shop's view of the server's clock (TimeUtils): flash-sale times are the server's.
 */
public class ServerTimeHelper {

    /** Takes the server time of a voucher shop answer; an answer without one leaves the clock. */
    public static void setServerTime(long serverTime) {
        if (serverTime > 0) {
            TimeUtils.setServerTime(serverTime);
        }
    }

    public static long getServerTime() {
        return TimeUtils.currentTime();
    }

    /** The time left as a clock, e.g. 3723000 ms gives "01:02:03"; nothing left gives "00:00:00". */
    public static String clock(long millis) {
        long seconds = Math.max(0, (millis + 999) / 1000);
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
