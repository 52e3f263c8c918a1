/*
 * Returns the current region as the framework's DeviceUtil reports it; the context argument is not
 * used.
 */
package com.oppo.usercenter.opensdk.util;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;

public class DeviceInfoUtil {

    /**
     * The device's region code, e.g. "CN".
     */
    public static String getRegion(Context context) {
        return DeviceUtil.getRegionCurrent();
    }
}
