package com.oppo.usercenter.opensdk.util;

import android.os.SystemProperties;

public class RomUtils {

    /**
     * The ColorOS version the ROM declares, "" on other ROMs.
     */
    public static String getColorOsVersion() {
        return SystemProperties.get("ro.build.version.opporom", "");
    }
}
