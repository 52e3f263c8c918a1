package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Views shown over the game in their own window (tips, notices), which needs the overlay
 * permission.
 */
public class WindowUtils {

    public static boolean canDrawOverlay(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Wrap-sized, not focusable, at x, y. */
    public static WindowManager.LayoutParams createLayoutParams(Context context, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.x = x;
        params.y = y;
        return params;
    }

    public static void addView(Context context, View view, WindowManager.LayoutParams params) {
        windowManager(context).addView(view, params);
    }

    /** Removes the view if it is shown. */
    public static void removeView(Context context, View view) {
        if (view.isAttachedToWindow()) {
            windowManager(context).removeView(view);
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
