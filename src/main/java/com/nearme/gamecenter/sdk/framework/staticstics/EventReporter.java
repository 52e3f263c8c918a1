package com.nearme.gamecenter.sdk.framework.staticstics;

import android.content.Context;

import java.util.Map;

/**
 * Reports one event of a category with its fields through StatHelper.
 */
public class EventReporter {

    public static void report(Context context, String category, String event, Map<String, String> fields) {
        StatHelper.statCategory(context, category, event, true, null, fields, true);
    }
}
