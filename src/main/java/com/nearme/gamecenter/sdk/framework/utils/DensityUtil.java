package com.nearme.gamecenter.sdk.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Screen size and the display cutout (notch).
 */
public class DensityUtil {
    private static int notchHeight;
    private static Rect cutoutRect;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether the activity's window has a cutout; its height is kept for getNotchHeight.
     */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return false;
        }
        notchHeight = Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetLeft());
        cutoutRect = cutout.getBoundingRects().isEmpty() ? null : cutout.getBoundingRects().get(0);
        return true;
    }

    /**
     * Whether the default display has a cutout.
     */
    public static boolean hasFringe(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        return display != null && display.getCutout() != null;
    }

    public static int getNotchHeight() {
        return notchHeight;
    }

    /**
     * The cutout's area on the screen, as hasNotch found it, or null when there is none.
     */
    public static Rect getCutoutRect() {
        return cutoutRect;
    }

    /**
     * Nothing to adapt: the plug-in shares the host's resources and density.
     */
    public static void adaptDensity(Activity activity) {
    }
}
