package com.nearme.gamecenter.sdk.framework.utils.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an Intent from any context; outside an Activity it starts in a new task. Throws
 * ActivityNotFoundException when nothing handles it.
 */
public class IntentLauncher {

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
