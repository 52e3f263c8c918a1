/*
 * Writes a debug log line naming an activity class and each lifecycle event its owner goes
 * through.
 */
package com.nearme.gamecenter.sdk.framework.architecture;

import com.nearme.gamecenter.sdk.base.log.Logger;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleObserver;
import o_androidx.lifecycle.LifecycleOwner;
import o_androidx.lifecycle.OnLifecycleEvent;

/**
 * Logs each lifecycle event of an SDK activity.
 */
public class ActivityLifeCycleObserver implements LifecycleObserver {
    private static final String TAG = "ActivityLifeCycle";
    private final String name;

    public ActivityLifeCycleObserver(Class<?> activityClass) {
        this.name = activityClass.getSimpleName();
    }

    /**
     * ON_ANY delivers every event, and the two-argument form receives which one it was.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onEvent(LifecycleOwner owner, Lifecycle.Event event) {
        // Neither part holds "{}", so Logger joins them with a space, e.g. "MyActivity ON_RESUME".
        Logger.debug(TAG, name, event);
    }
}
