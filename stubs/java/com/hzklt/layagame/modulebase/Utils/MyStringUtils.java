// Stand-in for the game maker's module base: string helpers.
package com.hzklt.layagame.modulebase.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyStringUtils {

    /** Parses "yyyy-MM-dd HH:mm:ss" (device time zone) to epoch milliseconds; 0 when it does not parse. */
    public static long String2Long(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
