/*
 * Finishes the given activity, after logging its simple class name, whenever SdkUtil2 reports the
 * SDK disabled; otherwise it does nothing.
 */
package com.nearme.gamecenter.sdk.framework.utils;

import android.app.Activity;

import com.nearme.gamecenter.sdk.base.log.Logger;

/**
 * Stops SDK screens while the SDK is disabled.
 */
public enum ActivityInterceptor {
    INSTANCE;

    public void intercept(Activity activity) {
        if (!SdkUtil2.isEnabled()) {
            Logger.warn("ActivityInterceptor", "sdk disabled, finish " + activity.getClass().getSimpleName());
            activity.finish();
        }
    }
}
