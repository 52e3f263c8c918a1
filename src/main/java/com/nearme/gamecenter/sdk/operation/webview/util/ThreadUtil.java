package com.nearme.gamecenter.sdk.operation.webview.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread, for a page script's calls that come in on the WebView's thread.
 */
public class ThreadUtil {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs at once on the UI thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }
}
