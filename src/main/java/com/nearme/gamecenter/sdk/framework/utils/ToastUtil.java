/*
 * Shows a toast from a string resource or text, short by default or for the given duration, which
 * Toast takes as LENGTH_SHORT or LENGTH_LONG.
 */
package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
