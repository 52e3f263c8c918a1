package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The SDK's windows over the game (marquee, buoy, tips).
 */
public class WindowUtils {

    /**
     * Makes the params an overlay window that takes no focus, so the game keeps its keys, and is
     * translucent.
     */
    public static void setupLayoutParams(WindowManager.LayoutParams params) {
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
    }

    /** An overlay window of its content's size, at x, y. */
    public static WindowManager.LayoutParams createLayoutParams(Context context, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, PixelFormat.TRANSLUCENT);
        setupLayoutParams(params);
        params.x = x;
        params.y = y;
        return params;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
