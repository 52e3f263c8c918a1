package com.oppo.usercenter.opensdk.util;

import android.content.Context;

public class PackageUtil {

    /**
     * The version name of the app the SDK runs in, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
