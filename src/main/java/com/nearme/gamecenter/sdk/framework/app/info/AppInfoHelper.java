package com.nearme.gamecenter.sdk.framework.app.info;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * What the SDK tells of the app it runs in.
 */
public class AppInfoHelper {

    /**
     * "package:versionName:versionCode" of the app, or just the package when it cannot be read.
     */
    public static String getAppInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName + ":" + info.versionName + ":" + info.versionCode;
        } catch (Exception e) {
            return packageName;
        }
    }
}
