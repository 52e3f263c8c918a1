package com.nearme.game.service.ui.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleOwner;
import o_androidx.lifecycle.LifecycleRegistry;

/**
 * The game's lifecycle as the plug-in, which runs in the game's process, sees it: it pauses when
 * one of the process's activities (the game's own or the plug-in's screens) pauses and resumes
 * when one resumes; whoever follows it tells a move between screens from the player leaving the
 * game by the process's importance. The game binds the plug-in from its running activity, so it
 * starts resumed.
 */
class GameLifecycle implements LifecycleOwner, Application.ActivityLifecycleCallbacks {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    GameLifecycle(Application application) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
