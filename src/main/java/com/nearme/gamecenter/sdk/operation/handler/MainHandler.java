package com.nearme.gamecenter.sdk.operation.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's Handler that the operation parts post their timers to.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
