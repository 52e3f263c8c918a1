package com.nearme.gamecenter.sdk.operation.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler of the operation part on the main thread, for its timers and delayed work.
 */
public class MainHandler extends Handler {
    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
