package com.nearme.gamecenter.sdk.framework.utils;

/**
 * The server's clock as the SDK knows it: its offset from the device's clock.
 */
public class TimeUtils {
    /** Server time minus device time, in ms. */
    public static long serverTimeOffset = 0L;
}
