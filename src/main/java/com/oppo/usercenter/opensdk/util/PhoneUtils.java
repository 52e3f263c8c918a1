/*
 * Reads the IMEI through the game framework's DeviceUtil; DeviceUtils.getOsImei calls it.
 */
package com.oppo.usercenter.opensdk.util;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;

public class PhoneUtils {

    public static String getImei(Context context) {
        return DeviceUtil.getIMEI(context);
    }
}
