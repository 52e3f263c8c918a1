package com.oppo.usercenter.opensdk.adapter;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity that the user-center pages were last attached to, shared by the SDK.
 */
public class PluginContextHelper {
    private static WeakReference<Activity> attached = new WeakReference<>(null);

    public static void attachActivity(Activity activity) {
        attached = new WeakReference<>(activity);
    }
}
