package com.nearme.gamecenter.sdk.framework.ui.window;

import android.content.Context;
import android.view.View;

import com.nearme.gamecenter.sdk.operation.buoy.BuoyHeader;

/**
 * The SDK's floating view (the buoy) over the game: made once, shown after a login, hidden when
 * the player puts it away, and whether it is on screen.
 */
public class FloatViewHelper {
    private static View floatView;

    public static boolean isFloatShowing(Context context) {
        return floatView != null && floatView.isAttachedToWindow() && floatView.getVisibility() == View.VISIBLE;
    }

    public static void showFloat() {
        if (floatView == null) {
            floatView = new BuoyHeader();
        }
        ((BuoyHeader) floatView).show();
    }

    public static void hideFloat() {
        if (isFloatShowing(null)) {
            ((BuoyHeader) floatView).hide();
        }
    }
}
