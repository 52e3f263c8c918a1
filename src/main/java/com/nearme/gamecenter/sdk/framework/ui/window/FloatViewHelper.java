package com.nearme.gamecenter.sdk.framework.ui.window;

import android.content.Context;
import android.view.View;

/**
 * The SDK's floating view (the buoy) over the game: whether it is on screen.
 */
public class FloatViewHelper {
    private static View floatView;

    public static boolean isFloatShowing(Context context) {
        return floatView != null && floatView.isAttachedToWindow() && floatView.getVisibility() == View.VISIBLE;
    }
}
