package com.nearme.gamecenter.sdk.framework.utils;

/**
 * The server's clock as the SDK knows it: its offset from the device's clock, learnt from a
 * server time and added to the device's clock.
 */
public class TimeUtils {
    /** Server time minus device time, in ms. */
    public static long serverTimeOffset = 0L;

    public static void setServerTime(long serverTime) {
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }

    /** The server's current time in ms. */
    public static long currentTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }
}
