package com.nearme.gamecenter.sdk.framework.utils;

import java.util.Calendar;

/**
 * Dates in the device's time zone.
 */
public class DateUtil {

    /**
     * Whether the time (ms since the epoch) falls on today's date.
     */
    public static boolean isToday(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
