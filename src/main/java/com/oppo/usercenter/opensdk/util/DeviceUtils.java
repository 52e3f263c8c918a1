/*
 * Static readers of device identifiers and properties, each standing alone. They read Android
 * platform APIs, the device-id SDK, or PhoneUtils, which wraps the game framework. No state is
 * kept between calls. Several readers turn a missing value into "" so callers need no null checks.
 */
package com.oppo.usercenter.opensdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import o_com.oplus.stdid.sdk.StdIDSDK;

/**
 * Device identifiers and properties that go with user-center requests. A value the device does
 * not give out is "" (or 0).
 */
public class DeviceUtils {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The secure setting can be absent; null becomes "".
        return id == null ? "" : id;
    }

    public static String getCpuAbi() {
        // The first supported ABI is the device's preferred one; an empty list gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCpuType() {
        // The JVM's architecture property, "" when it is not set.
        return System.getProperty("os.arch", "");
    }

    /**
     * The id the device-id service gives this device.
     */
    public static String getDeviceId(Context context) {
        // The DUID as StdIDSDK returns it, passed through unchanged.
        return StdIDSDK.getDUID(context);
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getOsImei(Context context) {
        // Reads through PhoneUtils, which asks the game framework's DeviceUtil.
        return PhoneUtils.getImei(context);
    }

    public static String getMac(Context context) {
        // Any exception, such as a missing Wi-Fi service, gives "" instead of failing the caller.
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVerRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVerSdk() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static long getRamMem(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // The device's total RAM in bytes, not the free amount.
        return info.totalMem;
    }

    public static long getRomMem(Context context) {
        // The total size in bytes of the data partition, not the free space on it.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /**
     * "width*height" in pixels.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation: for example a 1080 by 2340 portrait screen gives
        // "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getRomBuildDisplay() {
        // Returns Build.ID, not Build.DISPLAY, which getDisplay returns.
        return Build.ID;
    }
}
