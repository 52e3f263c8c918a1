package com.oppo.usercenter.opensdk.pluginhelper;

import android.content.Context;

import com.oppo.usercenter.opensdk.UserCenterSdk;

import java.util.HashMap;

/**
 * Tracks a user action (a click, a step done) as a game event with that id.
 */
public class PageTracker {

    public static void trackEvent(Context context, String eventId) {
        UserCenterSdk.getInstance().onGameEvent(context, eventId, new HashMap<String, String>());
    }
}
