package com.nearme.gamecenter.sdk.base.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleObserver;
import o_androidx.lifecycle.OnLifecycleEvent;

/**
 * Keeps a plug-in screen in its own orientation, portrait or landscape, each time it comes to the
 * front, whatever the game's orientation.
 */
public class PluginOrientationLifeCircle implements LifecycleObserver {
    private final Activity mActivity;
    private final boolean mPortrait;

    public PluginOrientationLifeCircle(Activity activity, boolean portrait) {
        mActivity = activity;
        mPortrait = portrait;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mActivity.setRequestedOrientation(mPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
