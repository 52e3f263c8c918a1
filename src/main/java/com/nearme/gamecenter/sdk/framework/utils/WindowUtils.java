package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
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

    /** Whether the SDK may draw over the game. */
    public static boolean canDrawOverlay(Context context) {
        return Settings.canDrawOverlays(context);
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

    public static void addView(Context context, View view, WindowManager.LayoutParams params) {
        getWindowManager(context).addView(view, params);
    }

    /** Removes the view if it is shown. */
    public static void removeView(Context context, View view) {
        if (view.isAttachedToWindow()) {
            getWindowManager(context).removeView(view);
        }
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
