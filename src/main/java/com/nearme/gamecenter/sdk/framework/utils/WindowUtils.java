package com.nearme.gamecenter.sdk.framework.utils;

import android.graphics.PixelFormat;
import android.os.Build;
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
}
