/*
 * True from API 16 (Jelly Bean) on, where View.postOnAnimation exists.
 */
package com.oppo.usercenter.opensdk.util;

import android.os.Build;

public class VersionUtils {

    public static boolean supportsPostOnAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
