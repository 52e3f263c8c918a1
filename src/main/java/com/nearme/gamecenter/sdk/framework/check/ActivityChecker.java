/*
 * Finishes an SDK screen when the activity that started it for a result belongs to another
 * package.
 */
package com.nearme.gamecenter.sdk.framework.check;

import android.app.Activity;
import android.content.ComponentName;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;

/**
 * Refuses an SDK screen that another app started for a result: it finishes it.
 */
public class ActivityChecker {
    private static final String TAG = "ActivityChecker";

    public static void check(BaseActivity activity) {
        // When a proxy hosts the screen, its caller and package are read from the proxy.
        Activity host = activity.getProxyActivity() != null ? activity.getProxyActivity() : activity;
        ComponentName caller = host.getCallingActivity();
        // A null caller means the screen was not started for a result, so it passes.
        if (caller != null && !caller.getPackageName().equals(host.getPackageName())) {
            Logger.warn(TAG, "started by " + caller.getPackageName());
            activity.finish();
        }
    }
}
