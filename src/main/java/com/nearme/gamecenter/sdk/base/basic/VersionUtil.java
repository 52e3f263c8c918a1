package com.nearme.gamecenter.sdk.base.basic;

import android.os.Build;

/**
 * The Android version of the device.
 */
public class VersionUtil {

    public static boolean isVersionAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
