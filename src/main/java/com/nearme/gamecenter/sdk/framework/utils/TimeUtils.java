package com.nearme.gamecenter.sdk.framework.utils;

/**
 * The server's clock as the device sees it: the offset between the two, learnt from a server
 * time, is added to the local clock.
 */
public class TimeUtils {
    public static long serverTimeOffset = 0;

    public static void setServerTime(long serverTime) {
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }

    /** The server's current time in ms. */
    public static long currentTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }
}
