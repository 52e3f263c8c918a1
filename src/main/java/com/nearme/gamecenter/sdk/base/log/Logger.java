package com.nearme.gamecenter.sdk.base.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's log. Each call takes a tag and the parts of its message: "{}" in the first part takes
 * the next part, other parts are appended, and a Throwable among them adds its stack trace. An
 * Object[] part gives its elements as parts.
 */
public class Logger {

    public static void d(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void debug(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void log(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void info(String tag, Object... args) {
        print(Log.INFO, tag, args);
    }

    public static void warn(String tag, Object... args) {
        print(Log.WARN, tag, args);
    }

    public static void e(String tag, Object... args) {
        print(Log.ERROR, tag, args);
    }

    public static void error(String tag, Object... args) {
        print(Log.ERROR, tag, args);
    }

    private static void print(int priority, String tag, Object[] args) {
        StringBuilder message = new StringBuilder();
        Throwable throwable = null;
        List<Object> parts = new ArrayList<>();
        for (Object arg : args) {
            parts.addAll(arg instanceof Object[] ? Arrays.asList((Object[]) arg) : Collections.singletonList(arg));
        }
        for (Object arg : parts) {
            if (arg instanceof Throwable) {
                throwable = (Throwable) arg;
                continue;
            }
            int slot = message.indexOf("{}");
            if (slot >= 0) {
                message.replace(slot, slot + 2, String.valueOf(arg));
            } else {
                message.append(message.length() == 0 ? "" : " ").append(arg);
            }
        }
        if (throwable != null) {
            message.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, message.toString());
    }
}
